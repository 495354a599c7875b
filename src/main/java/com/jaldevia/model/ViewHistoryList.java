/*
 * Downloads the recorded-media history for the selected property over a date range, parses it, and
 * pairs each image with the video of the same event. All of it runs in the constructor. It builds
 * the range and sends the request, then fills mViewHistoryList with parsed entries. Next it splits
 * them into image and video lists and replaces mViewHistoryList with merged entries. Callers read
 * ErrorCode and mViewHistoryList afterwards.
 */
package com.jaldevia.model;

import com.api.http.client.RestBundle;
import com.api.http.client.RestException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * ViewHistoryList Model class is responsible
 * 1. To send request to server and get the view History data.
 * 2. Accepts JSON and parse it
 * 3. Pairs image and video entries of the same event
 */
public class ViewHistoryList {
    public int ErrorCode = 0;
    public boolean nullflag = false;
    public List<ViewHistoryElementList> mViewHistoryList;
    public JSONArray[] mJsonArrays;
    public List<JSONObject> mJsonObjects;
    RestBundle mRestBundle;
    private String toDate;
    ViewHistoryElementList viewHistoryElements;
    List<ViewHistoryElementList> mViewHistoryList_video;
    List<ViewHistoryElementList> mViewHistoryList_image;


    ViewHistoryList(FactoryClass factoryClass, int maxsubtype)
            throws RestException, IOException, JSONException,
            GeneralSecurityException {
        // Tomorrow's date, end of the requested range
        GregorianCalendar gc = new GregorianCalendar();

        // Adding one day makes dateTo tomorrow's date; Calendar.MONTH is zero-based, hence the +1
        // below, and Locale.ENGLISH keeps the digits ASCII.
        gc.add(Calendar.DATE, 1);

        toDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", gc
                        .get(Calendar.YEAR), (gc.get(Calendar.MONTH) + 1),
                gc.get(Calendar.DAY_OF_MONTH));

