/*
 * Shows the lights of the selected property as a list screen hosted inside MainController, which
 * it reaches through getParent() for navigation and network checks. On resume it first renders
 * zones and lights cached as JSON in the local database, then fetches zones on a worker thread; a
 * zone result (message 2) is cached and starts a lights fetch, and a lights result (message 0) is
 * cached, coloured and rendered. Worker results come back as message codes to the one Handler
 * created in onCreate, which runs them on the main thread. After a lights result a 100 ms tick
 * loop counts mrefreshCount up to 100 and then fetches again, while pausing or a toggle set the
 * counter to 105 to stop it. A row's toggle posts the light's state through an AsyncTask; a 401
 * signs the user out to LoginActivity.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.LightsEntity;
import com.jaldevia.entities.LightsZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ZonesLights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selected light, row names, colours and refresh counter are static fields, so they outlive an
 * instance and stay visible to other screens such as Lightingcolor.
 */
@SuppressLint("NewApi")
public class LightingActivity extends ListActivity
{

	private RelativeLayout rlBackToHome, rlProgressbar;
	/**
	 * The Api lists hold the latest result written by a worker thread; the Elmnt lists are what
	 * the adapter shows, taken from the cache in onResume or copied from the Api lists when a
	 * result is handled.
	 */
	private List<LightsEntity> mLightListApi, mLightListElmnt;
	private List<LightsZonesEntity> mZonelightsListApi, mZonelightsElmnts;

	public static String mythemename = "Mythemename 1";
	private Context mContext;

