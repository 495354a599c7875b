/*
 * Shows one thermostat picked from MyDevicesThermostat.mSharedThermostatList at ListPosition, and
 * lets the user rename it or delete it. onResume posts message 3, which runs initActivity to fill
 * the views and attach the click listeners. Rename and delete each show the spinner, call
 * FactoryClass on a worker thread, and turn the HTTP status into a message code. The Handler then
 * handles that code on the main thread: 0 and 2 for success, 1 for 401, 99 for failure, 150 for no
 * network. The flag field is cleared while a request is in flight, so the back button and the back
 * area do nothing until a reply arrives.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.entities.CacheEntity;
import com.jaldevia.model.FactoryClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDevicesThermostatName extends Activity
{

	private RelativeLayout mrvSpinnerLayout;
	private Context mContext;
	private Handler mMessage;
	private RelativeLayout rlBackToHome;
	private TextView tvHomeviewHeader,txtRename;
	private TextView txtCameraName,txtDelete,txtInstall;
	private EditText EdtCameraName;
	private FactoryClass mFactory;


	private String Type;
	private String AccountID;
	private boolean CommsOK;
	private String SensorState;
	private TextView txtInstallDate;
	private String newSensorName;
	/**
	 * True when no rename or delete request is pending; both back paths navigate only while it is
	 * true.
	 */
	private boolean flag = true;
	/**
	 * Written on the worker threads and read only there, right after the call returns.
	 */
	private int responsecode;
	private DatabaseHandler db;
	private boolean keyflag = false;
	/**
	 * Loaded from the cached home flags in onResume; while true, the rename and delete taps only
	 * show a toast.
	 */
	private boolean isPanelOfflineCached=false;
	
	

	private int PropertyZoneNo;
	




	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevice_thermostatname);
		mContext=this;
		mrvSpinnerLayout=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
		tvHomeviewHeader=(TextView)findViewById(R.id.tvHomeviewHeader);
		txtRename=(TextView)findViewById(R.id.txtRename);
		txtCameraName=(TextView)findViewById(R.id.txtCameraName);
		EdtCameraName=(EditText)findViewById(R.id.EdttxtCameraName);
		txtInstallDate=(TextView)findViewById(R.id.txtInstall);
		txtInstall=(TextView)findViewById(R.id.txtInstallDate);
		txtDelete=(TextView)findViewById(R.id.txtDelete);
		db=new DatabaseHandler(this);
		// Built with no Looper argument in onCreate, so messages are handled on the main thread;
		// the worker threads use it to reach the views.
		mMessage=new Handler(new Handler.Callback()
		{

			@Override
			public boolean handleMessage( Message msg)
			{
				switch(msg.what)
				{
				
				// Rename succeeded: the trimmed edit text is copied to the shared ThermostatName,
				// the label and the header, and back navigation is enabled again.
				case(0):
				{
					mrvSpinnerLayout.setVisibility(View.GONE);
					MyDevicesThermostat.ThermostatName=EdtCameraName.getText().toString().trim();
					txtCameraName.setText(EdtCameraName.getText().toString().trim());
					tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
					flag=true;
					break;				
				}
				
				// Delete succeeded: the parent MainController returns to the thermostat list.
				case(2):
				{
					flag=true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					((MainController) getParent()).closeMenuAndStartIntent(MyDevicesThermostat.class.toString(), false);
					
					break;
				}
				case(3):
				{
					flag=true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					initActivity();
					break;
				}
				
				// A 401 reply signs the user out: auto sign-in is turned off, the FactoryClass
				// instance and static state are cleared, and LoginActivity opens on a cleared
				// task.
				case(1):
				{
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					SharedPreferences	mprf=getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					mprf.edit().putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance() != null)
					{
						FactoryClass.getInstance().setInstance(null);
					}
					
					
					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				}
				/*
				 * Connectivity
				 */
				case 99:
					// Once a sign-out has set isSignout, the spinner and toast are skipped and
					// flag stays false, so back stays blocked.
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag=true;
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
					}
					break;
				case 150:
					flag=true;
					if(!FactoryClass.isSignout)
					{
						// The spinner is made INVISIBLE here, not GONE as in the other cases.
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
					}
					break;
				default: break;
				}
				return false;	
			}
		});
		
		
	}
	
	/**
	 * Resets shared static state to signed-out values; isSignout = true then mutes the 99 and 150
	 * cases above.
	 */
	protected void clearFlags() 
	{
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

	private void initActivity()
	{

		// Captured by the rename listener below, which uses it to force the keyboard open and to
		// hide it.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 /*
		  * get all the data of the selected thermostat from the shared list
		  */
		 Type=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).Type;
		 // Every value comes from the entry at ListPosition; onResume only checks that the list is
		 // not empty, not that this index lies inside it.
		 String PropertyZoneDescription=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).PropertyZoneDescription;



		 CommsOK=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).CommsOK;
		 AccountID=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).AccountID;
		 SensorState=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).SensorState;
		 PropertyZoneNo=MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).PropertyZoneNo;
		 String date=FactoryClass.getdatemonthFromTSSpace(MyDevicesThermostat.mSharedThermostatList.get(MyDevicesThermostat.ListPosition).CreatedDate).toString();



		 //setinitial values here 
		 txtCameraName.setText(PropertyZoneDescription);
		 // Runs after onResume has finished, so it replaces the label text that onResume copied
		 // from the edit box with the stored description.
		 EdtCameraName.setText(PropertyZoneDescription);
		 tvHomeviewHeader.setText(PropertyZoneDescription);
		 txtInstallDate.setText(date);

		 // The listeners are attached again each time initActivity runs, replacing the earlier
		 // ones.
		 rlBackToHome.setOnClickListener(new View.OnClickListener() 
		 {

			 @Override
			 public void onClick(View arg0) 
			 {
				 try
				 {
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 if(MyDevicesThermostatName.this.getCurrentFocus() != null)
					 {
						 imm.hideSoftInputFromWindow(MyDevicesThermostatName.this.getCurrentFocus().getWindowToken(), 0);
					 }
					 // With a request pending the tap only hides the keyboard.
					 if(flag)
					 {
						 MainController.isBackbuttonClick = true;
						 ((MainController) getParent()).closeMenuAndStartIntent(MyDevicesThermostat.class.toString(), false);
					 }
				 }
				 catch(Exception e)
				 {
					 FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
					 }
			 }
		 });

		 // The button text drives a two-state toggle: the rename text enters edit mode and the
		 // done text validates and saves.
		 txtRename.setOnClickListener(new View.OnClickListener() 
		 {
			 @SuppressLint("NewApi")
			@Override
			 public void onClick(View arg0) 
			 {
				 if (isPanelOfflineCached) {
					 Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), 0).show();
				}else if(txtRename.getText().equals(getResources().getString(R.string.rename)))
					 {
					 // Edit mode starts from the current label text and greys out the install and
					 // delete labels while editing.
					 txtRename.setText(getResources().getString(R.string.done));
					 newSensorName=txtCameraName.getText().toString().trim();
					 EdtCameraName.setText(newSensorName);
					 txtCameraName.setVisibility(View.GONE);
					 EdtCameraName.setVisibility(View.VISIBLE);
					 imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					 txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));
					 txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.macgrey));

					 }

			 else if(txtRename.getText().equals(getResources().getString(R.string.done))){
				 // A name of only spaces trims to "", so it is rejected here.
				 if(EdtCameraName.getText().toString().trim().equals(""))
								{
									Context context = getApplicationContext();
									CharSequence text = getResources().getString(R.string.enterthermoname);
									int duration = Toast.LENGTH_SHORT;
										
									Toast toast = Toast.makeText(context, text, duration);
									toast.show();
								}
								
								else
								{
									// Anchored with ^ and $, so find() must match the whole
									// untrimmed text: "Hall 2" or "Hall-2" passes and "Hall_2"
									// fails.
									Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
									Matcher m = p.matcher(EdtCameraName.getText().toString());
									boolean validation = m.find();
									if(validation == false)
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), Toast.LENGTH_SHORT).show();
									}
									else
									{
										 txtRename.setText(getResources().getString(R.string.rename));
										 txtCameraName.setVisibility(View.VISIBLE);
										 EdtCameraName.setVisibility(View.GONE);
										 txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
										 txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
										 keyflag=true;
											if (getCurrentFocus() != null) {
												imm.hideSoftInputFromWindow(getCurrentFocus()
														.getWindowToken(), 0);
											}
											// Cleared before the request starts, so back is
											// blocked until the Handler gets a reply.
											flag=false;

										 updateThermostatDetail();
									}
								}
								
			 }
	}

		 });
		 txtDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the cached flag shows the panel offline, no confirmation dialog opens.
				if (isPanelOfflineCached) {
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), 0).show();
				} else {
					loadAlert();
				}
				
			}
		});
	}

	/**
	 * The spinner shows first; the result reaches the Handler as 2 for 200 or 201, 1 for 401, 99
	 * for any other status or an exception, and 150 with no network.
	 */
	protected void deleteThermostat() 
	{
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if(((MainController) getParent()).isNetworkAvailable())
		{
			Thread SmartDelete = new Thread()
			{
				public void run()
				{
					 
					try 
					{
						
						mFactory=FactoryClass.getInstance();	
						responsecode= mFactory.DeleteIndividualThermostat(true,PropertyZoneNo, FactoryClass.PanelDeviceSeqId);
						if(responsecode==200||responsecode==201)
						{
							mMessage.sendEmptyMessage(2);
						} 	
						else if(responsecode==401)
						{
							mMessage.sendEmptyMessage(1);
						}
						else 
						{
							mMessage.sendEmptyMessage(99);
						}

					}
					catch (Exception e) 
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};SmartDelete.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Builds a bottom-anchored confirmation dialog with a transparent background that closes on a
	 * tap outside.
	 */
	protected void loadAlert()
	{
		final Dialog dialog = new Dialog(MyDevicesThermostatName.this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera = (LinearLayout)dialog.findViewById(R.id.layoutFromCamera); 
		LinearLayout mliCancel = (LinearLayout)dialog.findViewById(R.id.layoutCancel); 
		if(dialog.getWindow()!=null)
		{
			dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}

		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		dialog.setCancelable(true);
		mliCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		mliCamera.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Back is blocked before the request starts; the dialog closes after the worker
				// thread has started.
				flag=false;
				deleteThermostat();
				dialog.dismiss(); 
			}
		});
	}
	/**
	 * Sends the stored Type, CommsOK, AccountID, zone number and SensorState unchanged, with only
	 * the trimmed new name.
	 */
	protected void updateThermostatDetail() 
	{
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if(((MainController) getParent()).isNetworkAvailable())
		{
			
			Thread SmartUpdate = new Thread()
			{
				public void run()
				{
					 
					try 
					{
						
						mFactory=FactoryClass.getInstance();	

						// Reads the EditText from the worker thread; case 0 reads the same text
						// again on the main thread to show it.
						responsecode= mFactory.putThermoStatName(FactoryClass.PanelDeviceSeqId, Type, CommsOK, AccountID, PropertyZoneNo,EdtCameraName.getText().toString().trim(),SensorState);
						if(responsecode==200||responsecode==201)
						{
							// Status codes map to messages exactly as in deleteThermostat, except
							// that success is 0.
							mMessage.sendEmptyMessage(0);
						} 	

						else if(responsecode==401)
						{
							mMessage.sendEmptyMessage(1);
						}
						else 
						{
							mMessage.sendEmptyMessage(99);
						}

					}
					catch (Exception e) 
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};SmartUpdate.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// initActivity is queued through the Handler rather than called, so it runs after the rest
		// of onResume; with an empty list the views stay unfilled and no listeners are attached.
		if(MyDevicesThermostat.mSharedThermostatList.size()>0)
		{
			mMessage.sendEmptyMessage(3);
		}
		/*To get panel offline value - start*/
		int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(),"homeflags");
		// If no cached row exists, isPanelOfflineCached keeps its earlier value, false at first.
		if(rowCount > 0 ){
			CacheEntity cacheFlags =  db.getAllFlags(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName());
			// Boolean.valueOf turns the cached isPanelOffline value into the field.
			isPanelOfflineCached = Boolean.valueOf(cacheFlags.isPanelOffline);
		}
		/* To get panel offline value - end*/
		
		 txtRename.setText(getResources().getString(R.string.rename));
		 // Leaves edit mode each time the activity resumes, so an unsaved edit is not kept open.
		 txtCameraName.setText(EdtCameraName.getText().toString().trim());
		 txtCameraName.setVisibility(View.VISIBLE);
		 EdtCameraName.setVisibility(View.GONE);
		// Context.getColor exists from API 23, so older versions use FactoryClass.getColorWrapper.
		if(Build.VERSION.SDK_INT<23)
		{
		 txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red_albumview));
		 txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.delete_red_color));
		}
		else 
		{
			txtInstall.setTextColor(getColor(R.color.red_albumview));
			txtDelete.setTextColor(getColor(R.color.delete_red_color));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean consumed = false;
		// Back is always consumed; it navigates only while flag is true, so during a request it
		// does nothing.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(flag)
			{
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesThermostat.class.toString(), false);
			}
			consumed = true;
		}
		else 
		{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
