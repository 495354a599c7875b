// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2;

/** A playback failure, told to EventListener.onPlayerError. */
public final class ExoPlaybackException extends Exception {
}
