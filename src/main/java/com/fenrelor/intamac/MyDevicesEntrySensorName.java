/*
 * Shows the details of one entry sensor (name, install date, battery, open or closed state,
 * temperature) and lets the user rename or delete it. onResume reads a JSON list of cached sensors
 * from DatabaseHandler, draws the matching entry with initActivity, then starts getZones to fetch
 * fresh state. Network calls run on plain threads and report back through the mMessage Handler as
 * codes 0, 1, 2, 3 or 99, which update views on the main thread. Fields filled by initActivity are
 * sent back unchanged, apart from the name, in the rename request. The flag field blocks back
 * navigation while a rename or delete is pending.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class MyDevicesEntrySensorName extends Activity {

	RelativeLayout rlBackToHome;
	FactoryClass mFactory;
	/**
	 * Filled from the matching cached entry in initActivity and passed unchanged to PutSensor in
	 * updateentrysensorname.
	 */
	String date,Type,AccountID,FriendID,SensorState,PropertyZoneDescription,tempreading,lowBattery,sensorstate,newSensorName;
	RelativeLayout mrvSpinnerLayout;
	TextView txtInstallDate,txtInstall,txtDelete,temperature,txtBatteryOk,txtSensorstate;
	RelativeLayout rltemp;
	boolean IsPaired,IsSwitchable,IsUserAssignable,IsOnline,CommsOK;
	int PropertyZoneNo;
	ZonesEntity mZonesState;
	ImageView imgBattery;
	Context mContext;
	EditText EdtCameraName;
	TextView txtRename,txtCameraName;
	TextView tvHomeviewHeader;
	Handler mMessage;
	ProgressBar SideSpinner;
	int responsecode;
	/**
	 * Set true after a successful rename or delete and reset to false in every onResume.
	 */
	public static boolean isUpdate=false;
	boolean keyflag = false;
	/**
	 * True when the back key may leave the screen; cleared before a rename or delete request and
	 * set again by the handler's results 0, 2, 3 and 99.
	 */
	boolean flag=true;
	DatabaseHandler db;
	/**
	 * Cached sensors, matched by PropertyZoneNo, mirrored as JSON in the "singleEntry" database
	 * row; onResume may replace it with null when nothing is cached.
	 */
	List<ZonesEntity> mSingleSensorCached;
	/**
	 * Read from the "homeflags" row in onResume; while true, rename and delete only show a toast.
	 */
	private boolean isPanelOfflineCached;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevices_entrysensorsname);

		mContext = this;		
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner=(ProgressBar)findViewById(R.id.progressbar1);
		tvHomeviewHeader=(TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
		txtInstallDate=(TextView)findViewById(R.id.txtInstall);
		txtInstall=(TextView)findViewById(R.id.txtInstallDate);
		txtDelete=(TextView)findViewById(R.id.txtDelete);
		mSingleSensorCached=new ArrayList<ZonesEntity>();
		db = new DatabaseHandler(MyDevicesEntrySensorName.this);
		
		// Created on the main thread, so run() bodies of the worker threads reach the views only
		// through these codes: 0 rename ok, 1 auth rejected, 2 delete ok, 3 fresh state fetched,
		// 99 failure.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					// success
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					isUpdate=true;
					// Publishes the trimmed new name on the list screen's static field so that
					// screen can show it.
					MyDevicesEntrySensorsScrn.SensorName = EdtCameraName.getText()
	 						.toString().trim();
					txtCameraName.setText(EdtCameraName.getText().toString().trim());
				    tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
					flag = true;

				} else if (msg.what == 1) {
					// invalid authentication

					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// Turns off automatic OAuth sign-in so the login screen does not sign straight
					// back in with rejected details.
					SharedPreferences sp = getSharedPreferences("intaPrefswOAuth", 0);
					Editor ed = sp.edit();
					ed.putBoolean("autosignOAuth", false);
					ed.commit();
					// Clear the instance if the auth fails
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}

					clearFlags();

					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					// NEW_TASK with CLEAR_TOP starts the login screen and clears activities above
					// it; finish() then closes this one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (msg.what == 2) {
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					// The parent activity is cast to MainController, which swaps the hosted screen
					// back to the sensor list after a delete.
					isUpdate=true;
					((MainController) getParent()).closeMenuAndStartIntent(
							MyDevicesEntrySensorsScrn.class.toString(), false);

				} else if (msg.what == 3) {
					
					// Merges the fetched sensor into the cache: every entry with the same
					// PropertyZoneNo is replaced, otherwise it is appended. Example: cache holds
					// zones 3 and 7; fetched zone 7 replaces index 1 and size stays 2, fetched
					// zone 9 is appended and size becomes 3.
					Boolean alreadystored =false;
					
					if(mSingleSensorCached != null){
						
						int count = mSingleSensorCached.size();
						
						for(int i=0;i<count;i++){
							
							if(mSingleSensorCached.get(i).PropertyZoneNo == mZonesState.PropertyZoneNo){
								
								mSingleSensorCached.set(i, mZonesState);
								
								alreadystored= true;
							}
							
						}
					}else{
						
						// A null cache means onResume found nothing stored, so a new list is
						// started for the fetched entry.
						mSingleSensorCached = new ArrayList<ZonesEntity>();
					}
					
					if(!alreadystored){
						
						mSingleSensorCached.add(mZonesState);
					}
					
					// The whole list is stored as one JSON string, not just the changed entry.
					String sensorstring = new Gson().toJson(mSingleSensorCached);
					
					// If the row already exists only its "entrySensor" column is rewritten;
					// otherwise a new row is inserted with the JSON in sensorName.
					int rowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"singleEntry");
					
					if(rowcount > 0){
						
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"singleEntry","entrySensor",sensorstring);
						
					}else{
						
						CacheSingleSensorEntity single_sensor = new CacheSingleSensorEntity();
						
						single_sensor.propertyId=FactoryClass.getWhichPropertySelected();
						single_sensor.user=FactoryClass.getUserName();
						single_sensor.sensorName=sensorstring;
						
						db.insertSingleSensorDetails(single_sensor);
					}
					
					
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);

					// Redraws from the merged cache and attaches the click listeners again.
					initActivity();
				} else if (msg.what == 99) {
					// No Connectivity
					if (FactoryClass.isSignout) {

					} else {
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);

					}

				}

				// Returning false lets Handler.handleMessage run too, which by default does
				// nothing.
				return false;
			}
		});
	}
	
	private void initActivity() {
		
		// Views are looked up again on every call; listeners set below replace those from earlier
		// calls.
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rltemp=(RelativeLayout)findViewById(R.id.rlContenttemp);
		tvHomeviewHeader=(TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
		imgBattery = (ImageView) findViewById(R.id.imgBattery);
		txtInstallDate=(TextView)findViewById(R.id.txtInstall);
		txtInstall=(TextView)findViewById(R.id.txtInstallDate);
		txtDelete=(TextView)findViewById(R.id.txtDelete);
		temperature=(TextView)findViewById(R.id.txtTemplist);
		txtBatteryOk=(TextView)findViewById(R.id.txtBatteryOk);
		txtSensorstate=(TextView)findViewById(R.id.txtSensorstate);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Type=MyDevicesEntrySensorsScrn.Type;

		int count = mSingleSensorCached.size();
		
		// Fields are copied only from entries whose PropertyZoneNo equals the zone chosen on the
		// list screen; if none match, fields and views keep their earlier values, and if several
		// match the last one wins.
		for(int i=0;i<count;i++){
			
			if(mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesEntrySensorsScrn.propzonenum){

		CommsOK=mSingleSensorCached.get(i).CommsOK;
		AccountID=mSingleSensorCached.get(i).AccountID;
		FriendID=mSingleSensorCached.get(i).FriendID;
		IsPaired=mSingleSensorCached.get(i).IsPaired;
		IsSwitchable=mSingleSensorCached.get(i).IsSwitchable;
		IsUserAssignable=mSingleSensorCached.get(i).IsUserAssignable;
		PropertyZoneDescription=mSingleSensorCached.get(i).PropertyZoneDescription;
		SensorState=mSingleSensorCached.get(i).SensorState;
		PropertyZoneNo=mSingleSensorCached.get(i).PropertyZoneNo;
		// date changes only when CreatedDate is present, so a missing value leaves the previous
		// date shown.
		if(mSingleSensorCached.get(i).CreatedDate!=null)
		{
			String value=mSingleSensorCached.get(i).CreatedDate;
			date=String.valueOf(FactoryClass.getdatemonthFromTSSpace(value)) ;
		}
		IsOnline=mSingleSensorCached.get(i).IsOnline;
		tempreading=mSingleSensorCached.get(i).TemperatureReading;
		lowBattery=mSingleSensorCached.get(i).LowBattery;
		sensorstate=mSingleSensorCached.get(i).SensorState;
		
		float tempinFarenheit=0;
		
		// The literal string "null" counts as no reading. Example: "20" gives 20 * 9 / 5 + 32 =
		// 68.0, shown as "20℃ /68.0℉".
		if(tempreading!=null && !tempreading.equals("null"))
        {
			tempinFarenheit = (Float.parseFloat(tempreading) * 9 / 5) + 32;
			temperature.setText(tempreading +"\u2103 /" +tempinFarenheit+"\u2109");
			
			rltemp.setVisibility(View.VISIBLE);
		}
		else	
		{
			rltemp.setVisibility(View.GONE);
			// With no reading the value "0" is what PutSensor later receives.
			tempreading="0";
		}
		txtCameraName.setText(PropertyZoneDescription);
		        EdtCameraName.setText(PropertyZoneDescription);
				tvHomeviewHeader.setText(PropertyZoneDescription);
				txtInstallDate.setText(date);
				
				// Only the exact string "false" counts as a good battery; any other value shows
				// the low icon.
				if(lowBattery.equals("false"))
				{
					imgBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.batteryok_icon));
					txtBatteryOk.setText(getResources().getString(R.string.ok));
				}
				else
				{
					imgBattery.setBackgroundDrawable(getResources().getDrawable(R.drawable.batterylowimage));
					txtBatteryOk.setText(getResources().getString(R.string.low));
				}
				// State "1" is shown as open, every other value as closed.
				if(sensorstate.equals("1"))
				{	
					txtSensorstate.setText(getResources().getString(R.string.open));
				}
				else
				{
					txtSensorstate.setText(getResources().getString(R.string.closed));
				}
			}
		}
		// The button's label holds the mode: with the rename text a tap starts editing, with the
		// done text a tap validates and sends.
		txtRename.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				
				if(isPanelOfflineCached){
					Toast.makeText(mContext,getResources().getString(R.string.PanelIsOfflinerename) ,Toast.LENGTH_SHORT).show();
				}else{

				if (txtRename.getText().equals(
						getResources().getString(R.string.rename))) {
					
					txtRename.setText(getResources().getString(R.string.done));
					// Edit box starts from the displayed name; install and delete turn grey while
					// editing.
					newSensorName = txtCameraName.getText().toString().trim();
					EdtCameraName.setText(newSensorName);
					txtCameraName.setVisibility(View.GONE);
					EdtCameraName.setVisibility(View.VISIBLE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));

				} else if (txtRename.getText().equals(
						getResources().getString(R.string.done))) {

					// A blank or spaces-only name is rejected and editing stays open.
					if ((EdtCameraName.getText().toString().trim()).equals("")) {
						Context context = getApplicationContext();

						CharSequence text = getResources().getString(R.string.enterentrysensorname);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						// Anchors make the whole untrimmed text match letters, digits, hyphen and
						// space only. Example: "Front Door-2" passes, "Door_1" fails.
						Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");

						Matcher m = p.matcher(EdtCameraName.getText()
								.toString());

						boolean validation = m.find();

						if (!validation) {

							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.namesconsistofalphanum),
									Toast.LENGTH_SHORT).show();

						} else {

							txtRename.setText(getResources().getString(
									R.string.rename));
							txtCameraName.setVisibility(View.VISIBLE);
							EdtCameraName.setVisibility(View.GONE);
							txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
							txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.drawable.delete_red_color));
							keyflag = true;
							if (getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);
							}
							
							// Back key is blocked until the handler reports the result of the
							// request.
							flag=false;
							updateentrysensorname();

						}
					}
				}
			  }
			}
		});
		// Hides the keyboard if a view has focus, then returns to the sensor list; any exception
		// is passed to logExceptioninCrashlytics.
		rlBackToHome.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				try
				{
					// The keyboard is hidden only when a view has focus.
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					MainController.isBackbuttonClick=true;
					((MainController)getParent()).closeMenuAndStartIntent(MyDevicesEntrySensorsScrn.class.toString(),false);
				}
				catch(Exception e)
				{
					FactoryClass.getInstance().logExceptioninCrashlytics(MyDevicesEntrySensorName.this,e);
				}
			}
		});
		// Deleting is refused while the panel is cached as offline; otherwise a confirmation sheet
		// opens.
		txtDelete.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if(isPanelOfflineCached){
					Toast.makeText(mContext,getResources().getString(R.string.PanelIsOffline),Toast.LENGTH_SHORT).show();
				}else{
					loadAlert();
				}

			}
		});
	
	}
	/**
	 * Fetches current state for the chosen zone on a worker thread and stores it in mZonesState,
	 * which message 3 reads. Status 401 sends 1, 200 sends 3; any other status, a null result or
	 * an exception sends 99.
	 */
	public void  getZones() {

		Thread MotionZoneState = new Thread() {
			@Override
			public void run() {

				try {
					mFactory =FactoryClass.getInstance();
					mZonesState=mFactory.getSensorStateDetails(MyDevicesEntrySensorsScrn.propzonenum,FactoryClass.PanelDeviceSeqId);
					
					if (mZonesState != null) {
						 if(mZonesState.statusCode==401){
                     		mMessage.sendEmptyMessage(1);
                     	}else if(mZonesState.statusCode==200){
                     		mMessage.sendEmptyMessage(3);
                     	}else{
                     		mMessage.sendEmptyMessage(99);
                     	}
					}
					else {
					  mMessage.sendEmptyMessage(99);
					}
					
				} catch (Exception e) {
					// No Connectivity
					mMessage.sendEmptyMessage(99);
				}

			}
		};
		MotionZoneState.start();
	
	}
	
	/**
	 * Shows the spinner and sends every cached field with the trimmed text of the edit box as the
	 * new name. 200 or 201 sends 0, 401 sends 1, anything else or an exception sends 99.
	 */
	protected void updateentrysensorname() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		Thread SmartUpdate = new Thread() {
			@Override
			public void run() {
				try {
					mFactory =FactoryClass.getInstance ();
					// A missing state is sent as the string "null", while a FriendID of "null" is
					// sent as a real null.
					if(SensorState==null){
						SensorState="null";
					}
					if(FriendID==null || FriendID.equals("null")){
						FriendID=null;
					}
					responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId,Type,CommsOK,AccountID,
							FriendID,IsPaired,IsSwitchable,IsUserAssignable,PropertyZoneNo,EdtCameraName.getText()
	 						.toString().trim(),SensorState,IsOnline,tempreading);
					if (responsecode == 200 || responsecode == 201) {
						mMessage.sendEmptyMessage(0);
					}  else if(responsecode==401){
						mMessage.sendEmptyMessage(1);
					}else {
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
	 * Shows the spinner and deletes the current PropertyZoneNo; 200 or 201 sends 2 so the handler
	 * returns to the list, 401 sends 1, anything else sends 99.
	 */
	protected void deleteentry() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		Thread EntryDelete = new Thread() {
			@Override
			public void run() {
				try {
					mFactory =FactoryClass.getInstance();
					responsecode = mFactory.DeleteSensors(true, PropertyZoneNo,FactoryClass.PanelDeviceSeqId);
					if (responsecode == 200 || responsecode == 201) {
						mMessage.sendEmptyMessage(2);
					}  else if(responsecode==401){
                   		mMessage.sendEmptyMessage(1);
                   		}else {
						mMessage.sendEmptyMessage(99);
					}	
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}	
		};	
		EntryDelete.start();
	}	

	/**
	 * Builds a full-width confirmation sheet anchored to the bottom of the screen; confirming
	 * clears flag and starts deleteentry, cancelling only dismisses.
	 */
	protected void loadAlert() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Colour 0 is fully transparent, so only the sheet's own layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		dialog.setCancelable(true);
		mliCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mliCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				flag=false;
				deleteentry();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Plain alert with the given title and message and a single Close button that dismisses it.
	 */
	protected void loadAlertMessage(String Title,String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * Key code 4 is the back key; it is always consumed, and it returns to the list only when flag
	 * is true, so a press during a pending request does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag1;
		if (keyCode == 4) {
			if (flag) {
				MainController.isBackbuttonClick = true;

				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesEntrySensorsScrn.class.toString(), false);
			}
			flag1 = true;
		} else {
			flag1 = super.onKeyDown(keyCode, event);
		}
		return flag1;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Order matters: offline flag and cache are read first so initActivity can draw before
		// getZones starts the fresh fetch.
		isUpdate=false;
		
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"homeflags");
		
		if(rowCount > 0){
			
			CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			
			// If no "homeflags" row exists the previous value is kept, false on first start.
			isPanelOfflineCached =Boolean.valueOf(entity.isPanelOffline);
		}
		
		// Load the cached entry sensor details
		
		mSingleSensorCached=loadEntrySensorEntity();
		
		// With no cache the spinner layout is shown instead of the details, but the progress bar
		// inside it stays hidden.
		if(mSingleSensorCached !=null){
			
			mrvSpinnerLayout.setVisibility(View.GONE);
			
			initActivity();
			
		}else{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
						
			SideSpinner.setVisibility(View.GONE);
			
		}
		
		getZones();
		
		// Always leaves edit mode on resume; the label takes the name that initActivity put in the
		// edit box.
		txtRename.setText(getResources().getString(R.string.rename));
		txtCameraName.setText(EdtCameraName.getText().toString().trim());
		txtCameraName.setVisibility(View.VISIBLE);
		EdtCameraName.setVisibility(View.GONE);
		// Context.getColor exists only from API 23, so older devices use the FactoryClass wrapper.
		if(Build.VERSION.SDK_INT < 23)
		{
			txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
			txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
		}else{
			txtInstall.setTextColor(getColor(R.color.red_albumview));
			txtDelete.setTextColor(getColor(R.color.delete_red_color));
		}
	}
	
	/**
	 * Resets static refresh counters and the selected property on other screens before sign-in;
	 * isSignout makes later failure messages be ignored.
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
		
		MySettingsMainActivity.mrefreshCount=206;
	}
	
	
/**
 * Returns null when no JSON is stored, when it is the string "null", or when reading fails, in
 * which case message 99 is also sent.
 */
private List<ZonesEntity> loadEntrySensorEntity() {
	
	List<ZonesEntity> itemEntity = null;
		
	try{
		
		String serializedObject = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"singleEntry","entrySensor");
	
			if (serializedObject != null && !serializedObject.equalsIgnoreCase("null")) {
			
				GsonBuilder gsonBuilder = new GsonBuilder();
	        	// Date fields in the stored JSON are read with this pattern.
	        	gsonBuilder.setDateFormat("M/d/yy hh:mm a");
	        	Gson gson = gsonBuilder.create();
	        	
	        	// Copied into an ArrayList because Arrays.asList is fixed-size, and message 3 may
	        	// append to the list.
	        	itemEntity = new ArrayList<>(Arrays.asList(gson.fromJson(serializedObject, ZonesEntity[].class)));
	        	}
	}catch(Exception e){
		mMessage.sendEmptyMessage(99);
	}
		return itemEntity;
	}


}
