/*
 * One garage door device: name, location, online flag, last check time and latest state, with a
 * nested Identifier of the same type.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

public class GaragedoorEntity {
	
	/**
	 * Gson fills this from the JSON key "__type".
	 */
	@SerializedName("__type")
	public String Type;
	public String ChamberlainDeviceId;
	public String DeviceName;
	public Boolean IsOnline;
	public String LastChecked;
	@SerializedName("MostRecentState")
	public GaragedoorMostRecentState MostRecentState;
	public String DeviceSeq;
	public String Location;
	@SerializedName("Identifier")
	public GaragedoorEntity Identifier;

}
