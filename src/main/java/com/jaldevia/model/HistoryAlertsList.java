/*
 * Collects the recent history of one subscription on the selected property by making two requests
 * over the same ten-day window, first for activations and then for non-activations, and merges
 * their entries into one list. Each response is parsed as a HistoryEntity and walked down to its
 * HistoryElements; each element gets its picture and video fields set from its image paths and a
 * flag telling which request it came from. ErrorCode holds the status of the last response
 * handled.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.HistoryElements;
import com.jaldevia.entities.HistoryEntity;
import com.jaldevia.entities.ResponseMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Gets the current active history of alerts related to logged in property
 **/
public class HistoryAlertsList {

    /**
     * Exceptions leave it at the last status stored, and a null response resets it to 0.
     */
    public static int ErrorCode = 0;
    public boolean nullflag = false;
    /**
     * An instance field, so each call on the same object appends to the entries of earlier calls;
     * after an exception it becomes null.
     */
    private List<HistoryElements> tempHistoryList = new ArrayList<HistoryElements>();
    public List<HistoryElement> history;

    /**
     * Returns activation entries followed by non-activation entries, each group in the order
     * parsed, with maxResult sent as the limit on each request; returns null if anything throws.
     */
    List<HistoryElements> getHistoryAlertList(FactoryClass factoryClass, String maxResult, String subscriptionId)
            throws GeneralSecurityException, RestException, IOException,
            JSONException {
        ResponseMessage mResponseObject = null;
        try {
            Calendar c = Calendar.getInstance();
            // Current local time as yyyy-MM-ddTHH:mm:ss; Calendar.MONTH counts from 0, hence the
            // +1.
            String toDate = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d", c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            // Ten days is 864,000,000 ms, which fits in an int, so the product does not overflow
            // before being widened to long.
            c.setTimeInMillis(c.getTimeInMillis() - (10 * 24 * 60 * 60 * 1000));
            // The same calendar moved back ten days, with the time fixed at 00:00:00: run at
            // 14:30:15 on day D, the window runs from D-10 at 00:00:00 to D at 14:30:15.
            String fromDate = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d", c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), 0, 0, 0);

            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("onlyactivations", "true");
            params.put("maxresults", maxResult);
            params.put("orderby", "desc");
            params.put("dateFrom", fromDate);
            params.put("dateTo", toDate);

            mResponseObject = (factoryClass.executeRequestHistory(
                    APIWrapper.getInstance().getHistory(FactoryClass.getWhichPropertySelected(), subscriptionId), params));
            if (mResponseObject != null) {
                // Stored before parsing, so it reflects the status even if the body then fails to
                // parse.
                ErrorCode = mResponseObject.statusCode;

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();

                // singletonList wraps the one parsed entity, so the outer loop runs once; j and k
                // walk the entity's two nested levels down to single HistoryElements.
                List<HistoryEntity> mHistoryList = Collections.singletonList(gson.fromJson(mResponseObject.responseMessage, HistoryEntity.class));
                if (mHistoryList != null) {
                    if (mHistoryList.size() > 0) {
                        for (int i = 0; i < mHistoryList.size(); i++) {
                            for (int j = 0; j < mHistoryList.get(i).size(); j++) {
                                for (int k = 0; k < mHistoryList.get(i).get(j).size(); k++) {
                                    // Paths are checked in order and each overwrites the fields,
                                    // so the last path decides HasPictures: [a.JPG, b.MP4] sets
                                    // both paths and "true", while [a.MP4, b.png] ends with
                                    // "false" and VideoPath null but keeps any ImagePath. Suffixes
                                    // are case-sensitive, so ".mp4" falls to the last branch.
                                    if (mHistoryList.get(i).get(j).get(k).lstImagePaths != null) {
                                        for (int l = 0; l < mHistoryList.get(i).get(j).get(k).lstImagePaths.size(); l++) {
                                            String imagePath = mHistoryList.get(i).get(j).get(k).lstImagePaths.get(l);
                                            if (imagePath.endsWith(".MP4")) {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "true";
                                                mHistoryList.get(i).get(j).get(k).VideoPath = imagePath;
                                            } else if (imagePath.endsWith(".JPG")) {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "true";
                                                mHistoryList.get(i).get(j).get(k).ImagePath = imagePath;
                                            } else {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "false";
                                                mHistoryList.get(i).get(j).get(k).VideoPath = null;
                                            }
                                        }
                                    }
                                    // Marks the element as coming from the activations request;
                                    // the second pass marks false.
                                    mHistoryList.get(i).get(j).get(k).isAlertOrNoti = true;
                                    tempHistoryList.add(mHistoryList.get(i).get(j).get(k));
                                }
                            }
                        }
                    }
                }
            } else {
                ErrorCode = 0;
            }
            // Second request with the same window and limit, asking for non-activations instead.
            Map<String, String> paramsnotactivations = new LinkedHashMap<String, String>();
            paramsnotactivations.put("notactivations", "true");
            paramsnotactivations.put("maxresults", maxResult);
            paramsnotactivations.put("orderby", "desc");
            paramsnotactivations.put("dateFrom", fromDate);
            paramsnotactivations.put("dateTo", toDate);

            mResponseObject = (factoryClass.executeRequestHistory(
                    APIWrapper.getInstance().getHistory(FactoryClass.getWhichPropertySelected(), subscriptionId), paramsnotactivations));
            if (mResponseObject != null) {
                ErrorCode = mResponseObject.statusCode;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();

                List<HistoryEntity> mHistoryList = Collections.singletonList(gson.fromJson(mResponseObject.responseMessage, HistoryEntity.class));
                if (mHistoryList != null) {
                    if (mHistoryList.size() > 0) {
                        for (int i = 0; i < mHistoryList.size(); i++) {
                            for (int j = 0; j < mHistoryList.get(i).size(); j++) {
                                for (int k = 0; k < mHistoryList.get(i).get(j).size(); k++) {
                                    if (mHistoryList.get(i).get(j).get(k).lstImagePaths != null) {
                                        for (int l = 0; l < mHistoryList.get(i).get(j).get(k).lstImagePaths.size(); l++) {
                                            String imagePath = mHistoryList.get(i).get(j).get(k).lstImagePaths.get(l);
                                            if (imagePath.endsWith(".MP4")) {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "true";
                                                mHistoryList.get(i).get(j).get(k).VideoPath = imagePath;
                                            } else if (imagePath.endsWith(".JPG")) {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "true";
                                                mHistoryList.get(i).get(j).get(k).ImagePath = imagePath;
                                            } else {
                                                mHistoryList.get(i).get(j).get(k).HasPictures = "false";
                                                mHistoryList.get(i).get(j).get(k).VideoPath = null;
                                            }
                                        }
                                    }
                                    mHistoryList.get(i).get(j).get(k).isAlertOrNoti = false;
                                    tempHistoryList.add(mHistoryList.get(i).get(j).get(k));
                                }
                            }
                        }
                    }
                }
            } else {
                ErrorCode = 0;
            }
        } catch (Exception e) {
            // Entries already added by the first request are dropped from the result; the caller
            // gets null.
            tempHistoryList = null;
        }
        return tempHistoryList;
    }
}
