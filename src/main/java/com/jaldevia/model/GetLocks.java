/*
 * Fetches every zone of one device of the selected property and returns those whose SensorType is
 * "141". The static StatusCode records the response status.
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

public class GetLocks {
	public static int StatusCode=0;
	
	List<ZonesEntity> getLockDetails(FactoryClass mModelClass, String DeviceSeq)
			throws RestException, GeneralSecurityException, JSONException,
			IOException {
		
		List<ZonesEntity> mtempLockList = new ArrayList<ZonesEntity>();
		// Added only on failure; its statusCode of 505 marks the list as an error result.
		ZonesEntity entity=new ZonesEntity();
		try {
			ResponseMessage mResponse = mModelClass.executeRequestGSON(APIWrapper.getInstance()
					.getZones(
							FactoryClass.getWhichPropertySelected(), DeviceSeq));
			if (mResponse != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<ZonesEntity> mZoneElementsList = Arrays.asList(gson.fromJson(
						mResponse.responseMessage, ZonesEntity[].class));
				if (mZoneElementsList.size() > 0) {
					for (int i = 0; i < mZoneElementsList.size(); i++) {
						// A null SensorType throws. The list then holds the locks found before it,
						// plus the 505 placeholder.
						if (mZoneElementsList.get(i).SensorType.equals("141")) {
							mtempLockList.add(mZoneElementsList.get(i));
						}
					}
				}
				// Set whatever the status is, because parsing does not check it first. The failure
				// paths leave StatusCode unchanged.
				StatusCode=mResponse.statusCode;
			} else {
				entity.statusCode=505;
				mtempLockList.add(entity);
			}

		} catch (Exception e) {
			entity.statusCode=505;
			mtempLockList.add(entity);
		}
		
		return mtempLockList;
	}
}
