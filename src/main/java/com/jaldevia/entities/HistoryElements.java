/*
 * One history event: alarm numbers, type, time, zone and user descriptions, device, and paths or
 * links to recorded images or video.
 */
package com.jaldevia.entities;

import java.util.List;

public class HistoryElements{


    public String AlarmNo;
    public String AlarmType;
    public String EventDateTime;
    public String AlarmZoneDescription;
    public String AlarmUserDescription;
    public String DeviceSeq;
    public String ActiveAlarmNo;
    public String activeAlarmNoCleared;
    /**
     * Boxed Integers, so these stay null when not set instead of reading as 0.
     */
    public Integer FirstRecordedImageNo;
    public Integer FirstDeviceID;
    public String SiaDescription;
    public String VideoPath=null;
    public boolean isAlertOrNoti=true;
    public String ImageNo;
    public String ImagePath=null;
    public List<String> lstImagePaths;
    public String link=null;
    public String HasPictures;
}
