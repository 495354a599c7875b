/*
 * Sends the getFlipVideo request for the camera whose sequence is in MySettingsCameras.DEVICESEQ
 * at the selected property, and returns execute's status. Exceptions reach the caller.
 */
package com.jaldevia.model;

import com.fenrelor.intamac.MySettingsCameras;

import org.apache.http.message.BasicNameValuePair;

class PutFlipVideo {

	public static int ErrorCode=0;

	int PutFlipVideoStream(FactoryClass factoryClass) throws Exception 
	{
		int resposecode = factoryClass.execute(APIWrapper.getInstance().getFlipVideo(FactoryClass.getWhichPropertySelected(), 
				MySettingsCameras.DEVICESEQ),new BasicNameValuePair("format", "json"));

		return resposecode;
	}

	public boolean nullflag =false;
}
