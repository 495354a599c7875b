/*
 * Hosts the main screen after sign-in: a TabHost holding every feature screen as a tab, a left
 * slide-in navigation menu and a right slide-in panel listing alarm and event history. Worker
 * threads and AsyncTasks report back through the Handler mMessage, whose integer codes drive
 * redirects to login, account and property caching, error toasts and a one-second polling loop
 * that refetches history. GetDataTask fetches history, cacheHistoryList merges it with alarms
 * cleared on this device and stores it as JSON through DatabaseHandler, and loadGsonHistoryList
 * filters and sorts it for CustomRecyclerAdapter. Push registration goes through Google Play
 * Services and stores the ID with the app versionCode, and logout resets static state shared with
 * other screens before opening LoginActivity.
 */
package com.fenrelor.intamac;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AccountEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.HistoryElements;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.SubscriptionEntity;
import com.jaldevia.model.DeviceInfo;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.HistoryAlertsList;
import com.jaldevia.model.HistoryElement;
import com.jaldevia.simplecropimage.CropImage;
import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the tab container for the feature screens, so createActivity must add a tab before
 * startIntent or closeMenuAndStartIntent can select it by its Class.toString() tag. Many of its
 * static fields are read and written by other screens, so their values outlive any one instance of
 * this activity.
 */
public class MainController extends TabBaseActivity implements Serializable {
    /**
     * Assigned in initData, not in onCreate, so cache reads and writes work only after
     * resumeActivity has run; each resume creates a new DatabaseHandler.
     */
    private DatabaseHandler db;
    private Context mContext;
    private RelativeLayout mrlHome;
    private RelativeLayout mrlHomeView;
    private RelativeLayout mrlMyDevices;
    private RelativeLayout mrlRules;
    private RelativeLayout mrlThermostat;
    private RelativeLayout mrlMyContacts;
    private RelativeLayout mrlBackToBase;
    private RelativeLayout mrlLocks;
    private RelativeLayout mrlLighting;
    private RelativeLayout mrlMyAccount;
    private RelativeLayout mrlQrcode;
    private RelativeLayout mrlSearch;
    private RelativeLayout mrlContacts;
    private RelativeLayout mrlTermsofuse;
    private RelativeLayout mrlPrivacy;
    private RelativeLayout mrlRelativeLayout;
    private RelativeLayout mrlProgressBar;
    private RelativeLayout mrlenergy;

    private ImageView mivHome;
    private ImageView mivHomeView;
    private ImageView mivMyDevices;
    private ImageView mivRules;
    private ImageView mivThermostat;
    private ImageView mivLocks;
    private ImageView mivLightings;
    private ImageView mivMyContacts;
    private ImageView mivBackToBase;
    private ImageView mivMyAccounts;
    private ImageView mivQrcode;
    private ImageView imgenergyicon;
    private TextView mtxtHome;
    private TextView mtxtHomeView;
    private TextView mtxtMyDevice;
    private TextView mtxtRules;
    private TextView mtxtThermostat;
    private TextView mtxtMyContacts;
    private TextView mtxtBackToBase;
    private TextView mtxtLocks;
    private TextView mtxtLightings;
    private TextView mtxtMyAccounts;
    private TextView mtxtQrcode;
    private TextView txtenergy;
    private TextView lineHomeView;
    private TextView lineMySettings;
    private TextView lineRules;
    private TextView lineB2B;
    private TextView lineLocks;
    private TextView lineLights;
    private TextView lineThermostat;
    private TextView lineEnergy;
    private ImageView main_menuButton;
    private ImageView imgRightMenu;
    private TextView lineMyContacts;
    private TextView lineQR;
    private RelativeLayout content;
    private RelativeLayout contentViewOverlay;
    private RelativeLayout mrlDvr;
    private TextView lineDvr;
    private TextView txtDvr;
    private ImageView imgDvr;
    private TextView muserHeader;
    private View currentView;

    /**
     * Written by the account worker thread in getAccountDetails and read on the main thread when
     * message 2 arrives.
     */
    private AccountEntity mGetAccount;
    private TabHost tabHost;
    /**
     * Fraction of the screen width the content slides by when either side menu opens; on a
     * 1080-pixel-wide screen that is 810 pixels.
     */
    private float MENU_WIDTH = 0.75f;
    /**
     * Tell which side panel is open; isMenuOpened only sees a non-zero margin, so these flags
     * decide whether an overlay tap or back press closes the left or the right one.
     */
    private boolean isLeftOpen = false;
    private boolean isRightOpen = false;
    /**
     * Maps each tab tag to its display title; created in setup, which must run before
     * addActivities fills it through createActivity.
     */
    private Map<String, String> mapActivityTitles;
    private RelativeLayout mlvNotification;
    private FactoryClass mFactory;
    private String username = "", password = "";
    private SharedPreferences.Editor editor;
    private GpsServices gpsServices;
    private Handler mMessage;

    private String regId;
    private GoogleCloudMessaging gcm;
    private Dialog errorDialog;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeLayout;
    private CustomRecyclerAdapter mCardAdapter;

    private SwipeRefreshHintLayout mSwipeRefreshHintLayout;
    private RelativeLayout mrlActivityTabs;
    private RelativeLayout mrlActivityRight;
    private float scale;

    private int pixels;
    private TextView mtvNotification;
    private TextView mtvNotificationHdr;

    private FrameLayout layout_top_right;
    private FrameLayout layout_top_left;

    /**
     * Latest history list from the server, replaced only when a fetch returns a non-null list;
     * cacheHistoryList copies cleared marks into it and writes it to the database.
     */
    public List<HistoryElements> mSharedHistory;
    /**
     * History as read back from the database cache and the source that loadGsonHistoryList
     * filters. Lists from loadCachedHistory come from Arrays.asList, so they are fixed-size:
     * elements can be replaced but not added or removed.
     */
    public List<HistoryElements> mGsonSharedHistoryList;
    /**
     * Filtered, newest-first list shown in the right panel. It is rebuilt as a new ArrayList on
     * each loadGsonHistoryList, and CustomRecyclerAdapter reads this field rather than a copy, so
     * notifyDataSetChanged picks up the new list.
     */
    private List<HistoryElements> mgsonDisplayList;
    /**
     * Set by GetDataTask on its worker thread; a non-empty list makes loadActiveAlarmStatus turn
     * the right-menu arrow red.
     */
    private List<HistoryElement> activeAlarmList;
    private boolean activealarmflag = false;
    private List<CameraElementEntity> mCameraListCached;

    private PropertyEntityList mPropertyList;

    /**
     * Menu item number highlighted by disableSelection: 1 home, 2 home view, 3 devices, 4 rules, 5
     * thermostat, 6 contacts, 7 back to base, 8 locks, 9 lighting, 10 account, 11 QR code, 12
     * energy, 13 DVR, 14 Wi-Fi smart plug.
     */
    private int mPageNo;

    /**
     * Auto sign-in flag read from preferences in loadUserNamePassword; it is true when nothing was
     * stored, and onResume resumes the session whenever it is true.
     */
    private boolean SignInStatus = false;
    private ImageView wifismartplug_icon;
    private TextView menu_wifismartplug;
    private RelativeLayout mrlWifiSmartPlug;

    private SharedPreferences pref2;

    /**
     * Static, so it keeps its value across instances; it holds the tab tag that was current when
     * closeMenuAndStartIntent last ran, captured before any switch.
     */
    public static String currentTabClass;
    public static SubscriptionEntity mSoundSubscription;
    /**
     * Selects which history entries loadGsonHistoryList keeps: 0, set by the left top button,
     * keeps entries whose isAlertOrNoti is true; 1, set by the right one, keeps the rest.
     */
    private int isEventStatus = 0;
    public static List<CameraElementEntity> mCameraList;

    /**
     * Shared by several worker threads for their server status codes; each thread reads it right
     * after its own call.
     */
    private int resposeCode = 0;
    /**
     * Reset to 0 by GetDataTask before each fetch and checked for 401 in its onPostExecute.
     */
    private int ErrorCode = 0;

    /**
     * Request code that links setPermissions to the matching branch in onRequestPermissionsResult.
     */
    final int REQUEST_CALENDAR_PERMISSION = 123;


