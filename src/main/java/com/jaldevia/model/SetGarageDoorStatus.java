/*
 * Sends a garage door command for a device channel by calling execute on the URL built for the
 * selected property, adds format=json, and returns execute's int result.
 */
package com.jaldevia.model;

import org.apache.http.message.BasicNameValuePair;

class SetGarageDoorStatus {

	int SetGarageDoorStatusValue( FactoryClass factoryClass, String DeviceSeq, String ChannelId)
			throws Exception {
		int resposecode = factoryClass.execute(APIWrapper.getInstance().SetGarageDoorStatus(FactoryClass.getWhichPropertySelected(), DeviceSeq, ChannelId), new BasicNameValuePair("format", "json"));
                        return resposecode;
	}
}
