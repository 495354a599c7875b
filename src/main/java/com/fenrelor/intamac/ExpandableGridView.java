/*
 * Measures the grid with an almost unlimited AT_MOST height when expanded, so GridView sizes
 * itself to all its rows. The result is then written into its layout params. setExpanded asks for
 * a new layout, so switching takes effect on the next pass.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that, when expanded, is as tall as all its rows instead of scrolling them, so it can
 * sit inside a scrolling parent.
 */
public class ExpandableGridView extends GridView {

	/**
	 * False by default, so the grid measures and scrolls like a plain GridView.
	 */
	private boolean expanded = false;

	public ExpandableGridView(Context context) {
		super(context);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
			// largest size it can carry.
			int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, allRows);
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				// Fixes the params to the full height, so the parent keeps it on later passes.
				params.height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