    /**
     * Ends the session when the token is no longer accepted. The auto sign-in flag is cleared with
     * commit, so it is on disk before LoginActivity starts; CLEAR_TASK with NEW_TASK removes every
     * activity of the task, so back cannot return here. Nothing happens when the passed context is
     * null, and the preferences used are this activity's, not the argument's.
     */
    public void authTokenExpired(Context mContext) {
        if (mContext != null) {
            SharedPreferences pref2 = getSharedPreferences("intaPrefswOAuth", 0);
            pref2.edit().putBoolean("autosignOAuth", false).commit();
            finish();
            Intent intent = new Intent(MainController.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PARTNER_KEY = "YOUR_PARTNER_KEY";


    /**
     * Reset in onCreate and set true after the first message 77, so the HomeActivity resume in
     * that handler runs once per creation of this screen.
     */
    public static boolean alreadyExecuted = false;
    public static boolean isFirstClick = true;
    public static boolean isForeground = false;
    /**
     * Counter for the history polling loop driven by message 10: values 0 to 9 count one-second
     * waits, 10 triggers a fetch, and 155, set on pause, destroy and logout, becomes 156 on the
     * next tick and ends the loop. Message 6 starts a fetch only from 0 or 156.
     */
    public static int mrefreshCount;
    /**
     * Cleared by every menu click; the tab-change listener in onCreate uses it to choose between
     * the slide-in and slide-out animation.
     */
    public static boolean isBackbuttonClick = false;


    /****PUSH NOTIFICATION   ******/
    public static boolean isAppOnline = false;
    public static boolean isThroughLogin = false;
    public static boolean isThrghpushntfnplayer = false;
    public static boolean isThrghpushntfnservice = false;

    /**
     * Set in onPause and cleared in resumeActivity after refetching properties, so the property
     * list is reloaded only when returning from the background.
     */
    public static boolean appInBackgroud = false;

    public static boolean isExecutedAtFirstTym = false;
    /**
     * Created in the constructor so it exists before any registerReceiver call and can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver;

    /**
     * Builds the receiver that puts pushed text into the in-app banner.
     */
    public MainController() {
        super();
        this.mHandleMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The banner shows only while the value under this key in NotificatnStatus is
                // true; the Yes and No buttons of loadNotificationConfirmation write that value,
                // and it is true when never written.
                Boolean status = getSharedPreferences("NotificatnStatus", 0).getBoolean("", true);


                if (status) {
                    // Senders must attach extras: the body under EXTRA_MESSAGE and the header
                    // under Title.
                    String newMessage = intent.getExtras().getString(EXTRA_MESSAGE);
                    String newMessage2 = intent.getExtras().getString("Title");
                    mlvNotification.setVisibility(View.VISIBLE);
                    mtvNotification.setText(newMessage);
                    mtvNotificationHdr.setText(newMessage2);
                }
            }
        };

    }

    /**
     * Activity methods and implementation **
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshHintLayout = (SwipeRefreshHintLayout) findViewById(R.id.swipe_hint);

        // Links the hint overlay to its swipe layout; the hint is shown and hidden together with
        // every change of the refresh spinner below.
        mSwipeRefreshHintLayout.setSwipeLayoutTarget(swipeLayout);
        swipeLayout.setColorSchemeColors(Color.BLACK);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The default handler is process-wide, so from here on uncaught exceptions on any thread
        // go to ExceptionHandler, not only those of this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MainController.this));

        tabHost = getTabHost();
        mContext = MainController.this;

        // Reset so the first message 77 after this creation runs the HomeActivity resume and sets
        // the flag again.
        alreadyExecuted = false;
        FactoryClass.mLogOut = 0;

        // Kept so the logout click can stop the GPS service.
        gpsServices = new GpsServices(this);

        // Marks notifonce true on each creation; the Yes button of the notification dialog sets it
        // back to false.
        pref2 = getApplicationContext().getSharedPreferences("MyPref", 0);
        editor = pref2.edit();
        editor.putBoolean("notifonce", true);
        editor.apply();

        mPageNo = 1;

        isEventStatus = 0;

        // Order matters: initActivity binds the views and needs mContext set above, setup uses
        // those views and creates mapActivityTitles, and addActivities fills that map while adding
        // tabs.
        initActivity();

        setup();

        addActivities();

        // The two top toggles stay disabled until history has been shown; enableAlertMenu turns
        // them on in message 0, in message 99 and in executeHistoryDetails when a cache exists.
        disableAlertMenu();

        // Toggles the left menu; the soft keyboard is hidden before closing so it does not remain
        // over the content.
        main_menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isMenuOpened()) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });

        // Opens the right panel when no menu is open, hiding the keyboard first; with a menu open
        // it closes the right panel.
        imgRightMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isMenuOpened()) {
                    closeMenuRight();
                } else {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    openMenuRight();
                }
            }
        });

        // Shows the entries that are not alerts: sets isEventStatus to 1, recolours both toggles,
        // refilters the cached list and redraws it, then stops any spinner.
        layout_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEventStatus = 1;
                loadEventStatus();
                loadGsonHistoryList();
                loadListView();
                swipeLayout.setRefreshing(false);
                mSwipeRefreshHintLayout.setVisibility(View.GONE);

            }
        });

        // Shows the alert entries: same steps as the right toggle with isEventStatus 0.
        layout_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEventStatus = 0;
                loadEventStatus();
                loadGsonHistoryList();
                loadListView();
                swipeLayout.setRefreshing(false);
                mSwipeRefreshHintLayout.setVisibility(View.GONE);
            }
        });

        // A pull starts a fetch only with a network; GetDataTask ends by posting message 0, which
        // hides the spinner again.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable()) {
                    mSwipeRefreshHintLayout.setVisibility(View.VISIBLE);
                    new GetDataTask().execute();
                }
            }
        });

        // Any tab but the first slides in from the right unless the switch came from a back press;
        // the first tab, or a back press, uses the slide-out animation.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String arg0) {

                currentView = tabHost.getCurrentView();

                if (tabHost.getCurrentTab() != 0 && !isBackbuttonClick) {
                    currentView.setAnimation(inFromRightAnimation());
                } else {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
                    currentView.setAnimation(anim);
                }

            }
        });

        // Every worker thread reports here; this Handler was built on the main thread, so
        // handleMessage runs there and UI and flags change only on that thread. Codes: 0 history
        // loaded, 1 and 4 back to login, 2 account loaded, 6 and 10 polling, 15 logout done, 77
        // resume, 80 property list, 97, 99 and 150 toasts.
        mMessage = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //load history Notifications
                        cacheHistoryList();
                        // The cache is written and reread first so the filter below works on the
                        // merged list; message 10 then starts the next polling countdown.
                        loadActiveAlarmStatus();
                        loadGsonHistoryList();
                        // The display list is still null if loadGsonHistoryList has never built
                        // it, for example after sign-out, so the redraw is skipped then.
                        if (mgsonDisplayList != null)
                            loadListView();
                        enableAlertMenu();
                        swipeLayout.setRefreshing(false);
                        mSwipeRefreshHintLayout.setVisibility(View.GONE);
                        // With mrefreshCount at 0 this takes ten one-second waits before the next
                        // fetch.
                        mMessage.sendEmptyMessage(10);
                        break;

                    case 2:

                        // When the account call left mGetAccount null nothing is copied.
                        if (mGetAccount != null) {


                            // Both country fields take the account's CountryCode; the privacy row
                            // later matches CountryName against values such as US or Canada.
                            if (mGetAccount.CountryCode != null)
                                FactoryClass.CountryName = mGetAccount.CountryCode;

                            if (mGetAccount.CountryCode != null)
                                FactoryClass.CountryCode = mGetAccount.CountryCode;

                            FactoryClass.AccountID = mGetAccount.AccountID;

                            // Saves the account ID in the flags preferences file, which the logout
                            // click clears.
                            SharedPreferences prefs = getSharedPreferences("swannflags", MODE_PRIVATE);
                            prefs.edit().putString("elderoAccntid", FactoryClass.AccountID).apply();


                        }
                        break;
                    case 4: // due to user remove
                        // Every 401 from the server ends here: the invalid-user toast is shown,
                        // auto sign-in is turned off and LoginActivity starts on a cleared stack
                        // before this screen finishes.
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);

                        getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();

                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        break;

                    case 7:
                        if (!FactoryClass.isHomeFlag) {

                            if ((FactoryClass.cameraserviceAvailable && FactoryClass.isCameraAvailable)
                                    || (FactoryClass.hubserviceAvailable && FactoryClass.isHubavailable))
                                if (HomeActivity.serviceMsgFlag == 1) {
                                    HomeActivity.serviceMsgFlag = 0;
                                }
                            if (!alreadyExecuted && !alreadyExecuted && !FactoryClass.isSignout) {

                                FactoryClass.testFlafg = true;

                                synchronized (HomeActivity.class) {
                                    if (HomeActivity.mHomeActivity != null) {
                                        HomeActivity.mHomeActivity.resumeActivity();
                                    }
                                }
                            }

                            if (!FactoryClass.propertychangeflag)
                                registerPushNotification();

                            FactoryClass.propertychangeflag = false;
                            closeMenuAndStartIntent(HomeActivity.class.toString(), false);

                            if (!FactoryClass.testFlafg) {
                                FactoryClass.testFlafg = true;
                                synchronized (HomeActivity.class) {
                                    if (HomeActivity.mHomeActivity != null) {
                                        HomeActivity.mHomeActivity.resumeActivity();

                                        closeMenuAndStartIntent(HomeActivity.class.toString(), false);
                                    }
                                }
                            }

                            alreadyExecuted = true;
                            FactoryClass.WhichSubscriptionID = 0;

                            mMessage.sendEmptyMessage(11);
                        }

                        break;

                    // Sent after each resumeActivity and from the onResume failure path;
                    // isHomeFlag is false because onResume clears it. On the first run after
                    // creation, not signed out, it sets testFlafg and resumes the live
                    // HomeActivity. Push registration runs only while propertychangeflag is false,
                    // and setting it true here keeps later runs from registering again until
                    // clearFlags resets it. The second resume block runs only when testFlafg is
                    // still false.
                    case 77:
                        if (!FactoryClass.isHomeFlag) {

                            if ((FactoryClass.cameraserviceAvailable && FactoryClass.isCameraAvailable)
                                    || (FactoryClass.hubserviceAvailable && FactoryClass.isHubavailable))
                                if (HomeActivity.serviceMsgFlag == 1) {
                                    HomeActivity.serviceMsgFlag = 0;
                                }
                            if (!alreadyExecuted && !alreadyExecuted && !FactoryClass.isSignout) {

                                FactoryClass.testFlafg = true;
                                HomeActivity.alreadyExecuted = false;

                                // The static HomeActivity reference is read and used under one
                                // lock on its class.
                                synchronized (HomeActivity.class) {
                                    if (HomeActivity.mHomeActivity != null) {
                                        HomeActivity.mHomeActivity.resumeActivity();
                                    }
                                }
                            }

                            if (!FactoryClass.propertychangeflag)
                                registerPushNotification();

                            FactoryClass.propertychangeflag = true;

                            if (!FactoryClass.testFlafg) {
                                FactoryClass.testFlafg = true;
                                synchronized (HomeActivity.class) {
                                    if (HomeActivity.mHomeActivity != null) {
                                        HomeActivity.mHomeActivity.resumeActivity();

                                        closeMenuAndStartIntent(HomeActivity.class.toString(), false);
                                    }
                                }
                            }

                            alreadyExecuted = true;
                            FactoryClass.WhichSubscriptionID = 0;
                        }

                        break;

                    // Stores the property list as JSON for this user: the properties row is
                    // updated when one exists and inserted otherwise. mPropertyList was written by
                    // the worker in getPropertyDetails just before this message was posted; any
                    // failure here posts 99.
                    case 80:
                        try {
                            if (mPropertyList.listEntity.size() > 0) {
                                //insert the property list
                                String json = new Gson().toJson(mPropertyList.listEntity);

                                int rowCount1 = db.getAllPropertyCount(FactoryClass.getUserName(), "properties");

                                if (rowCount1 > 0) {
                                    //here we update
                                    db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "properties", "allProperties", json);


                                } else {
                                    // here we insert
                                    CacheTableEntity dbEntity = new CacheTableEntity();
                                    dbEntity.user = FactoryClass.getUserName();
                                    dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                                    dbEntity.allProperties = json;

                                    db.insertProperties(dbEntity);
                                }
                            }

                        } catch (Exception e) {
                            mMessage.sendEmptyMessage(99);
                        }

                        break;


                    // Network-off toast, suppressed while signing out.
                    case 150:
                        if (!FactoryClass.isSignout)
                            UIControls.showToast(getResources().getString(R.string.internetconnection), getApplicationContext());
                        break;

                    case 1:
                        // User is gone don't process any thing.
                        getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();

                        // Drops the FactoryClass singleton so the next login builds a new one,
                        // then clearFlags resets the shared static state before LoginActivity
                        // starts.
                        if (FactoryClass.getInstance() != null)
                            FactoryClass.getInstance().setInstance(null);
                        clearFlags();
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, LoginActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        finish();

                        break;

                    // Sent when reading stored credentials fails; a fetch starts only when the
                    // counter is 0 or 156, that is before a countdown has advanced or after
                    // polling was stopped.
                    case 6:
                        if (mrefreshCount == 0 || mrefreshCount == 156) {
                            mrefreshCount = 0;
                            new GetDataTask().execute();
                        }
                        break;

                    // One tick of the polling loop: 0 to 9 add one and wait a second through
                    // WaitForRefresh; 10 resets to 0 and fetches, and the fetch's message 0
                    // restarts the count. Example: after a fetch the count goes 1, 2, up to 10
                    // over about ten seconds, then fetches again. At 155 it becomes 156 and
                    // nothing is scheduled, so the loop stops; values 11 to 154 also schedule
                    // nothing.
                    case 10:
                        if (mrefreshCount < 10) {
                            mrefreshCount = mrefreshCount + 1;
                            WaitForRefresh();
                        } else if (mrefreshCount == 10) {
                            mrefreshCount = 0;
                            new GetDataTask().execute();
                        } else if (mrefreshCount == 155)
                            mrefreshCount = 156;

                        break;

                    // Shown when the user has no permission to view camera media.
                    case 97:
                        UIControls.showToast(getResources().getString(R.string.CannotPlayVideo), mContext);
                        break;
                    case 98:
                        enableAlertMenu();
                        UIControls.showToast(getResources().getString(R.string.ReqstCantProcss), mContext);
                        break;

                    // Connectivity toast, suppressed during sign-out and while the Wi-Fi smart
                    // plug screen is active; the top toggles are re-enabled either way unless
                    // signing out.
                    case 99:
                        if (!FactoryClass.isSignout) {
                            enableAlertMenu();
                            if (!WifiSmartPlugActivity.isWifiPlugScrnactive) {
                                UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                            }
                        }
                        break;

                    // Finishes logout after the push-status call: re-enables the logout row,
                    // deletes this user's cached tables, drops the FactoryClass singleton, resets
                    // statics with clearFlags and opens LoginActivity with mLogOut set to 3. It
                    // runs whether that server call succeeded or threw.
                    case 15:

                        mrlRelativeLayout.setClickable(true);
                        mrlRelativeLayout.setEnabled(true);
                        mrlProgressBar.setVisibility(View.INVISIBLE);

                        db.deleteAllTables(FactoryClass.getUserName());

                        if (FactoryClass.getInstance() != null)
                            FactoryClass.getInstance().setInstance(null);

                        if (FactoryClass.getInstance() == null) {
                            clearFlags();
                            FactoryClass.mLogOut = 3;
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, LoginActivity.class);
                            startActivity(intent1);
                            finish();
                        }


                        break;

                }

                // Returning false lets Handler also call its own handleMessage, which does nothing
                // for a plain Handler.
                return false;
            }
        });
    }


    /**
     * Sends the response for one active alarm on a worker thread. A countdown in progress, 1 to
     * 155, is reset to 0; 156, the stopped state, is left as it is. After the call the thread
     * pauses 30 seconds, then 200 or 201 posts message 10 to resume polling, 401 posts 4, and any
     * other code or an exception posts 99. Without a network it only posts 150.
     */
    protected void respondToActiveAlarm(final String AlarmNo) {

        if (mrefreshCount > 0 && mrefreshCount < 156) {
            mrefreshCount = 0;
        }
        if (isNetworkAvailable()) {
            Thread RespondUpdate = new Thread() {

                public void run() {

                    try {

                        resposeCode = FactoryClass.getInstance().respondToAlarm(true, AlarmNo);
                        // wait needs the monitor of the object it is called on; here that is the
                        // thread object itself, and nothing notifies it, so this is a plain
                        // 30-second pause.
                        synchronized (this) {
                            wait(30000);
                        }

                        // Both 200 and 201 count as success.
                        if (resposeCode == 200 || resposeCode == 201) {
                            mMessage.sendEmptyMessage(10);
                        } else if (resposeCode == 401) {   //401
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }


                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            };

            RespondUpdate.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }

    }

    /**
     * Registers for push when Google Play Services is available: a stored ID that matches the
     * current app version is resent to the backend, otherwise a new one is requested in the
     * background. It then registers the banner receiver and, once per login, asks whether to allow
     * notifications.
     */
    private void registerPushNotification() {

        checkNotNull("http://203.0.113.10:8085/PushNotificationService", "SERVER_URL");
        checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");

        // DISPLAY_MESSAGE_ACTION is set before the IntentFilter below is built, so the receiver
        // listens for the action this branch chooses.
        if ("production".equalsIgnoreCase("staging")) {
            CommonUtilities.DISPLAY_MESSAGE_ACTION = "com.swannintouch.intamac.DISPLAY_MESSAGE";
        }
        // Production
        else {
            CommonUtilities.DISPLAY_MESSAGE_ACTION = "com.fenrelor.intamac.DISPLAY_MESSAGE";
        }

        Context context = getApplicationContext();


        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // An empty result means no ID is stored or the app version changed, and a new
            // registration is requested.
            regId = getRegistrationId(context);

            if (regId.isEmpty()) {
                registerInBackground();
            } else {
                sendRegistrationIdToBackend();
            }

        } else {
            Log.i("Fabric", "No valid Google Play Services APK found.");
        }

        //GCM; only senders holding the app's own signature permission reach the banner
        registerReceiver(mHandleMessageReceiver,
                new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), getPackageName() + ".permission.C2D_MESSAGE", null);

        // The NOTIF STATUS flag makes the dialog appear once: it is cleared here when shown and
        // set true again by the logout click, so the next login asks again.
        Boolean notifstatus = getSharedPreferences
                ("NOTIF STATUS", 0).getBoolean("", true);

        //from logout if notification status is true after login ask permission for notification
        if (notifstatus) {
            getSharedPreferences("NOTIF STATUS", 0).edit().putBoolean("", false).apply();
            loadNotificationConfirmation(R.string.PushNotification, R.string.NotificationConfirmation);
        }

    }

    /**
     * Requests a new registration ID off the main thread, since register blocks on the network. On
     * success it reports the ID to the backend and stores it with the app version; an IOException
     * leaves both untouched and is only captured in the returned message text.
     */
    private void registerInBackground() {
        new AsyncTask() {

            @Override
            protected String doInBackground(Object[] params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regId;
                    sendRegistrationIdToBackend();
                    storeRegistrationId(mContext, regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
            }
        }.execute(null, null, null);
    }

    /**
     * Held so onDestroy can cancel a registration still running; onPostExecute clears it when
     * done.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * On a background task, registers the ID and device details with the backend and then switches
     * push status on for that ID. Each call that returns 401 posts message 4 and any exception
     * posts 99; an empty regId sends nothing. The status call passes true where the logout click
     * passes false for the same ID.
     */
    private void sendRegistrationIdToBackend() {


        // Device details are gathered on the calling thread before the task starts.
        final DeviceInfo info = UIControls.getDeviceInfo(mContext);
        mRegisterTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // regId is compared with equals, so it must be non-null when the task runs.
                if (!regId.equals("")) {
                    try {
                        mFactory = FactoryClass.getInstance();
                        resposeCode = mFactory.PushNotificationRegistration(true, regId, "1", info);

                        if (resposeCode == 401) {   //401
                            mMessage.sendEmptyMessage(4);
                        }
                        // Runs after the registration call even when that call returned 401.
                        resposeCode = mFactory.PutPushNotificationStatus(true, true, regId);
                        if (resposeCode == 401) {   //401
                            mMessage.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRegisterTask = null;
            }

        };

        mRegisterTask.execute(null, null, null);

    }

    /**
     * Stores the ID together with the current versionCode so getRegistrationId can discard it
     * after an app update; commit writes synchronously on the background thread that calls it.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("Fabric", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Returns true only for SUCCESS. For a problem the user can resolve it shows the library's
     * error dialog, built once and kept in errorDialog so repeated calls reuse one non-cancelable
     * dialog rather than stacking new ones; other failures return false without a dialog.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                if (errorDialog == null) {
                    errorDialog = googleApiAvailability.getErrorDialog(this,
                            resultCode, 2404);
                    errorDialog.setCancelable(false);
                }
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            }
        }

        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the stored ID, or an empty string when none is stored or it was saved under a
     * different versionCode. The default Integer.MIN_VALUE makes an ID with no stored version
     * count as changed, because a versionCode must be a positive integer.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            Log.i("Fabric", "Registration not found.");
            registrationId = "";
        } else {
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                    Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);

            if (registeredVersion != currentVersion) {
                Log.i("Fabric", "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * Looks up this very package, so the name is always installed; the catch only turns the
     * checked exception into an unchecked one.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * All push registration data lives in a private preferences file named after this class.
     */
    private SharedPreferences getGCMPreferences(Context context) {

        return getSharedPreferences(MainController.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /**
     * One polling tick: a worker thread pauses one second on its own monitor, then posts message
     * 10. An interruption posts 99 and still posts 10, so the loop goes on.
     */
    protected void WaitForRefresh() {
        Thread t = new Thread() {

            public void run() {

                try {
                    synchronized (this) {
                        wait(1000);
                    }
                } catch (InterruptedException e) {
                    mMessage.sendEmptyMessage(99);
                }
                mMessage.sendEmptyMessage(10);

            }
        };

        t.start();
    }

    /**
     * Paints the two top toggles so the selected side is blue and the other black.
     */
    private void loadEventStatus() {

        if (isEventStatus == 1) {
            FactoryClass.setBackgroundWrapper(mContext, layout_top_left, R.drawable.left_round_black);
            FactoryClass.setBackgroundWrapper(mContext, layout_top_right, R.drawable.right_round_blue);
        } else {
            FactoryClass.setBackgroundWrapper(mContext, layout_top_left, R.drawable.left_round_blue);
            FactoryClass.setBackgroundWrapper(mContext, layout_top_right, R.drawable.right_round_black);
        }
    }

    /**
     * Sets activealarmflag from the latest active alarm list, a null list counting as none, and
     * picks the arrow icon: red when an alarm is active, and the open-panel variant while the
     * right panel is open. Any exception posts 99.
     */
    private void loadActiveAlarmStatus() {

        try {
            activealarmflag = false;
            if (activeAlarmList != null) {
                activealarmflag = activeAlarmList.size() > 0 ? true : false;
            } else {
                activealarmflag = false;
            }

            if (activealarmflag) {
                if (isRightOpen)
                    imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrowredleft));
                else
                    imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrowredright));
            } else {
                if (isRightOpen)
                    imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrow_right));
                else
                    imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrow));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }

    }

    /**
     * Net Connectivity
     **/
    public boolean isNetworkAvailable() {
        // Returns true whenever the system reports an active network, without checking its
        // connected state.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Shows or hides left-menu rows from HomeActivity's static service flags. The DVR row follows
     * homeDvrService alone. The three branches below cover every combination of camera and hub
     * service: no camera service, camera service without hub service, and both. Within each branch
     * the lighting, thermostat, locks and energy rows follow homeHub and the per-device flags, and
     * My Account is shown in every branch.
     */
    public void setHomeIcon() {

        if (!HomeActivity.homeDvrService) {
            mrlDvr.setVisibility(View.GONE);
            lineDvr.setVisibility(View.GONE);
        } else {
            mrlDvr.setVisibility(View.VISIBLE);
            lineDvr.setVisibility(View.VISIBLE);
        }
        if (!HomeActivity.homeCameraService) {
            mrlHomeView.setVisibility(View.GONE);
            lineHomeView.setVisibility(View.GONE);
            mrlMyDevices.setVisibility(View.VISIBLE);
            lineMySettings.setVisibility(View.VISIBLE);
            mrlMyContacts.setVisibility(View.VISIBLE);
            lineMyContacts.setVisibility(View.VISIBLE);
            mrlRules.setVisibility(View.VISIBLE);
            lineRules.setVisibility(View.VISIBLE);

            // Hub present and its service on: back to base shows and each device row follows its
            // own flag; otherwise every hub-dependent row is hidden.
            if (HomeActivity.homeHub && HomeActivity.homeHubService) { //Online status
                if (HomeActivity.homeLight) {
                    mrlLighting.setVisibility(View.VISIBLE);
                    lineLights.setVisibility(View.VISIBLE);
                } else {
                    mrlLighting.setVisibility(View.GONE);
                    lineLights.setVisibility(View.GONE);
                }
                mrlBackToBase.setVisibility(View.VISIBLE);
                lineB2B.setVisibility(View.VISIBLE);
                if (HomeActivity.homeThermostat) {
                    mrlThermostat.setVisibility(View.VISIBLE);
                    lineThermostat.setVisibility(View.VISIBLE);
                } else {
                    mrlThermostat.setVisibility(View.GONE);
                    lineThermostat.setVisibility(View.GONE);
                }
                if (HomeActivity.homeLock) {
                    mrlLocks.setVisibility(View.VISIBLE);
                    lineLocks.setVisibility(View.VISIBLE);
                } else {
                    mrlLocks.setVisibility(View.GONE);
                    lineLocks.setVisibility(View.GONE);
                }
                if (HomeActivity.homeSmartPlugs) {
                    mrlenergy.setVisibility(View.VISIBLE);
                    lineEnergy.setVisibility(View.VISIBLE);
                } else {
                    mrlenergy.setVisibility(View.GONE);
                    lineEnergy.setVisibility(View.GONE);
                }
                mrlMyAccount.setVisibility(View.VISIBLE);
            } else { // Offline status
                mrlLighting.setVisibility(View.GONE);
                lineLights.setVisibility(View.GONE);
                mrlBackToBase.setVisibility(View.GONE);
                lineB2B.setVisibility(View.GONE);
                mrlThermostat.setVisibility(View.GONE);
                lineThermostat.setVisibility(View.GONE);
                mrlLocks.setVisibility(View.GONE);
                lineLocks.setVisibility(View.GONE);
                mrlenergy.setVisibility(View.GONE);
                lineEnergy.setVisibility(View.GONE);

                mrlMyAccount.setVisibility(View.VISIBLE);
            }
        } else if (!HomeActivity.homeHubService && HomeActivity.homeCameraService) {  //Offline status
            mrlHomeView.setVisibility(View.VISIBLE);
            lineHomeView.setVisibility(View.VISIBLE);
            mrlMyDevices.setVisibility(View.VISIBLE);
            lineMySettings.setVisibility(View.VISIBLE);
            mrlMyContacts.setVisibility(View.VISIBLE);
            lineMyContacts.setVisibility(View.VISIBLE);
            mrlRules.setVisibility(View.VISIBLE);
            lineRules.setVisibility(View.VISIBLE);
            mrlLighting.setVisibility(View.GONE);
            lineLights.setVisibility(View.GONE);

            // Camera service without hub service: back to base and lighting stay hidden; locks and
            // energy follow their flags only when homeHub is set, while thermostat follows
            // homeThermostat either way.
            if (HomeActivity.homeHub) {
                if (HomeActivity.homeThermostat) {
                    mrlThermostat.setVisibility(View.VISIBLE);
                    lineThermostat.setVisibility(View.VISIBLE);
                } else {
                    mrlThermostat.setVisibility(View.GONE);
                    lineThermostat.setVisibility(View.GONE);
                }
                mrlBackToBase.setVisibility(View.GONE);
                lineB2B.setVisibility(View.GONE);

                if (HomeActivity.homeLock) {
                    mrlLocks.setVisibility(View.VISIBLE);
                    lineLocks.setVisibility(View.VISIBLE);
                } else {
                    mrlLocks.setVisibility(View.GONE);
                    lineLocks.setVisibility(View.GONE);
                }
                if (HomeActivity.homeSmartPlugs) {
                    mrlenergy.setVisibility(View.VISIBLE);
                    lineEnergy.setVisibility(View.VISIBLE);
                } else {
                    mrlenergy.setVisibility(View.GONE);
                    lineEnergy.setVisibility(View.GONE);
                }
                mrlMyAccount.setVisibility(View.VISIBLE);
            } else { // Offline status
                if (HomeActivity.homeThermostat) {
                    mrlThermostat.setVisibility(View.VISIBLE);
                    lineThermostat.setVisibility(View.VISIBLE);
                } else {
                    mrlThermostat.setVisibility(View.GONE);
                    lineThermostat.setVisibility(View.GONE);
                }
                mrlBackToBase.setVisibility(View.GONE);
                lineB2B.setVisibility(View.GONE);
                mrlLocks.setVisibility(View.GONE);
                lineLocks.setVisibility(View.GONE);
                mrlenergy.setVisibility(View.GONE);
                lineEnergy.setVisibility(View.GONE);
                mrlMyAccount.setVisibility(View.VISIBLE);
            }
        } else if (HomeActivity.homeHubService && HomeActivity.homeCameraService) {
            mrlHomeView.setVisibility(View.VISIBLE);
            lineHomeView.setVisibility(View.VISIBLE);
            mrlMyDevices.setVisibility(View.VISIBLE);
            lineMySettings.setVisibility(View.VISIBLE);
            mrlMyContacts.setVisibility(View.VISIBLE);
            lineMyContacts.setVisibility(View.VISIBLE);
            mrlRules.setVisibility(View.VISIBLE);
            lineRules.setVisibility(View.VISIBLE);
            mrlBackToBase.setVisibility(View.VISIBLE);
            lineB2B.setVisibility(View.VISIBLE);
            mrlMyAccount.setVisibility(View.VISIBLE);
            // Both services on: back to base shows; lighting, thermostat, locks and energy follow
            // their flags when homeHub is set, otherwise only thermostat may show.
            if (HomeActivity.homeHub) {
                if (HomeActivity.homeLight) {
                    mrlLighting.setVisibility(View.VISIBLE);
                    lineLights.setVisibility(View.VISIBLE);
                } else {
                    mrlLighting.setVisibility(View.GONE);
                    lineLights.setVisibility(View.GONE);
                }

                if (HomeActivity.homeThermostat) {
                    mrlThermostat.setVisibility(View.VISIBLE);
                    lineThermostat.setVisibility(View.VISIBLE);
                } else {
                    mrlThermostat.setVisibility(View.GONE);
                    lineThermostat.setVisibility(View.GONE);
                }

                if (HomeActivity.homeLock) {
                    mrlLocks.setVisibility(View.VISIBLE);
                    lineLocks.setVisibility(View.VISIBLE);
                } else {
                    mrlLocks.setVisibility(View.GONE);
                    lineLocks.setVisibility(View.GONE);
                }
                if (HomeActivity.homeSmartPlugs) {
                    mrlenergy.setVisibility(View.VISIBLE);
                    lineEnergy.setVisibility(View.VISIBLE);
                } else {
                    mrlenergy.setVisibility(View.GONE);
                    lineEnergy.setVisibility(View.GONE);
                }

            } else {
                if (HomeActivity.homeThermostat) {
                    mrlThermostat.setVisibility(View.VISIBLE);
                    lineThermostat.setVisibility(View.VISIBLE);
                } else {
                    mrlThermostat.setVisibility(View.GONE);
                    lineThermostat.setVisibility(View.GONE);
                }
                mrlLocks.setVisibility(View.GONE);
                lineLocks.setVisibility(View.GONE);
                mrlenergy.setVisibility(View.GONE);
                lineEnergy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view this class uses, hides the left panel and the banner, marks Home as
     * selected and wires the banner close button. It must run before any other method here touches
     * a view field, and mContext must already be set for setBackgroundWrapper.
     */
    private void initActivity() {


        lineHomeView = (TextView) findViewById(R.id.line2);
        lineMySettings = (TextView) findViewById(R.id.line3);
        lineMyContacts = (TextView) findViewById(R.id.line6);
        lineQR = (TextView) findViewById(R.id.lineqr);
        lineRules = (TextView) findViewById(R.id.line4);
        lineB2B = (TextView) findViewById(R.id.line7);
        lineLocks = (TextView) findViewById(R.id.line8);
        lineLights = (TextView) findViewById(R.id.line9);
        lineThermostat = (TextView) findViewById(R.id.line10);
        lineEnergy = (TextView) findViewById(R.id.line12);
        lineDvr = (TextView) findViewById(R.id.linedvr);
        mrlDvr = (RelativeLayout) findViewById(R.id.relative_dvrview);
        txtDvr = (TextView) findViewById(R.id.menu_dvrview);
        imgDvr = (ImageView) findViewById(R.id.dvrview_icon);

        main_menuButton = (ImageView) findViewById(R.id.menuButton);
        imgRightMenu = (ImageView) findViewById(R.id.menuButtons);

        layout_top_right = (FrameLayout) findViewById(R.id.layout_top_right);
        layout_top_left = (FrameLayout) findViewById(R.id.layout_top_left);
        TextView mtxt_top_left = (TextView) findViewById(R.id.txt_top_left);
        TextView mtxt_top_right = (TextView) findViewById(R.id.txt_top_right);

        muserHeader = (TextView) findViewById(R.id.username_text);
        RelativeLayout mtitle = (RelativeLayout) findViewById(R.id.header);

        content = (RelativeLayout) findViewById(R.id.tabLayout);
        contentViewOverlay = (RelativeLayout) findViewById(R.id.contentOverlay);

        mrlHome = (RelativeLayout) findViewById(R.id.relative_home);
        mrlHomeView = (RelativeLayout) findViewById(R.id.relative_homeview);
        mrlMyDevices = (RelativeLayout) findViewById(R.id.relative_mydevices);
        mrlRules = (RelativeLayout) findViewById(R.id.relative_rules);
        mrlThermostat = (RelativeLayout) findViewById(R.id.relative_thermostat);
        mrlMyContacts = (RelativeLayout) findViewById(R.id.relative_mycontact);
        mrlBackToBase = (RelativeLayout) findViewById(R.id.relative_backtobase);
        mrlLocks = (RelativeLayout) findViewById(R.id.relative_locks);
        mrlLighting = (RelativeLayout) findViewById(R.id.relative_lighting);
        mrlMyAccount = (RelativeLayout) findViewById(R.id.relative_myaccounts);
        mrlQrcode = (RelativeLayout) findViewById(R.id.relative_qrcode);
        mrlWifiSmartPlug = (RelativeLayout) findViewById(R.id.relative_wifismartplug);

        mrlActivityTabs = (RelativeLayout) findViewById(R.id.rlActivityTabs);
        // The left panel stays hidden until openMenu shows it.
        mrlActivityTabs.setVisibility(View.GONE);

        mrlActivityRight = (RelativeLayout) findViewById(R.id.rlActivityRight);

        LinearLayout content_view = (LinearLayout) findViewById(R.id.llTabScrollMainChild);

        mivHome = (ImageView) findViewById(R.id.home_icon);
        mivHomeView = (ImageView) findViewById(R.id.homeview_icon);
        mivMyDevices = (ImageView) findViewById(R.id.mydevices_icon);
        mivRules = (ImageView) findViewById(R.id.rules_icon);
        mivThermostat = (ImageView) findViewById(R.id.thermostat_icon);
        mivMyContacts = (ImageView) findViewById(R.id.mycontacts_icon);
        mivBackToBase = (ImageView) findViewById(R.id.backtobase_icon);
        mivLocks = (ImageView) findViewById(R.id.locks_icon);
        mivLightings = (ImageView) findViewById(R.id.lighting_icon);
        mivMyAccounts = (ImageView) findViewById(R.id.myaccounts_icon);

        mtxtHome = (TextView) findViewById(R.id.menu_home);
        mtxtHomeView = (TextView) findViewById(R.id.menu_homeview);
        mtxtMyDevice = (TextView) findViewById(R.id.menu_mydevices);
        mtxtRules = (TextView) findViewById(R.id.menu_rules);
        mtxtThermostat = (TextView) findViewById(R.id.menu_thermostat);
        mtxtMyContacts = (TextView) findViewById(R.id.menu_mycontact);
        mtxtBackToBase = (TextView) findViewById(R.id.menu_backtobase);
        mtxtLocks = (TextView) findViewById(R.id.menu_locks);
        mtxtLightings = (TextView) findViewById(R.id.menu_lighting);
        mtxtMyAccounts = (TextView) findViewById(R.id.menu_myaccounts);
        mlvNotification = (RelativeLayout) findViewById(R.id.LayoutNotification);
        mlvNotification.setVisibility(View.GONE);
        mtvNotification = (TextView) findViewById(R.id.tvNotification);
        // Scrolling lets long pushed text move inside the fixed-size banner.
        mtvNotification.setMovementMethod(new ScrollingMovementMethod());
        TextView mbtnNotification = (TextView) findViewById(R.id.btnNotification);
        mtvNotificationHdr = (TextView) findViewById(R.id.tvNotificationHdr);
        mtxtQrcode = (TextView) findViewById(R.id.menu_qrcode);
        mivQrcode = (ImageView) findViewById(R.id.qrcode_icon);

        wifismartplug_icon = (ImageView) findViewById(R.id.wifismartplug_icon);
        menu_wifismartplug = (TextView) findViewById(R.id.menu_wifismartplug);

        mrlenergy = (RelativeLayout) findViewById(R.id.relative_energy);
        imgenergyicon = (ImageView) findViewById(R.id.energy_icon);
        txtenergy = (TextView) findViewById(R.id.menu_energy);

        FactoryClass.setBackgroundWrapper(mContext, mivHome, R.drawable.home_selected);
        mtxtHome.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));


        mrlSearch = (RelativeLayout) findViewById(R.id.relative_search);
        mrlContacts = (RelativeLayout) findViewById(R.id.relative_contactus);
        mrlTermsofuse = (RelativeLayout) findViewById(R.id.relative_termsofuse);
        mrlPrivacy = (RelativeLayout) findViewById(R.id.relative_privacy);
        mrlRelativeLayout = (RelativeLayout) findViewById(R.id.relative_logout);
        mrlProgressBar = (RelativeLayout) findViewById(R.id.LayoutSpinner);

        // Starts with an empty list so code reading mPropertyList before the first fetch finds an
        // object rather than null.
        mPropertyList = new PropertyEntityList();

        // All optional rows start visible; setHomeIcon later hides those the current services do
        // not support.
        enableMenu(View.VISIBLE);

        mbtnNotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mlvNotification.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Get the installed versionName of the given package
     *
     * @param context
     * @param packageName
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public String getPackageDetails(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // A package that is not installed throws NameNotFoundException to the caller;
        // onLunchAnotherApp calls this only after finding a launch intent.
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        return pinfo != null ? pinfo.versionName : "";
    }

    /**
     * Applies one visibility value to the optional menu rows, their icons, labels and divider
     * lines.
     */
    private void enableMenu(int value) {
        lineHomeView.setVisibility(value);
        lineMySettings.setVisibility(value);
        lineMyContacts.setVisibility(value);
        lineQR.setVisibility(value);
        lineRules.setVisibility(value);
        lineB2B.setVisibility(value);
        lineLocks.setVisibility(value);
        lineLights.setVisibility(value);
        lineThermostat.setVisibility(value);
        mrlMyDevices.setVisibility(value);
        mrlMyContacts.setVisibility(value);
        mtxtMyDevice.setVisibility(value);
        mtxtMyContacts.setVisibility(value);
        mivMyDevices.setVisibility(value);
        mivMyContacts.setVisibility(value);
        mrlHomeView.setVisibility(value);
        mrlMyDevices.setVisibility(value);
        mrlRules.setVisibility(value);
        mrlThermostat.setVisibility(value);
        mrlMyContacts.setVisibility(value);
        mrlBackToBase.setVisibility(value);
        mrlLocks.setVisibility(value);
        mrlLighting.setVisibility(value);
        mrlQrcode.setVisibility(value);
    }

    /**
     * Registers every screen as a tab, tagged by its Class.toString() and titled from string
     * resources, then selects Home. The tab set is fixed here, so any screen later opened with
     * startIntent or closeMenuAndStartIntent must be in this list or no tab matches its tag.
     */
    private void addActivities() {

        createActivity(HomeActivity.class, getResources().getString(R.string.home));
        createActivity(HomeViewActivity.class, getResources().getString(R.string.homeview));
        createActivity(MySettingsMainActivity.class, getResources().getString(R.string.mydevices));
        createActivity(MangeModeActivity.class, getResources().getString(R.string.rules));
        createActivity(EnergyActivity.class, getResources().getString(R.string.energy));
        createActivity(AllContactActivity.class, getResources().getString(R.string.mycontacts));
        createActivity(BackToBaseActivity.class, getResources().getString(R.string.backtobase));
        createActivity(LightingActivity.class, getResources().getString(R.string.lighting));
        createActivity(MyAccountActivity.class, getResources().getString(R.string.myaccount));
        createActivity(QRCodeWifi.class, getResources().getString(R.string.qrcodegenerator));

        createActivity(MyDevicesHub.class, getResources().getString(R.string.hub));
        createActivity(MySettingsCameraDetails.class, getResources().getString(R.string.camera));
        createActivity(MyDevicesMotionSensors.class, getResources().getString(R.string.motionsensors));
        createActivity(MyDevicesEntrySensorsScrn.class, getResources().getString(R.string.entrysensors));
        createActivity(KeyFob.class, getResources().getString(R.string.keyfob));
        createActivity(MyDevicesSiren.class, getResources().getString(R.string.siren));
        createActivity(MyDevicesSmartPlugs.class, getResources().getString(R.string.smartplug));
        createActivity(MyDevicesLocksActivity.class, getResources().getString(R.string.locks));
        createActivity(MySettingsLights.class, getResources().getString(R.string.lights));
        createActivity(MyDevicesSoundDetection.class, getResources().getString(R.string.sounddetection));
        createActivity(MyDevicesUnknownDevices.class, getResources().getString(R.string.unknowndevice));
        createActivity(MyDevicesUnknownDevicesName.class, getResources().getString(R.string.unknowndevice));
        createActivity(MyDeviceMotionSensorName.class, getResources().getString(R.string.motionsensors));
        createActivity(MySettingsCameras.class, getResources().getString(R.string.camera));
        createActivity(MyDevicesEntrySensorName.class, getResources().getString(R.string.entrysensors));
        createActivity(MySettingsLightsName.class, getResources().getString(R.string.lighting));
        createActivity(MySettingsAdvancedCamera.class, getResources().getString(R.string.advancedsettings));
        createActivity(HubArmingSettings.class, getResources().getString(R.string.hub));
        createActivity(MyDevicesSirenName.class, getResources().getString(R.string.siren));
        createActivity(KeyFobItems.class, getResources().getString(R.string.keyfob3));
        createActivity(MyDevicesKeyfobChooseContact.class, getResources().getString(R.string.mydevices));
        createActivity(MyDevicesSmartPlugName.class, getResources().getString(R.string.smartplug));
        createActivity(MyContactActivity.class, getResources().getString(R.string.mycontacts));
        createActivity(MyContactsProperty.class, getResources().getString(R.string.mycontacts));
        createActivity(ContactRights.class, getResources().getString(R.string.contactrights));
        createActivity(MyContactsKeyfob.class, getResources().getString(R.string.Keyfobname));
        createActivity(ExistingContactActivity.class, getResources().getString(R.string.ContactNamename));
        createActivity(CropImage.class, "CropImage");
        createActivity(SelectProperty.class, getResources().getString(R.string.SelectProperty));
        createActivity(SelectPropertymain.class, getResources().getString(R.string.SelectProperty));
        createActivity(DialogBox.class, getResources().getString(R.string.alerts));
        createActivity(DialogSeekbarAlert.class, getResources().getString(R.string.alerts));
        createActivity(QRCodeGenerator.class, getResources().getString(R.string.qrcodegenerator));
        createActivity(WifiSmartPlugActivity.class, getResources().getString(R.string.wifismartplug));
        createActivity(MyDevicesLocks.class, getResources().getString(R.string.locks));

        createActivity(ThermostatListActivity.class, getResources().getString(R.string.thermostat));
        createActivity(LightsThemes.class, getResources().getString(R.string.lights));
        createActivity(LightingEditTheme.class, getResources().getString(R.string.lights));
        createActivity(ThemeSettingsFlash.class, getResources().getString(R.string.lights));
        createActivity(ThemeSettingsInstant.class, getResources().getString(R.string.lights));
        createActivity(NewLights.class, getResources().getString(R.string.lights));
        createActivity(LightingThemeColorChange.class, getResources().getString(R.string.lights));
        createActivity(Lightingcolor.class, getResources().getString(R.string.lights));
        createActivity(SelectWifiNetworks.class, getResources().getString(R.string.lights));
        createActivity(RulesActivity.class, getResources().getString(R.string.rules));
        createActivity(HubWifiSettings.class, getResources().getString(R.string.wifinamename));
        createActivity(MyDevicesThermostat.class, getResources().getString(R.string.thermo));
        createActivity(MyDevicesThermostatName.class, getResources().getString(R.string.thermo));
        createActivity(ThermostatPagerActivity.class, getResources().getString(R.string.thermo));
        createActivity(MyDevicesNestThermostatActivity.class, getResources().getString(R.string.nestThermo));
        createActivity(MyDevicesNestThermostatName.class, getResources().getString(R.string.nestThermo));
        createActivity(MySettingsZigbeeFloodSensor.class, getResources().getString(R.string.zigbeefloodsensor));
        createActivity(MySettingsZigbeeFloodSensorName.class, getResources().getString(R.string.zigbeefloodsensor));
        createActivity(MySettingsZigbeeSmokeDetector.class, getResources().getString(R.string.zigbeesmokedetector));
        createActivity(MySettingsZigbeeSmokeDetectorName.class, getResources().getString(R.string.zigbeesmokedetector));
        createActivity(MySettingsChamberlainGarage.class, getResources().getString(R.string.chamberlaingaragedoor));

        createActivity(MySettingsChamberlainGaragedoorName.class, getResources().getString(R.string.chamberlaingaragedoor));
        createActivity(MySettingsRangeExtenderList.class, getResources().getString(R.string.zigbeerangeextender));
        createActivity(MySettingsRangeExtenderName.class, getResources().getString(R.string.zigbeerangeextender));
        createActivity(MotionAreaActivity.class, getResources().getString(R.string.motionarea));
        createActivity(MotionAreaCrop.class, getResources().getString(R.string.mobile));

        // Selects Home once every tab exists.
        startIntent(HomeActivity.class.toString());
    }

    /**
     * Adds one tab hosting the given activity. The tag is Class.toString(), for example "class
     * com.fenrelor.intamac.HomeActivity" with its class prefix, so callers must build tags the
     * same way rather than with getName. The indicator text is empty; tabs are selected from code.
     */
    private void createActivity(Class<?> intentClass, String title) {
        TabHost.TabSpec spec = tabHost.newTabSpec(intentClass.toString());
        spec.setIndicator("");
        // With Intent content, the TabHost starts that activity when the tab is first shown.
        spec.setContent(new Intent(this, intentClass));
        tabHost.addTab(spec);

        // Title
        mapActivityTitles.put(intentClass.toString(), title);
    }

    /**
     * Sets the greeting from FactoryClass.firstName, hides the overlay, creates mapActivityTitles
     * before addActivities fills it, and binds the overlay touch and menu click handlers.
     */
    private void setup() {

        muserHeader.setText(getResources().getString(R.string.hi) + FactoryClass.firstName + "," + getResources().getString(R.string.welcome));


        // Overlay
        contentViewOverlay.setVisibility(View.GONE);

        mapActivityTitles = new HashMap<>();

        bindContentViewOverlayOnTouchWhenMenuOpened();

        bindButtons();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String className) {
                try {
                    View currentView = tabHost.findViewById(android.R.id.tabcontent);
                    if (currentView != null) {
                        Animation fadeIn = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
                        currentView.startAnimation(fadeIn);
                    }

                } catch (Exception e) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                }
            }
        });


    }

    /**
     * Shifts the content right while keeping its width: with 810 the margins become left 810 and
     * right -810, so the view moves instead of shrinking. Passing 0 puts it back.
     */
    private void manuallySetActivityLeftMargin(int changedMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        params.setMargins(changedMargin, 0, changedMargin * -1, 0);
        content.setLayoutParams(params);
    }

    /**
     * Mirror of the left version: left -810 and right 810 move the content 810 pixels left without
     * changing its width; 0 puts it back.
     */
    private void manuallySetActivityRightMargin(int changedMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        params.setMargins(changedMargin * -1, 0, changedMargin, 0);
        content.setLayoutParams(params);
    }

    /**
     * Both menus are detected the same way: the left menu sets a positive left margin and the
     * right menu a negative one, so any non-zero value means one is open or sliding; isLeftOpen
     * and isRightOpen tell which.
     */
    public boolean isMenuOpened() {
        return ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin != 0;

        //leftMargin!=0, 2 states: scrolling/open
    }

    /**
     * While a menu is open, a touch on the overlay closes whichever side is open and returns
     * false, so the event is not consumed; with no menu open the touch is consumed.
     */
    private void bindContentViewOverlayOnTouchWhenMenuOpened() {
        contentViewOverlay.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (isMenuOpened()) {
                    if (isLeftOpen) {
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        closeMenu();

                    } else if (isRightOpen) {

                        closeMenuRight();
                    }

                    return false;
                } else
                    return true;
            }
        });
    }

    /**
     * Shows the left panel and the overlay, then slides the content. The margin is applied only
     * when the animation ends, after clearAnimation, so the view is not drawn shifted twice; a
     * width of 1080 gives a margin of 810.
     */
    public void openMenu() {
        isLeftOpen = true;

        main_menuButton.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_menu_strit));

        contentViewOverlay.setVisibility(View.VISIBLE);
        mrlActivityTabs.setVisibility(View.VISIBLE);
        mrlActivityRight.setVisibility(View.GONE);

        Animation moveRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_to_right);
        moveRight.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                content.clearAnimation();
                manuallySetActivityLeftMargin((int) ((int) getWindowWidth() * MENU_WIDTH));
            }
        });
        content.startAnimation(moveRight);
    }

    /**
     * Refilters the history so the panel is current, shows the spinner while there is nothing to
     * show, swaps the arrow icon, then slides the content left by 0.75 of its own width over 400
     * ms and fixes the margin at the end. On a 1080-pixel screen both the slide and the margin
     * move it 810 pixels.
     */
    public void openMenuRight() {
        isRightOpen = true;
        loadGsonHistoryList();
        if (mgsonDisplayList != null) {
            if (mgsonDisplayList.size() == 0) {
                mSwipeRefreshHintLayout.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(true);
            }
        } else {
            mSwipeRefreshHintLayout.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(true);
        }

        if (activealarmflag)
            imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_arrowredleft));
        else
            imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_arrow_right));

        contentViewOverlay.setVisibility(View.VISIBLE);
        mrlActivityRight.setVisibility(View.VISIBLE);
        mrlActivityTabs.setVisibility(View.GONE);

        Animation moveRight;
        moveRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, (-0.75f),
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        moveRight.setDuration(400);


        moveRight.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                content.clearAnimation();
                manuallySetActivityRightMargin((int) ((int) getWindowWidth() * MENU_WIDTH));
            }
        });
        content.startAnimation(moveRight);
    }

    /**
     * The margin is reset to 0 before the animation starts at -0.75 of the width, so the view is
     * drawn where it was and slides back to its real place without a jump. The right panel is
     * hidden only when the slide ends.
     */
    public void closeMenuRight() {

        isRightOpen = false;
        mSwipeRefreshHintLayout.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);

        if (activealarmflag)
            imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_arrowredright));
        else
            imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_arrow));


        contentViewOverlay.setVisibility(View.GONE);

        Animation moveLeft;

        moveLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.75f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);

        manuallySetActivityRightMargin(0);
        moveLeft.setDuration(400);

        moveLeft.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                content.clearAnimation();
                mrlActivityRight.setVisibility(View.GONE);
            }
        });
        content.startAnimation(moveLeft);
    }

    /**
     * Pixel width of the default display, the base for the 0.75 menu offset.
     */
    public int getWindowWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Same order as closeMenuRight: the margin is cleared first and view_to_left draws the slide
     * back; the left panel is hidden when it ends.
     */
    public void closeMenu() {
        isLeftOpen = false;

        main_menuButton.setImageDrawable(FactoryClass.getDrawableWrapper(this, R.drawable.icon_menu));

        contentViewOverlay.setVisibility(View.GONE);

        Animation moveLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_to_left);
        manuallySetActivityLeftMargin(0);
        moveLeft.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                content.clearAnimation();
                mrlActivityTabs.setVisibility(View.GONE);
            }
        });
        content.startAnimation(moveLeft);

    }

    /**
     * Wires every menu row. Tab rows set mPageNo, update the highlight, clear isBackbuttonClick
     * and call closeMenuAndStartIntent with a Class.toString() tag; link rows open the browser;
     * the logout row starts sign-out.
     */
    private void bindButtons() {

        mrlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 1;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(HomeActivity.class.toString(), true);

            }
        });

        mrlHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 2;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(HomeViewActivity.class.toString(), true);
            }
        });

        // Opens the external DVR app through onLunchAnotherApp instead of a tab; the menu is not
        // closed.
        mrlDvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryClass.videoPlay = true;
                mPageNo = 13;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                onLunchAnotherApp(mContext,"com.mcu.swannone");
            }
        });

        mrlMyDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 3;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), true);
            }
        });


        mrlQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 11;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(QRCodeWifi.class.toString(), true);
            }
        });

        mrlWifiSmartPlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 14;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(WifiSmartPlugActivity.class.toString(), true);
            }
        });

        mrlThermostat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 5;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(ThermostatListActivity.class.toString(), true);

            }
        });

        // Sets HomeActivity.allcontactshelp before switching to the contacts tab.
        mrlMyContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPageNo = 6;
                HomeActivity.allcontactshelp = true;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(AllContactActivity.class.toString(), true);
            }
        });

        mrlBackToBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPageNo = 7;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(BackToBaseActivity.class.toString(), true);

            }
        });

        mrlLocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.lockstatus = true;
                mPageNo = 8;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(MyDevicesLocksActivity.class.toString(), true);
            }
        });

        mrlLighting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPageNo = 9;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(LightingActivity.class.toString(), true);
            }
        });

        mrlMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mPageNo = 10;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(MyAccountActivity.class.toString(), true);
            }
        });


        mrlRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 4;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                closeMenuAndStartIntent(RulesActivity.class.toString(), true);

            }
        });

        // Sets MyDevicesSmartPlugs.isFromMyAppliances before opening that tab, so the flag is in
        // place when the tab shows.
        mrlenergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNo = 12;
                disableSelection(mPageNo);
                isBackbuttonClick = false;
                MyDevicesSmartPlugs.isFromMyAppliances = true;
                closeMenuAndStartIntent(MyDevicesSmartPlugs.class.toString(), true);
            }
        });

        // The about, contact and terms rows open their FactoryClass URLs in the browser through
        // ACTION_VIEW.
        mrlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(FactoryClass.aboutuslinkurl));
                startActivity(i);
            }
        });
        mrlContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(FactoryClass.contactuslinkurl));
                startActivity(i);
            }
        });
        mrlTermsofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(FactoryClass.termsofuselinkurl));
                startActivity(i);
            }
        });
        // Picks the privacy URL by FactoryClass.CountryName; any value not listed falls to the
        // default branch with the US link. A switch on a String throws NullPointerException for
        // null, so CountryName must be set.
        mrlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i;
                switch (FactoryClass.CountryName) {
                    case "US":
                    case "Mexico":
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(FactoryClass.privacypolicyUSAlinkurl));
                        startActivity(i);
                        break;
                    case "UK":
                    case "Italy":
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(FactoryClass.privacypolicyBritainlinkurl));
                        startActivity(i);
                        break;
                    case "Australia":
                    case "New Zealand":
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(FactoryClass.privacypolicyAUSlinkurl));
                        startActivity(i);
                        break;
                    case "Canada":
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(FactoryClass.privacypolicyCANlinkurl));
                        startActivity(i);

                        break;

                    default:
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(FactoryClass.privacypolicyUSAlinkurl));
                        startActivity(i);
                        break;
                }

            }
        });


        // Logout with a network: disables the row and shows the spinner, resets session statics,
        // presence detection and stored sign-in data, stops GPS, then on a worker thread turns
        // push status off for regId. Message 15 is posted whether that call succeeds or throws, so
        // the local sign-out completes; without a network only the 150 toast appears.
        mrlRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {

                    FactoryClass.isHubavailable = true;

                    // The row stays disabled until message 15 re-enables it, so a second tap
                    // cannot start another logout.
                    mrlProgressBar.setVisibility(View.VISIBLE);
                    mrlRelativeLayout.setClickable(false);
                    mrlRelativeLayout.setEnabled(false);
                    FactoryClass.CUSSID = null;
                    isAppOnline = false;
                    isThroughLogin = false;
                    isThrghpushntfnplayer = false;
                    isThrghpushntfnservice = false;
                    SharedPreferences pref2 = getSharedPreferences("swanndetails", 0);
                    pref2.edit().putString("albumview", null).apply();
                    FactoryClass.clearCachedData(MainController.this);
                    FactoryClass.clearCachedThumbnails(MainController.this);

                    // reset presence detection state on logout
                    SharedPreferences prefs;
                    prefs = getSharedPreferences("PresenceDetection", MODE_PRIVATE);
                    prefs.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, false).apply();
                    prefs.edit().putString("ssid", FactoryClass.CUSSID).apply();
                    MyAccountActivity.isGpsOn = false;
                    HomeActivity.IsCancel = false;
                    gpsServices.stopServicefromNonActivity();
                    getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();
                    // Setting NOTIF STATUS true makes the next login ask about notifications again
                    // in registerPushNotification.
                    getSharedPreferences("NOTIF STATUS", 0).edit().putBoolean("", true).apply();

                    getSharedPreferences("intaPrefswOAuth", 0).edit().putString("intaPassOAuth", "").apply();
                    getSharedPreferences("intaPrefswOAuth", 0).edit().putString("camera", "").apply();
                    getSharedPreferences("swannflags", MODE_PRIVATE).edit().clear().apply();

                    Thread t2 = new Thread() {

                        public void run() {

                            try {

                                // An empty regId skips the server call; a null one throws into the
                                // catch, which still posts 15.
                                if (!regId.equals("")) {
                                    mFactory = FactoryClass.getInstance();
                                    resposeCode = mFactory.PutPushNotificationStatus(true, false, regId);
                                    if (resposeCode == 401) {   //401
                                        mMessage.sendEmptyMessage(4);
                                    }
                                }

                                mMessage.sendEmptyMessage(15);

                            } catch (Exception e) {
                                mMessage.sendEmptyMessage(15);
                            }


                        }
                    };

                    t2.start();
                } else {
                    mMessage.sendEmptyMessage(150);
                }


            }
        });
    }

    /**
     * Slides a view from one parent width to the right into place in 240 ms, speeding up as it
     * goes.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );

        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;

    }

    /**
     * Clears the home and sign-out flags, reloads stored credentials and decides whether the
     * session continues. It resumes when auto sign-in is on, or when the session came from login
     * or a push notification while the app was online or in the background; otherwise message 1
     * sends the user to login. Example: auto sign-in off, isThroughLogin true, neither online nor
     * background flag set, gives message 1.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            FactoryClass.isHomeFlag = false;
            FactoryClass.isSignout = false;
            loadUserNamePassword();
            if (((isThrghpushntfnservice || isThrghpushntfnplayer || isThroughLogin || SignInStatus) && (isAppOnline || appInBackgroud))) {
                resumeActivity();
            } else if (SignInStatus) {
                resumeActivity();
            } else {

                mMessage.sendEmptyMessage(1);
            }
        } catch (Exception e) {


            if (isNetworkAvailable()) {
                executeHistoryDetails();
                getPropertyDetails();
            }

            // If anything above threw, history and properties are still fetched when online and 77
            // is posted so the home screen resumes.
            mMessage.sendEmptyMessage(77);
        }
    }

    /**
     * Restores the session. initData creates the database and FactoryClass instance first, since
     * everything after uses them. A saved property is restored only when both its ID and name were
     * stored. The banner receiver is registered, history is fetched, properties are refetched only
     * after a stay in the background, and message 77 finishes resuming.
     */
    private void resumeActivity() {

        isAppOnline = true;
        initData();

        SharedPreferences prefs = getSharedPreferences("swannflags", MODE_PRIVATE);
        String propname = prefs.getString("swannpropname", "");
        String propId = prefs.getString("swannpropid", "");

        if (!propId.equals("") && !propname.equals("")) {
            FactoryClass.setWhichPropertySelected(propId);
            FactoryClass.propertyName = propname;
        }
        if (isNetworkAvailable())
            getAccountDetails();  // Get Account and country details

        if ("production".equalsIgnoreCase("staging")) {
            CommonUtilities.DISPLAY_MESSAGE_ACTION = "com.swannintouch.intamac.DISPLAY_MESSAGE";
        }

        // Production
        else {
            CommonUtilities.DISPLAY_MESSAGE_ACTION = "com.fenrelor.intamac.DISPLAY_MESSAGE";
        }
        // Registered on every resume; onDestroy unregisters it.
        registerReceiver(mHandleMessageReceiver,
                new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), getPackageName() + ".permission.C2D_MESSAGE", null);


        isForeground = true;
        // Get the historyList
        if (isNetworkAvailable())
            executeHistoryDetails();

        if (appInBackgroud) {

            if (isNetworkAvailable())
                getPropertyDetails();  // get the property list for which user has access to from server
            appInBackgroud = false;
        }
        mMessage.sendEmptyMessage(77);
    }

    /**
     * Builds a new DatabaseHandler and, when a username is stored, the FactoryClass instance for
     * that user with PARTNER_KEY; with no username it posts message 1 to return to login.
     */
    private void initData() {
        try {
            loadUserNamePassword();
            db = new DatabaseHandler(MainController.this);
            if (username == null || username.equals("")) {
                mMessage.sendEmptyMessage(1);
            } else {
                FactoryClass.getInstance(username, PARTNER_KEY, this);
            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    /**
     * Reads the auto sign-in flag, true when absent, and the stored username, decrypting it with
     * SimpleCrypto. A decryption failure posts message 6, which only starts a history fetch.
     */
    void loadUserNamePassword() {
        try {
            SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", 0);

            SignInStatus = pref.getBoolean("autosignOAuth", true);
            username = pref.getString("intauserOAuth", null);

            if (username != null) {
                username = SimpleCrypto.decrypt(username);
            }

        } catch (Exception e) {
            mMessage.sendEmptyMessage(6);
        }
    }

    /**
     * Fetches the user's properties on a worker thread: 401 posts 4, a non-empty list posts 80 so
     * the main thread caches it, and an exception posts 99. A null or empty result posts nothing.
     */
    void getPropertyDetails() {
        if (isNetworkAvailable()) {
            final Thread propertyThread = new Thread(new Runnable() {
                public void run() {

                    try {
                        mPropertyList = FactoryClass.getInstance().getPropertiesGSON();

                        if (mPropertyList != null) {


                            if (mPropertyList != null) {
                                if (mPropertyList.responseCode == 401) {
                                    mMessage.sendEmptyMessage(4);
                                } else {
                                    int count = mPropertyList.listEntity.size();
                                    if (count > 0) {


                                        mMessage.sendEmptyMessage(80);
                                    }
                                }
                            } else {
                                mMessage.sendEmptyMessage(99);
                            }
                        }

                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(99);
                    }


                }
            });
            propertyThread.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }

    }

    /**
     * Marks the app as backgrounded for onResume and resumeActivity, and sets mrefreshCount to 155
     * so the next polling tick moves it to 156 and the loop stops.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isForeground = false;
        HomeActivity.serviceRefresh = 105;
        appInBackgroud = true;
        FactoryClass.isHomeFlag = true;
        mrefreshCount = 155;
    }

    /**
     * Resets every menu icon and label to its plain look, then highlights the item numbered as in
     * mPageNo; the QR item, 11, only recolours its label. Any other number leaves everything
     * plain.
     */
    public void disableSelection(int iItem) {

        FactoryClass.setBackgroundWrapper(mContext, mivHome, R.drawable.home);
        FactoryClass.setBackgroundWrapper(mContext, mivHomeView, R.drawable.homeview);
        FactoryClass.setBackgroundWrapper(mContext, imgDvr, R.drawable.dvrmenu);
        FactoryClass.setBackgroundWrapper(mContext, mivMyDevices, R.drawable.mydevices);
        FactoryClass.setBackgroundWrapper(mContext, mivRules, R.drawable.rules);
        FactoryClass.setBackgroundWrapper(mContext, mivThermostat, R.drawable.enargy);
        FactoryClass.setBackgroundWrapper(mContext, mivMyContacts, R.drawable.mycontacts);
        FactoryClass.setBackgroundWrapper(mContext, mivBackToBase, R.drawable.backtobase);
        FactoryClass.setBackgroundWrapper(mContext, mivLocks, R.drawable.lock);
        FactoryClass.setBackgroundWrapper(mContext, mivLightings, R.drawable.lighting);
        FactoryClass.setBackgroundWrapper(mContext, mivMyAccounts, R.drawable.myaccount);
        FactoryClass.setBackgroundWrapper(mContext, mivQrcode, R.drawable.qrcode);
        FactoryClass.setBackgroundWrapper(mContext, imgenergyicon, R.drawable.energy);
        FactoryClass.setBackgroundWrapper(mContext, wifismartplug_icon, R.drawable.smartplug);

        mtxtHome.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtHomeView.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        txtDvr.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtMyDevice.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtRules.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtThermostat.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtMyContacts.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtBackToBase.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtLocks.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtLightings.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtMyAccounts.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        mtxtQrcode.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        txtenergy.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
        menu_wifismartplug.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));


        switch (iItem) {
            case 1:

                FactoryClass.setBackgroundWrapper(mContext, mivHome, R.drawable.home_selected);
                mtxtHome.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 2:

                FactoryClass.setBackgroundWrapper(mContext, mivHomeView, R.drawable.homeview_selected);
                mtxtHomeView.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 3:

                FactoryClass.setBackgroundWrapper(mContext, mivMyDevices, R.drawable.mydevices_selected);
                mtxtMyDevice.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 4:

                FactoryClass.setBackgroundWrapper(mContext, mivRules, R.drawable.rules_selected);
                mtxtRules.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 5:
                FactoryClass.setBackgroundWrapper(mContext, mivThermostat, R.drawable.energy_selected);
                mtxtThermostat.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 6:

                FactoryClass.setBackgroundWrapper(mContext, mivMyContacts, R.drawable.mycontacts_selected);
                mtxtMyContacts.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 7:
                FactoryClass.setBackgroundWrapper(mContext, mivBackToBase, R.drawable.backtobase_selected);
                mtxtBackToBase.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 8:

                FactoryClass.setBackgroundWrapper(mContext, mivLocks, R.drawable.lock_selected);
                mtxtLocks.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 9:
                FactoryClass.setBackgroundWrapper(mContext, mivLightings, R.drawable.lighting_selected);
                mtxtLightings.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 10:

                FactoryClass.setBackgroundWrapper(mContext, mivMyAccounts, R.drawable.myaccount_selected);
                mtxtMyAccounts.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 11:

                mtxtQrcode.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 12:

                FactoryClass.setBackgroundWrapper(mContext, imgenergyicon, R.drawable.energy_blue);
                txtenergy.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 13:

                FactoryClass.setBackgroundWrapper(mContext, imgDvr, R.drawable.dvrselected);
                txtDvr.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            case 14:

                FactoryClass.setBackgroundWrapper(mContext, wifismartplug_icon, R.drawable.smartplugselected);
                menu_wifismartplug.setTextColor(FactoryClass.getColorWrapper(this, R.color.swan_blue_list));
                break;
            default:
                FactoryClass.setBackgroundWrapper(mContext, mivHome, R.drawable.home);
                FactoryClass.setBackgroundWrapper(mContext, mivHomeView, R.drawable.homeview);
                FactoryClass.setBackgroundWrapper(mContext, mivMyDevices, R.drawable.mydevices);
                FactoryClass.setBackgroundWrapper(mContext, mivRules, R.drawable.rules);
                FactoryClass.setBackgroundWrapper(mContext, mivThermostat, R.drawable.enargy);
                FactoryClass.setBackgroundWrapper(mContext, mivMyContacts, R.drawable.mycontacts);
                FactoryClass.setBackgroundWrapper(mContext, mivBackToBase, R.drawable.backtobase);
                FactoryClass.setBackgroundWrapper(mContext, mivLocks, R.drawable.lock);
                FactoryClass.setBackgroundWrapper(mContext, mivLightings, R.drawable.lighting);
                FactoryClass.setBackgroundWrapper(mContext, mivMyAccounts, R.drawable.myaccount);
                FactoryClass.setBackgroundWrapper(mContext, mivQrcode, R.drawable.qrcode);
                FactoryClass.setBackgroundWrapper(mContext, imgenergyicon, R.drawable.energy);
                FactoryClass.setBackgroundWrapper(mContext, wifismartplug_icon, R.drawable.smartplug);


                mtxtHome.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtHomeView.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtMyDevice.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtRules.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtThermostat.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtMyContacts.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtBackToBase.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtLocks.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtLightings.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtMyAccounts.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                mtxtQrcode.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                txtenergy.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));
                menu_wifismartplug.setTextColor(FactoryClass.getColorWrapper(this, R.color.black));

                break;
        }

    }

    /**
     * Selects the tab whose tag matches; tags are the Class.toString() values set in
     * createActivity.
     */
    private void startIntent(String intentName) {
        tabHost.setCurrentTabByTag(intentName);
    }

    /**
     * Menu item methods
     **/
    public void closeMenuAndStartIntent(String intentName, boolean isClose) {
        //isClose = false for HomeActivity

        if (isClose) {
            closeMenu();
        }

        // Captured before switching, so currentTabClass holds the tab that was showing; the switch
        // is skipped when the target is already current.
        currentTabClass = tabHost.getCurrentTabTag();
        if (!tabHost.getCurrentTabTag().equals(intentName)) {
            startIntent(intentName);
        }

    }

    /**
     * Shows cached history at once, then refreshes it. The spinner sits 24 dp down, 48 pixels at
     * density 2. When the cache has data it is filtered and drawn and the spinner stopped before
     * the network fetch; mrefreshCount returns to 0 so the loop after the fetch starts a full
     * countdown.
     */
    public void executeHistoryDetails() {


        swipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        swipeLayout.setRefreshing(true);
        mSwipeRefreshHintLayout.setVisibility(View.VISIBLE);

        // The cache is read before any network work so the panel has data immediately.
        mGsonSharedHistoryList = loadCachedHistory(FactoryClass.getWhichPropertySelected());
        mCameraListCached = loadCameraDetailsCache();

        if (mGsonSharedHistoryList != null) {

            loadGsonHistoryList();
            loadListView();
            enableAlertMenu();
            swipeLayout.setRefreshing(false);
            mSwipeRefreshHintLayout.setVisibility(View.GONE);
        }
        mrefreshCount = 0;


        new GetDataTask().execute();
    }


    /**
     * Back first closes an open side menu, left before right; only with both closed does the
     * default handling run.
     */
    @Override
    public void onBackPressed() {
        if (isLeftOpen)
            closeMenu();
        else if (isRightOpen) {
            closeMenuRight();
        } else
            super.onBackPressed();
    }

    /**
     * Finds the DevicePosition of the camera whose DeviceSeq matches; the whole list is scanned,
     * so with duplicates the last match that has a position wins. An empty string for a null or
     * empty list or no match makes the adapter fall back to the zone or user description.
     */
    public String loadDevicePosition(List<CameraElementEntity> mCameraElementListSelect, String deviceSeq) {
        String CameraName = "";
        if (mCameraElementListSelect != null) {
            if (mCameraElementListSelect.size() > 0) {
                for (int i = 0; i < mCameraElementListSelect.size(); i++) {
                    if (mCameraElementListSelect.get(i).DeviceSeq.equals(deviceSeq)) {
                        if (mCameraElementListSelect.get(i).DevicePosition != null)
                            CameraName = mCameraElementListSelect.get(i).DevicePosition;
                    }
                }
            }
        }
        return CameraName;

    }

    /**
     * Creates the adapter on first use; afterwards notifyDataSetChanged redraws from
     * mgsonDisplayList, which the adapter reads directly, and the spinner is stopped.
     */
    private void loadListView() {


        if (recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            mCardAdapter = new CustomRecyclerAdapter(MainController.this);
            recyclerView.setAdapter(mCardAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            mCardAdapter.notifyDataSetChanged();
            swipeLayout.setRefreshing(false);
            mSwipeRefreshHintLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Makes the two top toggles ignore taps until history is ready.
     */
    private void disableAlertMenu() {
        layout_top_left.setEnabled(false);
        layout_top_right.setEnabled(false);
        layout_top_left.setClickable(false);
        layout_top_right.setClickable(false);
    }

    private void enableAlertMenu() {
        layout_top_left.setEnabled(true);
        layout_top_right.setEnabled(true);
        layout_top_left.setClickable(true);
        layout_top_right.setClickable(true);

    }

    /**
     * Throws a NullPointerException whose message is the error_config string formatted with the
     * setting's name.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(
                    getString(R.string.error_config, name));
        }
    }

    /**
     * Reads the cached cameras JSON for the selected property and user. A missing value, the
     * literal text null that Gson writes for a null list, or any failure gives null, which
     * loadDevicePosition treats as no cameras.
     */
    private List<CameraElementEntity> loadCameraDetailsCache() {
        String cameraDetails;
        List<CameraElementEntity> mlist = null;

        try {
            cameraDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras");

            if (cameraDetails != null && !cameraDetails.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Date fields are parsed with the same pattern as in loadCachedHistory.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();  // deserializes json in to array object
                mlist = Arrays.asList(gson.fromJson(cameraDetails, CameraElementEntity[].class));
            }
        } catch (Exception e) {

        }

        return mlist;
    }

    /**
     * Asks whether to allow notifications; the dialog cannot be dismissed without a choice. Yes
     * registers with GCMRegistrar, sets pushStatusFlag 0, stores true under the banner key and
     * clears notifonce; No sets pushStatusFlag 1 and stores false, which makes the receiver ignore
     * later pushes.
     */
    private void loadNotificationConfirmation(int title, int message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
                        FactoryClass.pushStatusFlag = 0;
                        getSharedPreferences("NotificatnStatus", 0).edit().putBoolean("", true).apply();
                        dialog.dismiss();

                        editor.putBoolean("notifonce", false);
                        editor.commit();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FactoryClass.pushStatusFlag = 1;
                        getSharedPreferences("NotificatnStatus", 0).edit().putBoolean("", false).apply();
                        dialog.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        if (alert.getWindow() != null)
            alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        alert.setInverseBackgroundForced(true);
        alert.show();
    }


    /**
     * Stops polling by setting mrefreshCount to 155, cancels a pending registration task, and
     * unregisters receivers inside try, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that was never registered, as when resume did not run.
     */
    @Override
    protected void onDestroy() {
        mrefreshCount = 155;
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            unregisterReceiver(mHandleMessageReceiver);
            unRegisterBaseActivityReceiver();
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Resets the static state shared with other screens to signed-out values: other screens'
     * refresh counters, the selected property and subscription, service and device availability,
     * HomeActivity's home flags, country fields and push entry flags. isSignout becomes true,
     * which stops loadGsonHistoryList and suppresses the 99 and 150 toasts.
     */
    protected void clearFlags() {
        //set all flags and variables to default

        mrefreshCount = 155;
        HomeActivity.mrefreshCount = 105;
        HomeActivity.serviceRefresh = 105;
        MyDevicesSmartPlugs.mrefreshCount = 105;
        MyDevicesLocksActivity.mrefreshCount = 105;
        MyDevicesSiren.mrefreshCount = 105;
        LightingActivity.mrefreshCount = 105;
        EnergyActivity.mrefreshCount = 105;
        ThermostatListActivity.mrefreshCount = 105;
        MySettingsMainActivity.mrefreshCount = 206;

        FactoryClass.setWhichPropertySelected("");
        FactoryClass.propertyName = "";
        FactoryClass.cameraName = "";
        FactoryClass.WhichSubscriptionID = 0;
        FactoryClass.ViewSubID = 0;
        FactoryClass.SubscriptionLinkID = 0;
        FactoryClass.WhichDeviceSeq = null;
        FactoryClass.isPanelOffline = false;

        FactoryClass.isSignout = true;
        MobileMessagingGcmIntentService.loginfromnotif = false;
        FactoryClass.isCameraAvailable = false;
        FactoryClass.Paidsubscription = false;
        FactoryClass.hubserviceAvailable = false;
        FactoryClass.isHubavailable = false;
        FactoryClass.cameraserviceAvailable = false;
        FactoryClass.thermostatAvailable = false;
        FactoryClass.lockAvailable = false;
        FactoryClass.smartPlugAvailable = false;
        FactoryClass.lightAvailable = false;
        FactoryClass.testFlafg = false;
        FactoryClass.propertychangeflag = false;
        FactoryClass.isThroughProperty = true;
        FactoryClass.isHomeFlag = false;
        FactoryClass.isDVRavailable = false;
        MySettingsMainActivity.isChamberlainAvailableCached = false;

        // With every home flag false, the next setHomeIcon takes its first branch and hides every
        // hub-dependent row.
        HomeActivity.homeCameraService = false;
        HomeActivity.homeDvrService = false;
        HomeActivity.homeCamera = false;
        HomeActivity.homeHub = false;
        HomeActivity.homeHubService = false;
        HomeActivity.homeLight = false;
        HomeActivity.homeLock = false;
        HomeActivity.homeThermostat = false;
        HomeActivity.homePaidsubscription = false;
        HomeActivity.homeSmartPlugs = false;
        HomeActivity.isExecuted = true;
        HomeActivity.isShow = false;


        FactoryClass.CountryCode = "";
        FactoryClass.CountryName = "";

        FactoryClass.celsis = 0;

        isAppOnline = false;
        isThroughLogin = false;
        isThrghpushntfnplayer = false;
        isThrghpushntfnservice = false;
        MobileMessagingGcmIntentService.loginfromGCM = false;
        appInBackgroud = false;
        FactoryClass.sFirsttimeToplay = false;
        isExecutedAtFirstTym = false;
    }


    /**
     * Merges and stores the latest server history. For each cached entry it copies
     * activeAlarmNoCleared onto every fresh entry with the same AlarmNo, so an alarm cleared on
     * this device stays cleared after a refresh; 250 fresh and 250 cached entries take 62,500
     * comparisons. The merged list is written as JSON, updating the row or inserting one, and read
     * back into mGsonSharedHistoryList. A null fresh list changes nothing.
     */
    private void cacheHistoryList() {
        try {
            if (mSharedHistory != null) {

                // A fresh list that is empty only turns a non-null cached list into an empty one,
                // without touching the database.
                if (mSharedHistory != null && !mSharedHistory.isEmpty()) {

                    mGsonSharedHistoryList = loadCachedHistory(FactoryClass.getWhichPropertySelected());

                    if (mGsonSharedHistoryList != null) {
                        if (!mGsonSharedHistoryList.isEmpty()) {

                            for (int i = 0; i < mGsonSharedHistoryList.size(); i++) {
                                for (int j = 0; j < mSharedHistory.size(); j++) {
                                    if (mSharedHistory.get(j).AlarmNo != null) {
                                        if (mSharedHistory.get(j).AlarmNo.equals(mGsonSharedHistoryList.get(i).AlarmNo))
                                            mSharedHistory.get(j).activeAlarmNoCleared = mGsonSharedHistoryList.get(i).activeAlarmNoCleared;
                                    }
                                }
                            }
                        }
                    }
                    String jsonHistory;
                    jsonHistory = new Gson().toJson(mSharedHistory);  //assign all alerts to json

                    int count = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson");

                    if (count > 0) {
                        db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "history", jsonHistory);
                    } else {
                        CacheTableEntity dbEntity = new CacheTableEntity();
                        dbEntity.user = FactoryClass.getUserName();
                        dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                        dbEntity.history = jsonHistory;

                        db.insertJson(dbEntity);

                    }

                    mGsonSharedHistoryList = loadCachedHistory(FactoryClass.getWhichPropertySelected());

                } else if (mGsonSharedHistoryList != null)
                    mGsonSharedHistoryList = new ArrayList<>();

            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }


    /**
     * Returns the cached history for the property and current user, or null when there is no row,
     * the column is empty or holds the text null, or reading fails, which also posts 99. The list
     * comes from Arrays.asList, so it cannot grow or shrink.
     */
    public List<HistoryElements> loadCachedHistory(String propertyId) { // get the cached history data

        int count;
        String historyJson;
        List<HistoryElements> mlist = null;

        try {
            count = db.getRowCount(propertyId, FactoryClass.getUserName(), "swannjson");
            if (count > 0) {
                historyJson = db.getColumnValues(propertyId, FactoryClass.getUserName(), "swannjson", "history");

                if (historyJson != null && !historyJson.equalsIgnoreCase("null")) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();  // deserializes json in to array object
                    mlist = Arrays.asList(gson.fromJson(historyJson, HistoryElements[].class));
                }
            }

        } catch (Exception e) {
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }

    /**
     * Rebuilds mgsonDisplayList from mGsonSharedHistoryList, keeping alerts when isEventStatus is
     * 0 and the other entries when it is 1, then sorts newest first. After sign-out nothing
     * changes.
     */
    protected void loadGsonHistoryList() {
        try {


            if (!FactoryClass.isSignout) {

                mgsonDisplayList = new ArrayList<>();

                if (mGsonSharedHistoryList != null) {

                    if (mGsonSharedHistoryList.size() > 0) {

                        for (int i = 0; i < mGsonSharedHistoryList.size(); i++) {
                            if (isEventStatus == 1) {
                                if (!mGsonSharedHistoryList.get(i).isAlertOrNoti) {   //if not alerts
                                    mgsonDisplayList.add(mGsonSharedHistoryList.get(i));
                                }
                            } else {
                                if (mGsonSharedHistoryList.get(i).isAlertOrNoti) {  //if alerts
                                    mgsonDisplayList.add(mGsonSharedHistoryList.get(i));
                                }
                            }
                        }

                    }
                }


                // Long.signum keeps the long difference from overflowing the int result. Example:
                // times 1000 and 2000 give compare(older, newer) = signum(2000 - 1000) = 1, so the
                // newer entry sorts first.
                Collections.sort(mgsonDisplayList, new Comparator<HistoryElements>() {

                    public int compare(HistoryElements object1, HistoryElements object2) {
                        return Long.signum(FactoryClass.extractTimeStamp(object2.EventDateTime) - FactoryClass.extractTimeStamp(object1.EventDateTime));
                    }
                });

            }
        } catch (Exception e1) {
            mMessage.sendEmptyMessage(99);
        }
    }


    /**
     * Launches the given package when its major version is 2 or more, and otherwise opens its
     * store page. The major version is the part of versionName before the first dot: 2.5.1 gives 2
     * and launches, 1.9 gives 1 and opens the store. Pattern.quote is needed because split takes a
     * regular expression, where a bare dot matches every character. No launch intent also means
     * the store page; a non-numeric version throws and is only logged.
     */
    public void onLunchAnotherApp(Context context, String app_packagename) {
        try {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(app_packagename);
            if (mIntent != null) {
                String version11 = getPackageDetails(context, app_packagename);
                int ver1 = 0;
                if (version11.contains("."))
                    version11 = version11.split(Pattern.quote("."))[0];
                if (!version11.equals("") && !version11.equals("null"))
                    ver1 = Integer.parseInt(version11);

                if (ver1 > 2 || ver1 == 2)
                    openElderoViewLinkApp(context, app_packagename, true);
                else
                    openElderoViewLinkApp(context, app_packagename, false);
            } else {
                openElderoViewLinkApp(context, app_packagename, false);
            }
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    /**
     * true fires the custom launcher action, false opens the market details page for the package;
     * NEW_TASK lets a context that is not an activity start it.
     */
    private void openElderoViewLinkApp(Context context, String app_packagename, boolean ElderoViewLinkAppStatus) {
        Intent intent;
        if (!ElderoViewLinkAppStatus) {

            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + app_packagename));
        } else {
            intent = new Intent();
            intent.setAction("com.mcu.swannone.launcher");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fetches account details on a worker thread: 401 posts 4, anything else posts 2 so the main
     * thread copies them into FactoryClass.
     */
    public void getAccountDetails() {
        if (isNetworkAvailable()) {
            Thread Accountdetails = new Thread(new Runnable() {
                public void run() {
                    try {
                        mFactory = FactoryClass.getInstance();
                        mGetAccount = mFactory.getaccountDetails(true);

                        // A null mGetAccount throws here and the catch posts 99.
                        if (mGetAccount.statusCode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else
                            mMessage.sendEmptyMessage(2);
                    } catch (Exception ex) {
                        mMessage.sendEmptyMessage(99);
                    }
                }
            });
            Accountdetails.start();
        } else {
            mMessage.sendEmptyMessage(150);
        }
    }

    /**
     * Runtime permissions exist from API 23 on; below that nothing is requested. For the calendar
     * code it asks for read and write access when read access is missing; other codes do nothing.
     */
    public void setPermissions(int permission){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch(permission){
                case REQUEST_CALENDAR_PERMISSION:
                    int hasReadContactPermission = mContext.checkSelfPermission(Manifest.permission.READ_CALENDAR);
                    if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                                REQUEST_CALENDAR_PERMISSION);
                    }
                    break;
            }
        }

    }

    /**
     * For the calendar request the first result decides; on a grant the live BackToBaseActivity
     * child, read under its class lock, saves to the phone calendar. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch(requestCode){
            case REQUEST_CALENDAR_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    synchronized (BackToBaseActivity.class) {
                        if (BackToBaseActivity.s_childActivity != null) {
                            BackToBaseActivity.s_childActivity.savetoPhoneCalendar();

                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared each time the activity leaves the screen.
        isExecutedAtFirstTym = false;
    }

    /**
     * Holds the views of one history card so binding does not search the layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlOne;
        TextView txtDescription;
        TextView txtDateTime;
        TextView txtDeviceType;
        ImageView imgPlay;
        Button imgCross;


        RecyclerViewHolder(View view) {
            super(view);
            rlOne = (RelativeLayout) view.findViewById(R.id.relativeone);
            txtDescription = (TextView) view.findViewById(R.id.txt_property);
            txtDateTime = (TextView) view.findViewById(R.id.txt_datetime);
            txtDeviceType = (TextView) view.findViewById(R.id.txt_decice_type_name);
            imgPlay = (ImageView) view.findViewById(R.id.image_play_icon);
            imgCross = (Button) view.findViewById(R.id.image_cross_icon);

        }
    }


    /**
     * Draws mgsonDisplayList as cards; it reads the outer field on every call, so a rebuilt list
     * appears after notifyDataSetChanged.
     */
    public class CustomRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        Context mContext;

        CustomRecyclerAdapter(Context context) {
            mContext = context;
        }


        @Override
        public int getItemCount() {
            // A null list shows as no rows.
            return mgsonDisplayList != null ? mgsonDisplayList.size() : 0;
        }

        /**
         * Fills one card: a localized title from SiaDescription, a subtitle, date and time, and
         * the clear and play buttons. The subtitle is the camera position when DeviceSeq matches a
         * cached camera; otherwise AlarmUserDescription when the zone is No Location, the event is
         * not Auto Test and a user description exists; otherwise the zone description. Any failure
         * is logged and the card stays partly filled.
         */
        @Override
        public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {

            try {
                String CameraName = loadDevicePosition(mCameraListCached, mgsonDisplayList.get(position).DeviceSeq);
                if (CameraName.equals("")) {
                    if (mgsonDisplayList.get(position).AlarmZoneDescription.equals("No Location")
                            && !mgsonDisplayList.get(position).SiaDescription.equals("Auto Test") && !mgsonDisplayList.get(position).AlarmUserDescription.equals("null") && !mgsonDisplayList.get(position).AlarmUserDescription.equals("")) {


                        // Known English event names map to string resources; any other name is
                        // shown as received.
                        if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Capture"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.motioncapture));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Sensor"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerasensor));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Contact Response"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.contactresponse));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Burglar Alarm"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.burglaralarm));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion On"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionon));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed Night"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmednight));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Arming"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarming));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Detected"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.motiondetected));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion Off"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionoff));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Disarmed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubdisarmed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Off Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatoffmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Cooling Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatcoolingmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Heating Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.themostatheatingmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlock Success"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.unclocksuccess));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Lock Success"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.locksuccess));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window  Closed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowclosed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Battery OK"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.sensorbatteryok));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window Open"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowopen));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Smoke"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.smoke));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Check Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.sensorcheckfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Restored"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionrestored));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Restored"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingrestored));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Emergency Alarm"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.emergencyalarm));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlocked"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.unlocked));
                        else
                            viewHolder.txtDescription.setText(mgsonDisplayList.get(position).SiaDescription);


                        String data = (mgsonDisplayList.get(position).AlarmUserDescription.trim());


                        // Long subtitles are cut to 100 characters plus an ellipsis, so a
                        // 150-character text shows as 103 characters.
                        if (data.length() > 100)
                            data = data.substring(0, 100) + "...";

                        viewHolder.txtDeviceType.setText(data);

                    } else {


                        if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Capture"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.motioncapture));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Sensor"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerasensor));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Contact Response"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.contactresponse));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Burglar Alarm"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.burglaralarm));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion On"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionon));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed Night"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmednight));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Arming"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarming));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Detected"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.motiondetected));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion Off"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionoff));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Disarmed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubdisarmed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Off Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatoffmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Cooling Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatcoolingmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Heating Mode"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.themostatheatingmode));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlock Success"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.unclocksuccess));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Lock Success"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.locksuccess));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window  Closed"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowclosed));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Battery OK"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.sensorbatteryok));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window Open"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowopen));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Smoke"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.smoke));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Check Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.sensorcheckfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Restored"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionrestored));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Failure"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionfailure));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Restored"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingrestored));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Emergency Alarm"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.emergencyalarm));
                        else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlocked"))
                            viewHolder.txtDescription.setText(getResources().getString(R.string.unlocked));
                        else
                            viewHolder.txtDescription.setText(mgsonDisplayList.get(position).SiaDescription);


                        // Zone description, used when no camera matches and the user description
                        // does not apply.
                        String data = (mgsonDisplayList.get(position).AlarmZoneDescription.trim());


                        if (data.length() > 100)
                            data = data.substring(0, 100) + "...";

                        viewHolder.txtDeviceType.setText(data);
                    }

                } else {
                    if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Capture"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.motioncapture));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Sensor"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.camerasensor));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Contact Response"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.contactresponse));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Burglar Alarm"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.burglaralarm));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion On"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionon));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed Night"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmednight));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Arming"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubarming));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Motion Detected"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.motiondetected));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Motion Off"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.cameramotionoff));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Disarmed"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubdisarmed));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Armed"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubarmed));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Off Mode"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatoffmode));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Cooling Mode"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.thermostatcoolingmode));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Thermostat Heating Mode"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.themostatheatingmode));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlock Success"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.unclocksuccess));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Lock Success"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.locksuccess));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window  Closed"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowclosed));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Battery OK"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.sensorbatteryok));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Door / Window Open"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.doorwindowopen));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Smoke"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.smoke));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Sensor Check Failure"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.sensorcheckfailure));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Restored"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionrestored));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Failure"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingfailure));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Hub Network Connection Failure"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.hubnetworkconnectionfailure));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Camera Polling Restored"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.camerapollingrestored));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Emergency Alarm"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.emergencyalarm));
                    else if (mgsonDisplayList.get(position).SiaDescription.equals("Unlocked"))
                        viewHolder.txtDescription.setText(getResources().getString(R.string.unlocked));
                    else
                        viewHolder.txtDescription.setText(mgsonDisplayList.get(position).SiaDescription);


                    // Camera position found in the cached camera list.
                    String data = (CameraName.trim());


                    if (data.length() > 100)
                        data = data.substring(0, 100) + "...";

                    viewHolder.txtDeviceType.setText(data);
                }

                // The clear button shows for an active alarm whose type is not EN.
                if (mgsonDisplayList.get(position).ActiveAlarmNo != null && mgsonDisplayList.get(position).AlarmType != null && !mgsonDisplayList.get(position).AlarmType.equals("EN")) {
                    viewHolder.imgCross.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCross.setVisibility(View.GONE);
                }

                // Play shows only when the user may view cameras and the entry has pictures; red
                // for an active alarm, the plain event icon otherwise.
                if (FactoryClass.mIsPermittedToViewCameras) {
                    if (mgsonDisplayList.get(position).HasPictures.equals("true")) {
                        if (!mgsonDisplayList.get(position).AlarmNo.equals(null)) {
                            if (mgsonDisplayList.get(position).HasPictures.equals(null)) {
                                viewHolder.imgPlay.setVisibility(View.GONE);
                            } else {
                                if (mgsonDisplayList.get(position).ActiveAlarmNo != null) {
                                    FactoryClass.setBackgroundWrapper(mContext, viewHolder.imgPlay, R.drawable.playred);
                                    viewHolder.imgPlay.setVisibility(View.VISIBLE);
                                } else {
                                    FactoryClass.setBackgroundWrapper(mContext, viewHolder.imgPlay, R.drawable.playevent);
                                    viewHolder.imgPlay.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            viewHolder.imgPlay.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.imgPlay.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.imgPlay.setVisibility(View.GONE);
                }

                viewHolder.txtDateTime.setText(FactoryClass.getdateFromTSSpace(mgsonDisplayList.get(position).EventDateTime) + " " + FactoryClass.getTimefromStamp(mgsonDisplayList.get(position).EventDateTime));

                // Two-step clear: the first tap turns the button into a larger Clear button, the
                // second clears the alarm. The check is on the button's text, so the step reached
                // lives in the view itself.
                viewHolder.imgCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (viewHolder.imgCross.getText().toString().equals(getResources().getString(R.string.Clear))) {

                                if (!mgsonDisplayList.get(position).ActiveAlarmNo.equals("null")) {

                                    String s = mgsonDisplayList.get(position).ActiveAlarmNo;


                                    // The display list holds the same objects loadGsonHistoryList
                                    // took from mGsonSharedHistoryList, so when both come from the
                                    // same load, setting activeAlarmNoCleared here also marks the
                                    // entry in the list saved below.
                                    HistoryElements obj = mgsonDisplayList.get(position);
                                    obj.activeAlarmNoCleared = mgsonDisplayList.get(position).ActiveAlarmNo;
                                    mgsonDisplayList.set(position, obj);


                                    // The whole shared list is saved, updating or inserting as in
                                    // cacheHistoryList, so the cleared mark survives the next
                                    // refresh and a restart.
                                    String jsonHistory;
                                    jsonHistory = new Gson().toJson(mGsonSharedHistoryList);  //assign all alerts to json

                                    int count = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson");

                                    if (count > 0) {
                                        db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "history", jsonHistory);
                                    } else {
                                        CacheTableEntity dbEntity = new CacheTableEntity();
                                        dbEntity.user = FactoryClass.getUserName();
                                        dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
                                        dbEntity.history = jsonHistory;

                                        db.insertJson(dbEntity);
                                    }

                                    loadCachedHistory(FactoryClass.getWhichPropertySelected());
                                    // The button is hidden and the list redrawn at once;
                                    // respondToActiveAlarm then answers the server and resumes
                                    // polling afterwards.
                                    viewHolder.imgCross.setVisibility(View.GONE);
                                    loadListView();
                                    respondToActiveAlarm(mgsonDisplayList.get(position).ActiveAlarmNo);
                                }
                            } else {
                                FactoryClass.setBackgroundWrapper(mContext, viewHolder.imgCross, R.drawable.clearside);
                                viewHolder.imgCross.setText(getResources().getString(R.string.Clear));

                                // 40 by 60 dp converted to pixels with rounding: at density 3, 40
                                // × 3 + 0.5 = 120.5 gives 120 and 60 × 3 + 0.5 = 180.5 gives 180.
                                scale = getApplicationContext().getResources().getDisplayMetrics().density;

                                pixels = (int) (40 * scale + 0.5f);
                                viewHolder.imgCross.getLayoutParams().height = pixels;
                                pixels = (int) (60 * scale + 0.5f);
                                viewHolder.imgCross.getLayoutParams().width = pixels;

                            }
                        } catch (Exception e) {
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                });

                // An alarm already cleared on this device hides its button, clears activealarmflag
                // and resets the arrow to the no-alarm icon for the current panel state.
                if (mgsonDisplayList.get(position).ActiveAlarmNo != null && mgsonDisplayList.get(position).activeAlarmNoCleared != null && mgsonDisplayList.get(position).activeAlarmNoCleared.equals(mgsonDisplayList.get(position).ActiveAlarmNo)) {
                    viewHolder.imgCross.setVisibility(View.GONE);
                    activealarmflag = false;
                    if (isRightOpen)
                        imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrow_right));
                    else
                        imgRightMenu.setImageDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.icon_arrow));
                }

                // Opens the entry's media: a video path goes to SurfacePlayer with the first
                // device ID and recorded image number, otherwise an image path goes to Imageview
                // with the path and description. Without camera permission it posts 97.
                viewHolder.imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (position < 0)
                                return;

                            if (mgsonDisplayList.get(position).HasPictures.equals("true")) {

                                if (FactoryClass.mIsPermittedToViewCameras) {

                                    if (mgsonDisplayList.get(position).VideoPath != null) {
                                        try {

                                            FactoryClass.videoPlay = true;
                                            final Intent intent = new Intent(mContext, SurfacePlayer.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("Mode", 1);
                                            intent.putExtra("DeviceSeq", mgsonDisplayList.get(position).FirstDeviceID);
                                            intent.putExtra("ImageNo", mgsonDisplayList.get(position).FirstRecordedImageNo);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                                        }

                                    } else if (mgsonDisplayList.get(position).ImagePath != null) {

                                        try {

                                            FactoryClass.videoPlay = true;
                                            final Intent intent = new Intent(mContext, Imageview.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("Mode", 1);
                                            intent.putExtra("ImagePath", mgsonDisplayList.get(position).ImagePath);
                                            intent.putExtra("Description", mgsonDisplayList.get(position).SiaDescription);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                                        }

                                    }
                                } else
                                    mMessage.sendEmptyMessage(97);

                            }

                        } catch (Exception e) {
                            mMessage.sendEmptyMessage(99);
                        }
                    }
                });

                // Each bind replays the slide-down animation on the card.
                setAnimation(viewHolder.rlOne);
            } catch (Exception e) {
                FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
            }

        }

        /**
         * Inflated with attachToRoot false: the RecyclerView attaches item views itself, while the
         * parent still supplies the layout params.
         */
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cardlist_item, viewGroup, false);

            return new RecyclerViewHolder(itemView);
        }

        private void setAnimation(View viewToAnimate) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.card_list_animation_slidedown);
            viewToAnimate.startAnimation(animation);
        }
    }


    /**
     * Fetches active alarms and the history list, request arguments 250 and 0, on a background
     * thread, then hands off to message 0 on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<HistoryElements>> {

        @Override
        protected List<HistoryElements> doInBackground(Void... params) {


            // Without a network, or when the fetch fails or returns null, the previous
            // mSharedHistory is returned and message 0 still runs, redrawing from the cache.
            if (isNetworkAvailable()) {
                try {
                    FactoryClass.WhichSubscriptionID = 0;
                    List<SubscriptionEntity> mSubcription = new ArrayList<>();
                    ErrorCode = 0;
                    mFactory = FactoryClass.getInstance();

                    activeAlarmList = mFactory.getActivealarm(true);
                    List<HistoryElements> mHistoryGsonList = mFactory.getHistoryAlertListActiveGson("250", "0");

                    // A 401 in the static HistoryAlertsList.ErrorCode posts message 4 and keeps
                    // the old list.
                    if (HistoryAlertsList.ErrorCode == 401) {
                        mMessage.sendEmptyMessage(4);
                    }
                    else if (mHistoryGsonList != null)
                        mSharedHistory = mHistoryGsonList;


                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }
            }


            return mSharedHistory;

        }


        /**
         * Runs on the main thread: ErrorCode 401 posts message 4, otherwise message 0 caches the
         * result and restarts the polling countdown.
         */
        @Override
        protected void onPostExecute(List<HistoryElements> result) {
            try {
                if (ErrorCode == 401) {
                    mMessage.sendEmptyMessage(4);
                } else {
                    mMessage.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                mMessage.sendEmptyMessage(99);
            }

            super.onPostExecute(result);
        }
    }


}
