// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2;

import java.util.concurrent.CopyOnWriteArraySet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * The player. prepare() moves it to buffering at once and to ready on the next turn of its
 * thread's looper, when its (empty) media is "loaded"; release() moves it back to idle. Every
 * change of state or of playWhenReady is told to the listeners.
 */
public class SimpleExoPlayer implements ExoPlayer {

	private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();
	private final Handler handler;
	private int playbackState = STATE_IDLE;
	private boolean playWhenReady;
	private boolean loading;
	private MediaSource mediaSource;

	SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
		// Context, track selector and load control are ignored; the real player builds renderers
		// and buffering from them.
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	@Override
	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void prepare(final MediaSource source) {
		handler.removeCallbacksAndMessages(null);
		mediaSource = source;
		setLoading(true);
		setState(STATE_BUFFERING);
		// Ready follows on the next looper turn with nothing loaded; unlike the real player, no
		// timeline, error or STATE_ENDED ever comes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaSource == source) {
					setLoading(false);
					setState(STATE_READY);
				}
			}
		});
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			for (EventListener listener : listeners) {
				listener.onPlayerStateChanged(playWhenReady, playbackState);
			}
		}
	}

	@Override
	public void release() {
		handler.removeCallbacksAndMessages(null);
		mediaSource = null;
		setLoading(false);
		setState(STATE_IDLE);
		listeners.clear();
	}

	private void setLoading(boolean isLoading) {
		if (loading != isLoading) {
			loading = isLoading;
			for (EventListener listener : listeners) {
				listener.onLoadingChanged(isLoading);
			}
		}
	}

	private void setState(int state) {
		if (playbackState != state) {
			playbackState = state;
			for (EventListener listener : listeners) {
				listener.onPlayerStateChanged(playWhenReady, state);
			}
		}
	}
}
