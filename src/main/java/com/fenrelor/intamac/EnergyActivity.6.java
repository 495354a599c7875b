package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import com.example.latestgraphswann.data.Entry;
import com.example.latestgraphswann.data.LineData;
import com.example.latestgraphswann.data.LineDataSet;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {
	
	
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
	public List<ZonesEntity> mCachedPropertyZones;
	Context mContext;
	private boolean prevnextClickFlag;
	boolean tabletSize;
	int selector = 0;// day
	String thisDay;
	ArrayList<Entry> e1;
	ArrayList<Entry> e2;
	
	ArrayList<String> day;
	ArrayList<String> week;
	ArrayList<String> month;
	ArrayList<String> year;
	int daysInMonth;
	
	// Builds the line chart data of one property zone for the selected period
	// (0 day, 1 week, 2 month, 3 quarter, 4 year).
	private LineData generateDataLineforlist(int groupposition) {

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		LineDataSet d;

		Float val = (float) 0;

		e1 = new ArrayList<Entry>();


		// Each branch adds one zero-valued Entry per x slot and then adds up every matching record
		// into it. val is reset for each slot, so several records for the same slot sum, and
		// setVal is given the running total.
		if(prevnextClickFlag) {
			if (selector == 0) {// day
				// Day view has 25 slots, 0 to 24, matched against Hour. Slot 0 is never summed, so
				// it always stays 0. It sits under the day-name label from getDay, and slots 1 to
				// 24 sit under the hour labels.
				for (int k = 0; k < 25; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					// Only this branch catches parse failures. A bad Hour or kWh string is logged,
					// the rest of the records for this slot are skipped, and the loop goes on with
					// the next slot. In the other branches the exception leaves the method.
					try {
						for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
							if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
								if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {

									int usageindex = 0;

									// A missing Hour, or the text "null", leaves usageindex at 0,
									// which the k == 0 check then excludes.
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
				// Week view has 7 slots. CalculateDayofweek is compared with k + 1, so its 1 lands
				// in slot 0, which getWeek labels Sunday.
				for (int k = 0; k < 7; k++) {
					e1.add(new Entry(0, k));
					val = (float) 0;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++) {
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage == false) {
							if (mCachedSmartPlugUsageHistory.get(i).PropZoneNo == mCachedPropertyZones.get(groupposition).PropertyZoneNo) {
								int usageindex = 0;
								// Month and Year are parsed whenever Day is present, so both must
								// be numeric for those records.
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
				// Month view has daysInMonth + 1 slots, so the day number is the x index directly.
				// For example, with daysInMonth 30 there are slots 0 to 30, and slot 0 is never
				// summed.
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
				// Quarter view has 3 slots, one per month position within a quarter. For example,
				// month 5 maps to 2 and goes into slot 1. A month outside 1 to 12 keeps its own
				// number and only lands in a slot if it is 1 to 3.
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
				// Year view has 12 slots, with month m going into slot m - 1. Records are only
				// counted when their Quarter value is present, and the index itself comes from
				// Month.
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
				// Same as the history week branch, but over the current usage list.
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
				// Same as the history month branch: the day number is the x index and slot 0 stays
				// 0.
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
				// Same month-to-quarter-position mapping as the history branch: 1, 4, 7 and 10 map
				// to 1, and so on.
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
				// Same as the history year branch: gated on Quarter, indexed by Month.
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

		// The data set is only created when at least one slot exists. Otherwise sets stays empty
		// and the chart gets labels with no line.
		if(e1.size()>0) {
			e2 = new ArrayList<>();
			int[] yVal = {50, 35, 25, 45, 62, 30, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34,
					12,14, 20, 18, 15, 18, 18, 30, 40, 12, 10, 15, 34,12};

			if(e1.size()>0) {
				d = new LineDataSet(e1, null);
				d.setLineWidth(2.5f);
				d.setCircleSize(10f);
				d.setHighLightColor(0);
				d.setDrawValues(false);

				// A white hole is drawn inside each circle, so points look like rings in the zone
				// colour.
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

		// XAxisRenderer and LineChartRenderer are handed the selection through static calls. These
		// values must match the label list passed to LineData, or the axis will be drawn for a
		// different period than the data.
		if(selector == 1) {// Week
			 set = new LineData(getWeek(), sets);
			XAxisRenderer.selectionValue(1);
			LineChartRenderer.selectionValue(1);
			// The tablet flag is also set statically each time, so it has to be set again on every
			// build.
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
		// Values are turned on for the whole LineData, while each data set above turns its own
		// values off.
		set.setDrawValues(true);

		return set;
	}
	
	
	// Month labels of the year view
	private ArrayList<String> getYear() {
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

	/**
	 * Week-view labels. Order must stay Sunday to Saturday, because a day-of-week result of 1 goes
	 * into slot 0.
	 */
	private ArrayList<String> getWeek() {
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
		// The characters - + . ^ : and , are stripped from thisDay before it is compared, ignoring
		// case, with the localized day names.
		String result = thisDay.replaceAll("[\\-\\+\\.\\^:,]","");

		
		// If no day name matches, both end labels stay empty strings while the hour labels are
		// still added.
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
			// Saturday wraps round to Sunday as the following day.
			currentDay = getResources().getString(R.string.Saturday);
			afterDay=getResources().getString(R.string.Sunday);
		}
		
		day.add(currentDay);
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
	
}
