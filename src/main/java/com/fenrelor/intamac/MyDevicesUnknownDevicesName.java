/*
 * Shows the cached details of one sensor, chosen by MyDevicesUnknownDevices.propzonenum, and lets
 * the user rename it or delete it on the gateway. On each onResume the screen is first filled from
 * a JSON sensor list cached in the local database, and then getZones fetches fresh state on a
 * worker thread. The worker threads report their outcome to mMessage as a numeric code. Its
 * callback then updates the views, rewrites the cache, logs out on a 401 or returns to the device
 * list. The flag field blocks back navigation while a rename or delete request is in progress.
 */
package com.fenrelor.intamac;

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

/**********************************************
ClassName          :MyDevicesUnknownDevicesName.java
@Description       : Used to load Unknown Device name. and this can be used to delete as well as rename the Unknown devices.
***********************************************/

public class MyDevicesUnknownDevicesName extends Activity 
{
	/**
	 * Progress indicator inside mrvSpinnerLayout; every handler outcome except code 150 hides it.
	 */
	ProgressBar SideSpinner;

	Context mContext;
	/**
	 * Receives outcome codes from the worker threads: 0 rename succeeded, 1 HTTP 401, 2 delete
	 * succeeded, 3 fresh state fetched, 99 failure, 150 no network. It is created in onCreate with
	 * the main thread's Looper, so its callback can change views.
	 */
	Handler mMessage;

	/**
	 * Written by the rename and delete threads and read only on those threads.
	 */
	int responsecode;
	RelativeLayout mrvSpinnerLayout,rlBackToHome;
	/**
	 * Latest sensor state from the gateway; written on the getZones thread before code 3 is
	 * posted, and read by the handler for code 3.
	 */
	ZonesEntity mZonesState;
	EditText EdtCameraName;
	/**
	 * Cached sensors for the selected property and user; loadEntity sets it to null when no usable
	 * row is stored.
	 */
	List<ZonesEntity> mSingleSensorCached;
	/**
	 * Copied from the matching cache entry by initActivity and sent back to PutSensor, so a rename
	 * changes only the description.
	 */
	String Type, AccountID, FriendID, PropertyZoneDescription, SensorState,
			newSensorName, date ,tempreading,lowBattery;
	int PropertyZoneNo;
	boolean CommsOK;
	/**
	 * flag gates back navigation: the rename and delete paths set it to false before their
	 * request, and the handler sets it back to true for codes 0, 2, 3, 99 and 150.
	 * isPanelOfflineCached comes from the "homeflags" row in onResume; while it is true, rename
	 * and delete only show a toast.
	 */
	boolean IsPaired, IsSwitchable, IsUserAssignable, keyflag = false,
			IsOnline,  flag = true,isPanelOfflineCached;
	FactoryClass mFactory;
	ImageView imgBattery;

	TextView txtBatteryOk,tvHomeviewHeader,txtRename,txtCameraName,txtInstallDate,txtInstall,txtDelete,temperature;
	DatabaseHandler db;  
	
