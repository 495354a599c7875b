/*
 * Requests stream data for a device from the server and turns the JSON reply into an entity. Each
 * method builds a URL through APIWrapper and sends it through FactoryClass.executeRequestGSON. It
 * accepts only status 200 or 201 with a non-empty body, parses that body with Gson, and stamps the
 * status code onto the result. The last response sits in the shared mResponse field, which every
 * call overwrites. Where the catch covers a failure, the caller gets an entity carrying an error
 * code instead of an exception.
 */
package com.jaldevia.model;

import android.text.TextUtils;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AuthTokenEntity;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.StreamEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

public class StreamingManager {
	ResponseMessage mResponse;

	StreamEntity startStreamRequestEntity(String whichPropertySelected,
			String deviceSeq) throws JSONException,
			GeneralSecurityException, IOException {
		// Created before the request so each caught failure still has an object to carry the error
		// code; if Gson yields null for the body, the method returns null instead.
		StreamEntity mEntity = new StreamEntity();
		try {
			mResponse = FactoryClass.getInstance().executeRequestGSON(
					APIWrapper.getInstance().getStartlivestreamQueueApi(
							whichPropertySelected, deviceSeq));
			if (mResponse != null
					&& (mResponse.statusCode == 200 || mResponse.statusCode == 201)
					&& !TextUtils.isEmpty(mResponse.responseMessage)) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Date fields in the body are parsed with the SimpleDateFormat pattern
				// month/day/two-digit year and 12-hour time with an AM/PM marker.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntity = gson.fromJson(mResponse.responseMessage,
						StreamEntity.class);
				if(mEntity!=null){
					mEntity.DeviceSeq = deviceSeq;
					mEntity.errorCode = mResponse.statusCode;
					// The property is read from FactoryClass's current selection, not from the
					// whichPropertySelected argument that built the URL.
					mEntity.selectedProperty = FactoryClass.getWhichPropertySelected();
				}	
			} else {
				mEntity.errorCode = 505;
			}
		} catch (RestException e) {
			mEntity.errorCode = 505 ;
		}
		return mEntity;
	}

	StreamEntity startStreamRequestForCurrentStreaming(String accountID,
			String whichPropertySelected, String deviceseq) throws RestException,
			IOException, JSONException, GeneralSecurityException {
		StreamEntity mEntity = new StreamEntity();
		try {
			mResponse = FactoryClass.getInstance().executeRequestGSON(
					APIWrapper.getInstance().getCurrentstreamdetailsApi(accountID, whichPropertySelected, deviceseq));
			if (mResponse != null
					&& (mResponse.statusCode == 200 || mResponse.statusCode == 201)
					&& !TextUtils.isEmpty(mResponse.responseMessage)) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntity = gson.fromJson(mResponse.responseMessage,
						StreamEntity.class);
				if(mEntity!=null) {
					mEntity.DeviceSeq = deviceseq;
					mEntity.errorCode = mResponse.statusCode;
					mEntity.selectedProperty = whichPropertySelected;
				}
			} else {
				// This method reports failure as 405, while the other two use 505.
				mEntity.errorCode = 405;
			}
		}catch(Exception e) {
			mEntity.errorCode = 405;
		}
		return mEntity;
	}

	public AuthTokenEntity getSecureStreamDetails(FactoryClass factoryClass,
			String deviceSeq, String selectedProperty) {
		AuthTokenEntity mEntity = new AuthTokenEntity();
		try {
			mResponse = factoryClass.executeRequestGSON(APIWrapper
					.getInstance().getAuthTokenApi(
					selectedProperty, deviceSeq));
			if (mResponse != null
					&& (mResponse.statusCode == 200 || mResponse.statusCode == 201)
					&& !TextUtils.isEmpty(mResponse.responseMessage)) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntity = gson.fromJson(mResponse.responseMessage,
						AuthTokenEntity.class);
				mEntity.StatusCode = mResponse.statusCode;
			}else {
				mEntity.StatusCode =  505;
			}
		} catch (Exception e) {
			mEntity.StatusCode =  505 ;
		}
		return mEntity;
	}
}
