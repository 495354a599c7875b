/*
 * Shows one panel zone, picked by the zone number held in MySettingsRangeExtenderList, with its
 * name and install date, and lets the user rename or delete it. On each resume the screen first
 * fills itself from a JSON list of zones cached under the key "rangeextendernamescrndetails". It
 * then fetches the zone's current state on a worker thread. Every background call reports back by
 * posting a numbered message to mMessage, whose callback does all UI work on the main thread. The
 * activity must be hosted inside a MainController, because navigation and the network check both
 * cast getParent() to it.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MySettingsRangeExtenderName extends Activity
{
	Context      				mContext;
	TextView     				tvHomeviewHeader,txtRename,txtExtenderName,txtInstall,txtInstallDate,txtDelete;
	RelativeLayout 				rlDelete,rlBackToHome;
	RelativeLayout 				mrvSpinnerLayout;
	DatabaseHandler    			db;
	/**
	 * Read from the homeflags cache on each resume; while true, rename and delete only show a
	 * toast and make no server call.
	 */
	private boolean				isPanelOfflineCached;
	InputMethodManager 			imm;
	EditText 					edttxtExtenderName;
	/**
	 * responsecode is written by both the rename and the delete worker threads and is read only
	 * inside them.
	 */
	int 						PropertyZoneNo, responsecode;
	/**
	 * These zone fields are filled by loadExtenderDetails, and tempreading by setValuesFromAPI;
	 * updateMotionSensorName sends them all back to the server.
	 */
	String 						Type, PropertyZoneDescription = "", InstallDate = "",SensorState = "",tempreading = "";
	boolean 					CommsOK,IsPaired,IsSwitchable,IsUserAssignable,IsOnline;
	String 						FriendID = "",AccountID = "";
	Handler mMessage;
	String 						newSensorName = "";
	/**
	 * Written by the getZones worker thread; message 3 then makes the main thread merge it into
	 * the cache.
	 */
	ZonesEntity 				zoneEntity;
	List<ZonesEntity> 			mSharedSensorStateList;
	boolean 					flag = true;
	/**
	 * Index in mSharedSensorStateList of the shown zone. onResume sets it to the matching entry,
	 * or to the list size so that a newly fetched zone appended at the end lands on it.
	 */
	private int 				mCurrentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysettingrangeextendername);
		mContext = this;
		db = new DatabaseHandler(this); 
		mSharedSensorStateList = new ArrayList<ZonesEntity>();
		// The Handler is built on the main thread with this callback, so messages posted from
		// worker threads run on the UI thread. Codes: 0 rename done, 1 unauthorized, 2 deleted, 3
		// zone fetched, 99 failure, 150 no network.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){ //rename api
					mrvSpinnerLayout.setVisibility(View.GONE);
					// Only on success do the label and header take the new name; on failure they
					// keep the old one, since the done step changed only the edit field.
					txtExtenderName.setText(edttxtExtenderName.getText().toString().trim());
					tvHomeviewHeader.setText(edttxtExtenderName.getText().toString().trim());

				} else if(msg.what==1){ //signout once ur unauthorized

					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
					pref.edit().putBoolean("autosignOAuth", false).apply();

					if(FactoryClass.getInstance()!=null){
						FactoryClass.getInstance().setInstance(null);
					}

					// Dropping the shared FactoryClass instance and the static flags ends the
					// session before LoginActivity starts; finish() removes this screen so back
					// cannot return to it.
					clearFlags();

					Intent newIntent1 = new Intent();
					newIntent1.setClass(mContext,LoginActivity.class);
					newIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent1);
					finish();
				} else if(msg.what==2){//back to range extender list
					mrvSpinnerLayout.setVisibility(View.GONE);
					((MainController)getParent()).closeMenuAndStartIntent(MySettingsRangeExtenderList.class.toString(), false);
				}	else if(msg.what==3){ //set values from api

					// The merge must run before loadExtenderDetails, which reads the entry at
					// mCurrentPosition from the reloaded list.
					saveDatatoSharedPreference();

					mrvSpinnerLayout.setVisibility(View.GONE);
					loadExtenderDetails();
					setValuesFromAPI();
				} 
				else if(msg.what==99) //something went wrong
				{
					// Once clearFlags has set isSignout, late failure messages from threads still
					// running are dropped without a toast.
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}

				else if(msg.what == 150){
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection),
								mContext);
					}
				}
				return false;
			}
		});

	}

	/**
	 * Runs on every resume, re-finding the views and re-attaching the click listeners, so the
	 * views are bound before getZones can post a message.
	 */
	private void initActivity()
	{
		txtRename = (TextView)findViewById(R.id.txtRename);
		txtExtenderName= (TextView)findViewById(R.id.txtExtenderName);
		txtInstall = (TextView)findViewById(R.id.txtInstall);
		tvHomeviewHeader = (TextView)findViewById(R.id.tvHomeviewHeader);
		txtDelete = (TextView)findViewById(R.id.txtDelete);
		txtInstallDate = (TextView)findViewById(R.id.txtInstallDate);
		edttxtExtenderName = (EditText)findViewById(R.id.EdttxtExtenderName);
		rlDelete = (RelativeLayout)findViewById(R.id.rlContent7);
		mrvSpinnerLayout = (RelativeLayout)findViewById(R.id.LayoutSpinner);
		rlBackToHome= (RelativeLayout)findViewById(R.id.rlbackToHome);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mSharedSensorStateList = new ArrayList<ZonesEntity>();

		txtExtenderName.setText("");
		txtInstall.setText("");


		//on Click  of left image
		rlBackToHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//hides the soft keyboard after clicking on left image
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

				MainController.isBackbuttonClick = true;
				//on clicking on back button returns back to the range extender list
				((MainController)getParent()).closeMenuAndStartIntent(MySettingsRangeExtenderList.class.toString(), false); 
			}
		});

		txtRename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				// The edit mode is kept in the button's own text: "rename" enters editing, and
				// "done" validates the name and saves it.
				if(isPanelOfflineCached)
				{
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOfflinerename), Toast.LENGTH_SHORT).show();
				}
				else if (txtRename.getText().equals(getResources().getString(R.string.rename))) 
				{
					txtRename.setText(getResources().getText(R.string.done));
					newSensorName = txtExtenderName.getText().toString().trim();
					edttxtExtenderName.setText(newSensorName);
					txtExtenderName.setVisibility(View.GONE);
					edttxtExtenderName.setVisibility(View.VISIBLE);
					// SHOW_FORCED opens the keyboard; grey text on the install date and delete
					// rows marks them inactive while editing.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
				}	
				else if(txtRename.getText().equals(getResources().getString(R.string.done)))
				{	
					// A blank or spaces-only name is rejected before the pattern check.
					if(edttxtExtenderName.getText().toString().trim().equals("")) {
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.enetrzigbeerangeextendername);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();


					}
					else
					{
						
						// Allows only ASCII letters, digits, hyphen and space; e.g. "Hall-2 Ext"
						// passes, while "Hall_2" or "Café" fail. The pattern runs on the untrimmed
						// text, but the trimmed text is what gets sent.
						Pattern p = Pattern.compile("^[0-9a-zA-Z- ]+$");		
			            Matcher m = p.matcher(edttxtExtenderName.getText().toString());		
			            boolean validation = m.find();
			            if (!validation)
			             {
			             	Toast.makeText(getApplicationContext(), getResources().getString(R.string.namesconsistofalphanum), Toast.LENGTH_SHORT).show();
			            	
						  }
			            else
			            {	                		
							// The view returns to display mode before the server answers; the
							// spinner shown by updateMotionSensorName covers the wait.
							txtRename.setText(getResources().getString(R.string.rename));
							txtExtenderName.setVisibility(View.VISIBLE);
							edttxtExtenderName.setVisibility(View.GONE);
							//hides the soft keyboard after clicking on done
			            	imm.hideSoftInputFromWindow(edttxtExtenderName.getWindowToken(), 0);
			            	if(Build.VERSION.SDK_INT<23)
			            	{
			            		txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
			            		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
			            	}

			            	else
			            	{
			            		txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
			            		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
			            	}
			            	flag = false;
			            	updateMotionSensorName();
			            }
					}
				}				 
			}
		});
		txtDelete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				// Delete goes through a confirmation dialog rather than straight to the server.
				if(isPanelOfflineCached)
				{
					Toast.makeText(mContext, getResources().getString(R.string.PanelIsOffline), Toast.LENGTH_SHORT).show();
				}
				else
				{
					loadAlert(); 
				}
			}
		});
	}

	//loads the details 
	private void loadExtenderDetails(){
		// Copies the entry at mCurrentPosition into the fields and views, and does nothing when
		// the index is past the end of the list. Type comes from the list screen's static field,
		// not from the entity.
		try
		{
			if(mSharedSensorStateList.size()>mCurrentPosition)
			{
				Type = MySettingsRangeExtenderList.mType;
				CommsOK = mSharedSensorStateList.get(mCurrentPosition).CommsOK;
				AccountID = mSharedSensorStateList.get(mCurrentPosition).AccountID;
				FriendID = mSharedSensorStateList.get(mCurrentPosition).FriendID;
				IsPaired = mSharedSensorStateList.get(mCurrentPosition).IsPaired;
				// These values are sent back unchanged by PutSensor in updateMotionSensorName.
				IsSwitchable = mSharedSensorStateList.get(mCurrentPosition).IsSwitchable;
				IsUserAssignable = mSharedSensorStateList.get(mCurrentPosition).IsUserAssignable;
				IsOnline = mSharedSensorStateList.get(mCurrentPosition).IsOnline;
				PropertyZoneDescription = mSharedSensorStateList.get(mCurrentPosition).PropertyZoneDescription;
				PropertyZoneNo = mSharedSensorStateList.get(mCurrentPosition).PropertyZoneNo;
				SensorState = mSharedSensorStateList.get(mCurrentPosition).SensorState;
				// Any exception here is only logged, which leaves the views below unchanged.
				InstallDate = FactoryClass.getdatemonthFromTSSpace(mSharedSensorStateList.get(mCurrentPosition).CreatedDate).toString();

				txtExtenderName.setText(PropertyZoneDescription);
				edttxtExtenderName.setText(PropertyZoneDescription);
				txtInstall.setText(InstallDate);
				
				tvHomeviewHeader.setText(PropertyZoneDescription);
			}
		}
		catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}	     
	}

	//reads the temperature of the current zone, defaulting to "0" when it is missing
	private void setValuesFromAPI()
	{ 	         
		try
		{				
			mrvSpinnerLayout.setVisibility(View.GONE);
			// The literal text "null" is treated like a missing reading. A reading that does not
			// parse as a float throws and posts message 99.
			if(mSharedSensorStateList.size()>mCurrentPosition)
			{
				tempreading = mSharedSensorStateList.get(mCurrentPosition).TemperatureReading;
				if(tempreading!=null && !tempreading.equals("null"))
				{
					float dTemp = Float.parseFloat(tempreading) * 9.0f / 5.0f + 32.0f;	
				}
				else
				{
					tempreading="0";
				}
			}

		}
		catch(Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		initActivity();

		boolean isAlreadyStoredinCache = false;
		// The cached panel-offline flag is read only if a homeflags row exists; otherwise
		// isPanelOfflineCached keeps its last value, false at first.
		int userRow = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
				"homeflags");
		if(userRow>0){
			CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(entity.isPanelOffline);
		}
		
		// This is null when nothing is cached; mCurrentPosition then stays as it was, and
		// saveDatatoSharedPreference later starts a new list with the fetched zone at index 0.
		mSharedSensorStateList = loadSensorStatePreference();
		if(mSharedSensorStateList!=null){
			for(int i=0 ; i<mSharedSensorStateList.size();i++)
			{
				// Entries are matched by zone number, and the first match wins.
				if(mSharedSensorStateList.get(i).PropertyZoneNo ==  MySettingsRangeExtenderList.PropertyZoneNo)
				{
					mCurrentPosition = i;
					isAlreadyStoredinCache = true;
					break;
				}
				isAlreadyStoredinCache = false;
			}
			if(isAlreadyStoredinCache){
				loadExtenderDetails();
				setValuesFromAPI();
			}
			else
			{
				// Example: three cached zones with no match give mCurrentPosition 3; the fetched
				// zone is then appended at index 3, which loadExtenderDetails reads.
				mCurrentPosition = mSharedSensorStateList.size();
			}
		}
		
		txtRename.setText(getResources().getString(R.string.rename));
		// The label is re-synced from the edit field, which loadExtenderDetails filled when the
		// cache had a match.
		txtExtenderName.setText(edttxtExtenderName.getText().toString().trim());
		txtExtenderName.setVisibility(View.VISIBLE);
		edttxtExtenderName.setVisibility(View.GONE);

		if(Build.VERSION.SDK_INT<23)
		{
			txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
			txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
		}

		else
		{
			txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
			txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
		}
		
		//Start the thread to get completing current state of zones.
		getZones();
	}

	//on pressing back button  --- returns to the range extender list
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed (returns true) and goes to the list; every other key gets the default
		// handling.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK ) 
		{
			MainController.isBackbuttonClick = true;
			((MainController)getParent()).closeMenuAndStartIntent(MySettingsRangeExtenderList.class.toString(), false);
		} 
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Upserts zoneEntity by zone number: every entry with that number is replaced, otherwise it is
	 * appended. A null or empty list is replaced by a new list holding only this entity.
	 */
	private void saveDatatoSharedPreference()
	{
		try{
			if(zoneEntity!=null){
				Boolean alreadystored = false;
				if(mSharedSensorStateList!=null && mSharedSensorStateList.size()>0)
				{
					for(int i=0;i<mSharedSensorStateList.size();i++)
					{
						if(mSharedSensorStateList.get(i).PropertyZoneNo == zoneEntity.PropertyZoneNo)
						{
							mSharedSensorStateList.set(i, zoneEntity);
							alreadystored = true;
						}
					}
					if(!alreadystored)
					{
						mSharedSensorStateList.add(zoneEntity);
					}

				}
				else
				{
					//if SharedPreference is null adding current selected zone
					mSharedSensorStateList = new ArrayList<ZonesEntity>();
					mSharedSensorStateList.add(zoneEntity);
				}

				// After saving, the list is cleared and reloaded through
				// loadSensorStatePreference, so the in-memory list is whatever that method parses
				// back.
				String json = new  Gson().toJson(mSharedSensorStateList);
				
				FactoryClass.cachedData(mContext, "rangeextendernamescrndetails", json);
				mSharedSensorStateList.clear();

				mSharedSensorStateList = loadSensorStatePreference();
			}   
		}
		catch (Exception e) 
		{
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/**
	 * Returns null when no JSON is stored, or when parsing fails, in which case message 99 is also
	 * posted.
	 */
	public List<ZonesEntity> loadSensorStatePreference()
	{
		List<ZonesEntity> mlist = null;
		try{

			String mSensorstatedetails = getSharedPreferences("swanndetails", MODE_APPEND)
					.getString("rangeextendernamescrndetails", null);

			if(mSensorstatedetails!=null)
			{
				GsonBuilder gsonBuilder = new GsonBuilder();          
				// Date fields in the stored JSON are parsed with this pattern.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();	

				// Copying into an ArrayList makes the list resizable; Arrays.asList is fixed-size,
				// so the add in saveDatatoSharedPreference would throw on it.
				mlist = new ArrayList<ZonesEntity>(Arrays.asList(gson.fromJson(mSensorstatedetails,
						ZonesEntity[].class)));
			}
		}
		catch(Exception e){
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	/**
	 * Resets static navigation and session fields on other screens and on FactoryClass. Setting
	 * isSignout true also silences later error toasts in the handler.
	 */
	protected void clearFlags(){
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName ="";	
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

	/**
	 * Fetches the zone on a worker thread and maps the result to a message. A null entity, an
	 * exception, or any status other than 401, 200 or 201 posts 99, and no network posts 150
	 * without starting a thread.
	 */
	public void getZones()
	{
		if (((MainController)getParent()).isNetworkAvailable()) 
		{
			Thread ExtenderZoneState = new Thread() 
			{
				@Override
				public void run() 
				{
					try
					{
						zoneEntity = FactoryClass.getInstance().getSensorStateDetails(MySettingsRangeExtenderList.PropertyZoneNo, 
								FactoryClass.PanelDeviceSeqId);
						if(zoneEntity!=null ) 
						{
							if(zoneEntity.statusCode==401){ //unauthorized
								mMessage.sendEmptyMessage(1);
							}
							else if(zoneEntity.statusCode==200 || zoneEntity.statusCode==201)
							{
								mMessage.sendEmptyMessage(3);
							}
							else
							{
								mMessage.sendEmptyMessage(99);
							}
						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
					catch(Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			ExtenderZoneState.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150); //Network exception
		}
	}

	/**
	 * The spinner is shown before the network check; the handler for each outcome hides it.
	 */
	protected void updateMotionSensorName()
	{
		mrvSpinnerLayout.setVisibility(View.VISIBLE);

		if (((MainController)getParent()).isNetworkAvailable())
		{
			Thread RangeUpdate = new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						// A null SensorState is sent as the text "null", while a FriendID holding
						// the text "null" becomes a real null.
						if(SensorState==null)
						{
							SensorState="null";
						}
						if(FriendID==null || FriendID.equals("null"))
						{
							FriendID=null;
						}
						// The new name is read from the edit field when the request is built,
						// trimmed as in the done check.
						responsecode = FactoryClass.getInstance().PutSensor(FactoryClass.PanelDeviceSeqId, Type, CommsOK, AccountID, 
								FriendID, IsPaired, IsSwitchable, IsUserAssignable, 
								PropertyZoneNo, edttxtExtenderName.getText().toString().trim(), SensorState, 
								IsOnline, tempreading);

						if(responsecode==200 || responsecode==201){
							mMessage.sendEmptyMessage(0);
						}
						else if(responsecode==401){ //unauthorized
							mMessage.sendEmptyMessage(1);
						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
					catch(Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			RangeUpdate.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150); //Network exception
		}
	}	

	/**
	 * Sends the delete for this zone number and panel; success posts 2, which returns to the list,
	 * and 401 signs out.
	 */
	protected void deleteMotionSensor()
	{
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if (((MainController)getParent()).isNetworkAvailable()) 
		{
			Thread ExtenderDelete = new Thread()
			{
				@Override
				public void run() 
				{
					try
					{
						responsecode = FactoryClass.getInstance().DeleteSensors(true,PropertyZoneNo, FactoryClass.PanelDeviceSeqId);
						if(responsecode==200 || responsecode==201){ 
							mMessage.sendEmptyMessage(2);//back to range extender list
						}
						else if(responsecode==401){ //unauthorized
							mMessage.sendEmptyMessage(1);
						}
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
					catch(Exception e)
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			ExtenderDelete.start();
		}
		else
		{
			mMessage.sendEmptyMessage(150); //Network exception
		}	
	}	
	/** TO SHOW THE ALERT DELETE */
	protected void loadAlert() 
	{
		// A translucent, title-less dialog. The view with id layoutFromCamera confirms the delete,
		// and setCancelable lets the back key dismiss it.
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.delete_mydevices_camera);

		final LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		final LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);    // find all views
		dialog.show();
		dialog.setCancelable(true);

		mliCancel.setOnClickListener(new View.OnClickListener() 
		{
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
				flag = false;
				// The delete thread starts before the dialog closes; its spinner shows on the
				// activity underneath.
				deleteMotionSensor();
				dialog.dismiss();

			}
		});	
	}
}