	private DataListAdapter dataListAdapter;
	public boolean listclickenabled = true;
	private DatabaseHandler db;
	public static boolean lightingscrnflag = false;
	/**
	 * Lights holds the row names and Lightcolors the row backgrounds, both indexed by list
	 * position; Lightcolors is filled only from the lights list, so it is empty when only zones
	 * are shown.
	 */
	public static ArrayList<String> Lights = new ArrayList<String>();
	public static ArrayList<Integer> Lightcolors = new ArrayList<Integer>();
	/**
	 * Refresh state: 0 to 100 counts poll ticks, 105 asks the tick loop to stop, and 106 marks
	 * that it has stopped.
	 */
	public static int mrefreshCount;
	/**
	 * Position of the light last opened in the colour screen.
	 */
	public static int pos = 0;
	private Handler mMessage;
	private int response;
	/**
	 * Fields of the light last chosen by selectLight; the toggle parses them into the put request,
	 * and the string "null" marks a missing value.
	 */
	public static String LightID = "", DeviceName, AccountID, PropertyID, ColorTemp, Brightness, xyX, xyY,
			ColorMode;
	public static boolean IsOn;
	public static int philipshue, saturation;
	/**
	 * Set while a toggle's put and the reload after it are in flight.
	 */
	boolean toggleflag = false;
	private int listpos;
	/**
	 * True between onPause and onResume; a failed put reads it before restarting the tick loop.
	 */
	private boolean paused;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lightingscrn);
		db = new DatabaseHandler(this);
		mContext = this;

		// Runs on the main thread, so worker results reach the views and the database only through
		// here.
		mMessage = new Handler(new Handler.Callback()
		{

			@SuppressLint("NewApi")
			public boolean handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Lights fetched: cache them as JSON under the "lights" column, updating the
					// property's settings row when one exists and inserting a new row otherwise.
					case 0:
						toggleflag = false;
						String mLightlist = new Gson().toJson(mLightListApi);
						int count = db.getRowCount(FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "settings");
						if (count > 0)
						{
							db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
									"settings", "lights", mLightlist);
						}
						else
						{
							CacheMydeviceEntity mCacheLight = new CacheMydeviceEntity();
							mCacheLight.user = FactoryClass.getUserName();
							mCacheLight.propertyId = FactoryClass.getWhichPropertySelected();
							mCacheLight.lights = mLightlist;
							db.insertMydevice(mCacheLight);

						}

						// The fetched list becomes the shown list before names, colours and the
						// adapter are rebuilt, since all three read mLightListElmnt.
						mLightListElmnt = mLightListApi;
						setInitialValues();
						enableControls();
						loadListview();
						rlProgressbar.setVisibility(View.GONE);
						// Starts the tick loop only when it is idle: 0 after onResume or a
						// 100-tick reload, 106 after a stop. While the counter is 1 to 100 a loop
						// is already running, so no second one is started.
						if (mrefreshCount == 0 || mrefreshCount == 106)
						{
							mrefreshCount = 0;
							WaitForRefresh();
						}
						break;
					// Session rejected (401): drop auto sign-in and the shared FactoryClass
					// instance, reset global state, start LoginActivity with NEW_TASK and
					// CLEAR_TOP, then finish this screen.
					case 1:
						UIControls.showToast(
								getResources().getString(R.string.InvalidUsername),
								mContext);
						SharedPreferences p = getSharedPreferences("intaPrefswOAuth",
								Context.MODE_PRIVATE);
						p.edit().putBoolean("autosignOAuth", false).apply();
						if (FactoryClass.getInstance() != null)
						{
							FactoryClass.getInstance().setInstance(null);
						}
						clearFlags();
						Intent loginIntent = new Intent();
						loginIntent.setClass(mContext, LoginActivity.class);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(loginIntent);
						finish();
						break;
					// Zones fetched: cached under "lightZone" the same way as lights. A non-empty
					// list goes on to fetch lights; an empty one ends the chain here, leaving the
					// spinner as it was.
					case 2:
						if (mZonelightsListApi != null)
						{
							String Lightzones = new Gson().toJson(mZonelightsListApi);
							int Localcount = db.getRowCount(FactoryClass.getWhichPropertySelected(),
									FactoryClass.getUserName(), "settings");
							if (Localcount > 0)
							{
								db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
										"settings", "lightZone", Lightzones);
							}
							else
							{
								CacheMydeviceEntity mCacheLight = new CacheMydeviceEntity();
								mCacheLight.user = FactoryClass.getUserName();
								mCacheLight.propertyId = FactoryClass.getWhichPropertySelected();
								mCacheLight.lightZones = Lightzones;
								db.insertMydevice(mCacheLight);

							}
							mZonelightsElmnts = mZonelightsListApi;
							if (mZonelightsElmnts.size() > 0)
							{
								getLights();

							}

						}
						break;
					// One poll tick. Example: after a lights result the counter is 0; ticks raise
					// it to 100, and the next tick resets it to 0 and reloads, about ten seconds
					// later. A tick that finds 105 writes 106 and stops; any other value above
					// 100, such as 106, also ends the loop without a new tick.
					case 10:
						if (mrefreshCount < 100)
						{
							mrefreshCount = mrefreshCount + 1;
							WaitForRefresh();
						}
						else if (mrefreshCount == 100)
						{
							mrefreshCount = 0;
							resumeActivity();
						}
						else if (mrefreshCount == 105)
						{
							mrefreshCount = 106;
						}
						break;
					// Fetch or cache failure; the toast is skipped once clearFlags has set
					// isSignout.
					case 99:
						if (!FactoryClass.isSignout)
						{
							rlProgressbar.setVisibility(View.GONE);
							UIControls.showToast(
									getResources().getString(R.string.ConnectivityFailed),
									getApplicationContext());
						}
						break;
					// Posted instead of starting a fetch when the host reports no network; handled
					// the same way as 99.
					case 150:
						//No internet
						if (!FactoryClass.isSignout)
						{
							rlProgressbar.setVisibility(View.GONE);
							UIControls.showToast(
									getResources().getString(R.string.ConnectivityFailed),
									getApplicationContext());
						}
						break;
				}
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing here.
				return false;
			}
		});
	}

	/**
	 * Loads the initial values
	 */
	private void initActivity()
	{
		// Switching to lighting screen
		lightingscrnflag = true;

		// acquiring elements
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlProgressbar = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		// Same route as the Back key in onKeyDown: mark a back navigation, call
		// disableSelection(1) and have the host open HomeActivity.
		rlBackToHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
			}
		});

		// The lighting themes screen opens from here; its back button returns here.
		findViewById(R.id.rlThemes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Forward navigation, so the back flag is cleared before the host opens the themes
				// screen.
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(LightsThemes.class.toString(), false);
			}
		});
	}

	/**
	 * Loads the list view for lights
	 */
	private void loadListview()
	{
		// A new adapter is set on each render instead of notifying the old one, so every row is
		// rebuilt from the current lists.
		dataListAdapter = new DataListAdapter(LightingActivity.this);
		// put up the view
		setListAdapter(dataListAdapter);
	}

	/**
	 * Back is consumed and routed through the host to HomeActivity like the back button in
	 * initActivity; other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;

		// If keypress was the BACK key
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).disableSelection(1);
			((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
		// Reset to 0 so the first lights result after this resume starts the tick loop.
		mrefreshCount = 0;
		initActivity();
		mZonelightsElmnts = loadLightZoneDetails();
		mLightListElmnt = loadLightDetails();
		// Zones are checked, not lights, because the adapter can show zone rows alone when no
		// lights are cached; without cached zones the spinner stays up until a result or failure
		// arrives. A fresh fetch follows either way.
		if (mZonelightsElmnts != null && mZonelightsElmnts.size() > 0)
		{
			setInitialValues();
			loadListview();
		}
		else
		{
			rlProgressbar.setVisibility(View.VISIBLE);

		}
		callZonesAPI();

	}

	/**
	 * Called from tick 100 to reload: views are re-bound and zones fetched again, without
	 * rereading the cache.
	 */
	public void resumeActivity()
	{
		initActivity();
		callZonesAPI();
	}

	/**
	 * Sets initial Values for strings, and renders colors
	 */
	public void setInitialValues()
	{
		// Lights is replaced, not cleared, and filled from lights when any exist, otherwise from
		// zones, matching the list getCount picks.
		Lights = new ArrayList<String>();
		if (mLightListElmnt != null && mLightListElmnt.size() > 0)
		{
			for (int i = 0; i < mLightListElmnt.size(); i++)
			{
				Lights.add(mLightListElmnt.get(i).DeviceName);
			}
		}
		else
		{
			for (int i = 0; i < mZonelightsElmnts.size(); i++)
			{
				Lights.add(mZonelightsElmnts.get(i).DeviceName);
			}
		}
		initializeColors();
	}

	/**
	 * Each entry starts white and is then tinted by ColorMode: "3" by colour temperature, "2" and
	 * "1" by hue and saturation; a field holding the string "null" leaves the white. The add at
	 * index i must come first because the helpers replace that entry with set.
	 */
	public void initializeColors()
	{
		Lightcolors = new ArrayList<Integer>();
		if (mLightListElmnt != null)
		{
			int val;
			for (int i = 0; i < mLightListElmnt.size(); i++)
			{

				// Every light starts out white
				Lightcolors.add(i,Color.rgb(255, 255, 255));

				if (mLightListElmnt.get(i).ColorMode.equals("3"))
				{
					if (!mLightListElmnt.get(i).ColorTemp.equals("null"))
					{
						val = Integer.parseInt(mLightListElmnt.get(i).ColorTemp);
						colorTempToRGB(i, val);
					}
				}
				else if (mLightListElmnt.get(i).ColorMode.equals("2"))
				{
					if (!mLightListElmnt.get(i).Hue.equals("null")
							&& !mLightListElmnt.get(i).Saturation.equals("null")
							&& !mLightListElmnt.get(i).Brightness.equals("null"))
					{
						int hue = Integer.parseInt(mLightListElmnt.get(i).Hue);
						int sat = Integer.parseInt(mLightListElmnt.get(i).Saturation);
						int bri = Integer.parseInt(mLightListElmnt.get(i).Brightness);
						hsToRGB(i, hue, sat, bri);
					}

				}
				else if (mLightListElmnt.get(i).ColorMode.equals("1"))
				{
					if (!mLightListElmnt.get(i).Hue.equals("null")
							&& !mLightListElmnt.get(i).Saturation.equals("null")
							&& !mLightListElmnt.get(i).Brightness.equals("null"))
					{
						int hue = Integer.parseInt(mLightListElmnt.get(i).Hue);
						int sat = Integer.parseInt(mLightListElmnt.get(i).Saturation);
						int bri = Integer.parseInt(mLightListElmnt.get(i).Brightness);
						hsToRGB(i, hue, sat, bri);
					}


				}

			}
		}
	}

	/**
	 * Adapter to communicate between ListView and xml document
	 *
	 */
	class DataListAdapter extends BaseAdapter
	{

		// private globals
		Context Context;

		DataListAdapter(LightingActivity LightingActivity)
		{
			Context = LightingActivity;
		}

		/**
		 * Shows lights when any are loaded, otherwise zones, otherwise nothing; setInitialValues
		 * and getView make the same choice.
		 */
		@Override
		public int getCount()
		{
			// return size of array
			if (mLightListElmnt != null && mLightListElmnt.size() > 0)
			{
				return mLightListElmnt.size();
			}
			else if (mZonelightsElmnts != null && mZonelightsElmnts.size() > 0)
			{
				return mZonelightsElmnts.size();
			}
			else
			{
				return 0;
			}

		}

		/**
		 * Rows read the activity's lists by position, so no item object is returned.
		 */
		@Override
		public Object getItem(int position)
		{
			// return current item
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// return id
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so each row's listeners
		 * and state are set fresh.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// get layout for view
			View viewGroup = getLayoutInflater().inflate(R.layout.lightings_items, parent, false);

			final TextView ligthing_status_oN = (TextView) viewGroup.findViewById(R.id.ligthing_status);

			final TextView lighting_pos = (TextView) viewGroup.findViewById(R.id.lightingPos);
			final TextView lighting_name = (TextView) viewGroup.findViewById(R.id.lightingName);
			final ToggleButton toggle_button = (ToggleButton) viewGroup.findViewById(R.id.ToggleBtn);
			final RelativeLayout rlFull = (RelativeLayout) viewGroup.findViewById(R.id.rlFull);

			// Rows are numbered from 1 on screen.
			int p = position + 1;
			lighting_pos.setText(String.valueOf(p));

			lighting_name.setText(Lights.get(position));
			ligthing_status_oN.setTextColor(FactoryClass.getColorWrapper(Context, R.color.black));
			ligthing_status_oN.setTransformationMethod(null);

			// Lightcolors is empty when only zones are shown, so those rows keep the layout's
			// background.
			if (Lightcolors.size() > 0)
			{
				rlFull.setBackgroundColor(Lightcolors.get(position));
			}
			// A light row mirrors IsOn; when the light is offline the status is overwritten with
			// the offline text in red and the toggle is disabled.
			if (mLightListElmnt != null && mLightListElmnt.size() > 0)
			{
				if (mLightListElmnt.get(position).IsOn)
				{
					toggle_button.setChecked(true);
					ligthing_status_oN.setText(getResources().getString(R.string.status_on));

				}
				else
				{
					toggle_button.setChecked(false);
					ligthing_status_oN.setText(getResources().getString(R.string.status_off));

				}
				if (!mLightListElmnt.get(position).IsOnline)
				{
					ligthing_status_oN.setText(getResources().getString(R.string.smalloffline));
					ligthing_status_oN.setTextColor(FactoryClass.getColorWrapper(Context, R.color.alertred));
					toggle_button.setClickable(false);
					toggle_button.setEnabled(false);
				}
				else
				{
					ligthing_status_oN.setTextColor(FactoryClass.getColorWrapper(Context, R.color.black));
					toggle_button.setClickable(true);
					toggle_button.setEnabled(true);
				}

			}
			else
			{

				// Zone rows have no on state, so the toggle stays off and only online or offline
				// is shown.
				if (mZonelightsElmnts.size() > 0)
				{
					toggle_button.setChecked(false);
					if (!mZonelightsElmnts.get(position).IsOnline)
					{
						ligthing_status_oN.setText(getResources().getString(R.string.smalloffline));
						ligthing_status_oN.setTextColor(FactoryClass.getColorWrapper(Context, R.color.alertred));
						toggle_button.setClickable(false);
						toggle_button.setEnabled(false);
					}
					else
					{
						ligthing_status_oN.setText(getResources().getString(R.string.smallonline));
						ligthing_status_oN.setTextColor(FactoryClass.getColorWrapper(Context, R.color.black));
						toggle_button.setClickable(true);
						toggle_button.setEnabled(true);
					}

				}
				else
				{
					toggle_button.setChecked(false);
					ligthing_status_oN.setText(getResources().getString(R.string.status_off));

				}

			}

			toggle_button.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// With no light loaded or chosen yet there is nothing to switch: the tap is undone.
					if ((mLightListElmnt == null || mLightListElmnt.isEmpty()) && (LightID == null || LightID.isEmpty()))
					{
						// The ToggleButton flips itself before onClick runs, so setting the
						// opposite state restores it.
						toggle_button.setChecked(!toggle_button.isChecked());
						return;
					}
					// Stops the poll loop during the request: any running count becomes 105, and
					// the failure path in putLights or the next lights result starts it again.
					if (LightingActivity.mrefreshCount > 0 && LightingActivity.mrefreshCount < 106)
					{
						LightingActivity.mrefreshCount = 105;
					}

					listpos = position;
					// Zone-only rows leave the statics from the last selected light in place.
					if (mLightListElmnt != null && mLightListElmnt.size() > 0)
					{
						selectLight(position);
					}

					// The new checked state decides IsOn, which putLights sends.
					if (toggle_button.isChecked() == true)
					{

						ligthing_status_oN.setText(getResources().getString(R.string.status_on));
						IsOn = true;
					}
					else
					{
						ligthing_status_oN.setText(getResources().getString(R.string.status_off));
						IsOn = false;

					}

					// Missing or "null" fields go out as 0. Example: Brightness "200" gives bri
					// 200, while ColorMode "null" gives colormode 0.
					int bri = 0, colortemp = 0, colormode = 0;
					Float xx = 0.0f, xy = 0.0f;

					if (Brightness != null && !Brightness.equals("null"))
						bri = Integer.parseInt(Brightness);
					if (xyX != null && !xyX.equals("null"))
						xx = Float.parseFloat(xyX);
					if (xyY != null && !xyY.equals("null"))
						xy = Float.parseFloat(xyY);

					if (ColorTemp != null && !ColorTemp.equals("null"))
						colortemp = Integer.parseInt(ColorTemp);
					if (ColorMode != null && !ColorMode.equals("null"))
						colormode = Integer.parseInt(ColorMode);
					// Only one toggle request runs at a time. The flag is cleared when a lights
					// list arrives (message 0) or when the put fails; if the reload after a
					// successful put fails, later toggles are ignored until a reload succeeds.
					if (!toggleflag)
					{
						toggleflag = true;
						putLights(bri, xx, xy, colortemp, colormode);
					}

				}
			});

			return viewGroup;
		}
	}

	/**
	 * Copies the light at position into the statics that the toggle and Lightingcolor read.
	 */
	private void selectLight(int position)
	{
		LightID = mLightListElmnt.get(position).LightID;
		DeviceName = mLightListElmnt.get(position).DeviceName;
		AccountID = mLightListElmnt.get(position).AccountID;
		PropertyID = mLightListElmnt.get(position).PropertyID;
		ColorMode = mLightListElmnt.get(position).ColorMode;
		ColorTemp = mLightListElmnt.get(position).ColorTemp;
		Brightness = mLightListElmnt.get(position).Brightness;
		xyX = mLightListElmnt.get(position).xyX;
		xyY = mLightListElmnt.get(position).xyY;
		IsOn = mLightListElmnt.get(position).IsOn;

		// Hue and saturation are parsed only when present; otherwise the previous light's values
		// stay in the statics.
		if (!mLightListElmnt.get(position).Hue.equals("null"))

		{
			philipshue = Integer.parseInt(mLightListElmnt.get(position).Hue);
		}
		if (!mLightListElmnt.get(position).Saturation.equals("null"))
		{
			saturation = Integer.parseInt(mLightListElmnt.get(position).Saturation);
		}
	}

	/**
	 * A light's row opens its colour and brightness screen (Lightingcolor), which reads the light
	 * and its list position from the statics set here.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// The size check keeps zone-only rows, which have no light entry, from opening the colour
		// screen.
		if (listclickenabled && mLightListElmnt != null && position < mLightListElmnt.size())
		{
			pos = position;
			selectLight(position);
			MainController.isBackbuttonClick = false;
			((MainController) getParent()).closeMenuAndStartIntent(Lightingcolor.class.toString(), false);
		}
	}

	private void callZonesAPI()
	{
		// Toggles on visible rows are disabled while zones load and re-enabled only when lights
		// arrive. The worker stores its result in mZonelightsListApi and posts 1 for a 401 error
		// code, 2 for a list, or 99 for null or an exception; without network it posts 150 and
		// starts nothing.
		if ((((MainController) getParent()).isNetworkAvailable()))
		{
			disableControls();
			Thread get_zones = new Thread()
			{
				public void run()
				{

					try
					{
						mZonelightsListApi = FactoryClass.getInstance().getZonesLightsGSON();
						if (mZonelightsListApi != null)
						{
							if (ZonesLights.ZoneLightErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							}
							else
							{
								mMessage.sendEmptyMessage(2);

							}
						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
					catch (Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			get_zones.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150);
			
		}

	}

	/**
	 * Fetches the list of lights in a separate thread.
	 */
	private void getLights()
	{
		// Same pattern as callZonesAPI for lights: posts 0 on a list, 1 on 401, 99 on null or an
		// exception, and 150 without network.
		if ((((MainController) getParent()).isNetworkAvailable()))
		{
			Thread get_lights = new Thread()
			{
				public void run()
				{
					try
					{
						mLightListApi = FactoryClass.getInstance().getLightsGSON();
						if (mLightListApi != null)
						{
							if (ZonesLights.LightErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							}
							else
							{
								mMessage.sendEmptyMessage(0);

							}
						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
					catch (Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			get_lights.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150);
		}

	}

	private void putLights(final int mBright, final Float mxyX, final Float mxyY,
			final int mColorTemp, final int mColorMode)
	{
		// A 200 reuses message 2, which re-caches the last zone list and fetches lights again;
		// that lights result clears toggleflag and restarts polling. A 401 signs the user out.
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				try
				{
					// Account, property, IsOn, hue and saturation are read from the statics when
					// the task runs, not when the toggle was tapped.
					response = FactoryClass.getInstance().postLightDetails(AccountID, PropertyID,
							mBright,
							mxyX, mxyY,
							mColorTemp, mColorMode, IsOn, philipshue, saturation);
				}
				catch (Exception e)
				{
					mMessage.sendEmptyMessage(99);
				}
				return response;
			}

			@Override
			protected void onPostExecute(Integer response)
			{
				if (response == 200)
				{
					mMessage.sendEmptyMessage(2);
				}
				else if (response == 401)
				{
					mMessage.sendEmptyMessage(1);

				}
				else
				{
					toggleflag = false;
					// Polling stopped by the toggle resumes here, unless the screen is paused.
					if (!paused && mrefreshCount >= 105)
					{
						// Example: if the loop already stopped (106), the counter becomes 1 and a
						// new tick is started; if a tick is still pending (105), setting 1 lets
						// that tick carry on counting, so no second loop starts.
						boolean stopped = mrefreshCount == 106;
						mrefreshCount = 1;
						if (stopped)
							WaitForRefresh();
					}

					mMessage.sendEmptyMessage(99);

				}
			}
		}.execute();
	}

	/**
	 * clears all the flags
	 */
	protected void clearFlags()
	{
		// Writes fixed values into the static refresh counters of other screens, clears the
		// property selection and online flags, and sets isSignout, which suppresses the failure
		// toasts in messages 99 and 150.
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

	private void disableControls()
	{
		for (int i = 0; i < Lights.size(); i++)
		{
			// Only rows currently attached to the ListView are touched, hence the child-count
			// check; rows built later by getView take their state from each entry's online flag.
			if (i < getListView().getChildCount())
			{
				getListView().getChildAt(i).findViewById(R.id.ToggleBtn).setClickable(false);
				getListView().getChildAt(i).findViewById(R.id.ToggleBtn).setEnabled(false);
			}
		}
	}

	private void enableControls()
	{
		// Also re-enables list clicks; message 0 calls this just before loadListview replaces the
		// adapter.
		listclickenabled = true;
		for (int i = 0; i < Lights.size(); i++)
		{
			if (i < getListView().getChildCount())
			{
				getListView().getChildAt(i).findViewById(R.id.ToggleBtn).setClickable(true);
				getListView().getChildAt(i).findViewById(R.id.ToggleBtn).setEnabled(true);
			}
		}
	}

	private void xyToRGB(int i, float xyX, float xyY)
	{
		// Converts an xy chromaticity with brightness Y fixed at 1 to RGB and stores it at index
		// i: X and Z are rebuilt from x and y, multiplied by a fixed matrix, scaled so the largest
		// channel is at most 1, gamma-encoded, scaled again, clamped at 0 and taken to 0 to 255.
		float Z = 1f - xyX - xyY;
		float Y = 1f;

		float X = (Y / xyY) * xyX;
		Z = (Y / xyY) * Z;

		double r = X * 1.656492f - Y * 0.354851f - Z * 0.255038f;
		double g = -X * 0.707196f + Y * 1.655397f + Z * 0.036152f;
		double b = X * 0.051713f - Y * 0.121364f + Z * 1.011530f;

		// If one channel exceeds 1 and is strictly the largest, all three are divided by it.
		// Example: r 1.5, g 0.75, b 0.3 become 1.0, 0.5, 0.2. Ties skip the scaling.
		if (r > b && r > g && r > 1.0)
		{
			// red is too big
			g = g / r;
			b = b / r;
			r = 1.0;
		}
		else if (g > b && g > r && g > 1.0)
		{
			// green is too big
			r = r / g;
			b = b / g;
			g = 1.0;
		}
		else if (b > r && b > g && b > 1.0)
		{
			// blue is too big
			r = r / b;
			g = g / b;
			b = 1.0;
		}
		// Apply gamma correction
		r = r <= 0.0031308f ? 12.92f * r : (1.0f + 0.055f) * Math.pow(r, (1.0f / 2.4f)) - 0.055f;
		g = g <= 0.0031308f ? 12.92f * g : (1.0f + 0.055f) * Math.pow(g, (1.0f / 2.4f)) - 0.055f;
		b = b <= 0.0031308f ? 12.92f * b : (1.0f + 0.055f) * Math.pow(b, (1.0f / 2.4f)) - 0.055f;

		if (r > b && r > g)
		{
			// red is biggest
			if (r > 1.0)
			{
				g = g / r;
				b = b / r;
				r = 1.0;

			}
		}
		else if (g > b && g > r)
		{
			// green is biggest
			if (g > 1.0)
			{
				r = r / g;
				b = b / g;
				g = 1.0;
			}
		}
		else if (b > r && b > g)
		{
			// blue is biggest
			if (b > 1.0)
			{
				r = r / b;
				g = g / b;
				b = 1.0;
			}
		}

		// Negative channels are clamped to 0 before scaling to 255, so Color.rgb gets no negative
		// input.
		r = r < 0 ? 0 : r;
		g = g < 0 ? 0 : g;
		b = b < 0 ? 0 : b;
		r = r * 255;
		g = g * 255;
		b = b * 255;

		Lightcolors.set(i, Color.rgb((int) Math.round(r), (int) Math.round(g), (int) Math.round(b)));

	}

	private void colorTempToRGB(int i, int val)
	{
		// Maps a colour temperature value to one of ten fixed tints in bands about 35 wide from
		// 153 to 500; low values get tints with less red, high values tints with less blue.
		// Example: 200 lies in 188 to 222 and gives rgb(238, 255, 252). Any value no band matches,
		// such as 100 or 600, gives white.
		if (val >= 153 && val <= 187)
		{
			Lightcolors.set(i, Color.rgb(232, 255, 251));

		}
		else if (val >= 188 && val <= 222)
		{
			Lightcolors.set(i, Color.rgb(238, 255, 252));

		}
		else if (val >= 223 && val <= 257)
		{
			Lightcolors.set(i, Color.rgb(244, 255, 253));

		}
		else if (val >= 258 && val <= 292)
		{
			Lightcolors.set(i, Color.rgb(250, 255, 254));

		}
		else if (val >= 293 && val <= 327)
		{
			Lightcolors.set(i, Color.rgb(255, 255, 255));

		}
		else if (val >= 328 && val < 362)
		{
			Lightcolors.set(i, Color.rgb(255, 253, 248));

		}
		else if (val >= 363 && val <= 397)
		{
			Lightcolors.set(i, Color.rgb(255, 251, 242));

		}
		else if (val >= 398 && val <= 432)
		{
			Lightcolors.set(i, Color.rgb(255, 249, 236));

		}
		else if (val >= 433 && val < 467)
		{
			Lightcolors.set(i, Color.rgb(255, 247, 230));
		}
		else if (val >= 468 && val <= 500)
		{
			Lightcolors.set(i, Color.rgb(255, 245, 224));
		}
		else
		{
			Lightcolors.set(i, Color.rgb(255, 255, 255));
		}

	}

	private void hsToRGB(int i, int philipshue, int sat, int bri)
	{
		// The hue arrives on a 0 to 65535 scale and becomes degrees, and saturation on 0 to 255
		// becomes a 0 to 1 fraction; the HSV value is fixed at 254. Example: hue 21845 and sat 255
		// give 120 degrees at full saturation.
		double hue = philipshue * 360.0 / 65535.0;
		float hsv[] = { (float) hue, (sat / 255.0f), 254 };
		int rgb = Color.HSVToColor(hsv);
		int r = Math.round(Math.max(0, Color.red(rgb)));
		int g = Math.round(Math.max(0, Color.green(rgb)));
		int b = Math.round(Math.max(0, Color.blue(rgb)));

		// Black falls back to white
		if (r == 0 && g == 0 && b == 0)
		{
			Lightcolors.set(i, Color.rgb(255, 255, 255));
		}
		else
		{
			Lightcolors.set(i, Color.rgb(r, g, b));
		}
	}

	protected void WaitForRefresh()
	{
		// One poll tick: a worker waits 100 ms on its own monitor, then posts message 10. An
		// interrupt posts 99 first, and the tick is still posted.
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					synchronized (this)
					{
						wait(100);
					}
				}
				catch (InterruptedException ex)
				{
					mMessage.sendEmptyMessage(99);
				}
				mMessage.sendEmptyMessage(10);
			}
		};
		t.start();
	}

	/**
	 * Loads the zones details from cache details table
	 */
	private List<LightsZonesEntity> loadLightZoneDetails()
	{
		List<LightsZonesEntity> mList = null;
		try
		{
			// Reads the "lightZone" JSON for the selected property and user; returns null when the
			// column is null, holds the text "null", or fails to parse, which also posts 99. The
			// list from Arrays.asList is fixed-size.
			String mCacheDeatils = db.getColumnValues(FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings",
					"lightZone");
			if (mCacheDeatils != null && !mCacheDeatils.equalsIgnoreCase("null"))
			{

				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				mList = Arrays.asList(gson.fromJson(mCacheDeatils, LightsZonesEntity[].class));
			}

		}
		catch (Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}

		return mList;

	}

	/**
	 * Loads the Light details from cache details table
	 */
	private List<LightsEntity> loadLightDetails()
	{
		List<LightsEntity> mlist = null;
		try
		{
			// Same as loadLightZoneDetails, for the "lights" column.
			String mCacheDeatils = db.getColumnValues(FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings",
					"lights");
			if (mCacheDeatils != null && !mCacheDeatils.equalsIgnoreCase("null"))
			{

				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				mlist = Arrays.asList(gson.fromJson(mCacheDeatils, LightsEntity[].class));
			}

		}
		catch (Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}

		return mlist;

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;

		// Setting 105 makes the next tick write 106 and end the loop; onResume resets the counter
		// to 0.
		mrefreshCount = 105;
	}

	public enum Action
	{
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action
	}
}
