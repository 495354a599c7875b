// Stand-in for Google Play services' Instance ID (com.google.android.gms.iid), which is not
// served here. Only what the app calls. Tokens are made up on the device: one per sender and
// scope, kept in this app's preferences so the same token comes back until the app's data is
// cleared. No Google server is involved.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "com.google.android.gms.iid.standin";

	private final Context mContext;

	private InstanceID(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * A new object comes back on every call here, while the library keeps one shared default
	 * instance.
	 */
	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	/** The token for this app instance, sender (authorizedEntity) and scope. */
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || scope == null) {
			throw new IOException("INVALID_PARAMETERS");
		}
		String key = authorizedEntity + "|" + scope;
		synchronized (InstanceID.class) {
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String token = prefs.getString(key, null);
			if (token == null) {
				token = mContext.getPackageName() + ":" + UUID.randomUUID().toString();
				prefs.edit().putString(key, token).commit();
			}
			return token;
		}
	}
}
