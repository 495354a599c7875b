/*
 * Shows the key fobs of the selected property as a list inside a parent MainController screen.
 * onResume first shows a JSON copy cached in the local database, then loadFromServer fetches fresh
 * details on a worker thread and posts a result code to a Handler on the main thread. Code 0
 * caches the new list and rebuilds the adapter, 98 signs the user out and opens the login screen,
 * and 99 and 150 hide the spinner and show a toast. Tapping a row stores the zone number and type
 * in static fields before the parent opens KeyFobItems.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetKeyfob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyFob extends ListActivity {

	DatabaseHandler db;
	RelativeLayout rlBackToDevices;
	RelativeLayout mrvSpinnerLayout;
	ListAdapter mlistviewAdapter;

	public static String keyfobname = "";
	/**
	 * Static, so the tapped row's position outlives this activity instance.
	 */
	public static int ListPosition = 0;
	public static String Type = "";
	
	Context mContext;

	/**
	 * Set from the tapped zone in onListItemClick.
	 */
	public static int mPropertyZoneNo;

	Handler mMessage;

	/**
	 * Written by the worker thread with the server result; the adapter never reads it directly.
	 */
	List<ZonesEntity> mKeyFobDetailsList;
	/**
	 * The list the adapter renders; it is replaced on the main thread only, from the cache or in
	 * saveDatatoSharedPreference.
	 */
	List<ZonesEntity> mSharedKeyFobList;

	/**
	 * One flag for all rows, set in getView; it takes its value from the last row bound.
	 */
	boolean isClickable;

	/**
	 * Loaded from the cached home flags in onResume; when true, every row is shown as offline
	 * whatever its IsOnline value.
	 */
	private boolean isPanelOfflineCached;
	
	FactoryClass mFactory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.keyfob);
		db = new DatabaseHandler(this);
		mContext = this;
		// Built in onCreate on the main thread, so every case below runs on the UI thread even
		// when posted from the worker thread.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					saveDatatoSharedPreference();
					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
				}
				
				else if (msg.what == 98) {
					UIControls.showToast(getResources()
							.getString(R.string.InvalidUsername),mContext);

					// Turns off automatic sign-in, so the next launch does not reuse the
					// credentials the server rejected with 401.
					getSharedPreferences("intaPrefswOAuth",
							Activity.MODE_PRIVATE).edit().putBoolean("autosignOAuth", false)
							.commit();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					// Also sets FactoryClass.isSignout, which stops the 99 and 150 toasts from
					// appearing during sign-out.
					clearFlags();
					Intent i = new Intent();
					i.setClass(mContext, LoginActivity.class);
					// NEW_TASK with CLEAR_TOP lets the login screen replace the screens above it.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				else if (msg.what == 99) {
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls
								.showToast(
										getResources().getString(
												R.string.ConnectivityFailed),
										mContext);
					}
				} 
				else if (msg.what == 150) {
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls
								.showToast(
										getResources().getString(
												R.string.internetconnection),
										mContext);
					}
				}
				return false;
			}
		});
		initActivity();
	}

	private void initActivity() {
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		
		rlBackToDevices = (RelativeLayout) findViewById(R.id.rlbackToDevices);
		
		mKeyFobDetailsList = new ArrayList<ZonesEntity>();
		mSharedKeyFobList = new ArrayList<ZonesEntity>();

		rlBackToDevices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent())
						.closeMenuAndStartIntent(
								MySettingsMainActivity.class.toString(), false);
			}
		});
	}

	private void loadListView() {
		mlistviewAdapter = new ListAdapter(this);
		setListAdapter(mlistviewAdapter);
	}

	private void loadFromServer() {
		
		// With no network no thread is started and code 150 is posted straight away.
		if (((MainController) getParent()).isNetworkAvailable()) {
		Thread SmartUpdate = new Thread() {
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					// Assigned from the worker thread; the main thread reads it only after message
					// 0 arrives.
					mKeyFobDetailsList = mFactory.getKeyfobDeatils(FactoryClass.PanelDeviceSeqId);
				
					if (mKeyFobDetailsList !=null) {
						// The status code is a static field of GetKeyfob, read after the call
						// returns: 401 gives 98, 200 or 201 gives 0, and any other code, a null
						// list or an exception gives 99.
						if (GetKeyfob.responseCode == 401) {

							mMessage.sendEmptyMessage(98);
						} else if (GetKeyfob.responseCode == 200
								|| GetKeyfob.responseCode == 201) {
							mMessage.sendEmptyMessage(0);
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
		SmartUpdate.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}

	}

	
	public class ListAdapter extends BaseAdapter {

		Context mContext;

		public ListAdapter(KeyFob keyFob) {
			mContext = keyFob;
		}

		@Override
		public int getCount() {
			// At least one row: with a null or empty list a single placeholder row is used, so a
			// list of 3 gives 3 rows and an empty list gives 1.
			int mCount = 1;
			if (mSharedKeyFobList != null && mSharedKeyFobList.size() > 0) {
				mCount = mSharedKeyFobList.size();
			}
			return mCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so nothing from
			// an earlier row carries over.
			View mView = View.inflate(mContext, R.layout.keyfoblayout, null);

			TextView mtvName = (TextView) mView
					.findViewById(R.id.txtKeyfob);
			TextView txtStatus = (TextView) mView
					.findViewById(R.id.tvStatusGroup);
			TextView tvStatuslist = (TextView) mView
					.findViewById(R.id.tvStatuslist);

			final ImageView img = (ImageView) mView
					.findViewById(R.id.contact_icon);
			ImageView line = (ImageView) mView
					.findViewById(R.id.line_icon);
			ImageView imgarrow = (ImageView) mView
					.findViewById(R.id.arrow_icon);
			ToggleButton tb = (ToggleButton) mView
					.findViewById(R.id.imgToggle);
			
			FactoryClass.setBackgroundWrapper(mContext, img,
					R.drawable.bg_contact);
			
			if (mSharedKeyFobList != null) {
				if (mSharedKeyFobList.size() > 0) {
					mtvName.setText(mSharedKeyFobList.get(position).PropertyZoneDescription);

					imgarrow.setVisibility(View.VISIBLE);
					tb.setVisibility(View.GONE);
					txtStatus.setVisibility(View.GONE);
					isClickable = true;
					// A cached offline panel overrides each fob's own online state.
					if (!isPanelOfflineCached) {
						if (mSharedKeyFobList.get(position).IsOnline) {
							tvStatuslist.setTextColor(getResources().getColor(
									R.color.togglegreen));
							tvStatuslist.setText(getResources().getString(R.string.smallonline));
						} else {
							tvStatuslist.setTextColor(getResources().getColor(
									R.color.alertred));
							tvStatuslist.setText(getResources().getString(R.string.smalloffline));
						}
					} else {
						tvStatuslist.setTextColor(getResources().getColor(
								R.color.alertred));
						tvStatuslist.setText(getResources().getString(R.string.smalloffline));
					}
				} else {
					// Empty-list placeholder: the arrow, toggle and divider are hidden and taps
					// are turned off.
					mtvName.setText(getResources().getString(R.string.NoKeyfobsavailable));

					line.setVisibility(View.GONE);
					tb.setVisibility(View.GONE);
					txtStatus.setVisibility(View.GONE);
					imgarrow.setVisibility(View.GONE);
					isClickable = false;
				}

			}

			return mView;

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Taps are ignored while the placeholder row is shown.
		if (isClickable) {
			ListPosition = position;

			MainController.isBackbuttonClick = false;
			// The zone number and type are kept in static fields before the parent swaps screens.
			mPropertyZoneNo = mSharedKeyFobList.get(position).PropertyZoneNo;
			Type = mSharedKeyFobList.get(position).Type;
			
			((MainController) getParent()).closeMenuAndStartIntent(
					KeyFobItems.class.toString(), false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back is consumed here and sends the user to the settings screen instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MySettingsMainActivity.class.toString(), false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
		// The offline flag is read only when a homeflags row exists for this property and user;
		// otherwise it keeps its last value.
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
				FactoryClass.getUserName(), "homeflags");
		if (rowCount > 0) {
			CacheEntity cacheEntity = db.getAllFlags(FactoryClass
					.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached = Boolean
					.valueOf(cacheEntity.isPanelOffline);
		}

		// The cached list is shown at once; a null result means nothing is cached, so the spinner
		// stays up until the server replies.
		mSharedKeyFobList = loadKeyFobDetailsFromPreference();
		if (mSharedKeyFobList != null) {
			loadListView();
			mrvSpinnerLayout.setVisibility(View.GONE);
		} else {
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
		}
		loadFromServer();
		}catch(Exception e) {
			// A failure while reading the cache still leads to a server fetch.
			loadFromServer();
		}
	}

	/**
	 * Resets static state shared across screens for sign-out, including refresh counters, the
	 * selected property and the online and entry-path flags.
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
	 * Reads the keyfobs column of the settings cache for the current property and user; both Java
	 * null and the text "null" count as nothing cached and return null.
	 */
	public List<ZonesEntity> loadKeyFobDetailsFromPreference() {
		List<ZonesEntity> mlist = null;
		try {

			String mSharedKeyFobDetailsList = db.getColumnValues(FactoryClass
					.getWhichPropertySelected(), FactoryClass.getUserName(),
					"settings", "keyfobs");
			if (mSharedKeyFobDetailsList != null
					&& !mSharedKeyFobDetailsList.equalsIgnoreCase("null")) {
				if (mSharedKeyFobDetailsList != null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					// Arrays.asList wraps the parsed array in a fixed-size list.
					mlist = Arrays.asList(gson.fromJson(
							mSharedKeyFobDetailsList, ZonesEntity[].class));
				}
			}
		} catch (Exception e) {
			// A parse or database failure posts 99 and returns null.
			mMessage.sendEmptyMessage(99);
		}

		return mlist;
	}

	/**
	 * Stores the server list as JSON, updating the settings row when one exists or inserting a new
	 * device-cache entity otherwise.
	 */
	private void saveDatatoSharedPreference() {
		try {
			// A null list is not cached; an empty list is cached and shown, so fobs removed on the
			// server disappear from the screen.
			if (mKeyFobDetailsList != null) {
				Gson gson = new Gson();
				String json = gson.toJson(mKeyFobDetailsList);

				int rowCount = db.getRowCount(FactoryClass
						.getWhichPropertySelected(), FactoryClass
						.getUserName(), "settings");
				if (rowCount > 0) {
					db.updateJSON(FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(),
							"settings", "keyfobs", json);

				} else {
					CacheMydeviceEntity cacheMydeviceEntity = new CacheMydeviceEntity();
					cacheMydeviceEntity.user = FactoryClass.getUserName();
					cacheMydeviceEntity.propertyId = FactoryClass
							.getWhichPropertySelected();
					cacheMydeviceEntity.keyFobs = json;
					db.insertMydevice(cacheMydeviceEntity);
				}

				// Reached only after the database write succeeds; if the write throws, the old
				// cached list stays in place and loadListView shows it again.
				mSharedKeyFobList = mKeyFobDetailsList;
			}
		} catch (Exception e) {

			// The failure is only logged; the user sees no message for it.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}

	}
}
