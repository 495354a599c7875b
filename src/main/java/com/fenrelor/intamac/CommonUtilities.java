/*
 * Holds the shared constants for push notifications, plus a helper that rebroadcasts a received
 * message to the app's own components. The EXTRA_ keys name the intent extras that displayMessage
 * fills, so receivers must read each value under these same names.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Push Notification";

    /**
     * Not final, because displayMessage reassigns it on each call before building the intent.
     */
    static String DISPLAY_MESSAGE_ACTION = "com.fenrelor.intamac.DISPLAY_MESSAGE";

    static final String SERVER_URL = "http://203.0.113.10:8085/PushNotificationService";

    /**
     * Intent's extras.
     */
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TYPE = "Type";
    static final String EXTRA_TIME = "Time";
    static final String EXTRA_PRIORITY = "Priority";
    static final String EXTRA_PANEL = "PanelStatus";
    static final String EXTRA_TITLE = "Title";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message, String notificationID, String Type, String Time, String Priority, String PanelStatus, String Title) {
        // Compares two fixed literals, so the action is set to this package's name on every call.
        if ("production".equalsIgnoreCase("staging")) {
            DISPLAY_MESSAGE_ACTION = "com.swannintouch.intamac.DISPLAY_MESSAGE";
        } else {
            DISPLAY_MESSAGE_ACTION = "com.fenrelor.intamac.DISPLAY_MESSAGE";
        }
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // Limiting the broadcast to this app's package keeps it from reaching receivers in other
        // apps.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TYPE, Type);
        intent.putExtra(EXTRA_TIME, Time);
        intent.putExtra(EXTRA_PRIORITY, Priority);
        intent.putExtra(EXTRA_PANEL, PanelStatus);
        intent.putExtra(EXTRA_TITLE, Title);
        context.sendBroadcast(intent);
      }

}
