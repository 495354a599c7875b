/*
 * Responds to an alarm by calling execute on the respond-to-alarm URL for the selected property
 * and alarm number, with a format=json parameter, and returns execute's int result.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

class RespondToAlarm {

	int respondToAlarm(FactoryClass factoryClass, String AlarmNo)
			throws RestException, IOException, JSONException,
			GeneralSecurityException {
		int resposecode = factoryClass.execute(APIWrapper.getInstance()
				.respondToAlarm(
						FactoryClass.getWhichPropertySelected(),
						AlarmNo), new BasicNameValuePair("format", "json"));
		return resposecode;
	}
}
