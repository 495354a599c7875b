// Stand-in for Google Cloud Messaging's GcmListenerService (com.google.android.gms.gcm), which is
// not served here. Only what the app uses: a Service that hands each received push
// (action com.google.android.c2dm.intent.RECEIVE) to onMessageReceived(from, data).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Called for each push; data holds the message's key/value pairs. */
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only RECEIVE intents reach a callback here, and every other action is dropped, while the
		// library's service also reports deleted messages and upstream send results.
		if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
			Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
