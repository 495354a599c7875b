/*
 * Shows a property's energy usage by plug zone for a day, week, month, quarter or year in three
 * views: a doughnut chart of each zone's share, a line chart across the span, and a list of zones
 * with their own charts and on/off toggles. Network calls run on plain worker threads. Each stores
 * its result in a field and posts a numbered message to the Handler built in onCreate, which runs
 * on the UI thread and starts the next step: zones (7), plug status (8), usage and comparison (4),
 * or history and its comparison (3) for an earlier span. Fetched zones, usage and comparison lists
 * are saved as JSON through DatabaseHandler, so a period tap or a later visit can draw from the
 * cache first and refresh afterwards. Once data is drawn, message 10 ticks about every 100 ms and
 * reloads zones after 100 ticks. mrefreshCount steers that loop, and isRefresh blocks period taps,
 * arrows and swipes while a request runs.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import com.crashlytics.android.Crashlytics;
import com.example.latestgraphswann.charts.LineChart;
import com.example.latestgraphswann.components.XAxis;
import com.example.latestgraphswann.components.YAxis;
import com.example.latestgraphswann.data.Entry;
import com.example.latestgraphswann.data.LineData;
import com.example.latestgraphswann.data.LineDataSet;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEnergyEntity;
import com.jaldevia.entities.CacheEnergyPrevNextEntity;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSmartPlugComparison;
import com.jaldevia.model.GetSmartPlugDay;
import com.jaldevia.model.GetSmartPlugHistoryCompare;
import com.jaldevia.model.GetSmartPlugUsage;
import com.jaldevia.model.PropertyZones;
import com.jaldevia.model.UsageDetails;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Runs inside a MainController parent activity, which the back key, the home button and the
 * network check reach through getParent(). Implements AnimationListener so that onAnimationEnd can
 * set the headers and arrows on the page that a slide brings in.
 */
