/*
 * Shows the thermostats of the selected property as a list inside a MainController parent, first
 * from JSON cached in the local database and then from the server. onResume loads the cache into
 * the static mSharedThermostatList and draws it, then loadFromServer checks the network through
 * the parent and fetches on a worker thread. The worker posts a code to mMessage: 0 for success,
 * 98 for a rejected login, 99 for failure and 150 for no network. On success the server list is
 * written to the cache and read back, so the rows always show what was stored. A tap records only
 * the row position in a static field before the parent opens the name screen.
 */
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ThermostatGetdetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDevicesThermostat extends ListActivity{
	
	private RelativeLayout rlBackToHome,mrvSpinnerLayout;
	private Handler mMessage;
	private ListAdapter mlistviewAdapter;
	private FactoryClass mFactory;
	private List<ZonesEntity> mThermostatList;
	protected static String ThermostatName = "";
	private Context mContext;
	private boolean isClickable; 
	/**
	 * Public and static, so the list is held at class level rather than per instance; the adapter
	 * reads it directly.
	 */
	public static List<ZonesEntity> mSharedThermostatList;
	public static int ListPosition = 0; 
	private DatabaseHandler db;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_thermostat);
		
		mContext=this;
		db = new DatabaseHandler(this);
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					mrvSpinnerLayout.setVisibility(View.GONE);
					mrvSpinnerLayout.setVisibility(View.GONE);
					// Emptied first so an empty server result replaces stale data instead of
					// keeping it.
					mSharedThermostatList = new ArrayList<>();
			    	// A non-empty result is cached and then read back from the database, so the
			    	// displayed list is the stored copy.
			    	if(mThermostatList.size() > 0){
			    		cacheData();
						mSharedThermostatList = loadThermostatDetailsFromPreference();
						loadListView();
					}else{
						// An empty result overwrites zenThermo with "[]" only when a settings row
						// already exists; no new row is inserted in this case.
						try{
							if(db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings") > 0){
								db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "zenThermo", new Gson().toJson(mThermostatList));
							}
						}catch(Exception ex){
							mMessage.sendEmptyMessage(99);
						}
						// An adapter already set up by onResume now sees the empty list and
						// redraws as the single placeholder row.
						if(mlistviewAdapter != null){
							mlistviewAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 99:
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
					break;
				case 98:
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE).edit().putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance()!=null){
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent mintent =new Intent();
					mintent.setClass(mContext,LoginActivity.class);
					mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mintent);
					MyDevicesThermostat.this.finish();
					break;
				case 150:
					if(!FactoryClass.isSignout){
						// Unlike code 99, the spinner is made invisible rather than gone, so it
						// still takes up layout space.
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
					break;
				}
				return false;
			}
		});
		initActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mSharedThermostatList= loadThermostatDetailsFromPreference();
		// Unlike the siren screen, an empty but non-null cache is still drawn, which shows the
		// placeholder row.
		if(mSharedThermostatList != null){
			loadListView();
		}else{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
		}
		loadFromServer();
	}
	
	/**
	 * Besides the shared property state, also clears the MainController online, login and
	 * push-notification flags.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount=155;
		HomeActivity.mrefreshCount=105;
		MyDevicesSmartPlugs.mrefreshCount=105;
		MyDevicesLocksActivity.mrefreshCount=105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName="";
		FactoryClass.cameraName="";
		FactoryClass.WhichSubscriptionID=0;
		FactoryClass.WhichDeviceSeq=null;
		FactoryClass.isPanelOffline=false;
		FactoryClass.isHubavailable=false;
		FactoryClass.isSignout=true;
		MySettingsMainActivity.mrefreshCount=206;
		MainController.isAppOnline=false;
		MainController.isThroughLogin=false;
		MainController.isThrghpushntfnplayer=false;
		MainController.isThrghpushntfnservice=false;
	}
	
	private void loadFromServer(){
		// The network check runs first; without a connection no thread is started, and code 150 is
		// posted instead.
		if((((MainController)getParent()).isNetworkAvailable())){
			Thread SmartUpdate = new Thread(){
				public void run(){
					try{
						mThermostatList = new ArrayList<>();
						mFactory=FactoryClass.getInstance();
						mThermostatList = mFactory.getmThermostatListGSON(FactoryClass.PanelDeviceSeqId);
						if(mThermostatList!=null){
							// ErrorCode is read after the call: 401 posts 98, 0 posts 0, and any
							// other value, a null list or an exception posts 99.
							if(ThermostatGetdetails.ErrorCode==401){
								mMessage.sendEmptyMessage(98);
							}else if(ThermostatGetdetails.ErrorCode==0){
								mMessage.sendEmptyMessage(0);
							}else{
								mMessage.sendEmptyMessage(99);
							}
						}else {
							mMessage.sendEmptyMessage(99);
						}
					}catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				} 
			}; 
			SmartUpdate.start();    
			
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}
	
	private void initActivity(){

		rlBackToHome =(RelativeLayout)findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, if a view has focus, before the parent switches
				// screens; any exception is logged rather than thrown.
				try{
					MainController.isBackbuttonClick=true;
					InputMethodManager imm = (InputMethodManager) MyDevicesThermostat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					View focus = getCurrentFocus();
					if(focus != null){
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
					((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(),false);
				}catch(Exception ex){

					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ex);
				}

			}
		});
	}
	
	private void loadListView(){
		mlistviewAdapter=new ListAdapter(MyDevicesThermostat.this);
		setListAdapter(mlistviewAdapter);
	}
	
	public class ListAdapter extends BaseAdapter{
        Context mContext;
        public ListAdapter(MyDevicesThermostat myDevices_Thermostat_Scrn) {
        	this.mContext=myDevices_Thermostat_Scrn;
        }
        @Override
        public int getCount() {
        	// An empty list still reports one row for the placeholder; for example 2 thermostats
        	// give 2 rows and 0 give 1.
        	return(mSharedThermostatList.size() == 0 ? 1 : mSharedThermostatList.size());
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
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v=View.inflate(mContext, R.layout.mydevice_thermostat_listitem, null);
        	TextView mtvName = (TextView)v.findViewById(R.id.lblListItem);
        	ImageView line=(ImageView)v.findViewById(R.id.line_icon);
			ImageView arrow=(ImageView)v.findViewById(R.id.imgArrowRight);
        	if(mSharedThermostatList!=null){
        		if(mSharedThermostatList.size()>0){
        			mtvName.setText(mSharedThermostatList.get(position).PropertyZoneDescription);
        			isClickable=true;
        		}else{
        			mtvName.setText(getResources().getString(R.string.Nothermoavailable));
        			line.setVisibility(View.GONE); 
        			arrow.setVisibility(View.GONE);
        			isClickable=false;
        		}
        	}
        	
			return (v);
            
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
				
		// isClickable comes from the last getView call, which is false only when the placeholder
		// row was drawn.
		if(isClickable){
			ListPosition = position;
			MainController.isBackbuttonClick = false;
			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesThermostatName.class.toString(),false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick=true;
			((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(),false);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	// Thermostat details from the local database cache
		public List<ZonesEntity> loadThermostatDetailsFromPreference(){
			// Returns null when nothing is cached, when the text "null" is stored, or when parsing
			// fails; a failure also posts 99.
			String mThermostatdetails =null; List<ZonesEntity> mlist = null;
			try{
				mThermostatdetails =db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "zenThermo");
				if(mThermostatdetails !=null && !mThermostatdetails.equalsIgnoreCase("null")){
					GsonBuilder gsonBuilder=new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mlist =  Arrays.asList(gson.fromJson(mThermostatdetails, ZonesEntity[].class));
				}
			}catch(Exception ex)
			{
				mMessage.sendEmptyMessage(99);
			}	
			return mlist;
		}
		
		/**
		 * Writes the server list as zenThermo JSON, updating the existing settings row or
		 * inserting a new one, and then points the shared list at the server list.
		 */
		private void cacheData(){
			try{
				if(mThermostatList.size() >0 && mThermostatList != null){
					String json = new Gson().toJson(mThermostatList);
					int dbrowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
					if(dbrowcount>0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "zenThermo", json);
					}else{
						CacheMydeviceEntity cme = new CacheMydeviceEntity();
						cme.user = FactoryClass.getUserName();
						cme.propertyId = FactoryClass.getWhichPropertySelected();
						cme.zenThermostat = json;
						db.insertMydevice(cme);
					}
					mSharedThermostatList = mThermostatList;
				}
			}catch(Exception ex){
				mMessage.sendEmptyMessage(99);
			}
		}
}
