/*
 * One alarm type linked to an account and a property.
 */
package com.jaldevia.entities;

public class AlarmTypeEntity {
	public String AccountID;
	public String AlarmType;
	public String PropertyID;
}
