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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetNestThermostat;

import java.util.Arrays;
import java.util.List;

/**
 * MyDevicesNestThermostatActivity is an Activity that show the list of nest thermostat
 *
 */
public class MyDevicesNestThermostatActivity extends ListActivity {
	/**
	 * Static so the thermostat name screen can read which row was picked.
	 */
	public static int ListPosition = 0;

	RelativeLayout mrvSpinnerLayout, rlBackToHome;

	ListAdapter mlistviewAdapter;

	Context mContext;

	protected static String ThermostatName = "";
	public boolean isClickable;
	FactoryClass  mFactory;
	List<NestThermostatEntity> mNestThermostatList,mNestThermostatListCached;

	Handler mMessage;
	DatabaseHandler db;

	/**
	 * This method renders the layout of this screen without a title bar and sets up the message handler.
	 * Here we initialize the activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevice_nestthermostatlist);
		mContext = this;
		db = new DatabaseHandler(MyDevicesNestThermostatActivity.this);
		mMessage = new Handler(new Handler.Callback()
		{
			public boolean handleMessage(Message aMsg)
			{
				if(aMsg.what == 0)
				{
					// On success the server list is cached under the "nestThermo" column before it
					// replaces the shown list; a null list never reaches here because the thread
					// reports that as 98 or 99.
					String jsonThermostat = new Gson().toJson(mNestThermostatList);
					int count = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"settings");
					if(count>0)
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings", "nestThermo", jsonThermostat);
					else{

						CacheMydeviceEntity entity = new CacheMydeviceEntity();
						entity.user = FactoryClass.getUserName();
						entity.propertyId = FactoryClass.getWhichPropertySelected();
						entity.nestThermostat = jsonThermostat;
						db.insertMydevice(entity);
					}
					// The adapter reads only the cached list, so the server result is copied there
					// before the adapter is rebuilt.
					mNestThermostatListCached = mNestThermostatList;
					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
				}
				else if(aMsg.what == 98)
				{
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// disable auto login
					SharedPreferences Sharedpref = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = Sharedpref.edit();
					prefsEditor.putBoolean("autosignOAuth", false).commit();
					if(FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);
					clearFlags();
					Intent intent =new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if(aMsg.what == 99 || aMsg.what == 150)
				{
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(aMsg.what == 150 ? R.string.internetconnection : R.string.ConnectivityFailed), mContext);}
				}
				return false;
			}
		});

		initActivity();
	}

	/**
	 * This method is Call when this Activity is creating the first time or the Activity is restarts
	 * Here we load nest thermostat from server or cache
	 */
	protected void onResume() {
		super.onResume();
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		// The cache is read only if this property and user already have a saved row; otherwise the
		// list waits for the server.
		int count = db.getPropertyCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName());
		if(count > 0){
			mNestThermostatListCached = loadNestThermostatCache(FactoryClass.getWhichPropertySelected());
			loadListView();
			mrvSpinnerLayout.setVisibility(View.GONE);
			// The adapter is set a second time after the spinner is hidden; both calls build the
			// same list from the cache.
			loadListView();
		}
		// The server fetch always runs, even after showing the cache, so the cached list gets
		// refreshed.
		loadFromServer();
		hideKeyboard();
	}

	/**
	 * This method hides the soft keyboard and sets the window to pan
	 */
	protected void hideKeyboard(){
		try{
			// The second setSoftInputMode call replaces the first, so the window ends with
			// adjust-pan mode.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This method loads the cached nest thermostat list from the database
	 * @param temp is the selected property id.
	 * @return the nest thermostat list
	 */
	private List<NestThermostatEntity> loadNestThermostatCache(String temp){
		List<NestThermostatEntity> mlist = null;
		try
		{
			int count = db.getRowCount(temp,FactoryClass.getUserName(),"settings");
			if(count >0)
			{
				CacheMydeviceEntity entity = db.getMydevices(temp, FactoryClass.getUserName());
				// The literal "null" string counts as no cache, as Gson writes that for a null
				// list.
				if(entity.nestThermostat !=  null && !entity.nestThermostat.equalsIgnoreCase("null")){ 
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mlist = Arrays.asList(gson.fromJson(entity.nestThermostat,NestThermostatEntity[].class));
				}
			}
		}catch(Exception e)
		{
			// A cache failure shows the connectivity toast and returns null; the adapter then
			// shows one blank row.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	/**
	 * This method is clear all static variable when call Logout
	 */
	protected void clearFlags(){
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;

		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName ="";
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
	 * This method loads the nest thermostat list from server in a thread
	 */
	private void loadFromServer()
	{
		// No network posts 150: the spinner is hidden and the check-your-connection toast is
		// shown.
		if(((MainController) getParent()).isNetworkAvailable())
		{
			Thread SmartUpdate = new Thread()
			{
				public void run()
				{
					try
					{
						mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();
						if(mNestThermostatList != null)
						{
							// A 401 causes sign-out whether or not a list came back; any other
							// code with a non-null list counts as success.
							if(GetNestThermostat.NestThermoErrorCode == 401) // check the User Auth failure response code.
								mMessage.sendEmptyMessage(98);
							else
								mMessage.sendEmptyMessage(0);
						}
						else
						{
							if(GetNestThermostat.NestThermoErrorCode == 401) // check the User Auth failure response code.
								mMessage.sendEmptyMessage(98);
							else
								mMessage.sendEmptyMessage(99);
						}
					}
					catch (Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		}
		else
			mMessage.sendEmptyMessage(150);
	}

	/**
	 * This method initializes the views of the activity
	 */
	private void initActivity()
	{
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		rlBackToHome.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
				hideKeyboard();

			}
		});
	}

	/**
	* This method is Render the nest thermostat list view
	*/
	private void loadListView()
	{
		mlistviewAdapter = new ListAdapter(MyDevicesNestThermostatActivity.this);
		setListAdapter(mlistviewAdapter);
	}

	/**
	 * This method is called when a  list item is clicked.
	 * @param l is the list item object
	 * @param v is the list item view
	 * @param position is the list item position
	 * @param id is the list item Id
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		if(isClickable)
		{
			ListPosition = position;
			MainController.isBackbuttonClick = false;
			((MainController) getParent()).closeMenuAndStartIntent(MyDevicesNestThermostatName.class.toString(), false);
		}
	}

	/**
	 * This method is called when hardware back key pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * List Adapter to show the nest thermostat list detail
	 *
	 */
	public class ListAdapter extends BaseAdapter
	{

		Context mContext;

		public ListAdapter(MyDevicesNestThermostatActivity myDevices_NestThermostatScreen)
		{
			mContext = myDevices_NestThermostatScreen;
		}

		/**
		 * This method returns number of rows in the table
		 */
		public int getCount()
		{
			// A null or empty cache still gives one row so a placeholder can be drawn.
			return (mNestThermostatListCached == null || mNestThermostatListCached.size() == 0) ? 1 : mNestThermostatListCached.size();
		}

		/**
		 * This method returns the item according to the position
		 * @param position is the list item position
		 */
		public Object getItem(int position){
			return null;
		}

		/**
		 * This method returns the id of each item
		 * @param position is the list item position
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This method return the View of each item
		 * @param position is the list item position
		 * @param convertView is the converted view
		 * @param parent is the parent view group of it
		 */
		@SuppressLint({ "ViewHolder", "SetTextI18n" })
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(mContext, R.layout.mydevice_thermostat_listitem, null);
			TextView mtvName = (TextView) view.findViewById(R.id.lblListItem);
			ImageView line = (ImageView) view.findViewById(R.id.line_icon);
			ImageView arrow = (ImageView) view.findViewById(R.id.imgArrowRight);

			// When the cache is null the row is left blank and isClickable keeps its last value.
			if(mNestThermostatListCached !=  null)
			{
				if(mNestThermostatListCached.size()>0)
				{
					// The empty string is concatenated so a null DeviceName shows as the text
					// "null" instead of throwing.
					mtvName.setText(""+mNestThermostatListCached.get(position).DeviceName);
					isClickable = true;
				}
				else
				{
					mtvName.setText(getResources().getString(R.string.Nothermoavailable));
					line.setVisibility(View.GONE);
					arrow.setVisibility(View.GONE);
					isClickable =false;
				}
			}
			return view;
		}

	}
}
