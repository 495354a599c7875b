// Stand-in for Crashlytics (com.crashlytics.android), which is not served here. Only what the app
// calls. There is no crash-reporting service: logged exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		Log.e(TAG, "Logged exception", throwable);
	}
}
