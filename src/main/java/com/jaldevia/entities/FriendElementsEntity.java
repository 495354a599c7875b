/*
 * One friend's account, name, email, country, email or push choices and permission level, with an
 * error code starting at 0 and a nullflag starting false.
 */
package com.jaldevia.entities;

public class FriendElementsEntity
{
    public int FriendID;
    public String AccountID;
    public String Email;
    public String FirstName;
    public String LastName;
    public String CountryCode;
    public boolean ReceivesEmail;
    public boolean ReceivesPush;
    public int PermissionLevel;
    public String PropertyZoneNo;
    public int ErrorCode = 0;
    public boolean nullflag = false;
}
