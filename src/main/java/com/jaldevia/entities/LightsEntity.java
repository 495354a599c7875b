/*
 * One smart light's identity, online and on state, and colour settings held as strings, with a
 * status code starting at 0.
 */
package com.jaldevia.entities;

public class LightsEntity
{
    public int DeviceSeq;
    public String LightID;
    public String PropertyID;
    /**
     * Boxed flags, so null when not set rather than false.
     */
    public Boolean IsOnline;
    public Boolean IsOn;
    public String Brightness;
    public String ColorMode;
    public String ColorTemp;
    public String Hue;
    public String Saturation;
    public String xyX;
    public String xyY;
    public String DeviceID;
    public String DeviceName;
    public String AccountID;
    public int statusCode = 0;
}
