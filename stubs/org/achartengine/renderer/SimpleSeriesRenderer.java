// Stand-in for AChartEngine (org.achartengine), which is not served here. Only what the app calls:
// a plain view that keeps the chart data and draws a simple doughnut.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series (slice) is drawn. */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
