/*
 * Shows one garage door's details, lets the user rename it inline and lets them delete the device,
 * all inside a tabbed parent activity. onCreate binds the views and builds a Handler that turns
 * background delete results into UI actions. onResume calls initActivity, which reads the selected
 * device from the list screen named in MainController.currentTabClass and wires the click
 * listeners. A delete goes through loadAlert's confirmation dialog and then deleteGarageDoor,
 * whose worker thread posts message code 1, 2, 99 or 150 back to the handler. The shared flag
 * field blocks back navigation while a delete is in flight.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.model.FactoryClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySettingsChamberlainGaragedoorName extends Activity {
	EditText EdtCameraName;
	RelativeLayout rlBackToHome, mrvSpinnerLayout, rlRename;
	TextView tvHomeviewHeader, tvHomeSide, txtRename, txtCameraName,
			txtInstall, txtDelete, txtInstallDate;
	ProgressBar sideProgressbar;
	Context mContext;
	Handler mMessage;
	/**
	 * Back navigation runs only while this is true. loadAlert's confirm button clears it, and
	 * handler messages 2, 99 and 150 set it again.
	 */
	boolean flag = true;
	DatabaseHandler db;
	/**
	 * Filled by initActivity from the selected list entry. DeviceId is the value deleteGarageDoor
	 * sends.
	 */
	String date, Location;
	String DeviceName, DeviceId;
	boolean IsOnline;

	
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydeviceschamberlaingaragedoorname);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete = (TextView) findViewById(R.id.txtDelete);
		rlRename = (RelativeLayout) findViewById(R.id.rlContent1);

		tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		sideProgressbar = (ProgressBar) findViewById(R.id.progressbar1);
		mContext = this;
		db = new DatabaseHandler(
				this);

		rlRename.setVisibility(View.GONE);
		// The Handler is created on the main thread, so messages sent from the delete worker
		// thread run their UI work here on that thread.
		mMessage = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Message 2 means the server returned 200 or 201. If a cached settings row exists
				// for this property and user, its garagedoor entry is overwritten with the text
				// null, and then the current tab is reopened.
				if (msg.what == 2) {
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					int rowcount = db
							.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings");
					if (rowcount > 0) {
						db.updateJSON(FactoryClass
								.getWhichPropertySelected(),FactoryClass.getUserName(),"settings","garagedoor","null");
					}
					((MainController) getParent()).closeMenuAndStartIntent(
							MainController.currentTabClass, false);

				} else if (msg.what == 1) {
					// Message 1 comes from a 401 status. It turns off auto sign-in, drops the
					// FactoryClass instance and resets shared state through clearFlags. It then
					// opens the login screen with NEW_TASK and CLEAR_TOP and finishes this
					// activity.
					UIControls.showToast(
							getResources().getString(R.string.InvalidUsername),
							mContext);
					SharedPreferences settings = getSharedPreferences(
							"intaPrefswOAuth", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(
							"autosignOAuth", false).apply();

					if (FactoryClass.getInstance() != null) {

						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent targetIntent = new Intent();
					targetIntent.setClass(mContext,
							LoginActivity.class);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(targetIntent);
					finish();

				}

				else if (msg.what == 99) {
					// clearFlags sets isSignout, so once sign-out has started no error toast is
					// shown.
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(
								R.string.ConnectivityFailed), mContext);
					}
				}

				else if (msg.what == 150) {
					if (!FactoryClass.isSignout) {
						// The flag is restored, so back navigation works again after the
						// offline case.
						flag = true;
						// INVISIBLE hides the spinner but keeps its layout space, unlike the GONE
						// used in the other branches.
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(
								R.string.internetconnection), mContext);
					}
				}

				return false;
			}
		});

	}

	
	/**
	 * Runs on every resume, so the fields are blanked first and the listeners are set again each
	 * time.
	 */
	private void initActivity() {

		txtCameraName.setText("");
		EdtCameraName.setText("");
		tvHomeviewHeader.setText("");
		txtInstallDate.setText("");
		// currentTabClass holds the Class.toString() form, so the compared strings include the
		// leading "class ".
		if (MainController.currentTabClass
				.equals("class com.fenrelor.intamac.MyDevicesLocksActivity")) {
			tvHomeSide.setText(getResources().getString(R.string.locks));
		} else {
			tvHomeSide.setText(getResources().getString(
					R.string.chamberlaingaragedoor));
		}
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// If neither screen matches, DeviceName, DeviceId, date and IsOnline keep the values from
		// an earlier resume, or null on the first one.
		if (MainController.currentTabClass
				.equals("class com.fenrelor.intamac.MySettingsChamberlainGarage")) {
			DeviceName = MySettingsChamberlainGarage.mGarageElmntValue
					.get(MySettingsChamberlainGarage.ListPosition).DeviceName;
			DeviceId = MySettingsChamberlainGarage.mGarageElmntValue
					.get(MySettingsChamberlainGarage.ListPosition).ChamberlainDeviceId;
			Location = MySettingsChamberlainGarage.mGarageElmntValue
					.get(MySettingsChamberlainGarage.ListPosition).Location;
			// The display date comes from the entry's LastChecked timestamp through
			// getdatemonthFromTSSpace.
			date = FactoryClass
					.getdatemonthFromTSSpace(
							MySettingsChamberlainGarage.mGarageElmntValue
									.get(MySettingsChamberlainGarage.ListPosition).LastChecked)
					.toString();
			IsOnline = MySettingsChamberlainGarage.mGarageElmntValue
					.get(MySettingsChamberlainGarage.ListPosition).IsOnline;
		} else if (MainController.currentTabClass
				.equals("class com.fenrelor.intamac.MyDevicesLocksActivity")) {
			DeviceName = MyDevicesLocksActivity.mSharedGarageDetails
					.get(MyDevicesLocksActivity.ListPosition).DeviceName;
			DeviceId = MyDevicesLocksActivity.mSharedGarageDetails
					.get(MyDevicesLocksActivity.ListPosition).ChamberlainDeviceId;
			Location = MyDevicesLocksActivity.mSharedGarageDetails
					.get(MyDevicesLocksActivity.ListPosition).Location;
			date = FactoryClass
					.getdatemonthFromTSSpace(
							MyDevicesLocksActivity.mSharedGarageDetails
									.get(MyDevicesLocksActivity.ListPosition).LastChecked)
					.toString();
			IsOnline = MyDevicesLocksActivity.mSharedGarageDetails
					.get(MyDevicesLocksActivity.ListPosition).IsOnline;
		}
		txtCameraName.setText(DeviceName);
		EdtCameraName.setText(DeviceName);
		tvHomeviewHeader.setText(DeviceName);
		txtInstallDate.setText(date);
		// The label text serves as the mode. If it reads rename, the name field switches to edit
		// mode. If it reads done, the input is validated before leaving edit mode.
		txtRename.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (txtRename.getText().equals(
						getResources().getString(R.string.rename))) {
					txtRename.setText(getResources().getString(R.string.done));
					EdtCameraName.setText(txtCameraName.getText().toString()
							.trim());
					txtCameraName.setVisibility(View.GONE);
					EdtCameraName.setVisibility(View.VISIBLE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							0);
					// The other actions are greyed out while editing, and a valid done restores
					// their colours.
					txtInstall.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.macgrey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.macgrey));
				} else if (txtRename.getText().equals(
						getResources().getString(R.string.done))) {
					// The check trims the text, so input such as "   " shows the enter-name toast
					// and the screen stays in edit mode.
					if (EdtCameraName.getText().toString().trim().equals("")) {
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(
								R.string.entergaragename);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						// The pattern is anchored at both ends, so find() needs the whole text to
						// match. For example, "Side Door-2" passes and "Door_1" fails on the
						// underscore. The untrimmed text is tested, and spaces are allowed, so "
						// Door " passes.
						Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
						Matcher m = p.matcher(EdtCameraName.getText()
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
							txtRename.setText(getResources().getString(
									R.string.rename));
							txtCameraName.setVisibility(View.VISIBLE);
							EdtCameraName.setVisibility(View.GONE);
							txtInstall.setTextColor(FactoryClass
									.getColorWrapper(mContext,
											R.color.red_albumview));
							txtDelete.setTextColor(FactoryClass
									.getColorWrapper(mContext,
											R.drawable.delete_red_color));
							// hideSoftInputFromWindow needs a window token, so it is skipped when
							// no view has focus.
							if (getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);

							}
						}
					}
				}
			}
		});

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				// While a delete is in flight, taps are ignored and only the keyboard is hidden.
				if (flag) {
					MainController.isBackbuttonClick = true;
					((MainController) getParent()).closeMenuAndStartIntent(
							MainController.currentTabClass, false);
				}
			}
		});

		txtDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadAlert();
			}
		});

	}

	protected void onResume() {
		super.onResume();
		initActivity();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even when flag is false, so the Activity's default finish never
		// runs. Navigation happens only through the parent's closeMenuAndStartIntent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						MainController.currentTabClass, false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a bottom-anchored dialog with a transparent background. layoutFromCamera confirms the
	 * delete, layoutCancel dismisses the dialog, and a touch outside also cancels it.
	 */
	protected void loadAlert() {
		Window window;
		WindowManager.LayoutParams wlp;
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.layoutFromAlbum);
		TextView view = (TextView) dialog.findViewById(R.id.TextView02);
		LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);
		LinearLayout layout1 = (LinearLayout) dialog
				.findViewById(R.id.layoutPhotoSelect);

		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;

		// -1 is MATCH_PARENT, so the dialog window fills both width and height.
		dialog.getWindow().setLayout(-1, -1);

		dialog.setCanceledOnTouchOutside(true);

		window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		wlp = window.getAttributes();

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

		mliCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared before the request so back navigation is blocked until message 2, 99 or
				// 150 restores it.
				flag = false;
				// The dialog is dismissed after the background request starts. deleteGarageDoor
				// returns at once because the network call runs on its own thread.
				deleteGarageDoor();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Resets the static app-wide state for sign-out. It sets the screens' refresh counters to
	 * fixed values, clears the selected property and device, and marks the app offline and signed
	 * out. The handler checks isSignout before showing its 99 and 150 toasts.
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

	private void deleteGarageDoor() {
		// The spinner shows before the network check. Every outcome then hides it through a
		// handler message, or leaves it for the login switch on message 1.
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		boolean isNetworkAvailable = ((MainController) getParent())
				.isNetworkAvailable();
		if (isNetworkAvailable) {
			final Thread t = new Thread() {
				public void run() {
					try {
						// Status mapping: 401 sends message 1, and 200 or 201 sends message 2. Any
						// other status, such as 500, sends message 99, and so does any exception.
						int status = FactoryClass.getInstance()
								.deleteGaragedoor(true, DeviceId);
						if (status == 401) {
							mMessage.sendEmptyMessage(1);
						} else if (status == 201 || status == 200) {
							mMessage.sendEmptyMessage(2);
						} else {
							mMessage.sendEmptyMessage(99);
						}

					} catch (Exception ex) {
						mMessage.sendEmptyMessage(99);

					}
				}
			};
			t.start();
		} else {
			// The message is sent from the UI thread, but it is still queued, so the handler hides
			// the spinner and restores flag after this method returns.
			mMessage.sendEmptyMessage(150);
		}
	}

}
