/*
 * After inflation, an empty hint gets a centred small indeterminate spinner. Once a target has
 * been set, every touch on the hint is copied, shifted from the hint's screen position into the
 * target's, and dispatched to the target. Without a target the hint handles touches as a plain
 * FrameLayout.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The hint shown by the alert drawer's list while it refreshes (MainController shows it when a
 * pull-to-refresh starts and hides it when the refresh ends). It is tied to the drawer's
 * SwipeRefreshLayout by setSwipeLayoutTarget: touches that land on the hint are handed to that
 * layout, so the hint never blocks pulling the list.
 */
public class SwipeRefreshHintLayout extends FrameLayout {
	private SwipeRefreshLayout mSwipeLayoutTarget;

	public SwipeRefreshHintLayout(Context context) {
		super(context);
	}

	public SwipeRefreshHintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRefreshHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** A hint the layout gives no content of its own shows a small spinner. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Content declared in the layout is kept as it is; the spinner is added only when there is
		// none.
		if (getChildCount() == 0) {
			ProgressBar spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			spinner.setIndeterminate(true);
			addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void setSwipeLayoutTarget(SwipeRefreshLayout swipeLayout) {
		mSwipeLayoutTarget = swipeLayout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSwipeLayoutTarget != null) {
			// The event is moved into the target's coordinates before it is handed on.
			int[] hint = new int[2];
			int[] target = new int[2];
			// Both positions are in screen pixels. For example, a hint at y 300 and a target at y
			// 100 give an offset of 200, so a touch at y 10 on the hint arrives at y 210 in the
			// target.
			getLocationOnScreen(hint);
			mSwipeLayoutTarget.getLocationOnScreen(target);
			// The copy leaves the framework's own event untouched, and it is recycled once the
			// target has handled it.
			MotionEvent forwarded = MotionEvent.obtain(event);
			forwarded.offsetLocation(hint[0] - target[0], hint[1] - target[1]);
			// The hint reports whatever the target answers, so the rest of the gesture keeps
			// coming only if the target takes it.
			boolean handled = mSwipeLayoutTarget.dispatchTouchEvent(forwarded);
			forwarded.recycle();
			return handled;
		}
		// With no target set, touches get the normal FrameLayout handling.
		return super.onTouchEvent(event);
	}
}
