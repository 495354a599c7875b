package com.jaldevia.model;

import com.jaldevia.entities.ZonesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the hub's flood sensor zones, which the flood sensor screens read by list position, and
 * the status of their last fetch.
 */
public class GetFloodSensor {
	/** The SensorType of a flood sensor's zone. */
	public static final String SENSOR_TYPE = "143";
	public static int ErrorCode = 0;
	public boolean nullflag = false;
	public static List<ZonesEntity> Zones;

	/**
	 * Fetches the device's zones and keeps those of a flood sensor in Zones. ErrorCode is 0 on
	 * success, otherwise the HTTP status (505 on an exception).
	 */
	public GetFloodSensor getFloodSensors(FactoryClass factoryClass, String DeviceSeq) {
		List<ZonesEntity> mList = factoryClass.getZoneDetailsGSON(DeviceSeq);
		ErrorCode = mList != null ? 0 : GetPropertyZone.ErrorCode;
		Zones = new ArrayList<ZonesEntity>();
		for (int i = 0; mList != null && i < mList.size(); i++) {
			if (SENSOR_TYPE.equals(mList.get(i).SensorType)) {
				// The install date comes as CreatedDate, as for the range extenders.
				mList.get(i).InstallDate = mList.get(i).CreatedDate;
				Zones.add(mList.get(i));
			}
		}
		return this;
	}
}
