/*
 * Shows the garage doors of the selected property in a list, each with a toggle that sends an open
 * or close command, and keeps the list current by polling. A cached JSON copy from the local
 * database is shown first when present. A background thread then fetches fresh data and posts a
 * message code to the handler built in onCreate, which updates the UI, caches the result and
 * drives the refresh loop. The loop state lives in the static mrefreshCount: 0 to 100 count 100 ms
 * ticks, 105 pauses the loop, 106 marks a pause whose tick has arrived, and 107 stops it. Worker
 * threads and the UI share fields such as mGarageElmntApi, toggleStatus and isTickPending, and
 * they hand off through these messages.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.GaragedoorEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetGaragedoorDevices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * Settings - Chamberlain garage door page 
 *
 */
public class MySettingsChamberlainGarage extends ListActivity  {
	
	/**
	 * Static list the adapter draws from. It holds either the cached copy or, after message 0, the
	 * same list object as mGarageElmntApi. A null or empty list makes the adapter show one
	 * placeholder row.
	 */
	public static List<GaragedoorEntity> mGarageElmntValue = null;
	RelativeLayout rlBackToHome,rlProgressbar;
	int listPosition,responsecode;
	/**
	 * mrefreshCount is the poll state the handler reads. ListPosition is the row last clicked,
	 * kept static so it can be read without this instance.
	 */
	public static int mrefreshCount,ListPosition =0;
	
	ListAdapter mlistviewAdapter;
	ProgressBar mrvSpinnerLayout;
	/**
	 * Written by the fetch thread and read only after message 0 arrives on the UI thread.
	 */
	List<GaragedoorEntity> mGarageElmntApi;
	Handler mMessage;
	String mGarageString,toggleStatus;
	DatabaseHandler db;	
	Context mContext;
	/**
	 * isClickable gates row clicks and is false while a scheduled refetch runs. isApicalled lets
	 * only one toggle request run until message 5 or 69 clears it.
	 */
	boolean isClickable,isApicalled = false;
	/**
	 * True from WaitForRefresh until its tick (message 10) arrives, so the handler never starts a
	 * second tick while one is waiting.
	 */
	boolean isTickPending;
	
	/***
	 * On resume call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reset so the next message 0 starts the poll again after onPause set it to 107.
		mrefreshCount = 0;
		// Views are looked up again on each resume, before the fetch below posts its message.
		initActivity();
		mGarageElmntValue = loadCachedData();
		// Null means there is no usable cache, so the spinner shows until the fetch returns.
		if(mGarageElmntValue != null){
			loadListView();
		}else{
			rlProgressbar.setVisibility(View.VISIBLE);
		}
		
		// Always fetches, even when a cache was shown, so the list is brought up to date.
		getChamberlainDevice();
		
	}

	/*** On pause call. */
	@Override
	protected void onPause() {
		super.onPause();
		// 107 matches no tick or restart case, so the poll ends until onResume resets the counter.
		mrefreshCount = 107;
	}

