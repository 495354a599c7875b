/*
 * Per-device sound-pack settings for an account and property, with enable flags for away, home and
 * night modes; Gson fills Type from the JSON key "__type".
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class ManageModeCamerasEntity {
	@SerializedName("__type")
	public String Type;
	public String FK_IntaAccountID;
	public String FK_IntaPropertyID;
	public int FK_IntaDeviceSeq;
	public String FK_SoundPackID;
	public String SoundPackName;
	public boolean EnabledAway;
	public boolean EnabledHome;
	public boolean EnabledNight;
	
	/**
	 * These Strings start null and are separate from the int FK_IntaDeviceSeq above.
	 */
	public String DeviceSeq=null;
	public String DevicePosition=null;
	public String DeviceID=null;	
	
	
}
