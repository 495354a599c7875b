/*
 * Shows the siren zones of the selected property as a list inside a MainController parent, first
 * from a JSON copy cached in the local database and then from the server. onResume reads that
 * cache and fills the list when it has entries, then getSirenDetails fetches on a worker thread
 * and posts a code to the mMessage handler. Code 0 caches and redraws, 98 signs the user out to
 * the login screen, and 99 hides the spinners and shows a connectivity toast. The adapter draws
 * rows from mSirenSharedprefList, and a tap stores the zone number, type and position in static
 * fields before the parent opens the name screen.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSiren;

import java.util.Arrays;
import java.util.List;

public class MyDevicesSiren extends ListActivity{
	
	ListAdapter mlistviewAdapter;
	/**
	 * Static zone number of the last tapped row, set in onListItemClick just before the name
	 * screen is opened.
	 */
	public static int propzonenum=0;
	RelativeLayout rlBackToHome,mrvSpinnerLayout;
	public static int mrefreshCount=0;
	/**
	 * Copied from the cached home flags in onResume; while true, every row is shown offline
	 * whatever its IsOnline value says.
	 */
	private boolean isPanelOfflineCached;
	/**
	 * mSirenList receives the worker thread's result, while mSirenSharedprefList is what the
	 * adapter draws and taps index into; the two only share a list after a successful fetch.
	 */
	List<ZonesEntity> mSirenList,mSirenSharedprefList;
	FactoryClass mFactory;
	Handler mMessage;
	Context mContext;
	/**
	 * isClickable is set by getView: true once a real siren row is drawn, false for the
	 * placeholder row, and onListItemClick ignores taps while it is false.
	 */
	public static String Type;boolean isClickable;
	ProgressBar SideSpinner;
	public static String SensorName = "";
	public static int ListPosition = 0; 
	DatabaseHandler db;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_siren);

		mContext=this;
		db = new DatabaseHandler(this);
		// Built in onCreate on the main thread, so messages posted from the worker thread run
		// their view updates on the UI thread.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					String json = new Gson().toJson(mSirenList);
					int dbrowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
					// Updates the existing settings row for this property and user, or inserts a
					// new row that carries only the siren JSON.
					if(dbrowcount > 0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "siren", json);
					}else{
						CacheMydeviceEntity cme = new CacheMydeviceEntity();
						cme.user = FactoryClass.getUserName();
						cme.propertyId = FactoryClass.getWhichPropertySelected();
						cme.siren = json;
						db.insertMydevice(cme);
					}
					// From here on, the adapter and row taps use the server list instead of the
					// cached one.
					mSirenSharedprefList=mSirenList;
					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
				}else if(msg.what==98){
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					// Turns off the stored auto sign-in flag before the session state is cleared
					// and the login screen replaces this one.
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
					MyDevicesSiren.this.finish();
				}else if (msg.what==99){
					// clearFlags sets isSignout, so a failure that arrives during sign-out does
					// not raise a toast.
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				return false;
			}
		});
		initActivity();
	}

	private void initActivity(){
		rlBackToHome =(RelativeLayout)findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		SideSpinner=(ProgressBar)findViewById(R.id.progressbar1);
		
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.isBackbuttonClick=true;
				((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(),false);
			}
		});
	}
	
	private void getSirenDetails(){
		Thread SmartUpdate = new Thread(){
			public void run(){
				try{ 
					mFactory=FactoryClass.getInstance();
					mSirenList = mFactory.getSirenDetails(FactoryClass.PanelDeviceSeqId);
					if(mSirenList!=null){
						// The status is read from the static GetSiren.StatusCode after the call:
						// 401 posts 98, 200 or 201 posts 0, and any other code, a null list or an
						// exception posts 99.
						if(GetSiren.StatusCode==401){
							mMessage.sendEmptyMessage(98);
						}else if(GetSiren.StatusCode==200||GetSiren.StatusCode==201){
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
	}
	
	private void loadListView(){
		mlistviewAdapter=new ListAdapter(MyDevicesSiren.this);
		setListAdapter(mlistviewAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(isClickable){
			ListPosition = position;
			MainController.isBackbuttonClick = false;
			// Position maps straight to the list index, because getCount returns the list size
			// whenever the list has entries.
			propzonenum=mSirenSharedprefList.get(position).PropertyZoneNo;
			Type=mSirenSharedprefList.get(position).Type;
			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesSirenName.class.toString(),false);
		}
	}
	
	public class ListAdapter extends BaseAdapter{
        Context mContext;
        ListAdapter(MyDevicesSiren activity) {
        	this.mContext=activity;
        }
        @Override
        public int getCount() {
        	// One row is reported for a null or empty list so that a placeholder can be shown, for
        	// example 3 sirens give 3 rows and 0 sirens give 1.
        	return (mSirenSharedprefList!=null && mSirenSharedprefList.size()!=0) ? mSirenSharedprefList.size():1;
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
        	// A new row view is inflated on every call; convertView is not reused.
        	View v=View.inflate(mContext, R.layout.mydevices_sirenlistitem, null);
        	TextView mtvName = (TextView)v.findViewById(R.id.lblListItem);
        	TextView tvStatuslist = (TextView)v.findViewById(R.id.tvStatuslist);
        	ImageView line=(ImageView)v.findViewById(R.id.line_icon);
			ImageView arrow=(ImageView)v.findViewById(R.id.imgArrowRight);
        	// When the list is null the row keeps its layout defaults and isClickable is left
        	// unchanged.
        	if(mSirenSharedprefList!=null){
        		if(mSirenSharedprefList.size()>0){
        			mtvName.setText(mSirenSharedprefList.get(position).PropertyZoneDescription);
        			isClickable=true;
        			if(!isPanelOfflineCached){
						if(mSirenSharedprefList.get(position).IsOnline){
							tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.togglegreen));
							tvStatuslist.setText(getResources().getString(R.string.smallonline));
						}else{
							tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
							tvStatuslist.setText(getResources().getString(R.string.smalloffline));
						}
					}else{
						tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
						tvStatuslist.setText(getResources().getString(R.string.smalloffline));
					}
					tvStatuslist.setVisibility(View.VISIBLE);
        		}else{
        			mtvName.setText(getResources().getString(R.string.Nosirenavailable));
        			line.setVisibility(View.GONE); 
        			arrow.setVisibility(View.GONE);
        			tvStatuslist.setVisibility(View.GONE);
        			isClickable=false;
        		}
        	}
			return (v);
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

	@Override
	protected void onResume() {
		super.onResume();
		CacheEntity cache_entity ;
		// The panel-offline flag is refreshed only when a homeflags row exists; otherwise the
		// previous value stays, false on a first visit.
		int dbrowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		if (dbrowcount > 0){
			cache_entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(cache_entity.isPanelOffline);
		}
		mSirenSharedprefList= loadSirenList();
		// Cached sirens are shown at once only when there is at least one; a missing cache shows
		// the full-screen spinner instead, and in every case a server fetch follows.
		if(mSirenSharedprefList!=null){
			if(mSirenSharedprefList.size()>0){
				mrvSpinnerLayout.setVisibility(View.GONE);
				loadListView();
			}
		}else{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		getSirenDetails();
	}
	
	/**
	 * Resets the shared property and session state and sets fixed refresh counters on other
	 * screens, so that nothing from this session carries into the next login.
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
	}
	//Loading the cached siren list from the local database
	private List<ZonesEntity> loadSirenList(){
		List<ZonesEntity> mlist = null;
		try{
			String propertyZoneDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "siren");
			// Gson writes a null list as the text "null", so that value is treated like a missing
			// cache.
			if(propertyZoneDetails !=null && !propertyZoneDetails.equalsIgnoreCase("null")){
				GsonBuilder gsonBuilder=new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list backed by the parsed array.
				mlist =  Arrays.asList(gson.fromJson(propertyZoneDetails, ZonesEntity[].class));
			}
		}catch(Exception ex)
		{
			// A parse or database failure posts 99 and returns null, which makes onResume show the
			// spinner.
			mMessage.sendEmptyMessage(99);
		}	
		return mlist;
	}
}
