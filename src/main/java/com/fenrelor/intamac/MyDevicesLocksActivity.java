/*
 * Shows the selected property's locks and garage doors in one list, lets the user lock, unlock,
 * open or close each one, and polls the server for updates. onResume first builds the list from
 * JSON cached in the local database, then starts a worker thread that fetches locks. When the lock
 * result arrives, the handler caches it and triggers the garage door fetch. When that result
 * arrives, the handler caches it, rebuilds the adapter and starts a refresh countdown. Worker
 * threads report back only by posting numbered messages to mMessage, whose callback runs on the
 * main thread and updates views. The counters mrefreshCount and mPanelRefreshCount drive
 * self-rescheduling tick chains: 0 or 106 lets a new chain start, 1 to 100 means it is running,
 * and 105 asks it to stop at its next tick.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.GaragedoorEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetGaragedoorDevices;
import com.jaldevia.model.GetLocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs as a child activity: every network check and navigation casts getParent() to
 * MainController, so the screen only works inside that host.
 */
public class MyDevicesLocksActivity extends ListActivity {

	/**
	 * Lock list returned by the latest server fetch; written on a worker thread and read by
	 * handler case 0.
	 */
	private List<ZonesEntity> mLockDetailList;
	private Context mContext;
	private FactoryClass mFactory;
	/**
	 * Status code of the last lock command, set by the setLockStatus worker before it posts its
	 * result.
	 */
	private int resposecode = 0;
	private RelativeLayout mrvSpinnerLayout;
	private ProgressBar SideSpinner;
	private ListAdapter mlistviewAdapter;
	private TextView tvHome;
	
	public static String SensorName = "";
	/**
	 * Zone number, type and list index of the tapped lock are stored in these statics just before
	 * the lock detail screen is opened.
	 */
	public static int propzonenum;
	public static int ListPosition = 0;
	public static String Type;
	/**
	 * Position passed to the most recent getView call; each toggle listener copies it into its own
	 * localPosition when the listener is created.
	 */
	private int GlobalPostion;
	/**
	 * List index of the lock whose command is in flight; case 18 uses it to find that row's view.
	 */
	private int Position = 0;
	/**
	 * 6 after an unlock request and 7 after a lock request; any other value (including the initial
	 * 8) makes case 18 post 99 instead of updating a row.
	 */
	private int CURRENT_PANEL_MODE = 8;
	/**
	 * Lock list backing the adapter; null means there is neither cached nor fetched lock data,
	 * which switches getView to the garage-only layout.
	 */
	private List<ZonesEntity> mSharedLockDetails;
	/**
	 * Read from the cached home flags; when true, every lock row shows offline with its toggle
	 * disabled, whatever each lock's own online flag says.
	 */
	private boolean isPanelOfflineCached;
	/**
	 * Countdown for the periodic reload, advanced by case 10. It is static, so clearFlags and
	 * onPause can stop a running chain by setting it to 105.
	 */
	public static int mrefreshCount = 0;
	/**
	 * Same tick scheme as mrefreshCount, but with 30 ms ticks; reaching 100 re-reads the lock list
	 * through loadPanelAfter10sec.
	 */
	private int mPanelRefreshCount = 0;
	
	/**
	 * True while a lock or garage command is in flight; further taps then only relabel their row
	 * and send nothing.
	 */
	private boolean isToggleClick = false;
	/**
	 * Garage door list written by the getChamberlainDevice worker; case 4 caches it and copies it
	 * into mSharedGarageDetails.
	 */
	public static List<GaragedoorEntity> mGarageElmnt;
	public static List<GaragedoorEntity> mSharedGarageDetails;
	/**
	 * Index into the garage list for the row being built; garage rows recompute it from their
	 * position.
	 */
	private int garagecount = 0;
	private RelativeLayout rlBackToHome;
	/**
	 * Requested garage action, either "open" or "close", read by the updateOpenCloseStatus worker.
	 */
	private String toggleStatus;
	private int responseValue;
	private DatabaseHandler db;

