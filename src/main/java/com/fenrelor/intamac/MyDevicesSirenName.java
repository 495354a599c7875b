/*
 * Shows one siren zone's name, install date, temperature and battery state, and lets the user
 * rename or delete it. onResume reads the zone list cached in the local database, draws the screen
 * through initActivity, and then starts getZones to fetch fresh state. getZones, updateSmartPlug
 * and deleteSmartPlugs each run on their own thread and report to the Handler mMessage with a
 * code: 0 for a successful rename, 1 for a 401 that signs the user out, 2 for a successful delete,
 * 3 for freshly fetched state, and 99 for failure. While a rename or delete is pending, flag is
 * false and back navigation is blocked. The zone shown is chosen by MyDevicesSiren.propzonenum.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheSingleSensorEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDevicesSirenName extends Activity {
	
	TextView txtCameraName, txtRename, txtDelete, txtInstall, txtInstallDate;
	TextView temperature, txtBattery;
	EditText EdtCameraName;
	RelativeLayout rlBackToHome,rltemp;
	ImageView imgBattery;
	FactoryClass mFactory;
	String newSensorName;
	Context mContext;
	ProgressBar SideSpinner;
	RelativeLayout mrvSpinnerLayout;
	TextView tvHomeviewHeader;
	DatabaseHandler db;
	/**
	 * True when no rename or delete is pending; the back key and rlBackToHome navigate only while
	 * it is true. It is set false before PutSensor or DeleteSensors runs, and handler codes 0, 2,
	 * 3 and 99 set it back to true.
	 */
	boolean flag=true;
	String date,tempreading;
	/**
	 * Read from the cached home flags in onResume; while it is true, rename and delete only show a
	 * toast.
	 */
	private boolean isPanelOfflineCached;
	/**
	 * Zone states of all cached sirens for the current property and user, stored as one JSON array
	 * in the "singleEntry" row and matched by PropertyZoneNo.
	 */
	List<ZonesEntity> mSingleSensorCached;
	int responsecode;
	boolean keyflag=false;
	boolean CommsOK;
	/**
	 * Written by the getZones thread just before it posts code 3, and read by the handler when it
	 * merges the result.
	 */
	ZonesEntity mZonesState;
	/***********Panel Entities*************/  
	String AccountID;
	/**
	 * These zone fields are copied in initActivity from the cached entry whose PropertyZoneNo
	 * equals MyDevicesSiren.propzonenum, and passed unchanged to PutSensor, so a rename sends the
	 * zone's current state together with the new description.
	 */
	String FriendID;
	boolean IsPaired;
	boolean IsSwitchable;
	boolean IsUserAssignable;
	String PropertyZoneDescription;
	String SensorState;
	int PropertyZoneNo;
	String Type,lowBattery;
	Boolean IsOnline;
	/***************************/   
	Handler mMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevices_sirenname);
		
		mrvSpinnerLayout=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		SideSpinner=(ProgressBar)findViewById(R.id.progressbar1);
		tvHomeviewHeader=(TextView)findViewById(R.id.tvHomeviewHeader); 
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete = (TextView) findViewById(R.id.txtDelete);
		temperature =(TextView) findViewById(R.id.txtTemplist) ;
		rltemp=(RelativeLayout)findViewById(R.id.rlContenttemp);
		txtBattery=(TextView)findViewById(R.id.txtPercent);
		imgBattery=(ImageView)findViewById(R.id.imgBattery);
		mContext=this;
		db=new DatabaseHandler(this);// DB initialization
		mSingleSensorCached= new ArrayList<ZonesEntity>();
		// Created on the main thread, so every callback below runs on the UI thread even though
		// the worker threads post the codes.
		mMessage=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0)
				{
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					// The trimmed name was sent to the server; storing it in
					// MyDevicesSiren.SensorName lets the siren list show it without a reload.
					MyDevicesSiren.SensorName = EdtCameraName.getText().toString();
					txtCameraName.setText(EdtCameraName.getText().toString().trim());
					tvHomeviewHeader.setText(EdtCameraName.getText().toString());
					flag=true;				
				}
				else if(msg.what==1)
				{
					// Code 1, from a 401 reply: turns off auto sign-in, drops the FactoryClass
					// instance, resets global state through clearFlags and opens LoginActivity in
					// a new task with the activities above it cleared.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences prefsOAuth = getSharedPreferences("intaPrefswOAuth", 0);
	   				SharedPreferences.Editor clearprefsOAuth = prefsOAuth.edit();
	   				clearprefsOAuth.putBoolean("autosignOAuth", false).apply(); 
	   				
	   				if(FactoryClass.getInstance()!=null)
						FactoryClass.getInstance().setInstance(null);
	   				clearFlags();
	   				Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if(msg.what==2)
				{
					// Code 2, after a delete: returns to the siren list through the hosting
					// MainController, so this activity must run as a child of MainController.
					flag=true;	
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSiren.class.toString(), false);
				}
				else if(msg.what==3){
									
					// Code 3 merges the fetched zone into the cache, replacing any entry with the
					// same PropertyZoneNo or appending it. For example, cached zones [3, 5] become
					// [3, 5'] when zone 5 is fetched, and [3, 5, 7] when zone 7 is fetched.
					Boolean alreadystored=false;
					if(mSingleSensorCached != null){
						int count=mSingleSensorCached.size();
						for (int i = 0; i <count; i++) {
							if(mSingleSensorCached.get(i).PropertyZoneNo ==mZonesState.PropertyZoneNo)
							{
								mSingleSensorCached.set(i, mZonesState);
								alreadystored = true;
							}
						}
					}
					else{
						// The list is null when loadSirenEntity found no stored JSON.
						mSingleSensorCached = new ArrayList<ZonesEntity>();
					}
					
					if(alreadystored == false){
						mSingleSensorCached.add(mZonesState);
					}
				
					Gson gson = new Gson();
					String propertyDetailsJson = gson.toJson(mSingleSensorCached);
					// The row count for this property and user decides whether the JSON array
					// updates the existing "singleEntry" row or a new cache row is inserted.
					int rowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry");
					if (rowcount > 0) {
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "singleSirendetails", propertyDetailsJson);
					} else {
						CacheSingleSensorEntity cacheEntity = new CacheSingleSensorEntity();
						cacheEntity.propertyId = FactoryClass.getWhichPropertySelected();
						cacheEntity.user = FactoryClass.getUserName();
						cacheEntity.sirenName = propertyDetailsJson;
						db.insertSingleSensorDetails(cacheEntity);
					}
					
					flag=true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					// Redraws from the merged cache so the screen shows the server's values.
					initActivity();	
				}
				else if(msg.what==99)
				{
					// clearFlags sets isSignout during sign-out, so failures arriving after that
					// show no toast.
					if(!FactoryClass.isSignout){
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					flag=true;
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				return false;
			}
		});
		
	}

	/**
	 * Blanks every field first, so when no cached entry matches propzonenum the screen stays empty
	 * and the battery icon stays hidden. Each call registers the click listeners again, and each
	 * new listener replaces the previous one.
	 */
	private void initActivity() {


		txtCameraName.setText("");
		EdtCameraName.setText("");
		tvHomeviewHeader.setText("");
		txtInstallDate.setText("");
		temperature.setText("");
		txtBattery.setText("");
		imgBattery.setVisibility(View.GONE);
		final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		Type=MyDevicesSiren.Type;
		
		int count=mSingleSensorCached.size();
		for (int i = 0; i <count; i++) 
		{
				if(mSingleSensorCached.get(i).PropertyZoneNo==MyDevicesSiren.propzonenum){
					
					CommsOK=mSingleSensorCached.get(i).CommsOK;
					AccountID=mSingleSensorCached.get(i).AccountID;
					FriendID=mSingleSensorCached.get(i).FriendID;
					IsPaired=mSingleSensorCached.get(i).IsPaired;
					IsSwitchable=mSingleSensorCached.get(i).IsSwitchable;
					IsUserAssignable=mSingleSensorCached.get(i).IsUserAssignable;
					PropertyZoneDescription=mSingleSensorCached.get(i).PropertyZoneDescription;
					SensorState=mSingleSensorCached.get(i).SensorState;
					PropertyZoneNo=mSingleSensorCached.get(i).PropertyZoneNo;
					date=FactoryClass.getdatemonthFromTSSpace(mSingleSensorCached.get(i).CreatedDate).toString();
					IsOnline=mSingleSensorCached.get(i).IsOnline;	
					tempreading=mSingleSensorCached.get(i).TemperatureReading;
					lowBattery=mSingleSensorCached.get(i).LowBattery;
					
					txtCameraName.setText(PropertyZoneDescription);
					EdtCameraName.setText(PropertyZoneDescription);
					tvHomeviewHeader.setText(PropertyZoneDescription);
					txtInstallDate.setText(date);
					if(tempreading!=null && !tempreading.equals("null")){
						// Celsius to Fahrenheit: a reading of "20" gives 9*20/5+32 = 68.0, shown
						// as "20℃ /68.0℉".
						float temp = (9 * (Float.parseFloat(tempreading)) / 5) + 32;
					temperature.setText(tempreading+"\u2103"+" /"+temp+"\u2109");
					rltemp.setVisibility(View.VISIBLE);//show the temperature reading
					}else{
						rltemp.setVisibility(View.GONE);
					}
					// Only the string "false" counts as a healthy battery; any other value shows
					// the low-battery icon and text.
					if(lowBattery.equals("false"))
					{
						FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batteryok_icon);
						txtBattery.setText(getResources().getString(R.string.ok));
					}
					else
					{
						FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batterylowimage);
						txtBattery.setText(getResources().getString(R.string.low));
					}
					imgBattery.setVisibility(View.VISIBLE);
				}
		}
		
		
		// The button's own label holds the mode: "rename" starts editing and "done" validates and
		// saves.
		txtRename.setOnClickListener(new View.OnClickListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				
				if(isPanelOfflineCached){
					Toast.makeText(mContext,getResources().getString(R.string.PanelIsOfflinerename),Toast.LENGTH_SHORT).show();
				}else{
				
				
				// Edit mode copies the shown name into the edit box, shows the keyboard and greys
				// out the install and delete labels.
				if(txtRename.getText().equals(getResources().getString(R.string.rename)))
				{ 				
					txtRename.setText(getResources().getString(R.string.done));
					newSensorName = txtCameraName.getText().toString().trim();
					EdtCameraName.setText(newSensorName);
					txtCameraName.setVisibility(View.GONE);
					EdtCameraName.setVisibility(View.VISIBLE);
					// 2 is InputMethodManager.SHOW_FORCED, which shows the keyboard even though
					// the EditText was just made visible.
					imm.toggleSoftInput(2, 0);
					txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
					return;				
				}
				else if(txtRename.getText().equals(getResources().getString(R.string.done))){
					// A blank or whitespace-only name shows a toast and stays in edit mode.
					if(EdtCameraName.getText().toString().trim().equals("")){
					        Context context = getApplicationContext();
					        CharSequence text=getResources().getString(R.string.entersirenname);
					        int duration = Toast.LENGTH_SHORT;
		
					        Toast toast = Toast.makeText(context, text, duration);
					        toast.show();
					}else{					
					// Because the pattern is anchored, the whole text must consist of letters,
					// digits, hyphens and spaces. "Hall-1" passes and "Hall_1" fails. The check
					// uses the untrimmed text; the name is trimmed when it is sent.
					Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
					Matcher m = p.matcher(EdtCameraName.getText().toString());

					boolean validation = m.find();
					
					if (validation == false) {		
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.namesconsistofalphanum ),
								Toast.LENGTH_SHORT).show();
					} else
					{
				
				// Leaves edit mode before the request runs; the labels get the new name only when
				// handler code 0 arrives.
				txtRename.setText(getResources().getString(R.string.rename));
				txtCameraName.setVisibility(View.VISIBLE);
				EdtCameraName.setVisibility(View.GONE);
				txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
				keyflag=true;
				
				if(getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				// Blocks back navigation until the handler reports the result of updateSmartPlug.
				flag=false;
				updateSmartPlug();
					}
					}
				
				}
			}
			}
		});
		
		rlBackToHome = (RelativeLayout) this.findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
				final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				// While a request is pending the tap does nothing, so the screen is not left
				// before the handler result arrives.
				if(flag){
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSiren.class.toString(), false);
				}
				}catch(Exception e){
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}
			}
		});


		txtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPanelOfflineCached){
					Toast.makeText(mContext,getResources().getString(R.string.PanelIsOffline),Toast.LENGTH_SHORT).show();
				}else{
				// Delete only asks for confirmation here; the request starts from the dialog.
				loadAlert();
				}
			}
		});
	}

	/**
	 * Fetches the current state of zone MyDevicesSiren.propzonenum on a background thread. A 401
	 * posts 1, a 200 or 201 posts 3, and any other status, a null result or an exception posts 99.
	 */
	public void getZones() {
		final Thread MotionZoneState = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					mZonesState = mFactory.getSensorStateDetails(MyDevicesSiren.propzonenum, FactoryClass.PanelDeviceSeqId);
				                      
					if(mZonesState != null ){
						if(mZonesState.statusCode == 401){ 
			    			mMessage.sendEmptyMessage(1);					
		    		    }else 
		    		    if(mZonesState.statusCode ==200 || mZonesState.statusCode ==201)
		    		    {
		    		    	mMessage.sendEmptyMessage(3);
		    		    }else{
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
		MotionZoneState.start();
	}
	
	/**
	 * Sends the whole zone, with the trimmed text of EdtCameraName as the new description, on a
	 * background thread. A 200 or 201 posts 0, a 401 posts 1, and anything else or an exception
	 * posts 99.
	 */
	protected void updateSmartPlug() {
		final Thread SmartUpdate = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					// The literal string "null" from cached JSON is turned into a real null before
					// it is sent.
					if(FriendID==null || FriendID.equals("null"))
					{
						FriendID=null;
					}
					responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId,Type, CommsOK, AccountID, FriendID, IsPaired, IsSwitchable, IsUserAssignable, PropertyZoneNo, EdtCameraName.getText().toString().trim(), SensorState, IsOnline,tempreading);

		    		if(responsecode ==200  || responsecode ==201)
		    		{
		    		    	mMessage.sendEmptyMessage(0);
		    		}else if(responsecode == 401){ 
		    			mMessage.sendEmptyMessage(1);					
		    		}else{
		    			mMessage.sendEmptyMessage(99);
		    		}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		SmartUpdate.start();
	}
	
	/**
	 * Deletes the zone in PropertyZoneNo on a background thread. A 200 or 201 posts 2, which
	 * returns to the list; a 401 posts 1; anything else posts 99.
	 */
	protected void deleteSmartPlugs() {
		final Thread SmartDelete = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					responsecode = mFactory.DeleteSensors(true, PropertyZoneNo, FactoryClass.PanelDeviceSeqId);

		    		if(responsecode ==200  || responsecode ==201)
		    		{
		    		    	mMessage.sendEmptyMessage(2);
		    		}else if(responsecode == 401){ 
		    			mMessage.sendEmptyMessage(1);					
		    		}else{
		    			mMessage.sendEmptyMessage(99);
		    		}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		SmartDelete.start();
	}
	
	/**
	 * Shows a full-screen, bottom-aligned confirmation dialog. Cancel only dismisses it; confirm
	 * blocks back navigation and starts deleteSmartPlugs.
	 */
	protected void loadAlert() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);		
		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera=(LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel=(LinearLayout) dialog.findViewById(R.id.layoutCancel);
			
		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);		
		dialog.setCanceledOnTouchOutside(true);	

		Window window = dialog.getWindow();
		// A ColorDrawable of 0 is fully transparent, so only the dialog layout's own views are
		// drawn over the screen.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		dialog.setCancelable(true);
		
		mliCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		
		mliCamera.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {

				flag=false;	
				deleteSmartPlugs();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows a plain cancelable dialog with the given title, message and a single Close button.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title); 
		builder.setMessage(Message);
		
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close),		
				new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					}
				});
 
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations =  R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * The back key is always consumed. It navigates to the siren list only when flag is true, so
	 * pressing it during a pending request does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag){
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSiren.class.toString(), false);
			}
			bRet = true;
				
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Each resume reloads the offline flag and the cache and draws cached data at once, or shows
	 * the spinner layout when there is none. It always calls getZones to refresh from the server.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		int rows = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		if (rows > 0) {
			CacheEntity flagCache;
			flagCache = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());			
			// Updated only when a flags row exists; otherwise the previous value stays, which is
			// false on first launch.
			isPanelOfflineCached = Boolean.valueOf(flagCache.isPanelOffline);
		}
		mSingleSensorCached=loadSirenEntity();
		if (mSingleSensorCached != null) {
			mrvSpinnerLayout.setVisibility(View.GONE);
			initActivity();
		} else {
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		getZones();
		// Resets the screen to view mode, so an unfinished edit is dropped when the activity
		// resumes.
		txtRename.setText(getResources().getString(R.string.rename));
		txtCameraName.setText(EdtCameraName.getText().toString().trim());
		txtCameraName.setVisibility(View.VISIBLE);
		EdtCameraName.setVisibility(View.GONE);
		txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
	}
	
	/**
	 * Resets shared static state before returning to login. Setting isSignout makes handler code
	 * 99 silent from then on.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount=155;
		HomeActivity.mrefreshCount=105;
		MyDevicesSmartPlugs.mrefreshCount=105;
		MyDevicesLocksActivity.mrefreshCount=105;
		MyDevicesSiren.mrefreshCount=105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount=206;
	}
	
	/**
	 * Returns null when no row exists or the stored value is "null", so onResume shows the spinner
	 * layout. A parse failure also posts 99 and returns null.
	 */
	private List<ZonesEntity> loadSirenEntity() {
		List<ZonesEntity> itemEntity = null;
		try {
			String propertyDetailsJson = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry","singleSirendetails");
			if (propertyDetailsJson != null && !propertyDetailsJson.equalsIgnoreCase("null")) {
				if (propertyDetailsJson != null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Date fields in the cached JSON are parsed with this month/day/year pattern.
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create(); 
					itemEntity = new ArrayList<ZonesEntity>(Arrays.asList(gson.fromJson(propertyDetailsJson, ZonesEntity[].class)));

				}
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return itemEntity;
	}
}
