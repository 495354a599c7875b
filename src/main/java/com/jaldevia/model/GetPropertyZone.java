/*
 * Fetches every zone of one device of the selected property and parses them only on a 200 or 201
 * status; otherwise the result is null. The static ErrorCode keeps the status, or 505 after an
 * exception, for reading after the call, as GetFloodSensor does.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.Arrays;
import java.util.List;

public class GetPropertyZone {
	public static int ErrorCode = 0;
	
	List<ZonesEntity> getZoneDetails(FactoryClass factoryClass,
			String deviceSeq) {
		List<ZonesEntity> mList = null;
		try {
			ResponseMessage mResponse = factoryClass
					.executeRequestGSON(APIWrapper.getInstance().getZones(
							FactoryClass.getWhichPropertySelected(), deviceSeq));

			if (mResponse != null) {
				// Stored before the status check, so a 404 leaves 404 here with a null list. A
				// null response leaves the old value.
				ErrorCode = mResponse.statusCode;
				if(mResponse.statusCode == 200 || mResponse.statusCode == 201){
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mList = Arrays.asList(gson
							.fromJson(mResponse.responseMessage, ZonesEntity[].class));
				}
			} 

		} catch (Exception e) {
			mList = null;
			ErrorCode = 505;

		}
		return mList;
	}
}
