/*
 * Turns a mode number into a camera mode name and sends it for the selected property. Returns the
 * status from FactoryClass.execute, or 0 if anything throws.
 */
package com.jaldevia.model;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the selected camera mode to the server.
 */
class MotionDetection {

	private String cameraMode; 

	int putMotionStatus(FactoryClass mFactory,int mMotion) { // 0-Home,1-Away,2-Night

		int response = 0;
		try {

			// A value outside 0 to 2 keeps the previous cameraMode, which is null on the first
			// call, and that value is sent.
			switch(mMotion){
			case 0:
				cameraMode = "Home";
				break;

			case 1:
				cameraMode = "Away";
				break;

			case 2: 
				cameraMode = "Night";
				break;
			}

			response = mFactory.execute(APIWrapper.getInstance().setCameraMode(FactoryClass.getWhichPropertySelected(), cameraMode),
					new BasicNameValuePair("format", "json"));

		} catch (Exception e) {

		}

		return response;
	}
}
