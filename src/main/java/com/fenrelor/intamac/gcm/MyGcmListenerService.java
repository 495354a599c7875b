/*
 * Gives the GCM library a listener service to deliver messages to. The empty onMessageReceived
 * ignores the sender ID and data bundle, so nothing is shown or stored.
 */
package com.fenrelor.intamac.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * GcmListenerService binding whose message callback intentionally does nothing.
 */

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    public MyGcmListenerService() {}

    @Override
    public void onMessageReceived(String senderId, Bundle data) {
    }
}
