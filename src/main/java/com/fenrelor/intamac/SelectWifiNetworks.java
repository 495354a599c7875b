/*
 * Lets the user pick the currently reported Wi-Fi network as the home network, then confirm saving
 * or clearing it in a yes/no dialog. Setup happens in resumeActivity, which runs from both
 * onCreate and onResume. It binds the views, restores the saved name from the "PresenceDetection"
 * preferences when the status flag is true, and attaches all listeners. Selection state lives in
 * two fields: selectWifi is 1 once a name has been copied into tvWifiname, and clearFlag is 1 for
 * save or 2 for clear; the dialog's Yes button reads clearFlag to pick its action. Network, GPS
 * and location values are shared with GpsServices through static FactoryClass fields.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldevia.model.FactoryClass;

/**
 * @description This activity, the user can select his home network.
 */
public class SelectWifiNetworks extends Activity {

	RelativeLayout rlwifiConnected, rlwifi , rlSave,rlClear,rlMain,rlSpinner,rlbackToHome;
	ToggleButton toggleBtn;
	Context mContext;
	/**
	 * Set to 1 only when a click copies FactoryClass.cutrrentWIFI into tvWifiname; Save requires
	 * 1, and Clear resets it to 0.
	 */
	public int selectWifi = 0;
	TextView tvWifiname,tvconnectedWIFI;
	/**
	 * Name restored from preferences; the No button of the confirmation dialog puts it back into
	 * tvWifiname, or the nowifi string when it is null.
	 */
	String savedWifiName = null;
	LocationManager locationManager;
	Boolean ssidStatus;
	/**
	 * Tells the Yes handler in saveInformation what to do: 1 stores the selected network, 2 clears
	 * it, and any other value makes Yes do nothing.
	 */
	int clearFlag = 0;
	GpsServices gpsServices;
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installed before setContentView, so exceptions thrown while inflating the layout also
		// reach ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				SelectWifiNetworks.this));
		setContentView(R.layout.select_home_wifi);
		mContext = this;
		// Created before resumeActivity because the listeners attached there call into
		// gpsServices.
		gpsServices = new GpsServices(this);
		// onResume calls resumeActivity again, so on first launch setup runs twice; repeating it
		// replaces the listeners and resets visibility and clearFlag, but not selectWifi.
		resumeActivity();
	}

	/**
	 * @description   This method initialize instances of fields.
	 */
	private void resumeActivity() {
		rlwifiConnected = (RelativeLayout) findViewById(R.id.layoutListview);
		rlwifi = (RelativeLayout) findViewById(R.id.rlselectedwifi);
		rlbackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlSave = (RelativeLayout) findViewById(R.id.rlsavewifi);
		rlClear = (RelativeLayout) findViewById(R.id.rlcancelwifi);
		rlMain = (RelativeLayout) findViewById(R.id.rlHidden);
		rlSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		toggleBtn = (ToggleButton) findViewById(R.id.imgToggle);

		tvWifiname = (TextView) findViewById(R.id.wifiname);
		tvconnectedWIFI = (TextView) findViewById(R.id.listwifiname);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		/** This section checks the saved SSID status flag.
		 *  If it is true, retrieve saved Wifiname.
		 * */ 
		SharedPreferences prefStatus = getSharedPreferences(
				"PresenceDetection", Context.MODE_APPEND);
		// Defaults to false when the key is absent, so on first use no saved name is loaded and
		// tvWifiname keeps its layout text.
		ssidStatus = prefStatus.getBoolean(FactoryClass.PREF_SSIDSTUS, false);
		
		if (ssidStatus == true) {
			// Can be null: turning the toggle on sets the flag to true without storing an ssid,
			// and Clear writes a null ssid.
			savedWifiName = prefStatus.getString("ssid", null);
			tvWifiname.setText(savedWifiName);
		}

		// The network panel and spinner start hidden each time setup runs; clicking rlwifi shows
		// and hides them.
		rlMain.setVisibility(View.GONE);
		rlSpinner.setVisibility(View.GONE);
		clearFlag = 0;

		rlwifiConnected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reset first so that a click while no current network is known leaves Save
				// refusing the selection.
				selectWifi = 0;
				if (FactoryClass.cutrrentWIFI != null) {
					tvWifiname.setText(FactoryClass.cutrrentWIFI);
					selectWifi = 1;
				}

			}
		});
		rlwifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts as a toggle: a hidden panel is filled with the current network and shown,
				// and a visible one is hidden.
				if (rlMain.getVisibility() == View.GONE) {
					rlSpinner.setVisibility(View.VISIBLE);
					gpsServices.currentWifinetwork();
					
					rlMain.setVisibility(View.VISIBLE);
					// The label changes only if cutrrentWIFI is non-null after currentWifinetwork
					// returns; otherwise the previous text stays.
					if (FactoryClass.cutrrentWIFI != null) {
						tvconnectedWIFI
								.setText(FactoryClass.cutrrentWIFI);
					}

					rlSpinner.setVisibility(View.GONE);
					
				} else {
					rlMain.setVisibility(View.GONE);
					rlSpinner.setVisibility(View.GONE);
				}

			}
		});
		// Same effect as clicking rlwifiConnected.
		tvconnectedWIFI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectWifi = 0;
				if (FactoryClass.cutrrentWIFI != null) {
					tvWifiname.setText(FactoryClass.cutrrentWIFI);
					selectWifi = 1;
				}

			}
		});

		toggleBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the toggle on only sets the status flag and starts the service;
						// it stores no ssid.
						if (toggleBtn.isChecked()) {
							SharedPreferences preferences = getSharedPreferences(
									"PresenceDetection",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor programPreferenceEditor = preferences
									.edit();
							programPreferenceEditor
									.putBoolean(FactoryClass.PREF_SSIDSTUS,
											true).apply();
							Toast.makeText(mContext, "Service Started",
									Toast.LENGTH_SHORT).show();
							initGpsService();
						} else {
							SharedPreferences preferences = getSharedPreferences(
									"PresenceDetection",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor programPreferenceEditor = preferences
									.edit();
							programPreferenceEditor
									.putBoolean(FactoryClass.PREF_SSIDSTUS,
											false).apply();
							// Turning the toggle off also hides the network panel but leaves the
							// saved ssid in preferences.
							rlMain.setVisibility(View.GONE);
							gpsServices.stopServicefromNonActivity();

							Toast.makeText(mContext, "Service Stoped",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		rlSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These run before the checks below, which read FactoryClass.networkAwailable and
				// FactoryClass.gpsAvailable.
				gpsServices.networkEnabled();
				gpsServices.gpsEnabled();
				// Three outcomes. A selected network that is still known goes on to the network
				// and GPS checks. selectWifi 0 shows "No wifi network selected". selectWifi 1 with
				// cutrrentWIFI now null shows "Must select a Home Network".
				if ((FactoryClass.cutrrentWIFI != null) && (selectWifi == 1)) {
					if(FactoryClass.networkAwailable == 1)
					{
						if(FactoryClass.gpsAvailable == 1)
						{
						// Set before the dialog is built so that its Yes button stores the network
						// rather than clearing it.
						clearFlag = 1;
						initGpsService();
						// A latitude or longitude of exactly 0 counts as no fix, so confirmation
						// is offered only when both are non-zero.
						if((FactoryClass.GpsLatitude !=0) && (FactoryClass.GpsLongitude !=0))
							{
							saveInformation("ElderoOne",
								"Save selected wifi as Home Network");
							Toast.makeText(mContext,
									"lat: "+FactoryClass.GpsLatitude + "lon: "+FactoryClass.GpsLongitude, Toast.LENGTH_SHORT).show();
							rlMain.setVisibility(View.GONE);
							}
						else
							Toast.makeText(mContext,
									"Could not get Location..Try again..", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Drops the pending SSID before telling the user GPS is off; nothing
							// is saved.
							FactoryClass.CUSSID = null;
							showGPSDisabledAlertToUser();
				    	}
					}
					else
					{
						FactoryClass.CUSSID = null;
						showDataEnableDialog();			    		
			    	}
					// Runs on every path through the outer branch, even after a disabled-GPS or
					// disabled-network dialog. For example, homeDistance 30 gives homeStatus 0,
					// while 50 gives 1.
					if(FactoryClass.homeDistance < 50)
		    		{
		    			FactoryClass.homeStatus = 0;
		    		}
		    		else
		    		{
		    			FactoryClass.homeStatus = 1;
		    		}

				} else if (selectWifi == 0) {
					Toast.makeText(mContext,
							"No wifi network selected", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,
							"Must select a Home Network", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		rlClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectWifi = 0;
				// Clear skips the network and GPS checks and goes straight to confirmation with
				// clearFlag 2.
				clearFlag = 2;
				saveInformation("ElderoOne",
						"Clear saved Home Network details..?");

			}
		});
		rlbackToHome.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// Requires the activity to be embedded in a MainController, because getParent() is
	        	// cast to it.
	        	MainController.isBackbuttonClick = true;
	        	((MainController) getParent()).closeMenuAndStartIntent(MyAccountActivity.class.toString(), false);
	        
	        }
	    });
	}

	/**
	 * @description  This method starts service to get GPS location.
	 */
	public void initGpsService() {
		gpsServices.startServicefromNonActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MyAccountActivity.class.toString(), false);
			// Returning true consumes the back key, so the default handling does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @description  This method shows an alert dialog to prompt user that GPS not enabled on device.
	 */
	private void showGPSDisabledAlertToUser() {
		// Both buttons only dismiss the dialog; it informs the user and opens no settings screen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage("GPS is disabled in your device.")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		// The animation style is set through the window attributes, so the window is checked
		// before show.
		if (alert.getWindow() != null) {
			alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;

		}

		alert.show();
	
	}

	/**
	 * @description  This method shows an alert dialog to prompt user that NETWORK not enabled on device.
	 */
	private void showDataEnableDialog() {
		// The message speaks of Wi-Fi, but this dialog is shown whenever
		// FactoryClass.networkAwailable is not 1.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage("WIFI disabled in your device.")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
					
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		if (alert.getWindow() != null) {
			alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		}
		alert.show();
		
	}

	/**
	 * @param title
	 * @param Message
	 * @description This method shows an alert dialog to confirm saving or clearing the home network details.
	 */
	private void saveInformation(String title, String Message) {

		// Shared by save and clear; the Yes action depends on clearFlag when Yes is pressed, not
		// when the dialog is built.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(Message);
		// This false overrides the earlier true, so the dialog closes only through its buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.Yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (clearFlag == 1) {
							// The name shown in tvWifiname, not cutrrentWIFI, becomes
							// FactoryClass.CUSSID before gpsServices stores the Wi-Fi and GPS
							// details.
							FactoryClass.CUSSID = tvWifiname.getText()
									.toString();
							gpsServices.storeWifiDetails();
							gpsServices.storeGpsDetails();
							gpsServices.startServicefromNonActivity();
						} else if (clearFlag == 2) {

							// Set to null first, so the putString below writes null for "ssid",
							// which for SharedPreferences removes the key.
							FactoryClass.CUSSID = null;
							SharedPreferences preferences = getSharedPreferences(
									"PresenceDetection",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor programPreferenceEditor = preferences
									.edit();
							programPreferenceEditor
									.putBoolean(FactoryClass.PREF_SSIDSTUS,
											false).apply();
							SharedPreferences preference1 = getSharedPreferences(
									"PresenceDetection",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preference1.edit();
							editor.putString("ssid", FactoryClass.CUSSID)
									.apply();
							tvWifiname
									.setText(getResources().getString(
											R.string.nowifi));
							// Clearing also resets flags in MyAccountActivity and HomeActivity and
							// stops the service.
							MyAccountActivity.isGpsOn = false;
							HomeActivity.IsCancel = false;
							gpsServices.stopServicefromNonActivity();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.No),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No restores the name last loaded from preferences and undoes the
						// selection shown; selectWifi and clearFlag keep their values.
						if (savedWifiName != null) {
							tvWifiname.setText(savedWifiName);
						} else {
							tvWifiname.setText(getResources().getString(
									R.string.nowifi));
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

}
