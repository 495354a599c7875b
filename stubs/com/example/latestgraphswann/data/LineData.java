// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.data;

import java.util.ArrayList;
import java.util.List;

/** The data of a line chart: the x labels and the lines drawn over them. */
public class LineData {

	private final List<String> xVals;
	private final List<LineDataSet> dataSets;
	private boolean drawValues = true;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
	}

	/** Whether point values are written next to the points (each line may still turn it off). */
	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	/** Number of x positions: the labels, or more if a point lies past the last label. */
	public int getXCount() {
		int count = xVals.size();
		for (LineDataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	public float getYMax() {
		float max = 0;
		for (LineDataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		return max;
	}
}
