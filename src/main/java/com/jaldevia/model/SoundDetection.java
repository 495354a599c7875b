/*
 * Reads and writes a camera's per-mode sound-pack settings through one URL, built from the
 * selected property and a device sequence. The read parses the response with Gson into a mutable
 * list and records its status in the shared static ErrorCode. The write sends one entry's Away,
 * Home and Night flags as JSON and reports only through its return value.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.ResponseMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundDetection {
    public static int ErrorCode;

    /**
     * Returns null with ErrorCode 505 if anything throws, including Gson on malformed JSON. A null
     * response also returns null but leaves ErrorCode as it was.
     */
    List<ManageModeCamerasEntity> getManageModeSoundpack(FactoryClass factoryClass, String deviceSeq) {
        List<ManageModeCamerasEntity> mEntityList = null;
        try {
            String url = APIWrapper.getInstance().getManageModeSoundpack(FactoryClass.getWhichPropertySelected(), deviceSeq);
            ResponseMessage mResponse = factoryClass.executeRequestGSON(url);

            if (mResponse != null) {
                ErrorCode = mResponse.statusCode;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                // Wrapping in ArrayList makes the list resizable, unlike the fixed-size
                // Arrays.asList view.
                mEntityList = new ArrayList<ManageModeCamerasEntity>(Arrays.asList(gson.fromJson(mResponse.responseMessage, ManageModeCamerasEntity[].class)));
            }
        } catch (Exception e) {
            mEntityList = null;
            ErrorCode = 505;
        }
        return mEntityList;
    }

    int putSoundManagemodeState(FactoryClass factoryClass, ManageModeCamerasEntity mode) throws IOException,
            RestException, JSONException, GeneralSecurityException {
        try {
            JSONObject jsonObject = new JSONObject();
            int resposecode = 99;
            jsonObject.put("__type", mode.Type);
            jsonObject.put("EnabledAway", mode.EnabledAway);
            jsonObject.put("EnabledHome", mode.EnabledHome);
            jsonObject.put("EnabledNight", mode.EnabledNight);
            jsonObject.put("FK_IntaAccountID", mode.FK_IntaAccountID);
            jsonObject.put("FK_IntaDeviceSeq", mode.FK_IntaDeviceSeq);
            jsonObject.put("FK_IntaPropertyID", mode.FK_IntaPropertyID);
            jsonObject.put("FK_SoundPackID", mode.FK_SoundPackID);
            // The device sequence comes from the entity itself, turned into text, so the write
            // targets the same URL the read used for that device.
            String url = APIWrapper.getInstance().getManageModeSoundpack(FactoryClass.getWhichPropertySelected(), String.valueOf(mode.FK_IntaDeviceSeq));
            resposecode = factoryClass.executePutRequestGSON(url, jsonObject);
            return resposecode;
        } catch (Exception e) {
        }
        // Reached only when something in the try throws; the result is then 99.
        return 99;
    }
}