	/**
	 * Set by whichever row getView built last: false for the placeholder row, true for lock or
	 * garage rows. onListItemClick ignores taps while it is false.
	 */
	private boolean isClickable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_locks_scrn);
		mContext = this;
		mSharedLockDetails = new ArrayList<ZonesEntity>();
		mSharedGarageDetails = new ArrayList<GaragedoorEntity>();
		db = new DatabaseHandler(MyDevicesLocksActivity.this);
		// Built in onCreate on the main thread, so the callback below runs on the UI looper, and
		// workers can safely trigger view changes by posting codes.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Clears the stored auto sign-in flag, the factory singleton and the shared screen
				// state, then opens the login screen on a cleared task.
				case 98:  //Un-Authorized Accesss
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					SharedPreferences mSharedPreferencesWpbHelp = getSharedPreferences("intaPrefswOAuth", 0);
		            SharedPreferences.Editor spe1 = mSharedPreferencesWpbHelp.edit();
		            spe1.putBoolean("autosignOAuth", false).apply();
		            if(FactoryClass.getInstance()!=null){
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
					
				case 4: //MESSAGE RESPONSE FOR CHAMBERLAIN DEVICE HTTP REQUEST
					// Gson writes a null list as the text "null", which
					// loadGarageDetailsFromPreference treats as no cached data. If a settings row
					// already exists for this property and user, only its garagedoor column is
					// updated; otherwise a new row is inserted.
					garagecount = 0;
					String garageSts = new Gson().toJson(mGarageElmnt);
					int CountGa = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
					if(CountGa > 0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
								"settings", "garagedoor", garageSts);
					}else{
						CacheMydeviceEntity mInsertMyDevices = new CacheMydeviceEntity();
						mInsertMyDevices.user = FactoryClass.getUserName();
						mInsertMyDevices.propertyId = FactoryClass.getWhichPropertySelected();
						mInsertMyDevices.garageDoor = garageSts;
						db.insertMydevice(mInsertMyDevices);
					}
					mSharedGarageDetails = mGarageElmnt;
					loadListView();
					SideSpinner.setVisibility(View.GONE);
					mrvSpinnerLayout.setVisibility(View.GONE);
					// A tick chain starts only when none is running (0) or the previous one has
					// stopped (106); starting another during a run would put two chains on the
					// same counter.
					if(mrefreshCount==0 || mrefreshCount==106){
						mrefreshCount = 0;
						waitForRefresh();
					}
					break;
				case 69: //MESSAGE RESPONSE FOR FAILED LOCK COMMAND
					isToggleClick = false;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CantcontactLocks));
					if(mrefreshCount==0 || mrefreshCount==106){
						mrefreshCount = 0;
						waitForRefresh();
					}
					break;
				case 0: //MESSAGE RESPONSE FOR LOCK DETAILS HTTP REQUEST
					// Lock results are cached and kept, but the list is not rebuilt until the
					// garage doors arrive in case 4, so both kinds of row appear together.
					String Api = new Gson().toJson(mLockDetailList);
					int Countloc = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings");
					if(Countloc > 0){
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
								"settings", "locks", Api);
					}else{
						CacheMydeviceEntity mInsertMyDevices = new CacheMydeviceEntity();
						mInsertMyDevices.user = FactoryClass.getUserName();
						mInsertMyDevices.propertyId = FactoryClass.getWhichPropertySelected();
						mInsertMyDevices.locks = Api;
						db.insertMydevice(mInsertMyDevices);
					}
					mSharedLockDetails = mLockDetailList;
					getChamberlainDevice();
					break;
				case 1: //START PANEL REFRESH COUNTDOWN
					if(mPanelRefreshCount==0 || mPanelRefreshCount==106){
						mPanelRefreshCount=0;
						WaitForPanelRefresh();
					}
					break;
				case 5: //MESSAGE RESPONSE FOR HTTP TOGGLE REQUEST
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					isToggleClick = false;
					if(mrefreshCount==0 || mrefreshCount==106){
						mrefreshCount = 0;
						waitForRefresh();
					}
					break;
				case 79: //MESSAGE RESPONSE FOR CHAMBERLAIN TOGGLE REQUEST
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					isToggleClick = false;
					loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CantcontactGaragedoor));
					if(mrefreshCount==0 || mrefreshCount==106){
						mrefreshCount = 0;
						waitForRefresh();
					}
					break;
				// Reports a confirmed lock command, or follows loadPanelAfter10sec. getChildAt
				// counts only visible rows, so the adapter index is shifted by the first visible
				// position: for example, Position 5 with row 3 at the top gives child 2. When that
				// row is scrolled off, the result is null and the row is skipped.
				case 18:  //MESSAGE RESPONSE FOR PANEL REFRESH REQUEST
					isToggleClick = false;
					if(CURRENT_PANEL_MODE==6){
						View row = getListView().getChildAt(Position - getListView().getFirstVisiblePosition());
						if(row!=null){
							((ToggleButton)(row.findViewById(R.id.tgStatus))).setChecked(false);
							((TextView)(row.findViewById(R.id.tvStatuslist))).setText(getResources().getString(R.string.Unlocked));
						}
						mrvSpinnerLayout.setVisibility(View.GONE);
						if(mSharedLockDetails!=null && mSharedLockDetails.size()>0){
							// Re-enables the toggle on each visible child with an index below the
							// lock count.
							for (int i = 0; i < mSharedLockDetails.size(); i++) {
								if(getListView().getChildAt(i)!=null){
									getListView().getChildAt(i).findViewById(R.id.tgStatus).setEnabled(true);
								}
							}
						}
						if(mrefreshCount==0 || mrefreshCount==106){
							mrefreshCount = 0;
							waitForRefresh();
						}
					}else if(CURRENT_PANEL_MODE==7){
						View row = getListView().getChildAt(Position - getListView().getFirstVisiblePosition());
						if(row!=null){
							((ToggleButton)(row.findViewById(R.id.tgStatus))).setChecked(true);
							((TextView)(row.findViewById(R.id.tvStatuslist))).setText(getResources().getString(R.string.Locked));
						}
						mrvSpinnerLayout.setVisibility(View.GONE);
						if(mSharedLockDetails!=null && mSharedLockDetails.size()>0){
							for (int i = 0; i < mSharedLockDetails.size(); i++) {
								if(getListView().getChildAt(i)!=null){
									getListView().getChildAt(i).findViewById(R.id.tgStatus).setEnabled(true);
								}
							}
						}
						if(mrefreshCount==0 || mrefreshCount==106){
							mrefreshCount = 0;
							waitForRefresh();
						}
					}else{
						isToggleClick = false;
						mMessage.sendEmptyMessage(99);
					}
					break;
				case 11: //MESSAGE RESPONSE FOR PANEL REFRESH COUNTDOWN TICK
					// At 30 ms per tick, 100 ticks take about 3 s before the panel reload. At 105
					// the count becomes 106 and no tick is scheduled, so the chain ends. Values
					// 101 to 104 and 106 also post nothing.
					if(mPanelRefreshCount < 100){
						mPanelRefreshCount++;
						WaitForPanelRefresh();
					}else if(mPanelRefreshCount == 100){
						mPanelRefreshCount = 0;
						loadPanelAfter10sec();
					}else if(mPanelRefreshCount == 105){
						mPanelRefreshCount = 106;
					}
					break;
				case 10:  //MESSAGE RESPONSE FOR 10second REQUEST
					// Every tick waits 100 ms, so 100 ticks take about 10 s before loadFromServer
					// runs. That fetch leads back to case 4, which starts a new chain. At 105 the
					// count becomes 106 and the chain stops.
					if(mrefreshCount < 100){
						mrefreshCount++;
						waitForRefresh();
					}else if(mrefreshCount == 100){
						mrefreshCount = 0;
						loadFromServer();
					}else if(mrefreshCount == 105){
						mrefreshCount = 106;
					}
					break;
				case 99: //MESSAGE RESPONSE FOR NETWORK CONNECTIVITY FAILURE
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
					break;
				case 150: //MESSAGE RESPONSE FOR NETWORK DISCONNECTIVITY
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					UIControls.showToast(getResources().getString(R.string.internetconnection),mContext);
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}

	/**
	 * Called from every onResume: it rebinds the views and chooses the back label and destination
	 * from HomeActivity.lockstatus.
	 */
	private void initActivity() {
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);
		SideSpinner.setVisibility(View.GONE);
		tvHome = (TextView) findViewById(R.id.tvHomeSide);
		if (HomeActivity.lockstatus) {
			tvHome.setText(getResources().getString(R.string.home));
		} else {
			tvHome.setText(getResources().getString(R.string.mydevices));
		}
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				if (HomeActivity.lockstatus) {
					((MainController) getParent()).disableSelection(1);
					((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
				} else {
					((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
				}
			}
		});
	}

	/**
	 * When the host reports no network, it posts 150 without starting a thread. Otherwise the
	 * worker reads the result code from the static GetLocks.StatusCode after the call: 401 posts
	 * 98, 200 or 201 posts 0, and a null list, any other code or an exception posts 99.
	 */
	private void loadFromServer() {
		if(((MainController)getParent()).isNetworkAvailable()){
		Thread SmartUpdate = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					mLockDetailList = mFactory.getLockDetails(FactoryClass.PanelDeviceSeqId);

					if (mLockDetailList != null) {
						if (GetLocks.StatusCode == 401) {
							//UN-AUTHORIZED ACCESS
							mMessage.sendEmptyMessage(98);
						}else if(GetLocks.StatusCode == 200 || GetLocks.StatusCode == 201){
							mMessage.sendEmptyMessage(0);
							} else {
							mMessage.sendEmptyMessage(99);
						}
					} else {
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

	private void loadListView() {
		// A fresh adapter is created each time, so every row is rebuilt from the current shared
		// lists.
		mlistviewAdapter = new ListAdapter(this);
		this.setListAdapter(mlistviewAdapter);
	}

	/**
	 * Row layout: locks at 0 to L-1, a garage header at L, and garage doors at L+1 to L+G. For
	 * example, 2 locks and 3 doors give 6 rows: locks at 0 and 1, the header at 2, and doors at 3
	 * to 5 (garage indices 0 to 2). With a null lock list, the header is at 0 and door i is at
	 * i+1.
	 */
	public class ListAdapter extends BaseAdapter {
		Context mContext;

		ListAdapter(MyDevicesLocksActivity activity) {
			mContext = activity;
		}

		@Override
		public int getCount() {
			// One row is reserved for the placeholder when both lists are null or empty, and also
			// when both status codes are 500. With any garage doors, the header row adds one to
			// the count.
			if(mSharedLockDetails!=null && mSharedLockDetails.size()!=0 || (mSharedGarageDetails!=null && mSharedGarageDetails.size()!=0)){
			    if(GetLocks.StatusCode!=500 || GetGaragedoorDevices.ErrorCode!=500){
			    	if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
						return ((mSharedLockDetails!=null?mSharedLockDetails.size():0)+mSharedGarageDetails.size()+1);
					}else{
						return mSharedLockDetails.size();
					}
				}else{
					return 1; //500 INTERNAL SERVER ERROR
				}
			}else{
				return 1;
			}
		}
 
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call and convertView is never reused, so state set
		 * on one row cannot leak into another.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recorded first so the click listener created at the end of this call captures this
			// row's position.
			GlobalPostion = position;
			View view = View.inflate(mContext, R.layout.mydevices_locks_list_items, null);
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rlOne);
			TextView mtvName = (TextView) view.findViewById(R.id.lblListItem);
			final ToggleButton mbtnLock = (ToggleButton) view.findViewById(R.id.tgStatus); 
			final TextView ListStatus = (TextView)view.findViewById(R.id.tvStatuslist);
			ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
			ImageView line = (ImageView)view.findViewById(R.id.line_icon);
			FactoryClass.setBackgroundWrapper(mContext, mbtnLock, R.drawable.togglebuttonstate);
			mbtnLock.setClickable(true);
			if(mSharedLockDetails!=null){
				if (mSharedLockDetails.size() > 0) {
					if(position<mSharedLockDetails.size())
					{
						ListStatus.setVisibility(View.VISIBLE);
						mbtnLock.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						mtvName.setText(mSharedLockDetails.get(position).PropertyZoneDescription);
						mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
						// SensorState "1" is shown as Locked with the toggle checked; any other
						// value is shown as Unlocked.
						if (mSharedLockDetails.get(position).SensorState.equals("1")) {
							mbtnLock.setChecked(true);
							ListStatus.setText(getResources().getString(R.string.Locked));
						} else {
							mbtnLock.setChecked(false);
							ListStatus.setText(getResources().getString(R.string.Unlocked));
						}
						// The cached panel-offline flag takes priority over each lock's IsOnline
						// value.
						if(isPanelOfflineCached){
							mbtnLock.setEnabled(false);
							mbtnLock.setClickable(false);
							ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
							ListStatus.setText(getResources().getString(R.string.smalloffline));
						}else{
							if (mSharedLockDetails.get(position).IsOnline==false) {
								mbtnLock.setEnabled(false);
								mbtnLock.setClickable(false);
								ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
								ListStatus.setText(getResources().getString(R.string.smalloffline));
							}else{
								mbtnLock.setEnabled(true);
								mbtnLock.setClickable(true);
							}	
						}
						// The last lock row hides its divider, because the garage header or the
						// end of the list follows.
						if(position==mSharedLockDetails.size()-1){
							line.setVisibility(View.GONE);
						}
						// Resetting garagecount on lock rows makes the first garage row after the
						// header read garage index 0. Garage rows set it from their position, so build order does not matter.
						garagecount = 0;
						isClickable = true;
					}	
				}
				if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
					// Header row: grey background, no toggle or status.
					if(position==mSharedLockDetails.size()){
						mtvName.setText(getResources().getString(R.string.chamberlaingaragedoor));
						mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
						rl.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.lightGrayBackgroundList));
						ListStatus.setVisibility(View.GONE);
						mbtnLock.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						garagecount = 0;
					}else if(position > mSharedLockDetails.size()) {
						// For example, with 2 locks, position 4 gives garagecount 4 - 3 = 1, the
						// second door.
						garagecount = position-(mSharedLockDetails.size()+1);
						if(garagecount < mSharedGarageDetails.size()){
							mtvName.setText(mSharedGarageDetails.get(garagecount).DeviceName);
							mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
							ListStatus.setVisibility(View.VISIBLE);
							mbtnLock.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							if(mSharedGarageDetails.get(garagecount).IsOnline){
								ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
								// MostRecentState.State 1 is shown as open with the toggle
								// checked. Offline doors keep that checked state but disable the
								// toggle.
								if(mSharedGarageDetails.get(garagecount).MostRecentState.State ==1){
									ListStatus.setText(getResources().getString(R.string.toggleopen));
									mbtnLock.setChecked(true);
								}else{
									ListStatus.setText(getResources().getString(R.string.toggleclose));
									mbtnLock.setChecked(false);
								}
							}else{
								ListStatus.setText(getResources().getString(R.string.offline));
								ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red));
								mbtnLock.setEnabled(false);
								mbtnLock.setClickable(false);
								if(mSharedGarageDetails.get(garagecount).MostRecentState.State==1){
									mbtnLock.setChecked(true);
								}else{
									mbtnLock.setChecked(false);
								}
							}
							garagecount++;
							isClickable = true;
						}
					}
				}
			}else{
				// With a null lock list, any garage doors are listed with the header at position
				// 0; with no doors either, the single placeholder row says no locks are available.
				if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
					if(position==0){
						mtvName.setText(getResources().getString(R.string.chamberlaingaragedoor));
						mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
						rl.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.lightGrayBackgroundList));
						ListStatus.setVisibility(View.GONE);
						mbtnLock.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}else if(position > 0) {
						mtvName.setText(mSharedGarageDetails.get(position-1).DeviceName);
						mtvName.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
						ListStatus.setVisibility(View.VISIBLE);
						mbtnLock.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						if(mSharedGarageDetails.get(position-1).IsOnline){
							ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
							if(mSharedGarageDetails.get(position-1).MostRecentState.State ==1){
								ListStatus.setText(getResources().getString(R.string.toggleopen));
								mbtnLock.setChecked(true);
							}else{
								ListStatus.setText(getResources().getString(R.string.toggleclose));
								mbtnLock.setChecked(false);
							}
						}else{
							ListStatus.setText(getResources().getString(R.string.offline));
							ListStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.red));
							mbtnLock.setEnabled(false);
							mbtnLock.setClickable(false);
							if(mSharedGarageDetails.get(position-1).MostRecentState.State==1){
								mbtnLock.setChecked(true);
							}else{
								mbtnLock.setChecked(false);
							}
						}
						garagecount++;
						isClickable = true;
					}
				}else{
					mtvName.setText(getResources().getString(R.string.Nolocksavailable));
					mbtnLock.setVisibility(View.GONE);
					ListStatus.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					isClickable = false;
				}
			}

			mbtnLock.setOnClickListener(new View.OnClickListener() {
				// Fixed when the listener is created, so it always holds this row's position even
				// after later getView calls change GlobalPostion.
				int localPosition = GlobalPostion;

				@Override
				public void onClick(View v) {

					if(((MainController)getParent()).isNetworkAvailable()){

						String CommandName;
						// Only one command is sent at a time. A tap during a pending command falls
						// to the else branch below, which only relabels the row from the button's
						// new checked state.
						if(!isToggleClick){
							isToggleClick = true;
							// The lock state is flipped in the shared list before the command is
							// sent. A lock that is currently locked sends "1" and sets mode 6
							// (unlock); otherwise it sends "0" and sets mode 7 (lock).
							if(mSharedLockDetails!=null && localPosition<mSharedLockDetails.size()){
								// A running countdown is asked to stop, so a reload cannot
								// overwrite the pending state. The result message restarts the
								// countdown once the count has reached 106.
								if(mrefreshCount>0 && mrefreshCount<106){
									mrefreshCount = 105;
								}
								Position = localPosition;
								if (mSharedLockDetails.get(localPosition).SensorState.equals("1")) {
									mSharedLockDetails.get(localPosition).SensorState = "0";
									CURRENT_PANEL_MODE = 6;
									CommandName = "1";
									ListStatus.setText(getResources().getString(R.string.Unlocked));
								} else {
									mSharedLockDetails.get(localPosition).SensorState = "1";
									CURRENT_PANEL_MODE = 7;
									CommandName = "0";
									ListStatus.setText(getResources().getString(R.string.Locked));
								}
								setLockStatus(CommandName);
							}else if(mSharedGarageDetails!=null){
								// ToggleButton flips its checked state before calling onClick, so
								// isChecked here is the state the user is asking for.
								if(mbtnLock.isChecked()){
									toggleStatus = "open";
									ListStatus.setText(getResources().getString(R.string.toggleopen));
								}else{
									toggleStatus = "close";
									ListStatus.setText(getResources().getString(R.string.toggleclose));
								}
								mrefreshCount = 105;
								if(mSharedLockDetails!=null){
									// Uses the same index mapping as getView: garage index =
									// position - (L + 1).
									if(position > mSharedLockDetails.size()){
										if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
											updateOpenCloseStatus(mSharedGarageDetails.get(position-(mSharedLockDetails.size()+1)).DeviceSeq);
										}
									}
								}else{	
									if(mSharedLockDetails==null || mSharedLockDetails.size()==0){
										if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
											updateOpenCloseStatus(mSharedGarageDetails.get(position-1).Identifier.DeviceSeq);
										}
									}
								}
							}
						}else{
							if(mSharedLockDetails!=null && localPosition<mSharedLockDetails.size()){
								if (mbtnLock.isChecked()) {
									ListStatus.setText(getResources().getString(R.string.Locked));
								} else {
									ListStatus.setText(getResources().getString(R.string.Unlocked));
								}
								}else{
									if(mbtnLock.isChecked()){
									ListStatus.setText(getResources().getString(R.string.toggleopen));
								}else{
									ListStatus.setText(getResources().getString(R.string.toggleclose));
								}
							}
						}
					}else{
						mMessage.sendEmptyMessage(150);
					}

				}

				// Sends the command on a worker, then waits 2 s on the thread's own monitor before
				// posting: 200 or 201 posts 18, 401 posts 98, and any other code or an exception
				// posts 69.
				private void setLockStatus(final String CommandName) {
					Thread t2 = new Thread() {
						@Override
						public void run() {
							try {

								resposecode = FactoryClass.getInstance().SetLockState(true, FactoryClass.PanelDeviceSeqId
										,mSharedLockDetails.get(localPosition).PropertyZoneNo,CommandName);
								synchronized (this) {
									wait(2000);
								}
								
								if (resposecode == 200 || resposecode == 201) {
									mMessage.sendEmptyMessage(18);
								} else {
									if(resposecode == 401){
										mMessage.sendEmptyMessage(98); //UN-AUTHORIZED ACCESS
									}else{
										mMessage.sendEmptyMessage(69);
									}
								}

							} catch (Exception e) {
								mMessage.sendEmptyMessage(69);
							}
						}
					};
					t2.start();

				}
			});
			return view;
		}
	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(isClickable){
			if(mSharedLockDetails!=null && position<mSharedLockDetails.size()){
				propzonenum = mSharedLockDetails.get(position).PropertyZoneNo;
				Type = mSharedLockDetails.get(position).Type;
				ListPosition = position;
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesLocks.class.toString(), false);
			}else{
				if(mSharedLockDetails!=null && position>mSharedLockDetails.size()){
					if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
						ListPosition = position-(mSharedLockDetails.size()+1);
						MainController.isBackbuttonClick = false;
						((MainController) getParent()).closeMenuAndStartIntent(MySettingsChamberlainGaragedoorName.class.toString(), false);
					}
				}else if(mSharedLockDetails==null && position>0){
					if(mSharedGarageDetails!=null && mSharedGarageDetails.size()>0){
						ListPosition = position-1;
						MainController.isBackbuttonClick = false;
						((MainController) getParent()).closeMenuAndStartIntent(MySettingsChamberlainGaragedoorName.class.toString(), false);
					}
				}
			}
		}
	}

	
	/**
	 * Shows a dialog with a title, a message and one close button, using the enterexitanimation
	 * window style.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder =  new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert11 = builder.create();
		WindowManager.LayoutParams wmlp = alert11.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.enterexitanimation;
		alert11.setCanceledOnTouchOutside(true);
		alert11.show();

	}
	/**
	 * Created in onCreate; every worker and tick thread posts its results here.
	 */
	private Handler mMessage;

	/**
	 * One tick of the reload countdown: a new thread waits 100 ms, then posts 10, and case 10
	 * decides whether to schedule the next tick. After an interrupt it posts 99 and still posts
	 * 10.
	 */
	protected void waitForRefresh() {
		Thread t = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						wait(100);
					}
				}
				catch(InterruptedException ex){                    
					mMessage.sendEmptyMessage(99);
				}

				// advance the refresh countdown on the handler
				mMessage.sendEmptyMessage(10);
			}
		};

		t.start();
	}

	/**
	 * One panel countdown tick: waits 30 ms, then posts 11 for case 11 to handle.
	 */
	protected void WaitForPanelRefresh() {
		Thread t = new Thread() {
			public void run() {
				try {
					synchronized (this) {
						wait(30);
					}
				}
				catch(InterruptedException ex){                    
					mMessage.sendEmptyMessage(99);
				}

				// advance the panel refresh countdown on the handler
				mMessage.sendEmptyMessage(11);
			}
		};

		t.start();
	}

	/**
	 * Re-reads the lock list and replaces mSharedLockDetails only on 200 or 201. It posts 18 after
	 * the try block in every case, so a 401 or an exception also leads to the row update in case
	 * 18.
	 */
	protected void loadPanelAfter10sec() {
		if(((MainController)getParent()).isNetworkAvailable()){
		Thread panelUpdate = new Thread() {
			@Override
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					List<ZonesEntity> mtempPropertyZones;
					mtempPropertyZones = mFactory.getLockDetails(FactoryClass.PanelDeviceSeqId);

					if (mtempPropertyZones != null) {
						if (GetLocks.StatusCode == 401) {
							//UN-AUTHORIZED ACCESS
							mMessage.sendEmptyMessage(98);
						}else if(GetLocks.StatusCode == 200 || GetLocks.StatusCode == 201){
							mSharedLockDetails = mtempPropertyZones;
						}
					}

				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);	
				}
				mMessage.sendEmptyMessage(18);

			}
		};
		panelUpdate.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}

	}
	
	/**
	 * Fetches the garage doors on a worker. It posts 4 even after a 401 or an exception, so case 4
	 * always caches whatever mGarageElmnt holds and rebuilds the list.
	 */
	private void getChamberlainDevice() {
		if(((MainController)getParent()).isNetworkAvailable()){
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					mGarageElmnt = FactoryClass.getInstance().getGaragedoorGSON();
					if(GetGaragedoorDevices.ErrorCode == 401){
						//UN-AUTHORIZED ACCESS
						mMessage.sendEmptyMessage(98);
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
				mMessage.sendEmptyMessage(4);
			}
		};
		t.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Sends toggleStatus for one door: 200 or 201 posts 5, 401 posts 98, and any other code or an
	 * exception posts 79.
	 */
	private void updateOpenCloseStatus(final String deviceSeq) {
		if(((MainController)getParent()).isNetworkAvailable()){
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					responseValue = FactoryClass.getInstance().setGaragedoorState(deviceSeq,toggleStatus);
					if(responseValue == 401){
						//UN-AUTHORIZED ACCESS
						mMessage.sendEmptyMessage(98);
					}else{
					   if (responseValue == 200 || responseValue == 201) {
						   mMessage.sendEmptyMessage(5);
					   }else{
						mMessage.sendEmptyMessage(79);
					  }
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(79);
				}
			}
		};
		t.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any pending-command flag left from before the pause, so taps are accepted again.
		isToggleClick = false;
		initActivity();
        // A paused panel countdown is reset to idle; a chain that is still counting is left alone.
        if(mPanelRefreshCount==106 || mPanelRefreshCount==105){
        	mPanelRefreshCount=0;
		}
        // Reset to idle so case 4 can start a new chain once the fetch below completes.
        mrefreshCount = 0;
        try {
        	int FlagsResponseValue = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "homeflags");
			// The panel-offline flag is refreshed only when a homeflags row exists; otherwise the
			// previous value is kept.
			if(FlagsResponseValue > 0){
				CacheEntity Flagvalue = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
				isPanelOfflineCached = Boolean.valueOf(Flagvalue.isPanelOffline);
			}
			mSharedLockDetails = loadLockDetailsFromPreference();
			mSharedGarageDetails = loadGarageDetailsFromPreference();
			// The cached list is shown only when both locks and garage doors were cached.
			// Otherwise the full-screen spinner stays up until case 4 builds the list.
			if(mSharedLockDetails != null && mSharedGarageDetails != null){
				mrvSpinnerLayout.setVisibility(View.GONE);
				loadListView();
			}else{
				mrvSpinnerLayout.setVisibility(View.VISIBLE);
				SideSpinner.setVisibility(View.GONE);
			}
		} catch (Exception e) {        	
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);        	
		}
		// Runs after the cache load, whether or not the cache succeeded.
		loadFromServer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			MainController.isBackbuttonClick = true;
			if (HomeActivity.lockstatus) {
				((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
			} else {
				((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	/**
	 * Used on logout: it resets the static selection and session flags and sets several screens'
	 * refresh counters outside their running range. This class's counter becomes 105, so its
	 * running chain stops at the next tick.
	 */
	protected void clearFlags() {	
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName="";
		FactoryClass.WhichSubscriptionID=0;
		FactoryClass.WhichDeviceSeq=null;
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
	 * Reads the cached lock JSON from the local database. It returns null when there is no value,
	 * when the stored text is "null", or when parsing fails (which also posts 99). Arrays.asList
	 * gives a fixed-size list whose elements can still be changed in place, as the toggle code
	 * does.
	 */
	public List<ZonesEntity> loadLockDetailsFromPreference() {
		List<ZonesEntity> mlist = null;
		try {
			String mLockString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "locks");
			if(mLockString != null && !mLockString.equalsIgnoreCase("null")){
			  GsonBuilder gsonBuilder = new GsonBuilder();
			  // Sets the date format Gson uses when parsing the cached JSON.
			  gsonBuilder.setDateFormat("M/d/yy hh:mm a");
			  Gson gson = gsonBuilder.create();
			  mlist = Arrays.asList(gson.fromJson(mLockString, ZonesEntity[].class));
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}
	
	/**
	 * Same cache read as for locks, for the garagedoor column and GaragedoorEntity.
	 */
	public List<GaragedoorEntity> loadGarageDetailsFromPreference() {
		List<GaragedoorEntity> mlist = null;
		try {
			String mGarageString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "settings", "garagedoor");
			if(mGarageString != null && !mGarageString.equalsIgnoreCase("null")){
			  GsonBuilder gsonBuilder = new GsonBuilder();
			  gsonBuilder.setDateFormat("M/d/yy hh:mm a");
			  Gson gson = gsonBuilder.create();
			  mlist = Arrays.asList(gson.fromJson(mGarageString, GaragedoorEntity[].class));
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks a running countdown to stop at its next tick, so no reload runs while the screen is
		// hidden; onResume sets the counter back to 0.
		mrefreshCount = 105;
	}
}
