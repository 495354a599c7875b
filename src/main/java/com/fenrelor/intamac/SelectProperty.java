/*
 * Shows the signed-in user's properties in a list, lets the user pick one and then hands control
 * to the home screen through the MainController parent. On each resume the list cached in the
 * local database is shown at once, and a fresh copy is fetched on an APIThread. Background threads
 * never touch views; they post message codes to mMessage, whose callback updates the UI and the
 * cache. A second chain of codes (5 panel status, 6 zones, 7 thermostat, 8 sensor types, then 2)
 * runs one request per thread, each posting the next code. Any 401 posts code 4, which signs the
 * user out.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.AvailableServiceEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.StreamEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.AlarmPanelManager;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetNestThermostat;
import com.jaldevia.model.GetPropertyZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectProperty extends ListBaseActivity {

    /**
     * Replaced with a new instance each time loadListView runs; rows are always read from
     * mSharedProperties.
     */
    private ListAdapter mlistviewAdapter;
    /**
     * Built in initActivity, which onResume calls before anything can post to it, because both
     * loadPropertyfromback and the request threads send their results here.
     */
    private Handler mMessage;
    private RelativeLayout rlbackhome;

    /**
     * The list the adapter draws and the click handler indexes into. onResume fills its listEntity
     * from the database cache, and code 0 replaces the whole object with the freshly fetched list.
     */
    private PropertyEntityList mSharedProperties;
    /**
     * Written by the fetch thread and read on the UI thread in code 0; it is only copied into
     * mSharedProperties after a non-empty, non-401 response.
     */
    private PropertyEntityList mtempProperties;

    /**
     * One entry per zone, in zone order, with duplicates kept; rebuilt from mZoneList by
     * serviceAvailable.
     */
    private List<String> mSensortype = new ArrayList<>();
    private RelativeLayout mSpinner;

    private Context mContext;

    /**
     * Most recent property fetch. Back navigation sets its isCanceled, but run checks the flag
     * once before the request, so a request already under way still posts its result.
     */
    private APIThread apiThread;
    private DatabaseHandler db;
    private List<AlarmPanelEntity> mAlarmPanelList;
    private List<AvailableServiceEntity> mAvailableServices;
    private List<ZonesEntity> mZoneList;
    private List<StreamEntity> mLiveStreamList;

    /**
     * Address lines of the last clicked property. Each click resets all five to "" and copies only
     * non-null values, so none is ever null when setPropertyName joins them or when they are
     * written to preferences.
     */
    private String Address1 = "";
    private String Address2 = "";
    private String Address3 = "";
    private String Address4 = "";
    private String Address5 = "";
    /**
     * False while a property fetch runs; codes 0, 2 and 99 set it back to true (99 only when not
     * signing out).
     */
    public boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only views and the database are set up here; the click listener and the Handler are
        // built in initActivity from onResume, which always follows onCreate.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectpropertylist);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
        db = new DatabaseHandler(this);
        mContext = this;
        // Starts as an empty, non-null holder so onResume can assign its listEntity without a null
        // check.
        mSharedProperties = new PropertyEntityList();
        mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        rlbackhome = (RelativeLayout) findViewById(R.id.rlbackToHome);

    }

    /**
     * Called from every onResume, so the back-to-home listener and the Handler are created again
     * each time the screen comes forward.
     */
    private void initActivity() {

        rlbackhome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainController.isBackbuttonClick = true;
                FactoryClass.videoPlay = false;
                // Marks the fetch as cancelled before leaving, so a thread that has not yet passed
                // its check skips the request.
                if (apiThread != null) {
                    apiThread.isCanceled = true;
                }
                ((MainController) getParent()).closeMenuAndStartIntent(MyAccountActivity.class.toString(), false);
            }
        });

        // Results of the background requests are dispatched here by message code
        mMessage = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Non-empty property list arrived. The JSON goes into one cached row per user:
                    // it updates the "allProperties" column when any row exists for the user,
                    // otherwise it inserts a row tagged with the current property ID. Example:
                    // first login gives count 0, so a new row is inserted.
                    case 0:
                        mSpinner.setVisibility(View.GONE);
                        flag = true;
                        if (mtempProperties != null) {
                            Gson gson = new Gson();
                            String userList = gson.toJson(mtempProperties.listEntity);
                            int count = db.getAllPropertyCount(FactoryClass.getUserName(), "properties");
                            if (count > 0) {
                                db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
                                        "properties", "allProperties", userList);
                            } else {
                                CacheTableEntity dbEntity = new CacheTableEntity();
                                dbEntity.user = FactoryClass.getUserName();
                                dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                                dbEntity.allProperties = userList;
                                db.insertProperties(dbEntity);
                            }
                            // Swapped in only after caching, so the next onResume shows the same
                            // list from the database.
                            mSharedProperties = mtempProperties;
                            MainController.isExecutedAtFirstTym = false;
                            loadListView();
                        }
                        break;
                    // Last step of the switch chain: clears cached data and home flags, stores the
                    // services JSON for the selected property (an empty string when
                    // mAvailableServices is null), then opens the home screen.
                    case 2:
                        flag = true;

                        FactoryClass.clearCachedData(mContext);
                        MainController.alreadyExecuted = false;
                        HomeActivity.isShow = false;
                        FactoryClass.propertychangeflag = true;

                        String _json = "";

                        if (mAvailableServices != null) {
                            Gson _gson = new Gson();
                            _json = _gson.toJson(mAvailableServices);
                        }

                        // Counted by property and user together, unlike code 0, which counts by
                        // user only; so each property gets its own row for services.
                        int _count = db.getRowCount(FactoryClass.getWhichPropertySelected(),
                                FactoryClass.getUserName(), "properties");
                        if (_count > 0) {
                            db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
                                    "properties", "services", _json);
                        } else {
                            CacheTableEntity myDeviceEntity = new CacheTableEntity();
                            myDeviceEntity.user = FactoryClass.getUserName();
                            myDeviceEntity.propertyId = FactoryClass.getWhichPropertySelected();
                            myDeviceEntity.availableServices = _json;
                            db.insertProperties(myDeviceEntity);
                        }

                        mSpinner.setVisibility(View.GONE);
                        ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);

                        break;

                    // Goes home without touching the cache.
                    case 3:
                        mSpinner.setVisibility(View.GONE);
                        ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
                        break;

                    // 401 from any request. It turns off OAuth auto sign-in, drops the
                    // FactoryClass instance, resets session statics, then opens the login screen
                    // and finishes this one.
                    case 4:
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);

                        SharedPreferences prefswoauth = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
                        prefswoauth.edit().putBoolean("autosignOAuth", false).apply();

                        if (FactoryClass.getInstance() != null) {
                            FactoryClass.getInstance().setInstance(null);
                        }
                        clearFlags();

                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        // NEW_TASK with CLEAR_TOP clears screens above the login screen if it is
                        // already in the task.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                        break;

                    // Start of the device chain; after serialising the stream list when it is
                    // non-null, it moves on to the panel-status request.
                    case 5:
                        if (mLiveStreamList != null) {
                            Gson gson = new Gson();
                            String userList = gson.toJson(mLiveStreamList);
                        }

                        getPanelStatus();

                        break;

                    // Panel status done; zones are fetched next because they need the
                    // PanelDeviceSeqId set by setHubValues.
                    case 6:
                        getZoneDetails();
                        break;

                    // Zones done; thermostat data is fetched next.
                    case 7:
                        getNestThermostatDetails();
                        break;

                    // Sensor types are built from the zones on this thread, then code 2 is queued
                    // to finish the switch.
                    case 8:

                        serviceAvailable();
                        mMessage.sendEmptyMessage(2);

                        break;

                    // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
                    case 19:
                        mSpinner.setVisibility(View.INVISIBLE);
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                        break;

                    // Generic failure. The toast is suppressed once clearFlags has set isSignout,
                    // so signing out shows no connectivity error.
                    case 99:
                        if (!FactoryClass.isSignout) {
                            flag = true;
                            mSpinner.setVisibility(View.GONE);
                            UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), getApplicationContext());
                        }
                        break;

                    // No network before a request was started.
                    case 150:
                        if (!FactoryClass.isSignout) {
                            mSpinner.setVisibility(View.INVISIBLE);
                            UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
                        }
                        break;

                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing for a plain Handler.
                return false;
            }
        });

    }

    /**
     * A new adapter is set rather than notifying the old one, so the list always reflects the
     * current mSharedProperties.
     */
    private void loadListView() {
        mlistviewAdapter = new ListAdapter(this);
        setListAdapter(mlistviewAdapter);
    }

    /**
     * Row views for mSharedProperties. The constructor argument is not used; the context is taken
     * from mContext when the adapter is created.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context = mContext;

        ListAdapter(SelectProperty activity) {
        }

        /**
         * Row data is read by position straight from mSharedProperties in getView and
         * onListItemClick, so no item object is needed here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {

            return position;
        }

        public int getCount() {
            // Returns 0 while the holder or its list is null, so the adapter can be set before any
            // data is loaded.
            return mSharedProperties != null && mSharedProperties.listEntity != null ? mSharedProperties.listEntity.size() : 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is not reused.
            View view = View.inflate(context, R.layout.selectpropertylistitems, null);

            TextView TxtListItem = (TextView) view.findViewById(R.id.propertyname);

            ImageView imgtick = (ImageView) view.findViewById(R.id.image_1);
            imgtick.setVisibility(View.INVISIBLE);

            // Unnamed properties are labelled with their first address line.
            if (TextUtils.isEmpty(mSharedProperties.listEntity.get(position).PropertyName)) {
                TxtListItem.setText(mSharedProperties.listEntity.get(position).Address1);
            } else {
                TxtListItem.setText(mSharedProperties.listEntity.get(position).PropertyName);
            }

            String property = TxtListItem.getText().toString();
            // A row is ticked only when both its shown label matches FactoryClass.propertyName and
            // its ID matches the selected ID. Example: two properties both named "Home" show one
            // tick, on the one whose ID is selected.
            if (!TextUtils.isEmpty(property) && property.equals(FactoryClass.propertyName) && !TextUtils.isEmpty(mSharedProperties.listEntity.get(position).PropertyID) && mSharedProperties.listEntity.get(position).PropertyID.equals(FactoryClass.getWhichPropertySelected())) {
                imgtick.setVisibility(View.VISIBLE);
                TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));

            } else {
                imgtick.setVisibility(View.INVISIBLE);
                TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
            }
            return view;


        }

    }

    /**
     * Joins the name and the address lines with commas, skipping empty parts and skipping Address1
     * when it equals the name. Example: name "1 Main St" (from Address1), Address2 "Flat 2",
     * others empty, gives "1 Main St,Flat 2". No space is added after commas.
     */
    private String setPropertyName() {
        String mPropertyName = "";
        try {
            if (!TextUtils.isEmpty(FactoryClass.propertyName)) {
                mPropertyName = FactoryClass.propertyName;
            }
            if (!TextUtils.isEmpty(Address1)) {
                if (!TextUtils.isEmpty(mPropertyName)) {
                    if (!Address1.equals(FactoryClass.propertyName)) {
                        mPropertyName = mPropertyName + "," + Address1;
                    }
                } else {
                    mPropertyName = Address1;
                }
            }
            if (!TextUtils.isEmpty(Address2)) {
                if (!TextUtils.isEmpty(mPropertyName)) {
                    mPropertyName = mPropertyName + "," + Address2;
                } else {
                    mPropertyName = Address2;
                }
            }
            if (!TextUtils.isEmpty(Address3)) {
                if (!TextUtils.isEmpty(mPropertyName)) {
                    mPropertyName = mPropertyName + "," + Address3;
                } else {
                    mPropertyName = Address3;
                }
            }
            if (!TextUtils.isEmpty(Address4)) {
                if (!TextUtils.isEmpty(mPropertyName)) {
                    mPropertyName = mPropertyName + "," + Address4;
                } else {
                    mPropertyName = Address4;
                }
            }
            if (!TextUtils.isEmpty(Address5)) {
                if (!TextUtils.isEmpty(mPropertyName)) {
                    mPropertyName = mPropertyName + "," + Address5;
                } else {
                    mPropertyName = Address5;
                }
            }
        } catch (Exception e) {
            // On failure the string built so far is still returned.
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }

        return mPropertyName;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The ID is set from the tapped row before the names, so preferences and the home screen
        // read the same property.
        FactoryClass.setWhichPropertySelected(mSharedProperties.listEntity.get(position).PropertyID);
        Address1 = "";
        Address2 = "";
        Address3 = "";
        Address4 = "";
        Address5 = "";

        // Same fallback as the row label: an unnamed property is known by its Address1, which
        // setPropertyName then avoids repeating.
        if (TextUtils.isEmpty(mSharedProperties.listEntity.get(position).PropertyName)) {
            FactoryClass.propertyName = mSharedProperties.listEntity.get(position).Address1;

            // Address fields are copied only when they are not null. A null field stays empty,
            // because these fields are reset above on every click.
            if (mSharedProperties.listEntity.get(position).Address1 != null) {
                Address1 = mSharedProperties.listEntity.get(position).Address1;
            }
            if (mSharedProperties.listEntity.get(position).Address2 != null) {
                Address2 = mSharedProperties.listEntity.get(position).Address2;
            }
            if (mSharedProperties.listEntity.get(position).Address3 != null) {
                Address3 = mSharedProperties.listEntity.get(position).Address3;
            }
            if (mSharedProperties.listEntity.get(position).Address4 != null) {
                Address4 = mSharedProperties.listEntity.get(position).Address4;
            }
            if (mSharedProperties.listEntity.get(position).Address5 != null) {
                Address5 = mSharedProperties.listEntity.get(position).Address5;
            }

            FactoryClass.sCombinedPropertyName = setPropertyName();


        } else {
            // Named property: the name leads and every non-empty address line follows it.
            FactoryClass.propertyName = mSharedProperties.listEntity.get(position).PropertyName;

            if (mSharedProperties.listEntity.get(position).Address1 != null) {
                Address1 = mSharedProperties.listEntity.get(position).Address1;
            }
            if (mSharedProperties.listEntity.get(position).Address2 != null) {
                Address2 = mSharedProperties.listEntity.get(position).Address2;
            }
            if (mSharedProperties.listEntity.get(position).Address3 != null) {
                Address3 = mSharedProperties.listEntity.get(position).Address3;
            }
            if (mSharedProperties.listEntity.get(position).Address4 != null) {
                Address4 = mSharedProperties.listEntity.get(position).Address4;
            }
            if (mSharedProperties.listEntity.get(position).Address5 != null) {
                Address5 = mSharedProperties.listEntity.get(position).Address5;
            }

            FactoryClass.sCombinedPropertyName=setPropertyName();
        }

        // All seven values go to the "swannflags" file, each with its own asynchronous apply;
        // empty address lines are stored as "".
        SharedPreferences pref = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref.edit().putString("swannpropname", FactoryClass.propertyName).apply();

        SharedPreferences pref2 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref2.edit().putString("swannpropid", FactoryClass.getWhichPropertySelected()).apply();

        SharedPreferences pref3 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref3.edit().putString("adrs1", Address1).apply();

        SharedPreferences pref4 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref4.edit().putString("adrs2", Address2).apply();

        SharedPreferences pref5 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref5.edit().putString("adrs3", Address3).apply();

        SharedPreferences pref6 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref6.edit().putString("adrs4", Address4).apply();

        SharedPreferences pref7 = getSharedPreferences("swannflags", MODE_PRIVATE);
        pref7.edit().putString("adrs5", Address5).apply();

        // No cached row for this property name and user means it has not been loaded before, so
        // the device and service flags left from the previous property are cleared.
        int count = db.getPropertyCount(FactoryClass.propertyName, FactoryClass.getUserName());
        if (count == 0) {
            FactoryClass.isCameraAvailable = false;
            FactoryClass.videoPlay = false;
            FactoryClass.isHubavailable = false;
            FactoryClass.isPanelOffline = false;
            FactoryClass.cameraserviceAvailable = false;
            FactoryClass.Paidsubscription = false;
            FactoryClass.hubserviceAvailable = false;
            FactoryClass.thermostatAvailable = false;
            FactoryClass.lockAvailable = false;
            FactoryClass.smartPlugAvailable = false;
            FactoryClass.lightAvailable = false;
            HomeActivity.isShow = false;
            FactoryClass.isThroughProperty = true;
        }
        mSpinner.setVisibility(View.GONE);
        FactoryClass.isHomeFlag = false;
        // Hides the spinner and sets the home-screen flags, then asks the parent to show the home
        // screen.
        HomeActivity.alreadyExecuted = true;
        ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);


    }

    /**
     * Fetches the property list on an APIThread. A 401 posts 4, a non-empty list posts 0, an empty
     * list or any exception posts 99. A null result or a cancelled thread posts nothing, so the
     * spinner keeps its state.
     */
    private void selectProperties() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            apiThread = new APIThread() {
                public void run() {
                    try {
                        flag = false;
                        if (!isCanceled) {
                            mtempProperties = FactoryClass.getInstance().getPropertiesGSON();
                            if (mtempProperties != null) {
                                if (mtempProperties.responseCode == 401) {
                                    mMessage.sendEmptyMessage(4);
                                } else if (mtempProperties.listEntity.size() > 0) {
                                    mMessage.sendEmptyMessage(0);
                                } else {
                                    mMessage.sendEmptyMessage(99);
                                }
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
     * Thread with a public cancellation flag, which can be set through cancel or by writing the
     * field directly as the back handlers do.
     */
    private class APIThread extends Thread {
        public void cancel(boolean cancel) {
            isCanceled = cancel;
        }

        public boolean isCanceled = false;
    }

    /**
     * Resets refresh counters in several screens, clears the selected property and device statics,
     * and sets isSignout, which silences codes 99 and 150. It also clears MainController's session
     * flags.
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

        MySettingsMainActivity.mrefreshCount = 206;

        MainController.isAppOnline = false;
        MainController.isThroughLogin = false;
        MainController.isThrghpushntfnplayer = false;
        MainController.isThrghpushntfnservice = false;

    }

    /**
     * Back does the same as the back-to-home button and returns true so the default back action
     * does not run; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            FactoryClass.videoPlay = false;
            if (apiThread != null) {
                apiThread.isCanceled = true;
            }
            ((MainController) getParent()).closeMenuAndStartIntent(MyAccountActivity.class.toString(), false);
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    protected void onResume() {
        // Order matters: initActivity creates the Handler before loadPropertyfromback may post to
        // it. The cached list is shown at once, the spinner only appears when there is none, and a
        // fresh fetch always follows.
        super.onResume();
        FactoryClass.videoPlay = false;
        initActivity();
        // May be null when nothing is cached or the cache cannot be parsed.
        mSharedProperties.listEntity = loadPropertyfromback();
        mLiveStreamList = new ArrayList<>();
        if (mSharedProperties.listEntity == null || mSharedProperties.listEntity.isEmpty()) {
            mSpinner.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.GONE);
            loadListView();
        }
        selectProperties();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();

    }

    /**
     * Panel-status step, started by code 5. A 401 in AlarmPanelManager posts 4, otherwise 6
     * continues to zones. If it throws after the panel list was received, nothing is posted and
     * the chain stops.
     */
    public void getPanelStatus() {
        if (((MainController) getParent()).isNetworkAvailable()) {

            Thread t2 = new Thread() {

                @Override
                public void run() {

                    try {
                        mAlarmPanelList = FactoryClass.getInstance().getAlarmPanelGSON();
                        setHubValues();
                        if (AlarmPanelManager.panelErrorCode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(6);
                        }
                    } catch (Exception e) {
                        if (mAlarmPanelList == null) {
                            FactoryClass.isHubavailable = false;
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                }

            };

            t2.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Only the first panel is read. A non-null list marks the hub available even when it is empty.
     */
    private void setHubValues() {
        if (mAlarmPanelList != null) {
            if (mAlarmPanelList.size() > 0) {

                FactoryClass.mAlarmType = mAlarmPanelList.get(0).AlarmType;
                HomeActivity.mAlarmPanelStatus = mAlarmPanelList.get(0).PanelStatus;
                FactoryClass.isPanelOffline = mAlarmPanelList.get(0).IsPanelOffline;

                // PanelDeviceSeqId only changes when the DeviceID contains "RND"; otherwise the
                // earlier value is kept.
                if (!TextUtils.isEmpty(mAlarmPanelList.get(0).DeviceID) && mAlarmPanelList.get(0).DeviceID.contains("RND")) {
                    FactoryClass.PanelDeviceSeqId = mAlarmPanelList.get(0).DeviceSeq;
                }
            }
            FactoryClass.isHubavailable = true;
        } else {
            FactoryClass.isHubavailable = false;
        }
    }

    /**
     * Zones are requested only when a panel sequence ID is known; otherwise mZoneList keeps its
     * previous value. GetPropertyZone.ErrorCode is checked either way.
     */
    private void getZoneDetails() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread thzone = new Thread() {

                @Override
                public void run() {
                    try {
                        if (FactoryClass.PanelDeviceSeqId != null) {
                            mZoneList = FactoryClass.getInstance().getZoneDetailsGSON(FactoryClass.PanelDeviceSeqId);
                        }

                        if (GetPropertyZone.ErrorCode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(7);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            thzone.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * The thermostat result is not kept here. Both success and failure post 8, so only a 401 stops
     * the chain.
     */
    private void getNestThermostatDetails() {
        if (((MainController) getParent()).isNetworkAvailable()) {
            Thread SmartUpdate = new Thread() {

                @Override
                public void run() {
                    try {
                        FactoryClass.getInstance().getNestThermostatGSON();
                        if (GetNestThermostat.NestThermoErrorCode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(8);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(8);
                    }
                }

            };
            SmartUpdate.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    private void serviceAvailable() {
        // Cleared first so zones from an earlier run are not counted twice.
        mSensortype.clear();
        if (mZoneList != null && !mZoneList.isEmpty()) {
            for (ZonesEntity obj : mZoneList) {
                mSensortype.add(obj.SensorType);
            }
        }
    }

    /**
     * Reads the cached JSON for the current user. An empty string or the text "null" (what Gson
     * writes for a null list) gives null. The result is a fixed-size list backed by the parsed
     * array; a parse failure posts 99 and also returns null.
     */
    private List<PropertyEntity> loadPropertyfromback() {
        PropertyEntity[] values = null;
        List<PropertyEntity> myList = null;
        try {
            String allproperties = db.getColumnValues(FactoryClass.getUserName(), "properties", "allProperties");
            if (allproperties != null && !TextUtils.isEmpty(allproperties) && !allproperties.equalsIgnoreCase("null")) {
                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("M/d/yy hh:mm a");
                Gson _gson = builder.create();
                values = _gson.fromJson(allproperties, PropertyEntity[].class);
                myList = Arrays.asList(values);
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }
        return myList;
    }

}
