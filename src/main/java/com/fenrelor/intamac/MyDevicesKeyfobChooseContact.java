/*
 * Lets the user choose which contact a keyfob is assigned to. On resume it first shows friends
 * cached in the local database, then fetches the friend list on a background thread. That thread
 * posts a code to a main-thread Handler, which caches the list and rebuilds the rows, signs out to
 * the login screen on 401, or shows a connectivity toast on failure. Tapping a row sends the
 * chosen friend's ID with the keyfob's other sensor fields on a second thread, and code 2 returns
 * to the keyfob screen. Rows are built in order from mSharedFrndsList, so a row position also
 * indexes that list.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jaldevia.entities.CacheSingleSensorEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ManageContacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDevicesKeyfobChooseContact extends ListActivity {
    /**
     * Blocks a second tap from starting another update; set on the first row click and reset in
     * onResume.
     */
    private boolean clickflag = false;
    Context mContext;

    /**
     * Display names read by the adapter, one per entry of mSharedFrndsList and in the same order.
     */
    List<String> key = new ArrayList<>();
    RelativeLayout rlBackToDevices;
    RelativeLayout eight;
    RelativeLayout rllistitem;

    FactoryClass mFactory;
    RelativeLayout mrvSpinnerLayout;
    /**
     * Raw server result, written by the fetch thread and read by the handler once code 0 arrives.
     */
    List<FriendElementsEntity> mFriendsList;
    /**
     * Friends read back from the database cache; the source of both the rows and the FriendID sent
     * on a click.
     */
    List<FriendElementsEntity> mSharedFrndsList;
    /**
     * Both image fields are reassigned on every getView call, so they refer to the row inflated
     * most recently.
     */
    ImageView imground;
    ImageView imgtick;
    /**
     * String form of the chosen friend's ID, or null when none; read by sendCOntact's thread.
     */
    String FriendID;
    DatabaseHandler db;
    int responsecode;

    /**
     * Background threads post codes 0 (friends fetched), 1 (unauthorized), 2 (keyfob updated) and
     * 99 (failure) here so UI work runs on the main thread.
     */
    Handler mMessage;
    Keyfobadapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choosecontact);

        mContext = this;
        db = new DatabaseHandler(this);
        mMessage = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Only code 0 clears the display names, and rebuilds them through
                    // showDetails, so the names never pile up across repeated fetches; on the
                    // other codes the rows shown stay.
                    key.clear();
                    // Saving first refreshes mSharedFrndsList from the cache, which showDetails
                    // then turns into rows.
                    saveDatatoSharedPreference();
                    showDetails();
                    mrvSpinnerLayout.setVisibility(View.GONE);
                } else if (msg.what == 1) {
                    UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                    // Clears the autosignOAuth flag and the shared FactoryClass instance, then
                    // opens LoginActivity with NEW_TASK and CLEAR_TOP and finishes this screen.
                    SharedPreferences sharedPreference = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreference.edit();
                    edit.putBoolean("autosignOAuth", false);
                    edit.commit();
                    if (FactoryClass.getInstance() != null) {
                        FactoryClass.getInstance().setInstance(null);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (msg.what == 2) {
                    // Returns to the keyfob screen through the parent; the cast throws if the
                    // parent is not a MainController.
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    ((MainController) getParent()).closeMenuAndStartIntent(KeyFobItems.class.toString(), false);
                } else if (msg.what == 99) {
                    // The failure toast is suppressed once isSignout is set, as clearFlags does.
                    if (!FactoryClass.isSignout) {
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                    }
                }
                return false;
            }
        });

        // Unlike the back key and rlBackToDevices, this row navigates back without setting
        // isBackbuttonClick.
        eight = (RelativeLayout) findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainController) getParent()).closeMenuAndStartIntent(KeyFobItems.class.toString(), false);
            }
        });
    }

    /**
     * Appends names without clearing key, so callers clear it first, then builds a new adapter.
     * Example: friends Ann Lee and Bo Ng give rows "Ann Lee" and "Bo Ng".
     */
    protected void showDetails() {
        if (mSharedFrndsList != null) {
            for (int i = 0; i < mSharedFrndsList.size(); i++) {
                key.add(mSharedFrndsList.get(i).FirstName + " " + mSharedFrndsList.get(i).LastName);
            }
        }
        loadListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the cache holds friends, they are shown at once and the spinner hidden; the network
        // fetch always starts, also when any step throws.
        try {
            initActivity();
            clickflag = false;
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
            getListView().setEnabled(true);
            getListView().setClickable(true);
            // Null when nothing is cached or the read fails; the spinner then stays until the
            // handler hides it.
            mSharedFrndsList = loadFriendListFromPreference();
            key.clear();
            if (mSharedFrndsList != null) {
                showDetails();
                mrvSpinnerLayout.setVisibility(View.GONE);
            }
            getContacts();
        } catch (Exception e) {
            getContacts();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initActivity() {
        rlBackToDevices = (RelativeLayout) findViewById(R.id.rlbackToHome);
        mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        TextView tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
        String Side = KeyFobItems.keyfobnew;
        mFriendsList = new ArrayList<FriendElementsEntity>();
        mSharedFrndsList = new ArrayList<>();
        // Keeps at most five characters: "Front door" shows "Front...", "Hall" shows "Hall...". A
        // null keyfobnew throws here, and onResume's catch still starts the fetch.
        String shortString = Side.substring(0, Math.min(Side.length(), 5));
        tvHomeSide.setText(shortString + "...");
        rlBackToDevices.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(KeyFobItems.class.toString(), false);
            }
        });
    }

    /**
     * Row count comes from key; getItem returns null, so callers work by position.
     */
    @SuppressLint("ResourceAsColor")
    public class Keyfobadapter extends BaseAdapter {
        Keyfobadapter(MyDevicesKeyfobChooseContact context) {
            // Sets the outer activity's mContext.
            mContext = context;
        }

        @Override
        public int getCount() {
            return key.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = View.inflate(mContext, R.layout.choosecontactlayout, null);
            TextView txt = (TextView) view.findViewById(R.id.edlastnam1);
            imgtick = (ImageView) view.findViewById(R.id.tick);
            imground = (ImageView) view.findViewById(R.id.contact);
            rllistitem = (RelativeLayout) view.findViewById(R.id.four);
            imgtick.setVisibility(View.INVISIBLE);
            // The tick is chosen by comparing the full display name, so two friends with the same
            // name would both be marked.
            txt.setText(key.get(position));
            imground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_contact));
            // Highlight the contact currently assigned to the keyfob
            if (txt.getText().toString().equals(KeyFobItems.contactassigned)) {
                imgtick.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tick));
                imgtick.setVisibility(View.VISIBLE);
                txt.setTextColor(getResources().getColor(R.color.swan_blue_list));
            }
            return view;
        }
    }

    private void loadListView() {
        adapter = new Keyfobadapter(this);
        setListAdapter(adapter);
    }

    private void getContacts() {
        // Keeps the fetch off the main thread. A 401 is read from the static
        // ManageContacts.respnseCode after the call, and any exception, including a null
        // FactoryClass instance, posts 99.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mFriendsList = FactoryClass.getInstance().getFriendsList();
                    if (ManageContacts.respnseCode == 401) {
                        mMessage.sendEmptyMessage(1);
                    } else {
                        mMessage.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }
            }
        });
        t.start();
    }

    /**
     * @brief  send sensor assigned contact
     */
    private void sendCOntact() {
        // The spinner is shown before the thread starts and is hidden by the handler on code 2 or
        // 99.
        mrvSpinnerLayout.setVisibility(View.VISIBLE);
        Thread KeyfobUpdate = new Thread() {
            public void run() {

                try {

                    mFactory = FactoryClass.getInstance();

                    // A missing ID or the literal text "null" is sent as null.
                    if (FriendID == null || FriendID.equals("null")) {
                        FriendID = null;
                    }
                    responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId, KeyFob.Type, KeyFobItems.CommsOK, KeyFobItems.AccountID, FriendID, KeyFobItems.IsPaired, KeyFobItems.IsSwitchable, KeyFobItems.IsUserAssignable, KeyFobItems.PropertyZoneNo, KeyFobItems.PropertyZoneDescription, KeyFobItems.SensorState, KeyFobItems.IsOnline, KeyFobItems.TempReading);

                    // 200 and 201 count as success, 401 signs the user out, and any other status
                    // is reported as a connectivity failure.
                    if (responsecode == 200 || responsecode == 201) {
                        mMessage.sendEmptyMessage(2);
                    } else if (responsecode == 401) {
                        mMessage.sendEmptyMessage(1);
                    } else {
                        mMessage.sendEmptyMessage(99);
                    }

                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }

            }
        };
        KeyfobUpdate.start();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The flag and the disabled list together mean only the first tap sends an update;
        // onResume enables the list again.
        if (clickflag == false) {

            clickflag = true;
            // Valid because rows were built from mSharedFrndsList in the same order.
            FriendID = Integer.toString(mSharedFrndsList.get(position).FriendID);
            // Marks the row inflated last, which is what imgtick holds at this point.
            imgtick.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tick));
            imgtick.setVisibility(View.VISIBLE);
            sendCOntact();
            l.setEnabled(false);
            l.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key and goes to the keyfob screen with isBackbuttonClick set.
            MainController.isBackbuttonClick = true;
            ((MainController) getParent()).closeMenuAndStartIntent(KeyFobItems.class.toString(), false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void clearFlags() {
        // Resets the static refresh counters on several screens, clears the property, camera,
        // subscription and device selections in FactoryClass, and sets isSignout.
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
    }

    public List<FriendElementsEntity> loadFriendListFromPreference() {
        List<FriendElementsEntity> mlist = null;
        try {
            // Reads the cached JSON for the current property and user. The result is null when the
            // value is absent, stored as the text "null", or fails to parse, and an error also
            // posts 99.
            String frndDetails = db.getColumnValues(
                    FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "choosefrienddetails");
            if (frndDetails != null && !frndDetails.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Sets the pattern Gson uses to parse date fields in the cached JSON.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                FriendElementsEntity[] arr = gson.fromJson(frndDetails, FriendElementsEntity[].class);
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                mlist = Arrays.asList(arr);
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }

    private void saveDatatoSharedPreference() {
        try {
            // Only a non-empty result is written, so an empty fetch keeps the previous cache and
            // mSharedFrndsList.
            if (mFriendsList != null && mFriendsList.size() > 0) {
                Gson gson = new Gson();
                String json = gson.toJson(mFriendsList);
                int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry");
                // Updates the existing row for this property and user; otherwise inserts a new
                // cache entry holding the JSON.
                if (rowCount > 0) {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "choosefrienddetails", json);
                } else {
                    CacheSingleSensorEntity cacheSingleSensorEntity = new CacheSingleSensorEntity();
                    cacheSingleSensorEntity.propertyId = FactoryClass.getWhichPropertySelected();
                    cacheSingleSensorEntity.user = FactoryClass.getUserName();
                    cacheSingleSensorEntity.chooseFriendDetail = json;
                    db.insertSingleSensorDetails(cacheSingleSensorEntity);
                }
                // Reading back from the cache keeps the shown rows identical to what was stored.
                mSharedFrndsList = loadFriendListFromPreference();
            }
        } catch (Exception e) {
            // Failures are reported through FactoryClass.logExceptioninCrashlytics and are not
            // shown to the user.
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }
}
