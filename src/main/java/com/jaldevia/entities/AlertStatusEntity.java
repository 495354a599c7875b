/*
 * Whether one contact's alerts are enabled, with its contact, friend and subscription IDs.
 */
package com.jaldevia.entities;

public class AlertStatusEntity {
	public int ContactSequence;
	public int ContactListID;
	public int FriendID;
	public boolean ContactEnabled;
	public int SubscriptionLinkID;
}
