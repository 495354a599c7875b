/*
 * Wraps a list of cameras with an error message and response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class CameraEntityList{
	
	public String errorMessage;
	public List<CameraElementEntity> cameraList;
	public int responseCode;
	

}
