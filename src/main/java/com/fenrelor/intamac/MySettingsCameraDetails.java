/*
 * Shows one camera's settings screen: its name, MAC address, install date, a video-flip button, a
 * link to advanced settings and, for some subscriptions, a delete row. The camera and its slot in
 * the grouped name lists come from static fields of MySettingsCameras, such as DEVICESEQ,
 * GroupPostionFlag, ChildPostionFlag and devicename. onResume first draws from the local database
 * cache. It then fetches the camera on a worker thread, then its subscription on another; each
 * result is posted as a numbered message to one Handler, which stores data and redraws through
 * initActivity. Rename, delete and flip follow the same worker-then-message pattern, and a 401
 * answer from any of them signs the user out.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.MySettingsCameras.ChildPostionFlag;
import static com.fenrelor.intamac.MySettingsCameras.DEVICESEQ;
import static com.fenrelor.intamac.MySettingsCameras.GroupPostionFlag;
import static com.fenrelor.intamac.MySettingsCameras.cameraFlag;
import static com.fenrelor.intamac.MySettingsCameras.devicename;
import static com.fenrelor.intamac.MySettingsCameras.externalFlag;
import static com.fenrelor.intamac.MySettingsCameras.fhdFlag;
import static com.fenrelor.intamac.MySettingsCameras.listChildFhdCamerasName;
import static com.fenrelor.intamac.MySettingsCameras.listchildCameraName;
import static com.fenrelor.intamac.MySettingsCameras.listchildExternalCameraName;
import static com.fenrelor.intamac.MySettingsCameras.listchildPillCameraName;
import static com.fenrelor.intamac.MySettingsCameras.listchildSphereCameraName;
import static com.fenrelor.intamac.MySettingsCameras.pillFlag;
import static com.fenrelor.intamac.MySettingsCameras.sphereFlag;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.SubscriptionEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSubscription;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expects to be embedded so that getParent() returns a MainController, because every network check
 * and every screen change goes through that parent.
 */
