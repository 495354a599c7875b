// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.latestgraphswann.components.XAxis;

/**
 * Draws the x axis line and its labels. Where each label was last drawn is kept in xAxisVal, so
 * a screen can tell which label a touch is under.
 */
public class XAxisRenderer {

	/** One x label as last drawn: its x on the chart and its text. */
	public static class XAxisValue {
		public float xAxisValue;
		public String xAxisText;

		public XAxisValue(float xAxisValue, String xAxisText) {
			this.xAxisValue = xAxisValue;
			this.xAxisText = xAxisText;
		}
	}

	/** The labels of the chart drawn last, left to right. */
	public static ArrayList<XAxisValue> xAxisVal = new ArrayList<XAxisValue>();

	/* The period shown (0 day, 1 week, 2 month, 3 quarter, 4 year) and the device kind, as set */
	private static int selection;
	private static boolean tablet;

	public static void selectionValue(int value) {
		selection = value;
	}

	public static void isTablet(boolean value) {
		tablet = value;
	}

	private final XAxis axis;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XAxisRenderer(XAxis axis) {
		this.axis = axis;
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Height the labels need under the axis, in pixels. */
	public float getLabelHeight(float density) {
		labelPaint.setTextSize(axis.getTextSize() * density);
		Paint.FontMetrics fm = labelPaint.getFontMetrics();
		return fm.descent - fm.ascent + 4 * density;
	}

	/**
	 * Draws the axis at bottom from left to right and the labels under their x positions.
	 * Labels that would overlap the one before are left out, but all are recorded.
	 */
	public void render(Canvas canvas, float left, float right, float bottom, List<String> labels,
			float[] xs, float density) {
		xAxisVal.clear();
		if (axis.isDrawAxisLineEnabled()) {
			linePaint.setColor(axis.getAxisLineColor());
			linePaint.setStrokeWidth(axis.getAxisLineWidth() * density);
			canvas.drawLine(left, bottom, right, bottom, linePaint);
		}
		labelPaint.setTextSize(axis.getTextSize() * density);
		labelPaint.setColor(axis.getTextColor());
		float baseline = bottom + axis.getAxisLineWidth() * density / 2 - labelPaint.getFontMetrics().ascent
				+ 2 * density;
		float lastEnd = -Float.MAX_VALUE;
		for (int i = 0; i < labels.size() && i < xs.length; i++) {
			String text = labels.get(i) == null ? "" : labels.get(i);
			xAxisVal.add(new XAxisValue(xs[i], text));
			float half = labelPaint.measureText(text) / 2;
			if (xs[i] - half >= lastEnd) {
				canvas.drawText(text, xs[i], baseline, labelPaint);
				lastEnd = xs[i] + half + 2 * density;
			}
		}
	}
}
