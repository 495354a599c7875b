// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.components;

import android.graphics.Color;

/** What both axes share: line, grid and label settings (sizes in dp). */
public abstract class AxisBase {

	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private int axisLineColor = Color.GRAY;
	private float axisLineWidth = 1f;
	private int gridColor = Color.GRAY;
	private float gridLineWidth = 1f;
	private boolean gridDashed;
	private float textSize = 10f;
	private int textColor = Color.BLACK;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setGridLineWidth(float width) {
		gridLineWidth = width;
	}

	public void disableGridDashedLine() {
		gridDashed = false;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public float getAxisLineWidth() {
		return axisLineWidth;
	}

	public int getGridColor() {
		return gridColor;
	}

	public float getGridLineWidth() {
		return gridLineWidth;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
