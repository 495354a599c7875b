/*
 * Registers this device for push notifications by posting the token, device type, signed-in user
 * name and DeviceInfo fields as JSON, and returns the status from executePostPushNotify.
 * Exceptions reach the caller, and info must not be null because its fields are read directly.
 */
package com.jaldevia.model;

import org.json.JSONObject;

class PushNotificationRegistration
{
	int PutPushNotificationRegistration(FactoryClass factoryClass,String ToknID,String deviceTtype,DeviceInfo info) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("FK_Username", FactoryClass.getUserName());
		jsonObject.put("TokenID", ToknID);
		jsonObject.put("FK_PushDeviceTypeID", deviceTtype);
		jsonObject.put("AppVersion", info.AppVersion);
		jsonObject.put("Carrier", info.Carrier);
		jsonObject.put("MacAddress", info.MacAddress);
		jsonObject.put("ModelNo", info.ModelNo);
		jsonObject.put("Network", info.Network);
		jsonObject.put("OSVersion", info.OSVersion);
		jsonObject.put("Processor", info.Processor);
		jsonObject.put("ScreenSize", info.ScreenSize);
		int resposecode=factoryClass.executePostPushNotify(APIWrapper.getInstance().registerPushNotification(),jsonObject);
		return resposecode;
	}
}
