// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Makes players. */
public final class ExoPlayerFactory {

	private ExoPlayerFactory() {
	}

	public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
			LoadControl loadControl) {
		return new SimpleExoPlayer(context, trackSelector, loadControl);
	}
}
