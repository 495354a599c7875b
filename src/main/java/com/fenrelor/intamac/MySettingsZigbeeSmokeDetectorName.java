/*
 * Shows one smoke detector's details and lets the user rename or delete it, for the entry at
 * MySettingsZigbeeSmokeDetector.ListPosition in the static GetSmokeDetector.Zones list. Each
 * onResume binds the views, reads the cached panel-offline flag and starts getZones. The getZones
 * worker thread fetches temperature and battery state and posts code 3, so loadSensors fills the
 * screen. Rename and delete also run on worker threads and report back through mMessage with
 * numeric codes. Fields such as tempreading, lowBattery and responsecode are written on those
 * threads and read on the main thread once the message arrives. A 401 from any call signs the user
 * out.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSmokeDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as a child of a MainController parent activity: network checks, back navigation and
 * returning to the detector list all cast getParent() to it, so hosting it elsewhere would throw.
 */
public class MySettingsZigbeeSmokeDetectorName extends Activity {
	EditText EdtSmokeDetectorName;

	InputMethodManager imm;

	TextView txtRename, txtDelete, txtInstall, txtDetectorName,
			tvHomeviewHeader, txtInstallDate;

	/**
	 * Copied from the selected zone by loadSensors and sent back unchanged by
	 * updatesmokedetectorname, where only the name differs.
	 */
	String Type, FriendID, AccountID, PropertyZoneDescription, SensorState;

	boolean IsPaired, IsOnline, IsSwitchable, IsUserAssignable, CommsOK;

	int PropertyZoneNo, responsecode;

	RelativeLayout rlBackToHome;

	RelativeLayout mrvSpinnerLayout;

	Context mContext;

	/**
	 * Set to false before a rename or delete request starts, and set back to true by result codes
	 * 0, 2, 3 and 99.
	 */
	boolean flag = true;

	Handler mMessage;

	FactoryClass mFactory;

	String newSensorName;

