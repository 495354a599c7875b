/*
 * Public-field record for an alarm panel's identity, firmware, position, connection date and
 * online state, with an error code starting at 0.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class AlarmPanelEntity
{
    public String AccountID;
    public String DateConnected;
    public String DevicePosition;
    public int PanelStatus;
    public String DeviceSeq;
    public String FirmwareVersion;
    public String PropertyID;
    public boolean IsOnline;
    public boolean IsPanelOffline;
    /**
     * Gson fills this from the JSON key "__type".
     */
    @SerializedName("__type")
    public String AlarmType ;
    public int ErrorCode=0;


    public String DeviceID;
    public String MACAddress;
}
