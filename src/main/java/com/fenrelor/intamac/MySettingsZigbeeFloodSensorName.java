/*
 * Displays one flood sensor's name, install date, battery state and temperature, and lets the user
 * rename or delete it through server calls. Each onResume rebuilds the views and listeners, reads
 * the cached panel-offline flag from the local database, then fetches the sensor state on a
 * background thread. Worker threads report back only by sending integer codes to the mMessage
 * handler, which updates views on the main thread. loadSensors copies the selected entry of
 * GetFloodSensor.Zones, picked by MySettingsZigbeeFloodSensor.ListPosition, into fields. The
 * rename request later sends those fields back with whatever the last load stored. A 401 from any
 * request signs the user out.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetFloodSensor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the settings of a single flood sensor and lets the user rename it
 *
 */
public class MySettingsZigbeeFloodSensorName extends Activity{
	TextView txtRename,txtFloodSensorName,txtInstallDate,tvHomeviewHeader,txtInstall,txtDelete,temperature,txtBatteryOk;
	/**
	 * tempreading and lowBattery are written by the getZones worker thread and read by loadSensors
	 * on the main thread. For tempreading, the text "null" counts as no reading.
	 */
	String newSensorName,tempreading,lowBattery;
	EditText EdtFloodSensorName;
	ImageView imgBattery;
	RelativeLayout rlBackToHome,mrvSpinnerLayout,rltemp;
	Context mContext;
	DatabaseHandler db;
	InputMethodManager imm;
	Handler mMessage;
	FactoryClass mFactory;
	ZonesEntity mZonesState;
	/**
	 * Set false when a rename request starts. It is set back to true by codes 0, 2, 3 and 99
	 * (unless signed out), but not by codes 1 or 150.
	 */
	boolean flag = true;
	/**
	 * Starts false and is refreshed only in onResume, when the local homeflags table has rows.
	 * While it is true, rename and delete show a toast instead of acting.
	 */
	private boolean isPanelOfflineCached;
	int responsecode,PropertyZoneNo;
	String date;
	/**
	 * These fields and those on the next line are filled by loadSensors and passed unchanged to
	 * PutSensor, so a rename resends the sensor's other properties along with the new name.
	 */
	boolean CommsOK,IsOnline,IsUserAssignable,IsSwitchable,IsPaired;
	String AccountID,Type,FriendID,PropertyZoneDescription,SensorState;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Android requires window features to be requested before any content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevices_floodsensorname);
		mContext = MySettingsZigbeeFloodSensorName.this;
		db = new DatabaseHandler(mContext);
		// Created on the main thread, so every handled message runs there and can touch views.
		// Codes: 0 means the rename was accepted, 1 means unauthorized, 2 means the delete was
		// accepted, 3 means the state was loaded, 99 means the request failed, and 150 means there
		// is no network.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0){

					mrvSpinnerLayout.setVisibility(View.GONE);
					// The trimmed name becomes the shared name, so onResume and the list screen
					// show it afterwards.
					MySettingsZigbeeFloodSensor.FloodSensorName=EdtFloodSensorName.getText().toString().trim();
					txtFloodSensorName.setText(EdtFloodSensorName.getText().toString().trim());
					tvHomeviewHeader.setText(EdtFloodSensorName.getText().toString().trim());
					flag=true;
				} else if(msg.what == 1){   
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// Signing out clears the auto sign-in preference and drops the FactoryClass
					// instance. It then resets static state and starts the login screen with
					// NEW_TASK and CLEAR_TOP before finishing this screen.
					mContext.getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE).edit()
					.putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance()!=null)
						FactoryClass.getInstance().setInstance(null);
					// clearFlags sets FactoryClass.isSignout, which suppresses the toasts for
					// codes 99 and 150 that other pending threads may still send.
					clearFlags();
					Intent iLogin = new Intent();
					iLogin.setClass(mContext, LoginActivity.class);
					iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(iLogin);
					finish();
				} else if(msg.what == 2){
					flag=true;
					mrvSpinnerLayout.setVisibility(View.GONE);					
					((MainController)getParent()).closeMenuAndStartIntent(MySettingsZigbeeFloodSensor.class.toString(),false);
				} else if(msg.what == 3){
					flag=true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					// loadSensors runs here rather than on the worker thread because it writes to
					// views.
					loadSensors();
				}  else if(msg.what == 99){
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag=true;
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				} else if(msg.what==150 ){ 
					if(!FactoryClass.isSignout){

						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				// Returning false lets Handler also run its own handleMessage, which does nothing
				// for a plain Handler.
				return false;
			}
		});
	}

	/**
	 * Runs on every onResume, so the views are looked up and the listeners attached again each
	 * time. Battery "ok" is shown until loadSensors replaces it.
	 */
	private void initActivity(){

		mrvSpinnerLayout=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		txtRename=(TextView)findViewById(R.id.txtRename);
		txtFloodSensorName=(TextView)findViewById(R.id.txtCameraName);
		txtInstallDate=(TextView)findViewById(R.id.txtInstall);
		tvHomeviewHeader =(TextView)findViewById(R.id.tvHomeviewHeader);
		txtInstall=(TextView)findViewById(R.id.txtInstallDate);
		txtDelete=(TextView)findViewById(R.id.txtDelete);
		temperature=(TextView)findViewById(R.id.txtTemplist);
		txtBatteryOk=(TextView)findViewById(R.id.txtBatteryOk);
		EdtFloodSensorName=(EditText)findViewById(R.id.EdttxtCameraName);
		imgBattery=(ImageView)findViewById(R.id.imgBattery);
		rltemp=(RelativeLayout)findViewById(R.id.rlContentTemp);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batteryok_icon);
		txtBatteryOk.setText(getResources().getString(R.string.ok));
		txtInstallDate.setText("1" + " " + getResources().getString(R.string.November) + " 2015");
		txtRename.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(isPanelOfflineCached){
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), Toast.LENGTH_SHORT).show();
				}
				else {
					// The button's text doubles as the mode. The "rename" string means view mode
					// and the "done" string means edit mode, both compared against localized
					// resources.
					if(txtRename.getText().equals(getResources().getString(R.string.rename))){
						txtRename.setText(getResources().getText(R.string.done));
						newSensorName=txtFloodSensorName.getText().toString().trim();
						EdtFloodSensorName.setText(newSensorName);
						txtFloodSensorName.setVisibility(View.GONE);
						EdtFloodSensorName.setVisibility(View.VISIBLE);  	     
						imm.toggleSoftInput(2, 0);
						// Install and delete are greyed out while editing and turned red again
						// when the edit is saved.
						txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
						txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));

					} else if(txtRename.getText().equals(getResources().getString(R.string.done))){	      

						// A name of only spaces is rejected here, but the checks below use the
						// untrimmed text.
						if(EdtFloodSensorName.getText().toString().trim().equals("")){
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.enterfloodsensorname);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						} else {
							// The anchors make find() match the whole text: letters, digits,
							// hyphens and spaces. "Hall 2" passes and "Hall_2" fails. " Hall "
							// also passes: it is shown with its spaces, but "Hall" is sent to the
							// server and shown after a successful reply.
							Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
							Matcher m = p.matcher(EdtFloodSensorName.getText().toString());

							boolean validation = m.find();
							if(!validation) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum),Toast.LENGTH_SHORT).show();
							} else {
								txtRename.setText(getResources().getString(R.string.rename));
								txtFloodSensorName.setText(EdtFloodSensorName.getText().toString());
								tvHomeviewHeader.setText(txtFloodSensorName.getText().toString());
								// The entry at ListPosition in the list screen's static list changes
								// here; the new name is then sent to the server.
								MySettingsZigbeeFloodSensor.floodSensorlist.set(MySettingsZigbeeFloodSensor.ListPosition, txtFloodSensorName.getText().toString());
								txtFloodSensorName.setVisibility(View.VISIBLE);
								EdtFloodSensorName.setVisibility(View.GONE);
								// The keyboard is hidden using the edit box's window token, so no
								// focused view is needed.
								imm.hideSoftInputFromWindow(EdtFloodSensorName.getWindowToken(), 0);
								txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
								txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.drawable.delete_red_color));

								// The request runs on a worker thread. The views already show the
								// new name before the server answers.
								flag=false;
								updatefloodsensorname();
							}
						}

					}
				}
			}});

		rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				// The try makes sure any exception is logged, not thrown.
				try{imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				// The static back flag is set before asking the hosting MainController to switch
				// to the list screen.
				MainController.isBackbuttonClick = true;
				((MainController)getParent()).closeMenuAndStartIntent(MySettingsZigbeeFloodSensor.class.toString(),false);
				}
				catch(Exception e){
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

				}

			}
		});
		txtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPanelOfflineCached){
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT).show();
				}
				else{
					loadAlert();
				}
			}
		});	      
	}


	/**
	 * Fields are cleared first, then refilled from the zone at ListPosition. Any exception, such
	 * as an index outside Zones or a tempreading that is not a number, is turned into message 99.
	 */
	private void   loadSensors(){
		try{
			txtFloodSensorName.setText("");
			EdtFloodSensorName.setText("");
			tvHomeviewHeader.setText("");
			txtInstallDate.setText("");
			Type=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).Type;
			CommsOK=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).CommsOK;
			AccountID=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).AccountID;
			FriendID=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).FriendID;
			IsPaired=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).IsPaired;
			IsSwitchable=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).IsSwitchable;
			IsUserAssignable=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).IsUserAssignable;
			PropertyZoneDescription=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).PropertyZoneDescription;
			SensorState=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).SensorState;
			PropertyZoneNo=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).PropertyZoneNo;
			// The install timestamp is formatted by a FactoryClass helper before display.
			date=FactoryClass.getdatemonthFromTSSpace(GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).InstallDate).toString();
			IsOnline=GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).IsOnline;
			if(tempreading!=null&&(!tempreading.equals("null"))){
				// Celsius to Fahrenheit. A reading of "20" gives 20*9/5+32 = 68.0 and shows "20℃
				// /68.0℉".
				float farenheit =Float.parseFloat(tempreading)*9/5 + 32;
				temperature.setText(tempreading+"℃"+ " /"+farenheit+"℉"); 
				rltemp.setVisibility(View.VISIBLE);}
			else{
				rltemp.setVisibility(View.GONE);
				// The missing reading becomes "0", so a later rename sends "0" rather than null.
				tempreading="0";
			}
			txtFloodSensorName.setText(PropertyZoneDescription);
			EdtFloodSensorName.setText(PropertyZoneDescription);
			tvHomeviewHeader.setText(PropertyZoneDescription);
			txtInstallDate.setText(date);
			// Only the exact text "false" shows the battery as OK. Any other value shows it as
			// low.
			if(lowBattery.equals("false"))
			{
				FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batteryok_icon);
				txtBatteryOk.setText(getResources().getString(R.string.ok));	  		    		
			}
			else{
				FactoryClass.setBackgroundWrapper(mContext, imgBattery, R.drawable.batterylowimage);
				txtBatteryOk.setText(getResources().getString(R.string.low));

			}
		}catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}






	/**
	 * This builds a bottom-sheet dialog that fills the window width on a transparent background.
	 * Its confirm row deletes the sensor; both buttons dismiss it.
	 */
	protected void loadAlert() {
		final Dialog dialog = new Dialog(MySettingsZigbeeFloodSensorName.this,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);     

		LinearLayout mliAlbum = (LinearLayout) dialog.findViewById(R.id.layoutFromAlbum);
		TextView txtFromAlbum = (TextView) dialog.findViewById(R.id.TextView02);
		LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
		LinearLayout mliPhotoSelect =(LinearLayout) dialog.findViewById(R.id.layoutPhotoSelect);

		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		// The window fills the screen with a transparent background and bottom gravity, so the
		// layout's rows sit at the bottom edge.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
				// The delete runs on its own thread. The dialog closes at once, and the outcome
				// arrives later as code 2, 1 or 99.
				deleteFloodSensor();
				dialog.dismiss();

			}
		});

	}

	// Shows an alert with a title, a message and a close button
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		// The animation style is set before show() so that it also applies to the dialog's
		// entrance.
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Does the same as the back area but without hiding the keyboard. Returning true stops the
		// default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController)getParent()).closeMenuAndStartIntent(MySettingsZigbeeFloodSensor.class.toString(),false);	
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();		
		// Must run before the lines below, which use the views it looks up.
		initActivity();	
		txtRename.setText(getResources().getString(R.string.rename));
		tvHomeviewHeader.setText(MySettingsZigbeeFloodSensor.FloodSensorName);
		txtFloodSensorName.setText(MySettingsZigbeeFloodSensor.FloodSensorName);
		txtFloodSensorName.setVisibility(View.VISIBLE);
		EdtFloodSensorName.setVisibility(View.GONE);
		txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.drawable.delete_red_color));
		// Cached flags are keyed by the selected property and the user name. With no cached row,
		// the previous offline value is kept.
		int rowCount=db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"homeflags");
		if(rowCount>0){
			CacheEntity mCache=db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached=Boolean.valueOf(mCache.isPanelOffline);	
		}
		getZones();
	}



	public void getZones(){
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		// Without a network, code 150 is sent and no thread starts.
		if(((MainController)getParent()).isNetworkAvailable()){
			Thread SmokeZoneState = new Thread(){
				@Override
				public void run() {
					try {
						mFactory=FactoryClass.getInstance();
						// The zone number is read from Zones directly because on a first load the
						// PropertyZoneNo field is not yet set.
						mZonesState=mFactory.getSensorStateDetails(GetFloodSensor.Zones.get(MySettingsZigbeeFloodSensor.ListPosition).PropertyZoneNo,FactoryClass.PanelDeviceSeqId);
						if(mZonesState != null){
							// The call sets the static GetFloodSensor.ErrorCode. 401 signs out, 0
							// keeps the readings, and any other value reports failure.
							if(GetFloodSensor.ErrorCode==401){
								mMessage.sendEmptyMessage(1);
							}
							else if(GetFloodSensor.ErrorCode==0){
								// Both readings are stored before code 3 is posted, so loadSensors
								// sees them when it handles that message.
								tempreading=mZonesState.TemperatureReading;
								lowBattery=mZonesState.LowBattery;
								mMessage.sendEmptyMessage(3);								
							}else 
								mMessage.sendEmptyMessage(99);
						} else 
							mMessage.sendEmptyMessage(99);
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmokeZoneState.start();
		} else 
			mMessage.sendEmptyMessage(150);
	}

	protected void updatefloodsensorname() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if(((MainController)getParent()).isNetworkAvailable()){
			Thread SmartUpdate = new  Thread(){
				@Override
				public void run() {
					try {
						mFactory=FactoryClass.getInstance();
                        // A missing state is sent as the text "null", while a FriendID holding the
                        // text "null" is sent as a real null.
                        if(SensorState==null)
							SensorState = "null";
                        if(FriendID==null||FriendID.equals("null"))
							FriendID=null;
						responsecode=mFactory.PutSensor(FactoryClass.PanelDeviceSeqId,Type,CommsOK,AccountID,FriendID,IsPaired,IsSwitchable,IsUserAssignable,PropertyZoneNo,EdtFloodSensorName.getText().toString().trim(),SensorState,IsOnline,tempreading);
						// Only 200 or 201 count as success. 401 signs out, and any other code or
						// exception gives 99.
						if(responsecode == 200 || responsecode == 201){
							mMessage.sendEmptyMessage(0);

						} 
						else if(responsecode == 401){
							mMessage.sendEmptyMessage(1);
						}
						else 
							mMessage.sendEmptyMessage(99);
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};	      
			SmartUpdate.start();
		} else 
			mMessage.sendEmptyMessage(150);
	}
	protected void deleteFloodSensor() {

		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if(((MainController)getParent()).isNetworkAvailable()){
			Thread FloodDelete = new  Thread(){
				@Override
				public void run() {
					try {
						mFactory=FactoryClass.getInstance();
						// Same response handling as the rename, but success posts code 2, which
						// returns to the list screen.
						responsecode=mFactory.DeleteSensors(true,PropertyZoneNo,FactoryClass.PanelDeviceSeqId);
						if(responsecode == 200 || responsecode == 201){
							mMessage.sendEmptyMessage(2);
						} 
						else if(responsecode == 401){
							mMessage.sendEmptyMessage(1);
						}
						else 
							mMessage.sendEmptyMessage(99);
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};	      
			FloodDelete.start();
		} else 
			mMessage.sendEmptyMessage(150);
	} 

	protected void clearFlags(){
		// Resets static state shared with several other screens before the login screen starts.
		// This includes their refresh counters, the selected property and device, and the online
		// and entry-path flags. isSignout is set true.
		MainController.mrefreshCount=155;
		HomeActivity.mrefreshCount=105;
		MyDevicesSmartPlugs.mrefreshCount=105;
		MyDevicesLocksActivity.mrefreshCount=105;
		MyDevicesSiren.mrefreshCount = 105;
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
		MainController.isThroughLogin =false;
		MainController.isThrghpushntfnplayer =false;
		MainController.isThrghpushntfnservice =false;
	}

}
