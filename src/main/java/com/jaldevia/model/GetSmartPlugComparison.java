/*
 * Requests smart plug comparison data for the selected property's panel device, the given zone
 * list and view period, and returns the parsed entries as a mutable list. The outcome goes to the
 * static ErrorCode: 0 for status 200 or 201, the HTTP status otherwise, and 505 for a null
 * response or any exception, with an empty list in those cases.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.SmartPlugComparisonEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
* Gets the current smart plug usage compare data
* 
**/
public class GetSmartPlugComparison{
	
	
	public static int ErrorCode=0;
	public boolean nullflag=false;


	GetSmartPlugComparison() {
	}
	
	

	List<SmartPlugComparisonEntity> getSmartPlugComparison(FactoryClass factoryClass,String zonenumlist,String viewperiod) 
			throws RestException,GeneralSecurityException, JSONException, IOException {

		List<SmartPlugComparisonEntity> mSmartPlugUsageCompare=new ArrayList<SmartPlugComparisonEntity>();
		try 
		{
		
			// The device sequence comes from the static FactoryClass.PanelDeviceSeqId rather than
			// from a parameter.
			ResponseMessage mResponseMessage=(factoryClass.executeRequestGSON((APIWrapper.getInstance().
							getSmartPlugComparison(FactoryClass.getWhichPropertySelected(),FactoryClass.PanelDeviceSeqId,
									zonenumlist,viewperiod))));
			if(mResponseMessage!=null)
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				// Parsing happens before the status check, so a non-JSON error body throws here
				// and is reported through the catch below.
				List<SmartPlugComparisonEntity> mTempSmartPlugList = 
					Arrays.asList(gson.fromJson(mResponseMessage.responseMessage,SmartPlugComparisonEntity[].class));
				// Any other status discards the parsed entries, so the caller sees an empty list
				// and the status in ErrorCode.
				if(mResponseMessage.statusCode==201 || mResponseMessage.statusCode==200)
				{
						
						ErrorCode=0;
					if(mTempSmartPlugList.size()>0)
					{
						for(int i=0;i<mTempSmartPlugList.size();i++)
						{

							// Entries are copied because Arrays.asList returns a fixed-size list;
							// the copy lets callers add or remove items.
							mSmartPlugUsageCompare.add(mTempSmartPlugList.get(i));
								
						}	
					}
				}
				else{
					ErrorCode=mResponseMessage.statusCode;
					}
			}
			else
			{
				ErrorCode=505;
			}

		} 
		catch (Exception e) {
			
			
			e.printStackTrace();
			ErrorCode=505;
		}	
		return mSmartPlugUsageCompare;
		
	}
	
}
