/*
 * Builds a bottom bar in code, made of a play/pause button, the current time, a seek bar and the
 * total time, and drives a MediaPlayerControl from it. show(timeout) attaches the bar to the
 * anchor, refreshes it, starts a progress ticker aligned to whole seconds and re-arms a hide
 * timer. Both timers run on one main-thread Handler. While the thumb is dragged, the ticker stops
 * and the seek bar itself seeks the player. setMediaPlayer and setAnchorView must come before
 * show, which otherwise shows nothing.
 */
package com.fenrelor.intamac;

import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Playback controls shown over a video: play/pause, a seek bar and the position and length. It is
 * added to its anchor view by show() and hides itself again after a few seconds.
 */
public class VideoControllerView extends FrameLayout {

	/** What the controls drive: the screen that owns the player. */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		void toggleFullScreen();
	}

	/**
	 * In milliseconds: each show or tap keeps the controls up for three seconds from then.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	/**
	 * The seek bar's resolution: position is mapped onto 0 to 1000, whatever the video's length.
	 */
	private static final int PROGRESS_STEPS = 1000;

	private MediaPlayerControl player;
	private ViewGroup anchor;
	/**
	 * True while the bar is attached to the anchor; show and hide use it so the bar is added or
	 * removed only once.
	 */
	private boolean showing;
	/**
	 * Set while the user holds the thumb; setProgress and the ticker then leave the seek bar
	 * alone.
	 */
	private boolean dragging;

	private final ImageButton pauseButton;
	private final SeekBar progress;
	private final TextView currentTime;
	private final TextView endTime;
	/**
	 * The handler is bound to the main looper, so both runnables touch the views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (!dragging && showing && player != null && player.isPlaying()) {
				// Reposts for the next whole second of playback. For example, pos 12345 waits 1000
				// - 345 = 655 ms, so the clock ticks at 13000. The ticker stops once dragging
				// starts, the bar hides or playback pauses.
				handler.postDelayed(this, 1000 - (pos % 1000));
			}
		}
	};

	public VideoControllerView(Context context) {
		this(context, (AttributeSet) null);
	}

	public VideoControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The bar is black at alpha 0xCC out of 0xFF, so the video shows faintly through it.
		bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));

		pauseButton = new ImageButton(context);
		pauseButton.setBackgroundColor(Color.TRANSPARENT);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				// A tap also restarts the three-second hide timer.
				show(DEFAULT_TIMEOUT);
			}
		});
		currentTime = newTimeText(context);
		endTime = newTimeText(context);
		progress = new SeekBar(context);
		progress.setMax(PROGRESS_STEPS);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
				// A one-hour timeout keeps the bar up while the thumb is held.
				show(3600000);
				// The ticker is removed after show, which has just posted it, so it cannot move
				// the thumb under the finger.
				handler.removeCallbacks(progressRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				// Only moves made by the user seek; the setProgress calls from the ticker would
				// otherwise seek the player to where it already is.
				if (!fromUser || player == null) {
					return;
				}
				// The multiplication is done in long so that it cannot overflow: a one-hour video
				// is 3,600,000 ms, times 1000 is 3.6 billion. For example, a value of 500 with a
				// 120000 ms duration seeks to 60000.
				long newPosition = (long) player.getDuration() * value / PROGRESS_STEPS;
				player.seekTo((int) newPosition);
				currentTime.setText(stringForTime((int) newPosition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// dragging is cleared first, because setProgress does nothing while it is set.
				dragging = false;
				setProgress();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
		});

		bar.addView(pauseButton);
		bar.addView(currentTime);
		// Zero width with weight 1 makes the seek bar take all the width the button and time
		// labels leave.
		bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(endTime);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		updatePausePlay();
	}

	private static TextView newTimeText(Context context) {
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setPadding(8, 0, 8, 0);
		return text;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePausePlay();
	}

	/** The view the controls are added to, at its bottom, when shown. */
	public void setAnchorView(ViewGroup view) {
		// A bar already shown is taken off the old anchor, so it is not left there once the anchor
		// changes.
		if (showing && anchor != null) {
			anchor.removeView(this);
			showing = false;
		}
		anchor = view;
	}

	/** Shows the controls for three seconds. */
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	private void show(int timeout) {
		if (!showing && anchor != null) {
			// A view can have only one parent, and addView throws if it still has one, so any
			// other parent is detached first.
			if (getParent() instanceof ViewGroup) {
				((ViewGroup) getParent()).removeView(this);
			}
			anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			showing = true;
		}
		if (player != null) {
			// Enabled states are read from the player on every show, so they follow what the
			// current media allows.
			pauseButton.setEnabled(player.canPause());
			progress.setEnabled(player.canSeekBackward() || player.canSeekForward());
		}
		setProgress();
		updatePausePlay();
		// Each runnable is removed before it is posted, so repeated shows never stack copies. The
		// hide timer restarts from each call.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, timeout);
	}

	private void hide() {
		if (showing && anchor != null) {
			anchor.removeView(this);
		}
		// showing is cleared even without an anchor, so the next show attaches again.
		showing = false;
		handler.removeCallbacks(progressRunnable);
	}

	private int setProgress() {
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		// A zero or unknown duration leaves the thumb where it was rather than dividing by zero.
		// For example, position 30000 of 120000 sets 250.
		if (duration > 0) {
			progress.setProgress((int) ((long) PROGRESS_STEPS * position / duration));
		}
		// Buffering is a percentage scaled to the same 0 to 1000 range: 40 becomes 400.
		progress.setSecondaryProgress(player.getBufferPercentage() * PROGRESS_STEPS / 100);
		endTime.setText(stringForTime(duration));
		currentTime.setText(stringForTime(position));
		return position;
	}

	private void doPauseResume() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		boolean playing = player != null && player.isPlaying();
		pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private static String stringForTime(int timeMs) {
		// Negative times are clamped to zero. For example, 3725000 ms gives 3725 seconds: 1 hour,
		// 2 minutes and 5 seconds.
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// The hour field appears only from one hour up, so 65000 ms prints 01:05 and 3725000
		// prints 1:02:05. Locale.US keeps the digits ASCII on every device.
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
