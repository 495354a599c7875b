/*
 * Holds eight strings describing the handset, app and network, set once by the constructor and
 * readable within the package.
 */
package com.jaldevia.model;

public class DeviceInfo {
	String OSVersion;
	String ModelNo;
	String AppVersion;
	String ScreenSize;
	String Processor;
	String MacAddress;
	String Carrier;
	String Network;
	

	public DeviceInfo(String oSVersion, String modelNo, String appVersion,
			String screenSize, String processor, String macAddress,
			String carrier,String network) {
		super();
		OSVersion = oSVersion;
		ModelNo = modelNo;
		AppVersion = appVersion;
		ScreenSize = screenSize;
		Processor = processor;
		MacAddress = macAddress;
		Carrier = carrier;
		Network = network;
	}
}
