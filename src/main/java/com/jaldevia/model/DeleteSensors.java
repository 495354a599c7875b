/*
 * Sends a delete request for one zone of the selected property, chosen by zone number and device
 * sequence, and returns the code that request yields.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

public class DeleteSensors {

	int DeleteFromSensors(FactoryClass mModelClass, int zoneno, String deviceseq) throws IOException, RestException, JSONException, GeneralSecurityException {
		int resposecode = 0;
		try {
			resposecode = mModelClass.executeDeleteRequestGSON(APIWrapper.getInstance().getSingleSensor(FactoryClass.getWhichPropertySelected(), zoneno, deviceseq));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resposecode;
	}
}
