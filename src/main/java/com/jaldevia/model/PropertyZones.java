/*
 * Fetches the zones of the selected property's device and keeps only smart plugs, or fetches smart
 * plug status for a list of zones. On a failure, both methods return a list containing a
 * ZonesEntity whose statusCode is 505. The reply status goes into the static StatusCode, but the
 * exception path does not touch it.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyZones {

	public PropertyZones( ) {

	}

	public static int StatusCode=0;

	List<ZonesEntity> getSmartPlugs( FactoryClass factoryClass ,String DeviceSeq){

		List< ZonesEntity> SmartPlugs= new ArrayList<ZonesEntity>();
		ZonesEntity entity =new ZonesEntity();
		try{
			String url = APIWrapper.getInstance().getZones(FactoryClass.getWhichPropertySelected(), DeviceSeq);

			ResponseMessage mResponse=factoryClass.executeRequestGSON(url);
			if(mResponse!=null){
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson=gsonBuilder.create();

				List<ZonesEntity> sampleModel =Arrays.asList((gson.fromJson(mResponse.responseMessage, ZonesEntity[].class)));
				for (int i = 0; i < sampleModel.size(); i++) {

					// Only sensor types 46 and 29 are kept. A zone with a null SensorType throws,
					// and the 505 entry is then appended after any plugs already added.
					if(sampleModel.get(i).SensorType.equals("46") ||sampleModel.get(i).SensorType.equals("29") ){
						SmartPlugs.add(sampleModel.get(i));
					}						
				}
				// Set after filtering, so an exception in the loop leaves the previous StatusCode.
				StatusCode=mResponse.statusCode;
			}
			else{
				StatusCode=505;
				entity.statusCode=505;
				SmartPlugs.add(entity);	
			}
		}
		catch(Exception e){
			entity.statusCode=505;
			SmartPlugs.add(entity);
		}
		return SmartPlugs;
	}	
	List< ZonesEntity> getSmartPlugStatus(FactoryClass factoryClass,String DeviceSeq,String pzoneList)	{	
		List<ZonesEntity> smartplugStatusList=new ArrayList<ZonesEntity>();
		ZonesEntity entity=new ZonesEntity();
		try{
			String url=APIWrapper.getInstance().getSmartPlugStatus(FactoryClass.getWhichPropertySelected(), DeviceSeq,pzoneList);

			ResponseMessage mResponse=factoryClass.executeRequestGSON(url);
			if(mResponse!=null){
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson=gsonBuilder.create();
				// All returned zones are passed back unfiltered, in the order the server sent
				// them.
				smartplugStatusList=Arrays.asList((gson.fromJson(mResponse.responseMessage, ZonesEntity[].class)));

				StatusCode=mResponse.statusCode;
			}
			else{
				StatusCode=505;
				entity.statusCode=505;
				smartplugStatusList.add(entity);	
			}
		}
		catch(Exception e){
			entity.statusCode=505;
			smartplugStatusList.add(entity);
		}
		return smartplugStatusList;			
	}	
}
