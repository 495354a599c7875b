/*
 * Cache row keyed by user and property, holding strings for cameras, history, subscriptions,
 * rules, contacts and album view; each defaults to the text "null", so a reader has to compare
 * with that text, not only with a null reference.
 */
package com.jaldevia.entities;

public class CacheTableEntity {

	
	
	public String user;
	public String propertyId;
	public String propertyName;
	public String cameraDetails="null";
	public String history="null";
	public String soundSubscription="null";
	public String allProperties="null";
	public String subscription="null";
	public String rules="null";
	public String selectedProperty="null";
	public String availableServices="null";
	public String contactDetails="null";
	public String friendsDetails="null";
	public String maxContacts="null";
	public String albumView="null";
	
}
