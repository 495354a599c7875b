/*
 * Subscription name with a boxed ThirdParty flag that is null until set.
 */
package com.jaldevia.entities;

public class BacktoBaseEntity {
	
	public Boolean ThirdParty;
	public String SubscriptionName;
	
}
