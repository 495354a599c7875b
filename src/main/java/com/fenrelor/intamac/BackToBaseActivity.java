/*
 * Shows the home-monitoring subscription state of the selected property and, for third-party
 * subscriptions, a month calendar with the monitoring periods shaded green, a list of those
 * periods, and a way to copy them into the device calendar. onResume draws at once from JSON
 * cached in the local database, then getAllSubscription and getListfromApi fetch fresh data on
 * worker threads and post integer codes to the mMessage handler, which caches the data, reloads it
 * and redraws through initActivity. showDetails fills the shared period lists and builds a
 * GridCellAdapter, whose constructor reads those lists through setEvents, so the lists must be
 * filled first. The shared dates list is scratch space written by getDaysBetweenDates for both
 * showDetails and setEvents. The activity expects its parent to be a MainController, which handles
 * back navigation, permission requests and network checks.
 */
package com.fenrelor.intamac;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.BackToBaseEntityList;
import com.jaldevia.entities.BacktoBaseDemadEntity;
import com.jaldevia.entities.BacktoBaseElementsEntity;
import com.jaldevia.entities.BacktoBaseEntity;
import com.jaldevia.entities.CacheBacktobaseEntity;
import com.jaldevia.model.FactoryClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hosts the calendar and list views and handles taps on the previous and next month arrows through
 * onClick.
 */
public class BackToBaseActivity extends Activity implements OnClickListener {
	/**
	 * month is 1-based (1 to 12), unlike Calendar.MONTH; initActivity adds 1 when reading it and
	 * onClick wraps it at 1 and 12.
	 */
	private int month, year;
	private Calendar _calendar;
	/**
	 * Calls DateFormat's static format through an instance; with dateTemplate it gives the full
	 * month name followed by the four-digit year for the header.
	 */
	private final DateFormat dateFormatter = new DateFormat();
	private static final String dateTemplate = "MMMM yyyy";
	/**
	 * Set in onCreate, so it holds the most recently created instance of this screen for code
	 * outside the class.
	 */
	public static BackToBaseActivity s_childActivity;
	private Context mContext;
	private DatabaseHandler db;
	/**
	 * dateAtPosition is written and read within a single GridCellAdapter.getView call; startDate
	 * and endDate hold the strings from FactoryClass.getdateFromTS, which are then parsed as
	 * dd/MM/yyyy.
	 */
	private String dateAtPosition, startDate, endDate;

	private TextView currentMonth;
	private RelativeLayout mrvSpinnerLayout, rlBackToHome;
	private ImageView prevMonth, nextMonth;

	/**
	 * Null when the database has no value, the stored value is the text "null", or decoding fails;
	 * initActivity treats null as having no subscription.
	 */
	private List<BacktoBaseEntity> mCachedBacktobaseSubscription;

	/**
	 * On-demand monitoring periods, each read for its ID and its MonitoringStartDate and
	 * MonitoringEndDate values.
	 */
	private List<BacktoBaseElementsEntity> mCachedDetails;
	/**
	 * mArrayListData holds "start-end" strings that setEvents splits on "-", and
	 * mArrayListDataDetails holds the HTML lines that DataListAdapter shows; showDetails appends
	 * to both and initActivity clears both.
	 */
	private List<String> mArrayListData, mArrayListDataDetails;
	/**
	 * Receives the codes posted by the worker threads: 2 subscriptions fetched, 0 on-demand
	 * periods fetched, 1 unauthorized, 99 failure, 150 no network, and 5 redraw from cache.
	 */
	private Handler mMessage;
	private BackToBaseEntityList mBacktobaseSubscription;

	/**
	 * btobFlag is true when any subscription is named exactly "Home Monitoring", and
	 * thirdpartyFlag when any has ThirdParty set; eventPresentFlag is reset for each period in
	 * savetoPhoneCalendar and set by SyncEvent when an event with the same title exists.
	 */
	private boolean eventPresentFlag = false, btobFlag = false,
			thirdpartyFlag = false;
	private BacktoBaseDemadEntity mDetails;
	private GridCellAdapter adapter;
	private ExpandableGridView calendarView;
	private RelativeLayout rlListView;
	private ListView mLinearListView;
	/**
	 * getDaysBetweenDates appends to this list. showDetails clears it for each period, but
	 * setEvents does not, so it grows across adapter rebuilds; repeated days only overwrite the
	 * same map key.
	 */
	private List<Date> dates = new ArrayList<Date>();

