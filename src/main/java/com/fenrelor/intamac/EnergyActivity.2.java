package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each period handler runs the same steps, differing only in selector, period name and the
 * grouping passed to getSmartPlugUsage.
 */
@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {
    /**
     * Static so that it holds its value across instances; the handlers read it with endYear and
     * endDay to move the calendar to the end date.
     */
    static int endMonth;
    public static Date temdate;
    public static String sdate;
    /**
     * Reset to 0 on every period change and pushed to LineChartRenderer.circleListFlag, so the
     * renderer and this screen share one value.
     */
    public static int mainLineChartFlag=0;
    public static int mrefreshCount=0;
    public List<ZonesEntity> mCachedPropertyZones;
    public List<SmartPlugUsageElementsEntity> mCachedSmartPlugUsage;
    public List<SmartPlugComparisonEntity> mCachedSmartPlugCompare;

    Button Day;
    Button Month;
    Button Quarter;
    Button Week;
    Button Year;
    RelativeLayout rlBackToHome;
    int daysInMonth;
    String formattedDate;
    Calendar calendar;
    SimpleDateFormat df;
    int endYear, endDay;
    RelativeLayout myProgressBar;
    Context mContext;

    public boolean isRefresh;
    private boolean prevnextClickFlag;
    ArrayList<UsageDetails> mUsageDetails;
    String setViewPeriod;
    /**
     * Index of the active period: 0 day, 1 week, 2 month, 3 quarter, 4 year, matching the order of
     * the handlers below.
     */
    int selector=0;
    /**
     * Offsets for previous and next navigation. Every period tap sets all four to 0, so a new
     * period always starts at its current span.
     */
    int weekDiffCount=0;int monthCount=0;int yearCount=0;int quarterCount=0;

    // Wires the period buttons (day, week, month, quarter, year) and the back-to-home button.
    public void buttonClicklisteners(){
        Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a refresh is running, taps on any period button are ignored. isRefresh
                // turns true before the fetch below, which blocks a second request.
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
                    // This local sdate hides the static field of the same name, and the static
                    // field is left unchanged.
                    String sdate = df.format(calendar.getTime());
                    Date dt1;
                    try {
                        // The date is parsed from the calendar before calendar.set moves it to
                        // endYear, endMonth and endDay. temdate therefore keeps the date from
                        // before the reset. df's output must parse as "dd-MMM-yyyy". Otherwise a
                        // ParseException skips the calendar.set, and formattedDate and temdate
                        // keep their old values.
                        dt1 = newformat.parse(sdate);
                        // Calendar months start at 0, so endMonth must be in 0 to 11. Values
                        // outside that range are passed on to the calendar unchanged.
                        calendar.set(endYear, endMonth, endDay);
                        String mdate = df.format(calendar.getTime());

                        formattedDate = mdate;
                        temdate = dt1;
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    // Set before the cache check and the fetch, so the guard stays closed for the
                    // whole load.
                    isRefresh = true;
                    setViewPeriod = "day";
                    mCachedSmartPlugUsage = loadPlugUsageFromCache(setViewPeriod);
                    mCachedSmartPlugCompare = loadPlugCompareFromCache(setViewPeriod);
                    // The graph is drawn from the cache only when zones, usage and comparison data
                    // are all present. If any one is null, the progress bar shows until the fetch
                    // returns.
                    if(mCachedPropertyZones!=null&&mCachedSmartPlugUsage!=null&&mCachedSmartPlugCompare!=null) {
                        myProgressBar.setVisibility(View.GONE);
                        mUsageDetails.clear();
                        setlistvalues();
                        populateGraphdetails();
                        resumeActivity();
                    }else {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The fetch always runs, even after a cache draw, so cached figures are
                    // replaced by fresh ones. The second argument is the grouping: hours for a
                    // day.
                    getSmartPlugUsage("day", "hour");
                }
            }
        });
        Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the week handler wraps its whole body this way. Any exception here is
                // logged, and isRefresh may keep whatever value it had reached.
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
                            temdate = dt1;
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
                        // A week is fetched grouped by day.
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
                        temdate = dt1;
                    } catch (ParseException e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                    // GregorianCalendar also counts months from 0. If endMonth is 1 in a leap
                    // year, getActualMaximum gives 29. This runs after the try block, so it still
                    // runs when parsing fails.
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
                    // A month is fetched grouped by day, so daysInMonth is worked out above before
                    // the fetch.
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
                        temdate = dt1;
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
                    // A quarter is fetched grouped by month.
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
                        temdate = dt1;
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
                    // A year is fetched grouped by month, the same grouping as a quarter.
                    getSmartPlugUsage("year", "month");
                }
            }
        });

        // This casts getParent() to MainController, so the screen must be hosted inside that
        // parent. disableSelection(1) runs before closeMenuAndStartIntent opens HomeActivity.
        rlBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MainController) getParent()).disableSelection(1);
                ((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
            }
        });
    }
}
