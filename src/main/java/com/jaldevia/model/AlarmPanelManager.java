/*
 * Reads and updates the alarm panel of the property selected in FactoryClass, using URLs from
 * APIWrapper and request helpers on FactoryClass. Results come back as parsed lists or a response
 * code. Each method catches its own exceptions instead of passing them on.
 */
package com.jaldevia.model;

import com.api.http.client.RestBundle;
import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.ResponseMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPanelManager {

	/**
	 * Kept between calls, so a failed or non-2xx request returns the list from the last successful
	 * call, or null if there was none.
	 */
	private List<HistoryElement> activeAlarmList;
 /**
  * Static status of the last getAlarmPanel call: set from each non-null response, 505 after an
  * exception, unchanged when the response is null.
  */
 public static int panelErrorCode=0;
	List<HistoryElement> getActiveAlarms() {
		try{
			
			RestBundle mRestBundle =	FactoryClass.getInstance().executeRequest(APIWrapper.getInstance().
					                  getActiveAlarm(FactoryClass.getWhichPropertySelected()),
			                          new BasicNameValuePair("format", "json") );
			if(!FactoryClass.isnull){
			// Only 200 or 201 rebuilds the list; each array element becomes a HistoryElement
			// created with the flag true.
			if(mRestBundle.jsonObject.getInt("StatusCode") == 200 || mRestBundle.jsonObject.getInt("StatusCode") == 201){
				int jsonArrayLength=mRestBundle.jsonArray.length();
				activeAlarmList = new ArrayList<HistoryElement>();
				for(int i=0;i<jsonArrayLength;i++){
					activeAlarmList.add(new HistoryElement(mRestBundle.jsonArray.getJSONObject(i),true));
				}
			}}			
		}catch (Exception e) {
		}	
	
		return activeAlarmList;
	}	

	List<AlarmPanelEntity> getAlarmPanel(FactoryClass factoryClass){
		List<AlarmPanelEntity> mList=null;
		try{
			ResponseMessage mResponse=factoryClass.executeRequestGSON(APIWrapper.getInstance().
                    getAlarmPanel(FactoryClass.getWhichPropertySelected()));
			if(mResponse!=null){
					panelErrorCode=mResponse.statusCode;
					if((mResponse.statusCode == 200 || mResponse.statusCode == 201)){
						
						GsonBuilder gsonBuilder = new GsonBuilder();   
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");    
						Gson gson = gsonBuilder.create();
					    // Arrays.asList gives a fixed-size list backed by the parsed array, so
					    // callers cannot add or remove entries.
					    mList=Arrays.asList(gson.fromJson(mResponse.responseMessage, AlarmPanelEntity[].class));
					   
				}
			}
			}catch (Exception e) {
			mList=null;
			panelErrorCode=505;
		}

		return mList;
	}
	
	
	int postAlarmPanelDetails(int alarmStatus,boolean isAlarm)  throws IOException, RestException, JSONException, GeneralSecurityException{
   		
		JSONObject jsonObject;
	    int resposecode=0;
	    try{	    
	    	
	    	jsonObject=new JSONObject(); 
             if(isAlarm){
    	    	// PanelStatus is sent as text, so 2 becomes "2".
    	    	jsonObject.put("PanelStatus", alarmStatus+"");
       
				resposecode=FactoryClass.getInstance().putJsonRequest(APIWrapper.getInstance().
						 putAlarmPanel(FactoryClass.getWhichPropertySelected()), jsonObject);
             }
		    else{
		    	
			   // org.json removes a key when put with null, so PanelStatus is left out;
			   // SirenAlarmLength carries alarmStatus as a number.
			   jsonObject.put("PanelStatus", null);
			   jsonObject.put("__type", FactoryClass.mAlarmType);
			   jsonObject.put("SirenAlarmLength", alarmStatus);
			    resposecode=FactoryClass.getInstance().putRequest(APIWrapper.getInstance().
			      			    putAlarmPanel(FactoryClass.getWhichPropertySelected()), jsonObject);
			}
		    
		
	    }catch (Exception e) {
	    e.printStackTrace();
	  }
      // Stays 0 when an exception occurs before a response code is assigned.
      return resposecode;
	}
}
