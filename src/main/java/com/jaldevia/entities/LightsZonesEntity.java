/*
 * Zone record with description, sensor type and state, pairing, comms, online and switchable
 * flags, temperature reading and owner IDs, plus a status code starting at 0.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class LightsZonesEntity
{
    public String PropertyZoneDescription;
    public Boolean IsPaired;
    public Boolean CommsOK;
    public String SensorType;
    public Boolean IsSwitchable;
    public String SensorState;
    public Boolean IsOnline;
    /**
     * Gson fills this from the JSON key "__type".
     */
    @SerializedName("__type")
    public String Type;
    public String DeviceName;
    public String PropertyZoneNo;
    public String TemperatureReading;
    public String AccountID;
    public String AlarmType;
    public String FriendID;
    public Boolean IsUserAssignable;
    public String CreatedDate;
    public int statusCode = 0;
}
