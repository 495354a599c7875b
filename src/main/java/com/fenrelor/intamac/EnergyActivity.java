package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.example.latestgraphswann.charts.LineChart;
import com.example.latestgraphswann.data.Entry;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.achartengine.GraphicalView;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {
	private static final int SWIPE_THRESHOLD = 500;
	private static final int SWIPE_VELOCITY_THRESHOLD = 500;
	FactoryClass		mFactory;
	DatabaseHandler db;
	ViewFlipper 		mViewFlipper;
	Handler 		mMessage;
	ListAdapter 		mlistviewAdapter;	
	Context 			mContext;
	NestedListView 		mListview;
	private boolean 	prevnextClickFlag = false;
	private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());
	private final int Day1 = 0; 
	private final int Week1 = 1;
	private final int Month1 = 2;
	private final int Quarter1 = 3;
	private final int Year1 = 4;
	Button Day, Week, Month, Quarter, Year;
	int daysInMonth,endDay, endYear, currentQuarter;
	static int curDay,endMonth, tempMonth, tempYear, tempDay, tempWeek;
	int thisYear;
	String thisDay,thisMonth,formattedDate;
	public static Date endDate,currentDate,temdate;
	public static int addDif=0,mrefreshCount;
	ArrayList<String> day,month,year,week,quarter;
	boolean tabletSize;
	ArrayList <Integer> pos ;
	private DecimalFormat decimalFormat;
	int selector = 	0;
	int resposecode = 0;
	LinearLayout linearFlipper;
	public static String 	sdate;
	SimpleDateFormat 	df; 
	Calendar 			calendar;	
	int 				CURRENT_PANEL_MODE = 	8;
	public boolean		isRefresh = false;
	GraphicalView 				gv;
	LineChart lineChart, linechartforlist;
	ArrayList<Entry> e1, e2;
	RelativeLayout btnNext, btnPrev, graphHeadder, myProgressBar;
	RelativeLayout rl, rlBackToHome, rlFlipper, rlLine, rlMainview, rlPopup, rllistview, rootLayout;
	ImageButton imgnext, imgprev;
	ScrollView scrollView;
	TextView linechartheader, popUpTextkw, popupTextlabel, txtaverageusage, txtaverageusagevalue, usageheader;
	int listPosition;
	float averageusage, denominator, percentageusage;
	float totalusage = 0.0f;
	ArrayList<UsageDetails> mUsageDetails;
	public List<SmartPlugComparisonEntity> mtempSmartPlugCompare;
	public List<SmartPlugComparisonEntity> mtempSmartPlugHistoryCompare;

	public List<ZonesEntity> mCachedPropertyZones;
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugCompare;
	public List<SmartPlugUsageElementsEntity> mtempSmartPlugUsage;
	public List<SmartPlugUsageElementsEntity> mSmartPlugUsageHistory;
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare;
	
	public List<ZonesEntity> mSmartPlugStatusList;
	public List<ZonesEntity> mtempPropertyZones;
	int red = 25;
	List<double[]> values1;

	ArrayList <String> zonenumberlist;
	List<Integer> listsmartplug;
	int globalPosition = 0;
	int mScreenHeight = 0;
	int hideCount = 0;
	int weekDiffCount = 0;
	int monthCount = 0;
	int yearCount = 0;
	int quarterCount = 0;
	int expandedPosition = -1;
	public boolean isListexpanded = false;
	public boolean isexpanded = false,mInitalAccess=false;
	public static int mainLineChartFlag = 0;

	String setViewPeriod = "", prenextViewPeriod = "", plugGranularity = "", fromDateValue = "", zonenumlist = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.energyscrn);
		mContext = this;
		db=new DatabaseHandler(this);
		// Message codes 7 -> 8 -> 6 or 5 -> 10 form the load chain, and 10 re-posts itself as a
		// polling counter. Codes 2, 3, 4, 18 and 69 finish a load and restart the counter only
		// when it is idle.
		mMessage = new Handler(new Handler.Callback() 
		{
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1) { // 1 for signout and login alert
					isRefresh = false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					// Clears the OAuth auto-sign-in flag and the shared FactoryClass instance
					// before going to login, so the next launch does not sign in again with the
					// rejected credentials.
					getSharedPreferences("intaPrefswOAuth",0).edit().putBoolean("autosignOAuth", false).commit();
					if(FactoryClass.getInstance()!=null){
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					// NEW_TASK together with CLEAR_TOP drops this screen and the activities above
					// login from the back stack. finish() then makes sure this activity is gone
					// too.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(msg.what == 2) {
					enableControls();
					populateGraphdetails();
					myProgressBar.setVisibility(View.INVISIBLE);
					isRefresh = false;
					// A count of 0 or 106 means no polling loop is running, so a new one starts
					// here. Any other value means a loop is already counting, and starting another
					// would double the refresh rate.
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if(msg.what == 3){
					enableControls();
					savedDayPrevNextCompareDetail(prenextViewPeriod, plugGranularity, fromDateValue);
					mUsageDetails.clear();
					setDaylistvalues();
					populateGraphdetails();
					resumeActivity();
					
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if(msg.what == 4) {
					savedCompareDetail(setViewPeriod);
					enableControls();
					mUsageDetails.clear();
					setlistvalues();
					populateGraphdetails();
					resumeActivity();
					isRefresh = false;
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if(msg.what == 5) {
					loadListView(true);
					myProgressBar.setVisibility(View.INVISIBLE);
					isRefresh = false;
					mMessage.sendEmptyMessage(10);
					
				}else if (msg.what == 6) {
					mInitalAccess = true;
					getSmartPlugUsage("day","hour");
				}else if(msg.what == 7) {
					// Builds a comma-separated list of PropertyZoneNo values, for example zones 3
					// and 7 give "3,7". The trailing comma is cut only when something was
					// appended, so an empty zone list stays "".
					zonenumlist = "";
					for (int i=0; i<mtempPropertyZones.size(); i++) 
						zonenumlist = zonenumlist+mtempPropertyZones.get(i).PropertyZoneNo+","; 
					if(zonenumlist.length()> 0)
						zonenumlist = zonenumlist.substring(0, zonenumlist.length()-1);
					savedZoneDetail();
					loadsmartplugstatus(zonenumlist);
				}else if(msg.what == 8) {
					// Copies PowerStatus onto every zone whose SensorSID matches a status entry's
					// SmartPlugID. If IDs are duplicated, the last matching status wins. Both
					// lists must be non-null, because only their sizes are checked.
					int smartplugListSize = mtempPropertyZones.size();
					int smartplugStatusListSize = mSmartPlugStatusList.size();
					if (smartplugListSize > 0 && smartplugStatusListSize > 0) {
						for (int m = 0; m < smartplugListSize; m++) {
							for (int n = 0; n < smartplugStatusListSize; n++) {
								if(mtempPropertyZones.get(m).SensorSID.equals(mSmartPlugStatusList.get(n).SmartPlugID)) {
									mtempPropertyZones.get(m).PowerStatus = mSmartPlugStatusList.get(n).PowerStatus;
								}
							}
						}
					}
					savedZoneDetail();
					// The first pass through this point loads day/hour usage through code 6, which
					// sets mInitalAccess. Later passes only reload the list and resume polling
					// through code 5.
					if (!mInitalAccess)
						mMessage.sendEmptyMessage(6);
					else
						mMessage.sendEmptyMessage(5);
				}else if(msg.what == 10) {
					// Each code-10 pass adds one to mrefreshCount until it reaches 100, then
					// resets it and reloads. If a refresh is still pending (isRefresh), the reload
					// only re-shows the compare data through code 4 instead of calling the zones
					// API again.
					if (mrefreshCount<100){
						mrefreshCount++;
						WaitForRefresh();
					}else if (mrefreshCount==100){
						mrefreshCount=0;
						if (!isRefresh){
							callZonesAPI();
						}else{
							mMessage.sendEmptyMessage(4);
						}
					}else if (mrefreshCount==105){
						mrefreshCount=106;
					}
				}else if(msg.what == 18) {
					// Panel modes 6 and 7 only need the adapter refreshed. Any other mode reaching
					// this point is treated as a failure and reported through code 99.
					if (CURRENT_PANEL_MODE==6){
						mlistviewAdapter.notifyDataSetChanged();
						myProgressBar.setVisibility(View.GONE);
						if (mrefreshCount==0||mrefreshCount==106){
							mrefreshCount=0;
							WaitForRefresh();
						}
					}else if (CURRENT_PANEL_MODE==7){
						mlistviewAdapter.notifyDataSetChanged();
						myProgressBar.setVisibility(View.GONE);
						if (mrefreshCount==0||mrefreshCount==106){
							mrefreshCount=0;
							WaitForRefresh();
						}
					}else{
						mMessage.sendEmptyMessage(99);
					}
				}else if(msg.what == 69) {
					myProgressBar.setVisibility(View.GONE);
					loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CantcontactSmartPlug));
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if (msg.what == 99){ 
					// The connectivity toast is skipped while a sign-out is in progress, so a
					// failing request during logout shows no error.
					if(!FactoryClass.isSignout){
						isRefresh = false;
						myProgressBar.setVisibility(View.GONE);
						enableControls();
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), getApplicationContext());
					}
				}
				// Returning false lets the Handler also pass the message to its own handleMessage,
				// which does nothing here.
				return false;
			}
		}	
				);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views, listeners and date state are rebuilt on every resume, so counters and selections
		// reset whenever the screen comes back.
		try {
			initActivity();
			setflagDetails();
			buttonClicklisteners();
			isRefresh = true;
			loadstate(selector);
			
			// The en-US symbols with '.' as separator keep formatted values like "12.5" the same
			// in every device locale. The "##.#" pattern keeps at most one decimal place.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en",
					"US"));
			symbols.setDecimalSeparator('.');

			decimalFormat = new DecimalFormat("##.#", symbols);
			
			mCachedPropertyZones = loadZonesFromCache();
			mCachedSmartPlugUsage = loadPlugUsageFromCache("day");
			mCachedSmartPlugCompare = loadPlugCompareFromCache("day");
			// When zones, day usage and day compare data are all cached, the screen draws at once
			// from the cache. Otherwise controls stay disabled and the spinner shows until the API
			// answers.
			if (mCachedPropertyZones != null && mCachedSmartPlugUsage != null && mCachedSmartPlugCompare != null) {
				if (!mInitalAccess){
					 enableControls();
					 mUsageDetails.clear();
					 setlistvalues();
					 populateGraphdetails();
					 resumeActivity();
				}else{
					populateGraphdetails();
					loadListView(true);
					isRefresh = false;
					mMessage.sendEmptyMessage(10);
				}
				myProgressBar.setVisibility(View.GONE);
			}else{
				populateGraphdetails();
				disableControls();
				myProgressBar.setVisibility(View.VISIBLE);
			}	
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		// Runs after the try block, so the zones refresh is requested even if drawing from the
		// cache throws.
		callZonesAPI();
	}

	private void setflagDetails(){
		try {
			mUsageDetails = new ArrayList<UsageDetails>();
			values1 = new ArrayList<double[]>();
			zonenumberlist = new ArrayList<String>();
			listsmartplug = new ArrayList<Integer>();
			// The date is formatted and then parsed back with "dd-MMM-yyyy", so endDate is today
			// at midnight. The pattern uses the default locale, so month names follow the device
			// language.
			df = new SimpleDateFormat("dd-MMM-yyyy");
			mrefreshCount =0;
			mInitalAccess=false;
			selector = 	0;
			weekDiffCount = 0;
			monthCount = 0;
			yearCount = 0;
			quarterCount = 0;
			prevnextClickFlag = false;
			calendar = Calendar.getInstance();
			sdate = df.format(calendar.getTime());
			endMonth = calendar.get(Calendar.MONTH);
			endDay =calendar.get(Calendar.DAY_OF_MONTH);
			endYear =calendar.get(Calendar.YEAR);
			tempMonth = endMonth;
			tempYear = endYear;
			tempDay = endDay;
			// tempWeek holds Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7. It indexes
			// getShortWeekdays() directly, because that array is 1-based with an empty slot 0.
			tempWeek = calendar.get(Calendar.DAY_OF_WEEK);
			endDate = df.parse(sdate);
			curDay = endDay;
			temdate = endDate;
			thisYear = calendar.get(Calendar.YEAR);
			int Month = calendar.get(Calendar.MONTH);
			thisMonth =new DateFormatSymbols().getShortMonths()[Month];
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			thisDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
			// Months are 0-based, so for example August (7) gives quarter 7/3+1 = 3.
			currentQuarter = Month /3 +1;
			tabletSize=getResources().getBoolean(R.bool.isTablet);
			df.format(calendar.getTime());
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}
	
	private void showNext() {
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left);
		// Only the outgoing animation has a listener, so the callbacks in this class fire once per
		// flip.
		out.setAnimationListener(this);
		mViewFlipper.setInAnimation(in);
		mViewFlipper.setOutAnimation(out);
		mViewFlipper.showNext();
	}
	
	private void showPrevious() {
		
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right);
		out.setAnimationListener(this);
		mViewFlipper.setInAnimation(in);
		mViewFlipper.setOutAnimation(out);
		mViewFlipper.showPrevious();
	
	}
	
	private void resumeActivity(){
		try {
			loadListView(true);
			drawPieChart(true);
			drawLineChart();
			// rlMainview is looked up in the flipper's current child, so only the visible page is
			// shown again.
			mViewFlipper.getCurrentView().findViewById(R.id.rlMainview).setVisibility(View.VISIBLE);
			myProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		
	}
			private void initActivity(){
				Day=(Button) findViewById(R.id.Day);
				Week =(Button) findViewById(R.id.Week);
				Month =(Button) findViewById(R.id.Month);
				Quarter=(Button) findViewById(R.id.Quarter);
				Year =(Button) findViewById(R.id.Year);
				rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
				mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
				rlFlipper = (RelativeLayout) findViewById(R.id.rlFlipper);
				rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
				myProgressBar=(RelativeLayout)findViewById(R.id.LayoutSpinner);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				mScreenHeight = displaymetrics.heightPixels;
				// A null transformation method stops the buttons from upper-casing their labels.
				Day.setTransformationMethod(null);
				Week.setTransformationMethod(null);
				Month.setTransformationMethod(null);
				Year.setTransformationMethod(null);
				Quarter.setTransformationMethod(null);
			}
}
