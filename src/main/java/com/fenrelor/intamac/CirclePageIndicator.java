/*
 * Draws one hollow grey circle per pager page and a white filled circle that slides between them,
 * using the page and offset reported by the ViewPager it listens to. Every pager callback updates
 * this state, redraws, and is then passed on to the one listener set through
 * setOnPageChangeListener. The page count is read from the pager's adapter on every measure and
 * draw, so notifyDataSetChanged only needs to ask for both again.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, with the current page filled. It follows the
 * pager as it scrolls and passes the pager's page changes on to its own listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pageStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Three density-independent pixels, so the circles keep their size across screens.
	 */
	private final float radius;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * Fraction from 0 to 1 of the way from currentPage to the next page, used to slide the filled
	 * circle.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		pageFill.setStyle(Paint.Style.FILL);
		pageFill.setColor(Color.TRANSPARENT);
		pageStroke.setStyle(Paint.Style.STROKE);
		pageStroke.setColor(Color.GRAY);
		pageStroke.setStrokeWidth(density);
		selectedFill.setStyle(Paint.Style.FILL);
		selectedFill.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Removed first, so binding the same pager again does not forward its changes twice
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		// Assumes a non-null pager. The page change callbacks now come here and are passed on.
		viewPager.addOnPageChangeListener(this);
		// Starts from the pager's page, so the filled circle is right before any scroll.
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// Set even with no pager bound, so the indicator can show a page on its own.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag the pager reports the page to the left and a fraction, for example 2 and
		// 0.3 while moving toward page 3.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// A selected page puts the filled circle exactly on it.
		pageOffset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		// No pager or no adapter counts as zero pages, and nothing is drawn.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Keeps the filled circle inside the row when the pages shrink below the stored page.
		int page = Math.min(currentPage, count - 1);
		// Centres are three radii apart, which leaves one radius of gap between circles.
		float step = radius * 3;
		float rowWidth = (count - 1) * step;
		// Centres the row. With width 100, no padding, 3 pages and radius 6, the step is 18 and
		// the row width 36, so the first centre is at x 32.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, radius, pageFill);
			// The transparent fill then the grey stroke give hollow circles.
			canvas.drawCircle(cx, cy, radius, pageStroke);
		}
		// Drawn last over the outlines. With page 1, offset 0.5 and step 18, it sits 27 pixels
		// right of the first centre.
		canvas.drawCircle(left + (page + pageOffset) * step, cy, radius, selectedFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		float stroke = pageStroke.getStrokeWidth();
		// Diameters plus one radius of gap between circles, plus stroke and a pixel. With radius
		// 6, stroke 2 and 3 pages, it is 36+12+4+1 = 53 plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius + 2 * stroke + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
