// Stand-in for the legacy GCM client library's GCMBroadcastReceiver (gcm.jar,
// com.google.android.gcm), which is not served here. It hands every GCM intent it receives
// (RECEIVE, REGISTRATION) to the service named by getGCMIntentServiceClassName(context). A service
// class that declares a static enqueueWork(Context, Intent) (a JobIntentService, which ignores
// startService from Android O on) gets the intent that way; any other is started with
// startService.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String className = getGCMIntentServiceClassName(context);
		Intent work = new Intent(intent);
		work.setClassName(context, className);
		// No wake lock is taken, unlike the library, whose receiver holds one until the service
		// has handled the intent.
		try {
			Method enqueue = Class.forName(className).getMethod("enqueueWork", Context.class, Intent.class);
			if (Modifier.isStatic(enqueue.getModifiers())) {
				enqueue.invoke(null, context, work);
			} else {
				context.startService(work);
			}
		} catch (NoSuchMethodException e) {
			context.startService(work);
		} catch (Exception e) {
			Log.e(TAG, "Cannot hand the intent to " + className, e);
		}
		if (isOrderedBroadcast()) {
			setResult(Activity.RESULT_OK, null, null);
		}
	}

	/** The service that gets the intents; by default the app's GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
