package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements
		Animation.AnimationListener {


	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare;
	
	RelativeLayout btnPrev;
	RelativeLayout btnNext;

	int selector = 0;
	Context mContext;
	

	public static Date currentDate, endDate, temdate;
	int weekDiffCount = 0, monthCount = 0, yearCount = 0, quarterCount = 0,
			endYear;
	static int tempDay, curDay, tempMonth, tempYear;
	String formattedDate;
	SimpleDateFormat df;
	Calendar calendar;
	ArrayList<String> week;
	ArrayList<String> quarter;

	String thisDay, thisMonth;

	int currentQuarter, daysInMonth;
	TextView usageheader;
	public static int mainLineChartFlag = 0;

	ViewFlipper mViewFlipper;
	RelativeLayout myProgressBar;

	public boolean isRefresh;

	private boolean prevnextClickFlag;
	ArrayList<UsageDetails> mUsageDetails;

	/**
	 * Wires the previous and next buttons. selector picks the period: 0 day, 1 week, 2 month, 3
	 * quarter, 4 year. Every branch that moves shows the flipper page, tries the cache, and then
	 * always asks for fresh usage.
	 */
	@SuppressLint("NewApi")
	public void nextPreviousSlidelistners() {
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {

				// Clicks are ignored while a refresh is running, so the shared calendar and
				// counters are not changed mid-load.
				if (!isRefresh) {
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					// Going back always leaves a later period to return to, so the next arrow is
					// shown again.
					mViewFlipper.getCurrentView().findViewById(R.id.rlNext)
							.setVisibility(View.VISIBLE);
					mViewFlipper.getCurrentView()
							.findViewById(R.id.imageButton2)
							.setVisibility(View.VISIBLE);
					if (selector == 0) {// day logic

						calendar.add(Calendar.DAY_OF_MONTH, -1);

						formattedDate = df.format(calendar.getTime());

						SimpleDateFormat format1 = new SimpleDateFormat(
								"dd-MMM-yyyy");
						Date dt1 = null;

						try {
							// The parse expects df to produce dd-MMM-yyyy text. Reading it back
							// gives a Date with no time of day, so temdate and endDate compare by
							// date alone.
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
						// Only day-of-month numbers are compared, not full dates. With curDay 15,
						// tempDay 9 gives 6 and the step goes ahead, while tempDay 8 gives 7 and
						// the previous arrow is hidden instead.
						int diff = curDay - tempDay;

						if (diff < 7) {

							// This text is not zero-padded: 5 March 2024 becomes "2024-3-5". The
							// other periods use yyyy-MM-dd.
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

							showPrevious();

							/*******************
							 * LOAD CONTENTS FROM CACHE
							 *******************/

							mCachedSmartPlugUsageHistory = loadPlugPrevNextFromCache(
									"day", dateValue + "T00:00:00");
							mCachedSmartPlugHistoryCompare = loadPlugPrevNextCompareFromCache(
									"day", dateValue + "T00:00:00");

							// Cached data is shown only when both the usage list and the
							// comparison list are present. Otherwise the spinner stays up until
							// getSmartPlugDayUsage returns.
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
							// The fetch runs even after a cache hit, so the cached view is later
							// replaced by fresh data.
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

						// Only the first step back from the current week loads anything. Later
						// presses just raise the counter, and next must bring it back to 0 before
						// it reloads.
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
								// DAY_OF_WEEK starts at 1 for Sunday, so this is the number of
								// days since Sunday. For Wednesday the 10th, diff is 3 and temp is
								// 7, the Sunday that starts the week. A result of 0 or less rolls
								// back into the previous month on a lenient calendar.
								int diff = calendar.get(Calendar.DAY_OF_WEEK) - 1;
								int temp = tempDay - diff;
								calendar.set(Calendar.DAY_OF_MONTH, temp);
								Date firstDate = calendar.getTime();

								@SuppressLint("SimpleDateFormat")
								SimpleDateFormat dformat = new SimpleDateFormat(
										"yyyy-MM-dd");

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

								// The calendar is reset to now, so the next step is measured from
								// today and not from the shown week.
								calendar = Calendar.getInstance();

							} catch (ParseException e) {
								FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
							}
						}

					} else if (selector == 2) {// month logic
						// The counter goes up on every press, but data loads only when it reaches
						// 1, which is exactly one month back.
						monthCount++;

						// Moving the whole month keeps the year correct across January. From 15
						// March 2024 this gives 15 February 2024.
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

							// daysInMonth is computed for the target month. For February 2024 it
							// is 29.
							GregorianCalendar mycal = new GregorianCalendar(
									tempYear, tempMonth, 1);

							// Get the number of days in that month
							daysInMonth = mycal
									.getActualMaximum(Calendar.DAY_OF_MONTH);

							// first date of previous month
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							Date firstDateOfPreviousMonth = calendar.getTime();

							// Set the calendar to last date of previous month
							calendar.set(Calendar.DATE,
									calendar.getActualMaximum(Calendar.DATE));

							@SuppressLint("SimpleDateFormat")
							SimpleDateFormat dformat = new SimpleDateFormat(
									"yyyy-MM-dd");

							// The request uses the first day of the month, so February 2024 gives
							// "2024-02-01".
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
							// Resetting to now means the next press starts again from the current
							// month.
							calendar = Calendar.getInstance();

						}

					} else if (selector == 3) {// quarter logic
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

							// Months run from 0 to 11, so dividing by 3 gives quarters 1 to 4.
							// February (month 1) is quarter 1.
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

							// The month is set before the year, and the day is set from
							// getActualMinimum, so the start date is the 1st. From February 2024
							// this gives 2023-10-01.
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
							// The end of the quarter is reached by its last month and that month's
							// actual maximum day, for example 31 December.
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

							// Only the quarter's first date goes to the cache key and the request.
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
						// As with months, the counter rises on every press, but only the first
						// step back loads the previous year.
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

							// The day is set to 1 before the month is moved to January, so the
							// month change cannot overflow from a long day. The request then
							// starts on 1 January of that year.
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

		btnNext.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// Next mirrors previous. Each period moves forward one step and loads only when
				// its counter returns to the current period.
				if (!isRefresh) {
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					// The spinner is hidden first. A branch that loads shows it again only if the
					// cache misses.
					myProgressBar.setVisibility(View.INVISIBLE);
					if (selector == 0) {// day logic
						// Forward steps are allowed only while the shown date is strictly before
						// endDate, so the view never moves past it.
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

								// When the step lands on endDate, the header switches to the today
								// label.
								if (temdate.equals(endDate)) {
									((TextView) mViewFlipper.getCurrentView()
											.findViewById(R.id.usageheader))
											.setText(getResources().getString(
													R.string.todaysusage));
								}

								// The next arrow stays visible only while endDate is still ahead.
								if (!dt1.equals(endDate)) {
									mViewFlipper.getCurrentView()
											.findViewById(R.id.rlNext)
											.setVisibility(View.VISIBLE);
									mViewFlipper.getCurrentView()
											.findViewById(R.id.imageButton2)
											.setVisibility(View.VISIBLE);
								}

								int diff = curDay - tempDay;

								// A later day-of-month than curDay is not loaded.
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
						if (temdate.before(endDate)
								&& !temdate.after(endDate)) {

							// One step forward from last week brings the counter to 0, which is
							// the current week.
							weekDiffCount--;

							if (weekDiffCount == 0) {

								// Current Week
								int week = calendar.get(Calendar.WEEK_OF_YEAR);

								calendar.set(Calendar.WEEK_OF_YEAR, week);

								try {

									SimpleDateFormat format1 = new SimpleDateFormat(
											"dd-MMM-yyyy");

									formattedDate = df.format(calendar
											.getTime());
									// DAY_OF_WEEK is read before tempDay so the step back to
									// Sunday uses the same calendar state. Thursday the 12th gives
									// diff 4 and temp 8.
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

							// Data loads only when the counter is back at 0, the current month.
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

									// The first of the month is taken for the request, then the
									// day is put back to tempDay so the calendar returns to the
									// original date.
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

						// This branch has no endDate check. The counter alone decides when the
						// current quarter loads.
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

							// Here quarter maps to itself: the current quarter starts at month 0,
							// 3, 6 or 9 of the same year. For August (month 7) that is 7/3+1 = 3,
							// starting in July.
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

							// The day of month is restored after the quarter start has been read.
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
						// Years also require tempYear to be below endYear, so a shown year can
						// never move past endDate's year.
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

								// 1 January of this year is the request date. Month and day are
								// then restored from tempMonth and tempDay.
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
							// Pinning temdate to endDate keeps the other periods' next checks from
							// moving forward after the year limit is reached.
							temdate = endDate;
						}
					}

				}
			}
		});

	}


}
