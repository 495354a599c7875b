/*
 * Fetches every zone of one device of the selected property and returns only those whose
 * SensorType is "1".
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetEntrySensor {
	
	/**
	 * Set only when a response arrives; the failure paths leave the previous value.
	 */
	public static int StatusCode = 0;

	List<ZonesEntity> getEntrySensors(FactoryClass mModelClass,
			String DeviceSeq) {

		List<ZonesEntity> EntrySensors = new ArrayList<ZonesEntity>();
		ZonesEntity entity = new ZonesEntity();
		try {
			ResponseMessage mResponse = mModelClass.executeRequestGSON(APIWrapper.getInstance()
					.getZones(
							FactoryClass.getWhichPropertySelected(), DeviceSeq));
			if (mResponse != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<ZonesEntity> sampleModel = Arrays.asList(gson.fromJson(
						mResponse.responseMessage, ZonesEntity[].class));
				for (int i = 0; i < sampleModel.size(); i++) {
					// A zone with a null SensorType throws here. The catch then adds the 505
					// placeholder after the zones already kept.
					if (sampleModel.get(i).SensorType.equals("1")) {
						EntrySensors.add(sampleModel.get(i));
					}
				}

				StatusCode = mResponse.statusCode;

			} else {
				// Failure is reported inside the list as one empty entity with statusCode 505.
				entity.statusCode = 505;
				EntrySensors.add(entity);
			}

		} catch (Exception e) {
			entity.statusCode = 505;
			EntrySensors.add(entity);

		}
		return EntrySensors;
	}

}