	/**
	 * Only sets up the layout, the database and the handler; the spinner and back views are looked
	 * up in onResume, which Android runs after onCreate and before any posted code can be handled.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.backtobasescrn);

		mContext = this;
		s_childActivity = this;
		db = new DatabaseHandler(this);
		mArrayListData = new ArrayList<>();
		mArrayListDataDetails = new ArrayList<>();

		// Created on the main thread without an explicit looper, so every case runs on the UI
		// thread and may touch views even though the codes come from worker threads.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				// Code 2: the fetched subscription list is turned into JSON, cached, reloaded from
				// the database and used to choose the next step.
				case 2:

					String mynewissuelist = new Gson()
							.toJson(mBacktobaseSubscription.mBacktoBaseList);
					if (mBacktobaseSubscription != null) {
						String subname, myString = "Home Monitoring";
						// Both flags are reset before the scan so that a subscription missing from
						// the new list no longer sets them.
						btobFlag = false;
						thirdpartyFlag = false;
						for (BacktoBaseEntity temp : mBacktobaseSubscription.mBacktoBaseList) {
							subname = temp.SubscriptionName;
							if (subname.equals(myString)) {
								btobFlag = true;
							}
							if (temp.ThirdParty) {

								thirdpartyFlag = true;
							}
						}
					}
					// One row per property, user and "homemonitoring" key. An existing row gets
					// only its subscription column updated, which keeps the on-demand column; a
					// new row is created holding only the subscription list.
					int rowscr = db.getRowCount(
							FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "homemonitoring");
					if (rowscr > 0) {
						db.updateJSON(FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "homemonitoring",
								"homemonitoringlist", mynewissuelist);
					} else {
						CacheBacktobaseEntity mcachednews = new CacheBacktobaseEntity();
						mcachednews.user = FactoryClass.getUserName();
						mcachednews.propertyId = FactoryClass
								.getWhichPropertySelected();
						mcachednews.subscriptionlist = mynewissuelist;
						db.insertBacktobase(mcachednews);
					}

					// Reloading from the database means the drawing code works from the same
					// cached form as the onResume path.
					mCachedBacktobaseSubscription = loadBacktobaseList();

					// Third-party views need the on-demand periods, so drawing waits for code 0
					// from getListfromApi; otherwise the screen is drawn now and the spinner
					// hidden.
					if (thirdpartyFlag) {
						getListfromApi();

					} else {
						initActivity();
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
					}
					break;

				// Code 0 caches the on-demand periods in their own column using the same
				// row-exists check, then reloads them and draws.
				case 0:
					String mynewOndemandlist = new Gson()
							.toJson(mDetails.mBacktoBaseMonitoringList);
					int rowscrr = db.getRowCount(
							FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "homemonitoring");
					if (rowscrr > 0) {
						db.updateJSON(FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "homemonitoring",
								"homemonitoringondemandlist",
								mynewOndemandlist);
					} else {
						CacheBacktobaseEntity mcachednews = new CacheBacktobaseEntity();
						mcachednews.user = FactoryClass.getUserName();
						mcachednews.propertyId = FactoryClass
								.getWhichPropertySelected();
						mcachednews.ondemandlist = mynewOndemandlist;
						db.insertBacktobase(mcachednews);
					}
					mCachedDetails = loadBacktobaseOnDemandList();
					initActivity();
					mrvSpinnerLayout.setVisibility(View.INVISIBLE);
					break;

				// Code 1, a 401 from either request, turns off OAuth auto sign-in, drops the
				// FactoryClass instance, resets shared static state and starts LoginActivity with
				// NEW_TASK and CLEAR_TOP before finishing this screen.
				case 1:
					UIControls.showToast(
							getResources().getString(R.string.InvalidUsername),
							mContext);

					SharedPreferences myPrefs = getSharedPreferences(
							"intaPrefswOAuth", MODE_PRIVATE);
					myPrefs.edit().putBoolean("autosignOAuth", false).apply();

					FactoryClass factoryinstance = FactoryClass.getInstance();
					if (factoryinstance != null)
						factoryinstance.setInstance(null);

					clearFlags();

					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;

				// Code 5 redraws from whatever data is already loaded and hides the spinner.
				case 5:
					mrvSpinnerLayout.setVisibility(View.INVISIBLE);
					initActivity();

					break;
				// clearFlags sets FactoryClass.isSignout during logout, so failure codes that
				// arrive after signing out show no toast and leave the spinner as it is.
				case 99:
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(
								getResources().getString(
										R.string.ConnectivityFailed),
								mContext);
					}

					break;

				case 150:
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(
								getResources().getString(
										R.string.internetconnection), mContext);
					}
					break;
				}
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing for a plain Handler.
				return false;
			}
		});

	}

	/**
	 * Binds the views, attaches the listeners, resets the calendar to the current month and picks
	 * one of three displays. It is called both from onResume and from the handler, so each call
	 * attaches fresh listeners and clears the period lists before showDetails appends to them.
	 */
	private void initActivity() {

		rlListView = (RelativeLayout) findViewById(R.id.rl3);
		RelativeLayout rl6 = (RelativeLayout) findViewById(R.id.calenderview1);
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.lvHdr);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.lvHdry);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.rl1);
		RelativeLayout rlsave = (RelativeLayout) findViewById(R.id.rl4);
		RelativeLayout rl5 = (RelativeLayout) findViewById(R.id.rl5);
		TextView line = (TextView) findViewById(R.id.tvLine);
		TextView msg = (TextView) findViewById(R.id.freemiummsg);

		mLinearListView = (ListView) findViewById(R.id.linear_listview);
		// rlBackToHome is looked up in onResume, so initActivity must not run before onResume. The
		// tap does the same as the back key.
		rlBackToHome.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(
						HomeActivity.class.toString(), false);
			}
		});

		// Saving applies only when periods exist. Below Android M, permissions are granted at
		// install time, so the periods are written straight away.
		rlsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCachedDetails != null && mCachedDetails.size() > 0) {
					final int REQUEST_PERMISSION = 123;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						int hasReadContactPermission = mContext
								.checkSelfPermission(Manifest.permission.READ_CALENDAR);
						// 0 is PackageManager.PERMISSION_GRANTED.
						if (hasReadContactPermission == 0) {

							savetoPhoneCalendar();
						} else {

							// Without the permission, the parent is asked once for each period
							// that has both dates, so one tap can ask several times; nothing is
							// saved during this tap.
							for (int i = 0; i < mCachedDetails.size(); i++) {
								if (mCachedDetails.get(i).MonitoringStartDate != null
										&& !mCachedDetails.get(i).MonitoringStartDate
												.equals("null")) {
									if (mCachedDetails.get(i).MonitoringEndDate != null
											&& !mCachedDetails.get(i).MonitoringEndDate
													.equals("null")) {
										((MainController) getParent())
												.setPermissions(REQUEST_PERMISSION);

									}
								}
							}

						}
					} else {
						savetoPhoneCalendar();

					}
				}
			}
		});
		// Clearing here keeps a second initActivity call from adding each period to the list
		// twice.
		mArrayListData.clear();
		mArrayListDataDetails.clear();
		_calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that GridCellAdapter and
		// onClick use.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);

		prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		currentMonth = (TextView) this.findViewById(R.id.currentMonth);
		currentMonth.setText(dateFormatter.format(dateTemplate,
				_calendar.getTime()));

		nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		calendarView = (ExpandableGridView) this.findViewById(R.id.calendar);
		calendarView.setExpanded(true);

		// btobFlag is checked before thirdpartyFlag, so a property that has both only shows the
		// active-monitoring message. Without a cached subscription list, the freemium message
		// shows whatever the flags are.
		if (mCachedBacktobaseSubscription != null) {
			if (btobFlag) {
				rl1.setVisibility(View.GONE);
				rl2.setVisibility(View.GONE);
				rl3.setVisibility(View.GONE);
				rlsave.setVisibility(View.GONE);
				rl5.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				rl6.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText(getResources().getString(
						R.string.homemonitoringactive));
			} else if (thirdpartyFlag) {
				showDetails();
				showListView();

			} else {

				rl1.setVisibility(View.GONE);
				rl2.setVisibility(View.GONE);
				rl3.setVisibility(View.GONE);
				rlsave.setVisibility(View.GONE);
				rl5.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				rl6.setVisibility(View.GONE);
				msg.setVisibility(View.VISIBLE);
				msg.setText(getResources().getString(
						R.string.freemiumbacktobase));
			}
		} else {
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
			rlsave.setVisibility(View.GONE);
			rl5.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			rl6.setVisibility(View.GONE);
			msg.setVisibility(View.VISIBLE);
			msg.setText(getResources().getString(R.string.freemiumbacktobase));
		}
	}

	/**
	 * Writes each period that has both dates, neither null nor the text "null", to the device
	 * calendar under the title from R.string.booking followed by the period ID.
	 */
	public void savetoPhoneCalendar() {
		for (int i = 0; i < mCachedDetails.size(); i++) {
			// Reset for each period so that finding one existing event does not stop the next
			// period from being inserted.
			eventPresentFlag = false;

			if (mCachedDetails.get(i).MonitoringStartDate != null
					&& !mCachedDetails.get(i).MonitoringStartDate
							.equals("null")) {
				if (mCachedDetails.get(i).MonitoringEndDate != null
						&& !mCachedDetails.get(i).MonitoringEndDate
								.equals("null")) {
					startDate = (String) FactoryClass
							.getdateFromTS(mCachedDetails.get(i).MonitoringStartDate);
					endDate = (String) FactoryClass
							.getdateFromTS(mCachedDetails.get(i).MonitoringEndDate);
					int id = mCachedDetails.get(i).ID;
					// API level 14 is ICE_CREAM_SANDWICH, the level that SyncEvent's @RequiresApi
					// states for CalendarContract.
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						SyncEvent((Integer) id,
								(String) (getResources()
										.getString(R.string.booking) + id),
								(String) (startDate), (String) (endDate), "", i);

					}

				}

			}

		}
	}

	/**
	 * For each complete period, adds a "start-end" entry and a formatted HTML line, then builds
	 * the calendar adapter, which reads the new entries when it is constructed.
	 */
	public void showDetails() {
		if (mCachedDetails != null && mCachedDetails.size() > 0) {
			for (int i = 0; i < mCachedDetails.size(); i++) {
				if (mCachedDetails.get(i).MonitoringStartDate != null
						&& !mCachedDetails.get(i).MonitoringStartDate
								.equals("null")) {
					if (mCachedDetails.get(i).MonitoringEndDate != null
							&& !mCachedDetails.get(i).MonitoringEndDate
									.equals("null")) {
						startDate = (String) FactoryClass
								.getdateFromTS(mCachedDetails.get(i).MonitoringStartDate);
						endDate = (String) FactoryClass
								.getdateFromTS(mCachedDetails.get(i).MonitoringEndDate);

						// Joining with "-" works because the dates are dd/MM/yyyy and contain only
						// slashes, so setEvents' split gives exactly two parts.
						String eventDates = startDate + "-" + endDate;
						mArrayListData.add(eventDates);

						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.getDefault());
						Date Start = null;
						Date End = null;
						try {
							Start = formatter.parse(startDate);
							End = formatter.parse(endDate);

							// Cleared first so that num counts only this period's days.
							// getDaysBetweenDates includes both ends, so a period from the 3rd to
							// the 5th gives num 3.
							dates.clear();
							getDaysBetweenDates(Start, End);
							int num;
							// num is shown as the length of the period in days.
							num = dates.size();
							String myday = (String) DateFormat.format("MMM",
									Start);
							String year = (String) DateFormat.format("yyyy",
									Start);
							String stringtodisplay = "hello";
							String Date1 = (String) DateFormat.format("dd",
									Start);

							String myend = (String) DateFormat.format("MMM",
									End);
							String yearend = (String) DateFormat.format("yyyy",
									End);
							String Date2 = (String) DateFormat.format("dd", End);

							// When start and end fall in different years, each date carries its own year.
							if (year.equals(yearend)) {
								// Same year and month gives "Date1-Date2 Mon" in green; a period
								// from the 3rd to the 5th reads as the two day numbers joined by a
								// hyphen, then the short month, then the year and the day count in
								// black.
								if (myday.equals(myend)) {
									stringtodisplay = "<font COLOR=\"#65B32E\">"
											+ Date1
											+ "-"
											+ Date2
											+ " "
											+ myday
											+ "</font>"
											+ " "
											+ "<font COLOR=\"Black\">"
											+ year
											+ " "
											+ getResources().getString(
													R.string.fordate)
											+ " "
											+ num
											+ " "
											+ getResources().getString(
													R.string.days) + "</font>";
								} else {
									// Same year but different months puts a short month after each
									// day, and the shared year follows once in black.
									stringtodisplay = "<font COLOR=\"#65B32E\">"
											+ Date1
											+ " "
											+ myday
											+ "-"
											+ Date2
											+ " "
											+ myend
											+ "</font>"
											+ " "
											+ "<font COLOR=\"Black\">"
											+ year
											+ " "
											+ getResources().getString(
													R.string.fordate)
											+ " "
											+ num
											+ " "
											+ getResources().getString(
													R.string.days) + "</font>";
								}
							} else {
								stringtodisplay = "<font COLOR=\"#65B32E\">" + Date1 + " " + myday + " " + year + "-" + Date2 + " " + myend + " " + yearend + "</font>" + " "
										+ "<font COLOR=\"Black\">" + getResources().getString(R.string.fordate) + " " + num + " " + getResources().getString(R.string.days) + "</font>";
							}
							// A line is added only after both dates parse; on a ParseException the
							// error is logged and the period gets no list line.
							mArrayListDataDetails.add(stringtodisplay);

						} catch (ParseException e) {
							FactoryClass.getInstance()
									.logExceptioninCrashlytics(mContext, e);
						}
					}

				}

			}

		}

		// The adapter uses the current month and year fields, and its constructor calls setEvents,
		// so mArrayListData must be filled before this point.
		adapter = new GridCellAdapter(getApplicationContext(),
				R.id.calendar_day_gridcell, month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	/**
	 * Sets the list container's height to the row count times a fixed row height so that all rows
	 * fit. Converting dp to pixels adds 0.5 before truncating to round: at density 2.0 a phone row
	 * is (int)(120.5) = 120 px, so three periods give 360 px.
	 */
	public void showListView() {
		final float scale = getApplicationContext().getResources()
				.getDisplayMetrics().density;

		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		int pixels;
		if (!tabletSize) {

			// 60 dp per row on phones; tablets use 80 dp, chosen by the isTablet boolean resource.
			pixels = (int) (60 * scale + 0.5f);
		} else {
			pixels = (int) (80 * scale + 0.5f);

		}
		

		ViewGroup.LayoutParams params = rlListView.getLayoutParams();
		params.height = mArrayListData.size() * pixels;

		rlListView.setLayoutParams(params);
		mLinearListView.setAdapter(new DataListAdapter());
	}

	/**
	 * Back is routed to the MainController parent, as the back button view is, and returning true
	 * marks the key as consumed; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturn = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).disableSelection(1);
			((MainController) getParent()).closeMenuAndStartIntent(
					HomeActivity.class.toString(), false);
			bReturn = true;
			break;

		default:
			bReturn = super.onKeyDown(keyCode, msg);
			break;
		}

		return bReturn;
	}

	/**
	 * Rebuilds the grid for a 1-based month, moves _calendar to day 1 of that month and updates
	 * the header text.
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		adapter = new GridCellAdapter(getApplicationContext(),
				R.id.calendar_day_gridcell, month, year);
		// Calendar months are 0-based, so month - 1; month 12 becomes 11 for December.
		_calendar.set(year, month - 1, 1);

		currentMonth.setText(dateFormatter.format(dateTemplate,
				_calendar.getTime()));

		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	/**
	 * Prev from month 1 wraps to 12 of the year before, and next from month 12 wraps to 1 of the
	 * year after; both rebuild the grid.
	 */
	@Override
	public void onClick(View v) {
		if (v == prevMonth) {
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			setGridCellAdapterToDate(month, year);
		}
		if (v == nextMonth) {
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapterToDate(month, year);
		}

	}

	/**
	 * Appends each day from startdate to the shared list and returns that same list.
	 */
	private List<Date> getDaysBetweenDates(Date startdate, Date enddate) {

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startdate);

		// The loop adds days while they fall before enddate, and the day after the loop adds the
		// end itself. For midnight-aligned dates from the 3rd to the 5th it appends the 3rd, 4th
		// and 5th; if enddate is before startdate, only startdate is added.
		while (calendar.getTime().before(enddate)) {
			Date result = calendar.getTime();
			dates.add(result);
			calendar.add(Calendar.DATE, 1);
		}
		Date result = calendar.getTime();
		dates.add(result);

		return dates;
	}

	/**
	 * Builds a map whose keys are dd/MM/yyyy day strings, one for each day of each stored period,
	 * all with the value "GREEN"; getView shades a cell when its date is a key.
	 */
	private HashMap setEvents() {
		HashMap eventsPerMonthMap;
		eventsPerMonthMap = new HashMap();
		if (mArrayListData.size() > 0) {
			for (int j = 0; j < mArrayListData.size(); j++) {

				// Each entry is assumed to be exactly "start-end" as built by showDetails; a
				// missing second part throws here, outside the try.
				String[] datess = mArrayListData.get(j).split("-");
				String sdate = datess[0];
				String edate = datess[1];

				try {
					@SuppressLint("SimpleDateFormat")
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy", Locale.US);

					Date sDate = formatter.parse(sdate);
					Date eDate = formatter.parse(edate);
					getDaysBetweenDates(sDate, eDate);

				} catch (Exception ex) {
					FactoryClass.getInstance().logExceptioninCrashlytics(
							mContext, ex);
				}

				// A parse failure is logged and the loop still adds whatever the shared dates list
				// already holds.
				for (int i = 0; i < dates.size(); i++) {
					@SuppressLint("SimpleDateFormat")
					SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy",
							Locale.US);
					String stringDate = sdff.format(dates.get(i));

					eventsPerMonthMap.put(stringDate, "GREEN");

				}
			}

		}
		return eventsPerMonthMap;
	}

	/**
	 * Holds one string per grid cell as "day-COLOR-MonthName-year", where COLOR is GREY for days
	 * from a neighbouring month, BLUE for today and WHITE otherwise; getView splits each string
	 * back into its parts to draw the cell.
	 */
	public class GridCellAdapter extends BaseAdapter implements OnClickListener {

		/**
		 * Turns a 0-based loop index into a 1-based day number.
		 */
		private static final int DAY_OFFSET = 1;
		private final String[] weekdays = new String[] {
				getResources().getString(R.string.sun),
				getResources().getString(R.string.mon),
				getResources().getString(R.string.tue),
				getResources().getString(R.string.wed),
				getResources().getString(R.string.thu),
				getResources().getString(R.string.fri),
				getResources().getString(R.string.sat) };
		private final String[] months = { getResources().getString(R.string.January),
				getResources().getString(R.string.February), getResources().getString(R.string.March),
				getResources().getString(R.string.April), getResources().getString(R.string.May),
				getResources().getString(R.string.June), getResources().getString(R.string.July),
				getResources().getString(R.string.August), getResources().getString(R.string.September),
				getResources().getString(R.string.October), getResources().getString(R.string.November),
				getResources().getString(R.string.December) };
		/**
		 * February is listed as 28 days; printMonth adds the leap day.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
				31, 30, 31 };

		private final Context _context;

		private final List<String> list;
		private final HashMap eventsPerMonthMap;
		/**
		 * Parses the day, month name and year parts of a cell. With SimpleDateFormat, text fields
		 * accept both full and short names when parsing, so the full names from months also parse
		 * with MMM.
		 */
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"dd-MMM-yyyy", Locale.US);

		private Button gridcell;
		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;

		/**
		 * Reads _calendar, so initActivity must have set it. Cells are built first, then the event
		 * map is built from the activity's period list.
		 */
		public GridCellAdapter(Context context, int textViewResourceId,
				int month, int year) {
			super();
			this._context = context;
			this.list = new ArrayList();

			this.setCurrentDayOfMonth(_calendar.get(Calendar.DAY_OF_MONTH));
			this.setCurrentWeekDay(_calendar.get(Calendar.DAY_OF_WEEK));

			printMonth(month, year);
			eventsPerMonthMap = setEvents();
		}

		private String getMonthAsString(int i) {
			return months[i];
		}

		private String getWeekDayAsString(int i) {
			return weekdays[i];
		}

		private int getNumberOfDaysOfMonth(int i) {
			return daysOfMonth[i];
		}

		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Fills list with a Sunday-first grid for a 1-based month mm of year yy: grey days from
		 * the previous month, this month's days, then grey days from the next month.
		 */
		private void printMonth(int mm, int yy) {
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;
			int currentMonth = mm - 1;
			String currentMonthName = getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);

			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			// The neighbouring months wrap at the ends of the year: December's next month is
			// January of yy+1, and January's previous month is December of yy-1.
			switch (currentMonth) {
			case 11:
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;

				break;

			case 0:
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 1;
				break;

			default:
				prevMonth = currentMonth - 1;
				nextMonth = currentMonth + 1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				break;
			}

			// DAY_OF_WEEK is 1 for Sunday, so this counts the grid cells before the 1st. A month
			// starting on Wednesday (4) gets 3 leading cells.
			trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = trailingSpaces;
			Calendar now = Calendar.getInstance();
			int actualmonth = now.get(Calendar.MONTH);
			int actualday = now.get(Calendar.DAY_OF_MONTH);
			int actualyear = now.get(Calendar.YEAR);
			// mm is 1-based, so February is 2
			if (cal.isLeapYear(cal.get(Calendar.YEAR)))
				if (mm == 2)
					++daysInMonth;

			// The leading cells count up to the last day of the previous month: with 31 days and 3
			// cells, 31 - 3 + 1 + i gives 29, 30 and 31.
			for (int i = 0; i < trailingSpaces; i++) {
				list.add(String.valueOf(daysInPrevMonth - trailingSpaces + DAY_OFFSET + i)
						+ "-GREY-" + getMonthAsString(prevMonth) + "-"
						+ prevYear);
			}

			for (int i = 1; i <= daysInMonth; i++) {
				Log.d(currentMonthName, String.valueOf(i) + " "
						+ getMonthAsString(currentMonth) + " " + yy);
				// currentMonth and Calendar.MONTH are both 0-based, so the comparison lines up;
				// only today's cell is marked BLUE.
				if (i == actualday && currentMonth == actualmonth
						&& yy == actualyear) {
					list.add(String.valueOf(i) + "-BLUE-"
							+ getMonthAsString(currentMonth) + "-" + yy);
				} else {
					list.add(String.valueOf(i) + "-WHITE-"
							+ getMonthAsString(currentMonth) + "-" + yy);
				}
			}

			for (int i = 0; i < list.size() % 7; i++) {
				list.add(String.valueOf(i + DAY_OFFSET) + "-GREY-"
						+ getMonthAsString(nextMonth) + "-" + nextYear);
			}
		}

		private HashMap findNumberOfEventsPerMonth(int year, int month) {
			HashMap map = new HashMap();
			return map;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when none is offered for reuse. Converting the cell back to
		 * dd/MM/yyyy lets its date be looked up among setEvents' keys.
		 */
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent,
						false);
			}
			gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
			gridcell.setOnClickListener(this);

			// Month names contain no "-", so the split gives day, colour, month name and year at
			// indices 0 to 3.
			String[] day_color = list.get(position).split("-");
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];


			// If parsing fails, dateAtPosition keeps the value from an earlier cell, and that
			// value is what the event lookup below uses.
			try {
				Date parsedDate = dateFormatter.parse(theday + "-" + themonth
						+ "-" + theyear);
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				dateAtPosition = sdf.format(parsedDate);

			} catch (ParseException ex) {
				FactoryClass.getInstance().logExceptioninCrashlytics(
						mContext, ex);

			}

			String list_item = list.get(position);
			gridcell.setText(theday);
			gridcell.setTag(list_item);

			// The colour checks follow one another; a later matching check replaces the background
			// that an earlier one set.
			if (day_color[1].equals("GREY")) {
				gridcell.setTextColor(Color.WHITE);
				gridcell.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.calendar_bg_white));
			}
			if (day_color[1].equals("WHITE")) {
				gridcell.setTextColor(Color.BLACK);
				gridcell.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.calendar_bg_white));
			}

			if (day_color[1].equals("BLUE")) {
				gridcell.setTextColor(Color.RED);
				gridcell.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.calendar_bg_grey));

			}
			if ((day_color[1].equals("GREEN") || day_color[1].equals("GREENN"))) {

				gridcell.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.calendar_bg_green));
			}

			// Days with an event get a green background whatever their colour, except grey cells,
			// so days from a neighbouring month are never shaded.
			if (eventsPerMonthMap != null && !eventsPerMonthMap.isEmpty()) {
				if ((eventsPerMonthMap.containsKey(dateAtPosition))
						&& (!day_color[1].equals("GREY")))
					gridcell.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.calendar_bg_green));
			}

			return row;
		}

		@Override
		public void onClick(View view) {
			
		}

		public int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}

		public void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}

		@SuppressWarnings("unused")
		public int getCurrentWeekDay() {
			return currentWeekDay;
		}
	}

	/**
	 * Resets shared static state during logout: the refresh counters of several screens are set to
	 * fixed values, the selected property, camera, subscription and device are cleared, and
	 * isSignout is set so that late failure codes stay silent.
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

		MySettingsMainActivity.mrefreshCount = 206;
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}

	/**
	 * Looks up the spinner and back views that initActivity and the handler need, draws at once
	 * from any cached data, showing the spinner only when neither cached list exists, and then
	 * always refreshes from the server.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		mrvSpinnerLayout = (RelativeLayout) this
				.findViewById(R.id.LayoutSpinner);
		rlBackToHome = (RelativeLayout) this.findViewById(R.id.rlbackToHome);
		if (((MainController) getParent()).isNetworkAvailable()) {
			mCachedBacktobaseSubscription = loadBacktobaseList();
			mCachedDetails = loadBacktobaseOnDemandList();
			// The flags are recomputed from the cache by the same rule that handler code 2 uses,
			// so the first draw matches what a fresh fetch would show.
			if (mCachedBacktobaseSubscription == null
					&& mCachedDetails == null) {
				mrvSpinnerLayout.setVisibility(View.VISIBLE);
			} else {
				mrvSpinnerLayout.setVisibility(View.GONE);
				if (mCachedBacktobaseSubscription != null) {
					String subname, myString = "Home Monitoring";
					btobFlag = false;
					thirdpartyFlag = false;
					for (BacktoBaseEntity temp : mCachedBacktobaseSubscription) {
						subname = temp.SubscriptionName;
						if (subname.equals(myString)) {
							btobFlag = true;
						}
						if (temp.ThirdParty) {

							thirdpartyFlag = true;
						}
					}
				}
				initActivity();
			}
			// Runs even after a cached draw, so the screen is redrawn once the server answers.
			getAllSubscription();
		} else {
			// Without a network, nothing is drawn and only the connectivity toast from code 150
			// appears.
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Inserts one event and a reminder unless an event with title eventName already exists; any
	 * exception along the way, including a date that does not parse, is passed to FactoryClass
	 * logExceptioninCrashlytics and the event is skipped.
	 */
	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void SyncEvent(Integer id, String eventName, String sTime,
			String eTime, String description, int k) {
		try {

			ContentResolver cr = getContentResolver();
			// Get calendars
			int[] calIds = {};
			Uri uri = CalendarContract.Calendars.CONTENT_URI;

			String[] projection = new String[] { CalendarContract.Calendars._ID,
					CalendarContract.Calendars.ACCOUNT_NAME };
			Cursor calCursor = getContentResolver().query(uri, projection,
					null, null, null);
			String[] calNames;
			// calIds is filled only when the cursor has a first row; otherwise it stays empty.
			if (calCursor != null) {
				calNames = new String[calCursor.getCount()];
				if (calCursor.moveToFirst()) {
					calIds = new int[calCursor.getCount()];
					for (int i = 0; i < calNames.length; i++) {
						calIds[i] = calCursor.getInt(0);
						calNames[i] = calCursor.getString(1);
						calCursor.moveToNext();
					}
					calCursor.close();
				}
			}
			// Events are read through the calendar provider's events URI; the selection leaves out
			// rows marked as deleted.
			Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
			String[] eprojection = new String[] { "_id", "title", "description" };
			String selection = "( deleted != 1 )";
			Cursor eventCursor = getContentResolver().query(EVENTS_URI,
					eprojection, selection, null, null);
			String Ename = null;
			
			// A period counts as already saved when any event has exactly the same title, whatever
			// its dates.
			if (eventCursor != null && eventCursor.moveToFirst() == true) {
				int nameCol = eventCursor.getColumnIndex(eprojection[1]);
				do {
					
					Ename = eventCursor.getString(nameCol);

					if (Ename != null) {
						if (Ename.equals(eventName)) {
							eventPresentFlag = true;
						}
					}

				} while (eventCursor.moveToNext() == true);

				eventCursor.close();

			}

			// The event runs from 00:00:00 on the start day to 23:59:59 on the end day, both in
			// the device's default time zone, whose ID is stored with the event.
			if (eventPresentFlag == false) {
				Calendar cal = Calendar.getInstance();

				Date dt = (Date) new SimpleDateFormat("dd/MM/yyyy", Locale.US)
						.parse(sTime);

				Date dt1 = (Date) new SimpleDateFormat("dd/MM/yyyy", Locale.US)
						.parse(eTime);

				Calendar beginTime = Calendar.getInstance();
				cal.setTime(dt);
				beginTime.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

				ContentValues values;
				Calendar endTime = Calendar.getInstance();
				cal.setTime(dt1);

				endTime.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

				values = new ContentValues();
				TimeZone timeZone = TimeZone.getDefault();
				// Event
				values.put(CalendarContract.Events.DTSTART,
						beginTime.getTimeInMillis());
				values.put(CalendarContract.Events.DTEND,
						endTime.getTimeInMillis());
				values.put(CalendarContract.Events.EVENT_TIMEZONE,
						timeZone.getID());
				values.put(CalendarContract.Events.TITLE, eventName);
				values.put(CalendarContract.Events.DESCRIPTION,
						getResources().getString(R.string.bookingevent));

				// The event goes into the first calendar the calendars query returned.
				values.put(CalendarContract.Events.CALENDAR_ID, calIds[0]);
				// Without WRITE_CALENDAR, no event or reminder is inserted and nothing is
				// reported.
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

					Uri uri1 = cr.insert(CalendarContract.Events.CONTENT_URI,
							values);
					// The provider returns the new event's URI, and its last path segment is the
					// event ID that the reminder row refers to.
					int eventID = Integer.parseInt(uri1.getLastPathSegment());
					// Reminder
					ContentValues reminders = new ContentValues();
					reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
					reminders.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);
					// 1 day before
					reminders.put(CalendarContract.Reminders.MINUTES, 24 * 60);
					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminders);
				}
			}

		} catch (Exception ex) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ex);
		}

	}

	
	/**
	 * Fetches subscriptions on a new thread: 200 or 201 posts code 2, 401 posts 1, any other code
	 * or an exception posts 99, and no network posts 150. The result is kept in a field that the
	 * handler reads on the main thread.
	 */
	public void getAllSubscription() {
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread tprocess = new Thread() {
				@Override
				public void run() {
					try {

						mBacktobaseSubscription = FactoryClass.getInstance()
								.getBacktobaseSubscription("false");
						if (mBacktobaseSubscription.responseCode == 200
								|| mBacktobaseSubscription.responseCode == 201) {
							mMessage.sendEmptyMessage(2);

						} else if (mBacktobaseSubscription.responseCode == 401) {
							mMessage.sendEmptyMessage(1);
						} else {
							mMessage.sendEmptyMessage(99);

						}
					} catch (Exception localException) {
						mMessage.sendEmptyMessage(99);

					}
				}
			};
			tprocess.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	

	/**
	 * Fetches the on-demand periods on a new thread and maps the response the same way as
	 * getAllSubscription, except that success posts code 0.
	 */
	public void getListfromApi() {
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mDetails = FactoryClass.getInstance()
								.getBacktobaseOnDemand();
						// A 401 logs the user out.
						switch (mDetails.responseCode) {
						case 200:
						case 201:
							mMessage.sendEmptyMessage(0);
							break;
						case 401:
							mMessage.sendEmptyMessage(1);

							break;
						default:
							mMessage.sendEmptyMessage(99);
							break;
						}

					} catch (Exception localException) {
						mMessage.sendEmptyMessage(99);
					}

				}
			});
			t.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Reads the cached subscription JSON for the selected property and user and decodes it with
	 * Gson, parsing date fields as "M/d/yy hh:mm a". A decode error posts code 99 and returns
	 * null.
	 */
	private List<BacktoBaseEntity> loadBacktobaseList() {

		List<BacktoBaseEntity> mlist = null;
		try {

			String propertyDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "homemonitoring",
					"homemonitoringlist");
			if (propertyDetails != null
					&& !propertyDetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList returns a fixed-size list backed by the decoded array.
				mlist = Arrays.asList(gson.fromJson(propertyDetails,
						BacktoBaseEntity[].class));

			}

		} catch (Exception ex) {

			mMessage.sendEmptyMessage(99);
		}

		return mlist;
	}

	/**
	 * Same as loadBacktobaseList, but for the on-demand periods column.
	 */
	private List<BacktoBaseElementsEntity> loadBacktobaseOnDemandList() {

		List<BacktoBaseElementsEntity> mlist = null;
		try {

			String propertyDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "homemonitoring",
					"homemonitoringondemandlist");
			if (propertyDetails != null
					&& !propertyDetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = Arrays.asList(gson.fromJson(propertyDetails,
						BacktoBaseElementsEntity[].class));

			}

		} catch (Exception ex) {

			mMessage.sendEmptyMessage(99);
		}

		return mlist;
	}

	/**
	 * One list row per HTML line in mArrayListDataDetails.
	 */
	class DataListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayListDataDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint({ "NewApi", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call rather than reusing convertView, and
			// Html.fromHtml turns the font tags into coloured text.
			LayoutInflater inflater = getLayoutInflater();
			convertView = inflater
					.inflate(R.layout.backtobaselistitem, parent, false);
			TextView mFirstName = (TextView) convertView
					.findViewById(R.id.lblListItem);
			mFirstName.setText(Html.fromHtml(mArrayListDataDetails
					.get(position)));

			return convertView;
		}

	}

}
