/*
 * Feeds every touch to a GestureDetector whose listener sorts a fling by its dominant axis and
 * then by distance and speed into one of four swipe callbacks, and reports a double tap through
 * two callbacks. Subclasses override only the empty hooks they need.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns flings into swipe callbacks (up, down, left, right) and reports
 * double taps. Screens override the callbacks they need; the rest do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * The distance is in pixels between the fling's down and up points; the velocity is in pixels
	 * per second, as GestureDetector reports it.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event is what keeps the rest of the gesture coming: if onTouch
			// returned false on ACTION_DOWN, the view would get no later events and no fling could
			// be seen.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The players name the double-tap callback either way, so both are called.
			OnSwipeTouchListener.this.onDoubleTap();
			ononDoubleTap();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The detector can report a fling whose down event it never saw, and that comes as a
			// null e1; such a fling is ignored.
			if (e1 == null || e2 == null) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// The larger displacement picks the axis. For example, diffX -150 and diffY 40 is
			// horizontal, and with a speed over 100 it calls onSwipeLeft. A fling that is mostly
			// horizontal but too short or too slow is never tried as a vertical swipe.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
			// Flings below either threshold are not consumed.
			return false;
		}
	}

	/**
	 * The hooks are empty by default, so an unhandled direction does nothing.
	 */
	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onDoubleTap() {
	}

	public void ononDoubleTap() {
	}
}
