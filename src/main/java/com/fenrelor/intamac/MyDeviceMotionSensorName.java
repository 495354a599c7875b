/*
 * Shows one motion sensor's name, install date, temperature and battery state, and lets the user
 * rename or delete it. Each onResume binds the views, shows the sensor's entry from the zone list
 * cached in the local database, then starts a worker thread that fetches the sensor's current
 * state. The fetch, rename and delete threads never touch views themselves: they post an integer
 * code to mMessage, whose callback runs on the thread that built it in onCreate and updates the
 * screen. Code 0 confirms a rename, 1 means the server answered 401 and sends the user to login, 2
 * confirms a delete, 3 carries fresh state to merge into the cache, and 99 reports a failure.
 * Which sensor is shown comes from static fields of MyDevicesMotionSensors, and the flag field
 * blocks back navigation while a rename or delete request is in flight.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDeviceMotionSensorName extends Activity
{
    Context mContext;
    TextView txtCameraName, tvHomeviewHeader;
    TextView txtRename, txtDelete, txtInstall;
    EditText EdtCameraName;
    TextView txtInstallDate;
    TextView temperature,txtBatteryOk;
    RelativeLayout rltemp;
    String AccountID = "";
    String FriendID = "";
    int PropertyZoneNo;
    boolean IsPaired, IsSwitchable, IsUserAssignable, IsOnline;
    String Type;
    boolean CommsOK;
    String PropertyZoneDescription = "";
    String SensorState = "";
    String date = "";
    String tempreading = "";
    String lowBattery = "";
    String newSensorName = "";
    boolean keyflag = false;
    FactoryClass mFactory;
    DatabaseHandler db;
    int responsecode;
    /**
     * Created in onCreate before any worker thread exists, so every message from the fetch, rename
     * and delete threads is handled on the UI thread.
     */
    Handler mMessage;
    RelativeLayout rlBackToHome;
    RelativeLayout mrvSpinnerLayout;
    /**
     * False while a rename or delete request runs; the back arrow and the back key do nothing
     * until a handler message (0, 2, 3, or 99 when not signing out) sets it true again.
     */
    boolean flag = true;

    InputMethodManager imm;
    /**
     * Read in onResume from the cached "homeflags" row; when true, rename and delete only show a
     * toast and send no request.
     */
    private boolean isPanelOfflineCached;
    /**
     * Cached zone list for the selected property, decoded from JSON in the database; can be null
     * when nothing is cached, and may be fixed-size because it comes from Arrays.asList.
     */
    List<ZonesEntity> mSharedSensorStateList;
    /**
     * Written by the getZones worker thread and read by the code-3 handler, which merges it into
     * the cached list.
     */
    ZonesEntity zoneEntity;
    /**
     * Index in mSharedSensorStateList of the sensor on screen; when the sensor is not cached yet
     * it equals the list size, which is the index it gets once the fetched entry is appended.
     */
    private int mCurrentPosition = 0;
    ImageView imgBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before setContentView adds content, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydevices_motionsensor_name);
        mContext = this;
        db = new DatabaseHandler(this);
        /***
         * Handler message
         ***/
        mMessage = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                // The handler returns false, so the message is not marked consumed; each branch
                // below also hides the spinner where a request is ending.
                if (msg.what == 0)
                {
                    mrvSpinnerLayout.setVisibility(View.GONE);

                    // Stores the new name in a static of the list screen so it shows the renamed
                    // sensor without waiting for a reload.
                    MyDevicesMotionSensors.SensorName = EdtCameraName.getText().toString().trim();
                    txtCameraName.setText(EdtCameraName.getText().toString().trim());
                    tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
                    flag = true;
                }
                else if (msg.what == 1)
                {
                    // Navigate to login
                    UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                    // Turns off automatic sign-in so the login screen does not reuse the
                    // credentials the server just rejected.
                    getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).commit();

                    // Dropping the factory singleton and then clearFlags resets the shared session
                    // state before the login screen starts.
                    if (FactoryClass.getInstance() != null)
                    {
                        FactoryClass.getInstance().setInstance(null);
                    }
                    clearFlags();
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    // NEW_TASK with CLEAR_TOP, followed by finish(), keeps the user from
                    // navigating back into this screen after the 401.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
                else if (msg.what == 2)
                {
                    // After a successful delete the sensor no longer exists, so the parent
                    // controller switches straight back to the motion sensor list.
                    flag = true;
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesMotionSensors.class.toString(), false);
                }
                else if (msg.what == 3)
                {
                    // Order matters here: the fetched entity is written to the database first, the
                    // list is then re-read from there, and only then are the views refilled from
                    // mCurrentPosition.
                    saveDatatoSharedPreference();
                    mSharedSensorStateList = loadSensorStatePreference();
                    setValuesFromAPI();
                    flag = true;
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    loadSensors();

                }
                else if (msg.what == 99)
                {
                    // While signing out, failures are expected as requests are dropped, so the
                    // spinner and the connectivity toast are left alone.
                    if (!FactoryClass.isSignout)
                    {
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        flag = true;
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                    }

                }
                return false;
            }
        });
    }

    /**
     * Fills the temperature row and battery icon from the entry at mCurrentPosition, and does
     * nothing when that index is past the end of the list; any exception, such as a reading that
     * is not a number, is turned into a code-99 failure message.
     */
    private void setValuesFromAPI()
    {
        try
        {
            mrvSpinnerLayout.setVisibility(View.GONE);
            if (mSharedSensorStateList.size() > mCurrentPosition)
            {
                tempreading = mSharedSensorStateList.get(mCurrentPosition).TemperatureReading;
                lowBattery = mSharedSensorStateList.get(mCurrentPosition).LowBattery;
                // A missing reading, either null or the text "null", hides the temperature row,
                // and the value "0" is then sent as the reading when the sensor is renamed.
                if (tempreading == null || tempreading.equals("null"))
                {
                    rltemp.setVisibility(View.GONE);
                    tempreading = "0";
                }
                else
                {
                    // Celsius is converted as C*9/5+32; a reading of "20" gives 20*9/5+32 = 68.0,
                    // shown as "20℃ /68.0℉".
                    float farenheit = (Float.parseFloat(tempreading) * 9 / 5 + 32);
                    temperature.setText(tempreading + "\u2103" + " /" + farenheit + "\u2109");
                    rltemp.setVisibility(View.VISIBLE);
                }
                // Only the exact text "false" counts as a good battery; any other non-null value
                // shows the low-battery icon and label.
                if (lowBattery.equals("false"))
                {
                    FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batteryok_icon);
                    txtBatteryOk.setText(getResources().getString(R.string.ok));
                }

                else
                {
                    FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batterylowimage);
                    txtBatteryOk.setText(getResources().getString(R.string.low));
                }
            }
        }
        catch (Exception e)
        {
            mMessage.sendEmptyMessage(99);
        }

    }

    /*****
     * Load the selected sensor's details
     *********/
    private void loadSensors()
    {
        try
        {
            // The name, header and date views are cleared first, so a failure part-way through
            // leaves them blank instead of showing another sensor's data.
            txtCameraName.setText("");
            EdtCameraName.setText("");
            tvHomeviewHeader.setText("");
            txtInstallDate.setText("");
            // Every field copied here is later sent back unchanged in the rename request, so the
            // request keeps the sensor's other properties as the server last reported them.
            Type = MyDevicesMotionSensors.Type;
            CommsOK = mSharedSensorStateList.get(mCurrentPosition).CommsOK;
            AccountID = mSharedSensorStateList.get(mCurrentPosition).AccountID;
            FriendID = (mSharedSensorStateList.get(mCurrentPosition).FriendID);
            IsPaired = (mSharedSensorStateList.get(mCurrentPosition).IsPaired);
            IsSwitchable = (mSharedSensorStateList.get(mCurrentPosition).IsSwitchable);
            IsUserAssignable = (mSharedSensorStateList.get(mCurrentPosition).IsUserAssignable);
            PropertyZoneDescription = (mSharedSensorStateList.get(mCurrentPosition).PropertyZoneDescription);

            SensorState = (mSharedSensorStateList.get(mCurrentPosition).SensorState);

            PropertyZoneNo = mSharedSensorStateList.get(mCurrentPosition).PropertyZoneNo;
            // The creation timestamp is formatted by the factory helper before display; an
            // unparseable value throws and ends up as message 99.
            date = FactoryClass.getdatemonthFromTSSpace(mSharedSensorStateList.get(mCurrentPosition).CreatedDate).toString();
            IsOnline = (mSharedSensorStateList.get(mCurrentPosition).IsOnline);

            txtCameraName.setText(PropertyZoneDescription);
            EdtCameraName.setText(PropertyZoneDescription);
            tvHomeviewHeader.setText(PropertyZoneDescription);
            txtInstallDate.setText(date);
        }
        catch (Exception e)
        {
            mMessage.sendEmptyMessage(99);
        }
    }

    /**
     * Binds the views and click listeners; it runs from onResume, so it is repeated each time the
     * screen comes back to the front.
     */
    private void initActivity()
    {
        /***
         * Spinner Layout
         */
        mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        txtRename = (TextView) findViewById(R.id.txtRename);
        txtCameraName = (TextView) findViewById(R.id.txtCameraName);
        txtInstallDate = (TextView) findViewById(R.id.txtInstall);
        tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
        txtInstall = (TextView) findViewById(R.id.txtInstallDate);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        temperature = (TextView) findViewById(R.id.txtTemplist);
        txtBatteryOk=(TextView)findViewById(R.id.txtBatteryOk);
        EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
        imgBattery = (ImageView) findViewById(R.id.imgBattery);
        rltemp=(RelativeLayout)findViewById(R.id.rlContentTemp);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        txtCameraName.setText(getResources().getString(R.string.motionsensors));
        // Starts with an empty list so later code has something to index until the cached list is
        // loaded.
        mSharedSensorStateList = new ArrayList<ZonesEntity>();
        txtRename.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Rename is refused outright when the panel was cached as offline.
                if (isPanelOfflineCached)
                {
                    UIControls.showToast(getResources().getString(R.string.PanelIsOfflinerename), mContext);
                }
                else
                {
                    // The button's own caption holds the mode: "rename" switches into edit mode
                    // and "done" validates and submits the name.
                    if (txtRename.getText().equals(getResources().getString(R.string.rename)))
                    {
                        txtRename.setText(getResources().getText(R.string.done));
                        newSensorName = txtCameraName.getText().toString().trim();
                        EdtCameraName.setText(newSensorName);
                        txtCameraName.setVisibility(View.GONE);
                        EdtCameraName.setVisibility(View.VISIBLE);
                        // Forces the soft keyboard open for the edit box; install and delete are
                        // greyed while editing and get their red colours back when the name is
                        // submitted.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
                        txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
                    }
                    else if (txtRename.getText().equals(getResources().getString(R.string.done)))
                    {
                        // An empty or all-space name is rejected before the pattern check, and the
                        // screen stays in edit mode.
                        if (EdtCameraName.getText().toString().trim().equals(""))
                        {
                            Context context = getApplicationContext();
                            CharSequence text = getResources().getString(R.string.entermotionsensorname);
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();

                        }
                        else
                        {
                            // Allows only ASCII letters, digits, hyphens and spaces, matched on
                            // the untrimmed text; "Hall-1 Door" passes, "Hall_1" fails. With both
                            // anchors, find() succeeds only when the whole text matches.
                            Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
                            Matcher m = p.matcher(EdtCameraName.getText().toString());
                            boolean validation = m.find();
                            if (!validation)
                            {
                                UIControls.showToast(getResources().getString(R.string.namesconsistofalphanum), getApplicationContext());
                            }
                            else
                            {
                                txtRename.setText(getResources().getString(R.string.rename));

                                txtCameraName.setVisibility(View.VISIBLE);
                                EdtCameraName.setVisibility(View.GONE);
                                keyflag = true;
                                imm.hideSoftInputFromWindow(EdtCameraName.getWindowToken(), 0);
                                txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
                                txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
                                // flag goes false before the request starts, so back navigation
                                // waits until message 0 or 99 arrives.
                                flag = false;
                                updateMotionSensorName();
                            }
                        }
                    }
                }
            }

        });

        rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);

        rlBackToHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Ignored while a request is in flight, so the user cannot leave before the
                // response is handled.
                if (flag)
                {
                    MainController.isBackbuttonClick = true;
                    ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesMotionSensors.class.toString(), false);
                }
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Delete is refused when the panel was cached as offline; otherwise a confirmation
                // dialog is shown first.
                if (isPanelOfflineCached)
                {
                    Toast toast = Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT);
                    toast.show();

                }
                else
                {
                    loadAlert();
                }
            }
        });

    }

    /***** Get Zones ********/
    public void getZones()
    {
        // Fetches the selected zone's current state on a background thread and maps the result
        // onto handler codes: 401 goes to 1, 200 or 201 to 3, and any other status, a null result
        // or an exception to 99.
        Thread MotionZoneState = new Thread()
        {
            public void run()
            {
                try
                {
                    mFactory = FactoryClass.getInstance();
                    // The zone number comes from the list screen's static field rather than from
                    // the cached entry, so a sensor that is not cached yet is still fetched.
                    zoneEntity = mFactory.getSensorStateDetails(MyDevicesMotionSensors.PropertyZoneNo, FactoryClass.PanelDeviceSeqId);

                    if (zoneEntity != null)
                    {
                        // The status code is checked on the returned entity itself, since the call
                        // returns an entity object and not a bare code.
                        if (zoneEntity.statusCode == 401)
                            mMessage.sendEmptyMessage(1);
                        else
                        {
                            if (zoneEntity.statusCode == 200 || (zoneEntity.statusCode == 201))
                            {
                                mMessage.sendEmptyMessage(3);
                            }
                            else
                            {
                                mMessage.sendEmptyMessage(99);
                            }
                        }
                    }
                    else
                    {
                        mMessage.sendEmptyMessage(99);
                    }
                }
                catch (Exception e)
                {
                    mMessage.sendEmptyMessage(99);
                }
            }
        };
        MotionZoneState.start();
    }

    /*****
     * Update Motionsensor name
     * *********/

    protected void updateMotionSensorName()
    {
        // Sends the whole sensor record with the new trimmed name on a background thread; 200 or
        // 201 gives message 0, 401 gives 1, anything else or an exception gives 99.
        mrvSpinnerLayout.setVisibility(View.VISIBLE);
        Thread SmartUpdate = new Thread()
        {
            public void run()
            {
                try
                {
                    mFactory = FactoryClass.getInstance();
                    // A null sensor state is sent as the text "null".
                    if (SensorState == null)
                        SensorState = "null";

                    // A FriendID holding the text "null" is sent as a real null instead.
                    if (FriendID == null || FriendID.equals("null"))
                        FriendID = null;

                    // The name is read from the edit box at send time, and the code-0 handler
                    // reads the same box again to update the labels.
                    responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId, Type, CommsOK, AccountID, FriendID, IsPaired, IsSwitchable, IsUserAssignable,
                            PropertyZoneNo, EdtCameraName.getText().toString().trim(), SensorState, IsOnline, tempreading);
                    if (responsecode == 200 || (responsecode == 201))
                    {
                        mMessage.sendEmptyMessage(0);
                    }
                    else
                    {
                        if (responsecode == 401)
                            mMessage.sendEmptyMessage(1);
                        else
                        {
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                }
                catch (Exception e)
                {
                    mMessage.sendEmptyMessage(99);
                }
            }
        };
        SmartUpdate.start();
    }

    /*******
     * Delete A Sensor
     *********/

    protected void deleteMotionSensor()
    {
        // Deletes the zone on a background thread; 200 or 201 gives message 2 (return to the
        // list), 401 gives 1, and anything else or an exception gives 99.
        mrvSpinnerLayout.setVisibility(View.VISIBLE);
        Thread MotionDelete = new Thread()
        {
            public void run()
            {
                try
                {
                    mFactory = FactoryClass.getInstance();
                    responsecode = mFactory.DeleteSensors(true, PropertyZoneNo, FactoryClass.PanelDeviceSeqId);
                    if (responsecode == 200 || (responsecode == 201))
                    {
                        mMessage.sendEmptyMessage(2);
                    }
                    else
                    {
                        if (responsecode == 401)
                            mMessage.sendEmptyMessage(1);
                        else
                        {
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                }
                catch (Exception e)
                {
                    mMessage.sendEmptyMessage(99);
                }
            }
        };
        MotionDelete.start();
    }

    /***** Load Delete Sensor Confirmation Dialog **********/
    protected void loadAlert()
    {
        // Builds the confirmation sheet: a full-size dialog with a transparent background whose
        // content sits at the bottom, and which closes on a tap outside it.
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.delete_mydevices_camera);
        LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
        LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
        dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        // The window layout is set before show() so the dialog opens at full size with the
        // animation style already applied.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.show();
        dialog.setCancelable(true);

        // Cancel button click event to close dialog box

        mliCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        mliCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // flag is cleared before the request starts so the back key cannot leave the
                // screen while the delete runs; the dialog is dismissed right after the thread is
                // started.
                flag = false;
                deleteMotionSensor();
                dialog.dismiss();
            }

        });

    }

    /*****
     * Alert Dialog for Error Message Display
     ***********/
    protected void loadAlertMessage(String Title, String Message)
    {
        // Shows a cancelable alert with the given title and message and a single Close button that
        // only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }

    /**************************************************************************************************************************************
     ***************************** OnKeyDown to navigate to mydevicesmotionsensors *******************************************************
     **************************************************************************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed, so the system never finishes this activity directly;
        // navigation goes through the parent MainController, and only when no request is running.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (flag)
            {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesMotionSensors.class.toString(), false);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        // Shows cached data first and then refreshes from the server; the spinner stays up until a
        // handler message hides it.
        super.onResume();
        try
        {
            // initActivity runs here, and not in onCreate, because the views it binds are needed
            // before the cache lookup below.
            initActivity();
            boolean isAlreadyStoredinCache = false;
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
            // The panel-offline flag is only updated when a "homeflags" row exists, so without one
            // it keeps its earlier value, which starts as false.
            int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
            if (rowCount > 0)
            {
                CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
                isPanelOfflineCached = Boolean.valueOf(entity.isPanelOffline);
            }
            mSharedSensorStateList = loadSensorStatePreference();
            if (mSharedSensorStateList != null)
            {
                for (int i = 0; i < mSharedSensorStateList.size(); i++)
                {
                    // Looks for the entry whose zone number matches the list screen's selection;
                    // e.g. with cached zones [3, 7, 9] and selection 7, mCurrentPosition becomes
                    // 1.
                    if (mSharedSensorStateList.get(i).PropertyZoneNo == MyDevicesMotionSensors.PropertyZoneNo)
                    {
                        mCurrentPosition = i;
                        isAlreadyStoredinCache = true;
                        break;
                    }
                    else
                    {
                        isAlreadyStoredinCache = false;
                    }
                }
                if (isAlreadyStoredinCache)
                {
                    loadSensors();
                    setValuesFromAPI();
                }
                else
                {
                    // Not cached: the index is set one past the end, the spot where
                    // saveDatatoSharedPreference appends the fetched entry, so for a list of 3 the
                    // new entry lands at index 3.
                    mCurrentPosition = mSharedSensorStateList.size();
                }
            }
            txtRename.setText(getResources().getString(R.string.rename));

            // If nothing was cached, the edit box is still empty here, so the name label stays
            // blank until message 3 refills it.
            txtCameraName.setText(EdtCameraName.getText().toString().trim());
            txtCameraName.setVisibility(View.VISIBLE);
            EdtCameraName.setVisibility(View.GONE);
            txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
            txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
            // The server refresh always starts, whether or not the cached data loaded.
            getZones();
        }
        catch (Exception e)
        {
            // Even after a failure while loading cached data, the screen still tries to fetch from
            // the server.
            getZones();
        }
    }

    /****** -----Clear values on Signout----****/
    protected void clearFlags()
    {
        // Sets the refresh counters of several screens to fixed values and resets the factory's
        // selected property, camera, subscription and panel state.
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
        // Setting isSignout makes the code-99 handler skip its connectivity toast while the
        // session is being torn down.
        FactoryClass.isSignout = true;
        MySettingsMainActivity.mrefreshCount = 206;

    }

    // load motionsensor preference
    public List<ZonesEntity> loadSensorStatePreference()
    {
        // Returns null when nothing is stored, when the stored text is "null", or when decoding
        // fails; a decoding failure also posts message 99.
        List<ZonesEntity> mlist=null;
        try
        {
            String mSensorstatedetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings",
                    "motionsensor");
            if (mSensorstatedetails != null && !mSensorstatedetails.equalsIgnoreCase("null"))
            {
            	GsonBuilder gsonBuilder = new GsonBuilder();
				// The Gson instance uses this pattern for any Date values it reads from the cached
				// JSON.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list: set works on it but add does not.
				mlist=Arrays.asList(gson.fromJson(mSensorstatedetails, ZonesEntity[].class));
            }
        }
        catch (Exception e)
        {
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }


    /**
     * Merges the fetched zoneEntity into the cached list by zone number and writes the whole list
     * back to the database as JSON; it does nothing when no entity was fetched, and any exception
     * is only logged through the factory.
     */
    private void saveDatatoSharedPreference()
    {
        try
        {
            if (zoneEntity != null)
            {
                Boolean IsStored = false;
                if (mSharedSensorStateList != null && (mSharedSensorStateList.size() > 0))
                {
                    for (int i = 0; i < mSharedSensorStateList.size(); i++)
                    {
                        // The loop does not stop at the first hit, so every entry with the same
                        // zone number is replaced.
                        if (mSharedSensorStateList.get(i).PropertyZoneNo == zoneEntity.PropertyZoneNo)
                        {
                            mSharedSensorStateList.set(i, zoneEntity);
                            IsStored = true;
                        }
                    }
                    if (!IsStored)
                    {
                        // the cached list may be fixed-size, so copy it before adding
                        mSharedSensorStateList = new ArrayList<ZonesEntity>(mSharedSensorStateList);
                        mSharedSensorStateList.add(zoneEntity);
                    }
                }
                else
                {
                    // A null or empty list is replaced by a new list holding only the fetched
                    // entity, which then sits at index 0, matching mCurrentPosition when it stayed
                    // 0.
                    mSharedSensorStateList = new ArrayList<ZonesEntity>();
                    mSharedSensorStateList.add(zoneEntity);
                }
                // This default Gson has no date pattern set, unlike the one used for reading in
                // loadSensorStatePreference.
                String json = new Gson().toJson(mSharedSensorStateList);
                // An existing "settings" row has its "motionsensor" column updated; without a row,
                // a new cache entity is inserted with the user, property and JSON.
                int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
                if (rowCount > 0)
                {
                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "motionsensor", json);

                }
                else
                {
                    CacheMydeviceEntity entity = new CacheMydeviceEntity();
                    entity.user = FactoryClass.getUserName();
                    entity.propertyId = FactoryClass.getWhichPropertySelected();
                    entity.motionSensors = json;
                    db.insertMydevice(entity);
                }
            }
        }
        catch (Exception e)
        {
            // Write failures are logged but not reported to the user, and the code-3 handler then
            // goes on to re-read whatever the database holds.
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }

    }

}
