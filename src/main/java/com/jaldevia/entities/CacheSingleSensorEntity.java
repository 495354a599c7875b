/*
 * Cache row of single-device detail strings for a user and property; every field is a null
 * reference until set.
 */
package com.jaldevia.entities;

public class CacheSingleSensorEntity {
	
	public String user;
	public String propertyId;
	public String chooseFriendDetail;
	public String sensorName;
	public String friendDetail;
	public String smartPlugName;
	public String sirenName;
	public String unKnonwnDevice;
	public String Keyfobdetail;

}
