/*
 * Fetches zone and light data for the selected property's panel device from the REST API and sends
 * light and sensor updates back to it. Each GET method builds its URL from static FactoryClass
 * state, runs the request through the supplied FactoryClass, and parses the JSON body with Gson
 * only on status 200 or 201. The GET methods record the last status seen in shared static fields.
 * The write methods build an org.json body and return the request's status code.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.LightsEntity;
import com.jaldevia.entities.LightsZonesEntity;
import com.jaldevia.entities.ResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ZonesLights {

	/**
	 * Static, so every instance shares them. A later call overwrites the status left by an earlier
	 * one.
	 */
	public  static int 	ZoneLightErrorCode 		= 0,
			 			LightErrorCode 		= 0;
	
	List<LightsZonesEntity> getZoneLights(FactoryClass mFactory)
	{
		List<LightsZonesEntity> mLightsList 	= new ArrayList<LightsZonesEntity>();
		try 
		{
			// The selected property and PanelDeviceSeqId must already be set on FactoryClass,
			// because both go into the path.
			String url				= FactoryClass.ApiUrl + FactoryClass.getUserName() + "/properties/" + FactoryClass.getWhichPropertySelected() + "/devices/" + FactoryClass.PanelDeviceSeqId + "/zones";

			ResponseMessage mResponse 	= mFactory.executeRequestGSON(url);

			if(mResponse != null)
			{
				// Assigned only when a response arrives. A null response keeps the previous code
				// and returns an empty list.
				ZoneLightErrorCode	= mResponse.statusCode;
				if(mResponse.statusCode == 200 || mResponse.statusCode == 201)
				{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();

					// Arrays.asList gives a fixed-size view, so matches are copied into the
					// growable mLightsList.
					List<LightsZonesEntity> mList 	= Arrays.asList(gson.fromJson (mResponse.responseMessage, LightsZonesEntity[].class));
					for(int i=0; i < mList.size(); i ++)
					{
						// Keep only the zones whose sensor type is "3000"
						if(mList.get(i).SensorType.equals("3000"))
							mLightsList.add(mList.get(i));
					}
				}
			}
		} 
		catch (Exception e)
		{
			// Any failure, including a null SensorType on an item, returns null here, unlike the
			// empty list from a non-success status.
			mLightsList 	= null;
			ZoneLightErrorCode = 505;
		}
		return mLightsList;
	}

	
	List<LightsEntity> getLightDetails(FactoryClass mFactory)
	{
		// Stays null unless the status is 200 or 201. Exceptions also leave it null and do not
		// touch LightErrorCode.
		List<LightsEntity> mList 	= null;
		try 
		{
			String url				= FactoryClass.ApiUrl + FactoryClass.getUserName() + "/properties/" + FactoryClass.getWhichPropertySelected() + "/devices/" + FactoryClass.PanelDeviceSeqId + "/lights";

			ResponseMessage mResponse 	= mFactory.executeRequestGSON(url);
		 
			if(mResponse != null)
			{
				LightErrorCode	= mResponse.statusCode;
				if(mResponse.statusCode == 200 || mResponse.statusCode == 201)
				{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();

					// Fixed-size list: callers that add or remove get
					// UnsupportedOperationException.
					mList 	= Arrays.asList(gson.fromJson (mResponse.responseMessage, LightsEntity[].class));
				}
			}
		} 
		catch (Exception e)
		{
		}
		return mList;
	}

	
	
	int postLightsColor(FactoryClass mFactory, String AccountID, String PropertyID, String LightID, int Brightness, float xyX, float xyY, int ColorTemp, int ColorMode, boolean IsOn, int hue,int sat) throws Exception
	{
		JSONObject jsonObject 	= new JSONObject();
		jsonObject.put("AccountID", AccountID);
		jsonObject.put("PropertyID", PropertyID);
		jsonObject.put("LightID", LightID);
		// With org.json, putting null removes the key, so DeviceName is left out of the body.
		jsonObject.put("DeviceName", null);
		jsonObject.put("IsOn", IsOn);
		jsonObject.put("Brightness", Brightness);
		jsonObject.put("Hue", hue);
		jsonObject.put("Saturation", sat);
		jsonObject.put("xyX", xyX);
		jsonObject.put("xyY", xyY);
		jsonObject.put("ColorTemp", ColorTemp);
		jsonObject.put("ColorMode", ColorMode);
		// Account, property and light IDs travel only in the body. The URL uses the selected
		// property and panel device.
		int responseCode 	= mFactory.executePostPushNotify(APIWrapper.getInstance().lightDetails(FactoryClass.getWhichPropertySelected(), FactoryClass.PanelDeviceSeqId), jsonObject);
		return responseCode;
	}

	
	 int putLightSensor(FactoryClass mFactory, String DeviceSeq, String Type, Boolean CommsOK, String AccountID, String FriendID, Boolean IsPaired, Boolean IsSwitchable, Boolean IsUserAssignable, String ZoneNo, String PropertyZoneDescription, String SensorState, boolean isOnline,String tempreading) throws Exception
	{
		JSONObject jsonObject 	= new JSONObject();
		jsonObject.put("__type", Type);
		jsonObject.put("CommsOK", CommsOK);
		jsonObject.put("AccountID", AccountID);
		jsonObject.put("FriendID", FriendID);
		jsonObject.put("IsPaired", IsPaired);
		jsonObject.put("IsSwitchable", IsSwitchable);
		jsonObject.put("IsUserAssignable", IsUserAssignable);
		jsonObject.put("DeviceName", PropertyZoneDescription);
		jsonObject.put("SensorState", SensorState);
		jsonObject.put("IsOnline", isOnline);
		jsonObject.put("TemperatureReading", tempreading);
		// ZoneNo must parse as an integer. A NumberFormatException propagates to the caller before
		// any request is sent.
		int responseCode 	= mFactory.putRequest(APIWrapper.getInstance().getSingleSensor(FactoryClass.getWhichPropertySelected(), Integer.parseInt(ZoneNo), DeviceSeq), jsonObject);
		return responseCode;
	}
}
