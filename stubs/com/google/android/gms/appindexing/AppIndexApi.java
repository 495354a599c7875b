// Stand-in for Google's App Indexing API (com.google.android.gms.appindexing), which is not served
// here. Only what the app calls: start/end of a user action. With no indexing service on the
// device the stand-in records each call in the log.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
	private static final String TAG = "AppIndexApi";

	AppIndexApi() {
	}

	/**
	 * The library's start and end return a PendingResult and pass the action to Google Play
	 * services, while this stub returns nothing and only writes the debug line.
	 */
	public void start(GoogleApiClient apiClient, Action action) {
		Log.d(TAG, "start " + action + (apiClient != null && apiClient.isConnected() ? "" : " (client not connected)"));
	}

	public void end(GoogleApiClient apiClient, Action action) {
		Log.d(TAG, "end " + action + (apiClient != null && apiClient.isConnected() ? "" : " (client not connected)"));
	}
}
