/*
 * Registers a smart plug by POSTing its account, property, MAC, SSID hash and device type as JSON
 * through executePostPushNotify, and returns that call's int result.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSmartPLug {

	int postDetails(FactoryClass factoryClass, String accountid, String propid, String macid, String ssid, String devicetype)
			throws IOException, RestException, JSONException, GeneralSecurityException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("AccountID", accountid);
		jsonObject.put("PropertyID", propid);
		jsonObject.put("MACID", macid);
		jsonObject.put("SSIDHash", ssid);
		jsonObject.put("DeviceType", devicetype);
		// The property ID comes from the argument rather than from the selected property.
		int resposecode = factoryClass.executePostPushNotify(APIWrapper.getInstance().postDetails(), jsonObject);
		return resposecode;
	}
}
