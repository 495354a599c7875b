/*
 * Shows and edits one camera's motion detection switch and its advanced settings (sensitivity,
 * video standard, adaptive bitrate, image quality); the camera is picked by
 * MySettingsCameras.DEVICESEQ. Each resume starts a chain on worker threads: the motion status
 * request posts 19 or 95 to mhdlrHome, either of which starts the settings request, which posts 20
 * or 96; message 20 merges the result into a device list and posts 21, which copies this camera's
 * entry into the static fields and redraws. Both responses are passed as JSON to
 * FactoryClass.cachedData under the key names the two load methods read back, so a first resume
 * can draw stored values before the network answers. Save and the switch send PUTs that report
 * back as 1 or 2. A 401 from any request posts 98 and returns to login, and 150 means no network.
 */
package com.fenrelor.intamac;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AdvancedCameraEntity;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.ManageModeCamerasEntityList;
import com.jaldevia.model.FactoryClass;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Must run inside a MainController parent, since every navigation and network check casts
 * getParent() to it; launched on its own, getParent() is null or of another type and those calls
 * throw.
 */
public class MySettingsAdvancedCamera extends Activity {

	TextView txtSensitivityStatus, txtMotionDetected, txtStatusMotionDetector,
			txtVideostandard, txtVideostandardStatus, txtAdaptiveBitrateStatus,
			txtAdaptiveBitrate, txtSensitivity, txtImageQuality;
	ToggleButton tgMotionDetectorStatus;
	RelativeLayout rlAdaptiveBitrateFiull, rlBackToHome, LayoutSpinner,
			rlSensitivityFull, rlVideoStandardFull, rlImageQualityFull,
			rlMotionArea;
	Button btnAdaptiveBitrate, btnSensitivity, btnSave, btnVideoStandard,
			btnImageQuality;
	Context mContext;
	/**
	 * Created on the main thread in onCreate, so every message the worker threads post runs
	 * handleMessage on the UI thread; all view changes in the network flow go through it.
	 */
	Handler mhdlrHome;
	public String type;
	FactoryClass mFactory;
	/**
	 * mAdvancedCameraModelApi is written by the settings worker thread and read only after message
	 * 20 hands it over. mAdvancedCameraCache is the entry message 21 copies into the static
	 * fields, whether it came from the network or from the stored list in onResume.
	 */
	AdvancedCameraEntity mAdvancedCameraCache, mAdvancedCameraModelApi;
	/**
	 * mAdvancedCameraList collects entries per device and is what message 20 passes to cachedData;
	 * mAdvancedCameraListCache is the stored copy read back, a fixed-size list from Arrays.asList,
	 * or null when nothing is stored.
	 */
	List<AdvancedCameraEntity> mAdvancedCameraList, mAdvancedCameraListCache;
	/**
	 * tmpDeviceModeList holds at most the one motion status entry matching DEVICESEQ; the switch
	 * sends element 0 and setAdvancedCameraStatus reads its Type.
	 */
	List<ManageModeCamerasEntity> deviceModeListCache, tmpDeviceModeList;
	ManageModeCamerasEntityList mCameraManagemodeApi;

	LinearLayout llSensitivityStatus, llAdaptiveBitrateStatus,
			llVideoStandardStatus, llImageQualityStatus, layoutfull;
	TextView tvHomeSide;
	/**
	 * Instance flag: true makes onResume draw from storage before the network refresh; cleared
	 * after that first resume and set again when leaving through back.
	 */
	public boolean isFirstTime = true;
	/**
	 * The three mode flags back the motion switch, which shows On when any of them is true;
	 * message 21 loads them from the stored entry and a switch click overwrites them before
	 * sending.
	 */
	public boolean EnabledAwayPut = false;
	public boolean EnabledHomePut = false;
	public boolean EnabledNightPut = false;

	/**
	 * Static fields keep their values across instances of this activity and can be read or set
	 * from any class in the app; the ones below hold the settings that Save sends and the screen
	 * shows.
	 */
	public static boolean IsSensitivity = false;
	public static boolean IsVideoStandard = false;
	public static boolean IsAdaptiveBitrate = false;
	public static boolean IsAdaptiveBitrateStatusPut = false;
	/**
	 * Each Flag field is set when its dialog is opened and cleared by setAdvancedCameraStatus;
	 * VideoStandardFlag makes that method show VideoStandard as it stands instead of deriving it
	 * from VideoStandardPut.
	 */
	public static boolean SensitivityFlag = false;
	public static boolean VideoStandardFlag = false;
	public static boolean ImageQualityFlag = false;
	public static boolean AdaptiveBitrateFlag = false;
	/**
	 * Set by the result messages and read by setAdvancedCameraStatus to grey out and lock the
	 * matching group of controls when its request did not succeed.
	 */
	public static boolean isAdvanceCameraAPISuccess = false;
	public static boolean isMotionDetectionAPISuccess = false;
	/**
	 * While true, message 21 leaves the static settings alone instead of reloading them from
	 * mAdvancedCameraCache; onPause and the back key clear it.
	 */
	public static boolean isFromAlertBox = false;
	/**
	 * Decides in setAdvancedCameraStatus whether Save is enabled with the alerts background or
	 * locked with the sign_in one.
	 */
	public static boolean isSaveActivate = false;

