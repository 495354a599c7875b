/*
 * One smart plug usage data point, built by hand from an org.json JSONObject.
 */
package com.jaldevia.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartPlugUsageElementsEntity
{
    public String __type;
    public String AccountID;
    public boolean IsTotalUsage;
    public String Year;
    public String Week;
    public int DeviceSeq;
    public String PropertyID;
    public String CreatedDateTime;
    public String UsageDataPointkWh;
    public String Day;
    public String Hour;
    public String Month;
    public String Quarter;
    public int PropZoneNo;

    /**
     * Copies nine keys from the object; a missing key makes its getter throw JSONException, so the
     * whole construction fails and no partial object is returned.
     */
    public SmartPlugUsageElementsEntity(JSONObject jsonObject) throws JSONException {

        __type=jsonObject.getString("__type");
        AccountID=jsonObject.getString("AccountID");
        CreatedDateTime=jsonObject.getString("CreatedDateTime");
        DeviceSeq=jsonObject.getInt("DeviceSeq");
        IsTotalUsage=jsonObject.getBoolean("IsTotalUsage");
        Day=jsonObject.getString("Day");
        Hour=jsonObject.getString("Hour");
        Week=jsonObject.getString("Week");
        // PropertyID, UsageDataPointkWh, Month, Quarter and PropZoneNo are not read here, so they
        // keep null or 0.
        Year=jsonObject.getString("Year");

    }

}
