// Stand-in for AChartEngine (org.achartengine), which is not served here. Only what the app calls:
// a plain view that keeps the chart data and draws a simple doughnut.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * The view of a doughnut chart: each category is a ring, outermost first, split into slices in
 * proportion to its values, coloured by the renderer's series colours in order. The centre shows
 * the renderer's header text over its centre text.
 */
public class GraphicalView extends View {

	private final MultipleCategorySeries dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/**
	 * Package-private and given the series and renderer, unlike AChartEngine's GraphicalView,
	 * whose public constructor takes an AbstractChart and which pans and zooms on touch; this stub
	 * handles no touches.
	 */
	GraphicalView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * No legend is drawn here, while AChartEngine's doughnut chart draws one when the renderer's
	 * show-legend setting is true.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int[] margins = renderer.getMargins();
		int top = margins != null && margins.length > 0 ? margins[0] : 0;
		int left = margins != null && margins.length > 1 ? margins[1] : 0;
		int bottom = margins != null && margins.length > 2 ? margins[2] : 0;
		int right = margins != null && margins.length > 3 ? margins[3] : 0;
		float cx = left + (width - left - right) / 2f;
		float cy = top + (height - top - bottom) / 2f;
		float outer = Math.min(width - left - right, height - top - bottom) * 0.35f * renderer.getScale();
		int categories = dataset.getCategoriesCount();
		if (outer <= 0 || categories == 0) {
			return;
		}
		float ringWidth = outer * 0.4f / categories;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setTextSize(renderer.getLabelsTextSize());
		int colourIndex = 0;
		for (int c = 0; c < categories; c++) {
			double[] values = dataset.getValues(c);
			String[] titles = dataset.getTitles(c);
			double total = 0;
			for (double v : values) {
				total += Math.max(0, v);
			}
			float radius = outer - ringWidth * (c + 0.5f);
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			float angle = renderer.getStartAngle();
			for (int i = 0; i < values.length; i++) {
				float sweep = total > 0 ? (float) (360 * Math.max(0, values[i]) / total) : 0;
				int count = renderer.getSeriesRendererCount();
				if (count > 0) {
					paint.setColor(renderer.getSeriesRendererAt(colourIndex % count).getColor());
				}
				colourIndex++;
				if (sweep > 0) {
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(oval, angle, sweep, false, paint);
					if (renderer.isShowLabels() && i < titles.length && titles[i] != null && c == 0) {
						double middle = Math.toRadians(angle + sweep / 2);
						float labelRadius = outer + renderer.getLabelsTextSize();
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(renderer.getLabelsColor());
						paint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
						canvas.drawText(titles[i], cx + (float) Math.cos(middle) * labelRadius,
								cy + (float) Math.sin(middle) * labelRadius, paint);
					}
				}
				angle += sweep;
			}
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.isDrawCenterHeaderText()) {
			paint.setTextSize(renderer.getCenterHeaderTextSize());
			canvas.drawText(renderer.getCenterHeaderText(), cx, cy - paint.descent(), paint);
		}
		if (renderer.isDrawCenterText()) {
			paint.setTextSize(renderer.getCenterTextSize());
			canvas.drawText(renderer.getCenterText(), cx, cy - paint.ascent(), paint);
		}
	}
}
