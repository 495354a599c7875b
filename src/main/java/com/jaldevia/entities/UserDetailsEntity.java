/*
 * A user's account, name, email, country and approval or lockout state, with camera viewing
 * permitted by default and a status code starting at 0.
 */
package com.jaldevia.entities;

public class UserDetailsEntity {
	
	public String AccountID;
	public String UserName;
	public String EmailConfirmationLinkDateTime;
	public String FirstName;
	public String LastName;
	public String Email;
	public String CountryCode;
	public boolean IsApproved;
    public boolean IsLockedOut;
    public int FriendID;
    public boolean IsPermittedToViewCameras = true;
    public int statusCode = 0;
    public String errorResponse;
    public boolean nullflag;

}
