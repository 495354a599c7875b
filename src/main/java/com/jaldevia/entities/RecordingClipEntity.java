/*
 * One recorded clip or image: alarm and event numbers, device, date, file type, video and image
 * links, object key and a FollowNewLogic flag.
 */
package com.jaldevia.entities;

public class RecordingClipEntity
{
    public int AlarmNo;
    public String DeviceSeq;
    public String ImageDate;
    public String EventSequence;
    public Integer RecordedImageNo;
    public String FileType;
    public String HttpVideoLink;
    public String DevicePosition;
    public String ObjectKey;
    public String HttpImageLink;
    public boolean FollowNewLogic;
    public String AlarmType;
}
