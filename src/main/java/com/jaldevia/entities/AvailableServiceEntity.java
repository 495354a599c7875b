/*
 * One subscription service offered for a property: cost, IDs, subscription type, CVR days and a
 * status code starting at 0.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class AvailableServiceEntity
{
    public String PropertyID;
    public double Cost;
    /**
     * Gson fills this from the JSON key "__type".
     */
    @SerializedName("__type")
    public String type;
    public int SubscriptionLinkID;
    public int SubscriptionID;
    public int SubscriptionType;
    public String ZuoraCVRDays;

    public int statusCode = 0;
    public String ContactMaxNo;
}
