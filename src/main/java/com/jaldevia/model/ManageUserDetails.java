/*
 * Loads the signed-in user's profile, properties, account, available services and subscriptions
 * from the server. Each method makes one request through FactoryClass and parses the JSON with
 * Gson into an entity. Methods report failure in different ways: most put a code on the returned
 * entity, getSubscription writes the static ErrorCode and may return null, and
 * getAvailableServices uses 405 rather than 505 for exceptions. The two subscription methods send
 * a request only when FactoryClass has a selected property, yet build the URL from their own
 * argument.
 */
package com.jaldevia.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AccountEntity;
import com.jaldevia.entities.AvailableServiceEntity;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.SoundSubscriptionEntity;
import com.jaldevia.entities.SoundSubscriptionEntityList;
import com.jaldevia.entities.SubscriptionEntity;
import com.jaldevia.entities.UserDetailsEntity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManageUserDetails {

	public ManageUserDetails() {

	}





	/**
	 * Set only by getSubscription: 0 on a 200 or 201 reply, the server status otherwise, and 505
	 * on an exception. A null response, or no selected property, leaves the previous value in
	 * place.
	 */
	public static int ErrorCode=0;


	public UserDetailsEntity getUserdetails() {
		UserDetailsEntity entity = new UserDetailsEntity();
		try{
			Map<String, String> params = new LinkedHashMap<String, String>();
			// isLogin=true is the only parameter sent to the login API.
			params.put("isLogin", "true");
			ResponseMessage responseMessage=FactoryClass.getInstance().
					executeRequest(APIWrapper.getInstance().getLoginApi(),params);
			if(responseMessage!=null)
			{
				if(responseMessage.responseMessage!=null)
				{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson=gsonBuilder.create();
					// The HTTP status is never copied here, so a non-200 reply that has a body is
					// parsed like a success, and statusCode comes only from the body.
					entity=gson.fromJson(responseMessage.responseMessage, UserDetailsEntity.class);
				}
				else{
					entity.statusCode=505;
				}
			}
			else{
				entity.statusCode=505;
			}
		}
		catch(Exception e){
			entity.statusCode=505;
		}
		return entity;
	}

	public PropertyEntityList getPropertyDetails() {
		PropertyEntityList propertyEntityList=new PropertyEntityList();
		try{
			ResponseMessage responseMessage=FactoryClass.getInstance().
					executeRequestGSON(APIWrapper.getInstance().getPropertyApi());
			if(responseMessage!=null){
				// A null response sets no code at all. Parsing happens only for 200 or 201 with
				// non-empty text, so a 204 reply returns the status with no list.
				propertyEntityList.responseCode=responseMessage.statusCode;
				if((responseMessage.responseMessage==null)){
				}else{
					if((responseMessage.statusCode==200)||(responseMessage.statusCode==201)){
						if((!TextUtils.isEmpty(responseMessage.responseMessage))){
							GsonBuilder gsonBuilder = new GsonBuilder();
							gsonBuilder.setDateFormat("M/d/yy hh:mm a");
							Gson gson=gsonBuilder.create();
							propertyEntityList.listEntity=Arrays.asList(gson.fromJson(responseMessage.responseMessage, PropertyEntity[].class));
						}
					}
				}
			}
		}
		catch(Exception e){
			propertyEntityList.responseCode=505;
		}
		return propertyEntityList;
	}




	public AccountEntity getAccountDetails() {
		AccountEntity mAccountEntity=new AccountEntity();
		try{
			ResponseMessage responseMessage=FactoryClass.getInstance().executeRequestGSON(APIWrapper.getInstance().getAccount());
			if(responseMessage!=null){
				mAccountEntity.statusCode=responseMessage.statusCode;
				if((responseMessage.responseMessage==null)){
				}
				else{
					if((responseMessage.statusCode==200)||(responseMessage.statusCode==201)){
						if((!TextUtils.isEmpty(responseMessage.responseMessage))){
							GsonBuilder gsonBuilder = new GsonBuilder();
							gsonBuilder.setDateFormat("M/d/yy hh:mm a");
							Gson gson=gsonBuilder.create();
							// The parsed object replaces the entity, so the statusCode copied
							// above is lost and only what the body holds remains.
							mAccountEntity=gson.fromJson(responseMessage.responseMessage, AccountEntity.class);
						}
					}
				}
			}
			else{
				mAccountEntity.statusCode=505;
			}
		}
		catch(Exception e){
			mAccountEntity.statusCode=505;
		}
		return mAccountEntity;
	}




	public AvailableServiceEntityList getAvailableServices(String propertyid) {
		AvailableServiceEntityList availableServiceEntityList=new AvailableServiceEntityList();
		try{
			ResponseMessage responseMessage=FactoryClass.getInstance().executeRequestGSON(APIWrapper.getInstance().getServices(propertyid));
			if(responseMessage!=null)	{
				availableServiceEntityList.responseCode=responseMessage.statusCode;
				// Any status with a non-null body is parsed, not just 200 or 201. A body that is
				// not a JSON array throws and yields 405.
				if(responseMessage.responseMessage==null){

				}
				else
				{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson=gsonBuilder.create();
					availableServiceEntityList.mAvailableServiceList=Arrays.asList(gson.fromJson(responseMessage.responseMessage, AvailableServiceEntity[].class));	
				}
			}
		}
		catch(Exception e){
			availableServiceEntityList.responseCode=405;
		}
		return availableServiceEntityList;
	}


	public SubscriptionEntity getSubscription(String WhichPropertySelected, String deviceSeq) {
		SubscriptionEntity mSoundItem=null;
		try{
			// The check reads FactoryClass's selected property, while the URL uses
			// WhichPropertySelected. With none selected, the method returns null without touching
			// ErrorCode.
			if(!TextUtils.isEmpty(FactoryClass.getWhichPropertySelected())){
				ResponseMessage mResponse=FactoryClass.getInstance().
						executeRequestGSON(APIWrapper.getInstance().getAllSubscriptionApi(WhichPropertySelected,deviceSeq));
				if(mResponse!=null){
					if((mResponse.statusCode==200)||(mResponse.statusCode==201)){
						ErrorCode=0;
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson=gsonBuilder.create();
						mSoundItem=gson.fromJson(mResponse.responseMessage, SubscriptionEntity.class);
					}
					else{
						ErrorCode=mResponse.statusCode;
					}
				}
			}
		}
		catch(Exception e){
			mSoundItem=null;
			ErrorCode=505;
		}
		return mSoundItem;
	}




	public SoundSubscriptionEntityList getSoundSubscription(
			String WhichPropertySelected, String deviceSeq) {
		SoundSubscriptionEntityList subscriptionListEntity=new SoundSubscriptionEntityList();
		try{
			// With no selected property, the list comes back with no code set.
			if(!TextUtils.isEmpty(FactoryClass.getWhichPropertySelected())){
				ResponseMessage mResponse=FactoryClass.getInstance().executeRequestGSON(APIWrapper.getInstance().getSoundSubscriptionApi(WhichPropertySelected,deviceSeq));
				if(mResponse!=null)
				{
					subscriptionListEntity.responseCode=mResponse.statusCode;
					if((mResponse.statusCode==200)||(mResponse.statusCode==201))
					{
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson=gsonBuilder.create();
						// A 200 reply with an empty body makes Gson return null and Arrays.asList
						// throw, so responseCode becomes 505.
						subscriptionListEntity.subscriptionList=(Arrays.asList(gson.fromJson(mResponse.responseMessage, SoundSubscriptionEntity[].class)));
					}
				}
			}
		}
		catch(Exception e){
			subscriptionListEntity.responseCode=505;
		}
		return subscriptionListEntity;
	}

}
