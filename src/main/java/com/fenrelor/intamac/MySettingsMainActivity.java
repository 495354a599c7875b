/*
 * Shows the kinds of devices that the selected property has as a list inside a MainController
 * parent, and opens that kind's screen when a row is tapped. onResume draws the list at once from
 * the local database cache when a sensor list is stored there, then starts getDeviceDetails on a
 * background thread. Results come back to the main thread as Handler message codes in a chain (0
 * for devices, 2 for zones, 5 for redraw), and each step also rewrites the cache. setListData
 * turns the cached sensor types and flags into the row keys in devicesList, and ListAdapter maps
 * each key to an icon, a label and a target screen. A 100 ms tick loop, counted in the static
 * mrefreshCount, fetches again about every 20 seconds until the screen is left.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.DevicesEntity;
import com.jaldevia.entities.GaragedoorEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetDevices;
import com.jaldevia.model.GetFloodSensor;
import com.jaldevia.model.GetSmokeDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("deprecation")
public class MySettingsMainActivity extends ListActivity{
	
	/**
	 * Views bound again on every onResume by initActivity; mspinner is the full loading overlay
	 * and SideSpinner the small progress bar.
	 */
	RelativeLayout rlBackToHome,rlNodevices,rlListdevices,mspinner;
	ProgressBar SideSpinner;
	/**
	 * Gates row taps, so a tap made while the list is still loading does nothing; set true once a
	 * result or an error has been shown.
	 */
	public boolean mListclickenable=false;
	ListAdapter mlistviewAdapter;
	List<DevicesEntity> mDevicesElmt;
	List<ZonesEntity> mZoneList;
	List<NestThermostatEntity> mNestThermostatList;
	List<GaragedoorEntity> mGarageDoors;
	/**
	 * Shared poll state: 0 to 199 counts ticks, 200 starts a new fetch, 205 means a sub screen was
	 * opened or the activity paused, and 206 means the screen was left for home or the user was
	 * signed out.
	 */
	public static int mrefreshCount=0;
	public static boolean isChamberlainAvailableCached=false;
	/**
	 * sensortype is rebuilt from the zone list; sensortypeCached is the last known list, read from
	 * the database or taken from a fresh fetch; newSensorList is its de-duplicated copy;
	 * devicesList holds the row keys that the adapter draws.
	 */
	List<String> sensortype,newSensorList,devicesList,sensortypeCached;
	DatabaseHandler db;
	/**
	 * Row index of each kind in devicesList, written by getView as rows are drawn and compared
	 * against the tapped position in the click listener; 0 until a row of that kind has been
	 * drawn.
	 */
	int motionsensor=0,entrysensor=0,smartplug=0,locks=0,keyfob=0,siren=0,ishub=0,isdvr=0,iscamera=0;
	Handler mMessage;
	Context mContext;
	/**
	 * Hub and DVR flags read from the "homeflags" cache row; they decide whether the first row is
	 * "DVR" or "hub".
	 */
	boolean isHubAvailablecCached,isDVRAvailableCached;
	/** The other kinds with a list screen, the row each adds (zone SensorType, or "nest", "garage" and "sounddetection"), its label and list. */
	static final List<String> OTHER_KINDS=Arrays.asList("26","nest","3000","10000","142",GetFloodSensor.SENSOR_TYPE,GetSmokeDetector.SENSOR_TYPE,"garage","sounddetection");
	/**
	 * Entry i of OTHER_LABELS and OTHER_LISTS belongs to entry i of OTHER_KINDS, found with
	 * indexOf in getView and in the click listener, so the three arrays must keep the same length
	 * and order (nine entries each).
	 */
	static final int[] OTHER_LABELS={R.string.thermo,R.string.nestThermo,R.string.lights,R.string.unknowndevice,R.string.zigbeerangeextender,R.string.zigbeefloodsensor,R.string.zigbeesmokedetector,R.string.chamberlaingaragedoor,R.string.sounddetection};
	static final Class<?>[] OTHER_LISTS={MyDevicesThermostat.class,MyDevicesNestThermostatActivity.class,MySettingsLights.class,MyDevicesUnknownDevices.class,MySettingsRangeExtenderList.class,
			MySettingsZigbeeFloodSensor.class,MySettingsZigbeeSmokeDetector.class,MySettingsChamberlainGarage.class,MyDevicesSoundDetection.class};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydevicescrn);
        
        // Installs a process-wide default for uncaught exceptions on any thread, not only for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				MySettingsMainActivity.this));
        
        mContext=this;
        db=new DatabaseHandler(this);
		sensortype = new ArrayList<String>();
		devicesList = new ArrayList<String>();
		
		// Built on the main thread in onCreate, so this callback runs on the main thread; worker
		// threads leave their data in fields and send only a code: 0 devices fetched, 1 HTTP 401,
		// 2 zones fetched, 3 poll tick, 5 redraw, 99 failure, 150 no network.
		mMessage=new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Message 0: scans the fetched devices for hub and DVR markers, then either shows
				// the empty panel or caches the flags and goes on to the zone fetch.
				if(msg.what==0)
			    {    
					 try{	   
			    	if(mDevicesElmt!=null){ 
			    	if(mDevicesElmt.size()>0){
			    	for(int i=0;i<mDevicesElmt.size();i++){
			    		if(mDevicesElmt.get(i).DeviceID!=null){
			    			if(mDevicesElmt.get(i).DeviceID.contains("RND")){
			    				// When several devices match, the last matching one in the list
			    				// leaves its DeviceSeq as the panel id used by getZoneDetails.
			    				FactoryClass.PanelDeviceSeqId=mDevicesElmt.get(i).DeviceSeq;
				    			FactoryClass.isHubavailable=true;
				    			HomeActivity.homeHubService=true;
			    			}
			    			
			    			if(mDevicesElmt.get(i).DeviceID.contains("DVR")){
				    			FactoryClass.PanelDeviceSeqId=mDevicesElmt.get(i).DeviceSeq;
				    			FactoryClass.isDVRavailable=true;
				    			HomeActivity.homeDvrService=true;
			    			}
			    			
			    			// Gives the same result for every device; it is true only when the
			    			// garage door fetch returned at least one door.
			    			isChamberlainAvailableCached=mGarageDoors!=null&&mGarageDoors.size()>0;
			    		}
			    		}
			        	}
			    	}
			    	// With no devices the chain ends here, with no message 5, so no later tick is
			    	// scheduled until the next onResume.
			    	if(mDevicesElmt.size()==0){
					  	isChamberlainAvailableCached=false;
					  	mListclickenable=true;
					  	rlNodevices.setVisibility(View.VISIBLE);
						rlListdevices.setVisibility(View.GONE);
						mspinner.setVisibility(View.GONE);
						
			    	}
			    		
			    	else{
			    			mListclickenable=true;
		    				rlNodevices.setVisibility(View.GONE);
		    				rlListdevices.setVisibility(View.VISIBLE);
		    				// Persists the DVR and hub flags found above, so the next onResume can
		    				// pick the first row before any network call.
		    				db.updateDvr(FactoryClass.getWhichPropertySelected(), String.valueOf(FactoryClass.isDVRavailable), String.valueOf(FactoryClass.isHubavailable));
		    				int flgcount=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		    				
		    				// Updates the existing "homeflags" row in place; the else branch
		    				// creates that row once with all three flags.
		    				if(flgcount>0){
		    					db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags", "isGaragedoor", String.valueOf(isChamberlainAvailableCached));
		    				}else{
		    					CacheEntity flg=new CacheEntity();
		    					flg.user=FactoryClass.getUserName();
		    					flg.propertyId=FactoryClass.getWhichPropertySelected();
		    					flg.garageDoorAvailable=String.valueOf(isChamberlainAvailableCached);
		    					flg.hubEnabled=String.valueOf(FactoryClass.isHubavailable);
		    					flg.dvrAvailable=String.valueOf(FactoryClass.isDVRavailable);
		    					db.addFlags(flg);
		    				}
		    				
		    				// Fetches zones only after the panel id has been set above, because
		    				// getZoneDetails reads PanelDeviceSeqId.
		    				getZoneDetails();
		    				
			    	}
			        }catch (Exception e) {
						// Any exception in this step, including a database failure, is shown as a
						// connectivity toast through message 99.
						mMessage.sendEmptyMessage(99);
					}
			    }
				else if(msg.what==3)
			    {
			    // Poll every 100 ms; after 200 ticks the devices are fetched again, 205 marks the screen as left
			    if(mrefreshCount<200)
			    {
			    	mrefreshCount++;
			    	 WaitForRefresh();
			    }else if(mrefreshCount==200)
			    {
			    	// Resets to 0 before the fetch, so message 5 at the end of the fetch chain
			    	// will start the tick loop again.
			    	mrefreshCount=0;
			    	getDeviceDetails();
			    }else if(mrefreshCount==205)
			    {
			    	// A tick that was already waiting when onPause set 205 lands here and moves
			    	// the count to 206; no new tick is scheduled, so the loop stops.
			    	mrefreshCount=206;
			    }
			    }
				else if(msg.what==2)
				{
					// Message 2: rebuilds the sensor type list from the zones, one entry per zone,
					// so duplicates stay until setListData removes them.
					sensortype.clear();
					if(mZoneList!=null){
			    	if(mZoneList.size()>0){
			    	for(int i=0;i<mZoneList.size();i++){
			    		sensortype.add(mZoneList.get(i).SensorType);
			    		}
			    	}
			    	}
			    	
			    	// Stored as one comma-joined string, for example zones of types 3, 1 and 3
			    	// give "3,1,3"; loadSensors splits it back.
			    	String sensorList=TextUtils.join(",", sensortype);
			    	int count=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
			    	
			    	// Updates the "settings" cache row when it exists and inserts a new one the
			    	// first time.
			    	if(count>0){
			    		db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "sensors", sensorList);
			    	}
			    	else{
			    		CacheMydeviceEntity mydevices=new CacheMydeviceEntity();
				    	mydevices.user=FactoryClass.getUserName();
				    	mydevices.propertyId=FactoryClass.getWhichPropertySelected();
				    	mydevices.sensorDetails=sensorList;
				    	db.insertMydevice(mydevices);
			    	}
			    	// Points at the same list object as sensortype, so a later clear of sensortype
			    	// also empties the cached view.
			    	sensortypeCached=sensortype;
			    	mMessage.sendEmptyMessage(5);
				}
				else if(msg.what==5)
				{
					// Message 5: rebuilds the row keys from the cache and redraws; this is the
					// last step of every fetch chain that finds devices.
					setListData();
					loadListView();
						 
					mspinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					mListclickenable=true;
					// Restarts the poll only from 0 (fresh resume or finished refetch); a screen
					// left while a fetch was running (205) stays stopped. When a tick is already
					// counting, starting a second loop would double the rate, so it is not restarted.
					if(mrefreshCount==0)
					{
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if(msg.what==1)
				{
					// Message 1 (HTTP 401): turns off automatic sign-in, drops the shared
					// FactoryClass instance, resets global state and replaces the task with the
					// login screen.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences customPreferencesSignOut = getSharedPreferences("intaPrefswOAuth",MODE_PRIVATE);
					customPreferencesSignOut.edit().putBoolean("autosignOAuth",false).apply();
					if(FactoryClass.getInstance()!=null){
						FactoryClass.getInstance().setInstance(null);
					}
			    	clearFlags();
					Intent loginscrn=new Intent();
					loginscrn.setClass(mContext, LoginActivity.class);
					loginscrn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					loginscrn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginscrn);
					finish();
				}else if(msg.what==99){
					// Worker threads may still report after sign-out; clearFlags sets isSignout,
					// so their failures no longer show toasts.
					if(!FactoryClass.isSignout)
					{
					mspinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					mListclickenable=true;
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}else if(msg.what==150){
					if(!FactoryClass.isSignout)
					{
					mspinner.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				// Returning false lets the Handler also run its own handleMessage, which adds
				// nothing here.
				return false;
		  	         
		  	  }
		  });
    }
	
	private void getDeviceDetails() {
		
		// The cast requires this activity to run inside a MainController parent; without a
		// network, only message 150 is sent and no thread is started.
		if(((MainController)getParent()).isNetworkAvailable())
	    {
			Thread t=new Thread() {
				public void run() {
					try{
							// Runs off the main thread; the lists are left in fields, and only the
							// message code tells the main thread to read them.
							mDevicesElmt=FactoryClass.getInstance().getDevices();
							// The 401 check reads a static error code that the device fetch sets,
							// so a 401 skips the garage door fetch and message 0.
							if(GetDevices.ErrorCode==401){
								mMessage.sendEmptyMessage(1);
							}else{
								mGarageDoors=FactoryClass.getInstance().getGaragedoorGSON();
								mMessage.sendEmptyMessage(0);
							}
					}catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}        
			  }   
			};
			t.start();
	    }
		else
		{
			mMessage.sendEmptyMessage(150);
		}
		
	}
	
