/*
 * Thermostat record with zone, device and owner IDs, setpoints, room temperature, system mode and
 * boxed capability flags; isNest starts false.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class ZenThermostatEntity {

	public float HeatingTemperature;
	public String PropertyZoneDescription;
	public Boolean IsOnline = false; 
	/**
	 * Gson fills this from the JSON key "__type".
	 */
	@SerializedName("__type")
	public String Type;
	public int PropertyZoneNo;
	public String NestStructureMode;
	public String DeviceID;
	public Boolean CoolingCapable;
	public int PropZoneNo;
	public String DeviceName;
	public Boolean HeatingCapable;
	public float RoomTemperature;
	public float CoolingTemperature;
	/**
	 * ThermostatId and thermostatId differ only in case, so they are two separate fields read from
	 * two separate JSON keys.
	 */
	public int ThermostatId;
	public String PropertyID;
	public String AccountID;
	public String TemperatureScale;
	public int thermostatId;
	public int SystemMode;
	public Boolean isNest = false;

	public String SensorType;

	/**
	 * The F-suffixed setpoints start at 0, like the other floats.
	 */
	public float HeatingTemperatureF = 0;
	public float CoolingTemperatureF = 0;

}
