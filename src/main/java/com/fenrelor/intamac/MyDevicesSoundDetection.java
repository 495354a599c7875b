/*
 * Shows and edits which sound detection packs are turned on in each alarm mode, for the selected
 * property's first camera and its hub. Each visit runs a chain of background requests that report
 * back to a main-thread handler by message code. The chain is panel status (5), then property
 * details (6) or cameras directly, then camera caching (0), then sound packs (1 or 3). Fetched
 * lists are written to the local database, and the list on screen is parsed back from that cache.
 * A static tick counter reruns the chain about 20 seconds after each load until the page pauses or
 * a toggle is tapped, and a tap sends a PUT that reloads on success (2).
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.SoundDetection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requires a MainController parent: getParent() is cast to it for every network check and for back
 * navigation.
 */
public class MyDevicesSoundDetection extends Activity {
    /**
     * Mode index that picks which flag each row shows and writes: 0 Home, 1 Away, 2 Night. It
     * comes from the panel's PanelStatus or, without a hub, from the property's camera mode text.
     */
    int panelStatus;
    /**
     * Position of the row whose toggle most recently started a PUT.
     */
    int recylcerItemPosition;
    /**
     * Last camera list from the server. Its first camera's DeviceSeq is used to fetch camera sound
     * packs, and message 0 serializes it into the camera cache.
     */
    CameraEntityList mCameraElmtList;
    // Database Helper
    DatabaseHandler db;
    /**
     * True when a panel's DeviceID contains the text checked in getPanelStatus. It decides whether
     * hub packs are fetched and whether property details are skipped.
     */
    boolean isHubPresent;
    /**
     * When true, rows show and write the Home flag whatever panelStatus holds.
     */
    boolean isPanelOffline = false;
    /**
     * Keeps the no-device alert from stacking. It is set when the alert is shown and cleared by
     * its Close button and on each resume.
     */
    boolean isDialogPopedUp = false;
    /**
     * Allows one pending PUT at a time; a toggle tap sets it and message 2 clears it.
     */
    boolean isToggleClick = false;
    private PropertyEntityList mPropertyList;
    /**
     * Camera-only mode text of the selected property, mapped to panelStatus in
     * getCameraPanelDetails.
     */
    private String cameraMode;
    RelativeLayout rlBackToHome;
    /**
     * Status code of the last sound pack PUT, written from the background thread.
     */
    int resposecode;
    RelativeLayout mrvSpinnerLayout;
    RecyclerView mrecyclerView;
    Context mContext;
    Handler mMessage;
    /**
     * Rows the adapter shows, parsed from the cached sound detection JSON. It is a fixed-size list
     * backed by an array, so rows can be changed in place but not added or removed.
     */
    List<ManageModeCamerasEntity> mSoundPackManagemodelist;
    /**
     * Sound packs fetched for the hub's panel device.
     */
    List<ManageModeCamerasEntity> mSoundPackList;
    /**
     * Sound packs fetched for the first camera, with hub packs appended before the list is cached.
     */
    List<ManageModeCamerasEntity> mSoundPackCameraManageModelist;
    /**
     * Static tick counter for the refresh loop, shared by every instance. 0 means ready to start,
     * 1 to 199 counts 100 ms waits, 200 starts a new load, and 256 means stopped, because message
     * 10 starts no further wait at 256.
     */
    public static int mrefreshCount = 0;
    /**
     * Static flag set in onPause and cleared in initActivity. While it is true, finished loads
     * neither restart the refresh loop nor show the alert.
     */
    static boolean pagePaused = false;
    TextView txtBottom;
    /**
     * Most recent request thread; onPause and toggle taps cancel only this one.
     */
    APIThread apiThread;

    /**
     * Request thread with a cancel flag. Each subclass checks isCanceled once at the start of run,
     * so cancelling after that check does not stop the request, and its message is still posted.
     */
    private class APIThread extends Thread{
        boolean isCanceled = false;

