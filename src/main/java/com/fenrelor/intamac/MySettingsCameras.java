/*
 * Shows the selected property's cameras as an expandable list grouped by device kind, drawing a
 * cached copy first and then refreshing it from the server. onResume decodes the cached JSON from
 * the local database and, if present, posts message 10 to draw it, then calls getCameraDetails,
 * whose worker thread fetches the list and posts a result code to the Handler built in onCreate.
 * That Handler writes fresh data back to the cache (0), rebuilds the list (10), reports connection
 * failures (99, 150) or signs out on a 401 (1). loadCameraName sorts devices into static per-kind
 * lists, prepareListData records each kind's group index, and the adapter uses those indexes to
 * find a row's device and publish its DeviceSeq.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * getParent() is cast to MainController for navigation and the network check, so this activity
 * must be hosted by a MainController.
 */
public class MySettingsCameras extends Activity{
	
	/* expandable list members */
	ExpandableListAdapter listAdapter;
	/**
	 * Rebuilt by prepareListData on every redraw; the child map is keyed by the header string, so
	 * each kind's header text must be distinct.
	 */
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;

	 /**
	  * Size of the cached list at the last loadCameraName run.
	  */
	 int count;
	 /**
	  * Each entity list runs parallel to a name list on the next line: index i of SphereElmt is
	  * the device whose DevicePosition is at index i of listchildSphereCameraName, and likewise
	  * for the other kinds.
	  */
	 public static List<CameraElementEntity> SphereElmt,PillElmt,CameraElmt,ExternalElmt,fhdCameras;
	 public static List<String>  listchildCameraName,listchildSphereCameraName,listchildPillCameraName,listchildExternalCameraName,listChildFhdCamerasName;
	 /**
	  * DEVICESEQ is set only when a row is tapped; deviceseq is overwritten each time a child row
	  * is drawn; devicename is scratch space for loadCameraName.
	  */
	 public static String DEVICESEQ,devicename,deviceseq;
	
	 /**
	  * Each *Flag holds the group index that prepareListData gave its kind. The index is assigned
	  * only when that kind has devices, so an empty kind keeps 0 or an older index. The adapter
	  * therefore also checks the kind's count before trusting a flag.
	  */
	 public static int sphereFlag,mTotalCamerasListed = 0,pillFlag,externalFlag,cameraFlag,fhdFlag;
	 /**
	  * After loadCameraName each count equals the size of its name list; headerListCount is the
	  * next free group index while prepareListData runs.
	  */
	 int spherecount = 0,pillcount = 0,externalcount = 0,fhdCameraCount = 0,cameracount = 0,headerListCount = 0;
	
	 /**
	  * Group and child position of the last tapped row.
	  */
	 static int ChildPostionFlag = 0,GroupPostionFlag = 0;
	 /**
	  * True once the list or an error has been shown; until then the back key is swallowed.
	  */
	 public boolean flag;
	 
	 
	 /**
	  * Receives result codes from the worker thread and from the cache and parse failure paths.
	  */
	 Handler mMessage;
	 /**
	  * Written by the worker thread in getCameraDetails and read by the Handler when it gets code
	  * 0.
	  */
	 public CameraEntityList mCameraElmtListSelect;//TODO its for JSON camera obj
	 RelativeLayout mSpinner,rlBackToHome;
	 Context mContext;
	 /**
	  * Decoded cache contents; this is the only source loadCameraName reads.
	  */
	 List<CameraElementEntity> mCameraElmtListSelectCached;
	 
	 DatabaseHandler db;
	 
	 int left_temp, middle_temp, right_temp;

	 @SuppressWarnings("static-access")
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // requestWindowFeature must run before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.mydevicescamerascrn);
		 
		 db = new DatabaseHandler(this);
		 
		 mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		 rlBackToHome = (RelativeLayout)findViewById(R.id.rlbackToHome);
		 expListView = (ExpandableListView) findViewById(R.id.lvExp);
		 
