/*
 * Shows one light from the cached zone list and lets the user rename it or delete it through the
 * panel service. onResume binds the views, fills them from the zone JSON cached in the local
 * database, and then refreshes from the network. A worker thread fetches zones, the handler caches
 * them and starts the lights fetch, and the handler then caches the lights and redraws the
 * details. Rename and delete also run on worker threads, and each reports its outcome by posting
 * an integer code to the handler built in onCreate. The flag field blocks back navigation while a
 * rename or delete is pending.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.LightsEntity;
import com.jaldevia.entities.LightsZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ZonesLights;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows and renames a light.
 * If rename is done, then set the new light name in head of the view.
 */
public class MySettingsLightsName extends Activity {

	/**
	 * Shown only in rename mode. Its trimmed text is the name sent to the service and, after a
	 * successful rename, is copied into the labels and header.
	 */
	private EditText edtLightName;
	private TextView txtLightName, txtRename, txtInstallDate, txtInstall,
	txtDelete, tvHomeviewHeader;
	private InputMethodManager imm;
	/**
	 * While false, both the back key and the back row do nothing. It is cleared just before a
	 * rename or delete request starts.
	 */
	private boolean flag = true;
	/**
	 * Copied from the selected zone by loadLightDetails and sent back unchanged with the new name,
	 * so a rename resends the zone attributes as they were last loaded.
	 */
	private String date, FriendID, AccountID, SensorState, Type, tempReading,
	PropertyZoneNo;
	private boolean CommsOK, IsPaired, IsSwitchable, IsUserAssignable,
	IsOnline, isPanelOfflineCached;
	/**
	 * Written and compared only inside the rename or delete worker thread.
	 */
	private int responseCode;
	private RelativeLayout rlBackToHome, rlProgressbar;
	private FactoryClass mFactory;
	private String newSensorName;
	private DatabaseHandler db;
	private Handler mMessage;
	/**
	 * Latest zone list from the service. A worker thread writes it, and the handler reads it after
	 * code 2 arrives.
	 */
	private List<LightsZonesEntity> mZonelightsListApi;
	/**
	 * Zone list the details are read from: the cached list first, then the fetched list once code
	 * 2 is handled.
	 */
	private List<LightsZonesEntity> mZonelightsElmnt;
	private List<LightsEntity> mLightListApi, mLightListElmnt;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_devices_lights_name);
		mContext = this;
		db = new DatabaseHandler(MySettingsLightsName.this);
		// Built on the main thread with no explicit looper, so it uses the main looper and every
		// case below runs on the UI thread, whichever thread posted the code.
		mMessage = new Handler(new Handler.Callback() {

			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {

				// The codes are: 0 rename succeeded, 1 service answered 401, 2 zones fetched, 3
				// lights fetched, 4 delete succeeded, 99 request or parse failure, 150 no network.
				switch (msg.what) {
					case 0:
						rlProgressbar.setVisibility(View.GONE);

						enableControls();
						// The new name is also stored in a static field of MyDevicesMotionSensors,
						// besides the label and header of this screen.
						MyDevicesMotionSensors.SensorName = edtLightName
						.getText().toString().trim();
						txtLightName.setText(edtLightName.getText()
								.toString().trim());
						tvHomeviewHeader.setText(edtLightName.getText()
								.toString().trim());
						flag = true;
						break;
						case 1:
						UIControls.showToast(
								getResources().getString(
										R.string.InvalidUsername), mContext);
						// On a 401 the saved auto sign-in flag is turned off and the shared
						// factory instance is dropped. The login screen then opens with NEW_TASK
						// and CLEAR_TOP, and this activity finishes.
						SharedPreferences prefs=getSharedPreferences("intaPrefswOAuth", 0);
						prefs.edit().putBoolean("autosignOAuth", false).apply();
						if(FactoryClass.getInstance() != null){
							FactoryClass.getInstance().setInstance(null);
						}
						Intent i=new Intent();
						i.setClass(mContext, LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						break;
						case 2:
						// An empty zone list only hides the spinner, so the lights are never
						// fetched in that case.
						if (mZonelightsListApi.size() > 0) {
							String mString = new Gson()
							.toJson(mZonelightsListApi);
							// The zone JSON goes into the "settings" row for this property and
							// user. The lightZone column is updated if the row exists; otherwise a
							// new row is inserted carrying only the zone JSON.
							int CacheExists = db.getRowCount(
									FactoryClass
									.getWhichPropertySelected(),
									FactoryClass.getUserName(),
									"settings");
							if (CacheExists > 0) {
								db.updateJSON(
										FactoryClass
										.getWhichPropertySelected(),
										FactoryClass.getUserName(),
										"settings", "lightZone", mString);
							} else {

								CacheMydeviceEntity cm = new CacheMydeviceEntity();
								cm.user = FactoryClass.getUserName();
								cm.propertyId = FactoryClass
								.getWhichPropertySelected();
								cm.lightZones = mString;
								db.insertMydevice(cm);
							}
							// The fetched zones replace the cached ones before the lights request
							// starts; that request reports back as code 3.
							mZonelightsElmnt = mZonelightsListApi;
							getLights();
						} else {
							rlProgressbar.setVisibility(View.GONE);
						}
						break;
						case 3:						
						// The lights JSON is cached in the same row the same way, updating the
						// lights column or inserting a row holding only that JSON.
						String lightsCacheapi = new Gson()
						.toJson(mLightListApi);
						int CacheExists = db
						.getRowCount(
								FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(),
								"settings");
						if (CacheExists > 0) {
							db.updateJSON(
									FactoryClass
									.getWhichPropertySelected(),
									FactoryClass
									.getUserName(),
									"settings", "lights",
									lightsCacheapi);
						} else {

							CacheMydeviceEntity cm = new CacheMydeviceEntity();
							cm.user = FactoryClass.getUserName();
							cm.propertyId = FactoryClass
							.getWhichPropertySelected();
							cm.lights = lightsCacheapi;
							db.insertMydevice(cm);
						}
						mLightListElmnt = mLightListApi;
						// The details come from the zone list, but they are redrawn only when the
						// lights list is non-empty. The spinner is hidden either way.
						if (mLightListElmnt.size() > 0) {
							loadLightDetails();
						}
						rlProgressbar.setVisibility(View.GONE);
						break;
						case 4:
						// A successful delete re-enables navigation and returns the parent
						// controller to the lights list.
						flag = true;
						enableControls();
						((MainController) getParent())
						.closeMenuAndStartIntent(
								MySettingsLights.class.toString(),
								false);
						break;
						case 99:
						rlProgressbar.setVisibility(View.GONE);
						enableControls();
						flag = true;
						// No connectivity toast is shown while a sign-out is in progress.
						if (!FactoryClass.isSignout) {
							UIControls
							.showToast(
									getResources()
									.getString(
											R.string.ConnectivityFailed),
											getApplicationContext());
						}
						break;
						case 150:
						enableControls();
						flag = true;
						if (!FactoryClass.isSignout) {
							rlProgressbar.setVisibility(View.INVISIBLE);
							UIControls.showToast(getResources()
									.getString(R.string.internetconnection),mContext);
						}
						break;

					}
					// Returning false lets the Handler also run its own handleMessage, which does
					// nothing here because the Handler is not subclassed.
					return false;
				}

			});

	}

	// adjust the screen widgets
	private void initActivity() {

		// Runs on every onResume, so each time the screen returns the views are looked up again,
		// their texts are cleared and all listeners are replaced.
		tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtLightName = (TextView) findViewById(R.id.txtCameraName);
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete = (TextView) findViewById(R.id.txtDelete);
		edtLightName = (EditText) findViewById(R.id.EdttxtCameraName);
		rlProgressbar = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		imm = (InputMethodManager) getSystemService("input_method");

		txtLightName.setText("");
		edtLightName.setText("");
		tvHomeviewHeader.setText("");
		txtInstallDate.setText("");

		// The button switches modes by its own caption. When it reads "rename", tapping opens the
		// edit box; when it reads "done", tapping validates the name and submits it.
		txtRename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A panel marked offline in the cached home flags blocks renaming.
				if (isPanelOfflineCached) {
					Toast.makeText(
							mContext,
							getResources()
							.getString(
									R.string.PanelIsOfflinerename),
									Toast.LENGTH_SHORT).show();
				} else {
					// Check for intial Rename Txt
					if (txtRename
							.getText()
							.equals(getResources()
									.getString(R.string.rename))) {
						txtRename.setText(getResources().getText(
								R.string.done));
						/** Set Rename value to edittext **/
						newSensorName = txtLightName.getText().toString()
						.trim();
						edtLightName.setText(newSensorName);

						txtLightName.setVisibility(View.GONE);
						edtLightName.setVisibility(View.VISIBLE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								0);

						// Context.getColor(int) exists only from API 23, so older devices take the
						// colour through FactoryClass.getColorWrapper. Install and delete are
						// greyed while the user is editing.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
						{
							txtInstall.setTextColor(FactoryClass
									.getColorWrapper(mContext, R.color.macgrey));
							txtDelete.setTextColor(FactoryClass
									.getColorWrapper(mContext, R.color.macgrey));
						} else {
							txtInstall.setTextColor(getColor(R.color.macgrey));
							txtDelete.setTextColor(getColor(R.color.macgrey));
						}
					}
					/** Rename text value change **/
					else if (txtRename.getText().equals(
							getResources().getString(R.string.done))) {
						// A blank name only shows a toast and keeps the button in "done" mode.
						if (edtLightName.getText().toString().trim()
								.equals("")) {
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(
									R.string.enterlightname);
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(context, text,
									duration);
							toast.show();
						} else {
							// With both anchors, the whole text must be letters, digits, hyphens
							// or spaces. For example, "Hall Light-2" passes and "Hall_Light"
							// fails. The check uses the untrimmed text, while the trimmed text is
							// what gets sent.
							Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
							Matcher m = p.matcher(edtLightName.getText()
									.toString());
							boolean validation = m.find();
							if (!validation) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
										.getString(
												R.string.namesconsistofalphanum),
												Toast.LENGTH_SHORT).show();
							} else {
								// Edit mode ends before the request is sent. The labels change
								// only when code 0 arrives.
								txtRename.setText(getResources().getString(
										R.string.rename));
								txtLightName.setVisibility(View.VISIBLE);
								edtLightName.setVisibility(View.GONE);
								imm.hideSoftInputFromWindow(
										edtLightName.getWindowToken(), 0);
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
								{
									txtInstall
									.setTextColor(FactoryClass
											.getColorWrapper(
													mContext,
													R.color.red_albumview));
									txtDelete.setTextColor(FactoryClass
											.getColorWrapper(mContext,
													R.color.alertred));
								} else {
									txtInstall
									.setTextColor(getColor(R.color.red_albumview));
									txtDelete
									.setTextColor(getColor(R.color.alertred));
								}
								// Back navigation is blocked until the request reports back. Codes
								// 0, 4, 99 and 150 clear this flag again.
								flag = false;
								updateMotionSensorName();
							}
						}
					}
				}
			}
		});

		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the panel is not cached as offline, deletion first asks for confirmation in
				// a dialog.
				if (isPanelOfflineCached) {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.PanelIsOffline),
							Toast.LENGTH_SHORT).show();
				} else {
					loadAlert();
				}
			}
		});

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The keyboard is hidden through the tapped view's window, so navigation does not
				// depend on a focused view.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				try {
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
					// While a request is pending, tapping here only hides the keyboard.
					if (flag) {
						MainController.isBackbuttonClick = true;

						((MainController) getParent())
						.closeMenuAndStartIntent(
								MySettingsLights.class.toString(),
								false);
					}
				} catch (Exception e) {
					// Exceptions from hiding the keyboard or from navigating are logged through
					// the factory instead of propagating.
					FactoryClass.getInstance().logExceptioninCrashlytics(
							mContext, e);
				}
			}
		});

	}

	/**
	 * Reads the zone at MySettingsLights.ListPosition. The labels are cleared first, so a null
	 * list or a position outside the list posts code 99 and leaves them empty.
	 */
	private void loadLightDetails() {

		try {
			txtLightName.setText("");
			edtLightName.setText("");
			tvHomeviewHeader.setText("");
			txtInstallDate.setText("");

			// These fields are kept so that updateMotionSensorName can resend the zone with only
			// its name changed.
			Type = mZonelightsElmnt.get(MySettingsLights.ListPosition).Type;
			CommsOK = mZonelightsElmnt.get(MySettingsLights.ListPosition).CommsOK;
			AccountID = mZonelightsElmnt.get(MySettingsLights.ListPosition).AccountID;
			FriendID = mZonelightsElmnt.get(MySettingsLights.ListPosition).FriendID;
			IsPaired = mZonelightsElmnt.get(MySettingsLights.ListPosition).IsPaired;
			IsSwitchable = mZonelightsElmnt.get(MySettingsLights.ListPosition).IsSwitchable;
			IsUserAssignable = mZonelightsElmnt.get(MySettingsLights.ListPosition).IsUserAssignable;
			String MotionName = mZonelightsElmnt.get(MySettingsLights.ListPosition).PropertyZoneDescription;
			SensorState = mZonelightsElmnt.get(MySettingsLights.ListPosition).SensorState;
			PropertyZoneNo = mZonelightsElmnt.get(MySettingsLights.ListPosition).PropertyZoneNo;
			IsOnline = mZonelightsElmnt.get(MySettingsLights.ListPosition).IsOnline;
			String Name = mZonelightsElmnt.get(MySettingsLights.ListPosition).DeviceName;
			// The creation timestamp is formatted by FactoryClass.getdatemonthFromTSSpace for the
			// install date label.
			date = FactoryClass
			.getdatemonthFromTSSpace(
					mZonelightsElmnt.get(MySettingsLights.ListPosition).CreatedDate)
					.toString();

			txtLightName.setText(Name);
			edtLightName.setText(Name);
			tvHomeviewHeader.setText(Name);
			txtInstallDate.setText(date);

		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}

	protected void updateMotionSensorName() {
		// The spinner is shown and the controls are disabled here. The handler re-enables the
		// controls through code 0, 99 or 150.
		rlProgressbar.setVisibility(View.VISIBLE);
		disableControls();
		// The network check runs before the thread starts. Without a network, code 150
		// re-enables the controls.
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmartUpdate = new Thread() {
				@Override
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						// A null sensor state is sent as the literal text "null". A friend ID
						// equal to the text "null" becomes a real null.
						if (SensorState == null) {
							SensorState = "null";
						}
						if (FriendID == null || FriendID.equals("null")) {
							FriendID = null;
						}
						responseCode = mFactory
								.putLightSensor(
										FactoryClass.PanelDeviceSeqId,
										Type,
										CommsOK,
										AccountID,
										FriendID,
										IsPaired,
										IsSwitchable,
										IsUserAssignable,
										PropertyZoneNo,
										edtLightName.getText().toString()
										.trim(), SensorState,
										IsOnline, tempReading);

						// A 200 or 201 counts as success, a 401 signs the user out through code 1,
						// and any other status posts 99.
						if (responseCode == 200 || responseCode == 201) {
							mMessage.sendEmptyMessage(0);
						} else if (responseCode == 401) {
							mMessage.sendEmptyMessage(1);
						} else {
							mMessage.sendEmptyMessage(99);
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

	/**
	 * Deletes the zone identified by PropertyZoneNo. A null or non-numeric zone number makes
	 * parseInt throw, which is caught and posted as code 99. Success posts code 4.
	 */
	protected void deleteMotionSensor() {
		rlProgressbar.setVisibility(View.VISIBLE);
		disableControls();
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread MotionDelete = new Thread() {
				@Override
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						responseCode = mFactory.DeleteSensors(true, Integer.parseInt(PropertyZoneNo), FactoryClass.PanelDeviceSeqId);
						if (responseCode == 200 || responseCode == 201) {
							mMessage.sendEmptyMessage(4);
						} else if (responseCode == 401) {
							mMessage.sendEmptyMessage(1);
						} else {
							mMessage.sendEmptyMessage(99);
						}

					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			MotionDelete.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}

	}

	/** Confirmation dialog for delete or Cancel **/
	protected void loadAlert() {
		// Builds a bottom-anchored confirmation dialog with a transparent background. Tapping
		// outside it or the cancel row only dismisses it.
		final Dialog dialog = new Dialog(MySettingsLightsName.this,
				R.style.Theme_Dialog);

		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera = (LinearLayout) dialog
		.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog
		.findViewById(R.id.layoutCancel);

		if (dialog.getWindow() != null) {
			// Sets the enter and exit animation style for the dialog window.
			dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
			// set your anim and exit anim
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}

		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);

		dialog.show();
		dialog.setCancelable(true);

		mliCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mliCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** set the flag value **/
				flag = false;
				deleteMotionSensor();
				dialog.dismiss();
			}
		});

	}

	/**
	 * The back key is always consumed by returning true, so while flag is false the press is
	 * simply ignored. Every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// If the user pressed keycode
			// equal to back
			// key.
			if (flag) {
				MainController.isBackbuttonClick = true;

				((MainController) getParent()).closeMenuAndStartIntent(
						MySettingsLights.class.toString(), false);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Override the onResume method to set various variables
	 **/
	@Override
	public void onResume() {
		// Resets the screen to display mode with the default colours, then shows cached data and
		// starts a network refresh.
		super.onResume();
		initActivity();
		txtRename.setText(getResources().getString(R.string.rename));
		txtLightName.setText(edtLightName.getText().toString().trim());
		txtLightName.setVisibility(View.VISIBLE);
		edtLightName.setVisibility(View.GONE);
		txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.red));

		// The cached panel-offline flag is updated only when a homeflags row exists. Otherwise it
		// keeps its previous value, which is false on first creation.
		int CacheExists = db.getRowCount(
				FactoryClass.getWhichPropertySelected(),
				FactoryClass.getUserName(), "homeflags");
		if (CacheExists > 0) {
			CacheEntity ce = db.getAllFlags(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(ce.isPanelOffline);
		}

			// When the zone cache is present, the details appear at once. Without it, the spinner
			// stays until the refresh hides it. callZonesAPI runs in both cases.
			mZonelightsElmnt = loadZonesDetails(); // Load cached zones
			mLightListElmnt = loadLightsCache(); // Load cached lights
			if (mZonelightsElmnt != null) {
				loadLightDetails();
			} else {
				rlProgressbar.setVisibility(View.VISIBLE);
		}
		callZonesAPI();

	}

	/**
	 * Each control is made both unclickable and disabled, including the back row. The hardware
	 * back key is held off separately by flag.
	 */
	public void disableControls() {

		txtRename.setClickable(false);
		txtDelete.setClickable(false);
		rlBackToHome.setClickable(false);
		txtRename.setEnabled(false);
		txtDelete.setEnabled(false);
		rlBackToHome.setEnabled(false);

	}

	public void enableControls() {

		txtRename.setClickable(true);
		txtDelete.setClickable(true);
		rlBackToHome.setClickable(true);
		txtRename.setEnabled(true);
		txtDelete.setEnabled(true);
		rlBackToHome.setEnabled(true);

	}

	/**
	 * Resets refresh counters and selection state held in static fields of other screens and of
	 * FactoryClass, and marks a sign-out as in progress. The numbers are assigned as given.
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
     * Fetches zones on a worker thread. A non-null list still posts 1 if
     * ZonesLights.ZoneLightErrorCode is 401. A null list posts 99. An exception posts 1 or 99
     * depending on the same error code.
     */
    private void callZonesAPI() {
		if(((MainController) getParent()).isNetworkAvailable()){

            Thread thZone = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        mZonelightsListApi = FactoryClass.getInstance()
                                .getZonesLightsGSON();
                        if (mZonelightsListApi != null) {
                            if (ZonesLights.ZoneLightErrorCode == 401) {
                                mMessage.sendEmptyMessage(1);
                            } else {
                                mMessage.sendEmptyMessage(2);
                            }
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }
                    } catch (Exception e) {
                        if (ZonesLights.ZoneLightErrorCode == 401) {
                            mMessage.sendEmptyMessage(1);
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                }
            });
            thZone.start();
		}else{
				mMessage.sendEmptyMessage(150);
		}
	}

    /**
     * Fetches lights on a worker thread. ZonesLights.LightErrorCode 401 posts code 1 whether or
     * not a list came back. Otherwise a list posts 3, and a null list or an exception posts 99.
     */
    private void getLights() {
		if(((MainController) getParent()).isNetworkAvailable()){

            // getting Lights
            Thread thLights = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mLightListApi = FactoryClass.getInstance()
                                .getLightsGSON();
                        if (mLightListApi != null) {
                            if (ZonesLights.LightErrorCode == 401) {
                                mMessage.sendEmptyMessage(1);
                            } else {
                                mMessage.sendEmptyMessage(3);
                            }
                        } else {
                            if (ZonesLights.LightErrorCode == 401) {
                                mMessage.sendEmptyMessage(1);
                            } else {
                                mMessage.sendEmptyMessage(99);
                            }
                        }

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            });
            thLights.start();

		}else{
			mMessage.sendEmptyMessage(150);
		}

	}

    /**
     * Reads the lightZone column of the settings row. A null value or the text "null" returns
     * null, which makes onResume show the spinner. A parse failure posts code 99 and also returns
     * null.
     */
    private List<LightsZonesEntity> loadZonesDetails() {
        List<LightsZonesEntity> mlist = null;
        try {
            String Zones = db.getColumnValues(
                    FactoryClass.getWhichPropertySelected(),
                    FactoryClass.getUserName(), "settings", "lightZone");

            if (!(Zones == null || Zones.equalsIgnoreCase("null"))) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Dates in the cached JSON are parsed with this pattern, for example "3/7/21 09:15
                // AM".
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                // Arrays.asList wraps the parsed array in a fixed-size list.
                mlist = Arrays.asList(gson.fromJson(Zones,
                        LightsZonesEntity[].class));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }

    /**
     * Reads the lights column in the same way and gives the same results for a missing value, the
     * text "null" or bad JSON.
     */
    private List<LightsEntity> loadLightsCache() {
        List<LightsEntity> mlist = null;
        try {
            String Lights = db.getColumnValues(
                    FactoryClass.getWhichPropertySelected(),
                    FactoryClass.getUserName(), "settings", "lights");
            if (!(Lights == null || Lights.equalsIgnoreCase("null"))) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mlist = Arrays.asList(gson.fromJson(Lights,
                        LightsEntity[].class));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);

        }
        return mlist;
    }
	
	
}
