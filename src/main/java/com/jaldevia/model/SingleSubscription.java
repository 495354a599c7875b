/*
 * Fetches one subscription of a property and returns its OnDemand flag. The flag is read only from
 * a 200 or 201 response and defaults to false when the key is absent. The status code, or 505 on
 * any exception, goes into the shared static ErrorCode.
 */
package com.jaldevia.model;

import com.jaldevia.entities.ResponseMessage;

import org.json.JSONObject;

public class SingleSubscription {

	private boolean OnDemand = false;

	public static int ErrorCode=0;

	public boolean getSingleSubscription(FactoryClass factoryClass, String propertyid, int securitySubID2) {
		try {

			ResponseMessage mResponse = factoryClass.executeRequestGSON(APIWrapper
					.getInstance().getSingleSubscription(propertyid,securitySubID2));
			if (mResponse != null) {
				ErrorCode = mResponse.statusCode;
				if (mResponse.statusCode == 200 || mResponse.statusCode == 201) {
					JSONObject jsonObject = new JSONObject(
							mResponse.responseMessage);
					OnDemand = jsonObject.optBoolean("OnDemand", false);

				}
			}
		}

		catch (Exception e) {
			OnDemand= false;
			ErrorCode = 505;
		}
        // OnDemand is an instance field, so a null or non-success response returns what an earlier
        // call on this object left, or false on a new object.
        return OnDemand;
    }
}
