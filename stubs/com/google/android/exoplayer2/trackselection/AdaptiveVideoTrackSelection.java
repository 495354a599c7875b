// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** A video track selection that follows the measured bandwidth. */
public final class AdaptiveVideoTrackSelection implements TrackSelection {

	private AdaptiveVideoTrackSelection() {
	}

	/** Makes adaptive selections that read the given bandwidth meter. */
	public static final class Factory implements TrackSelection.Factory {

		private final BandwidthMeter bandwidthMeter;

		public Factory(BandwidthMeter bandwidthMeter) {
			// The meter is only kept; this factory makes no selections, unlike the real one.
			this.bandwidthMeter = bandwidthMeter;
		}
	}
}
