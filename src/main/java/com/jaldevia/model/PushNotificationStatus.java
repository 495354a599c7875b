/*
 * Turns push delivery on or off for one token by putting PushActive in a JSON body, and returns
 * putRequest's status.
 */
package com.jaldevia.model;

import org.json.JSONObject;

class PushNotificationStatus
{
	int PutPushNotificationStatus(FactoryClass factoryClass,Boolean status,String TokenId) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PushActive", status);
		int resposecode=factoryClass.putRequest(APIWrapper.getInstance().setPushNotificationStatus(TokenId),jsonObject);
		return resposecode;
	}


}
