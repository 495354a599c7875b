package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {

	/*
	 * Swipe handling for the usage view: a right swipe moves back one day, week,
	 * month, quarter or year, a left swipe moves forward again, and the cached
	 * usage data for the new period is shown while fresh data is requested.
	 */
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Swipes are ignored while isRefresh is set, so no period change starts during a
			// refresh.
			if (!isRefresh) {

				try {

					// Either event can be null, and nothing can be measured without both.
					if (e1 == null || e2 == null) {
						return false;
					}
					// The chart's circle markers are reset before any period change.
					mainLineChartFlag = 0;
					LineChartRenderer.circleListFlag(mainLineChartFlag);
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					// Only swipes that are mostly horizontal and go past both the distance and the
					// speed thresholds change the period; others do nothing.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD
								&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							// A positive diffX is a right swipe, which always moves backwards; the
							// next controls are shown because going back always leaves a later
							// period to return to.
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

									// This subtracts day-of-month numbers, not dates, so a day in
									// the previous month gives a negative value and passes; only a
									// day seven or more days earlier in the same month stops the
									// request.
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
										
										// Cached usage and comparison data for the new period are
										// shown at once if both exist; otherwise the progress bar
										// stays until the request started below returns. The
										// request is always made, so the cached view is later
										// refreshed.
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
									++weekDiffCount;

									if (weekDiffCount == 1) {

										// Week navigation works by a counter rather than by moving
										// the calendar: only the first right swipe (weekDiffCount
										// reaching 1) loads last week, and further right swipes
										// only raise the counter, so the same number of left
										// swipes is needed before the current week loads again.
										int week = calendar
												.get(Calendar.WEEK_OF_YEAR);
										calendar.set(Calendar.WEEK_OF_YEAR,
												week - 1);
										try {
											SimpleDateFormat format1 = new SimpleDateFormat(
													"dd-MMM-yyyy", Locale.getDefault());
											formattedDate = df.format(calendar
													.getTime());
											// DAY_OF_WEEK is 1 for Sunday, so subtracting one
											// gives the number of days back to Sunday; for a
											// Wednesday the 14th, dayofweek is 3 and actualday is
											// 11, the Sunday that starts the week.
											int dayofweek = calendar
													.get(Calendar.DAY_OF_WEEK) - 1;
											temdate = format1
													.parse(formattedDate);
											tempMonth = calendar.get(Calendar.MONTH);
											tempYear = calendar.get(Calendar.YEAR);
											tempDay = calendar.get(Calendar.DATE);

											// actualday can be zero or negative early in a month;
											// a lenient Calendar rolls that back into the previous
											// month, so the week start stays correct.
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

											// The calendar is reset to the current time after
											// every period request, so the next swipe starts again
											// from today and not from the period just shown.
											calendar = Calendar.getInstance();

										} catch (ParseException e) {
											FactoryClass.getInstance()
											.logExceptioninCrashlytics(mContext, e);
										}
									}
								} else if (selector == 2) {
									// As with weeks, only the first step back (monthCount reaching
									// 1) loads the previous month; the month is still subtracted
									// from the calendar before that check.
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
										// The request starts on the first of the month; setting
										// the last day after taking firstMonthDate only changes
										// the calendar, not the date sent.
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

										int quarter = 0;
										// Months count from zero, so tempMonth / 3 + 1 gives the
										// quarter 1 to 4; for May (4) the quarter is 2, and the
										// previous quarter, January to March, starts at month 0.
										quarter = (tempMonth / 3 + 1);

										// The previous quarter of quarter 1 is October to December
										// of the year before, which is why the year is set to
										// tempYear - 1 for that case only.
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

										// The day is set to the month's minimum after the month
										// and year are set, so firstMonthDate is the first day of
										// the quarter's first month.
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
									++yearCount;
									calendar.add(Calendar.YEAR, -1);
									formattedDate = df.format(calendar.getTime());
									// Only the first step back (yearCount reaching 1) loads last
									// year; the year is still subtracted from the calendar before
									// that check.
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
										// Day is set before month so the calendar never lands on a
										// day that the new month lacks; firstMonthDate is 1
										// January of the chosen year.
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

								if (selector == 0) {

									// The forward day swipe runs only while the shown day is
									// strictly before endDate; once it reaches endDate the next
									// controls are hidden instead.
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

											// When the new day equals endDate, the next controls
											// are hidden so the user cannot swipe past it.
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
											// Unlike the backward day swipe, this loads data for
											// any day whose day-of-month is not after curDay.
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
									// A single & is used here, so both sides are always evaluated;
									// the result is the same as with &&.
									if (temdate.before(endDate)
											& temdate.after(endDate) != true) {
										--weekDiffCount;

										// The current week loads only when the counter returns to
										// 0, matching the first backward step that raised it to 1.
										if (weekDiffCount == 0) {
											int week = calendar
													.get(Calendar.WEEK_OF_YEAR);
											// Setting WEEK_OF_YEAR to its own value leaves the
											// week unchanged; the calendar already holds today
											// after the backward swipe reset it.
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
												// The calendar goes back to tempDay after
												// firstMonthDate is taken, so the calendar keeps
												// today while the request still starts on the first
												// of the month.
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
									// The quarter counter goes down on every left swipe, with no
									// endDate check unlike the other periods; the current quarter
									// loads only when it reaches 0.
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
										// Moving forward always returns to the quarter that holds
										// today, since the calendar was reset to now after the
										// backward step.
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
									// Forward year steps need both a date before endDate and a
									// shown year before endYear; otherwise the next controls are
									// hidden and temdate is set to endDate.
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

											// After taking 1 January as the request start, month
											// and day are set back from tempMonth and tempDay so
											// the calendar stays on today.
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
										temdate = endDate;

									}
								}
							}

						}
					}
					// The fling is never reported as handled, even after a period change.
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

	ViewFlipper mViewFlipper;
	/**
	 * Static and shared with LineChartRenderer through circleListFlag.
	 */
	public static int mainLineChartFlag = 0;
	private static final int SWIPE_THRESHOLD = 500;
	private static final int SWIPE_VELOCITY_THRESHOLD = 500;
	/**
	 * The latest date that forward swipes may reach.
	 */
	public static Date endDate;
	public static Date currentDate;

	static int curDay;
	public static Date temdate;
	Calendar calendar;
	SimpleDateFormat df;
	String formattedDate;

	TextView usageheader;
	ArrayList<UsageDetails> mUsageDetails;
	/**
	 * Chooses the period: 0 day, 1 week, 2 month, 3 quarter, 4 year.
	 */
	int selector = 0;

	// For Day
	String thisDay;
	static int tempDay;

	// For Week
	int weekDiffCount = 0;
	ArrayList<String> week;

	// For Month
	String thisMonth;
	int monthCount = 0;
	static int tempMonth;

	// For Year
	int yearCount = 0;
	static int tempYear;
	int currentQuarter;

	int quarterCount = 0;
	ArrayList<String> quarter;
	int endYear;

	private boolean prevnextClickFlag;

	public boolean isRefresh;

	RelativeLayout myProgressBar;

	Context mContext;
	
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
	public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare;
	
	
}
