/*
 * One sensor zone's description, room, install date, type and state, pairing, comms, power and
 * online flags, battery and tamper values, and owner IDs, with a status code starting at 0.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class ZonesEntity
{
    public String PropertyZoneDescription;
    public Boolean IsPaired;
    public Boolean PowerStatus;
    public String SensorState;
    public Boolean CommsOK;
    /**
     * Gson fills this from the JSON key "__type".
     */
    @SerializedName("__type")
    public String Type;
    public String InstallDate;
    public String RoomName;
    public String SensorSID;
    public int PropertyZoneNo;
    public Boolean IsSwitchable;
    public String SensorType;
    public Boolean IsOnline;
    public String FriendID;
    /**
     * These start as text, "OFF" and "false", so a record with nothing set still holds strings
     * rather than null.
     */
    public String SensorStateDescription = "OFF";
    public String AccountID;
    public String BatteryLow;
    public String TamperState = "false";
    public String LowBattery = "false";
    public String AlarmType;
    public Boolean IsUserAssignable;
    public String SmartPlugID;
    public String CreatedDate;
    public String TemperatureReading;
    public int statusCode = 0;
}
