package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.jaldevia.model.FactoryClass;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener{

	/**
	 * selector holds the active period tab, using the same codes as loadstate. The count fields
	 * record how many periods back each mode is showing.
	 */
	int daysInMonth,selector = 0, weekDiffCount = 0, monthCount = 0, quarterCount=0, yearCount=0;
	
	String thisMonth;

	/**
	 * These fields are static, so every instance of this activity shares the same day counters and
	 * dates.
	 */
	static int curDay,tempDay;
	public static Date endDate;
	public static Date temdate;

	Calendar calendar;
	ArrayList<String> month;
	ArrayList<String> quarter;
	   Button Year,Day,Month,Week,Quarter;
	  Context mContext;
	  ViewFlipper mViewFlipper;
	  int currentQuarter;
	  
	  String formattedDate; 
	   ScrollView scrollView;
	   
	 /**
	  * Builds the labels for a month strip: the current month name, then the day numbers 1 to
	  * daysInMonth, then the next month name. For example, with daysInMonth = 30 the list holds 32
	  * entries.
	  */
	 private ArrayList<String> getMonth() {
		month = new ArrayList<String>();
		String a = "", b = "";

		// Removes '-', '+', '.', '^', ':' and ',' so that a month string such as "Jan." still
		// matches the resource name. The match ignores case.
		String result = thisMonth.replaceAll("[\\-\\+\\.\\^:,]","");
		
		// Each branch pairs a month with the one after it, and December wraps to January. If
		// thisMonth matches no month resource, both names stay empty strings but are still added.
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

			// Day numbers are added as plain numbers with no zero padding, so both branches
			// produce the same text.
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
	 * Returns the three month names of currentQuarter, which is 1 to 4. Any other value yields
	 * three empty strings. The list always has exactly three entries.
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
	 * Highlights the selected period tab. The status values are 0 Day, 1 Week, 2 Month, 3 Quarter
	 * and 4 Year, the same codes that selector uses in onAnimationEnd. The chosen tab gets a blue
	 * background with white text, and every other tab gets a white background with blue text. Any
	 * other status leaves all tabs unselected.
	 */
	private void loadstate(int status){
		switch (status) {
       case 0:  
     // Day and Year sit at the two ends of the tab row, so they use left- and right-rounded
     // drawables. The tabs in between use the middle drawables.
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
		boolean processed;
		// Look for the BACK key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			((MainController)getParent()).disableSelection(1);

			((MainController) getParent()).closeMenuAndStartIntent(
					HomeActivity.class.toString(), false);

			// Returning true consumes the Back key, so the default finish does not also run.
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
		scrollView.smoothScrollTo(0, 0);

		// Day mode. diffInDays counts how many days back from curDay the display now is.
		if (selector == 0) {
			int diffInDays = curDay - tempDay;
			// Within the six-day range, both arrows are shown and the header uses the weekday
			// name. That name comes from formattedDate, which must be in dd-MMM-yyyy form.
			if (diffInDays <7) {

				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

				SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
				Date dt1 = null;
				try {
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
			// Six days back is the oldest day that can be reached, so the previous arrow is
			// hidden. This runs after the block above on purpose, so that it overrides the
			// visibility that block just set.
			if (diffInDays == 6) {
				mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.VISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.INVISIBLE);
				mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.INVISIBLE);
			}
			// This check runs last so it takes precedence. When temdate is on or after endDate,
			// the header reads "today" instead of a weekday and the next arrow is hidden.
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
			// Week, month, quarter and year modes each allow just one step back. A count of 1 is
			// the previous period, so prev is hidden. A count of 0 is the current period, so next
			// is hidden. Any other count leaves the arrows and text as they were.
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
			// In month mode, monthCount follows the same rule: 1 means last month and 0 means this
			// month.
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
			// In quarter mode, quarterCount follows the same rule: 1 means last quarter and 0
			// means this quarter.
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
			// In year mode, yearCount follows the same rule: 1 means last year and 0 means this
			// year.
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

}
