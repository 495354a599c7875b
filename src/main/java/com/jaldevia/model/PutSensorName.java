/*
 * Puts one sensor's settings into a JSON body and sends it with FactoryClass.putRequest to the
 * single-sensor URL for the selected property. It returns that call's int result unchanged.
 */
package com.jaldevia.model;

import org.json.JSONObject;

class PutSensorName {
    public int PutSensor(FactoryClass factoryClass, String DeviceSeq,
                         String Type, Boolean CommsOK, String AccountID, String FriendID,
                         Boolean IsPaired, Boolean IsSwitchable,
                         Boolean IsUserAssignable, int ZoneNo, String PropertyZoneDescription,
                         String SensorState, boolean isOnline, String tempreading)
            throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("__type", Type);
        jsonObject.put("CommsOK", CommsOK);
        jsonObject.put("AccountID", AccountID);
        jsonObject.put("FriendID", FriendID);
        jsonObject.put("IsPaired", IsPaired);
        jsonObject.put("IsSwitchable", IsSwitchable);
        jsonObject.put("IsUserAssignable", IsUserAssignable);
        jsonObject.put("PropertyZoneDescription",
                PropertyZoneDescription);
        jsonObject.put("SensorState", SensorState);
        jsonObject.put("IsOnline", isOnline);
        jsonObject.put("TemperatureReading", tempreading);
        // ZoneNo and DeviceSeq go only into the URL, not the body. The property comes from the
        // static FactoryClass.getWhichPropertySelected(), so the request targets whichever
        // property is selected at call time.
        int resposeCode = factoryClass.putRequest(APIWrapper.getInstance()
                .getSingleSensor(
                        FactoryClass.getWhichPropertySelected(), ZoneNo,
                        DeviceSeq), jsonObject);
        return resposeCode;

    }

}
