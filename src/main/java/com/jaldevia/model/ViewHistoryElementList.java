/*
 * Holds one recorded-media history entry, either filled from a server JSON object or built with
 * placeholder values for callers to overwrite. ViewHistoryList builds its merged image-and-video
 * entries on the placeholder constructor.
 */
package com.jaldevia.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewHistoryElementList implements Serializable {
    // data that comes from the server
    public int AlarmNo, DayDifference, AlertType;
    /**
     * Only CachedImageLink has an initializer; the other strings start as null.
     */
    public String DevicePosition, DeviceSeq, ImageDate, HttpImageLink, HttpVideoLink, CachedImageLink = "";
    public Integer RecordedImageNo;
    public String EventSequence, AlarmType, FileType;
    public Boolean IsAudioAlarmType;
    public boolean FollowNewLogic;
    public String MimeType,ObjectKey, FileName;

    /**
     * Constructor that is used to create the empty data
     *
     * @throws Exception
     */
    public ViewHistoryElementList() throws Exception {
        // Placeholder values
        AlarmNo = 7;
        // In merged entries built by ViewHistoryList, AlarmType, IsAudioAlarmType, DayDifference
        // and AlertType keep the values set here.
        DevicePosition = "x";
        DeviceSeq = "7007";
        ImageDate = "ID";
        RecordedImageNo = 1101;
        HttpImageLink = "noImage";
        HttpVideoLink = "noVideo";
        EventSequence = "0000";
        AlarmType = null;
        IsAudioAlarmType = false;
        DayDifference = 999;
        AlertType = 999;
    }

    /**
     * Constructor that is used to create the data with the data that comes from
     * the server
     *
     * @param object
     * @throws JSONException
     */
    ViewHistoryElementList(JSONObject object) throws JSONException {
        // These keys are required: getInt, getString and getBoolean throw JSONException when one
        // is missing.
        AlarmNo = object.getInt("AlarmNo");
        DevicePosition = object.getString("DevicePosition");
        DeviceSeq = object.getString("DeviceSeq");
        ImageDate = object.getString("ImageDate");
        RecordedImageNo = object.getInt("RecordedImageNo");
        // The single HTTPLink value fills all three link fields; ViewHistoryList later moves a
        // video entry's link into the merged entry's HttpVideoLink.
        HttpImageLink = object.getString("HTTPLink");
        CachedImageLink = object.getString("HTTPLink");
        HttpVideoLink = object.getString("HTTPLink");
        EventSequence = object.getString("EventSeq");
        AlarmType = object.getString("AlarmType");
        IsAudioAlarmType = object.getBoolean("IsAudioAlarmType");

        // These four keys are optional and stay null when absent; ViewHistoryList uses a null or
        // empty ObjectKey to choose how to classify the entry.
        if (object.has("FileType")) {
            FileType = object.getString("FileType");
        }
        if (object.has("MimeType")) {
            MimeType = object.getString("MimeType");
        }
        if (object.has("ObjectKey")) {
            ObjectKey = object.getString("ObjectKey");
        }
        if (object.has("FileName")) {
            FileName = object.getString("FileName");
        }
        DayDifference = 999;
        AlertType = 999;
    }
}
