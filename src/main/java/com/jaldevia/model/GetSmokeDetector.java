package com.jaldevia.model;

import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.List;

public class GetSmokeDetector {
	
	/** The SensorType of a smoke detector's zone. */
	public static final String SENSOR_TYPE="144";
	/**
	 * Static fields are shared by every instance and by every caller of this class.
	 */
	public static int ErrorCode=0;
	public static List<ZonesEntity> Zones;
	
	public boolean nullflag=false;

	/**
	 * Fetches the device's zones and keeps those of a smoke detector in Zones. ErrorCode is 0 on
	 * success, otherwise the HTTP status (505 on an exception).
	 */
	public GetSmokeDetector getSmokeDetectors(FactoryClass factoryClass,String DeviceSeq){
		List<ZonesEntity> mList=factoryClass.getZoneDetailsGSON(DeviceSeq);
		ErrorCode=mList!=null?0:GetPropertyZone.ErrorCode;
		Zones=new ArrayList<ZonesEntity>();
		for(int i=0;mList!=null&&i<mList.size();i++){
			if(SENSOR_TYPE.equals(mList.get(i).SensorType)){
				// The install date comes as CreatedDate, as for the range extenders.
				mList.get(i).InstallDate=mList.get(i).CreatedDate;
				Zones.add(mList.get(i));
			}
		}
		return this;
	}
}
