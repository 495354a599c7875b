/*
 * Fetches the selected property's garage doors and parses them with Gson only on a 200 or 201
 * status. The outcome stays in the static ErrorCode for the caller to read after the call.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.GaragedoorEntity;
import com.jaldevia.entities.ResponseMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class GetGaragedoorDevices {
	
	public static int ErrorCode = 0;
	/**
	 * Returns null on a null response, a non-2xx status or an exception. ErrorCode is 0 on
	 * success, the HTTP status otherwise, and 505 on exceptions or a null response.
	 */
	List<GaragedoorEntity> getGaragedoor(FactoryClass factoryClass) throws RestException, IOException, JSONException, GeneralSecurityException {
		List<GaragedoorEntity> mGarageElmnts = null;
		try {
			ResponseMessage mResponse = factoryClass.executeRequestGSON(APIWrapper.getInstance().getGarageDoor(FactoryClass.getWhichPropertySelected()));
			if (mResponse != null) {
				// Any other status, such as 404, skips parsing and is stored as is in ErrorCode.
				if( mResponse.statusCode == 200 || mResponse.statusCode == 201){
					ErrorCode = 0;
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Date fields must use month/day/two-digit year with 12-hour time and AM/PM;
					// text in another form fails the parse and lands in the catch.
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mGarageElmnts = Arrays.asList(gson.fromJson(mResponse.responseMessage, GaragedoorEntity[].class));
				}
				else{
					ErrorCode = mResponse.statusCode;
				}
			} else {
				ErrorCode = 505;
			}
		} catch (Exception ae) {
			ErrorCode = 505;
			ae.printStackTrace();
		}
		return mGarageElmnts;
	}
}