		 rlBackToHome.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Marks the navigation as backward, the same way the back key path does.
					MainController.isBackbuttonClick = true;
					 ((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);		
				}
			});
		 
		 mContext = this;
		 // Stays hidden until onResume shows it for a load.
		 mSpinner.setVisibility(View.INVISIBLE);
		 
		 // Built without an explicit Looper on the main thread in onCreate, so messages posted
		 // from the worker thread are handled on the UI thread, where the view changes in each
		 // case are allowed.
		 mMessage = new Handler(new Handler.Callback() {					
				@SuppressLint("NewApi")
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						// Serialises only the cameraList field of the server response; this JSON
						// is what loadCameraListFromCache decodes later.
						Gson gson_Cameraosbj = new Gson();		
						String cameraJson = gson_Cameraosbj.toJson(mCameraElmtListSelect.cameraList);
						// Updates the row if one exists, otherwise inserts one, so each property
						// and user pair keeps one cached camera list.
						int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson");
											
						if(rowCount > 0)
							db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras", cameraJson);
						else {					
							CacheTableEntity dbEntity = new CacheTableEntity();	
							dbEntity.user = FactoryClass.getUserName();
							dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
							dbEntity.cameraDetails = cameraJson;
							db.insertJson(dbEntity);				
						}
						
						// Reads the data back from the database so the fresh list is drawn through
						// the same decode path as cached data.
						mCameraElmtListSelectCached = loadCameraListFromCache();						
						// Queues code 10 instead of calling it directly, so the redraw runs after
						// this message returns.
						mMessage.sendEmptyMessage(10);
						break;
					case 10:
						// loadCameraName must fill the static lists and counts before loadListView
						// builds headers and the adapter from them.
						loadCameraName();
						mSpinner.setVisibility(View.GONE);
						enableControls();
						flag = true;
						// Resets the index so prepareListData numbers groups from 0 again.
						headerListCount = 0;
						loadListView();
						break;
					case 99:
						// clearFlags sets isSignout, so after a sign-out a late failure shows no
						// toast and touches no views.
						if (!FactoryClass.isSignout) {
							mSpinner.setVisibility(View.GONE);
							enableControls();
							flag = true;
							UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
						}	
						break;
					case 1:
						UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
						
						// Turns off automatic OAuth sign-in in the stored preferences before going
						// back to the login screen.
						SharedPreferences prefs = getSharedPreferences("intaPrefswOAuth",Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs.edit();	
				  		edit.putBoolean("autosignOAuth", false); 	
				  		edit.apply();
				  		
				  		// Drops the FactoryClass singleton so the next login builds a new one.
				  		if(FactoryClass.getInstance() != null) 
							FactoryClass.getInstance().setInstance(null);	
				  		
						// Also sets FactoryClass.isSignout, which mutes codes 99 and 150 in this
						// Handler from now on.
						clearFlags();
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);						
						// NEW_TASK together with CLEAR_TOP starts the login screen and removes
						// activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					case 150:
						if (!FactoryClass.isSignout) {
							mSpinner.setVisibility(View.INVISIBLE);
							enableControls();
							flag = true;
							UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
						}
					break;
					default:
						break;
					}
					// Returning false lets Handler.handleMessage run as well; it does nothing by
					// default.
					return false;
				}			
			});				
	}
	 //Grouping the device names based on the kind of devices too
	private void prepareListData() {		
		// Headers are added in a fixed order: pan-tilt, outdoor, indoor, cameras, FHD. Each
		// non-empty kind gets the next index. Example: with only SWADV4 and SWADV5 devices,
		// pillFlag becomes 0 and fhdFlag becomes 1. The other flags keep their old values, and the
		// adapter ignores them because their counts are 0.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();	// Adding child data

		if (listchildSphereCameraName != null && listchildSphereCameraName.size() > 0) {
			listDataHeader.add(getResources().getString(R.string.yourpantiltcameras));
			// get(headerListCount) returns the header just added only while headerListCount equals
			// the list size before the add, which is why both callers reset it to 0 first.
			listDataChild.put(listDataHeader.get(headerListCount), listchildSphereCameraName); 
			sphereFlag = headerListCount;
			headerListCount++;
		}
		if (listchildExternalCameraName != null
				&& listchildExternalCameraName.size() > 0) {
			listDataHeader.add(getResources().getString(R.string.soundoutdoor));
			listDataChild.put(listDataHeader.get(headerListCount),listchildExternalCameraName); 
			externalFlag = headerListCount;
			headerListCount++;
		}
		if (listchildPillCameraName != null && listchildPillCameraName.size() > 0) {
			listDataHeader.add(getResources().getString(R.string.soundindoor));
			listDataChild.put(listDataHeader.get(headerListCount), listchildPillCameraName); 
			pillFlag = headerListCount;
			headerListCount++;
		}
		if (listchildCameraName != null && listchildCameraName.size() > 0) {
			listDataHeader.add(getResources().getString(R.string.cameras));
			listDataChild.put(listDataHeader.get(headerListCount), listchildCameraName);//camera name 
			cameraFlag = headerListCount;
			headerListCount++;
		}
		if (listChildFhdCamerasName != null && listChildFhdCamerasName.size() > 0) {
			listDataHeader.add(getResources().getString(R.string.fhdcmaera));
			listDataChild.put(listDataHeader.get(headerListCount), listChildFhdCamerasName); 
			fhdFlag = headerListCount;
			headerListCount++;
		}
	}
	
	/**
	 * Sorts every cached device into a kind by DeviceID and adds its DevicePosition and the entity
	 * to that kind's parallel lists. Devices whose DeviceID matches none of the checks are dropped
	 * and counted nowhere.
	 */
	private void loadCameraName()
	{
		
		try {
			// New lists are created, not cleared, so the header-to-list map of an adapter built
			// earlier keeps its own lists.
			listchildPillCameraName = new ArrayList<String>();
			listchildSphereCameraName = new ArrayList<String>();
			listchildExternalCameraName = new ArrayList<String>();
			listchildCameraName = new ArrayList<String>();
			SphereElmt = new ArrayList<CameraElementEntity>();
			PillElmt = new ArrayList<CameraElementEntity>();
			ExternalElmt = new ArrayList<CameraElementEntity>();
			CameraElmt = new ArrayList<CameraElementEntity>();
			listChildFhdCamerasName =  new ArrayList<String>();
			fhdCameras = new ArrayList<CameraElementEntity>();
			// Counts restart at 0 because they double as the insert index in the add(index, value)
			// calls below.
			spherecount = 0;
			pillcount = 0;
			externalcount = 0;
			cameracount = 0;
			fhdCameraCount = 0;
			headerListCount = 0;
			mTotalCamerasListed = 0;
										
			// A null cache leaves every list empty, so prepareListData adds no headers and the
			// list is blank.
			if (mCameraElmtListSelectCached != null) {
				count = mCameraElmtListSelectCached.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						// DeviceID is dereferenced directly, so a null DeviceID throws; the catch
						// posts code 99 and leaves the lists partly filled.
						if (mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV1")) {
							devicename = mCameraElmtListSelectCached.get(i).DevicePosition;
							// The index equals the current list size, so this add appends.
							listchildSphereCameraName.add(spherecount, devicename);
							SphereElmt.add(mCameraElmtListSelectCached.get(i));
							spherecount++;
							mTotalCamerasListed++;
						}
	
						else if (mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV4")) {
							devicename = mCameraElmtListSelectCached.get(i).DevicePosition;
							listchildPillCameraName.add(pillcount, devicename);
							PillElmt.add(mCameraElmtListSelectCached.get(i));
							pillcount++;
							mTotalCamerasListed++;
						}
	
						else if (mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV3")) {
							devicename = mCameraElmtListSelectCached.get(i).DevicePosition;
							listchildExternalCameraName.add(externalcount,devicename);
							ExternalElmt.add(mCameraElmtListSelectCached.get(i));
							externalcount++;
							mTotalCamerasListed++;// temp counts added total listed cameras
						}
	
						else if (mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV2") || mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV6")) {
							devicename = mCameraElmtListSelectCached.get(i).DevicePosition;
							listchildCameraName.add(cameracount, devicename);
							CameraElmt.add(mCameraElmtListSelectCached.get(i));
							cameracount++;
							mTotalCamerasListed++;
						}
						else if (mCameraElmtListSelectCached.get(i).DeviceID.equals("SWADV5")) {
							devicename = mCameraElmtListSelectCached.get(i).DevicePosition;
							listChildFhdCamerasName.add(fhdCameraCount, devicename);
							fhdCameras.add(mCameraElmtListSelectCached.get(i));
							fhdCameraCount++;
							mTotalCamerasListed++;
						}
					}
				}
			}
		} 
		catch (Exception e) {
		mMessage.sendEmptyMessage(99);
		}
	}
	
	//Fetches the camera list from the server on a background thread
	private void getCameraDetails() {
		 // With no network, no thread is started and code 150 reports it.
		 if(((MainController)getParent()).isNetworkAvailable())
		 { 
		Thread t = new Thread() {
			@Override
			public void run() {
				try{
					// Blocking network call, which is why it runs on a worker thread.
					mCameraElmtListSelect = FactoryClass.getInstance().getCameraListGSON(FactoryClass.getWhichPropertySelected());
					}
				catch(Exception e) {
				 mMessage.sendEmptyMessage(99);							
				
				 }
				 // A null response posts nothing, so the screen stays in whatever state onResume
				 // left it.
				 if(mCameraElmtListSelect == null)
				 {
					return;
				 }
				 // Code 401 leads to the sign-out path (message 1); any other response is cached
				 // and drawn (message 0).
				 if(mCameraElmtListSelect.responseCode == 401)
				 {
					mMessage.sendEmptyMessage(1);	
				 }
				 else
				 {
					mMessage.sendEmptyMessage(0);
				 }					
			}
		};
			t.start();	 }
			else
			 {
				mMessage.sendEmptyMessage(150);
			 }	
	}
	
	//Enabling the control
	private void enableControls() {
		// enableControls and disableControls act as a pair around a load, so back taps and list
		// touches are ignored while the spinner is up.
		rlBackToHome.setClickable(true);
		rlBackToHome.setEnabled(true);
		expListView.setEnabled(true);
	}
	
	//Disabling the control
	private void disableControls() {
		rlBackToHome.setClickable(false);
		rlBackToHome.setEnabled(false);
		expListView.setEnabled(false);
	}
	
	@SuppressWarnings({ "deprecation"})
	private void loadListView()
	{
		//Builds the grouped list and shows it to the user
		prepareListData();
		// A new adapter is built each time around the freshly prepared header and child data.
		listAdapter = new ExpandableListAdapter(MySettingsCameras.this, listDataHeader, listDataChild);
		expListView.setAdapter(listAdapter);			
		
		// Every group starts expanded.
		for (int i = 0; i < listAdapter.getGroupCount(); i++) 	//Expand the list	
		    expListView.expandGroup(i);
		
		// Returning true consumes group clicks, so groups stay expanded.
		expListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;//disables the default expandable click implement back to "false" to get default implementations
			}
		});	
		
		left_temp = 0;
		right_temp = 0;
		middle_temp = 0;
	}
	
	//Adapter for the camera list grouped by device kind
	private class ExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * These are shared and reassigned on every getGroupView call; they only point at the views
		 * bound most recently.
		 */
		TextView lblListHeader;
		ImageView SensorIcon;
		private Context _context;
		private List<String> _listDataHeader;	// header titles
		private HashMap<String, List<String>> _listDataChild;	// child data

		public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
			this._context = context;
			this._listDataHeader = listDataHeader;
			this._listDataChild = listChildData;
		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			// Looks up the header at groupPosition, then that header's child list.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.get(childPosititon);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View ConvertView,ViewGroup parent) 
		{
			// Row text comes from listDataChild; the branches below overwrite it with the name
			// from the matching static list.
			final String childText = (String) getChild(groupPosition, childPosition);// device name at this position

			// Rows are recycled, so every colour, text and background below is set again on each
			// bind to clear values left from another row.
			if (ConvertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ConvertView = infalInflater.inflate(R.layout.mydevicescamera_child_listitems, null);
			}
			
			TextView ListStatus = (TextView) ConvertView.findViewById(R.id.tvStatuslist);
			RelativeLayout rlCameraname = (RelativeLayout) ConvertView.findViewById(R.id.relativeLayout1);				
			TextView txtListChild = (TextView) ConvertView.findViewById(R.id.lblListItem);
			
			txtListChild.setText(childText);
			
			txtListChild.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));	//Setting the child text and background colors
			ConvertView.setBackgroundColor(FactoryClass.getColorWrapper(_context,R.color.whiteBackgroundChild)); 
			// Clears any background drawable left on a recycled status view.
			ListStatus.setBackgroundDrawable(null);	

			boolean status = false;
			// Finds the row's kind by comparing groupPosition with the index prepareListData
			// recorded. The count guard skips flags left over from kinds that are empty now.
			if (sphereFlag == groupPosition && spherecount > 0)
			{
			 if (childPosition < spherecount && (listchildSphereCameraName != null || listchildSphereCameraName.size() > 0))
			 {
				 	txtListChild.setText(listchildSphereCameraName.get(childPosition)); //set Camera name with device name
					// Index childPosition is valid here because the entity list runs parallel to
					// the name list and childPosition < spherecount.
					status = SphereElmt.get(childPosition).IsOnline;
					// Only holds the device of the row drawn last, not the selection.
					deviceseq = SphereElmt.get(childPosition).DeviceSeq;
					if (status) {
						ListStatus.setText(getResources().getString(R.string.online));
						ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.togglegreen));
					} 
					else {
						ListStatus.setText(getResources().getString(R.string.offline));
						ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.alertred));
						}
				}
			}
			else if (cameraFlag == groupPosition && cameracount > 0) 
			{
					if (childPosition < cameracount && (listchildCameraName != null || listchildCameraName.size() > 0)) {
						txtListChild.setText(listchildCameraName.get(childPosition));	//set Camera name with device name
						status = CameraElmt.get(childPosition).IsOnline;
						deviceseq = CameraElmt.get(childPosition).DeviceSeq;
					if (status) {
							ListStatus.setText(getResources().getString(R.string.online));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.togglegreen));
						} 
						else {
							ListStatus.setText(getResources().getString(R.string.offline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.alertred));
						}
					}
			}
			else if (externalFlag == groupPosition && externalcount > 0) 
			{
			if (childPosition < externalcount && (listchildExternalCameraName != null || listchildExternalCameraName.size() > 0)) {
				txtListChild.setText(listchildExternalCameraName.get(childPosition));
				status = ExternalElmt.get(childPosition).IsOnline;
				deviceseq = ExternalElmt.get(childPosition).DeviceSeq;
				if (status) {
						ListStatus.setText(getResources().getString(R.string.online));
						ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.togglegreen));
					}
				else {
						ListStatus.setText(getResources().getString(R.string.offline));
						ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.alertred));
						}
					}
			}
			else if (pillFlag == groupPosition && pillcount > 0) 
			{
					if (childPosition < pillcount && (listchildPillCameraName != null || listchildPillCameraName.size() > 0)) {
						txtListChild.setText(listchildPillCameraName.get(childPosition));
						status = PillElmt.get(childPosition).IsOnline;
						deviceseq = PillElmt.get(childPosition).DeviceSeq;
						if (status) {
							ListStatus.setText(getResources().getString(R.string.online));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.togglegreen));
							} 
						else {
							ListStatus.setText(getResources().getString(R.string.offline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.alertred));
							}
						}
					}
			else if (fhdFlag == groupPosition && fhdCameraCount > 0) 
			{
					if ( childPosition < fhdCameraCount && (listChildFhdCamerasName != null || listChildFhdCamerasName.size() > 0)) {
						txtListChild.setText(listChildFhdCamerasName.get(childPosition));
						status = fhdCameras.get(childPosition).IsOnline;
						deviceseq = fhdCameras.get(childPosition).DeviceSeq;
						if (status) {
							ListStatus.setText(getResources().getString(R.string.online));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.togglegreen));
							} 
						else {
							ListStatus.setText(getResources().getString(R.string.offline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(_context,R.color.alertred));
							}
						}
					}
			 
			// Rows whose text equals the wifiname string get no tap handler.
			if (!childText.equals(getResources().getString(R.string.wifiname)))
			{
				// The handler is set again on each bind so it captures this row's final positions.
				rlCameraname.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						// Marks this as forward navigation into the details screen.
						MainController.isBackbuttonClick = false;
						GroupPostionFlag = groupPosition;
						ChildPostionFlag = childPosition;

						///If selecting the Sphere device those particular device seq Passed through this function
						if (sphereFlag == groupPosition && spherecount > 0) 
						{
							// The selected device's DeviceSeq is placed in static DEVICESEQ before
							// the details screen is opened; the branch order matches getChildView,
							// so the same kind wins.
							DEVICESEQ = SphereElmt.get(ChildPostionFlag).DeviceSeq;
						} 
						else if (cameraFlag == groupPosition && cameracount > 0) 
								 {
								  DEVICESEQ = CameraElmt.get(ChildPostionFlag).DeviceSeq;
								 } 
						else if (externalFlag == groupPosition && externalcount > 0)
								 {
								  DEVICESEQ = ExternalElmt.get(ChildPostionFlag).DeviceSeq;
								 } 	
						else if (pillFlag == groupPosition && pillcount > 0) 
								 {
								  DEVICESEQ = PillElmt.get(ChildPostionFlag).DeviceSeq;
								 } 
						else if (fhdFlag == groupPosition && fhdCameraCount > 0)
								 {
								  DEVICESEQ = fhdCameras.get(ChildPostionFlag).DeviceSeq;
								 }
						((MainController) getParent()).closeMenuAndStartIntent(MySettingsCameraDetails.class.toString(),false);
						}
					});
			}
			return ConvertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if groupPosition has no header; the positions always come from getGroupCount.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this._listDataHeader.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this._listDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		{
			String headerTitle = (String) getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.mydevicescamera_group_listitems, null);
			}

			// Icon and title are set on every call because the group view may be recycled.
			SensorIcon = (ImageView) convertView.findViewById(R.id.sensor_icon);
			SensorIcon.setVisibility(View.VISIBLE);
			lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
			lblListHeader.setText(headerTitle);
			
			convertView.setBackgroundColor(FactoryClass.getColorWrapper(_context,R.color.whiteBackground));// Background color for the Header
				
			// Groups are matched the same way as child rows. An expanded group gets grey text and
			// a collapsed one black; since groups cannot collapse, the grey branch is the one
			// shown.
			if (sphereFlag == groupPosition && spherecount > 0) //set the group positon with devices
			{
				if (isExpanded) {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.cameras);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.grey_color));
				} else {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.cameras);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
				}
			} 

			else if (cameraFlag == groupPosition && cameracount > 0) {

				if (isExpanded) {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.cameras);//set the images
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.grey_color));// set the text color in group position
				} else {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.cameras);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));// set the text color in group position
				}
			}

			else if (externalFlag == groupPosition && externalcount > 0) {

				if (isExpanded) {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.soundviewoutdoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.grey_color));
				} else {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.soundviewoutdoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
				}
			}

			else if (pillFlag == groupPosition && pillcount > 0) {

				if (isExpanded) {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.soundviewindoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.grey_color));
				} else {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon,R.drawable.soundviewindoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));
				}
			}
			else if (fhdFlag == groupPosition && fhdCameraCount > 0 ) {
				if (isExpanded) {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.soundviewoutdoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.grey_color));// set the text color in group position
				} else {
					FactoryClass.setBackgroundWrapper(_context,SensorIcon, R.drawable.soundviewindoor);
					lblListHeader.setTextColor(FactoryClass.getColorWrapper(_context,R.color.black));// set the text color in group position
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// IDs are just positions, so they are not stable across rebuilds.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Spinner up and controls off until the Handler reports a result or the cache is drawn.
		mTotalCamerasListed = 0;
		mSpinner.setVisibility(View.VISIBLE);
		disableControls();	
		flag = false;
		mCameraElmtListSelectCached = new ArrayList<CameraElementEntity>();
		// Returns null when nothing is cached or decoding fails.
		mCameraElmtListSelectCached = loadCameraListFromCache();
		
		// If cached data exists it is shown at once. Message 10 is queued, so loadListView runs
		// after onResume returns, while the fresh fetch below still runs.
		if(mCameraElmtListSelectCached != null) { //cache mode handle both cache data & freshcall
			mSpinner.setVisibility(View.GONE);
			enableControls();
			flag = true;
			mMessage.sendEmptyMessage(10);
		}
		// Always refreshes, even when the cache was shown, so the cache is rewritten on every
		// resume that succeeds.
		getCameraDetails();// fetches a fresh camera list from the server
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; while flag is false it does nothing, so back is blocked
		// during a load.
		boolean result = true;	
         if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	 if(flag)
        	 {
        		 MainController.isBackbuttonClick = true;
        		 ((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
        	 } 
        } else { 
            // Other keys keep their default handling.
            result = super.onKeyDown(keyCode, event); 
        }	
         return result;
	}	
	
	/**
	 * Resets static state held by other screens and by FactoryClass after a 401. Among it,
	 * isSignout=true mutes this screen's connection toasts.
	 */
	protected void clearFlags() {
		//Resets the session state and refresh counters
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
		MainController.isThroughLogin= false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}
	
	private List<CameraElementEntity> loadCameraListFromCache() {
			List<CameraElementEntity>  mlist = null;
				try{
					String tempJson = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "swannjson","cameras");
					// Gson writes a null list as the text null, so that text counts as having no
					// cache.
					if(tempJson != null  && !tempJson.equalsIgnoreCase("null")){
						final GsonBuilder gsonBuilder = new GsonBuilder();
						// Date fields are parsed with this pattern; a date in another form makes
						// fromJson throw and lands in the catch.
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						final Gson gson= gsonBuilder.create();										
						// Arrays.asList gives a fixed-size list backed by the array, so callers
						// cannot add to or remove from it.
						mlist = Arrays.asList(gson.fromJson(tempJson, CameraElementEntity[].class));	
					}
				}
				catch(Exception ex){
					mlist = null;
					// Reports the failure with code 99 and returns null, which onResume treats as
					// having no cache.
					mMessage.sendEmptyMessage(99);					
				} 
		 return mlist;
	}
}
