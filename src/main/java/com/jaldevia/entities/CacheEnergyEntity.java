/*
 * Energy cache row for a user and property; the data fields start as the text "null", not a null
 * reference.
 */
package com.jaldevia.entities;

public class CacheEnergyEntity {

	
	public String user;
	public String propertyId;
	public String propertyName;
	public String zones="null";
	public String zonenumberlist="null";
	public String viewperiod="null";
	public String plugusage="null";
	public String compare="null";
}
