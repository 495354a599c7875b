/*
 * Shows one lock, picked from a cached list by MyDevicesLocksActivity.propzonenum, and lets the
 * user rename or delete it. onResume loads the cached "locks" JSON from the local database and
 * fills the screen through initActivity, then getZones fetches fresh state on a worker thread.
 * Each worker thread reports back only by posting a numeric code to mMessage, and the handler
 * updates the views on the main thread. Rename goes through updateLocksName, which calls PutSensor
 * with the fields captured by initActivity. Delete goes through loadAlert and deleteLocks. The
 * flag field blocks back navigation while a request is pending.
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
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parent activity must be a MainController, because network checks and navigation cast
 * getParent() to it; any other host throws ClassCastException.
 */
public class MyDevicesLocks extends Activity {

	private RelativeLayout rlBackToHome;
	private EditText edtLockName;

	private RelativeLayout mrvSpinnerLayout;
	private ProgressBar SideSpinner;
	/**
	 * The Handler is created in onCreate without an explicit Looper, so it binds to the main
	 * thread, and worker threads use it to get UI work done.
	 */
	private Handler mMessage;

	private TextView txtMainHeader, txtRename, txtDelete, txtInstallDate,
			txtInstall, txtLocksName;
	/**
	 * This is a boxed Boolean, so it stays null when no cached entry matched, and that null is
	 * what PutSensor receives.
	 */
	private Boolean IsOnline;

	private String Type,newSensorName;
	private boolean CommsOK, IsPaired, IsSwitchable, IsUserAssignable;
	private String AccountID;
	private String FriendID;
	private int PropertyZoneNo;
	private String PropertyZoneDescription;
	private String SensorState;
	private String date;
	private String TempReading;

	/**
	 * flag is true when no rename or delete is in flight; it is set false before those requests
	 * and set true again by handler codes 0, 2, 3, 99 and 150.
	 */
	private boolean flag = true;
	private FactoryClass mFactory;
	private ZonesEntity mZonesState;
	/**
	 * Worker threads write this field and then read it straight back within the same thread to
	 * choose which message code to post.
	 */
	private int responsecode;
	private Context mContext;
	
