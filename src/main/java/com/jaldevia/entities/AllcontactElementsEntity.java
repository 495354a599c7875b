/*
 * One contact's name, email, address, country, permission level and email or push choices, with
 * the IDs that tie it to a friend, contact list, sequence and subscription link.
 */
package com.jaldevia.entities;

import java.util.List;

public class AllcontactElementsEntity
{
    public String AccountID;
    public String Email;
    public String FirstName;
    public String LastName;
    public String Address1;
    public int FriendID;
    public String CountryCode;
    public boolean ReceivesEmail;
    public boolean ReceivesPush;
    public int PermissionLevel;
    public int SubscriptionLinkID;
    public int ContactListID;
    public int ContactSequence;
    public boolean NotificationEnabled=false;
    public boolean AlertEnabled=false;
    public String PropertyID;
    /**
     * Properties this contact already uses; it has no initializer, so it is null until assigned.
     */
    public List<PropertyEntity> ExistingUsedProperties;

}