        try {
            int noofdays;
            // maxsubtype picks the look-back span: 2 gives 2 days, 3 gives 7, and 4, 5 or any
            // other value gives 30. With 3, dateFrom is seven days ago and dateTo is tomorrow.
            if (maxsubtype == 2)// For 2 days
            {
                noofdays = 2;
            } else if (maxsubtype == 3) {
                noofdays = 7;
            } else if (maxsubtype == 4) {
                noofdays = 30;
            } else if (maxsubtype == 5) {
                noofdays = 30;
            } else {
                noofdays = 30;
            }

            Calendar c = Calendar.getInstance();
            // Subtracting whole days in milliseconds from now, then formatting as year-month-day,
            // gives the start of the range.
            c.setTimeInMillis(c.getTimeInMillis()
                    - TimeUnit.DAYS.toMillis(noofdays));
            String fromDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", c
                            .get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1),
                    c.get(Calendar.DAY_OF_MONTH));

            mRestBundle = factoryClass.executeRequest(
                    APIWrapper.getInstance().getRecordedMedia(
                            FactoryClass.getWhichPropertySelected()),
                    new BasicNameValuePair("encryption", "true"),
                    new BasicNameValuePair("dateFrom", fromDate),
                    new BasicNameValuePair("dateTo", toDate),
                    new BasicNameValuePair("format", "json"));
            if (mRestBundle.jsonObject.getInt("StatusCode") == 200
                    || mRestBundle.jsonObject.getInt("StatusCode") == 201) {
                ErrorCode = 0;
                mViewHistoryList = new ArrayList<ViewHistoryElementList>();
                mJsonArrays = new JSONArray[1];
                mJsonArrays[0] = mRestBundle.jsonArray;
                // One malformed entry throws, is caught below, and is passed on to the caller as a
                // JSONException.
                for (int j = 0; j < mJsonArrays[0].length(); j++) {
                    mViewHistoryList.add(new ViewHistoryElementList(
                            mJsonArrays[0].getJSONObject(j)));
                }
                // An entry without an ObjectKey is sorted by its link, one with an ObjectKey by
                // FileType, and FollowNewLogic records which path it took.
                mViewHistoryList_image = new ArrayList<ViewHistoryElementList>();
                mViewHistoryList_video = new ArrayList<ViewHistoryElementList>();
                int size = mViewHistoryList.size();
                for (int j = 0; j < size; j++) {
                    if (mViewHistoryList.get(j).ObjectKey == null || mViewHistoryList.get(j).ObjectKey.equals("") || mViewHistoryList.get(j).ObjectKey==null)

                    {
                        // Any link containing neither .jpg nor .png goes to the video list.
                        if (mViewHistoryList.get(j).HttpImageLink.contains(".jpg") || mViewHistoryList.get(j).HttpImageLink.contains(".png")) {
                            mViewHistoryList.get(j).FollowNewLogic = false;
                            mViewHistoryList_image.add(mViewHistoryList.get(j));
                        } else if (!mViewHistoryList.get(j).HttpImageLink.contains(".jpg") || !mViewHistoryList.get(j).HttpImageLink.contains(".png")) {
                            mViewHistoryList.get(j).FollowNewLogic = false;
                            mViewHistoryList_video.add(mViewHistoryList.get(j));
                        }

                    } else if (mViewHistoryList.get(j).ObjectKey != null && !mViewHistoryList.get(j).ObjectKey.equals("") && mViewHistoryList.get(j).ObjectKey != null) {
                        // A FileType containing JPG or PNG, matched case-sensitively, marks an
                        // image; every other FileType counts as video.
                        if (mViewHistoryList.get(j).FileType.contains("JPG") || mViewHistoryList.get(j).FileType.contains("PNG")) {
                            mViewHistoryList.get(j).FollowNewLogic = true;
                            mViewHistoryList_image.add(mViewHistoryList.get(j));
                        } else {
                            //for video
                            mViewHistoryList.get(j).FollowNewLogic = true;
                            mViewHistoryList_video.add(mViewHistoryList.get(j));
                        }
                    }
                }
                // The list is rebuilt from scratch, so entries without a partner are absent from
                // the result.
                mViewHistoryList = new ArrayList<ViewHistoryElementList>();
                for (ViewHistoryElementList item_image : mViewHistoryList_image) {
                    for (ViewHistoryElementList item : mViewHistoryList_video) {
                        // An image and a video pair when both EventSequence and DeviceSeq match.
                        // For example, an image and a video both with EventSeq 12 on one device
                        // become one entry, while an image matching two videos yields two entries.
                        if (item.EventSequence.equals(item_image.EventSequence)
                                && item.DeviceSeq.equals(item_image.DeviceSeq)) {
                            viewHistoryElements = new ViewHistoryElementList();
                            viewHistoryElements.AlarmNo = item_image.AlarmNo;
                            viewHistoryElements.DevicePosition = item_image.DevicePosition;
                            viewHistoryElements.DeviceSeq = item_image.DeviceSeq;
                            viewHistoryElements.ImageDate = item_image.ImageDate;
                            // RecordedImageNo and FollowNewLogic come from the video, and the
                            // video's HttpImageLink becomes HttpVideoLink; the display fields come
                            // from the image.
                            viewHistoryElements.RecordedImageNo = item.RecordedImageNo;
                            viewHistoryElements.FollowNewLogic = item.FollowNewLogic;
                            viewHistoryElements.HttpImageLink = item_image.HttpImageLink;
                            viewHistoryElements.HttpVideoLink = item.HttpImageLink;
                            viewHistoryElements.EventSequence = item_image.EventSequence;
                            mViewHistoryList.add(viewHistoryElements);
                        }
                    }
                }
            } else {
                // Any other status is stored in ErrorCode and mViewHistoryList stays null.
                ErrorCode = mRestBundle.jsonObject.getInt("StatusCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures after a successful status, once the list exists, are rethrown; a
            // failing request or a missing StatusCode is logged and swallowed, leaving ErrorCode
            // at 0 and the list null.
            if (ErrorCode == 0 && mViewHistoryList != null) {
                throw new JSONException(e.toString());
            }
        }

    }
}
