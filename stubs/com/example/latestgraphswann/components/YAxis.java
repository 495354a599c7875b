// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.components;

/** A y axis (left or right): evenly spaced value labels from 0 to the largest value. */
public class YAxis extends AxisBase {

	private int labelCount = 6;

	public void setLabelCount(int count) {
		labelCount = Math.max(2, count);
	}

	public int getLabelCount() {
		return labelCount;
	}
}
