// Stand-in for Fabric (io.fabric.sdk.android), which is not served here. Only what the app calls:
// with() starts the given kits (Crashlytics), which here need no set-up; it notes the start in the
// Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	private static final String TAG = "Fabric";
	private static Fabric singleton;

	private final Object[] kits;

	private Fabric(Object[] kits) {
		this.kits = kits;
	}

	/**
	 * Any Object is accepted as a kit here, while Fabric's signature takes only Kit instances.
	 */
	public static synchronized Fabric with(Context context, Object... kits) {
		if (singleton == null) {
			singleton = new Fabric(kits);
			for (Object kit : kits) {
				Log.i(TAG, "Initialised " + kit.getClass().getName() + " for " + context.getPackageName());
			}
		}
		return singleton;
	}
}
