/*
 * Fetches the stored file name and URL of one recorded media item for a device in the currently
 * selected property, doing the request inside the constructor.
 */
package com.jaldevia.model;

import com.api.http.client.RestBundle;
import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class VideoApi {
	public int ErrorCode = 0;
	public String mURL;
	String fname;
	public boolean nullflag = false;
	VideoApi(FactoryClass factoryClass, String mImageNo, String mDeviceSeq) throws RestException, IOException, JSONException, GeneralSecurityException{
		RestBundle mRestBundle = factoryClass.executeRequest(FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+FactoryClass.getWhichPropertySelected()+"/devices/"+mDeviceSeq+"/recordedMedia/"+mImageNo,
				new BasicNameValuePair("format", "json"));
		// On 200 or 201 both Fname and URL must be present or getString throws; any other status
		// goes into ErrorCode and mURL stays null.
		if(mRestBundle.jsonObject.getInt("StatusCode")==200 || mRestBundle.jsonObject.getInt("StatusCode")==201){
			ErrorCode =0;
			fname = mRestBundle.jsonObject.getString("Fname");
			mURL = mRestBundle.jsonObject.getString("URL");
		}else{
			ErrorCode = mRestBundle.jsonObject.getInt("StatusCode");
		}	
	}	
}
