/*
 * Fetches the selected property's devices as a JSON array and parses them with Gson into
 * DevicesEntity objects. The outcome goes into the static ErrorCode, which each call overwrites.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.DevicesEntity;
import com.jaldevia.entities.ResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetDevices {
	
	public static int ErrorCode = 0;
	List<DevicesEntity> getDevices(FactoryClass mModelClass) {
		List<DevicesEntity> sampleModel = new ArrayList<DevicesEntity>();
		DevicesEntity entity = new DevicesEntity();
		try {
			ResponseMessage mResponse = mModelClass.executeRequestGSON(APIWrapper.getInstance().getDeviceDetails(FactoryClass.getWhichPropertySelected()));
			if (mResponse != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				sampleModel = Arrays.asList(gson.fromJson(mResponse.responseMessage, DevicesEntity[].class));
				ErrorCode = mResponse.statusCode;
			} else {
				// On a null response or any exception the list holds one placeholder entity with
				// StatusCode 505. Callers therefore get a one-element list, not an empty one.
				entity.StatusCode = 505;
				sampleModel.add(entity);
				ErrorCode = 505;
			}
		} catch (Exception e) {
			entity.StatusCode = 505;
			sampleModel.add(entity);
			ErrorCode = 505;
		}
		return sampleModel;
	}
	
}
