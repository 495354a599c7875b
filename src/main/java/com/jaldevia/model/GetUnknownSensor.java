/*
 * Fetches every zone of one device for the selected property and returns only those whose
 * SensorType is "10000", parsed from a JSON array of ZonesEntity. A null response or any exception
 * gives a list with one blank ZonesEntity whose statusCode is 505, so callers check that entity
 * rather than catch.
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
 * retrieve UnknownSensor zones
 * **/
public class GetUnknownSensor {
	
	public static int StatusCode=0;
	
	List<ZonesEntity> getUnknownSensor(FactoryClass factoryClass,String DeviceSeq){
		
		List<ZonesEntity> UnknownSensor=new ArrayList<ZonesEntity>();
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
						
						
						if(sampleModel.get(i).SensorType.equals("10000")){
						  
						  UnknownSensor.add(sampleModel.get(i));
						  
						  }
					}
					
				
				 
				 // Stored only for a received response; the filter above runs whatever this status
				 // is.
				 StatusCode=mResponse.statusCode;
			 }
			 else
			 {
				 entity.statusCode=505;
				 UnknownSensor.add(entity);
			 }

		}
		catch(Exception e)
		{
			entity.statusCode=505;
			UnknownSensor.add(entity);	
		}

		return UnknownSensor;
		
		
	}
	
	
}
