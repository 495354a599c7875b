/*
 * Fetches every zone of one device for the selected property, parses the body as a JSON array of
 * ZonesEntity and returns only zones whose SensorType is "23" or "24". A null response or any
 * exception yields a list holding one blank ZonesEntity with statusCode 505 instead of throwing.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * retrieve Siren zones
 * **/
public class GetSiren {
	
	/**
	 * Updated from the HTTP status only when a response arrives; failures leave the old value and
	 * show up as the 505 placeholder entity.
	 */
	public static int StatusCode=0;
	
	List<ZonesEntity> getSiren(FactoryClass factoryClass,String DeviceSeq){
		
		List<ZonesEntity> Siren=new ArrayList<ZonesEntity>();
		ZonesEntity entity=new ZonesEntity();
		
		  try {

			 String url=APIWrapper.getInstance().getZones(FactoryClass.getWhichPropertySelected(),DeviceSeq);
			 ResponseMessage mResponse=(factoryClass.executeRequestGSON(url));

			 if(mResponse!=null)
			 {
				 
				 GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
				 List<ZonesEntity> sampleModel = Arrays.asList(gson.fromJson(mResponse.responseMessage,ZonesEntity[].class));
					for (int i = 0; i < sampleModel.size(); i++) {
						
						
						if(sampleModel.get(i).SensorType.equals("23") || sampleModel.get(i).SensorType.equals("24")){
						  
						  Siren.add(sampleModel.get(i));
						  
						  }
					}
			 
				 StatusCode=mResponse.statusCode;
			 }
			 else
			 {
				 entity.statusCode=505;
				 Siren.add(entity);
			 }

		}
		catch(Exception e)
		{
			
			entity.statusCode=505;
			Siren.add(entity);
			
		}	

		return Siren;
		
		
	}
	
	
}
