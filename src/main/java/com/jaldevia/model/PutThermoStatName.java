/*
 * Renames a thermostat zone by PUTting its description, state, account and type as JSON to the
 * thermostat-name URL for the selected property, device and zone, and returns putRequest's result.
 */
package com.jaldevia.model;

import org.json.JSONObject;

class PutThermoStatName {
	int putThermostatName(FactoryClass factoryClass, String DeviceSeq,
			String Type, Boolean CommsOK, String AccountID, int ZoneNo,
			String PropertyZoneDescription, String SensorState)
			throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("__type", Type);
		jsonObject.put("CommsOK", CommsOK);
		jsonObject.put("AccountID", AccountID);
		jsonObject.put("PropertyZoneDescription",
				PropertyZoneDescription);
		jsonObject.put("SensorState", SensorState);
		int resposecode = factoryClass.putRequest(APIWrapper.getInstance()
				.putThermostatName(
						FactoryClass.getWhichPropertySelected(),
						DeviceSeq, ZoneNo),
							jsonObject);
		return resposecode;

	}

}
