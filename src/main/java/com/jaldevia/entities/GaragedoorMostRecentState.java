/*
 * Holds a garage door's most recent state as an int.
 */
package com.jaldevia.entities;

public class GaragedoorMostRecentState {
	
	public int State;

}
