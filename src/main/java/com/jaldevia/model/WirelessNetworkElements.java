/*
 * Holds the security type, signal, SSID and BSSID of one wireless network read from a JSON object.
 */
package com.jaldevia.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WirelessNetworkElements {
    String Security, BSSID;
    public String Signal, SSID;

    WirelessNetworkElements(JSONObject object) throws JSONException {

        // getString throws JSONException when a key is missing, so all four keys must be present
        // for construction to succeed.
        if (object.getString("Security") != null
                || !object.getString("Security").equals("null")) {
            Security = object.getString("Security");
        }
        if (object.getString("Signal") != null
                || !object.getString("Signal").equals("null"))
            Signal = object.getString("Signal");
        if (object.getString("SSID") != null
                || !object.getString("SSID").equals("null"))
            SSID = object.getString("SSID");
        if (object.getString("BSSID") != null
                || !object.getString("BSSID").equals("null"))
            BSSID = object.getString("BSSID");
    }

}
