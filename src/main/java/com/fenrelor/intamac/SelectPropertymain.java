/*
 * Loads the user's properties on a worker thread whenever the activity resumes with a network,
 * lists them, and records the one the user taps. The worker posts integer codes to a main-thread
 * Handler: 0 shows the list, 4 (a 401 response) clears the session and opens login, 19 reports no
 * connection and closes, and 99 reports a failure. A tap stores the property id, name and address
 * lines in FactoryClass statics and the "swannflags" preferences, resets several static flags,
 * then finishes. The public flag gates the Back key while a fetch is running.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.model.FactoryClass;

public class SelectPropertymain extends ListBaseActivity {

	/**
	 * Loading overlay, visible only while a fetch is in flight.
	 */
	private RelativeLayout mSpinner;
	private RelativeLayout mChooseProp;

	private Context mContext;
	/**
	 * Written by the worker thread; the adapter and click handler read it only after message 0 has
	 * shown the list.
	 */
	private PropertyEntityList mtempProperties;
	private ListView mChooselist;

	private Handler mMessage;

	private DatabaseHandler db;

	private ListAdapter mlistviewAdapter;

	/**
	 * Set false when a fetch starts and true on codes 0 and 99; Back finishes the activity only
	 * while it is true.
	 */
	public boolean flag;

	/**
	 * These start empty, and only non-null lines from the tapped row overwrite them;
	 * setPropertyName joins them.
	 */
	private String Address1="";
	private String Address2="";
	private String Address3="";
	private String Address4="";
	private String Address5="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectpropertylistmain);
		registerBaseActivityReceiver();
		mContext = this;
		mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		mChooseProp = (RelativeLayout) findViewById(R.id.main);
		mChooselist = (ListView) findViewById(android.R.id.list);
		db = new DatabaseHandler(this);

		// The list stays hidden until a fetch with at least one property posts code 0.
		mChooseProp.setVisibility(View.GONE);

		// The handler must exist before onResume, whose offline branch posts to mMessage without
		// creating it.
		initActivity();
	}

	/**
	 * Called from onCreate and again on each online onResume, so every call replaces mMessage with
	 * a new handler bound to the main thread's looper.
	 */
	private void initActivity() {

		mMessage = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0:

						mSpinner.setVisibility(View.GONE);
						flag = true;
						mChooseProp.setVisibility(View.VISIBLE);

						loadListView();

						break;
				 // A 401 response: turns off stored OAuth auto sign-in, drops the shared instance,
				 // resets session statics, then opens login with CLEAR_TOP and closes this screen.
				 case 4:
				{
				 UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
				 // saveOAuth
				   getSharedPreferences("intaPrefswOAuth",
						   Context.MODE_PRIVATE).edit().putBoolean("autosignOAuth",false).apply();
				   if(FactoryClass.getInstance()!=null){
					  FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent newLogin = new Intent();
					newLogin.setClass(mContext,LoginActivity.class);
					newLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newLogin);
					finish();
				 break;
				}
				 // Skipped once clearFlags has set isSignout, so no toast appears after sign-out.
				 case 19:
				 {
					 if(!FactoryClass.isSignout){
					mSpinner.setVisibility(View.INVISIBLE);
					finish();
					UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
					 }
					 break;
				 }
				
				 // Sent for a null result, an empty list or an exception; the list stays hidden
				 // but Back is released.
				 case 99:
					 if(!FactoryClass.isSignout){
					flag=true;
					mSpinner.setVisibility(View.GONE);
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),getApplicationContext());
					 }
					 break;

				}

				// Returning false also passes the message to Handler.handleMessage, which a plain
				// Handler leaves empty.
				return false;
			}
		});

	}

	private void loadListView() {
		mlistviewAdapter = new ListAdapter();
		setListAdapter(mlistviewAdapter);
		// More than five rows pins the list to 350 pixels so it scrolls; five or fewer keep the
		// layout's own height.
		if(mtempProperties!=null&&mtempProperties.listEntity.size()>5){
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mChooselist.getLayoutParams();
			params.height=350;
			mChooselist.setLayoutParams(params);
		}
	}

	/**
	 * Joins FactoryClass.propertyName and each non-empty address line with commas. For example,
	 * name "Home", Address1 "Home" and Address2 "1 High St" give "Home,1 High St". An empty name
	 * with Address1 "A" and Address3 "C" gives "A,C". On an exception the partial string is
	 * returned.
	 */
	private String setPropertyName()
	{
		String mPropertyName="";
		try{
			  //forming the name on the basis of non null fields
		if(!TextUtils.isEmpty(FactoryClass.propertyName)){
			mPropertyName=FactoryClass.propertyName;
		}	
		if(!TextUtils.isEmpty(Address1)){
			if (!TextUtils.isEmpty(mPropertyName)) {
				// Rows without a name use Address1 as the name, so this test keeps it from
				// appearing twice.
				if (!Address1.equals(FactoryClass.propertyName)) {
					mPropertyName = mPropertyName + "," + Address1;
				}
			} else {
				mPropertyName=Address1;
			}
		}	
		if(!TextUtils.isEmpty(Address2)){
			if (!TextUtils.isEmpty(mPropertyName)) {
				mPropertyName = mPropertyName + "," + Address2;
			} else {
				mPropertyName=Address2;
			}
		}	
		if(!TextUtils.isEmpty(Address3)){
			if (!TextUtils.isEmpty(mPropertyName)) {
				mPropertyName = mPropertyName + "," + Address3;
			} else {
				mPropertyName=Address3;
			}
		}	
		if(!TextUtils.isEmpty(Address4)){
			if (!TextUtils.isEmpty(mPropertyName)) {
				mPropertyName = mPropertyName + "," + Address4;
			} else {
				mPropertyName=Address4;
			}
		}	
		if(!TextUtils.isEmpty(Address5)){
			if (!TextUtils.isEmpty(mPropertyName)) {
				mPropertyName = mPropertyName + "," + Address5;
			} else {
				mPropertyName=Address5;
			}
		}
		// combining address till non null than set the final address
		}catch(Exception e){
			 FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
		}
		return mPropertyName;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// Set on every tap, whichever branch runs below.
		MainController.isFirstClick = true;
		
		//set in factory classs
		
		if (!FactoryClass.getWhichPropertySelected().equals(
				mtempProperties.listEntity.get(position).PropertyID)) {
			// Only a different property id stores anything; tapping the current property just
			// resets flags and finishes.
			FactoryClass.setWhichPropertySelected(mtempProperties.listEntity
					.get(position).PropertyID);
			
		
			//checking the property name should not be null and set the property name
			
			
			if (TextUtils.isEmpty(mtempProperties.listEntity.get(position).PropertyName)) {
				// Falls back to Address1 as the name, matching the text the adapter shows for such
				// rows.
				FactoryClass.propertyName=mtempProperties.listEntity
						.get(position).Address1;
				
				if(mtempProperties.listEntity
						.get(position).Address1!=null){
					Address1=mtempProperties.listEntity
								.get(position).Address1;	
				}
				
				if(mtempProperties.listEntity
						.get(position).Address2!=null){
				Address2=mtempProperties.listEntity
								.get(position).Address2;
				}
				if(mtempProperties.listEntity
						.get(position).Address3!=null){
				Address3=mtempProperties.listEntity
								.get(position).Address3;
				}
				if(mtempProperties.listEntity
						.get(position).Address4!=null){
				Address4=mtempProperties.listEntity
								.get(position).Address4;									
				}
				if(mtempProperties.listEntity
						.get(position).Address5!=null){
				Address5=mtempProperties.listEntity
								.get(position).Address5;		
				}
				
				// Computed after propertyName is set, since setPropertyName reads it.
				FactoryClass.sCombinedPropertyName=setPropertyName();
			} else {
				FactoryClass.propertyName = mtempProperties.listEntity.get(
						position).PropertyName;
				
				if(mtempProperties.listEntity
						.get(position).Address1!=null){
					Address1=mtempProperties.listEntity
								.get(position).Address1;		
				}
				if(mtempProperties.listEntity
						.get(position).Address2!=null){
				Address2=mtempProperties.listEntity
								.get(position).Address2;		
				}
				if(mtempProperties.listEntity
						.get(position).Address3!=null){
				Address3=mtempProperties.listEntity
								.get(position).Address3;		
				}
				if(mtempProperties.listEntity
						.get(position).Address4!=null){
				Address4=mtempProperties.listEntity
								.get(position).Address4;					
				}
				if(mtempProperties.listEntity
						.get(position).Address5!=null){
				Address5=mtempProperties.listEntity
								.get(position).Address5;	
				}
				FactoryClass.sCombinedPropertyName=setPropertyName();
			}

			// Shared preferences(stores values locally)

			SharedPreferences pref = getSharedPreferences("swannflags",
					MODE_PRIVATE);
			pref.edit().putString("swannpropname", FactoryClass.propertyName)
					.apply();

			SharedPreferences pref1 = getSharedPreferences("swannflags",
					MODE_PRIVATE);
			pref1.edit()
					.putString("swannpropid",
							FactoryClass.getWhichPropertySelected()).apply();
			
			pref1.edit().putString("adrs1",Address1)
				.apply();
			pref1.edit().putString("adrs2",Address2)
			.apply();
			pref1.edit().putString("adrs3",Address3)
			.apply();
			pref1.edit().putString("adrs4",Address4)
			.apply();
			pref1.edit().putString("adrs5",Address5)
			.apply();

			//check if the property is already stored locally for the user
			int count = db.getPropertyCount(FactoryClass.propertyName,
					FactoryClass.getUserName());

			// No local record for this name and user: all device and service availability flags
			// are cleared, and isThroughProperty is set before closing.
			if (count == 0) {
				// all nullify
				FactoryClass.isCameraAvailable = false;
				FactoryClass.videoPlay = false;
				FactoryClass.isHubavailable = false;
				FactoryClass.isPanelOffline = false;
				FactoryClass.cameraserviceAvailable=false;
				FactoryClass.Paidsubscription=false;
				FactoryClass.hubserviceAvailable=false;
				FactoryClass.thermostatAvailable=false;
				FactoryClass.lockAvailable=false;
				FactoryClass.smartPlugAvailable=false;
				FactoryClass.lightAvailable=false;
				
				HomeActivity.isShow=false;
				HomeActivity.alreadyExecuted = false;
				FactoryClass.isHomeFlag = false;
				FactoryClass.videoPlay = false;
				FactoryClass.isThroughProperty = true;
								

				MainController.isExecutedAtFirstTym = false;
				finish();
			} else {
				FactoryClass.videoPlay = false;
				FactoryClass.isHomeFlag = false;
				HomeActivity.alreadyExecuted = false;
				MainController.isExecutedAtFirstTym = false;
				finish();
			}

		} else {
			FactoryClass.videoPlay = false;
			FactoryClass.isHomeFlag = false;
			HomeActivity.alreadyExecuted = false;
			MainController.isExecutedAtFirstTym = false;
			finish();
		}
	}

	private void selectProperties() {
		if (isNetworkAvailable()) {
			mSpinner.setVisibility(View.VISIBLE);
			Thread t = new Thread() {

				public void run() {
					try {
						// Runs on the worker, so Back stays blocked until the handler sets flag
						// true again.
						flag = false;
					    mtempProperties = FactoryClass.getInstance()
								.getPropertiesGSON();
						// A null result is reported like a failure (99): the spinner hides and
						// Back is released.
						if(mtempProperties!=null)
						{
							// The 401 check comes first because the list is not read for that
							// response.
							if(mtempProperties.responseCode==401)
							{
								mMessage.sendEmptyMessage(4);
							}
							else
							{
								if (mtempProperties.listEntity.size() > 0)
									mMessage.sendEmptyMessage(0);
								else
									mMessage.sendEmptyMessage(99);
							}

						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}

					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			t.start();
		} else {
			// Posted straight from the caller's thread, without starting a worker.
			mMessage.sendEmptyMessage(19);
		}
	}

	/**
	 * Resets the session statics used by login. The refresh counters get the fixed values shown
	 * here, and isSignout turns on, which silences later 19 and 99 toasts.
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; it finishes only when flag is true. Other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				FactoryClass.videoPlay = false;
				MainController.isFirstClick = true;
				finish();
			}
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning to this screen reloads the list.
		try {
			if (isNetworkAvailable()) {
				initActivity();
				selectProperties();
			} else {
				// When the network is down on resume, this is reported like a failure (99): the
				// spinner hides and Back is released.
				mMessage.sendEmptyMessage(99);
			}
		} catch (Exception e) {
			 FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cached data is cleared only when video playback was flagged.
		if (FactoryClass.videoPlay) {
			MainController.isFirstClick = true;
			FactoryClass.clearCachedData(mContext);
		}
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True whenever an active network is reported; its connected state is not checked.
		return activeNetworkInfo != null;
	}

	/************************** LIST ADAPTER ******************************/

	public class ListAdapter extends BaseAdapter {
		/**
		 * Activity context captured at construction, used to inflate rows.
		 */
		private Context contexss;

		ListAdapter() {
			this.contexss = mContext;
		}

		@Override
		public int getCount() {
			// Zero before the first fetch succeeds, so the list is empty until then.
			return mtempProperties != null ? mtempProperties.listEntity.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers must read rows from mtempProperties by position, as
			// onListItemClick does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(contexss, R.layout.selectpropertylistitems,
					null);
			TextView TxtListItem = (TextView) view
					.findViewById(R.id.propertyname);
			ImageView imgtick = (ImageView) view.findViewById(R.id.image_1);
			imgtick.setVisibility(View.INVISIBLE);
			
			if (TextUtils.isEmpty(mtempProperties.listEntity.get(position).PropertyName)) {
				TxtListItem
				.setText(mtempProperties.listEntity.get(position).Address1);
		    } else {
		    	TxtListItem.setText(mtempProperties.listEntity.get(position).PropertyName);
		    }

			String property = TxtListItem.getText().toString();
			// Marks a row only when both its shown text equals FactoryClass.propertyName and its
			// id equals the selected id. A row showing "Home" with id "7" is ticked only if the
			// selected name is "Home" and the selected id is "7".
			if (!TextUtils.isEmpty(property)
					&& property.equals(FactoryClass.propertyName)
					&& !TextUtils.isEmpty(mtempProperties.listEntity.get(position).PropertyID)
					&& mtempProperties.listEntity.get(position).PropertyID.
					equals(FactoryClass.getWhichPropertySelected())) {

				imgtick.setVisibility(View.VISIBLE);
				TxtListItem.setTextColor(FactoryClass.getColorWrapper(
						mContext, R.color.SwanThemeColour));

			} else {
				imgtick.setVisibility(View.INVISIBLE);
				TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
			}

			return view;
		}
	}
}
