// Stand-in for AChartEngine (org.achartengine), which is not served here. Only what the app calls:
// a plain view that keeps the chart data and draws a simple doughnut.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** Makes chart views. */
public final class ChartFactory {

	private ChartFactory() {
	}

	/** A doughnut chart: one ring per category of the dataset, one slice per value. */
	public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset,
			DefaultRenderer renderer) {
		// Only nulls are rejected here, while AChartEngine also throws when the dataset's item
		// counts do not match the renderer's series renderer count.
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer should not be null");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
