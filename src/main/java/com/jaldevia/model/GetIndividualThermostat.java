/*
 * Fetches one zone by zone number and device sequence for the selected property and parses the
 * body as a single ZonesEntity. That entity is returned in a list only if its SensorType is "26".
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class GetIndividualThermostat {
	public static int ErrorCode = 0;
	public boolean nullflag = false;
	public static List<ZonesEntity> Zones;

	/**
	 * Package-private, so only classes in this package create it.
	 */
	GetIndividualThermostat() {
	}

	List<ZonesEntity> getSingleThermostatList(FactoryClass factoryclass,
			int Zoneno, String DeviceSeq) throws RestException,
			GeneralSecurityException, JSONException, IOException {
		List<ZonesEntity> mZoneList = new ArrayList<ZonesEntity>();
		List<ZonesEntity> mThermostatList = new ArrayList<ZonesEntity>();
		try {
			ResponseMessage mResponseMessage = factoryclass
					.executeRequestGSON(APIWrapper.getInstance()
							.getSingleSensor(
									FactoryClass.getWhichPropertySelected(),
									Zoneno, DeviceSeq));
			if (mResponseMessage != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// singletonList gives an immutable one-element list, so the loop below runs at
				// most once.
				mZoneList = Collections.singletonList(gson.fromJson(
						mResponseMessage.responseMessage, ZonesEntity.class));
			}
			// With a null response mZoneList stays empty and the result is an empty list.
			if (mZoneList.size() > 0) {
				for (int i = 0; i < mZoneList.size(); i++) {
					// If Gson yields null for the body, or SensorType is null, this throws and the
					// catch returns the list still empty.
					if (mZoneList.get(i).SensorType.equals("26")) {
						if (mZoneList.get(i).Type != null)
							mZoneList.get(i).Type = mZoneList.get(i).Type;

						mThermostatList.add(mZoneList.get(i));
					}
				}
			}

		} catch (Exception e) {
			// Failures are only printed. A caller cannot tell an error from a zone of another
			// type, since both give an empty list.
			e.printStackTrace();

		}
		return mThermostatList;

	}
}
