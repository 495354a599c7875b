/*
 * An Android screen, hosted inside a MainController parent, that shows one thermostat from the
 * cached device list and lets the user rename or delete it. On each resume it reads the list from
 * the local database as JSON. initActivity then fills the views from the entry at
 * MyDevicesNestThermostatActivity.ListPosition and wires the click listeners. Rename and delete
 * each run a FactoryClass call on a new thread and report back by posting a message code to
 * mMessage. The main thread then updates the views, navigates or shows a toast.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.model.FactoryClass;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDevicesNestThermostatName extends Activity {

	/**Handler to handle the message from webservice calls and UI operations on the screen */
	Handler mMessage;
	/** Factory class */
	FactoryClass mFactory;
	/**Progress bar spinner layout */
	RelativeLayout mrvSpinnerLayout;

	TextView tvHomeviewHeader,txtRename,txtCameraName,txtInstallDate,txtInstall,txtDelete;
	EditText EdtCameraName;
	RelativeLayout rlBackToHome,rlContent1,rlContent6;
	/**
	 * Written by whichever background request ran last, then compared against 200, 201 and 401 in
	 * that same thread.
	 */
	int responsecode;
	String newNestName;
	/**
	 * DeviceSeq of the shown thermostat, passed as the device id to both the rename call and the
	 * delete call.
	 */
	private int PropertyZoneNo;
	String PropertyZoneDescription,date;
	/**
	 * flag is set false when a rename or delete starts, and set back to true by the handler when a
	 * result or failure arrives.
	 */
	boolean flag = true,keyflag=false;
	Context mContext;
	DatabaseHandler db;
	List<NestThermostatEntity> mNestThermostatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevicescrn_nestthermostat);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		tvHomeviewHeader =  (TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename =  (TextView) findViewById(R.id.txtRename);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		EdtCameraName = (EditText) findViewById(R.id.EdttxtCameraName);
		// txtInstallDate receives the date text in initActivity, while txtInstall is only
		// recolored grey or red along with the rename state.
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete =(TextView) findViewById(R.id.txtDelete);
		rlBackToHome =  (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlContent1 = (RelativeLayout) findViewById(R.id.rlContent1);
		rlContent6 = (RelativeLayout) findViewById(R.id.rlContent6);
		rlContent1.setVisibility(View.GONE);
		rlContent6.setVisibility(View.GONE);

		db  = new DatabaseHandler(this);

		mContext = this;

		/**Handler to handle the message from webservice calls */
		mMessage = new Handler(new Handler.Callback() {

			// Codes: 0 rename succeeded, 1 server answered 401, 2 delete succeeded, 3 reload
			// views, 99 failure, 150 no network. Returning false lets the Handler's own
			// handleMessage run as well.
			@Override
			public boolean handleMessage(Message msg) {
				// Handling Handler messages
				if (msg.what == 0) {

					mrvSpinnerLayout.setVisibility(View.GONE);
					// The new name comes from the edit box, the same trimmed text that was sent to
					// the server, not from the response.
					MyDevicesNestThermostatActivity.ThermostatName=EdtCameraName.getText().toString().trim();
					txtCameraName.setText(EdtCameraName.getText().toString().trim());
					tvHomeviewHeader.setText(EdtCameraName.getText().toString().trim());
					flag= true;

				}
				else if (msg.what == 1) {

					// Session rejected: clear the FactoryClass singleton and the shared flags,
					// then open LoginActivity with CLEAR_TOP and finish this screen.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					if(FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);

					clearFlags();

					// Creating intent to start activity
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
				else if(msg.what==2){//to delete
					// After a delete, the parent switches back to the thermostat list screen.
					flag= true;
					mrvSpinnerLayout.setVisibility(View.GONE);	
					((MainController) getParent()).closeMenuAndStartIntent(MyDevicesNestThermostatActivity.class.toString(),false);

				}

				else if(msg.what==3){
					flag= true;
					initActivity();

				} 
				else if (msg.what == 99) {
					// clearFlags sets isSignout, so failures that arrive after a sign-out are
					// dropped without a toast.
					if(!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				else if (msg.what == 150) {
					if(!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				return false;
			}
		});

	}

	/**
	 * Method used to clear All activity flags on sign out
	 * */
	protected void clearFlags() {
		// Resets static state shared with other screens and FactoryClass, so the next login starts
		// from fixed values with no property selected.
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
		FactoryClass.isHubavailable=false; 
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount = 206;
		MainController.isAppOnline= false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}


	/**
	 * Needs mNestThermostatList non-null and ListPosition within its range. Otherwise the
	 * exception is caught and reported as code 99, a connectivity toast. Listeners are set again
	 * on every call, replacing the earlier ones.
	 */
	private void initActivity() {

		try{
			final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			PropertyZoneDescription= mNestThermostatList.get(MyDevicesNestThermostatActivity.ListPosition).DeviceName;
			// The last connection timestamp is formatted by a FactoryClass helper and shown as the
			// install date.
			date =  FactoryClass.getdatemonthFromTSSpace(mNestThermostatList.get(MyDevicesNestThermostatActivity.ListPosition).LastConnection).toString();
			PropertyZoneNo= mNestThermostatList.get(MyDevicesNestThermostatActivity.ListPosition).DeviceSeq;

			txtCameraName.setText(PropertyZoneDescription);
			EdtCameraName.setText(PropertyZoneDescription);
			tvHomeviewHeader.setText(PropertyZoneDescription);
			txtInstallDate.setText(date);

			rlBackToHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						// A window token is needed to hide the keyboard, so this only runs when
						// some view holds focus.
						if (getCurrentFocus() != null)
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						MainController.isBackbuttonClick = true;
						((MainController) getParent()).closeMenuAndStartIntent(
								MyDevicesNestThermostatActivity.class.toString(), false);
					}
					catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			});

			txtRename .setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The button toggles on its own label: "rename" enters edit mode and "done"
					// validates and saves.
					if (txtRename.getText().equals(getResources().getString(R.string.rename))){
						txtRename.setText(getResources().getString(R.string.done));
						// Editing starts from the currently displayed name, not the cached one.
						newNestName = txtCameraName.getText().toString().trim();
						EdtCameraName.setText(newNestName);
						txtCameraName.setVisibility(View.GONE);
						EdtCameraName.setVisibility(View.VISIBLE);
						// Forces the keyboard open and greys the other labels while editing.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
						txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					}


					else if(txtRename.getText().equals(getResources().getString(R.string.done))){

						// An all-blank name only shows a toast and stays in edit mode.
						if(EdtCameraName.getText().toString().trim().equals("")){

							Context context = getApplicationContext();
							CharSequence text = getResources().getString(R.string.enterNestthermoname);
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();		  
						}
						else{

						// Anchored with ^ and $, so find() succeeds only if every character is a
						// letter, digit, hyphen or space. For example, "Hall-2" passes and
						// "Hall_2" fails at the underscore. Leading spaces pass here but are
						// trimmed before sending.
						Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
						Matcher m = p.matcher(EdtCameraName.getText().toString());
						boolean Validation = m.find();

						if(!Validation){
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), 0).show();
						}	
						else{	
							txtRename.setText(getResources().getString(R.string.rename));							
							txtCameraName.setVisibility(View.VISIBLE);
							EdtCameraName.setVisibility(View.GONE);

							// Context.getColor exists only from API 23, so older versions go
							// through the FactoryClass wrapper.
							if(Build.VERSION.SDK_INT < 23){

								txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
								txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
							}
							else{
								txtInstall.setTextColor(getColor(R.color.red_albumview));
								txtDelete.setTextColor(getColor(R.color.delete_red_color));
							}
							
							keyflag = true;
							if (getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							flag=false;
							// The views are already back in display mode; txtCameraName keeps the
							// old name until code 0 arrives.
							updateThermostatDetail();
						}
					}	
					}
				}
			});

			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadAlert();
				}
			});

		}

		catch (Exception ex) {
			mMessage.sendEmptyMessage(99);
		}
		
	}

