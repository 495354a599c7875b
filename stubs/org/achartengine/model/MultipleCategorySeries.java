// Stand-in for AChartEngine (org.achartengine), which is not served here. Only what the app calls:
// a plain view that keeps the chart data and draws a simple doughnut.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Categories (rings of a doughnut), each with titled values (its slices). */
public class MultipleCategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, String[] titles, double[] values) {
		categories.add(category);
		this.titles.add(titles == null ? new String[0] : titles);
		this.values.add(values == null ? new double[0] : values);
	}

	public int getCategoriesCount() {
		return categories.size();
	}

	public String[] getTitles(int category) {
		return titles.get(category);
	}

	public double[] getValues(int category) {
		return values.get(category);
	}
}
