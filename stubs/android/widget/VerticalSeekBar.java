// Stand-in for the app's vertical seek bar, android.widget.VerticalSeekBar, which is not part of
// the Android framework nor served here. A SeekBar drawn turned a quarter turn, minimum at the
// bottom; vertical touches set its progress. Uses only the SeekBar's public and protected API.
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A vertical SeekBar. The framework SeekBar is laid out and drawn as if its height were its
 * width, then turned so that progress grows upward. Touches map their height on the bar to
 * progress; the change listener hears them with fromUser true.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;
	private boolean trackingTouch;

	private final OnSeekBarChangeListener forwarder = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (listener != null) {
				listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || trackingTouch);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (listener != null) {
				listener.onStartTrackingTouch(VerticalSeekBar.this);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (listener != null) {
				listener.onStopTrackingTouch(VerticalSeekBar.this);
			}
		}
	};

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l == null ? null : forwarder);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/* The SeekBar places its track and thumb from its own width; give it the turned size again */
	private void updateTurnedBounds() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		updateTurnedBounds();
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		updateTurnedBounds();
	}

	@Override
	public void setProgressDrawable(Drawable d) {
		super.setProgressDrawable(d);
		updateTurnedBounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			trackingTouch = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			forwarder.onStartTrackingTouch(this);
			trackTouch(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (trackingTouch) {
				trackTouch(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (trackingTouch) {
				trackTouch(event.getY());
			}
			stopTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			break;
		default:
			break;
		}
		return true;
	}

	/* Turned, the bar's left padding is at the bottom and its right padding at the top */
	private void trackTouch(float y) {
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingLeft() - y;
		float fraction = Math.max(0f, Math.min(1f, fromBottom / available));
		setProgress(getMin() + Math.round(fraction * (getMax() - getMin())));
	}

	private void stopTracking() {
		if (trackingTouch) {
			trackingTouch = false;
			forwarder.onStopTrackingTouch(this);
		}
		setPressed(false);
	}
}
