// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** An HLS stream at a playlist URI. The stand-in keeps the URI; nothing is fetched. */
public final class HlsMediaSource implements MediaSource {

	private final Uri manifestUri;

	/**
	 * @param eventHandler and eventListener: where load events would go; may be null, and this
	 *            stand-in loads nothing.
	 */
	public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory,
			int minLoadableRetryCount, Handler eventHandler, Object eventListener) {
		// Factory and retry count are ignored; the real source loads the playlist through that
		// factory.
		this.manifestUri = manifestUri;
	}
}