	/*** Sets up the garage door lists and the handler that reacts to the
    * results of the background threads and drives the refresh loop.*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydeviceschamberlaingarage);
		mContext = this;
		db = new DatabaseHandler(this);	
		//Get the garage door value from Chamberlain
		mGarageElmntApi = new ArrayList<GaragedoorEntity>();
		//Cache the garage door value from Chamberlain
			mGarageElmntValue = new ArrayList<GaragedoorEntity>();
		//Handler message 
		mMessage = new Handler(new Handler.Callback() {
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					mrvSpinnerLayout.setVisibility(View.GONE);
					rlProgressbar.setVisibility(View.GONE);
					isClickable = true;
					// Serialises the fetched list and stores it under the selected property, the
					// user and the "settings" key. An existing row is updated, otherwise a new
					// cache entry is inserted, so the next onResume can show it at once.
					String jsonDoor = new Gson().toJson(mGarageElmntApi);
					int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"settings");
					if(rowCount>0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings","garagedoor", jsonDoor);
					}else{
						CacheMydeviceEntity entity = new CacheMydeviceEntity();
						entity.user = FactoryClass.getUserName();
						entity.propertyId = FactoryClass.getWhichPropertySelected();
						entity.garageDoor = jsonDoor;
						db.insertMydevice(entity);
					}
					// The shown list now refers to the same object as the fetched one.
					mGarageElmntValue = mGarageElmntApi;
					loadListView();
					// Starts the poll only from a fresh start (0) or a finished pause (106).
					// Example: onResume sets 0 and this message starts the first tick. Ticks raise
					// the count to 100, the refetch resets it to 0, and its message 0 starts the
					// next round.
					if((mrefreshCount==0||mrefreshCount==106)&&!isTickPending){
						mrefreshCount=0;
						WaitForRefresh();
					}
					
				} else if (msg.what==5){
					mrvSpinnerLayout.setVisibility(View.GONE);
					rlProgressbar.setVisibility(View.GONE);
					isApicalled = false;
					// 105 is a toggle's pause (leaving the screen sets 107 in onPause). A pending
					// tick carries the poll on from 0; otherwise one is started.
					if(mrefreshCount==0||mrefreshCount==105||mrefreshCount==106){
						mrefreshCount=0;
						if(!isTickPending)
							WaitForRefresh();
					}
				} else if (msg.what==10) {
					// The tick has arrived, so another may be started.
					isTickPending = false;
					// Below 100 each tick adds one and schedules the next, so a refetch follows
					// after 100 ticks of about 100 ms each.
					if(mrefreshCount<100)
					{
						mrefreshCount++;
						WaitForRefresh();
					} else if(mrefreshCount==100)
					{
						// Rows stay unclickable until the fetch's message 0 or 99 sets isClickable
						// again.
						mrefreshCount=0;
						isClickable = false;
						getChamberlainDevice();

					}else
					if(mrefreshCount==105){
						mrefreshCount=106;
					}

				}else if(msg.what==69){
					mrvSpinnerLayout.setVisibility(View.GONE);
					rlProgressbar.setVisibility(View.GONE);
					isApicalled = false;
					// The row's switch keeps the state the user chose until the next fetch redraws
					// the list.
					loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CantcontactGaragedoor));
					// 105 is a toggle's pause (leaving the screen sets 107 in onPause). A pending
					// tick carries the poll on from 0; otherwise one is started.
					if(mrefreshCount==0||mrefreshCount==105||mrefreshCount==106){
						mrefreshCount=0;
						if(!isTickPending)
							WaitForRefresh();
					}

				}else if (msg.what == 1){
					// A 401 from either request stops the poll, turns off automatic sign-in and
					// drops the shared FactoryClass instance and static state. It then opens the
					// login screen on a cleared task and finishes this one.
					mrefreshCount = 105;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences prefs = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					prefs.edit().putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance()!=null)
						FactoryClass.getInstance().setInstance(null);

					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}  else if (msg.what == 99)
				{
					// Once isSignout is true (clearFlags sets it), failures are ignored, so no
					// toast shows for a closed session.
					if(!FactoryClass.isSignout){
						isClickable = true;
						mrvSpinnerLayout.setVisibility(View.GONE);
						rlProgressbar.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),getApplicationContext());
						// A failed fetch sends no message 0, so start the poll here unless a tick is pending.
						if((mrefreshCount==0||mrefreshCount==106)&&!isTickPending){
							mrefreshCount=0;
							WaitForRefresh();
						}
					}
				} else if (msg.what == 150)
				{
					// Sent when the network check fails before either request; it only hides the
					// spinners and toasts, leaving the poll state as it was.
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						rlProgressbar.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}
	/*** initialize all views. */
	private void initActivity() {

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout=(ProgressBar)findViewById(R.id.progressbar1);
		rlProgressbar = (RelativeLayout)findViewById(R.id.LayoutSpinner);
		//to hide the keypad when clicked on back button
		final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The back arrow pauses the poll with 105 and asks the parent MainController to show the
		// settings main page. Any failure is logged instead of thrown.
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					mrefreshCount=105;
					MainController.isBackbuttonClick = true;
					// Hide soft keypad
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
					((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
				}catch (Exception e) {
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}
			}
		});
	}
	/*** Sets the list adapter or refreshes the shown garage doors */
	private void loadListView() {
		// The adapter reads mGarageElmntValue directly, so later updates only need a change
		// notification.
		if (mlistviewAdapter == null) {
			mlistviewAdapter = new ListAdapter(this);
			setListAdapter(mlistviewAdapter);
		}else{
			mlistviewAdapter.notifyDataSetChanged();
		}
	}
	
	/*** click listener that opens the garage door name page*/
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
         super.onListItemClick(l, v, position, id);
         // isClickable is false before the first result, during a scheduled refetch and when the
         // list is empty, so clicks then are ignored.
         if(isClickable){
        	// Pauses the poll and records the row before switching to the name page.
        	mrefreshCount=105;
 			ListPosition=position;
        	MainController.isBackbuttonClick = false;
        	((MainController)getParent()).closeMenuAndStartIntent(MySettingsChamberlainGaragedoorName.class.toString(), false);
         }
    }
    /***
     * 
     * List adapter for the chamberlain garage doors.
     */
    public class ListAdapter extends BaseAdapter {
    	
    	public ListAdapter(MySettingsChamberlainGarage plug) {
    		// Overwrites the activity's mContext with the activity passed in.
    		mContext = plug;
    	}

    	@Override
    	public int getCount() {
    		// Never 0: an empty or missing list yields one row carrying the "no garage door"
    		// message.
    		return (mGarageElmntValue != null && mGarageElmntValue.size() >0)?mGarageElmntValue.size():1;
    	}

    	@Override
    	public Object getItem(int position) {
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@SuppressLint("ViewHolder")
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		// Each row is inflated fresh without reusing convertView, so no listener from an
    		// earlier row carries over.
    		convertView = View.inflate(mContext, R.layout.mydeviceschamberlaingaragelistitems, null);
    		final TextView mtvName = (TextView) convertView.findViewById(R.id.lblListItem);
    		final ToggleButton mbtnSmartPlug = (ToggleButton) convertView.findViewById(R.id.tgStatus);
    		final TextView ToggleStatus = (TextView) convertView.findViewById(R.id.tvStatuslist);
    		final ImageView line = (ImageView)convertView.findViewById(R.id.line_icon);
    		ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));

    		mbtnSmartPlug.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.togglebuttonstate));
    		mbtnSmartPlug.setClickable(true);
    		
    		listPosition = position;

    		if(mGarageElmntValue!=null && mGarageElmntValue.size() >0){
    			mtvName.setText(mGarageElmntValue.get(position).DeviceName);
    			mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

    			// Online doors show open or closed from MostRecentState.State, where 1 means open.
    			// Offline doors keep the switch position but are disabled and show a red offline
    			// label.
    			if(mGarageElmntValue.get(position).IsOnline){
    				ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
    				mbtnSmartPlug.setEnabled(true);
    				mbtnSmartPlug.setClickable(true);
    				if(mGarageElmntValue.get(position).MostRecentState.State==1){
    					ToggleStatus.setText(getResources().getString(R.string.toggleopen));
    					mbtnSmartPlug.setChecked(true);
    				}else{
    					ToggleStatus.setText(getResources().getString(R.string.toggleclose));
    					mbtnSmartPlug.setChecked(false);
    				}
    			}
    			else
    			{
    				ToggleStatus.setText(getResources().getString(R.string.offline));
    				ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red));
    				mbtnSmartPlug.setEnabled(false);
    				mbtnSmartPlug.setClickable(false);

    				if(mGarageElmntValue.get(position).MostRecentState.State==1){
    					mbtnSmartPlug.setChecked(true);
    				}else{
    					mbtnSmartPlug.setChecked(false);
    				}
    				
    			}
    		}else{
    			mtvName.setText(getResources().getString(R.string.Nogaragedooravailable));
    			mbtnSmartPlug.setVisibility(View.GONE);
    			ToggleStatus.setVisibility(View.GONE);
    			line.setVisibility(View.GONE);
    			// The placeholder row turns off list clicks.
    			isClickable = false;
    		}

    		
    		// Attached after setChecked above, so drawing a row sends no command; only a later
    		// change does.
    		mbtnSmartPlug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {              
    				// The state word goes into the shared field that the request thread reads.
    				if(!isChecked){
    					ToggleStatus.setText(getResources().getString(R.string.toggleclose));
    					toggleStatus = "close";
    				}else{
    					ToggleStatus.setText(getResources().getString(R.string.toggleopen));
    					toggleStatus = "open";
    				}
    				
    				
					// Ignored while a request is in flight, though the label above still changes.
					// Setting 105 pauses the poll until message 5 or 69 resumes it.
					if(!isApicalled){
						isApicalled = true;
						mrefreshCount=105;
						updateOpenCloseStatus(mGarageElmntValue.get(position).Identifier.DeviceSeq);				
					}
    			}
    		});

    		return convertView;
    	}
    }

	/***load the cached Data value.
	 * @return mGarageElmntValue - return the cached listview value.*/
	private List<GaragedoorEntity> loadCachedData() {

		List<GaragedoorEntity> mlist = null;
		try{
			//Get the as string from DB
			mGarageString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), 
					FactoryClass.getUserName(), "settings", "garagedoor");
			
			// No row, or a stored literal "null", leaves the result null, so onResume shows the
			// spinner.
			if(mGarageString!= null&& !mGarageString.equalsIgnoreCase("null")){	
				//Convert string to JSON object
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list backed by the parsed array.
				mlist = Arrays.asList(gson.fromJson(mGarageString, GaragedoorEntity[].class));						
			}
		} catch (Exception e) {
			// A parse or database failure is reported as a connectivity failure, and null is
			// returned.
			mMessage.sendEmptyMessage(99);
		}
		
		return mlist;
	}
	/*** onKeydown of back button event.*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key acts like the back arrow; other keys get the default handling.
			mrefreshCount=105;
			MainController.isBackbuttonClick = true;
			((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/*** To load alert message dialog
	 * @param Title - get the title name from strings
	 * @param Message - get the message support from strings*/
	protected void loadAlertMessage(String Title,String Message){
		// A one-button information dialog whose button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	/*** Clear all the flags*/
	protected void clearFlags(){
		// Resets static state of other screens and shared classes: their poll counters, the
		// selected property, camera and device, and the connection flags. It also marks the
		// session signed out.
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
	/***
	 * Method Name:getChamberlainDevice
	 * Description:
	 * This method is used to get the chamberlain device data
	 */

	private void getChamberlainDevice() {
		// Without a network only message 150 is posted, and no thread starts.
		if(((MainController)getParent()).isNetworkAvailable()){
			Thread t = new Thread() {
				public void run() {
					try {
						mGarageElmntApi = FactoryClass.getInstance().getGaragedoorGSON();	
						// ErrorCode is a static read after the fetch; 401 leads to the sign-out
						// path instead of message 0.
						if(GetGaragedoorDevices.ErrorCode == 401){
							mMessage.sendEmptyMessage(1);
							return;
						}
					} catch (Exception e) {
						// An exception sends 99 and skips message 0, so the cache is not
						// overwritten.
						mMessage.sendEmptyMessage(99);		
						return;
					}
					mMessage.sendEmptyMessage(0);
				}
			};
			t.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}
	
	/***
	 * Method Name:updateOpenCloseStatus
	 * Description:
	 * This method is used to send the new open/close state of a garage door
	 */

	private void updateOpenCloseStatus (final String deviceSeq) {
		if(((MainController)getParent()).isNetworkAvailable()){
			Thread t = new Thread() {
				public void run() {
					try {
						// Send the new open/close state of the garage door
						responsecode = FactoryClass.getInstance().setGaragedoorState(deviceSeq, toggleStatus);
						// 200 or 201 counts as success (5), 401 signs out (1), and any other code
						// or an exception shows the failure alert (69).
						if(responsecode==401){
							mMessage.sendEmptyMessage(1);
						} else if(responsecode==200||responsecode==201){
							mMessage.sendEmptyMessage(5);
						} else{
							mMessage.sendEmptyMessage(69);
						} 
					} catch (Exception e) {
						mMessage.sendEmptyMessage(69);
					}
				}
			};t.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}

	/*** Wait for refresh.*/
	protected void WaitForRefresh() {
		// Set before the thread starts, so a message arriving meanwhile will not start a second
		// tick.
		isTickPending = true;
		Thread t = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						// Waits about 100 ms. Nothing in this code notifies this thread object, so
						// the wait simply times out.
						wait(100);
					}
				} catch (InterruptedException e) {
					// An interrupt posts 99, and the tick still follows.
					mMessage.sendEmptyMessage(99);
				}
				mMessage.sendEmptyMessage(10);
			}
		};
		t.start();
	}
}
