/*
 * Tracks whether the device is near a saved home point and notifies the user on arriving or
 * leaving. getLocationDeatils creates a Handler and runs one check. Each check asks MyLocation for
 * a fix that lands in FactoryClass.GpsLatitude/GpsLongitude. When PresenceDetection has
 * PREF_SSIDSTUS set, the check compares the current point with the stored home and queues the next
 * check 20 seconds later through that Handler. stopServicefromNonActivity stops MyLocation and
 * drops the Handler, which ends the cycle. The other methods record Wi-Fi and GPS availability,
 * the SSID and the home point.
 */
package com.fenrelor.intamac;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaldevia.model.FactoryClass;

public class GpsServices extends Service {
    Context mContext;
    protected LocationManager locationManager;
    MyLocation.LocationResult locationResult;
    MyLocation myLocation;
    /**
     * Handler for the repeating check; it is null before getLocationDeatils and after
     * stopServicefromNonActivity, and its callback uses it to tell current messages from stale
     * ones.
     */
    Handler mhdlrHome;

    /**
     * Keeps the caller's Context; every system service, preference and notification call below
     * goes through mContext.
     */
    public GpsServices(Context contxt) {
        mContext = contxt;
    }

    /**
     * Starts MyLocation, then begins the check cycle; the Handler binds to the calling thread's
     * Looper, so the caller needs one.
     */
    public void startServicefromNonActivity() {

        Intent intent = new Intent(mContext, MyLocation.class);

        mContext.startService(intent);

        getLocationDeatils();
    }

    public void stopServicefromNonActivity() {

        Intent intent = new Intent(mContext, MyLocation.class);

        mContext.stopService(intent);

        // removeMessages(0) drops a queued check. Nulling the field makes any later message from a
        // waiting thread fail the target test in the callback, so no new check starts.
        if (mhdlrHome != null) {
            mhdlrHome.removeMessages(0);
            mhdlrHome = null;
        }

    }


