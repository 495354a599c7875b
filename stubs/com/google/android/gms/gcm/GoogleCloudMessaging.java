// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which is not served here.
// Only what the app calls. A registration is the Instance ID stand-in's token for the sender and
// the "GCM" scope, made up on the device; no Google server is involved.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	/**
	 * Each call gives a new object here, while the library hands back one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** Registers for the given sender ids and returns the registration id. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		return InstanceID.getInstance(mContext).getToken(TextUtils.join(",", senderIds), "GCM", null);
	}
}
