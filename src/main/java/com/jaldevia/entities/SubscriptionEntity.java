/*
 * One subscription: ID, cost, link ID, an up-or-downgrade value, a flag per sound kind and CVR
 * days as a string.
 */
package com.jaldevia.entities;

public class SubscriptionEntity
{
    public int SubscriptionID;
    public double Cost;
    public boolean Baby;
    public boolean Car;
    public boolean Glass;
    public boolean Gun;
    public boolean Smoke;
    public boolean Aggression;
    public String ZuoraCVRDays;
    public int SubscriptionLinkID;
    public int UpOrDowngrade;


}
