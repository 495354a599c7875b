/*
 * Loads subscription data for one device of the selected property: getSubscription parses a single
 * SubscriptionEntity and getSoundSubscription a list of SoundSubscriptionEntity. Each method
 * records its own outcome in its own static code, 0 for status 200 or 201, the status otherwise,
 * and 505 on any exception; when the selected property is an empty string no request is sent and
 * the code keeps its previous value.
 */
package com.jaldevia.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.SoundSubscriptionEntity;
import com.jaldevia.entities.SubscriptionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* Gets the current active subscription related to logged in property
* 
**/
public class GetSubscription{
	
	public static int SubscriptionErrorCode=0;

	public static int SoundDetectionErrorCode=0;
	
	/**
	 * Returns null unless the status is 200 or 201 and the body parses; a null response also
	 * leaves SubscriptionErrorCode unchanged.
	 */
	SubscriptionEntity getSubscription(FactoryClass factoryClass,String deviceSeq) 
	{
		
		SubscriptionEntity mSoundItem=null;
		try 
		{
			if(FactoryClass.getWhichPropertySelected().equals("") == false)
			{
				String url=APIWrapper.getInstance().getSubscription(FactoryClass.getWhichPropertySelected(),deviceSeq);			
				ResponseMessage mResponse=(factoryClass.executeRequestGSON(url));
				if(mResponse!=null)
				{
					if(mResponse.statusCode==200||mResponse.statusCode==201)
					{
						SubscriptionErrorCode=0;
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson = gsonBuilder.create();
						mSoundItem = gson.fromJson(mResponse.responseMessage,SubscriptionEntity.class);
					}
					else
					{
						SubscriptionErrorCode=mResponse.statusCode;
					}
				}
			}
		}
		catch(Exception e)
		{
			mSoundItem=null;
			SubscriptionErrorCode=505;
		}	
		return mSoundItem;
	}
	
	/**
	 * Returns an empty list when no request is made, the response is null or the status is not 200
	 * or 201, but null on an exception, so callers must handle both.
	 */
	List<SoundSubscriptionEntity> getSoundSubscription(FactoryClass factoryClass,String deviceSeq) 
	{
		
		List<SoundSubscriptionEntity> mSoundItem=new ArrayList<SoundSubscriptionEntity>();
		try 
		{
			if(FactoryClass.getWhichPropertySelected().equals("") == false)
			{
				String url=APIWrapper.getInstance().getSoundDetection(FactoryClass.getWhichPropertySelected(),deviceSeq);			
				ResponseMessage mResponse=(factoryClass.executeRequestGSON(url));
				if(mResponse!=null)
				{
					if(mResponse.statusCode==200||mResponse.statusCode==201)
					{
						SoundDetectionErrorCode=0;
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson = gsonBuilder.create();
						mSoundItem = Arrays.asList(gson.fromJson(mResponse.responseMessage,SoundSubscriptionEntity[].class));
					}
					else
					{
						SoundDetectionErrorCode=mResponse.statusCode;
					}
				}
			}
		}
		catch(Exception e)
		{
			mSoundItem=null;
			SoundDetectionErrorCode=505;
		}	
		return mSoundItem;
	}
		
}
