/*
 * Shows the unknown sensors for the selected property and user. onResume first shows the list
 * cached as JSON in the "settings"/"unknowns" column of the database. It then fetches a fresh list
 * on a worker thread. The worker reports through mMessage: code 0 saves the new list to the
 * database, swaps it in and rebuilds the adapter. Code 98 ends the session and opens the login
 * screen, and codes 99 and 150 show toasts. Tapping a real row stores its details in static fields
 * and asks the parent MainController to open the naming screen.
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
import com.jaldevia.model.GetUnknownSensor;

import java.util.Arrays;
import java.util.List;

public class MyDevicesUnknownDevices extends ListActivity {

	FactoryClass mFactory;
	ListAdapter mlistviewAdapter;
	DatabaseHandler db;
	Handler mMessage; 
	/**
	 * The worker thread writes this list and the handler reads it on the UI thread, after code 0
	 * has been posted.
	 */
	List<ZonesEntity> mUnknownDeviceList;
	/**
	 * The list that the adapter and item clicks read. It is null until the cache or a fetch has
	 * supplied a list.
	 */
	List<ZonesEntity>mUnkownDeviceSharedprefList;
	Context mContext;
	public static String SensorName="";
	RelativeLayout rlBackToHome,mrvSpinnerLayout;
	/**
	 * getView sets this to true for real rows and to false for the placeholder row, so the last
	 * row drawn decides whether clicks are honoured.
	 */
	boolean isClickable;
	ProgressBar SideSpinner;
	/**
	 * These are static so that the next screen can read the tapped row's position, zone number and
	 * type.
	 */
	public static int ListPosition=0;
	public static int propzonenum=0;
	public static String Type;
	/**
	 * Comes from the cached home flags; when it is true, every row is shown as offline whatever
	 * its own IsOnline says.
	 */
	private boolean isPanelOfflineCached;
	//******************************************************************************
	public  void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_unknowndevices_scrn);
		mContext=MyDevicesUnknownDevices.this;
		db = new DatabaseHandler(this); 
		
		// Handler(Callback) binds to the looper of the thread that creates it, here the UI thread,
		// so codes sent from the worker thread are handled where views may be touched.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0)
				{
					Gson gson = new Gson();
					// Serialises the fetched list in the same JSON form that
					// loadUnknownDevicesList parses back.
					String toJson = gson.toJson(mUnknownDeviceList);
					// A positive count means a settings row already exists for this property and
					// user, so only its unknowns column is updated; otherwise a new row is
					// inserted.
					int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings");
					if(rowCount>0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "unknowns", toJson);
					}else{
						CacheMydeviceEntity mydeviceEntity=new CacheMydeviceEntity();
						mydeviceEntity.user=FactoryClass.getUserName();
						mydeviceEntity.propertyId=FactoryClass.getWhichPropertySelected();
						mydeviceEntity.unknownSensor=toJson;

						db.insertMydevice(mydeviceEntity);
					}
					// Shares the same list reference, so the new adapter and later clicks see the
					// fetched data.
					mUnkownDeviceSharedprefList=mUnknownDeviceList;
					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
				}
				else if(msg.what==98)
				{
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences intaPrefs = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					Editor editor=intaPrefs.edit();
					editor.putBoolean("autosignOAuth", false);  	
					editor.apply();                                         
					if(FactoryClass.getInstance()!=null)
					{
						// Clearing the singleton makes the next login start with a fresh
						// FactoryClass instance.
						FactoryClass.getInstance().setInstance(null);
					}
					// clearFlags sets FactoryClass.isSignout, which stops the 99 and 150 branches
					// from showing toasts after sign-out.
					clearFlags();
					Intent in=new Intent();
					in.setClass(mContext,LoginActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}
				else if(msg.what==99)
				{
					if(!FactoryClass.isSignout)
					{ 
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				else if(msg.what==150)
				{
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing by default.
				return false;
			}
		});

		// Only the views are wired up here; the fetch starts in onResume, so it runs again every
		// time the screen returns.
		initActivity();
	}
	//******************************************************************************
	/** Init Activity Components
	 */
	private void initActivity() {
		rlBackToHome= (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout=(RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner=(ProgressBar) findViewById(R.id.progressbar1);

		/**
		 * Back To Home on Click Listener
		 */
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false); 
			}
		});
	}
	//******************************************************************************
	private void getUnknownSensorDetails(){
		
		// Without a network no thread is started, and code 150 is posted straight away.
		if(((MainController)getParent()).isNetworkAvailable())
		{
		Thread SmartUpdate = new Thread() {
			public void run() {
				try {
					mFactory=  FactoryClass.getInstance();            			
					// This is a blocking network call, which is why it runs off the UI thread.
					mUnknownDeviceList = mFactory.getUnknownSensors(FactoryClass.PanelDeviceSeqId);
					if(mUnknownDeviceList!=null){
						// The status comes from the static GetUnknownSensor.StatusCode set by the
						// call. A null list gives 99, 401 gives 98, 200 or 201 gives 0, and any
						// other code, such as 500, gives 99.
						if(GetUnknownSensor.StatusCode==401){   
							mMessage.sendEmptyMessage(98);
						}else if(GetUnknownSensor.StatusCode!=200){
							if(GetUnknownSensor.StatusCode!=201){
								mMessage.sendEmptyMessage(99);
							}else{
								mMessage.sendEmptyMessage(0);
							} 
						}else{
							mMessage.sendEmptyMessage(0);
						}
					}else{
						mMessage.sendEmptyMessage(99);
					}
				} catch (Exception e) {
					// Any exception from the fetch is reported as a connectivity failure.
					mMessage.sendEmptyMessage(99);
				}   		
			}
		};
		SmartUpdate.start();
		}else{
			 mMessage.sendEmptyMessage(150);
		}
	}
	//******************************************************************************
	private void loadListView() {
		// A new adapter is built on each load instead of the existing one being notified of
		// changes.
		mlistviewAdapter = new ListAdapter(this);
		setListAdapter(mlistviewAdapter);	 
	}
	//******************************************************************************
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// When the placeholder row is shown, isClickable is false, so tapping "no sensor" does
		// nothing.
		if(isClickable){                                           

			ListPosition=position;
			// Reads from the same list the adapter drew, so the position matches the tapped row.
			propzonenum =mUnkownDeviceSharedprefList.get(position).PropertyZoneNo;
			Type =mUnkownDeviceSharedprefList.get(position).Type;
			MainController.isBackbuttonClick = false;
			((MainController)getParent()).closeMenuAndStartIntent(MyDevicesUnknownDevicesName.class.toString(), false);
		}
	}
	//******************************************************************************
	protected void onResume() {
		super.onResume();
		// If there is no homeflags row, isPanelOfflineCached keeps its earlier value, which starts
		// as false.
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"homeflags");
		if(rowCount>0)
		{
			CacheEntity entity=db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached=Boolean.valueOf(entity.isPanelOffline);
		}
		// The cache is shown first so the screen is not blank while the fetch runs.
		mUnkownDeviceSharedprefList=loadUnknownDevicesList();
		
		if(mUnkownDeviceSharedprefList!=null){
			// A cached but empty list leaves the spinner layout as it was and builds no adapter.
			if(mUnkownDeviceSharedprefList.size()>0){
				mrvSpinnerLayout.setVisibility(View.GONE);
				loadListView();
			}
		}else{ 
			// With no cache, the spinner layout is shown but the progress bar itself is hidden.
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		getUnknownSensorDetails();
	}
	//******************************************************************************
	/**
	 * Back Button Click
	 */	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes to the settings screen through the parent controller and consumes the
		// event instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			MainController.isBackbuttonClick = true;
			((MainController)getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false); 
			return true;
		}    	
		return super.onKeyDown(keyCode, event);
	}
	//***************************************************************************************

	protected void clearFlags(){

		// Resets static state shared across screens so that nothing from the signed-out session
		// carries into the next login.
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
	@SuppressWarnings("unchecked")
	private List<ZonesEntity> loadUnknownDevicesList(){
		// Returns null when there is no row, when the stored text is "null", or when parsing
		// fails. Arrays.asList gives a fixed-size list backed by the parsed array.
		List<ZonesEntity> mlist = null;
		try{

			String propertyDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings","unknowns");
			if(propertyDetails!=null && !propertyDetails.equalsIgnoreCase("null"))
			{
				GsonBuilder gson = new GsonBuilder();
				gson.setDateFormat("M/d/yy hh:mm a");
				Gson gson2 = gson.create();
				mlist= Arrays.asList(gson2.fromJson(propertyDetails, ZonesEntity[].class));
			}
		}catch(Exception e){
			// A parse failure is reported like a connectivity failure, and the method still
			// returns null.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}
	//***************************************************************************************************************
	public class ListAdapter extends BaseAdapter {

		Context mContext=null;
		ListAdapter(MyDevicesUnknownDevices activity) {
			mContext = activity;
		}

		public int getCount() {
			// A null or empty list still counts as one row, so the placeholder can be drawn. For
			// example, 3 sensors give a count of 3, and 0 sensors give 1.
			if(mUnkownDeviceSharedprefList!=null){
				if(mUnkownDeviceSharedprefList.size()!=0)
					return mUnkownDeviceSharedprefList.size();
				else
					return 1;
			}
			else
				return 1;

		}
		public Object getItem(int position) {
			// Nothing uses getItem; clicks index into the list directly.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView;
			// Inflates a new row every time and does not reuse convertView.
			mView = View.inflate(mContext, R.layout.mydevices_unknowndevice_list_items, null);
			TextView mtvName =(TextView) mView.findViewById(R.id.lblListItem);
			TextView tvStatuslist =(TextView) mView.findViewById(R.id.tvStatuslist); 
			ImageView line=(ImageView) mView.findViewById(R.id.line_icon);
			ImageView arrow=(ImageView) mView.findViewById(R.id.imgArrowRight);

			
			// When the list is null, the row keeps its layout defaults and isClickable is left
			// unchanged.
			if(mUnkownDeviceSharedprefList!=null){
				if(mUnkownDeviceSharedprefList.size()>0){
					mtvName.setText(mUnkownDeviceSharedprefList.get(position).PropertyZoneDescription);
					isClickable=true;
					
					// A cached offline panel overrides each sensor's own IsOnline.
					if(!isPanelOfflineCached)
					{
						if(mUnkownDeviceSharedprefList.get(position).IsOnline){
							tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.togglegreen));

							tvStatuslist.setText(getResources().getString(R.string.smallonline));
						}else{   
							tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred)); 

							tvStatuslist.setText(getResources().getString(R.string.smalloffline));
						}
					}
					else
					{
						tvStatuslist.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred)); 

						tvStatuslist.setText(getResources().getString(R.string.smalloffline));
					}
				}
				else{
					// The placeholder row hides the divider, arrow and status so only the message
					// is shown.
					mtvName.setText(getResources().getString(R.string.Nounknownsensoravailable));
					line.setVisibility(View.GONE);
					arrow.setVisibility(View.GONE);
					tvStatuslist.setVisibility(View.GONE);
					isClickable=false; 
				}
			}
			return mView;
		}
	}
	
}
