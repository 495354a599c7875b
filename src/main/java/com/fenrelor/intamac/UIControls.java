/*
 * Static UI helpers: one shows a short toast built from a custom layout, the other gathers device
 * and connection facts into a DeviceInfo. getDeviceInfo reads system services, build constants,
 * the package info and the first line of /proc/cpuinfo. It labels the network as WIFI, 2G, 3G, 4G
 * or an empty string, and returns null if the package lookup or file read throws.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class UIControls {
    public static void showToast(String toastString, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent view; the message goes into the layout's header TextView.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.tvToastHeader);
        text.setText(toastString);
        Toast toast = new Toast(context);
        // Anchored at bottom centre, raised 40 pixels from the edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static DeviceInfo getDeviceInfo(Context context)
    {
        // Stays null if a caught exception fires before the constructor call, and that null is
        // what the method returns.
        DeviceInfo deviceInfo = null;
        // TYPE starts empty because the network checks below assign a label only while it is still
        // empty.
        String OSVersion = null,Model = null,versionName = null,Dispaly = null,Processor = null,Macaddress = null,carrierName = null,TYPE = "";
        BufferedReader br = null;
        try {
            // On Android this property holds the kernel version string, not the platform release.
            OSVersion = System.getProperty("os.version");
            Model = android.os.Build.MODEL;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Screen size as "width * height" in pixels, e.g. "1080 * 1920".
            Dispaly = (metrics.widthPixels + " * " + metrics.heightPixels);
            // Fallback processor value, kept only if /proc/cpuinfo is missing or its first line is
            // null.
            Processor = android.os.Build.CPU_ABI;
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            Macaddress = wifiInfo.getMacAddress();
            TelephonyManager manag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = manag.getNetworkOperatorName();
            NetworkInfo networkInfo=null;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before API 23 each transport is queried separately, and the first label set wins
            // because each later check writes only an empty TYPE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting())
                    TYPE = "WIFI";
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // With no Wi-Fi, any mobile state other than GPRS or EDGE, including a null mobile
                // NetworkInfo, reaches the else branch and yields "3G".
                if (networkInfo != null && (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE))
                {
                    if (TYPE.equals(""))
                        TYPE = "2G";
                }
                else if (TYPE.equals(""))
                    TYPE = "3G";
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting())
                    if (TYPE.equals(""))
                        TYPE = "4G";

            } else {
                // From API 23 only the active network counts; a mobile subtype other than LTE,
                // iDEN or HSPA+ leaves TYPE empty, as does having no active network.
                networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        TYPE = "WIFI";
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX
                            || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE))
                        TYPE = "4G";
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)
                        TYPE = "2G";
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP)
                        TYPE = "3G";
                }

            }
            File file = new File("/proc/cpuinfo");
            if (file.exists())
            {
                // Only the first line is used: a line such as "Processor : X" splits on the colon
                // to " X" with its leading space kept, and any text after a second colon is
                // dropped.
                br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine = br.readLine();
                if (aLine != null)
                {
                    Processor = aLine;
                    String as[] = Processor.split(":");
                    if (as.length > 1)
                        Processor = as[1];
                }
                br.close();
            }
            deviceInfo = new DeviceInfo(OSVersion,Model,versionName,Dispaly,Processor,Macaddress,carrierName,TYPE);
        } catch (PackageManager.NameNotFoundException | IOException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
