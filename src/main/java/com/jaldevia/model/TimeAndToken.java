/*
 * Fetches an auth token for a device's secure stream and parses it into an AuthTokenEntity with
 * Gson. The two overloads differ in where the property comes from: the first reads FactoryClass's
 * current selection, the second takes it as an argument. Unlike StreamingManager, a rejected reply
 * passes the server's own status code through as StatusCode.
 */
package com.jaldevia.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AuthTokenEntity;
import com.jaldevia.entities.ResponseMessage;

public class TimeAndToken {
	ResponseMessage mResponse;

	public AuthTokenEntity getSecureStreamDetails(FactoryClass factoryClass,
			String deviceSeq) {
		AuthTokenEntity mEntity = new AuthTokenEntity();
		try {
			mResponse = null;
			String url = APIWrapper.getInstance().getAuthTokenApi(
					FactoryClass.getWhichPropertySelected(), deviceSeq);
			mResponse = factoryClass.executeRequestGSON(url);
			if (mResponse != null
					&& (mResponse.statusCode == 200 || mResponse.statusCode == 201)
					&& !TextUtils.isEmpty(mResponse.responseMessage)) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntity = gson.fromJson(mResponse.responseMessage,
						AuthTokenEntity.class);
				mEntity.StatusCode = mResponse.statusCode;
			} else {
				// A 200 with an empty body lands here too, so StatusCode can be 200 while no token
				// fields were parsed; a 404 reply comes back as 404.
				mEntity.StatusCode = mResponse.statusCode;
			}
		} catch (Exception e) {
			// If the request itself throws, mResponse is null for this call and the code becomes
			// 505.
			mEntity.StatusCode = mResponse != null ? mResponse.statusCode : 505;
		}
		return mEntity;
	}

	public AuthTokenEntity getSecureStreamDetails(FactoryClass factoryClass,
			String deviceSeq,String selectedProperty) {
		AuthTokenEntity mEntity = new AuthTokenEntity();
		try {
			String url = APIWrapper.getInstance().getAuthTokenApi(
					selectedProperty, deviceSeq);
			mResponse = factoryClass.executeRequestGSON(url);
			if (mResponse != null
					&& (mResponse.statusCode == 200 || mResponse.statusCode == 201)
					&& !TextUtils.isEmpty(mResponse.responseMessage)) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntity = gson.fromJson(mResponse.responseMessage,
						AuthTokenEntity.class);
				mEntity.StatusCode = mResponse.statusCode;
			} else {
				mEntity.StatusCode = mResponse.statusCode;
			}
		} catch (Exception e) {
			// Unlike the first overload, every exception here gives 505, even one raised after a
			// response arrived.
			mEntity.StatusCode = 505;
		}
		return mEntity;
	}
}
