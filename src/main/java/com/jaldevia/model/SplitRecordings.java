package com.jaldevia.model;

import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a fixed endpoint to split the recording of the named stream.
 */
public class SplitRecordings {
    private String ApiUrl = "http://203.0.113.10:8086/SplitRecordingFile";
    /**
     * resposecode is an instance field; it is reset to 0 at the start of each call, so a failed
     * call returns 0.
     */
    int resposecode = 0;

    int splitLivestream(FactoryClass factoryClass, String stream)
            throws RestException, IOException, JSONException,
            GeneralSecurityException {
        resposecode = 0;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StreamName", stream);
            jsonObject.put("Action", "splitRecording");
            resposecode = factoryClass.executeSplitRequest(ApiUrl, jsonObject);
        } catch (Exception ae) {ae.printStackTrace();}
        return resposecode;
    }
}
