/*
 * Shows one smart plug's details from a local cache, and lets the user rename or delete it through
 * background network calls. onResume loads a JSON array of ZonesEntity from DatabaseHandler, shows
 * the entry matching MyDevicesSmartPlugs.propzonenum through initActivity, and then always starts
 * getZones to fetch fresh state. Each worker thread reports back only by posting an integer code
 * to mMessage, whose callback changes the views on the main thread. The flag field blocks back
 * navigation while a rename or delete is pending, and a 401 reply from any call signs the user
 * out.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheSingleSensorEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every navigation path casts getParent() to MainController, so this activity only works when
 * hosted inside that parent.
 */
public class MyDevicesSmartPlugName extends Activity {

    /**
     * The ids are bound crosswise: txtInstallDate holds the view with id txtInstall and receives
     * the created date, while txtInstall holds the view with id txtInstallDate and is only
     * recoloured.
     */
    private TextView tvHomeviewHeader, txtRename, txtCameraName, txtInstallDate, txtDelete, txtInstall;
    private EditText EdtCameraName;
    private Context mContext;
    private FactoryClass mFactory;
    private ZonesEntity mZonesState;
    private Handler mMessage;
    private RelativeLayout mrvSpinnerLayout;
    private ProgressBar SideSpinner;


    /**
     * responsecode is written by the update and delete threads; getZones declares its own local of
     * the same name instead.
     */
    private int PropertyZoneNo, responsecode;

    /**
     * mSingleSensorCached holds the cached zones of every smart plug for the property and user,
     * stored as one JSON array under "singleEntry"/"singlesmartplugdetails". onResume can set it
     * to null when nothing is stored.
     */
    private String newSensorName;    private List<ZonesEntity> mSingleSensorCached;
    /**
     * These values and the flags below are copied from the matched cache entry in initActivity and
     * sent back unchanged in PutSensor, so a rename changes only the description.
     */
    private String FriendID, AccountID, SensorState, TempReading, Type;
    private boolean CommsOK, IsPaired, IsOnline, IsSwitchable, IsUserAssignable;

    /**
     * Read from the cached "homeflags" row in onResume and left false when no row exists; when
     * true, rename and delete are refused with a toast.
     */
    private boolean isPanelOfflineCached;

    private DatabaseHandler db;


