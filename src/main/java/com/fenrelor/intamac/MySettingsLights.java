/*
 * Shows the light zones of the selected property and user, first from a JSON cache in the database
 * and then from a server refresh made on a background thread. The worker thread only stores its
 * result in mZonelightsListApi and posts a message code to mMessage; the main thread then acts on
 * it: 1 signs out, 2 caches and shows the list, 99 or 150 reports a failure. onResume drives each
 * visit: it reads the cached panel-offline flag, shows any cached list (or the spinner if there is
 * none) and always starts the refresh. Tapping a row stores its position in the static
 * ListPosition and asks the parent MainController to open the name screen.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.LightsZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ZonesLights;

import java.util.Arrays;
import java.util.List;

/**
 * List of lights screen
 *
 */
public class MySettingsLights extends ListActivity
{
	private Context mContext;
	private Handler mMessage;
	private RelativeLayout rlBackToHome,rlProgressbar;
	/**
	 * The list the adapter reads directly; onResume replaces it with the cached list and message 2
	 * replaces it with the server list.
	 */
	private List<LightsZonesEntity> mZonelightsElmnts;
	/**
	 * When true, every row is shown offline whatever its IsOnline value; it is set from the
	 * "homeflags" cache in onResume and stays false if no such row exists.
	 */
	private boolean isPanelOfflineCached;
	/**
	 * Written by the worker thread in callZonesAPI and read on the main thread when message 2
	 * arrives.
	 */
	private List<LightsZonesEntity> mZonelightsListApi;
	public static String SensorName = "";
	private DatabaseHandler db;
	/**
	 * Static so the screen opened on a row tap can read which row was chosen.
	 */
	public static int ListPosition = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_lightsscrn);

		mContext = this;
		db = new DatabaseHandler(this);

		// The callback runs on the thread that created the Handler (here the main thread), so the
		// worker thread only posts message codes and all view work happens here.
		mMessage = new Handler(new Handler.Callback() {
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				// Session rejected (401): turns off auto sign-in, drops the FactoryClass instance,
				// resets shared flags and returns to LoginActivity, clearing the activities above
				// it.
				case 1:// OAuth

					UIControls.showToast(getResources().getString(
							R.string.InvalidUsername), mContext);
					SharedPreferences preferences = getSharedPreferences(
							"intaPrefswOAuth", 0);
					Editor edit;
					edit = preferences.edit();
					edit.putBoolean("autosignOAuth", false);
					edit.apply();
					if(FactoryClass.getInstance() != null)
					{
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();

					Intent logout = new Intent();
					logout.setClass(mContext, LoginActivity.class);
					logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(logout);
					finish();

					break;

				case 2:

					if (mZonelightsListApi != null) {

						Gson mGson = new Gson();
						String ListJSON = mGson.toJson(mZonelightsListApi);

						// The row count chooses between updating the existing "settings" row and
						// inserting a new one, so an existing cache row is overwritten rather than
						// duplicated.
						int rowCount = db.getRowCount(
								FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "settings");

						if (rowCount > 0) {

							db.updateJSON(
									FactoryClass.getWhichPropertySelected(),
									FactoryClass.getUserName(), "settings",
									"lightZone", ListJSON);

						} else {
							CacheMydeviceEntity lightsZones = new CacheMydeviceEntity();

							lightsZones.user = FactoryClass.getUserName();
							lightsZones.propertyId = FactoryClass
									.getWhichPropertySelected();

							lightsZones.lightZones = ListJSON;

							db.insertMydevice(lightsZones);
						}

						// The fresh list becomes the displayed one and the adapter is rebuilt so
						// the rows reflect it.
						mZonelightsElmnts = mZonelightsListApi;

						loadListView();

						rlProgressbar.setVisibility(View.GONE);
					}

					break;

				case 3:

					rlProgressbar.setVisibility(View.GONE);

					break;

				case 99:

					// clearFlags sets isSignout, so a failure that arrives after sign-out has
					// begun shows no toast.
					if (!FactoryClass.isSignout) {

						UIControls.showToast(getResources().getString(
								R.string.ConnectivityFailed), getApplicationContext());
						rlProgressbar.setVisibility(View.GONE);

					}

					break;

				case 150:

					if (!FactoryClass.isSignout) {
						rlProgressbar.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(
								R.string.internetconnection), mContext);
					}
					break;
				}
				return false;

			}
		});

		initActivity();

	}

	private void initActivity() 
	{

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlProgressbar = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		rlBackToHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MainController.isBackbuttonClick = true;
				((MainController)getParent() ).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);

			}
		});

		// On the first call mZonelightsElmnts is still null, so the list is set up empty until
		// onResume loads data.
		loadListView();

	}

	private void loadListView() 
	{

		// A new adapter is built on each load instead of notifying the old one; it reads the
		// activity's current list at draw time.
		ListAdapter mlistviewAdapter = new ListAdapter(MySettingsLights.this);
		setListAdapter(mlistviewAdapter);

	}

	public class ListAdapter extends BaseAdapter
	{
		Context mContext;

		ListAdapter (MySettingsLights activity)
		{
			mContext = activity;
		}
		@Override
		public int getCount() 
		{

			// A null or empty list gives a count of 0, so no row is drawn before data arrives.
			int count=0;

			if (mZonelightsElmnts != null) {

				if (mZonelightsElmnts.size() > 0) {
					count = mZonelightsElmnts.size();
				} else {
					count = 0;
				}
			}

			return count;
		}

		@Override
		public Object getItem(int position) 
		{

			// Returns no item; row taps work from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;

		}

		
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A new row view is inflated on every call; convertView is not reused.
			View view = View.inflate(mContext, R.layout.mydevices_lights_list_items, null);

			TextView TxtListItem = (TextView) view.findViewById(R.id.lblListItem);

			TextView ListStatus = (TextView) view.findViewById(R.id.tvStatuslist);

			ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.grey_color));

			ListStatus.setBackgroundDrawable(null);

			TxtListItem.setText(mZonelightsElmnts.get(position).DeviceName);

			if (mZonelightsElmnts != null) {

				if (mZonelightsElmnts.size() > 0) 
				{


					// Status rule: if the cached panel flag says offline, every row reads offline
					// in red; otherwise a row with IsOnline true reads online in green and false
					// reads offline in red.
					if (!isPanelOfflineCached) 
					{

						if (mZonelightsElmnts.get(position).IsOnline)
						{

							ListStatus.setText(getResources().getString(R.string.smallonline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.togglegreen));

						} 
						else
						{
							ListStatus.setText(getResources().getString(R.string.smalloffline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));

						}

					} 
					else
					{

						ListStatus.setText(getResources().getString(
								R.string.smalloffline));
						ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));

					}

				} 
				else 
				{

					ListStatus.setText(getResources().getString(
							R.string.smalloffline));
					ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));
				}
			}

			return view;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// Saved before switching screens so the next screen can look up the tapped zone by index.
		ListPosition = position;

		MainController.isBackbuttonClick = false;
		((MainController)getParent() ).closeMenuAndStartIntent(MySettingsLightsName.class.toString(), false);

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		initActivity();

		// The panel-offline flag is cached as text; Boolean.valueOf gives true only for "true",
		// ignoring case, so any other stored value means online.
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
				FactoryClass.getUserName(), "homeflags");

		if (rowCount > 0) 
		{

			CacheEntity mCacheEntity = db.getAllFlags(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName());

			isPanelOfflineCached = Boolean.valueOf(mCacheEntity.isPanelOffline);

		}

		// Cache first: a null result (no cache, stored "null" or a parse failure) leaves the
		// spinner up until the server answer hides it.
		mZonelightsElmnts = loadZonesDetails();

		if (mZonelightsElmnts != null) {

			loadListView();

		} 
		else 
		{

			rlProgressbar.setVisibility(View.VISIBLE);
		}

		// The server is always asked, even when a cached list is already shown, so the cache is
		// refreshed on every resume.
		callZonesAPI();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and routed through the parent MainController to the settings main
		// screen instead of closing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;
			((MainController)getParent() ).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);

			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	private void callZonesAPI() 
	{

		// With no network, message 150 is posted at once and no thread is started.
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread thZone = new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// The error code is read from the static ZonesLights.ZoneLightErrorCode
						// after the call; 401 is checked whether or not a list came back, so an
						// expired session always leads to sign-out.
						mZonelightsListApi = FactoryClass.getInstance()
								.getZonesLightsGSON();

						if (mZonelightsListApi != null) {

							if (ZonesLights.ZoneLightErrorCode == 401) {

								mMessage.sendEmptyMessage(1);

							} else {

								mMessage.sendEmptyMessage(2);

							}

						} else {

							if (ZonesLights.ZoneLightErrorCode == 401) {

								mMessage.sendEmptyMessage(1);

							} else {

								mMessage.sendEmptyMessage(99);

							}

						}

					} catch (Exception e) {

						// Any exception during the fetch is reported as a plain connectivity
						// failure (99).
						mMessage.sendEmptyMessage(99);

					}

				}
			});

			thZone.start();

		} else {

			mMessage.sendEmptyMessage(150);

		}

	}


	private List<LightsZonesEntity> loadZonesDetails() {
		List<LightsZonesEntity> mlist = null;

		try {

			String mZonelightsdetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings", "lightZone");

			if (mZonelightsdetails != null) {
				// Gson writes a null list as the text "null", so that value is treated as no
				// cached data.
				if (!mZonelightsdetails.equalsIgnoreCase("null")) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Dates in the cached JSON are parsed with this pattern, for example "3/7/21
					// 09:05 PM".
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					// Arrays.asList gives a fixed-size list backed by the parsed array.
					mlist = Arrays.asList(gson.fromJson(mZonelightsdetails,
							LightsZonesEntity[].class));
				}
			}

		} catch (Exception e) {

			// A parse failure reports 99 and returns null, which makes onResume show the spinner.
			mMessage.sendEmptyMessage(99);

		}

		return mlist;
	}

	
	/**
	 * Resets the static refresh counters of other screens and the FactoryClass session and
	 * selection fields; isSignout = true also silences later failure toasts on this screen.
	 */
	protected void clearFlags() 
	{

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

		MySettingsMainActivity.mrefreshCount  = 206;
		
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;

	}

	
}
