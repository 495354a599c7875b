/*
 * Fetches smart plug usage for the selected property's panel device with a zone list, view period
 * and granularity, sending a start date, descending order and JSON format as request parameters.
 * ErrorCode takes the raw HTTP status before parsing, and the parsed entries are returned whatever
 * that status is; a null response gives 505 and an empty list.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
* Gets the current smart plug usage thisday data
**/
public class GetSmartPlugDay{
	
	public static int ErrorCode=0;
	
	public boolean nullflag=false;

	GetSmartPlugDay() {
	}
	
	

	List<SmartPlugUsageElementsEntity> GetSmartPlugDayCache(FactoryClass factoryClass,String zonenumlist,String viewperiod,String granularity,String fromdateValue)
			throws RestException,IOException, JSONException,GeneralSecurityException {

		List<SmartPlugUsageElementsEntity> mSmartplugUsageMain=new ArrayList<SmartPlugUsageElementsEntity>();
		try {
				
			// LinkedHashMap keeps the parameters in insertion order.
			Map <String,String> param = new LinkedHashMap <String,String>();
           	// The given date gets "T00:00:00" appended, so the range starts at midnight: a value
           	// "D" is sent as "DT00:00:00".
           	param.put("datefrom", fromdateValue+"T00:00:00");
           	param.put("orderby", "desc");
           	param.put("format", "json");
           	
			String url=APIWrapper.getInstance().getSmartPlugDay(FactoryClass.getWhichPropertySelected(),FactoryClass.PanelDeviceSeqId,
					(zonenumlist),(viewperiod),(granularity));

			ResponseMessage mResponseMessage=(factoryClass.executeRequestHistory(url,param));

			if(mResponseMessage!=null)
			{
				GsonBuilder mGsonBuilder = new GsonBuilder();
           		mGsonBuilder.setDateFormat("M/d/yy hh:mm a");
           		ErrorCode=mResponseMessage.statusCode;

           		Gson mGson = mGsonBuilder.create();
           		List<SmartPlugUsageElementsEntity> mtmpSmartPlugusage =
           		Arrays.asList(mGson.fromJson(mResponseMessage.responseMessage,SmartPlugUsageElementsEntity[].class));
				
				if(mtmpSmartPlugusage.size()>0)
				{
					for(int i=0;i<mtmpSmartPlugusage.size();i++)
					{
						mSmartplugUsageMain.add(mtmpSmartPlugusage.get(i));
					}	
					
				}
			}
			else
			{
				ErrorCode=505;
			}

		} 
		catch (Exception e) {
			
			
			// Any failure, including a parse error, returns an empty list; a failed request
			// gives ErrorCode 505.
			e.printStackTrace();
			// A parse error is not an IOException, so in that case ErrorCode keeps the HTTP status
			// stored before parsing.
			if (e instanceof IOException) ErrorCode=505;
		}	
		return mSmartplugUsageMain;
		
	}
	
}
