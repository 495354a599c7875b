package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetMotionSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MyDevicesMotionSensors is an Activity that show the list of motion sensor
 *
 */
public class MyDevicesMotionSensors extends ListActivity
{
	/**
	 * Static so the detail screen opened from a row can read the chosen sensor's values after this
	 * activity hands off through MainController.
	 */
	public static String SensorName = "", Type ="";
	public static int ListPosition = 0, PropertyZoneNo = 0;

	RelativeLayout mrvSpinnerLayout, rlBackToHome;
	Context mContext;
	Handler mMessage;
	List<ZonesEntity> mMotionSensorList, mSharedMotionSensorList ;
	FactoryClass mFactory;
	ListAdapter mlistviewAdapter;
	boolean isClickable;
	DatabaseHandler db;
	private boolean isPanelOfflineCached;

	/**
	 * This method renders the layout of this screen without a title bar and sets up the message handler.
	 * Here we initialize the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_motionsensor_scrn);
		mContext = this;

		db = new DatabaseHandler(MyDevicesMotionSensors.this);
		
		// Background threads post codes here so all view changes run on the main thread: 0 is a
		// successful fetch, 98 an auth failure, 99 a failed or unreadable response, 150 no
		// network.
		mMessage = new Handler(new Handler.Callback()
		{
			public boolean handleMessage(Message aMsg)
			{
				if(aMsg.what == 0)
				{
					mrvSpinnerLayout.setVisibility(View.GONE);
					// A fresh empty list is set before saving, so if the server returned no
					// sensors the cached list from onResume is dropped.
					mSharedMotionSensorList = new ArrayList<ZonesEntity>();
					// saveSensors must run before loadListView because it is what copies the
					// server list into mSharedMotionSensorList, which the adapter reads. An empty
					// list is cached too, so removed sensors do not come back from the cache,
					// and shown as the "no motion sensor" row.
					saveSensors();
					loadListView();
				}
				else if(aMsg.what == 98)
				{
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// disable auto login
					getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE).edit().putBoolean("autosignOAuth", false).commit();
					if(FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);
					// Setting isSignout here also silences the 99 and 150 toasts that other
					// screens may still post after sign-out.
					clearFlags();
					Intent intent =new Intent();
					intent.setClass(mContext, LoginActivity.class);
					// NEW_TASK with CLEAR_TOP brings up the login screen and drops the activities
					// above it in the task, so back cannot return to this signed-out screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if(aMsg.what == 99)
				{
					// After sign-out, late failures from background threads are ignored so no
					// connectivity toast appears over the login screen.
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				else if(aMsg.what == 150)
				{
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				return false;
			}
		});
		initActivity();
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
			}
		});
	}

	/**
	 * This method is called in thread to get the motion sensor list from server
	 */
	private void getMotionSensors()
	{
		if(((MainController) getParent()).isNetworkAvailable())
		{
			Thread SmartUpdate = new Thread()
			{
				public void run()
				{
					try
					{
						// The list and factory are written on a worker thread and read later in
						// the handler; the handler only runs after this thread posts, so the read
						// sees the finished assignment.
						mMotionSensorList = new ArrayList <ZonesEntity>();
						mFactory = FactoryClass.getInstance();
						mMotionSensorList = mFactory.getmMotionsensorList(FactoryClass.PanelDeviceSeqId);
						if(mMotionSensorList != null)
						{
							// The response code is a static shared with other callers and is read
							// right after the fetch; a 401 wins over the list contents, and any
							// code other than 200, 201 or 401 counts as failure.
							if(GetMotionSensor.responsecode == 401) // check the User Auth failure response code.
								mMessage.sendEmptyMessage(98);
							else if(GetMotionSensor.responsecode == 200 || GetMotionSensor.responsecode == 201)
								mMessage.sendEmptyMessage(0);
							else
								mMessage.sendEmptyMessage(99);
						}
						else
							mMessage.sendEmptyMessage(99);
					}
					catch (Exception e)
					{
						// Any exception, including a null factory instance, is reported as a
						// connectivity failure instead of crashing the thread.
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
	 * This method is Render the motion sensor list view
	 */
	private void loadListView()
	{	
		mrvSpinnerLayout.setVisibility(View.GONE);
		mlistviewAdapter = new ListAdapter(MyDevicesMotionSensors.this);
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
			// Position indexes straight into the list; this is only reached when isClickable is
			// true, which getView sets only when the list is non-empty.
			PropertyZoneNo = mSharedMotionSensorList.get(position).PropertyZoneNo;
			Type = mSharedMotionSensorList.get(position).Type;
			((MainController) getParent()).closeMenuAndStartIntent(MyDeviceMotionSensorName.class.toString(), false);
		}
	}

	/**
	 * This method is called when this Activity is creating the first time or the Activity is restarts
	 * Here we load from cache and from server 
	 */
	protected void onResume()
	{
		super.onResume();
		try
		{
			// The cached offline flag decides whether every row shows offline regardless of each
			// sensor's own IsOnline value.
			int count = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"homeflags");
			if(count>0){
				CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
				isPanelOfflineCached = Boolean.valueOf(entity.isPanelOffline);
			}
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			// Cached sensors are shown at once while the server request runs, so the screen is not
			// empty during the fetch.
			mSharedMotionSensorList = loadMotionSensorFromPreference();
			if(mSharedMotionSensorList != null)
				loadListView();
			getMotionSensors();
		}
		catch(Exception e)
		{
			// If reading the cache fails, the server fetch is still started so the screen can
			// fill.
			getMotionSensors();
		}
	}

	/**
	* This method is called when the hardware back button is pressed 
	* then this activity back to previous home activity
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
	 * This method clear all static variables when call logout
	 */
	protected void clearFlags()
	{
		// These counters are reset to fixed values on sign-out; their meaning is defined by the
		// screens that read them.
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
	
	/**
	 * This method loads the cached motion sensor list from the database.
	 * @return is the motion sensor list
	 */
	public List<ZonesEntity> loadMotionSensorFromPreference(){
		List<ZonesEntity> mlist=null;
		try
		{
			String mMotionSensordetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "motionsensor");
			// The literal text "null" is treated as no cache, since serializing a null list with
			// Gson stores that string.
			if(mMotionSensordetails != null && !mMotionSensordetails.equalsIgnoreCase("null")){
				GsonBuilder gsonBuilder = new GsonBuilder();
				// This date format has to match the one the cached JSON was written with, or dates
				// in the entries will not parse.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list, so callers must not add or remove
				// entries.
				mlist = Arrays.asList(gson.fromJson(mMotionSensordetails,ZonesEntity[].class));
			}
		}catch(Exception e)
		{
			// A cache read failure shows the connectivity toast and returns null, so onResume
			// skips the cached list and waits for the server.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}
	
	/**
	 * This method is called when we get the sensor list and saves it to the database cache
	 */
	private  void saveSensors(){
		try
		{
			if(mMotionSensorList != null)
			{
				String json = new Gson().toJson(mMotionSensorList);
				int count = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"settings");
				// An existing settings row is updated in place; otherwise a new row is inserted
				// holding only the motion sensor JSON.
				if(count>0)
					db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings", "motionsensor", json);
				else{

					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass.getWhichPropertySelected();
					entity.motionSensors = json;
					db.insertMydevice(entity);
				}
				mSharedMotionSensorList = mMotionSensorList;
			}
		}catch(Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}
	}

	/**
	 * List Adapter to show the motion sensor list detail
	 *
	 */
	public class ListAdapter extends BaseAdapter
	{
		Context mContext;
		ListAdapter(MyDevicesMotionSensors activity)
		{
			mContext = activity;
		}

		/**
		 * This method returns number of rows in the table
		 */
		@Override
		public int getCount()
		{
			// An empty list still reports one row so the "no motion sensor" placeholder can be
			// drawn.
			return (mSharedMotionSensorList.size()== 0) ? 1 : mSharedMotionSensorList.size();
		}
		/**
		 * This method returns the item according to the position
		 * @param position is the list item position
		 */
		@Override
		public Object getItem(int position){
			return null;
		}

		/**
		 * This method returns the id of each item
		 * @param position is the list item position
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This method return the View of each item
		 * @param position is the list item position
		 * @param convertView is the converted view
		 * @param parent is the parent view group of it
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated every time and convertView is not reused, which is why
			// the ViewHolder lint warning is suppressed.
			View view = View.inflate(mContext, R.layout.mydevices_motionsensors_list_items, null);
			RelativeLayout rlOne = (RelativeLayout) view.findViewById(R.id.rlOne);
			TextView mtvName = (TextView) view.findViewById(R.id.lblListItem);
			TextView tvStatuslist = (TextView) view.findViewById(R.id.tvStatuslist);
			ImageView line = (ImageView) view.findViewById(R.id.line_icon);
			ImageView arrow = (ImageView) view.findViewById(R.id.imgArrowRight);

			if(mSharedMotionSensorList.size()>0){
				rlOne.setVisibility(View.VISIBLE);
				mtvName.setText(mSharedMotionSensorList.get(position).PropertyZoneDescription);
				// isClickable is a single flag for the whole list, set while rows are drawn, so it
				// reflects whether there are any sensors rather than a particular row.
				isClickable = true;
				
				//set online status text
				if(!isPanelOfflineCached)
				{

					if(mSharedMotionSensorList.get(position).IsOnline){
						tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.togglegreen));
						tvStatuslist.setText(getResources().getString(R.string.smallonline));
					}
					else{
						tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
						tvStatuslist.setText(getResources().getString(R.string.smalloffline));
					}
				}
				else{
					tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
					tvStatuslist.setText(getResources().getString(R.string.smalloffline));
				}
			}
			else{
				// The placeholder row hides the divider and arrow and turns clicks off, since
				// there is no sensor behind it.
				rlOne.setVisibility(View.VISIBLE);
				mtvName.setText(getResources().getString(R.string.Nomotionsensoravailable));
				line.setVisibility(View.GONE);
				arrow.setVisibility(View.GONE);
				isClickable =false;
			}
			return view;
		}
	}
}
