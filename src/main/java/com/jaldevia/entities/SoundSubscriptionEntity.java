/*
 * Sound detection settings for one device: a boxed enable flag per sound kind, with account and
 * property IDs.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class SoundSubscriptionEntity {
	
	/**
	 * Gson fills this from the JSON key "__type".
	 */
	@SerializedName("__type")
	public String Type;
	public String AccountID;
	public int DeviceSeq;
	public  Boolean IsCarSoundEnabled;
	public  Boolean IsBabySoundEnabled;
	public  Boolean IsGlassSoundEnabled;
	public  Boolean IsGunSoundEnabled;
	public  Boolean IsSmokeSoundEnabled;
	public  Boolean IsAggressionSoundEnabled;
	public  Boolean IsPhraseSoundEnabled;
	public String PropertyID;
	

}