@SuppressLint("SimpleDateFormat")
public class MySettingsCameraDetails extends Activity {
  //	--------------------------------------------------------------------------------------------------------
  //	CLASS ATTRIBUTES
  //	--------------------------------------------------------------------------------------------------------
  public static int ArrayPositionFlag = 100;
  /**
   * Taken from the cached camera entity in message 4; when false, initActivity hides the flip row.
   */
  boolean isOnline;
  /**
   * macaddress and installdate are copied from cameraDetailsCached in message 4, and date is
   * installdate reformatted for display.
   */
  String macaddress = "", installdate = "", date = "", time = "";
  /**
   * Gate for the back key in onKeyDown: false while a request runs or the first load has not
   * ended, and true again once a handler message re-enables the controls.
   */
  public boolean flag;
  /**
   * SubscriptionType is written by the subscription worker thread: 1 for a zero-cost plan with no
   * recording days, which makes initActivity show the delete row, and 0 otherwise and by default.
   * responsecode holds the last status from a rename, delete or flip request.
   */
  int SubscriptionType = 0, responsecode;
  TextView txtRename,
      txtMac,
      txtInstall,
      txtCameraName,
      tvHomeviewHeader,
      txtMacAddress,
      txtInstallDate,
      txtDelete,
      txtDelLine,
      tvHomeSide;
  EditText EdtCameraName;
  RelativeLayout mSpinner, rlDelete;
  RelativeLayout rlBackToHome, rlContentFlip;
  Button btnflip, btnAdvanced;
  /**
   * Latest result of the network fetch, written on a worker thread; message 9 copies it into
   * cameraDetailsCached so that the redraw uses the fresh entity.
   */
  CameraElementEntity cameraDetails;
  /**
   * Whole camera list decoded from the cache by loadCachedData.
   */
  List<CameraElementEntity> mCameraList;
  /**
   * Entity the screen draws from: first the cached match for DEVICESEQ, then the live fetch once
   * message 9 arrives.
   */
  CameraElementEntity cameraDetailsCached;
  /**
   * Message codes: 0 rename or delete succeeded, 1 unauthorized, 4 redraw from stored fields, 8
   * subscription fetched, 9 camera fetched, 10 flip succeeded, 99 request failed, 150 no network.
   */
  Handler mMessage;
  FactoryClass mFactory;
  DatabaseHandler db;
  Context mContext;
  /**
   * mSubscription is the live fetch; mSubscriptionCached is what is read back from the database
   * after message 8 stores it.
   */
  SubscriptionEntity mSubscription, mSubscriptionCached;
  /**
   * ZuoraCVRDays and Cost are copied from mSubscription on the worker thread only to decide
   * SubscriptionType.
   */
  String ZuoraCVRDays;
  double Cost;
  // --------------------------------------------------------------------------------------------------------
  // Activity events
  // --------------------------------------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState)
  // --------------------------------------------------------------------------------------------------------
  {
    // requestWindowFeature has to run before setContentView, or Android rejects it with a runtime
    // exception.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mydevices_camerananame);
    rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
    tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
    tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
    txtRename = (TextView) findViewById(R.id.txtRename);
    txtCameraName = (TextView) findViewById(R.id.txtCameraName);
    EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
    txtMacAddress = (TextView) findViewById(R.id.txtMacAddress);
    txtMac = (TextView) findViewById(R.id.txtMAC);
    txtInstallDate = (TextView) findViewById(R.id.txtInstallDate);
    txtDelete = (TextView) findViewById(R.id.txtDelete);
    txtInstall = (TextView) findViewById(R.id.txtInstall);
    mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
    btnflip = (Button) findViewById(R.id.btnflip);
    rlContentFlip = (RelativeLayout) findViewById(R.id.rlContentFlip);
    rlDelete = (RelativeLayout) findViewById(R.id.rlContent6);
    txtDelLine = (TextView) findViewById(R.id.tvLineBelow);
    btnAdvanced = (Button) findViewById(R.id.btnAdvanced);
    // A null transformation method drops the default all-caps styling of buttons, so the label
    // shows with its own casing.
    btnAdvanced.setTransformationMethod(null);
    db = new DatabaseHandler(this);
    mContext = this;
    // The Handler is built on the UI thread with no Looper given, so this callback runs on the
    // main looper and may touch views even though the requests post their messages from worker
    // threads.
    mMessage =
        new Handler(
            new Handler.Callback() {
              @SuppressLint("NewApi")
              public boolean handleMessage(Message msg) {
                switch (msg.what) {
                  // After a rename or delete succeeds, the cached camera JSON is overwritten with
                  // the text "null". loadCameraListFromCache treats that text as empty, so the
                  // next onResume draws no stale camera.
                  case 0:
                    mSpinner.setVisibility(View.GONE);
                    enablecontrols();
                    flag = true;
                    db.updateJSON(
                        FactoryClass.getWhichPropertySelected(),
                        FactoryClass.getUserName(),
                        "swannjson",
                        "cameras",
                        "null");
                    // Copies the new devicename into the shared name list only now, after the
                    // server has answered.
                    updatedcamera();
                    break;
                  // If cameraDetailsCached is null, the MAC, install date and online values keep
                  // what they held before, which on the first load are the empty strings and
                  // false.
                  case 4:
                    if (cameraDetailsCached != null) {
                      macaddress = cameraDetailsCached.MACAddress;
                      installdate = cameraDetailsCached.DateConnected;
                      isOnline = cameraDetailsCached.IsOnline;
                    }
                    date = FactoryClass.getdatemonthFromTSSpace(installdate).toString();
                    FactoryClass.CameraSubscriptionType = 1;
                    mSpinner.setVisibility(View.GONE);
                    enablecontrols();
                    flag = true;
                    // initActivity also registers every click listener again; setOnClickListener
                    // replaces the earlier listener, so repeated redraws do not stack handlers.
                    initActivity();
                    break;
                  // On 401 the auto sign-in preference is switched off, the shared FactoryClass
                  // instance is dropped, static state is reset by clearFlags and the login screen
                  // is started before this activity finishes.
                  case 1:
                    UIControls.showToast(
                        getResources().getString(R.string.InvalidUsername), mContext);
                    getSharedPreferences("intaPrefswOAuth", 0)
                        .edit()
                        .putBoolean("autosignOAuth", false)
                        .apply();
                    if (FactoryClass.getInstance() != null) {
                      FactoryClass.getInstance().setInstance(null);
                    }
                    clearFlags();
                    Intent LoginActivity = new Intent();
                    LoginActivity.setClass(mContext, LoginActivity.class);
                    LoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(LoginActivity);
                    finish();
                    break;
                  // A successful flip leads to a fresh fetch of the camera, which then passes
                  // through messages 9, 8 and 4.
                  case 10:
                    mSpinner.setVisibility(View.GONE);
                    enablecontrols();
                    flag = true;
                    getCameraDetails();
                    break;
                  // isSignout is set by clearFlags, so after a sign-out has begun, late network
                  // messages show no toast here.
                  case 150:
                    if (!FactoryClass.isSignout) {
                      mSpinner.setVisibility(View.INVISIBLE);
                      UIControls.showToast(
                          getResources().getString(R.string.internetconnection), mContext);
                    }
                    break;
                  // The failure path re-enables the controls and the back key and changes no
                  // stored data.
                  case 99:
                    if (!FactoryClass.isSignout) {
                      mSpinner.setVisibility(View.GONE);
                      enablecontrols();
                      flag = true;
                      UIControls.showToast(
                          getResources().getString(R.string.ConnectivityFailed),
                          getApplicationContext());
                    }
                    break;
                  // The fetched entity replaces the cached one before the subscription load, so
                  // message 4 later draws the server's MAC address and date.
                  case 9:
                    cameraDetailsCached = cameraDetails;
                    loadSubscription();
                    break;
                  // Stores the subscription as JSON under the current property and user, updating
                  // the row when one exists and inserting a new one otherwise. The entity is then
                  // read back from the database rather than used directly.
                  case 8:
                    Gson Gson = new Gson();
                    // Gson writes a null subscription as the text "null", which
                    // loadSubscriptiondetails reads back as no subscription.
                    String jsonSubscription = Gson.toJson(mSubscription);
                    int rowCount =
                        db.getRowCount(
                            FactoryClass.getWhichPropertySelected(),
                            FactoryClass.getUserName(),
                            "properties");
                    if (rowCount > 0) {
                      db.updateJSON(
                          FactoryClass.getWhichPropertySelected(),
                          FactoryClass.getUserName(),
                          "properties",
                          "subsciption",
                          jsonSubscription);
                    } else {
                      CacheTableEntity dbEntity = new CacheTableEntity();
                      dbEntity.user = FactoryClass.getUserName();
                      dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                      dbEntity.subscription = jsonSubscription;
                      db.insertJson(dbEntity);
                    }
                    mSubscriptionCached = loadSubscriptiondetails();
                    // Message 4 closes the chain by redrawing with the new data.
                    mMessage.sendEmptyMessage(4);
                    break;
                }
                return false;
              }
            });
  }
  // --------------------------------------------------------------------------------------------------------
  @SuppressLint("SimpleDateFormat")
  private void getCameraDetails()
  // --------------------------------------------------------------------------------------------------------
  {
    // Fetches the camera on a worker thread and reports only by message. With no network it posts
    // 150 at once.
    if (((MainController) this.getParent()).isNetworkAvailable()) {
      Thread t =
          new Thread() {
            @SuppressLint("SimpleDateFormat")
            public void run() {
              {
                try {
                  cameraDetails = FactoryClass.getInstance().getSingleCameraDetailsGSON();
                } catch (Exception e) {
                  mMessage.sendEmptyMessage(99);
                  return;
                }
                // A failed fetch answers null, and only 99 is posted. A 401 response goes to
                // sign-out through message 1; any other response goes on to the subscription load
                // through message 9.
                if (cameraDetails == null) {
                  mMessage.sendEmptyMessage(99);
                  return;
                }
                if (cameraDetails.responseCode == 401) {
                  mMessage.sendEmptyMessage(1);
                } else {
                  mMessage.sendEmptyMessage(9);
                }
              }
            }
          };
      // The thread touches no views itself; its result reaches the UI only through mMessage.
      t.start();
    } else {
      mMessage.sendEmptyMessage(150);
    }
  }
  // --------------------------------------------------------------------------------------------------------
  private void putCameraName()
  // --------------------------------------------------------------------------------------------------------
  {
    // The spinner is shown before the network check, so with no network it stays until message 150
    // makes it invisible.
    mSpinner.setVisibility(View.VISIBLE);
    if (((MainController) this.getParent()).isNetworkAvailable()) {
      disablecontrols();
      // While flag is false, the back key does nothing, which stops the user from leaving
      // mid-request. The success and failure handlers set flag back to true, but code 150 leaves
      // it false.
      flag = false;
      Thread t =
          new Thread() {
            public void run() {
              {
                try {
                  // devicename is the static name that the rename handler set just before this
                  // call, and it is trimmed again here.
                  responsecode =
                      FactoryClass.getInstance().putCameraNameGSON(devicename.trim());
                  if (responsecode == 401) {
                    mMessage.sendEmptyMessage(1);
                  } else {
                    mMessage.sendEmptyMessage(0);
                  }
                } catch (Exception e) {
                  mMessage.sendEmptyMessage(99);
                }
              }
            }
          };
      t.start();
    } else {
      mMessage.sendEmptyMessage(150);
    }
  }
  // --------------------------------------------------------------------------------------------------------
  private void deleteCamera()
  // --------------------------------------------------------------------------------------------------------
  {
    // Same pattern as putCameraName, but here only 200 or 201 count as success, and message 0 then
    // clears the camera cache.
    mSpinner.setVisibility(View.VISIBLE);
    if (((MainController) this.getParent()).isNetworkAvailable()) {
      disablecontrols();
      flag = false;
      Thread t =
          new Thread() {
            public void run() {
              {
                try {
                  responsecode = FactoryClass.getInstance().deleteCameraGSON();
                } catch (Exception e) {
                  mMessage.sendEmptyMessage(99);
                  return;
                }
                // responsecode is a field shared with the other worker threads, so it is read
                // here only after the delete request has returned without an exception. A failed
                // request answers 501.
                if (responsecode == 401) {
                  mMessage.sendEmptyMessage(1);
                } else if (responsecode == 200 || responsecode == 201) {
                  mMessage.sendEmptyMessage(0);
                } else {
                  mMessage.sendEmptyMessage(99);
                }
              }
            }
          };
      t.start();
    } else {
      mMessage.sendEmptyMessage(150);
    }
  }

