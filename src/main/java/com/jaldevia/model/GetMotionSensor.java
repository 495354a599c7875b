/*
 * Fetches every zone of one device of the selected property and returns those whose SensorType is
 * "3", copying CreatedDate into InstallDate when present. The static codes responsecode and
 * ErrorCode always get the same value: the response status, or 505 when no response comes back.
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class GetMotionSensor {
	public static int ErrorCode = 0;
	public boolean nullflag = false;
	public static int responsecode = 0;
	public static List<ZonesEntity> Zones;

	/**
	 * Package-private, so only this package creates instances.
	 */
	GetMotionSensor() {
	}

	List<ZonesEntity> getmMotionsensorList(FactoryClass factoryClass,
			String DeviceSeq) throws RestException, GeneralSecurityException,
			JSONException, IOException {
		List<ZonesEntity> mTempryList = new ArrayList<ZonesEntity>();

		try {
			ResponseMessage mResponseMessage = factoryClass
					.executeRequestGSON(APIWrapper.getInstance().getZones(
							FactoryClass.getWhichPropertySelected(), DeviceSeq));
			if (mResponseMessage != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<ZonesEntity> mMotionsensorList = Arrays.asList(gson
						.fromJson(mResponseMessage.responseMessage,
								ZonesEntity[].class));
				// Set only after the JSON parses, so a parse failure leaves both codes at their
				// earlier values.
				responsecode = mResponseMessage.statusCode;
				ErrorCode=mResponseMessage.statusCode;
				if (mMotionsensorList.size() > 0) {
					for (int i = 0; i < mMotionsensorList.size(); i++) {
						if (mMotionsensorList.get(i).SensorType.equals("3")) {
							if (mMotionsensorList.get(i).CreatedDate != null)
								mMotionsensorList.get(i).InstallDate = mMotionsensorList
										.get(i).CreatedDate;

							if (mMotionsensorList.get(i).Type != null)
								mMotionsensorList.get(i).Type = mMotionsensorList
										.get(i).Type;

							mTempryList.add(mMotionsensorList.get(i));
						}

					}
				}

			} else {
				// A null response yields an empty list and 505 in both codes.
				responsecode=505;
				ErrorCode=505;

			}

		} catch (Exception e) {
			// Exceptions are printed and the matches found so far are returned, without touching
			// either code.
			e.printStackTrace();
		}
		return mTempryList;

	}
}
