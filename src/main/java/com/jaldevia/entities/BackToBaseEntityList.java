/*
 * Wraps a list of BacktoBaseEntity records with a response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class BackToBaseEntityList {
	
	public List<BacktoBaseEntity> mBacktoBaseList;
	
	public int responseCode;

}
