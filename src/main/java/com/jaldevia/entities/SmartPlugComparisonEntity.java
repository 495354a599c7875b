/*
 * Plug usage for one zone and device as previous and current kWh strings with their percent
 * difference.
 */
package com.jaldevia.entities;

public class SmartPlugComparisonEntity
{
    public String __type;
    public String AccountID;
    public int PropZoneNo;
    public int DeviceSeq;
    public String PreviousUsagekWh;
    public String UsagekWh;
    public String UsagePercentDiff;
}
