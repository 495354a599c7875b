/*
 * Shows two fixed flood sensor labels, each with an online or offline status, and redraws them
 * after a background fetch. On each resume it reads a cached panel-offline flag from the local
 * database, draws the list at once, then starts a worker thread. The thread reports its outcome as
 * a message code to a main-thread Handler, which redraws the list, shows a toast, or clears the
 * session and opens LoginActivity. Navigation goes through the parent, which must be a
 * MainController.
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

import com.jaldevia.entities.CacheEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetFloodSensor;

import java.util.ArrayList;
import java.util.List;

public class MySettingsZigbeeFloodSensor extends ListActivity {
	Context mContext;
	RelativeLayout rlBackToHome, mrvSpinnerLayout;
	public static String FloodSensorName = "";
	/**
	 * Static, so the inner adapter reads it directly. Every onCreate replaces it with a new
	 * two-item list, and its size sets the row count.
	 */
	public static List<String> floodSensorlist;
	public static int ListPosition = 0;

	ListAdapter mlistviewAdapter;
	FactoryClass mFactory;
	boolean isClickable;
	GetFloodSensor mPropertyZones;
	Handler mMessage;
	/**
	 * Codes that loadFromServer sends to mMessage; each one picks a branch of the callback below.
	 */
	protected static final int OFFLINE_REFRESH = 0;
	protected static final int NETWORK_ERROR = 99;
	protected static final int AUTHORISE_FAILED = 98;
	protected static final int NO_INTERNET_CONNECTION = 150;

	/** Flag to determine if Panel online or offline is need to be changed */
	private boolean isPanelOfflineCached;

	DatabaseHandler db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_floodsensor_scrn);
		mContext = this;
		db = new DatabaseHandler(mContext);
		floodSensorlist = new ArrayList<String>();
		floodSensorlist.add("Flood Sensor 1");
		floodSensorlist.add("Flood Sensor 2");
		initActivity();

		// Built with only a callback, so it binds to the looper of the thread running onCreate,
		// the main thread. Codes sent from the worker thread are therefore handled where views may
		// be changed.
		mMessage = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == OFFLINE_REFRESH) {
					// A new adapter redraws the rows from the current isPanelOfflineCached; the
					// fetched object is not read.
					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
				} else if (msg.what == AUTHORISE_FAILED) {
					UIControls.showToast(
							getResources().getString(R.string.InvalidUsername),
							mContext);
					// Turns off the stored "autosignOAuth" preference and drops the FactoryClass
					// instance before the shared flags are reset and LoginActivity replaces this
					// screen.
					SharedPreferences pref = getSharedPreferences("intaPrefswOAuth",
							Context.MODE_PRIVATE);
					pref.edit().putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					// clearFlags sets FactoryClass.isSignout to true, which also silences the
					// error toasts below for any code still queued.
					clearFlags();
					Intent mLoginIntnt = new Intent();
					mLoginIntnt.setClass(mContext, LoginActivity.class);
					mLoginIntnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mLoginIntnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mLoginIntnt);
					finish();
				} else if (msg.what == NETWORK_ERROR) {
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(
								R.string.ConnectivityFailed), mContext);
					}
				} else if (msg.what == NO_INTERNET_CONNECTION) {
					if (!FactoryClass.isSignout) {
						// INVISIBLE, unlike GONE, keeps the spinner's space in the layout.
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

	private void initActivity() {
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		// Does the same as the back key in onKeyDown: it marks a back move and has the parent
		// switch to MySettingsMainActivity by its class string.
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						MySettingsMainActivity.class.toString(), false);
			}
		});
	}

	private void loadListView() {
		mlistviewAdapter = new ListAdapter(this);
		setListAdapter(mlistviewAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position and label are left in static fields before the parent opens
		// MySettingsZigbeeFloodSensorName; isBackbuttonClick false marks a forward move.
		ListPosition = position;
		TextView lblListItem = (TextView) v.findViewById(R.id.lblListItem);
		FloodSensorName = lblListItem.getText().toString();
		MainController.isBackbuttonClick = false;
		((MainController) getParent()).closeMenuAndStartIntent(
				MySettingsZigbeeFloodSensorName.class.toString(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached flag is read only when at least one "homeflags" row exists for this property
		// and user. Otherwise isPanelOfflineCached keeps its last value, false on a new instance.
		int isEntryExists = db.getRowCount(
				FactoryClass.getWhichPropertySelected(),
				FactoryClass.getUserName(),
				"homeflags");
		if (isEntryExists > 0) {
			CacheEntity entitylogs = db.getAllFlags(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(entitylogs.isPanelOffline);
		}
		// Rows are drawn from the cache first; loadFromServer then shows the spinner and redraws
		// on success.
		loadListView();
		loadFromServer();
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MySettingsMainActivity.class.toString(), false);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void loadFromServer() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		// With no network no thread starts, and NO_INTERNET_CONNECTION is queued at once.
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmartUpdate = new Thread() {
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						// Runs off the main thread. Only a null result and the static
						// GetFloodSensor.ErrorCode decide which code is sent.
						mPropertyZones = new GetFloodSensor().getFloodSensors(mFactory, FactoryClass.PanelDeviceSeqId);

						// A 401 code means sign in again, 0 means success and any other code is
						// a network error.
						if (mPropertyZones != null) {
							if (GetFloodSensor.ErrorCode == 401) {
								mMessage.sendEmptyMessage(AUTHORISE_FAILED);
							} else if (GetFloodSensor.ErrorCode == 0) {
								mMessage.sendEmptyMessage(OFFLINE_REFRESH);
							} else {
								mMessage.sendEmptyMessage(NETWORK_ERROR);
							}
						} else {
							mMessage.sendEmptyMessage(NETWORK_ERROR);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(NETWORK_ERROR);// Network
																	// error
					}

				}
			};
			SmartUpdate.start();
		} else {
			mMessage.sendEmptyMessage(NO_INTERNET_CONNECTION);
		}
	}

	public class ListAdapter extends BaseAdapter {

		Context mContext;

		ListAdapter(MySettingsZigbeeFloodSensor activity) {
			mContext = activity;
		}

		public int getCount() {
			// The list is non-null only after onCreate, which runs before onResume first binds an
			// adapter.
			return floodSensorlist.size();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, hence the suppressed
			// ViewHolder lint warning.
			View rowView = View.inflate(mContext,
					R.layout.mydevices_floodsensor_list_items, null);
			TextView mtvName = (TextView) rowView
					.findViewById(R.id.lblListItem);
			TextView tvStatus = (TextView) rowView
					.findViewById(R.id.tvStatuslist);
			ImageView mLIneImgView = (ImageView) rowView
					.findViewById(R.id.line_icon);
			ImageView arrowImage = (ImageView) rowView
					.findViewById(R.id.imgArrowRight);
			mtvName.setText(floodSensorlist.get(position));

			// If the panel is not cached offline, row 0 is green "online" and row 1 is red
			// "offline". If it is cached offline, both rows are red "offline".
			if (!isPanelOfflineCached) {
				if (position == 0) {
					tvStatus.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.togglegreen));
					tvStatus.setText(getResources().getString(R.string.online));
				}
				if (position == 1) {

					tvStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red));
					tvStatus.setText(getResources().getString(R.string.offline));
				}
			} else {
				switch (position) {
				case 0:
				case 1:

					tvStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red));
					tvStatus.setText(getResources().getString(R.string.offline));
					break;

				}
			}

			return (rowView);
		}

	}

	/**
	 * Clears session state: refresh counters of several screens get fixed values, the selected
	 * property, names, subscription and device are emptied, and the online, login and push flags
	 * are cleared while isSignout becomes true.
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