	String date;
	TextView temperature, txtBatteryOk;
	/**
	 * Written by the getZones worker thread just before it posts code 3. loadSensors replaces a
	 * missing temperature with "0".
	 */
	String tempreading, lowBattery;
	RelativeLayout rltemp;
	ImageView imgBattery;
	ZonesEntity mZonesState;
	/**
	 * Refreshed from the local flags cache in onResume. While it is true, the rename and delete
	 * labels only show an offline toast.
	 */
	private boolean isPanelOfflineCached = false;
	DatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mydevices_smokedetectorname);
		mContext = this;
		db = new DatabaseHandler(this);

		// 0: renamed, 1: unauthorised, 2: deleted, 3: sensor state loaded,
		// 99: request failed, 150: no network
		mMessage = new Handler(new Handler.Callback() {
			// Runs on the main thread because the Handler is created in onCreate, so worker
			// threads can post here and the views are touched safely. Returning false passes the
			// message on to the Handler's own empty handling.
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					mrvSpinnerLayout.setVisibility(View.GONE);

					// Storing the trimmed name in the shared static lets the next onResume show it
					// in the header and label.
					MySettingsZigbeeSmokeDetector.SmokeDetectorName = EdtSmokeDetectorName
							.getText().toString().trim();
					txtDetectorName.setText(EdtSmokeDetectorName.getText()
							.toString().trim());
					tvHomeviewHeader.setText(EdtSmokeDetectorName.getText()
							.toString().trim());
					flag = true;

				} else if (msg.what == 1) {

					UIControls
							.showToast(
									getResources().getString(
											R.string.InvalidUsername), mContext);
					// Turning off automatic OAuth sign-in and dropping the FactoryClass instance
					// makes the next start require a fresh login. clearFlags then marks the
					// session as signed out.
					SharedPreferences settings = getSharedPreferences(
							"intaPrefswOAuth", 0);
					settings.edit().putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);

					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				} else if (msg.what == 2) {
					// After a successful delete, the host goes back to the detector list screen.
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					((MainController) getParent())
							.closeMenuAndStartIntent(
									MySettingsZigbeeSmokeDetector.class
											.toString(), false);
				} else if (msg.what == 3) {
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					// tempreading and lowBattery were set by the worker before this message was
					// sent, so loadSensors sees them.
					loadSensors();
				}

				else if (msg.what == 99) {
					// Once signed out, failures from requests still in flight produce no toast and
					// leave the spinner as it is.
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(
								getResources().getString(
										R.string.ConnectivityFailed), mContext);
					}
				} else if (msg.what == 150) {
					if (!FactoryClass.isSignout) {
						// Posted directly by the request methods when no network is available.
						// Unlike 99, it leaves flag unchanged.
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(
								getResources().getString(
										R.string.internetconnection), mContext);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Called from every onResume, so the views are looked up and the listeners attached again each
	 * time. Fields such as txtRename stay null until the first onResume.
	 */
	@SuppressWarnings("deprecation")
	private void initActivity() {

		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		txtRename = (TextView) findViewById(R.id.txtRename);
		txtDetectorName = (TextView) findViewById(R.id.txtCameraName);
		// txtInstallDate is bound to the txtInstall view and txtInstall to txtInstallDate. The
		// first holds the date text; the second is only recoloured.
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete = (TextView) findViewById(R.id.txtDelete);
		temperature = (TextView) findViewById(R.id.txtTemplist);
		txtBatteryOk = (TextView) findViewById(R.id.txtBatteryOk);
		EdtSmokeDetectorName = (EditText) findViewById(R.id.EdttxtCameraName);

		imgBattery = (ImageView) findViewById(R.id.imgBattery);
		rltemp = (RelativeLayout) findViewById(R.id.rlContentTemp);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The battery-OK icon and text are defaults until loadSensors sets them from lowBattery.
		FactoryClass.setBackgroundWrapper(mContext, imgBattery,
				R.drawable.batteryok_icon);
		txtBatteryOk.setText(getResources().getString(R.string.ok));
		// A fixed date text is shown until loadSensors overwrites it with the zone's formatted
		// install date.
		txtInstallDate.setText("1 "
				+ getResources().getString(R.string.November) + " 2015");
		txtRename.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (isPanelOfflineCached) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.PanelIsOfflinerename),
							Toast.LENGTH_SHORT).show();
				} else {
					// The label text doubles as the mode: "rename" means viewing and "done" means
					// editing.
					if (txtRename.getText().equals(
							getResources().getString(R.string.rename))) {
						txtRename.setText(getResources()
								.getText(R.string.done));
						newSensorName = txtDetectorName.getText().toString()
								.trim();
						EdtSmokeDetectorName.setText(newSensorName);
						txtDetectorName.setVisibility(View.GONE);
						EdtSmokeDetectorName.setVisibility(View.VISIBLE);
						// Forces the keyboard up for the edit field, which has just been made
						// visible in place of the name label.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						// The install and delete labels turn grey while editing. The done branch
						// and onResume restore their red colours.
						txtInstall
						.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.macgrey));
						txtDelete.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.macgrey));

					} else if (txtRename.getText().equals(
							getResources().getString(R.string.done))) {
						// A blank or spaces-only name shows a toast and leaves the screen in edit
						// mode with "done" still shown.
						if (EdtSmokeDetectorName.getText().toString().trim()
								.equals("")) {
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(
									R.string.entersmokedetectorname);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text,
									duration);
							toast.show();
						}

						else {
							// Allows only letters, digits, hyphens and spaces. For example,
							// "Hall-1 Smoke" passes, while "Hall_1" fails on the underscore and
							// keeps edit mode.
							Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");

							Matcher m = p.matcher(EdtSmokeDetectorName
									.getText().toString());

							// With both anchors in the pattern, find succeeds only when the whole
							// untrimmed text matches.
							boolean validation = m.find();

							if (!validation) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.namesconsistofalphanum),
										Toast.LENGTH_SHORT).show();
							} else {

								txtRename.setText(getResources().getString(
										R.string.rename));
								txtDetectorName.setText(EdtSmokeDetectorName
										.getText().toString());
								tvHomeviewHeader.setText(txtDetectorName
										.getText().toString());
								// The shared list entry and the labels take the untrimmed text
								// before the server answers. The request itself sends the trimmed
								// name.
								MySettingsZigbeeSmokeDetector.smokeDetectorlist
										.set(MySettingsZigbeeSmokeDetector.ListPosition,
												txtDetectorName.getText()
												.toString());
								txtDetectorName.setVisibility(View.VISIBLE);
								EdtSmokeDetectorName
								.setVisibility(View.GONE);

								// The edit field's own window token is used, since the current
								// focus can be null once the field is hidden.
								imm.hideSoftInputFromWindow(
										EdtSmokeDetectorName.getWindowToken(), 0);
								txtInstall
								.setTextColor(FactoryClass.getColorWrapper(
										mContext, R.color.red_albumview));
								txtDelete.setTextColor(FactoryClass
										.getColorWrapper(mContext,
												R.color.delete_red_color));
								// Clears flag before the request, which runs on its own thread and
								// reports back through mMessage.
								flag = false;
								updatesmokedetectorname();
							}
						}
					}
				}

			}
		});

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Uses the clicked view's window token so the keyboard closes even if the edit
				// field still has focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any exception here is logged and the navigation back is skipped.
				try {
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
					// Set before asking the host to switch screens, so MainController can tell
					// this navigation came from a back action.
					MainController.isBackbuttonClick = true;
					((MainController) getParent())
							.closeMenuAndStartIntent(
									MySettingsZigbeeSmokeDetector.class
											.toString(), false);
				} catch (Exception e) {
					FactoryClass.getInstance().logExceptioninCrashlytics(
							mContext, e);
				}
			}
		});

		txtDelete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isPanelOfflineCached) {
					Toast.makeText(
							mContext,
							getResources()
									.getString(R.string.PanelIsOffline),
									Toast.LENGTH_SHORT).show();
				} else {
					loadAlert();
				}
			}
		});

	}

	/**
	 * Fills the screen from the selected zone, plus the tempreading and lowBattery values that
	 * getZones stored. Any exception, such as a position outside Zones or a null lowBattery, ends
	 * in code 99.
	 */
	private void loadSensors() {
		try {
			// The fields are cleared first, so a failure partway leaves them blank rather than
			// showing stale values.
			txtDetectorName.setText("");
			EdtSmokeDetectorName.setText("");
			tvHomeviewHeader.setText("");
			txtInstallDate.setText("");
			Type = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).Type;
			CommsOK = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).CommsOK;
			AccountID = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).AccountID;
			FriendID = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).FriendID;
			IsPaired = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).IsPaired;

			IsSwitchable = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).IsSwitchable;
			IsUserAssignable = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).IsUserAssignable;
			PropertyZoneDescription = GetSmokeDetector.Zones
					.get(MySettingsZigbeeSmokeDetector.ListPosition).PropertyZoneDescription;

			SensorState = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).SensorState;
			PropertyZoneNo = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).PropertyZoneNo;

			// Formats the zone's InstallDate through FactoryClass for display in txtInstallDate.
			date = FactoryClass
					.getdatemonthFromTSSpace(
							GetSmokeDetector.Zones
							.get(MySettingsZigbeeSmokeDetector.ListPosition).InstallDate)
							.toString();
			IsOnline = GetSmokeDetector.Zones.get(
					MySettingsZigbeeSmokeDetector.ListPosition).IsOnline;
			// Both a null reference and the literal text "null" count as having no reading.
			if (tempreading != null && !(tempreading.equals("null"))) {
				float cel = Float.parseFloat(tempreading);
				// For example, a reading of "20" gives 20 * 9 / 5 + 32 = 68.0, shown as "20℃
				// /68.0℉".
				float farenheit = ((cel * 9) / 5) + 32;

				temperature.setText(tempreading + "℃" + " /" + farenheit + "℉");
				rltemp.setVisibility(View.VISIBLE);
			} else {
				rltemp.setVisibility(View.GONE);
				// Stored as "0" because tempreading is later passed to PutSensor when the name is
				// saved.
				tempreading = "0";
			}
			txtDetectorName.setText(PropertyZoneDescription);
			EdtSmokeDetectorName.setText(PropertyZoneDescription);
			tvHomeviewHeader.setText(PropertyZoneDescription);
			txtInstallDate.setText(date);
			// Only the exact text "false" shows the OK icon. Any other value shows the low-battery
			// icon.
			if (lowBattery.equals("false")) {
				FactoryClass.setBackgroundWrapper(mContext, imgBattery,
						R.drawable.batteryok_icon);
				txtBatteryOk.setText(getResources().getString(R.string.ok));
			} else {
				FactoryClass.setBackgroundWrapper(mContext, imgBattery,
						R.drawable.batterylowimage);
				txtBatteryOk.setText(getResources().getString(R.string.low));
			}

		} catch (Exception e) {
			// Reports through the handler, which hides the spinner and shows the connectivity
			// toast.
			mMessage.sendEmptyMessage(99);
		}
	}

	/**
	 * Bottom-sheet confirm dialog reused from the camera delete layout: the "camera" row confirms
	 * and the cancel row dismisses. Confirming sets flag to false and deletes the detector.
	 */
	protected void loadAlert() {
		// Reuses the camera delete layout. The album, photo-select and text views are looked up,
		// but no listeners are attached to them.
		final Dialog d = new Dialog(this, R.style.Theme_Dialog);
		d.setContentView(R.layout.delete_mydevices_camera);

		LinearLayout mLlFromAlbum = (LinearLayout) d
				.findViewById(R.id.layoutFromAlbum);
		TextView mTvText = (TextView) d.findViewById(R.id.TextView02);
		LinearLayout mliCamera = (LinearLayout) d
				.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) d
				.findViewById(R.id.layoutCancel);
		LinearLayout mLiPhotoSelect = (LinearLayout) d
				.findViewById(R.id.layoutPhotoSelect);

		d.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		// A full-screen, transparent window with bottom gravity makes only the sheet visible,
		// anchored to the bottom edge.
		d.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		d.setCanceledOnTouchOutside(true);
		android.view.Window window = d.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		d.show();
		d.setCancelable(true);

		mliCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				d.dismiss();
			}
		});

		mliCamera.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Clears flag and starts the delete thread. Dismissing right after does not stop
				// the request.
				flag = false;
				deleteSmokeDetector();
				d.dismiss();
			}
		});
	}

	/**
	 * Builds a plain alert with the given title and message. Its single close button only
	 * dismisses it.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		android.app.AlertDialog alert = builder.create();
		// The window exists only after create, so the animation is set between create and show.
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to the host, which reopens the detector list instead of finishing this
		// child activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MySettingsZigbeeSmokeDetector.class.toString(), false);

			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}

		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each resume resets the screen to viewing mode, discarding an unfinished edit, and then
	 * reloads state from the cache and the network.
	 */
	public void onResume() {
		super.onResume();
		initActivity();

		txtRename.setText(getResources().getString(R.string.rename));
		tvHomeviewHeader.setText(MySettingsZigbeeSmokeDetector.SmokeDetectorName);
		txtDetectorName
		.setText(MySettingsZigbeeSmokeDetector.SmokeDetectorName);
		txtDetectorName.setVisibility(View.VISIBLE);
		EdtSmokeDetectorName.setVisibility(View.GONE);
		txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.delete_red_color));
		// The cached flags are read only when the homeflags table has rows for the selected
		// property and user. Otherwise isPanelOfflineCached keeps its previous value.
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
				FactoryClass.getUserName(), "homeflags");

		if (rowCount > 0) {
			CacheEntity mflagsCache = db.getAllFlags(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(mflagsCache.isPanelOffline);
		}
		getZones();
	}

	/**
	 * Shows the spinner, then either posts 150 immediately or fetches the zone's sensor state on a
	 * worker thread.
	 */
	public void getZones() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmokeZoneState = new Thread() {
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						// Uses the PropertyZoneNo of the selected list entry and the panel's
						// device sequence id.
						mZonesState = mFactory
								.getSensorStateDetails(
										GetSmokeDetector.Zones
										.get(MySettingsZigbeeSmokeDetector.ListPosition) .PropertyZoneNo,
										FactoryClass.PanelDeviceSeqId);

						if (mZonesState != null) {
							// The outcome is read from the static GetSmokeDetector.ErrorCode: 401
							// signs out, 0 is success, and any other value is a failure.
							if (GetSmokeDetector.ErrorCode == 401) {
								mMessage.sendEmptyMessage(1);
							} else if (GetSmokeDetector.ErrorCode == 0) {
								tempreading = mZonesState.TemperatureReading;
								lowBattery = mZonesState.LowBattery;
								mMessage.sendEmptyMessage(3);

							} else {
								mMessage.sendEmptyMessage(99);
							}
						} else {
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmokeZoneState.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}

	}

	/**
	 * Sends the zone back with the edited, trimmed name, reusing every other field that
	 * loadSensors copied from the zone.
	 */
	protected void updatesmokedetectorname() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmartUpdate = new Thread() {
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						// A missing sensor state is sent as the text "null", while a FriendID of
						// "null" is sent as a real null.
						if (SensorState == null) {
							SensorState = "null";
						}
						if (FriendID == null || FriendID.equals("null")) {
							FriendID = null;
						}
						responsecode = mFactory.PutSensor(
								FactoryClass.PanelDeviceSeqId, Type, CommsOK,
								AccountID, FriendID, IsPaired, IsSwitchable,
								IsUserAssignable, PropertyZoneNo,
								EdtSmokeDetectorName.getText().toString()
								.trim(), SensorState, IsOnline, tempreading);
						// Both 200 and 201 count as success, 401 signs out, and any other status
						// shows the connectivity toast.
						if (responsecode == 200 || responsecode == 201) {
							mMessage.sendEmptyMessage(0);

						} else if (responsecode == 401) {
							mMessage.sendEmptyMessage(1);
						}

						else {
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
	 * Deletes the zone identified by PropertyZoneNo on the current panel. On success, code 2 sends
	 * the user back to the list.
	 */
	protected void deleteSmokeDetector() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmokeDelete = new Thread() {
				public void run() {
					try {

						mFactory = FactoryClass.getInstance();
						responsecode = mFactory.DeleteSensors(true,
								PropertyZoneNo, FactoryClass.PanelDeviceSeqId);
						if (responsecode == 200 || responsecode == 201) {
							mMessage.sendEmptyMessage(2);

						} else if (responsecode == 401) {
							mMessage.sendEmptyMessage(1);
						}

						else {
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);

					}
				}
			};
			SmokeDelete.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}

	}

	/**
	 * Resets static session state across screens before returning to login. Setting isSignout also
	 * silences this screen's 99 and 150 handling for requests that finish later.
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
}
