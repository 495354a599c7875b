// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.charts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.latestgraphswann.components.XAxis;
import com.example.latestgraphswann.components.YAxis;
import com.example.latestgraphswann.data.LineData;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;

/**
 * A line chart view: x labels along the bottom, value labels on the left (and right), and the
 * data's lines with a circle at each point, scaled from 0 to the largest value.
 */
public class LineChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final XAxisRenderer xAxisRenderer = new XAxisRenderer(xAxis);
	private final LineChartRenderer renderer = new LineChartRenderer();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private LineData data;
	/* Where this chart records its circles, chosen when its data is set */
	private List<LineChartRenderer.CirclePoint> circleList = new ArrayList<LineChartRenderer.CirclePoint>();
	private String description = "";
	private boolean drawGridBackground = true;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
		invalidate();
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setData(LineData data) {
		this.data = data;
		circleList = LineChartRenderer.currentCircleList();
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float yMax = data.getYMax();
		if (yMax <= 0) {
			yMax = 1;
		}
		float margin = 8 * density;
		float left = getPaddingLeft() + margin + axisLabelWidth(axisLeft, yMax);
		float right = getWidth() - getPaddingRight() - margin - axisLabelWidth(axisRight, yMax);
		float top = getPaddingTop() + margin;
		float bottom = getHeight() - getPaddingBottom() - margin - xAxisRenderer.getLabelHeight(density);
		if (right <= left || bottom <= top) {
			return;
		}
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		drawYAxis(canvas, axisLeft, left, left, right, top, bottom, yMax, true);
		drawYAxis(canvas, axisRight, right, left, right, top, bottom, yMax, false);

		int count = data.getXCount();
		float[] xs = new float[count];
		for (int i = 0; i < count; i++) {
			xs[i] = count == 1 ? (left + right) / 2 : left + (right - left) * i / (count - 1);
		}
		xAxisRenderer.render(canvas, left, right, bottom, data.getXVals(), xs, density);
		renderer.drawData(canvas, data, xs, top, bottom, yMax, density, circleList);

		if (description.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(9 * density);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - margin,
					getHeight() - getPaddingBottom() - margin, paint);
		}
	}

	private float axisLabelWidth(YAxis axis, float yMax) {
		paint.setTextSize(axis.getTextSize() * density);
		return paint.measureText(label(yMax)) + 4 * density;
	}

	private static String label(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/* Grid lines across the chart, the axis line at x, and the value labels beside it */
	private void drawYAxis(Canvas canvas, YAxis axis, float x, float left, float right, float top,
			float bottom, float yMax, boolean isLeft) {
		int labels = axis.getLabelCount();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(axis.getTextSize() * density);
		paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < labels; i++) {
			float y = bottom - (bottom - top) * i / (labels - 1);
			if (axis.isDrawGridLinesEnabled() && i > 0) {
				paint.setColor(axis.getGridColor());
				paint.setStrokeWidth(axis.getGridLineWidth() * density);
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(axis.getTextColor());
			canvas.drawText(label(yMax * i / (labels - 1)), isLeft ? x - 4 * density : x + 4 * density,
					y + textOffset, paint);
		}
		if (axis.isDrawAxisLineEnabled()) {
			paint.setColor(axis.getAxisLineColor());
			paint.setStrokeWidth(axis.getAxisLineWidth() * density);
			canvas.drawLine(x, top, x, bottom, paint);
		}
	}
}