    public void getLocationDeatils() {
        mhdlrHome = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The target is compared with the current field, so messages from a Handler that
                // has been replaced or stopped are ignored.
                if (msg.what == 0 && msg.getTarget() == mhdlrHome) {
                    initActivity();
                }
                return false;
            }
        });

        initActivity();
    }


    private void initActivity() {

        locationResult = new MyLocation.LocationResult() {

            @Override
            public void gotLocation(Location location) {
                //Got the location.
                if (location == null) return;
                // Only a non-null fix updates the shared coordinates; a null one leaves the
                // previous values.
                FactoryClass.GpsLatitude = location.getLatitude();
                FactoryClass.GpsLongitude = location.getLongitude();

            }
        };
        myLocation = new MyLocation();
        myLocation.getLocation(mContext, locationResult);

        // PREF_SSIDSTUS is set by storeWifiDetails or storeGpsDetails; until then no distance
        // check runs and no further cycle is queued.
        SharedPreferences scanPreferences = mContext.getSharedPreferences("PresenceDetection", Context.MODE_APPEND);
        Boolean ssidStatus = scanPreferences.getBoolean(FactoryClass.PREF_SSIDSTUS, false);

        if (ssidStatus) {
            String latitude = scanPreferences.getString(FactoryClass.PREF_GPSLATITUDE, null);
            String longitude = scanPreferences.getString(FactoryClass.PREF_GPSLONGITUDE, null);

            // storeGpsDetails writes these with String.valueOf, which Double.parseDouble reads
            // back exactly.
            if (latitude != null && longitude != null) {
                FactoryClass.HomeLatitude = Double.parseDouble(latitude);
                FactoryClass.HomeLongitude = Double.parseDouble(longitude);

                Location currentLocation = new Location("");
                currentLocation.setLatitude(FactoryClass.GpsLatitude);
                currentLocation.setLongitude(FactoryClass.GpsLongitude);


                Location homeLocation = new Location("");
                homeLocation.setLatitude(FactoryClass.HomeLatitude);
                homeLocation.setLongitude(FactoryClass.HomeLongitude);

                // distanceTo returns metres, so the thresholds below are 50 m; a distance of
                // exactly 50 m matches neither branch.
                FactoryClass.homeDistance = homeLocation.distanceTo(currentLocation);


                // notificationStatus works as a latch: arriving needs 1 and sets 0, and leaving
                // needs 0 and sets 1, so each crossing raises at most one notice. At 30 m with
                // status 1 and a nonzero panel status, status becomes 0; later, at 80 m with a
                // panel status other than 1, it becomes 1 again.
                if ((currentLocation.distanceTo(homeLocation) < 50)  && FactoryClass.CheckPanelStatus != 0 && FactoryClass.notificationStatus == 1) {
                    FactoryClass.notificationStatus = 0;
                    FactoryClass.homeStatus = 0;
                    FactoryClass.notificationMessage = 0;
                    FactoryClass.usercancelMessage = 0;
                    // The notice is posted only while isForeground is false, but the status fields
                    // change either way.
                    if (!MainController.isForeground) {

                        if (FactoryClass.CheckPanelStatus != 0) {
                            generateNotification(mContext, "ElderoOne", mContext.getResources().getString(R.string.enterhomenetwork));
                        }
                    }

                } else {
                    if ((homeLocation.distanceTo(currentLocation) > 50) && FactoryClass.CheckPanelStatus != 1 && FactoryClass.notificationStatus == 0) {
                        FactoryClass.notificationStatus = 1;
                        FactoryClass.homeStatus = 1;
                        FactoryClass.notificationMessage = 0;
                        FactoryClass.usercancelMessage = 0;
                        if (!MainController.isForeground) {
                            generateNotification(mContext, "ElderoOne", mContext.getResources().getString(R.string.awayfromhomenetwork));
                        }
                    }
                }
            }
            // Runs whenever PREF_SSIDSTUS is true, even without stored home coordinates, so
            // polling continues.
            WaitForResult();

        }
    }

    protected void WaitForResult() {
        // Captured locally so the thread can still send after the field changes; the callback's
        // target test then decides whether the message counts.
        final Handler handler = mhdlrHome;
        Thread t = new Thread() {

            public void run() {
                try {
                    synchronized (this) {
                        // Waits up to 20 s on the thread object itself; an interrupt ends the wait
                        // early and still falls through to send the message.
                        wait(20000);
                    }
                } catch (InterruptedException ex) {
                    ex.fillInStackTrace();
                }
                handler.sendEmptyMessage(0);

            }
        };
        t.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Check the WIFI is enabled or not
     */
    public boolean iswifiConnected() {
        // Reports only whether Wi-Fi is enabled; both branches return the same isWifiEnabled()
        // call.
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            return wifi.isWifiEnabled();
        } else {
            return wifi.isWifiEnabled();
        }

    }

    /**
     * Stores the current SSID in FactoryClass.cutrrentWIFI if WIFI is enabled; always returns null
     */
    public String currentWifinetwork() {

        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        String quoteremoveSsid = null;

        FactoryClass.cutrrentWIFI = null;
        if (iswifiConnected()) {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            FactoryClass.cutrrentWIFI = removeQuotationsInCurrentSSIDForJellyBean(wifiInfo.getSSID());
        }
        return quoteremoveSsid;
    }

    public String removeQuotationsInCurrentSSIDForJellyBean(String SSID) {
        // From API 17, getSSID wraps a UTF-8 name in double quotes; the outer pair is stripped, so
        // "Home" in quotes becomes Home. Earlier versions return the name unquoted and are left as
        // is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (SSID.startsWith("\"") && SSID.endsWith("\"")) {
                SSID = SSID.substring(1, SSID.length() - 1);
            }
        }
        return SSID;
    }

    /**
     * checking the network connectivity
     */
    public void networkEnabled() {

        if (iswifiConnected()) {
            FactoryClass.networkAwailable = 1;
        } else {
            FactoryClass.networkAwailable = 0;
        }
    }

    /**
     * checking the GPS connectivity
     */
    public void gpsEnabled() {

        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsStatus) {
            FactoryClass.gpsAvailable = 1;
        } else {
            FactoryClass.gpsAvailable = 0;
        }


    }


    public void storeWifiDetails() {
        // Refreshes cutrrentWIFI, stores FactoryClass.CUSSID under ssid and sets PREF_SSIDSTUS,
        // which turns on the distance checks in the cycle.
        currentWifinetwork();

        SharedPreferences mywifiprefs = mContext.getSharedPreferences("PresenceDetection", 0);
        mywifiprefs.edit().putString("ssid", FactoryClass.CUSSID).commit();

        SharedPreferences wifissidtuscheck = mContext.getSharedPreferences("PresenceDetection", 0);
        wifissidtuscheck.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, true).commit();
        Log.e("saved " + FactoryClass.CUSSID, "saved");

    }


    /**
     * Saves the last known fix as the home point, as strings, and sets PREF_SSIDSTUS; commit()
     * writes each edit synchronously.
     */
    public void storeGpsDetails() {

        String lattitude = String.valueOf(FactoryClass.GpsLatitude);
        String longitude = String.valueOf(FactoryClass.GpsLongitude);
        SharedPreferences mywifiprefs1 = mContext.getSharedPreferences("PresenceDetection", 0);
        mywifiprefs1.edit().putString(FactoryClass.PREF_GPSLATITUDE, lattitude).commit();
        SharedPreferences mywifiprefs2 = mContext.getSharedPreferences("PresenceDetection", 0);
        mywifiprefs2.edit().putString(FactoryClass.PREF_GPSLONGITUDE, longitude).commit();

        SharedPreferences wifissidtuscheck = mContext.getSharedPreferences("PresenceDetection", 0);
        wifissidtuscheck.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, true).commit();

    }

    private void generateNotification(Context context, String Title, String Text) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = Title;
        long when = System.currentTimeMillis();
        CharSequence contentTitle = Title;
        CharSequence contentText = Text;
        Intent notificationIntent = new Intent(context, LoginActivity.class);

        // Together these reuse an existing LoginActivity in the task and remove activities above
        // it, rather than stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Uses the fixed id 1, so each arriving or leaving notice replaces the one before it.
        mNotificationManager.notify(1, notification);


    }
}
