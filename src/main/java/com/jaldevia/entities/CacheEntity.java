/*
 * Cache row of one user's property summary, with subscription IDs and one String per device kind
 * or status flag; none has an initializer, so each is a null reference until set, unlike the
 * "null" text defaults of the other cache rows.
 */
package com.jaldevia.entities;

public class CacheEntity {

	public String user;
	public String propertyId;
	public String propertyName;
	public String subscriptionLinkId;
	public String subscriptionId;
	public String camera;
	public String smartPlug;
	public String locks;
	public String thermostat;
	public String lights;
	public String panelStatus;
	public String paidSubscription;
	public String dvrAvailable;
    public String isPanelOffline;
    public String singleSubscription;
    public String hubEnabled;
    public String hubServiceEnabled;
    public String cameraService;
    public String garageDoorAvailable;

}
