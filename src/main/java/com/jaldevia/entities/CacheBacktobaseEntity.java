/*
 * Per-user, per-property cache row; both list fields default to the text "null", not a null
 * reference.
 */
package com.jaldevia.entities;

public class CacheBacktobaseEntity {
	
	public String user;
	public String propertyId;
	public String subscriptionlist="null";
	public String ondemandlist="null";
}
