// Stand-in for AChartEngine (org.achartengine), which is not served here. Only what the app calls:
// a plain view that keeps the chart data and draws a simple doughnut.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

/** How a chart is drawn: series colours, labels, background, and the doughnut's centre texts. */
public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private float scale = 1;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private boolean showLegend = true;
	private boolean showLabels = true;
	private int labelsColor = Color.LTGRAY;
	private float startAngle = 0;
	private String centerText = "";
	private float centerTextSize = 10;
	private boolean drawCenterText;
	private String centerHeaderText = "";
	private float centerHeaderTextSize = 10;
	private boolean drawCenterHeaderText;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/**
	 * Never read in this stub; AChartEngine sizes the legend's text with it.
	 */
	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	/** Top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	/**
	 * No effect in this stub; AChartEngine lets the chart view pan on touch while this is true.
	 */
	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	/**
	 * No effect here either; AChartEngine zooms the chart view on pinch while this is true.
	 */
	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	/** Size of the chart relative to the space it has. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Never read here; AChartEngine draws a legend while this is true.
	 */
	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	/** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setCenterText(String text) {
		centerText = text == null ? "" : text;
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public float getCenterTextSize() {
		return centerTextSize;
	}

	public void setDrawCenterText(boolean draw) {
		drawCenterText = draw;
	}

	public boolean isDrawCenterText() {
		return drawCenterText;
	}

	public void setCenterHeaderText(String text) {
		centerHeaderText = text == null ? "" : text;
	}

	public String getCenterHeaderText() {
		return centerHeaderText;
	}

	public void setCenterHeaderTextSize(float size) {
		centerHeaderTextSize = size;
	}

	public float getCenterHeaderTextSize() {
		return centerHeaderTextSize;
	}

	public void setDrawCenterHeaderText(boolean draw) {
		drawCenterHeaderText = draw;
	}

	public boolean isDrawCenterHeaderText() {
		return drawCenterHeaderText;
	}
}
