/*
 * Shows which cameras and sound-detection packs are active in each arming mode for the selected
 * property, as an expandable list of switches, and lets the user change them. On resume it first
 * shows the lists cached in the local database, then refreshes them through a chain of worker
 * threads and handler messages. Message 0 stores the camera list, 19 stores the camera manage-mode
 * entries matched to those cameras, and 22 merges and de-duplicates the hub and camera sound
 * packs, after which message 20 rebuilds the list from the cache. The three mode buttons choose
 * which flag (EnabledNight, EnabledAway or EnabledHome) the rows show and edit; a tapped switch
 * flips that flag, sends the entity, and a successful reply starts the chain again. Worker threads
 * only set fields and post messages, view work runs on the main thread, and messages 98, 99 and
 * 150 handle sign-out, failed requests and no network.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.ManageModeCamerasEntityList;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.SoundDetection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs inside a MainController parent: network checks and back navigation cast getParent() to
 * MainController, so the activity cannot work without that parent.
 */
public class MangeModeActivity extends Activity {
    /**
     * Mode codes kept in CURRENT_PANEL_MODE and FactoryClass.CheckPanelStatus. DISARMED (0) goes
     * with the Night button and the EnabledNight flags, ARM_AWAY (1) with EnabledAway and ARM_HOME
     * (2) with EnabledHome.
     */
    private  static final int DISARMED = 0;
    private  static final int ARM_AWAY = 1;
    private  static final int ARM_HOME = 2;
    /**
     * Set when a mode button is tapped and cleared by messages 20, 99 and 150 or on resume, so
     * further taps are ignored while a reload is running.
     */
    private boolean isClickFlag=false;
    /**
     * Static, so every instance shares it; the mode buttons set it back to 0.
     */
    static int mErrorFlag=0;
    /**
     * Mode whose flags the list shows and edits. It starts at ARM_HOME and is kept across pauses;
     * onResume restyles the buttons from it.
     */
    public int  CURRENT_PANEL_MODE=ARM_HOME;
    private Context mContext;
    private FactoryClass mFactory;
    /**
     * Latest manage-mode camera response; its responseCode chooses between messages 98 and 19.
     */
    private ManageModeCamerasEntityList mCameraManagemode;
    /**
     * Camera manage-mode entries read back from the manageCameras cache column. When it is
     * non-empty, group 0 of the list holds cameras.
     */
    private  List<ManageModeCamerasEntity> mCameraManagemodeListSorted;
    /**
     * Entries of mCameraManagemode that matched a camera in mCameraElmtList, built on a worker
     * thread and stored by message 19.
     */
    private List<ManageModeCamerasEntity> mCameraList;
    /**
     * Hub sound packs followed by the first camera's sound packs, built on a worker thread;
     * message 22 removes repeated IDs and stores it as manageSound.
     */
    private  List<ManageModeCamerasEntity>  mSoundPackList;
    /**
     * Sound packs read back from the manageSound cache column. They fill the sound-detection
     * group, or group 0 when there are no camera entries.
     */
    private  List<ManageModeCamerasEntity> mSoundPackManagemodelist;
    /**
     * Sound packs fetched for the first camera only. Its size places the camera sub-header inside
     * the merged list, and checkManageModePanelToggleStatus scans it.
     */
    private  List<ManageModeCamerasEntity> mSoundPackCameraManageModelist;
    /**
     * Created in onCreate on the main thread, so every message that a worker thread posts is
     * handled on the main thread and may touch views.
     */
    private Handler mhdlrHome;
    /**
     * Camera list from the last getCameras call. Message 0 stores it, and the later fetches and
     * the switch listeners read it.
     */
    private CameraEntityList mCameraElmtList;
    private ExpandableListView expListView;
    private ExpandableListAdapter listAdapter;
    private List<String> listDataHeader;
    private DatabaseHandler db;
    private RelativeLayout rlLayoutSpinner,rlNodevices;
    private RelativeLayout rlBackToHome;
    private Button mBtnHome,mBtnAway,mBtnNight;
    private RelativeLayout mpanel;
    /**
     * Status code of the latest put request, set on the worker thread just before it is tested.
     */
    private int resposecode=0;
    /**
     * 0 lets the row and group switches be tapped; 1 disables them while a request is being sent.
     * Message 20 sets it back to 0, as do the listeners when they send nothing.
     */
    private int clickStatus=0;
    /**
     * Row height in pixels, worked out in getChildView from the screen density.
     */
    private float scale;
    private int pixels;
    /**
     * True while a single-row change is being sent; further row taps are ignored until message 0,
     * 98, 99 or 150 or onResume sets it back to false.
     */
    private boolean toggleStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide default handler for uncaught exceptions; it also covers the
        // worker threads started here.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        this.setContentView(R.layout.managemodescrn);
        mContext=this;
        db= new DatabaseHandler(this);
        initActivity();
        // The handler is created after initActivity. That order works because initActivity only
        // installs click listeners, and the first messages are posted from onResume.
        mhdlrHome = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 0 stores cameras and fetches camera modes, 19 stores camera modes
                // and fetches sound packs, 22 de-duplicates and stores sound packs, 20 shows data,
                // 21 shows no devices, 98 signs out, 99 reports a failure, 150 reports no network.
                switch (msg.what) {
                    case 0: {
                        // Message 0 also arrives after a successful put, so this stores the camera
                        // list fetched earlier again and restarts the chain with it.
                        String json2 = new Gson().toJson(mCameraElmtList.cameraList);
                        // If the cache already has a row for this property and user, the cameras
                        // column is updated. Otherwise a new CacheTableEntity is inserted with the
                        // JSON in cameraDetails.
                        int ROWCOUNT=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson");
                        if (ROWCOUNT>0){
                            db.updateJSON(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"swannjson","cameras",json2);
                        }else {
                            CacheTableEntity entity = new CacheTableEntity();
                            entity.user=FactoryClass.getUserName();
                            entity.propertyId=FactoryClass.getWhichPropertySelected();
                            entity.cameraDetails=json2;
                            db.insertJson(entity);
                        }
                        // Starts the next step of the chain. toggleStatus is released here, so a
                        // row tap is accepted again once a put has come back.
                        getManageModesForCamera();
                        toggleStatus = false;
                    }
                    break;
                    case 19: {
                        // mCameraList holds only the entries that matched a camera. It is written
                        // to manageCameras, or for a new row passed in cameraDetails to
                        // insertManageMode.
                        String json2 = new Gson().toJson(mCameraList);
                        int ROWCOUNT=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"manageMode");
                        if (ROWCOUNT>0){
                            db.updateJSON(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"manageMode","manageCameras",json2);
                        }else {
                            CacheTableEntity entity = new CacheTableEntity();
                            entity.user=FactoryClass.getUserName();
                            entity.propertyId=FactoryClass.getWhichPropertySelected();
                            entity.cameraDetails=json2;
                            db.insertManageMode(entity);
                        }
                        // Third step of the chain; its thread ends in message 21, 22 or 98.
                        getManageModesForSoundDetection();
                    }
                    break;
                    case 20:
                        // Data is on screen: hide the no-devices view, let the switches be tapped
                        // again, and free and enable the mode buttons.
                        rlNodevices.setVisibility(View.GONE);
                        clickStatus=0;
                        // Both lists come from the cache and are null when the column is empty or
                        // cannot be read. When both are null the list is left as it was.
                        if (mCameraManagemodeListSorted != null || mSoundPackManagemodelist !=null) {
                            prepareListData();
                        }
                        enableControls();
                        // Without a hub the mode panel and its three buttons are made visible;
                        // with a hub their visibility is not changed here.
                        if (!(FactoryClass.isHubavailable)){
                            mpanel.setVisibility(View.VISIBLE);
                            mBtnAway.setVisibility(View.VISIBLE);
                            mBtnHome.setVisibility(View.VISIBLE);
                            mBtnNight.setVisibility(View.VISIBLE);
                        }
                        isClickFlag=false;
                        rlLayoutSpinner.setVisibility(View.GONE);
                        break;
                    case 21:
                        // Neither the hub nor the cameras returned sound packs, so the buttons
                        // stay disabled and the no-devices view is shown.
                        disableControls();
                        if (!(FactoryClass.isHubavailable)){
                            mpanel.setVisibility(View.VISIBLE);
                            mBtnAway.setVisibility(View.VISIBLE);
                            mBtnHome.setVisibility(View.VISIBLE);
                            mBtnNight.setVisibility(View.VISIBLE);
                        }
                        rlLayoutSpinner.setVisibility(View.GONE);
                        rlNodevices.setVisibility(View.VISIBLE);
                        break;