        public void cancel(boolean isCanceled){
            this.isCanceled = isCanceled;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydevices_sounddetectionscrn);

        // Sets the process-wide default handler, so uncaught exceptions on the request threads
        // below also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler
                (this));
        mContext = this;

        db = new DatabaseHandler(this);

        /*
         * Handling API Response
         */
        mMessage = new Handler(new Handler.Callback() {

            // Runs on the main thread because the handler was created in onCreate. Background
            // threads report results here by message code, and returning false lets the Handler's
            // own handleMessage run afterwards.
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // Cameras loaded. One cache row is kept per selected property and user: the
                    // row count decides between updating the cameras column and inserting a new
                    // entity. The chain then moves on to the sound packs.
                    case 0:
                        String jsonCamera = new Gson().toJson(mCameraElmtList.cameraList);
                        int rows = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "swannjson");
                        if (rows > 0) {
                            db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras", jsonCamera);
                        } else {
                            CacheTableEntity dbEntity = new CacheTableEntity();
                            dbEntity.user = FactoryClass.getUserName();
                            dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                            dbEntity.cameraDetails = jsonCamera;
                            db.insertJson(dbEntity);
                        }
                        getManageModesForSoundDetection();
                        break;

                    case 1:
                        // Remove duplicate sound packs from the hub list
                            if (mSoundPackList != null && mSoundPackList.size() > 0) {
                                for (int i = 0; i < mSoundPackList.size(); i++) {
                                    for (int j = i + 1; j < mSoundPackList.size(); j++) {
                                        if (mSoundPackList.get(i).FK_SoundPackID.equals(mSoundPackList.get(j).FK_SoundPackID)) {
                                            mSoundPackList.remove(j);
                                        }
                                    }
                                }
                            }
                        // The merged camera and hub list is what gets cached. The list shown is
                        // then parsed back from the cache, so the screen and the stored copy
                        // match.
                        String jsonSound = new Gson().toJson(mSoundPackCameraManageModelist);
                        rows = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "settings");
                        if(rows > 0) {
                            db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings", "sounddetection", jsonSound);
                        } else {
                            CacheMydeviceEntity entity = new CacheMydeviceEntity();
                            entity.user = FactoryClass.getUserName();
                            entity.propertyId =  FactoryClass.getWhichPropertySelected();
                            entity.sounddetection = jsonSound;
                            db.insertMydevice(entity);
                        }
                        mSoundPackManagemodelist = loadCameraListFromCache("settings", "sounddetection");
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        loadListView();

                        // Starts the loop only when it is not already counting: 0 after a first
                        // start or a timed reload, and 256 after a toggle. Resetting to 0 makes
                        // the next tick count from the start.
                        if (!pagePaused && (mrefreshCount == 0 || mrefreshCount == 256)) {
                            mrefreshCount = 0;
                            WaitForRefresh();
                        }

                        break;

                    // PUT finished. This re-allows taps, clears the cancel flag on the last
                    // request thread and reloads the packs, so rows show the stored state.
                    case 2:
                        isToggleClick = false;
                        apiThread.cancel(false);
                        getManageModesForSoundDetection();
                        break;