	public static int MotionGridX = 0;
	public static int MotionGridY = 0;

	/**
	 * Streaming setting code: 1 is shown as high, 2 as medium, anything else as low.
	 */
	public static int VideoStandardPut = 0;
	/**
	 * Kept as text for display; Save parses it with Integer.parseInt, so it must hold digits. For
	 * example, a MotionSensitivity of 3 becomes "3" in message 21 and is sent back as 3.
	 */
	public  static String Sensitivity = "1";
	public static String VideoStandard = "Low";
	public static String AdaptivBitrate = "";
	public static String motionDetectionAxis;

	public static int ImgQualityBrightness, ImgQualityContrast,
			ImgQualitySaturation, ImgQualitySharpness;

	/**
	 * The entity Save sends; message 20 points it at the latest server copy for this device.
	 */
	public static AdvancedCameraEntity mAdvancedCameraEntity;
	boolean isToggleClick = false;
	/**
	 * Written by both PUT threads and only compared with 401 to choose between sign-out and the
	 * done message.
	 */
	int resposecode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mydevicecameraadvanced);
		mContext = this;
		layoutfull = (LinearLayout) findViewById(R.id.layoutfull);
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		LayoutSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		// Fresh ArrayLists, so message 20 can add to mAdvancedCameraList and the switch can check
		// tmpDeviceModeList's size before any data arrives.
		mAdvancedCameraList = new ArrayList<AdvancedCameraEntity>();
		mAdvancedCameraListCache = new ArrayList<AdvancedCameraEntity>();
		tmpDeviceModeList = new ArrayList<ManageModeCamerasEntity>();
		// initActivity runs before mhdlrHome is created; its listeners only reach the handler when
		// clicked, which happens after onCreate returns.
		initActivity();
		rlBackToHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the navigation as backwards before asking the parent to open the camera
				// details screen. isFirstTime and isSaveActivate are reset so the next visit
				// reloads from storage and starts with Save locked.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						MySettingsCameraDetails.class.toString(), false);
				isFirstTime = true;
				isSaveActivate=false;
			}
		});
		// Message codes: 1 after a settings PUT, 2 after a switch PUT, 19 and 95 for the motion
		// status GET, 20 and 96 for the settings GET, 21 to apply data to the screen, 97 and 99
		// for exceptions, 98 for a 401, and 150 for no network.
		mhdlrHome = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// A settings PUT ended with a code other than 401: rebuild the listeners, lock the
				// controls and fetch everything again.
				if (msg.what == 1) {
					resumeActivity();
				} else if (msg.what == 2) {
					// Switch PUT finished. enableControls runs first so that
					// setAdvancedCameraStatus can lock Save again when isSaveActivate is false.
					isToggleClick = false;
					LayoutSpinner.setVisibility(View.GONE);
					enableControls();
					setAdvancedCameraStatus();
				} else if (msg.what == 19) {
					// Motion status arrived: pass the whole list as JSON to cachedData under the
					// key loadMotionDetectionStatus reads, read it back into deviceModeListCache,
					// then chain the settings request.
					if (mCameraManagemodeApi != null) {

						isMotionDetectionAPISuccess = true;
						Gson gson = new Gson();
						String strupdatedDetails = gson
								.toJson(mCameraManagemodeApi.manageModeCameraList);
						FactoryClass.cachedData(mContext,
								"motiondetectionstatusadvancedcamera",
								strupdatedDetails);
						deviceModeListCache = loadMotionDetectionStatus();
						// If the stored copy cannot be read back, 21 is posted now to redraw with
						// what is already held; the settings request below still runs.
						if (deviceModeListCache == null) {
							mhdlrHome.sendEmptyMessage(21);
						}
					}
					getAdvancedCameraSettings();
				}

				else if (msg.what == 20) {

					isAdvanceCameraAPISuccess = true;
					if (mAdvancedCameraModelApi != null) {
						mAdvancedCameraCache = mAdvancedCameraModelApi;
						boolean flag = false;
						// Replaces every entry whose FK_IntaDeviceSeq equals DEVICESEQ, which must
						// parse as an int. Example: with entries for devices 5 and 7 and DEVICESEQ
						// "7", index 1 is replaced; with "9" nothing matches and the entry is
						// appended below, giving three entries.
						int count = mAdvancedCameraList.size();
						for (int i = 0; i < count; i++) {
							if (mAdvancedCameraList.get(i).FK_IntaDeviceSeq == Integer
									.parseInt(MySettingsCameras.DEVICESEQ)) {
								flag = true;
								mAdvancedCameraEntity = mAdvancedCameraCache;
								mAdvancedCameraList
										.set(i, mAdvancedCameraCache);
							}
						}
						if (count == 0 || !flag) {

							mAdvancedCameraEntity = mAdvancedCameraCache;
							// add throws UnsupportedOperationException when mAdvancedCameraList is
							// the fixed-size stored list assigned further down on an earlier
							// message 20; the exception is logged and the list is left as it was.
							try {
								mAdvancedCameraList.add(mAdvancedCameraCache);
							} catch (Exception e) {
								FactoryClass.getInstance()
										.logExceptioninCrashlytics(mContext, e);
							}
						}

						// When the stored list already holds as many entries as
						// MySettingsCameras.mTotalCamerasListed, that stored list is the one
						// written out below.
						if (mAdvancedCameraListCache != null) {
							int totSize = mAdvancedCameraListCache.size();
							if (totSize != 0) {
								if (totSize == MySettingsCameras.mTotalCamerasListed) {
									mAdvancedCameraList = mAdvancedCameraListCache;
								}
							}
						}
						// Passes the list to cachedData and reads it straight back under the same
						// key name, so mAdvancedCameraListCache matches what was stored before 21
						// redraws.
						Gson gson = new Gson();
						String strupdatedDetails = gson
								.toJson(mAdvancedCameraList);
						FactoryClass.cachedData(mContext,
								"advancedcamerasettings", strupdatedDetails);
						mAdvancedCameraListCache = loadCameraSettingsList();
						mhdlrHome.sendEmptyMessage(21);
					}
				}

				else if (msg.what == 21) {

					// Keeps only the first entry for this device and copies its three mode flags.
					// With no match, the flags keep their previous values and tmpDeviceModeList
					// stays empty.
					if (deviceModeListCache != null) {
						tmpDeviceModeList = new ArrayList<ManageModeCamerasEntity>();
						tmpDeviceModeList.clear();
						int count = deviceModeListCache.size();
						for (int i = 0; i < count; i++) {
							if (Integer.parseInt(MySettingsCameras.DEVICESEQ) == deviceModeListCache
									.get(i).FK_IntaDeviceSeq) {

								EnabledAwayPut = deviceModeListCache.get(i).EnabledAway;
								EnabledHomePut = deviceModeListCache.get(i).EnabledHome;
								EnabledNightPut = deviceModeListCache.get(i).EnabledNight;
								tmpDeviceModeList.add(deviceModeListCache
										.get(i));
								break;
							}
						}
					}
					// Copies the cached entry into the static fields that Save sends and the
					// screen shows; this is skipped while isFromAlertBox is true.
					if (mAdvancedCameraCache != null && !isFromAlertBox) {

						Sensitivity = mAdvancedCameraCache.MotionSensitivity+"";
						ImgQualityBrightness = mAdvancedCameraCache.Brightness;
						ImgQualitySaturation = mAdvancedCameraCache.Saturation;
						ImgQualityContrast = mAdvancedCameraCache.Contrast;
						ImgQualitySharpness = mAdvancedCameraCache.Sharpness;
						VideoStandardPut = mAdvancedCameraCache.StreamingSetting;
						IsAdaptiveBitrateStatusPut = mAdvancedCameraCache.AdaptiveStreaming;
						motionDetectionAxis=mAdvancedCameraCache.MotionArea;
						MotionGridX=mAdvancedCameraCache.MotionGridX;
						MotionGridY=mAdvancedCameraCache.MotionGridY;
						// AdaptivBitrate holds the display text for the boolean, taken from the
						// enabled or disabled string resource.
						if (IsAdaptiveBitrateStatusPut) {
							AdaptivBitrate = getResources().getString(
									R.string.enabled);
						} else {
							AdaptivBitrate = getResources().getString(
									R.string.disabled);
						}

					}
					// Listeners are rebuilt and all controls enabled, then setAdvancedCameraStatus
					// relocks whatever failed and applies isSaveActivate. The order matters
					// because enableControls also unlocks Save.
					initActivity();
					enableControls();
					setAdvancedCameraStatus();
					LayoutSpinner.setVisibility(View.GONE);
				}

				else if (msg.what == 95) {

					// A non-OK motion response still moves on to the settings request, with the
					// switch drawn greyed out and off.
					isMotionDetectionAPISuccess = false;
					getAdvancedCameraSettings();

				} else if (msg.what == 96) {

					// The settings request answered with a code other than 200, 201 or 401: the
					// settings group is greyed out and locked.
					isAdvanceCameraAPISuccess = false;
					setAdvancedCameraStatus();
					UIControls.showToast(
							getResources().getString(
									R.string.ConnectivityFailed), mContext);
					LayoutSpinner.setVisibility(View.GONE);

				} else if (msg.what == 97) {

					// The switch request threw. Skipped after sign-out, so no toast or view change
					// follows it.
					isToggleClick = false;
					if (!FactoryClass.isSignout) {
						enableControls();
						UIControls
								.showToast(
										getResources()
												.getString(
														R.string.ConnectivityFailed),
										mContext);
						LayoutSpinner.setVisibility(View.GONE);
						// the update failed, so put the toggle back to its previous state
						if (tgMotionDetectorStatus.isChecked()) {
							txtStatusMotionDetector
									.setText(getResources().getString(
											R.string.status_off));
							tgMotionDetectorStatus.setChecked(false);
						} else {
							txtStatusMotionDetector
									.setText(getResources().getString(
											R.string.status_on));
							tgMotionDetectorStatus.setChecked(true);
						}
					}
				}

				else if (msg.what == 98) {

					// 401 from any request: turns off automatic sign-in in the intaPrefswOAuth
					// preferences, passes null to FactoryClass setInstance, and opens
					// LoginActivity on a cleared task before finishing.
					LayoutSpinner.setVisibility(View.GONE);
					enableControls();
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
				
					getSharedPreferences("intaPrefswOAuth",
							MODE_PRIVATE).edit()
							.putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				} else if (msg.what == 99) {

					// Generic failure from a GET, the settings PUT or a stored-data read; the
					// controls are unlocked again and the spinner hidden.
					isToggleClick = false;
					if (!FactoryClass.isSignout) {
						enableControls();
						UIControls
								.showToast(
										getResources()
												.getString(
														R.string.ConnectivityFailed),
										mContext);
						LayoutSpinner.setVisibility(View.GONE);
					}
				} else if (msg.what == 150) {
					if (!FactoryClass.isSignout) {
						// INVISIBLE rather than GONE, so the spinner's space stays in the layout.
						LayoutSpinner.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(
								R.string.internetconnection),
								mContext);
					}
				}

				// Returning false lets the Handler go on to its own handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initActivity() {
		btnSensitivity = (Button) findViewById(R.id.btnSensitivity);
		txtSensitivityStatus = (TextView) findViewById(R.id.txtSensitivityStatus);
		txtMotionDetected = (TextView) findViewById(R.id.txtMotionDetected);
		txtSensitivity = (TextView) findViewById(R.id.txtSensitivity);
		btnVideoStandard = (Button) findViewById(R.id.btnVideoStandard);
		txtVideostandardStatus = (TextView) findViewById(R.id.txtVideostandardStatus);
		txtVideostandard = (TextView) findViewById(R.id.txtVideoStandard);
		txtImageQuality = (TextView) findViewById(R.id.txtImageQuality);
		btnImageQuality = (Button) findViewById(R.id.btnImageQuality);
		tgMotionDetectorStatus = (ToggleButton) findViewById(R.id.tgMotionDetectorStatus);
		txtStatusMotionDetector = (TextView) findViewById(R.id.txtStatusMotionDetector);
		txtAdaptiveBitrateStatus = (TextView) findViewById(R.id.txtAdaptiveBitrateStatus);
		txtAdaptiveBitrate = (TextView) findViewById(R.id.txtAdaptiveBitrate);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnAdaptiveBitrate = (Button) findViewById(R.id.btnAdaptiveBitrate);
		rlSensitivityFull = (RelativeLayout) findViewById(R.id.rlSensitivityFull);
		rlAdaptiveBitrateFiull = (RelativeLayout) findViewById(R.id.rlAdaptiveBitrateFiull);

		rlVideoStandardFull = (RelativeLayout) findViewById(R.id.rlVideoStandardFull);
		rlImageQualityFull = (RelativeLayout) findViewById(R.id.rlImageQualityFull);
		tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		llSensitivityStatus = (LinearLayout) findViewById(R.id.llSensitivityStatus);
		llAdaptiveBitrateStatus = (LinearLayout) findViewById(R.id.llAdaptiveBitrateStatus);

		llVideoStandardStatus = (LinearLayout) findViewById(R.id.llVideoStandardStatus);
		llImageQualityStatus = (LinearLayout) findViewById(R.id.llImageQualityStatus);
		rlMotionArea= (RelativeLayout) findViewById(R.id.rlMotionArea);
		rlMotionArea.setVisibility(View.VISIBLE);
		
		// The header text comes from the name list of the group selected in MySettingsCameras,
		// indexed by ChildPostionFlag; only the list's size is checked, so the index must be in
		// range.
		if (MySettingsCameras.GroupPostionFlag == MySettingsCameras.pillFlag) {
			if (MySettingsCameras.listchildPillCameraName != null)
				if (MySettingsCameras.listchildPillCameraName.size() > 0) {
					tvHomeSide
							.setText(MySettingsCameras.listchildPillCameraName
									.get(MySettingsCameras.ChildPostionFlag));

				}
		}
		if (MySettingsCameras.GroupPostionFlag == MySettingsCameras.sphereFlag) {
			if (MySettingsCameras.listchildSphereCameraName != null)
				if (MySettingsCameras.listchildSphereCameraName.size() > 0) {

					tvHomeSide.setText(MySettingsCameras.listchildSphereCameraName
									.get(MySettingsCameras.ChildPostionFlag));

				}
		}
		if (MySettingsCameras.GroupPostionFlag == MySettingsCameras.externalFlag) {
			if (MySettingsCameras.listchildExternalCameraName != null)
				if (MySettingsCameras.listchildExternalCameraName.size() > 0) {

					tvHomeSide.setText(MySettingsCameras.listchildExternalCameraName
									.get(MySettingsCameras.ChildPostionFlag));

				}
		}
		if (MySettingsCameras.GroupPostionFlag == MySettingsCameras.cameraFlag) {
			if (MySettingsCameras.listchildCameraName != null)
				if (MySettingsCameras.listchildCameraName.size() > 0) {

					tvHomeSide.setText(MySettingsCameras.listchildCameraName
							.get(MySettingsCameras.ChildPostionFlag));

				}
		}

		// A null transformation shows the Save label as written rather than through the theme's
		// text transformation, such as all caps.
		btnSave.setTransformationMethod(null);
		tgMotionDetectorStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching on enables motion for the night and away modes but not home; switching
				// off clears all three.
				if (tgMotionDetectorStatus.isChecked()) {
					txtStatusMotionDetector.setText(getResources().getString(
							R.string.status_on));
					EnabledNightPut = true;
					EnabledAwayPut = true;
					EnabledHomePut = false;
				} else {
					txtStatusMotionDetector.setText(getResources().getString(
							R.string.status_off));
					EnabledNightPut = false;
					EnabledAwayPut = false;
					EnabledHomePut = false;
				}
				// isToggleClick lets only one toggle request be in flight at a time. Messages 2,
				// 97 and 99 reset it, and so does onResume. A request is sent only when element 0
				// exists, which means a matching motion status entry has been loaded.
				if (!isToggleClick && tmpDeviceModeList.size() > 0) {
					isToggleClick = true;
					putMotionDetector(tmpDeviceModeList.get(0), EnabledAwayPut,
							EnabledHomePut, EnabledNightPut);
				}
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View arg0) {
				// Sends the static values as they stand. Sensitivity must parse as an int, or the
				// click throws before any request starts.
				putAdvancedCameraDetails(mAdvancedCameraEntity,
						ImgQualityBrightness, ImgQualityContrast,
						ImgQualitySaturation, ImgQualitySharpness,
						Integer.parseInt(Sensitivity), VideoStandardPut,
						IsAdaptiveBitrateStatusPut);
				// Save is locked at once and opens again only when isSaveActivate is true at a
				// later redraw.
				isSaveActivate=false;
				btnSave.setEnabled(false);
				btnSave.setClickable(false);
				btnSave.setBackgroundResource(R.drawable.sign_in);
			}
		});

		rlAdaptiveBitrateFiull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each dialog launcher sets its Flag field, its Is field and
				// FactoryClass.videoPlay before starting the dialog; each row and its button do
				// the same thing.
				AdaptiveBitrateFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsAdaptiveBitrate = true;
				startActivity(intent);

			}
		});
		btnAdaptiveBitrate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AdaptiveBitrateFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsAdaptiveBitrate = true;
				startActivity(intent);

			}
		});

		rlSensitivityFull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SensitivityFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsSensitivity = true;
				startActivity(intent);
			}
		});
		
		rlMotionArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isBackbuttonClick is false here, so MainController treats this as forward
				// navigation to the motion area screen: its grid, whose Select all opens the crop.
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(
						MotionAreaActivity.class.toString(), false);
			}
		});
		
		btnSensitivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SensitivityFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsSensitivity = true;
				startActivity(intent);

			}
		});

		rlVideoStandardFull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoStandardFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsVideoStandard = true;
				startActivity(intent);

			}
		});
		btnVideoStandard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                 
				VideoStandardFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogBox.class);
				IsVideoStandard = true;
				startActivity(intent);

			}
		});
		// Image quality opens DialogSeekbarAlert instead of DialogBox.
		rlImageQualityFull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ImageQualityFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogSeekbarAlert.class);
				IsVideoStandard = true;
				startActivity(intent);
			}
		});

		btnImageQuality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                 
				ImageQualityFlag = true;
				FactoryClass.videoPlay = true;
				Intent intent = new Intent(MySettingsAdvancedCamera.this,
						DialogSeekbarAlert.class);
				IsVideoStandard = true;
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same navigation as the header's back row and also clears isFromAlertBox.
		// Returning true consumes the key, so the default handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MySettingsCameraDetails.class.toString(), false);
			isFirstTime = true;
			isSaveActivate=false;
			isFromAlertBox=false;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		layoutfull.setVisibility(View.VISIBLE);
		// Cleared on every resume, which unlocks the switch even if an earlier request never
		// reported back.
		isToggleClick = false;
		// First resume: when both stored lists exist and one holds this device, post 21, which
		// runs after onResume returns, to draw stored values at once; otherwise show the spinner
		// until the network answers.
		if (isFirstTime) {
			deviceModeListCache = loadMotionDetectionStatus();
			mAdvancedCameraListCache = loadCameraSettingsList();
			if (deviceModeListCache != null && mAdvancedCameraListCache != null) {
				boolean flag = false;
				int count = mAdvancedCameraListCache.size();
				for (int i = 0; i < count; i++) {
					if (mAdvancedCameraListCache.get(i).FK_IntaDeviceSeq == Integer
							.parseInt(MySettingsCameras.DEVICESEQ)) {
						flag = true;
						mAdvancedCameraCache = mAdvancedCameraListCache.get(i);
						mhdlrHome.sendEmptyMessage(21);
						break;
					}
				}
				if (!flag) {
					LayoutSpinner.setVisibility(View.VISIBLE);
				}
			} else {
				LayoutSpinner.setVisibility(View.VISIBLE);
			}
			// Every resume, first or not, starts the motion status then settings chain.
			getMotionDetectionStatusForCamera();
			isFirstTime = false;
		} else {
			getMotionDetectionStatusForCamera();
		}
	}

	/**
	 * Used after a save: rebuilds listeners and locks the controls until later messages in the
	 * refetch chain set them again.
	 */
	public void resumeActivity() {
		initActivity();
		disableControls();
		getMotionDetectionStatusForCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isFromAlertBox here means the next message 21 reloads the static settings from
		// the cached entry.
		isFromAlertBox = false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setAdvancedCameraStatus() {

		// type is taken from the matched motion entry; with no match it keeps its last value.
		if (tmpDeviceModeList.size() > 0) {
			type = tmpDeviceModeList.get(0).Type;
		}
		// The switch is usable only after a successful motion response, and then shows On if any
		// mode flag is set.
		if (isMotionDetectionAPISuccess) {
			txtMotionDetected.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			txtStatusMotionDetector.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			tgMotionDetectorStatus.setClickable(true);
			tgMotionDetectorStatus.setEnabled(true);
			if (EnabledAwayPut || EnabledHomePut || EnabledNightPut) {
				tgMotionDetectorStatus.setChecked(true);
				txtStatusMotionDetector.setText(getResources().getString(
						R.string.status_on));
			} else {
				tgMotionDetectorStatus.setChecked(false);
				txtStatusMotionDetector.setText(getResources().getString(
						R.string.status_off));
			}
		} else {
			txtMotionDetected.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
			txtStatusMotionDetector.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
			txtStatusMotionDetector.setText(getResources().getString(
					R.string.status_off));
			tgMotionDetectorStatus.setChecked(false);
			tgMotionDetectorStatus.setClickable(false);
			tgMotionDetectorStatus.setEnabled(false);

		}
		if (isAdvanceCameraAPISuccess) {
			txtSensitivity.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			txtAdaptiveBitrate.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			txtVideostandard.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			txtImageQuality.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.black));
			rlSensitivityFull.setClickable(true);
			rlAdaptiveBitrateFiull.setClickable(true);
			rlVideoStandardFull.setClickable(true);
			rlImageQualityFull.setClickable(true);
			rlSensitivityFull.setEnabled(true);
			rlAdaptiveBitrateFiull.setEnabled(true);
			rlVideoStandardFull.setEnabled(true);
			rlImageQualityFull.setEnabled(true);
			txtSensitivityStatus.setVisibility(View.VISIBLE);
			txtVideostandardStatus.setVisibility(View.VISIBLE);
			txtAdaptiveBitrateStatus.setVisibility(View.VISIBLE);
			btnSave.setEnabled(true);
			btnSave.setClickable(true);
			btnImageQuality.setClickable(true);
			btnAdaptiveBitrate.setClickable(true);
			btnVideoStandard.setClickable(true);
			btnSensitivity.setClickable(true);
			btnImageQuality.setEnabled(true);
			btnAdaptiveBitrate.setEnabled(true);
			btnVideoStandard.setEnabled(true);
			btnSensitivity.setEnabled(true);

			// Sensitivity is shown either way; SensitivityFlag is only reset here.
			if (SensitivityFlag) {
				txtSensitivityStatus.setText(Sensitivity);
				SensitivityFlag = false;
			} else {
				txtSensitivityStatus.setText(Sensitivity);
			}
			if (ImageQualityFlag) {
				ImageQualityFlag=false;
			}
			if (IsAdaptiveBitrateStatusPut) {
				txtAdaptiveBitrateStatus.setText(AdaptivBitrate);
			} else {
				txtAdaptiveBitrateStatus.setText(AdaptivBitrate);
			}
			// After the video standard dialog, VideoStandard is shown as it stands. Otherwise it
			// is rebuilt from VideoStandardPut: for example, 2 gives the medium string, while 0 or
			// 3 give lowsmall.
			if (VideoStandardFlag) {
				txtVideostandardStatus.setText(VideoStandard);
				VideoStandardFlag = false;
			} else {
				if (VideoStandardPut == 1) {
					txtVideostandardStatus.setText(getResources().getString(
							R.string.high));
					VideoStandard = getResources().getString(R.string.high);
				}
				else if(VideoStandardPut == 2){
					txtVideostandardStatus.setText(getResources().getString(
							R.string.medium));
					VideoStandard = getResources().getString(R.string.medium);

				}else {
					txtVideostandardStatus.setText(getResources().getString(
							R.string.lowsmall));
					VideoStandard = getResources().getString(R.string.lowsmall);
				}
			}
			// Runs after the block above enabled Save, so isSaveActivate has the final say.
			if (isSaveActivate) {
				btnSave.setEnabled(true);
				btnSave.setClickable(true);
				btnSave.setBackgroundResource(R.drawable.alerts);
			}
			else{
				btnSave.setEnabled(false);
				btnSave.setClickable(false);
				btnSave.setBackgroundResource(R.drawable.sign_in);
			}
		} else {
			// Context.getColor exists only from API 23, so older versions go through
			// FactoryClass.getColorWrapper.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			txtSensitivity.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
			txtAdaptiveBitrate.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
			txtVideostandard.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
			txtImageQuality.setTextColor(FactoryClass.getColorWrapper(this,
					R.color.lightGray));
				} else {
				txtSensitivity.setTextColor(getColor(R.color.lightGray));
				txtAdaptiveBitrate.setTextColor(getColor(R.color.lightGray));
				txtVideostandard.setTextColor(getColor(R.color.lightGray));
				txtImageQuality.setTextColor(getColor(R.color.lightGray));
			}
			rlSensitivityFull.setClickable(false);
			rlAdaptiveBitrateFiull.setClickable(false);
			rlVideoStandardFull.setClickable(false);
			rlImageQualityFull.setClickable(false);

			rlSensitivityFull.setEnabled(false);
			rlAdaptiveBitrateFiull.setEnabled(false);
			rlVideoStandardFull.setEnabled(false);
			rlImageQualityFull.setEnabled(false);

			txtSensitivityStatus.setVisibility(View.GONE);
			txtVideostandardStatus.setVisibility(View.GONE);
			txtAdaptiveBitrateStatus.setVisibility(View.GONE);
			btnSave.setEnabled(false);
			btnSave.setClickable(false);

			btnImageQuality.setClickable(false);
			btnAdaptiveBitrate.setClickable(false);
			btnVideoStandard.setClickable(false);
			btnSensitivity.setClickable(false);

			btnImageQuality.setEnabled(false);

			btnAdaptiveBitrate.setEnabled(false);
			btnVideoStandard.setEnabled(false);
			btnSensitivity.setEnabled(false);
		}
	}

	/**
	 * Fetches motion status with no device argument on a new thread; message 21 later picks this
	 * camera's entry. 401 posts 98, 200 or 201 posts 19, other codes post 95, and any exception,
	 * including a null result, posts 99.
	 */
	private void getMotionDetectionStatusForCamera() {
		// With no network nothing starts; 150 shows a toast and the chain stops there.
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread ManageMode = new Thread() {
				@Override
				public void run() {

					try {
						mCameraManagemodeApi = FactoryClass.getInstance()
								.getManageModeCameraDetailsGSON();
						if (mCameraManagemodeApi.responseCode == 401) {
							mhdlrHome.sendEmptyMessage(98);
						} else {
							if ((mCameraManagemodeApi.responseCode == HttpURLConnection.HTTP_OK)
									|| (mCameraManagemodeApi.responseCode == HttpURLConnection.HTTP_CREATED)) {
								mhdlrHome.sendEmptyMessage(19);
							} else {
								mhdlrHome.sendEmptyMessage(95);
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
	 * Fetches this camera's settings for DEVICESEQ on a new thread: 200 or 201 posts 20, 401 posts
	 * 98, other codes post 96 and exceptions post 99.
	 */
	private void getAdvancedCameraSettings() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread AdvancedCamThread = new Thread() {
				@Override
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						mAdvancedCameraModelApi = mFactory
								.getAdvancedCameraDetailsGSON(MySettingsCameras.DEVICESEQ);
						if (mAdvancedCameraModelApi.responseCode == 401) {
							mhdlrHome.sendEmptyMessage(98);
						} else {
							if (mAdvancedCameraModelApi.responseCode == 201
									|| (mAdvancedCameraModelApi.responseCode == 200)) {
								mhdlrHome.sendEmptyMessage(20);
							} else {
								mhdlrHome.sendEmptyMessage(96);
							}
						}
					} catch (Exception e) {
						mhdlrHome.sendEmptyMessage(99);
					}
				}
			};
			AdvancedCamThread.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Shows the spinner and locks the controls, then sends the values on a worker thread. Any code
	 * except 401, error codes included, posts 1, which triggers a full refetch.
	 */
	public void putAdvancedCameraDetails(final AdvancedCameraEntity mEntity,
			final int brightness, final int contrast, final int saturation,
			final int sharpness, final int motionSensitivity,
			final int videoStandardPut,
			final boolean IsAdaptiveBitrateStatusPut) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			LayoutSpinner.setVisibility(View.VISIBLE);
			disableControls();
			Thread putAdvancedCameraDetails = new Thread() {

				@Override
				public void run() {

					try {
						resposecode = FactoryClass.getInstance()
								.putAdvancedCameraDetails(mEntity, brightness,
										contrast, saturation, sharpness,
										motionSensitivity, videoStandardPut,
										IsAdaptiveBitrateStatusPut);
						if (resposecode == 401) {
							mhdlrHome.sendEmptyMessage(98);
						} else {
							mhdlrHome.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						mhdlrHome.sendEmptyMessage(99);
					}
				}
			};
			putAdvancedCameraDetails.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Sends the mode flags for the given motion entry without showing the spinner or locking
	 * controls. Any code except 401 posts 2; an exception posts 97, which reverts the switch.
	 */
	public void putMotionDetector(final ManageModeCamerasEntity mMode,
			final boolean EnableAway, final boolean EnableHome,
			final boolean EnableNight) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread putCameraManagemode = new Thread() {

				@Override
				public void run() {
					try {
						resposecode = FactoryClass.getInstance()
								.putMotionDetectorGSON(mMode, EnableAway,
										EnableHome, EnableNight);
						if (resposecode == 401) {
							mhdlrHome.sendEmptyMessage(98);
						} else {
							mhdlrHome.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						mhdlrHome.sendEmptyMessage(97);
					}
				}
			};
			putCameraManagemode.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Locks every editable control by clearing both enabled and clickable; enableControls is the
	 * exact reverse.
	 */
	protected void disableControls() {
		tgMotionDetectorStatus.setEnabled(false);
		rlSensitivityFull.setEnabled(false);
		rlAdaptiveBitrateFiull.setEnabled(false);
		rlVideoStandardFull.setEnabled(false);
		rlImageQualityFull.setEnabled(false);
		btnSave.setEnabled(false);
		btnAdaptiveBitrate.setEnabled(false);
		btnImageQuality.setEnabled(false);
		btnVideoStandard.setEnabled(false);
		btnSensitivity.setEnabled(false);

		tgMotionDetectorStatus.setClickable(false);
		rlSensitivityFull.setClickable(false);
		rlAdaptiveBitrateFiull.setClickable(false);
		rlVideoStandardFull.setClickable(false);
		rlImageQualityFull.setClickable(false);
		btnSave.setClickable(false);
		btnAdaptiveBitrate.setClickable(false);
		btnImageQuality.setClickable(false);
		btnVideoStandard.setClickable(false);
		btnSensitivity.setClickable(false);
	}

	protected void enableControls() {
		tgMotionDetectorStatus.setEnabled(true);
		rlSensitivityFull.setEnabled(true);
		rlAdaptiveBitrateFiull.setEnabled(true);
		rlVideoStandardFull.setEnabled(true);
		rlImageQualityFull.setEnabled(true);
		btnSave.setEnabled(true);
		btnAdaptiveBitrate.setEnabled(true);
		btnImageQuality.setEnabled(true);
		btnVideoStandard.setEnabled(true);
		btnSensitivity.setEnabled(true);

		tgMotionDetectorStatus.setClickable(true);
		rlSensitivityFull.setClickable(true);
		rlAdaptiveBitrateFiull.setClickable(true);
		rlVideoStandardFull.setClickable(true);
		rlImageQualityFull.setClickable(true);
		btnSave.setClickable(true);
		btnAdaptiveBitrate.setClickable(true);
		btnImageQuality.setClickable(true);
		btnVideoStandard.setClickable(true);
		btnSensitivity.setClickable(true);
	}

	/**
	 * Reads back the motion status JSON stored under motiondetectionstatusadvancedcamera. Returns
	 * null when nothing is stored, and also when parsing fails, after posting 99; a non-null
	 * result is a fixed-size list.
	 */
	private List<ManageModeCamerasEntity> loadMotionDetectionStatus() {
		List<ManageModeCamerasEntity> mList = null;
		try {

			SharedPreferences prefs = getSharedPreferences(
					"swanndetails", Context.MODE_APPEND);
			String propertyDetails = prefs.getString(
					"motiondetectionstatusadvancedcamera", null);
			if (propertyDetails != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// The date pattern applies only to Date fields inside the stored entities.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				mList = Arrays.asList(gson.fromJson(propertyDetails,
						ManageModeCamerasEntity[].class));
			}
		} catch (Exception e) {
			mhdlrHome.sendEmptyMessage(99);
		}
		return mList;
	}

	/**
	 * Same as loadMotionDetectionStatus for the advancedcamerasettings key; onResume and message
	 * 20 rely on null meaning that no stored list exists.
	 */
	private List<AdvancedCameraEntity> loadCameraSettingsList() {
		List<AdvancedCameraEntity> mList = null;
		try {

			SharedPreferences prefs = getSharedPreferences(
					"swanndetails", Context.MODE_APPEND);
			String propertyDetails = prefs.getString(
					"advancedcamerasettings", null);
			if (propertyDetails != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				mList = Arrays.asList(gson.fromJson(propertyDetails,
						AdvancedCameraEntity[].class));
			}
		} catch (Exception e) {
			mhdlrHome.sendEmptyMessage(99);
		}
		return mList;
	}
}
