/*
 * Measures a ListView with an AT_MOST height too large ever to limit it, so the list reports the
 * full height of all its rows and leaves scrolling to its parent; the width is measured as given.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that sits inside a scrolling parent: it is as tall as all its rows, so the parent
 * does the scrolling and every row is laid out.
 */
public class NestedListView extends ListView {

	public NestedListView(Context context) {
		super(context);
	}

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec holds, so the list measures every row
		int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two because the top two bits of a measure spec hold the
		// mode. With AT_MOST the list takes the sum of its rows, not the height the parent
		// offered.
		super.onMeasure(widthMeasureSpec, allRows);
	}
}
