/*
 * Fetches smart plug comparison data for the selected property's panel device through the history
 * request path, passing a start date and JSON format as parameters, and returns the parsed entries
 * in a mutable list. ErrorCode becomes 0 for status 200 or 201, the HTTP status for other codes,
 * and 505 for a null response or any exception; in every case but success the list is empty.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GetSmartPlugHistoryCompare {

	public static int ErrorCode=0;
	GetSmartPlugHistoryCompare() 
	{
		
	}
	
	List<SmartPlugComparisonEntity> GetSmartPlugHistoryCompareCache(FactoryClass factoryClass, String zonenumlist, String viewperiod,String datefrom)
					throws RestException, IOException,
					JSONException, GeneralSecurityException {
			
	List<SmartPlugComparisonEntity> mSmartPlugCompareMain=new ArrayList<SmartPlugComparisonEntity>();
			
			
		Map<String, String> param = new LinkedHashMap<String, String>();
		// The date string gets "T00:00:00" appended so the range starts at midnight.
		param.put("datefrom", datefrom+"T00:00:00");
		param.put("format", "json");
			
		try 
		{
		    String url=( APIWrapper.getInstance().getSmartPlugComparison(FactoryClass.getWhichPropertySelected(),FactoryClass.PanelDeviceSeqId, 
		    		(zonenumlist),(viewperiod)));
			
			ResponseMessage mResponseMessage=(factoryClass.executeRequestHistory(url,param));
			if(mResponseMessage!=null){
				
				GsonBuilder mGsonBuilder = new GsonBuilder();
				// The pattern has a single "m"; when parsing, SimpleDateFormat reads one or two
				// minute digits for "m", so it accepts the same input as "mm".
				mGsonBuilder.setDateFormat("M/d/yy hh:m a");
				
				Gson mGson = mGsonBuilder.create();
				List<SmartPlugComparisonEntity> mtmpSmartplugCompare =Arrays.asList
													(mGson.fromJson(mResponseMessage.responseMessage,SmartPlugComparisonEntity[].class));
				if(mResponseMessage.statusCode==200 || mResponseMessage.statusCode==201)
				{
					
					ErrorCode=0;
					if(mtmpSmartplugCompare.size()>0)
					{
						for(int i=0;i<mtmpSmartplugCompare.size();i++)
						{
							mSmartPlugCompareMain.add(mtmpSmartplugCompare.get(i));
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
		catch (Exception e) 
		{
			
			// Exceptions are swallowed and an empty list is returned, with ErrorCode 505.
			e.printStackTrace();
			ErrorCode=505;
			
		}
		
		return mSmartPlugCompareMain;

	     }
	}
