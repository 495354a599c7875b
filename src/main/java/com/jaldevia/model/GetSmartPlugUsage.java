/*
 * Fetches smart plug usage for the selected property's panel device from the same URL builder as
 * the day fetch, but with a plain request and no date parameters, and returns the parsed entries
 * in a mutable list. ErrorCode takes the HTTP status after a successful parse, or 505 for a null
 * response or any exception.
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
import java.util.List;

import org.json.JSONException;

/**
* Gets the current smart plug Usage data
**/
public class GetSmartPlugUsage {
	
	public static int ErrorCode=0;
	
	public boolean nullflag=false;

	GetSmartPlugUsage() {
	}

	List<SmartPlugUsageElementsEntity> GetSmartPlugUsageCache(FactoryClass factoryClass,
			String zonenumlist,String viewperiod,String granularity)
			throws RestException,IOException, JSONException,GeneralSecurityException {

		List<SmartPlugUsageElementsEntity> mSmartPlugUsageMain=new ArrayList<SmartPlugUsageElementsEntity>();
		List<SmartPlugUsageElementsEntity> mSmartPlugUsageMainList=new ArrayList<SmartPlugUsageElementsEntity>();
		try 
		{
			
			
			// The URL is built by getSmartPlugDay from zone list, view period and granularity,
			// with FactoryClass.PanelDeviceSeqId as the device.
			ResponseMessage mResponseMessage=(factoryClass.executeRequestGSON(APIWrapper.getInstance().
						getSmartPlugDay(FactoryClass.getWhichPropertySelected(),FactoryClass.PanelDeviceSeqId,
								zonenumlist,viewperiod,granularity)));

			if(mResponseMessage!=null)
			{
				
				GsonBuilder mGsonBuilder = new GsonBuilder();
				mGsonBuilder.setDateFormat("M/d/yy hh:mm a");

				Gson gson = mGsonBuilder.create();

				// A body that is not a JSON array throws here, skipping the status assignment
				// below.
				List<SmartPlugUsageElementsEntity> mtmpSmartPlugUsageList = Arrays.asList(gson.
						fromJson(mResponseMessage.responseMessage,SmartPlugUsageElementsEntity[].class));
				
				// Set before the status test, so a reply other than 200 or 201 leaves ErrorCode at
				// that status and the returned list empty.
				ErrorCode=mResponseMessage.statusCode;
					if(mtmpSmartPlugUsageList.size()>0)
						{
						if(mResponseMessage.statusCode==200 || mResponseMessage.statusCode==201)
						{
						for(int i=0;i<mtmpSmartPlugUsageList.size();i++)
						{
							mSmartPlugUsageMainList.add(mtmpSmartPlugUsageList.get(i));
						}
					
						}
						}
						
			}
			else
			{
				ErrorCode=505;
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ErrorCode=505;
		}
		
		return mSmartPlugUsageMainList;
		
		
	}
	
}
