package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThermostatGetdetails {
	public boolean nullflag = false;
	List<ZonesEntity> mZoneList;
	List<ZonesEntity> mThermostatList;
	public JSONArray[] mJsonArrays;
	public List<JSONObject> mJsonObjects;
	// for error code
	public static int ErrorCode = 0;
	public static  List<ZonesEntity> Zones;
	/**
	 * Returns only zones whose SensorType is "26"; an empty list when nothing matches or the
	 * response is null.
	 */
	public List<ZonesEntity> getThermostatList(FactoryClass factoryClass, String DeviceSeq)
			throws Exception {
		mZoneList = new ArrayList<ZonesEntity>();
		mThermostatList = new ArrayList<ZonesEntity>();
		ResponseMessage mResponseMessage = factoryClass.executeRequestGSON(APIWrapper
				.getInstance().getZones(
				FactoryClass.getWhichPropertySelected(), DeviceSeq));
		if (mResponseMessage != null) {
			/**
			 * Creating GsonBuilder for handling Date type objects while
			 * converting Json object to Data object.
			 */
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
			Gson gson = gsonBuilder.create();
			// Getting ArrayList from our Gson response this is a container to
			// hold our json objects.
			mZoneList = Arrays.asList(gson.fromJson(
					mResponseMessage.responseMessage,ZonesEntity[].class));
		}
		// Sensor type 26 marks a thermostat
		if(mZoneList.size()>0){
			for(int i=0;i<mZoneList.size();i++){
				// A zone with a null SensorType throws here, and the exception reaches the caller.
				if(mZoneList.get(i).SensorType.equals("26")){
					mThermostatList.add(mZoneList.get(i));
				}
			}
		}
  	return mThermostatList;
	}
}