@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {
	/**
	 * Minimum horizontal travel, in pixels, for onFling to treat a gesture as a swipe between
	 * spans.
	 */
	private static final int SWIPE_THRESHOLD = 500;
	/**
	 * Minimum horizontal fling speed, in pixels per second, that onFling requires together with
	 * SWIPE_THRESHOLD.
	 */
	private static final int SWIPE_VELOCITY_THRESHOLD = 500;
	/**
	 * creates a variable of type FactoryClass
	 */
	FactoryClass		mFactory;
	/**
	 * Local cache of zones, usage and comparison JSON. The calls below key rows by selected
	 * property and user, and history rows by property, period and start date.
	 */
	DatabaseHandler db;
	/**
	 * creates a variable of type ViewFlipper
	 */
	ViewFlipper 		mViewFlipper;
	/**
	 * creates a variable of type Handler
	 */
	Handler 		mMessage;
	/**
	 * Adapter of the list on the page on show. loadListView replaces it, and message 18 refreshes
	 * it after a plug toggle.
	 */
	ListAdapter 		mlistviewAdapter;	
	/**
	 * creates a variable of type Context
	 */
	Context 			mContext;
	/**
	 * creates ListView
	 */
	NestedListView 		mListview;
	/**
	 * Set once the user steps to an earlier or later span with the arrows or a swipe. The chart
	 * builders and populateGraphdetails then read the history lists instead of the current ones. A
	 * period tap or setflagDetails clears it.
	 */
	private boolean 	prevnextClickFlag = false;
	/**
	 * Routes scroll-view touches to SwipeGestureDetector, so a horizontal fling steps between
	 * spans like the arrows do.
	 */
	private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());
	private final int Day1 = 0; 
	private final int Week1 = 1;
	private final int Month1 = 2;
	private final int Quarter1 = 3;
	private final int Year1 = 4;
	/**
	 * Period buttons. loadstate highlights the one matching selector, and disableControls and
	 * enableControls lock and unlock all five while requests run.
	 */
	Button Day, Week, Month, Quarter, Year;
	/**
	 * daysInMonth sizes the month chart and its labels. endDay and endYear, together with
	 * endMonth, hold today's date from setflagDetails and mark the newest span. currentQuarter, 1
	 * to 4, picks the quarter chart labels.
	 */
	int daysInMonth,endDay, endYear, currentQuarter;
	/**
	 * Static date parts. curDay is today's day of month and endMonth is today's 0-based month.
	 * tempDay, tempMonth and tempYear hold the span being shown. tempWeek holds today's day of
	 * week.
	 */
	static int curDay,endMonth, tempMonth, tempYear, tempDay, tempWeek;
	int thisYear;
	// For Day
	// For Month
	String thisDay,thisMonth,formattedDate;
	/**
	 * endDate is today at midnight, the limit that the forward arrow and swipe stop at. temdate is
	 * the date of the span shown and is tested against endDate. currentDate is written by the year
	 * steps.
	 */
	public static Date endDate,currentDate,temdate;
	/**
	 * mrefreshCount drives the refresh loop of message 10. Values 0 to 99 are ticks, 100 triggers
	 * a reload, 105 asks the loop to stop and 106 marks it stopped. Most handlers restart the loop
	 * only when it reads 0 or 106.
	 */
	public static int addDif=0,mrefreshCount;
	/**
	 * Axis label lists, rebuilt by getDay, getWeek, getMonth, getQuarter and getYear each time
	 * chart data is generated.
	 */
	ArrayList<String> day,month,year,week,quarter;
	// Field flag to enable tablet Logic
	boolean tabletSize;
	ArrayList <Integer> pos ;
	/**
	 * Formats pie slice labels with at most one decimal and '.' as separator, so that
	 * Float.parseFloat in drawPieChart can read the text back under any device locale.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Selected period: 0 day, 1 week, 2 month, 3 quarter, 4 year. Navigation, chart building,
	 * labels and headers all branch on it.
	 */
	int selector = 	0;
	/**
	 * HTTP status of the last plug on/off request, written on the worker thread of
	 * setSmartPlugStatus.
	 */
	int resposecode = 0;
	/**
	 * creates LinearLayout
	 */
	LinearLayout linearFlipper;
	/**
	 * Today as dd-MMM-yyyy, written by setflagDetails.
	 */
	public static String 	sdate;
	/**
	 * Shared dd-MMM-yyyy formatter. Navigation formats the calendar with it and parses the text
	 * back with a new formatter of the same pattern, which drops the time of day.
	 */
	SimpleDateFormat 	df; 
	/**
	 * Working calendar moved by the arrows and swipes. After building a request, most steps
	 * replace it with Calendar.getInstance(), so the next step starts again from now.
	 */
	Calendar 			calendar;	
	/**
	 * Set to 6 (switching off) or 7 (switching on) when a plug toggle is sent. Message 18
	 * refreshes the list only for these two values.
	 */
	int 				CURRENT_PANEL_MODE = 	8;
	/**
	 * True while a request or reload is in progress. Period taps, arrows, swipes, the more button
	 * and the hide button do nothing while it is set.
	 */
	public boolean		isRefresh = false;
	/**
	 * Doughnut chart view last built by drawPieChart.
	 */
	GraphicalView 				gv;
	/**
	 * creates variables of type LineChart
	 */
	LineChart lineChart, linechartforlist;
	/**
	 * e1 holds the entries of the chart being built; generateDataLine and generateDataLineforlist
	 * each replace it.
	 */
	ArrayList<Entry> e1, e2;
	/**
	 * btnPrev and btnNext point at the arrow areas of the last page that populateGraphdetails
	 * inflated. myProgressBar is the activity-wide loading overlay.
	 */
	RelativeLayout btnNext, btnPrev, graphHeadder, myProgressBar;
	/**
	 * creates variables of type RelativeLayout
	 */
	RelativeLayout rl, rlBackToHome, rlFlipper, rlLine, rlMainview, rlPopup, rllistview, rootLayout;
	/**
	 * creates ImageButton
	 */
	ImageButton imgnext, imgprev;
	/**
	 * creates a variable of type ScrollView
	 */
	ScrollView scrollView;
	/**
	 * creates variables of type TextView
	 */
	TextView linechartheader, popUpTextkw, popupTextlabel, txtaverageusage, txtaverageusagevalue, usageheader;
	/**
	 * Row whose plug toggle was tapped last.
	 */
	int listPosition;
	/**
	 * creates a variable of type float
	 */
	float averageusage, denominator, percentageusage;
	/**
	 * Sum of per-zone usage in kWh for the span shown, printed at the centre of the pie. The hide
	 * button subtracts a zone's UsageKWH and the show button adds it back.
	 */
	float totalusage = 0.0f;
	/**
	 * One row per zone for the list and the pie, rebuilt by setlistvalues for the current span or
	 * by setDaylistvalues for a stepped span.
	 */
	ArrayList<UsageDetails> mUsageDetails;
	/**
	 * Fresh comparison lists written by the worker threads. The save methods store them and then
	 * copy them into the matching cached fields.
	 */
	public List<SmartPlugComparisonEntity> mtempSmartPlugCompare;
	public List<SmartPlugComparisonEntity> mtempSmartPlugHistoryCompare;

	/**
	 * Lists that the charts and the list are drawn from. Each is filled either from the database
	 * cache or from a network result that has just been saved. The mtemp lists are written on
	 * worker threads and read by the Handler after the matching message.
	 */
	public List<ZonesEntity> mCachedPropertyZones;
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugCompare;
	public List<SmartPlugUsageElementsEntity> mtempSmartPlugUsage;
	/**
	 * creates a variable of type List<SmartPlugUsageElementsEntity>
	 */
	public List<SmartPlugUsageElementsEntity> mSmartPlugUsageHistory;
	/**
	 * History lists for a stepped span, read while prevnextClickFlag is set.
	 */
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare;
	
	/**
	 * creates a variable of type List<ZonesEntity>
	 */
	public List<ZonesEntity> mSmartPlugStatusList;
	/**
	 * Zones from the last zones request. Message 8 merges plug power status into it, and it is
	 * then saved and becomes mCachedPropertyZones.
	 */
	public List<ZonesEntity> mtempPropertyZones;
	int red = 25;
	List<double[]> values1;

	ArrayList <String> zonenumberlist;
	/**
	 * Zone numbers that have an entry in the history comparison list. setDaylistvalues uses it to
	 * decide which zones get comparison text.
	 */
	List<Integer> listsmartplug;
	int globalPosition = 0;
	int mScreenHeight = 0;
	/**
	 * Number of zones hidden from the pie: it goes up on hide and down on show.
	 */
	int hideCount = 0;
	/**
	 * Offsets for previous and next navigation. Every period tap sets all four to 0, so a new
	 * period always starts at its current span.
	 */
	// For Week
	int weekDiffCount = 0;
	int monthCount = 0;
	// For Year
	int yearCount = 0;
	int quarterCount = 0;
	/**
	 * List row whose chart was tapped last, or -1 before any tap.
	 */
	int expandedPosition = -1;
	/**
	 * While true, loadListView adds room for an open row chart to the list height.
	 */
	public boolean isListexpanded = false;
	/**
	 * isexpanded flips on each row tap and hides the chart of expandedPosition while it is true.
	 * mInitalAccess stays false until the first usage fetch starts, and it decides what message 8
	 * sends next.
	 */
	public boolean isexpanded = false,mInitalAccess=false;
	/**
	 * 1 while a list-row chart is drawn and 0 for the main chart. It is passed to
	 * LineChartRenderer.circleListFlag before drawing or stepping.
	 */
	public static int mainLineChartFlag = 0;

	/**
	 * creates a variable of type String
	 */
	String setViewPeriod = "", prenextViewPeriod = "", plugGranularity = "", fromDateValue = "", zonenumlist = "";

	/**
	 * Builds only the layout, the cache helper and the message Handler. Views, listeners and data
	 * are set up in onResume, so they are rebuilt each time the screen returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.energyscrn);
		mContext = this;
		// Cache helper used by every load and save method below.
		db=new DatabaseHandler(this);
		// Created on the UI thread, so each message posted by the worker threads is handled there
		// and may touch views. Each branch ends one step of a network chain and may start the next
		// one.
		mMessage = new Handler(new Handler.Callback() 
		{
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 1 || msg.what == 98) { // 1 (and 98 from the plug calls) for signout and login alert
					isRefresh = false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
					// An unauthorised answer clears autosignOAuth so the app does not sign in
					// again by itself, drops the shared factory instance, and replaces this screen
					// with the login screen.
					getSharedPreferences("intaPrefswOAuth",0).edit().putBoolean("autosignOAuth", false).commit();
					if(FactoryClass.getInstance()!=null){
						FactoryClass.getInstance().setInstance(null);
					}
					// clearFlags also sets FactoryClass.isSignout, which silences the connectivity
					// toast of messages 99 and 150 while the screen closes.
					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					// CLEAR_TOP removes activities above an existing login screen in the task, and
					// finish() closes this one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(msg.what == 2) {
					// The zones request succeeded with no zones. The pages are rebuilt from
					// whatever is cached and the refresh loop restarts.
					enableControls();
					populateGraphdetails();
					myProgressBar.setVisibility(View.INVISIBLE);
					isRefresh = false;
					// The loop restarts only from 0 or 106. Values from 1 to 105 mean that a tick
					// is already pending or a stop was asked for, and a second loop would run
					// alongside it.
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if(msg.what == 3){
					enableControls();
					// The history comparison has arrived. It is saved under the period,
					// granularity and start date that the day-usage thread stored in fields, then
					// the rows are rebuilt from the history lists and the pages redrawn.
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
					// The current comparison has arrived. It is saved under setViewPeriod, which
					// the compare thread set before sending 4. Then rows, pie and line chart are
					// rebuilt from the current cache.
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
					// A periodic reload has finished. Only the list is refreshed, so toggles show
					// the new power status, and a tick restarts the loop without the 0-or-106
					// check used elsewhere.
					loadListView(true);
					myProgressBar.setVisibility(View.INVISIBLE);
					isRefresh = false;
					mMessage.sendEmptyMessage(10);
					
				}else if (msg.what == 6) {
					// First data load after onResume. With mInitalAccess set, the next message 8
					// goes to the list-only refresh of message 5 and not back here.
					mInitalAccess = true;
					getSmartPlugUsage("day","hour");
				}else if(msg.what == 7) {
					// Joins the zone numbers into a comma list for the usage and status requests
					// and cuts the trailing comma. For example, zones 3, 5 and 9 give "3,5,9".
					zonenumlist = "";
					for (int i=0; i<mtempPropertyZones.size(); i++) 
						zonenumlist = zonenumlist+mtempPropertyZones.get(i).PropertyZoneNo+","; 
					if(zonenumlist.length()> 0)
						zonenumlist = zonenumlist.substring(0, zonenumlist.length()-1);
					savedZoneDetail();
					// The plug status request for those zones, whose result arrives as message 8.
					loadsmartplugstatus(zonenumlist);
				}else if(msg.what == 8) {
					// Copies each plug's PowerStatus onto the zone whose SensorSID equals its
					// SmartPlugID. A zone with no matching plug keeps its old value.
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
					// Saved again so that the cache holds the merged power status.
					savedZoneDetail();
					// The first pass goes on to the first usage fetch (6). Later passes come from
					// the refresh loop and only refresh the list (5).
					if (!mInitalAccess)
						mMessage.sendEmptyMessage(6);
					else
						mMessage.sendEmptyMessage(5);
				}else if(msg.what == 10) {
					// Each tick runs WaitForRefresh, which sleeps about 100 ms and sends 10 again,
					// so counting from 0 up to 100 takes roughly 10 seconds before a reload.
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
					// After a successful toggle, CURRENT_PANEL_MODE 6 or 7 shows that this screen
					// sent the request. The list redraws with the flipped SensorState and the loop
					// restarts.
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
						// Any other mode is handled as a failure.
						mMessage.sendEmptyMessage(99);
					}
				}else if(msg.what == 69) {
					// The toggle failed or the plug did not answer. A non-cancelable alert is
					// shown and the loop restarts.
					myProgressBar.setVisibility(View.GONE);
					loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.CantcontactSmartPlug));
					if (mrefreshCount==0||mrefreshCount==106){
						mrefreshCount=0;
						WaitForRefresh();
					}
				}else if (msg.what == 99 || msg.what == 150){ 
					// Any failure, or 150 when there is no network. Controls unlock and a toast
					// appears, unless the user is signing out.
					if(!FactoryClass.isSignout){
						isRefresh = false;
						myProgressBar.setVisibility(View.GONE);
						enableControls();
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), getApplicationContext());
					}
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}
		}	
				);
	}

	/**
	 * Resets state for a fresh day view. If zones, day usage and day comparison are all cached it
	 * draws them; otherwise it locks the controls and shows the spinner. A zones request starts in
	 * every case.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			initActivity();
			setflagDetails();
			buttonClicklisteners();
			// isRefresh stays set until a cache draw calls enableControls or a network message
			// clears it.
			isRefresh = true;
			loadstate(selector);
			
			// en_US symbols with '.' as decimal separator; see decimalFormat.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en",
					"US"));
			symbols.setDecimalSeparator('.');

			decimalFormat = new DecimalFormat("##.#", symbols);
			
			// Cached day data for the selected property and user. Each loader returns null when
			// nothing is stored.
			mCachedPropertyZones = loadZonesFromCache();
			mCachedSmartPlugUsage = loadPlugUsageFromCache("day");
			mCachedSmartPlugCompare = loadPlugCompareFromCache("day");
			// All three lists are needed because setlistvalues reads zones, usage and comparison
			// together.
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
			// Setup errors are logged and the zones request below still runs.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		// The network chain runs even after a cache hit, so cached figures are replaced by fresh
		// ones.
		callZonesAPI();
	}

	/**
	 * Resets offsets, flags and lists, and fixes today as the end point of navigation. onResume
	 * calls it before any data is drawn.
	 */
	private void setflagDetails(){
		try {
			mUsageDetails = new ArrayList<UsageDetails>();
			values1 = new ArrayList<double[]>();
			zonenumberlist = new ArrayList<String>();
			listsmartplug = new ArrayList<Integer>();
			// dd-MMM-yyyy uses the default locale's short month names. The same pattern parses the
			// text back, for example 05-Mar-2024 in an English locale.
			df = new SimpleDateFormat("dd-MMM-yyyy");
			// The counter goes back to 0 and mInitalAccess is cleared, so the first zones result
			// leads to a usage fetch through message 6.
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
			// Today's date parts serve both as the navigation limit (the end fields) and as the
			// starting span (the temp fields).
			endMonth = calendar.get(Calendar.MONTH);
			endDay =calendar.get(Calendar.DAY_OF_MONTH);
			endYear =calendar.get(Calendar.YEAR);
			tempMonth = endMonth;
			tempYear = endYear;
			tempDay = endDay;
			tempWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Parsing the formatted text drops the time of day. endDate is then today at 00:00 and
			// compares equal to a temdate built the same way.
			endDate = df.parse(sdate);
			curDay = endDay;
			temdate = endDate;
			thisYear = calendar.get(Calendar.YEAR);
			int Month = calendar.get(Calendar.MONTH);
			// Short month and weekday names feed getMonth and getDay. getShortWeekdays is indexed
			// 1 (Sunday) to 7, the same range DAY_OF_WEEK returns.
			thisMonth =new DateFormatSymbols().getShortMonths()[Month];
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			thisDay = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];
			// Quarter 1 to 4 from the 0-based month. For example, month 7 (August) gives 7/3+1 =
			// 3.
			currentQuarter = Month /3 +1;
			// Resource flag that picks the tablet sizes for charts, labels and list rows.
			tabletSize=getResources().getBoolean(R.bool.isTablet);
			df.format(calendar.getTime());
		} catch (Exception e) {
			// mMessage already exists from onCreate, so a failure here still reaches the Handler.
			mMessage.sendEmptyMessage(99);
		}
	}
	
	/**
	 * Slides the next page in from the right. The outgoing animation calls onAnimationEnd, which
	 * labels the page now shown.
	 */
	private void showNext() {
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left);
		// Only the outgoing animation carries the listener, so onAnimationEnd runs once per slide.
		out.setAnimationListener(this);
		mViewFlipper.setInAnimation(in);
		mViewFlipper.setOutAnimation(out);
		mViewFlipper.showNext();
	}
	
	/**
	 * Mirror of showNext: it slides from the left and is used for steps back in time.
	 */
	private void showPrevious() {
		
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right);
		out.setAnimationListener(this);
		mViewFlipper.setInAnimation(in);
		mViewFlipper.setOutAnimation(out);
		mViewFlipper.showPrevious();
	
	}
	
	/**
	 * Draws the list, pie and line chart into the page on show, reveals its main area and hides
	 * the spinner. Callers rebuild mUsageDetails and the pages first; a failure posts 99.
	 */
	private void resumeActivity(){
		try {
			loadListView(true);
			drawPieChart(true);
			drawLineChart();
			mViewFlipper.getCurrentView().findViewById(R.id.rlMainview).setVisibility(View.VISIBLE);
			myProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		
	}
			/**
			 * Looks up the fixed views of energyscrn. setTransformationMethod(null) keeps the
			 * button labels in their resource case.
			 */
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
				// Screen height in pixels, kept in mScreenHeight.
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				mScreenHeight = displaymetrics.heightPixels;
				Day.setTransformationMethod(null);
				Week.setTransformationMethod(null);
				Month.setTransformationMethod(null);
				Year.setTransformationMethod(null);
				Quarter.setTransformationMethod(null);
			}

    // Wires the period buttons (day, week, month, quarter, year) and the back-to-home button.
    public void buttonClicklisteners(){
        // Every period handler follows one pattern. It ignores the tap while isRefresh is set,
        // clears the offsets and the history flag, highlights the button, and moves the calendar
        // back to today. It then draws from that period's cache if all three lists are there and
        // requests fresh usage at the period's granularity.
        Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRefresh){
                    mrefreshCount=0;
                    selector = 0;
                    weekDiffCount = 0;
                    monthCount = 0;
                    yearCount = 0;
                    quarterCount=0;
                    prevnextClickFlag=false;
                    mainLineChartFlag=0;
                    LineChartRenderer.circleListFlag(mainLineChartFlag);
                    mUsageDetails = new ArrayList<>();
                    loadstate(selector);
                    SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy");
                    String sdate = df.format(calendar.getTime());
                    Date dt1;
                    try {
                        // The date is parsed from the calendar before calendar.set moves it to
                        // endYear, endMonth and endDay. temdate is then taken from the reset
                        // calendar. df's output must parse as "dd-MMM-yyyy". Otherwise a
                        // ParseException skips the calendar.set, and formattedDate and temdate
                        // keep their old values.
                        dt1 = newformat.parse(sdate);
                        calendar.set(endYear, endMonth, endDay);
                        String mdate = df.format(calendar.getTime());

                        formattedDate = mdate;
                        temdate = newformat.parse(mdate);
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    // isRefresh is set before the request so that a second tap during the fetch is
                    // ignored. getSmartPlugUsage also disables the buttons.
                    isRefresh = true;
                    setViewPeriod = "day";
                    // Period cache for usage and comparison. Zones come from onResume or from the
                    // last zones save.
                    mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                    mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                    if(mCachedPropertyZones!=null&&mCachedSmartPlugUsage!=null&&mCachedSmartPlugCompare!=null) {
                        myProgressBar.setVisibility(View.GONE);
                        mUsageDetails.clear();
                        setlistvalues();
                        populateGraphdetails();
                        resumeActivity();
                    }else {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    // Day data is requested by hour, week and month by day, and quarter and year
                    // by month.
                    getSmartPlugUsage("day", "hour");
                }
            }
        });
        Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isRefresh) {
                        mrefreshCount=0;
                        selector = 1;
                        weekDiffCount = 0;
                        monthCount = 0;
                        yearCount = 0;
                        quarterCount = 0;
                        prevnextClickFlag = false;
                        mainLineChartFlag = 0;
                        LineChartRenderer.circleListFlag(mainLineChartFlag);
                        mUsageDetails = new ArrayList<>();
                        loadstate(selector);
                        SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy");
                        String sdate = df.format(calendar.getTime());
                        Date dt1;
                        try {
                            dt1 = newformat.parse(sdate);
                            calendar.set(endYear, endMonth, endDay);
                            String mdates = df.format(calendar.getTime());

                            formattedDate = mdates;
                            temdate = newformat.parse(mdates);
                        } catch (ParseException e) {
                            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                        }
                        isRefresh = true;
                        setViewPeriod = "week";
                        mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                        mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                        if (mCachedPropertyZones != null && mCachedSmartPlugUsage != null && mCachedSmartPlugCompare != null) {
                            myProgressBar.setVisibility(View.GONE);
                            mUsageDetails.clear();
                            setlistvalues();
                            populateGraphdetails();
                            resumeActivity();
                        } else {
                            myProgressBar.setVisibility(View.VISIBLE);
                        }
                        getSmartPlugUsage("week", "day");
                    }
                } catch (Exception e) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                }

            }
        });
        Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRefresh) {
                    mrefreshCount=0;
                    selector = 2;
                    weekDiffCount = 0;
                    monthCount = 0;
                    yearCount = 0;
                    quarterCount = 0;
                    prevnextClickFlag = false;
                    mainLineChartFlag = 0;
                    LineChartRenderer.circleListFlag(mainLineChartFlag);
                    mUsageDetails = new ArrayList<>();
                    loadstate(selector);
                    SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy");
                    String sdate = df.format(calendar.getTime());
                    Date dt1;
                    try {
                        dt1 = newformat.parse(sdate);
                        calendar.set(endYear, endMonth, endDay);
                        String mtempdate = df.format(calendar.getTime());

                        formattedDate = mtempdate;
                        temdate = newformat.parse(mtempdate);
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    // Days in today's month size the month chart and its labels, for example 29
                    // for February 2024.
                    GregorianCalendar mycal = new GregorianCalendar(endYear, endMonth, 1);
                    daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    isRefresh = true;
                    setViewPeriod = "month";
                    mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                    mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                    if(mCachedPropertyZones!=null&&mCachedSmartPlugUsage!=null&&mCachedSmartPlugCompare!=null) {
                        myProgressBar.setVisibility(View.GONE);
                        mUsageDetails.clear();
                        setlistvalues();
                        populateGraphdetails();
                        resumeActivity();
                    }else {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    getSmartPlugUsage("month", "day");
                }
            }
        });
        Quarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRefresh){
                    mrefreshCount=0;
                    selector = 3;
                    // Restores today's quarter for the chart labels, since stepping back may have
                    // changed it.
                    currentQuarter = endMonth / 3 + 1;
                    weekDiffCount = 0;
                    monthCount = 0;
                    yearCount = 0;
                    quarterCount = 0;
                    prevnextClickFlag = false;
                    mainLineChartFlag = 0;
                    LineChartRenderer.circleListFlag(mainLineChartFlag);
                    mUsageDetails = new ArrayList<>();
                    loadstate(selector);
                    SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy");
                    String sdate = df.format(calendar.getTime());
                    Date dt1;
                    try {
                        dt1 = newformat.parse(sdate);
                        calendar.set(endYear, endMonth, endDay);
                        String mTmpdate = df.format(calendar.getTime());

                        formattedDate = mTmpdate;
                        temdate = newformat.parse(mTmpdate);
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    isRefresh = true;
                    setViewPeriod = "quarter";
                    mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                    mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                    if(mCachedPropertyZones!=null&&mCachedSmartPlugUsage!=null&&mCachedSmartPlugCompare!=null) {
                        myProgressBar.setVisibility(View.GONE);
                        mUsageDetails.clear();
                        setlistvalues();
                        populateGraphdetails();
                        resumeActivity();
                    }else {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    getSmartPlugUsage("quarter", "month");
                }
            }
        });

        Year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRefresh) {
                    mrefreshCount=0;
                    selector = 4;
                    weekDiffCount = 0;
                    monthCount = 0;
                    yearCount = 0;
                    quarterCount = 0;
                    prevnextClickFlag = false;
                    mainLineChartFlag = 0;
                    LineChartRenderer.circleListFlag(mainLineChartFlag);
                    mUsageDetails = new ArrayList<>();
                    loadstate(selector);
                    SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy");
                    String sdate = df.format(calendar.getTime());
                    Date dt1;
                    try {
                        dt1 = newformat.parse(sdate);
                        calendar.set(endYear, endMonth, endDay);
                        String tempdate = df.format(calendar.getTime());

                        formattedDate = tempdate;
                        temdate = newformat.parse(tempdate);
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    isRefresh = true;
                    setViewPeriod = "year";
                    mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                    mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                    if(mCachedPropertyZones!=null&&mCachedSmartPlugUsage!=null&&mCachedSmartPlugCompare!=null) {
                        myProgressBar.setVisibility(View.GONE);
                        mUsageDetails.clear();
                        setlistvalues();
                        populateGraphdetails();
                        resumeActivity();
                    }else {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    getSmartPlugUsage("year", "month");
                }
            }
        });

        // Returns to the home screen through the parent MainController, after calling its
        // disableSelection(1).
        rlBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MainController) getParent()).disableSelection(1);
                ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
            }
        });
    }

	/**
	 * Sets the arrow listeners on the page whose btnPrev and btnNext were just looked up;
	 * populateGraphdetails calls it once for each page. Each arrow mirrors a fling of
	 * SwipeGestureDetector: it draws from the history cache first, then sends a history request
	 * through getSmartPlugDayUsage.
	 */
	@SuppressLint("NewApi")
	public void nextPreviousSlidelistners() {
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {

				// Going back always leaves a later span, so the forward arrow is shown again.
				if (!isRefresh) {
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					mViewFlipper.getCurrentView().findViewById(R.id.rlNext)
							.setVisibility(View.VISIBLE);
					mViewFlipper.getCurrentView()
							.findViewById(R.id.imageButton2)
							.setVisibility(View.VISIBLE);
					if (selector == 0) {// day logic

						// Day: one day back, then the date parts and weekday names are derived for
						// the header and chart labels.
						calendar.add(Calendar.DAY_OF_MONTH, -1);

						formattedDate = df.format(calendar.getTime());

						SimpleDateFormat format1 = new SimpleDateFormat(
								"dd-MMM-yyyy");
						Date dt1 = null;

						try {
							dt1 = (Date) format1.parse(formattedDate);
							temdate = dt1;
							tempMonth = calendar.get(Calendar.MONTH);
							tempYear = calendar.get(Calendar.YEAR);
							tempDay = calendar.get(Calendar.DAY_OF_MONTH);
						} catch (ParseException e) {
							FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
						}

						DateFormat format2 = new SimpleDateFormat("EEE");

						thisDay = format2.format(dt1);
						SimpleDateFormat outFormat = new SimpleDateFormat(
								"EEEE");
						String dayofweek = outFormat.format(dt1);
						// Gap in days between today and the new day, by day of month. With today
						// the 10th, the 4th gives 6 and loads; the 3rd gives 7 and hides the back
						// arrow instead. onAnimationEnd already hides it at 6, so the view reaches
						// six days back.
						int diff = curDay - tempDay;

						if (diff < 7) {

							// Unpadded date such as 2024-3-5. With T00:00:00 appended it forms the
							// cache key, the same key savedDayPrevNextDetail stores under.
							String dateValue = tempYear + "-"
									+ (tempMonth + 1) + "-" + tempDay;
							String s = tempYear + "-" + (tempMonth + 1) + "-"
									+ tempDay;

							prevnextClickFlag = true;

							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.usageheader))
									.setText(dayofweek + "'s Usage");
							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.text1))
									.setText(dayofweek);

							// The slide starts before the data loads. The page rebuild that
							// follows then re-labels the page through onAnimationEnd.
							showPrevious();

							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"day", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"day", dateValue + "T00:00:00");

							// setDaylistvalues needs both history lists. Without them the spinner
							// shows until message 3 arrives.
							if (mCachedSmartPlugUsageHistory != null
									&& mCachedSmartPlugHistoryCompare != null) {
								myProgressBar.setVisibility(View.GONE);
								enableControls();
								mUsageDetails.clear();
								setDaylistvalues();
								populateGraphdetails();
								resumeActivity();
							} else {
								myProgressBar.setVisibility(View.VISIBLE);
							}
							// Sent even after a cache hit, so the cached span is refreshed.
							getSmartPlugDayUsage("day", "hour", dateValue);

						} else {
							mViewFlipper.getCurrentView()
									.findViewById(R.id.rlPrev)
									.setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView()
									.findViewById(R.id.imageButton1)
									.setVisibility(View.INVISIBLE);
						}

					} else if (selector == 1) {// week logic

						// Week: only the step that makes weekDiffCount 1 loads data, which limits
						// the view to the week before the current one.
						weekDiffCount++;

						if (weekDiffCount == 1) {

							// Current Week Value
							int week = calendar.get(Calendar.WEEK_OF_YEAR);

							// Last Week Value
							calendar.set(Calendar.WEEK_OF_YEAR, week - 1);

							try {

								SimpleDateFormat format1 = new SimpleDateFormat(
										"dd-MMM-yyyy");

								formattedDate = df.format(calendar.getTime());
								temdate = (Date) format1.parse(formattedDate);
								tempMonth = calendar.get(Calendar.MONTH);
								tempYear = calendar.get(Calendar.YEAR);
								tempDay = calendar.get(Calendar.DAY_OF_MONTH);
								// Moves to the Sunday of that week. DAY_OF_WEEK is 1 for Sunday,
								// so a Wednesday the 10th gives 4-1 = 3 and day 7. A result of 0
								// or less rolls into the previous month, because the calendar is
								// lenient.
								int diff = calendar.get(Calendar.DAY_OF_WEEK) - 1;
								int temp = tempDay - diff;
								calendar.set(Calendar.DAY_OF_MONTH, temp);
								Date firstDate = calendar.getTime();

								@SuppressLint("SimpleDateFormat")
								SimpleDateFormat dformat = new SimpleDateFormat(
										"yyyy-MM-dd");

								// Zero-padded yyyy-MM-dd of that Sunday, such as 2024-03-03. It is
								// both the request date and, with T00:00:00 added, the cache key.
								String dateValue = dformat
										.format(firstDate.getTime());

								prevnextClickFlag = true;

								SimpleDateFormat month_date = new SimpleDateFormat(
										"MMM");
								month_date.format(calendar.getTime());
								((TextView) mViewFlipper.getCurrentView()
										.findViewById(R.id.usageheader))
										.setText(getResources().getString(
												R.string.lastweekusage));
								((TextView) mViewFlipper.getCurrentView()
										.findViewById(R.id.text1))
										.setText(getResources().getString(
												R.string.lastweek));
								showPrevious();

								/*******************
								 * LOAD CONTENTS FROM CACHE
								 *******************/

								mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
										"week", dateValue + "T00:00:00");
								mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
										"week", dateValue + "T00:00:00");

								if (mCachedSmartPlugUsageHistory != null
										&& mCachedSmartPlugHistoryCompare != null) {
									myProgressBar.setVisibility(View.GONE);
									enableControls();
									mUsageDetails.clear();
									setDaylistvalues();
									populateGraphdetails();
									resumeActivity();
								} else {
									myProgressBar.setVisibility(View.VISIBLE);
								}

								getSmartPlugDayUsage("week", "day", dateValue);

								// Reset to now so that the next step starts from today and not
								// from the week shown.
								calendar = Calendar.getInstance();

							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}
						}

					} else if (selector == 2) {// month logic
						// Month: the calendar moves back a month on each tap, but data loads only
						// when monthCount becomes 1.
						monthCount++;

						calendar.add(Calendar.MONTH, (-1));

						formattedDate = df.format(calendar.getTime());

						if (monthCount == 1) {

							tempMonth = calendar.get(Calendar.MONTH);
							tempYear = calendar.get(Calendar.YEAR);
							tempDay = calendar.get(Calendar.DAY_OF_MONTH);

							SimpleDateFormat format1 = new SimpleDateFormat(
									"dd-MMM-yyyy");
							Date dt1 = null;

							try {
								dt1 = (Date) format1.parse(formattedDate);
								temdate = dt1;

							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}

							DateFormat format2 = new SimpleDateFormat("MMM");

							thisMonth = format2.format(dt1);

							GregorianCalendar mycal = new GregorianCalendar(
									tempYear, tempMonth, 1);

							// Get the number of days in that month
							daysInMonth = mycal
									.getActualMaximum(Calendar.DAY_OF_MONTH);

							// first date of previous month
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							// The first day of the month is the request date. The calendar is then
							// left on the month's last day.
							Date firstDateOfPreviousMonth = calendar.getTime();

							// Set the calendar to last date of previous month
							calendar.set(Calendar.DATE,
									calendar.getActualMaximum(Calendar.DATE));

							@SuppressLint("SimpleDateFormat")
							SimpleDateFormat dformat = new SimpleDateFormat(
									"yyyy-MM-dd");

							String dateValue = dformat
									.format(firstDateOfPreviousMonth.getTime());

							prevnextClickFlag = true;

							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.usageheader))
									.setText(thisMonth + " " + tempYear);

							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.text1))
									.setText(getResources().getString(
											R.string.lastmonths));
							showPrevious();

							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"month", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"month", dateValue + "T00:00:00");

							if (mCachedSmartPlugUsageHistory != null
									&& mCachedSmartPlugHistoryCompare != null) {
								myProgressBar.setVisibility(View.GONE);
								enableControls();
								mUsageDetails.clear();
								setDaylistvalues();
								populateGraphdetails();
								resumeActivity();
							} else {
								myProgressBar.setVisibility(View.VISIBLE);
							}
							getSmartPlugDayUsage("month", "day", dateValue);
							calendar = Calendar.getInstance();

						}

					} else if (selector == 3) {// quarter logic
						// Quarter: the calendar itself is not stepped. The previous quarter is
						// derived from the month the calendar holds.
						quarterCount++;
						int quarterBeginMonth = 0;
						int quarterEndMonth = 0;
						
						formattedDate = df.format(calendar.getTime());

						if (quarterCount == 1) {

							SimpleDateFormat format1 = new SimpleDateFormat(
									"dd-MMM-yyyy");

							try {
								
								temdate = (Date) format1.parse(formattedDate);
								
								tempMonth = calendar.get(Calendar.MONTH);
								tempYear = calendar.get(Calendar.YEAR);
								tempDay = calendar.get(Calendar.DAY_OF_MONTH);

							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}

							// Quarter of that month, 1 to 4. Each case selects the quarter before
							// it with its first and last month. For example, May (4) is quarter 2,
							// so January (0) to March (2) are shown and the labels follow
							// currentQuarter 1.
							int quarter = (tempMonth / 3) + 1;

							// Here if 1 means previous quarter is 4th Quarter
							if (quarter == 1) {
								currentQuarter = 4;
								quarterBeginMonth = 9;
								quarterEndMonth = 11;
							}
							// Here if 2 means previous quarter is 1st Quarter
							if (quarter == 2) {
								currentQuarter = 1;
								quarterBeginMonth = 0;
								quarterEndMonth = 2;
							}
							// Here if 3 means previous quarter is 2nd Quarter
							if (quarter == 3) {
								currentQuarter = 2;
								quarterBeginMonth = 3;
								quarterEndMonth = 5;
							}
							// Here if 4 means previous quarter is 3rd Quarter
							if (quarter == 4) {
								currentQuarter = 3;
								quarterBeginMonth = 6;
								quarterEndMonth = 8;
							}

							// For quarter 1, the previous quarter lies in last year: in February
							// 2024 the request starts at 2023-10-01.
							calendar.set(Calendar.MONTH, quarterBeginMonth);
							if (quarter == 1) {
								calendar.set(Calendar.YEAR, tempYear - 1);
							} else {
								calendar.set(Calendar.YEAR, tempYear);
							}
							int firstDayOfBeginMonth = calendar
									.getActualMinimum(Calendar.DAY_OF_MONTH);
							calendar.set(Calendar.DAY_OF_MONTH,
									firstDayOfBeginMonth);

							Date firstDateOfPreviousQuarter = calendar
									.getTime();
							// The calendar is then left on the quarter's last day; only the first
							// date goes into the request.
							calendar.set(Calendar.MONTH, quarterEndMonth);
							
							if (quarter == 1) {
								calendar.set(Calendar.YEAR, tempYear - 1);
							} else {
								calendar.set(Calendar.YEAR, tempYear);
							}
							int lastDayOfEndMonth = calendar
									.getActualMaximum(Calendar.DAY_OF_MONTH);
							calendar.set(Calendar.DAY_OF_MONTH, lastDayOfEndMonth);
							
							@SuppressLint("SimpleDateFormat")
							SimpleDateFormat dformat = new SimpleDateFormat(
									"yyyy-MM-dd");

							String dateValue = dformat
									.format(firstDateOfPreviousQuarter
											.getTime());

							prevnextClickFlag = true;

							// Last Quarter Usage
							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.usageheader))
									.setText(getResources().getString(
											R.string.lastquarterusage));

							((TextView) mViewFlipper.getCurrentView()
									.findViewById(R.id.text1))
									.setText(getResources().getString(
											R.string.lastquarters));
							showPrevious();
							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"quarter", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"quarter", dateValue + "T00:00:00");

							if (mCachedSmartPlugUsageHistory != null
									&& mCachedSmartPlugHistoryCompare != null) {
								myProgressBar.setVisibility(View.GONE);
								enableControls();
								mUsageDetails.clear();
								setDaylistvalues();
								populateGraphdetails();
								resumeActivity();
							} else {
								myProgressBar.setVisibility(View.VISIBLE);
							}
							getSmartPlugDayUsage("quarter", "month", dateValue);
							calendar = Calendar.getInstance();
						}
					} else if (selector == 4) {// year logic
						// Year: back one year on each tap; only the step that makes yearCount 1
						// loads data.
						yearCount++;

						calendar.add(Calendar.YEAR, -1);
						formattedDate = df.format(calendar.getTime());

						if (yearCount == 1) {

							SimpleDateFormat format1 = new SimpleDateFormat(
									"dd-MMM-yyyy");

							try {
								currentDate = (Date) format1
										.parse(formattedDate);
								temdate = currentDate;
								tempYear = calendar.get(Calendar.YEAR);
							} catch (Exception e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}

							// January 1 of that year becomes the request date, and the calendar
							// then moves to December 31.
							calendar.set(Calendar.DATE, 1);
							calendar.set(Calendar.MONTH, 0);
							Date firstDateOfPreviousYear = calendar.getTime();
							calendar.set(Calendar.MONTH, 11);
							calendar.set(Calendar.DATE,
									calendar.getActualMaximum(Calendar.DATE));

							@SuppressLint("SimpleDateFormat")
							SimpleDateFormat dformat = new SimpleDateFormat(
									"yyyy-MM-dd");

							String dateValue = dformat
									.format(firstDateOfPreviousYear.getTime());

							prevnextClickFlag = true;

							showPrevious();

							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"year", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"year", dateValue + "T00:00:00");

							if (mCachedSmartPlugUsageHistory != null
									&& mCachedSmartPlugHistoryCompare != null) {
								myProgressBar.setVisibility(View.GONE);
								enableControls();
								mUsageDetails.clear();
								setDaylistvalues();
								populateGraphdetails();
								resumeActivity();
							} else {
								myProgressBar.setVisibility(View.VISIBLE);
							}
							getSmartPlugDayUsage("year", "month", dateValue);
							calendar = Calendar.getInstance();
						}
					}

				}
			}
		});

		// Forward arrow: each period steps toward today and hides the arrow once the current span
		// is reached.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				if (!isRefresh) {
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					myProgressBar.setVisibility(View.INVISIBLE);
					if (selector == 0) {// day logic
						// Moves forward only while the day shown lies before today.
						if (temdate.before(endDate)
								&& !temdate.after(endDate)) {

							calendar.add(Calendar.DAY_OF_MONTH, 1);
							formattedDate = df.format(calendar.getTime());

							SimpleDateFormat format1 = new SimpleDateFormat(
									"dd-MMM-yyyy");

							try {
								Date dt1 = (Date) format1.parse(formattedDate);
								temdate = dt1;
								tempMonth = calendar.get(Calendar.MONTH);
								tempYear = calendar.get(Calendar.YEAR);
								tempDay = calendar.get(Calendar.DAY_OF_MONTH);

								DateFormat format2 = new SimpleDateFormat("EEE");
								thisDay = format2.format(dt1);

								// Landing on today switches the header to today's usage.
								if (temdate.equals(endDate)) {
									((TextView) mViewFlipper.getCurrentView()
											.findViewById(R.id.usageheader))
											.setText(getResources().getString(
													R.string.todaysusage));
								}

								// The arrow stays visible while a later day remains.
								if (!dt1.equals(endDate)) {
									mViewFlipper.getCurrentView()
											.findViewById(R.id.rlNext)
											.setVisibility(View.VISIBLE);
									mViewFlipper.getCurrentView()
											.findViewById(R.id.imageButton2)
											.setVisibility(View.VISIBLE);
								}

								int diff = curDay - tempDay;

								// Loads only when the new day is not past today by day of month.
								if (diff >= 0) {
									String dateValue = tempYear + "-"
											+ (tempMonth + 1) + "-" + tempDay;
									String s = tempYear + "-" + (tempMonth + 1)
											+ "-" + tempDay;

									prevnextClickFlag = true;

									((TextView) mViewFlipper.getCurrentView()
											.findViewById(R.id.usageheader))
											.setText(formattedDate);
									showNext();
									/*******************
									 * LOAD CONTENTS FROM CACHE
									 *******************/
									mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
											"day", dateValue + "T00:00:00");
									mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
											"day", dateValue + "T00:00:00");

									if (mCachedSmartPlugUsageHistory != null
											&& mCachedSmartPlugHistoryCompare != null) {
										myProgressBar.setVisibility(View.GONE);
										enableControls();
										mUsageDetails.clear();
										setDaylistvalues();
										populateGraphdetails();
										resumeActivity();
									} else {
										myProgressBar
												.setVisibility(View.VISIBLE);
									}

									getSmartPlugDayUsage("day", "hour",
											dateValue);
								}

							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}
						} else {
							mViewFlipper.getCurrentView()
									.findViewById(R.id.rlNext)
									.setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView()
									.findViewById(R.id.imageButton2)
									.setVisibility(View.INVISIBLE);
						}
					}

					else if (selector == 1) {// week logic
						// Week forward, also limited to spans before today.
						if (temdate.before(endDate)
								&& !temdate.after(endDate)) {

							weekDiffCount--;

							// At weekDiffCount 0 the current week's Sunday is requested. The
							// calendar was reset to now after the step back, so WEEK_OF_YEAR
							// already names this week.
							if (weekDiffCount == 0) {

								// Current Week
								int week = calendar.get(Calendar.WEEK_OF_YEAR);

								calendar.set(Calendar.WEEK_OF_YEAR, week);

								try {

									SimpleDateFormat format1 = new SimpleDateFormat(
											"dd-MMM-yyyy");

									formattedDate = df.format(calendar
											.getTime());
									int diff = calendar
											.get(Calendar.DAY_OF_WEEK) - 1;
									temdate = (Date) format1
											.parse(formattedDate);
									tempMonth = calendar.get(Calendar.MONTH);
									tempYear = calendar.get(Calendar.YEAR);
									tempDay = calendar
											.get(Calendar.DAY_OF_MONTH);
									int temp = tempDay - diff;
									calendar.set(Calendar.DAY_OF_MONTH, temp);
									Date firstDate = calendar.getTime();

									@SuppressLint("SimpleDateFormat")
									SimpleDateFormat dformat = new SimpleDateFormat(
											"yyyy-MM-dd");

									String dateValue = dformat
											.format(firstDate.getTime());

									prevnextClickFlag = true;

									showNext();

									/*******************
									 * LOAD CONTENTS FROM CACHE
									 *******************/
									mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
											"week", dateValue + "T00:00:00");
									mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
											"week", dateValue + "T00:00:00");

									if (mCachedSmartPlugUsageHistory != null
											&& mCachedSmartPlugHistoryCompare != null) {
										myProgressBar.setVisibility(View.GONE);
										enableControls();
										mUsageDetails.clear();
										setDaylistvalues();
										populateGraphdetails();
										resumeActivity();
									} else {
										myProgressBar
												.setVisibility(View.VISIBLE);
									}

									getSmartPlugDayUsage("week", "day",
											dateValue);

								} catch (ParseException e) {
									FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
								}
							}
						} else {
							mViewFlipper.getCurrentView()
									.findViewById(R.id.rlNext)
									.setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView()
									.findViewById(R.id.imageButton2)
									.setVisibility(View.INVISIBLE);
						}

					}

					else if (selector == 2) {// month logic

						if (temdate.before(endDate)
								&& !temdate.after(endDate)) {

							monthCount--;

							// At monthCount 0 the calendar holds now. The first of this month is
							// requested, and the calendar is then put back on today's day.
							if (monthCount == 0) {
								tempMonth = calendar.get(Calendar.MONTH);
								tempYear = calendar.get(Calendar.YEAR);
								tempDay = calendar.get(Calendar.DAY_OF_MONTH);

								formattedDate = df.format(calendar.getTime());
								SimpleDateFormat format1 = new SimpleDateFormat(
										"dd-MMM-yyyy");
								try {
									Date dt1 = (Date) format1
											.parse(formattedDate);

									DateFormat format2 = new SimpleDateFormat(
											"MMM");
									thisMonth = format2.format(dt1);

									calendar.set(Calendar.DAY_OF_MONTH, 1);
									Date firstDateOfCurrentMonth = calendar
											.getTime();

									calendar.set(Calendar.DAY_OF_MONTH,
											tempDay);

									@SuppressLint("SimpleDateFormat")
									SimpleDateFormat dformat = new SimpleDateFormat(
											"yyyy-MM-dd");

									String dateValue = dformat
											.format(firstDateOfCurrentMonth
													.getTime());

									prevnextClickFlag = true;
									showNext();
									/*******************
									 * LOAD CONTENTS FROM CACHE
									 *******************/

									mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
											"month", dateValue + "T00:00:00");
									mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
											"month", dateValue + "T00:00:00");

									if (mCachedSmartPlugUsageHistory != null
											&& mCachedSmartPlugHistoryCompare != null) {
										myProgressBar.setVisibility(View.GONE);
										enableControls();
										mUsageDetails.clear();
										setDaylistvalues();
										populateGraphdetails();
										resumeActivity();
									} else {
										myProgressBar
												.setVisibility(View.VISIBLE);
									}

									getSmartPlugDayUsage("month", "day",
											dateValue);
									calendar = Calendar.getInstance();
								} catch (ParseException e) {
									FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
								}
							}
						} else {
							mViewFlipper.getCurrentView()
									.findViewById(R.id.rlNext)
									.setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView()
									.findViewById(R.id.imageButton2)
									.setVisibility(View.INVISIBLE);
						}

					} else if (selector == 3) {// quarter logic

						// Quarter forward has no date test. When quarterCount returns to 0, the
						// current quarter loads from its first month.
						quarterCount--;

						int quarterBeginMonth = 0;
						
						formattedDate = df.format(calendar.getTime());

						if (quarterCount == 0) {

							SimpleDateFormat format1 = new SimpleDateFormat(
									"dd-MMM-yyyy");

							try {
								temdate = (Date) format1.parse(formattedDate);
								tempMonth = calendar.get(Calendar.MONTH);
								tempYear = calendar.get(Calendar.YEAR);
								tempDay = calendar.get(Calendar.DAY_OF_MONTH);
							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}

							// Quarter of the month now; for example, November (10) is quarter 4,
							// which starts in October (9).
							int quarter = (tempMonth / 3) + 1;
							if (quarter == 1) {
								currentQuarter = 1;
								quarterBeginMonth = 0;
							}
							if (quarter == 2) {
								currentQuarter = 2;
								quarterBeginMonth = 3;
							}
							if (quarter == 3) {
								currentQuarter = 3;
								quarterBeginMonth = 6;
							}
							if (quarter == 4) {
								currentQuarter = 4;
								quarterBeginMonth = 9;
							}

							calendar.set(Calendar.MONTH, quarterBeginMonth);
							calendar.set(Calendar.YEAR, tempYear);
							int firstDayOfBeginMonth = calendar
									.getActualMinimum(Calendar.DAY_OF_MONTH);
							calendar.set(Calendar.DAY_OF_MONTH,
									firstDayOfBeginMonth);

							Date firstDateOfPreviousQuarter = calendar
									.getTime();

							calendar.set(Calendar.DAY_OF_MONTH, tempDay);

							@SuppressLint("SimpleDateFormat")
							SimpleDateFormat dformat = new SimpleDateFormat(
									"yyyy-MM-dd");

							String dateValue = dformat
									.format(firstDateOfPreviousQuarter
											.getTime());
							prevnextClickFlag = true;
							showNext();
							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"quarter", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"quarter", dateValue + "T00:00:00");

							if (mCachedSmartPlugUsageHistory != null
									&& mCachedSmartPlugHistoryCompare != null) {
								myProgressBar.setVisibility(View.GONE);
								enableControls();
								mUsageDetails.clear();
								setDaylistvalues();
								populateGraphdetails();
								resumeActivity();
							} else {
								myProgressBar.setVisibility(View.VISIBLE);
							}
							getSmartPlugDayUsage("quarter", "month", dateValue);
							calendar = Calendar.getInstance();
						}
					}

					else if (selector == 4) {// year logic
						// Year forward also requires a shown year earlier than today's, since only
						// one year back is offered.
						if (temdate.before(endDate)
								&& !temdate.after(endDate)
								&& tempYear < endYear) {
							yearCount--;
							formattedDate = df.format(calendar.getTime());

							if (yearCount == 0) {

								try {
									tempMonth = calendar.get(Calendar.MONTH);
									tempYear = calendar.get(Calendar.YEAR);
									tempDay = calendar
											.get(Calendar.DAY_OF_MONTH);
									SimpleDateFormat format1 = new SimpleDateFormat(
											"dd-MMM-yyyy");
									currentDate = (Date) format1
											.parse(formattedDate);
									temdate = currentDate;
								} catch (Exception e) {
									FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
								}

								// January 1 of the current year is requested, and the calendar is
								// put back on today's month and day.
								calendar.set(Calendar.DATE, 1);
								calendar.set(Calendar.MONTH, 0);
								Date firstDateOfThisYear = calendar.getTime();

								calendar.set(Calendar.MONTH, tempMonth);

								calendar.set(Calendar.DAY_OF_MONTH, tempDay);

								calendar.getTime();

								@SuppressLint("SimpleDateFormat")
								SimpleDateFormat dformat = new SimpleDateFormat(
										"yyyy-MM-dd");
								String dateValue = dformat
										.format(firstDateOfThisYear
												.getTime());

								prevnextClickFlag = true;

								showNext();
								/*******************
								 * LOAD CONTENTS FROM CACHE
								 *******************/
								mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
										"year", dateValue + "T00:00:00");
								mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
										"year", dateValue + "T00:00:00");

								if (mCachedSmartPlugUsageHistory != null
										&& mCachedSmartPlugHistoryCompare != null) {
									myProgressBar.setVisibility(View.GONE);
									enableControls();
									mUsageDetails.clear();
									setDaylistvalues();
									populateGraphdetails();
									resumeActivity();
								} else {
									myProgressBar
											.setVisibility(View.VISIBLE);
								}

								getSmartPlugDayUsage("year", "month",
										dateValue);
							}
						} else {
							mViewFlipper.getCurrentView()
									.findViewById(R.id.rlNext)
									.setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView()
									.findViewById(R.id.imageButton2)
									.setVisibility(View.INVISIBLE);
							// temdate is set to today so that the next forward test fails.
							temdate = endDate;
						}
					}

				}
			}
		});

	}

  // logic for inflating the pie chart with the visible usage data
  private void drawPieChart(boolean isFromClisk) {
    try {
      // The first pass counts visible zones whose usage is neither 0 nor NaN and sums that usage,
      // so the arrays below can be sized exactly. Zone usage here is the percentage stored by
      // setlistvalues or setDaylistvalues.
      int count = 0;
      denominator = 0;
      if (mUsageDetails != null && mUsageDetails.size() > 0) {
        for (int i = 0; i < mUsageDetails.size(); i++) {

          if (mUsageDetails.get(i).isVisible) {
            if (mUsageDetails.get(i).getUsage() != 0.0) {
              if (!Double.isNaN(mUsageDetails.get(i).getUsage())) {
                denominator += mUsageDetails.get(i).getUsage();
                count++;
              }
            }
          }
        }
      }
      double[] obj = null;
      String[] titleForData = null;
      List<String[]> title = new ArrayList<String[]>();
      List<double[]> values = new ArrayList<double[]>();
      int color[] = null;
      if (mUsageDetails != null && mUsageDetails.size() > 0) {
        obj = new double[count];
        titleForData = new String[count];
        color = new int[count];
        count = 0;

        for (int i = 0; i < mUsageDetails.size(); i++) {
          if (mUsageDetails.get(i).isVisible) {
            if (mUsageDetails.get(i).getUsage() != 0.0) {
              if (!Double.isNaN(mUsageDetails.get(i).getUsage())) {
                // Each slice is its share of the visible total. Visible usages 30, 50 and 20 give
                // 30%, 50% and 20%; hiding the 50 one gives 60% and 40%.
                obj[count] = (mUsageDetails.get(i).getUsage() / denominator) * 100;
                // Label text goes through decimalFormat and back to a float, so it always prints
                // one decimal: 33.333 becomes "33.3%" and 25.0, formatted as "25", prints "25.0%".
                titleForData[count] =
                    Float.parseFloat(decimalFormat.format((mUsageDetails.get(i).getUsage() / denominator) * 100)) + "%";
                color[count] = mUsageDetails.get(i).getColor();
                count++;
              }
            }
          }
        }
      }
      title.add(titleForData);
      values.add(obj);
      // A single series of slices, with colours matched to values by index.
      gv = createIntent(values, color, title);
      // From resumeActivity and the hide button, the chart goes into the page on show; otherwise
      // it goes into rl, the doughnut area of the last page inflated.
      if (isFromClisk) {
        RelativeLayout relativeLayout = (RelativeLayout) mViewFlipper.getCurrentView().findViewById(R.id.rlDougnutChart);
        relativeLayout.addView(gv);
      } else {
        rl.addView(gv);
      }
      addDif = 0;

    } catch (Exception e) {
      FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
    }
  }

  // Method for line chart inflation
  private void drawLineChart() {
    // Styles the page's chart axes and fills the chart from generateDataLine. The right axis is
    // fully transparent, and tablets get thicker axis lines and larger text.
    try {
      LineChart linechart = (LineChart) mViewFlipper.getCurrentView().findViewById(R.id.chart);
      linechart.setDescription("");
      linechart.setDrawGridBackground(false);
      XAxis xAxis = linechart.getXAxis();
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setDrawGridLines(false);
      xAxis.setDrawAxisLine(true);
      xAxis.setAxisLineColor(Color.parseColor("#BFC0C2"));
      ;
      if (tabletSize) {
        xAxis.setAxisLineWidth(10f);
        xAxis.setTextSize(14f);
      } else {
        xAxis.setAxisLineWidth(6f);
      }
      xAxis.disableGridDashedLine();
      xAxis.setTextColor(Color.GRAY);
      // The left axis shows five grey labels with no line or grid. The right axis draws wide grid
      // lines in transparent colour and invisible text.
      YAxis leftAxis = linechart.getAxisLeft();
      leftAxis.setLabelCount(5);
      leftAxis.disableGridDashedLine();
      leftAxis.setAxisLineColor(Color.TRANSPARENT);
      leftAxis.setTextColor(Color.GRAY);
      if (tabletSize) {
        leftAxis.setTextSize(12f);
      }
      leftAxis.setGridColor(Color.TRANSPARENT);
      YAxis rightAxis = linechart.getAxisRight();
      rightAxis.setLabelCount(5);
      rightAxis.setDrawGridLines(true);
      rightAxis.disableGridDashedLine();
      rightAxis.setAxisLineColor(Color.TRANSPARENT);
      rightAxis.setTextColor(Color.TRANSPARENT);
      rightAxis.setGridColor(Color.TRANSPARENT);
      rightAxis.setGridLineWidth(50f);
      rightAxis.setAxisLineWidth(5f);
      mViewFlipper.getCurrentView().findViewById(R.id.chart).setBackgroundColor(Color.parseColor("#DFE0E1"));
      // generateDataLine also tells the static renderers which period is drawn before the chart
      // renders.
      linechart.setData(generateDataLine());
      mViewFlipper.getCurrentView().findViewById(R.id.chart).invalidate();

    } catch (Exception e) {
      FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
    }
  }

  // Method for line chart inflation in the list chart for the given group

  private void drawLineChartforlist(int groupposition) {
    // Same styling as drawLineChart, applied to linechartforlist, which is the chart of the row
    // getView bound last, and filled with one zone's data.
    LineChart linechart = linechartforlist;
    linechart.setDescription("");
    linechart.setDrawGridBackground(false);
    XAxis xAxis = linechart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(true);
    xAxis.setAxisLineColor(Color.parseColor("#BFC0C2"));
    ;
    if (tabletSize) {
      xAxis.setAxisLineWidth(10f);
      xAxis.setTextSize(14f);
    } else {
      xAxis.setAxisLineWidth(6f);
    }
    ;
    xAxis.disableGridDashedLine();
    xAxis.setTextColor(Color.GRAY);
    YAxis leftAxis = linechart.getAxisLeft();
    leftAxis.setLabelCount(5);
    leftAxis.disableGridDashedLine();
    leftAxis.setAxisLineColor(Color.TRANSPARENT);
    leftAxis.setTextColor(Color.GRAY);
    if (tabletSize) {
      leftAxis.setTextSize(12f);
    }
    ;
    leftAxis.setGridColor(Color.TRANSPARENT);
    YAxis rightAxis = linechart.getAxisRight();
    rightAxis.setLabelCount(5);
    rightAxis.setDrawGridLines(true);
    rightAxis.disableGridDashedLine();
    rightAxis.setAxisLineColor(Color.TRANSPARENT);
    rightAxis.setTextColor(Color.TRANSPARENT);
    rightAxis.setGridColor(Color.TRANSPARENT);
    rightAxis.setGridLineWidth(50f);
    rightAxis.setAxisLineWidth(5f);
    linechart.setBackgroundColor(Color.parseColor("#DFE0E1"));

    linechart.setData(generateDataLineforlist(groupposition));
    linechart.invalidate();

  }

  protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
      List<double[]> values) {
    // One category per values array, named by k + 2007. drawPieChart passes a single array, so the
    // one category is "2007" and titles.get(k) supplies its slice labels.
    MultipleCategorySeries series = new MultipleCategorySeries(title);
    int k = 0;
    for (double[] value : values) {
      series.add("" + (k + 2007), titles.get(k), value);
      k++;
    }

    return series;
  }

  protected DefaultRenderer buildCategoryRenderer(int[] colors) {
    DefaultRenderer renderer = new DefaultRenderer();
    float size;
    float titlesize;
    // Label sizes in scaled pixels are converted to pixels; for example, 10 sp at a scaled density
    // of 2.0 is 20 px.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    if (tabletSize) {
      size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
      titlesize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
    } else {
      size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
      titlesize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
    }

    renderer.setLabelsTextSize(size);
    renderer.setLegendTextSize(15);
    renderer.setMargins(new int[] { 0, 0, 0, 0 });
    renderer.setPanEnabled(false);
    renderer.setScale((float) 1.2);
    renderer.setCenterHeaderTextSize(titlesize);
    renderer.setDrawCenterHeaderText(true);
    renderer.setDrawCenterHeaderText(true);
    renderer.setCenterHeaderText(getResources().getString(R.string.total));

    renderer.setCenterTextSize(titlesize);
    renderer.setDrawCenterText(true);
    renderer.setDrawCenterText(true);
    // The centre shows the visible total with three decimals, for example 12.5 kWh as "12.500".
    // Locale.US keeps '.' as the separator.
    String total = String.format(Locale.US, "%.03f", totalusage);
    renderer.setCenterText("" + total);

    renderer.setZoomEnabled(false);
    // One series renderer per slice colour, in slice order.
    for (int color : colors) {
      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
      r.setColor(color);
      renderer.addSeriesRenderer(r);
    }
    return renderer;
  }

  /**
   * Builds the doughnut view with no legend and black labels. Slices start at 270 degrees, which
   * is the top in canvas angles.
   */
  public GraphicalView createIntent(List<double[]> values1, int[] colors, List<String[]> title) {
    DefaultRenderer defaultRenderer = buildCategoryRenderer(colors);
    defaultRenderer.setApplyBackgroundColor(true);
    defaultRenderer.setShowLegend(false);
    defaultRenderer.setShowLabels(true);
    defaultRenderer.setStartAngle(270);
    defaultRenderer.setBackgroundColor(Color.rgb(223, 224, 225));
    defaultRenderer.setLabelsColor(Color.BLACK);

    return ChartFactory.getDoughnutChartView(EnergyActivity.this,
        buildMultipleCategoryDataset("Project budget", title, values1), defaultRenderer);
  }

	/**
	 * Builds the line chart data for the selected period (0 hour, 1 week, 2 month, 3 quarter,
	 * 4 year), one entry per slot, taken from the cached total usage.
	 */
	private LineData generateDataLine()
	{
		// Only rows flagged IsTotalUsage feed this chart; per-zone rows go to
		// generateDataLineforlist.
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		Float value = 0f;
		e1 = new ArrayList<Entry>();
		// History is read for a stepped span and current usage otherwise; both sources use the
		// same slot layout.
		if (prevnextClickFlag)
		{
			if (selector == 0)
			{

				// 25 slots indexed by hour 0 to 24. Slot 0 stays 0 even when an hour-0 row exists,
				// so the line starts from zero. Where two rows share an hour, the later one wins.
				for (int k = 0; k < 25; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{
							int hour = 0;
							if (mCachedSmartPlugUsageHistory.get(i).Hour != null && !mCachedSmartPlugUsageHistory.get(i).Hour.equals("null"))
							{
								hour = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Hour);
							}

							if (hour == k)
							{
								if (k == 0)
								{
									value = 0f;
								}
								else
								{
									value = Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
									e1.get(k).setVal(value);
								}
							}
						}

					}
				}
			}
			else if (selector == 1)
			{
				// Seven slots, Sunday first. CalculateDayofweek returns 1 to 7, so a Tuesday row
				// (3) lands in slot 2.
				for (int k = 0; k < 7; k++)
				{
					e1.add(new Entry(0f, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{
							int day = 0;
							int month = 0;
							int year = 0;
							if (mCachedSmartPlugUsageHistory.get(i).Day != null && !mCachedSmartPlugUsageHistory.get(i).Day.equals("null"))
							{
								day = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Day);
								month = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
								year = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Year);
								day = CalculateDayofweek(year, month, day);
							}
							if (day == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}
						}
					}
				}

			}
			else if (selector == 2)
			{
				// daysInMonth + 1 slots so that slot k is day k. Slot 0 stays 0; for example, 30
				// days give 31 entries.
				for (int k = 0; k < daysInMonth + 1; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{
							int day = 0;
							if (mCachedSmartPlugUsageHistory.get(i).Day != null && !mCachedSmartPlugUsageHistory.get(i).Day.equals("null"))
							{
								day = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Day);
							}

							if (day == k)
							{
								if (k == 0)
								{
									value = 0f;
								}
								else
								{
									value = Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
									e1.get(k).setVal(value);
								}
							}
						}
					}

				}
			}

			else if (selector == 3)
			{
				// Three slots by a month's place within its quarter: month 5 (May) becomes 2 and
				// fills slot 1.
				for (int k = 0; k < 3; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{

						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{

							int month = 0;

							if (mCachedSmartPlugUsageHistory.get(i).Month != null && !mCachedSmartPlugUsageHistory.get(i).Month.equals("null"))
							{
								month = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
							}
							// position of the month within its quarter
							if (month == 1 || month == 4 || month == 7 || month == 10)
							{
								month = 1;
							}
							else if (month == 2 || month == 5 || month == 8 || month == 11)
							{
								month = 2;
							}
							else if (month == 3 || month == 6 || month == 9 || month == 12)
							{
								month = 3;
							}

							if (month == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}

						}

					}
				}
			}

			else if (selector == 4)
			{
				// Twelve slots by month number 1 to 12. Rows whose Quarter field is null or "null"
				// keep month 0 and are left out.
				for (int k = 0; k < 12; k++)
				{

					e1.add(new Entry(0f, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{
							int month = 0;

							if (mCachedSmartPlugUsageHistory.get(i).Quarter != null && !mCachedSmartPlugUsageHistory.get(i).Quarter.equals("null"))
							{
								month = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
							}
							if (month == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}
						}
					}
				}

			}

		}
		else
		{

			// Same slot layout as above, read from the current span's list mCachedSmartPlugUsage.
			if (selector == 0)
			{

				for (int k = 0; k < 25; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++)
					{
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage)
						{
							int hour = 0;
							if (mCachedSmartPlugUsage.get(i).Hour != null && !mCachedSmartPlugUsage.get(i).Hour.equals("null"))
							{
								hour = Integer.parseInt(mCachedSmartPlugUsage.get(i).Hour);
							}

							if (hour == k)
							{
								if (k == 0)
								{
									value = 0f;
								}
								else
								{
									value = Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
									e1.get(k).setVal(value);
								}
							}
						}

					}
				}
			}
			else if (selector == 1)
			{
				for (int k = 0; k < 7; k++)
				{
					e1.add(new Entry(0f, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++)
					{
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage)
						{
							int day = 0;
							int month = 0;
							int year = 0;
							if (mCachedSmartPlugUsage.get(i).Day != null && !mCachedSmartPlugUsage.get(i).Day.equals("null"))
							{
								day = Integer.parseInt(mCachedSmartPlugUsage.get(i).Day);
								month = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
								year = Integer.parseInt(mCachedSmartPlugUsage.get(i).Year);
								day = CalculateDayofweek(year, month, day);
							}
							if (day == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}
						}
					}
				}

			}

			else if (selector == 2)
			{
				for (int k = 0; k < daysInMonth + 1; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++)
					{
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage)
						{
							int day = 0;
							if (mCachedSmartPlugUsage.get(i).Day != null && !mCachedSmartPlugUsage.get(i).Day.equals("null"))
							{
								day = Integer.parseInt(mCachedSmartPlugUsage.get(i).Day);
							}

							if (day == k)
							{
								if (k == 0)
								{
									value = 0f;
								}
								else
								{
									value = Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
									e1.get(k).setVal(value);
								}
							}
						}
					}

				}
			}

			else if (selector == 3)
			{
				for (int k = 0; k < 3; k++)
				{
					e1.add(new Entry(0, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++)
					{

						if (mCachedSmartPlugUsage.get(i).IsTotalUsage)
						{

							int month = 0;

							if (mCachedSmartPlugUsage.get(i).Month != null && !mCachedSmartPlugUsage.get(i).Month.equals("null"))
							{
								month = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
							}
							// position of the month within its quarter
							if (month == 1 || month == 4 || month == 7 || month == 10)
							{
								month = 1;
							}
							else if (month == 2 || month == 5 || month == 8 || month == 11)
							{
								month = 2;
							}
							else if (month == 3 || month == 6 || month == 9 || month == 12)
							{
								month = 3;
							}

							if (month == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}

						}

					}
				}
			}

			else if (selector == 4)
			{
				for (int k = 0; k < 12; k++)
				{

					e1.add(new Entry(0f, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++)
					{
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage)
						{
							int month = 0;

							if (mCachedSmartPlugUsage.get(i).Quarter != null && !mCachedSmartPlugUsage.get(i).Quarter.equals("null"))
							{
								month = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
							}
							if (month == k + 1)
							{
								value = Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
								e1.get(k).setVal(value);
							}
						}
					}
				}

			}

		}
		e2 = new ArrayList<Entry>();
		int[] dummyval = new int[] { 50, 35, 25, 45, 62, 30, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34, 12, 14, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34, 12 };
		if (e1.size() > 0)
		{
			// A single data set with hollow circles and no values printed on the points.
			LineDataSet d1 = new LineDataSet(e1, null);
			d1.setLineWidth(2.5f);
			d1.setCircleSize(10f);
			d1.setHighLightColor(0);
			d1.setCircleColor(Color.rgb(0, 204, 102));
			d1.setDrawValues(false);
			d1.setCircleColorHole(Color.rgb(255, 255, 255));
			d1.setColor(Color.rgb(0, 204, 102));
			d1.setCubicIntensity(10f);
			d1.setDrawCircleHole(true);
			d1.disableDashedLine();
			sets.add(d1);
		}
		LineData cd = null;
		// X labels come from the period's label builder. XAxisRenderer and LineChartRenderer are
		// told the period number, and XAxisRenderer is also told whether the device is a tablet.
		if (selector == 1)
		{
			cd = new LineData(getWeek(), sets);
			XAxisRenderer.selectionValue(1);
			LineChartRenderer.selectionValue(1);
			if (tabletSize)
			{
				XAxisRenderer.isTablet((true));
			}
			else
			{
				XAxisRenderer.isTablet((false));
			}
		}
		else if (selector == 2)
		{
			cd = new LineData(getMonth(), sets);
			XAxisRenderer.selectionValue(2);
			LineChartRenderer.selectionValue(2);
			if (tabletSize)
			{
				XAxisRenderer.isTablet((true));
			}
			else
			{
				XAxisRenderer.isTablet((false));
			}
		}
		else if (selector == 0)
		{
			cd = new LineData(getDay(), sets);
			XAxisRenderer.selectionValue(0);
			LineChartRenderer.selectionValue(0);
			if (tabletSize)
			{
				XAxisRenderer.isTablet((true));
			}
			else
			{
				XAxisRenderer.isTablet((false));
			}
		}

		else if (selector == 3)
		{
			cd = new LineData(getQuarter(), sets);
			XAxisRenderer.selectionValue(3);
			LineChartRenderer.selectionValue(3);
			if (tabletSize)
			{
				XAxisRenderer.isTablet((true));
			}
			else
			{
				XAxisRenderer.isTablet((false));
			}
		}
		else if (selector == 4)
		{
			cd = new LineData(getYear(), sets);
			XAxisRenderer.selectionValue(4);
			LineChartRenderer.selectionValue(4);
			if (tabletSize)
			{
				XAxisRenderer.isTablet((true));
			}
			else
			{
				XAxisRenderer.isTablet((false));
			}
		}
		cd.setDrawValues(true);
		return cd;
	}
	
	// Builds the line chart data of one property zone for the selected period
	// (0 day, 1 week, 2 month, 3 quarter, 4 year).
	private LineData generateDataLineforlist(int groupposition) {

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		LineDataSet d;

		Float val = (float) 0;

		e1 = new ArrayList<Entry>();


		// Unlike the main chart, only per-zone rows (IsTotalUsage false) of the zone at
		// groupposition count, and rows sharing a slot are summed. For example, two rows of the
		// zone at hour 5 with 0.2 and 0.3 kWh give 0.5.
		if(prevnextClickFlag) {
			if (selector == 0) {// day
				for (int k = 0; k < 25; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					try {
						// The try wraps one slot at a time, so a bad value is logged and the loop
						// goes on with the next slot.
						for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
							if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
								if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {

									int usageindex = 0;

									if (mCachedSmartPlugUsageHistory.get(i).Hour != null && !mCachedSmartPlugUsageHistory.get(i).Hour.equals("null")) {
										usageindex = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Hour);
									}

									if (usageindex == k) {
										if(!(k == 0))
										{
											val = val + Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
											e1.get(k).setVal(val);
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ex);
					}
				}

			} else if (selector == 1) {
				for (int k = 0; k < 7; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsageHistory.get(i).Day != null && !mCachedSmartPlugUsageHistory.get(i).Day.equals("null")) {

									int day = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Day);
									int month = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
									int year = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Year);

									usageindex = CalculateDayofweek(year, month, day);

								}

								if (usageindex == k + 1 ) {
									val = val + Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);
									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			}

			else if (selector == 2) {// month
				for (int k = 0; k < (daysInMonth + 1); k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsageHistory.get(i).Day != null && !mCachedSmartPlugUsageHistory.get(i).Day.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Day);
								}
								if (usageindex == k) {
									if(!(k == 0))
									{
										val = val + Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);

										e1.get(k).setVal(val);
									}

								}

							}
						}
					}
				}
			} else if (selector == 3) {// quarter
				for (int k = 0; k < 3; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsageHistory.get(i).Month != null && !mCachedSmartPlugUsageHistory.get(i).Month.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
									if (usageindex == 1 || usageindex == 4 || usageindex == 7 || usageindex == 10) {
										usageindex = 1;
									} else if (usageindex == 2 || usageindex == 5 || usageindex == 8 || usageindex == 11) {
										usageindex = 2;
									} else if (usageindex == 3 || usageindex == 6 || usageindex == 9 || usageindex == 12) {
										usageindex = 3;
									}

								}
								if (usageindex == k + 1) {
									val = val + Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);

									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			} else if (selector == 4) {// year
				for (int k = 0; k < 12; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsageHistory.get(i).Quarter != null && !mCachedSmartPlugUsageHistory.get(i).Quarter.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
								}
								if (usageindex == k + 1) {
									val = val + Float.parseFloat(mCachedSmartPlugUsageHistory.get(i).UsageDataPointkWh);

									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			}

		}else{
			// Same slots as above, read from mCachedSmartPlugUsage.
			if(selector == 0) {// day
				for (int k = 0; k < 25; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++) {
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsage.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {

								int usageindex = 0;

								if (mCachedSmartPlugUsage.get(i).Hour != null && !mCachedSmartPlugUsage.get(i).Hour.equals("null")) {
									 usageindex = Integer.parseInt(mCachedSmartPlugUsage.get(i).Hour);
								}

								if (usageindex == k) {
									if(!(k == 0)){
									val = val + Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
									e1.get(k).setVal(val);
								}
								}
							}
						}
					}
				}

			} else if (selector == 1) {
				for (int k = 0; k < 7; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++) {
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsage.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsage.get(i).Day != null && !mCachedSmartPlugUsage.get(i).Day.equals("null")) {

									int day = Integer.parseInt(mCachedSmartPlugUsage.get(i).Day);
									int month = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
									int year = Integer.parseInt(mCachedSmartPlugUsage.get(i).Year);

									usageindex = CalculateDayofweek(year, month, day);

								}

								if (usageindex == k + 1 ) {
									val = val + Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);
									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			}

			else if (selector == 2) {// month
				for (int k = 0; k < (daysInMonth + 1); k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++) {
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsage.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsage.get(i).Day != null && !mCachedSmartPlugUsage.get(i).Day.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsage.get(i).Day);
								}
								if (usageindex == k) {
									if(!(k == 0))
									{
										val = val + Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);

										e1.get(k).setVal(val);
									}
								}

							}
						}
					}
				}
			} else if (selector == 3) {// quarter
				for (int k = 0; k < 3; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++) {
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsage.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsage.get(i).Month != null && !mCachedSmartPlugUsage.get(i).Month.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
									if (usageindex == 1 || usageindex == 4 || usageindex == 7 || usageindex == 10) {
										usageindex = 1;
									} else if (usageindex == 2 || usageindex == 5 || usageindex == 8 || usageindex == 11) {
										usageindex = 2;
									} else if (usageindex == 3 || usageindex == 6 || usageindex == 9 || usageindex == 12) {
										usageindex = 3;
									}

								}
								if (usageindex == k + 1) {
									val = val + Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);

									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			} else if (selector == 4) {// year
				for (int k = 0; k < 12; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsage.size(); i++) {
						if (mCachedSmartPlugUsage.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsage.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								if (mCachedSmartPlugUsage.get(i).Quarter != null && !mCachedSmartPlugUsage.get(i).Quarter.equals("null")) {
									usageindex = Integer.parseInt(mCachedSmartPlugUsage.get(i).Month);
								}
								if (usageindex == k + 1) {
									val = val + Float.parseFloat(mCachedSmartPlugUsage.get(i).UsageDataPointkWh);

									e1.get(k).setVal(val);
								}

							}
						}
					}
				}
			}

		}

		if(e1.size()>0) {
			e2 = new ArrayList<>();
			int[] yVal = {50, 35, 25, 45, 62, 30, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34,
					12,14, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34,12};

			if(e1.size()>0) {
				// Line width, circles and hole match the main chart; only the colour, chosen by
				// row position, differs.
				d = new LineDataSet(e1, null);
				d.setLineWidth(2.5f);
				d.setCircleSize(10f);
				d.setHighLightColor(0);
				d.setDrawValues(false);

				d.setCircleColorHole(Color.rgb(255, 255, 255));
				
				// each zone gets its own line colour
				if (groupposition == 0)
				{
					d.setCircleColor(Color.rgb(255, 208, 0));
					d.setColor(Color.rgb(255, 208, 0));
					
				}
				else if (groupposition == 1)
				{
					d.setCircleColor(Color.rgb(236, 101, 126));
					d.setColor(Color.rgb(236, 101, 126));
					
				} else if (groupposition == 2)
				{
					d.setCircleColor(Color.rgb(0, 186, 199));
					d.setColor(Color.rgb(0, 186, 199));
					
				} else if (groupposition == 3)
				{
					d.setCircleColor(Color.rgb(145, 77, 226));
					d.setColor(Color.rgb(145, 77, 226));
					
				} else if (groupposition == 4)
				{
					d.setCircleColor(Color.rgb(255, 112, 6));
					d.setColor(Color.rgb(255, 112, 6));
					
				} else if (groupposition == 5)
				{
					d.setCircleColor(Color.rgb(0, 255, 133));
					d.setColor(Color.rgb(0, 255, 133));
					
				} else if (groupposition == 6)
				{
					d.setCircleColor(Color.rgb(255, 90, 165));
					d.setColor(Color.rgb(255, 90, 65));
					
				} else if (groupposition == 7)
				{
					d.setCircleColor(Color.rgb(5, 206, 105));
					d.setColor(Color.rgb(5, 206, 105));
					
				} else if (groupposition == 8)
				{
					d.setCircleColor(Color.rgb(136, 6, 191));
					d.setColor(Color.rgb(136, 6, 191));
					
				} else if (groupposition == 9)
				{
					d.setCircleColor(Color.rgb(255, 0, 0));
					d.setColor(Color.rgb(255, 0, 0));
					
				} else if (groupposition == 10)
				{
					d.setCircleColor(Color.rgb(0,55,232));
					d.setColor(Color.rgb(0,55,232));
					
				} else if (groupposition == 11)
				{
					d.setCircleColor(Color.rgb(252,94,63));
					d.setColor(Color.rgb(252,94,63));
					
				} else if (groupposition == 12)
				{
					d.setCircleColor(Color.rgb(18,216,221));
					d.setColor(Color.rgb(18,216,221));
					
				} else
				{
					d.setCircleColor(Color.rgb(80, 143, 255));
					d.setColor(Color.rgb(80, 143, 255));
				}
				
				d.setCubicIntensity(10);
				d.setDrawCircleHole(true);

				d.disableDashedLine();
				sets.add(d);
			}
		}
		LineData set = null;

		// Labels and renderer hints are set as in generateDataLine.
		if(selector == 1) {// Week
			 set = new LineData(getWeek(), sets);
			XAxisRenderer.selectionValue(1);
			LineChartRenderer.selectionValue(1);
			if (tabletSize) {
				XAxisRenderer.isTablet(true);
			} else {
				XAxisRenderer.isTablet(false);
			}
		}
		else if (selector == 2) {// Month
			set=new LineData(getMonth(), sets);
			XAxisRenderer.selectionValue(2);
			LineChartRenderer.selectionValue(2);
			if (tabletSize) {
				XAxisRenderer.isTablet(true);
			} else {
				XAxisRenderer.isTablet(false);
			}
		} else if (selector == 0){ // Day

			 set=new LineData(getDay(), sets);
			XAxisRenderer.selectionValue(0);
			LineChartRenderer.selectionValue(0);
			if(tabletSize){
				XAxisRenderer.isTablet(true);
			}else {
				XAxisRenderer.isTablet(false);
			}

		}else if (selector == 3){ // Quarter
			 set=new LineData(getQuarter(), sets);
			XAxisRenderer.selectionValue(3);
			LineChartRenderer.selectionValue(3);
			if(tabletSize){
			XAxisRenderer.isTablet(true);
		}else {
			XAxisRenderer.isTablet(false);
		}
		}else if (selector == 4){ // Year
			 set=new LineData(getYear(), sets);
			XAxisRenderer.selectionValue(4);
			LineChartRenderer.selectionValue(4);
			if(tabletSize){
				XAxisRenderer.isTablet(true);
			}else {
				XAxisRenderer.isTablet(false);
			}
		}
		set.setDrawValues(true);

		return set;
	}
	
	
	// Month labels of the year view
	private ArrayList<String> getYear() {
		// Twelve labels, January first, matching slots 0 to 11.
		year = new ArrayList<String>();
		year.add(getResources().getString(R.string.jan));
		year.add(getResources().getString(R.string.feb));
		year.add(getResources().getString(R.string.mar));
		year.add(getResources().getString(R.string.apr));
		year.add(getResources().getString(R.string.maylarge));
		year.add(getResources().getString(R.string.jun));
		year.add(getResources().getString(R.string.jul));
		year.add(getResources().getString(R.string.aug));
		year.add(getResources().getString(R.string.sep));
		year.add(getResources().getString(R.string.oct));
		year.add(getResources().getString(R.string.nov));
		year.add(getResources().getString(R.string.dec));
		return year;
	}

	private ArrayList<String> getWeek() {
		// Seven labels, Sunday first, matching the week slots built from CalculateDayofweek.
		week = new ArrayList<String>();
		week.add(getResources().getString(R.string.Sunday));
		week.add(getResources().getString(R.string.Monday));
		week.add(getResources().getString(R.string.Tuesday));
		week.add(getResources().getString(R.string.Wednesday));
		week.add(getResources().getString(R.string.Thursday));
		week.add(getResources().getString(R.string.Friday));
		week.add(getResources().getString(R.string.Saturday));
		
		return week;
	}
	
	// Labels of the day view: current day, hours 01 to 24, next day
	private ArrayList<String> getDay() {
		day = new ArrayList<String>();
		String currentDay = "";
		String afterDay="";
		// Strips - + . ^ : and , from the short weekday, then matches it case-insensitively
		// against the day-name strings. With no match, both end labels stay empty.
		String result = thisDay.replaceAll("[\\-\\+\\.\\^:,]","");

		
		if (result.equalsIgnoreCase(getResources().getString(R.string.Sunday))) {
			currentDay = getResources().getString(R.string.Sunday);
			afterDay=getResources().getString(R.string.Monday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Monday))) {
			currentDay = getResources().getString(R.string.Monday);
			afterDay=getResources().getString(R.string.Tuesday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Tuesday))) {
			currentDay = getResources().getString(R.string.Tuesday);
			afterDay=getResources().getString(R.string.Wednesday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Wednesday))) {
			currentDay = getResources().getString(R.string.Wednesday);
			afterDay=getResources().getString(R.string.Thursday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Thursday))) {
			currentDay = getResources().getString(R.string.Thursday);
			afterDay=getResources().getString(R.string.Friday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Friday))) {
			currentDay = getResources().getString(R.string.Friday);
			afterDay=getResources().getString(R.string.Saturday);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.Saturday))) {
			currentDay = getResources().getString(R.string.Saturday);
			afterDay=getResources().getString(R.string.Sunday);
		}
		
		day.add(currentDay);
		// Hours padded to two digits with a space on either side, such as " 07 " and " 13 ",
		// giving 26 labels in all.
		for(int k=1;k<=24;k++){
			if(k>=1&&k<10){
				day.add(" "+"0"+k+" ");
			}else{
		day.add(" "+k+" ");
			}
		}

		day.add(afterDay);
		return day;
	}
	   
	 /**
	  * Labels are the shown month, days 1 to daysInMonth, then the next month. Feb with 29 days
	  * gives 31 labels from Feb to Mar, and December wraps to January.
	  */
	 private ArrayList<String> getMonth() {
		month = new ArrayList<String>();
		String a = "", b = "";

		// thisMonth is cleaned the same way as in getDay; with no match the end labels stay empty.
		String result = thisMonth.replaceAll("[\\-\\+\\.\\^:,]","");
		
		if (result.equalsIgnoreCase(getResources()
				.getString(R.string.jan))) {
			a = getResources().getString(R.string.jan);
			b = getResources().getString(R.string.feb);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.feb))) {
			a = getResources().getString(R.string.feb);
			b = getResources().getString(R.string.mar);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.mar))) {
			a = getResources().getString(R.string.mar);
			b = getResources().getString(R.string.apr);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.apr))) {
			a = getResources().getString(R.string.apr);
			b = getResources().getString(R.string.maylarge);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.maylarge))) {
			a = getResources().getString(R.string.maylarge);
			b = getResources().getString(R.string.jun);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.jun))) {
			a = getResources().getString(R.string.jun);
			b = getResources().getString(R.string.jul);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.jul))) {
			a = getResources().getString(R.string.jul);
			b = getResources().getString(R.string.aug);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.aug))) {
			a = getResources().getString(R.string.aug);
			b = getResources().getString(R.string.sep);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.sep))) {
			a = getResources().getString(R.string.sep);
			b = getResources().getString(R.string.oct);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.oct))) {
			a = getResources().getString(R.string.oct);
			b = getResources().getString(R.string.nov);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.nov))) {
			a = getResources().getString(R.string.nov);
			b = getResources().getString(R.string.dec);
		} else if (result.equalsIgnoreCase(getResources()
				.getString(R.string.dec))) {
			a = getResources().getString(R.string.dec);
			b = getResources().getString(R.string.jan);
		}

			month.add(a);

			for (int k = 1; k < daysInMonth + 1; k++) {
				if (k >= 1 && k < 10) {
					month.add( k + "");
				} else {
					month.add( k + "");		          
				}

			}
			month.add(b);
		return month;
	}

	/**
	 * The three month names of currentQuarter. A value outside 1 to 4 gives three empty labels.
	 */
	private ArrayList<String> getQuarter() {

		quarter = new ArrayList<String>();
		String a = "", b = "", c = "";
		
		if (currentQuarter == 1) {
			a = getResources().getString(R.string.jan);
			b = getResources().getString(R.string.feb);
			c = getResources().getString(R.string.mar);
		} else if (currentQuarter == 2) {
			a = getResources().getString(R.string.apr);
			b = getResources().getString(R.string.maylarge);
			c = getResources().getString(R.string.jun);
		} else if (currentQuarter == 3) {
			a = getResources().getString(R.string.jul);
			b = getResources().getString(R.string.aug);
			c = getResources().getString(R.string.sep);
		} else if (currentQuarter == 4) {
			a = getResources().getString(R.string.oct);
			b = getResources().getString(R.string.nov);
			c = getResources().getString(R.string.dec);
		} 
		quarter.add(a);
		quarter.add( b);
		quarter.add(c);

		return quarter;
	}
	/**
	 * Highlights the selected period button with a blue background and white text and resets the
	 * others, keeping the rounded left and right shapes of the end buttons. A value outside 0 to 4
	 * leaves all five unselected.
	 */
	private void loadstate(int status){
		switch (status) {
       case 0:  
     FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_hubmenu_blue);
  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_white);
  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_white);
  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_white);	 		    	  
  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_white);	 		    			    		
  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));	
		Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.white));
			break;
	
		case 1:  
			FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_blue);
		  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_white);	 		    	  
		  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_white);	 		    			    		
		  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.white));	
			Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		
				break;
			case 2: 
				FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_blue);	 		    	  
			  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_white);	 		    			    		
			  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));	
				Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.white));
				Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
				Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
					break;
			case 3:
				FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_white);
			  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_white);	 		    	  
			  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_blue);	 		    			    		
			  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.white));
			  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));	
				Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
				Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
				Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			
					break;	
		case 4: 
			FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_hubmenu_blue);
		  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_white);	 		    	  
		  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_white);	 		    			    		
		  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));	
			Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.white));
			Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		
				break;

		default:
			FactoryClass.setBackgroundWrapper(mContext, Day, R.drawable.left_rounded_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Year , R.drawable.right_rounded_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Week , R.drawable.middle_background_white);
		  	FactoryClass.setBackgroundWrapper(mContext,Month , R.drawable.middle_background_white);	 		    	  
		  	FactoryClass.setBackgroundWrapper(mContext,Quarter , R.drawable.middle_background_white);	 		    			    		
		  		Quarter.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		  	Week.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));	
			Month.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			Year.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
			Day.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.swan_blue_list));
		
				break;
		}

      }	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the home screen through the parent, as the back-to-home button does; other
		// keys keep their default handling.
		boolean processed;
		// Look for the BACK key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			((MainController)getParent()).disableSelection(1);

			((MainController) getParent()).closeMenuAndStartIntent(
					HomeActivity.class.toString(), false);

			processed = true;

		} else {
			// Other keys get the standard Android processing.
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs at the end of each slide, and with a null animation after populateGraphdetails
		// rebuilds the pages following a step. It scrolls to the top and sets the header and
		// arrows on the page on show from the offset counters.
		scrollView.smoothScrollTo(0, 0);

		if (selector == 0) {
			// Day: within six days back, both arrows show and the header names the weekday, for
			// example "Tuesday's Usage".
			int diffInDays = curDay - tempDay;
			if (diffInDays <7) {

				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

				SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
				Date dt1 = null;
				try {
					// formattedDate is the date last stepped to; dt1 supplies its full weekday
					// name.
					dt1 = format1.parse(formattedDate);
				} catch (ParseException e) {
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}
				SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
				String dayofweek = outFormat.format(dt1);
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1))
						.setText(dayofweek.toUpperCase());
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader))
						.setText(dayofweek + "'s Usage");
			}
			// Six days back is the limit, so the back arrow hides.
			if (diffInDays == 6) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);
			}
			// On or after today, the header switches to today's usage and only the back arrow
			// shows. This test runs last so it overrides the weekday header.
			if (temdate.equals(endDate) || temdate.after(endDate)) {
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader))
						.setText(getResources().getString(R.string.todaysusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.todays).toUpperCase());
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
			}
		} else if (selector == 1) {
			// For week, month, quarter and year, offset 1 is the only earlier span, so only the
			// forward arrow shows. Offset 0 is the current span and shows only the back arrow.
			if (weekDiffCount == 1) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);

				SimpleDateFormat month_date = new SimpleDateFormat("MMM");
				month_date.format(calendar.getTime());
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.lastweekusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.lastweek).toUpperCase());

			} else if (weekDiffCount == 0) {
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader))
						.setText(getResources().getString(R.string.thisweekssusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.thisweeks));
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

			}

		} else if (selector == 2) {
			if (monthCount == 1) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);

				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.lastmonthusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.lastmonths));

			} else if (monthCount == 0) {
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.thismonthsusage));
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.thismonths));

			}
		} else if (selector == 3) {
			if (quarterCount == 1) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);

				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.lastquarterusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.lastquarters));

			} else if (quarterCount == 0) {
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.thisquarterusage));
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.thisquarters));
			}

		} else if (selector == 4) {
			if (yearCount == 1) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);

				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.lastyearusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.lastyears));

			} else if (yearCount == 0) {
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources()
						.getString(R.string.thisyearsusage));
				((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources()
						.getString(R.string.thisyears));
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

			}

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
    /**
     * Builds one UsageDetails per zone from the history lists of a stepped span: kWh, rounded
     * share, comparison text, direction and colour. It needs mCachedPropertyZones,
     * mCachedSmartPlugUsageHistory and mCachedSmartPlugHistoryCompare to be non-null.
     */
    private void setDaylistvalues() {
        totalusage = 0;
        int listsmartcount = 0;
        // Zone numbers that have a comparison entry. Zones missing from it get no comparison text,
        // direction or share here.
        listsmartplug.clear();
        for (int k = 0; k < mCachedSmartPlugHistoryCompare
                .size(); k++) {
            listsmartplug.add(mCachedSmartPlugHistoryCompare.get(k).PropZoneNo);
        }
        // Only per-zone rows (IsTotalUsage false) are added to the total.
        for (int j = 0; j < mCachedSmartPlugUsageHistory.size(); j++) {
            if (!mCachedSmartPlugUsageHistory.get(j).IsTotalUsage) {
                totalusage += (Float.parseFloat(mCachedSmartPlugUsageHistory.get(j).UsageDataPointkWh));
            }

        }
        // Mean per zone. With no zones, the float division gives NaN or infinity instead of
        // throwing.
        averageusage = totalusage / mCachedPropertyZones.size();
        for (int i = 0; i < mCachedPropertyZones.size(); i++) {

            UsageDetails obj = new UsageDetails();
            try {
                float usgs = 0;
                // Every history row of the zone is added, whatever its IsTotalUsage flag.
                for (int j = 0; j < mCachedSmartPlugUsageHistory.size(); j++) {
                    if (mCachedSmartPlugUsageHistory.get(j).PropZoneNo == mCachedPropertyZones
                            .get(i).PropertyZoneNo) {
                        usgs += Float
                                .parseFloat(mCachedSmartPlugUsageHistory.get(j).UsageDataPointkWh);
                    }
                }
                // Rounded percent of the total: 1.3 of 4.0 kWh is 32.5, which is stored as 33.0.
                percentageusage = usgs / totalusage * 100;
                percentageusage = Math.round(percentageusage);
                obj.UsageKWH = String.valueOf(usgs);
                String percent;
                // Comparison entries are taken in turn by listsmartcount, so the comparison list
                // must hold zones in the same order as mCachedPropertyZones.
                if (listsmartplug.contains(mCachedPropertyZones.get(i).PropertyZoneNo)) {
                    if (!mCachedSmartPlugHistoryCompare.get(listsmartcount).UsagekWh
                            .equals("null")
                            && !mCachedSmartPlugHistoryCompare.get(listsmartcount).PreviousUsagekWh
                            .equals("null")) {
                        // Difference from the earlier span with three decimals: 2.5 - 1.25 gives
                        // "1.250kWh", and an exact zero prints "0.0kWh". If either side is "null",
                        // the text is left blank.
                        Float kwh = Float
                                .parseFloat(mCachedSmartPlugHistoryCompare.get(
                                        listsmartcount).UsagekWh)
                                - Float.parseFloat(mCachedSmartPlugHistoryCompare
                                .get(listsmartcount).PreviousUsagekWh);
                        String comparekwh = String.format(Locale.US, "%.03f", kwh);
                        if (comparekwh.equals("0.000")) {
                            obj.setComparisonUsage("0.0kWh");
                        } else {
                            obj.setComparisonUsage(comparekwh + "kWh");
                        }
                    } else {
                        obj.setComparisonUsage("");
                    }
                    percent = mCachedSmartPlugHistoryCompare.get(
                            listsmartcount).UsagePercentDiff;
                    // A minus sign in the percent is dropped and direction 0 is set. Exactly "0.0"
                    // sets direction 2, and anything else sets 1.
                    if (percent.contains("-")) {
                        percent = percent.replace("-", "");
                        obj.setIncreaseOrDecrease(0);
                    } else {
                        if (percent.equals("0.0")) {
                            obj.setIncreaseOrDecrease(2);
                        } else {
                            obj.setIncreaseOrDecrease(1);
                        }
                    }
                    obj.setEnergyUsage(percent + "%");
                    obj.setUsage(percentageusage);
                    listsmartcount += 1;
                }
                // Colour and round icon by position: rows 0 to 12 each get their own, and later
                // rows share one.
                switch (i) {
                    case 0:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.yellow_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_yellow)
                        );
                        break;
                    case 1:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.red_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_red)
                        );
                        break;
                    case 2:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.cyan_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_cyan)
                        );
                        break;
                    case 3:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.violet_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_violet)
                        );
                        break;
                    case 4:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightorange_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightorange)
                        );
                        break;
                    case 5:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.flurecentgreen_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_flurecentgreen)
                        );
                        break;
                    case 6:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.rose_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_rose)
                        );
                        break;
                    case 7:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkgreen_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkgreen)
                        );
                        break;
                    case 8:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkviolet_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkviolet)
                        );
                        break;
                    case 9:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkred_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkred)
                        );
                        break;
                    case 10:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkblue)
                        );
                        break;
                    case 11:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkorange_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkorange)
                        );
                        break;
                    case 12:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.skyblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_skyblue)
                        );
                        break;
                    default:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightblue_pie)
                        );
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightblue)
                        );
                }
                obj.setPlugname(mCachedPropertyZones.get(i).PropertyZoneDescription);

                obj.setVisible(true);

                mUsageDetails.add(obj);

            } catch (Exception e) {
                // A failure drops only this zone's row, and the loop goes on with the next zone.
                FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
            }
        }
    }

    /**
     * Builds the rows for the current span from mCachedSmartPlugUsage and mCachedSmartPlugCompare,
     * as setDaylistvalues does for history. Here comparison entries are matched to zones by index,
     * and the share is not rounded.
     */
    private void setlistvalues() {
        try {
            String percent;
            totalusage = 0;
            for (int j = 0; j < mCachedSmartPlugUsage.size(); j++) {
                if (!mCachedSmartPlugUsage.get(j).IsTotalUsage) {
                    totalusage += (Float.parseFloat(mCachedSmartPlugUsage.get(j).UsageDataPointkWh));
                }
            }
            averageusage = totalusage / mCachedPropertyZones.size();

            for (int i = 0; i < mCachedPropertyZones.size(); i++) {

                UsageDetails obj = new UsageDetails();
                switch (i) {
                    case 0:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.yellow_pie)
                        );
                        break;
                    case 1:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.red_pie)
                        );
                        break;
                    case 2:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.cyan_pie)
                        );
                        break;
                    case 3:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.violet_pie)
                        );
                        break;
                    case 4:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightorange_pie)
                        );
                        break;
                    case 5:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.flurecentgreen_pie)
                        );
                        break;
                    case 6:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.rose_pie)
                        );
                        break;
                    case 7:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkgreen_pie)
                        );
                        break;
                    case 8:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkviolet_pie)
                        );
                        break;
                    case 9:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkred_pie)
                        );
                        break;
                    case 10:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkblue_pie)
                        );
                        break;
                    case 11:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.darkorange_pie)
                        );
                        break;
                    case 12:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.skyblue_pie)
                        );
                        break;
                    default:
                        obj.setColor(
                                FactoryClass.getColorWrapper(mContext, R.color.lightblue_pie)
                        );
                }
                obj.setPlugname(mCachedPropertyZones.get(i).PropertyZoneDescription);

                float usgs = 0;
                for (int j = 0; j < mCachedSmartPlugUsage.size(); j++) {
                    if (mCachedSmartPlugUsage.get(j).PropZoneNo == mCachedPropertyZones
                            .get(i).PropertyZoneNo) {
                        usgs += Float
                                .parseFloat(mCachedSmartPlugUsage.get(j).UsageDataPointkWh);
                    }
                }
                // Unrounded share: 1.3 of 4.0 kWh gives 32.5. A zone with 0 kWh over a zero total
                // gives NaN, which drawPieChart skips.
                percentageusage = (usgs / totalusage) * 100;


                // The comparison entry at the same index is taken as this zone's. Rows past the
                // end of that list get no comparison, kWh text or direction.
                if (i < mCachedSmartPlugCompare.size()) {
                    if (!mCachedSmartPlugCompare.get(i).UsagekWh
                            .equals("null")
                            && !mCachedSmartPlugCompare.get(i).PreviousUsagekWh
                            .equals("null")) {
                        Float kwh = Float.parseFloat(mCachedSmartPlugCompare
                                .get(i).UsagekWh)
                                - Float.parseFloat(mCachedSmartPlugCompare.get(i).PreviousUsagekWh);
                        String comparekwh = String.format(Locale.US, "%.03f", kwh);
                        if (comparekwh.equals("0.000")) {
                            obj.setComparisonUsage("0.0kWh");
                        } else {
                            obj.setComparisonUsage(comparekwh + "kWh");
                        }
                    } else {
                        obj.setComparisonUsage("");
                    }
                    obj.UsageKWH = String.valueOf(usgs);
                    percent = mCachedSmartPlugCompare.get(i).UsagePercentDiff;
                    if (percent.contains("-")) {
                        percent = percent.replace("-", "");
                        obj.setIncreaseOrDecrease(0);
                    } else {
                        if (percent.equals("0.0")) {
                            obj.setIncreaseOrDecrease(2);
                        } else {
                            obj.setIncreaseOrDecrease(1);
                        }
                    }
                    obj.setEnergyUsage(percent + "%");
                }
                // The share is set whether or not a comparison exists.
                obj.setUsage(percentageusage);
                switch (i) {
                    case 0:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_yellow)
                        );
                        break;
                    case 1:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_red)
                        );
                        break;
                    case 2:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_cyan)
                        );
                        break;
                    case 3:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_violet)
                        );
                        break;
                    case 4:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightorange)
                        );
                        break;
                    case 5:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_flurecentgreen)
                        );
                        break;
                    case 6:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_rose)
                        );
                        break;
                    case 7:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkgreen)
                        );
                        break;
                    case 8:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkviolet)
                        );
                        break;
                    case 9:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkred)
                        );
                        break;
                    case 10:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkblue)
                        );
                        break;
                    case 11:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_darkorange)
                        );
                        break;
                    case 12:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_skyblue)
                        );
                        break;
                    default:
                        obj.setImgTypeEnergy(
                                getResources().getDrawable(R.drawable.round_lightblue)
                        );
                }
                obj.setVisible(true);
                mUsageDetails.add(obj);
            }
        } catch (Exception e) {
            // Unlike setDaylistvalues, one failure ends the whole build and keeps only the rows
            // made so far.
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }




	/**
	 * Rebuilds both ViewFlipper pages from energygraphs and sets the period headers, arrows,
	 * average and touch handlers. The charts themselves are drawn afterwards by resumeActivity.
	 */
	private void populateGraphdetails()
	{
		try
		{

			mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
			// After removeAllViews, the first page added is the one on show, so getCurrentView()
			// below refers to it in both loop passes.
			mViewFlipper.removeAllViews();
			// Two pages, so that a step can slide the new span in while the old one slides out.
			for (int i = 0; i < 2; i++)
			{

				/**
				 * inflates layout
				 */
				View view = ((LayoutInflater) EnergyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.energygraphs, null);
				mViewFlipper.addView(view);
				// Fields end up pointing at the views of the last page inflated. Lookups through
				// the activity's findViewById return the first match in the view tree.
				rllistview = (RelativeLayout)findViewById(R.id.rlContents);
				/**
				 * Initialization of variables
				 */
				lineChart = (LineChart) view.findViewById(R.id.chart);
				rl = (RelativeLayout) view.findViewById(R.id.rlDougnutChart);
				linechartheader = (TextView) view.findViewById(R.id.text1);
				rlLine = (RelativeLayout) view.findViewById(R.id.rlLine);
				graphHeadder = (RelativeLayout) view.findViewById(R.id.rlHeader);
				rlMainview = (RelativeLayout) view.findViewById(R.id.rlMainview);
				linearFlipper = (LinearLayout) view.findViewById(R.id.view_flipper1);
				popUpTextkw = (TextView) view.findViewById(R.id.txtId);
				rlPopup = (RelativeLayout) view.findViewById(R.id.rlPopup);
				popupTextlabel = (TextView) view.findViewById(R.id.txtId1);
				// mListview is the last page's list, used by loadListView(false).
				mListview = (NestedListView) view.findViewById(R.id.list);

				scrollView = (ScrollView) view.findViewById(R.id.scrollview);

				btnPrev = (RelativeLayout) view.findViewById(R.id.rlPrev);
				btnNext = (RelativeLayout) view.findViewById(R.id.rlNext);


				imgnext = (ImageButton) findViewById(R.id.imageButton2);
				imgprev = (ImageButton) findViewById(R.id.imageButton1);


				usageheader = (TextView) view.findViewById(R.id.usageheader);
				txtaverageusage = (TextView) findViewById(R.id.averageusage);
				txtaverageusagevalue = (TextView) findViewById(R.id.averageusagevalue);

                // Average per zone with three decimals, written to the page on show.
                String averageUsageValue = String.format(Locale.US, "%.03f", averageusage);
                TextView averagevalue = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusagevalue);
                averagevalue.setText(averageUsageValue);
				// Touching near a point of the main chart shows a popup with its value and x
				// label; lifting the finger hides it.
				rlLine.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
							if (event != null)
							{
								float xTouch = event.getX();
								float yTouch = event.getY();
								boolean isFound = false;
								float xAxisCirclevalue;
								float yAxisCirclevalue;
								switch (event.getAction())
								{

									case MotionEvent.ACTION_DOWN: {

										for (int j = 0; j < XAxisRenderer.xAxisVal.size(); j++)
										{
											for (int k = 0; k < LineChartRenderer.circleListMainitems.size(); k++)
											{
												float xAxisvalue = XAxisRenderer.xAxisVal.get(j).xAxisValue;
												float nextxAxis;
												if (j + 1 < XAxisRenderer.xAxisVal.size())
												{
													nextxAxis = XAxisRenderer.xAxisVal.get(j + 1).xAxisValue;
												} else
												{
													nextxAxis = XAxisRenderer.xAxisVal.get(j).xAxisValue;

												}

												xAxisCirclevalue = LineChartRenderer.circleListMainitems.get(k).circlexValue;
												yAxisCirclevalue = LineChartRenderer.circleListMainitems.get(k).yValue;

												String label = XAxisRenderer.xAxisVal.get(j).xAxisText;


												// A point counts as touched when it lies within 20
												// px on both axes and falls in the x span of the
												// label, from that label up to the next one.
												float xdif = Math.abs(xTouch - xAxisCirclevalue);
												float ydif = Math.abs(yTouch - yAxisCirclevalue);

												// For x axis not included upper limit of the
												// next value
												if (((xdif < 20) && (ydif < 20) && (xAxisCirclevalue >= xAxisvalue)) && (xAxisCirclevalue < nextxAxis))

												{

													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setVisibility(
															View.VISIBLE);
													// The popup is placed just left of and above the
													// finger.
													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setX(
															xTouch - 5);
													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setY(
															yTouch - 30);


													float kw = LineChartRenderer.circleListMainitems.get(k).yAxisLabelValue;
                                                    String kwh = String.format(Locale.US, "%.03f", kw);
													TextView kwTextView = (TextView) mViewFlipper.getCurrentView().findViewById(
															R.id.txtId);
													// The value with three decimals, such as 0.25 as
													// "0.250kw ".
													kwTextView.setText(kwh + "kw ");

													TextView timeTextView = (TextView) mViewFlipper.getCurrentView().findViewById(
															R.id.txtId1);
													timeTextView.setText(label);

													isFound = true;
													break;

												}

											}
											if (isFound)
											{
												break;
											}

										}

									}

										break;

									case MotionEvent.ACTION_UP:
									{
										mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setVisibility(View.GONE);
									}
									break;
								}
							}
						// Always consumes the touch, so the chart area keeps receiving the move
						// and up events.
						return true;

					}
				});

				// For the current span, this sets the header, the back arrow only, the average
				// caption and the chart title. After a step it sets only the average caption,
				// because onAnimationEnd sets the rest.
				switch (selector)
				{


					case 0:

					{
						if (!prevnextClickFlag){
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);


							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.todaysusage));

							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.dailyusageaverage));

							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.todays));
						}
						else
						{
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.dailyusageaverage));

						}}
					break;

					case 1:
					{
						if (!prevnextClickFlag){

							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisweekssusage));

							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.weeklyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisweeks));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.weeklyusageavg));


						}}
						break;
					case 2:
					{
						if (!prevnextClickFlag)
						{


							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thismonthsusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.monthlyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thismonths));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.monthlyusageavg));

						}}
						break;
					case 3:
					{
						if (!prevnextClickFlag){
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisquarterusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.quarterlyaverageusage));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisquarters));}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.quarterlyaverageusage));

						}}

						break;

					case 4:
					{
						if (!prevnextClickFlag)
						{
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisyearsusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.yearlyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisyears));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.yearlyusageavg));

						}}
						break;
				}
				mListview.setFocusable(false);

				rlPopup.setVisibility(View.GONE);


				scrollView.smoothScrollTo(0, 0);




				scrollView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						detector.onTouchEvent(event);
						return true;
					}
				});
				// This listener is the one in effect, since a view keeps a single touch listener.
				// It returns the detector's result, so touches the detector does not consume still
				// scroll the view.
				scrollView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						return detector != null ? detector.onTouchEvent(event) : false;
					}
				});

				// Each pass wires the arrows of the page just inflated.
				nextPreviousSlidelistners();
			}
			// The pages were rebuilt: the page on show gets the header and arrows of the period
			// stepped to, as the end of the slide gives them.
			if (prevnextClickFlag) {
				onAnimationEnd(null);
			}

		} catch (Exception e)
		{
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

		}
	}





	/**
	 * Zones API
	 */
	private void callZonesAPI()
	{

		// The network call runs off the UI thread, and results come back only through the Handler.
		// 7 means zones were returned, 1 means unauthorised and 99 means any failure. A successful
		// response with an empty list sends 2.
		Thread zoneTh = new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					{
						mtempPropertyZones = FactoryClass.getInstance().getZonesEnergyListsGSON(
								FactoryClass.PanelDeviceSeqId);
						if (mtempPropertyZones != null)
						{

							// The outcome is read from the static PropertyZones.StatusCode, with
							// both 200 and 201 counting as success.
							if (PropertyZones.StatusCode == 200 || PropertyZones.StatusCode == 201)
							{

								if (mtempPropertyZones.size() > 0)
								{

									mMessage.sendEmptyMessage(7);

								} else
								{
									mMessage.sendEmptyMessage(2);
								}
							} else if (PropertyZones.StatusCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							// error message
							mMessage.sendEmptyMessage(99);
						}
					}

				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);
				}
			}
		});
		zoneTh.start();

	}


	/**
	 * Function to get the status of current plug
	 */
	private void loadsmartplugstatus(final String pzoneList)
	{
		// Asks the parent whether a network is available. Without one, message 150 shows the
		// connectivity toast.
		if (((MainController) getParent()).isNetworkAvailable())
		{
			Thread SmartUpdate = new Thread()
			{

				@Override
				public void run()
				{

					try
					{
						mFactory = FactoryClass.getInstance();
						// Status for the comma list of zones built by message 7, again read from
						// PropertyZones.StatusCode. 401 sends 98, which signs out like 1, and 200
						// or 201 sends 8 to merge the status.
						mSmartPlugStatusList = mFactory.getSmartPlugStatus(FactoryClass.PanelDeviceSeqId, pzoneList);

						if (mSmartPlugStatusList != null)
						{
							if (PropertyZones.StatusCode == 401)
							{

								mMessage.sendEmptyMessage(98);
							} else if (PropertyZones.StatusCode == 200 || PropertyZones.StatusCode == 201)
							{



								mMessage.sendEmptyMessage(8);
							} else
							{

								mMessage.sendEmptyMessage(99);

							}
						} else
						{

							mMessage.sendEmptyMessage(99);

						}
					} catch (Exception e)
					{
						mMessage.sendEmptyMessage(99);

					}

				}
			};
			SmartUpdate.start();
		} else
		{
			mMessage.sendEmptyMessage(150);

		}
	}
	/**
	 * function to get historical values of the selected plug
	 */
	private void getSmartPlugDayUsage(final String viewperiod, final String granularity,final String fromdateValue)
	{
		// Locks the buttons and sets mrefreshCount to 106, so a pending refresh tick finds no
		// branch and the loop stops. Message 3 or an error path restarts it later.
		disableControls();
		mrefreshCount = 106;
		Thread smartPlug =new Thread(new Runnable()
		{

			public void run()
			{
				try
				{

					{
						mSmartPlugUsageHistory = FactoryClass.getInstance().getSmartPlugDayGson(zonenumlist, viewperiod,
								granularity,fromdateValue);
						if (mSmartPlugUsageHistory != null)
						{
							if (GetSmartPlugDay.ErrorCode == 200)
							{
								// Stored for message 3, which saves the history comparison under
								// the same period, granularity and date.
								prenextViewPeriod = viewperiod;
								 plugGranularity = granularity;
								 fromDateValue= fromdateValue+"T00:00:00";
								// The cache key gets T00:00:00 here, matching the keys that the
								// arrows and swipes look up.
								savedDayPrevNextDetail(viewperiod,granularity, fromdateValue+"T00:00:00");
								// The comparison request starts, on its own thread, only after
								// usage has succeeded.
								getSmartPlugHistoryCompare(viewperiod,fromdateValue);
							} else if (GetSmartPlugDay.ErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);

				}
			}
		});
		smartPlug.start();

	}

	/**
	 * function to get usage values of the selected plug
	 */
	private void getSmartPlugUsage(final String viewperiod, final String granularity)
	{
		// Same locking as getSmartPlugDayUsage. On success it saves usage for the period and
		// starts the comparison request, whose message 4 redraws the screen and restarts the loop.
		disableControls();
		mrefreshCount = 106;
		Thread smartplugUsage =new Thread(new Runnable()
		{

			public void run()
			{
				try
				{

					{
						mtempSmartPlugUsage = FactoryClass.getInstance().getSmartPlugUsageGson(zonenumlist, viewperiod,
								granularity);
						if (mtempSmartPlugUsage != null)
						{
							if (GetSmartPlugUsage.ErrorCode == 200 || GetSmartPlugUsage.ErrorCode == 201)
							{
								savedUsageDetail(viewperiod);
								getSmartPlugCompare(viewperiod);

							} else if (GetSmartPlugUsage.ErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);

				}
			}
		});
		smartplugUsage.start();

	}
	
	/**
	 * Fetches the comparison for the period. Success here is ErrorCode 0, unlike the 200 used for
	 * usage.
	 */
	private void getSmartPlugCompare(final String viewperiod)
	{
	    Thread plugcomp = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {
	            	    	    
	    			mtempSmartPlugCompare = FactoryClass.getInstance().getSmartPlugUsageCompareCache(zonenumlist, viewperiod);
	    		   			
	    			if(mtempSmartPlugCompare!=null)
	    			{	   
	    				if(GetSmartPlugComparison.ErrorCode==0)   // Server call success
	    				{	    		    				
	    					// Set before sending 4, because the Handler saves the comparison under
	    					// setViewPeriod.
	    					setViewPeriod = viewperiod;
	    					mMessage.sendEmptyMessage(4);
	    				}    			    
	    				else if(GetSmartPlugComparison.ErrorCode==401)
	    				{
	    					mMessage.sendEmptyMessage(1);
	    				}
	    				else // Server call returns error
	    				{
	    					mMessage.sendEmptyMessage(99);
	    				} 	    					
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
	    });
	 
	    plugcomp.start();
	}
	
	/**
	 * Comparison for the span starting at datefrom; success (ErrorCode 0) sends 3.
	 */
	private void getSmartPlugHistoryCompare(final String viewperiod, final String datefrom)
	{
	    Thread history = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {
	            	    	    					
	    			mtempSmartPlugHistoryCompare = FactoryClass.getInstance().getSmartPlugHistoryCompareGSON(zonenumlist, viewperiod, datefrom);
	    		   			
	    			if(mtempSmartPlugHistoryCompare!=null)
	    			{	   
	    				if(GetSmartPlugHistoryCompare.ErrorCode==0)   // Server call success
	    				{	    		    				
	    					mMessage.sendEmptyMessage(3);
	    				}    			    
	    				else if(GetSmartPlugHistoryCompare.ErrorCode==401)
	    				{
	    					mMessage.sendEmptyMessage(1);
	    				}
	    				else // Server call returns error
	    				{
	    					mMessage.sendEmptyMessage(99);
	    				} 	    					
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
	    });
	 
	    history.start();
	}
	
	/**
	 * Switches the plug of row localPosition on ("1") or off ("0") and reports 18, 98 or 69.
	 * Setting 106 stops pending refresh ticks until message 18 or 69 restarts them.
	 */
	private void setSmartPlugStatus(final int localPosition, final String ChanelValue)
	{
		mrefreshCount = 106;
		
		Thread plugs = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {				
	            	// Sends the channel value for the zone at localPosition in
	            	// mCachedPropertyZones.
	            	resposecode = FactoryClass.getInstance().SetSmartPlugState(true,FactoryClass.PanelDeviceSeqId,mCachedPropertyZones.get(localPosition).PropertyZoneNo,ChanelValue);
	    		   			
	         	    // Waits about two seconds on the Runnable's own monitor before reporting.
	         	    // Nothing notifies it, so the full wait passes unless the thread is
	         	    // interrupted.
	         	    synchronized(this)
	     		    {
	     			   	wait(2000);
	     		    }
	     				    
	    			if(resposecode==200 ||  resposecode==201)
	    			{
	    				mMessage.sendEmptyMessage(18);
	    				
	    			}    			    
	    			else  if(resposecode==401)
	    			{
	    				mMessage.sendEmptyMessage(98);
	    			} 	    					
	    			else
	    			{
	    				mMessage.sendEmptyMessage(69);
	    			}
	    		  		            	   	    
	    		 
	            } 
	            
	            catch (Exception e) 
	            {
	            	mMessage.sendEmptyMessage(69);	
	            }
	        }
	    });
	 
	    plugs.start();
	}
	
	/**
	 * One tick of the refresh loop: it sleeps about 100 ms off the UI thread and then posts 10.
	 */
	protected void WaitForRefresh() 
	{
		Thread waitTh = new Thread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	            try 
	            {			            	
	            	synchronized(this)
	     		    {
	     			    wait(100);
	     		    }
	                  
	            	mMessage.sendEmptyMessage(10);
	            	
	            } 
	            
	            catch (Exception e) 
	            {
	            	mMessage.sendEmptyMessage(99);	
	            }
	        }
	    });
	 
		waitTh.start();
	}
	
	
	/**
	 * Sign-out reset. It sets other screens' static refresh counters, clears the FactoryClass
	 * property, camera and device selections, and sets isSignout so that message 99 stays silent.
	 */
	protected void clearFlags()
	{
		 MainController.mrefreshCount=155;
		 HomeActivity.mrefreshCount = 105; MyDevicesSmartPlugs.mrefreshCount = 105;
		 MyDevicesLocksActivity.mrefreshCount = 105;MyDevicesSiren.mrefreshCount = 105;
		 FactoryClass.setWhichPropertySelected("");
		 FactoryClass.propertyName = ""; 
		 FactoryClass.cameraName="";
		 FactoryClass.WhichSubscriptionID = 0;
		 FactoryClass.WhichDeviceSeq = null;
		 FactoryClass.isPanelOffline = false;
		 FactoryClass.isHubavailable = false;
		 FactoryClass.isSignout = true;
		 MySettingsMainActivity.mrefreshCount = 206;
	}
	
	/**
	 * Day of week for a date, 1 for Sunday to 7 for Saturday. The pattern also parses unpadded
	 * parts, so 2024-3-5 gives 3 (Tuesday).
	 */
	private int CalculateDayofweek(int nYear, int nMonth, int nDay)
	{
		java.util.Calendar nCalendar=null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try 
        {
        	Date nDate = (Date) dateFormat.parse(nYear+"-"+nMonth+"-"+nDay);
        	nCalendar=Calendar.getInstance();
        	
        	nCalendar.setTime(nDate);
		}
        catch (ParseException e) 
        {
        	FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e); 
		}
        
        return nCalendar.get(java.util.Calendar.DAY_OF_WEEK);   // Gets Day of week for date	
	}
	
	/**
	 * Sets rllistview's height in pixels and places it below line_iconlist1.
	 */
	private void setLayoutheight(int dp)
	{
		RelativeLayout.LayoutParams layout_description = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dp); 
		layout_description.addRule(RelativeLayout.BELOW,R.id.line_iconlist1);
		rllistview.setLayoutParams(layout_description);  
	}
	
	 /**
	  * Binds a new adapter and sizes the list container to fit all rows. That is 60 dp per row on
	  * phones (75 on tablets), plus 350 (550) while a row chart is open; 4 phone rows at density
	  * 2.0 give 480 px.
	  */
	 private void loadListView(boolean isFromlist)
	    {
	    	try
	    	{
	    		mlistviewAdapter = new ListAdapter(this);
	    		
	    		// true targets the list of the page on show; false uses mListview, the list of the
	    		// last page inflated.
	    		if(isFromlist)
	    		{
	    			NestedListView mNestedlist = (NestedListView) mViewFlipper.getCurrentView().findViewById(R.id.list);
	    			mNestedlist.setAdapter(mlistviewAdapter);
	    			int value; float scale;
	 				 
					if(tabletSize==false)
					{	
						value = mUsageDetails.size()*60;
						
						if(isListexpanded)
							value += 350;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					else
					{
						value = mUsageDetails.size()*75;
						
						if(isListexpanded)
							value+= 550;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					
				}
	    		else
	    		{
	    			// Set the adapter
	    			mListview.setAdapter(mlistviewAdapter);
	    			int value; float scale;
	   				 
					if(tabletSize==false)
					{	
						value = mUsageDetails.size()*60;
						if(isListexpanded)
							value += 350;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					else
					{
						value = mUsageDetails.size()*75;
						
						if(isListexpanded)
							value += 550;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ex); 
	    	}
	    }
	 
	 /**
	  * 105 asks the refresh loop to stop at its next tick, so no reloads run while the screen is
	  * hidden.
	  */
	 @Override
		protected void onPause()
		{		
			super.onPause();
			
			mrefreshCount = 105;
		}
	 
	 /**
	  * Modal alert that only its Close button dismisses.
	  */
	 protected void loadAlertMessage(String Title, String Message)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
			builder.setCancelable(false); builder.setTitle(Title);   
			builder.setMessage(Message);  builder.setInverseBackgroundForced(true);   
				
			builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		/**
		 * Sets isRefresh and disables the five period buttons. The arrows, swipes and list
		 * controls check isRefresh instead.
		 */
		private void disableControls()
		{
			isRefresh = true;
			Day.setClickable(false); Week.setClickable(false); Month.setClickable(false); 
			Year.setClickable(false); Quarter.setClickable(false);
			Day.setEnabled(false); Week.setEnabled(false); Month.setEnabled(false); 
			Year.setEnabled(false); Quarter.setEnabled(false);
		}
		
		/**
		 * Clears isRefresh and enables the five period buttons again.
		 */
		private void enableControls() 
		{
			isRefresh = false;
			Day.setClickable(true); Week.setClickable(true); Month.setClickable(true); 
			Year.setClickable(true); Quarter.setClickable(true);
			Day.setEnabled(true); Week.setEnabled(true); Month.setEnabled(true); 
			Year.setEnabled(true); Quarter.setEnabled(true);
		}
	
	 /**
	  * Reads the zones JSON and the zone-number list for the selected property and user. It
	  * returns null when the value is missing or holds the text "null". On success, zonenumlist is
	  * restored, so requests can use it before the zones call returns.
	  */
	 public List<ZonesEntity> loadZonesFromCache()
	 {
		 List<ZonesEntity> mlist = null;
		 
   		try 
		{
			String mZonesdetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable", "energyzones");
		    String zonenum = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable", "energyzonenumberlist");
			
			if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
		   	{
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
		   			
		   		// Arrays.asList gives a fixed-size list backed by the parsed array.
		   		mlist = Arrays.asList(gson.fromJson(mZonesdetails, ZonesEntity[].class));
		   		zonenumlist = zonenum;
		   	}
			
		} 
		
		catch (Exception e) 
		{
			// A read or parse failure posts 99 and returns null, so the caller falls back to the
			// spinner.
			mMessage.sendEmptyMessage(99);							   		
		}
   		
		return mlist;
	 }
	 
	 /**
	  * Usage JSON for one view period (day, week, month, quarter or year) for the selected
	  * property and user, or null when absent.
	  */
	 public List<SmartPlugUsageElementsEntity> loadPlugUsageFromCache(String viewperiod)
	 {
		 List<SmartPlugUsageElementsEntity> mlist = null;
		 
		 try
		 {
			 String mZonesdetails = db.getPlugColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "energyusage", viewperiod);
		
			 if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
			 {
				 GsonBuilder gsonBuilder = new GsonBuilder();
				 gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				 Gson gson = gsonBuilder.create();
			   			
				 mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugUsageElementsEntity[].class));
			 }
	   			
		 } 
		
		catch (Exception e) 
		{
			mMessage.sendEmptyMessage(99);							   		
		}
   		
		return mlist;
	 }
	 
		/**
		 * Comparison JSON for the period. It also requires the table's viewperiod column to be
		 * non-null before parsing.
		 */
		public List<SmartPlugComparisonEntity> loadPlugCompareFromCache(String viewperiodvalue)
	    {
			List<SmartPlugComparisonEntity> mlist = null;
			 
		   	try 
		   	{
		   		String mZonesdetails = db.getPlugColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "energycompare", viewperiodvalue);				
		   		String viewPeriod = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "viewperiod");
			   				   		
		   		if( (!(mZonesdetails==null) && !(viewPeriod==null)) && !(mZonesdetails.equalsIgnoreCase("null")) )
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugComparisonEntity[].class));
		   			
		   		}		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;			
	    }
		
		/**
		 * History usage for a period and a start date such as "2024-03-03T00:00:00", keyed by
		 * property without the user.
		 */
		public List<SmartPlugUsageElementsEntity> loadPlugPrevNextFromCache(String viewperiodvalue, String datefrom)
	    {
			List<SmartPlugUsageElementsEntity> mlist = null;
		   	
		   	try 
		   	{
		   		String mZonesDetails = db.getPlugPrevNextColumnValues(FactoryClass.getWhichPropertySelected(), datefrom
		   				, "energyprevnexttable", "energyusage", viewperiodvalue);
		   		
		   		if(!(mZonesDetails==null) && !(mZonesDetails.equalsIgnoreCase("null")))
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesDetails, SmartPlugUsageElementsEntity[].class));
		   			
		   		}
		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;
	    }
		
		/**
		 * History comparison under the same key as loadPlugPrevNextFromCache.
		 */
		public List<SmartPlugComparisonEntity> loadPlugPrevNextCompareFromCache(String viewperiodvalue, String datefrom)
	    {
			List<SmartPlugComparisonEntity> mlist = null;
			 
		   	try 
		   	{
		   		
		   		String mZonesdetails = db.getPlugPrevNextColumnValues(FactoryClass.getWhichPropertySelected(), datefrom
		   				, "energyprevnexttable", "energycompare", viewperiodvalue);
		   		
		   		if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugComparisonEntity[].class));
		   			
		   		}
		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;
	    }
	 
		/**
		 * Stores the zones JSON and the zone-number list. It updates the row for the property and
		 * user if one exists and inserts one otherwise, then makes the fresh list the cached one.
		 */
		private void savedZoneDetail()
		{		  
		   	try 
		   	{
		   		if ( (mtempPropertyZones.size()>0) && (!(mtempPropertyZones==null)) )
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempPropertyZones);
			       			       
			        int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable");
			       				       
			        if(rowCount>0)
			        {		        	
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyzonestable", "energyzones", json);
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyzonestable", "energyzonenumberlist", zonenumlist);
			        	
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected();
			        	entity.zones = json;	      
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyZones(entity);  
			        }
			        
			        mCachedPropertyZones = mtempPropertyZones;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		/**
		 * Update or insert of the period's usage JSON, keyed by property, user and period. The
		 * fresh list then becomes mCachedSmartPlugUsage, so redraws use it without rereading the
		 * database.
		 */
		private void savedUsageDetail(String viewperiod)
		{		  
		   	try 
		   	{
		   		if (mtempSmartPlugUsage!=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempSmartPlugUsage);
			        			       
			        int rowCount = db.getEnergyRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), viewperiod, "energyusagetable");
			       			        		       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugJSON(FactoryClass.getWhichPropertySelected(), "energyusagetable",
			        			"energyusage", viewperiod, json);
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyusagetable", "energyzonenumberlist", zonenumlist);
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	entity.viewperiod = viewperiod;
			        	entity.plugusage = json;
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyPlugDetail(entity);  
			        	
			        }
			        
			        mCachedSmartPlugUsage =  mtempSmartPlugUsage;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		/**
		 * Same update or insert as savedUsageDetail, for the comparison column, followed by the
		 * copy into mCachedSmartPlugCompare.
		 */
		private void savedCompareDetail(String viewperiod)
		{		  
		   	try 
		   	{
		   		if (mtempSmartPlugCompare!=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempSmartPlugCompare);
		        			       
			        int rowCount = db.getEnergyRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), viewperiod, "energyusagetable");
			        	       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugJSON(FactoryClass.getWhichPropertySelected(), 
			        			"energyusagetable", "energycompare", viewperiod, json);
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyusagetable", "energyzonenumberlist", zonenumlist);
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	entity.compare = json;
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyPlugDetail(entity);
			        	
			        }
			        
			        mCachedSmartPlugCompare = mtempSmartPlugCompare;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		/**
		 * Update or insert of history usage keyed by property, period and start date. A new row
		 * also records the user and granularity.
		 */
		private void savedDayPrevNextDetail(String viewperiod, String granularity, String datefrom)
		{		  
		   	try 
		   	{
		   		if (mSmartPlugUsageHistory !=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mSmartPlugUsageHistory);
			        	    			       
			        int rowCount = db.getPlugPrevNextRowCount(FactoryClass.getWhichPropertySelected(), viewperiod, datefrom, "energyprevnexttable");
			        				        		       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugPrevNextJSON(FactoryClass.getWhichPropertySelected(),
			        			"energyprevnexttable", "energyusage", viewperiod, datefrom, json);
			        }
			        else
			        {			        	
			        	CacheEnergyPrevNextEntity entity = new CacheEnergyPrevNextEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	entity.viewPeriod = viewperiod;
			        	entity.granularity = granularity;
			        	entity.dateFrom = datefrom;
			        	entity.plugDetails = json;			        	
			               
			        	db.insertEnergyPlugPrevNextDetail(entity);
			        }
			        
			        mCachedSmartPlugUsageHistory = mSmartPlugUsageHistory;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
	
	
	/**
	 * The same for the history comparison. It writes into the row of savedDayPrevNextDetail when
	 * that row exists.
	 */
	private void savedDayPrevNextCompareDetail(String viewperiod , String granularity , String datefrom ) {
		
		try{

			if(mtempSmartPlugHistoryCompare!=null){
				Gson gson = new Gson();
				String json = gson.toJson(mtempSmartPlugHistoryCompare);
				int count = db.getPlugPrevNextRowCount(FactoryClass.getWhichPropertySelected(),viewperiod,datefrom,
						"energyprevnexttable");
				if (count > 0) {

					db.updatePlugPrevNextJSON(FactoryClass.getWhichPropertySelected(),"energyprevnexttable", "energycompare", viewperiod,
							datefrom, json);

				} else {
					
					CacheEnergyPrevNextEntity mCacheEnergyEntity = new CacheEnergyPrevNextEntity();
					mCacheEnergyEntity.user= FactoryClass.getUserName();
					mCacheEnergyEntity.propertyId= FactoryClass.getWhichPropertySelected();
					mCacheEnergyEntity.viewPeriod=viewperiod;
					mCacheEnergyEntity.granularity= granularity;
					mCacheEnergyEntity.dateFrom=datefrom;
					mCacheEnergyEntity.plugCompareDetails=json;
					
					db.insertEnergyPlugPrevNextDetail(mCacheEnergyEntity);
				}

				mCachedSmartPlugHistoryCompare = mtempSmartPlugHistoryCompare;
			}
		
		}catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}

	
	/**
	 * One row per UsageDetails entry, with name, icon, plug toggle, hide/show control and an
	 * expandable per-zone chart. Rows index mCachedPropertyZones and mUsageDetails by the same
	 * position, so both lists must follow the same zone order.
	 */
	public class ListAdapter extends BaseAdapter {
        Context mContext;
         
         private LayoutInflater inflater=null;
            
        ListAdapter(EnergyActivity energyActivity) {
        	 mContext = energyActivity;
          inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            
        }
        @Override    
        public int getCount()
        {
          
         if(mUsageDetails!=null&&mUsageDetails.size()>0)
         {
         return mUsageDetails.size();
         }
        
         // No usage details: the list is empty
         return 0;
        }
   
      
        @Override
        public Object getItem(int position)
        {
            return null;
        }
          
        @Override
        public long getItemId(int position)
        {
            return position;
        }
    
        /**
         * Binds one row. Listeners are set again on every bind, and the final locals let them act
         * on this row's views and position.
         */
        @SuppressLint({"ViewHolder", "NewApi"})
		@TargetApi(16)
		public View getView(final int position, View convertView, ViewGroup parent) {
        	
            View vi = convertView;
           
        	 // Recycled rows are reused, so the states below are set again on each bind.
        	 if (convertView == null)
                 vi = inflater.inflate(
                		 R.layout.energylistitems, parent, false);
        	
        	 vi.setTag(position);
        	 final TextView TxtListItem = (TextView) vi.findViewById(R.id.txtListItem);
        	 final TextView ToggleStatus = (TextView) vi.findViewById(R.id.tvStatuslist);
        	 final TextView linechartHeading = (TextView) vi.findViewById(R.id.listtext1);
        	 final ImageView imgMoreButton = (ImageView) vi.findViewById(R.id.imgMoreButton);
             final ImageView imgTypeEnergy = (ImageView) vi.findViewById(R.id.imgTypeEnergy);
             final ImageView line_icon = (ImageView) vi.findViewById(R.id.line_icon);
             final Button txtHide = (Button) vi.findViewById(R.id.txtHide);
             final RelativeLayout rlFull = (RelativeLayout) vi.findViewById(R.id.rlFull);
             final RelativeLayout rlchart = (RelativeLayout) vi.findViewById(R.id.rlchart);
             final RelativeLayout rlchartdata = (RelativeLayout) vi.findViewById(R.id.rlchart1);
       	     
             final ToggleButton mbtnSmartPlug = (ToggleButton) vi.findViewById(R.id.tgStatus);
             
             // linechartforlist tracks the row bound last, and drawLineChartforlist draws into it,
             // so the chart is drawn while the expanded row is being bound.
             linechartforlist = (LineChart) vi.findViewById(R.id.chart);
             
             TextView txtHeading = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
             // The row chart's title copies the chart title of the page on show.
             linechartHeading.setText(txtHeading.getText().toString());
             
        	 // Divider layout with no left margin, applied to the row above when this row's menu
        	 // opens.
        	 final RelativeLayout.LayoutParams lpimgHeader = new RelativeLayout.LayoutParams(line_icon.getLayoutParams());
        	 lpimgHeader.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	 lpimgHeader.setMargins(0, 0, 0, 0); // llp.setMargins(left, top,
        										// right, bottom);
        
        	 final RelativeLayout.LayoutParams lpimgHeader2 = new RelativeLayout.LayoutParams(line_icon.getLayoutParams());
        	 lpimgHeader2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	 lpimgHeader2.setMargins(85, 0, 0, 0);
        	 
             ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.grey_color));
             FactoryClass.setBackgroundWrapper(mContext,mbtnSmartPlug, R.drawable.togglebuttonstate);
             mbtnSmartPlug.setClickable(true);
         	 txtHide.setTransformationMethod(null);

             
       	 try{
        		
				if ((mCachedPropertyZones != null)) {
					/**
					 * check the boolean value is set for toggle button ON or OFF
					 * */
					if (mCachedPropertyZones.size() > 0) {

						// PowerStatus may be null; only an explicit true shows the toggle as on.
						if (mCachedPropertyZones.get(position) != null && mCachedPropertyZones.get(position).PowerStatus != null && mCachedPropertyZones.get(position).PowerStatus) {
							mbtnSmartPlug.setChecked(true);
							ToggleStatus.setText(getResources().getString(R.string.status_on));

						} else {
							mbtnSmartPlug.setChecked(false);
							ToggleStatus.setText(getResources().getString(R.string.status_off));
						}

						// With the panel offline, no toggle works, and plugs marked offline also
						// get the red offline label.
						if (FactoryClass.isPanelOffline) { // panel offline: toggle disabled, offline plugs marked
							mbtnSmartPlug.setEnabled(false);
							mbtnSmartPlug.setClickable(false);
							if((mCachedPropertyZones.get(position) != null) && (mCachedPropertyZones.get(position).IsOnline == false)){
							ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));
							ToggleStatus.setText(getResources().getString(R.string.smalloffline));
							}

						} else {
							// With the panel online, a plug marked IsOnline false keeps a disabled
							// toggle and the others are enabled.
							if ((mCachedPropertyZones.get(position) != null) && (mCachedPropertyZones.get(position).IsOnline == false)) {
								mbtnSmartPlug.setEnabled(false);
								mbtnSmartPlug.setClickable(false);
								ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));
								ToggleStatus.setText(getResources().getString(R.string.smalloffline));

							}

							else {
								mbtnSmartPlug.setEnabled(true);
								mbtnSmartPlug.setClickable(true);
							}

						}

					} else {
						// No zones: the toggle and status text are hidden.
						mbtnSmartPlug.setVisibility(View.GONE);
						ToggleStatus.setVisibility(View.GONE);
					}
				}
				
				
                 if(mUsageDetails.size()>0){

                     // The last row hides its divider line.
                     if(position == mUsageDetails.size()-1)
                     {
                      line_icon.setVisibility(View.GONE);
                     }else{

                      line_icon.setVisibility(View.VISIBLE);
                     }
                 }
                  
                 TxtListItem.setText(mUsageDetails.get(position).getPlugname());
                 imgTypeEnergy.setBackgroundDrawable(mUsageDetails.get(position).getImgTypeEnergy());
                 
                 
                 // The chart of expandedPosition shows while isexpanded is false. Before drawing
                 // it, mainLineChartFlag 1 is passed to LineChartRenderer.
                 if(position == expandedPosition){
    	          if(isexpanded){
    		      rlchart.setVisibility(android.view.View.GONE);
    		      rlchartdata.setVisibility(android.view.View.GONE);
 	    }else{
 	    	mainLineChartFlag=1;
 	    	LineChartRenderer.circleListFlag(mainLineChartFlag);
 	    	drawLineChartforlist(position);

 		rlchart.setVisibility(android.view.View.VISIBLE);
 		rlchartdata.setVisibility(android.view.View.VISIBLE);
 		
 	}
    }else{
               
     rlchart.setVisibility(android.view.View.GONE);
     rlchartdata.setVisibility(android.view.View.GONE);
    }
      
             } catch(Exception e) { 
          	   
          	   // Bind errors are logged, and the row is returned as far as it was filled.
          	   Crashlytics.logException(new Throwable(e.getMessage()));
          	  }

             /**
 			 * ToggleButton Control here for setting Status of SmartPlug
 			 * */
             mbtnSmartPlug.setOnClickListener(new View.OnClickListener() {

 				public void onClick(View v) {
 					// Shows the spinner. Setting 105 stops a running refresh loop at its next
 					// tick, and setSmartPlugStatus then sets 106.
 					myProgressBar.setVisibility(View.VISIBLE);
 					if (mrefreshCount > 0 && mrefreshCount < 106) {
 						mrefreshCount = 105;
 					}
 					listPosition = position;
 					String ChanelValue = "";
 					if (mCachedPropertyZones != null && mCachedPropertyZones.size() > 0) {
 						// Disables this row's toggle until the list is redrawn.
 						for (int i = 0; i < mCachedPropertyZones.size(); i++) {
 							mbtnSmartPlug.setEnabled(false);
 						}
 					}

 					// SensorState "1" means on. The cached zone is flipped first and the label
 					// updated, and CURRENT_PANEL_MODE records the direction for message 18.
 					if ((mCachedPropertyZones.get(position) != null) && mCachedPropertyZones.get(position).SensorState.equals("1")) { // on
 						// set
 						// off
 						// //1=on,0=off
 						mCachedPropertyZones.get(position).SensorState = "0";
 						CURRENT_PANEL_MODE = 6;
 						ChanelValue = "0";
 						ToggleStatus.setText(getResources().getString(R.string.status_off));

 					} else {
 						mCachedPropertyZones.get(position).SensorState = "1";
 						CURRENT_PANEL_MODE = 7;
 						ChanelValue = "1";
 						ToggleStatus.setText(getResources().getString(R.string.status_on));
 					}
 					
 					setSmartPlugStatus(position, ChanelValue);
 				}
 			}); 
             
             // Highlights the row and swaps the more icon for the hide or show button, or back
             // again.
             imgMoreButton.setOnClickListener(new View.OnClickListener(){

                 @Override

                 public void onClick(View v) {
                	 if(!isRefresh){
 					rlFull.setBackgroundColor(FactoryClass.getColorWrapper(mContext,R.color.grey_list_select));

 					// The divider of the row above moves flush left. getChildAt counts from the
 					// first visible row, which is position 0 here because the list is sized to
 					// show all rows.
 					if(position!=0){
 					final NestedListView list = (NestedListView) mViewFlipper.getCurrentView().findViewById(R.id.list);
 					final View itemView=list.getChildAt(position-1);
 					final View mlineicon = itemView.findViewById(R.id.line_icon);
 					mlineicon.setLayoutParams(lpimgHeader);
 					}
                   // An open menu closes. Otherwise Hide (red) or Show (green) appears, depending
                   // on the zone's current visibility.
                   if(txtHide.getVisibility()== View.VISIBLE){
                	txtHide.setVisibility(View.GONE);
                	imgTypeEnergy.setVisibility(View.VISIBLE);
                	imgMoreButton.setVisibility(View.VISIBLE);
                   }
                   else{
                	imgMoreButton.setVisibility(View.GONE);
                    if(mUsageDetails.get(position).isVisible()){
                    	txtHide.setText(getResources().getString(R.string.hide));
                    	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red));
                    	txtHide.setVisibility(View.VISIBLE);
                    	imgTypeEnergy.setVisibility(View.GONE);	
                    	
                    	}
                    else{
                    	txtHide.setText(getResources().getString(R.string.show));
                    	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.green));
                    	txtHide.setVisibility(View.VISIBLE);
                    	imgTypeEnergy.setVisibility(View.GONE);	
                    }
                      } }
                 }
             });

             // Hides or shows the plug's usage and redraws the pie chart
             txtHide.setOnClickListener(new View.OnClickListener(){

                 @Override

                 public void onClick(View v) {
      
                 try{
                	if(!isRefresh){
                 // Hiding greys the row, takes its kWh out of totalusage and marks it not visible,
                 // so drawPieChart leaves its slice out; showing adds the kWh back. With a total
                 // of 10.0 and a 2.5 zone hidden, the centre shows 7.500.
                 if(mUsageDetails.get(position).isVisible()){
                	hideCount=hideCount+1;
              	    mUsageDetails.get(position).isVisible = false;
              	txtHide.setText(getResources().getString(R.string.show));
              	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.green));
              	imgTypeEnergy.setVisibility(View.GONE); 
              	FactoryClass.setBackgroundWrapper(mContext,imgTypeEnergy, R.drawable.round_grey);
         		TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey));
         		float progressval=0.0f;
                
         		if ((mUsageDetails.get(position).UsageKWH != null)&&(!mUsageDetails.get(position).UsageKWH.equals(""))) {
								progressval=Float.parseFloat(mUsageDetails.get(position).UsageKWH);
                      
         		}
						// A total already at 0 is not lowered further.
						if(totalusage>0){
							
							totalusage=totalusage-progressval;
						}
						else{
							totalusage=0;
						}
         
                      }
                 else{
                     hideCount=hideCount-1;
                	mUsageDetails.get(position).isVisible = true;
                	txtHide.setText(getResources().getString(R.string.hide));
                	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red));
                	imgTypeEnergy.setVisibility(View.GONE); 
                	imgTypeEnergy.setBackgroundDrawable(mUsageDetails.get(position).getImgTypeEnergy());
    				TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
    				
    				float progressval=0.0f;
                  
    				if ((mUsageDetails.get(position).UsageKWH != null)&&(!mUsageDetails.get(position).UsageKWH.equals(""))) {
                                       progressval=Float.parseFloat(mUsageDetails.get(position).UsageKWH);
                        
    							}
    					totalusage=totalusage+progressval;
    
                      }
       
                 globalPosition=position;
                    // Redraws the pie in the page on show with the new visibility.
                    drawPieChart(true);
                	}
                 } catch (Exception e) {
                	 
                	 FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
               	}
                 }
             });
             
             // Shows a popup with the value of the touched chart point

             rlchart.setOnTouchListener(new View.OnTouchListener() {

                 @Override

                 public boolean onTouch(View v, MotionEvent event) {
                	 
                	 // Same point lookup as the main chart, run against circleListSubitems, with
                	 // the popup placed inside the expanded row.
                	 if(event!=null){
                            
                   float xTouch = event.getX();
                   float yTouch = event.getY();
                   View itemView=null;
                   boolean checkflag=false;
            			// The expanded row's view, found by expandedPosition among the list's
            			// children. When it is null, the popup is left untouched.
            			itemView = ((NestedListView) mViewFlipper
            					.getCurrentView()
            					.findViewById(R.id.list))
            					.getChildAt(expandedPosition);
            		
                   
                   switch (event.getAction()) {

                   case MotionEvent.ACTION_DOWN:
             
                    for(int j = 0; j< XAxisRenderer.xAxisVal.size(); j++){
                    	for(int k = 0; k< LineChartRenderer.circleListSubitems.size(); k++){
                    	
                    	float xAxisvalue =  XAxisRenderer.xAxisVal.get(j).xAxisValue;
                    	float nextxAxis =0;
                		if ((j + 1) < XAxisRenderer.xAxisVal.size()) {
                			nextxAxis = XAxisRenderer.xAxisVal.get(j + 1).xAxisValue;
                		} else {

                			nextxAxis = XAxisRenderer.xAxisVal.get(j).xAxisValue;
                		}
                    	
                    	
                    	
                    	float xAxisCirclevalue =  LineChartRenderer.circleListSubitems.get(k).circlexValue;
                    	
                    	float yAxisCirclevalue =  LineChartRenderer.circleListSubitems.get(k).yValue;
                    	
                    	 String label =  XAxisRenderer.xAxisVal.get(j).xAxisText;
                   	    
                    	 float xdif = (float) Math.abs(xTouch-xAxisCirclevalue);
                         float ydif = (float) Math.abs(yTouch-yAxisCirclevalue);

                        if ((xdif < 20 && ydif < 20)&&(xAxisCirclevalue >= xAxisvalue  && xAxisCirclevalue < nextxAxis)){
                       	 
                       	 
                   		 float kw =  LineChartRenderer.circleListSubitems.get(k).yAxisLabelValue;
                   	      String kwh = String.format(Locale.US, "%.03f", kw);
                   	      
               

	                    	  if (itemView != null) {
	                   			itemView.findViewById(R.id.rlpopuplayout).setVisibility(
	                   				View.VISIBLE);

	                   			itemView.findViewById(R.id.rlpopuplayout)
	                   					.setX(xTouch - 5);
	                   			itemView.findViewById(R.id.rlpopuplayout)
	                   					.setY(yTouch - 30);

	                   			((TextView) itemView.findViewById(R.id.txtHead))
	                   					.setText("" + kwh + "kw " + "");
	                   			((TextView) itemView.findViewById(R.id.txtSubHead))
	                   					.setText(label);

	                   		 
               }checkflag=true;
              	break;
                   }

              }if(checkflag)break;
                           
                   } 
                    break;
                   case MotionEvent.ACTION_UP:
                
                	   if (itemView != null) {
	                
               			itemView.findViewById(R.id.rlpopuplayout).setVisibility(
               			        View.GONE);
                	   }
                   }
            	  }       
                   return true;

                 }
                 });

             // Row gestures: a swipe left opens the hide button, a swipe right closes it, and a
             // tap expands or collapses the row chart.
             rlFull.setOnTouchListener(new SwipeListenerforList(mContext) {
            	    
            	 
            	   public void onSwipeLeft() {
            		   
            		   if(txtHide.getVisibility()== View.GONE) {
                       		txtHide.setVisibility(View.VISIBLE);
                       		imgTypeEnergy.setVisibility(View.GONE);
                       	  imgMoreButton.setVisibility(View.GONE);
                 
                            }
            	   
            	   }
            	 
            	   public void onSwipeRight() {
            		  
            		   if(txtHide.getVisibility()== View.VISIBLE){
                            txtHide.setVisibility(View.GONE);
                            imgTypeEnergy.setVisibility(View.VISIBLE);
                            imgMoreButton.setVisibility(View.VISIBLE);
                            }
            	   }
            	   public void onSwipeClick() {
         			// Rebuilds the list height from the row count and adds the chart height when a
         			// chart opens. Five phone rows give 300 dp, or 650 dp with a chart.
         			int marginindex = 0;

    				
         			if (!tabletSize) {
         				marginindex = (mUsageDetails.size() * 60);
         			} else {

         				marginindex = (mUsageDetails.size() * 75);
         			}
         			
                    
                                if(isexpanded){
                                isexpanded=false;
                                isListexpanded= true;
                             
                                if (!tabletSize) {
                     				marginindex = marginindex + 350;
                     			} else {
                     				marginindex = marginindex +550;
                     			}
                                
                            	} else{
                    
                            	isexpanded=true;
                                isListexpanded= false;
                            	}
                                final float scale = ListAdapter.this.mContext.getResources().getDisplayMetrics().density;
                				int pixels = (int) ((marginindex) * scale + 0.5f);
                            	setLayoutheight(pixels);
                            	// The tapped row becomes expandedPosition, and
                            	// notifyDataSetChanged rebinds all rows so getView shows or hides
                            	// their charts.
                            	expandedPosition = position;
                            	
                	ListAdapter.this.notifyDataSetChanged();
                     
            	   }
              
                 });

              
              
          return vi;
         }

    }

  /**
   * Requests portrait orientation: the sensor-based variant on API levels above 8 and fixed
   * portrait below that.
   */
  public final static class OrientationHelper {

   @TargetApi(9)
   public static void setRequestedOrientationSensorPortrait(Activity activity) {
       if (Build.VERSION.SDK_INT > 8) {
    	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
       } else {
           activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
   }

   @TargetApi(9)
   public void setRequestedOrientationSensorLandscape(Activity activity) {
       if (Build.VERSION.SDK_INT > 8) {
    	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
       } else {
           activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
   }

}

	/*
	 * Swipe handling for the usage view: a right swipe moves back one day, week,
	 * month, quarter or year, a left swipe moves forward again, and the cached
	 * usage data for the new period is shown while fresh data is requested.
	 */
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Ignored while isRefresh is set or when either event is missing. A fling counts only when
		 * horizontal travel exceeds vertical travel and both distance and speed pass 500. Every
		 * path returns false, so the scroll view still handles the motion.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (!isRefresh) {

				try {

					if (e1 == null || e2 == null) {
						return false;
					}
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD
								&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							// A rightward fling (positive diffX) steps back in time like the back
							// arrow, repeating its logic for each period.
							if (diffX > 0) {

								mViewFlipper.getCurrentView()
										.findViewById(R.id.rlNext)
										.setVisibility(View.VISIBLE);
								mViewFlipper.getCurrentView()
										.findViewById(R.id.imageButton2)
										.setVisibility(View.VISIBLE);

								if (selector == 0) {									
									calendar.add(Calendar.DAY_OF_MONTH, -1);
									formattedDate = df.format(calendar
											.getTime());
									SimpleDateFormat format1 = new SimpleDateFormat(
											"dd-MMM-yyyy");
									Date dt1 = null;

									try {
										dt1 = format1.parse(formattedDate);
										temdate = dt1;
										tempMonth = calendar.get(Calendar.MONTH);
										tempYear = calendar.get(Calendar.YEAR);
										tempDay = calendar.get(Calendar.DATE);
									} catch (ParseException e) {
										FactoryClass.getInstance()
										.logExceptioninCrashlytics(mContext, e);
									}

									DateFormat format2 = new SimpleDateFormat(
											"EEE");
									thisDay = format2.format(dt1);
									SimpleDateFormat outFormat = new SimpleDateFormat(
											"EEEE");
									String dayofweek = outFormat.format(dt1);

									// Same six-day limit as the back arrow: a gap of 7 or more
									// loads nothing.
									int diffInDays = curDay - tempDay;
									if (diffInDays < 7) {
										String fromdateValue = tempYear + "-"
												+ (tempMonth + 1) + "-"
												+ tempDay;
										String s = tempYear + "-"
												+ (tempMonth + 1) + "-"
												+ tempDay;

										prevnextClickFlag = true;
										((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader))
												.setText(dayofweek
														+ "'s Usage");
										((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(dayofweek);
										

										showPrevious();
										
										String viewperiod = "day";
										String datefrom = fromdateValue+"T00:00:00";
										mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
										mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
										
										if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
											myProgressBar.setVisibility(ViewGroup.GONE);
											enableControls();
											mUsageDetails.clear();
											setDaylistvalues();
											populateGraphdetails();
											resumeActivity();
										}
										else {
											myProgressBar.setVisibility(ViewGroup.VISIBLE);
										}
										
										getSmartPlugDayUsage(viewperiod, "hour", fromdateValue);

									}

								} else if (selector == 1) {
									// Week back: only the fling that makes weekDiffCount 1 loads
									// data.
									++weekDiffCount;

									if (weekDiffCount == 1) {

										int week = calendar
												.get(Calendar.WEEK_OF_YEAR);
										calendar.set(Calendar.WEEK_OF_YEAR,
												week - 1);
										try {
											SimpleDateFormat format1 = new SimpleDateFormat(
													"dd-MMM-yyyy", Locale.getDefault());
											formattedDate = df.format(calendar
													.getTime());
											int dayofweek = calendar
													.get(Calendar.DAY_OF_WEEK) - 1;
											temdate = format1
													.parse(formattedDate);
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);

											// Sunday of that week. A Thursday the 2nd gives 2-4 =
											// -2, which the lenient calendar turns into the 29th
											// of a 31-day previous month.
											int actualday = tempDay - dayofweek;
											calendar.set(Calendar.DAY_OF_MONTH,
													actualday);
											Date firstMonthDate = calendar
													.getTime();

											SimpleDateFormat dformat = new SimpleDateFormat(
													"yyyy-MM-dd");
											String dateValue = dformat
													.format(firstMonthDate
															.getTime());

											prevnextClickFlag = true;
											SimpleDateFormat month_date = new SimpleDateFormat(
													"MMM");
											month_date.format(calendar.getTime());
											((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader))
													.setText(getResources()
															.getString(
																	R.string.lastweekusage));
											((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources().getString(R.string.lastweek));

											showPrevious();
											
											String viewperiod = "week";
											String datefrom = dateValue+"T00:00:00";
											mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
											mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
											
											if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
												myProgressBar.setVisibility(ViewGroup.GONE);
												enableControls();
												mUsageDetails.clear();
												setDaylistvalues();
												populateGraphdetails();
												resumeActivity();
											}
											else {
												myProgressBar.setVisibility(ViewGroup.VISIBLE);
											}
											
											getSmartPlugDayUsage(viewperiod, "day", dateValue);

											calendar = Calendar.getInstance();

										} catch (ParseException e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}
									}
								} else if (selector == 2) {
									// Month back: the calendar moves on each fling, but data loads
									// only at monthCount 1.
									++monthCount;
									calendar.add(Calendar.MONTH, -1);
									formattedDate = df.format(calendar.getTime());
									if (monthCount == 1) {
										SimpleDateFormat format1 = new SimpleDateFormat(
												"dd-MMM-yyyy");
										Date dt1 = null;

										try {
											dt1 = format1.parse(formattedDate);
											temdate = dt1;
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);
											
										} catch (ParseException e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}
										DateFormat format2 = new SimpleDateFormat(
												"MMM");
										thisMonth = format2.format(dt1);
										calendar.set(Calendar.DAY_OF_MONTH, 1);
										Date firstMonthDate = calendar.getTime();
										calendar.set(
												Calendar.DAY_OF_MONTH,
												calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
										SimpleDateFormat dformat = new SimpleDateFormat(
												"yyyy-MM-dd");
										String dateValue = dformat
												.format(firstMonthDate.getTime());

										prevnextClickFlag = true;
										
										((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(thisMonth+" "+tempYear);
										((TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1)).setText(getResources().getString(R.string.lastmonths));
										
										
										showPrevious();
										
										String viewperiod = "month";
										String datefrom = dateValue+"T00:00:00";
										mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
										mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
										
										if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
											myProgressBar.setVisibility(ViewGroup.GONE);
											enableControls();
											mUsageDetails.clear();
											setDaylistvalues();
											populateGraphdetails();
											resumeActivity();
										}
										else {
											myProgressBar.setVisibility(ViewGroup.VISIBLE);
										}
										
										getSmartPlugDayUsage(viewperiod, "day", dateValue);

										calendar = Calendar.getInstance();
									}
								} else if (selector == 3) {
									++quarterCount;
									formattedDate = df.format(calendar.getTime());
									int month = 0;
									int month1 = 0;

									if (quarterCount == 1) {
										SimpleDateFormat format1 = new SimpleDateFormat(
												"dd-MMM-yyyy");
										try {
											temdate = format1
													.parse(formattedDate);
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);
										} catch (ParseException e) {

											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}

										// Previous quarter from the calendar's month. For example,
										// tempMonth 7 (August) is quarter 3, so April (3) to June
										// (5) are shown; quarter 1 goes to October of last year.
										int quarter = 0;
										quarter = (tempMonth / 3 + 1);

										if (quarter == 1) {
											currentQuarter = 4;
											month = 9;
											month1 = month + 2;

										}
										if (quarter == 2) {
											currentQuarter = 1;
											month = 0;
											month1 = month + 2;

										}
										if (quarter == 3) {
											currentQuarter = 2;
											month = 3;
											month1 = month + 2;

										}
										if (quarter == 4) {
											currentQuarter = 3;
											month = 6;
											month1 = month + 2;

										}

										calendar.set(Calendar.MONTH, month);
										if (quarter == 1) {
											calendar.set(Calendar.YEAR,
													tempYear - 1);
										} else {
											calendar.set(Calendar.YEAR,
													tempYear);
										}

										int date = calendar
												.getActualMinimum(Calendar.DATE);
										calendar.set(Calendar.DATE, date);
										Date firstMonthDate = calendar
												.getTime();

										calendar.set(Calendar.MONTH, month1);
										if (quarter == 1) {
											calendar.set(Calendar.YEAR,
													tempYear - 1);
										} else {
											calendar.set(Calendar.YEAR,
													tempYear);
										}

										int date1 = calendar
												.getActualMaximum(Calendar.DATE);
										calendar.set(Calendar.DATE, date1);

										SimpleDateFormat dformat = new SimpleDateFormat(
												"yyyy-MM-dd");
										String dateValue = dformat
												.format(firstMonthDate.getTime());
										
										prevnextClickFlag = true;
										
										((TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader)).setText(getResources().getString(R.string.lastquarterusage));
										
										showPrevious();
										
										String viewperiod = "quarter";
										String datefrom = dateValue+"T00:00:00";
										mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
										mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
										
										if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
											myProgressBar.setVisibility(ViewGroup.GONE);
											enableControls();
											mUsageDetails.clear();
											setDaylistvalues();
											populateGraphdetails();
											resumeActivity();
										}
										else {
											myProgressBar.setVisibility(ViewGroup.VISIBLE);
										}
										
										getSmartPlugDayUsage(viewperiod, "month", dateValue);

										calendar = Calendar.getInstance();
									}
								} else if (selector == 4) {
									// Year back: January 1 of last year is requested.
									++yearCount;
									calendar.add(Calendar.YEAR, -1);
									formattedDate = df.format(calendar.getTime());
									if (yearCount == 1) {
										SimpleDateFormat format1 = new SimpleDateFormat(
												"dd-MMM-yyyy");
										try {
											currentDate = format1
													.parse(formattedDate);
											temdate = currentDate;
											tempYear = calendar.get(Calendar.YEAR);
										} catch (Exception e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}
										calendar.set(Calendar.DAY_OF_MONTH, 1);
										calendar.set(Calendar.MONTH, 0);
										Date firstMonthDate = calendar
												.getTime();
										calendar.set(Calendar.MONTH, 11);
										calendar.set(
												Calendar.DAY_OF_MONTH,
												calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
										SimpleDateFormat dformat = new SimpleDateFormat(
												"yyyy-MM-dd");
										String dateValue = dformat
												.format(firstMonthDate.getTime());

										prevnextClickFlag = true;
										

										showPrevious();
										
										String viewperiod = "year";
										String datefrom = dateValue+"T00:00:00";
										mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
										mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
										
										if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
											myProgressBar.setVisibility(ViewGroup.GONE);
											enableControls();
											mUsageDetails.clear();
											setDaylistvalues();
											populateGraphdetails();
											resumeActivity();
										}
										else {
											myProgressBar.setVisibility(ViewGroup.VISIBLE);
										}
										
										getSmartPlugDayUsage(viewperiod, "month", dateValue);

										calendar = Calendar.getInstance();
									}
								}

							} else {

								// A leftward fling steps forward like the forward arrow and hides
								// the arrow at today.
								if (selector == 0) {

									if (temdate.before(endDate)
											&& temdate.after(endDate) != true) {
										calendar.add(Calendar.DAY_OF_MONTH, 1);
										formattedDate = df.format(calendar
												.getTime());
										SimpleDateFormat format1 = new SimpleDateFormat(
												"dd-MMM-yyyy");
										try {
											Date dt1 = format1
													.parse(formattedDate);
											temdate = dt1;
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);
											DateFormat format2 = new SimpleDateFormat(
													"EEE");
											thisDay = format2.format(dt1);

											// Landing on today hides the forward arrow at once.
											if (dt1.equals(endDate)) {
												mViewFlipper.getCurrentView()
														.findViewById(R.id.rlNext)
														.setVisibility(
																View.INVISIBLE);
												mViewFlipper.getCurrentView()
														.findViewById(
																R.id.imageButton2)
														.setVisibility(
																View.INVISIBLE);
											} else {

												mViewFlipper
														.getCurrentView()
														.findViewById(R.id.rlNext)
														.setVisibility(
																View.VISIBLE);
												mViewFlipper
														.getCurrentView()
														.findViewById(
																R.id.imageButton2)
														.setVisibility(
																View.VISIBLE);
											}

											int diffInDays = curDay - tempDay;
											if (diffInDays >= 0) {

												String fromdateValue = tempYear
														+ "-" + (tempMonth + 1)
														+ "-" + tempDay;
												prevnextClickFlag = true;
												showNext();
												String viewperiod = "day";
												String datefrom = fromdateValue+"T00:00:00";
												mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
												mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
												
												if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
													myProgressBar.setVisibility(ViewGroup.GONE);
													enableControls();
													mUsageDetails.clear();
													setDaylistvalues();
													populateGraphdetails();
													resumeActivity();
												}
												else {
													myProgressBar.setVisibility(ViewGroup.VISIBLE);
												}
												
												getSmartPlugDayUsage(viewperiod, "hour", fromdateValue);
											}
										} catch (ParseException e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}

									} else {
										mViewFlipper.getCurrentView()
												.findViewById(R.id.rlNext)
												.setVisibility(View.INVISIBLE);
										mViewFlipper.getCurrentView()
												.findViewById(
														R.id.imageButton2)
												.setVisibility(View.INVISIBLE);
									}

								} else if (selector == 1) {
									if (temdate.before(endDate)
											& temdate.after(endDate) != true) {
										--weekDiffCount;

										// The current week again, once weekDiffCount is back at 0.
										if (weekDiffCount == 0) {
											int week = calendar
													.get(Calendar.WEEK_OF_YEAR);
											calendar.set(Calendar.WEEK_OF_YEAR,
													week);
											try {
												SimpleDateFormat format1 = new SimpleDateFormat(
														"dd-MMM-yyyy");
												formattedDate = df
														.format(calendar
																.getTime());
												int dayofweek = calendar
														.get(Calendar.DAY_OF_WEEK) - 1;
												temdate = format1
														.parse(formattedDate);
												tempMonth = calendar.get(Calendar.MONTH);
												tempYear = calendar.get(Calendar.YEAR);
												tempDay = calendar.get(Calendar.DATE);

												int actualday = tempDay
														- dayofweek;
												calendar.set(
														Calendar.DAY_OF_MONTH,
														actualday);
												Date firstMonthDate = calendar
														.getTime();

												SimpleDateFormat dformat = new SimpleDateFormat(
														"yyyy-MM-dd");
												String dateValue = dformat
														.format(firstMonthDate
																.getTime());

												prevnextClickFlag = true;
												showNext();
												
												String viewperiod = "week";
												String datefrom = dateValue+"T00:00:00";
												mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
												mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
												
												if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
													myProgressBar.setVisibility(ViewGroup.GONE);
													enableControls();
													mUsageDetails.clear();
													setDaylistvalues();
													populateGraphdetails();
													resumeActivity();
												}
												else {
													myProgressBar.setVisibility(ViewGroup.VISIBLE);
												}
												
												getSmartPlugDayUsage(viewperiod, "day", dateValue);

											} catch (ParseException e) {
												FactoryClass.getInstance()
												.logExceptioninCrashlytics(mContext, e);
											}
										}
									} else {
										mViewFlipper.getCurrentView()
												.findViewById(R.id.rlNext)
												.setVisibility(View.INVISIBLE);
										mViewFlipper.getCurrentView()
												.findViewById(
														R.id.imageButton2)
												.setVisibility(View.INVISIBLE);
									}

								} else if (selector == 2) {
									if (temdate.before(endDate)
											&& temdate.after(endDate) != true) {
										--monthCount;
										// monthCount 0 requests the first of the current month.
										if (monthCount == 0) {

											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);
											formattedDate = df.format(calendar
													.getTime());
											SimpleDateFormat format1 = new SimpleDateFormat(
													"dd-MMM-yyyy");
											try {
												Date dt1 = format1
														.parse(formattedDate);
												temdate = dt1;
												DateFormat format2 = new SimpleDateFormat(
														"MMM");
												thisMonth = format2.format(dt1);
												calendar.set(
														Calendar.DAY_OF_MONTH, 1);
												Date firstMonthDate = calendar
														.getTime();
												calendar.set(
														Calendar.DAY_OF_MONTH,
														tempDay);
												SimpleDateFormat dformat = new SimpleDateFormat(
														"yyyy-MM-dd");
												String dateValue = dformat
														.format(firstMonthDate
																.getTime());

												prevnextClickFlag = true;
												showNext();
												
												String viewperiod = "month";
												String datefrom = dateValue+"T00:00:00";
												mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
												mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
												
												if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
													myProgressBar.setVisibility(ViewGroup.GONE);
													enableControls();
													mUsageDetails.clear();
													setDaylistvalues();
													populateGraphdetails();
													resumeActivity();
												}
												else {
													myProgressBar.setVisibility(ViewGroup.VISIBLE);
												}
												
												getSmartPlugDayUsage(viewperiod, "day", dateValue);

												calendar = Calendar.getInstance();
											} catch (ParseException e) {
												FactoryClass.getInstance()
												.logExceptioninCrashlytics(mContext, e);
											}

										}
									} else {
										mViewFlipper.getCurrentView()
												.findViewById(R.id.rlNext)
												.setVisibility(View.INVISIBLE);
										mViewFlipper.getCurrentView()
												.findViewById(
														R.id.imageButton2)
												.setVisibility(View.INVISIBLE);
									}
								} else if (selector == 3) {
									// Quarter forward has no date test; quarterCount 0 loads the
									// current quarter.
									--quarterCount;
									int month = 0;
									formattedDate = df
											.format(calendar.getTime());
									if (quarterCount == 0) {
										SimpleDateFormat format1 = new SimpleDateFormat(
												"dd-MMM-yyyy");
										try {
											temdate = format1
													.parse(formattedDate);
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);
										} catch (ParseException e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}

										int quarter = 0;
										quarter = (tempMonth / 3 + 1);

										if (quarter == 1) {
											currentQuarter = 1;
											month = 0;

										}
										if (quarter == 2) {
											currentQuarter = 2;
											month = 3;

										}
										if (quarter == 3) {
											currentQuarter = 3;
											month = 6;

										}
										if (quarter == 4) {
											currentQuarter = 4;
											month = 9;

										}

										calendar.set(Calendar.MONTH, month);
										calendar.set(Calendar.YEAR, tempYear);
										int date = calendar
												.getActualMinimum(Calendar.DATE);
										calendar.set(Calendar.DATE, date);
										Date firstMonthDate = calendar
												.getTime();
										calendar.set(Calendar.DATE, tempDay);
										SimpleDateFormat dformat = new SimpleDateFormat(
												"yyyy-MM-dd");
										String dateValue = dformat
												.format(firstMonthDate.getTime());

										prevnextClickFlag = true;
										showNext();	
										
										String viewperiod = "quarter";
										String datefrom = dateValue+"T00:00:00";
										mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
										mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
										
										if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
											myProgressBar.setVisibility(ViewGroup.GONE);
											enableControls();
											mUsageDetails.clear();
											setDaylistvalues();
											populateGraphdetails();
											resumeActivity();
										}
										else {
											myProgressBar.setVisibility(ViewGroup.VISIBLE);
										}
										
										getSmartPlugDayUsage(viewperiod, "month", dateValue);

										calendar = Calendar.getInstance();
									}
								} else if (selector == 4) {
									// Year forward requires temdate before today and a shown year
									// below today's year.
									if (temdate.before(endDate)
											& temdate.after(endDate) != true
											&& tempYear < endYear) {
										--yearCount;
										if (yearCount == 0) {
											formattedDate = df
													.format(calendar.getTime());
											try {
												tempMonth = calendar.get(Calendar.MONTH);
												tempYear = calendar
														.get(Calendar.YEAR);
												tempDay = calendar.get(Calendar.DATE);
												SimpleDateFormat format1 = new SimpleDateFormat(
														"dd-MMM-yyyy");
												currentDate = format1
														.parse(formattedDate);

												temdate = currentDate;

											} catch (Exception e) {
												FactoryClass.getInstance()
												.logExceptioninCrashlytics(mContext, e);
											}

											calendar.set(Calendar.DAY_OF_MONTH,
													1);
											calendar.set(Calendar.MONTH, 0);
											Date firstMonthDate = calendar
													.getTime();

											calendar.set(Calendar.MONTH,
													tempMonth);
											calendar.set(Calendar.DATE, tempDay);

											SimpleDateFormat dformat = new SimpleDateFormat(
													"yyyy-MM-dd");
											String dateValue = dformat
													.format(firstMonthDate
															.getTime());

											prevnextClickFlag = true;
											showNext();
											
											String viewperiod = "year";
											String datefrom = dateValue+"T00:00:00";
											mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(viewperiod, datefrom);
											mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(viewperiod, datefrom);
											
											if (mCachedSmartPlugUsageHistory != null && mCachedSmartPlugHistoryCompare != null) {
												myProgressBar.setVisibility(ViewGroup.GONE);
												enableControls();
												mUsageDetails.clear();
												setDaylistvalues();
												populateGraphdetails();
												resumeActivity();
											}
											else {
												myProgressBar.setVisibility(ViewGroup.VISIBLE);
											}
											
											getSmartPlugDayUsage(viewperiod, "month", dateValue);
										}
									} else {
										mViewFlipper.getCurrentView()
												.findViewById(R.id.rlNext)
												.setVisibility(View.INVISIBLE);
										mViewFlipper.getCurrentView()
												.findViewById(
														R.id.imageButton2)
												.setVisibility(View.INVISIBLE);
										// temdate is set to today so that the next forward fling
										// fails the test.
										temdate = endDate;

									}
								}
							}

						}
					}
					// false leaves the motion to the scroll view.
					return false;
				} catch (Exception e) {
					FactoryClass.getInstance()
					.logExceptioninCrashlytics(mContext, e);
					return false;
				}

			}
			return false;

		}

	}
}
