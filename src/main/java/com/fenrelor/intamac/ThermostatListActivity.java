/*
 * Shows the thermostats of the selected property in one list and lets the user switch each one
 * between heating, cooling and off. Entries come from a local database cache and from the server:
 * worker threads fetch the two lists, then post numbered messages to a main-thread Handler. The
 * Handler caches the data, merges it into the static mSharedThermostatList and redraws the rows
 * through the inner ListAdapter. A counter-driven loop of short worker waits, mrefreshCount,
 * reloads from the server periodically. Setting the counter to 105 pauses the loop, and a counter
 * of 0 or 106 lets it be restarted. Toggle taps open a mode dialog, send the new state through
 * updateThermoStatus, and come back through message 18 on success or 30, 69, 98 or 99 on failure.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetNestThermostat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThermostatListActivity extends ListActivity {
    /**
     * Zen thermostats as last fetched from the server or read back from the database cache.
     * cacheZenDeatils serializes this field, and sortingThermoststList replaces it with the cached
     * copy.
     */
    private List<ZenThermostatEntity> mZenThermostatList;
    /**
     * The merged list the rows are drawn from: zen entries first, then nest entries converted to
     * ZenThermostatEntity with isNest set. It is public static and is replaced with a new
     * ArrayList on every merge and in onResume, so a reference held elsewhere can go stale after a
     * reload.
     */
    public static List<ZenThermostatEntity> mSharedThermostatList;
    private List<NestThermostatEntity> mNestThermostatList;
    private RelativeLayout rlBackToHome;
    private RelativeLayout mrvSpinnerLayout;
    private RelativeLayout rlManageThermo;
    private Handler mMessage;
    /**
     * Status code from the last SetThermostatState call. It is written on the update worker thread
     * and only read there.
     */
    private int resposecode = 0;
    /**
     * Copy of resposecode, kept only when the code is in 70000..70049, so that case 30 on the main
     * thread can pick the matching alert.
     */
    private int enableThermostatResponseCode;
    private int GlobalPostion;
    private TextView tvHome;
    private Button btncelsius, btnfahrenheit;
    private boolean isClickable;
    /**
     * List index of the row whose toggle was last tapped. Every mode dialog, every update call and
     * every row restore reads this index rather than a captured position.
     */
    public static int globalListPosition = 0;
    private Context mContext;
    private ImageView btnHeatorCool;
    /**
     * Mode string sent by the confirmation dialog's Yes button: "4" heat, "3" cool, "0" off. It is
     * set by the mode dialog's buttons before loadThermostatAlertDialog is shown.
     */
    private String heatingorCooling;
    private int Position;
    private ListAdapter mlistviewAdapter;
    private TextView tvManageThermostats;
    private DatabaseHandler db;

    /**
     * Values of the last tapped row, published through public static fields when thermoItem is
     * clicked, just before the parent is asked to open the pager screen.
     */
    public static float heatingTemp;
    public static float coolingTemp;
    public static float roomTemp;
    public static int thermoststZone;
    public static int thermoStatus;
    public static int indicatorPosition;
    /**
     * Set to the merged list's size every time getView draws a row.
     */
    public static int thermostatSize;
    /**
     * Mode most recently requested through the dialog (4 heat, 3 cool, 0 off). Case 18 redraws the
     * tapped row from this value rather than from the list. Any other value, such as the initial
     * one, leaves the row as it is.
     */
    private int CURRENT_THERMOSTAT_MODE = 8;
    /**
     * Tick counter of the refresh loop, public static so that clearFlags can stop it. 0 to 99 are
     * counting ticks, 100 fires a server reload, 105 asks the loop to stop, and 106 marks it
     * stopped. Restart checks look for 0, 105 or 106.
     */
    public static int mrefreshCount;
    /**
     * Same state scheme as mrefreshCount, but for the panel loop driven by messages 1 and 11.
     */
    private int mPanelRefreshCount = 0;


    private boolean toggleStatus;
    /**
     * Gate for toggle and row taps. It is cleared while a load or an update is in flight and set
     * again by every path that ends one: success, failure, cancel or an alert's Close.
     */
    private boolean isToggleClickable = false;
    /**
     * False until the first onResume completes. On later resumes it allows the list to be drawn
     * from the cache at once, before the server reply arrives.
     */
    private boolean isPageLoadedFisrtTime = false;

    /**
     * Sets up the layout and the database, and builds the Handler that drives the screen. Data is
     * not loaded here: onResume starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.thermostatlistscrn);
        mContext = this;
        db = new DatabaseHandler(this);
        // Created on the main thread without an explicit Looper, so every message sent by the
        // worker threads below is handled on the UI thread. That is what allows each case to touch
        // views directly.
        mMessage = new Handler(new Handler.Callback() {
            @SuppressLint("DefaultLocale")
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Server data arrived. Cache both raw lists, re-merge them from the cache,
                    // rebind the views, then rebuild the adapter. A null merged list is treated as
                    // a connectivity failure by sending message 99.
                    case 0:
                        cacheNestDeatils();
                        cacheZenDeatils();
                        sortingThermoststList();
                        initActivity();
                        if (mSharedThermostatList != null) {
                            loadListView();
                            // The loop is started only when idle (0) or already stopped (106). A
                            // count of 105 means a tap or onPause asked for a stop, so the loop
                            // stays paused.
                            if (mrefreshCount == 0 || mrefreshCount == 106) {
                                mrefreshCount = 0;
                                WaitForRefresh();
                            }
                            mrvSpinnerLayout.setVisibility(View.GONE);
                            isToggleClickable = true;

                        } else {
                            mrvSpinnerLayout.setVisibility(View.GONE);
                            mMessage.sendEmptyMessage(99);
                        }
                        break;
                    // Starts the panel loop, with the same idle-or-stopped check as the refresh
                    // loop.
                    case 1:
                        if (mPanelRefreshCount == 0 || mPanelRefreshCount == 106) {
                            mPanelRefreshCount = 0;
                            WaitForPanelRefresh();
                        }
                        break;
                    // One refresh tick. Below 100 it counts and waits again, so 100 ticks of about
                    // 100 ms give roughly 10 s between reloads. At exactly 100 it resets and
                    // reloads. At 105 it moves to 106 and schedules nothing, which ends the chain.
                    // Any other value also ends the chain.
                    case 10:
                        if (mrefreshCount < 100) {
                            mrefreshCount++;
                            WaitForRefresh();
                        } else if (mrefreshCount == 100) {
                            mrefreshCount = 0;
                            loadFromServer();
                        } else if (mrefreshCount == 105) {
                            mrefreshCount = 106;
                        }
                        break;
                    // Panel tick with the same scheme. 100 waits of about 30 ms give roughly 3 s
                    // before loadPanelAfter10sec runs.
                    case 11:
                        if (mPanelRefreshCount < 100) {
                            mPanelRefreshCount++;
                            WaitForPanelRefresh();
                        } else if (mPanelRefreshCount == 100) {
                            mPanelRefreshCount = 0;
                            loadPanelAfter10sec();
                        } else if (mPanelRefreshCount == 105) {
                            mPanelRefreshCount = 106;
                        }
                        break;
                    // A state update succeeded, or a panel reload finished. The cached data is
                    // re-merged, the tapped row is redrawn from the requested mode, and the
                    // refresh loop is resumed.
                    case 18:// update from server
                        cacheNestDeatils();
                        cacheZenDeatils();
                        sortingThermoststList();
                        if (mSharedThermostatList != null && mSharedThermostatList.size() > 0) {
                            if (rowAt(globalListPosition) == null) {
                                // The row is off screen; getView draws it from the list when it comes back.
                            } else if (CURRENT_THERMOSTAT_MODE == 3 || CURRENT_THERMOSTAT_MODE == 4) {
                                if (CURRENT_THERMOSTAT_MODE == 3) {
                                    ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(true);
                                    rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getResources().getDrawable(R.drawable.cool));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

                                } else if (CURRENT_THERMOSTAT_MODE == 4) {
                                    ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(true);
                                    rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getResources().getDrawable(R.drawable.heat));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                }

                            } else if (CURRENT_THERMOSTAT_MODE == 0) {
                                ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(false);
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.INVISIBLE);
                                ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                                ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                            }
                            // Unlike case 0, a pending stop (105) also restarts the loop here,
                            // because the tap that paused it has now been handled.
                            if (mrefreshCount == 0 || mrefreshCount == 105 || mrefreshCount == 106) {
                                mrefreshCount = 0;
                                WaitForRefresh();
                            }

                        }
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        // Only rows currently on screen are children of the ListView, so the index
                        // check skips positions beyond the visible child count.
                        if (mSharedThermostatList != null && mSharedThermostatList.size() > 0) {
                            for (int i = 0; i < mSharedThermostatList.size(); i++) {
                                if (getListView().getChildAt(i) != null && i < getListView().getChildCount()) {
                                    getListView().getChildAt(i).findViewById(R.id.tgStatus).setEnabled(true);
                                }
                            }
                        }
                        isToggleClickable = true;
                        break;
                    // The server rejected the change with a 700xx code. 70040 and 70049 show the
                    // locked alert, 70003 opens the permissions dialog, and any other code falls
                    // through to the generic failure in case 69.
                    case 30:
                        if (enableThermostatResponseCode == 70040 || enableThermostatResponseCode == 70049) {
                            loadAlertMessage(getResources().getString(R.string.InformationAlert),
                                    getResources().getString(R.string.thermostatlocked));

                        } else if (enableThermostatResponseCode == 70003) {
                            UpdatepermissionsDialog();
                        } else {
                            mMessage.sendEmptyMessage(69);
                        }
                        // The loop is resumed whichever alert is shown, so that polling continues
                        // while the dialog is open.
                        if (mrefreshCount == 0 || mrefreshCount == 105 || mrefreshCount == 106) {
                            mrefreshCount = 0;
                            WaitForRefresh();
                        }

                        break;
                    // The update failed. A nest row gets a modal alert whose Close button restores
                    // the row. A zen row gets a toast instead, and notifyDataSetChanged redraws it
                    // from the unchanged list, which undoes the optimistic toggle.
                    case 69:
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        if (mSharedThermostatList.get(globalListPosition).isNest) {
                            loadAlertMessage(getResources().getString(R.string.InformationAlert),
                                    getResources().getString(R.string.CantcontacNesttThermostat));
                        } else {
                            UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                            mlistviewAdapter.notifyDataSetChanged();
                            isToggleClickable = true;
                            if (mrefreshCount == 105 || mrefreshCount == 106) {
                                mrefreshCount = 0;
                                WaitForRefresh();
                            }
                        }
                        break;
                    // General failure from loads, cache reads or interrupted waits. It only
                    // re-enables taps and hides the spinner. It does not restart the refresh loop.
                    case 99:
                        isToggleClickable = true;
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                        break;
                    // The session was rejected (401). Automatic sign-in is switched off, the
                    // shared instance and static state are cleared, and the user is sent to a
                    // fresh login screen while this activity finishes.
                    case 98:
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                        // apply writes the flag asynchronously. The login screen started next
                        // therefore may read the preference before the write reaches disk, but it
                        // sees the in-memory value.
                        SharedPreferences sharedPreferences = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
                        SharedPreferences.Editor signOutPrefwOAuth = sharedPreferences.edit();
                        signOutPrefwOAuth.putBoolean("autosignOAuth", false);
                        signOutPrefwOAuth.apply();
                        if (FactoryClass.getInstance() != null)
                            FactoryClass.getInstance().setInstance(null);
                        // Must run before LoginActivity starts, so that the refresh loops see
                        // their stop values and the static property selection is already empty.
                        clearFlags();
                        Intent mLogin = new Intent();
                        mLogin.setClass(mContext, LoginActivity.class);
                        mLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mLogin);
                        finish();
                        break;
                    // No network. The toast is suppressed while signing out, because clearFlags
                    // sets isSignout and the network check can fail during that teardown.
                    case 150:
                        if (!FactoryClass.isSignout) {
                            mrvSpinnerLayout.setVisibility(View.INVISIBLE);
                            UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
                        }
                        break;

                }
                // Returning false lets the Handler also run its own handleMessage. For a plain
                // Handler built with a callback, that method does nothing.
                return false;
            }
        });
    }

    //cache nest JSON data
    private void cacheNestDeatils() {
        // Rewrites the numeric NestStructureMode codes "0" to "3" into the words compared later by
        // the dialog buttons ("Home", "Away", "AutoAway", "Unknown"). Entries already in word form
        // match none of the codes, so running this twice changes nothing. The entities are changed
        // in place, then the whole list is upserted as JSON.
        try {
            if (mNestThermostatList != null) {
                for (int i = 0; i < mNestThermostatList.size(); i++) {
                    if (mNestThermostatList.get(i).NestStructureMode != null) {
                        if (mNestThermostatList.get(i).NestStructureMode.equals("0")) {
                            mNestThermostatList.get(i).NestStructureMode = "Home";
                        } else if (mNestThermostatList.get(i).NestStructureMode.equals("1")) {
                            mNestThermostatList.get(i).NestStructureMode = "Away";
                        } else if (mNestThermostatList.get(i).NestStructureMode.equals("2")) {
                            mNestThermostatList.get(i).NestStructureMode = "AutoAway";
                        } else if (mNestThermostatList.get(i).NestStructureMode.equals("3")) {
                            mNestThermostatList.get(i).NestStructureMode = "Unknown";
                        }
                    }
                }
                String jsonThermostat = new Gson().toJson(mNestThermostatList);
                // Upsert keyed by property, user and "settings". If a row exists, only the
                // nestThermo column is replaced. Otherwise a new entity holding just this field is
                // inserted.
                int rows = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
                if (rows > 0) {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "nestThermo", jsonThermostat);
                } else {
                    CacheMydeviceEntity entity = new CacheMydeviceEntity();
                    entity.user = FactoryClass.getUserName();
                    entity.propertyId = FactoryClass.getWhichPropertySelected();
                    entity.nestThermostat = jsonThermostat;
                    db.insertMydevice(entity);
                }
            }

        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    //cache zen JSON data
    private void cacheZenDeatils() {
        // Serializes the zen list as fetched and upserts it into the zenThermo column, in the same
        // way as the nest cache. A null list leaves the cache untouched.
        try {
            if (mZenThermostatList != null) {
                String jsonThermostat = new Gson().toJson(mZenThermostatList);
                int rows = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
                if (rows > 0) {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "zenThermo", jsonThermostat);
                } else {
                    CacheMydeviceEntity entity = new CacheMydeviceEntity();
                    entity.user = FactoryClass.getUserName();
                    entity.propertyId = FactoryClass.getWhichPropertySelected();
                    entity.zenThermostat = jsonThermostat;
                    db.insertMydevice(entity);
                }
            }


        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    /*merge the cached zen and nest thermostats into one shared list,
     * zen thermostats first, then nest*/
    private void sortingThermoststList() {
        try {
            // The lists are read back from the database rather than taken from the fields, so an
            // entry that failed to cache does not appear. A read failure returns null, and that
            // source is then skipped.
            mSharedThermostatList = new ArrayList<>();
            mZenThermostatList = loadThermostatDetailsFromPreference();
            mNestThermostatList = loadNestThermostatCache(FactoryClass.getWhichPropertySelected());
            mSharedThermostatList.clear();
            if (mZenThermostatList != null && mZenThermostatList.size() > 0) {
                mSharedThermostatList.addAll(mZenThermostatList);
            }
            // Each nest entry is copied into a ZenThermostatEntity so that one adapter can draw
            // both kinds. isNest and thermostatId 2 mark the copies. Their room temperature comes
            // from the Celsius ambient field.
            if (mNestThermostatList != null) {
                int nestThermostatCount = mNestThermostatList.size();
                if (nestThermostatCount > 0) {
                    for (int j = 0; j < nestThermostatCount; j++) {
                        ZenThermostatEntity obj = new ZenThermostatEntity();
                        obj.RoomTemperature = mNestThermostatList.get(j).AmbientTemperatureC;
                        obj.DeviceID = mNestThermostatList.get(j).DeviceID;
                        obj.PropertyZoneDescription = mNestThermostatList.get(j).DeviceName;
                        obj.PropertyZoneNo = mNestThermostatList.get(j).DeviceSeq;
                        obj.TemperatureScale = mNestThermostatList.get(j).TemperatureScale;
                        obj.SystemMode = mNestThermostatList.get(j).HVAC_Mode;
                        obj.IsOnline = mNestThermostatList.get(j).IsOnline;
                        obj.HeatingTemperature = mNestThermostatList.get(j).HeatingTemperature;
                        obj.CoolingTemperature = mNestThermostatList.get(j).CoolingTemperature;
                        obj.HeatingCapable = mNestThermostatList.get(j).HeatingCapable;
                        obj.CoolingCapable = mNestThermostatList.get(j).CoolingCapable;
                        obj.isNest = true;
                        obj.NestStructureMode = mNestThermostatList.get(j).NestStructureMode;
                        obj.thermostatId = 2;
                        mSharedThermostatList.add(obj);
                    }
                }
            }

            // The last entry with a non-null scale decides the unit shown. For scales [C, F] the
            // result is Fahrenheit (1), and for [F, C] it is Celsius (0).
            for (int j = 0; j < mSharedThermostatList.size(); j++) {
                if (mSharedThermostatList.get(j).TemperatureScale != null) {
                    if (mSharedThermostatList.get(j).TemperatureScale.equals("F")) {
                        FactoryClass.celsis = 1;
                    } else {
                        FactoryClass.celsis = 0;
                    }
                }
            }
            // The merged order is also cached, under the thermosortedlist column.
            cacheThermostatSortedList();

        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }


    //load NEST Thermostat from Cache
    private List<NestThermostatEntity> loadNestThermostatCache(String temp) {
        // Returns null, not an empty list, when no cache row exists or the column is absent.
        // Callers check for null before reading the size.
        List<NestThermostatEntity> mlist = null;
        try {
            int rows = db.getRowCount(temp, FactoryClass.getUserName(), "settings");
            if (rows > 0) {
                CacheMydeviceEntity mydeviceEntity = db.getMydevices(temp, FactoryClass.getUserName());
                // The text "null" is treated the same as a missing column, and the check ignores
                // case.
                if (mydeviceEntity.nestThermostat != null && !mydeviceEntity.nestThermostat.equalsIgnoreCase("null")) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    mlist = new ArrayList<>(Arrays.asList(gson.fromJson(mydeviceEntity.nestThermostat, NestThermostatEntity[].class)));
                }
            }
        } catch (Exception e) {
            // A parse or database failure is reported as a connectivity failure through message
            // 99, and null is returned.
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }

    // load Zen Thermostat from Cache
    public List<ZenThermostatEntity> loadThermostatDetailsFromPreference() {
        // Reads the zenThermo column directly and parses it into a mutable list. It handles
        // missing values and failures the same way as loadNestThermostatCache.
        List<ZenThermostatEntity> mlist = null;
        try {
            String mThermostatdetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "zenThermo");
            if (mThermostatdetails != null && !mThermostatdetails.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mlist = new ArrayList<>(Arrays.asList(gson.fromJson(mThermostatdetails, ZenThermostatEntity[].class)));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }
        return mlist;

    }

    // Calling Intial set for the class
    private void initActivity() {
        // Called from onResume and again from case 0, so views are looked up and the click
        // listeners are replaced on every load. It must run before anything that touches
        // mrvSpinnerLayout or the unit buttons.
        rlBackToHome = findViewById(R.id.rlbackToHome);
        mrvSpinnerLayout = findViewById(R.id.LayoutSpinner);
        rlManageThermo = findViewById(R.id.rlThree);
        tvHome = findViewById(R.id.tvHomeSide);
        btncelsius = findViewById(R.id.mbtncelsius);
        btnfahrenheit = findViewById(R.id.btnfahrenheit);
        tvManageThermostats = findViewById(R.id.tvManageThermostats);
        tvManageThermostats.setVisibility(View.GONE);
        btncelsius.setText("℃");
        btnfahrenheit.setText(" ℉");
        if (FactoryClass.isPanelOffline) {
            btncelsius.setEnabled(true);
            btncelsius.setClickable(true);
            btnfahrenheit.setEnabled(true);
            btnfahrenheit.setClickable(true);
        } else {
            btncelsius.setEnabled(true);
            btncelsius.setClickable(true);
            btnfahrenheit.setEnabled(true);
            btnfahrenheit.setClickable(true);
        }

        // CELSIUS == 0 & FAHRENHEIT==1
        if (FactoryClass.celsis == 0) {
            FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.thermostat_listing_leftround);
            FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.right_rounded_white);
            btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
            btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));

        } else {
            FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.thermostat_listing_rightround);
            FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.left_rounded_white);
            btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
            btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
        }

        // Setting text for the back navigation label
        if (HomeActivity.thermostatus) {
            tvHome.setText(getResources().getString(R.string.home));
        } else {
            tvHome.setText(getResources().getString(R.string.mydevices));
        }


        // Click events for the change  fahrenheit to celsius
        btncelsius.setOnClickListener(new View.OnClickListener() {
            // Only the global unit flag changes here. Redrawing through notifyDataSetChanged lets
            // getView convert every row's temperature to the new unit.
            public void onClick(View arg0) {
                FactoryClass.celsis = 0;
                FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.thermostat_listing_leftround);
                FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.right_rounded_white);
                btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
                btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
                mlistviewAdapter.notifyDataSetChanged();
            }
        });

        // Click events for the change  celsius to fahrenheit
        btnfahrenheit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                FactoryClass.celsis = 1;
                FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.thermostat_listing_rightround);
                FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.left_rounded_white);
                btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
                btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
                mlistviewAdapter.notifyDataSetChanged();
            }
        });

        //Back to home
        rlBackToHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The flag tells the parent that this navigation is a back move. The target screen
                // depends on the same HomeActivity.thermostatus flag that chose the back label.
                MainController.isBackbuttonClick = true;
                if (HomeActivity.thermostatus) {
                    ((MainController) (getParent())).disableSelection(1);
                    ((MainController) (getParent())).closeMenuAndStartIntent(HomeActivity.class.toString(),
                            false);
                } else {
                    ((MainController) (getParent())).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(),
                            false);
                }
            }
        });
    }

    // Load the list data from Server
    private void loadFromServer() {
        // Fetches both lists on a worker thread into the fields, then reports through the Handler.
        // Message 98 is sent if either fetch recorded a 401, 0 on success, and 99 on an exception.
        // With no network, 150 is sent and nothing is fetched.
        if (((MainController) getParent()).isNetworkAvailable()) {
            final Thread SmartUpdate = new Thread() {
                public void run() {
                    try {
                        mZenThermostatList = FactoryClass.getInstance().getZenThermostatGSON(FactoryClass.PanelDeviceSeqId);
                        mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();
                        // The 401 codes are static values left by the fetch calls, and they are
                        // checked after both calls have returned.
                        if (GetNestThermostat.NestThermoErrorCode == 401 || GetNestThermostat.ZenThermoErrorCode == 401) {
                            mMessage.sendEmptyMessage(98);
                        } else {
                            mMessage.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };
            SmartUpdate.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    // enable the celsius & fahrenheit buttons
    public void enablebtnControl() {
        // Turns the °C and °F selector buttons on. loadListView calls it when the merged list has
        // entries.
        btncelsius.setEnabled(true);
        btncelsius.setClickable(true);
        btnfahrenheit.setEnabled(true);
        btnfahrenheit.setClickable(true);
    }

    public void disablebtnControl() {
        // Turns the unit buttons off. It is used while onResume waits for data and when the merged
        // list is empty.
        btncelsius.setEnabled(false);
        btncelsius.setClickable(false);
        btnfahrenheit.setEnabled(false);
        btnfahrenheit.setClickable(false);
    }

    // load the List view with mylist data
    private void loadListView() {
        // An empty list still produces one placeholder row, because getCount returns 1. Taps and
        // unit switching are blocked in that state.
        if (mSharedThermostatList.size() > 0) {
            enablebtnControl();
            isToggleClickable = true;
        } else {
            isToggleClickable = false;
            disablebtnControl();
        }
        // A new adapter is made on each load, so rows are drawn afresh from the current static
        // list.
        mlistviewAdapter = new ListAdapter(this);
        setListAdapter(mlistviewAdapter);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

    // The row on screen of a list position: the list's children start at its first visible position.
    private View rowAt(int position) {
        // Example: with first visible position 3, list position 5 maps to child 2. A position
        // scrolled out of view maps to no child, and null is returned.
        return getListView().getChildAt(position - getListView().getFirstVisiblePosition());
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (isClickable) {
        }
    }

    /* Alert message for Information message
     * param1-->title
     * param2-->msg content
     */

    protected void loadAlertMessage(String Title, String Message) {

        // Modal, non-cancelable information alert. Its Close button restores the tapped row from
        // the list's SystemMode, which undoes the optimistic change made when the mode was chosen,
        // re-enables taps and resumes polling.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setPositiveButton(getResources().getString(R.string.Close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A row scrolled off screen is drawn from the list when it comes back.
                        if (mSharedThermostatList != null && mSharedThermostatList.size() > 0 && rowAt(globalListPosition) != null) {
                            // SystemMode 4 is drawn as heat, 3 as cool, and anything else as off,
                            // with grey labels and the icon hidden.
                            if (mSharedThermostatList.get(globalListPosition).SystemMode == 4) {
                                ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(true);
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                // Context.getColor and getDrawable are used from API 23 onward.
                                // Below that, the FactoryClass wrappers are used.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.heat));
                                } else {
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(getColor(R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(getColor(R.color.black));
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.heat));
                                }
                            } else if (mSharedThermostatList.get(globalListPosition).SystemMode == 3) {
                                ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(true);
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                                } else {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.cool));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(getColor(R.color.black));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(getColor(R.color.black));
                                }

                            } else {
                                ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(false);
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.INVISIBLE);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                                } else {
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.lblListItem)).setTextColor(getColor(R.color.grey_color));
                                    ((TextView) rowAt(globalListPosition).findViewById(R.id.tvStatuslist)).setTextColor(getColor(R.color.grey_color));
                                }
                            }
                        }
                        // The loop is resumed only if it is idle or stopped. A pending 105 is left
                        // as it is.
                        isToggleClickable = true;
                        if (mrefreshCount == 0 || mrefreshCount == 106) {
                            mrefreshCount = 0;
                            WaitForRefresh();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();

        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        }
        alert.show();
    }

    //update the thermostat status
    protected void updateThermoStatus(final String thermoStatus, final boolean overrideautoaway) {
        // Sends the requested state for the tapped row on a worker thread. The reply is then
        // turned into a Handler message: 200 or 201 sends 18, 401 sends 98, 70000..70049 sends 30,
        // and anything else or an exception sends 69.
        if (((MainController) ThermostatListActivity.this.getParent()).isNetworkAvailable()) {

            final Thread updateThread = new Thread() {
                public void run() {
                    try {
                        // The zone number, nest flag and list are read on the worker thread
                        // through globalListPosition. The index must therefore still point at the
                        // tapped row when the thread runs.
                        resposecode = FactoryClass.getInstance().SetThermostatState(true,
                                FactoryClass.PanelDeviceSeqId, mSharedThermostatList.get(globalListPosition).PropertyZoneNo, thermoStatus, mSharedThermostatList.get(globalListPosition).isNest, overrideautoaway);
                        // Pauses about two seconds after the call returns and before reporting.
                        // This gives the device time to apply the change before case 18 re-merges
                        // the data.
                        synchronized (this) {
                            this.wait(2000);
                        }
                        if (resposecode == 200 || resposecode == 201) {
                            mMessage.sendEmptyMessage(18);
                        } else if (resposecode == 401) {
                            mMessage.sendEmptyMessage(98);
                        } else if (resposecode >= 70000 && resposecode <= 70049) {
                            enableThermostatResponseCode = resposecode;
                            mMessage.sendEmptyMessage(30);
                        } else {
                            mMessage.sendEmptyMessage(69);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(69);
                    }
                }
            };
            updateThread.start();

        } else {

            mMessage.sendEmptyMessage(150);
        }
    }

    // manual delay to needed seconds for refreshing the thermostat time
    protected void WaitForRefresh() {

        // One tick of the refresh loop. The thread waits about 100 ms and then posts message 10,
        // whose handler may call this again. The chain therefore continues only while case 10
        // keeps scheduling.
        final Thread refreshThread = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        this.wait(100);
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait reports a failure, but still posts the tick below, so
                    // the loop's count continues.
                    mMessage.sendEmptyMessage(99);
                }
                mMessage.sendEmptyMessage(10);
            }
        };
        refreshThread.start();
    }

    // manual delay to needed seconds for refreshing the panel status time
    protected void WaitForPanelRefresh() {
        // One tick of the panel loop. It waits about 30 ms, then posts message 11.
        final Thread panelrefresh = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        this.wait(30);
                    }
                } catch (InterruptedException e) {
                    mMessage.sendEmptyMessage(99);
                }
                mMessage.sendEmptyMessage(11);
            }
        };
        panelrefresh.start();
    }

    // reload the thermostats from server after the panel refresh delay
    protected void loadPanelAfter10sec() {
        // Panel reload: fetches both lists like loadFromServer, but reports through message 18, so
        // the rows are updated in place and the adapter is not rebuilt.
        if (((MainController) getParent()).isNetworkAvailable()) {

            Thread panelUpdate = new Thread() {
                public void run() {

                    try {
                        mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();
                        mZenThermostatList = FactoryClass.getInstance().getZenThermostatGSON(FactoryClass.PanelDeviceSeqId);

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                    // This check runs even after an exception, so a failed fetch can post 99 and
                    // then 18 as well.
                    if (GetNestThermostat.NestThermoErrorCode == 401 || GetNestThermostat.ZenThermoErrorCode == 401) {
                        mMessage.sendEmptyMessage(98);
                    } else {
                        mMessage.sendEmptyMessage(18);
                    }

                }
            };
            panelUpdate.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Each return to the screen reloads. Taps and the unit buttons stay blocked and the spinner
     * shows until data arrives. On visits after the first, cached data is drawn at once, and the
     * server reply then replaces it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            isToggleClickable = false;
            initActivity();
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
            disablebtnControl();
            mNestThermostatList = new ArrayList<>();
            mSharedThermostatList = new ArrayList<>();
            mZenThermostatList = new ArrayList<>();
            mZenThermostatList = loadThermostatDetailsFromPreference();
            mNestThermostatList = loadNestThermostatCache(FactoryClass.getWhichPropertySelected());
            // The first visit skips the cache on purpose and waits for the server. Later visits
            // need at least one cached entry, from either source, to draw early.
            if (isPageLoadedFisrtTime && (mNestThermostatList != null || mZenThermostatList != null)) {
                int sizeOfNestLidt = 0, sizeOfZenthrmList = 0;
                if (mNestThermostatList != null)
                    sizeOfNestLidt = mNestThermostatList.size();
                if (mZenThermostatList != null)
                    sizeOfZenthrmList = mZenThermostatList.size();
                if (sizeOfNestLidt > 0 || sizeOfZenthrmList > 0) {
                    sortingThermoststList();
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    loadListView();
                }
            }

            // Loops stopped by onPause (105) or already ended (106) are reset to idle, so that
            // case 0 can start the refresh loop again after this load.
            if (mPanelRefreshCount == 106 || mPanelRefreshCount == 105) {
                mPanelRefreshCount = 0;
            }
            if (mrefreshCount == 106 || mrefreshCount == 105) {
                mrefreshCount = 0;
            }
            // Runs even after a cache-drawn list, so the screen always ends with server data. A
            // failure anywhere above also falls back to a server load.
            loadFromServer();
            isPageLoadedFisrtTime = true;
        } catch (Exception e) {
            loadFromServer();
        }
    }

    /**
     * The back key is consumed and routed through the parent to the same screen as the on-screen
     * back label. All other keys are left to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            if (HomeActivity.thermostatus) {
                ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
            } else {
                ((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Sign-out teardown. It moves the refresh counters of several screens to their stop values and
     * clears the static property and session state. Setting isSignout also silences the no-network
     * toast in case 150.
     */
    protected void clearFlags() {
        MainController.mrefreshCount = 155;
        HomeActivity.mrefreshCount = 105;
        MyDevicesSmartPlugs.mrefreshCount = 105;
        mrefreshCount = 105;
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
     * Moving both counters to 105 makes the next tick of each loop turn it to 106 and stop
     * scheduling. Polling therefore ends soon after the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mrefreshCount = 105;
        mPanelRefreshCount = 105;
    }

    //customised dialog after nest alert thrmostat update
    protected void loadThermostatAlertDialog(String title, String message, String mode) {
        // Full-size dialog anchored at the bottom, asking to override nest AutoAway. Yes resends
        // the chosen mode with the override flag. No, or a touch outside, cancels, and the cancel
        // listener restores the rows.
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thermostat_custom_layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        TextView txtAlertHdr = dialog.findViewById(R.id.tvAlertHdr);
        TextView txtAlert = dialog.findViewById(R.id.tvAlert);
        TextView tvoff = dialog.findViewById(R.id.tvoff);
        TextView scndRedheading = dialog.findViewById(R.id.TextView04);

        txtAlertHdr.setText(title);
        txtAlert.setText(message);

        Button btnYes = dialog.findViewById(R.id.btnheatingmode);

        Button btnNo = dialog.findViewById(R.id.btncoolingmode);

        LinearLayout layoutogcancel = dialog.findViewById(R.id.layoutCancel);
        layoutogcancel.setVisibility(View.GONE);
        // The mode argument picks the second heading. Values other than "Away" and "AutoAway"
        // leave the layout's own text.
        if (mode.equals("Away")) {
            scndRedheading.setText(getResources().getString(R.string.thermostatawayalert));
        } else if (mode.equals("AutoAway")) {
            scndRedheading.setText(getResources().getString(R.string.thermostatautoawayalert));
        }
        btnYes.setBackgroundResource(R.color.red);
        btnNo.setBackgroundResource(R.drawable.middle_background_blue);
        btnYes.setText(getResources().getString(R.string.Yes));
        btnNo.setText(getResources().getString(R.string.No));
        // dismiss does not fire the cancel listener, so after Yes the rows stay as they are until
        // the update's reply arrives.
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateThermoStatus(heatingorCooling, true);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Reached through No or a touch outside. The rows are redrawn from the list, which undoes
        // the tapped toggle, taps are re-enabled and polling resumes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                mlistviewAdapter.notifyDataSetChanged();
                isToggleClickable = true;
                if (mrefreshCount == 0 || mrefreshCount == 105 || mrefreshCount == 106) {
                    mrefreshCount = 0;
                    WaitForRefresh();
                }
            }
        });
        tvoff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Draws one row per merged thermostat and wires each row's toggle and body taps back into the
     * activity's state and dialogs.
     */
    public class ListAdapter extends BaseAdapter {
        Context mContext;

        ListAdapter(ThermostatListActivity activity) {
            super();
            mContext = activity;
        }

        /**
         * Returns 1 for a null or empty list, so that a single placeholder row reading that no
         * thermostat is available is drawn.
         */
        public int getCount() {
            return mSharedThermostatList != null && mSharedThermostatList.size() > 0 ? mSharedThermostatList.size() : 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. Each row is therefore
         * built entirely from the current list, with no state left over from an earlier row.
         */
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view = View.inflate(mContext, R.layout.thermostat_list_items, null);
            final TextView mtvName = view.findViewById(R.id.lblListItem);
            final ToggleButton mbtnThermostat = view.findViewById(R.id.tgStatus);
            final RelativeLayout rlHeader = view.findViewById(R.id.relativeOne);
            final TextView txtHeadername = view.findViewById(R.id.tvOne);
            final TextView headerLine = view.findViewById(R.id.mtvLine);
            final TextView tvLine = view.findViewById(R.id.tvLine);
            final TextView ListStatus = view.findViewById(R.id.tvStatuslist);
            final ImageView nestbadge = view.findViewById(R.id.nstbadge);
            // This activity field is overwritten by each row drawn, so after a redraw it refers to
            // the icon of the last row built.
            btnHeatorCool = view.findViewById(R.id.btnHeatorCool);
            ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
            final ImageView line = view.findViewById(R.id.line_icon);
            final RelativeLayout thermoItem = view.findViewById(R.id.thermoItem);
            final LinearLayout linear = view.findViewById(R.id.linear);
            FactoryClass.setBackgroundWrapper(mContext, mbtnThermostat, R.drawable.togglebuttonstate);
            try {
                thermostatSize = mSharedThermostatList.size();
                mbtnThermostat.setClickable(true);
                if (mSharedThermostatList != null && mSharedThermostatList.size() > 0) {
                    if (mSharedThermostatList.size() > 0) {
                        // A group header appears on the first row and wherever isNest differs from
                        // the row above. Example: for [zen, zen, nest], headers appear at 0 with
                        // the zen title and at 2 with the nest title.
                        if (position == 0) {
                            rlHeader.setVisibility(View.VISIBLE);
                            if (!mSharedThermostatList.get(position).isNest) {
                                nestbadge.setVisibility(View.GONE);
                                txtHeadername.setText(getResources().getString(R.string.zenthermo));
                                headerLine.setVisibility(View.VISIBLE);
                            } else if (mSharedThermostatList.get(position).isNest) {
                                nestbadge.setVisibility(View.VISIBLE);
                                txtHeadername.setText(getResources().getString(R.string.nestlearning));
                                headerLine.setVisibility(View.VISIBLE);
                            }
                        } else if ((position > 0) && (mSharedThermostatList.get(position).isNest != (mSharedThermostatList.get(position - 1).isNest))) {
                            rlHeader.setVisibility(View.VISIBLE);
                            txtHeadername.setText(getResources().getString(R.string.nestlearning));
                            nestbadge.setVisibility(View.VISIBLE);
                            headerLine.setVisibility(View.VISIBLE);
                        } else {
                            rlHeader.setVisibility(View.GONE);
                            headerLine.setVisibility(View.GONE);
                        }

                        tvLine.setVisibility(View.VISIBLE);
                        rlManageThermo.setVisibility(View.VISIBLE);
                        if (mSharedThermostatList.get(position).isNest) {
                            mtvName.setText(getResources().getString(R.string.nest) + " " + mSharedThermostatList.get(position).PropertyZoneDescription);
                        } else {
                            mtvName.setText(mSharedThermostatList.get(position).PropertyZoneDescription);
                        }
                        mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
                        ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));


                        // Modes 3 (cool) and 4 (heat) draw the toggle on with the matching icon.
                        // Mode 5 turns the toggle on but does not set the icon or the colors.
                        // Every other mode draws the row as off, with grey text and the icon
                        // hidden.
                        if (mSharedThermostatList.get(position).SystemMode == 3 || mSharedThermostatList.get(position).SystemMode == 4) {
                            mbtnThermostat.setChecked(true);
                            btnHeatorCool.setVisibility(View.VISIBLE);

                            if ((mSharedThermostatList.get(position).RoomTemperature) % 1 == 0) {
                                ListStatus.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "℃");
                            } else {
                                ListStatus.setText(mSharedThermostatList.get(position).RoomTemperature + "℃");
                            }
                            if (mSharedThermostatList.get(position).SystemMode == 3) {
                                btnHeatorCool.setImageDrawable(getResources().getDrawable(R.drawable.cool));

                            } else if (mSharedThermostatList.get(position).SystemMode == 4) {
                                btnHeatorCool.setImageDrawable(getResources().getDrawable(R.drawable.heat));
                            }


                        } else {

                            if (mSharedThermostatList.get(position).SystemMode == 5) {
                                mbtnThermostat.setChecked(true);
                            } else {
                                mbtnThermostat.setChecked(false);
                                btnHeatorCool.setVisibility(View.INVISIBLE);
                                mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                                ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
                                if ((mSharedThermostatList.get(position).RoomTemperature) % 1 == 0) {
                                    ListStatus.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "℃");
                                } else {
                                    ListStatus.setText(mSharedThermostatList.get(position).RoomTemperature + "℃");
                                }


                            }
                        }

                        isClickable = true;
                        // This block sets the final temperature text, replacing the text from the
                        // mode branches. In Celsius, whole values drop the decimal: 21.0 becomes
                        // "21℃", while 21.5 stays "21.5℃".
                        if (FactoryClass.celsis == 0) { // CELSIUS
                            if ((mSharedThermostatList.get(position).RoomTemperature) % 1 == 0) {
                                ListStatus.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "℃");
                            } else {
                                ListStatus.setText(mSharedThermostatList.get(position).RoomTemperature + "℃");
                            }
                        } else { // FAHRENHEIT
                            // The stored value is treated as Celsius and converted, then rounded.
                            // Example: 21.5 × 9 / 5 = 38.7, plus 32 gives 70.7, shown as "71℉".
                            ListStatus.setText((int) Math.round((32 + ((((mSharedThermostatList.get(position).RoomTemperature) * 9.0) / 5))))
                                    + "℉");
                        }
                    }
                } else {
                    mtvName.setText(getResources().getString(R.string.Nothermoavailable));
                    mtvName.setGravity(Gravity.CENTER);
                    rlHeader.setVisibility(View.GONE);
                    tvLine.setVisibility(View.GONE);
                    headerLine.setVisibility(View.GONE);
                    linear.setVisibility(View.GONE);
                    rlManageThermo.setVisibility(View.GONE);
                    mbtnThermostat.setVisibility(View.GONE);
                    ListStatus.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    isClickable = false;
                }

                // click envents for heating ,cooling ,off
                mbtnThermostat.setOnClickListener(new View.OnClickListener() {
                    int localPosition = GlobalPostion;

                    public void onClick(View v) {
                        // A ToggleButton flips its own checked state before onClick runs. When
                        // taps are blocked, the flip therefore stands until the next redraw.
                        if (isToggleClickable) {

                            // The new state after the flip: true means the user asked to turn the
                            // thermostat on.
                            toggleStatus = mbtnThermostat.isChecked();
                            // A zen row cannot be changed while the panel is offline, so the flip
                            // is reversed and a toast explains why. Nest rows are not affected by
                            // the panel state.
                            if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(position).isNest) {
                                if (!toggleStatus) {
                                    mbtnThermostat.setChecked(true);
                                } else {
                                    mbtnThermostat.setChecked(false);
                                }
                                UIControls.showToast(getResources().getString(R.string.hubisoffline), mContext);
                            } else {
                                // An offline thermostat gets the same treatment: the flip is
                                // reversed and a toast is shown.
                                if (!mSharedThermostatList.get(position).IsOnline) {// IsOnline is NotOnline
                                    if (!toggleStatus) {
                                        mbtnThermostat.setChecked(true);
                                    } else {
                                        mbtnThermostat.setChecked(false);
                                    }
                                    UIControls.showToast(getResources().getString(R.string.Thermostatisoffline), mContext);
                                } else {
                                    // Blocks further taps, records the row for the dialogs and the
                                    // update, and pauses the refresh loop if a chain is running
                                    // (1..105). At 0 it is left alone.
                                    isToggleClickable = false;
                                    globalListPosition = position;
                                    if (mrefreshCount > 0 && mrefreshCount < 106) {
                                        mrefreshCount = 105;
                                    }
                                    Position = localPosition;
                                    // Turning on offers heat and cool (mode 1). Turning off shows
                                    // only the off choice (mode 0).
                                    if (toggleStatus) {
                                        String title = getResources().getString(R.string.thermostatwarningtxt);
                                        String message = getResources().getString(R.string.thermostatturniton);
                                        int mode = 1;
                                        loadAlertDialog(title, message, mode);
                                    } else {
                                        String title = getResources().getString(R.string.thermostatwarningon);
                                        String message = getResources().getString(R.string.thermostatturnitoff);
                                        int mode = 0;
                                        loadAlertDialog(title, message, mode);
                                    }
                                }
                            }

                        }
                    }
                });
                // click events for item
                thermoItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Row taps are ignored while a load or an update is in flight, or when
                        // only the placeholder row is shown.
                        if (mSharedThermostatList != null && mSharedThermostatList.size() > 0 && isToggleClickable) {

                            heatingTemp = mSharedThermostatList.get(position).HeatingTemperature;
                            coolingTemp = mSharedThermostatList.get(position).CoolingTemperature;
                            roomTemp = mSharedThermostatList.get(position).RoomTemperature;
                            thermoststZone = mSharedThermostatList.get(position).PropertyZoneNo;
                            thermoStatus = mSharedThermostatList.get(position).SystemMode;
                            indicatorPosition = position;
                            MainController.isBackbuttonClick = false;
                            ((MainController) ThermostatListActivity.this.getParent()).closeMenuAndStartIntent(ThermostatPagerActivity.class.toString(), false);
                        }

                    }
                });
            } catch (Exception e) {
                FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
            }
            return view;
        }

        // popup dialog  cooling ,heating ,off
        void loadAlertDialog(String title, String message, int mode) {
            // Mode dialog for the tapped row. In mode 0 only the off action shows. Otherwise heat
            // and cool are shown, with nest heat or cool disabled and greyed when the device
            // reports it is not capable. It cannot be cancelled by back or an outside touch, so it
            // closes only through one of its buttons.
            final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.thermostat_custom_layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            TextView txtAlertHdr = dialog.findViewById(R.id.tvAlertHdr);
            TextView txtAlert = dialog.findViewById(R.id.tvAlert);
            TextView tvoff = dialog.findViewById(R.id.tvoff);
            TextView scndRedheading = dialog.findViewById(R.id.TextView04);

            txtAlertHdr.setText(title);
            txtAlert.setText(message);
            RelativeLayout rlheating = dialog.findViewById(R.id.rlheating);
            RelativeLayout rlCooling = dialog.findViewById(R.id.rlcooling);
            Button btnheating = dialog.findViewById(R.id.btnheatingmode);
            Button btnCooling = dialog.findViewById(R.id.btncoolingmode);
            TextView btnNo = dialog.findViewById(R.id.txtCancel);
            btnCooling.setClickable(true);
            btnheating.setClickable(true);
            btnCooling.setEnabled(true);
            btnCooling.setEnabled(true);
            dialog.setCancelable(false);
            btnheating.setBackgroundResource(R.drawable.heating);
            btnCooling.setBackgroundResource(R.drawable.cooling);
            btnheating.setText("");
            btnCooling.setText("");
            boolean isCoolingCapable;
            boolean isHeatingCapable;

            // Capability flags are applied only to nest rows in on mode. Zen rows keep both
            // buttons active.
            if (mSharedThermostatList.get(globalListPosition).isNest && mode != 0) {
                isCoolingCapable = mSharedThermostatList.get(globalListPosition).CoolingCapable;
                isHeatingCapable = mSharedThermostatList.get(globalListPosition).HeatingCapable;
                if (isCoolingCapable) {
                    FactoryClass.setBackgroundWrapper(mContext, btnCooling, R.drawable.cooling);
                } else {
                    FactoryClass.setBackgroundWrapper(mContext, btnCooling, R.drawable.coolinggreywarning);
                    btnCooling.setClickable(false);
                    btnCooling.setEnabled(false);
                }
                if (isHeatingCapable) {
                    FactoryClass.setBackgroundWrapper(mContext, btnheating, R.drawable.heating);
                } else {
                    FactoryClass.setBackgroundWrapper(mContext, btnheating, R.drawable.heatinggraywarning);
                    btnheating.setClickable(false);
                    btnheating.setEnabled(false);
                }
            }

            if (mode == 0) {
                rlheating.setVisibility(View.GONE);
                rlCooling.setVisibility(View.GONE);
                scndRedheading.setVisibility(View.GONE);
                tvoff.setVisibility(View.VISIBLE);
            }

            //click envents for heating button
            btnheating.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The requested mode is recorded before sending, because case 18 redraws the
                    // row from CURRENT_THERMOSTAT_MODE once the update succeeds.
                    heatingorCooling = "4";//  heating
                    CURRENT_THERMOSTAT_MODE = 4;
                    if (mSharedThermostatList.get(globalListPosition).isNest) {
                        if (mSharedThermostatList.get(globalListPosition).NestStructureMode != null) {
                            // Home and Away send directly without override. AutoAway first asks
                            // for confirmation through loadThermostatAlertDialog, whose Yes
                            // resends with override. Any other structure mode, or none, sends
                            // directly as well.
                            if (mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Home") || mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Away")) {
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.heat));
                                updateThermoStatus(heatingorCooling, false);
                            } else if (mSharedThermostatList.get(globalListPosition).isNest && mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("AutoAway")) {
                                String alertTitle = getResources().getString(R.string.InformationAlert);
                                String alertMsg = getResources().getString(R.string.alerttochoosehome);
                                String AwayMode = "AutoAway";
                                loadThermostatAlertDialog(alertTitle, alertMsg, AwayMode);
                            } else {
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.heat));
                                } else {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.heat));
                                }
                                updateThermoStatus(heatingorCooling, false);
                            }
                        } else {
                            rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.heat));
                            } else {
                                ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.heat));
                            }
                            updateThermoStatus(heatingorCooling, false);
                        }
                    } else {
                        rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.heat));
                        } else {
                            ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.heat));
                        }
                        updateThermoStatus(heatingorCooling, false);
                    }
                    dialog.dismiss();
                }
            });

            //click envents for cooling button
            btnCooling.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Same flow as heating, with mode "3" and the cool icon.
                    heatingorCooling = "3";
                    CURRENT_THERMOSTAT_MODE = 3;
                    if (mSharedThermostatList.get(globalListPosition).isNest) {
                        if (mSharedThermostatList.get(globalListPosition).NestStructureMode != null) {
                            if (mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Home") || mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Away")) {
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));
                                } else {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.cool));
                                }
                                updateThermoStatus(heatingorCooling, false);
                            } else if (mSharedThermostatList.get(globalListPosition).isNest && mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("AutoAway")) {
                                String alertTitle = getResources().getString(R.string.InformationAlert);
                                String alertMsg = getResources().getString(R.string.alerttochoosehome);
                                String AwayMode = "AutoAway";
                                loadThermostatAlertDialog(alertTitle, alertMsg, AwayMode);
                            } else {
                                rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));
                                } else {
                                    ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.cool));
                                }
                                updateThermoStatus(heatingorCooling, false);
                            }
                        } else {
                            rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));
                            } else {
                                ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(getDrawable(R.drawable.cool));

                            }
                            updateThermoStatus(heatingorCooling, false);
                        }

                    } else {
                        rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));
                        } else {
                            ((ImageView) rowAt(globalListPosition).findViewById(R.id.btnHeatorCool)).setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.cool));

                        }
                        updateThermoStatus(heatingorCooling, false);
                    }
                    dialog.dismiss();
                }
            });

            //click envents for off
            tvoff.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The off request overrides AutoAway without asking. Every other structure
                    // mode, or a zen row, sends "0" without override.
                    if (mSharedThermostatList.get(globalListPosition).isNest) {
                        if (mSharedThermostatList.get(globalListPosition).NestStructureMode != null) {
                            if (mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Home") || mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("Away")) {
                                updateThermoStatus("0", false);
                            } else if (mSharedThermostatList.get(globalListPosition).isNest && mSharedThermostatList.get(globalListPosition).NestStructureMode.equals("AutoAway")) {
                                updateThermoStatus("0", true);
                            } else {
                                updateThermoStatus("0", false);
                            }
                        } else {
                            updateThermoStatus("0", false);
                        }
                    } else {
                        updateThermoStatus("0", false);
                    }
                    // Hides the icon at once as an optimistic change. A failed update redraws the
                    // row from the list.
                    rowAt(globalListPosition).findViewById(R.id.btnHeatorCool).setVisibility(View.INVISIBLE);
                    // Set after the update thread has started, but case 18 still sees 0: the
                    // worker waits two seconds, and the Handler runs on this same main thread only
                    // after this click handler returns.
                    CURRENT_THERMOSTAT_MODE = 0;
                    heatingorCooling = "0";
                    dialog.dismiss();
                }
            });

            //click envents on cancel
            btnNo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Cancel undoes the tap: polling resumes if the loop was idle or stopped, and
                    // toggles are re-enabled.
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    if (mrefreshCount == 0 || mrefreshCount == 105 || mrefreshCount == 106) {
                        mrefreshCount = 0;
                        WaitForRefresh();
                    }
                    // re-enable the toggles, then restore the Thermostat toggle to its previous state
                    if (mSharedThermostatList != null && mSharedThermostatList.size() > 0) {
                        // Only visible children exist, so indices beyond the child count are
                        // skipped.
                        for (int i = 0; i < mSharedThermostatList.size(); i++) {
                            if (i < getListView().getChildCount()) {
                                getListView().getChildAt(i).findViewById(R.id.tgStatus).setEnabled(true);
                            }
                        }
                    }

                    // Flips the tapped toggle back, reversing the self-toggle that opened this
                    // dialog.
                    if (((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).isChecked()) {
                        ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(false);
                    } else {
                        ((ToggleButton) rowAt(globalListPosition).findViewById(R.id.tgStatus)).setChecked(true);
                    }
                    isToggleClickable = true;
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Upserts the merged list as JSON into the thermosortedlist column, keyed like the other
     * caches. An empty or null list is not written, so an earlier non-empty cache is kept.
     */
    private void cacheThermostatSortedList() {
        try {
            if (mSharedThermostatList != null && mSharedThermostatList.size() > 0) {
                String jsonSortedThermostat = new Gson().toJson(mSharedThermostatList);
                int rows = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
                if (rows > 0) {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "thermosortedlist", jsonSortedThermostat);
                } else {
                    CacheMydeviceEntity entity = new CacheMydeviceEntity();
                    entity.user = FactoryClass.getUserName();
                    entity.propertyId = FactoryClass.getWhichPropertySelected();
                    entity.sortedThermostatList = jsonSortedThermostat;
                    db.insertMydevice(entity);
                }
            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    //permission alert for nest account
    private void UpdatepermissionsDialog() {
        // Shown for code 70003. The positive button opens the account web page in a browser
        // through ACTION_VIEW. The negative button only closes the dialog, and the row is not
        // restored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getString(R.string.nestPermissionTitle));
        builder.setMessage(getApplicationContext().getString(R.string.nestPermissionMsg));
        builder.setPositiveButton(getApplicationContext().getString(R.string.nestPermission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "https://home.nest.com/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // The empty listener leaves closing to the dialog's default behavior.
        builder.setNegativeButton(getApplicationContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
