// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.example.latestgraphswann.data.Entry;
import com.example.latestgraphswann.data.LineData;
import com.example.latestgraphswann.data.LineDataSet;

/**
 * Draws the lines of a chart and a circle at each point. Where each circle was last drawn is
 * kept, so a screen can tell which point a touch is on: charts whose data was set while
 * circleListFlag was 0 record into circleListMainitems, the others into circleListSubitems.
 */
public class LineChartRenderer {

	/** One point as last drawn: its place on the chart and its value. */
	public static class CirclePoint {
		public float circlexValue;
		public float yValue;
		public float yAxisLabelValue;

		public CirclePoint(float circlexValue, float yValue, float yAxisLabelValue) {
			this.circlexValue = circlexValue;
			this.yValue = yValue;
			this.yAxisLabelValue = yAxisLabelValue;
		}
	}

	public static ArrayList<CirclePoint> circleListMainitems = new ArrayList<CirclePoint>();
	public static ArrayList<CirclePoint> circleListSubitems = new ArrayList<CirclePoint>();

	private static int listFlag;
	/* The period shown (0 day, 1 week, 2 month, 3 quarter, 4 year), as set */
	private static int selection;

	/** 0: the charts given data from now on are the main chart; otherwise a list row's chart. */
	public static void circleListFlag(int flag) {
		listFlag = flag;
	}

	public static void selectionValue(int value) {
		selection = value;
	}

	/** The list the points of a chart given data now are recorded in. */
	public static List<CirclePoint> currentCircleList() {
		return listFlag == 0 ? circleListMainitems : circleListSubitems;
	}

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartRenderer() {
		linePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStyle(Paint.Style.FILL);
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Draws every line of data with x positions xs and values from 0 at bottom to yMax at top,
	 * and records the circles in circles.
	 */
	public void drawData(Canvas canvas, LineData data, float[] xs, float top, float bottom, float yMax,
			float density, List<CirclePoint> circles) {
		circles.clear();
		valuePaint.setTextSize(9 * density);
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getYVals();
			Path path = new Path();
			boolean first = true;
			for (Entry e : entries) {
				if (e.getXIndex() < 0 || e.getXIndex() >= xs.length) {
					continue;
				}
				float x = xs[e.getXIndex()];
				float y = bottom - (bottom - top) * e.getVal() / yMax;
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			linePaint.setColor(set.getColor());
			linePaint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, linePaint);

			float radius = set.getCircleSize() * density / 2;
			for (Entry e : entries) {
				if (e.getXIndex() < 0 || e.getXIndex() >= xs.length) {
					continue;
				}
				float x = xs[e.getXIndex()];
				float y = bottom - (bottom - top) * e.getVal() / yMax;
				circlePaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, radius, circlePaint);
				if (set.isDrawCircleHoleEnabled()) {
					circlePaint.setColor(set.getCircleColorHole());
					canvas.drawCircle(x, y, radius / 2, circlePaint);
				}
				if (data.isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
					valuePaint.setColor(set.getColor());
					canvas.drawText(String.format(Locale.US, "%.1f", e.getVal()), x, y - radius - 2 * density,
							valuePaint);
				}
				circles.add(new CirclePoint(x, y, e.getVal()));
			}
		}
	}
}