                    // Neither the camera nor the hub has packs. The spinner is hidden, the alert
                    // is shown once and the loop keeps running, so later reloads still run.
                    case 3:
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        if (!pagePaused) {
                            if (!isDialogPopedUp) {
                                loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.nodeviceactive));
                                isDialogPopedUp = true;
                            }
                            if (mrefreshCount == 0 || mrefreshCount == 256) {
                                mrefreshCount = 0;
                                WaitForRefresh();
                            }
                        }
                        break;

                    // Panel status read. Without a hub the mode comes from the property's camera
                    // mode, so property details are fetched first. With a hub, panelStatus is
                    // already set and cameras are fetched directly.
                    case 5:
                        if (!isHubPresent) {
                            getCameraPanelDetails();
                        } else {
                            getCameras();
                        }
                        break;

                    case 6:
                        getCameras();
                        break;

                    // Refresh tick. From 0, the first 200 ticks count up to 200, and the 201st
                    // resets the counter and reruns the whole chain, about 20.1 seconds in all.
                    // 255 moves to 256, and any other value above 200 ends the loop because no new
                    // wait starts.
                    case 10:
                        if (mrefreshCount < 200) {
                            mrefreshCount++;
                            WaitForRefresh();
                        } else if (mrefreshCount == 200) {
                            mrefreshCount = 0;
                            getPanelStatus();
                        } else if (mrefreshCount == 255) {
                            mrefreshCount = 256;
                        }
                        break;

                    // Server answered 401. Shared session state is reset and automatic OAuth
                    // sign-in is turned off. The shared FactoryClass instance is dropped, and the
                    // login screen opens as a new task with the back stack cleared.
                    case 98:
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        clearFlags();
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                        SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("autosignOAuth", false).apply();
                        if (FactoryClass.getInstance() != null) {
                            FactoryClass.getInstance().setInstance(null);
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    // Request failed; the toast is not shown once a sign-out has set isSignout.
                    case 99:
                        if (!FactoryClass.isSignout) {
                            UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                            mrvSpinnerLayout.setVisibility(View.GONE);
                        }
                        break;

                    // The parent's check found no network; the toast is not shown during sign-out.
                    case 150:
                        if (!FactoryClass.isSignout) {
                            UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
                            mrvSpinnerLayout.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Every resume reads the cache again and restarts the request chain, resuming what onPause
     * stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initActivity();
    }

    /**
     * Parks the counter at 256 to end the refresh loop. It also cancels the latest request thread,
     * which takes effect only if that thread has not yet checked its flag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mrefreshCount = 256;
        pagePaused = true;
        if (apiThread != null) {
            apiThread.cancel(true);
        }
    }

    /**
     * The back key goes to the parent, which opens MySettingsMainActivity; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = false;
        if (keycode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            ((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
            handled = true;
        } else {
            handled = super.onKeyDown(keycode, event);
        }
        return handled;
    }

    /**
     * Resets the per-visit flags and binds the views. It takes the panel state last held by
     * HomeActivity and FactoryClass and shows the cached list at once if there is one, or the
     * spinner otherwise. It then starts the chain with getPanelStatus.
     */
    private void initActivity() {
        pagePaused = false;
        isDialogPopedUp = false;
        isToggleClick = false;
        mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
        mrecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtBottom = (TextView) findViewById(R.id.txtBottom);
        String textTodisplay = getResources().getString(R.string.discover_more);
        // The bottom text resource holds HTML, which is rendered as styled text.
        Spanned spanned = Html.fromHtml(textTodisplay);
        txtBottom.setText(spanned);

        LinearLayoutManager customLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mrecyclerView.setLayoutManager(customLayoutManager);
        rlBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
            }
        });

        panelStatus = HomeActivity.mAlarmPanelStatus;
        isPanelOffline = FactoryClass.isPanelOffline;
        isHubPresent = FactoryClass.isHubavailable;
        mSoundPackManagemodelist = loadCameraListFromCache("settings", "sounddetection");
        if (mSoundPackManagemodelist != null) {
            mrvSpinnerLayout.setVisibility(View.GONE);
            loadListView();
        } else {
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
        }
        getPanelStatus();
    }

    // to navigate List View
    private void loadListView() {
        // A new adapter makes the RecyclerView bind every row again from mSoundPackManagemodelist,
        // with hubPosition back at 0.
        RecyclerAdapter mAdapter = new RecyclerAdapter(this);
        mrecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetches the selected property's cameras on a background thread. 401 leads to sign-out (98),
     * any other code to caching (0) and an exception to 99.
     */
    private void getCameras() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            apiThread = new APIThread(){
                public void run()
                {
                    try {
                        if(!isCanceled) {
                            mCameraElmtList = FactoryClass.getInstance().getCameraListGSON(FactoryClass.getWhichPropertySelected());
                            // A null camera list throws here, and the catch reports it as 99.
                            if (mCameraElmtList.responseCode == 401) {
                                mMessage.sendEmptyMessage(98);
                            } else {
                               mMessage.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            apiThread.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Builds the combined pack list on a background thread. Camera packs come from the first
     * camera only, and with no cameras the previous camera list is emptied in place. Hub packs are
     * fetched only when a hub is present. The 401 check reads the static SoundDetection.ErrorCode
     * left by these calls.
     */
    private void getManageModesForSoundDetection() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            apiThread = new APIThread() {
                public void run() {
                    try {
                        if (!isCanceled) {
                            if (mCameraElmtList != null && mCameraElmtList.cameraList.size() > 0) {
                                mSoundPackCameraManageModelist = FactoryClass.getInstance().getManageModeSoundpackGSON(mCameraElmtList.cameraList.get(0).DeviceSeq);
                            } else {
                                if (mSoundPackCameraManageModelist == null) {
                                    mSoundPackCameraManageModelist = new ArrayList<>();
                                } else {
                                    mSoundPackCameraManageModelist.clear();
                                }
                            }
                            if (isHubPresent) {
                                mSoundPackList = FactoryClass.getInstance().getManageModeSoundpackGSON(FactoryClass.PanelDeviceSeqId);
                            }
                            if (SoundDetection.ErrorCode == 401) {
                                mMessage.sendEmptyMessage(98);
                            } else if ((mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size() > 0) || (mSoundPackList != null && mSoundPackList.size() > 0)) {
                                if (mSoundPackList == null) {
                                    mSoundPackList = new ArrayList<>();
                                }
                                if (mSoundPackCameraManageModelist == null) {
                                    mSoundPackCameraManageModelist = new ArrayList<>();
                                }
                                // Hub packs are appended after the camera packs. A hub pack is
                                // skipped only when its FK_SoundPackID matches a hub pack already
                                // appended from hubStart on, so a camera row and a hub row with
                                // the same ID both stay. Example: 2 camera packs plus hub packs A,
                                // B, A give hubStart 2 and a final size of 4.
                                int hubStart = mSoundPackCameraManageModelist.size();
                                for (ManageModeCamerasEntity pack : mSoundPackList) {
                                    boolean seen = false;
                                    for (int k = hubStart; k < mSoundPackCameraManageModelist.size(); k++) {
                                        if (mSoundPackCameraManageModelist.get(k).FK_SoundPackID.equals(pack.FK_SoundPackID)) {
                                            seen = true;
                                        }
                                    }
                                    if (!seen) {
                                        mSoundPackCameraManageModelist.add(pack);
                                    }
                                }
                                mMessage.sendEmptyMessage(1);
                            } else {
                                mMessage.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            apiThread.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Returns shared static state to signed-out values. Other screens' refresh counters are set to
     * fixed values, and the property and device selection is emptied. isSignout is set, so later
     * failure toasts are not shown.
     */
    protected void clearFlags() {
        MainController.mrefreshCount = 155;
        HomeActivity.mrefreshCount = 105;
        MyDevicesSmartPlugs.mrefreshCount = 105;
        MyDevicesLocksActivity.mrefreshCount = 105;
        MyDevicesSiren.mrefreshCount = 105;
        FactoryClass.setWhichPropertySelected("");
        FactoryClass.propertyName = "";
        FactoryClass.cameraName = "";
        FactoryClass.WhichSubscriptionID = 0;
        FactoryClass.WhichDeviceSeq = null;
        FactoryClass.isPanelOffline = false;
        FactoryClass.isHubavailable = false;
        FactoryClass.isSignout = true;
        MainController.isAppOnline = false;
        MainController.isThroughLogin = false;
        MainController.isThrghpushntfnplayer = false;
        MainController.isThrghpushntfnservice = false;
    }

    /**
     * True whenever the system reports an active network, without checking that it is connected;
     * the request methods here use the parent's check instead.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Sends the changed pack on its own thread rather than apiThread, so cancelling apiThread
     * cannot stop it. 401 signs out, and 200 or 201 posts 2 to reload.
     */
    public void putSoundManagemode(final ManageModeCamerasEntity mDeviceModeList) {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread putCameraManagemode = new Thread() {
                public void run() {
                    try {
                        resposecode = FactoryClass.getInstance().putManagemodeSoundPack(mDeviceModeList);
                        if (resposecode == 401) {
                            mMessage.sendEmptyMessage(98);
                        } else if (resposecode == 201 || resposecode == 200) {
                            mMessage.sendEmptyMessage(2);
                        } else {
                            // Any other response code shows the failure and reloads the list,
                            // which clears isToggleClick and restarts the refresh.
                            mMessage.sendEmptyMessage(99);
                            mMessage.sendEmptyMessage(2);
                        }

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                        mMessage.sendEmptyMessage(2);
                    }
                }
            };
            putCameraManagemode.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * One tick of the refresh loop: a new thread waits 100 ms on its own lock and then posts 10.
     * An interrupt posts 99, but 10 is still sent, so the loop goes on.
     */
    protected void WaitForRefresh() {
        Thread t = new Thread() {

            public void run() {
                {
                    try {
                        synchronized (this) {
                            wait(100); // update Sound listView continuously
                        }
                    } catch (InterruptedException e) {
                        mMessage.sendEmptyMessage(99);
                    }
                    mMessage.sendEmptyMessage(10);
                }

            }
        };
        t.start();
    }

    /**
     * Reads the alarm panels on a background thread. Each panel overwrites the three values, so
     * with several panels the last one wins. A null list keeps the values from initActivity, and 5
     * is posted either way to continue the chain.
     */
    public void getPanelStatus() {
        if (((MainController) getParent()).isNetworkAvailable()){
            apiThread = new APIThread(){
                public void run(){
                    try {
                        if(!isCanceled) {
                            List<AlarmPanelEntity> mAlarmPanelList = FactoryClass.getInstance().getAlarmPanelGSON();
                            if (mAlarmPanelList != null) {
                                for (AlarmPanelEntity obj : mAlarmPanelList) {
                                    isHubPresent = obj.DeviceID.contains("RND");
                                    isPanelOffline = obj.IsPanelOffline;
                                    panelStatus = obj.PanelStatus;
                                }
                            }
                            mMessage.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            apiThread.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Used when there is no hub. It finds the selected property and maps its camera-only mode
     * Home, Away or Night to panelStatus 0, 1 or 2. Other text, or no matching property, leaves
     * panelStatus unchanged but still posts 6. An empty or null property list posts 99 and stops
     * the chain.
     */
    public void getCameraPanelDetails() {
        if (((MainController) getParent()).isNetworkAvailable()){
            apiThread = new APIThread(){
                public void run() {
                    try {
                        if(!isCanceled) {
                            mPropertyList = FactoryClass.getInstance().getPropertiesGSON();
                            if (mPropertyList != null) {
                                final int count = mPropertyList.listEntity.size();
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        if (FactoryClass.getWhichPropertySelected().equals(mPropertyList.listEntity.get(i).PropertyID)) {
                                            cameraMode = mPropertyList.listEntity.get(i).CameraOnlyStatus;
                                            // A null mode makes the string switch throw, and the
                                            // catch reports it as 99.
                                            switch (cameraMode) {
                                                case "Home":
                                                    panelStatus = 0;
                                                    break;
                                                case "Away":
                                                    panelStatus = 1;
                                                    break;
                                                case "Night":
                                                    panelStatus = 2;
                                                    break;
                                            }
                                            // Stops at the first matching property.
                                            break;
                                        }
                                    }
                                    mMessage.sendEmptyMessage(6);
                                } else {
                                    mMessage.sendEmptyMessage(99);
                                }
                            } else {
                                mMessage.sendEmptyMessage(99);
                            }
                        }
                    } catch (Exception e1) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            apiThread.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Reads one cached JSON column for the selected property and user and parses it as an array of
     * packs. It returns null when there is no value or the text is "null", which callers treat as
     * nothing cached. A database or parse error also returns null and posts 99.
     */
    private List<ManageModeCamerasEntity> loadCameraListFromCache(String tableName, String columnName) {
        List<ManageModeCamerasEntity> mlist = null;
        try {

            String jsonString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), tableName, columnName);
            if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mlist = Arrays.asList(gson.fromJson(jsonString, ManageModeCamerasEntity[].class));
            }
        } catch (Exception e) {
            mlist = null;
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }

    // Shows an information dialog with a Close button
    protected void loadAlertMessage(final String Title,
                                    final String Message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so only the Close button dismisses it and clears isDialogPopedUp.
        builder.setCancelable(false);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDialogPopedUp =  false;
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        }
        alert.show();
    }

    /**
     * Binds each entry of mSoundPackManagemodelist to a row. A row has the pack name, an on/off
     * toggle for the current mode, and a section header on the first camera row and the first hub
     * row.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        Context mContext;
        /**
         * Index where the hub header goes; each camera row moves it one past itself as rows bind.
         */
        int hubPosition = 0;

        RecyclerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.mydevices_sounddetection_list_items, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            try {
                // Rows whose FK_IntaDeviceSeq is not the hub's are treated as camera packs. Each one moves
                // hubPosition to the next index, so the hub header appears on the first hub row.
                // This works only when rows are bound in order from the top.
                if (!String.valueOf(mSoundPackManagemodelist.get(position).FK_IntaDeviceSeq).equals(FactoryClass.PanelDeviceSeqId)) {
                    if (position == 0) {
                        holder.rlOne.setVisibility(View.VISIBLE);
                        holder.txtHead.setText(getResources().getString(R.string.cameraactively));
                    } else {
                        holder.rlOne.setVisibility(View.GONE);
                    }
                    // Example: rows camera, camera, hub, hub bound in order leave hubPosition at
                    // 2. Row 0 gets the camera header, row 2 the hub header, and rows 1 and 3
                    // none.
                    hubPosition = position + 1;
                } else if (hubPosition == position) {
                    holder.rlOne.setVisibility(View.VISIBLE);
                    holder.txtHead.setText(getResources().getString(R.string.hubactively));
                } else {
                    holder.rlOne.setVisibility(View.GONE);
                }

                holder.TxtListItem.setText(mSoundPackManagemodelist.get(position).SoundPackName);
                // An offline panel shows the Home flag; otherwise panelStatus 0, 1 or 2 picks
                // Home, Away or Night. Any other panelStatus leaves the toggle and label as the
                // recycled row had them.
                if (isPanelOffline) {
                    if (mSoundPackManagemodelist.get(position).EnabledHome) {
                        holder.TStatus.setChecked(true);
                        holder.ListStatus.setText(getResources().getString(R.string.status_on));
                    } else {
                        holder.TStatus.setChecked(false);
                        holder.ListStatus.setText(getResources().getString(R.string.status_off));
                    }
                } else if (panelStatus == 0) {
                    if (mSoundPackManagemodelist.get(position).EnabledHome) {
                        holder.TStatus.setChecked(true);
                        holder.ListStatus.setText(getResources().getString(R.string.status_on));
                    } else {
                        holder.TStatus.setChecked(false);
                        holder.ListStatus.setText(getResources().getString(R.string.status_off));
                    }
                } else if (panelStatus == 1) {
                    if (mSoundPackManagemodelist.get(position).EnabledAway) {
                        holder.TStatus.setChecked(true);
                        holder.ListStatus.setText(getResources().getString(R.string.status_on));
                    } else {
                        holder.TStatus.setChecked(false);
                        holder.ListStatus.setText(getResources().getString(R.string.status_off));
                    }
                } else if (panelStatus == 2) {
                    if (mSoundPackManagemodelist.get(position).EnabledNight) {
                        holder.TStatus.setChecked(true);
                        holder.ListStatus.setText(getResources().getString(R.string.status_on));
                    } else {
                        holder.TStatus.setChecked(false);
                        holder.ListStatus.setText(getResources().getString(R.string.status_off));
                    }
                }

                holder.TStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one PUT may run at a time. Until it finishes and case 2 clears the
                        // flag, later taps only update the on or off label.
                        if (!isToggleClick) {

                            isToggleClick = true;

                            final int count = mSoundPackManagemodelist.size();
                            if (mSoundPackManagemodelist != null && count > 0) {
                                recylcerItemPosition = position;
                                final ManageModeCamerasEntity obj = mSoundPackManagemodelist.get(position);

                                if (obj != null) {
                                    mrefreshCount = 256;   // To stop the thread which updates the list on TimeInterval
                                    // Cancels the latest request thread; this takes effect only if
                                    // it has not yet checked its flag.
                                    if (apiThread != null) {
                                        apiThread.cancel(true);
                                    }
                                    // The toggle has already flipped by the time this runs, so its
                                    // new state is the value written. The flag is set on the row
                                    // object itself, so the shown list holds the change before the
                                    // server replies.
                                    if (holder.TStatus.isChecked()) {
                                        // The mode is read from the same values used to show
                                        // the row, so the flag written is the one that was shown.
                                        if (isPanelOffline || panelStatus == 0)
                                            obj.EnabledHome = true;
                                        else if (panelStatus == 1)
                                            obj.EnabledAway = true;
                                        else if (panelStatus == 2)
                                            obj.EnabledNight = true;
                                        putSoundManagemode(obj);
                                        holder.ListStatus.setText(getResources().getString(R.string.status_on));
                                    } else {
                                        if (isPanelOffline || panelStatus == 0)
                                            obj.EnabledHome = false;
                                        else if (panelStatus == 1)
                                            obj.EnabledAway = false;
                                        else if (panelStatus == 2)
                                            obj.EnabledNight = false;
                                        putSoundManagemode(obj);
                                        holder.ListStatus.setText(getResources().getString(R.string.status_off));
                                    }
                                }

                            }
                        } else {
                            // While a PUT is pending, a tap flips only the toggle and label on
                            // screen and sends nothing. The reload after the PUT draws the row
                            // again from the fetched data.
                            if (holder.TStatus.isChecked()) {
                                holder.ListStatus.setText(getResources().getString(R.string.status_on));
                            } else {
                                holder.ListStatus.setText(getResources().getString(R.string.status_off));
                            }
                        }

                    }
                });

            } catch (Exception e) {
                mMessage.sendEmptyMessage(99);
            }
        }

        @Override
        public int getItemCount() {
            return (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size() > 0) ? mSoundPackManagemodelist.size() : 0;
        }
    }

    /**
     * Holds a row's views: the pack name, the toggle, the on/off label, and the header text inside
     * rlOne, which is shown only on section-first rows.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView TxtListItem;
        ToggleButton TStatus;
        TextView ListStatus;
        TextView txtHead;
        RelativeLayout rlOne;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            TxtListItem = (TextView) itemView.findViewById(R.id.lblListItem);
            TStatus = (ToggleButton) itemView.findViewById(R.id.tgStatus);
            ListStatus = (TextView) itemView.findViewById(R.id.tvStatuslist);
            txtHead = (TextView) itemView.findViewById(R.id.txtHead);
            rlOne = (RelativeLayout) itemView.findViewById(R.id.rlOne);
        }
    }
}
