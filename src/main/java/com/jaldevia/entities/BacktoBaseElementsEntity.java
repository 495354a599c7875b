/*
 * One monitoring period: an ID with start and end dates held as strings.
 */
package com.jaldevia.entities;

public class BacktoBaseElementsEntity {
	
	public int ID;
	
	public String MonitoringEndDate;
	
	public String MonitoringStartDate;
	
	

}
