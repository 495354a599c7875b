// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

/** One line: its points and how it is drawn (sizes in dp). */
public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private int highLightColor = Color.rgb(255, 187, 115);
	private int circleColor = Color.rgb(140, 234, 255);
	private int circleColorHole = Color.WHITE;
	private boolean drawCircleHole = true;
	private int color = Color.rgb(140, 234, 255);
	private float cubicIntensity = 0.2f;
	private boolean drawValues = true;
	private boolean dashedLine;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setCircleColorHole(int color) {
		circleColorHole = color;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Kept; lines are drawn straight. */
	public void setCubicIntensity(float intensity) {
		cubicIntensity = intensity;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void disableDashedLine() {
		dashedLine = false;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getCircleColorHole() {
		return circleColorHole;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public int getColor() {
		return color;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
