/*
 * Fetches all zones of a device for the selected property and parses them with Gson. It keeps only
 * the zones whose SensorType is "142" and copies CreatedDate into InstallDate on each kept zone.
 * The response's status code goes into the shared static ErrorCode, and the filtered list is
 * returned.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RangeExtender {
	List<ZonesEntity> mZoneList;
	List<ZonesEntity> mExtenderList;
	/**
	 * Static, so every instance shares it and the latest call overwrites it.
	 */
	public static int ErrorCode;

	List<ZonesEntity> getRangeExtenderList(FactoryClass factoryClass,
			String DeviceSeq) throws Exception {
		mZoneList = new ArrayList<ZonesEntity>();
		mExtenderList = new ArrayList<ZonesEntity>();
		ResponseMessage mResponseMessage = factoryClass.executeRequestGSON(APIWrapper
				.getInstance().getZones(
						FactoryClass.getWhichPropertySelected(), DeviceSeq));
		if (mResponseMessage != null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
			Gson gson = gsonBuilder.create();
			// Arrays.asList gives a fixed-size list backed by the parsed array.
			mZoneList = Arrays.asList(gson.fromJson(
					mResponseMessage.responseMessage, ZonesEntity[].class));
		}

		// An empty zone array yields an empty extender list, and ErrorCode is still taken from the
		// response.
		if (mZoneList.size() > 0) {
			ErrorCode = mResponseMessage.statusCode;
			for (int i = 0; i < mZoneList.size(); i++) {
				// only zones of sensor type 142 are range extenders
				if (mZoneList.get(i).SensorType.equals("142")) {
					if (mZoneList.get(i).CreatedDate != null) {
						mZoneList.get(i).InstallDate = mZoneList.get(i).CreatedDate;
					}
					if (mZoneList.get(i).Type != null) {
						mZoneList.get(i).Type = mZoneList.get(i).Type;
					}
					mExtenderList.add(mZoneList.get(i));

				}
			}
		} else {
			ErrorCode = mResponseMessage.statusCode;
		}
		return mExtenderList;
	}

}
