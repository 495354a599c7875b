/*
 * Reads and writes a user's friends and their per-friend alert settings through FactoryClass
 * requests, building request bodies with org.json and reading replies with Gson. Read methods
 * record the last status in the static respnseCode or ErrorCode fields, which every caller shares,
 * so a value is only meaningful right after the call that set it. postFriendDetails, deleteFriend
 * and putalertstatus act on the friend held in the static FactoryClass.FriendID, so that field
 * must be set before they are called. createNewFriend and deleteFriend print any exception and
 * return null or 0 instead.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlertStatusEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.entities.ResponseMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageContacts {

	
	
	/**
	 * Set by getFriendDetail and getIndividualFriendDetails: the reply status, or 505 when no
	 * response came back.
	 */
	public static int respnseCode;
	
	/**
	 * Set by getContactAlertStatus: the reply status, or 505 when the response is null or the call
	 * throws.
	 */
	public static int ErrorCode=0;
	
	/**
	 * Exceptions propagate to the caller. Only a null response is mapped to 505, and in that case
	 * an empty list is returned.
	 */
	List<FriendElementsEntity> getFriendDetail(FactoryClass factoryClass) throws Exception{
		List<FriendElementsEntity> mfriendList=new ArrayList<FriendElementsEntity>();
		ResponseMessage responseObject=factoryClass.executeRequestGSON(APIWrapper.getInstance().getFriendDetails());
		if(responseObject!=null){
			respnseCode=responseObject.statusCode;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        Gson gson=gsonBuilder.create();
        // A null body gives a null array, so Arrays.asList throws and the exception reaches the
        // caller.
        mfriendList=Arrays.asList((gson.fromJson(responseObject.responseMessage, FriendElementsEntity[].class)));
		}
		else{
			respnseCode=505;
		}
     return mfriendList;
	}

	
	
	
	 public int postFriendDetails(String fname,String lname,String email,String accountid,String countrycode,int permissionlevel,boolean receivesemail,Boolean receivespush)  throws Exception {
	    	 
	     JSONObject jsonObject = new JSONObject();
	     jsonObject.put("__type", "Friend");
	     jsonObject.put("FirstName", fname);
	     jsonObject.put("LastName", lname);
	     jsonObject.put("Email", email);
	     jsonObject.put("AccountID", accountid);
	     jsonObject.put("CountryCode", countrycode);
	     jsonObject.put("PermissionLevel", permissionlevel);
	     jsonObject.put("ReceivesEmail", receivesemail);
	     jsonObject.put("ReceivesPush", receivespush);
       // The URL names the friend in FactoryClass.FriendID, not anything in the body, and
       // putRequest's result is returned as is.
       int resposecode=FactoryClass.getInstance().putRequest(APIWrapper.getInstance().getSingleFriendDetails(FactoryClass.FriendID),jsonObject);   
	return resposecode;
	     } 
	 
	 
	 public FriendElementsEntity getIndividualFriendDetails(int friendId) throws Exception{
		FriendElementsEntity mFriendElementsEntity =new FriendElementsEntity();
		
		ResponseMessage responseObject=FactoryClass.getInstance().executeRequestGSON(APIWrapper.getInstance().getSingleFriendDetails(friendId));
		if(responseObject!=null){
			respnseCode=responseObject.statusCode;
	        GsonBuilder gsonBuilder = new GsonBuilder();
	        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
	        Gson gson=gsonBuilder.create();
	        // Gson returns null for a null body, so the caller can receive null instead of the
	        // empty entity created above.
	        mFriendElementsEntity =gson.fromJson(responseObject.responseMessage, FriendElementsEntity.class);
		}
		else{
			respnseCode=505;
		}
		return mFriendElementsEntity;
	 }
	 
	 
	public String createNewFriend(String fname,String lname,String email,String mobile,String countrycode,String accountid,Integer plevel,Boolean receivesemail,Boolean receivespush) throws IOException, RestException, JSONException, GeneralSecurityException{

		// ID stays null when the request throws. The exception is printed and not rethrown, so a
		// failure shows up only as a null return.
		String ID=null;
		try{
	     JSONObject jsonObject = new JSONObject();
	     jsonObject.put("__type", "Friend");
	     jsonObject.put("AccountID",accountid);
	     jsonObject.put("CountryCode", countrycode);
	     jsonObject.put("Email", email);
	     jsonObject.put("FirstName", fname);
	     jsonObject.put("LastName", lname);
	     jsonObject.put("MobileNumber", mobile);
	     jsonObject.put("PermissionLevel", plevel);
	     jsonObject.put("ReceivesEmail", receivesemail);
	     jsonObject.put("ReceivesPush", receivespush);
	     ID=FactoryClass.getInstance().executeFriendRequest(APIWrapper.getInstance().getFriendDetails(), jsonObject); 
	}
	
		catch(Exception e){
			e.printStackTrace();
		}
 return ID;
	
   }
	
	
	public int deleteFriend() throws IOException, RestException, JSONException, GeneralSecurityException{
	  // Stays 0 if the delete throws, because the exception is only printed.
	  int resposecode = 0;
		try{
	       resposecode=FactoryClass.getInstance().executeDeleteRequestGSON(APIWrapper.getInstance().getSingleFriendDetails(FactoryClass.FriendID));
	}
	
		catch(Exception e){
			e.printStackTrace();
		}
	  return resposecode;
	}

	
	
	/**
	 * Returns the server's alert setting for the given friend, with status choosing which list is
	 * asked for. On any exception, a disabled fallback entry is returned instead of an empty one.
	 */
	public AlertStatusEntity getContactAlertStatus(int status,int subId,String PropertyID,int friendId) throws GeneralSecurityException, RestException, IOException, JSONException
	{
		AlertStatusEntity mGetAlertStatus=new AlertStatusEntity();
		try{
			ResponseMessage responseObject=FactoryClass.getInstance().executeRequestGSON(APIWrapper.getInstance().getContactAlertStatus(status,subId,PropertyID,friendId));
			if(responseObject!=null){
				ErrorCode=responseObject.statusCode;
				GsonBuilder mGsonBuilder=new GsonBuilder();
				Gson gson=mGsonBuilder.create();
				mGetAlertStatus=gson.fromJson(responseObject.responseMessage, AlertStatusEntity.class);
				
			}
			else{
				// A null response leaves the entity empty. Only the exception path below fills in
				// default values.
				ErrorCode=505;
			}
		}
		catch(Exception e){
			// The fallback uses FactoryClass.FriendID rather than the friendId argument. A status
			// of 1 picks ContactListID 1 and any other value picks 2; sequence 4 and link 54 are
			// fixed in both cases.
			ErrorCode=505;
			if(status==1){
				mGetAlertStatus.FriendID = FactoryClass.FriendID;
				mGetAlertStatus.ContactEnabled=false;
				mGetAlertStatus.ContactListID=1;
				mGetAlertStatus.ContactSequence=4;
				mGetAlertStatus.SubscriptionLinkID=54;
			}else{
				mGetAlertStatus.FriendID = FactoryClass.FriendID;
				mGetAlertStatus.ContactEnabled=false;
				mGetAlertStatus.ContactListID=2;
				mGetAlertStatus.ContactSequence=4;
				mGetAlertStatus.SubscriptionLinkID=54;
			}
		}
		return mGetAlertStatus;
	}
	
	
	/**
	 * Sends alert settings for FactoryClass.FriendID. Buttonstatus and serviceid are used only to
	 * build the URL, while the other arguments go into the body.
	 */
	int putalertstatus(FactoryClass factoryClass,int Buttonstatus,boolean ContactEnabled,int ContactListID,int ContactSequence,int SubscriptionLinkID,String countrycode,String fname,String email,Integer plevel,Boolean receivesemail,Boolean receivespush,String PropertyId,int serviceid) throws Exception {
    	 
	     JSONObject jsonObject = new JSONObject();
	     jsonObject.put("__type", "IntamacContact");
	     // With org.json, putting a null value removes the key, so the body sent has no AccountID
	     // at all.
	     jsonObject.put("AccountID",null);
	     jsonObject.put("CountryCode", countrycode);
	     jsonObject.put("Email", email);
	     jsonObject.put("FirstName", fname);
	     jsonObject.put("FriendID", FactoryClass.FriendID);
	     jsonObject.put("PermissionLevel", plevel);
	     jsonObject.put("ReceivesEmail", receivesemail);
	     jsonObject.put("ReceivesPush", receivespush);
	     jsonObject.put("ContactEnabled", ContactEnabled);
	     jsonObject.put("ContactListID", ContactListID);
	     jsonObject.put("ContactSequence", ContactSequence);
	     jsonObject.put("SubscriptionLinkID", SubscriptionLinkID);
       int responsecode=factoryClass.putRequest(APIWrapper.getInstance().getContactAlertStatus( Buttonstatus,serviceid,PropertyId,FactoryClass.FriendID),jsonObject);   
	return responsecode;
	     } 
}