	/**
	 * Holds every cached lock zone; initActivity reads the entry whose PropertyZoneNo equals
	 * MyDevicesLocksActivity.propzonenum.
	 */
	private List<ZonesEntity> mSingleSensorCached;
	/**
	 * Set in onResume from the "homeflags" cache; when true, rename and delete only show a toast.
	 */
	private boolean isPanelOfflineCached;
	private DatabaseHandler db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydevices_locks_name);

		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);
		txtMainHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
		txtRename = (TextView) findViewById(R.id.txtRename);
		txtLocksName = (TextView) findViewById(R.id.txtCameraName);
		edtLockName = (EditText) findViewById(R.id.EdttxtCameraName);
		txtInstallDate = (TextView) findViewById(R.id.txtInstall);
		txtInstall = (TextView) findViewById(R.id.txtInstallDate);
		txtDelete = (TextView) findViewById(R.id.txtDelete);
		mContext = this;
		db = new DatabaseHandler(this);
		SideSpinner.setVisibility(View.GONE);
		mSingleSensorCached = new ArrayList<ZonesEntity>();
		mMessage = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// A 401 means the session is no longer valid, so auto sign-in is switched off, the
				// shared FactoryClass instance is dropped and static state is reset. The login
				// screen is then opened with NEW_TASK and CLEAR_TOP.
				case 1:
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					SharedPreferences creds = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
            		creds.edit().putBoolean("autosignOAuth", false).apply();
            		if(FactoryClass.getInstance()!=null){
                 	   FactoryClass.getInstance().setInstance(null);
                    }
                   	   clearFlags();
            		Intent mLoginPage = new Intent();
            		mLoginPage.setClass(mContext, LoginActivity.class);
            		mLoginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		mLoginPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 	startActivity(mLoginPage);
                 	finish();
					break;
				case 150:
					// isSignout is set by clearFlags, so after a sign-out the spinner and toast
					// are left alone.
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
					}
					break;
				case 99:
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						flag = true;
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
					}
					break;
				// The new name is read back from the hidden edit box, which still holds the
				// submitted text; the header gets the untrimmed text while the label gets it
				// trimmed.
				case 0:
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					MyDevicesSmartPlugs.SensorName = edtLockName.getText().toString();
					txtLocksName.setText(edtLockName.getText().toString().trim());
					txtMainHeader.setText(edtLockName.getText().toString());
					flag = true;
					break;
				// After a delete the cached "locks" value is overwritten with the string "null",
				// so loadLocksEntity returns null on the next load before the parent goes back to
				// the list.
				case 2:
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					flag = true;
					int count = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
					if(count >0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings", "locks", "null");
					}
					 ((MainController)getParent()).closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(), false);
					
					break;
				case 3:
					// The list is reloaded from the "locks" cache, then every entry with the same
					// zone number is replaced, or the new state appended if none matched.
					mSingleSensorCached =loadLocksEntity();
					// alreadystored stays false when the cache was empty, so the fetched state is
					// appended as the only entry.
					Boolean alreadystored=false;
					if (mSingleSensorCached != null) {
						int size=mSingleSensorCached.size();
						for (int i = 0; i < size; i++) {
							if (mSingleSensorCached.get(i).PropertyZoneNo == mZonesState.PropertyZoneNo) {
								mSingleSensorCached.set(i, mZonesState);
								alreadystored=true;
							}
						}
					} else {
						mSingleSensorCached = new ArrayList<ZonesEntity>();
					}
					if(!alreadystored){
						mSingleSensorCached.add(mZonesState);
					}
					
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					flag = true;
					// The merged list is held only in the field here; the next onResume reloads
					// from the database and replaces it.
					initActivity();
					break;
				default:
					break;
				}
				return false;
			}
		});
		initActivity();
	}

	@SuppressLint("NewApi")
	private void initActivity() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Type = MyDevicesLocksActivity.Type;
		// mSingleSensorCached must not be null: onCreate starts with an empty list, onResume calls
		// this only after finding a match, and case 3 creates a list when none exists.
		int size=mSingleSensorCached.size();
		for (int i = 0; i < size; i++) {
			// If several entries share the zone number the last one wins; if none match, the
			// fields keep their earlier values.
			if (mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesLocksActivity.propzonenum) {
				CommsOK = mSingleSensorCached.get(i).CommsOK;
				AccountID = mSingleSensorCached.get(i).AccountID;
				FriendID = mSingleSensorCached.get(i).FriendID;
				IsPaired = mSingleSensorCached.get(i).IsPaired;
				// These are the values sent back in PutSensor on rename.
				IsSwitchable = mSingleSensorCached.get(i).IsSwitchable;
				IsUserAssignable = mSingleSensorCached.get(i).IsUserAssignable;
				PropertyZoneDescription = mSingleSensorCached.get(i).PropertyZoneDescription;
				SensorState = mSingleSensorCached.get(i).SensorState;
				PropertyZoneNo = mSingleSensorCached.get(i).PropertyZoneNo;
				date = FactoryClass.getdatemonthFromTSSpace(mSingleSensorCached.get(i).CreatedDate).toString();
				TempReading=mSingleSensorCached.get(i).TemperatureReading;
				IsOnline =mSingleSensorCached.get(i).IsOnline;
				
					txtLocksName.setText(PropertyZoneDescription);
					edtLockName.setText(PropertyZoneDescription);
					txtMainHeader.setText(PropertyZoneDescription);
					txtInstallDate.setText(date);
				

			}
		}
		// A missing temperature, null or the text "null", is sent to PutSensor as "0".
		if(TempReading==null ||TempReading.equals("null"))
			TempReading="0";
		
		// setOnClickListener replaces any earlier listener, so repeated initActivity calls from
		// onResume and case 3 do not stack handlers.
		txtRename.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				// The rename toggle's state is kept only in the label text, which switches between
				// the rename and done strings.
				if(isPanelOfflineCached){
					 Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), Toast.LENGTH_SHORT).show();
				 } else if (txtRename.getText().equals(getResources().getString(R.string.rename))) {
					txtRename
							.setText(getResources().getString(R.string.done));
					// The edit box is seeded from the displayed name, and the install and delete
					// labels are greyed while editing.
					newSensorName = txtLocksName.getText().toString().trim();
					edtLockName.setText(newSensorName);
					txtLocksName.setVisibility(View.GONE);
					edtLockName.setVisibility(View.VISIBLE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
	       				   txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
	       		           txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
	       	            
	       	            }else{
	       	        	 txtInstall.setTextColor(getColor(R.color.macgrey));
	       		        txtDelete.setTextColor(getColor(R.color.macgrey));
	       	            }
					txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));

				} else if (txtRename.getText().equals(
						getResources().getString(R.string.done))) {
					// A name that is blank after trimming is rejected before the pattern check.
					if (edtLockName.getText().toString().trim().equals("")) {
						CharSequence text = getResources().getString(
								R.string.enterlocksname);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(getApplicationContext(),
								text, duration);
						toast.show();
					} else {

						// Only letters, digits, hyphens and spaces are allowed, and the anchors
						// make find() test the whole text. For example, "Front Door-2" passes and
						// "Door_1" fails. The untrimmed text is checked here, but the trimmed text
						// is what gets sent.
						Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");
						Matcher m = p.matcher(edtLockName.getText().toString());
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
							txtLocksName.setVisibility(View.VISIBLE);
							edtLockName.setVisibility(View.GONE);
							if (getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);
							}
							
							txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
							txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
							// flag goes false before the request so back navigation waits for the
							// handler's reply.
							flag = false;
							updateLocksName();
						}
					}
				}

			}
		});
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlBackToHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null, so the keyboard is hidden only when a view holds
				// focus.
				try {
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 0);
					}
					// Navigation happens only when no request is pending; otherwise the tap does
					// nothing.
					if (flag == true) {

						MainController.isBackbuttonClick = true;
						 ((MainController)getParent()).closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(), false);
					
					}
				} catch (Exception e) {
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}

			}
		});
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(isPanelOfflineCached){
					 Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT).show();
				 }else{
					 loadAlert(); 
				 }
			}
		});

	
	}

	/**
	 * Without network only code 150 is posted. Otherwise a worker thread fetches this zone's state
	 * and posts 1 for 401, 3 for 200 or 201, and 99 for any other status, a null result or an
	 * exception.
	 */
	public void getZones() {
		
		if(((MainController)getParent()).isNetworkAvailable()){
		Thread MotionZoneState = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					// mZonesState is a shared field that the handler's case 3 later merges into
					// the cached list.
					mZonesState = mFactory.getSensorStateDetails(MyDevicesLocksActivity.propzonenum,FactoryClass.PanelDeviceSeqId);
					
						if(mZonesState !=null){
					
						if (mZonesState.statusCode == 401)
						mMessage.sendEmptyMessage(1);
						else if(mZonesState.statusCode == 200 || mZonesState.statusCode == 201 ){
						mMessage.sendEmptyMessage(3);
						}else{
							mMessage.sendEmptyMessage(99);
						}
					}else{
						mMessage.sendEmptyMessage(99);
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
				}
		};
		MotionZoneState.start();
		}else{
		     mMessage.sendEmptyMessage(150);
	     }
	}
	/**
	 * Sends the rename using the fields captured by initActivity plus the trimmed text of the edit
	 * box. Codes are 0 for 200 or 201, 1 for 401 and 99 otherwise; without network only 150 is
	 * posted and the spinner is not shown.
	 */
	protected void updateLocksName() {

		if(((MainController)getParent()).isNetworkAvailable()){
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
		Thread SmartUpdate = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					// A FriendID stored as the text "null" is sent as a real null.
					if (FriendID == null || FriendID.equals("null")) {
						FriendID = null;
					}
					responsecode = mFactory.PutSensor(FactoryClass.PanelDeviceSeqId ,Type, CommsOK,
							AccountID, FriendID, IsPaired, IsSwitchable,IsUserAssignable, PropertyZoneNo,
							edtLockName.getText().toString().trim(),
							SensorState, IsOnline, TempReading);
					
						if(responsecode == 200 || responsecode == 201){
						mMessage.sendEmptyMessage(0);
						}else if (responsecode == 401)
							mMessage.sendEmptyMessage(1);
						else{
							mMessage.sendEmptyMessage(99);
						}

				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		SmartUpdate.start();
		}else{
		     mMessage.sendEmptyMessage(150);
	     }
	}
	/**
	 * The spinner is shown before the network check, so the no-network path relies on code 150 to
	 * hide it again. Success posts 2, 401 posts 1, and any other status or an exception posts 99.
	 */
	protected void deleteLocks() {
		
		mrvSpinnerLayout.setVisibility(View.VISIBLE);

		if(((MainController)getParent()).isNetworkAvailable()){
		Thread LocksDelete = new Thread() {
			@Override
			public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						responsecode = mFactory.DeleteSensors(true,PropertyZoneNo,FactoryClass.PanelDeviceSeqId);
						
						if(responsecode == 200 || responsecode ==201){
						mMessage.sendEmptyMessage(2);
						}else if (responsecode == 401)
							mMessage.sendEmptyMessage(1);
						else{
							mMessage.sendEmptyMessage(99);
						}

					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);	
					}
				
				}
			};
			LocksDelete.start();
			}else{
		     mMessage.sendEmptyMessage(150);
	     }
	}

	/**
	 * Builds a full-size dialog anchored to the bottom with a transparent background. The
	 * layoutFromCamera row confirms the delete and the cancel row only dismisses the dialog.
	 */
	protected void loadAlert() {
		final Dialog dialog = new Dialog(MyDevicesLocks.this,
				R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);
		LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);
	
		dialog.getWindow().getAttributes().windowAnimations=R.style.enterexitanimation;
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		dialog.setCancelable(true);
		
		mliCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mliCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag is cleared before deleteLocks so back navigation is blocked until the
				// handler answers.
				flag = false;
				deleteLocks();
				dialog.dismiss();

			}
		});
	}

	/**
	 * Shows a cancelable alert with the given title and message and a single close button that
	 * dismisses it.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(
				getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog alert = builder.create();
	    alert.getWindow().getAttributes().windowAnimations=R.style.enterexitanimation;

		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is always consumed, so while a request is pending it does nothing at all
		// instead of falling through to the default back behaviour.
		case KeyEvent.KEYCODE_BACK:

			if (flag == true) {
				MainController.isBackbuttonClick = true;
				 ((MainController)getParent()).closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(), false);
			
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On each resume the screen is refilled from the cache, then refreshed from the server, then
	 * reset to view mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The panel-offline flag is read only when a "homeflags" row exists; otherwise the
		// previous value is kept.
		int count = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
		 if(count >0){
    		 CacheEntity fetchFlags= db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
    		 isPanelOfflineCached = Boolean.valueOf(fetchFlags.isPanelOffline);
		 } 
		
		mSingleSensorCached = loadLocksEntity();
		// The spinner stays visible until a cached entry for this zone is found; when nothing is
		// cached, getZones is left to hide it.
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if(mSingleSensorCached != null){
			int size=mSingleSensorCached.size();
			for (int i = 0; i < size; i++) {
				if (mSingleSensorCached.get(i).PropertyZoneNo == MyDevicesLocksActivity.propzonenum) {
					mrvSpinnerLayout.setVisibility(View.GONE);
					initActivity();
					break;
				}
			}
		}else{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		// getZones runs on every resume, even when the cache already filled the screen.
		getZones();
		txtRename
		.setText(getResources().getString(R.string.rename));
		// The label is reset from the edit box, which initActivity or a finished rename left
		// holding the current name.
		txtLocksName.setText(edtLockName.getText().toString().trim());
		txtLocksName.setVisibility(View.VISIBLE);
		edtLockName.setVisibility(View.GONE);
		txtInstall.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
	}
	
	
    /**
     * Resets static state shared with other screens when signing out after a 401. It sets
     * isSignout to true, which makes this handler skip its failure and no-network toasts.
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
        MainController.isAppOnline = false;
        MainController.isThroughLogin = false;
        MainController.isThrghpushntfnplayer = false;
        MainController.isThrghpushntfnservice = false;
    }
    /**
     * Returns null when there is no stored value or it is the text "null", as written after a
     * delete. Otherwise the stored JSON array is parsed into ZonesEntity objects, with dates in
     * the "M/d/yy hh:mm a" format.
     */
    private List<ZonesEntity> loadLocksEntity() {
		List<ZonesEntity> itemEntity = null;
		try {
			String str = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings", "locks");
			if (str != null && !str.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList so that
				// case 3 can append to it.
				itemEntity = new ArrayList<ZonesEntity>(Arrays.asList(gson
						.fromJson(str, ZonesEntity[].class)));
			} 

		} catch (Exception e) {
			// A parse or database error posts 99 and returns null, which callers handle as an
			// empty cache.
			mMessage.sendEmptyMessage(99);
		}
		return itemEntity;
	}
}