                    case 22:
                        // Keeps the first entry for each FK_SoundPackID. Example: IDs A,B,A,C; for
                        // i=0, j=2 matches and is removed, j steps back and then reaches C, which
                        // leaves A,B,C.
                        if (mSoundPackList!=null && mSoundPackList.size()>0) {
                            for (int i = 0; i < mSoundPackList.size(); i++) {
                                for (int j = i + 1; j < mSoundPackList.size(); j++) {

                                    if (mSoundPackList.get(i).FK_SoundPackID.equals(mSoundPackList.get(j).FK_SoundPackID)) {
                                        mSoundPackList.remove(j);
                                        // recheck the element shifted into position j
                                        j--;
                                    }
                                }
                            }
                        }
                        // Stored as manageSound, so the adapter reads the same merged list after
                        // the reload; a new row gets it in soundSubscription instead.
                        String json3 = new Gson().toJson(mSoundPackList);
                        int ROWCOUNT=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"manageMode");
                        if (ROWCOUNT>0){
                            db.updateJSON(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"manageMode","manageSound",json3);
                        }else {
                            CacheTableEntity entity = new CacheTableEntity();
                            entity.user=FactoryClass.getUserName();
                            entity.propertyId=FactoryClass.getWhichPropertySelected();
                            entity.soundSubscription=json3;
                            db.insertManageMode(entity);
                        }
                        // Both lists are parsed again from the cache rather than reusing the lists
                        // in memory, so each refresh shows new objects that match what was stored.
                        mCameraManagemodeListSorted=loadCameraListFromCache("manageMode", "manageCameras");
                        mSoundPackManagemodelist=loadCameraListFromCache("manageMode","manageSound");
                        // Posted rather than run inline, so the list is rebuilt after this message
                        // has been handled.
                        mhdlrHome.sendEmptyMessage(20);
                        break;
                    case 98: {
                        rlLayoutSpinner.setVisibility(View.GONE);
                        toggleStatus = false;
                        // A 401 from any request clears the app-wide session state, turns off
                        // automatic sign-in, drops the FactoryClass instance and returns to the
                        // login screen. clearFlags sets FactoryClass.isSignout, so later 99 and
                        // 150 messages do nothing.
                        clearFlags();
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
                        SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
                        pref.edit().putBoolean("autosignOAuth", false).apply();
                       // The shared FactoryClass instance is cleared through setInstance(null),
                       // but only when one exists.
                       if (FactoryClass.getInstance()!=null) {
                           FactoryClass.getInstance().setInstance(null);
                       }
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Closing all the Activities
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // finish() also ends this activity, so it is not left behind the login
                        // screen.
                        startActivity(intent);
                        finish();
                    }
                    break;

                    // A failed request or an exception: unless a sign-out is in progress, the
                    // click guard is released but the buttons are disabled, a connection toast is
                    // shown and the spinner hidden. The buttons stay disabled until message 20.
                    // toggleStatus is released in every case.
                    case 99:
                        toggleStatus = false;
                        if(!FactoryClass.isSignout)
                        {
                        isClickFlag=false;
                        disableControls();

                        UIControls.showToast(getResources()
                                .getString(R.string.ConnectivityFailed),mContext);
						rlLayoutSpinner.setVisibility(View.GONE);
                        }
                    	break;

                    // If device is in offline when user performs any action
                    case 150:
                        toggleStatus = false;
                        if(!FactoryClass.isSignout)
                        {
                            isClickFlag=false;
                            disableControls();

                            UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
                            rlLayoutSpinner.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler also call its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });

    }
    /**
     * Builds the group headers from the cached lists: the camera title when there are camera
     * entries, then the sound-detection title when there are sound packs. With no cameras, the
     * sound group becomes group 0. The adapter is created on the first call and only rebinds after
     * that. With no groups the no-devices view is shown.
     */
    private void prepareListData()
    {
        try {
            listDataHeader = new ArrayList<String>();
            if(mCameraManagemodeListSorted!=null && mCameraManagemodeListSorted.size()>0){
                listDataHeader.add(getResources().getString(R.string.camera));
            }
            if(mSoundPackManagemodelist!=null &&mSoundPackManagemodelist.size()>0){
                listDataHeader.add(getResources().getString(R.string.sounddetection));
            }
            if (listDataHeader !=null && listDataHeader.size() > 0) {
                // getAdapter() is null only before the first setAdapter. After that, the same
                // adapter rebinds, reading the activity's list fields directly.
                if (expListView.getAdapter() == null) {
                    listAdapter = new ExpandableListAdapter(this, listDataHeader);
                    expListView.setAdapter(listAdapter);
                } else {
                    listAdapter.notifyDataSetChanged();
                }

            } else {
                // No camera entries and no sound packs, so the no-devices view takes the place of
                // the list.
                rlNodevices.setVisibility(View.VISIBLE);
                rlLayoutSpinner.setVisibility(View.GONE);
            }

        } catch (Exception e)
        {
         // Any exception while building the groups is reported as a failed request through message
         // 99.
         mhdlrHome.sendEmptyMessage(99);
        }
    }
    /**
     * Looks up the views and installs the click listeners. The listeners only run after onCreate
     * returns, by which time the handler exists.
     */
    private void initActivity() {

        rlLayoutSpinner =(RelativeLayout)findViewById(R.id.rlLayoutSpinner);
        mpanel = (RelativeLayout) findViewById(R.id.relativeThree);
        mBtnNight = (Button ) findViewById(R.id.btnNight);
        mBtnAway = (Button) findViewById(R.id.btnAway);
        mBtnHome =(Button) findViewById(R.id.btnHome);
        rlNodevices =(RelativeLayout) findViewById(R.id.rlmNodevice);
        // Removing the transformation method drops any text transformation, such as all caps from
        // the theme, so the labels show as written.
        mBtnNight.setTransformationMethod(null);
        mBtnAway.setTransformationMethod(null);
        mBtnHome.setTransformationMethod(null);
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
        // Back-to-home sets MainController.isBackbuttonClick, then asks the parent to clear
        // selection 1 and open HomeActivity, the same steps onKeyDown takes for the back key.
        rlBackToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainController.isBackbuttonClick=true;
                ((MainController)getParent()).disableSelection(1);
                ((MainController)getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(),false);

            }
        });
        // Each mode button takes the same steps: ignore the tap while isClickFlag is set, disable
        // the buttons, record the mode, restyle the buttons, then rerun the chain from the
        // camera-mode fetch. Message 20 frees and enables the buttons again.
        mBtnHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!isClickFlag) {
                    isClickFlag=true;
                    disableControls();
                    CURRENT_PANEL_MODE = ARM_HOME;
                    loadArmState2(CURRENT_PANEL_MODE);
                    // Starts at the manage-mode fetch, not at getCameras, so the camera list from
                    // the last fetch is reused.
                    getManageModesForCamera();
                    mErrorFlag = 0;
                }
            }
        });
        mBtnAway.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (!isClickFlag) {
                    isClickFlag=true;
                    disableControls();
                    CURRENT_PANEL_MODE = ARM_AWAY;
                    loadArmState2(CURRENT_PANEL_MODE);
                    getManageModesForCamera();
                    mErrorFlag = 0;
                }

            }});
        // btnNight selects DISARMED, so the rows then show and edit EnabledNight.
        mBtnNight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!isClickFlag) {
                    isClickFlag=true;
                    disableControls();
                    CURRENT_PANEL_MODE = DISARMED;
                    loadArmState2(CURRENT_PANEL_MODE);
                    getManageModesForCamera();
                    mErrorFlag = 0;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key and goes home through the parent instead of finishing this
        // activity. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick=true;
            ((MainController)getParent()).disableSelection(1);
            ((MainController)getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(),false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns true when any entry of mSoundPackManagemodelist has the current mode's flag set, and
     * false for a null or empty list. getGroupView uses it for group 0 when there are camera
     * entries. Example: in ARM_AWAY, packs with EnabledAway false then true return true at the
     * second entry.
     */
    public boolean checkCameraToggleStatus(){
        boolean isToggle=false;
        int count=0;
        switch(CURRENT_PANEL_MODE) {
            case DISARMED:
                if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size()>0) {
                    count=mSoundPackManagemodelist.size();
                    for (int i = 0; i < count; i++) {
                        if (mSoundPackManagemodelist.get(i).EnabledNight) {
                            isToggle=true;
                            break;
                        }
                    }
                }

                break;

            case ARM_AWAY:
                if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size()>0) {
                    count=mSoundPackManagemodelist.size();
                    for (int i = 0; i < count; i++) {
                        if (mSoundPackManagemodelist.get(i).EnabledAway) {
                            isToggle=true;
                            break;
                        }
                    }
                }
                break;
            case ARM_HOME:
                if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size()>0) {
                    count=mSoundPackManagemodelist.size();
                    for (int i = 0; i < count; i++) {
                        if (mSoundPackManagemodelist.get(i).EnabledHome) {
                            isToggle=true;
                            break;
                        }
                    }
                }
            // The ARM_HOME case has no break and falls into default, which only breaks, so the
            // result is unchanged.
            default:
                break;

        }
        return isToggle ;
    }
    /**
     * Same scan as checkCameraToggleStatus, but over mSoundPackCameraManageModelist, the packs
     * fetched for the first camera. It is used for group 0 when there are no cameras, and for
     * group 1.
     */
    public boolean checkManageModePanelToggleStatus(){
        boolean isToggle=false;
        switch(CURRENT_PANEL_MODE) {
            case DISARMED:
                if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {
                    for (int i = 0; i < mSoundPackCameraManageModelist.size(); i++) {
                        if (mSoundPackCameraManageModelist.get(i).EnabledNight) {
                            isToggle=true;
                            break;

                        }
                    }

                }
                break;

            case ARM_AWAY:
                if (mSoundPackCameraManageModelist != null  && mSoundPackCameraManageModelist.size()>0) {
                    for (int i = 0; i < mSoundPackCameraManageModelist.size(); i++) {
                        if (mSoundPackCameraManageModelist.get(i).EnabledAway) {
                            isToggle=true;

                            break;
                        }
                    }
                }
                break;
            case ARM_HOME:
                if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {
                    for (int i = 0; i < mSoundPackCameraManageModelist.size(); i++) {
                        if (mSoundPackCameraManageModelist.get(i).EnabledHome) {
                            isToggle=true;
                            break;
                        }
                    }
                }
            default:
                break;

        }
        return isToggle ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toggleStatus is released on every resume, so a row change left waiting by an unfinished
        // request does not block the list.
        toggleStatus = false;
        resumeActivity();
    }

    /**
     * Shows cached data at once when there is any, then refreshes from the server. Controls are
     * disabled and the spinner shown first; if either cache column parses, the controls are
     * enabled, the spinner hidden and message 20 posted. getCameras runs in both cases, and its
     * chain ends in message 20 or 21 again.
     */
    private void resumeActivity() {
        isClickFlag=false;
        // Restyles the mode buttons for the mode kept from before the pause and writes it to
        // FactoryClass.CheckPanelStatus.
        loadArmState2(CURRENT_PANEL_MODE);
        disableControls();
        rlLayoutSpinner.setVisibility(View.VISIBLE);
        // manageCameras and manageSound are the columns written by messages 19 and 22.
        mCameraManagemodeListSorted=loadCameraListFromCache("manageMode", "manageCameras");
        mSoundPackManagemodelist=loadCameraListFromCache("manageMode", "manageSound");
        if (mCameraManagemodeListSorted!=null || mSoundPackManagemodelist!=null){
            enableControls();
            rlLayoutSpinner.setVisibility(View.GONE);
            mhdlrHome.sendEmptyMessage(20);

        }
        // Runs even after cached data is shown, so every resume refreshes the screen from the
        // server.
        getCameras();
    }


    /**
     * First step of the refresh chain. When the parent reports a network, a worker thread fetches
     * the camera list for the selected property. Status 401 posts 98, any other status posts 0,
     * and any exception, including a null result, posts 99. Without a network it posts 150 and
     * starts no thread.
     */
    private void getCameras() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread SmartUpdate = new Thread() {

                @Override
                public void run() {
                    try {
                        mFactory = FactoryClass.getInstance();
                        // Stored in a field before the message is posted, because message 0 and
                        // the later fetches read mCameraElmtList rather than a message argument.
                        mCameraElmtList = FactoryClass.getInstance().getCameraListGSON(FactoryClass.getWhichPropertySelected());
                        if (mCameraElmtList.responseCode == 401) {
                            mhdlrHome.sendEmptyMessage(98);
                        }
                        else {
                            mhdlrHome.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mhdlrHome.sendEmptyMessage(99);

                    }
                }
            };
            SmartUpdate.start();
        }
        else
        {
            mhdlrHome.sendEmptyMessage(150);
        }

    }

    /**
     * Enables the three mode buttons together; the list's own switches are controlled through
     * clickStatus instead.
     */
    public void enableControls (){
        mBtnAway.setEnabled(true);
        mBtnAway.setClickable(true);
        mBtnHome.setEnabled(true);
        mBtnHome.setClickable(true);
        mBtnNight.setEnabled(true);
        mBtnNight.setClickable(true);
    }

    /**
     * Disables the three mode buttons together; resumeActivity, the mode taps and messages 21, 99
     * and 150 call it.
     */
    public void disableControls (){
        mBtnNight.setEnabled(false);
        mBtnNight.setClickable(false);
        mBtnAway.setEnabled(false);
        mBtnAway.setClickable(false);
        mBtnHome.setEnabled(false);
        mBtnHome.setClickable(false);
    }
    /**
     * Resets app-wide static state for a sign-out: refresh counters on several screens get fixed
     * values, the selected property, names and device fields are cleared, hub and online flags are
     * turned off, and FactoryClass.isSignout is set.
     */
    protected void clearFlags() {
        MainController.mrefreshCount = 155;
        HomeActivity.mrefreshCount = 105;
        MyDevicesSmartPlugs.mrefreshCount = 105;
        MyDevicesLocksActivity.mrefreshCount = 105;
        MyDevicesSiren.mrefreshCount = 105;
        // Clearing the selected property also changes which cache row loadCameraListFromCache
        // reads.
        FactoryClass.setWhichPropertySelected("");
        FactoryClass.propertyName = "";
        FactoryClass.cameraName="";
        FactoryClass.WhichSubscriptionID = 0;
        FactoryClass.WhichDeviceSeq=null;
        FactoryClass.isPanelOffline = false;
        FactoryClass.isHubavailable = false;
        FactoryClass.isSignout = true;
        MainController.isAppOnline = false;
        MainController.isThroughLogin = false;
        MainController.isThrghpushntfnplayer = false;
        MainController.isThrghpushntfnservice = false;
    }

    /**
     * Second step. A worker thread fetches the manage-mode camera entries and keeps only those
     * whose FK_IntaDeviceSeq matches a camera's DeviceSeq, copying that camera's DeviceID and
     * DevicePosition onto the entry. The result goes into mCameraList, and message 19 stores it.
     * Without a network it posts 150.
     */
    private void getManageModesForCamera() {

        if (((MainController) getParent()).isNetworkAvailable()) {


            Thread ManageMode= new Thread() {

                @Override
                public void run() {
                    try {
                        mFactory = FactoryClass.getInstance();
                        // A new list on each run. With no cameras it stays empty and is stored as
                        // an empty array by message 19.
                        mCameraList=new ArrayList<>();
                        if(mCameraElmtList!=null && mCameraElmtList.cameraList.size() > 0) {

                            mCameraManagemode = mFactory.getManageModeCameraDetailsGSON();

                            //Code to add DevicePosition in the camera Managemode list from camera list
                            if (mCameraManagemode!=null&&mCameraElmtList != null) {
                                // Nested scan of entries against cameras. Example: a camera with
                                // DeviceSeq "12" matches an entry with FK_IntaDeviceSeq 12, so the
                                // entry takes that camera's DeviceID and DevicePosition and is
                                // added. Entries that match no camera are left out. A DeviceSeq
                                // that is not a number throws and ends in message 99.
                                int device1 = mCameraManagemode.manageModeCameraList.size();
                                int device2 = mCameraElmtList.cameraList.size();
                                for (int i = 0; i < device1; i++) {
                                    for (int j = 0; j < device2; j++) {
                                        if (Integer.parseInt(mCameraElmtList.cameraList.get(j).DeviceSeq) == mCameraManagemode.manageModeCameraList.get(i).FK_IntaDeviceSeq) {
                                            mCameraManagemode.manageModeCameraList.get(i).DeviceID = mCameraElmtList.cameraList.get(j).DeviceID;
                                            mCameraManagemode.manageModeCameraList.get(i).DevicePosition = mCameraElmtList.cameraList.get(j).DevicePosition;
                                            mCameraList.add(mCameraManagemode.manageModeCameraList.get(i));
                                            // Stops at the first camera with that sequence number;
                                            // a later camera with the same number is not used.
                                            break;
                                        }
                                    }
                                }

                            }
                        }


                        // mCameraManagemode is only fetched when cameras exist. With no cameras
                        // this reads the value left by an earlier run, and if there was none the
                        // chain goes on to message 19.
                        if (mCameraManagemode != null && mCameraManagemode.responseCode == 401) {
                            mhdlrHome.sendEmptyMessage(98);
                        }
                        else {
                            mhdlrHome.sendEmptyMessage(19);
                        }


                    } catch (Exception e) {
                    	mhdlrHome.sendEmptyMessage(99);
                    }
                }
            };
            ManageMode.start();
        }
        else
        {
        	mhdlrHome.sendEmptyMessage(150);
        }

    }

    /**
     * Third step. A worker thread fetches the hub's sound packs when there is a hub and the first
     * camera's packs when there are cameras, then appends the camera packs after the hub packs in
     * mSoundPackList. With nothing from either source it posts 21, otherwise 22. In both paths,
     * SoundDetection.ErrorCode 401 posts 98 instead.
     */
    private void getManageModesForSoundDetection() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread ManageMode = new Thread() {
                @Override
                public void run() {
                    try {
                        mFactory = FactoryClass.getInstance();
                        // When there is no hub, mSoundPackList is cleared so only the camera
                        // packs of this run are kept. Message 22 removes the repeated IDs.
                        if (FactoryClass.isHubavailable) {
                            // Hub packs are requested with the panel's sequence in
                            // FactoryClass.PanelDeviceSeqId.
                            mSoundPackList = mFactory.getManageModeSoundpackGSON(FactoryClass.PanelDeviceSeqId);
                        } else {
                            mSoundPackList = null;
                        }
                        if (mCameraElmtList != null && mCameraElmtList.cameraList.size() > 0) {
                            // Only the first camera's DeviceSeq is queried. With no cameras, this
                            // field keeps any list from an earlier run.
                            mSoundPackCameraManageModelist = mFactory.getManageModeSoundpackGSON(mCameraElmtList.cameraList.get(0).DeviceSeq);
                        }
                        // Neither source gave a list: message 21 shows the no-devices view, unless
                        // SoundDetection.ErrorCode is 401.
                        if (mSoundPackCameraManageModelist == null && mSoundPackList == null) {
                            if (SoundDetection.ErrorCode == 401) {
                                mhdlrHome.sendEmptyMessage(98);
                            } else {
                                mhdlrHome.sendEmptyMessage(21);
                            }
                        } else {
                            // At least one source returned a list. The missing one is replaced by
                            // an empty list, so addAll and the size checks in the adapter can use
                            // it.
                            if (mSoundPackList == null) {
                                mSoundPackList = new ArrayList<>();
                            }
                            if (mSoundPackCameraManageModelist == null) {
                                mSoundPackCameraManageModelist = new ArrayList<>();
                            }
                            // The order matters: hub packs first, camera packs last. getChildView
                            // relies on this to place the camera sub-header at the index total
                            // minus camera-pack count.
                            mSoundPackList.addAll(mSoundPackCameraManageModelist);
                            if (SoundDetection.ErrorCode == 401) {
                                mhdlrHome.sendEmptyMessage(98);
                            } else {
                                mhdlrHome.sendEmptyMessage(22);
                            }
                        }
                    } catch (Exception e) {
                        mhdlrHome.sendEmptyMessage(99);
                    }
                }
            };
            ManageMode.start();
        } else {
            mhdlrHome.sendEmptyMessage(150);
        }
    }




    /**
     * Writes the mode to FactoryClass.CheckPanelStatus and restyles the three buttons. The button
     * of the given mode gets a blue background with white text, the others white with blue text,
     * and any other value leaves all three white.
     */
    private void loadArmState2 (int status)
    {        FactoryClass.CheckPanelStatus = status;
        switch (status)
        {
            case DISARMED:

                mBtnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_rect_white));
                mBtnAway.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_rect_white));
                mBtnNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_background_blue));
                mBtnHome.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnAway.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnNight.setTextColor(getResources().getColor(R.color.white));
                break;

            case ARM_AWAY: // Away

                mBtnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_rect_white));
                mBtnAway.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_rect_hubmenu_blue));
                mBtnNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_background_white));
                mBtnHome.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnAway.setTextColor(getResources().getColor(R.color.white));
                mBtnNight.setTextColor(getResources().getColor(R.color.swan_blue_list));

                break;

            case ARM_HOME:
                mBtnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_rect_hubmenu_blue));
                mBtnAway.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_rect_white));
                mBtnNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_background_white));
                mBtnHome.setTextColor(getResources().getColor(R.color.white));
                mBtnAway.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnNight.setTextColor(getResources().getColor(R.color.swan_blue_list));

                break;

            default:

                mBtnNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_background_white));
                mBtnAway.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_rect_white));
                mBtnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_rect_white));
                mBtnHome.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnAway.setTextColor(getResources().getColor(R.color.swan_blue_list));
                mBtnNight.setTextColor(getResources().getColor(R.color.swan_blue_list));

                break;

        }
    }
    /**
     * Adapter over one or two groups whose children are read straight from the activity's list
     * fields, so notifyDataSetChanged after those fields change shows the new data. Group and
     * child ids are positions. A row switch flips one entity's flag and sends it; a group switch
     * updates and sends every row in the group.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Context used to get the layout inflater and the colours.
         */
        private Context _context;
        private List<String> _listDataHeader; // header titles
        /**
         * View references that are overwritten on every bind and hold only the row bound last.
         */
        private TextView lblListHeader;
        private ImageView SensorIcon;
        private RelativeLayout mRelativeChild;
        ExpandableListAdapter(Context context, List<String> listDataHeader) {
            this._context = context;
            this._listDataHeader = listDataHeader;

        }

        /**
         * Group 0 maps to camera entries when there are any, otherwise to sound packs; group 1
         * always maps to sound packs. For a group above 1, the position is returned boxed as an
         * Integer.
         */
        public Object getChild(int groupPosition,
                               int childPosititon) {
            Object mObject = null;

            switch (groupPosition) {
                case 0:
                    if (mCameraManagemodeListSorted!=null) {
                        if (mCameraManagemodeListSorted.size() > 0) {
                            mObject = mCameraManagemodeListSorted.get(childPosititon);
                        }
                        else  {
                            if (mSoundPackManagemodelist.size() > 0) {
                                mObject = mSoundPackManagemodelist.get(childPosititon);
                            }

                        }
                    }

                else
                    {
                        if (mSoundPackManagemodelist!=null && mSoundPackManagemodelist.size()>0) {
                            mObject =mSoundPackManagemodelist.get(childPosititon);
                        }

                    }

                    break;
                case 1:
                    if (mSoundPackManagemodelist!=null && mSoundPackManagemodelist.size()>0) {
                            mObject =mSoundPackManagemodelist.get(childPosititon);
                    }
                    break;
                default:
                    mObject = childPosititon;
                    break;
            }

            return mObject;
        }

        /**
         * Child ids are positions, which matches hasStableIds returning false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one row: its height by device type, the switch's enabled state from clickStatus,
         * then the label, checked state and on/off text from the current mode's flag. Sound-pack
         * rows may also show a sub-header at the first hub pack and the first camera pack. Any
         * exception is logged and the view returned as bound so far.
         */
        @SuppressWarnings("deprecation")
        @SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                // The list passes back a recycled row as convertView when it can, so every visible
                // part below is set again on each bind.
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.mange_mode_child_item,  null);
                }
                boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
                if (tabletSize) {
                    scale = getApplicationContext().getResources().getDisplayMetrics().density;
                    // Converts a size in dp to pixels: 100dp on tablets, 50dp otherwise. Example:
                    // density 2.0 gives (int)(50*2.0+0.5) = 100 pixels, and a tablet with density
                    // 1.5 gives (int)(150.5) = 150.
                    pixels = (int) (100 * scale + 0.5f);
                }
                else
                {
                    scale = getApplicationContext().getResources().getDisplayMetrics().density;
                    pixels = (int) (50 * scale + 0.5f);
                }
                final ToggleButton TStatus = (ToggleButton) convertView
                        .findViewById(R.id.tgStatus);
                final TextView ListStatus=(TextView) convertView
                        .findViewById(R.id.tvStatuslist);
                final TextView THeader=(TextView) convertView
                        .findViewById(R.id.lblListTitle);
                // Hidden by default, so a recycled row does not keep a sub-header set for another
                // position.
                THeader.setVisibility(View.GONE);
                final TextView txtListChild = (TextView) convertView
                        .findViewById(R.id.lblListItem);

                mRelativeChild=(RelativeLayout)convertView.findViewById(R.id.relativeChildview);
                mRelativeChild.getLayoutParams().height = pixels;
                txtListChild.setTextColor(FactoryClass.getColorWrapper(_context, R.color.black));
                convertView.setBackgroundColor(FactoryClass.getColorWrapper(_context, R.color.whiteBackgroundChild));
                ListStatus.setTextColor(FactoryClass.getColorWrapper(_context, R.color.grey_color));
                // While a request is being sent (clickStatus 1) every row switch is disabled; once
                // message 20 sets 0, the next rebind enables them again.
                if (clickStatus==0) {
                    TStatus.setClickable(true);
                    TStatus.setEnabled(true);

                }
                else
                {

                        TStatus.setClickable(false);
                        TStatus.setEnabled(false);


                }
                // Group 0 holds camera entries when there are any; otherwise it holds the sound
                // packs and is bound like group 1.
                if (groupPosition == 0) {
                        if(mCameraManagemodeListSorted.size() > 0) {
                            ManageModeCamerasEntity obj = (ManageModeCamerasEntity) getChild(
                                    groupPosition, childPosition);
                            if (obj != null) {
                                switch (CURRENT_PANEL_MODE) {
                                    case DISARMED:
                                        // A DevicePosition that matches one of the eight known
                                        // names is replaced by its string resource; any other
                                        // value is shown unchanged. A null DevicePosition throws
                                        // in the switch and is caught by the outer catch.
                                        switch (obj.DevicePosition){
                                            case "Baby Cry":
                                                txtListChild.setText(getResources().getString(R.string.babycry));
                                                break;
                                            case "Glass Breakage":
                                                txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                                break;
                                            case "Smoke Alarm":
                                                txtListChild.setText(getResources().getString(R.string.smokealarm));
                                                break;
                                            case "Aggression":
                                                txtListChild.setText(getResources().getString(R.string.aggression));
                                                break;
                                            case "Car Alarm":
                                                txtListChild.setText(getResources().getString(R.string.caralarm));
                                                break;
                                            case "Gun Shot":
                                                txtListChild.setText(getResources().getString(R.string.gunshot));
                                                break;
                                            case "Motion Alert":
                                                txtListChild.setText(getResources().getString(R.string.motionalert));
                                                break;
                                            case "Smoke/CO":
                                                txtListChild.setText(getResources().getString(R.string.smokeco));
                                                break;
                                            default:
                                                txtListChild.setText(obj.DevicePosition);
                                                break;
                                        }
                                        // The switch and status text follow EnabledNight, because
                                        // DISARMED is the mode tied to the Night button.
                                        if (obj.EnabledNight) {
                                            TStatus.setChecked(obj.EnabledNight);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_on));
                                        }else {
                                            TStatus.setChecked(obj.EnabledNight);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_off));
                                        }
                                        break;

                                    case ARM_AWAY:
                                        switch (obj.DevicePosition){
                                            case "Baby Cry":
                                                txtListChild.setText(getResources().getString(R.string.babycry));
                                                break;
                                            case "Glass Breakage":
                                                txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                                break;
                                            case "Smoke Alarm":
                                                txtListChild.setText(getResources().getString(R.string.smokealarm));
                                                break;
                                            case "Aggression":
                                                txtListChild.setText(getResources().getString(R.string.aggression));
                                                break;
                                            case "Car Alarm":
                                                txtListChild.setText(getResources().getString(R.string.caralarm));
                                                break;
                                            case "Gun Shot":
                                                txtListChild.setText(getResources().getString(R.string.gunshot));
                                                break;
                                            case "Motion Alert":
                                                txtListChild.setText(getResources().getString(R.string.motionalert));
                                                break;
                                            case "Smoke/CO":
                                                txtListChild.setText(getResources().getString(R.string.smokeco));
                                                break;
                                            default:
                                                txtListChild.setText(obj.DevicePosition);
                                                break;
                                        }
                                        if (obj.EnabledAway) {
                                            TStatus.setChecked(obj.EnabledAway);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_on));
                                        }else {
                                            TStatus.setChecked(obj.EnabledAway);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_off));
                                        }
                                        break;
                                    case ARM_HOME:
                                        switch (obj.DevicePosition){
                                            case "Baby Cry":
                                                txtListChild.setText(getResources().getString(R.string.babycry));
                                                break;
                                            case "Glass Breakage":
                                                txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                                break;
                                            case "Smoke Alarm":
                                                txtListChild.setText(getResources().getString(R.string.smokealarm));
                                                break;
                                            case "Aggression":
                                                txtListChild.setText(getResources().getString(R.string.aggression));
                                                break;
                                            case "Car Alarm":
                                                txtListChild.setText(getResources().getString(R.string.caralarm));
                                                break;
                                            case "Gun Shot":
                                                txtListChild.setText(getResources().getString(R.string.gunshot));
                                                break;
                                            case "Motion Alert":
                                                txtListChild.setText(getResources().getString(R.string.motionalert));
                                                break;
                                            case "Smoke/CO":
                                                txtListChild.setText(getResources().getString(R.string.smokeco));
                                                break;
                                            default:
                                                txtListChild.setText(obj.DevicePosition);
                                                break;
                                        }
                                        if (obj.EnabledHome) {
                                            TStatus.setChecked(obj.EnabledHome);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_on));
                                        }else {
                                            TStatus.setChecked(obj.EnabledHome);
                                            TStatus.setVisibility(View.VISIBLE);
                                            ListStatus.setText(getResources().getString(R.string.status_off));
                                        }
                                        break;
                                }
                            }
                        }
                        else {
                            // No camera entries, so group 0 shows the merged sound packs.
                            ManageModeCamerasEntity obj = (ManageModeCamerasEntity) getChild(groupPosition, childPosition);
                            if (obj != null) {
                                // Sub-headers divide the merged list. With a hub, child 0 starts
                                // the hub section and the first camera pack starts the camera
                                // section. Without a hub the refreshed list holds only camera
                                // packs, so child 0 gets the camera header.
                                if (FactoryClass.isHubavailable) {
                                    if (mSoundPackManagemodelist != null) {

                                        if (mSoundPackManagemodelist.size() > 0) {
                                            if (childPosition == 0) {
                                                THeader.setVisibility(View.VISIBLE);
                                                THeader.setText(R.string.hubactively);

                                            } else if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {
                                                // Index of the first camera pack in the merged list.
                                                // Example: 3 hub packs and 2 camera packs give 5
                                                // entries, so position = 5 - 2 = 3 gets the camera
                                                // header.
                                                int position =  mSoundPackManagemodelist.size()-  mSoundPackCameraManageModelist.size();
                                                if (childPosition == position) {
                                                    THeader.setVisibility(View.VISIBLE);
                                                    THeader.setText(R.string.cameraactively);
                                                }
                                            }

                                        } else {
                                            if (childPosition == 0) {
                                                THeader.setVisibility(View.VISIBLE);
                                                THeader.setText(R.string.cameraactively);
                                            }
                                        }
                                    } else {
                                        if (childPosition == 0) {
                                            THeader.setVisibility(View.VISIBLE);
                                            THeader.setText(R.string.cameraactively);
                                        }
                                    }
                                } else {
                                    if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {

                                        if (childPosition == 0) {
                                            THeader.setVisibility(View.VISIBLE);
                                            THeader.setText(R.string.cameraactively);
                                        }
                                    }

                                }

                                // SoundPackName is mapped to a string resource the same way as
                                // DevicePosition. Only one of the three mode blocks runs, because
                                // CURRENT_PANEL_MODE holds a single value.
                                if (CURRENT_PANEL_MODE == DISARMED) {
                                    switch (obj.SoundPackName){
                                        case "Baby Cry":
                                            txtListChild.setText(getResources().getString(R.string.babycry));
                                            break;
                                        case "Glass Breakage":
                                            txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                            break;
                                        case "Smoke Alarm":
                                            txtListChild.setText(getResources().getString(R.string.smokealarm));
                                            break;
                                        case "Aggression":
                                            txtListChild.setText(getResources().getString(R.string.aggression));
                                            break;
                                        case "Car Alarm":
                                            txtListChild.setText(getResources().getString(R.string.caralarm));
                                            break;
                                        case "Gun Shot":
                                            txtListChild.setText(getResources().getString(R.string.gunshot));
                                            break;
                                        case "Motion Alert":
                                            txtListChild.setText(getResources().getString(R.string.motionalert));
                                            break;
                                        case "Smoke/CO":
                                            txtListChild.setText(getResources().getString(R.string.smokeco));
                                            break;
                                        default:
                                            txtListChild.setText(obj.SoundPackName);
                                            break;
                                    }
                                    if (obj.EnabledNight) {
                                        TStatus.setChecked(obj.EnabledNight);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_on));

                                    } else {
                                        TStatus.setChecked(obj.EnabledNight);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_off));
                                    }
                                }
                                if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                    switch (obj.SoundPackName){
                                        case "Baby Cry":
                                            txtListChild.setText(getResources().getString(R.string.babycry));
                                            break;
                                        case "Glass Breakage":
                                            txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                            break;
                                        case "Smoke Alarm":
                                            txtListChild.setText(getResources().getString(R.string.smokealarm));
                                            break;
                                        case "Aggression":
                                            txtListChild.setText(getResources().getString(R.string.aggression));
                                            break;
                                        case "Car Alarm":
                                            txtListChild.setText(getResources().getString(R.string.caralarm));
                                            break;
                                        case "Gun Shot":
                                            txtListChild.setText(getResources().getString(R.string.gunshot));
                                            break;
                                        case "Motion Alert":
                                            txtListChild.setText(getResources().getString(R.string.motionalert));
                                            break;
                                        case "Smoke/CO":
                                            txtListChild.setText(getResources().getString(R.string.smokeco));
                                            break;
                                        default:
                                            txtListChild.setText(obj.SoundPackName);
                                            break;
                                    }
                                    if (obj.EnabledAway) {
                                        TStatus.setChecked(obj.EnabledAway);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_on));

                                    } else {
                                        TStatus.setChecked(obj.EnabledAway);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_off));
                                    }
                                }
                                if (CURRENT_PANEL_MODE == ARM_HOME) {
                                    switch (obj.SoundPackName){
                                        case "Baby Cry":
                                            txtListChild.setText(getResources().getString(R.string.babycry));
                                            break;
                                        case "Glass Breakage":
                                            txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                            break;
                                        case "Smoke Alarm":
                                            txtListChild.setText(getResources().getString(R.string.smokealarm));
                                            break;
                                        case "Aggression":
                                            txtListChild.setText(getResources().getString(R.string.aggression));
                                            break;
                                        case "Car Alarm":
                                            txtListChild.setText(getResources().getString(R.string.caralarm));
                                            break;
                                        case "Gun Shot":
                                            txtListChild.setText(getResources().getString(R.string.gunshot));
                                            break;
                                        case "Motion Alert":
                                            txtListChild.setText(getResources().getString(R.string.motionalert));
                                            break;

                                        case "Smoke/CO":
                                            txtListChild.setText(getResources().getString(R.string.smokeco));
                                            break;
                                        default:
                                            txtListChild.setText(obj.SoundPackName);
                                            break;
                                    }
                                    if (obj.EnabledHome) {
                                        TStatus.setChecked(obj.EnabledHome);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_on));

                                    } else {
                                        TStatus.setChecked(obj.EnabledHome);
                                        TStatus.setVisibility(View.VISIBLE);
                                        ListStatus.setText(getResources()
                                                .getString(R.string.status_off));
                                    }
                                }
                            }
                        }
                }
                // Group 1 exists only when camera entries fill group 0. Its rows are the merged
                // sound packs and get the same sub-headers, labels and states as the no-camera
                // case above.
                if (groupPosition==1) {
                    final ManageModeCamerasEntity obj1 = (ManageModeCamerasEntity) getChild(groupPosition, childPosition);
                    if (obj1 != null) {
                        if (FactoryClass.isHubavailable) {
                            if (mSoundPackManagemodelist != null) {

                                if (mSoundPackManagemodelist.size() > 0) {
                                    if (childPosition == 0) {
                                        THeader.setVisibility(View.VISIBLE);
                                        THeader.setText(R.string.hubactively);

                                    } else if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {
                                        int position =  mSoundPackManagemodelist.size()-  mSoundPackCameraManageModelist.size();
                                        if (childPosition == position) {
                                            THeader.setVisibility(View.VISIBLE);
                                            THeader.setText(R.string.cameraactively);
                                        }
                                    }

                                } else {
                                    if (childPosition == 0) {
                                        THeader.setVisibility(View.VISIBLE);
                                        THeader.setText(R.string.cameraactively);
                                    }
                                }
                            } else {
                                if (childPosition == 0) {
                                    THeader.setVisibility(View.VISIBLE);
                                    THeader.setText(R.string.cameraactively);
                                }
                            }
                        } else {
                            if (mSoundPackCameraManageModelist != null && mSoundPackCameraManageModelist.size()>0) {

                                if (childPosition == 0) {
                                    THeader.setVisibility(View.VISIBLE);
                                    THeader.setText(R.string.cameraactively);
                                }
                            }

                        }

                        if (CURRENT_PANEL_MODE == DISARMED) {
                            switch (obj1.SoundPackName){
                                case "Baby Cry":
                                    txtListChild.setText(getResources().getString(R.string.babycry));
                                    break;
                                case "Glass Breakage":
                                    txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                    break;
                                case "Smoke Alarm":
                                    txtListChild.setText(getResources().getString(R.string.smokealarm));
                                    break;
                                case "Aggression":
                                    txtListChild.setText(getResources().getString(R.string.aggression));
                                    break;
                                case "Car Alarm":
                                    txtListChild.setText(getResources().getString(R.string.caralarm));
                                    break;
                                case "Gun Shot":
                                    txtListChild.setText(getResources().getString(R.string.gunshot));
                                    break;
                                case "Motion Alert":
                                    txtListChild.setText(getResources().getString(R.string.motionalert));
                                    break;
                                case "Smoke/CO":
                                    txtListChild.setText(getResources().getString(R.string.smokeco));
                                    break;
                                default:
                                    txtListChild.setText(obj1.SoundPackName);
                                    break;
                            }
                            if (obj1.EnabledNight) {
                                TStatus.setChecked(obj1.EnabledNight);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_on));

                            } else {
                                TStatus.setChecked(obj1.EnabledNight);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_off));
                            }
                        }
                        if (CURRENT_PANEL_MODE == ARM_AWAY) {
                            switch (obj1.SoundPackName){
                                case "Baby Cry":
                                    txtListChild.setText(getResources().getString(R.string.babycry));
                                    break;
                                case "Glass Breakage":
                                    txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                    break;
                                case "Smoke Alarm":
                                    txtListChild.setText(getResources().getString(R.string.smokealarm));
                                    break;
                                case "Aggression":
                                    txtListChild.setText(getResources().getString(R.string.aggression));
                                    break;
                                case "Car Alarm":
                                    txtListChild.setText(getResources().getString(R.string.caralarm));
                                    break;
                                case "Gun Shot":
                                    txtListChild.setText(getResources().getString(R.string.gunshot));
                                    break;
                                case "Motion Alert":
                                    txtListChild.setText(getResources().getString(R.string.motionalert));
                                    break;
                                case "Smoke/CO":
                                    txtListChild.setText(getResources().getString(R.string.smokeco));
                                    break;
                                default:
                                    txtListChild.setText(obj1.SoundPackName);
                                    break;
                            }
                            if (obj1.EnabledAway) {
                                TStatus.setChecked(obj1.EnabledAway);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_on));

                            } else {
                                TStatus.setChecked(obj1.EnabledAway);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_off));
                            }
                        }
                        if (CURRENT_PANEL_MODE == ARM_HOME) {
                            switch (obj1.SoundPackName){
                                case "Baby Cry":
                                    txtListChild.setText(getResources().getString(R.string.babycry));
                                    break;
                                case "Glass Breakage":
                                    txtListChild.setText(getResources().getString(R.string.glassbreakage));
                                    break;
                                case "Smoke Alarm":
                                    txtListChild.setText(getResources().getString(R.string.smokealarm));
                                    break;
                                case "Aggression":
                                    txtListChild.setText(getResources().getString(R.string.aggression));
                                    break;
                                case "Car Alarm":
                                    txtListChild.setText(getResources().getString(R.string.caralarm));
                                    break;
                                case "Gun Shot":
                                    txtListChild.setText(getResources().getString(R.string.gunshot));
                                    break;
                                case "Motion Alert":
                                    txtListChild.setText(getResources().getString(R.string.motionalert));
                                    break;

                                case "Smoke/CO":
                                    txtListChild.setText(getResources().getString(R.string.smokeco));
                                    break;
                                default:
                                    txtListChild.setText(obj1.SoundPackName);
                                    break;
                            }
                            if (obj1.EnabledHome) {
                                TStatus.setChecked(obj1.EnabledHome);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_on));

                            } else {
                                TStatus.setChecked(obj1.EnabledHome);
                                TStatus.setVisibility(View.VISIBLE);
                                ListStatus.setText(getResources()
                                        .getString(R.string.status_off));
                            }
                        }


                    }


                }
                // Single-row tap. It is accepted only when no other row change is waiting
                // (toggleStatus). It disables all switches through clickStatus 1, flips the
                // current mode's flag on the entity, updates the status text at once and sends the
                // entity with isGruop false, so a 200 or 201 reply posts message 0 and reloads the
                // list.
                TStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!toggleStatus) {
                                toggleStatus = true;
                                if (groupPosition == 0) {
                                    clickStatus = 1;
                                    // Rebinding here disables every switch before the request
                                    // starts.
                                    listAdapter.notifyDataSetChanged();

                                    if (mCameraManagemodeListSorted.size() > 0) {

                                        // Camera rows are sent only when a camera list is held;
                                        // otherwise clickStatus is reset and nothing is sent.
                                        if (mCameraElmtList != null && mCameraElmtList.cameraList.size() >0) {

                                            final ManageModeCamerasEntity obj1 = (ManageModeCamerasEntity) getChild(
                                                    groupPosition, childPosition);
                                            if (obj1 != null) {
                                                // Example: in DISARMED, a row with EnabledNight true
                                                // becomes false, is sent, and shows the off text
                                                // before the reply arrives.
                                                if (CURRENT_PANEL_MODE == DISARMED) {

                                                    if (obj1.EnabledNight) {
                                                        obj1.EnabledNight = false;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledNight = true;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                                    if (obj1.EnabledAway) {
                                                        obj1.EnabledAway = false;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledAway = true;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_HOME) {
                                                    if (obj1.EnabledHome) {
                                                        obj1.EnabledHome = false;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledHome = true;
                                                        putCameraManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            clickStatus = 0;
                                            listAdapter.notifyDataSetChanged();

                                        }
                                    } else {
                                        // No camera entries: the rows of group 0 are sound packs
                                        // and are sent through putSoundManagemode.
                                        if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size() > 0) {

                                            final ManageModeCamerasEntity obj1 = (ManageModeCamerasEntity) getChild(
                                                    groupPosition, childPosition);
                                            if (obj1 != null) {
                                                if (CURRENT_PANEL_MODE == DISARMED) {

                                                    if (obj1.EnabledNight) {
                                                        obj1.EnabledNight = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledNight = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                                    if (obj1.EnabledAway) {
                                                        obj1.EnabledAway = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledAway = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_HOME) {
                                                    if (obj1.EnabledHome) {
                                                        obj1.EnabledHome = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledHome = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                            }

                                        } else {
                                            clickStatus = 0;
                                            listAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }


                                // Sound-detection group: the same flip and send as above, always
                                // through putSoundManagemode.
                                if (groupPosition == 1) {
                                    clickStatus = 1;
                                    listAdapter.notifyDataSetChanged();
                                    if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size() > 0) {

                                            final ManageModeCamerasEntity obj1 = (ManageModeCamerasEntity) getChild(
                                                    groupPosition, childPosition);
                                            if (obj1 != null) {
                                                if (CURRENT_PANEL_MODE == DISARMED) {
                                                    if (obj1.EnabledNight) {
                                                        obj1.EnabledNight = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledNight = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                                    if (obj1.EnabledAway) {
                                                        obj1.EnabledAway = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledAway = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                                if (CURRENT_PANEL_MODE == ARM_HOME) {
                                                    if (obj1.EnabledHome) {
                                                        obj1.EnabledHome = false;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_off));
                                                    }
                                                    else {
                                                        obj1.EnabledHome = true;
                                                        putSoundManagemode(obj1, false);
                                                        ListStatus.setText(getResources().getString(R.string.status_on));
                                                    }
                                                }
                                            }

                                    } else {
                                        clickStatus = 0;
                                        listAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                        catch (Exception e){
                            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
                        }
                    }
                });
            } catch (Exception e)
            {
                // Binding and tap errors are logged through FactoryClass's exception logger; no
                // handler message is posted for them.
                FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
            }
            return convertView;
        }

        /**
         * Mirrors getChild: group 0 counts camera entries, or sound packs when there are none;
         * group 1 counts sound packs; any other group has no children.
         */
        public int getChildrenCount(int groupPosition) {

            int size = 0;
            switch (groupPosition) {
                case 0:
                    if (mCameraManagemodeListSorted!=null) {
                        if (mCameraManagemodeListSorted.size() > 0) {
                            size = mCameraManagemodeListSorted.size();
                        }
                        else {
                            if (mSoundPackManagemodelist.size() > 0) {
                                size = mSoundPackManagemodelist.size();
                            }
                            else {
                                size=0;
                            }
                        }
                    }
                    else {
                        if (mSoundPackManagemodelist != null) {
                            if (mSoundPackManagemodelist.size() > 0) {
                                size = mSoundPackManagemodelist.size();
                            } else {
                                size = 0;
                            }
                        }
                        else {
                            size = 0;
                        }
                    }
                    break;
                case 1:
                    if (mSoundPackManagemodelist != null) {
                        if (mSoundPackManagemodelist.size() > 0) {
                            size = mSoundPackManagemodelist.size();
                        } else {
                            size = 0;
                        }
                    }
                    else {
                        size = 0;
                    }
                    break;
                default:
                    break;
            }

            return size;
        }

        /**
         * Group titles come from the header list given to the constructor; a null or empty list
         * gives a null title and a group count of 0.
         */
        public Object getGroup(int groupPosition) {

            {
                Object mObject = null;
                if (_listDataHeader!=null && _listDataHeader.size()>0)
                      mObject = this._listDataHeader.get(groupPosition);
                    else
                        mObject=null;

                return mObject;

            }
        }

        public int getGroupCount() {

            int size = 0;
            if (_listDataHeader!=null && _listDataHeader.size()>0)
                   size =this._listDataHeader.size();
            else
                size=0;


            return size;

        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds a group row: the switch's enabled state from clickStatus, its checked state and
         * text from the check methods, the title, icon and colours from the expansion state, and
         * an alternating background.
         */
        @SuppressLint({ "NewApi", "InflateParams" })

        public  View getGroupView(final int groupPosition, boolean isExpanded,
                                        View convertView, ViewGroup parent) {
            try {
                boolean staus = false;
                String headerTitle = (String) getGroup(groupPosition);
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(
                            R.layout.manage_mode_list_group, null);
                }
               SensorIcon = (ImageView) convertView.findViewById(R.id.sensor_icon);
                final ToggleButton Toggle = (ToggleButton) convertView.findViewById(R.id.imgToggle);
                final TextView Status = (TextView) convertView.findViewById(R.id.tvStatusGroup);

                // Removes the default expand indicator, leaving the sensor icon to show the state.
                expListView.setGroupIndicator(null);
                if (clickStatus==0) {
                    Toggle.setClickable(true);
                    Toggle.setEnabled(true);

                }
                else
                {                        Toggle.setClickable(false);
                    Toggle.setEnabled(false);

                }
                // Group 0 with cameras takes its state from checkCameraToggleStatus; group 0
                // without cameras and group 1 take it from checkManageModePanelToggleStatus.
                if(groupPosition==0) {
                    if (mCameraManagemodeListSorted.size() > 0) {
                        if (mCameraManagemodeListSorted.size() > 0) {
                            staus = checkCameraToggleStatus();
                        }
                    }

                    else {
                        staus = checkManageModePanelToggleStatus();
                    }
                }

                if (groupPosition == 1) {
                    if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size()==0) {
                        Toggle.setVisibility(View.GONE);
                        Status.setVisibility(View.GONE);
                    }
                    staus = checkManageModePanelToggleStatus();
                }
                Toggle.setFocusable(false);
                if (staus) {
                    Toggle.setChecked(true);
                    Status.setText(getResources()
                            .getString(R.string.status_on));

                } else {
                    Toggle.setChecked(false);
                    Status.setText(getResources()
                            .getString(R.string.status_off));

                }
                // Group switch: shows the spinner, disables the switches and writes the new
                // checked state into the current mode's flag of every row, sending each row on its
                // own thread. Example: with 3 rows isExecute is true, true, false, so only the
                // last row's 200 reply posts message 0; a 201 reply to any row also posts 0. The
                // replies are not waited for together.
                Toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlLayoutSpinner.setVisibility(View.VISIBLE);
                        int device1;
                        if (groupPosition == 0) {
                            clickStatus = 1;
                            listAdapter.notifyDataSetChanged();
                            if (mCameraManagemodeListSorted.size() > 0) {
                                if (mCameraElmtList != null && mCameraElmtList.cameraList.size() > 0) {

                                    device1 = mCameraElmtList.cameraList.size();
                                    for (int i = 0; i < device1; i++) {
                                        boolean isExecute=false;
                                        // isExecute stays false only for the last index.
                                        if (i == (mCameraElmtList.cameraList.size() - 1)) {

                                        } else {

                                            isExecute = true;
                                        }
                                        final ManageModeCamerasEntity obj3 = (ManageModeCamerasEntity) getChild(groupPosition, i);
                                        if (obj3 != null) {
                                            if (CURRENT_PANEL_MODE == DISARMED) {
                                                if (Toggle.isChecked()) {
                                                    obj3.EnabledNight = true;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj3.EnabledNight = false;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                            if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                                if (Toggle.isChecked()) {
                                                    obj3.EnabledAway = true;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj3.EnabledAway = false;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                            if (CURRENT_PANEL_MODE == ARM_HOME) {
                                                if (Toggle.isChecked()) {
                                                    obj3.EnabledHome = true;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj3.EnabledHome = false;
                                                    putCameraManagemode(obj3, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                        }
                                    }
                                } else {
                                    // No camera list is held: the switch goes back to its previous
                                    // state, the switches are enabled again and a no-cameras toast
                                    // is shown.
                                    if (Toggle.isChecked()) {
                                        Toggle.setChecked(false);

                                    } else {
                                        Toggle.setChecked(true);
                                    }
                                    clickStatus = 0;
                                    listAdapter.notifyDataSetChanged();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nocamerasavailable), Toast.LENGTH_LONG).show();
                                }
                            } else {

                                // No cameras: the rows of group 0 are the sound packs, and each
                                // one is updated and sent the same way.
                                if (mSoundPackManagemodelist != null && mSoundPackManagemodelist.size() > 0) {
                                    device1 = mSoundPackManagemodelist.size();
                                    for (int i = 0; i < device1; i++) {
                                        boolean isExecute=false;
                                        if (i == (mSoundPackManagemodelist.size() - 1)) {

                                        }
                                        else {
                                            isExecute=true;
                                        }

                                        final ManageModeCamerasEntity obj1 = (ManageModeCamerasEntity) getChild(groupPosition, i);
                                        if (obj1 != null) {
                                            if (CURRENT_PANEL_MODE == DISARMED) {
                                                if (Toggle.isChecked()) {
                                                    obj1.EnabledNight = true;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj1.EnabledNight = false;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                            if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                                if (Toggle.isChecked()) {
                                                    obj1.EnabledAway = true;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj1.EnabledAway = false;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                            if (CURRENT_PANEL_MODE == ARM_HOME) {
                                                if (Toggle.isChecked()) {
                                                    obj1.EnabledHome = true;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_on));

                                                } else {
                                                    obj1.EnabledHome = false;
                                                    putCameraManagemode(obj1, isExecute);
                                                    Status.setText(getResources()
                                                            .getString(R.string.status_off));
                                                }


                                            }
                                        }

                                    }

                                } else {
                                    clickStatus = 0;
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Group 1: every sound-pack row is updated and sent using the same
                        // isExecute rule.
                        if (groupPosition == 1) {
                            clickStatus = 1;
                            listAdapter.notifyDataSetChanged();
                            if (mSoundPackManagemodelist != null&&mSoundPackManagemodelist.size()>0) {
                                device1 = mSoundPackManagemodelist.size();
                                for (int i = 0; i < device1; i++) {
                                    boolean isExecute=false;
                                    if (i == (mSoundPackManagemodelist.size() - 1)) {

                                    }
                                    else
                                    {
                                        isExecute =true;
                                    }
                                    final ManageModeCamerasEntity obj5 = (ManageModeCamerasEntity) getChild(groupPosition, i);
                                    if (obj5 != null) {
                                        if (CURRENT_PANEL_MODE == DISARMED) {
                                            if (Toggle.isChecked()) {
                                                obj5.EnabledNight = true;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_on));

                                            } else {
                                                obj5.EnabledNight = false;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_off));
                                            }


                                        }
                                        if (CURRENT_PANEL_MODE == ARM_AWAY) {
                                            if (Toggle.isChecked()) {
                                                obj5.EnabledAway = true;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_on));

                                            } else {
                                                obj5.EnabledAway = false;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_off));
                                            }


                                        }
                                        if (CURRENT_PANEL_MODE == ARM_HOME) {
                                            if (Toggle.isChecked()) {
                                                obj5.EnabledHome = true;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_on));

                                            } else {
                                                obj5.EnabledHome = false;
                                                putCameraManagemode(obj5, isExecute);
                                                Status.setText(getResources()
                                                        .getString(R.string.status_off));
                                            }


                                        }
                                    }

                                }

                            } else {
                                clickStatus = 0;
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // Looked up on every bind, because convertView may be a recycled group row.
                lblListHeader = (TextView) convertView
                        .findViewById(R.id.lblListHeader);
                // Even groups get the white background, odd groups the light grey one.
                if (groupPosition%2==0)
                { convertView.setBackgroundColor(FactoryClass.getColorWrapper(_context,R.color.whiteBackground));
                }
                else
                {
                    convertView.setBackgroundColor(FactoryClass.getColorWrapper(_context,R.color.verylightGrayGroupBackground));
                }
                // An expanded group uses the alternate icon and the blue title colour; a collapsed
                // group uses the plain icon and a black title.
                if (groupPosition == 0) {
                    lblListHeader.setText(headerTitle);
                    if (isExpanded) {
                        FactoryClass.setBackgroundWrapper(_context, SensorIcon, R.drawable.camera1);
                        lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.blue_group_header));
                        Toggle.setVisibility(View.VISIBLE);
                        Status.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));

                    } else {
                        Toggle.setVisibility(View.VISIBLE);
                        FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.cameras);
                        lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
                        Status.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
                    }
                }
                if (groupPosition == 1) {
                    lblListHeader.setText(getResources().getString(R.string.sounddetection));
                    if (isExpanded) {
                        FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.sounddetation1);
                        lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.blue_group_header));
                        Toggle.setVisibility(View.VISIBLE);
                        Status.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));

                    } else {
                        Toggle.setVisibility(View.VISIBLE);
                        FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.sounddetection);
                        lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
                        Status.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
                    }
                }
                // These lines run after every visibility setting above, so the group switch and
                // its status text end up hidden on every bind.
                Toggle.setVisibility(View.GONE);
                Status.setVisibility(View.GONE);
            } catch (Exception e)
            {
            	FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
            }

            return convertView;
        }







        /**
         * false, since ids are positions and the lists are replaced on every reload.
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Child rows report as selectable; taps on the row switch go to that switch's own
         * listener.
         */
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }


    }
    /**
     * Sends one entity's flags on a worker thread. 401 posts 98; 201, or 200 when isGruop is
     * false, posts 0 to reload; 200 with isGruop true posts nothing, so a group update does not
     * reload after each row; any other code posts 99 then 0; an exception posts 99 only. Without a
     * network it posts 150.
     */
    public void putCameraManagemode(final ManageModeCamerasEntity mDeviceModeList, final boolean isGruop) {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread putCameraManagemode = new Thread() {

                @Override
                public void run() {
                    try {

                        // The entity sent is the same object the list shows, already changed by
                        // the caller.
                        resposecode = FactoryClass.getInstance().putMotionDetectorGSON(mDeviceModeList);
                        if(resposecode==401)
                        {
                            mhdlrHome.sendEmptyMessage(98);
                        }
                        else if (resposecode==201||(resposecode==200&&isGruop==false)) {
                            mhdlrHome.sendEmptyMessage(0);
                        }
                        else if (resposecode!=200) {
                            // 99 shows the failure toast, then 0 fetches the modes from the server
                            // again and rebuilds the list, so the switches show the stored state
                            // once more.
                            mhdlrHome.sendEmptyMessage(99);
                            mhdlrHome.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mhdlrHome.sendEmptyMessage(99);

                    }

                }
            };
            putCameraManagemode.start();
        }
        else {
            mhdlrHome.sendEmptyMessage(150);
        }

    }
    /**
     * Same reply handling as putCameraManagemode, for a sound-pack entity sent through
     * putManagemodeSoundPack.
     */
    public void putSoundManagemode(final ManageModeCamerasEntity mDeviceModeList, final boolean isGruop) {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread putCameraManagemode = new Thread() {

                @Override
                public void run() {
                    try {

                        resposecode = FactoryClass.getInstance().putManagemodeSoundPack(mDeviceModeList);
                        if(resposecode==401)
                        {
                            mhdlrHome.sendEmptyMessage(98);
                        }
                        else if (resposecode==201||(resposecode==200&&isGruop==false)) {
                            mhdlrHome.sendEmptyMessage(0);
                        }
                        else if (resposecode!=200) {
                            mhdlrHome.sendEmptyMessage(99);
                            mhdlrHome.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mhdlrHome.sendEmptyMessage(99);

                    }

                }
            };
            putCameraManagemode.start();
        }
        else {
            mhdlrHome.sendEmptyMessage(150);
        }

    }


    /**
     * Reads one JSON column from the cache row for the selected property and user and parses it as
     * an array of ManageModeCamerasEntity. A database or parse error returns null and posts 99.
     */
    private List<ManageModeCamerasEntity> loadCameraListFromCache(String Table, String columnValue) {
        List<ManageModeCamerasEntity> mlist = null;
        try {
            // The row is keyed by the selected property and user name, so changing either reads a
            // different cached row.
            String result = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), Table, columnValue);
            // A missing value, or the text null in any letter case, returns null without parsing.
            if (result != null && !result.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Dates in the JSON are read with the pattern month/day/two-digit year, 12-hour
                // time and AM/PM marker.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                ManageModeCamerasEntity[] userarray = gson.fromJson(result, ManageModeCamerasEntity[].class);
                // Arrays.asList returns a fixed-size list backed by the array: the fields of its
                // entities can be changed, but add or remove throw UnsupportedOperationException.
                mlist = Arrays.asList(userarray);
            }
        } catch (Exception e) {
            mlist = null;
            mhdlrHome.sendEmptyMessage(99);
        }
        return mlist;
    }

}
