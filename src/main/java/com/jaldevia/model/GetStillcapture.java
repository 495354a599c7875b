/*
 * Asks the server for a still capture on the selected property with format=json and returns the
 * integer status from FactoryClass.execute.
 */
package com.jaldevia.model;

import org.apache.http.message.BasicNameValuePair;

class GetStillcapture{
	
	public static int ErrorCode=0;
	
	public boolean nullflag = false;

	int getStillcapture(FactoryClass factoryClass)
			throws Exception {
		
		String url=APIWrapper.getInstance().getStillCapture(FactoryClass.getWhichPropertySelected());
		
		int responsecode = factoryClass.execute(url, new BasicNameValuePair("format", "json"));
		return responsecode;
	}
}
