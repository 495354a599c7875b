// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes data sources for a media source, with the given user agent and bandwidth meter. */
public final class DefaultDataSourceFactory {

	private final Context context;
	private final String userAgent;
	private final BandwidthMeter listener;

	public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.userAgent = userAgent;
		// Only kept; no data source is ever made from them.
		this.listener = listener;
	}
}
