/*
 * Fetches back-to-base subscription details and on-demand monitoring details for a property, using
 * the FactoryClass and APIWrapper singletons and parsing the JSON body with Gson into wrapper
 * entities. Both methods take the same path: send the request, copy the HTTP status into
 * responseCode, then parse the array. A null response or any exception sets responseCode to 505,
 * so callers always get a non-null wrapper and must check responseCode before reading the list.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.BackToBaseEntityList;
import com.jaldevia.entities.BacktoBaseDemadEntity;
import com.jaldevia.entities.BacktoBaseElementsEntity;
import com.jaldevia.entities.BacktoBaseEntity;
import com.jaldevia.entities.ResponseMessage;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManageBackToBase {
	
	public BackToBaseEntityList getSubscriptionDetails(String whichPropertySelected,String thirdParty){
		BackToBaseEntityList backToBaseEntityList=new BackToBaseEntityList();
		Map<String, String> param = new LinkedHashMap<String, String>();
		try {
			// The only query parameter is onlythirdparty, and a LinkedHashMap keeps insertion
			// order.
			param.put("onlythirdparty", thirdParty);
			ResponseMessage mResponseMessage=FactoryClass.getInstance().executeRequest(APIWrapper.getInstance().getSubscriptionDetails(whichPropertySelected),param);
			if(mResponseMessage!=null){
				backToBaseEntityList.responseCode=mResponseMessage.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Date fields in the JSON must match M/d/yy hh:mm a, for example 3/7/21 09:05 PM.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson=gsonBuilder.create();
				// An empty or null body makes Gson return null, and Arrays.asList then throws. The
				// catch turns that into 505, overwriting the status copied just above.
				backToBaseEntityList.mBacktoBaseList=Arrays.asList(gson.fromJson(mResponseMessage.responseMessage, BacktoBaseEntity[].class));	
			}
			else{
				backToBaseEntityList.responseCode=505;
			}


		} catch (Exception e) {
			e.printStackTrace();
			backToBaseEntityList.responseCode=505;
		}
		return backToBaseEntityList;
	}

	public BacktoBaseDemadEntity getOnDemandDetails(String whichPropertySelected) {
		BacktoBaseDemadEntity backtoBaseDemadEntity=new BacktoBaseDemadEntity();
		Map<String, String> param = new LinkedHashMap<String, String>();
		try {
			ResponseMessage mResponseMessage=FactoryClass.getInstance().executeRequest(APIWrapper.getInstance().
					getOnDemandDetails(whichPropertySelected),param);
			if(mResponseMessage!=null){
				backtoBaseDemadEntity.responseCode=mResponseMessage.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson=gsonBuilder.create();
				// Same rule as the subscription parse: if Gson returns null, the list is left
				// unset and responseCode ends as 505.
				backtoBaseDemadEntity.mBacktoBaseMonitoringList=Arrays.asList(gson.fromJson(mResponseMessage.responseMessage, BacktoBaseElementsEntity[].class));
			}
			else{
				backtoBaseDemadEntity.responseCode=505;
			}


		} catch (Exception e) {
			e.printStackTrace();
			backtoBaseDemadEntity.responseCode=505;
		}
		return backtoBaseDemadEntity;
	}
	
	
}
