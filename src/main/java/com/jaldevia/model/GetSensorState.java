/*
 * Fetches a single zone by zone number and device sequence for the selected property. It returns
 * that zone with the response status stored in its statusCode field, so one object carries both
 * the data and the outcome.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

class GetSensorState {
	ZonesEntity getSingleSensorDetails(FactoryClass factoryClass, int Zoneno,
			String DeviceSeq) throws RestException, GeneralSecurityException,
			JSONException, IOException {
		ZonesEntity mSensorState = new ZonesEntity();
		try {
			ResponseMessage mResponse = factoryClass
					.executeRequestGSON(APIWrapper.getInstance()
							.getSingleZones(
									FactoryClass.getWhichPropertySelected(),
									Zoneno, DeviceSeq));

			if (mResponse != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mSensorState = gson.fromJson(mResponse.responseMessage,
						ZonesEntity.class);
				// If the body parses to null this throws, and the catch returns a fresh entity
				// instead.
				mSensorState.statusCode = mResponse.statusCode;

			} else {
				// A null response gives an otherwise empty entity marked 505.
				mSensorState.statusCode = 505;
			}

		} catch (Exception e) {
			// A new entity replaces any partly set one, so on failure only statusCode is set.
			mSensorState = new ZonesEntity();
			mSensorState.statusCode = 505;
		}
		return mSensorState;

	}
}
