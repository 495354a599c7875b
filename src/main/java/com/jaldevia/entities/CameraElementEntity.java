/*
 * One camera's identity, thumbnail links, online and motion flags, subscription type and streaming
 * endpoint, with a response code and message.
 */
package com.jaldevia.entities;

public class CameraElementEntity
{

    public String PropertyID;
    public String DeviceSeq;
    public String DateConnected;
    public String ThumbnailUrl;
    public String DeviceID;
    public String MACAddress;
    /**
     * These two flags are boxed, so they are null when not set rather than false.
     */
    public Boolean IsOnline;
    public Boolean IsMotionEnabled;
    public String DevicePosition;
    public int responseCode;
    public int TypeofSubscription = 0;
    public String ExistingThumbnailUrl;
    public String responseMessage;
    public String StreamName = null;
    public String StreamingServerAddress = null;
}