private void getZoneDetails() {
		
		if(((MainController)getParent()).isNetworkAvailable())
	    {
			Thread t=new Thread() {
				public void run() {
					try{
						// Without a panel id no zones are fetched, and mZoneList keeps whatever an
						// earlier fetch left in it, possibly null.
						if(FactoryClass.PanelDeviceSeqId!=null){ 
							
							mZoneList=FactoryClass.getInstance().getZoneDetailsGSON(FactoryClass.PanelDeviceSeqId);
							mNestThermostatList=FactoryClass.getInstance().getNestThermostatGSON();
							// Unlike getDeviceDetails, a 401 here does not stop the flow: message
							// 2 is still sent below.
							if(GetDevices.ErrorCode==401){
			    				mMessage.sendEmptyMessage(1);
			    			}
						}else{
							sensortype.clear();
						}
				    }catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
					// Sent after success, failure and 401 alike, so the list is redrawn from
					// whatever zone data is present.
					mMessage.sendEmptyMessage(2);
			  }   
			};
			t.start();
	    }
		else
		{
			mMessage.sendEmptyMessage(150);
		}
		
	}
	
	/**
	 * Looks the views up again and sets the back button to stop the poll and return to the home
	 * screen.
	 */
	private void initActivity() {
		rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
		rlNodevices=(RelativeLayout)findViewById(R.id.rlmNodevice);
		rlListdevices=(RelativeLayout)findViewById(R.id.mrlDevicelist);
		mspinner=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		SideSpinner=(ProgressBar)findViewById(R.id.progressbar1);
		this.rlBackToHome.setOnClickListener(new View.OnClickListener() {
	           @Override
			public void onClick(View v)
	           {
	        	   // 206 stops the poll loop for good, unlike 205, which onResume resets.
	        	   mrefreshCount=206;
	        	   MainController.isBackbuttonClick = true;
	        	   ((MainController)getParent()).disableSelection(1);
	        	   ((MainController)getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(),false);
		           }
		        });
	}

	private void loadListView()
	{
		// The adapter is created once; later calls only notify it, so the list re-reads getCount
		// and getView from the current devicesList.
		if(mlistviewAdapter==null){
		    	
				mlistviewAdapter=new ListAdapter(this);
		        setListAdapter(mlistviewAdapter); 
		    }else{
		    	
		    	mlistviewAdapter.notifyDataSetChanged();
		    }
	   }
	
	public class ListAdapter extends BaseAdapter
	{
		Context mContext;
		TextView TxtListItem;
		ImageView ImgIcon;
		RelativeLayout mrlRow;
		int i;
		/**
		 * Resets the shared row index fields; this runs once, on the first loadListView.
		 */
		ListAdapter(MySettingsMainActivity activity)
		{
			mContext=activity;
			 motionsensor=0;
			 entrysensor=0;
			 smartplug=0;
			 locks=0;
			 keyfob=0;
			 ishub=0; 
			 isdvr=0;
			 iscamera=0;
		}
		

		/**
		 * devicesList is created in onCreate and never replaced, so every branch amounts to the
		 * number of row keys, and 0 when there are none.
		 */
		@Override
		public int getCount() {
			if(FactoryClass.isDVRavailable&&!FactoryClass.isCameraAvailable){
			return devicesList.size();
			}else if(isHubAvailablecCached||FactoryClass.isCameraAvailable||(devicesList!=null&&devicesList.size()>0)){			
		return devicesList.size();
			}
		else
		return 0;
		}

		/**
		 * No item objects are used; taps are handled by each row's own listener.
		 */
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
			final float scale=mContext.getResources().getDisplayMetrics().density;      
			// Inflates a fresh row on every call, ignoring convertView, so TxtListItem, ImgIcon
			// and mrlRow always refer to the row drawn last; the click listener therefore reads
			// the heading from the tapped view itself.
			convertView=View.inflate(mContext, R.layout.mydevicelisteitems,null);  
		    ImgIcon=(ImageView)convertView.findViewById(R.id.imgIcon);
		    TxtListItem=(TextView)convertView.findViewById(R.id.txtListHeading);
		    mrlRow=(RelativeLayout)convertView.findViewById(R.id.layout_row);
		    final ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ImgIcon.getLayoutParams());
		    final ViewGroup.MarginLayoutParams marginParams1 = new ViewGroup.MarginLayoutParams(TxtListItem.getLayoutParams());
		    boolean isTablet=getResources().getBoolean(R.bool.isTablet);
	        // Alternates row shading: even positions light grey, odd positions darker grey.
	        if (position % 2 == 0) {           
	        	convertView.setBackgroundColor(FactoryClass.getColorWrapper(mContext,R.color.lightGrayBackgroundList));
	        }else{
	        	convertView.setBackgroundColor(FactoryClass.getColorWrapper(mContext,R.color.lightDarkGrayBackgroundList));
	        }
		    
		    // Keys with no matching branch, and any position past the end, keep the layout's
		    // default icon and heading.
		    if((devicesList!=null)&&(devicesList.size()>0)&&(position!=devicesList.size())){
			if(devicesList.get(position).equals("cameras")){				
				FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.cameras);
				TxtListItem.setText(R.string.camera);
				TxtListItem.setTag("camera");
				// Each branch records its position, and the click listener later matches the
				// tapped position against these fields.
				iscamera=position;
			}if(devicesList.get(position).equals("hub")){				
				FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.hub);
				TxtListItem.setText(R.string.hub);
				TxtListItem.setTag("hub");
				ishub=position;
			}else if(devicesList.get(position).equals("DVR")){				
				FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.dvr);
				TxtListItem.setText(R.string.dvrdongle);
				TxtListItem.setTag("dvr");
				isdvr=position;
				}else if(devicesList.get(position).equals("3")){
				motionsensor=position;
				if(!isTablet){
				   // Converts dp to pixels with rounding: at density 2.0, 50 dp becomes
				   // (int)(100.5) = 100 px, and 20 dp becomes 40 px.
				   marginParams.leftMargin=(int)(50*scale+0.5f);
				   marginParams.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
				   ImgIcon.setLayoutParams(layoutParams);
				   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.motionsensors);
				   // Phones put the heading 90 dp from the left and 20 dp from the top; tablets
				   // use 110 dp and 30 dp.
				   marginParams1.leftMargin=(int)(90*scale+0.5f);
				   marginParams1.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
				   TxtListItem.setLayoutParams(layoutParams2);
				   TxtListItem.setText(R.string.motionsensors);
				   TxtListItem.setTag("motionsensor");
				}
				else{
					marginParams.leftMargin=(int)(50*scale+0.5f);
					   marginParams.topMargin=(int)(20*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
					   ImgIcon.setLayoutParams(layoutParams);
					   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.motionsensors);
					   marginParams1.leftMargin=(int)(110*scale+0.5f);
					   marginParams1.topMargin=(int)(30*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
					   TxtListItem.setLayoutParams(layoutParams2);
					   TxtListItem.setText(R.string.motionsensors);
					   TxtListItem.setTag("motionsensor");
				    }
			}else if(devicesList.get(position).equals("1")){		
				entrysensor=position;
				if(!isTablet){
			       marginParams.leftMargin=(int)(50*scale+0.5f);
			       marginParams.topMargin=(int)(20*scale+0.5f);
			       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
			       ImgIcon.setLayoutParams(layoutParams);
				   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.entrysensors);
				   marginParams1.leftMargin=(int)(90*scale+0.5f);
				   marginParams1.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
			       TxtListItem.setLayoutParams(layoutParams2);
				   TxtListItem.setText(R.string.entrysensors);
				   TxtListItem.setTag("entrysensor");
				}
				else{
					marginParams.leftMargin=(int)(50*scale+0.5f);
			       marginParams.topMargin=(int)(20*scale+0.5f);
			       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
			       ImgIcon.setLayoutParams(layoutParams);
				   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.entrysensors);
				   marginParams1.leftMargin=(int)(110*scale+0.5f);
				   marginParams1.topMargin=(int)(30*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
			       TxtListItem.setLayoutParams(layoutParams2);
				   TxtListItem.setText(R.string.entrysensors);
				   TxtListItem.setTag("entrysensor");
				}
			}else if(devicesList.get(position).equals("46")){
				smartplug=position;
				if(!isTablet){
				   marginParams.leftMargin=(int)(50*scale+0.5f);
				   marginParams.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
				   ImgIcon.setLayoutParams(layoutParams);
				   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.smartplug);
				   marginParams1.leftMargin=(int)(90*scale+0.5f);
				   marginParams1.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
				   TxtListItem.setLayoutParams(layoutParams2);
				   TxtListItem.setText(R.string.smartplug);
				   TxtListItem.setTag("smartplug");
				}
				else
				{
					marginParams.leftMargin=(int)(50*scale+0.5f);
					   marginParams.topMargin=(int)(20*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
					   ImgIcon.setLayoutParams(layoutParams);
					   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.smartplug);
					   marginParams1.leftMargin=(int)(110*scale+0.5f);
					   marginParams1.topMargin=(int)(30*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
					   TxtListItem.setLayoutParams(layoutParams2);
					   TxtListItem.setText(R.string.smartplug);
					   TxtListItem.setTag("smartplug");
				}
			}else if(devicesList.get(position).equals("141")){
				locks=position;
				 if(!isTablet){
				  marginParams.leftMargin=(int)(50*scale+0.5f);
				  marginParams.topMargin=(int)(20*scale+0.5f);
				  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
			      ImgIcon.setLayoutParams(layoutParams);
				  FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.lock);
				  marginParams1.leftMargin=(int)(90*scale+0.5f);
				  marginParams1.topMargin=(int)(20*scale+0.5f);
				  RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
				  TxtListItem.setLayoutParams(layoutParams2);
				  TxtListItem.setText(R.string.locks);
				  TxtListItem.setTag("myaccess");
				 }
				 else{
					 marginParams.leftMargin=(int)(50*scale+0.5f);
					  marginParams.topMargin=(int)(20*scale+0.5f);
					  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
				      ImgIcon.setLayoutParams(layoutParams);
					  FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.lock);
					  marginParams1.leftMargin=(int)(110*scale+0.5f);
					  marginParams1.topMargin=(int)(30*scale+0.5f);
					  RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
					  TxtListItem.setLayoutParams(layoutParams2);
					  TxtListItem.setText(R.string.locks);
					  TxtListItem.setTag("myaccess"); 
				 }	
			}else if(devicesList.get(position).equals("0")){
				keyfob=position;
				if(!isTablet){
				  marginParams.leftMargin=(int)(50*scale+0.5f);
			      marginParams.topMargin=(int)(20*scale+0.5f);
			      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
			      ImgIcon.setLayoutParams(layoutParams);
			      FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.keyfobs);
			      marginParams1.leftMargin=(int)(90*scale+0.5f);
			      marginParams1.topMargin=(int)(20*scale+0.5f);
			      RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
			      TxtListItem.setLayoutParams(layoutParams2);
		          TxtListItem.setText(R.string.keyfobs);
		          TxtListItem.setTag("keyfobs");
				}
				else{
					  marginParams.leftMargin=(int)(50*scale+0.5f);
				      marginParams.topMargin=(int)(20*scale+0.5f);
				      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
				      ImgIcon.setLayoutParams(layoutParams);
				      FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.keyfobs);
				      marginParams1.leftMargin=(int)(110*scale+0.5f);
				      marginParams1.topMargin=(int)(30*scale+0.5f);
				      RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
				      TxtListItem.setLayoutParams(layoutParams2);
			          TxtListItem.setText(R.string.keyfobs);
			          TxtListItem.setTag("keyfobs");
				}
			}else if(devicesList.get(position).equals("23")||devicesList.get(position).equals("24")){
				siren=position;
				if(!isTablet){	
				   marginParams.leftMargin=(int)(50*scale+0.5f);
				   marginParams.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
				   ImgIcon.setLayoutParams(layoutParams);
				   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.siren);
				   marginParams1.leftMargin=(int)(90*scale+0.5f);
				   marginParams1.topMargin=(int)(20*scale+0.5f);
				   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
				   TxtListItem.setLayoutParams(layoutParams2);
				   TxtListItem.setText(R.string.siren);
				   TxtListItem.setTag("siren");
				}
				else
				{
					marginParams.leftMargin=(int)(50*scale+0.5f);
					   marginParams.topMargin=(int)(20*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
					   ImgIcon.setLayoutParams(layoutParams);
					   FactoryClass.setBackgroundWrapper(mContext, ImgIcon, R.drawable.siren);
					   marginParams1.leftMargin=(int)(110*scale+0.5f);
					   marginParams1.topMargin=(int)(30*scale+0.5f);
					   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginParams1);
					   TxtListItem.setLayoutParams(layoutParams2);
					   TxtListItem.setText(R.string.siren);
					   TxtListItem.setTag("siren");
				}
			}else if(OTHER_KINDS.contains(devicesList.get(position))){
				// Rows of the other kinds get only a label from the parallel array and keep the
				// layout's default icon position.
				TxtListItem.setText(OTHER_LABELS[OTHER_KINDS.indexOf(devicesList.get(position))]);
				TxtListItem.setTag(devicesList.get(position));
			}
		    }
			mrlRow.setOnClickListener(new View.OnClickListener() {
            	   @Override
       			public void onClick(View v)
                      {
                      if(mListclickenable)
                       {
                    	      // The heading is read from the tapped row, so a stale index field
                    	      // that still holds its default 0 cannot open the wrong screen when
                    	      // the label does not match.
                    	      TextView c=(TextView)v.findViewById(R.id.txtListHeading);
                      	      String headerName=c.getText().toString();

                	     // The DVR test comes first, so with a cached DVR the first row opens the
                	     // hub details screen even when a hub is also flagged.
                	     if((position==isdvr)&&(isDVRAvailableCached))
                	      {
                			mrefreshCount=205;
                			MainController.isBackbuttonClick = false;
                			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesHub.class.toString(),false);
                	      }else if((position==ishub)&&(isHubAvailablecCached)&&(!isDVRAvailableCached))
	                      {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesHub.class.toString(),false);
	                      }else if((position==motionsensor)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.motionsensors))))
      	                 {
		           			// 205 keeps the tick loop from fetching while the sub screen is shown;
		           			// onResume resets it to 0 on return.
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesMotionSensors.class.toString(),false);
	                      }else if((position==entrysensor)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.entrysensors))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesEntrySensorsScrn.class.toString(),false);
	                      }else if((position==keyfob)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.keyfobs))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(KeyFob.class.toString(),false);
	                      }else if((position==siren)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.siren))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesSiren.class.toString(),false);
	                      }else if((position==smartplug)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.smartplug))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			// Tells the smart plug screen that it was opened from this list.
		           			MyDevicesSmartPlugs.isFromMyAppliances=false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(),false);
	                      }else if((position==locks)&&(devicesList.size()>0)&&(headerName.equals(getResources().getString(R.string.locks))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(),false);
	                      }else if((position==iscamera)&&(HomeActivity.homeCamera)&&(headerName.equals(getResources().getString(R.string.camera))))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(MySettingsCameras.class.toString(),false);
	                      }else if(OTHER_KINDS.contains(devicesList.get(position)))
      	                 {
		           			mrefreshCount=205;
		           			MainController.isBackbuttonClick = false;
		           			((MainController)getParent()).closeMenuAndStartIntent(OTHER_LISTS[OTHER_KINDS.indexOf(devicesList.get(position))].toString(),false);
	                      }
                      }
                      }});
			return convertView;
		}
	   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the back key is handled here: it stops the poll for good (206) and returns to the
		// home screen; every other key goes to the default handling.
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			mrefreshCount=206;
			MainController.isBackbuttonClick = true;
			((MainController)getParent()).disableSelection(1);
			((MainController)getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(),false);
		}else
		{
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
protected void clearFlags() {
		
		// Puts fixed values into the shared refresh counters of other screens and clears the
		// selected property and other static session state, so nothing from the signed-out account
		// is used again.
		MainController.mrefreshCount=155;
		HomeActivity.mrefreshCount=105;
		MyDevicesSmartPlugs.mrefreshCount=105;
		MyDevicesLocksActivity.mrefreshCount=105;
		MyDevicesSiren.mrefreshCount=105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName="";
		FactoryClass.cameraName="";
		FactoryClass.WhichSubscriptionID=0;
		FactoryClass.WhichDeviceSeq=null;
		FactoryClass.isPanelOffline=false;
		FactoryClass.isHubavailable=false;
		// Makes messages 99 and 150 silent for threads that are still running.
		FactoryClass.isSignout=true;
		mrefreshCount=206;
		MainController.isAppOnline=false;
		MainController.isThroughLogin=false;
		MainController.isThrghpushntfnplayer=false;
		MainController.isThrghpushntfnservice=false;
	}
	
	@Override
	    protected void onResume() 
	    {    
	        super.onResume();
	        // Starts the poll state again for this visit; the tick loop itself starts only when
	        // message 5 arrives.
	        mrefreshCount=0;
	        HomeActivity.lockstatus=false;
		   	initActivity();
		   	int count=db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		   	
		   	if(count>0){
			CacheEntity ce=db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			
			// Boolean.valueOf gives false for a null or unparsable stored string, so a missing
			// flag reads as absent.
			isHubAvailablecCached=Boolean.valueOf(ce.hubEnabled);
			isDVRAvailableCached=Boolean.valueOf(ce.dvrAvailable);
			// Cleared here and read again from the database in setListData, which stores the
			// garage door flag.
			isChamberlainAvailableCached=Boolean.valueOf(false);
			
			CacheMydeviceEntity sensors=db.getMydevices(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			if(sensors!=null)
            sensortypeCached=(loadSensors(sensors.sensorDetails));
			
            // A stored sensor list lets the list be drawn at once without a spinner; the fetch
            // below then refreshes it.
            if(sensortypeCached!=null){
            	mspinner.setVisibility(View.GONE);
    			SideSpinner.setVisibility(View.GONE);
    			setListData();
    			loadListView();
    			mListclickenable=true;
               }
            else
               {
               	// No usable sensor list in the cache: taps stay blocked and the overlay shows
               	// until message 5 or an error arrives.
               	mListclickenable=false;
        	    mspinner.setVisibility(View.VISIBLE);
   			    SideSpinner.setVisibility(View.GONE);
               }
		   	}else{
		   		mspinner.setVisibility(View.VISIBLE);
			    SideSpinner.setVisibility(View.GONE);
		   	}
		   	
		   	// Always fetches, whether or not the cache was drawn.
		   	getDeviceDetails();
	    }
	
	private List<String> loadSensors(String sensorDetails) {
		
		List<String> myList = null;
		try{
			// The literal string "null" is treated like a missing value; either case returns null,
			// which onResume reads as no cache.
			if((sensorDetails != null)&&(!sensorDetails.equalsIgnoreCase("null"))){
				myList = Arrays.asList(TextUtils.split(sensorDetails, ","));
			}
	  }catch (Exception ae) {
		  myList = null;
		  ae.printStackTrace();
	     }
		return myList;
	}
	
	protected void WaitForRefresh()
	{
		 Thread t=new Thread() {
		  public void run() {
		   try{
			synchronized (this) {
			// Waits on the thread's own monitor, which wait requires it to hold, giving a 100 ms
			// delay per tick.
			wait(100);
			}

		   } catch (InterruptedException e) {
			   // An interrupted wait reports a failure, and the tick is still sent below, so the
			   // loop goes on.
			   mMessage.sendEmptyMessage(99);
		    }
		   mMessage.sendEmptyMessage(3);
		  }   
		 };
		 t.start();   
	}	
	
     private void setListData()
     {
    	 // Copying through a HashSet removes duplicate types and loses their order; the order of
    	 // the rows is set by the fixed sequence below.
    	 newSensorList = new ArrayList<String>(new HashSet<String>(sensortypeCached));
    	 try{
    		 // With both "23" and "24" present only "24" is kept, so one siren row appears; for
    		 // example {3, 23, 24} becomes {3, 24}.
    		 if((newSensorList.size()>0)&&(newSensorList.contains("23"))&&(newSensorList.contains("24"))){
       			newSensorList.remove("23");
       		}
     // Reads all three flags again, so a garage door flag written by message 0 is used here.
     CacheEntity bh=db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
 	
 	 isHubAvailablecCached=Boolean.valueOf(bh.hubEnabled);
 	 isDVRAvailableCached=Boolean.valueOf(bh.dvrAvailable);
 	 isChamberlainAvailableCached=Boolean.valueOf(bh.garageDoorAvailable);
 	 
    		devicesList.clear();
       	
        // At most one of the DVR and hub rows is added, and it is always at position 0.
        if(isDVRAvailableCached)
       	devicesList.add("DVR");
        else
        if(isHubAvailablecCached)
      	devicesList.add("hub");
        
    		if(newSensorList.size()>0){
    	      
    	      // Each loop adds at most one key, in the order 3, 1, 0, 23 or 24, 46, 141; for
    	      // example {141, 1, 3} gives rows 3, 1, 141 after any DVR or hub row.
    	      for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("3"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("1"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("0"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("23")||newSensorList.get(i).equals("24"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("46"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		for(int i=0;i<newSensorList.size();i++){
    		    if(newSensorList.get(i).equals("141"))
    			{   			
    			  devicesList.add(newSensorList.get(i));
    			  break;
    			}
    		}
    		
    		}
    		
    		// The other kinds' rows: zone types the hub has, the property's Nest thermostats and garage
    		// doors, and sound detection wherever a hub or cameras are.
    		for(String kind:OTHER_KINDS){
    			// A zone type adds its row when the cached types contain it; "nest", "garage" and
    			// "sounddetection" never appear as zone types and are added by their own
    			// conditions.
    			if(newSensorList.contains(kind)||(kind.equals("nest")&&mNestThermostatList!=null&&mNestThermostatList.size()>0)
    					||(kind.equals("garage")&&isChamberlainAvailableCached)||(kind.equals("sounddetection")&&(isHubAvailablecCached||HomeActivity.homeCameraService)))
    				devicesList.add(kind);
    		}
    		
    		// The cameras row always comes last, after all the other kinds.
    		if(HomeActivity.homeCameraService){
    			devicesList.add("cameras");
    		}
    	
    	}catch(Exception e){
    		// A failure here, such as a missing flags row, leaves devicesList as built so far and
    		// shows a connectivity toast.
    		mMessage.sendEmptyMessage(99);
    	}
      }

     @Override
	    protected void onPause() 
	    {
	    	super.onPause();
	    	// Marks the screen as left, so any pending tick stops the loop instead of fetching in
	    	// the background.
	    	MySettingsMainActivity.mrefreshCount=205;
	    }
}
