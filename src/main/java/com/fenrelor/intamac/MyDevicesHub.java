/*
 * Shows the hub details for the selected property and user: name, MAC address, connection date,
 * firmware and online state. It also lets the user rename the hub. Each resume first draws the
 * JSON cached in the local database, then starts a worker thread that fetches the panel list
 * again. The worker posts a message code to a main-thread Handler, which stores the fresh list
 * back into the cache and redraws, or signs the user out on a 401. Renaming validates the text and
 * sends it on another worker thread, with controls disabled until the Handler gets the result. The
 * worker threads and the Handler share mAlarmPanel and responsecode.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.model.AlarmPanelManager;
import com.jaldevia.model.FactoryClass;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDevicesHub extends Activity {

	ImageView Image;
	ImageView imgRightarrow;
	TextView txtHubName;
	TextView txtRename;
	EditText EdtHubName;
	Handler mhdlrHome;
	/**
	 * Static value copied from HubArmingSettings.Value just before that screen is opened from
	 * here.
	 */
	public static String currenttime;
	/**
	 * Online state of the first panel in the list; it keeps its previous value when no list is
	 * loaded.
	 */
	boolean status;
	/**
	 * Last confirmed hub name, trimmed; it is put back into the edit box each time editing starts.
	 */
	String hubname;
	int responsecode;
	RelativeLayout rlContent3;
	RelativeLayout rlContent33;
	RelativeLayout rlContent3layout;
	RelativeLayout mSpinner;
	RelativeLayout rlBackToHome;
	ProgressBar SideSpinner;
	Context mContext;
	DatabaseHandler db;
	/**
	 * Assigned both by the fetch thread and on the main thread; only element 0 is ever read.
	 */
	List<AlarmPanelEntity> mAlarmPanel;
	TextView txtSoftwareVersion;
	TextView ListStatus;
	TextView textVersion, textDate, textAddress;
	TextView txtMacAddress, txtWifiName, txtInstallDate;
	ImageView WifiSettingsarrow;
	/**
	 * True while controls are enabled; the back key goes to the settings screen only when it is
	 * set, so it stays false until the first successful fetch and during a rename request.
	 */
	boolean flag;
	TextView tvHeader;
	/**
	 * Taken from the cached home flags in onResume and left unchanged when no flags row exists;
	 * while it is true, rename is refused.
	 */
	private boolean isPanelOfflineCached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(MyDevicesHub.this);
		setContentView(R.layout.mydevices_hub);
		mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);
		imgRightarrow = (ImageView) findViewById(R.id.imgRightarrow);
		rlContent3layout = (RelativeLayout) findViewById(R.id.rlContent33);
		// Built on the main thread, so it runs there. Codes: 0 means fresh panel data, 2 means
		// unauthorized, 5 means rename accepted, and 99 means any failure.
		mhdlrHome = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == 2) {
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences settings = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// Turns off the stored auto sign-in flag. commit writes it synchronously
					// before this activity finishes.
					editor.putBoolean("autosignOAuth", false);
					editor.commit();

					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}

					clearFlags();

					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Together with NEW_TASK, this clears any activities above an existing login
					// screen in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
					finish();

				} else if (msg.what == 0) {
					// Serializes the list that the fetch thread just stored and saves it under
					// "hubdetails". It updates the "settings" row when one exists for this
					// property and user, and inserts a new row otherwise. A failure is only
					// logged.
					try {
						Gson gson = new Gson();
						String strMydevicesAlarmPanel = gson.toJson(mAlarmPanel);

						int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");

						if (rowCount > 0) {
							db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "hubdetails", strMydevicesAlarmPanel);
						} else {
							CacheMydeviceEntity entity = new CacheMydeviceEntity();
							entity.user = FactoryClass.getUserName();
							entity.propertyId = FactoryClass.getWhichPropertySelected();
							entity.hubDetails = strMydevicesAlarmPanel;
							db.insertMydevice(entity);
						}
					} catch (Exception e) {
						FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
					}
					// The display is rebuilt from the cache, not from the fetched list. If the
					// cache write failed, the older cached copy, or null, is shown.
					mAlarmPanel = loadAlarmPaneldetails();
					initActivity();
					enablecontrols();
					flag = true;
					mSpinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
				} else if (msg.what == 5) {
					enablecontrols();
					mSpinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
				}

				else if (msg.what == 99) {

					mSpinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					// rlBackToHome and txtRename are assigned only in initActivity. If there was
					// no cache and the fetch failed, that never ran, and enablecontrols would
					// throw.
					if (rlBackToHome != null)
						enablecontrols();

					// clearFlags sets isSignout, so no connectivity toast appears during sign-out.
					if (FactoryClass.isSignout)
						return false;

					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);

				}

				return false;
			}
		});

	}

	/**
	 * Depends on views found in initActivity, so it may only be called after that has run at least
	 * once. The same holds for disablecontrols.
	 */
	private void enablecontrols() {
		txtRename.setEnabled(true);
		rlBackToHome.setClickable(true);
		flag = true;
	}

	private void disablecontrols() {
		txtRename.setEnabled(false);
		rlBackToHome.setClickable(false);
		flag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = MyDevicesHub.this;
		// The offline flag is refreshed only when a "homeflags" row exists for this property and
		// user.
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		if (rowCount > 0) {
			CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(entity.isPanelOffline);

		}

		// Cached data is shown at once. Without a cache, the full-screen spinner covers the page
		// until the fetch result arrives. A fetch starts on every resume either way.
		mAlarmPanel = loadAlarmPaneldetails();
		if (mAlarmPanel != null) {
			initActivity();
			mSpinner.setVisibility(View.GONE);
		} else {
			mSpinner.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		getpanelstatus();

	}

	/**
	 * Runs on each resume that has a cache and after each successful fetch. It finds the views
	 * again and replaces every click listener. Only the first panel is rendered.
	 */
	private void initActivity() {

		tvHeader = (TextView) findViewById(R.id.tvHeaderHub);
		rlContent33 = (RelativeLayout) findViewById(R.id.rlContent33);
		rlContent3 = (RelativeLayout) findViewById(R.id.rlContent3);
		EdtHubName = (EditText) findViewById(R.id.EdtHubName);
		txtRename = (TextView) findViewById(R.id.textRename);
		txtHubName = (TextView) findViewById(R.id.textHub);
		textVersion = (TextView) findViewById(R.id.textVersion);
		textDate = (TextView) findViewById(R.id.textDate);
		textAddress = (TextView) findViewById(R.id.textAddress);
		txtWifiName = (TextView) findViewById(R.id.textWifiName);
		txtMacAddress = (TextView) findViewById(R.id.textMacAddress);
		txtInstallDate = (TextView) findViewById(R.id.textInstallDate);
		ListStatus = (TextView) findViewById(R.id.tvStatuslist);
		txtSoftwareVersion = (TextView) findViewById(R.id.textSoftwareVersion);
		Image = (ImageView) findViewById(R.id.imgwifi);
		WifiSettingsarrow = (ImageView) findViewById(R.id.imgRightarrow);

		if (HomeActivity.homeDvrService) {
			tvHeader.setText(getResources().getString(R.string.dvrdongle));
			txtRename.setVisibility(View.GONE);
		}

		else {
			tvHeader.setText(getResources().getString(R.string.hub));
			txtRename.setVisibility(View.VISIBLE);
		}

		if (mAlarmPanel != null) {
			textAddress.setText(mAlarmPanel.get(0).MACAddress);
			textDate.setText(FactoryClass.getdatemonthFromTSSpace(mAlarmPanel.get(0).DateConnected).toString());
			textVersion.setText(mAlarmPanel.get(0).FirmwareVersion);
			status = mAlarmPanel.get(0).IsOnline;

			// rlContent33 is the same view as rlContent3layout, so an offline hub hides both the
			// Wi-Fi row and the arming row.
			if (!mAlarmPanel.get(0).IsOnline) {
				rlContent33.setVisibility(View.GONE);
				rlContent3.setVisibility(View.GONE);
			}

			// A null or empty position falls back to the default hub name string.
			if (mAlarmPanel.get(0).DevicePosition == null || mAlarmPanel.get(0).DevicePosition.equals("")) {
				txtHubName.setText(getResources().getString(R.string.myhomehub));
			} else {
				txtHubName.setText(mAlarmPanel.get(0).DevicePosition.trim());
			}

		}

		// Read back from the label, so it holds the default name when the panel has no position.
		hubname = txtHubName.getText().toString().trim();

		// If a refresh arrives while an edit is open, the edit is closed and the refreshed name
		// is kept as the displayed name.
		if (txtRename.getText().equals(getResources().getString(R.string.done))) {
			txtRename.setText(getResources().getString(R.string.rename));
			txtHubName.setText(hubname);
			txtWifiName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
			Image.setImageResource(R.drawable.wifi);
			EdtHubName.setVisibility(View.GONE);
			txtHubName.setVisibility(View.VISIBLE);
			ListStatus.setVisibility(View.VISIBLE);
			txtMacAddress.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
			txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
			txtSoftwareVersion.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));

		}

		if (status) {
			ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.togglegreen));
			ListStatus.setText(getResources().getString(R.string.online));
		} else {
			ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
			ListStatus.setText(getResources().getString(R.string.offline));
		}

		// The button's own label is the edit state: "rename" means view mode and "done" means edit
		// mode. Each tap moves between them, and an offline cached flag blocks both.
		txtRename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isPanelOfflineCached) {
					Toast.makeText(mContext, getResources().getString(R.string.HubIsOfflinerename), Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (txtRename.getText().equals(getResources().getString(R.string.rename))) {
						txtRename.setText(getResources().getString(R.string.done));
						txtHubName.setVisibility(View.GONE);
						EdtHubName.setText(hubname.trim());
						EdtHubName.setVisibility(View.VISIBLE);
						ListStatus.setVisibility(View.GONE);
						imm.toggleSoftInput(2, 0);
						txtWifiName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
						txtMacAddress.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
						txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
						txtSoftwareVersion.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
						Image.setImageResource(R.drawable.wifigray);

					} else if (txtRename.getText().equals(getResources().getString(R.string.done))) {
						// A blank or all-space name is refused with a toast, and edit mode stays
						// open.
						if (EdtHubName.getText().toString().trim().equals("")) {
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.enterhubname);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}

						else {
							if (getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

							// Letters, digits, hyphens and spaces only, with at least one
							// character; the anchors make find act as a full match. For example,
							// "Hall Hub-2" passes and "Hub_1" fails. The check runs on the
							// untrimmed text, but the trimmed text is saved.
							Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
							Matcher m = p.matcher(EdtHubName.getText().toString());
							boolean validation = m.find();

							if (!validation) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), Toast.LENGTH_SHORT).show();
							} else {
								txtRename.setText(getResources().getString(R.string.rename));
								txtHubName.setText(EdtHubName.getText().toString().trim());
								EdtHubName.setVisibility(View.GONE);
								txtHubName.setVisibility(View.VISIBLE);
								ListStatus.setVisibility(View.VISIBLE);
								hubname = txtHubName.getText().toString().trim();
								txtWifiName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
								txtMacAddress.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
								txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
								txtSoftwareVersion.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
								Image.setImageResource(R.drawable.wifi);

								// The label changes before the request. If the server rejects it,
								// the new name stays on screen until a later redraw.
								puthubname(hubname);
							}

						}

					}
				}

			}
		});

		// The activity is expected to be hosted inside a MainController. Navigation goes through
		// the parent, and any other parent breaks the cast.
		rlContent3layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				((MainController) getParent()).closeMenuAndStartIntent(HubWifiSettings.class.toString(), false);

			}
		});

		rlContent3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currenttime = HubArmingSettings.Value;
				((MainController) getParent()).closeMenuAndStartIntent(HubArmingSettings.class.toString(), false);
			}
		});

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				// Marks the move to the settings screen as a back navigation before it starts; the
				// back key does the same.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);

			}
		});

	}

	/**
	 * Shows the spinner and locks the controls, then sends the name on a worker thread. 200 or 201
	 * posts 5, 401 posts 2, and any other code or exception posts 99. Codes 5 and 99 unlock the
	 * screen again.
	 */
	public void puthubname(final String hubname) {
		mSpinner.setVisibility(View.VISIBLE);
		disablecontrols();
		Thread t2 = new Thread() {
			@Override
			public void run() {

				try {

					responsecode = FactoryClass.getInstance().PutHub(true, hubname.trim());

					if (responsecode == 200 || responsecode == 201) {

						mhdlrHome.sendEmptyMessage(5);

					} else if (responsecode == 401)
						mhdlrHome.sendEmptyMessage(2);

					else
						mhdlrHome.sendEmptyMessage(99);

				} catch (Exception e) {

					mhdlrHome.sendEmptyMessage(99);

				}

			}

		};

		t2.start();

	}

	/**
	 * The fetch thread stores the list in mAlarmPanel before posting 0, and the Handler then
	 * caches that same list. ErrorCode on element 0 picks the message: 401 posts 2, 0 posts 0, and
	 * other values post 99. A null list falls back to AlarmPanelManager.panelErrorCode. An empty
	 * list throws at get(0) and ends as 99.
	 */
	public void getpanelstatus() {

		Thread t2 = new Thread() {
			@Override
			public void run() {

				try {

					mAlarmPanel = FactoryClass.getInstance().getAlarmPanelGSON();

					if (mAlarmPanel != null) {
						if (mAlarmPanel.get(0).ErrorCode == 401)
							mhdlrHome.sendEmptyMessage(2);
						else if (mAlarmPanel.get(0).ErrorCode == 0) {
							mhdlrHome.sendEmptyMessage(0);
						} else {
							mhdlrHome.sendEmptyMessage(99);
						}
					} else if (AlarmPanelManager.panelErrorCode == 401) {
						mhdlrHome.sendEmptyMessage(2);
					} else {
						mhdlrHome.sendEmptyMessage(99);
					}

				} catch (Exception e) {

					mhdlrHome.sendEmptyMessage(99);
				}

			}

		};

		t2.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 5 with result 2 carries the chosen Wi-Fi name in the "WIFI_KEY" extra.
		if (requestCode == 5) {
			if (resultCode == 2) {
				String wifi = data.getStringExtra("WIFI_KEY");
				txtWifiName.setText(wifi);
			}
		}
	}

	/**
	 * Resets static state shared with other screens. It sets their refresh counters to fixed
	 * values, clears the selected property, camera and subscription, and marks sign-out in
	 * progress.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Otherwise the default back handling runs, which finishes this activity.
			if (flag) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private List<AlarmPanelEntity> loadAlarmPaneldetails() {
		try {

			String mHub = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "hubdetails");
			// Gson writes a null list as the text "null", so that text is read as no cache, just
			// like a missing value.
			if (mHub==null || mHub.equalsIgnoreCase("null"))
				return null;
			GsonBuilder gsonBuilder = new GsonBuilder();
			// Dates in the cached JSON are parsed with a 12-hour clock and an AM/PM marker.
			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
			Gson gson = gsonBuilder.create();

			return Arrays.asList(gson.fromJson(mHub, AlarmPanelEntity[].class));

		} catch (Exception e) {
			// Any read or parse failure posts 99, which hides the spinners and, once controls
			// exist, unlocks them.
			mhdlrHome.sendEmptyMessage(99);
			return null;
		}

	}

}
