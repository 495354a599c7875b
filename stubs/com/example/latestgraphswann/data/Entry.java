// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.data;

/** One point of a line: a value at an x index (the position of its x label). */
public class Entry {

	private float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public void setVal(float val) {
		this.val = val;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
