/*
 * Reads a property's rules as a Gson-parsed list and writes one rule's active flag back as JSON.
 * getRuleDetails records the status code in the shared static ErrorCode, while putRuleDetails
 * reports failure only through its return value.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.RulesEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesDetails {

	public  static int ErrorCode;

	List<RulesEntity> getRuleDetails(FactoryClass factoryClass, String propertyId)
			   {
		// Returns null in two cases. When the response is null, ErrorCode is left unchanged. When
		// anything throws, ErrorCode is set to 505.
		List<RulesEntity> mEntityList = null;
		try {
			ResponseMessage mResponse = factoryClass.executeRequestGSON(APIWrapper
					.getInstance().getRuleDetails(propertyId));
			if (mResponse != null) {
				ErrorCode = mResponse.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mEntityList = Arrays.asList(gson.fromJson(
						mResponse.responseMessage, RulesEntity[].class));
			}
		} catch (Exception e) {
			mEntityList = null;
			ErrorCode = 505;
		}
		return mEntityList;
	}

	int putRuleDetails(FactoryClass factoryClass, RulesEntity Rule, boolean status)
			throws IOException, RestException, JSONException,
			GeneralSecurityException {
		// 90 is returned whenever building or sending the body throws, since the catch swallows
		// the exception.
		int resposecode=90;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AccountID", Rule.AccountID);
			jsonObject.put("Active", status);
			jsonObject.put("PropertyID", Rule.PropertyID);
			jsonObject.put("RuleID", Rule.RuleID);
			jsonObject.put("Rulename", Rule.Rulename);
			// StartTime is left out when it is the literal text "null". A Java null StartTime
			// throws here, so it also yields 90.
			if (!Rule.StartTime.equals("null")) {
				jsonObject.put("StartTime", Rule.StartTime);
			}
			// The URL uses the selected property; Rule.PropertyID goes only into the body.
			resposecode = factoryClass.executePutRequestGSON(APIWrapper
					.getInstance().putRuleDetails(
							FactoryClass.getWhichPropertySelected()), jsonObject);

		} catch (Exception e) {}
		return resposecode;

	}
}
