/*
 * Sets a lock channel to the given value by calling execute on the lock-status URL for the
 * selected property with format=json, and returns execute's int result.
 */
package com.jaldevia.model;

import org.apache.http.message.BasicNameValuePair;

class SetLockState {

	int SetLockStatus( FactoryClass factoryClass, String DeviceSeq, int ChannelNo, String ChanelValue)
			throws Exception {
		int resposecode = factoryClass.execute(APIWrapper.getInstance().SetLockStatus(FactoryClass.getWhichPropertySelected(), DeviceSeq, ChannelNo, ChanelValue), new BasicNameValuePair("format", "json"));
                        return resposecode;
	}

}
