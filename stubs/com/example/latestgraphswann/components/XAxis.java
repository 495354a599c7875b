// Stand-in for the line chart library com.example.latestgraphswann, which is not served here.
// Only what the app calls: a plain chart view that keeps its data and draws simple lines.
package com.example.latestgraphswann.components;

/** The x axis: the labels of the data's x positions. */
public class XAxis extends AxisBase {

	/** Where the axis is drawn. */
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition position = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}
}