  // --------------------------------------------------------------------------------------------------------
  private void enablecontrols()
  // --------------------------------------------------------------------------------------------------------
  {
    // Mirror of disablecontrols: both must name the same views, or a view left out stays locked or
    // stays open while a request runs.
    txtRename.setClickable(true);
    txtCameraName.setEnabled(true);
    EdtCameraName.setEnabled(true);
    rlBackToHome.setClickable(true);
    txtDelete.setClickable(true);
    txtDelete.setEnabled(true);
    rlBackToHome.setEnabled(true);
    btnflip.setClickable(true);
    btnflip.setEnabled(true);
    btnAdvanced.setClickable(true);
    btnAdvanced.setEnabled(true);
  }

  // --------------------------------------------------------------------------------------------------------
  private void disablecontrols()
  // --------------------------------------------------------------------------------------------------------
  {
    // Locks the interactive views while a request runs so that a second request cannot start from
    // this screen.
    txtRename.setClickable(false);
    txtCameraName.setEnabled(false);
    EdtCameraName.setEnabled(false);
    rlBackToHome.setClickable(false);
    txtDelete.setClickable(false);
    txtDelete.setEnabled(false);
    rlBackToHome.setEnabled(false);
    btnflip.setClickable(false);
    btnflip.setEnabled(false);
    btnAdvanced.setClickable(false);
    btnAdvanced.setEnabled(false);
  }

