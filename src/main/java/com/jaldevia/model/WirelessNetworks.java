/*
 * Fetches the wireless networks for the currently selected property and builds one
 * WirelessNetworkElements per JSON array entry, all inside the constructor. Callers check
 * ErrorCode before reading WirelessNetworkElementsList.
 */
package com.jaldevia.model;

import com.api.http.client.RestBundle;
import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WirelessNetworks {
    public List<WirelessNetworkElements> WirelessNetworkElementsList;
    public boolean nullflag = false;
    public int ErrorCode = 0;

    WirelessNetworks(FactoryClass factoryClass, String propertyid) throws RestException,
            IOException, JSONException, GeneralSecurityException {
        RestBundle mRestBundle = factoryClass.executeRequestForWirlessNetwork(APIWrapper
                        .getInstance()
                        .WirelessNetworks(FactoryClass.getWhichPropertySelected()),
                new BasicNameValuePair("format", "json"));
        if (mRestBundle.jsonObject.getInt("StatusCode") == 200
                || mRestBundle.jsonObject.getInt("StatusCode") == 201) {
            ErrorCode = 0;
            // Each array object is kept in mjsonObjects and converted in order, so the list
            // follows the server's order; one entry missing a key throws JSONException out of the
            // constructor.
            int jsonArrayLength = mRestBundle.jsonArray.length();
            JSONObject[] mjsonObjects = new JSONObject[jsonArrayLength];
            WirelessNetworkElementsList = new ArrayList<WirelessNetworkElements>();
            for (int i = 0; i < jsonArrayLength; i++) {
                mjsonObjects[i] = mRestBundle.jsonArray.getJSONObject(i);
                WirelessNetworkElementsList
                        .add(new WirelessNetworkElements(mjsonObjects[i]));
            }
        } else {
            // On any other status the list stays null and ErrorCode holds the server's code.
            ErrorCode = mRestBundle.jsonObject.getInt("StatusCode");
        }
    }
}
