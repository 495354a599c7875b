/*
 * Builds one history item from a JSON object: event time, first device ID, the alert flag passed
 * in, and a link taken from the image path list.
 */
package com.jaldevia.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryElement {
    public boolean isAlertOrNoti = true;
    public String EventDateTime, DeviceSeq;
    public String link = null;

    HistoryElement(JSONObject json, boolean isalert) throws JSONException {
        this.EventDateTime = json.getString("EventDateTime");
        this.DeviceSeq = json.getString("FirstDeviceID");
        this.isAlertOrNoti = isalert;
        // The array is read only when the field's string form is not "null".
        if (!json.getString("lstImagePaths").equals("null")) {
            JSONArray st = json.getJSONArray("lstImagePaths");
            // keeps the last path in the list
            for (int i = 0; i < st.length(); i++) {
                link = st.getString(i);
            }
        }
    }
}
