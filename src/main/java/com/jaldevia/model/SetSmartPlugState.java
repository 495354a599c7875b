/*
 * Switches a smart plug channel to the given value by calling execute on the smart-plug URL for
 * the selected property, sends format=json, and returns execute's int result unchanged.
 */
package com.jaldevia.model;

import org.apache.http.message.BasicNameValuePair;

class SetSmartPlugState {

	int SetSmartPlugStatus( FactoryClass factoryClass, String DeviceSeq, int ChannelNo, String ChanelValue)
			throws Exception {
		int resposecode = factoryClass.execute(
				APIWrapper.getInstance().setSmartPlugStatus(FactoryClass.getWhichPropertySelected(), DeviceSeq, ChannelNo, ChanelValue),
				new BasicNameValuePair("format", "json")
                        );
		return resposecode;
	}
}
