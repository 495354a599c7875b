package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.animation.Animation;
import com.example.latestgraphswann.data.Entry;
import com.example.latestgraphswann.data.LineData;
import com.example.latestgraphswann.data.LineDataSet;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * The NewApi lint check is suppressed for the whole class, so calls above the minimum API level
 * are not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener
{
	// Field flag to enable tablet Logic
	boolean tabletSize;
	ArrayList<String> year;
	ArrayList<String> day;
	ArrayList<String> month;

	int daysInMonth;

	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
	public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsageHistory;

	ArrayList<Entry> e1;
	ArrayList<Entry> e2;

	private boolean prevnextClickFlag;

	/**
	 * Chart period: 0 hour, 1 week, 2 month, 3 quarter, 4 year. generateDataLine builds a chart
	 * only for these five values; any other value leaves the chart data null and throws when the
	 * method finishes.
	 */
	int selector = 0;

	/**
	 * Builds the line chart data for the selected period (0 hour, 1 week, 2 month, 3 quarter,
	 * 4 year), one entry per slot, taken from the cached total usage.
	 */
	private LineData generateDataLine()
	{
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		Float value = 0f;
		e1 = new ArrayList<Entry>();
		// When set, slots are filled from the history list; otherwise from the current usage list.
		// Both branches use the same slot rules.
		if (prevnextClickFlag)
		{
			if (selector == 0)
			{

				// Slots 0 to 24, one per hour value, so e1.get(hour) is valid for every hour in
				// 0..24.
				for (int k = 0; k < 25; k++)
				{
					// Every slot starts at zero, so hours with no total-usage record plot as 0.
					e1.add(new Entry(0, k));
					value = 0f;
					// Every record is scanned for every slot; if several total-usage records share
					// a slot, the last one in list order wins.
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
								// Slot 0 is always left at zero. It is also the slot for records
								// whose Hour is null or the text "null".
								if (k == 0)
								{
									value = 0f;
								}
								else
								{
									// Parsing throws NumberFormatException if a usage value is not
									// numeric text.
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
				// Seven slots. The week-day number returned by CalculateDayofweek is matched to
				// slot k by the test day == k + 1, so only results 1..7 land.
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
							// Only Day is checked for null. Month and Year are parsed as they are
							// and must be numeric text whenever Day is present.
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
				// daysInMonth + 1 slots, so that day n maps straight to index n. For a 30-day
				// month that gives 31 slots, indices 0..30.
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
								// Index 0 has no calendar day. Records without a Day also land
								// here and are kept at zero.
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
				// Every month is reduced to its position within its quarter, 1..3. For example,
				// May becomes 2 and plots in slot 1. Months from different quarters with the same
				// position overwrite each other.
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
				for (int k = 0; k < 12; k++)
				{

					e1.add(new Entry(0f, k));
					value = 0f;
					for (int i = 0; i < mCachedSmartPlugUsageHistory.size(); i++)
					{
						if (mCachedSmartPlugUsageHistory.get(i).IsTotalUsage)
						{
							int month = 0;

							// The Quarter field gates the record, but Month is what gets parsed,
							// so Month must be numeric text whenever Quarter is present.
							if (mCachedSmartPlugUsageHistory.get(i).Quarter != null && !mCachedSmartPlugUsageHistory.get(i).Quarter.equals("null"))
							{
								month = Integer.parseInt(mCachedSmartPlugUsageHistory.get(i).Month);
							}
							// Month 1..12 maps to slot month - 1. Records with no quarter keep
							// month 0 and match no slot.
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
		// The dataset is added only when entries exist. Every valid selector adds at least three
		// slots, so this holds for all five periods.
		if (e1.size() > 0)
		{
			LineDataSet d1 = new LineDataSet(e1, null);
			d1.setLineWidth(2.5f);
			d1.setCircleSize(10f);
			d1.setHighLightColor(0);
			d1.setCircleColor(Color.rgb(0, 204, 102));
			d1.setDrawValues(false);
			d1.setCircleColorHole(Color.rgb(255, 255, 255));
			d1.setColor(Color.rgb(0, 204, 102));
			// The cubic intensity is passed as given to the charting library.
			d1.setCubicIntensity(10f);
			d1.setDrawCircleHole(true);
			d1.disableDashedLine();
			sets.add(d1);
		}
		// Each period pairs its x-axis labels with the same static selection sent to both
		// renderers. The renderers hold this as class-level state, so it must be set on every
		// rebuild.
		LineData cd = null;
		if (selector == 1)
		{
			// The label list from getWeek must line up with the seven week slots built above.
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
			// The label list from getMonth must cover the daysInMonth + 1 slots, including the
			// empty slot 0.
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
			// The label list from getDay must cover the 25 hour slots.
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
		// This throws NullPointerException when selector is outside 0..4, because cd is still
		// null.
		cd.setDrawValues(true);
		return cd;
	}

}
