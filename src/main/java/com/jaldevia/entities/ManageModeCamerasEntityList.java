/*
 * Wraps a list of mode camera settings, null by default, with an error message and response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class ManageModeCamerasEntityList {
	
	public List<ManageModeCamerasEntity> manageModeCameraList=null;
	public String errorMessage;
	public int responseCode;

}
