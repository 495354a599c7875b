// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Helpers. */
public final class Util {

	private Util() {
	}

	/** A user agent naming the app and its version, the Android release and the player. */
	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		// The player version is fixed here; the real method reads the library's version constant.
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") ExoPlayerLib/2.2.0";
	}
}
