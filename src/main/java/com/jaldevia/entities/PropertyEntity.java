/*
 * One property: its ID, account ID, name, five address lines, country code, camera-only status and
 * type.
 */
package com.jaldevia.entities;

public class PropertyEntity
{
    public String PropertyID;
    public String AccountID;
    public String PropertyName;
    public String Address1;
    public String Address2;
    public String Address3;
    public String Address4;
    public String Address5;
    public String CountryCode;
    public String CameraOnlyStatus;
    public String type;
}
