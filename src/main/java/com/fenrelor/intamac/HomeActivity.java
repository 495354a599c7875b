/*
 * Runs the home screen: a three-button alarm mode bar (Home, Away, Night), a property header and a
 * grid of feature tiles. Network calls run on short-lived threads that post integer codes to the
 * single handler mhdlrHome. Each handler case runs on the main thread and posts the next code,
 * forming one chain: panel status (107), cameras (103/105), services (100/101), property and zones
 * (4, 6, 5), caching (56, 52, 53) and display (54, 0). Stages share results through fields of this
 * activity and static fields of FactoryClass and MainController, and a local database cache lets
 * the screen show stored flags before or without a network. A 100 ms tick on code 108 counts
 * serviceRefresh up to 100 and then restarts the chain; a mode change sends the new mode and polls
 * the panel about once a second through codes 9 and 10 until the reported mode matches.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.StreamEntity;
import com.jaldevia.entities.SubscriptionEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.HomeScreenItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Many methods cast getParent() to MainController, so this activity must run as a child of that
 * activity or those casts throw.
 */
public class HomeActivity extends Activity implements Animation.AnimationListener {

	private static final int ARM_AWAY = 1;
	private static final int ARM_HOME = 0;
	private static final int DISARMED = 2;
	public GridView menuGridView;
	public CustomGridViewAdapter customGridAdapter;
	/**
	 * Mode the user last asked for: 0 Home, 1 Away, 2 Night. The click handlers set it and the
	 * polling in cases 8 and 10 compares the panel's reported mode against it.
	 */
	private int CURRENT_PANEL_MODE = 0;
	/**
	 * Mode taken from the selected property's CameraOnlyStatus ("Home" 0, "Away" 1, "Night" 2);
	 * setHubValues uses it as the panel status when there is no panel list but a camera service
	 * exists.
	 */
	private int CAMERA_PANEL_MODE = 0;
	private Animation animSideDown;
	private Animation animSlideUp;
	private Animation animMoveUp;
	private Animation animMoveDown;
	/**
	 * 1 while the manage-modes bar is shown after a long press, 0 once it is collapsed; being
	 * static, the value outlives this instance.
	 */
	private static int AnimationFlag = 0;
	private RelativeLayout rlManageModes;
	private TextView txtManageMode;
	private Button mBtnAway;
	private Button mBtnHome;
	private Button mBtnNight;
	private RelativeLayout mpanel, mProgressBar;
	/**
	 * Written by the worker threads in enableMotionDetection and putAlarmStatus and read right
	 * away on the same thread to choose code 9, 2 or 99.
	 */
	private int resposecode = 0;
	public static int mrefreshCount;
	private ArrayList<HomeScreenItem> gridArray;
	/**
	 * Set to 1 when case 0 finds no camera service, no hub and no hub service, just before it
	 * routes to the QRCodeWifi screen.
	 */
	public static int serviceMsgFlag = 0;
	/**
	 * Reported panel mode: 0 Home, 1 Away, 2 Night, or 99 when setHubValues sees the panel flagged
	 * offline. Other values fall to the default branch of updatePanelState, which leaves no button
	 * highlighted.
	 */
	public static int mAlarmPanelStatus = 0;
	/**
	 * Tick counter for the refresh loop on code 108: 0 to 99 while counting, 100 when a refresh is
	 * due, 105 while paused. onResume turns any value above 100 into 90 so the loop resumes ten
	 * ticks before a refresh.
	 */
	public static int serviceRefresh = 0;
	/**
	 * Number of polls made while waiting for a mode change to take effect. Cases 8 and 10 stop at
	 * 30, and 35 marks a finished or abandoned wait so further arrivals go to code 98.
	 */
	private int refreshcount = 0;
	public static boolean lockstatus = false;
	public static boolean thermostatus = false;
	public static boolean IsCancel = false;
	/**
	 * First-display gate for case 0: only the first pass with this false shows the no-service
	 * alert or routing, and the flag then stays true.
	 */
	public static boolean isShow = false;
	public static boolean allcontactshelp = false;
	/**
	 * Kept so the property header tap can set their cancel flags; the handler stages read those
	 * flags, so each field must be assigned before any stage tests it.
	 */
	private PanelAPIThread panelThread;
	private ServiceAPIThread serviceThread;
	private CameraAPIThread cameraThread;
	/**
	 * Shared with other screens; startStream threads merge into it under the HomeActivity.class
	 * lock, and enableCachingData copies stream names from it onto the cached camera list.
	 */
	public static List<StreamEntity> mLiveStreamList;
	private RelativeLayout rlPropertyDetails;
	private ImageView imgPropertyIcon;
	private TextView tvPropertyHeader;
	private PropertyEntityList mPropertyList;
	public AvailableServiceEntityList mAvailableServices;
	private String ZuoraCVRDays;
	private double Cost;
	public List<NestThermostatEntity> mNestThermostatList;
	public SubscriptionEntity mSoundSubscription;
	public CameraEntityList mCameraObj;
	private List<String> sensorType;
	private List<AlarmPanelEntity> mAlarmPanelList;
	private List<ZonesEntity> mZoneList;
	public static Boolean homeCameraService = false;
	public static Boolean homeDvrService = false;
	public static Boolean homeCamera = false;
	public static Boolean homeHub = false;
	public static Boolean homeHubService = false;
	public static Boolean homeLight = false;
	public static Boolean homeLock = false;
	public static Boolean homeThermostat = false;
	public static Boolean homePaidsubscription = false;
	public static Boolean homeSmartPlugs = false;
	/**
	 * Set true when a fetch starts and cleared by cases 56, 0 and 99. Case 108 only ticks while it
	 * is false, so a running chain pauses the refresh loop.
	 */
	public static Boolean isExecuted = false;
	public static boolean isFirstTimeLoad = false;
	/**
	 * True from onCreate until case 0 first shows the screen.
	 */
	public static boolean alreadyExecuted = false;
	public static Boolean isSingleSubscription = false;
	private ProgressBar mProgressBarHome;
	private ProgressBar mProgressBarAway;
	private ProgressBar mProgressBarNight;
	private DatabaseHandler db;
	private String cameraMode;
	/**
	 * Static handle to the current instance, assigned under the same MainController.class lock
	 * that other code can use to read it.
	 */
	public static HomeActivity mHomeActivity;
	/**
	 * Index of the next entry of mAvailableServices to process; case 101 advances it and case 100
	 * resets it to 0 when the list is done.
	 */
	private int counterValue = 0;
	/**
	 * Index of the next camera whose sound subscription is fetched; case 105 advances it and case
	 * 103 resets it after the last camera.
	 */
	private int counterValueTwo = 0;
	/**
	 * True after a mode button is tapped until the poll in case 8 or 10 ends; case 102 then
	 * redraws for the requested mode instead of the reported one.
	 */
	private boolean isPanelClicked = false;
	/**
	 * Despite its name, true means the controls must stay locked: setHubValues sets it when the
	 * panel reports offline or when neither a panel list nor a camera service exists. The click
	 * handlers then show the offline toast, and updatePanelState disables all three buttons.
	 */
	private Boolean isAlarmPanelOnline = false;
	/**
	 * Marks that the chain came through the zone and service stages (cases 5 and 56). Case 52 then
	 * caches fresh data, and case 53 clears the flag after reading it back.
	 */
	private Boolean isThroughServicecall = false;
	/**
	 * True while a mode change or a property switch is in progress. Most redraw paths skip button
	 * updates while it is set, so the status text and the disabled buttons are not overwritten.
	 */
	private boolean isPanelTabClicked = false;
	/**
	 * Which mode button updatePanelState last highlighted; setClickEffects reads these three flags
	 * to decide which other button stays usable.
	 */
	boolean homeclick = false;
	boolean nightclick = false;
	boolean awayclick = false;
	/**
	 * Result of the single-subscription call, read by case 101 to set isSingleSubscription.
	 */
	private Boolean singleOndemad = false;
	private String mTempDataHolder;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homescrn);
		// Resets the home-view screen's mode to 0 on every fresh creation.
		HomeViewActivity.HomeviewMode = 0;
		alreadyExecuted = true;
		isShow = false;
		mContext = HomeActivity.this;
		// Publishes this instance under the MainController.class lock so other code synchronizing
		// on that lock sees the new reference.
		synchronized (MainController.class) {
			mHomeActivity = HomeActivity.this;
		}

		sensorType = new ArrayList<String>();
		gridArray = new ArrayList<HomeScreenItem>();
		db = new DatabaseHandler(HomeActivity.this);
		// Created in onCreate on the main thread, so every case runs on the main looper and may
		// touch views. Worker threads only post codes here.
		mhdlrHome = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Final stage of the camera branch: fetch available services, which continues at
				// 100 or 56.
				case 20:
					checkAvailableServices();
					isFirstTimeLoad = true;
					break;
				case 4:
					// Each chained stage checks all three cancel flags. Tapping the property
					// header sets these flags, which stops the chain here without interrupting the
					// worker thread. This test assumes that all three threads have been created,
					// which is only true once getPanelStatus, code 107 and checkAvailableServices
					// have each run at least once.
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						// When a hub was already found, the property fetch is skipped and
						// CAMERA_PANEL_MODE keeps the value from the last fetch.
						if (FactoryClass.isHubavailable == false) {
							getPropertyDetails();
						} else {
							mhdlrHome.sendEmptyMessage(6);
						}
					}
					break;
				// Last data stage before display: redraw the mode bar from the freshly cached
				// status, refresh the parent's home icon, then show the screen through code 0.
				case 54:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						if (!isPanelTabClicked) {
							updatePanelState(mAlarmPanelStatus);
							setClickEffects();
						}
						((MainController) getParent()).setHomeIcon();
						mhdlrHome.sendEmptyMessage(0);
					}
					break;
				// Display stage: lays out the tiles, enables the controls, hides the spinner and
				// restarts the refresh loop through 108.
				case 0:						
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						if (!isShow) {
							isShow = true;
							alreadyExecuted = false;
							// With no camera service, no hub and no hub service there is nothing
							// to show, so the user is routed to the QRCodeWifi screen; the alert
							// below still appears if both services are missing.
							if (homeCameraService == false && homeHub == false && homeHubService == false) {
								serviceMsgFlag = 1;
								((MainController) getParent()).disableSelection(11);
								((MainController) getParent()).closeMenuAndStartIntent(QRCodeWifi.class.toString(), false);
							}
							if (homeCameraService == false && homeHubService == false) {
								loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.noservice));
							}
							// Setting 100 makes the 108 sent below reset the counter and call
							// getPanelStatus(0) at once. On first display after an idle (0) or
							// paused (105) loop, this runs a second full fetch right away instead
							// of waiting about ten seconds.
							if (serviceRefresh == 105 || serviceRefresh == 0) {
								serviceRefresh = 100;
							}
						}					
						enableGridMenuicons();
						arrangeHomeIcons();
						if (!isPanelTabClicked) {
							enableControls();
							setClickEffects();
						}
						isExecuted = false;
						mProgressBar.setVisibility(View.GONE);
						// isExecuted was cleared above, so this 108 starts or resumes ticking.
						mhdlrHome.sendEmptyMessage(108);
					}
					break;				
				// Zone data has arrived; derive the device flags, then continue to the cache
				// stage.
				case 5:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						serviceAvailable();
						isThroughServicecall = true;
						mhdlrHome.sendEmptyMessage(56);
					}
					break;
				
				// getZoneDetails sits outside the cancel test, so this stage starts the zone fetch
				// even after a property tap; the later stages stop at their own cancel tests.
				case 6:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						if (mAlarmPanelList != null) {
							setPanelSeq();
						}						
					}
					getZoneDetails();
					break;				
				// Clears isExecuted that the zone and service stages set, so case 52 takes the
				// caching branch.
				case 56:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						isExecuted = false;
						isThroughServicecall = true;
						mhdlrHome.sendEmptyMessage(52);
					}
					break;
				// Reached when a mode change poll got no panel list; property data then decides
				// the camera-only mode before case 10 compares it.
				case 57:
					getPropertyDetailsAfterPut();
					break;
				// Applies the panel list to FactoryClass and the status fields, then either writes
				// a new cache (53) or only reads the existing cache (55).
				case 52:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						if (mAlarmPanelList != null || mPropertyList != null) {
							setHubValues();
						}
						
						// Example: coming from case 56 (isThroughServicecall true, isExecuted
						// false), the flags are written by enableCachingData and read back in 53;
						// coming from code 19, 55 shows the cache without writing.
						if (isThroughServicecall) {
							if (!isExecuted) {
								enableCachingData();
								mhdlrHome.sendEmptyMessage(53);
							} else {
								mhdlrHome.sendEmptyMessage(55);
							}
						} else {
							mhdlrHome.sendEmptyMessage(55);
						}
					}
					break;
				// Shows the cached flags without new network data, then starts a fetch if nothing
				// is running and the refresh loop is idle or paused.
				case 55:
					loadCachedData();
					if (!isPanelTabClicked) {
						updatePanelState(mAlarmPanelStatus);
						setClickEffects();
					}
					arrangeHomeIcons();
					((MainController) getParent()).setHomeIcon();
					mProgressBar.setVisibility(View.GONE);					
					if (!isPanelTabClicked) {
						enableControls();
						setClickEffects();
					}
					enableGridMenuicons();
					// Example: with isExecuted false and serviceRefresh 105 a fetch starts here;
					// with serviceRefresh 50 it does not, because the loop is still counting and
					// will fetch at 100.
					if (((!isExecuted) && (serviceRefresh == 0)) || (((!isExecuted) && (serviceRefresh > 100)))) {
						if (((MainController) getParent()).isNetworkAvailable()) {
							getPanelStatus(0);
						}						
					}
					break;
				// Reads back what case 52 just wrote, so the static home flags and
				// mAlarmPanelStatus come from the cache row.
				case 53:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						isThroughServicecall = false;
						loadCachedData();
						mhdlrHome.sendEmptyMessage(54);
					}
					break;
				// Re-enables the mode buttons unless a mode change or property switch is in
				// progress.
				case 1:
					if (!isPanelTabClicked) {
						enableControls();
					}
					break;
				// A 401 from a mode change: drops the FactoryClass instance, clears session flags
				// and opens LoginActivity as a new task with the stack above it cleared, then
				// finishes this screen.
				case 2:
					isPanelTabClicked = false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					if (FactoryClass.getInstance() != null) {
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
				// Switches the active subscription to the security one and shows all three mode
				// buttons with spinners hidden.
				case 3:
					FactoryClass.WhichSubscriptionID = FactoryClass.SecuritySubID;
					HomeViewActivity.HomeviewMode = 0;
					arrangeHomeIcons();
					((MainController) getParent()).setHomeIcon();
					mpanel.setVisibility(View.VISIBLE);
					mBtnAway.setVisibility(View.VISIBLE);
					mBtnHome.setVisibility(View.VISIBLE);
					mBtnNight.setVisibility(View.VISIBLE);
					enableControls();
					enableGridMenuicons();
					// isAlarmPanelOnline true means controls are locked (panel offline), so only
					// neutral backgrounds are drawn; otherwise the reported mode is highlighted.
					if (isAlarmPanelOnline) {
						disableButtonBg();
					} else {
						updateAlarms();
						setClickEffects();
					}
					mProgressBar.setVisibility(View.GONE);
					mProgressBarHome.setVisibility(View.GONE);
					mProgressBarAway.setVisibility(View.GONE);
					mProgressBarNight.setVisibility(View.GONE);
					break;
				// Only hides the full-screen spinner.
				case 7:
					mProgressBar.setVisibility(View.GONE);
					break;
				// No network: after sign-out nothing happens; otherwise a toast appears, every
				// spinner is hidden and the grid is rebuilt from cached flags.
				case 150:
					if (!FactoryClass.isSignout) {
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
						mProgressBar.setVisibility(View.GONE);
						mProgressBarHome.setVisibility(View.GONE);
						mProgressBarAway.setVisibility(View.GONE);
						mProgressBarNight.setVisibility(View.GONE);
						loadCachedData();
						arrangeHomeIcons();
						enableGridMenuicons();
						((MainController) getParent()).setHomeIcon();
					}					
					break;
				// Same poll step as case 10 but without updating or caching the panel data and
				// without a follow-up fetch when the mode matches.
				case 8:
					// refreshcount starts at 0 from the click handler, so at most 30 polls (0 to
					// 29) run before the wait is abandoned through code 98.
					if (refreshcount < 30) {
						refreshcount++;
						if (mAlarmPanelStatus == CURRENT_PANEL_MODE) {
							switch (CURRENT_PANEL_MODE) {
							case 0:
								showPanelStatus(getResources().getString(R.string.homemodeactive));
								break;
							case 1:
								showPanelStatus(getResources().getString(R.string.propertysecured));
								break;
							case 2:
								showPanelStatus(getResources().getString(R.string.nightmodeactive));
								break;
							}
							// Waits one second on the handler's thread, which is the main thread,
							// before the header is reset by updatePanelState.
							synchronized (this) {
								try {
									wait(1000);
								} catch (InterruptedException e) {
									FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
								}
							}
							isPanelTabClicked = false;
							updatePanelState(CURRENT_PANEL_MODE);
							enableControls();
							setClickEffects();
							mProgressBar.setVisibility(View.GONE);
							mProgressBarHome.setVisibility(View.GONE);
							mProgressBarAway.setVisibility(View.GONE);
							mProgressBarNight.setVisibility(View.GONE);
							// 35 is above the poll limit, so any later arrival here goes straight
							// to the timeout branch.
							refreshcount = 35;
							isPanelClicked = false;
						} else {
							if (!FactoryClass.isHomeFlag) {
								WaitForRefresh();
							}							
						}
					} else {
						refreshcount = 35;
						isPanelClicked = false;
						isPanelTabClicked = false;
						mhdlrHome.sendEmptyMessage(98);
					}
					break;
				case 9:
					getPanelStatus(1);
					break;
				// Poll step after a mode change: stores the new panel data, caches it, then checks
				// whether the panel now reports the requested mode.
				case 10:
					// Order matters: setHubValues updates mAlarmPanelStatus from the latest panel
					// list, enableCachingData stores it, and loadCachedData reloads it before the
					// comparison below.
					setHubValues();
					enableCachingData();
					loadCachedData();
					// Example: the user taps Away (CURRENT_PANEL_MODE 1) while the panel still
					// reports 0. WaitForRefresh posts 9 after one second, 9 refetches and returns
					// here; once the panel reports 1 the confirmation text shows and polling
					// stops.
					if (refreshcount < 30) {
						refreshcount++;
						if (mAlarmPanelStatus == CURRENT_PANEL_MODE) {
							switch (CURRENT_PANEL_MODE) {
							case 0:
								showPanelStatus(getResources().getString(R.string.homemodeactive));
								break;
							case 1:
								showPanelStatus(getResources().getString(R.string.propertysecured));
								break;
							case 2:
								showPanelStatus(getResources().getString(R.string.nightmodeactive));
								break;
							}
							synchronized (this) {
								try {
									wait(1000);
								} catch (InterruptedException e) {
									FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
								}
							}
							isPanelTabClicked = false;
							updatePanelState(CURRENT_PANEL_MODE);
							enableControls();
							setClickEffects();
							mProgressBar.setVisibility(View.GONE);
							mProgressBarHome.setVisibility(View.GONE);
							mProgressBarAway.setVisibility(View.GONE);
							mProgressBarNight.setVisibility(View.GONE);
							refreshcount = 35;
							isPanelClicked = false;
							// Restarting the loop from 0 with a full fetch brings the camera,
							// service and device flags up to date after the change.
							serviceRefresh = 0;
							getPanelStatus(0);
						} else {
							if (!FactoryClass.isHomeFlag) {
								WaitForRefresh();
							}							
						}
					} else {
						// Poll limit reached without a match: give up and let case 98 report it.
						refreshcount = 35;
						isPanelClicked = false;
						isPanelTabClicked = false;
						mhdlrHome.sendEmptyMessage(98);
					}
					break;
				// Re-enables the buttons unless a change is in progress, and hides the spinner in
				// either case.
				case 16:
					if (!isPanelTabClicked) {
						setClickEffects();
						enableControls();
					}
					mProgressBar.setVisibility(View.GONE);
					break;
				// Enters the property stage directly; isThroughServicecall keeps its current
				// value, so case 52 may only read the cache.
				case 19:
					mhdlrHome.sendEmptyMessage(4);
					break;
				// Same entry as 19 but marks the service path, so case 52 writes a fresh cache
				// when isExecuted is false.
				case 104:
					isThroughServicecall = true;
					mhdlrHome.sendEmptyMessage(4);
					break;
				// Error sink for worker threads. msg.obj holds a stack trace string when the
				// sender attached one; a 401 from startStream posts without text, so nothing is
				// logged.
				case 99:
					try {
						String errorMessage = (String) msg.obj;
						if (!TextUtils.isEmpty(errorMessage)) {
							FactoryClass.getInstance().logExceptionToCrashlytics(mContext, errorMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
					if (((MainController) getParent()).isNetworkAvailable()) {
						// With a network present, a failure clears the user's cached tables, so
						// the next display cannot rely on stale flags.
						db.deleteAllTables(FactoryClass.getUserName());
						enableControls();
						isPanelTabClicked = false;
						enableGridMenuicons();
						if (!FactoryClass.isSignout) {
							if (!WifiSmartPlugActivity.isWifiPlugScrnactive) {
								UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
							}							
							mProgressBar.setVisibility(View.GONE);
						}
						// The periodic refresh is restarted only if it was idle or paused, and not
						// after sign-out. A counter that is mid-count is left running.
						if ((serviceRefresh == 105 || serviceRefresh == 0) && !FactoryClass.isSignout) {
							serviceRefresh = 0;
							isExecuted = false;
							mhdlrHome.sendEmptyMessage(108);
						}
					} else {
						mhdlrHome.sendEmptyMessage(150);
					}
					break;
				// Mode change timed out: unlock the UI, alert the user to check the panel
				// connection and start a fresh fetch unless signed out.
				case 98:
					isPanelTabClicked = false;
					enableGridMenuicons();
					enableControls();
					if (!FactoryClass.isSignout) {
						loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CheckPanelConnection));
						updatePanelState(mAlarmPanelStatus);
						setClickEffects();
						mProgressBar.setVisibility(View.GONE);
						mProgressBarHome.setVisibility(View.GONE);
						mProgressBarAway.setVisibility(View.GONE);
						mProgressBarNight.setVisibility(View.GONE);
						serviceRefresh = 0;
						getPanelStatus(0);
					}
					break;
				// Walks the service list one entry per message: loadSubscription(counterValue)
				// triggers 101, which advances the index and posts 100 again.
				case 100:
					if (!panelThread.panelisCanceled && !serviceThread.serviceisCanceled && !cameraThread.cameraisCanceled) {
						// This reads mAvailableServices before the null check below. It only
						// arrives here after checkAvailableServices has seen a non-null result;
						// a failed fetch has no list and counts as empty.
						if (mAvailableServices.mAvailableServiceList != null && counterValue < mAvailableServices.mAvailableServiceList.size()) {
							loadSubscription(counterValue);
						} else {
							counterValue = 0;
							FactoryClass.WhichSubscriptionID = FactoryClass.ViewSubID;
							mhdlrHome.sendEmptyMessage(4);
						}
						// An empty or missing service list clears the camera, hub-service and hub
						// flags, so arrangeHomeIcons hides the tiles that depend on them.
						if (mAvailableServices != null && (mAvailableServices.mAvailableServiceList == null || mAvailableServices.mAvailableServiceList.size() == 0)) {
							FactoryClass.cameraserviceAvailable = false;
							FactoryClass.hubserviceAvailable = false;
				            FactoryClass.isHubavailable = false;
						}
					}					
					break;
				// Runs after each service entry; singleOndemad holds the last single-subscription
				// result, so a true result sets isSingleSubscription for the rest of the walk.
				case 101:
					counterValue++;
					if (singleOndemad) {
		                 isSingleSubscription = true;
		            }
					mhdlrHome.sendEmptyMessage(100);
					break;
				// Redraws the mode bar for the requested mode during a change, or for the reported
				// mode otherwise.
				case 102:
					if (isPanelClicked) {						
						if (!isPanelTabClicked) {
							updatePanelState(CURRENT_PANEL_MODE);
							setClickEffects();
						}
					} else {
						if (!isPanelTabClicked) {
							updatePanelState(mAlarmPanelStatus);
							setClickEffects();
						}
					}
					break;
				// Walks the camera list one entry per message through getSoundSubscription and
				// 105, then starts streams on the first pass and moves on to services.
				case 103:
					if (mCameraObj != null) {
						if (mCameraObj.cameraList != null && mCameraObj.cameraList.size() > 0) {
							// Publishes the list to MainController; enableCachingData later
							// serializes this same list.
							MainController.mCameraList = mCameraObj.cameraList;
							FactoryClass.isCameraAvailable = true;
							// Example: with three cameras, counterValueTwo goes 0, 1, 2 through
							// three sound fetches; at 3 the index resets and the chain continues.
							if (counterValueTwo < mCameraObj.cameraList.size()) {
								getSoundSubscription(counterValueTwo);
							} else {
								counterValueTwo = 0;
								// enableCachingData sets isExecutedAtFirstTym after writing camera
								// data, so streams are started only on passes before that.
								if (MainController.isExecutedAtFirstTym) {
									mhdlrHome.sendEmptyMessage(20);
								} else {
									initCameraStream(mCameraObj.cameraList);
								}
							}
						} else {
							// An empty camera list, or none when the fetch failed, still continues
							// the chain, so the service and property stages always run.
							FactoryClass.isCameraAvailable = false;
							counterValueTwo = 0;
							mhdlrHome.sendEmptyMessage(20);
						}
					}
					break;
				// Advances to the next camera after a sound subscription fetch.
				case 105:
					counterValueTwo++;
					mhdlrHome.sendEmptyMessage(103);
					break;
				// Direct entry to the service fetch.
				case 106:
					checkAvailableServices();
					break;
				// First stage after a status fetch with value 0: redraw the mode bar, then fetch
				// cameras if the user may view them.
				case 107:
					if (!isPanelTabClicked) {
						updatePanelState(mAlarmPanelStatus);
						setClickEffects();
					}
					counterValueTwo = 0;
					if (FactoryClass.mIsPermittedToViewCameras) {
						getCameraList();
					} else {
						// A bare thread is assigned without starting it, so the cancel tests in
						// later stages find a non-null cameraThread.
						cameraThread = new CameraAPIThread();
						mhdlrHome.sendEmptyMessage(20);
					}					
					break;
				// One tick of the refresh loop; serviceRefresh() posts 108 again about 100 ms
				// later.
				case 108:
					// Example: from 0 with isExecuted false, 100 ticks bring the value to 100
					// (about ten seconds plus thread start-up); the next tick resets it to 0 and
					// calls getPanelStatus(0), whose isExecuted stops the ticks until case 0
					// clears it.
					if (serviceRefresh < 100) {
						if (!isExecuted) {
							serviceRefresh++;
							serviceRefresh();
						}
					} else {
						if (serviceRefresh == 100) {
							serviceRefresh = 0;
							isFirstTimeLoad = true;
							if (((MainController) getParent()).isNetworkAvailable()) {
								getPanelStatus(0);
							}						
						}else if (serviceRefresh > 100) {
							serviceRefresh = 105;
						}
					}
					break;
				}
				// Returning false lets the Handler call its own handleMessage after this callback;
				// that method does nothing unless overridden.
				return false;	
			}
		});		
		// Runs after the handler exists, since the view setup can post to mhdlrHome through
		// arrangeHomeIcons' error path.
		initActivity();
	}
	
	/**
	 * Classifies entry i of mAvailableServices and sets the matching FactoryClass flags and IDs.
	 * Camera entries post 101 directly; security entries post 101 through loadSingleSubscription.
	 */
	private void loadSubscription(int i) {		
		double Cost = mAvailableServices.mAvailableServiceList.get(i).Cost;
		int SubType = mAvailableServices.mAvailableServiceList.get(i).SubscriptionType;
		int SubId = mAvailableServices.mAvailableServiceList.get(i).SubscriptionID;
		int SubscriptionLinkID = mAvailableServices.mAvailableServiceList.get(i).SubscriptionLinkID;	
		String ZuoraCVRDays = mAvailableServices.mAvailableServiceList.get(i).ZuoraCVRDays;	
		 int CVRDays;
		// A null CVR-days value counts as 0; any other value is parsed as an integer.
		if (ZuoraCVRDays == null) {
			CVRDays = 0;
		} else {
			CVRDays = Integer.parseInt(mAvailableServices.mAvailableServiceList.get(i).ZuoraCVRDays);
		}
		// Type 3 counts as a camera service when it costs money, or when it is free with no
		// recording days. Example: Cost 4.5 qualifies; Cost 0 with CVRDays 0 qualifies.
		if (SubType == 3 && Cost > 0) {
			 FactoryClass.cameraserviceAvailable = true;
		     FactoryClass.ViewSubID = SubId;	
			 FactoryClass.SubscriptionLinkID = SubscriptionLinkID;
			 mhdlrHome.sendEmptyMessage(101);
		} else if (SubType == 3 && Cost == 0 && CVRDays == 0) {
			 FactoryClass.cameraserviceAvailable = true;
		     FactoryClass.ViewSubID = SubId;
			 FactoryClass.SubscriptionLinkID = SubscriptionLinkID;
			 mhdlrHome.sendEmptyMessage(101);
		} else if (SubType == 1) {
		     if (Cost == 0) {
		          FactoryClass.Paidsubscription = false;
		          FactoryClass.hubserviceAvailable = true;
		          FactoryClass.SecuritySubID = SubId;
		          FactoryClass.SubscriptionLinkID = SubscriptionLinkID;
		     } else if (Cost > 0) {
		    	  FactoryClass.hubserviceAvailable = true;
			      FactoryClass.SecuritySubID = SubId;
			      FactoryClass.SubscriptionLinkID = SubscriptionLinkID;
		     }
		     // The single-subscription fetch uses SecuritySubID just set above, so this call must
		     // follow the assignments.
		     loadSingleSubscription();
		}	
	}
	/**
	 * Property fetch used in the mode-change poll when the panel list came back null; it refreshes
	 * CAMERA_PANEL_MODE and then hands off to case 10 for the comparison.
	 */
	public void getPropertyDetailsAfterPut() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuted = true;
			Thread thrd = new Thread() {
				@Override
				public void run() {
					try {
						mPropertyList = FactoryClass.getInstance().getPropertiesGSON();
						if (mPropertyList != null) {
							int count = mPropertyList.listEntity.size();
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									// Only the entry whose PropertyID equals the selected property
									// sets the camera mode; the loop stops at the first match.
									if (FactoryClass.getWhichPropertySelected().equals(mPropertyList.listEntity.get(i).PropertyID)) {
										cameraMode = mPropertyList.listEntity.get(i).CameraOnlyStatus;
										// A CameraOnlyStatus other than the three listed keeps the
										// previous CAMERA_PANEL_MODE.
										switch (cameraMode) {
										case "Home":
											CAMERA_PANEL_MODE = 0;
											break;
										case "Away":
											CAMERA_PANEL_MODE = 1;
											break;
										case "Night":
											CAMERA_PANEL_MODE = 2;
											break;
										}
										break;
									}
								}
								// Code 10 is posted after a non-empty list even if no entry
								// matched the selected property.
								mhdlrHome.sendEmptyMessage(10);
							} else {
								mhdlrHome.sendEmptyMessage(99);
							}
						} else {
							mhdlrHome.sendEmptyMessage(99);
						}
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			thrd.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	 }
	 /**
	  * Fetches the alarm panel list on a cancelable thread. value 0 starts the full chain at 107;
	  * value 1 is the mode-change poll, going to 10 when a list exists and to 57 when it is null.
	  */
	 public void getPanelStatus(final int value) {
		isExecuted = true;		
		panelThread = new PanelAPIThread() {
			 public  void run() {
				 try {
					 if (!this.panelisCanceled) {
						 mAlarmPanelList = FactoryClass.getInstance().getAlarmPanelGSON();							 
						 if (mAlarmPanelList != null) {
							 // With value 0 a null list still continues at 107, so cameras and
							 // services load for properties without a panel.
							 if (value == 0) {
								 mhdlrHome.sendEmptyMessage(107);
							 } else {
								 mhdlrHome.sendEmptyMessage(10);										 
							 }
						 } else {							 
							 if (value == 0) {
								 mhdlrHome.sendEmptyMessage(107);
							 } else {
								 mhdlrHome.sendEmptyMessage(57);										 
							 }
						 }
					 }										
				 } catch (Exception ae) {
					 // Errors are reported only when no earlier panel list is held; otherwise the
					 // exception is dropped and the previous list stays in use.
					 if (mAlarmPanelList == null) {
						 FactoryClass.isHubavailable = false;
						 isAlarmPanelOnline = false;
						 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					 }
				 }
			 }
		};
		panelThread.start();
	 }
	 /**
	  * Asks whether the selected property has a single subscription for SecuritySubID; the answer
	  * is read by case 101.
	  */
	 private void loadSingleSubscription() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuted = true;
			Thread t = new Thread() {
				public void run() {
					try {
						 singleOndemad = FactoryClass.getInstance().getSingleSubscriptionGSON(FactoryClass.getWhichPropertySelected(), FactoryClass.SecuritySubID);
						 mhdlrHome.sendEmptyMessage(101);
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			t.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}	
	
	/**
	 * Fetches the camera list for the selected property on a cancelable thread; a result posts 103
	 * and a null result skips to services through 20.
	 */
	protected void getCameraList() {
		isExecuted = true;
		cameraThread = new CameraAPIThread() {
			public void run() {				
				try {
					if (!this.cameraisCanceled) {
						// After sign-out the fetch is skipped and mCameraObj keeps its previous
						// value, which decides between 103 and 20.
						if (!FactoryClass.isSignout) {
							mCameraObj = FactoryClass.getInstance().getCameraListGSON(FactoryClass.getWhichPropertySelected());
						}
						if (mCameraObj != null) {
							mhdlrHome.sendEmptyMessage(103);
						} else {
							mhdlrHome.sendEmptyMessage(20);
						}
					}
				} catch (Exception ae) {
					mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
				}
			};
		};
		cameraThread.start();
	}

	/**
	 * Fetches the sound subscription of camera i and marks that camera as subscription type 1 when
	 * the plan is free and has no recording days.
	 */
	private void getSoundSubscription(final int i) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuted = true;
			Thread t = new Thread() {
				public void run() {
					try {
						mSoundSubscription = FactoryClass.getInstance().getSubscriptionGSON(mCameraObj.cameraList.get(i).DeviceSeq);
						if (mSoundSubscription != null) {
							ZuoraCVRDays = mSoundSubscription.ZuoraCVRDays;
							Cost = mSoundSubscription.Cost;
							// Example: Cost 0 with CVR days null, empty or "0" sets
							// TypeofSubscription to 1; Cost 0 with "7" leaves it unchanged.
							if (Cost == 0 && (TextUtils.isEmpty(ZuoraCVRDays) || ZuoraCVRDays.equals("0"))) {
								mCameraObj.cameraList.get(i).TypeofSubscription = 1;
							}							
						} 
						// 105 is posted even when no subscription came back, so the walk over the
						// cameras still advances.
						mhdlrHome.sendEmptyMessage(105);
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			t.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}
	/**
	 * Starts one stream request per camera and moves on to the service stage without waiting for
	 * them.
	 */
	private void initCameraStream(final List<CameraElementEntity> mList) {
		try {
			if (mList != null && !mList.isEmpty()) {
				// A fresh list replaces the previous one before any stream thread can add to it.
				mLiveStreamList = new ArrayList<StreamEntity>();
				for (CameraElementEntity mEntity : mList) {
					startStream(mEntity.DeviceSeq);
				}
			}
			// The stream threads run on their own; 20 is posted here regardless, so later stages
			// may see mLiveStreamList still filling.
			mhdlrHome.sendEmptyMessage(20);
		} catch (Exception ae) {
			 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}
	/**
	 * Requests a live stream for one camera and stores the answer in mLiveStreamList, replacing an
	 * entry with the same DeviceSeq or appending a new one.
	 */
	public void startStream(final String deviceseq) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread startLive = new Thread() {
				public void run() {
					try {
						if (!FactoryClass.isSignout) {
							 boolean isInsideList = false;
							 StreamEntity mStreamEntity = FactoryClass.getInstance().initiateCameraStream(deviceseq);
							 if (mStreamEntity != null) {
								 // A 401 posts 99 without a message, so case 99 handles it like
								 // any other failure.
								 if (mStreamEntity.errorCode == 401) {
									 mhdlrHome.sendEmptyMessage(99);	
								 } else {
									 // Several stream threads can finish together; the class lock
									 // makes each merge into the shared list happen one at a time.
									 synchronized (HomeActivity.class) {
									 if (mLiveStreamList != null) {
										 // Example: the list holds entries for cameras A and B and
										 // a new answer for B arrives; entry B is replaced and the
										 // size stays 2. An answer for C is appended instead.
										 if (!mLiveStreamList.isEmpty() && mStreamEntity.DeviceSeq != null) {
											 for (int i = 0; i < mLiveStreamList.size(); i++) {
												 if (mLiveStreamList.get(i).DeviceSeq != null && mLiveStreamList.get(i).DeviceSeq.equals(mStreamEntity.DeviceSeq)) {
													 mLiveStreamList.set(i, mStreamEntity);
													 isInsideList = true;
												 }
											 }
											 if (!isInsideList) {
												 mLiveStreamList.add(mStreamEntity);
											 }
										 } else {
											 mLiveStreamList.add(mStreamEntity);
										 }
									 }
									 }
								 }	
							 }							
						 }
					} catch (Exception ae) {
						 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			startLive.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Fetches zones and the thermostat list for the panel found by setPanelSeq, then always
	 * continues at 5.
	 */
	private void getZoneDetails() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuted = true;
			Thread thzone = new Thread() {
				@Override
				public void run() {
					try {
						// Without a panel sequence id no zone data is fetched, and mZoneList and
						// mNestThermostatList keep their previous values.
						if (FactoryClass.PanelDeviceSeqId != null) {
							mZoneList = FactoryClass.getInstance().getZoneDetailsGSON(FactoryClass.PanelDeviceSeqId);
							mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();
						}						
						mhdlrHome.sendEmptyMessage(5);
					} catch (Exception e) {
						mhdlrHome.sendEmptyMessage(5);
					}
				}
			};
			thzone.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Sends the motion-detection change for CURRENT_PANEL_MODE: 200 or 201 starts the status poll
	 * through 9, 401 signs out through 2, and any other code goes to 99.
	 */
	private void enableMotionDetection() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			disableControls();
			Thread mtn = new Thread() {
				public void run() {
					try {
						resposecode = FactoryClass.getInstance().setCameraMotion(true, CURRENT_PANEL_MODE);
						if (resposecode == 200 || resposecode == 201) {
							mhdlrHome.sendEmptyMessage(9);
						} else if (resposecode == 401) {
							mhdlrHome.sendEmptyMessage(2);
						} else {
							mhdlrHome.sendEmptyMessage(99);
						}
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			mtn.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}	
	
	/**
	 * Sends the new panel mode with the same response handling as enableMotionDetection.
	 */
	private void putAlarmStatus() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			disableControls();
			// Pauses the refresh loop (105) so ticks do not start a full fetch while the change is
			// being polled.
			serviceRefresh = 105;
			Thread alrm = new Thread() {
				public void run() {
					try {
						resposecode = FactoryClass.getInstance().changePanelStatus(CURRENT_PANEL_MODE, true);
						if (resposecode == 200 || resposecode == 201) {
							mhdlrHome.sendEmptyMessage(9);
						} else if (resposecode == 401) {
							mhdlrHome.sendEmptyMessage(2);
						} else {
							mhdlrHome.sendEmptyMessage(99);
						}
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			alrm.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}
	
	/**
	 * Fetches the property list, sets CAMERA_PANEL_MODE from the selected property and continues
	 * at 6; an empty or null list goes to 99.
	 */
	public void getPropertyDetails() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuted = true;
			Thread thrd = new Thread() {
				@Override
				public void run() {
					try {
						mPropertyList = FactoryClass.getInstance().getPropertiesGSON();
						if (mPropertyList != null) {
							int count = mPropertyList.listEntity.size();
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									if (FactoryClass.getWhichPropertySelected().equals(mPropertyList.listEntity.get(i).PropertyID)) {
										cameraMode = mPropertyList.listEntity.get(i).CameraOnlyStatus;
										switch (cameraMode) {
										case "Home":
											CAMERA_PANEL_MODE = 0;
											break;
										case "Away":
											CAMERA_PANEL_MODE = 1;
											break;
										case "Night":
											CAMERA_PANEL_MODE = 2;
											break;
										}
										break;
									}
								}
								// As in getPropertyDetailsAfterPut, 6 follows a non-empty list
								// whether or not the selected property was found.
								mhdlrHome.sendEmptyMessage(6);
							} else {
								mhdlrHome.sendEmptyMessage(99);
							}
						} else {
							mhdlrHome.sendEmptyMessage(99);
						}
					} catch (Exception ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
				}
			};
			thrd.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Spaces the mode-change polls: waits one second on a new thread and then posts 9.
	 */
	protected void WaitForRefresh() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread trd = new Thread() {
				@Override
				public void run() {
					try {
						synchronized (this) {
							wait(1000);
						}
					} catch (InterruptedException ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
					// 9 is posted even after an interrupt, in which case 99 was posted first.
					mhdlrHome.sendEmptyMessage(9);
				}
			};
			trd.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}
	
	/**
	 * One refresh-loop tick: posts 108 after 100 ms from a new thread, or 150 without a network.
	 */
	protected void serviceRefresh() {
		isFirstTimeLoad = true;
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread serviceTh = new Thread() {
				@Override
				public void run() {
					try {
						synchronized (this) {
							wait(100);
						}
					} catch (InterruptedException ae) {
						mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
					}
					mhdlrHome.sendEmptyMessage(108);
				}
			};
			serviceTh.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Derives the lock, light, smart plug and thermostat flags from the sensor types in mZoneList.
	 */
	private void serviceAvailable() {
		// Case 56 clears isExecuted again after this stage.
		isExecuted = true;
		try {			
			final int SMART_PLUG_SENSOR_SIREN = 46;
			final int THERMOSTAT_SENSOR = 26;
			final int LIGHT_SENSOR = 3000;
			final int LOCK_SENSOR = 141;
			// Cleared first so sensor types from a previous property do not carry over.
			sensorType.clear();
			if (mZoneList != null && mZoneList.size() > 0) {
				for (ZonesEntity obj : mZoneList) {
					sensorType.add(obj.SensorType);					
				}
			}			
			// SensorType is stored as text, so each constant is turned into a string before the
			// comparison; e.g. the thermostat test looks for the text of THERMOSTAT_SENSOR.
			FactoryClass.thermostatAvailable = sensorType.contains(THERMOSTAT_SENSOR + "");
			// A non-empty thermostat list marks thermostats available even when no zone reports
			// the thermostat type.
			if (mNestThermostatList != null && mNestThermostatList.size() > 0) {
				FactoryClass.thermostatAvailable = true;
			}
			FactoryClass.lockAvailable = sensorType.contains(LOCK_SENSOR + "");
			FactoryClass.smartPlugAvailable = sensorType.contains(SMART_PLUG_SENSOR_SIREN + "");
			FactoryClass.lightAvailable = sensorType.contains(LIGHT_SENSOR + "");
		} catch (Exception ae) {
			mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}

	/**
	 * Assigned in onCreate before anything posts to it; onPause removes every pending message.
	 */
	private Handler mhdlrHome;	

	/**
	 * This loads the cached flags for the selected property and user into the static home fields.
	 * A cache with no panel status falls back to 0 (Home).
	 */
	private void loadCachedData() {
		try {
			// The row is keyed by selected property and user name.
			CacheEntity entity = db.getAllFlags(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			// Boolean.valueOf(String) gives true only for "true" in any case, so a null or missing
			// value reads as false.
			homeCameraService = Boolean.valueOf(entity.cameraService);
			homeCamera = Boolean.valueOf(entity.camera);
			homePaidsubscription = Boolean.valueOf(entity.paidSubscription);
			homeHubService = Boolean.valueOf(entity.hubServiceEnabled);
			homeHub = Boolean.valueOf(entity.hubEnabled);
			homeLight = Boolean.valueOf(entity.lights);
			homeLock = Boolean.valueOf(entity.locks);
			homeThermostat = Boolean.valueOf(entity.thermostat);
			homeSmartPlugs = Boolean.valueOf(entity.smartPlug);
			isSingleSubscription = Boolean.valueOf(entity.singleSubscription);
			homeDvrService = Boolean.valueOf(entity.dvrAvailable);
			// Integer.valueOf throws on non-numeric text, which the catch below reports through
			// 99.
			if (entity.panelStatus != null) {
				mAlarmPanelStatus = Integer.valueOf(entity.panelStatus);
			} else {
				mAlarmPanelStatus = 0;
			}
		} catch (Exception ae) {
			mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}

	/**
	 * Writes the current FactoryClass flags and mAlarmPanelStatus to the cache row for this user
	 * and property, then the camera, sound, thermostat and service JSON into their tables.
	 */
	public void enableCachingData() {
		try {
			CacheEntity entity = new CacheEntity();
			entity.user = FactoryClass.getUserName();
			// Every apostrophe is removed from the stored name; e.g. "A's" becomes "As".
			entity.propertyName = FactoryClass.propertyName.replaceAll("'", "");
			entity.propertyId = FactoryClass.getWhichPropertySelected();
			entity.thermostat = String.valueOf(FactoryClass.thermostatAvailable);
			entity.locks = String.valueOf(FactoryClass.lockAvailable);
			entity.lights = String.valueOf(FactoryClass.lightAvailable);
			entity.smartPlug = String.valueOf(FactoryClass.smartPlugAvailable);
			entity.camera = String.valueOf(FactoryClass.isCameraAvailable);
			entity.cameraService =  String.valueOf(FactoryClass.cameraserviceAvailable);
			entity.hubEnabled = String.valueOf(FactoryClass.isHubavailable);
			entity.hubServiceEnabled = String.valueOf(FactoryClass.hubserviceAvailable);
			entity.paidSubscription = String.valueOf(FactoryClass.Paidsubscription);
			entity.isPanelOffline = String.valueOf(FactoryClass.isPanelOffline);
			entity.panelStatus = String.valueOf(mAlarmPanelStatus);
			entity.singleSubscription = String.valueOf(isSingleSubscription);
			entity.subscriptionId = String.valueOf(FactoryClass.WhichSubscriptionID);
			entity.subscriptionLinkId = String.valueOf(FactoryClass.SubscriptionLinkID);
			entity.dvrAvailable = String.valueOf(FactoryClass.isDVRavailable);
			entity.garageDoorAvailable = String.valueOf(MySettingsMainActivity.isChamberlainAvailableCached);
			// An existing row for this property is updated; otherwise deleteAllTables runs for the
			// user before the new row is added.
			int count = db.getPropertyCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
			if (count > 0) {
				db.updateCache(entity);
			} else {
				db.deleteAllTables(FactoryClass.getUserName());
				db.addFlags(entity);
			}
			// Camera JSON is written only on the first pass after MainController.mCameraList is
			// set, because the flag set here also stops case 103 from starting streams again.
			if (MainController.mCameraList != null && !MainController.isExecutedAtFirstTym) {
				MainController.isExecutedAtFirstTym = true;
				if (mLiveStreamList != null && !mLiveStreamList.isEmpty()) {
					for (StreamEntity mStreamEntity : mLiveStreamList) {
						for (CameraElementEntity mCameraEntity : MainController.mCameraList) {
							// Copies stream name and server address onto each camera with the same
							// DeviceSeq; the inner loop stops at the first match.
							if (mStreamEntity.DeviceSeq != null && mCameraEntity.DeviceSeq != null) {
								if (mStreamEntity.DeviceSeq.equals(mCameraEntity.DeviceSeq)) {
									mCameraEntity.StreamName = mStreamEntity.StreamName;
									mCameraEntity.StreamingServerAddress = mStreamEntity.StreamingServerAddress;
									break;
								}
							}
						}
					}
				}
				// Gson serializes the whole camera list; updateJSON replaces the "cameras" column
				// when a row exists, otherwise a new row is inserted.
				String jsonCamera = new Gson().toJson(MainController.mCameraList);
				if (db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson") > 0) {
					db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson", "cameras", jsonCamera);
				} else {
					CacheTableEntity dbEntity = new CacheTableEntity();
					dbEntity.user = FactoryClass.getUserName();
					dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
					dbEntity.cameraDetails = jsonCamera;
					db.insertJson(dbEntity);
				}
			}
			// Serializes MainController.mSoundSubscription, not this activity's mSoundSubscription
			// field that getSoundSubscription fills.
			String jsonSound = new Gson().toJson(MainController.mSoundSubscription);
			if (db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson") > 0) {
				db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"swannjson", "sound", jsonSound);
			} else {
				CacheTableEntity dbEntity = new CacheTableEntity();
				dbEntity.user = FactoryClass.getUserName();
				dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
				dbEntity.soundSubscription = jsonSound;
				db.insertJson(dbEntity);
			}
			// The thermostat list is stored even when null; Gson writes it as the JSON null
			// literal.
			String jsonThermostat = new Gson().toJson(mNestThermostatList);
			if (db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings") > 0) {
				db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"settings", "nestThermo",
						jsonThermostat);
			} else {
				CacheMydeviceEntity myDeviceEntity = new CacheMydeviceEntity();
				myDeviceEntity.user = FactoryClass.getUserName();
				myDeviceEntity.propertyId = FactoryClass.getWhichPropertySelected();
				myDeviceEntity.nestThermostat = jsonThermostat;
				db.insertMydevice(myDeviceEntity);
			}		
			
			// The whole services object is stored, including an empty list.
			String jsonService = new Gson().toJson(mAvailableServices);
			if (db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"properties") > 0) {
				db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"properties", "services",
						jsonService);
			} else {
				CacheTableEntity myDeviceEntity = new CacheTableEntity();
				myDeviceEntity.user = FactoryClass.getUserName();
				myDeviceEntity.propertyId = FactoryClass.getWhichPropertySelected();
				myDeviceEntity.availableServices = jsonService;
				db.insertProperties(myDeviceEntity);
			}
		} catch (Exception ae) {
			 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}

	/**
	 * Redraws the mode bar for the reported status; any status outside 0 to 2, such as offline 99,
	 * shows no highlight and disables all three buttons.
	 */
	protected void updateAlarms() {
		try {
			switch (mAlarmPanelStatus) {
			case 0:
				updatePanelState(0);
				break;
			case 1:
				updatePanelState(1);
				break;
			case 2:
				updatePanelState(2);
				break;
			// Neutral white backgrounds with blue text mean no mode is active.
			default:
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight,R.drawable.middle_background_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway,R.drawable.right_rounded_white);			
				FactoryClass.setBackgroundWrapper(mContext, mBtnHome,R.drawable.left_rounded_white);
				mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				disableControls();
				break;
			}
		} catch (Exception ae) {
			 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}

	/**
	 * Highlights the button for status and enables the other two. The whole redraw, including the
	 * property header, is skipped while a mode change or property switch is in progress.
	 */
	private void updatePanelState(int status) {		
		FactoryClass.CheckPanelStatus = status;
		// showPropertyName replaces any status text such as "setting home mode" in the header.
		if (!isPanelTabClicked) {
			showPropertyName();
			switch (status) {
			// Case 0 sets homeclick without clearing the other two; setClickEffects checks
			// homeclick first.
			case 0:// Home
				homeclick = true;
				// When isAlarmPanelOnline is true every button is disabled, whichever mode is
				// shown.
				if (isAlarmPanelOnline) {
					mBtnAway.setEnabled(false);
					mBtnAway.setClickable(false);
					mBtnHome.setEnabled(false);
					mBtnHome.setClickable(false);
					mBtnNight.setEnabled(false);
					mBtnNight.setClickable(false);
				} else {
					mBtnAway.setEnabled(true);
					mBtnAway.setClickable(true);
					mBtnHome.setEnabled(false);
					mBtnHome.setClickable(false);
					mBtnNight.setEnabled(true);
					mBtnNight.setClickable(true);
				}
				FactoryClass.setBackgroundWrapper(mContext, mBtnHome,R.drawable.left_rounded_hubmenu_blue);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway,R.drawable.right_rounded_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight, R.drawable.middle_background_white);
				mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				break;
			case 1:// Away/Secured
				awayclick = true;
				nightclick = false;
				homeclick = false;
				if (isAlarmPanelOnline) {
					mBtnAway.setEnabled(false);
					mBtnAway.setClickable(false);
					mBtnHome.setEnabled(false);
					mBtnHome.setClickable(false);
					mBtnNight.setEnabled(false);
					mBtnNight.setClickable(false);
				} else {
					mBtnAway.setEnabled(false);
					mBtnAway.setClickable(false);
					mBtnHome.setEnabled(true);
					mBtnHome.setClickable(true);
					mBtnNight.setEnabled(true);
					mBtnNight.setClickable(true);
				}
				FactoryClass.setBackgroundWrapper(mContext, mBtnHome, R.drawable.left_rounded_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway,R.drawable.right_rounded_hubmenu_blue);
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight,R.drawable.middle_background_white);
				mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				break;
			case 2:// Night
				nightclick = true;
				awayclick = false;
				homeclick = false;
				if (isAlarmPanelOnline) {
					mBtnAway.setEnabled(false);
					mBtnAway.setClickable(false);
					mBtnHome.setEnabled(false);
					mBtnHome.setClickable(false);
					mBtnNight.setEnabled(false);
					mBtnNight.setClickable(false);
				} else {
					mBtnAway.setEnabled(true);
					mBtnAway.setClickable(true);
					mBtnHome.setEnabled(true);
					mBtnHome.setClickable(true);
					mBtnNight.setEnabled(false);
					mBtnNight.setClickable(false);
				}
				FactoryClass.setBackgroundWrapper(mContext, mBtnHome, R.drawable.left_rounded_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway, R.drawable.right_rounded_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight, R.drawable.middle_background_blue);				
				mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				break;
			// Unknown status, e.g. 99: no highlight, and all three click flags are cleared so
			// setClickEffects changes nothing.
			default:
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight, R.drawable.middle_background_white);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway, R.drawable.right_rounded_white);			
				FactoryClass.setBackgroundWrapper(mContext, mBtnHome, R.drawable.left_rounded_white);
				mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
				awayclick = false;
				nightclick = false;
				homeclick = false;
				break;
			}
		}			
	}

	/**
	 * Restores the selected property from shared preferences, resets the header, then either
	 * reloads through resumeActivity or resumes the refresh loop through 108.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FactoryClass.videoPlay = false;
		FactoryClass.isHomeFlag = false;
		// A new DatabaseHandler is created on every resume, replacing the one from onCreate.
		db = new DatabaseHandler(HomeActivity.this);
		isFirstTimeLoad = false;
		// Clearing this first lets later redraws run again after returning from another screen.
		isPanelTabClicked = false;
		clearHelpFlag();
		try {
			// Saved account and property values only overwrite FactoryClass when they are
			// non-empty.
			SharedPreferences pref = getSharedPreferences("swannflags", Context.MODE_PRIVATE);
			String propname = pref.getString("swannpropname", "");
			String propId = pref.getString("swannpropid", "");
			String accId = pref.getString("elderoAccntid", "");
			if (!TextUtils.isEmpty(accId)) {
				FactoryClass.AccountID = accId;
			}
			if (!TextUtils.isEmpty(propId)) {
				FactoryClass.setWhichPropertySelected(propId);
				FactoryClass.propertyName = propname;
			}
			if (isPanelTabClicked && !TextUtils.isEmpty(panelStatusText)) {
				mTempDataHolder = panelStatusText + "";
				tvPropertyHeader.setText(mTempDataHolder);
				imgPropertyIcon.setVisibility(View.INVISIBLE);
			} else {
				// A combined name built earlier by setPropertyDetails is reused; otherwise it is
				// rebuilt from preferences.
				if (!TextUtils.isEmpty(FactoryClass.sCombinedPropertyName) && !TextUtils.isEmpty(FactoryClass.getWhichPropertySelected())) {
					mTempDataHolder = FactoryClass.sCombinedPropertyName + "";
					tvPropertyHeader.setText(mTempDataHolder);
					imgPropertyIcon.setVisibility(View.VISIBLE);
				} else {
					setPropertyDetails();
				}				
			}
		} catch (Exception ae) {
			setPropertyDetails();
			mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
		// Re-attaches the adapter built by arrangeHomeIcons so the grid redraws after the pause.
		if (menuGridView != null) {
			menuGridView.setAdapter(customGridAdapter);
		}
		// Example: after a property switch set 105, resuming sets 90, so ten ticks (about one
		// second) pass before the 108 loop calls getPanelStatus(0).
		if (serviceRefresh > 100) {
			serviceRefresh = 90;
		}		
		try {
			if (((MainController) getParent()).isNetworkAvailable()) {
				// Returning from the property picker or the wifi smart plug screen needs a full
				// reload; both flags are cleared so this happens once.
				if (FactoryClass.isThroughProperty || WifiSmartPlugActivity.isWifiPlugScrnactive) {
					FactoryClass.isThroughProperty = false;
					WifiSmartPlugActivity.isWifiPlugScrnactive = false;
					resumeActivity();
				} else {
					mhdlrHome.sendEmptyMessage(108);
				}
			} else {
				mhdlrHome.sendEmptyMessage(150);
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}	
	
	/**
	 * Stops every pending handler code, which halts the refresh loop and any chain in progress;
	 * worker threads already running can still post codes afterwards.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mrefreshCount = 105;
		mhdlrHome.removeCallbacksAndMessages(null);
	}

	/**
	 * Builds the header text from the property name and the five saved address parts, joining
	 * non-empty parts with commas. Example: name "A", parts "B", "", "C", "", "" give "A,B,C".
	 */
	void setPropertyDetails() {
		String propname = "";
		try {
			SharedPreferences pref = getSharedPreferences("swannflags",Context.MODE_PRIVATE);
			propname = pref.getString("swannpropname", "");
			String propId = pref.getString("swannpropid", "");
			String Address1 = pref.getString("adrs1", "");
			String Address2 = pref.getString("adrs2", "");
			String Address3 = pref.getString("adrs3", "");
			String Address4 = pref.getString("adrs4", "");
			String Address5 = pref.getString("adrs5", "");
			String mPropertyName;
			// FactoryClass.propertyName takes precedence over the saved name.
			if (!TextUtils.isEmpty(FactoryClass.propertyName)) {
				mPropertyName = FactoryClass.propertyName;
			} else {
				mPropertyName = propname;
			}		
			if (!TextUtils.isEmpty(Address1)) {
				if (!TextUtils.isEmpty(mPropertyName)) {
					// The first address part is skipped when it equals the property name, so the
					// name is not shown twice.
					if (!Address1.equals(FactoryClass.propertyName)) {
						mPropertyName = mPropertyName + "," + Address1;
					}
				} else {
					mPropertyName = Address1;
				}
			}
			if (!TextUtils.isEmpty(Address2)) {
				if (!TextUtils.isEmpty(mPropertyName)) {
					mPropertyName = mPropertyName + "," + Address2;
				} else {
					mPropertyName = Address2;
				}
			}
			
			if (!TextUtils.isEmpty(Address3)) {
				if (!TextUtils.isEmpty(mPropertyName)) {
					mPropertyName = mPropertyName + "," + Address3;
				} else {
					mPropertyName = Address3;
				}
			}
			if (!TextUtils.isEmpty(Address4)) {
				if (!TextUtils.isEmpty(mPropertyName)) {
					mPropertyName = mPropertyName + "," + Address4;
				} else {
					mPropertyName = Address4;
				}
			}
			if (!TextUtils.isEmpty(Address5)) {
				if (!TextUtils.isEmpty(mPropertyName)) {
					mPropertyName = mPropertyName + "," + Address5;
				} else {
					mPropertyName = Address5;
				}
			}
			// The combined name is published for showPropertyName and onResume to reuse.
			FactoryClass.sCombinedPropertyName = mPropertyName;
			// The saved property id is applied only when both it and the saved name are present.
			if (!TextUtils.isEmpty(propId) && !TextUtils.isEmpty(propname)) {
				FactoryClass.setWhichPropertySelected(propId);
				FactoryClass.propertyName = propname;
			}
			if (!TextUtils.isEmpty(FactoryClass.sCombinedPropertyName)) {
				mTempDataHolder = FactoryClass.sCombinedPropertyName + "";
				tvPropertyHeader.setText(mTempDataHolder);
				imgPropertyIcon.setVisibility(View.VISIBLE);
			} else {
				tvPropertyHeader.setText(propname);
				imgPropertyIcon.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			tvPropertyHeader.setText(propname);
			imgPropertyIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Full reload: shows cached flags at once when this property has a cache row, otherwise clears
	 * caches and waits on the network, and in both cases starts a status fetch.
	 */
	public void resumeActivity() {	
		homeclick = false;
		nightclick = false;
		awayclick = false;
		refreshcount = 0;
		// The click flags and refreshcount are reset before this, so no stale mode change carries
		// over.
		int count = db.getPropertyCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName());
		if (count > 0) {
			disableGridMenuicons();
			isFirstTimeLoad = false;
			// getPanelStatus below sets isExecuted before case 55 runs, so 55 does not start a
			// second fetch.
			mhdlrHome.sendEmptyMessage(55);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			disableControls();
			disableGridMenuicons();
			// Without a cache row, the user's tables and FactoryClass's cached data are cleared
			// and the loop counter is reset, so display waits for the fresh chain.
			db.deleteAllTables(FactoryClass.getUserName());
			FactoryClass.clearCachedData(mContext);
            serviceRefresh = 0;
		}
		if (((MainController) getParent()).isNetworkAvailable()) {
			getPanelStatus(0);
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}		
	}
	
	/**
	 * Chooses the device whose DeviceID contains "RND" or "DVR" for the zone fetch; when several
	 * match, the last one in the list wins.
	 */
	private void setPanelSeq() {
		if (mAlarmPanelList != null) {
			int count = mAlarmPanelList.size();
			if (!mAlarmPanelList.isEmpty()) {
				for (int i = 0; i < count; i++) {
					// An entry with a null DeviceID would throw here, and case 6 does not catch
					// it.
					if (mAlarmPanelList.get(i).DeviceID.contains("RND")) {
						FactoryClass.PanelDeviceSeqId = mAlarmPanelList.get(i).DeviceSeq;
					}
					if (mAlarmPanelList.get(i).DeviceID.contains("DVR")) {
						FactoryClass.PanelDeviceSeqId = mAlarmPanelList.get(i).DeviceSeq;
	                }
				}
			}			
		}
	}
	
	/**
	 * Copies hub, DVR and panel state from mAlarmPanelList into FactoryClass and sets
	 * mAlarmPanelStatus; an offline panel sets status 99 and locks the controls.
	 */
	private void setHubValues() {
		if (mAlarmPanelList != null) {
			int count = mAlarmPanelList.size();
			if (!mAlarmPanelList.isEmpty()) {
				for (int i = 0; i < count; i++) {
					if (mAlarmPanelList.get(i).DeviceID.contains("RND")) {
						FactoryClass.PanelDeviceSeqId = mAlarmPanelList.get(i).DeviceSeq;
						FactoryClass.isHubavailable = true;
			            FactoryClass.mAlarmType = mAlarmPanelList.get(i).AlarmType;
						FactoryClass.isPanelOffline = mAlarmPanelList.get(i).IsPanelOffline;						
			            // Offline is marked with 99, which updatePanelState treats as no active
			            // mode.
			            if (FactoryClass.isPanelOffline) {
			            	 mAlarmPanelStatus = 99;
			            	 isAlarmPanelOnline = true;
			            } else {
			            	mAlarmPanelStatus = mAlarmPanelList.get(i).PanelStatus;
			            	isAlarmPanelOnline = false;
			            }
					}
					if (mAlarmPanelList.get(i).DeviceID.contains("DVR")) {
						FactoryClass.isDVRavailable = true;
						FactoryClass.PanelDeviceSeqId = mAlarmPanelList.get(i).DeviceSeq;
						FactoryClass.mAlarmType = mAlarmPanelList.get(i).AlarmType;						
						FactoryClass.isPanelOffline = mAlarmPanelList.get(i).IsPanelOffline;
						if (FactoryClass.isPanelOffline) {
		            		mAlarmPanelStatus = 99;
		            		isAlarmPanelOnline = true;
		                } else {
		                	mAlarmPanelStatus = mAlarmPanelList.get(i).PanelStatus;
		                	isAlarmPanelOnline = false;
		                }						
					} else {
						FactoryClass.isDVRavailable = false;
					}
				}
				// Any non-empty list marks a hub as present, whether or not an entry matched.
				FactoryClass.isHubavailable = true;
			}	
			// An empty list clears both hub and DVR.
			if (count == 0) {
				FactoryClass.isHubavailable = false;
				FactoryClass.isDVRavailable = false;
			}
		} else {
			// No panel list: a property with cameras and a camera service takes its mode from
			// CAMERA_PANEL_MODE and stays usable; otherwise mode 0 is shown with the controls
			// locked.
			if (mCameraObj != null && homeCameraService) {
				mAlarmPanelStatus = CAMERA_PANEL_MODE;
				FactoryClass.isHubavailable = false;
				FactoryClass.isDVRavailable = false;
				isAlarmPanelOnline = false;
			} else {
				mAlarmPanelStatus = 0;
				FactoryClass.isHubavailable = false;
				FactoryClass.isDVRavailable = false;
				isAlarmPanelOnline = true;
			}
		}
	}
		
	/**
	 * Fetches the services for the selected property on a cancelable thread; a result starts the
	 * walk at 100, a null result skips to 56.
	 */
	protected void checkAvailableServices() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			// Resets the service and camera walk indexes and the single-subscription flag so the
			// walk starts at entry 0.
			isSingleSubscription = false;
			counterValue = 0;
			counterValueTwo = 0;
			isExecuted = true;
			serviceThread = new ServiceAPIThread() {
				public void run() {				
					try {
						if (!this.serviceisCanceled) {
							mAvailableServices = FactoryClass.getInstance().getAvailableServicesGSON(FactoryClass.getWhichPropertySelected());
							if (mAvailableServices != null) {
								mhdlrHome.sendEmptyMessage(100);
							} else {
								mhdlrHome.sendEmptyMessage(56);
							}
						}
					} catch (Exception ae) {
						// In the exception path a reachable network is reported through 150 and no
						// network through 99 with the trace.
						if (((MainController) getParent()).isNetworkAvailable()) {
							 mhdlrHome.sendEmptyMessage(150);
						} else {
							 mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
						}
					}
				}
			};
			serviceThread.start();
		} else {
			mhdlrHome.sendEmptyMessage(150);
		}
	}

	/**
	 * Refines updatePanelState when a panel or camera service exists: in Home both other modes
	 * stay usable, in Night the Away button is greyed and disabled, and in Away the Night button
	 * is greyed and disabled.
	 */
	private void setClickEffects() {
		if (mAlarmPanelList != null || homeCameraService) {
			if (homeclick) {
				mBtnNight.setClickable(true);
				mBtnNight.setEnabled(true);
				mBtnAway.setClickable(true);
				mBtnAway.setEnabled(true);
			} else if (nightclick) {
				mBtnAway.setClickable(false);
				mBtnAway.setEnabled(false);
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway,R.drawable.right_rounded_hubmenu_gray);
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight,R.drawable.middle_background_blue);
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				homeclick = false;
				awayclick = false;
			} else if (awayclick) {
				mBtnNight.setClickable(false);
				mBtnNight.setEnabled(false);
				FactoryClass.setBackgroundWrapper(mContext, mBtnNight,R.drawable.middle_background_gray);
				mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				FactoryClass.setBackgroundWrapper(mContext, mBtnAway, R.drawable.right_rounded_hubmenu_blue);
				mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
				homeclick = false;
				nightclick = false;
			}
		}		
	}

	/**
	 * Looks up the views, loads the four animations and installs the mode button, long-press,
	 * manage-modes and property header listeners.
	 */
	private void initActivity() {
		mProgressBar = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		mProgressBarHome = (ProgressBar) findViewById(R.id.HomeSpinner);
		mProgressBarNight = (ProgressBar) findViewById(R.id.NightSpinner);
		mProgressBarAway = (ProgressBar) findViewById(R.id.AwaySpinner);
		tvPropertyHeader = (TextView) findViewById(R.id.propertyHeaderTitle);
		imgPropertyIcon = (ImageView) findViewById(R.id.PropertyHomeIcon);
		mpanel = (RelativeLayout) findViewById(R.id.relativeTwo);
		menuGridView = (GridView) findViewById(R.id.gridView);
		rlPropertyDetails = (RelativeLayout) findViewById(R.id.rlpropertyDetails);
		mBtnAway = (Button) findViewById(R.id.btnAway);
		mBtnHome = (Button) findViewById(R.id.btnHome);
		mBtnNight = (Button) findViewById(R.id.btnNight);
		txtManageMode = (TextView) findViewById(R.id.txtManageMode);
		rlManageModes = (RelativeLayout) findViewById(R.id.rlManageModes);
		// An alpha of 0 makes the grid's selector highlight invisible.
		menuGridView.getSelector().setAlpha(0);
		// A null transformation removes any text transformation, such as all caps, so labels show
		// as written.
		mBtnHome.setTransformationMethod(null);
		mBtnNight.setTransformationMethod(null);
		mBtnAway.setTransformationMethod(null);
		rlManageModes.setVisibility(View.GONE);
		animSideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
		animSideDown.setAnimationListener(this);
		animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		animSlideUp.setAnimationListener(this);
		animMoveUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up_managemode);
		animMoveUp.setAnimationListener(this);
		animMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down_managemode);
		animMoveDown.setAnimationListener(this);
		// Requests Home mode: collapses the manage-modes bar, locks the buttons and shows a
		// spinner, then sends the change through the hub or the camera path.
		mBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the poll count so cases 8 and 10 allow a full 30 polls for this change.
				refreshcount = 0;
				disableButtonBg();
				// Taps are ignored unless the reported status is a known mode (0 to 2) or offline
				// (99).
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)||(mAlarmPanelStatus == 99)) {
					// When isAlarmPanelOnline is true the change is refused with the offline
					// toast.
					if (!isAlarmPanelOnline) {
						// A long press left the bar open (AnimationFlag 1), so it plays the
						// slide-up before hiding it.
						if (AnimationFlag == 1) {
							rlManageModes.setVisibility(View.VISIBLE);
							rlManageModes.startAnimation(animSlideUp);
							rlManageModes.setVisibility(View.GONE);
							AnimationFlag = 0;
							rlManageModes.setClickable(false);
						} else {
							rlManageModes.setVisibility(View.GONE);
							rlManageModes.setClickable(false);
						}
						CURRENT_PANEL_MODE = 0;
						isPanelClicked = true;
						IsCancel = false;
						disableControls();
						mProgressBarHome.setVisibility(View.VISIBLE);
						mProgressBarNight.setVisibility(View.GONE);
						mProgressBarAway.setVisibility(View.GONE);
						// Blocks redraws from the refresh chain while the change is polled; the
						// status text shown below stays in the header.
						isPanelTabClicked = true;
						MainController.isFirstClick = false;
						showPanelStatus(getResources().getString(R.string.settinghomemode));
						// With a hub service the panel is changed when a hub exists, else camera
						// motion detection; without a hub service only a camera service with
						// cached camera service can act, and otherwise the UI is unlocked again.
						if (homeHubService) {
							if (homeHub) {
								putAlarmStatus();
							} else if (homeCameraService) {
								enableMotionDetection();
							}
						} else {
							if (FactoryClass.cameraserviceAvailable) {
								if (homeCameraService) {
									enableMotionDetection();
								} else {									
									mProgressBarHome.setVisibility(View.GONE);
									isPanelTabClicked = false;
									enableControls();
								}
							}
						}
					} else {
						UIControls.showToast(getResources().getString(R.string.hubisoffline), mContext);
					}
				}
			}
		});
		// Same flow as the Home button with mode 1 and its own spinner and status text.
		mBtnAway.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshcount = 0;
				disableButtonBg();
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)|| (mAlarmPanelStatus == 99)) {
					if (!isAlarmPanelOnline) {
						if (AnimationFlag == 1) {
							rlManageModes.setVisibility(View.VISIBLE);
							rlManageModes.startAnimation(animSlideUp);
							rlManageModes.setVisibility(View.GONE);
							AnimationFlag = 0;
							rlManageModes.setClickable(false);
						} else {
							rlManageModes.setVisibility(View.GONE);
							rlManageModes.setClickable(false);
						}
						CURRENT_PANEL_MODE = 1;
						disableControls();
						IsCancel = false;
						isPanelClicked = true;
						mProgressBarAway.setVisibility(View.VISIBLE);
						mProgressBarNight.setVisibility(View.GONE);
						mProgressBarHome.setVisibility(View.GONE);
						isPanelTabClicked = true;
						MainController.isFirstClick = false;
						showPanelStatus(getResources().getString(R.string.securingyourproperty));
						if (homeHubService) {
							if (homeHub) {
								putAlarmStatus();
							} else if (homeCameraService) {
								enableMotionDetection();
							}
						} else {
							if (FactoryClass.cameraserviceAvailable) {
								if (homeCameraService) {
									enableMotionDetection();
								} else {
									isPanelTabClicked = false;
									mProgressBarAway.setVisibility(View.GONE);
									enableControls();
								}
							}
						}
					} else {
						UIControls.showToast(getResources().getString(R.string.hubisoffline), mContext);
					}
				}
			}
		});
		// Same flow as the Home button with mode 2.
		mBtnNight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshcount = 0;
				disableButtonBg();
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)|| (mAlarmPanelStatus == 99)) {
					if (!isAlarmPanelOnline) {
						if (AnimationFlag == 1) {
							rlManageModes.setVisibility(View.VISIBLE);
							rlManageModes.startAnimation(animSlideUp);
							rlManageModes.setVisibility(View.GONE);
							AnimationFlag = 0;
							rlManageModes.setClickable(false);
						} else {
							rlManageModes.setVisibility(View.GONE);
							rlManageModes.setClickable(false);
						}
						CURRENT_PANEL_MODE = 2;
						disableControls();
						mProgressBarNight.setVisibility(View.VISIBLE);
						mProgressBarAway.setVisibility(View.GONE);
						mProgressBarHome.setVisibility(View.GONE);
						showPanelStatus(getResources().getString(R.string.settingnightmode));
						isPanelTabClicked = true;
						MainController.isFirstClick = false;
						isPanelClicked = true;
						if (homeHubService) {
							if (homeHub) {
								putAlarmStatus();
							} else if (homeCameraService) {
								enableMotionDetection();
							}
						} else {
							if (FactoryClass.cameraserviceAvailable) {
								if (homeCameraService) {
									enableMotionDetection();
								} else {
									isPanelTabClicked = false;
									mProgressBarNight.setVisibility(View.GONE);
									enableControls();
								}
							}
						}						
					} else {
						UIControls.showToast(getResources().getString(R.string.hubisoffline), mContext);
					}
				}
			}
		});
		// A long press on any mode button slides down the manage-modes bar and makes it tappable.
		mBtnHome.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)|| (mAlarmPanelStatus == 99)) {
					rlManageModes.startAnimation(animSideDown);
					rlManageModes.setVisibility(View.VISIBLE);
					txtManageMode.setVisibility(View.VISIBLE);
					AnimationFlag = 1;
					rlManageModes.setClickable(true);
				}
				// Returning true consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
		mBtnNight.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)|| (mAlarmPanelStatus == 99)) {
					rlManageModes.setVisibility(View.VISIBLE);
					txtManageMode.setVisibility(View.VISIBLE);
					rlManageModes.startAnimation(animSideDown);
					AnimationFlag = 1;
					rlManageModes.setClickable(true);
				}
				return true;
			}
		});
		mBtnAway.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((mAlarmPanelStatus >= 0 && mAlarmPanelStatus < 3)|| (mAlarmPanelStatus == 99)) {
					rlManageModes.setVisibility(View.VISIBLE);
					txtManageMode.setVisibility(View.VISIBLE);
					rlManageModes.startAnimation(animSideDown);
					AnimationFlag = 1;
					rlManageModes.setClickable(true);
				}
				return true;
			}
		});
		// Opens the manage-modes screen through the parent and collapses the bar.
		rlManageModes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(MangeModeActivity.class.toString(), false);
				if (AnimationFlag == 1) {
					rlManageModes.setVisibility(View.VISIBLE);
					rlManageModes.startAnimation(animSlideUp);
					rlManageModes.setVisibility(View.GONE);					
					AnimationFlag = 0;
					rlManageModes.setClickable(false);
				} else {
					rlManageModes.setVisibility(View.GONE);
					rlManageModes.setClickable(false);
				}
			}
		});
		// Switching property cancels all three fetch chains, pauses the refresh loop and opens the
		// property picker.
		rlPropertyDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Acts only while the header shows the property name (icon visible) and
				 // enableControls has set isFirstClick; a status message hides the icon, which
				 // blocks the tap.
				 if ((imgPropertyIcon.getVisibility()) == View.VISIBLE && MainController.isFirstClick) {
					if (panelThread != null) {
						panelThread.panelCancel(true);
					}
					if (serviceThread != null) {
						serviceThread.serviceCancel(true);
					}
					if (cameraThread != null) {
						cameraThread.cameraCancel(true);
					}
					// 105 pauses the loop; onResume later turns it into 90.
					HomeActivity.serviceRefresh = 105;
					FactoryClass.videoPlay = true;
					isPanelTabClicked = true;
					Intent intent = new Intent(HomeActivity.this,SelectPropertymain.class);
					startActivity(intent);
					MainController.isFirstClick = false;
				 }
			}
		});
	}
	
	/**
	 * Disables all three mode buttons without changing their look.
	 */
	public void disableControls() {
		mBtnAway.setEnabled(false);
		mBtnAway.setClickable(false);
		mBtnHome.setEnabled(false);
		mBtnHome.setClickable(false);
		mBtnNight.setEnabled(false);
		mBtnNight.setClickable(false);
	}

	/**
	 * With a panel list, enables all three buttons unless a change is in progress; without one,
	 * locks them unless a camera service exists.
	 */
	public void enableControls() {
		if (mAlarmPanelList != null) {
			if (!isPanelTabClicked) {
				mBtnAway.setEnabled(true);
				mBtnAway.setClickable(true);
				mBtnHome.setEnabled(true);
				mBtnHome.setClickable(true);
				mBtnNight.setEnabled(true);
				mBtnNight.setClickable(true);
			}			
			if (FactoryClass.isPanelOffline) {
        		isAlarmPanelOnline = true;
            }
		} else {
			if (!homeCameraService) {
				mBtnAway.setEnabled(false);
				mBtnAway.setClickable(false);
				mBtnHome.setEnabled(false);
				mBtnHome.setClickable(false);
				mBtnNight.setEnabled(false);
				mBtnNight.setClickable(false);
			}
		}
		// Allows the property header tap again.
		MainController.isFirstClick = true;
	}
	/**
	 * Back is consumed and asks for exit confirmation instead of closing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loadExitconfirmation(R.string.Exit,R.string.DoYouWantExit);
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}
	
	/**
	 * Confirms leaving the app; Yes sends the user to the launcher home screen without finishing
	 * this activity.
	 */
	private void loadExitconfirmation(int Title, int Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// ACTION_MAIN with CATEGORY_HOME opens the device home screen, leaving this task
				// in the background.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(homeIntent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		if (alert.getWindow() != null) {
			alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		}
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	/**
	 * Resets session state on sign-out: refresh counters of several screens, login and push flags,
	 * and the selected property and subscription.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount = 155;
		mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		// isSignout silences cases 98, 99 and 150 and skips camera and stream fetches.
		FactoryClass.isSignout = true;		
	}

	/**
	 * Shows a dismissible alert with a single Close button.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setPositiveButton(getResources().getString(R.string.Close),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		if (alert.getWindow() != null) {
			alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		}
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	private void clearHelpFlag() {
		allcontactshelp = false;
	}

	/**
	 * Draws all three mode buttons in the neutral style; the click handlers call this before a
	 * change.
	 */
	public void disableButtonBg() {
		FactoryClass.setBackgroundWrapper(mContext, mBtnNight,R.drawable.middle_background_white);
		FactoryClass.setBackgroundWrapper(mContext, mBtnAway,R.drawable.right_rounded_white);
		FactoryClass.setBackgroundWrapper(mContext, mBtnHome,R.drawable.left_rounded_white);
		mBtnHome.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
		mBtnAway.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
		mBtnNight.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
	}

	/**
	 * Opens the screen for a grid tile tag: the tag maps to an index, and the index chooses the
	 * screen and the parent's selection. An unknown tag opens nothing but still collapses the
	 * manage-modes bar.
	 */
	public void attachActivity(String activity) {
		try {
			MainController.isBackbuttonClick = false;
			final String ELDERO_LINK_PACKAGEID = "com.mcu.swannone";
			int i = -1;
			// Each tag comes from the HomeScreenItem built in arrangeHomeIcons.
			switch (activity) {
			case "homeview":
				i = 0;
				break;
			case "dvr":
				i = 1;
				break;
			case "mydevices":
				i = 2;
				break;
			case "rules":
				i = 3;
				break;
			case "thermostat":
				i = 4;
				break;
			case "mycontacts":
				i = 5;
				break;
			case "backtobase":
				i = 6;
				break;
			case "locks":
				i = 7;
				break;
			case "lighting":
				i = 8;
				break;
			case "myaccount":
				i = 9;
				break;
			case "energy":
				i = 10;
				break;
			}
			// Some screens also get a static flag set first, e.g. thermostatus or lockstatus,
			// which the opened screen can read.
			switch (i) {
			case 0:
				((MainController) getParent()).disableSelection(2);
				((MainController) getParent()).closeMenuAndStartIntent(HomeViewActivity.class.toString(), false);
				break;
			case 1:
				// The DVR tile launches another app by the package id above instead of opening a
				// screen here.
				FactoryClass.videoPlay = true;
				((MainController) getParent()).disableSelection(13);
				((MainController) getParent()).onLunchAnotherApp(mContext, ELDERO_LINK_PACKAGEID);
				break;
			case 2:
				((MainController) getParent()).disableSelection(3);
				((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
				break;
			case 3:
				((MainController) getParent()).disableSelection(4);
				((MainController) getParent()).closeMenuAndStartIntent(RulesActivity.class.toString(), false);
				break;
			case 4:
				thermostatus = true;
				((MainController) getParent()).disableSelection(5);
				((MainController) getParent()).closeMenuAndStartIntent(ThermostatListActivity.class.toString(), false);
				break;
			case 5:
				allcontactshelp = true;
				((MainController) getParent()).disableSelection(6);
				((MainController) getParent()).closeMenuAndStartIntent(AllContactActivity.class.toString(), false);
				break;
			case 6:
				((MainController) getParent()).disableSelection(7);
				((MainController) getParent()).closeMenuAndStartIntent(BackToBaseActivity.class.toString(), false);
				break;
			case 7:
				lockstatus = true;
				((MainController) getParent()).disableSelection(8);
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(), false);
				break;
			case 8:
				((MainController) getParent()).disableSelection(9);
				((MainController) getParent()).closeMenuAndStartIntent(LightingActivity.class.toString(), false);
				break;
			case 9:
				((MainController) getParent()).disableSelection(10);
				((MainController) getParent()).closeMenuAndStartIntent(MyAccountActivity.class.toString(), false);
				break;
			case 10:
				((MainController) getParent()).disableSelection(12);
				MyDevicesSmartPlugs.isFromMyAppliances = true;
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(), false);
				break;
			}
			// Collapses the manage-modes bar after every tile tap.
			if (AnimationFlag == 1) {
				rlManageModes.setVisibility(View.VISIBLE);
				rlManageModes.startAnimation(animSlideUp);
				rlManageModes.setVisibility(View.GONE);
				AnimationFlag = 0;
				rlManageModes.setClickable(false);
			} else {
				rlManageModes.setVisibility(View.GONE);
				rlManageModes.setClickable(false);
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/**
	 * Rebuilds the tile list from the static home flags in a fixed order, then installs a new
	 * adapter and click listener.
	 */
	void arrangeHomeIcons() {
		try {
			ArrayList<HomeScreenItem> mtempgridArray = new ArrayList<HomeScreenItem>();
			Bitmap homeview = BitmapFactory.decodeResource(getResources(),R.drawable.homeview);
			Bitmap dvr = BitmapFactory.decodeResource(getResources(),R.drawable.dvr);
			Bitmap mydevices = BitmapFactory.decodeResource(getResources(),R.drawable.mydevices);
			Bitmap mycontacts = BitmapFactory.decodeResource(getResources(),R.drawable.mycontacts);			
			Bitmap rules = BitmapFactory.decodeResource(getResources(),R.drawable.rules);
			Bitmap backtobase = BitmapFactory.decodeResource(getResources(),R.drawable.backtobase);
			Bitmap lighting = BitmapFactory.decodeResource(getResources(),R.drawable.lighting);
			Bitmap enargy = BitmapFactory.decodeResource(getResources(),R.drawable.enargy);
			Bitmap lock = BitmapFactory.decodeResource(getResources(),R.drawable.lock);
			Bitmap energy = BitmapFactory.decodeResource(getResources(),R.drawable.energy);
			Bitmap myaccount = BitmapFactory.decodeResource(getResources(),R.drawable.myaccount);			
			// Example: with only a camera service and thermostats, the grid is Home View, My
			// Devices, My Contacts, Rules, Thermostat, My Account.
			if (homeCameraService) {
				mtempgridArray.add(new HomeScreenItem(homeview,	getResources().getString(R.string.homeview), "homeview"));
			}
			if (homeDvrService) {
				mtempgridArray.add(new HomeScreenItem(dvr, getResources().getString(R.string.dvrview), "dvr"));
			}
			mtempgridArray.add(new HomeScreenItem(mydevices, getResources().getString(R.string.mydevices),"mydevices"));
			mtempgridArray.add(new HomeScreenItem(mycontacts, getResources().getString(R.string.mycontacts),"mycontacts"));
			mtempgridArray.add(new HomeScreenItem(rules, getResources().getString(R.string.rules), "rules"));			
			// Together these branches show Back to Base when the hub service exists together with
			// either a hub or a camera service.
			if (homeHub && homeHubService) {
				mtempgridArray.add(new HomeScreenItem(backtobase,getResources().getString(R.string.backtobase),"backtobase"));
			} else if (homeHub && homeHubService && homeHubService) {
				mtempgridArray.add(new HomeScreenItem(backtobase,getResources().getString(R.string.backtobase),"backtobase"));
			} else if (homeCameraService&& homeHubService) {
				mtempgridArray.add(new HomeScreenItem(backtobase,getResources().getString(R.string.backtobase),"backtobase"));
			}
			// Lighting needs both a hub and a hub service.
			if ((homeHub && homeHubService)|| (homeHub && homeHubService && homeCameraService)) {
				if (homeLight) {
					mtempgridArray.add(new HomeScreenItem(lighting,getResources().getString(R.string.lighting),"lighting"));
				}
			}
			// Thermostat shows with any camera service, or with a hub plus hub service.
			if ((!homeCameraService && homeHub && homeHubService)|| (homeCameraService && homeHub && !homeHubService)|| (homeCameraService && !homeHub && !homeHubService)|| (homeCameraService && homeHub && homeHubService)|| (homeCameraService && !homeHub && homeHubService)) {
				if (homeThermostat) {
					mtempgridArray.add(new HomeScreenItem(enargy,getResources().getString(R.string.thermostat),"thermostat"));
				}
			}
			// Locks need a hub together with a hub service or a camera service.
			if ((!homeCameraService && homeHub && homeHubService)|| (homeCameraService && homeHub && !homeHubService)|| (homeCameraService && homeHub && homeHubService)) {
				if (homeLock) {
					mtempgridArray.add(new HomeScreenItem(lock,getResources().getString(R.string.locks),"locks"));
				}
			}
			// Energy uses the same condition as locks.
			if ((!homeCameraService && homeHub && homeHubService)|| (homeCameraService && homeHub && !homeHubService)|| (homeCameraService && homeHub && homeHubService)) {
				if (homeSmartPlugs) {
					mtempgridArray.add(new HomeScreenItem(energy,getResources().getString(R.string.energy),"energy"));
				}
			}
			// My Account is always the last tile.
			mtempgridArray.add(new HomeScreenItem(myaccount,	getResources().getString(R.string.myaccount), "myaccount"));
			gridArray = mtempgridArray;
			// gridArray is replaced before the listener is set, so taps read the list built in
			// this call.
			customGridAdapter = new CustomGridViewAdapter(this,	R.layout.gridviewhomeitems, gridArray);
			menuGridView.setAdapter(customGridAdapter);
			// Each tap passes the tile's tag to attachActivity.
			menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
					attachActivity(gridArray.get(position).getTagName());
				}
			});
		} catch (Exception ae) {
			mhdlrHome.sendMessage(mhdlrHome.obtainMessage(99,Log.getStackTraceString(ae)));
		}
	}
	
	/**
	 * Used after data loads; disableGridMenuicons is its counterpart.
	 */
	void enableGridMenuicons() {
		menuGridView.setEnabled(true);
		menuGridView.setClickable(true);
	}
	
	/**
	 * Also clears isFirstClick, so the property header tap is blocked while the grid is locked.
	 */
	void disableGridMenuicons() {
		MainController.isFirstClick = false;
		menuGridView.setEnabled(false);
		menuGridView.setClickable(false);
	}
	
	/**
	 * The cancel flag is set on the main thread; run() checks it once at the start and the handler
	 * stages check it before acting.
	 */
	public class ServiceAPIThread extends Thread {
		boolean serviceisCanceled = false;
		void serviceCancel(boolean serviceisCanceled) {
			this.serviceisCanceled = serviceisCanceled;
		}
	}
	/**
	 * Same cancel pattern for the panel status fetch.
	 */
	public class PanelAPIThread extends Thread {
		boolean panelisCanceled = false;
		void panelCancel(boolean panelisCanceled) {
			this.panelisCanceled = panelisCanceled;
		}
	}
	
	/**
	 * Same cancel pattern for the camera fetch; case 107 may hold an unstarted instance.
	 */
	public class CameraAPIThread extends Thread {
		boolean cameraisCanceled = false;
		void cameraCancel(boolean cameraisCanceled) {
			this.cameraisCanceled = cameraisCanceled;
		}
	}	
	
	/**
	 * Shows a status message in the header; hiding the icon also blocks the property header tap.
	 */
	void showPanelStatus(String message) {
		try {
			panelStatusText = message;
			tvPropertyHeader.setText(message);			
			imgPropertyIcon.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}
	/**
	 * Last status message shown; onResume reads it.
	 */
	private String panelStatusText = "";
	
	 /**
	  * Restores the property name in the header, rebuilding it from preferences when no combined
	  * name or selected property exists.
	  */
	 void showPropertyName() {
		try {
			if (!TextUtils.isEmpty(FactoryClass.sCombinedPropertyName)&& !TextUtils.isEmpty(FactoryClass.getWhichPropertySelected())) {
				mTempDataHolder = FactoryClass.sCombinedPropertyName + "";
				tvPropertyHeader.setText(mTempDataHolder);				
				imgPropertyIcon.setVisibility(View.VISIBLE);
			} else {
				setPropertyDetails();
			}			
		} catch (Exception e) {
			setPropertyDetails();
		}
	}
}
