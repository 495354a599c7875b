// Stand-in for the legacy GCM client library (gcm.jar, com.google.android.gcm), which is not
// served here. Only what the app calls. register() makes the registration id on the device (the
// Instance ID stand-in's token for the sender), remembers it for getRegistrationId(), and, as GCM
// would, broadcasts com.google.android.c2dm.intent.REGISTRATION with "registration_id" to this
// app, where the app's GCMBroadcastReceiver hands it to its service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFS = "com.google.android.gcm.standin";
	private static final String PROPERTY_REG_ID = "regId";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId;
		try {
			regId = InstanceID.getInstance(context).getToken(TextUtils.join(",", senderIds), "GCM", null);
		} catch (IOException e) {
			Log.e(TAG, "Registration failed", e);
			// No REGISTRATION intent with an "error" extra follows, as it would from GCM.
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent registration = new Intent(ACTION_REGISTRATION);
		registration.setPackage(context.getPackageName());
		registration.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(registration);
	}

	/** The registration id from register(), or "" when not registered. */
	public static String getRegistrationId(Context context) {
		// Kept across app updates here; the library returns "" once the app version differs from
		// the registered one.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/** Releases what the library holds for the given context; the stand-in holds nothing. */
	public static void onDestroy(Context context) {
	}
}
