/*
 * Cache row keyed by user and property for a view period, granularity and start date; unset values
 * hold the text "null".
 */
package com.jaldevia.entities;

public class CacheEnergyPrevNextEntity {
	
	
	public String user;
	public String propertyId;
	public String viewPeriod="null";
	public String granularity="null";
	public String dateFrom="null";
	public String plugDetails="null";
	public String plugCompareDetails="null";

}