	RelativeLayout rltemp; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Must run before setContentView, because a window feature cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevices_unknowndevice_name);
		mContext = this;
		mrvSpinnerLayout = (RelativeLayout)findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar)findViewById(R.id.progressbar1);
		tvHomeviewHeader = (TextView)findViewById(R.id.tvHomeviewHeader); 
		txtRename = (TextView)findViewById(R.id.txtRename);
		txtCameraName = (TextView)findViewById(R.id.txtCameraName);  
		EdtCameraName = (EditText)findViewById(R.id.EdttxtCameraName);
		txtInstallDate = (TextView)findViewById(R.id.txtInstall);
		txtInstall = (TextView)findViewById(R.id.txtInstallDate);
		txtDelete = (TextView)findViewById(R.id.txtDelete);
		imgBattery = (ImageView)findViewById(R.id.imgBattery);
		temperature=(TextView) findViewById(R.id.txtTemplist);
		txtBatteryOk = (TextView)findViewById(R.id.txtBatteryOk);
		
		
		rltemp=(RelativeLayout) findViewById(R.id.rlContenttemp);	
		
		/*********Sensor cache list and database handler******************/
		mSingleSensorCached = new ArrayList<ZonesEntity>();
		// Local store for the sensor JSON cache and the home flags, keyed by selected property and
		// user name.
		db = new DatabaseHandler(MyDevicesUnknownDevicesName.this);
		mMessage = new Handler(new Handler.Callback()
		{
			public boolean handleMessage(Message msg) 
			{
				// Rename accepted: the trimmed edit text becomes the shown name and header, and is
				// published to MyDevicesUnknownDevices.SensorName for the list screen.
				if(msg.what == 0)
				{
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					MyDevicesUnknownDevices.SensorName = EdtCameraName.getText().toString().trim();
					txtCameraName.setText(EdtCameraName.getText().toString().trim());
					tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
					flag = true;
				}
				else if(msg.what == 1)
				{
					// Session rejected: disable automatic OAuth sign-in, drop the FactoryClass
					// instance, reset shared state, then restart at the login screen.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					
					/*********Set OAuthsession status as false as this is Invalid UserName user*********/
					SharedPreferences entry = getSharedPreferences("intaPrefswOAuth", 0);entry.edit().putBoolean("autosignOAuth",false).apply();
					if(FactoryClass.getInstance()!=null){FactoryClass.getInstance().setInstance(null);}
					clearFlags();

					/*****************Intent for Login activity******************************************************************/
					Intent i = new Intent();
					i.setClass(mContext, LoginActivity.class);
					// NEW_TASK with CLEAR_TOP starts login on top of a cleared stack, and finish()
					// removes this screen.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();

				}
				else if(msg.what == 2)
				{
					// Delete accepted: re-enable back and show the device list again through the
					// parent MainController.
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					((MainController)getParent()).closeMenuAndStartIntent(MyDevicesUnknownDevices.class.toString(), false);
				}
				else if(msg.what == 3)
				{
					// Merge the fetched state into the cache. An entry with the same zone number
					// is replaced, otherwise the state is appended. For example, with cached zones
					// [3, 7], a fetch for zone 7 keeps two entries, while a fetch for zone 9 makes
					// three.
					Boolean alreadystored = false;

					// The list is null when nothing was cached yet, so a fresh list is started and
					// the fetched state is added below.
					if(mSingleSensorCached!=null){
					int count=mSingleSensorCached.size();
					for(int i=0;i<count;i++)
					{
						if(mSingleSensorCached.get(i).PropertyZoneNo==mZonesState.PropertyZoneNo)
						{
							mSingleSensorCached.set(i, mZonesState);
							alreadystored = true;
						}
					}
					}
					else
					{
						mSingleSensorCached = new ArrayList<ZonesEntity>();
					}
					if(!alreadystored)
					{
						mSingleSensorCached.add(mZonesState);
					}

					/********************Store the sensor list JSON in the database********************/

					Gson gson = new Gson();
					String jsonmSingleSensorCached = gson.toJson(mSingleSensorCached);	
					// If a "singleEntry" row already exists for this property and user, its JSON
					// column is updated; otherwise a new row is inserted.
					int rowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry");
					if (rowcount>0) 
					{
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry", "singleunknowndevicedetails", jsonmSingleSensorCached);		
					}
					else
					{
						CacheSingleSensorEntity cacheentity = new CacheSingleSensorEntity();
						cacheentity.propertyId = FactoryClass.getWhichPropertySelected();
						cacheentity.user = FactoryClass.getUserName();
						cacheentity.unKnonwnDevice = jsonmSingleSensorCached;
						db.insertSingleSensorDetails(cacheentity);
					}
					/**************End of Database************************/

					mSingleSensorCached = loadEntity();
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					initActivity();
				}

				else if(msg.what==99)
				{
					// Skipped after sign-out, because clearFlags sets isSignout and late failures
					// should raise no toast.
					if(!FactoryClass.isSignout){
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					flag = true;
					UIControls.showToast(getResources().getString( R.string.ConnectivityFailed), mContext);
					}
				}
				else if(msg.what==150)
				{
					if(!FactoryClass.isSignout){
					// Unlike code 99, this hides the spinner layout without removing it from
					// layout. Like code 99, it re-enables back navigation.
					mrvSpinnerLayout.setVisibility(View.INVISIBLE);
					flag = true;
					UIControls.showToast(getResources().getString( R.string.internetconnection), mContext);
					}
				}

				// Returning false leaves the message unhandled, so Handler.handleMessage also
				// runs; the base version does nothing.
				return false;
			}

		});

	}

	/*****Initialise Activity***************/
	private void initActivity()
	{	
		// Cleared first, so no old values remain when no cached entry matches the selected zone.
		txtCameraName.setText("");
		EdtCameraName.setText("");
		tvHomeviewHeader.setText("");
		txtInstallDate.setText("");
		temperature.setText("");
		txtBatteryOk.setText("");
		imgBattery.setVisibility(View.GONE);
		// Declared final so the click listeners below can hide or show the keyboard.
		final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		Type  = MyDevicesUnknownDevices.Type;
		int count=mSingleSensorCached.size();
		// Every entry is scanned; if several share the zone number, the last one sets the fields
		// and views.
		for(int i=0;i<count;i++)
		{
			if (mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesUnknownDevices.propzonenum) {
				CommsOK = mSingleSensorCached.get(i).CommsOK;
				AccountID = mSingleSensorCached.get(i).AccountID;
				FriendID = mSingleSensorCached.get(i).FriendID;
				IsPaired = mSingleSensorCached.get(i).IsPaired;
				IsSwitchable = mSingleSensorCached.get(i).IsSwitchable;
				IsUserAssignable = mSingleSensorCached.get(i).IsUserAssignable;
				PropertyZoneDescription = mSingleSensorCached.get(i).PropertyZoneDescription;
				SensorState = mSingleSensorCached.get(i).SensorState;
				PropertyZoneNo = mSingleSensorCached.get(i).PropertyZoneNo;
				// The creation timestamp is formatted by FactoryClass.getdatemonthFromTSSpace for
				// the install date label.
				date = FactoryClass.getdatemonthFromTSSpace(mSingleSensorCached.get(i).CreatedDate).toString();
				IsOnline	 = mSingleSensorCached.get(i).IsOnline;
				tempreading =mSingleSensorCached.get(i).TemperatureReading;
				lowBattery =mSingleSensorCached.get(i).LowBattery;

				// The reading is treated as Celsius and also converted: "20" gives 20 * 9 / 5 + 32
				// = 68.0, shown as "20℃ /68.0℉". A non-numeric reading makes parseFloat throw
				// NumberFormatException.
				if(tempreading!=null&&!tempreading.equals("null")){

					float fahreneitTemp=Float.parseFloat(tempreading)*9.0F/5.0F+32.0F;
					temperature.setText(tempreading+"℃ /"+ fahreneitTemp+"℉");
					rltemp.setVisibility(View.VISIBLE);
				}
				else{
					rltemp.setVisibility(View.GONE);
					// With no reading the temperature row is hidden, and "0" is what a later
					// PutSensor sends.
					tempreading="0";
				}


				txtCameraName.setText(PropertyZoneDescription);
				EdtCameraName.setText(PropertyZoneDescription);
				tvHomeviewHeader.setText(PropertyZoneDescription);
				txtInstallDate.setText(date);

				// Only the exact string "false" counts as a healthy battery; any other value shows
				// the low-battery icon and text.
				if (lowBattery.equals("false"))
				{
					FactoryClass.getInstance().setBackgroundWrapper(mContext, imgBattery, R.drawable.batteryok_icon);
					txtBatteryOk.setText(getResources().getString(R.string.ok));

				}else

				{
					FactoryClass.getInstance().setBackgroundWrapper(mContext, imgBattery, R.drawable.batterylowimage);
					txtBatteryOk.setText(getResources().getString(R.string.low));

				}

				imgBattery.setVisibility(View.VISIBLE);
			}
		}
		// The label's own text holds the mode: "rename" switches into editing, and "done"
		// validates and submits.
		txtRename.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0) 
			{
				if(isPanelOfflineCached) {
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), Toast.LENGTH_SHORT).show();


				}else {
					// Entering edit mode copies the current name into the editor, forces the soft
					// keyboard and greys the install and delete labels.
					if (txtRename.getText().equals(getResources().getString(R.string.rename))) {

						txtRename.setText(getResources().getString(R.string.done));
						newSensorName = txtCameraName.getText().toString().trim();
						EdtCameraName.setText(newSensorName);
						txtCameraName.setVisibility(View.GONE);
						EdtCameraName.setVisibility(View.VISIBLE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

						txtInstall.setTextColor(getResources().getColor(R.color.macgrey));
						txtDelete.setTextColor(getResources().getColor(R.color.macgrey));   

					} else if (txtRename.getText().equals(getResources().getString(R.string.done))) {
						// An empty or whitespace-only name is rejected with a toast, and the
						// screen stays in edit mode.
						if(EdtCameraName.getText().toString().trim().equals(""))
						{
							Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.enterunknowndevicename);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}
						else{
							// Because the pattern is anchored with ^ and $, find() requires the
							// whole text to be letters, digits, hyphens or spaces: "Hall-1 door"
							// passes, "Hall_1" fails. The check uses the untrimmed text, but the
							// trimmed text is what gets sent.
							Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
							Matcher m = p.matcher(EdtCameraName.getText().toString());
							boolean validation = m.find();
							if(!validation)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), Toast.LENGTH_SHORT).show();
							}
							else

							{
								txtRename.setText(getResources().getString(R.string.rename));
								txtCameraName.setVisibility(View.VISIBLE);
								EdtCameraName.setVisibility(View.GONE);
								keyflag = true;
								imm.hideSoftInputFromWindow(EdtCameraName.getWindowToken(), 0);
								txtInstall.setTextColor(getResources().getColor(R.color.red_albumview));
								txtDelete.setTextColor(getResources().getColor(R.color.delete_red_color));
								// Back navigation stays blocked until the handler reports the
								// result of updateSensorName.
								flag = false;
								updateSensorName();
							}
						}
					}
				}
			}
		});

		// initActivity runs again after every code 3, so this listener is replaced each time with
		// the same behaviour.
		rlBackToHome = (RelativeLayout)findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {

				try
				{
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
					// While a request is in progress the tap only hides the keyboard.
					if(flag)
					{
						MainController.isBackbuttonClick = true; 
						((MainController)getParent()).closeMenuAndStartIntent(MyDevicesUnknownDevices.class.toString(), false);
					}

				}catch (Exception e)
				{
					// Exceptions from navigation are logged through FactoryClass rather than
					// rethrown.
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}

			}
		});

		txtDelete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// With the panel marked offline in the cache, deletion is refused before any
				// confirmation dialog.
				if (isPanelOfflineCached) {

					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT).show();


				}else {
					loadAlert();
				}
			}
		});

	}
	/***************End of Initialisation*****************/

	/***Get the zone details of the selected sensor from Gateway*******/
	public void getZones() 
	{
		// Assumes this activity is hosted inside a MainController, whose network check decides
		// between a request and code 150.
		if(((MainController)getParent()).isNetworkAvailable())
		{
			/**************Get Sensor state thread**********/
			Thread MotionZoneState = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						mFactory = FactoryClass.getInstance();
						// Fetches the selected zone's state; the result carries the HTTP status
						// code that selects the message below.
						mZonesState = mFactory.getSensorStateDetails(MyDevicesUnknownDevices.propzonenum, FactoryClass.PanelDeviceSeqId);
						if(mZonesState!=null)
						{
							// 401 means logout, 200 or 201 means merge into the cache, and
							// anything else, including a null result or an exception, means code
							// 99.
							if(mZonesState.statusCode==401){mMessage.sendEmptyMessage(1);}
							else if(mZonesState.statusCode==200||mZonesState.statusCode==201)
							{
								mMessage.sendEmptyMessage(3);
							}
							else mMessage.sendEmptyMessage(99);
						}
						else mMessage.sendEmptyMessage(99);
					}catch(Exception e){mMessage.sendEmptyMessage(99);} 
				}
			};
			MotionZoneState.start();
			/*****************End of Get Sensor state**********************/
		}
		else mMessage.sendEmptyMessage(150);
	}
	/***********End of Zone Details Get******************/

	/**********Update the Sensor Name Thread*****************/
	protected void updateSensorName() 
	{
		// Sends the whole sensor record with the edited name; the outcome is reported as code 0, 1
		// or 99, or as code 150 when offline.
		if(((MainController)getParent()).isNetworkAvailable())
		{
			/*************Update Sensor Name Thread*************/
			Thread SmartUpdate = new Thread()
			{
				@Override
				public void run()
				{
					try 
					{
						mFactory = FactoryClass.getInstance();
						// A missing state is sent as the text "null", while a FriendID holding the
						// text "null" is turned into a real null before the call.
						if(SensorState ==null ) SensorState = "null";
						if(FriendID==null||FriendID.equals("null")){FriendID = null;}

						// The editor text is read on this worker thread, after its validation on
						// the UI thread.
						responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId, Type, CommsOK, AccountID, FriendID, IsPaired, IsSwitchable, IsUserAssignable, PropertyZoneNo,  
								EdtCameraName.getText().toString().trim(), SensorState, IsOnline,tempreading );

						if(responsecode==200||responsecode==201){mMessage.sendEmptyMessage(0);}
						else if(responsecode==401){mMessage.sendEmptyMessage(1);}
						else mMessage.sendEmptyMessage(99);
					} catch (Exception e) {mMessage.sendEmptyMessage(99);}
				}
			};
			SmartUpdate.start();
			/********End of Sensor Name update thread*****************/
		}
		else
			mMessage.sendEmptyMessage(150);
	}



	/****************Deletes the Sensor at Gateway********************/
	protected void deletemotionsensor()  
	{
		// Deletes the zone held in PropertyZoneNo, which is the one initActivity last loaded from
		// the cache.
		if(((MainController)getParent()).isNetworkAvailable())
		{
			Thread MotionDelete = new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						mFactory = FactoryClass.getInstance();
						responsecode = mFactory.DeleteSensors(true,PropertyZoneNo,FactoryClass.PanelDeviceSeqId);
						// 200 or 201 returns to the list (code 2), 401 logs out, and any other
						// result shows the connectivity toast.
						if(responsecode==200||responsecode==201){mMessage.sendEmptyMessage(2);}
						else if(responsecode==401){mMessage.sendEmptyMessage(1);}
						else mMessage.sendEmptyMessage(99);
					}catch(Exception e){mMessage.sendEmptyMessage(99);}
				}
			};
			MotionDelete.start();
		}
		else mMessage.sendEmptyMessage(150);
	}
	/*************End Delete Sensors******************/



	/*********Load Alert when user clicks on Delete**********/
	protected void loadAlert() 
	{
        // Builds a bottom-anchored confirmation sheet: full-size window, transparent background,
        // gravity BOTTOM, and the enter and exit animation.
        final Dialog dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.delete_mydevices_camera);
        LinearLayout mliCamera = (LinearLayout)dialog.findViewById(R.id.layoutFromCamera);
        LinearLayout mliCancel = (LinearLayout)dialog.findViewById(R.id.layoutCancel);
        if(dialog.getWindow()!=null)
        {
        	dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        	dialog.getWindow().setLayout( android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.FILL_PARENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();  
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
        WindowManager.LayoutParams wlp = window.getAttributes();  
        wlp.gravity = Gravity.BOTTOM;  
        window.setAttributes(wlp); 
        dialog.show();
        dialog.setCancelable(true);
        mliCancel.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                dialog.dismiss();
            }
        });
        mliCamera.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Back navigation is blocked before the request starts, and the delete result
                // re-enables it.
                flag = false;
                deletemotionsensor();
                dialog.dismiss();
            }
        });
    }
	/***********End Delete Alert*************************/


	/********Load Alert Message************/
	protected void loadAlertMessage(String Title,String Message) 
	{
		// Shows a generic title and message dialog with a single Close button; tapping outside
		// also dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		if(alert.getWindow()!=null)alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}
	/********End Alert Message*********************/

	/*****On Key Down Action*************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// The back key is always consumed, so it does nothing while flag is false; every other key
		// gets the default handling.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{if(flag){MainController.isBackbuttonClick = true; ((MainController)getParent()).closeMenuAndStartIntent(MyDevicesUnknownDevices.class.toString(), false);}}
		else result = super.onKeyDown(keyCode, msg);
		return result;
	}  
	/********End of onkeyDown Action ----- Back key*********/

	/*****Load the cached Sensor details if present, and get Sensor details from gateway********/
	@Override
	public void onResume() 
	{
		super.onResume();
		// Without a "homeflags" row the cached offline state keeps its current value, which is
		// false on first use.
		if (db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "homeflags") > 0) {
			CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(entity.isPanelOffline);
		}
		// Cached data is shown at once; if nothing is cached, the spinner layout stays visible
		// until the fetch finishes.
		mSingleSensorCached = loadEntity();
		if (mSingleSensorCached != null) {
			mrvSpinnerLayout.setVisibility(View.GONE);    
			initActivity();
		}
		else
		{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		// The gateway is asked for fresh state on every resume, even when cached data was shown.
		getZones();

		// Resume always leaves edit mode, showing the label instead of the editor and restoring
		// the rename text and red colours.
		txtRename.setText(getResources().getString(R.string.rename));
		txtCameraName.setText(EdtCameraName.getText().toString().trim());
		txtCameraName.setVisibility(View.VISIBLE);
		EdtCameraName.setVisibility(View.GONE);

		txtInstall.setTextColor(FactoryClass.getColorWrapper(MyDevicesUnknownDevicesName.this, R.color.red_albumview)); 
		txtDelete.setTextColor(FactoryClass.getColorWrapper(MyDevicesUnknownDevicesName.this, R.color.delete_red_color));

	}
	/***************************Logout Actions*******************************/

	protected void clearFlags()
	{
		// Runs on sign-out: it resets refresh counters on several screens, clears the selected
		// property and device, and sets isSignout so that late network failures raise no toast.
		MainController.mrefreshCount =155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount=105;
		MyDevicesLocksActivity.mrefreshCount=105;
		MyDevicesSiren.mrefreshCount=105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName="";
		FactoryClass.cameraName="";
		FactoryClass.WhichSubscriptionID=0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline=false;
		FactoryClass.isHubavailable=false;
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount=206;
		MainController.isAppOnline = false;
		MainController.isThroughLogin=false;
		MainController.isThrghpushntfnplayer=false;
		MainController.isThrghpushntfnservice=false;  
	}
	/***************************Logout Actions End*******************************/

	/**********Load JSON form the Database by getting the SingleSensor details**********/
	private List<ZonesEntity> loadEntity()
	{
		// Returns null when no row exists or the stored value is the text "null"; a parse or
		// database error also posts code 99.
		List<ZonesEntity> mSingleHealthEntity = null;
		try
		{
			String propertyDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "singleEntry","singleunknowndevicedetails");// get column value from table
			if (propertyDetails != null && !propertyDetails.equalsIgnoreCase("null")) 
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Date fields in the stored JSON are parsed with this pattern.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Wrapped in an ArrayList because Arrays.asList is fixed-size, and handler code 3
				// appends to this list.
				mSingleHealthEntity = new ArrayList<ZonesEntity>(
				Arrays.asList(gson.fromJson(propertyDetails, ZonesEntity[].class)));
			}
        }
        catch (Exception ex)
        {
        	mMessage.sendEmptyMessage(99);
        }
        return mSingleHealthEntity;
	}
	/**********End of JSON Load from Database***************/

}
