/*
 * Sends a wireless network's SSID, security, signal and BSSID, with the given password under the
 * AUTH key, as a JSON PUT to the selected property's wireless-network URL, and returns
 * putRequest's result.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

class PutWirlessNetworkDetails {
	int PutWirlessnetworkDetails(FactoryClass factoryClass, WirelessNetworkElements WNE, String password )
			throws JSONException, RestException, IOException, GeneralSecurityException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("SSID", WNE.SSID);
		// The password comes from the argument, not from the WirelessNetworkElements object.
		jsonObject.put("AUTH", password);
		jsonObject.put("Security", WNE.Security);
		jsonObject.put("Signal", WNE.Signal);
		jsonObject.put("BSSID", WNE.BSSID);
		int resposecode = factoryClass.putRequest(APIWrapper
				.getInstance().PutWirelessnetworkDetails(FactoryClass.getWhichPropertySelected()), jsonObject);
		return resposecode;
	}
}
