// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A media player. Its state goes STATE_IDLE, then STATE_BUFFERING and STATE_READY once prepared,
 * and back to STATE_IDLE when released; each change is told to the listeners.
 */
public interface ExoPlayer {

	/** Not prepared, or released. */
	int STATE_IDLE = 1;
	/** Prepared, but not able to play yet. */
	int STATE_BUFFERING = 2;
	/** Able to play at once. */
	int STATE_READY = 3;
	/** Played to the end. */
	int STATE_ENDED = 4;

	/** Told of the player's changes, on the thread that made the player. */
	interface EventListener {
		void onLoadingChanged(boolean isLoading);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onTimelineChanged(Timeline timeline, Object manifest);

		void onPositionDiscontinuity();

		void onPlayerError(ExoPlaybackException error);
	}

	void addListener(EventListener listener);

	void prepare(MediaSource mediaSource);

	void setPlayWhenReady(boolean playWhenReady);

	void release();
}