private List<NestThermostatEntity> loadNestThermostatCache() {
		// Stays null when the settings row count is zero, when the stored JSON is null or the text
		// "null", or when reading fails.
		List<NestThermostatEntity> mlist = null;
		try{
			int mcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings");
			if(mcount > 0) {
				CacheMydeviceEntity mydeviceEntity = db.getMydevices(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
				if(mydeviceEntity.nestThermostat != null && !mydeviceEntity.nestThermostat.equalsIgnoreCase("null") ) {

					GsonBuilder gsonBuilder = new GsonBuilder();
					// Date fields in the cached JSON are parsed with a 12-hour clock plus an AM/PM
					// marker.
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					// Arrays.asList wraps the parsed array in a fixed-size list.
					mlist = Arrays.asList(gson.fromJson(mydeviceEntity.nestThermostat ,NestThermostatEntity[].class));
				}
			}
		}
		catch (Exception ex) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}
	protected void deleteThermostat() {
		
		// Without a network, nothing is started and code 150 shows the internet toast instead.
		if(((MainController) getParent()).isNetworkAvailable()){

			mrvSpinnerLayout.setVisibility(View.VISIBLE);

			Thread SmartDelete = new Thread(){
				public void run() {
					try{
						mFactory = FactoryClass.getInstance();
						// 200 or 201 means deleted (code 2), 401 forces logout (code 1), and
						// anything else or an exception becomes code 99.
						responsecode = mFactory.deleteNestThermostat(PropertyZoneNo, FactoryClass.PanelDeviceSeqId);
						if(responsecode == 200 || responsecode == 201)
							mMessage.sendEmptyMessage(2);
						else{
							// Checking for response code 401 for customerlogout
							if(responsecode==401)
								mMessage.sendEmptyMessage(1);
							else
								mMessage.sendEmptyMessage(99);
						}
					}
					catch (Exception ex) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartDelete.start();
		}
		else{
			mMessage.sendEmptyMessage(150);		
		}		
	}





	/**
	 * Shows a bottom-anchored confirm sheet. Cancel just dismisses it; confirm starts the delete,
	 * then dismisses.
	 */
	protected void loadAlert() {

		final Dialog dialog = new Dialog(this,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		// The window fills the screen with a transparent background, so only the layout content
		// pinned to the bottom is visible.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
				flag=false;
				deleteThermostat();	
				dialog.dismiss();
			}
		});
	}

	/**
	 * Updates the thermostat name on the server in a background thread
	 */
	protected void updateThermostatDetail() {

		// Condition to check if connectivity is available
		if(((MainController) getParent()).isNetworkAvailable())
		{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);

			Thread SmartUpdate = new Thread(){
				public void run() {
					try{
						mFactory = FactoryClass.getInstance();
						// Reads the edit box text on this worker thread. The same text is read
						// again by handler code 0 to update the labels.
						responsecode = mFactory.UpdateNestThremostatName(FactoryClass.PanelDeviceSeqId, PropertyZoneNo,EdtCameraName.getText().toString().trim());
						if(responsecode == 200 || responsecode == 201)
							mMessage.sendEmptyMessage(0);
						else{
							// Checking for response code 401 for customerlogout
							if(responsecode==401)
								mMessage.sendEmptyMessage(1);
							else
								mMessage.sendEmptyMessage(99);
						}
					}
					catch (Exception ex) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		}
		else{
			mMessage.sendEmptyMessage(150);		
		}		
	}

	/**
	 * Called at the end of onResume so the keyboard opened by rename mode does not stay up after
	 * returning to the screen.
	 */
	protected void hideKeyboard() {
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so any unsaved edit is discarded and the views show the latest
		// cached name.
		mNestThermostatList= loadNestThermostatCache();
		initActivity();
		txtRename.setText(getResources().getString(R.string.rename));
		// initActivity has just set the edit box to the cached name, so both views match here.
		txtCameraName.setText(EdtCameraName.getText().toString().trim());
		txtCameraName.setVisibility(View.VISIBLE);
		EdtCameraName.setVisibility(View.GONE);

			if(Build.VERSION.SDK_INT < 23){

				txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
				txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
			}
			else{
				txtInstall.setTextColor(getColor(R.color.red_albumview));
				txtDelete.setTextColor(getColor(R.color.delete_red_color));
			}
		hideKeyboard();
	}
	/**
	 * Method to implement the Hard key functionality for Back button To end the
	 * activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Hardware back goes through the parent like the on-screen back row. Returning true stops
		// the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MyDevicesNestThermostatActivity.class.toString(), false);
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
}