  // --------------------------------------------------------------------------------------------------------
  private void initActivity()
  // --------------------------------------------------------------------------------------------------------
  {
    // The delete row appears only for SubscriptionType 1. For example, Cost 0 with ZuoraCVRDays
    // "0" gives 1 and shows the row, while a Cost of 5 gives 0 and hides it. Only the live fetch
    // sets SubscriptionType, so the draw from the cache keeps its earlier value.
    if (SubscriptionType == 1) {
      rlDelete.setVisibility(View.VISIBLE);
      txtDelLine.setVisibility(View.VISIBLE);
      rlDelete.setClickable(true);
    } else {
      rlDelete.setVisibility(View.GONE);
      txtDelLine.setVisibility(View.GONE);
      rlDelete.setClickable(false);
    }
    // Kept final so that the click listeners below can use it.
    final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The flip row is offered only for an online camera.
    if (!isOnline) {
      rlContentFlip.setVisibility(View.GONE);
    } else {
      rlContentFlip.setVisibility(View.VISIBLE);
    }
    // Each block checks the camera's group and shows the name at ChildPostionFlag, which must be a
    // valid index in that list. A null or empty list leaves the name, MAC and date fields as they
    // were.
    if (GroupPostionFlag == pillFlag
        && listchildPillCameraName != null
        && listchildPillCameraName.size() > 0) {
      EdtCameraName.setText(listchildPillCameraName.get(ChildPostionFlag));
      tvHomeviewHeader.setText(listchildPillCameraName.get(ChildPostionFlag));
      txtCameraName.setText(listchildPillCameraName.get(ChildPostionFlag));
      txtMac.setText(macaddress);
      String resultdate = date;
      txtInstall.setText(resultdate);
    }
    if (GroupPostionFlag == sphereFlag
        && listchildSphereCameraName != null
        && listchildSphereCameraName.size() > 0) {
      EdtCameraName.setText(listchildSphereCameraName.get(ChildPostionFlag));
      tvHomeviewHeader.setText(listchildSphereCameraName.get(ChildPostionFlag));
      txtCameraName.setText(listchildSphereCameraName.get(ChildPostionFlag));
      txtMac.setText(macaddress);
      String resultdate = date;
      txtInstall.setText(resultdate);
    }
    if (GroupPostionFlag == externalFlag
        && listchildExternalCameraName != null
        && listchildExternalCameraName.size() > 0) {
      EdtCameraName.setText(listchildExternalCameraName.get(ChildPostionFlag));
      tvHomeviewHeader.setText(listchildExternalCameraName.get(ChildPostionFlag));
      txtCameraName.setText(listchildExternalCameraName.get(ChildPostionFlag));
      txtMac.setText(macaddress);
      String resultdate = date;
      txtInstall.setText(resultdate);
    }
    if (GroupPostionFlag == cameraFlag
        && listchildCameraName != null
        && listchildCameraName.size() > 0) {
      EdtCameraName.setText(listchildCameraName.get(ChildPostionFlag));
      tvHomeviewHeader.setText(listchildCameraName.get(ChildPostionFlag));
      txtCameraName.setText(listchildCameraName.get(ChildPostionFlag));
      txtMac.setText(macaddress);
      String resultdate = date;
      txtInstall.setText(resultdate);
    }
    if (GroupPostionFlag == fhdFlag
        && listChildFhdCamerasName != null
        && listChildFhdCamerasName.size() > 0) {
      EdtCameraName.setText(listChildFhdCamerasName.get(ChildPostionFlag));
      tvHomeviewHeader.setText(listChildFhdCamerasName.get(ChildPostionFlag));
      txtCameraName.setText(listChildFhdCamerasName.get(ChildPostionFlag));
      txtMac.setText(macaddress);
      String resultdate = date;
      txtInstall.setText(resultdate);
    }
    // The label text holds the mode: the "rename" text switches to editing, and the "done" text
    // validates the name and saves it.
    txtRename.setOnClickListener(
        new View.OnClickListener() {
          @SuppressLint("NewApi")
          public void onClick(View arg0)
          // ---------------------------------------------------------------------------------------------
          {
            if (txtRename.getText().equals(getResources().getString(R.string.rename))) {
              txtRename.setText(getResources().getString(R.string.done));
              txtCameraName.setVisibility(View.GONE);
              EdtCameraName.setVisibility(View.VISIBLE);
              imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
              txtMac.setText(macaddress);
              // Grey labels mark edit mode; the save and back paths restore the red colors.
              txtMacAddress.setTextColor(
                  FactoryClass.getColorWrapper(mContext, R.color.macgrey));
              txtInstallDate.setTextColor(
                  FactoryClass.getColorWrapper(mContext, R.color.macgrey));
              txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
            } else if (txtRename.getText().equals(getResources().getString(R.string.done))) {
              // A name that is empty or made only of spaces is refused with a toast.
              if (EdtCameraName.getText().toString().trim().equals("")) {
                Context context = getApplicationContext();
                CharSequence text = getResources().getString(R.string.entercameraname);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
              } else {
                // Anchored by ^ and $, so find() must match the whole text: letters, digits,
                // hyphen and space only. For example, "Front Door-2" passes and "Porch_1" fails on
                // the underscore. The check runs on the untrimmed text, and the name is trimmed
                // afterwards.
                Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
                Matcher m = p.matcher(EdtCameraName.getText().toString());
                boolean validation = m.find();
                if (!validation) {
                  Toast.makeText(
                          getApplicationContext(),
                          getResources().getString(R.string.namesconsistofalphanum),
                          Toast.LENGTH_SHORT)
                      .show();
                } else {
                  // The screen shows the new name at once, while the shared name list changes only
                  // when message 0 arrives.
                  devicename = EdtCameraName.getText().toString().trim();
                  putCameraName();
                  txtRename.setText(getResources().getString(R.string.rename));
                  txtCameraName.setText(EdtCameraName.getText().toString().trim());
                  txtCameraName.setVisibility(View.VISIBLE);
                  EdtCameraName.setVisibility(View.GONE);
                  tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
                  if (MySettingsCameraDetails.this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                  }
                  txtMac.setText(macaddress);
                  txtMacAddress.setTextColor(
                      FactoryClass.getColorWrapper(mContext, R.color.red_color));
                  txtInstallDate.setTextColor(
                      FactoryClass.getColorWrapper(mContext, R.color.red_color));
                  txtDelete.setTextColor(
                      FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
                }
              }
            }
          }
        });
    btnAdvanced.setOnClickListener(
        new View.OnClickListener() {
          // Clears MainController.isBackbuttonClick before the parent opens
          // MySettingsAdvancedCamera; the back paths set it to true instead.
          public void onClick(View v) {
            // -----------------------------------------------------------------------------------------
            MainController.isBackbuttonClick = false;
            ((MainController) getParent())
                .closeMenuAndStartIntent(MySettingsAdvancedCamera.class.toString(), false);
          }
        });
    btnflip.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v)
          // ----------------------------------------------------------------------------------------
          {
            // Restyles the button, then starts the flip request.
            FactoryClass.setBackgroundWrapper(mContext, btnflip, R.drawable.alerts);
            btnflip.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
            camerainvert();
          }
        });
    rlBackToHome.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View arg0)
          // -----------------------------------------------------------------------------------------
          {
            // Leaves edit mode without saving: the typed text goes into the label only, and then
            // the parent returns to the camera list.
            txtRename.setText(getResources().getString(R.string.rename));
            txtCameraName.setText(EdtCameraName.getText().toString().trim());
            if (MySettingsCameraDetails.this.getCurrentFocus() != null) {
              imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            txtCameraName.setVisibility(View.VISIBLE);
            EdtCameraName.setVisibility(View.GONE);
            txtMacAddress.setTextColor(
                FactoryClass.getColorWrapper(mContext, R.color.red_color));
            txtInstallDate.setTextColor(
                FactoryClass.getColorWrapper(mContext, R.color.red_color));
            txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
            MainController.isBackbuttonClick = true;
            ((MainController) getParent())
                .closeMenuAndStartIntent(MySettingsCameras.class.toString(), false);
          }
        });
    txtDelete.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            loadAlert();
          }
        });
  }

  // ----------------------------------------------------------------------------------------------------------------------
  private void camerainvert()
  // ----------------------------------------------------------------------------------------------------------------------
  {
    // Asks the server to flip the video, always passing true. 200 or 201 posts 10, which fetches
    // the camera again; 401 signs out; any other status or an exception posts 99.
    mSpinner.setVisibility(View.VISIBLE);
    if (((MainController) this.getParent()).isNetworkAvailable()) {
      disablecontrols();
      flag = false;
      Thread t =
          new Thread() {
            public void run() {
              {
                try {
                  responsecode = FactoryClass.getInstance().PutFlipVideo(true);
                  if (responsecode == 200 || responsecode == 201) {
                    mMessage.sendEmptyMessage(10);
                  } else if (responsecode == 401) {
                    mMessage.sendEmptyMessage(1);
                  } else {
                    mMessage.sendEmptyMessage(99);
                  }
                } catch (Exception e) {
                  mMessage.sendEmptyMessage(99);
                }
              }
            }
          };
      t.start();
    } else {
      mMessage.sendEmptyMessage(150);
    }
  }
  // ----------------------------------------------------------------------------------------------------------------------
  private void updatedcamera()
  // ----------------------------------------------------------------------------------------------------------------------
  {
    // Runs on the UI thread from message 0. It writes devicename into the selected group's list at
    // ChildPostionFlag and records that index in ArrayPositionFlag. The index must be in range, or
    // List.set throws IndexOutOfBoundsException.
    if (GroupPostionFlag == pillFlag && listchildPillCameraName.size() > 0) {
      ArrayPositionFlag = ChildPostionFlag;
      listchildPillCameraName.set(ArrayPositionFlag, devicename);
    }
    if (GroupPostionFlag == sphereFlag && listchildSphereCameraName.size() > 0) {
      ArrayPositionFlag = ChildPostionFlag;
      listchildSphereCameraName.set(ArrayPositionFlag, devicename);
    }
    if (GroupPostionFlag == externalFlag && listchildExternalCameraName.size() > 0) {
      ArrayPositionFlag = ChildPostionFlag;
      listchildExternalCameraName.set(ArrayPositionFlag, devicename);
    }
    if (GroupPostionFlag == cameraFlag && listchildCameraName.size() > 0) {
      ArrayPositionFlag = ChildPostionFlag;
      listchildCameraName.set(ArrayPositionFlag, devicename);
    }
    if (GroupPostionFlag == fhdFlag && listChildFhdCamerasName.size() > 0) {
      ArrayPositionFlag = ChildPostionFlag;
      listChildFhdCamerasName.set(ArrayPositionFlag, devicename);
    }
  }

  /**
   * Builds a confirmation sheet as a full-size dialog window with a transparent background,
   * gravity at the bottom, which closes on an outside tap. The layoutFromCamera row confirms and
   * starts deleteCamera; the layoutCancel row only dismisses.
   */
  protected void loadAlert() {
    final Dialog dialog = new Dialog(MySettingsCameraDetails.this, R.style.Theme_Dialog);
    dialog.setContentView(R.layout.delete_mydevices_camera);
    LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layoutFromAlbum);
    TextView view = (TextView) dialog.findViewById(R.id.TextView02);
    LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
    LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
    LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.layoutPhotoSelect);
    dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    dialog.setCanceledOnTouchOutside(true);
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    WindowManager.LayoutParams wlp = window.getAttributes();
    wlp.gravity = Gravity.BOTTOM;
    window.setAttributes(wlp);

    dialog.show();
    dialog.setCancelable(true);
    mliCancel.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
    mliCamera.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dialog.dismiss();
            flag = false;
            deleteCamera();
          }
        });
  }

  /**
   * Builds a cancellable dialog with the given title and text and a single Close button that only
   * dismisses it.
   */
  protected void loadAlertMessage(String Title, String Message) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
    builder.setCancelable(true);
    builder.setTitle(Title);
    builder.setMessage(Message);
    builder.setInverseBackgroundForced(true);
    builder.setPositiveButton(
        this.getResources().getString(R.string.Close),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    AlertDialog alert = builder.create();
    // The animation style is set on the created dialog's window before show so that it applies
    // when the dialog enters and leaves.
    alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  // --------------------------------------------------------------------------------------------------------
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  // --------------------------------------------------------------------------------------------------------
  {
    // Back is always consumed, so the system never finishes this activity on back. When flag is
    // true, the parent shows the camera list instead; while a request runs, nothing happens.
    boolean stat = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      stat = true;
      if (flag) {
        MainController.isBackbuttonClick = true;
        ((MainController) this.getParent())
            .closeMenuAndStartIntent(MySettingsCameras.class.toString(), false);
      }
    } else {
      stat = super.onKeyDown(keyCode, event);
    }
    return (stat);
  }

  // --------------------------------------------------------------------------------------------------------
  @Override
  public void onResume()
  // --------------------------------------------------------------------------------------------------------
  {
    // Resets the screen to view mode and locks the controls. It draws from the cache when either a
    // cached camera or a cached subscription exists, and it always starts a network fetch. The
    // cached draw and the later fetch both end in message 4.
    super.onResume();
    txtRename.setText(getResources().getString(R.string.rename));
    txtCameraName.setText("");
    txtCameraName.setVisibility(View.VISIBLE);
    EdtCameraName.setVisibility(View.GONE);
    txtMacAddress.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_color));
    txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_color));
    txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
    mSpinner.setVisibility(View.VISIBLE);
    disablecontrols();
    flag = false;
    cameraDetailsCached = loadCachedData();
    mSubscriptionCached = loadSubscriptiondetails();
    // Either value is enough, so with only a subscription cached, message 4 runs with
    // cameraDetailsCached null and leaves MAC and date as they were.
    if (cameraDetailsCached != null || mSubscriptionCached != null) {
      mSpinner.setVisibility(View.GONE);
      enablecontrols();
      flag = true;
      mMessage.sendEmptyMessage(4);
    }
    getCameraDetails();
  }

  // --------------------------------------------------------------------------------------------------------
  private CameraElementEntity loadCachedData()
  // --------------------------------------------------------------------------------------------------------
  {
    // Returns the first cached entity whose DeviceSeq equals DEVICESEQ, or null when there is no
    // cache or no match. Any exception, such as a null DeviceSeq, posts 99 and returns null.
    CameraElementEntity mEntity = null;
    try {
      mCameraList = loadCameraListFromCache();
      if (mCameraList != null) {
        Iterator<CameraElementEntity> iterator = mCameraList.iterator();
        while (iterator.hasNext()) {
          CameraElementEntity entity = iterator.next();
          if (entity.DeviceSeq.equals(DEVICESEQ)) {
            mEntity = entity;
            break;
          }
        }
      }
    } catch (Exception e) {
      // Called from onResume on the UI thread, so message 99 is handled only after onResume
      // returns.
      mMessage.sendEmptyMessage(99);
    }
    return mEntity;
  }

  private void loadSubscription() {
    // Runs after message 9. Cost 0 with no recording days, meaning null, the text "null" or "0",
    // gives SubscriptionType 1; Cost 0 with "30" days gives 0.
    if (((MainController) this.getParent()).isNetworkAvailable()) {
      Thread SmartUpdate =
          new Thread() {
            public void run() {
              {
                try {
                  mSubscription = FactoryClass.getInstance().getSubscriptionGSON(DEVICESEQ);
                  if (mSubscription != null) {
                    ZuoraCVRDays = mSubscription.ZuoraCVRDays;
                    Cost = mSubscription.Cost;
                    if (Cost == 0
                        && (ZuoraCVRDays == null
                            || ZuoraCVRDays.equals("null")
                            || ZuoraCVRDays.equals("0"))) {
                      SubscriptionType = 1;
                    } else {
                      SubscriptionType = 0;
                    }
                  } else {
                    mMessage.sendEmptyMessage(99);
                  }
                  // SubscriptionErrorCode is a static field on GetSubscription, read after the
                  // call, so it holds the status of the latest subscription request that set it.
                  if (GetSubscription.SubscriptionErrorCode == 401) {
                    mMessage.sendEmptyMessage(1);
                  } else {
                    mMessage.sendEmptyMessage(8);
                  }
                } catch (Exception e) {
                  // An exception still posts 8, so the chain reaches message 4 and the controls
                  // come back; mSubscription may then hold its earlier value.
                  mMessage.sendEmptyMessage(8);
                }
              }
            }
          };
      SmartUpdate.start();
    } else {
      mMessage.sendEmptyMessage(150);
    }
  }

  /**
   * Resets static selection and refresh state across several screens after a 401. isSignout set to
   * true also silences the 150 and 99 toasts in this handler.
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
  // --------------------------------------------------------------------------------------------------------
  private List<CameraElementEntity> loadCameraListFromCache()
  // --------------------------------------------------------------------------------------------------------
  {
    // Reads the cameras column for the current property and user; null or the text "null", which
    // message 0 writes, means no cache. Arrays.asList gives a fixed-size list backed by the
    // decoded array, and the Gson date pattern applies to any Date fields of the entity.
    List<CameraElementEntity> mlist = null;
    try {
      String cameraDetails =
          db.getColumnValues(
              FactoryClass.getWhichPropertySelected(),
              FactoryClass.getUserName(),
              "swannjson",
              "cameras");
      if (cameraDetails != null && !cameraDetails.equalsIgnoreCase("null")) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        final Gson gson = gsonBuilder.create();
        mlist =
            Arrays.<CameraElementEntity>asList(
                gson.fromJson(cameraDetails, CameraElementEntity[].class));
      }
    } catch (Exception e) {
      mlist = null;
      mMessage.sendEmptyMessage(99);
    }
    return mlist;
  }

  // ---------------------------------------------------------------------------------------------------
  private SubscriptionEntity loadSubscriptiondetails()
  // ---------------------------------------------------------------------------------------------------
  {
    // Same pattern for the subscription column of the properties table that message 8 writes. On
    // error it posts 99 and returns null.
    SubscriptionEntity mlist = null;
    try {
      String jsonString =
          db.getColumnValues(
              FactoryClass.getWhichPropertySelected(),
              FactoryClass.getUserName(),
              "properties",
              "subsciption");
      if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        final Gson gson = gsonBuilder.create();
        mlist = gson.fromJson(jsonString, SubscriptionEntity.class);
      }
    } catch (Exception e) {
      mMessage.sendEmptyMessage(99);
    }
    return mlist;
  }
}