    /**
     * True while no rename or delete is pending. It is set false just before updatesmartplugname
     * or deletesmartplug, and handler codes 0, 2, 3 and 99 set it true again (99 only when not
     * signed out). Back navigation is ignored while it is false.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydevices_smartplug_name);
        mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);
        tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
        txtRename = (TextView) findViewById(R.id.txtRename);
        txtCameraName = (TextView) findViewById(R.id.txtCameraName);

        EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);

        txtInstallDate = (TextView) findViewById(R.id.txtInstall);
        txtInstall = (TextView) findViewById(R.id.txtInstallDate);
        txtDelete = (TextView) findViewById(R.id.txtDelete);


        mContext = MyDevicesSmartPlugName.this;
        // The progress bar stays hidden, and mrvSpinnerLayout is the overlay actually toggled
        // around network calls.
        SideSpinner.setVisibility(View.GONE);
        db = new DatabaseHandler(this);
        // This starts as an empty list so the field is non-null; onResume replaces it with the
        // stored value.
        mSingleSensorCached = new ArrayList<>();

        // The Handler is created on the main thread, so the callback runs there. Codes: 0 rename
        // succeeded, 1 unauthorized, 2 delete succeeded, 3 fresh zone state fetched into
        // mZonesState, 99 any failure.
        mMessage = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        SideSpinner.setVisibility(View.GONE);

                        // The trimmed new name goes into the static MyDevicesSmartPlugs.SensorName
                        // and replaces the label and header text; the local cache is not rewritten
                        // here.
                        MyDevicesSmartPlugs.SensorName = EdtCameraName.getText().toString().trim();
                        txtCameraName.setText(EdtCameraName.getText().toString().trim());
                        tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
                        flag = true;
                        break;

                    case 1:
                        // callForLogout finishes this activity, so flag is not reset on this path.
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                        callForLogout();
                        break;

                    // A successful delete returns to the smart plug list through the parent
                    // controller.
                    case 2:
                        flag = true;

                        mrvSpinnerLayout.setVisibility(View.GONE);
                        SideSpinner.setVisibility(View.GONE);

                        ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(), false);

                        break;

                    // Merges the fetched zone into the cache by PropertyZoneNo. Example: cached
                    // zones [3, 7] and fetched zone 7 replace index 1; fetched zone 9 is appended,
                    // giving [3, 7, 9]. Every entry with the same zone number is replaced, because
                    // the loop does not break.
                    case 3:

                        Boolean alreadystored = false;
                        // The list can be null here because onResume stores the result of
                        // loadSmartPlugEntity, which returns null when nothing is cached.
                        if (mSingleSensorCached != null) {
                            int count = mSingleSensorCached.size();
                            for (int i = 0; i < count; i++) {
                                if (mSingleSensorCached.get(i).PropertyZoneNo == mZonesState.PropertyZoneNo) {
                                    mSingleSensorCached.set(i, mZonesState);
                                    alreadystored = true;
                                }
                            }
                        } else {
                            mSingleSensorCached = new ArrayList<>();
                        }
                        if (!alreadystored) {
                            mSingleSensorCached.add(mZonesState);
                        }

                        // The whole list is saved, so the entries of other plugs survive alongside
                        // the updated one.
                        String smartplugDeatils = new Gson().toJson(mSingleSensorCached);
                        // The row count decides between update and insert, which keeps a single
                        // "singleEntry" row per property and user.
                        int SinglessensorcachedROWCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry");

                        if (SinglessensorcachedROWCount > 0) {
                            db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "singlesmartplugdetails", smartplugDeatils);
                        } else {
                            CacheSingleSensorEntity mCacheSingleSensorEntity = new CacheSingleSensorEntity();
                            mCacheSingleSensorEntity.propertyId = FactoryClass.getWhichPropertySelected();
                            mCacheSingleSensorEntity.user = FactoryClass.getUserName();
                            mCacheSingleSensorEntity.smartPlugName = smartplugDeatils;
                            db.insertSingleSensorDetails(mCacheSingleSensorEntity);
                        }

                        flag = true;
                        mrvSpinnerLayout.setVisibility(View.GONE);
                        SideSpinner.setVisibility(View.GONE);
                        // Redraws from the updated cache; initActivity also reinstalls the click
                        // listeners, and each setOnClickListener call replaces the previous one.
                        initActivity();


                        break;


                    case 99:

                        // clearFlags sets isSignout, so failures that arrive after a logout show
                        // no toast and leave the views untouched.
                        if (!FactoryClass.isSignout) {
                            mrvSpinnerLayout.setVisibility(View.GONE);
                            SideSpinner.setVisibility(View.GONE);
                            flag = true;
                            UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Clears the views, then fills them and the request fields from the cache entry whose
     * PropertyZoneNo equals MyDevicesSmartPlugs.propzonenum. If nothing matches, the views stay
     * empty and the fields keep their earlier values. Callers must ensure mSingleSensorCached is
     * non-null: onResume calls it only after finding a match, and code 3 creates the list first.
     */
    private void initActivity() {

        txtCameraName.setText("");
        EdtCameraName.setText("");
        tvHomeviewHeader.setText("");
        txtInstallDate.setText("");

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        Type = MyDevicesSmartPlugs.Type;

        int count = mSingleSensorCached.size();

        for (int i = 0; i < count; i++) {

            // There is no break, so if several entries share the zone number, the last one wins.
            if (mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesSmartPlugs.propzonenum) {


                CommsOK = mSingleSensorCached.get(i).CommsOK;
                AccountID = mSingleSensorCached.get(i).AccountID;
                FriendID = mSingleSensorCached.get(i).FriendID;
                IsPaired = mSingleSensorCached.get(i).IsPaired;
                IsSwitchable = mSingleSensorCached.get(i).IsSwitchable;
                IsUserAssignable = mSingleSensorCached.get(i).IsUserAssignable;
                String sensorName = mSingleSensorCached.get(i).PropertyZoneDescription;
                SensorState = mSingleSensorCached.get(i).SensorState;
                PropertyZoneNo = mSingleSensorCached.get(i).PropertyZoneNo;
                String CreatedDate = FactoryClass.getdatemonthFromTSSpace(mSingleSensorCached.get(i).CreatedDate).toString();
                TempReading = mSingleSensorCached.get(i).TemperatureReading;
                IsOnline = mSingleSensorCached.get(i).IsOnline;

                txtCameraName.setText(sensorName);
                EdtCameraName.setText(sensorName);
                tvHomeviewHeader.setText(sensorName);
                txtInstallDate.setText(CreatedDate);

            }
        }
        // The missing value and the literal string "null" both become "0", because TempReading is
        // sent back in PutSensor.
        if (TempReading == null || TempReading.equals("null")) {
            TempReading = "0";
        }

        // The button's own label selects the mode: "rename" opens the editor, and "done" validates
        // and submits. Any other label does nothing.
        txtRename.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isPanelOfflineCached) {
                    Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), Toast.LENGTH_SHORT).show();
                } else {


                    if (txtRename.getText().equals(getResources().getString(R.string.rename))) {
                        txtRename.setText(getResources().getString(R.string.done));
                        // Seeds the editor with the current trimmed label, and greys the install
                        // and delete labels while editing.
                        newSensorName = txtCameraName.getText().toString().trim();

                        EdtCameraName.setText(newSensorName);
                        txtCameraName.setVisibility(View.GONE);
                        EdtCameraName.setVisibility(View.VISIBLE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        // Context.getColor(int) exists only from API 23, so older versions go
                        // through the FactoryClass wrapper.
                        if (Build.VERSION.SDK_INT < 23) {
                            txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
                            txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));

                        } else {
                            txtInstall.setTextColor(getColor(R.color.macgrey));
                            txtDelete.setTextColor(getColor(R.color.macgrey));

                        }

                    } else if (txtRename.getText().equals(getResources().getString(R.string.done))) {

                        // A name that is blank after trimming is rejected, and the editor stays
                        // open.
                        if (EdtCameraName.getText().toString().trim().equals("")) {

                            Context context = getApplicationContext();
                            CharSequence text = getResources().getString(R.string.entersmartplugname);
                            int duration = Toast.LENGTH_SHORT;

                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        } else {
                            // Only letters, digits, hyphens and spaces are allowed
                            String status = "^[0-9a-zA-Z- ]+$";
                            Pattern p = Pattern.compile(status);

                            Matcher m = p.matcher(EdtCameraName.getText().toString());

                            // The pattern is anchored with ^ and $, so find() succeeds only when
                            // the whole untrimmed text matches. Example: "Plug 2" passes and
                            // "Plug_2" fails. Surrounding spaces pass the check and are trimmed
                            // before sending.
                            boolean validation = m.find();

                            if (!validation) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), Toast.LENGTH_SHORT).show();
                            } else {


                                // Display mode and colours are restored before the request. The
                                // new name reaches the label only when code 0 arrives; on failure
                                // the old label remains.
                                txtRename.setText(getResources().getString(R.string.rename));
                                txtCameraName.setVisibility(View.VISIBLE);
                                EdtCameraName.setVisibility(View.GONE);

                                if (Build.VERSION.SDK_INT < 23) {
                                    txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
                                    txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));

                                } else {
                                    txtInstall.setTextColor(getColor(R.color.red_albumview));
                                    txtDelete.setTextColor(getColor(R.color.delete_red_color));

                                }
                                if (getCurrentFocus() != null) {
                                    imm.hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(), 0);
                                }

                                // Blocks back navigation until the handler reports the outcome.
                                flag = false;
                                updatesmartplugname();

                            }

                        }

                    }


                }

            }
        });
        // The keyboard is hidden first, and navigation back to the list happens only when no
        // request is pending.
        RelativeLayout rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
        rlBackToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                if (flag) {
                    MainController.isBackbuttonClick = true;
                    ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(), false);
                }
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A cached offline panel refuses the delete; otherwise a confirmation sheet is
                // shown.
                if (isPanelOfflineCached) {
                    Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT).show();
                }else {
                    loadAlert();
                }

            }

        });
    }

    /**
     * Fetches the current state of the selected zone on a worker thread. A 401 status posts 1, 200
     * or 201 posts 3, and any other status, a null result or an exception posts 99. The result is
     * stored in the mZonesState field, which code 3 reads on the main thread after the message
     * arrives.
     */
    public void getZones() {
        Thread MotionZoneState = new Thread() {

            @Override
            public void run() {
                int responsecode;

                try {
                    mFactory = FactoryClass.getInstance();
                    mZonesState = mFactory.getSensorStateDetails(MyDevicesSmartPlugs.propzonenum, FactoryClass.PanelDeviceSeqId);


                    if (mZonesState != null) {

                        responsecode = mZonesState.statusCode;
                        if (mZonesState.statusCode == 401) {
                            mMessage.sendEmptyMessage(1);
                        } else {

                            if (responsecode == 200 || responsecode == 201) {
                                mMessage.sendEmptyMessage(3);
                            } else {
                                mMessage.sendEmptyMessage(99);
                            }
                        }

                    } else {
                        mMessage.sendEmptyMessage(99);
                    }
                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }
            }
        };
        MotionZoneState.start();

    }

    /**
     * The overlay is shown on the calling thread before the worker starts; the outcome maps to
     * codes 0, 1 and 99 like the other calls.
     */
    protected void updatesmartplugname() {
        mrvSpinnerLayout.setVisibility(View.VISIBLE);
        Thread SmartUpdate = new Thread() {

            @Override
            public void run() {

                try {

                    mFactory = FactoryClass.getInstance();

                    // The literal string "null" is turned into a real null before sending.
                    if (FriendID == null || FriendID.equals("null")) {
                        FriendID = null;
                    }

                    // Sends every cached attribute of the zone, with only the name taken from the
                    // editor, trimmed.
                    responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId, Type, CommsOK, AccountID, FriendID, IsPaired, IsSwitchable, IsUserAssignable, PropertyZoneNo, EdtCameraName.getText().toString().trim(), SensorState, IsOnline, TempReading);

                    if (responsecode == 200 || responsecode == 201) {
                        mMessage.sendEmptyMessage(0);
                    } else {

                        if (responsecode == 401) {
                            mMessage.sendEmptyMessage(1);
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }
                    }

                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }

            }
        };
        SmartUpdate.start();
    }

    /**
     * Deletes the zone held in PropertyZoneNo; success posts 2, which returns to the list.
     */
    protected void deletesmartplug() {
        mrvSpinnerLayout.setVisibility(View.VISIBLE);

        Thread SmartDelete = new Thread() {

            @Override
            public void run() {
                try {

                    mFactory = FactoryClass.getInstance();
                    responsecode = mFactory.DeleteSensors(true, PropertyZoneNo, FactoryClass.PanelDeviceSeqId);

                    if (responsecode == 200 || responsecode == 201) {
                        mMessage.sendEmptyMessage(2);
                    } else {

                        if (responsecode == 401) {
                            mMessage.sendEmptyMessage(1);
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }

                    }


                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }

            }
        };
        SmartDelete.start();
    }

    protected void loadAlert() {
        // Builds a full-size dialog with a transparent background, anchored to the bottom, so the
        // layout appears as a sheet.
        final Dialog dialog = new Dialog(MyDevicesSmartPlugName.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.delete_mydevices_camera);
        LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
        LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);


        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.show();
        dialog.setCancelable(true);

        mliCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // The confirm row blocks back navigation, starts the delete and closes the sheet. The
        // cancel row only closes it.
        mliCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = false;
                deletesmartplug();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a plain alert with the given title and message and a single Close button. It can also
     * be dismissed by back or by touching outside.
     */
    protected void loadAlertMessage(String Title, String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        }
        alert.setCanceledOnTouchOutside(true);

        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is always consumed. It navigates to the list only when flag is true, so it is
        // silently ignored while a request is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent())
                        .closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(), false);
            }
        } else {
            // Other keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Resets the screen to display mode each time it becomes visible, refreshes the offline flag
     * and the cache, then starts a network refresh.
     */
    @Override
    public void onResume() {

        super.onResume();
        txtRename.setText(getResources().getString(R.string.rename));
        txtCameraName.setText("");
        txtCameraName.setVisibility(View.VISIBLE);
        EdtCameraName.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < 23) {
            txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
            txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));

        } else {
            txtInstall.setTextColor(getColor(R.color.red_albumview));
            txtDelete.setTextColor(getColor(R.color.delete_red_color));

        }

        // A missing "homeflags" row leaves isPanelOfflineCached at its previous value, which is
        // false on first use.
        int hubflagsROWCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
        if (hubflagsROWCount > 0) {
            CacheEntity mFlags = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
            isPanelOfflineCached = Boolean.valueOf(mFlags.isPanelOffline);
        }

        mSingleSensorCached = loadSmartPlugEntity();
        // The overlay is shown by default and hidden only when the cache already holds this zone.
        // Otherwise it stays up until getZones posts 3 or 99.
        mrvSpinnerLayout.setVisibility(View.VISIBLE);

        if (mSingleSensorCached != null) {
            int count = mSingleSensorCached.size();
            for (int i = 0; i < count; i++) {
                // The first match is enough to draw from the cache; initActivity then scans the
                // whole list itself.
                if (mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesSmartPlugs.propzonenum) {
                    mrvSpinnerLayout.setVisibility(View.GONE);
                    initActivity();
                    break;
                }
            }
        } else {
            mrvSpinnerLayout.setVisibility(View.VISIBLE);
            SideSpinner.setVisibility(View.GONE);

        }

        // Runs whether or not cached data was found, so the cache is always refreshed from the
        // server.
        getZones();
    }

    /**
     * Resets static state shared with other screens to its logged-out values, including the
     * selected property and the subscription. isSignout is set so that failure messages still in
     * flight stay silent.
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
    }


    /**
     * Turns off automatic OAuth sign-in, drops the FactoryClass singleton, clears the shared
     * statics, then opens LoginActivity with CLEAR_TOP and finishes this screen.
     */
    private void callForLogout() {
        SharedPreferences pwdPrefs = getSharedPreferences("intaPrefswOAuth", 0);
        SharedPreferences.Editor pwdEditor = pwdPrefs.edit();
        pwdEditor.putBoolean("autosignOAuth", false).apply();
        if (FactoryClass.getInstance() != null) {
            FactoryClass.getInstance().setInstance(null);
        }


        clearFlags();
        Intent toLogin = new Intent();
        toLogin.setClass(mContext, LoginActivity.class);
        toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toLogin);
        finish();

    }

    /**
     * Returns null when nothing is stored or the stored value is the literal "null". A parse
     * failure also returns null and posts 99 to hide the overlay. The parsed array is copied into
     * an ArrayList because Arrays.asList is fixed-size, and code 3 may append to the result.
     */
    private List<ZonesEntity> loadSmartPlugEntity() {
        List<ZonesEntity> itemEntity = null;
        try {
            String smartplugDeatils = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "singlesmartplugdetails");

            if (smartplugDeatils != null && !smartplugDeatils.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                itemEntity = new ArrayList<>(Arrays.asList(gson.fromJson(smartplugDeatils, ZonesEntity[].class)));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }

        return itemEntity;
    }

}
