/*
 * Wraps a list of sound settings, null by default, with a response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class SoundSubscriptionEntityList {
	
	public List<SoundSubscriptionEntity> subscriptionList=null;
	
	public int responseCode;

}
