/*
 * Routes incoming GCM broadcasts to MobileMessagingGcmIntentService by returning that class's name
 * from the GCMBroadcastReceiver hook, which the library then starts.
 */
package com.fenrelor.intamac;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;

public class MyBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return MobileMessagingGcmIntentService.class.getName();
    }
}
