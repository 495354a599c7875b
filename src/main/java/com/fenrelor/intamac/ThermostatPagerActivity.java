/*
 * Shows one swipeable page per thermostat, with an on/off toggle, two mode buttons (btnCool sets
 * mode 3, btnHeat sets mode 4), draggable setpoint sliders and a save button. Network calls run on
 * plain threads that post integer codes to the mMessage Handler built in onCreate. Its switch
 * redraws controls, shows alerts, polls or returns to login. mSharedThermostatList is shared with
 * ThermostatListActivity and merges zen entries with isNest entries; currentindex picks the one
 * shown. Pending choices travel in fields such as thermoStatus, thremoValue and thremoValue_left
 * between listeners, dialogs and the save path. Slider pixels come from label positions measured
 * before the first draw.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetNestThermostat;
import com.jaldevia.model.SetThermostatState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.jaldevia.model.FactoryClass.celsis;
import static com.jaldevia.model.FactoryClass.getColorWrapper;
import static com.jaldevia.model.FactoryClass.isPanelOffline;
import static com.jaldevia.model.FactoryClass.setBackgroundWrapper;
import static com.jaldevia.model.SetThermostatState.mNestTempState;

/**
 * Lint is silenced for two things: calls such as setX and setY, which need API level 11 and which
 * the slider code chooses by comparing buildVersion with 11, and touch listeners that consume
 * events without calling performClick.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	// Static, so its value outlives this activity instance. The only assignment in this class
	// resets it to false after each setpoint request in updateThermoStatus, whatever the result
	// was.
	public static boolean isNestThermostatTemp = false;

	// Built in onResume with pattern "##.#" and en-US symbols whose decimal separator is '.', so
	// its output always parses with Float.parseFloat whatever the device locale. Slider code uses
	// it to cut a temperature to one decimal: 19.59 becomes "19.6" and 21.0 becomes "21".
	private DecimalFormat decimalFormat;
	// Poll counter for the refresh loop driven by messages 1 and 11. A value of 0 means idle, 1 to
	// 100 count ticks, 105 is set by onPause to ask the loop to stop, and 106 marks a loop that
	// stopped that way. Message 1 starts a loop only from 0 or 106, and onResume turns 105 or 106
	// back into 0.
	private int mPanelRefreshCount = 0;
	private ViewPager mViewPager;
	private DemoPageAdapter adapter;
	private TextView txtThermostatName, txtThermostatMode, txtTogglestus,
			tvHomeSide;
	private ToggleButton toggleThermo;
	private Context mContext;
	// mSharedThermostatList backs the pager and is often the very object held in
	// ThermostatListActivity.mSharedThermostatList, so clearing either one clears both.
	// mZenThermostatList holds the zen entries, either fetched by the loader threads or read back
	// from the database cache.
	private List<ZenThermostatEntity> mSharedThermostatList, mZenThermostatList;
	// Merged list rebuilt by sortingThermoststList on every refresh. cacheThermostatSortedList
	// stores it in the thermosortedlist column, so onResume can restore the pager after onPause
	// has emptied the shared list.
	private List<ZenThermostatEntity> mWholeThermostatList;
	// Main-thread handler created at the end of onCreate. Every worker thread and several UI paths
	// report by sending one of its integer codes, so nothing may post to it before onCreate
	// returns.
	private Handler mMessage;
	private int count = 0;
	// Build.VERSION.SDK_INT, captured in initActivity. From level 11 up the sliders are placed
	// with setY; lower levels rebuild RelativeLayout.LayoutParams with margins instead.
	private int buildVersion = 0;

	private int location = 0;
	private int location_left = 0;
	private int demo = -15;
	// Screen y positions of the txt30minus and txt15minus labels, measured in onPreDraw.
	// YposOfTxt15 is then moved up by 20 px on phones or 15 px on tablets. Their difference
	// divided by 28 is the number of pixels per degree on the slider scale.
	private int YposOfTxt30, YposOfTxt15;
	// Copies of the two label positions kept for the heating slider; onPreDraw always gives them
	// the same values as YposOfTxt30 and YposOfTxt15.
	private int YposOfTxt30_left, YposOfTxt15_left;
	// Value handed to the setpoint request. In Celsius mode it is parsed back from the slider
	// label of the current page; otherwise it is the Celsius argument passed to
	// updateThermoStatus.
	private float updateThermostatValue;
	// Display height in pixels, read in onCreate. Below API level 11, a height under 500 selects
	// the small-screen slider arithmetic and the room-temperature bar formula (RoomTemperature -
	// 10) * 5.
	private int height = 0;
	private int progressval;

	// Read from the R.bool.isTablet resource in instantiateItem. The tablet formulas subtract a
	// fixed 7 px where the phone formulas subtract the seek bar's top margin.
	private boolean tabletSize;

	// Per-page slider y positions computed in onPreDraw on API level 11 and above, indexed by page
	// position; message 2 puts the heating slider back at sliderLeftValue[currentindex].
	// initActivity sizes both arrays from ThermostatListActivity.thermostatSize, which must be at
	// least the number of pages.
	private float[] sliderLeftValue;
	private float[] sliderRightVlue;
	private Button btnHeat, btnCool, btnSave, btnfahrenheit, btncelsius;

	// Index into mSharedThermostatList of the thermostat being edited. It comes from
	// ThermostatListActivity.indicatorPosition in initActivity and instantiateItem, and from the
	// selected position in onPageSelected. Most handlers read it instead of asking the pager.
	private int currentindex = 0;
	// Mode the user has chosen for the current thermostat: 3 after the cooling choice, 4 after the
	// heating choice, 0 after switching off. Messages 0 and 18 compare it with the stored
	// SystemMode to decide whether a mode change still has to be sent or has taken effect.
	private int thermoStatus = 0;
	// Whether the thermostat is treated as on. After failures (97, 99) and refreshes (18, 32) it
	// decides between calling enableControls and disabling everything except the toggle and the
	// unit buttons.
	private Boolean toggleFlag = false;
	// Never changed in this class, so the isHardcore branches in loadPreviousValues and
	// instantiateItem always run.
	private Boolean isHardcore = true;
	// True from the moment onPageSelected starts loading a page until a result message clears it;
	// while it is true, further page selections are ignored.
	private Boolean swipeEnabled = false;
	// Raw entries whose copies in the merged list carry isNest = true. Filled by the loader
	// threads, or read back by loadNestThermostatCache.
	private List<NestThermostatEntity> mNestThermostatList;
	private RelativeLayout mrvSpinnerLayout;
	// Mode used to colour a page. It is copied from ThermostatListActivity.thermoStatus in
	// onResume and from SystemMode in onPageSelected and onPause, and the mode buttons set it to 3
	// or 4. instantiateItem uses it to show the other slider when the user last picked the other
	// mode. The unit buttons use it to pick which sliding value to write back.
	private int isThermostatStatus = 0;
	// Current cooling setpoint (thremoValue, right slider rlslider) and heating setpoint
	// (thremoValue_left, left slider rlslider_left), in Celsius. Save and the override dialog send
	// these. The unit buttons reload them from the sliding values before redrawing.
	private float thremoValue, thremoValue_left;
	// Top margin of the seek bar's RelativeLayout.LayoutParams, read in onPreDraw and used by the
	// phone formulas.
	private int seekbarMarginTop, seekbarMarginTop_left;
	// Screen y of the seek bar from getLocationOnScreen; subtracting it turns a label's screen
	// position into a y inside the page.
	private int seekbarStartY, seekbarStartY_left;
	// Half the layout height of the txt30minus label. It is subtracted so a slider lines up with
	// the centre of a scale label rather than its top.
	private int LineWidth, LineWidth_left;

	private CirclePageIndicator criPageIndicator;
	// Set when a toggle tap opens a dialog. While it is set, further toggle taps, the Back key and
	// rlBackToHome are ignored. Dialog No or cancel and the result messages clear it.
	private boolean isToggleClick = false;
	// onPause sets it again and resumeActivity clears it; onPageSelected shows the spinner only
	// when it is already clear.
	private boolean isFirstTime = true;
	// Cleared in onResume and set once onPreDraw has measured the slider positions of a page.
	public boolean alertflag = false;
	private RelativeLayout rlWarning;
	// Working cooling and heating temperatures in Celsius while sliders are laid out or dragged.
	// They are clamped to the range for the entry's kind before use.
	private float progress = 0, progress_left = 0;;
	private Boolean CoolingCapable = false;
	private Boolean HeatingCapable = false;
	// Set when the user touches the cooling or heating slider, and cleared whenever
	// loadPreviousValues or onPreDraw lays the sliders out again. The Fahrenheit button converts
	// the dragged value only when the flag is set, and the stored setpoint otherwise.
	private Boolean isSlideCooling, isSlideHeating;
	// Last slider values, kept on half-degree steps. The unit buttons copy them back into
	// thremoValue and thremoValue_left so that switching units does not lose a drag.
	// onPageSelected and instantiateItem reset them to the stored setpoints.
	private float mTempSlidingCoolValue, mTempSlidingHeatValue;
	private DatabaseHandler mdataBaseHandler;
	private List<Integer> slidecount = null;
	private RelativeLayout rlthermostat;
	private RelativeLayout rlThermostatMode;

	// Touch anchor of the cooling slider. DownPT is the finger position at ACTION_DOWN and StartPT
	// the slider position at that moment; each ACTION_MOVE adds the finger's vertical travel to
	// StartPT.y. The _left pair does the same for the heating slider.
	private PointF DownPT = null;
	private PointF StartPT = null;
	private PointF DownPT_left = null;
	private PointF StartPT_left = null;
	// Code returned by the last request, written and read on the worker thread that made it. Any
	// value outside the handled ones ends in message 99.
	private int resposecode = 0;
	// Copy of a request result in 70000..70049, kept for message 30 and for the mode-5 branch of
	// loadAlertMessage's Close handler.
	private int enableThermostatResponseCode = 0;

	// Reads the display height, drops the title bar, sets the layout, installs ExceptionHandler
	// for uncaught exceptions, binds views and then builds mMessage. The pager itself is only
	// built by resumeActivity, once onResume has found a thermostat list.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		height = getWindowManager().getDefaultDisplay().getHeight();
		// requestWindowFeature must run before setContentView; otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thermostatpagerscrn);
		// The default handler applies to every thread in the process that has no handler of its
		// own, including the worker threads started here.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ThermostatPagerActivity.this));
		mContext = this;
		mdataBaseHandler = new DatabaseHandler(this);
		// initActivity looks views up by id, so it needs the content view set above.
		initActivity();

		// Created on the main thread without a Looper argument, so it uses the main looper: every
		// case below runs on the UI thread and may touch views. Returning false at the end lets
		// Handler also call its own empty handleMessage.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Posted by loadThermostatDetails once both lists are fetched after a page change.
				// It caches them, merges them, caches the merged list and redraws the current page
				// in the chosen unit. An empty merged list is reported through 99 instead.
				case 2:
					// The lists must be cached first, because sortingThermoststList reads the zen
					// and isNest lists back from the database, not from the fields just fetched.
					cacheNestDeatils();
					cacheZenDeatils();
					sortingThermoststList();
					cacheThermostatSortedList();				
					if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
						enableControls();						
						// With the panel offline, entries without isNest cannot be changed. The
						// mode and save buttons go off, both sliders are hidden, the bar loses its
						// colour and the room temperature is blanked.
						if(isPanelOffline && !mSharedThermostatList.get(currentindex).isNest){
							btnHeat.setEnabled(false);
							btnCool.setEnabled(false);
							btnSave.setEnabled(false);
							// instantiateItem tags each page with its Integer position, so this
							// finds the current page. The result is null when that page is not
							// instantiated yet, and every use here checks for that.
							View relative = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
							if(relative != null){
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
								((TextView)relative.findViewById(R.id.tvRoomTemp)).setText("");
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgress(0);
							}
						} else {
							btnHeat.setEnabled(true);
							btnCool.setEnabled(true);
							btnSave.setEnabled(true);
						}
						// celsis is 0 after btncelsius was tapped and 1 after btnfahrenheit. It is
						// a static in FactoryClass, so the chosen unit carries over to later
						// screens.
						if (celsis == 0) {
							setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.right_rounded_white_thermostat);
							btnfahrenheit.setTextColor(getColorWrapper(mContext, R.color.swan_blue_list));
							btncelsius.setTextColor(getColorWrapper(mContext, R.color.white));
						} else {
							setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.rightroundedcelsius);
							setBackgroundWrapper(mContext, btncelsius, R.drawable.left_rounded_white_thermostat);
							btnfahrenheit.setTextColor(getColorWrapper(mContext, R.color.white));
						}
						// Looked up again here because the earlier lookup belongs to the offline
						// branch only.
						View relative = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						if(relative != null){
							if (celsis == 0) {

								// A whole value is printed without decimals and any other value as
								// Float.toString gives it: 21.0 shows as 21 and 21.5 as 21.5, each
								// followed by the Celsius sign.
								if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
									int tempraturevalue = Math.round(mSharedThermostatList.get(currentindex).RoomTemperature);
									String tempvalue = "" + tempraturevalue + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.tvRoomTemp)).setText(tempvalue);
								} else {
									String tempvalue = "" + mSharedThermostatList.get(currentindex).RoomTemperature + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.tvRoomTemp)).setText(tempvalue);
								}
								float temptemp;
								if (mSharedThermostatList.get(currentindex).CoolingTemperature  % 1 == 0) {
									temptemp = mSharedThermostatList.get(currentindex).CoolingTemperature ;
									// Entries with isNest are shown clamped to 9..32 in Celsius,
									// so a stored 8 shows as 9 and a stored 33 as 32. Other
									// entries are shown as stored.
									if (temptemp <= 9 && mSharedThermostatList.get(currentindex).isNest) {
										temptemp = 9;
									} else if (temptemp >= 32 && mSharedThermostatList.get(currentindex).isNest) {
										temptemp = 32;
									}
									int tmpvalue = Math.round(temptemp);
									String tempvalue = "" + tmpvalue + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.txtslider)).setText(tempvalue);
								} else {
									temptemp = mSharedThermostatList.get(currentindex).CoolingTemperature ;
									if (temptemp <= 9 && mSharedThermostatList.get(currentindex).isNest) {
										temptemp = 9;
									} else if (temptemp >= 32 && mSharedThermostatList.get(currentindex).isNest) {
										temptemp = 32;
									}
									String tempvalue = "" + temptemp + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.txtslider)).setText(tempvalue);
								}

								if (mSharedThermostatList.get(currentindex).HeatingTemperature  % 1 == 0) {
									float temptempcel = mSharedThermostatList.get(currentindex).HeatingTemperature;
									if (temptempcel <= 9 && mSharedThermostatList.get(currentindex).isNest) {
										temptempcel = 9;
									} else if (temptempcel >= 32 && mSharedThermostatList.get(currentindex).isNest) {
										temptempcel = 32;
									}
									int tmpvalue = Math.round(temptempcel);
									String tempvalue = "" + tmpvalue + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.txtslider_left)).setText(tempvalue);
								} else {
									float temptempcel = mSharedThermostatList.get(currentindex).HeatingTemperature;
									if (temptempcel <= 9 && mSharedThermostatList.get(currentindex).isNest) {
										temptempcel = 9;
									} else if (temptempcel >= 32 && mSharedThermostatList.get(currentindex).isNest) {
										temptempcel = 32;
									}
									String tempvalue = "" + temptempcel + "" + (char) 0x2103;
									((TextView) relative.findViewById(R.id.txtslider_left)).setText(tempvalue);
								}
								// Restores the heating slider to the y saved by onPreDraw;
								// loadPreviousValues then recomputes both slider positions and
								// labels.
								relative.findViewById(R.id.rlslider_left).setY(sliderLeftValue[currentindex]);
								loadPreviousValues();

								// Fixed scale labels 5, 15, 25 and 35 in Celsius. The Fahrenheit
								// branch writes 41, 59, 77 and 95, the same points converted (5 *
								// 9 / 5 + 32 = 41).
								String tempvalue15 = "" + 5 + "" + (char) 0x2103;
								((TextView) relative.findViewById(R.id.txt15)).setText(tempvalue15);

								tempvalue15 = "" + 15 + "" + (char) 0x2103;
								((TextView) relative.findViewById(R.id.txt20)).setText(tempvalue15);

								tempvalue15 = "" + 25 + "" + (char) 0x2103;
								((TextView) relative.findViewById(R.id.txt25)).setText(tempvalue15);

								tempvalue15 = "" + 35 + "" + (char) 0x2103;
								((TextView) relative.findViewById(R.id.txt30)).setText(tempvalue15);

							} else {
								((TextView) relative.findViewById(R.id.tvRoomTemp)).setText("" + (int) Math.round(32 + mSharedThermostatList.get(currentindex).RoomTemperature * 9.0 / 5.0)
										+ "" + (char) 0x2109);

								float temptemp = mSharedThermostatList.get(currentindex).CoolingTemperature ;
								if (temptemp <= 9 && mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 10;
								} else if (temptemp >= 32 && mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 32.3f;
								}

								// Entries with isNest show their own Fahrenheit value, cut to an
								// int and raised to at least 50. Other entries convert the Celsius
								// setpoint: 22 gives 71.6, shown as 72.
								if(mSharedThermostatList.get(currentindex).isNest){
									int temptmp = (int)mSharedThermostatList.get(currentindex).CoolingTemperatureF;
									if (temptmp < 50 && mSharedThermostatList.get(currentindex).isNest) {
										temptmp = 50;
									}
									((TextView) relative.findViewById(R.id.txtslider)).setText("" + temptmp
											+ "" + (char) 0x2109);
								}else {
									((TextView) relative.findViewById(R.id.txtslider)).setText("" + (int) Math.round(32 + temptemp * 9.0 / 5.0)
											+ "" + (char) 0x2109);
								}								

								temptemp = mSharedThermostatList.get(currentindex).HeatingTemperature;
								if (temptemp <= 9 &&  mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 10;
								} else if (temptemp >= 32 && mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 32.3f;
								}								

								if(mSharedThermostatList.get(currentindex).isNest){
									int temptmp = (int)mSharedThermostatList.get(currentindex).HeatingTemperatureF;
									if (temptmp < 50 && mSharedThermostatList.get(currentindex).isNest) {
										temptmp = 50;
									}
									((TextView) relative.findViewById(R.id.txtslider_left)).setText(""+ temptmp
											+ "" + (char) 0x2109);
								}else {
									((TextView) relative.findViewById(R.id.txtslider_left)).setText("" + (int) Math.round(32 + temptemp * 9.0 / 5.0)
											+ "" + (char) 0x2109);
								}
								loadPreviousValues();
								String tempvalue15 = "" + 41 + "" + (char) 0x2109;
								((TextView) relative.findViewById(R.id.txt15)).setText(tempvalue15);

								tempvalue15 = "" +59 + "" + (char) 0x2109;
								((TextView) relative.findViewById(R.id.txt20)).setText(tempvalue15);

								tempvalue15 = "" + 77+ "" + (char) 0x2109;
								((TextView) relative.findViewById(R.id.txt25)).setText(tempvalue15);

								tempvalue15 = "" + 95+ "" + (char) 0x2109;
								((TextView) relative.findViewById(R.id.txt30)).setText(tempvalue15);

							}
							// The header shows the PropertyZoneDescription of the current entry.
							txtThermostatName.setText(mSharedThermostatList.get(currentindex).PropertyZoneDescription);

							// SystemMode 3 gives the cooling layout: only rlslider visible, a blue
							// bar, a blue cooling button and the toggle on.
							if (mSharedThermostatList.get(currentindex).SystemMode == 3) {
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);		
								relative.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_blue));
								setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								toggleThermo.setChecked(true);
								txtTogglestus.setText(R.string.on);
								relative.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);

							} else if (mSharedThermostatList.get(currentindex).SystemMode == 4) {
								// SystemMode 4 gives the heating layout: only rlslider_left
								// visible, a red bar, a blue heating button and the toggle on.
								relative.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_red));
								setBackgroundWrapper(mContext, btnCool,R.drawable.cooling);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								toggleThermo.setChecked(true);
								txtTogglestus.setText(R.string.on);
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);	
								relative.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
							} else if ((mSharedThermostatList.get(currentindex).SystemMode == 5)&&mSharedThermostatList.get(currentindex).isNest) {
								// SystemMode 5 is styled only for isNest entries: toggle on, both
								// sliders hidden and a neutral bar. Any other mode, or 5 without
								// isNest, falls to the off layout below.
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								relative.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
								setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								toggleThermo.setChecked(true);
								txtTogglestus.setText(R.string.on);
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
							} else {
								// Off layout: toggleFlag false, all three buttons greyed and
								// disabled, both sliders hidden.
								toggleFlag = false;
								btnHeat.setEnabled(false);
								btnCool.setEnabled(false);
								btnSave.setEnabled(false);
								btnSave.setClickable(false);
								toggleThermo.setChecked(false);
								txtTogglestus.setText(R.string.off);
								setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
							}

							// The offline check runs after the mode styling, so it always wins.
							// Otherwise the bar shows the room temperature as
							// (int)(RoomTemperature - 5) * 3: 21.5 gives 16 * 3 = 48 out of the
							// bar's maximum of 100.
							if(isPanelOffline && !mSharedThermostatList.get(currentindex).isNest){
								setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								toggleThermo.setChecked(false);
								txtTogglestus.setText(R.string.off);
								relative.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								relative.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgress(0);
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar));
								relative.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
								((TextView)relative.findViewById(R.id.tvRoomTemp)).setText("");
							} else {
								((VerticalSeekBar) relative.findViewById(R.id.seekbar_reverse)).setProgress((int) (mSharedThermostatList.get(currentindex).RoomTemperature - 5) * 3);
							}
						}
						// The spinner goes away and the toggle becomes usable again. nestCheck
						// runs after enableControls because it only disables what the entry cannot
						// do. disableSlider(false) and clearing swipeEnabled end the page-change
						// lock set in onPageSelected.
						mrvSpinnerLayout.setVisibility(View.GONE);
						toggleThermo.setEnabled(true);
						toggleThermo.setClickable(true);
						nestCheck();
						disableSlider(false);
						swipeEnabled= false;
					}else{
						// Nothing is left to show after merging, so the failure path runs.
						mMessage.sendEmptyMessage(99);
					}
					break;
				// Redraws the controls from thermoStatus alone, without reloading; case 30 posts
				// it before 99 for unlisted codes in its range. Status 0 gives the off layout.
				// Status 3 or 4 gives the cooling or heating layout, with Save disabled until
				// something changes.
				case 32:
					if(mSharedThermostatList != null && mSharedThermostatList.size() >0){    		
						View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						mrvSpinnerLayout.setVisibility(View.GONE);            		
						if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
							if(thermoStatus== 0){
								toggleFlag = false;
								btnHeat.setEnabled(false);
								btnCool.setEnabled(false);
								btnSave.setEnabled(false);
								btnSave.setClickable(false);
								toggleThermo.setChecked(false);
								txtTogglestus.setText(R.string.off);
								setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								if(view != null){
									view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
									view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
									((VerticalSeekBar) view.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar));
									view.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
								} 
							} else if(thermoStatus== 3){
								thermoStatus = 3;
								toggleFlag = true;
								btnHeat.setEnabled(true);
								btnCool.setEnabled(true);
								btnSave.setEnabled(false);
								btnSave.setClickable(false);
								toggleThermo.setChecked(true);
								txtTogglestus.setText(R.string.on);
								setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								if(view != null){
									view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
									view.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
									((VerticalSeekBar) view.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
									view.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_blue));
								} 
							}else if(thermoStatus== 4){
								thermoStatus = 4;
								toggleFlag = true;
								btnHeat.setEnabled(true);
								btnCool.setEnabled(true);
								btnSave.setEnabled(false);
								btnSave.setClickable(false);
								toggleThermo.setChecked(true);
								txtTogglestus.setText(R.string.on);
								setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
								setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
								setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
								if(view != null){
									view.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
									view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
									((VerticalSeekBar) view.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
									view.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_red));
								} 
							} 
						}                		

						// With the thermostat on, everything is enabled. Otherwise, a pending
						// toggle tap only has its flag cleared. With none pending, all controls
						// are disabled except the toggle and the unit buttons, so the user can
						// still switch on or change units.
						if(toggleFlag){
							enableControls();
						}else{
							if(isToggleClick){
								isToggleClick= false;
							} else{
								disableControls();
								toggleThermo.setClickable(true);
								toggleThermo.setEnabled(true);
								btncelsius.setEnabled(true);
								btnfahrenheit.setEnabled(true);
								btncelsius.setClickable(true);
								btnfahrenheit.setClickable(true);
							}
						}
						nestCheck();
					}
					break;                 
				// Posted after a setpoint request returned 200 or 201. If
				// SetThermostatState.mNestTempState reports a failure, an alert names the limit
				// and the pager is rebuilt. Otherwise a mode that differs from the stored
				// SystemMode is sent next, or polling starts.
				case 0:
					isToggleClick = false;
					if(mNestTempState!= null &&!mNestTempState.Success){
						// ErrorType 31 and 33 use the nestthermostatminlock text; 32 and 34 use
						// the maxlock text. 31 and 32 print the limit with the Celsius sign; 33
						// and 34 cut it to an int and use the Fahrenheit sign, so 90.0 becomes 90.
						if(mNestTempState.ErrorType== 31){
							String str = getString(R.string.nestthermostatminlock, mNestTempState.TemperatureLimit+""+(char)0x2103);
							loadAlertMessage(getResources().getString(R.string.InformationAlert), str);
						}else if(mNestTempState.ErrorType== 32){
							String str = getString(R.string.nestthermostatmaxlock, mNestTempState.TemperatureLimit+""+(char)0x2103);
							loadAlertMessage(getResources().getString(R.string.InformationAlert), str);
						}
						if(mNestTempState.ErrorType== 33){
							int tmpv=(int)mNestTempState.TemperatureLimit;
							String str = getString(R.string.nestthermostatminlock, tmpv+""+(char)0x2109);
							loadAlertMessage(getResources().getString(R.string.InformationAlert), str);
						}else if(mNestTempState.ErrorType== 34){
							int tmpv=(int)mNestTempState.TemperatureLimit;
							String str = getString(R.string.nestthermostatmaxlock, tmpv+""+(char)0x2109);
							loadAlertMessage(getResources().getString(R.string.InformationAlert), str);
						}
						// Rebuilding the pager resets the sliders to the stored values after a
						// rejected setpoint.
						resumeActivity();
					}else{
						// A heating choice that the stored SystemMode does not yet reflect is sent
						// as a mode change. An isNest entry in structure mode AutoAway first asks
						// through loadThermostatAlertDialog, whose Yes sends the change with the
						// override flag. Home, Away, other values and a null mode send it
						// directly.
						if(mSharedThermostatList.get(currentindex).SystemMode!= 4 && thermoStatus == 4){
							if(mSharedThermostatList.get(currentindex).NestStructureMode!= null){
								if(mSharedThermostatList.get(currentindex).isNest && (mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home")||mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))){
									enableThermostatus("4", false);
								}else if(mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode.equals("AutoAway")){
									loadThermostatAlertDialog(getResources().getString(R.string.thermostatsettingsalert), getResources().getString(R.string.alerttochoosehome), "AutoAway", true); 
								}else{
									enableThermostatus("4", false);
								}
							}else{
								enableThermostatus("4", false);
							}
						}else if(mSharedThermostatList.get(currentindex).SystemMode!= 3 && thermoStatus == 3){
							// Same rule for a pending cooling choice.
							if(mSharedThermostatList.get(currentindex).NestStructureMode!= null){
								if(mSharedThermostatList.get(currentindex).isNest && (mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home")||mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))){
									enableThermostatus("3", false);
								}else if(mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode.equals("AutoAway")){
									loadThermostatAlertDialog(getResources().getString(R.string.thermostatsettingsalert), getResources().getString(R.string.alerttochoosehome), "AutoAway", true); 
								}else{
									enableThermostatus("3", false);
								}
							}else{
								enableThermostatus("3", false);
							}
						}else{
							mMessage.sendEmptyMessage(1); //START TIMER
						}						
					}
					break;                 
				// Starts a poll loop only when the counter is idle (0) or was stopped by a pause
				// (106), so a repeated 1 during a running loop does not start a second chain of
				// ticks.
				case 1:
					if(mPanelRefreshCount == 0 || mPanelRefreshCount == 106){
						mPanelRefreshCount = 0;
						WaitForPanelRefresh();
					}
					break;
				case 11:
					// keep polling for the panel refresh; after 100 tries reload the panel
					if (mPanelRefreshCount < 100){
						mPanelRefreshCount++;
						WaitForPanelRefresh();
					}else if(mPanelRefreshCount == 100){
						// Each tick waits about 30 ms in WaitForPanelRefresh, so 100 ticks take at
						// least about 3 seconds before loadPanelAfter10sec reloads both lists and
						// posts 18.
						mPanelRefreshCount = 0;
						loadPanelAfter10sec();
					}else if(mPanelRefreshCount==105){
						// 105 is set by onPause. The tick that arrives afterwards parks the
						// counter at 106 and schedules no further tick, which ends the loop until
						// message 1 or onResume starts over.
						mPanelRefreshCount = 106;
					}
					break;
				// Posted after a mode change (enableThermostatus) or after the poll loop reloaded
				// both lists. It merges the cached lists as case 2 does. It restyles the controls
				// only when the stored SystemMode now matches the requested thermoStatus, or is 5
				// while 3 or 4 was requested; otherwise the controls keep their state.
				case 18:
					cacheNestDeatils();
					cacheZenDeatils();
					sortingThermoststList();
					cacheThermostatSortedList();
					if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
						View relative2= mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						mrvSpinnerLayout.setVisibility(View.GONE);
						if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
							if(thermoStatus!= 3 && thermoStatus!= 4){
								// The off layout is applied only when both the request and the
								// stored mode are 0.
								if(mSharedThermostatList.get(currentindex).SystemMode == thermoStatus && thermoStatus == 0){
									toggleFlag = false;
									btnHeat.setEnabled(false);
									btnCool.setEnabled(false);
									btnSave.setEnabled(false);
									btnSave.setClickable(false);
									toggleThermo.setChecked(false);
									txtTogglestus.setText(R.string.off);
									setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);
									setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
									setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
									if(relative2 != null){
										relative2.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
										relative2.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
										((VerticalSeekBar) relative2.findViewById(R.id.seekbar_reverse)).setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
										relative2.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.black));
									}
								}
							}else{
								// A requested cooling or heating mode is shown only once the
								// stored mode confirms it.
								if(mSharedThermostatList.get(currentindex).SystemMode == thermoStatus){
									if(thermoStatus == 3){
										thermoStatus = 3;
										toggleFlag = true;
										btnHeat.setEnabled(true);
										btnCool.setEnabled(true);
										btnSave.setEnabled(false);
										btnSave.setClickable(false);
										toggleThermo.setChecked(true);
										txtTogglestus.setText(R.string.on);
										setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
										setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
										setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
										if(relative2 != null){
											relative2.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
											relative2.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
											((VerticalSeekBar) relative2.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
											relative2.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_blue));
										}
									}else if(thermoStatus == 4){
										thermoStatus = 4;
										toggleFlag = true;
										btnHeat.setEnabled(true);
										btnCool.setEnabled(true);
										btnSave.setEnabled(false);
										btnSave.setClickable(false);
										toggleThermo.setChecked(true);
										txtTogglestus.setText(R.string.on);
										setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
										setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
										setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
										if(relative2 != null){
											relative2.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
											relative2.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
											((VerticalSeekBar) relative2.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
											relative2.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_red));
										}
									}
								}else if(mSharedThermostatList.get(currentindex).SystemMode == 5){
									// A stored mode 5 is taken as confirmation of the cooling or
									// heating choice.
									if(thermoStatus == 3){
										thermoStatus = 3;
										toggleFlag = true;
										btnHeat.setEnabled(true);
										btnCool.setEnabled(true);
										btnSave.setEnabled(false);
										btnSave.setClickable(false);
										toggleThermo.setChecked(true);
										txtTogglestus.setText(R.string.on);
										setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
										setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
										setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
										if(relative2 != null){
											relative2.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
											relative2.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
											((VerticalSeekBar) relative2.findViewById(R.id.seekbar_reverse)).setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_blue));
											relative2.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_blue));
										}
									}else if(thermoStatus == 4){
										thermoStatus = 4;
										toggleFlag = true;
										btnHeat.setEnabled(true);
										btnCool.setEnabled(true);
										btnSave.setEnabled(false);
										btnSave.setClickable(false);
										toggleThermo.setChecked(true);
										txtTogglestus.setText(R.string.on);
										setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
										setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
										setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
										if(relative2 != null){
											relative2.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
											relative2.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
											((VerticalSeekBar) relative2.findViewById(R.id.seekbar_reverse)).setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_red));
											relative2.findViewById(R.id.imgtwo).setBackgroundColor(getColorWrapper(mContext,R.color.thermo_red));
										}
									}
								}

							}
						}

						// Unlike cases 2 and 32, an enabled result here also ends a pending toggle
						// tap.
						if(toggleFlag){
							enableControls();
							isToggleClick = false;
						}else{
							if(isToggleClick){
								isToggleClick= false;
							} else{
								disableControls();
								toggleThermo.setClickable(true);
								toggleThermo.setEnabled(true);
								btncelsius.setEnabled(true);
								btnfahrenheit.setEnabled(true);
								btncelsius.setClickable(true);
								btnfahrenheit.setClickable(true);
							}
						}
						nestCheck();
					}else{
						mMessage.sendEmptyMessage(99);
					}
					break;
				// Posted when a request returns 401, or when a loader sees a 401 error code. It
				// turns off the autosignOAuth preference, drops the FactoryClass instance, sends
				// the user to LoginActivity and finishes this screen.
				case 98:
					isToggleClick= false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// apply() writes the preference to disk asynchronously, but the in-memory
					// value is already false when LoginActivity starts.
					getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance()!= null)
						FactoryClass.getInstance().setInstance(null);
					Intent dashIntent = new Intent();
					dashIntent.setClass(mContext, LoginActivity.class);
					dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
					// LoginActivity in the task rather than stacking a new copy over them.
					dashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(dashIntent);
					finish();
					break;               
				// Posted when a setpoint request returns 417. Controls are restored from
				// toggleFlag, and the failure is reported by an alert for isNest entries or a
				// toast for others. Then the pager is rebuilt.
				case 97:
					isToggleClick= false;
					mrvSpinnerLayout.setVisibility(View.GONE);
					if(toggleFlag){
						enableControls();
					}else{
						disableControls();
						toggleThermo.setClickable(true);
						toggleThermo.setEnabled(true);
						btncelsius.setEnabled(true);
						btnfahrenheit.setEnabled(true);
						btncelsius.setClickable(true);
						btnfahrenheit.setClickable(true);
					}
					if(mSharedThermostatList.size() > 0){
						if(mSharedThermostatList.get(currentindex).isNest){
							loadAlertMessage(getResources().getString(
									R.string.InformationAlert), getResources().getString(
											R.string.CantcontacNesttThermostat));
						}else{
							UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
						}
					}
					// resumeActivity opens the pager at ThermostatListActivity.indicatorPosition,
					// so this keeps the rebuilt pager on the same page.
					ThermostatListActivity.indicatorPosition=currentindex;
					resumeActivity();
					break;
				// General failure, posted by any worker thread or caught exception. The
				// page-change lock and any pending toggle are cleared, controls follow toggleFlag,
				// and the failure is reported as in 97, but the pager is not rebuilt.
				case 99:
					isToggleClick= false;
					swipeEnabled = false;
					disableSlider(false);
					mrvSpinnerLayout.setVisibility(View.GONE);
					if(toggleFlag){
						enableControls();
					}else{
						disableControls();
						toggleThermo.setClickable(true);
						toggleThermo.setEnabled(true);
						btncelsius.setEnabled(true);
						btnfahrenheit.setEnabled(true);
						btncelsius.setClickable(true);
						btnfahrenheit.setClickable(true);
					}
					if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
						if(mSharedThermostatList.get(currentindex).isNest){
							loadAlertMessage(getResources().getString(
									R.string.InformationAlert), getResources().getString(
											R.string.CantcontacNesttThermostat));
						}else{
							UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
						}
					}
					break;            
				// Posted when MainController reports no network before a request starts. It
				// unlocks swipes and, unless FactoryClass.isSignout is set, hides the spinner and
				// shows the internetconnection toast.
				case 150:
					swipeEnabled = false;
					disableSlider(false);
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(
								R.string.internetconnection), mContext);
					}
					break;
				// Posted for result codes 70000 to 70049. 70032 and 70033 show the
				// heatcooltempless and heatcooltempmax alerts, 70040 and 70049 the
				// thermostatlocked alert, and 70003 the permission dialog. Any other code in range
				// redraws through 32 and then reports through 99, in that order because the queue
				// keeps posting order.
				case 30:
					isToggleClick= false;
					if(enableThermostatResponseCode == 70032){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.heatcooltempless));
					}else if(enableThermostatResponseCode == 70033){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.heatcooltempmax));
					}else if(enableThermostatResponseCode == 70040 ||enableThermostatResponseCode == 70049){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.thermostatlocked));
					}else if(enableThermostatResponseCode == 70003){
						UpdatepermissionsDialog();
					}else{
						mMessage.sendEmptyMessage(32);
						mMessage.sendEmptyMessage(99);
					}

					break;
				}            	
				return false;
			}
		});
	}
	// Binds the shared controls, starts on the page selected in ThermostatListActivity, creates
	// empty lists and the per-page slider arrays, and disables Save until the user changes
	// something.
	private void initActivity() {
		btnHeat = (Button) findViewById(R.id.btnheat);
		btnCool = (Button) findViewById(R.id.btncool);
		btnSave = (Button) findViewById(R.id.btnsave);
		txtTogglestus = (TextView) findViewById(R.id.txt_togglestatus);
		toggleThermo = (ToggleButton) findViewById(R.id.tgStatus);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		txtThermostatName = (TextView) findViewById(R.id.tvHomeviewHeader);
		btncelsius = (Button) findViewById(R.id.pbtncelsius);
		btnfahrenheit = (Button) findViewById(R.id.btnfahrenheit);
		rlthermostat = (RelativeLayout) findViewById(R.id.rlthermostat);
		tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		rlWarning = (RelativeLayout) findViewById(R.id.rlWarning);
		rlThermostatMode = (RelativeLayout) findViewById(R.id.rlThermostatMode);
		txtThermostatMode = (TextView) findViewById(R.id.txtThermostatMode);
		slidecount = new ArrayList<Integer>();
		buildVersion = Build.VERSION.SDK_INT;
		currentindex = ThermostatListActivity.indicatorPosition;
		isSlideHeating = false;
		isSlideCooling = false;
		tvHomeSide.setText(getResources().getString(R.string.thermostat));
		rlWarning.setVisibility(View.GONE);
		rlThermostatMode.setVisibility(View.GONE);
		// A null transformation method turns off the automatic upper-casing that the Button style
		// would apply to the Save label.
		btnSave.setTransformationMethod(null);
		btnSave.setEnabled(false);
		btnSave.setClickable(false);
		mZenThermostatList = new ArrayList<ZenThermostatEntity>();
		mNestThermostatList = new ArrayList<NestThermostatEntity>();
		mSharedThermostatList = new ArrayList<ZenThermostatEntity>();
		// Sized from the list screen's count. onPreDraw writes one entry per page position, so the
		// count must cover every page.
		sliderLeftValue = new float[ThermostatListActivity.thermostatSize];
		sliderRightVlue = new float[ThermostatListActivity.thermostatSize];
	}

	// Sends a setpoint for the current entry on a worker thread. Flag 0 sends the heating setpoint
	// and any other flag the cooling one, with thermoStatus as the mode string and
	// overrideautoaway passed through. The result code picks the message posted back to mMessage.
	protected void updateThermoStatus(final int flag,
			final float thermoValues, final String thermoStatus, final boolean overrideautoaway) {
		try {
			View itemView = (View) mViewPager.findViewWithTag(mViewPager
					.getCurrentItem());
			if (itemView != null) {
				// In Celsius mode the value sent is parsed from the page's label with the Celsius
				// sign removed, so a label reading 21.5 gives 21.5. That is the last half-degree
				// shown, not thremoValue. In Fahrenheit mode, or when no page is found, the
				// Celsius argument thermoValues is sent.
				if (FactoryClass.celsis == 0)
				{
					// read the setpoint shown on the current page's slider label
					if (flag == 0)
						updateThermostatValue = Float
								.valueOf(((String) ((TextView) itemView
										.findViewById(R.id.txtslider_left))
										.getText()).replace("℃", ""));
	
					else
						updateThermostatValue = Float
								.valueOf(((String) ((TextView) itemView
										.findViewById(R.id.txtslider))
										.getText()).replace("℃", ""));
				}
				else
					updateThermostatValue = thermoValues;
			} else
				updateThermostatValue = thermoValues;
		} catch (Exception e) {
			// If the label does not parse, the error is logged and updateThermostatValue keeps the
			// value from the previous request.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		// getParent() must be a MainController, so this activity has to run embedded in it; every
		// network helper here makes the same cast.
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread td2 = new Thread() {
				@Override
				public void run() {
					try {
						// Cleared before the call so that case 0 cannot report a failure left over
						// from an earlier request.
						SetThermostatState.mNestTempState = null;

						{
							if (flag == 0)
								resposecode = FactoryClass.getInstance()
										.UpdateThermostatHeatingSetPoint(
												true, FactoryClass.PanelDeviceSeqId,
												mSharedThermostatList
														.get(currentindex).PropertyZoneNo,
														updateThermostatValue,
														mSharedThermostatList
														.get(currentindex).isNest,
														thermoStatus, overrideautoaway);
								
							else
								resposecode = FactoryClass.getInstance()
										.UpdateThermostatCoolingSetPoint(true,
												FactoryClass.PanelDeviceSeqId,
												mSharedThermostatList
														.get(currentindex).PropertyZoneNo,
														updateThermostatValue,
														mSharedThermostatList
														.get(currentindex).isNest,
														thermoStatus, overrideautoaway);
							
						}
						isNestThermostatTemp = false;
						// 200 and 201 go to 0, 401 to 98, 417 to 97, and 70000..70049 to 30 with
						// the code saved first. Anything else, or an exception, goes to 99.
						if (resposecode == 200 || resposecode == 201)
							mMessage.sendEmptyMessage(0);
						else if (resposecode == 401)
							mMessage.sendEmptyMessage(98);
						else if (resposecode == 417)
							mMessage.sendEmptyMessage(97);
						else if (resposecode >= 70000 && resposecode <= 70049) {
							// Copied to a field because message 30 runs later on the main thread
							// and reads it there.
							enableThermostatResponseCode = resposecode;
							mMessage.sendEmptyMessage(30);
						} else
							mMessage.sendEmptyMessage(99);
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}

				}
			};
			td2.start();
		} else
			mMessage.sendEmptyMessage(150);
	}

	// Builds decimalFormat, resets per-visit flags, lets polling start again and takes the
	// thermostat list from ThermostatListActivity. When that list is empty, as onPause leaves it,
	// the sorted list is reloaded from the database cache. The pager is then rebuilt.
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Locale locale = new Locale("en", "US");
			DecimalFormatSymbols df = new DecimalFormatSymbols(locale);
			// The en-US symbols already use '.'; setting it explicitly keeps parseFloat working on
			// the output. For example, 21.46 formats as "21.5" and 21.0 as "21".
			df.setDecimalSeparator('.');
			String pattern = "##.#";
			decimalFormat = new DecimalFormat(pattern, df);
			// The colouring mode starts from whatever the list screen recorded.
			isThermostatStatus = ThermostatListActivity.thermoStatus;
			alertflag = false;
			isToggleClick = false;
			// A pause leaves 105 or 106 behind; resetting to 0 lets message 1 start a fresh loop.
			if (mPanelRefreshCount == 106 || mPanelRefreshCount == 105)
				mPanelRefreshCount = 0;
			if (ThermostatListActivity.mSharedThermostatList != null
					&& ThermostatListActivity.mSharedThermostatList.size() > 0)
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
			else {
				// May return null when nothing was cached. The list screen's field is pointed at
				// the same object so both screens share it.
				ThermostatListActivity.mSharedThermostatList = loadSortedThermostatDetailsFromPreference();
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
			}
			resumeActivity();
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}

	/**
	 * Sets up the thermostat pager, its page-change handling, the temperature unit
	 * and mode buttons, and the save and offline states.
	 */
	private void resumeActivity() {
		// Rebuilds the pager with a fresh adapter, so every call recreates the pages and registers
		// all listeners again; onResume, case 0 after a rejected setpoint and case 97 call it. It
		// ends by disabling every button, the unit buttons included, when the panel is offline and
		// the current entry has no isNest.
		try {
			mrvSpinnerLayout.setVisibility(View.GONE);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			adapter = new DemoPageAdapter();
			mViewPager.setAdapter(adapter);
			// Opens the pager at the page chosen on the list screen, before the indicator is bound
			// to it.
			mViewPager.setCurrentItem(ThermostatListActivity.indicatorPosition);

			criPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			if (isFirstTime) {
				isFirstTime = false;
			}
			// Page changes are listened for through criPageIndicator, which is bound to mViewPager
			// here.
			criPageIndicator.setViewPager(mViewPager);
			criPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				// Loads the new page's stored setpoints into the working fields, locks swipes with
				// disableSlider(true), shows the spinner and disables the toggle. It paints the
				// room temperature, name and slider visibility from the cached list, then fetches
				// fresh data through loadThermostatDetails, whose message 2 finishes the redraw.
				@Override
				public void onPageSelected(int position) {
					try {
						// swipeEnabled is set here while the new page's details load; messages 2,
						// 99 and 150 clear it and unlock the pager.
						if (!swipeEnabled) {
							// The pager has already moved, so getCurrentItem() equals position
							// here.
							thremoValue_left = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).HeatingTemperature;
							thremoValue = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).CoolingTemperature;
							mTempSlidingHeatValue = thremoValue_left;
							mTempSlidingCoolValue = thremoValue;

							disableSlider(true);
							swipeEnabled = true;
							currentindex = position;
							if (isFirstTime) {
								isFirstTime = false;
							} else {
								mrvSpinnerLayout.setVisibility(View.VISIBLE);
							}
							toggleThermo.setEnabled(false);
							toggleThermo.setClickable(false);
							mViewPager.getChildCount();
							isThermostatStatus = mSharedThermostatList.get(
									position).SystemMode;
							View pageView = mViewPager
									.findViewWithTag(mViewPager
											.getCurrentItem());
							if (pageView != null) {
								if (FactoryClass.celsis == 0) {
									// Same whole-number rule as elsewhere: 21.0 prints as 21 and
									// 21.5 as 21.5.
									if ((float) mSharedThermostatList.get(position).RoomTemperature % 1 == 0) {
										String mTxtValueTmp = Math
												.round(mSharedThermostatList
														.get(position).RoomTemperature)
												+ "\u2103";
										((TextView) pageView
												.findViewById(R.id.tvRoomTemp))
												.setText(mTxtValueTmp);
									} else {
										String mTValueTmp = mSharedThermostatList
												.get(position).RoomTemperature
												+ "\u2103";
										((TextView) pageView
												.findViewById(R.id.tvRoomTemp))
												.setText(mTValueTmp);
									}

								} else {
									((TextView) pageView
											.findViewById(R.id.tvRoomTemp))
											.setText((int) Math.round(32
													+ ((mSharedThermostatList
															.get(position).RoomTemperature * 9.0) / 5.0))
													+ "\u2109");
								}
								txtThermostatName.setText(mSharedThermostatList.get(position).PropertyZoneDescription);
							}
							// A mode-5 entry with isNest hides both sliders and leaves
							// thermoStatus as it was. Modes 3 and 4 set thermoStatus to match, and
							// any other mode sets it to 0.
							if (mSharedThermostatList.get(position).SystemMode == 5
									&& mSharedThermostatList.get(position).isNest) {
								if (pageView != null) {
									try
									{
									pageView.findViewById(R.id.rlslider)
											.setVisibility(View.INVISIBLE);
									pageView.findViewById(
											R.id.rlslider_left)
											.setVisibility(View.INVISIBLE);
									} catch (NullPointerException e) {
										FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

									}
								}
							} else {
								if (mSharedThermostatList.get(position).SystemMode == 3) {
									thermoStatus = 3;
									if (pageView != null) {
										pageView.findViewById(R.id.rlslider)
												.setVisibility(View.VISIBLE);
										pageView.findViewById(
												R.id.rlslider_left)
												.setVisibility(View.INVISIBLE);
										((VerticalSeekBar) pageView
												.findViewById(R.id.seekbar_reverse))
												.setProgressDrawable(FactoryClass.getDrawableWrapper(
														mContext,
														R.drawable.seekbar_blue));

										pageView.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext,
												R.color.thermo_blue));
									}
								} else if (mSharedThermostatList.get(position).SystemMode == 4) {
									thermoStatus = 4;
									if (pageView != null) {
										pageView.findViewById(R.id.rlslider)
												.setVisibility(View.INVISIBLE);
										pageView.findViewById(
												R.id.rlslider_left)
												.setVisibility(View.VISIBLE);
										((VerticalSeekBar) pageView
												.findViewById(R.id.seekbar_reverse))
												.setProgressDrawable(FactoryClass.getDrawableWrapper(
														mContext,
														R.drawable.seekbar_red));

										pageView.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext,
												R.color.thermo_red));
									}
								} else {
									thermoStatus = 0;
									if (pageView != null) {
										pageView.findViewById(R.id.rlslider)
												.setVisibility(View.INVISIBLE);
										pageView.findViewById(
												R.id.rlslider_left)
												.setVisibility(View.INVISIBLE);										
									}
								}
							}
							// The structure-mode banner appears for isNest entries whose
							// NestStructureMode is neither Home nor Unknown. A null mode leaves
							// the banner as it was here, whereas nestCheck hides it.
							if (mSharedThermostatList
									.get(currentindex).isNest) {
								if (mSharedThermostatList.get(currentindex).NestStructureMode !=null) {
									if (!mSharedThermostatList.get(currentindex).NestStructureMode
											.equals("Home")
											&& !mSharedThermostatList
													.get(currentindex).NestStructureMode
													.equals("Unknown")) {
										rlThermostatMode
												.setVisibility(View.VISIBLE);

										txtThermostatMode
												.setText(mSharedThermostatList
														.get(currentindex).NestStructureMode);
									} else {
										rlThermostatMode
												.setVisibility(View.GONE);
									}
								}
							} else {
								rlThermostatMode.setVisibility(View.GONE);
							}
							// Fresh data arrives as message 2, or as 98, 99 or 150 on failure.
							loadThermostatDetails();
						}
					} catch (Exception e) {
						FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

					}
				}

			});

			// ToggleButton has already flipped its checked state when onClick runs, so the offline
			// branches flip it back to undo the tap before showing the toast.
			toggleThermo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both cases refuse the change: a hub offline (panel offline and no isNest),
					// or a thermostat reporting IsOnline false.
					if (FactoryClass.isPanelOffline
							&& !mSharedThermostatList.get(
									mViewPager.getCurrentItem()).isNest) {
						if (toggleThermo.isChecked()) {
							toggleThermo.setChecked(false);
						} else {
							toggleThermo.setChecked(true);
						}
						UIControls.showToast(getResources().getString(R.string.hubisoffline),ThermostatPagerActivity.this.mContext);
					} else if (!mSharedThermostatList.get(
							mViewPager.getCurrentItem()).IsOnline) {
						if (toggleThermo.isChecked()) {
							toggleThermo.setChecked(false);
						} else {
							toggleThermo.setChecked(true);
						}
						UIControls.showToast(getResources().getString(R.string.Thermostatisoffline),ThermostatPagerActivity.this.mContext);
					} else {
						// isToggleClick stops a second tap from opening another dialog while one
						// is pending.
						if (!isToggleClick) {
							isToggleClick = true;
							String message;
							String title;
							int mode = 0;
							// Checked after the tap means switching on. loadAlertDialog with mode
							// 1 then offers the cooling and heating choices, except that an isNest
							// entry in AutoAway is first asked to override through
							// loadThermostatAlertDialog. Unchecked opens mode 0, which offers only
							// the off option.
							if (toggleThermo.isChecked()) {
								toggleFlag = true;
								title = getResources().getString(
										R.string.thermostatwarningtxt);
								message = getResources().getString(
										R.string.thermostatturniton);
								mode = 1;
								if (mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode !=null) {
									if (mSharedThermostatList.get(currentindex).isNest && (mSharedThermostatList.get(currentindex).NestStructureMode
											.equals("Home") || mSharedThermostatList.get(currentindex).NestStructureMode
													.equals("Away"))) {
										loadAlertDialog(title, message, mode, 0);
									} else if (mSharedThermostatList
											.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode
													.equals("AutoAway")) {
										loadThermostatAlertDialog(
												getResources()
														.getString(
																R.string.thermostatsettingsalert),
												getResources()
														.getString(R.string.alerttochoosehome),
												"AutoAway",
												true);
									} else {
										loadAlertDialog(title, message, mode, 0);
									}
								} else {
									loadAlertDialog(title, message, mode, 0);
								}
							} else {
								toggleFlag = false;
								title = getResources().getString(
										R.string.thermostatwarningon);
								message = getResources().getString(
										R.string.thermostatturnitoff);
								mode = 0;
								loadAlertDialog(title, message, mode, 0);
							}
						}
					}
				}
			});

			// Switches the shared unit to Celsius and redraws the current page. Working values
			// come back from the half-degree sliding values and are clamped to 9..32 for isNest
			// entries or 4..37 for others. They are written to the slider labels, and the scale
			// and room temperature are rewritten too.
			btncelsius.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Starting from the half-degree sliding values lets a drag made before the
						// switch survive it.
						thremoValue_left = mTempSlidingHeatValue;
						thremoValue = mTempSlidingCoolValue;						
						boolean isNest = false;
						if (mSharedThermostatList.get(
								mViewPager.getCurrentItem()) != null) {
							isNest = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).isNest;
						}
						FactoryClass.celsis = 0;
						FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.leftroundedcelsius);
						FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit,R.drawable.right_rounded_white_thermostat);
						btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
						btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
						View pageView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						if (pageView != null) {
							if (isNest) {
								// celsis was set to 0 just above, so of each pair of checks only
								// the celsis == 0 one can apply.
								if (thremoValue_left <= 9f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 9f;
								}
								if (thremoValue_left <= 9f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 10f;
								}

								// Max for nest
								if (thremoValue_left >= 32f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 32f;
								}
								if (thremoValue_left >= 32f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 32.3f;
								}
								if (thremoValue <= 9f
										&& FactoryClass.celsis == 0) {
									thremoValue = 9f;
								}
								if (thremoValue <= 9f
										&& FactoryClass.celsis == 1) {
									thremoValue = 10f;
								}

								// Max for nest
								if (thremoValue >= 32f
										&& FactoryClass.celsis == 0) {
									thremoValue = 32f;
								}
								if (thremoValue >= 32f
										&& FactoryClass.celsis == 1) {
									thremoValue = 32.3f;
								}
							} else {

								// min for non nest
								if (thremoValue_left <= 4f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 4f;
								}
								if (thremoValue_left <= 4f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 4f;
								}

								// Max for non nest

								if (thremoValue_left >= 37f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 37f;
								}
								if (thremoValue_left >= 37f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 37.3f;
								}

								// min for non nest
								if (thremoValue <= 4f
										&& FactoryClass.celsis == 0) {
									thremoValue = 4f;
								}
								if (thremoValue <= 4f
										&& FactoryClass.celsis == 1) {
									thremoValue = 4f;
								}

								// Max for non nest
								if (thremoValue >= 37f
										&& FactoryClass.celsis == 0) {
									thremoValue = 37f;
								}
								if (thremoValue >= 37f
										&& FactoryClass.celsis == 1) {
									thremoValue = 37.3f;
								}
							}
							String tempData = "5\u2103";
							((TextView) pageView.findViewById(R.id.txt15))
									.setText(tempData);

							tempData = "15\u2103";
							((TextView) pageView.findViewById(R.id.txt20))
									.setText(tempData);

							tempData = "25\u2103";
							((TextView) pageView.findViewById(R.id.txt25))
									.setText(tempData);

							tempData = "35\u2103";
							((TextView) pageView.findViewById(R.id.txt30))
									.setText(tempData);
							
							// Rounded to one decimal first. Whole values print without decimals,
							// half values with .5, and anything else is rounded to a whole degree:
							// 21.0 shows 21, 21.5 shows 21.5 and 21.3 shows 21.
							float tmpValueCool = Float.parseFloat(decimalFormat.format(thremoValue));
							if (tmpValueCool % 0.5 == 0) {
								if (tmpValueCool % 1 == 0) {
									String tempData1 = String.valueOf(Math
											.round(tmpValueCool)) + "\u2103";
									((TextView) pageView
											.findViewById(R.id.txtslider))
											.setText(tempData1);
								} else {
									String tempData1 = String
											.valueOf(tmpValueCool) + "\u2103";
									((TextView) pageView
											.findViewById(R.id.txtslider))
											.setText(tempData1);
								}

							} else {
								String tempData1 = String.valueOf(Math
										.round(tmpValueCool)) + "\u2103";
								((TextView) pageView
										.findViewById(R.id.txtslider))
										.setText(tempData1);
							}
							float tmpValue = Float.parseFloat(decimalFormat.format(thremoValue_left));
							if (tmpValue % 0.5 == 0) {
								if (tmpValue % 1 == 0) {
									String tempData1 = String.valueOf(Math
											.round(tmpValue)) + "\u2103";
									((TextView) pageView
											.findViewById(R.id.txtslider_left))
											.setText(tempData1);
								} else {
									String tempData1 = String
											.valueOf(tmpValue) + "\u2103";
									((TextView) pageView
											.findViewById(R.id.txtslider_left))
											.setText(tempData1);
								}

							} else {
								String tempData1 = String.valueOf(Math
										.round(tmpValue)) + "\u2103";
								((TextView) pageView
										.findViewById(R.id.txtslider_left))
										.setText(tempData1);
							}
							// Room temperature uses the whole-number rule: 20.0 prints as 20 and
							// 20.5 as 20.5.
							if ((float) mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {

								String tempData1 = Math.round(
										mSharedThermostatList
												.get(currentindex).RoomTemperature)
										+ "\u2103";
								((TextView) pageView
										.findViewById(R.id.tvRoomTemp))
										.setText(tempData1);
							} else {
								String tempData1 = mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103";
								((TextView) pageView
										.findViewById(R.id.tvRoomTemp))
										.setText(tempData1);
							}
						}
						// Only the slider of the active mode gets its clamped value written back,
						// so the other slider's sliding value stays as it was.
						if (isThermostatStatus == 4) {
							mTempSlidingHeatValue = thremoValue_left;
						}
						if (isThermostatStatus == 3) {
							mTempSlidingCoolValue = thremoValue;
						}
					} catch (Exception e) {
						FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

					}
				}
			});
			// Switches the shared unit to Fahrenheit. Scale labels become 41, 59, 77 and 95, the
			// room temperature is converted, and each slider label shows either the dragged value
			// or the stored setpoint converted with 32 + C * 9 / 5. Clamping uses 10..32.3 for
			// isNest and 4..37.3 for others, which print as 50..90 and 39..99.
			btnfahrenheit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						thremoValue_left = mTempSlidingHeatValue;
						thremoValue = mTempSlidingCoolValue;						
						// The unit is set before clamping, so the celsis == 1 bounds are the ones
						// that apply below.
						FactoryClass.celsis = 1;
						boolean isNest = false;
						if (mSharedThermostatList.get(
								mViewPager.getCurrentItem()) != null) {
							isNest = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).isNest;
						}
						FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit,R.drawable.rightroundedcelsius);
						FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.left_rounded_white_thermostat);
						btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
						btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
						View pageView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						if (pageView != null) {
							String tmpStringValue = "41\u2109";
							((TextView) pageView.findViewById(R.id.txt15))
									.setText(tmpStringValue);
							tmpStringValue = "59\u2109";
							((TextView) pageView.findViewById(R.id.txt20))
									.setText(tmpStringValue);
							tmpStringValue = "77\u2109";
							((TextView) pageView.findViewById(R.id.txt25))
									.setText(tmpStringValue);
							tmpStringValue = "95\u2109";
							((TextView) pageView.findViewById(R.id.txt30))
									.setText(tmpStringValue);

							// A room temperature of 20.5 gives 32 + 36.9 = 68.9, shown as 69.
							tmpStringValue = (int) Math.round(32
									+ ((mSharedThermostatList
											.get(currentindex).RoomTemperature * 9.0) / 5.0))
									+ "\u2109";
							((TextView) pageView.findViewById(R.id.tvRoomTemp))
									.setText(tmpStringValue);

							if (isNest) {
								if (thremoValue_left <= 9f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 9f;
								}
								if (thremoValue_left <= 9f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 10f;
								}

								// Max for nest
								if (thremoValue_left >= 32f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 32f;
								}
								if (thremoValue_left >= 32f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 32.3f;
								}
								if (thremoValue <= 9f
										&& FactoryClass.celsis == 0) {
									thremoValue = 9f;
								}
								if (thremoValue <= 9f
										&& FactoryClass.celsis == 1) {
									thremoValue = 10f;
								}

								// Max for nest
								if (thremoValue >= 32f
										&& FactoryClass.celsis == 0) {
									thremoValue = 32f;
								}
								if (thremoValue >= 32f
										&& FactoryClass.celsis == 1) {
									thremoValue = 32.3f;
								}
							} else {

								// min for non nest
								if (thremoValue_left <= 4f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 4f;
								}
								if (thremoValue_left <= 4f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 4f;
								}

								// Max for non nest
								if (thremoValue_left >= 37f
										&& FactoryClass.celsis == 0) {
									thremoValue_left = 37f;
								}
								if (thremoValue_left >= 37f
										&& FactoryClass.celsis == 1) {
									thremoValue_left = 37.3f;
								}

								// min for non nest
								if (thremoValue <= 4f
										&& FactoryClass.celsis == 0) {
									thremoValue = 4f;
								}
								if (thremoValue <= 4f
										&& FactoryClass.celsis == 1) {
									thremoValue = 4f;
								}

								// Max for non nest
								if (thremoValue >= 37f
										&& FactoryClass.celsis == 0) {
									thremoValue = 37f;
								}
								if (thremoValue >= 37f
										&& FactoryClass.celsis == 1) {
									thremoValue = 37.3f;
								}
							}
							// A dragged heating slider shows its working value converted. An
							// untouched one shows the stored HeatingTemperature clamped and
							// converted: 21 gives 69.8, shown as 70.
							if (isSlideHeating) {
								tmpStringValue = (int) Math.round(32
										+ ((thremoValue_left * 9.0) / 5.0))
										+ "\u2109";
								((TextView) pageView
										.findViewById(R.id.txtslider_left))
										.setText(tmpStringValue);
							} else {
								float tempHeat = mSharedThermostatList.get(
										currentindex).HeatingTemperature;
								if (isNest) {
									if (tempHeat <= 9f
											&& FactoryClass.celsis == 0) {
										tempHeat = 9f;
									}else if (tempHeat >= 32f
											&& FactoryClass.celsis == 0) {
										tempHeat = 32f;
									}
									if (tempHeat <= 9f
											&& FactoryClass.celsis == 1) {
										tempHeat = 10f;
									}else if (tempHeat >= 32f
											&& FactoryClass.celsis == 1) {
										tempHeat = 32.3f;
									}
								}else{
									if (tempHeat <= 4f
											&& FactoryClass.celsis == 0) {
										tempHeat = 4f;
									}else if (tempHeat >= 37f
											&& FactoryClass.celsis == 0) {
										tempHeat = 32f;
									}
									if (tempHeat <= 4f
											&& FactoryClass.celsis == 1) {
										tempHeat = 4f;
									}else if (tempHeat >= 37f
											&& FactoryClass.celsis == 1) {
										tempHeat = 37.3f;
									}
								}
								tmpStringValue = (int) Math
										.round(32
												+ (((tempHeat) * 9.0) / 5.0))
										+ "\u2109";
								((TextView) pageView
										.findViewById(R.id.txtslider_left))
										.setText(tmpStringValue);
							}
							// The same choice for the cooling slider, based on isSlideCooling.
							if (isSlideCooling) {
								tmpStringValue = (int) Math.round(32
										+ ((thremoValue * 9.0) / 5.0)) + "\u2109";
								((TextView) pageView
										.findViewById(R.id.txtslider))
										.setText(tmpStringValue);
							} else {
								float tempCool = mSharedThermostatList.get(
										currentindex).CoolingTemperature;
								if (isNest) {
									if (tempCool <= 9f
											&& FactoryClass.celsis == 0) {
										tempCool = 9f;
									} else if (tempCool >= 32f
											&& FactoryClass.celsis == 0) {
										tempCool = 32f;
									}
									if (tempCool <= 9f
											&& FactoryClass.celsis == 1) {
										tempCool = 10f;
									} else if (tempCool >= 32f
											&& FactoryClass.celsis == 1) {
										tempCool = 32.3f;
									}
								}else{
									if (tempCool <= 4f
											&& FactoryClass.celsis == 0) {
										tempCool = 4f;
									} else if (tempCool >= 37f
											&& FactoryClass.celsis == 0) {
										tempCool = 37f;
									}
									if (tempCool <= 4f
											&& FactoryClass.celsis == 1) {
										tempCool = 4f;
									} else if (tempCool >= 37f
											&& FactoryClass.celsis == 1) {
										tempCool = 37.3f;
									}
								}
								tmpStringValue = (int) Math
										.round(32
												+ (((tempCool) * 9.0) / 5.0))
										+ "\u2109";
								((TextView) pageView
										.findViewById(R.id.txtslider))
										.setText(tmpStringValue);
							}
						}
						
						if (isThermostatStatus == 4) {
							mTempSlidingHeatValue = thremoValue_left;
						}
						if (isThermostatStatus == 3) {
							mTempSlidingCoolValue = thremoValue;
						}
					} catch (Exception e) {
						FactoryClass.getInstance()
								.logExceptioninCrashlytics(mContext, e);
					}
				}
			});

			// Selects heating locally: shows the heating slider and red bar and sets both status
			// fields to 4; nothing is sent until Save. The cooling button is greyed and disabled
			// when CoolingCapable is false, restored when true, and only redrawn when null. Save
			// becomes usable.
			btnHeat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View pageView = mViewPager.findViewWithTag(mViewPager
							.getCurrentItem());
					if (pageView != null) {
						pageView.findViewById(R.id.rlslider_left)
								.setVisibility(View.VISIBLE);
						pageView.findViewById(R.id.rlslider).setVisibility(
								View.INVISIBLE);
						((VerticalSeekBar) pageView
								.findViewById(R.id.seekbar_reverse))
								.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext,
										R.drawable.seekbar_red));

						pageView.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext,
								R.color.thermo_red));
					}
					isThermostatStatus = 4;
					thermoStatus = 4;
					
					// A null CoolingCapable leaves the cooling button's enabled state untouched
					// and only resets its background.
					if (mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingCapable != null) {
						CoolingCapable = mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingCapable;
						if (!CoolingCapable) {
							FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggreywarning);
							btnCool.setClickable(false);
							btnCool.setEnabled(false);
						}else {
							FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
							btnCool.setClickable(true);
							btnCool.setEnabled(true);
						}
					} else {
						FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
					}
					
					FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
					// Save becomes usable so the new mode choice can be sent.
					FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_save);
					btnSave.setEnabled(true);
					btnSave.setClickable(true);
				}
			});
			// Mirror of the heating button for cooling (mode 3), with HeatingCapable deciding
			// whether the heating button stays usable.
			btnCool.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View pageView = mViewPager.findViewWithTag(mViewPager
							.getCurrentItem());
					if (pageView != null) {
						pageView.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
						pageView.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
						((VerticalSeekBar) pageView.findViewById(R.id.seekbar_reverse))
								.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext,
										R.drawable.seekbar_blue));

						pageView.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext,
								R.color.thermo_blue));
					}
					isThermostatStatus = 3;
					thermoStatus = 3;
					FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
					if (mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingCapable != null) {
						HeatingCapable = mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingCapable;
						if (!HeatingCapable) {
							FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggraywarning);
							btnHeat.setClickable(false);
							btnHeat.setEnabled(false);
						}else {
							FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
							btnHeat.setClickable(true);
							btnHeat.setEnabled(true);
						}
					} else {
						FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
					}
					FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_save);
					btnSave.setEnabled(true);
					btnSave.setClickable(true);
				}
			});

			// Sends the pending setpoint after a confirmation. Save is disabled before any dialog
			// opens, so a second tap cannot open another. No or cancel in that dialog turns Save
			// back on unless the stored mode is off.
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FactoryClass.isPanelOffline
							&& !mSharedThermostatList.get(
									mViewPager.getCurrentItem()).isNest) {
						UIControls.showToast(getResources().getString(R.string.hubisoffline),ThermostatPagerActivity.this.mContext);
					} else if (!mSharedThermostatList.get(currentindex).IsOnline) {
						UIControls.showToast(getResources().getString(R.string.Thermostatisoffline),ThermostatPagerActivity.this.mContext);
					} else {
						// Disabled first, so a repeated tap during the dialog has no effect.
						btnSave.setEnabled(false);
						btnSave.setClickable(false);
						String title = getResources().getString(R.string.thermostatsettings);
						String message = getResources().getString(R.string.thermostatsave);
						int mode = 0;
						// AutoAway always asks about overriding first. A mode other than Away and
						// AutoAway, or no mode, goes straight to the save dialog (mode 0, status
						// 2), whose only option tvoff sends the setpoint.
						if (mSharedThermostatList.get(currentindex).NestStructureMode !=null) {
							// For a structure in "Away", a dialog appears only if the setpoint of
							// the active mode differs from the stored one. Otherwise nothing is shown and
							// Save stays disabled.
							if (mSharedThermostatList.get(currentindex).NestStructureMode
									.equals("Away")) {
								if (thermoStatus == 3 ? thremoValue != mSharedThermostatList
										.get(currentindex).CoolingTemperature : thremoValue_left != mSharedThermostatList
										.get(currentindex).HeatingTemperature) {
									loadThermostatAlertDialog(
											getResources()
													.getString(
															R.string.thermostatsettingsalert),
											getResources()
													.getString(
															R.string.alerttochoosehome),
											"Away", false);
								}
							} else if (mSharedThermostatList.get(
									currentindex).NestStructureMode
									.equals("AutoAway")) {
								loadThermostatAlertDialog(
										getResources()
												.getString(
														R.string.thermostatsettingsalert),
										getResources()
												.getString(
														R.string.alerttochoosehome),
										"AutoAway", false);
							} else
								loadAlertDialog(title, message, mode, 2);
						} else
							loadAlertDialog(title, message, mode, 2);
					}
				}
			});
			// Checked once per rebuild. An offline panel with a non-isNest entry disables every
			// button, including the unit switches, which otherwise stay usable.
			if (FactoryClass.isPanelOffline
					&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
				btnHeat.setEnabled(false);
				btnHeat.setClickable(false);
				btnCool.setEnabled(false);
				btnCool.setClickable(false);
				btnSave.setEnabled(false);
				btnSave.setClickable(false);
				btncelsius.setEnabled(false);
				btnfahrenheit.setEnabled(false);
				btncelsius.setClickable(false);
				btnfahrenheit.setClickable(false);
				FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
				FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);			
				FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
			} else {
				btncelsius.setEnabled(true);
				btnfahrenheit.setEnabled(true);
				btncelsius.setClickable(true);
				btnfahrenheit.setClickable(true);
			}

		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}
	
	// Back is always consumed. It returns to ThermostatListActivity through MainController only
	// when no toggle action is pending; during one, Back does nothing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isToggleClick==false){
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(ThermostatListActivity.class.toString(), false);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
		
	/**
	 * This function has been used for disable/enable the viewpager scroll.
	 */
	private void disableSlider(final Boolean flag) {

		// The listener replaces any earlier one. Returning true handles each touch before
		// ViewPager.onTouchEvent sees it, which stops swiping; returning false lets the pager
		// handle touches normally.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return flag;
			}
		});
	}

	/**
	 * This function has been used for setting the mode values
	 * */
	protected void loadAlertDialog(final String title, String message,
			final int mode, final int status) {
		// Bottom-aligned full-screen dialog built from thermostat_custom_layout. A non-zero mode
		// shows the heating and cooling choices, which call setThermostatusmode; mode 0 shows only
		// tvoff. status decides what tvoff does: 1 turns the controls off locally, 0 switches the
		// thermostat off through enableThermostatus, and any other value (2 from Save) sends the
		// pending setpoint.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.thermostat_custom_layout);
		/**
		 * Set Animation
		 * */

		try {
			if (dialog.getWindow() != null) {
				dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
			}
		} catch (NullPointerException nullPointer) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext,
					nullPointer);
		}

		/**
		 * Set Dialog to fill the screen
		 */
		dialog.getWindow().setLayout(-1,-1);
		// Touching outside cancels the dialog, which declines it as No does (see below).
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		// A transparent window background leaves only the layout's own views visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams wlp = window.getAttributes();
		// Bottom gravity anchors the dialog content to the lower edge of the screen.
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);

		TextView txtAlertHdr = (TextView) dialog.findViewById(R.id.tvAlertHdr);
		TextView txtAlert = (TextView) dialog.findViewById(R.id.tvAlert);
		TextView tvoff = (TextView) dialog.findViewById(R.id.tvoff);
		TextView scndRedheading = (TextView) dialog
				.findViewById(R.id.TextView04);

		txtAlertHdr.setText(title);
		txtAlert.setText(message);

		final RelativeLayout rlheating = (RelativeLayout) dialog.findViewById(R.id.rlheating);
		final RelativeLayout rlCooling = (RelativeLayout) dialog.findViewById(R.id.rlcooling);

		final Button btnheating=(Button) dialog.findViewById(R.id.btnheatingmode);
		final Button btnCooling=(Button) dialog.findViewById(R.id.btncoolingmode);

		final TextView btnNo = (TextView) dialog.findViewById(R.id.txtCancel);

		/**
		 * 	Set Cooling and Heating Button Clickable and Enable
		 **/
		btnCooling.setClickable(true);
		btnheating.setClickable(true);
		btnCooling.setEnabled(true);
		btnCooling.setEnabled(true);
		// Both choices start with their normal backgrounds and no text; the capability check below
		// may then grey them out.
		btnheating.setBackgroundResource(R.drawable.heating);
		btnCooling.setBackgroundResource(R.drawable.cooling);
		btnheating.setText("");
		btnCooling.setText("");
		/**
		 *  If thermostat is nest then CoolingCapable and HeatingCapable enabled or disabled
		 */
		if(mSharedThermostatList.get(currentindex).isNest == true && mode != 0){
			// Capabilities restrict the choices only for isNest entries, and only when the mode
			// choices are shown.
			boolean isCoolingCapable=mSharedThermostatList.get(currentindex).CoolingCapable;
			boolean isHeatingCapable=mSharedThermostatList.get(currentindex).HeatingCapable;
			/**
			 *  If True then Cooling button enable otherwise disable 
			 **/
			if(isCoolingCapable){
				/**
				 *  Enable Cooling
				 **/
				FactoryClass.setBackgroundWrapper(mContext,btnCooling,R.drawable.cooling);
			}else{
				/**
				 *  Disable Cooling
				 **/
				FactoryClass.setBackgroundWrapper(mContext,btnCooling,R.drawable.coolinggreywarning);
				btnCooling.setClickable(false);
				btnCooling.setEnabled(false);
			}
			/**
			 *  If True then Heating enable otherwise disable 
			 **/
			if(isHeatingCapable){
				/**
				 *  Enable Heating
				 **/
				FactoryClass.setBackgroundWrapper(mContext,btnheating,R.drawable.heating);
			}else{
				/**
				 *  Disable Heating
				 **/
				FactoryClass.setBackgroundWrapper(mContext,btnheating,R.drawable.heatinggraywarning);
				btnheating.setClickable(false);
				btnheating.setEnabled(false);
			}
		}
		/**
		 *  Mode 0: hide heating and cooling, show only the off option
		 */
		if (mode == 0) {
			// Mode 0 also hides the second heading, leaving the title, the message and the off
			// option.
			rlheating.setVisibility(View.GONE);
			rlCooling.setVisibility(View.GONE);
			scndRedheading.setVisibility(View.GONE);
			tvoff.setVisibility(View.VISIBLE);
		}
		/**
		 *  Click events
		 *  Heating button clicked
		 **/
		btnheating.setOnClickListener(new View.OnClickListener() {
			// The dialog closes after setThermostatusmode has started the request, whether or not
			// it succeeds.
			public void onClick(View view) {
				setThermostatusmode(4);
				dialog.dismiss();
			}
		});
		/**
		 *  Click events
		 *  Cooling button clicked
		 **/
		btnCooling.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				setThermostatusmode(3);
				dialog.dismiss();
			}
		});

		tvoff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				View child_view = (View) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
				
				// Status 1 only changes the screen and sends no request: toggle off, buttons
				// disabled and greyed.
				if (status == 1) {
					toggleFlag = false;
					txtTogglestus.setText(R.string.off);
					toggleThermo.setChecked(false);
					btnHeat.setEnabled(false);
					btnCool.setEnabled(false);
					btnSave.setEnabled(false);
					btnSave.setClickable(false);
					child_view.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
					child_view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
					/**
					 *  Grey Cooling
					 **/
					FactoryClass.setBackgroundWrapper(mContext,btnCool, R.drawable.coolinggray);
					/**
					 *  Grey Heating
					 **/
					FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
					/**
					*	For reverse color
					**/
					VerticalSeekBar seekbar = (VerticalSeekBar) child_view.findViewById(R.id.seekbar_reverse);
					seekbar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
					child_view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_red));
					
				} else if (status == 0) {
					/**
					 *  Toggle Status
					 **/
					txtTogglestus.setText(R.string.off);
					toggleFlag = false;
					toggleThermo.setChecked(false);
					/**
					 * Toggle is off
					 */
					ThermostatListActivity.thermoStatus = 0;
					// Status 0 switches the thermostat off. Both the list screen's thermoStatus
					// and this one become 0, and the off request carries the override flag only
					// for an isNest entry in AutoAway.
					thermoStatus = 0;
					if (mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode != null) {
						/**
						 * Condition to check if the nest value has override auto away
						 */
						if (mSharedThermostatList.get(currentindex).isNest && 
							(mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home")
							|| mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))) {
							enableThermostatus("0", false);
						} else if (mSharedThermostatList.get(currentindex).isNest && 
								mSharedThermostatList.get(currentindex).NestStructureMode.equals("AutoAway")) {
							enableThermostatus("0", true);
						} else {
							enableThermostatus("0", false);
						}
					} else {
						enableThermostatus("0", false);
					}
					/**
					 * Grey cooling
					 */
					FactoryClass.setBackgroundWrapper(mContext, btnCool,R.drawable.coolinggray);
					/**
					 * Grey Heating
					 */
					FactoryClass.setBackgroundWrapper(mContext, btnHeat,R.drawable.heatinggray);
					
					// The screen is switched off right away, before the request's result arrives
					// as 18, 30, 98 or 99.
					FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
					btnHeat.setEnabled(false);
					btnCool.setEnabled(false);
					btnSave.setEnabled(false);
					btnSave.setClickable(false);
					child_view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
					child_view.findViewById(R.id.rlslider).setVisibility(
							View.INVISIBLE);
					/**
					 * reset the slider to the default drawable with a black background.
					 */
					VerticalSeekBar seekbar = (VerticalSeekBar) child_view.findViewById(R.id.seekbar_reverse);
					seekbar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar));
					child_view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.black));
				} else {
					// Any other status sends the pending setpoint. Heating (4) sends
					// thremoValue_left with flag 0 and cooling (3) sends thremoValue with flag 1,
					// and Save is greyed while the request runs. With no mode chosen, Save is
					// simply turned back on.
					if (thermoStatus == 4) {

						if (mSharedThermostatList.get(currentindex).isNest) {
							if (mSharedThermostatList.get(currentindex).NestStructureMode != null) {
								updateThermoStatus(0, thremoValue_left, "4", false);
							} else {
								updateThermoStatus(0, thremoValue_left, "4", false);
							}
						} else {
							updateThermoStatus(0, thremoValue_left, "4", false);
						}
						
						FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
						btnSave.setEnabled(false);
						btnSave.setClickable(false);
					} else if (thermoStatus == 3) {

						if (mSharedThermostatList.get(currentindex).isNest) {
							if (mSharedThermostatList.get(currentindex).NestStructureMode != null) {
								updateThermoStatus(1,thremoValue, "3", false);
							} else {
								updateThermoStatus(1,thremoValue, "3", false);
							}
						} else {
							updateThermoStatus(1, thremoValue, "3", false);
						}
						
						FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
						btnSave.setEnabled(false);
						btnSave.setClickable(false);
					} else {
						FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_save);
						btnSave.setEnabled(true);
						btnSave.setClickable(true);
					}
					
					// nestCheck reapplies the banner and capability limits after the buttons
					// changed.
					nestCheck();
				}
				dialog.dismiss();
			}
		});

		// Declining restores the toggle and buttons from the stored SystemMode. Mode 0 leaves
		// everything off; any other mode turns them on with Save usable, so a declined Save can be
		// retried.
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				isToggleClick=false;
				if(mSharedThermostatList.get(currentindex).SystemMode==0){
				
					toggleFlag = false;
					toggleThermo.setChecked(false);
					btnHeat.setEnabled(false);
					btnCool.setEnabled(false);		
					btnSave.setEnabled(false);
					btnSave.setClickable(false);					
				}else{
					toggleFlag = true;
					toggleThermo.setChecked(true);
					btnHeat.setEnabled(true);
					btnCool.setEnabled(true);					
					btnSave.setEnabled(true);
					btnSave.setClickable(true);
				}
				dialog.dismiss();
			}
		});
		// Back or a touch outside cancels the dialog, which runs the same code as No.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				btnNo.performClick();
			}
		});
		dialog.show();
	}

	
	// Applies a mode chosen in the dialog. It records the mode in
	// ThermostatListActivity.thermoStatus and thermoStatus, sends it through enableThermostatus
	// with the override flag set only for an isNest entry in AutoAway, then restyles the buttons
	// and the current page. Any exception reports through 99.
	private void setThermostatusmode(int thermostatusmode) {
		try {
			View child_view = (View) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
			switch (thermostatusmode) {
			case 3:
				/**
				 * Clicked cooling button
				 */
				ThermostatListActivity.thermoStatus = 3;
				thermoStatus = 3;
				/**
				 * Blue cooling
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnCool, R.drawable.cooling_blue);
				/**
				 * Normal Heating
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnHeat, R.drawable.heating);
				/**
				 * Green save grey 
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnSave, R.drawable.green_savegray);
				
				if (mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode != null) {
					/**
					 * Condition to check if the nest value has override auto away
					 */
					if (mSharedThermostatList.get(currentindex).isNest && 
						(mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home") 
						 || mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))) {
						enableThermostatus("3", false);
					} else if (mSharedThermostatList.get(currentindex).isNest && 
							mSharedThermostatList.get(currentindex).NestStructureMode.equals("AutoAway")) {
						enableThermostatus("3", true);
					} else {
						enableThermostatus("3", false);
					}
				} else {
					enableThermostatus("3",false);
				}
				
				txtTogglestus.setText(R.string.on);
				/**
				 * Heating button enable 
				 */
				btnHeat.setEnabled(true);
				/**
				 * Cooling button enable 
				 */
				btnCool.setEnabled(true);
				/**
				 * set the save button be disabled
				 */
				btnSave.setEnabled(false);
				btnSave.setClickable(false);
				if (child_view != null) {
					/**
					 * Set the visibility of the slider.
					 */
					child_view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
					child_view.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
					/**
					 * change the color of the slider to blue color.
					 */
					VerticalSeekBar seekbar = (VerticalSeekBar) child_view.findViewById(R.id.seekbar_reverse);
					seekbar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
					child_view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_blue));
				}
				break;
			case 4:
				/**
				 * Clicked Heating button
				 */
				ThermostatListActivity.thermoStatus = 4;
				thermoStatus = 4;
				/**
				 * Normal Cooling mode
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnCool, R.drawable.cooling);
				/**
				 * Blue Heating mode
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnHeat, R.drawable.heating_blue);
				/**
				 * Green save grey 
				 */
				FactoryClass.setBackgroundWrapper(mContext,btnSave, R.drawable.green_savegray);
				
				if (mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode != null) {
					/**
					 * Condition to check if the nest value has override auto away
					 */
					if (mSharedThermostatList.get(currentindex).isNest && 
							(mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home")
							|| mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))) {
							enableThermostatus("4", false);
					} else if (mSharedThermostatList.get(currentindex).isNest 
							&& mSharedThermostatList.get(currentindex).NestStructureMode.equals("AutoAway")) {
							enableThermostatus("4", true);
					} else {
							enableThermostatus("4", false);
					}
				} else {
					   enableThermostatus("4",false);
				}
				
				txtTogglestus.setText(R.string.on);
				btnHeat.setEnabled(true);
				btnCool.setEnabled(true);
				btnSave.setEnabled(false);
				btnSave.setClickable(false);
				if (child_view != null) {
					child_view.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
					child_view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
					VerticalSeekBar seekbar = (VerticalSeekBar) child_view.findViewById(R.id.seekbar_reverse);
					seekbar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
					child_view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_red));
				}
				break;
			}
		} catch (Exception exception) {
			mMessage.sendEmptyMessage(99);
		}
	}

	// Sends a mode string ("0", "3" or "4") for the current entry on a worker thread, with the
	// override flag the caller chose. Results map 200/201 to 18, 401 to 98 and 70000..70049 to 30;
	// everything else, including 417, goes to 99.
	protected void enableThermostatus(final String thermoStatus, final boolean overrideautoaway) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread setStatusThread = new Thread() {
				public void run() {
					try {
						resposecode = FactoryClass.getInstance().SetThermostatState(true, FactoryClass.PanelDeviceSeqId, mSharedThermostatList
								.get(currentindex).PropertyZoneNo, thermoStatus, mSharedThermostatList.get(currentindex).isNest,
								overrideautoaway);

						// Nothing notifies this thread's own monitor, so wait(2000) just pauses
						// about two seconds before the result is posted.
						synchronized (this) {
							wait(2000);
						}

						if (resposecode == 200 || resposecode == 201) {
							mMessage.sendEmptyMessage(18);
						} else if (resposecode == 401) {
							mMessage.sendEmptyMessage(98);
						} else if (resposecode >= 70000 && resposecode <= 70049) {
							enableThermostatResponseCode = resposecode;
							mMessage.sendEmptyMessage(30);
						} else {
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception ex) {

						mMessage.sendEmptyMessage(99);
					}
				}

			};

			setStatusThread.start();
		} else {

			mMessage.sendEmptyMessage(150);
		}

	}

	// One short-lived thread per poll tick: it pauses about 30 ms, then posts 11. If interrupted,
	// it posts 99 and then still posts 11.
	protected void WaitForPanelRefresh() {
		Thread refreshThread = new Thread() {
			public void run() {
				try {

					synchronized (this) {
						wait(30);
					}

				} catch (InterruptedException e) {
					mMessage.sendEmptyMessage(99);
				}
				mMessage.sendEmptyMessage(11);

			}

		};

		refreshThread.start();
	}

	// Stops polling by setting 105, which the next tick turns into 106, and empties
	// ThermostatListActivity's shared list. Because mSharedThermostatList is usually that same
	// object, onResume then reloads the list from the database cache.
	@Override
	protected void onPause() {
		super.onPause();
		isFirstTime = true;
		// The stored mode of the current entry becomes the colouring mode for when the pages are
		// built again.
		isThermostatStatus = mSharedThermostatList.get(currentindex).SystemMode;
		mPanelRefreshCount = 105;

		ThermostatListActivity.mSharedThermostatList.clear();

	}

	// Reloads the isNest and zen lists off the main thread once polling ends. It then posts 98
	// when either GetNestThermostat error code is 401, and 18 otherwise. If the fetch throws, 99
	// is posted and the error-code check still runs after it.
	protected void loadPanelAfter10sec() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread panelUpdate = new Thread() {
				public void run() {
					try {

						mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();
						mZenThermostatList = FactoryClass.getInstance().getZenThermostatGSON(FactoryClass.PanelDeviceSeqId);
					} catch (Exception ex) {

						mMessage.sendEmptyMessage(99);
					}

					if (GetNestThermostat.NestThermoErrorCode == 401 || GetNestThermostat.ZenThermoErrorCode == 401) {
						mMessage.sendEmptyMessage(98);
					} else {
						mMessage.sendEmptyMessage(18);
					}
				}

			};

			panelUpdate.start();
		} else {

			mMessage.sendEmptyMessage(150);
		}

	}

	// Fetches the zen and isNest lists for the page just selected. It posts 98 on a 401 error
	// code, 2 on success and 99 on any exception, so exactly one message is posted.
	public void loadThermostatDetails() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread thermodetails = new Thread() {
				public void run() {
					try {

						mZenThermostatList = FactoryClass.getInstance().getZenThermostatGSON(FactoryClass.PanelDeviceSeqId);
						mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();

						if (GetNestThermostat.NestThermoErrorCode == 401 || GetNestThermostat.ZenThermoErrorCode == 401) {
							mMessage.sendEmptyMessage(98);
						} else {
							mMessage.sendEmptyMessage(2);
						}
					} catch (Exception ex) {
						mMessage.sendEmptyMessage(99);
					}
				}

			};

			thermodetails.start();
		} else {

			mMessage.sendEmptyMessage(150);
		}

	}

	// Shows a non-cancelable alert whose Close button puts the controls back to the current
	// entry's stored SystemMode: 4 is heating, 3 cooling, 5 on with both mode buttons, and
	// anything else off. thermoStatus is resynced for 3 and 4, so a rejected choice is dropped.
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// Not cancelable, so Close is the only way out and always resyncs the controls.
		builder.setCancelable(false);
		builder.setTitle(Title);
		builder.setMessage(Message);

		builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Restore the controls to match the current thermostat's system mode
				if (mSharedThermostatList != null) {
					if (mSharedThermostatList.size() > 0) {
						if (mSharedThermostatList.get(currentindex).SystemMode == 4) {
							toggleFlag = true;
							btnHeat.setEnabled(true);
							btnCool.setEnabled(true);
							btnSave.setEnabled(false);
							btnSave.setClickable(false);
							toggleThermo.setChecked(true);
							txtTogglestus.setText(R.string.on);

							View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
							if (view != null) {
								view.findViewById(R.id.rlslider_left).setVisibility(View.VISIBLE);
								view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
								((VerticalSeekBar) view.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(
										mContext, R.drawable.seekbar_red));
								view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_red));

							}

							FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
							FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating_blue);
							FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
							thermoStatus = 4;
							nestCheck();
						} else if (mSharedThermostatList.get(currentindex).SystemMode == 3) {
							toggleFlag = true;
							btnHeat.setEnabled(true);
							btnCool.setEnabled(true);
							btnSave.setEnabled(false);
							btnSave.setClickable(false);
							toggleThermo.setChecked(true);
							txtTogglestus.setText(R.string.on);
							View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
							if (view != null) {
								view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								view.findViewById(R.id.rlslider).setVisibility(View.VISIBLE);
								((VerticalSeekBar) view.findViewById(R.id.seekbar_reverse)).setProgressDrawable(FactoryClass.getDrawableWrapper(
										mContext, R.drawable.seekbar_blue));
								view.findViewById(R.id.imgtwo).setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_blue));
							}
							FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling_blue);
							FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
							FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
							thermoStatus = 3;
							nestCheck();
						} else if (mSharedThermostatList.get(currentindex).SystemMode == 5) {
							toggleFlag = true;
							btnHeat.setEnabled(true);
							btnCool.setEnabled(true);
							btnSave.setEnabled(false);
							btnSave.setClickable(false);
							toggleThermo.setChecked(true);
							txtTogglestus.setText(R.string.on);

							// Mode-button backgrounds are reset unless the last range code was
							// 70032 or 70033.
							if ((enableThermostatResponseCode != 70032 && enableThermostatResponseCode != 70033)
									|| enableThermostatResponseCode == 70040) {
								FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.cooling);
								FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heating);
							}
							FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
							nestCheck();
						} else {
							toggleFlag = false;
							btnHeat.setEnabled(false);
							btnCool.setEnabled(false);
							btnSave.setEnabled(false);
							btnSave.setClickable(false);
							toggleThermo.setChecked(false);
							txtTogglestus.setText(R.string.off);
							FactoryClass.setBackgroundWrapper(mContext, btnCool, R.drawable.coolinggray);
							FactoryClass.setBackgroundWrapper(mContext, btnHeat, R.drawable.heatinggray);
							FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
							View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
							if (view != null) {
								view.findViewById(R.id.rlslider_left).setVisibility(View.INVISIBLE);
								view.findViewById(R.id.rlslider).setVisibility(View.INVISIBLE);
							}
						}
					}
				}

				dialog.dismiss();
			}

		});

		AlertDialog alert = builder.create();
		if (alert.getWindow() != null) {
			alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		}
		alert.show();
	}

	// Disables everything the user could change. Disabling rlslider and rlslider_left also
	// silences their drag listeners, since a View calls its OnTouchListener only while enabled.
	// Callers re-enable the toggle and unit buttons when they want them usable.
	private void disableControls() {

		View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
		if (view != null) {
			view.findViewById(R.id.rlslider_left).setEnabled(false);
			view.findViewById(R.id.rlslider).setEnabled(false);

		}
		btnHeat.setEnabled(false);
		btnCool.setEnabled(false);
		btnSave.setEnabled(false);
		btnSave.setClickable(false);
		toggleThermo.setEnabled(false);
		btncelsius.setEnabled(false);
		btnfahrenheit.setEnabled(false);
		rlthermostat.setEnabled(false);

		btnHeat.setClickable(false);
		btnCool.setClickable(false);
		btnSave.setClickable(false);
		toggleThermo.setClickable(false);
		btncelsius.setClickable(false);
		btnfahrenheit.setClickable(false);

	}

	// Enables every control, Save included. nestCheck, usually called afterwards, greys out the
	// modes the entry cannot use.
	private void enableControls() {

		btnHeat.setEnabled(true);
		btnCool.setEnabled(true);
		rlthermostat.setEnabled(true);
		btnSave.setEnabled(true);
		btnSave.setClickable(true);
		toggleThermo.setEnabled(true);
		btncelsius.setEnabled(true);
		btnfahrenheit.setEnabled(true);

		View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
		if (view != null) {
			view.findViewById(R.id.rlslider_left).setEnabled(true);
			view.findViewById(R.id.rlslider).setEnabled(true);
		}

		btnHeat.setClickable(true);
		btnCool.setClickable(true);

		toggleThermo.setClickable(true);
		btncelsius.setClickable(true);
		btnfahrenheit.setClickable(true);

	}


	/**
	 * Positions the cooling and heating sliders of the current page, clamps the
	 * set points to the thermostat's range and updates the temperature labels.
	 */
	private void loadPreviousValues() {
		// Looks the page up with findViewWithTag(currentindex), so that page must already exist;
		// message 2 calls this only after finding it. API level 11 and above use setY. Lower
		// levels rebuild LayoutParams, because setY is not available there.
		boolean isNest = false;
		if (mSharedThermostatList.get(mViewPager.getCurrentItem()) != null) {
			isNest = mSharedThermostatList.get(currentindex).isNest;
		}
		if (buildVersion >= 11) {
			if (tabletSize) {

				progress = mSharedThermostatList.get(currentindex).CoolingTemperature;
				thremoValue = mSharedThermostatList.get(currentindex).CoolingTemperature;
				// The clamp table used throughout: isNest entries to 9..32 in Celsius or 10..32.3
				// in Fahrenheit mode, others to 4..37 or 4..37.3. A stored 8 on an isNest entry
				// becomes 9, or 10 when Fahrenheit is chosen.
				if (isNest) {
					if (progress <= 9 && FactoryClass.celsis == 0) {
						progress = 9;
						thremoValue = 9;
					}
					if (progress <= 9 && FactoryClass.celsis == 1) {
						progress = 10;
						thremoValue = 10;
					}
					if (progress >= 32 && FactoryClass.celsis == 0) {
						progress = 32;
						thremoValue = 32;
					}
					if (progress >= 32 && FactoryClass.celsis == 1) {
						progress = 32.3f;
						thremoValue = 32.3f;
					}
				} else {
					if (progress <= 4 && FactoryClass.celsis == 0) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress <= 4 && FactoryClass.celsis == 1) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress >= 37 && FactoryClass.celsis == 0) {
						progress = 37;
						thremoValue = 37;
					}
					if (progress >= 37 && FactoryClass.celsis == 1) {
						progress = 37.3f;
						thremoValue = 37.3f;
					}
				}

				isSlideCooling = false;
				// Tablet form: y = YposOfTxt30 - seekbarStartY - LineWidth - 7 + (35 - progress) *
				// pixels per degree, where pixels per degree is (YposOfTxt15 - YposOfTxt30) / 28.
				// A setpoint of 35 lands level with the txt30minus label and 7 level with
				// txt15minus.
				float topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY
						- LineWidth - 7) + ((float) (35 - progress)
						* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));

				// currentindex autoboxes to an Integer, which equals the page's Integer tag.
				mViewPager.findViewWithTag(currentindex).findViewById(R.id.rlslider)
						.setY((float) topMargin);

				progress_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				thremoValue_left = mSharedThermostatList
						.get(currentindex).HeatingTemperature;
				if (isNest) {
					if (progress_left <= 9 && FactoryClass.celsis == 0) {
						progress_left = 9;
						thremoValue_left = 9;
					}
					if (progress_left <= 9 && FactoryClass.celsis == 1) {
						progress_left = 10;
						thremoValue_left = 10;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 0) {
						progress_left = 32;
						thremoValue_left = 32;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 1) {
						progress_left = 32.3f;
						thremoValue_left = 32.3f;
					}
				} else {
					if (progress_left <= 4 && FactoryClass.celsis == 0) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left <= 4 && FactoryClass.celsis == 1) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 0) {
						progress_left = 37;
						thremoValue_left = 37;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 1) {
						progress_left = 37.3f;
						thremoValue_left = 37.3f;
					}
				}
				// The sliding heating value starts from the clamped stored setpoint, so a unit
				// switch right after layout shows that value.
				mTempSlidingHeatValue = thremoValue_left;
				isSlideHeating = false;
				float topMargin_left = (float) ((float) (YposOfTxt30_left
						- seekbarStartY_left - LineWidth - 7) + ((float) (35 - progress_left)
						* ((float) (YposOfTxt15_left - YposOfTxt30_left)) / 28f));

				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider_left)
						.setY((float) topMargin_left);
			} else {
				progress = mSharedThermostatList.get(currentindex).CoolingTemperature;
				thremoValue = mSharedThermostatList.get(currentindex).CoolingTemperature;
				if (isNest) {
					if (progress <= 9 && FactoryClass.celsis == 0) {
						progress = 9;
						thremoValue = 9;
					}
					if (progress <= 9 && FactoryClass.celsis == 1) {
						progress = 10;
						thremoValue = 10;
					}
					if (progress >= 32 && FactoryClass.celsis == 0) {
						progress = 32;
						thremoValue = 32;
					}
					if (progress >= 32 && FactoryClass.celsis == 1) {
						progress = 32.3f;
						thremoValue = 32.3f;
					}
				} else {
					if (progress <= 4 && FactoryClass.celsis == 0) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress <= 4 && FactoryClass.celsis == 1) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress >= 37 && FactoryClass.celsis == 0) {
						progress = 37;
						thremoValue = 37;
					}
					if (progress >= 37 && FactoryClass.celsis == 1) {
						progress = 37.3f;
						thremoValue = 37.3f;
					}
				}
				isSlideCooling = false;
				// The phone form subtracts the seek bar's top margin instead of the fixed 7 px.
				// With YposOfTxt30 200, seekbarStartY 150, seekbarMarginTop 10, LineWidth 10 and
				// YposOfTxt15 480, pixels per degree is 10, and a setpoint of 21 lands at 30 + 14
				// * 10 = 170.
				float topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY
						- seekbarMarginTop - LineWidth) + ((float) (35 - progress)
						* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));

				mViewPager.findViewWithTag(currentindex).findViewById(R.id.rlslider)
						.setY((float) topMargin);

				progress_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				thremoValue_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				if (isNest) {
					if (progress_left <= 9 && FactoryClass.celsis == 0) {
						progress_left = 9;
						thremoValue_left = 9;
					}
					if (progress_left <= 9 && FactoryClass.celsis == 1) {
						progress_left = 10;
						thremoValue_left = 10;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 0) {
						progress_left = 32;
						thremoValue_left = 32;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 1) {
						progress_left = 32.3f;
						thremoValue_left = 32.3f;
					}
				} else {

					if (progress_left <= 4 && FactoryClass.celsis == 0) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left <= 4 && FactoryClass.celsis == 1) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 0) {
						progress_left = 37;
						thremoValue_left = 37;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 1) {
						progress_left = 37.3f;
						thremoValue_left = 37.3f;
					}
				}
				mTempSlidingHeatValue = thremoValue_left;
				isSlideHeating = false;
				float topMargin_left = (float) ((float) (YposOfTxt30_left
						- seekbarStartY_left - seekbarMarginTop_left - LineWidth_left) + ((float) (35 - progress_left)
						* ((float) (YposOfTxt15_left - YposOfTxt30_left)) / 28f));

				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider_left)
						.setY((float) topMargin_left);
			}
			// The room-temperature bar here is (int)(RoomTemperature - 15) * 6, so 21.5 gives 36;
			// message 2 overwrites it afterwards with its own formula. A negative result shows as
			// an empty bar, since ProgressBar clamps progress to 0..max.
			if (FactoryClass.isPanelOffline
					&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
				((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.seekbar_reverse)).setProgress(0);
			} else {
				((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.seekbar_reverse))
						.setProgress((int) (mSharedThermostatList
								.get(currentindex).RoomTemperature - 15) * 6);
			}
		} else {
			// Below API level 11 setY is missing, so the cooling slider gets new LayoutParams: the
			// left margin keeps its current x and the top margin is the computed y.
			if (height < 500) {
				float mCoolingLeft = mViewPager.findViewWithTag(currentindex).findViewById(R.id.rlslider).getLeft();
				progress = mSharedThermostatList.get(currentindex).CoolingTemperature;
				thremoValue = mSharedThermostatList.get(currentindex).CoolingTemperature;
				if (isNest) {
					if (progress <= 9 && FactoryClass.celsis == 0) {
						progress = 9;
						thremoValue = 9;
					}
					if (progress <= 9 && FactoryClass.celsis == 1) {
						progress = 10;
						thremoValue = 10;
					}
					if (progress >= 32 && FactoryClass.celsis == 0) {
						progress = 32;
						thremoValue = 32;
					}
					if (progress >= 32 && FactoryClass.celsis == 1) {
						progress = 32.3f;
						thremoValue = 32.3f;
					}
				} else {
					if (progress <= 4 && FactoryClass.celsis == 0) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress <= 4 && FactoryClass.celsis == 1) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress >= 37 && FactoryClass.celsis == 0) {
						progress = 37;
						thremoValue = 37;
					}
					if (progress >= 37 && FactoryClass.celsis == 1) {
						progress = 37;
						thremoValue = 37;
					}
				}
				isSlideCooling = false;
				float topMargin;
				if (tabletSize) {
					topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY - LineWidth - 7) + ((float) 3.5f * ((float) (YposOfTxt15 - YposOfTxt30)) / 2.8f));
				} else {
					topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY - seekbarMarginTop - LineWidth) + ((float) (35 - progress)
							* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) mCoolingLeft;
				params.topMargin = (int) topMargin;
				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider).setLayoutParams(params);

				// Calculation for heating

				progress_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				thremoValue_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				if (isNest) {
					if (progress_left <= 9 && FactoryClass.celsis == 0) {
						progress_left = 9;
						thremoValue_left = 9;
					}
					if (progress_left <= 9 && FactoryClass.celsis == 1) {
						progress_left = 10;
						thremoValue_left = 10;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 0) {
						progress_left = 32;
						thremoValue_left = 32;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 1) {
						progress_left = 32.3f;
						thremoValue_left = 32.3f;
					}
				} else {
					if (progress_left <= 4 && FactoryClass.celsis == 0) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left <= 4 && FactoryClass.celsis == 1) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 0) {
						progress_left = 37;
						thremoValue_left = 37;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 1) {
						progress_left = 37.3f;
						thremoValue_left = 37.3f;
					}
				}
				mTempSlidingHeatValue = thremoValue_left;
				isSlideHeating = false;

				float topMargin_left;
				if (tabletSize) {
					topMargin_left = (float) ((float) (YposOfTxt30_left
							- seekbarStartY_left - LineWidth - 7) + ((float) (35 - progress_left)
							* ((float) (YposOfTxt15_left - YposOfTxt30_left)) / 28f));
				} else {
					topMargin_left = (float) ((float) (YposOfTxt30_left
							- seekbarStartY_left - seekbarMarginTop_left - LineWidth_left) + ((float) (35 - progress_left)
							* ((float) (YposOfTxt15_left - YposOfTxt30_left)) / 28f));
				}

				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider_left)
						.setY((float) topMargin_left);
				// Small screens below API level 11 scale the room bar as (int)(RoomTemperature -
				// 10) * 5, so 21.5 gives 55.
				if (FactoryClass.isPanelOffline
						&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.seekbar_reverse)).setProgress(0);
				} else {
					((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.seekbar_reverse))
							.setProgress((int) (mSharedThermostatList
									.get(currentindex).RoomTemperature - 10) * 5);
				}
			} else {

				float mCoolingLeft = mViewPager.findViewWithTag(currentindex).findViewById(R.id.rlslider).getLeft();
				progress = mSharedThermostatList.get(currentindex).CoolingTemperature;
				thremoValue = mSharedThermostatList.get(currentindex).CoolingTemperature;
				if (isNest) {
					if (progress <= 9 && FactoryClass.celsis == 0) {
						progress = 9;
						thremoValue = 9;
					}
					if (progress <= 9 && FactoryClass.celsis == 1) {
						progress = 10;
						thremoValue = 10;
					}
					if (progress >= 32 && FactoryClass.celsis == 0) {
						progress = 32;
						thremoValue = 32;
					}
					if (progress >= 32 && FactoryClass.celsis == 1) {
						progress = 32.3f;
						thremoValue = 32.3f;
					}
				} else {
					if (progress <= 4 && FactoryClass.celsis == 0) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress <= 4 && FactoryClass.celsis == 1) {
						progress = 4;
						thremoValue = 4;
					}
					if (progress >= 37 && FactoryClass.celsis == 0) {
						progress = 37;
						thremoValue = 37;
					}
					if (progress >= 37 && FactoryClass.celsis == 1) {
						progress = 37.3f;
						thremoValue = 37.3f;
					}
				}
				isSlideCooling = false;
				float topMargin;
				if (tabletSize) {
					topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY - LineWidth - 7) + ((float) (35 - progress)
							* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));
				} else {
					topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY - seekbarMarginTop - LineWidth) + ((float) (35 - progress)
							* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) mCoolingLeft;
				params.topMargin = (int) topMargin;
				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider).setLayoutParams(params);

				float mHeatingLeft = mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider_left).getLeft();

				progress_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				thremoValue_left = mSharedThermostatList.get(currentindex).HeatingTemperature;
				if (isNest) {
					if (progress_left <= 9 && FactoryClass.celsis == 0) {
						progress_left = 9;
						thremoValue_left = 9;
					}
					if (progress_left <= 9 && FactoryClass.celsis == 1) {
						progress_left = 10;
						thremoValue_left = 10;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 0) {
						progress_left = 32;
						thremoValue_left = 32;
					}
					if (progress_left >= 32 && FactoryClass.celsis == 1) {
						progress_left = 32.3f;
						thremoValue_left = 32.3f;
					}
				} else {
					if (progress_left <= 4 && FactoryClass.celsis == 0) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left <= 4 && FactoryClass.celsis == 1) {
						progress_left = 4;
						thremoValue_left = 4;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 0) {
						progress_left = 37;
						thremoValue_left = 37;
					}
					if (progress_left >= 37 && FactoryClass.celsis == 1) {
						progress_left = 37.3f;
						thremoValue_left = 37.3f;
					}
				}
				mTempSlidingHeatValue = thremoValue_left;
				isSlideHeating = false;
				float topMargin_left;

				if (tabletSize) {
					topMargin_left = (float) ((float) (YposOfTxt30 - seekbarStartY - LineWidth - 7) + ((float) (35 - progress_left)
							* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));
				} else {
					topMargin_left = (float) ((float) (YposOfTxt30 - seekbarStartY - seekbarMarginTop - LineWidth) + ((float) (35 - progress_left)
							* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));
				}

				RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_left.leftMargin = (int) mHeatingLeft;
				params_left.topMargin = (int) topMargin_left;
				mViewPager.findViewWithTag(currentindex)
						.findViewById(R.id.rlslider_left)
						.setLayoutParams(params_left);
				// Larger screens below API level 11 show a full bar (100) whatever the room
				// temperature, unless the panel is offline.
				if (FactoryClass.isPanelOffline
						&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.seekbar_reverse)).setProgress(0);
				} else {
					((VerticalSeekBar) mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.seekbar_reverse))
							.setProgress(100);
				}
			}
		}

		// Rewrites the labels. In modes 3 and 4, both slider labels are refreshed and the toggle
		// is enabled; isNest entries in Fahrenheit show their stored Fahrenheit values cut to int.
		// In any other mode, both sliders are hidden and the toggle is disabled. The room
		// temperature is then written in the chosen unit. An empty list hides the toggle instead.
		if (mSharedThermostatList != null && isHardcore) {
			if (mSharedThermostatList.size() > 0) {
				if ((mSharedThermostatList.get(currentindex).SystemMode == 3)
						|| (mSharedThermostatList.get(currentindex).SystemMode == 4)) {

					float tempCool = mSharedThermostatList.get(currentindex).CoolingTemperature;
					if (tempCool <= 9 && isNest && FactoryClass.celsis == 0) {
						tempCool = 9;
					} else if (tempCool <= 9 && isNest && FactoryClass.celsis == 1) {
						tempCool = 10;
					} else if (tempCool >= 32 && isNest) {
						tempCool = 32;
					}

					if (FactoryClass.celsis == 0) {
						// The whole-number test is made on the stored value, while the printed
						// value is the clamped one.
						if (mSharedThermostatList.get(currentindex).CoolingTemperature % 1 == 0) {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider)).setText(Math
									.round(tempCool) + "\u2103");
						} else {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider)).setText(tempCool
									+ "\u2103");
						}
					} else {
						if (mSharedThermostatList.get(currentindex).isNest) {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider))
									.setText((int) mSharedThermostatList
											.get(currentindex).CoolingTemperatureF
											+ "\u2109");
						} else {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider))
									.setText((int) Math.round(32 + ((tempCool) * 9d / 5d))
											+ "\u2109");
						}
					}

					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp))
								.setText(mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103");
					}

					// calculation for heating
					float tempHeat = mSharedThermostatList.get(currentindex).HeatingTemperature;
					if (tempHeat <= 9 && isNest && FactoryClass.celsis == 0) {
						tempHeat = 9;
					} else if (tempHeat <= 9 && isNest && FactoryClass.celsis == 1) {
						tempHeat = 10;
					} else if (tempHeat >= 32 && isNest) {
						tempHeat = 32;
					}

					if (FactoryClass.celsis == 0) {
						if (mSharedThermostatList.get(currentindex).HeatingTemperature % 1 == 0) {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider_left))
									.setText(Math.round(tempHeat) + "\u2103");
						} else {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider_left))
									.setText(tempHeat + "\u2103");
						}
					} else {
						if (mSharedThermostatList.get(currentindex).isNest) {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider_left)).setText(
									(int) mSharedThermostatList
											.get(currentindex).HeatingTemperatureF
											+ "\u2109");
						} else {
							((TextView) mViewPager.findViewWithTag(currentindex)
									.findViewById(R.id.txtslider_left)).setText(
									(int) Math.round(32 + ((tempHeat) * 9d / 5d))
											+ "\u2109");
						}
					}

					toggleThermo.setEnabled(true);
					toggleThermo.setClickable(true);
				} else {
					mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.rlslider_left)
							.setVisibility(View.INVISIBLE);
					mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.rlslider)
							.setVisibility(View.INVISIBLE);

					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp))
								.setText(mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103");
					}
					toggleThermo.setEnabled(false);
					toggleThermo.setClickable(false);
				}
				if (FactoryClass.celsis == 0) {

					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.findViewWithTag(currentindex)
								.findViewById(R.id.tvRoomTemp))
								.setText(mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103");
					}
				} else {

					((TextView) mViewPager.findViewWithTag(currentindex)
							.findViewById(R.id.tvRoomTemp))
							.setText((int) (Math.round(32 + (mSharedThermostatList
									.get(currentindex).RoomTemperature) * 9d / 5d))
									+ "\u2109");
				}
			} else {
				toggleThermo.setVisibility(View.GONE);
				txtTogglestus.setVisibility(View.GONE);
			}
		}
	}

	// Applies three independent checks for the current entry. The structure-mode banner shows for
	// isNest entries whose mode is not Home or Unknown; capability limits apply to isNest entries
	// not in mode 5; rlWarning shows only for an isNest entry in mode 5. It only disables buttons,
	// so it runs after any enabling.
	public void nestCheck() {
		if (mSharedThermostatList.get(currentindex).isNest) {
			if (mSharedThermostatList.get(currentindex).NestStructureMode != null) {
				if (!(mSharedThermostatList.get(currentindex).NestStructureMode
						.equals("Home"))
						&& !(mSharedThermostatList.get(currentindex).NestStructureMode
								.equals("Unknown"))) {
					rlThermostatMode.setVisibility(View.VISIBLE);
					txtThermostatMode
							.setText(mSharedThermostatList.get(currentindex).NestStructureMode);
				}

				else
					rlThermostatMode.setVisibility(View.GONE);
			}
			else
				rlThermostatMode.setVisibility(View.GONE);
		}
		else
			rlThermostatMode.setVisibility(View.GONE);

		// nest capability check
		if (mSharedThermostatList.get(currentindex).isNest
				&& mSharedThermostatList.get(currentindex).SystemMode != 5) {
			// A null capability leaves CoolingCapable or HeatingCapable at its previous value.
			if (mSharedThermostatList.get(currentindex).CoolingCapable != null) {
				CoolingCapable = mSharedThermostatList.get(currentindex).CoolingCapable;
			}
			if (mSharedThermostatList.get(currentindex).HeatingCapable != null) {
				HeatingCapable = mSharedThermostatList.get(currentindex).HeatingCapable;
			}
			if (!CoolingCapable) {
				FactoryClass.setBackgroundWrapper(mContext, btnCool,
						R.drawable.coolinggreywarning);
				btnCool.setClickable(false);
				btnCool.setEnabled(false);
			}
			if (!HeatingCapable) {
				FactoryClass.setBackgroundWrapper(mContext, btnHeat,
						R.drawable.heatinggraywarning);
				btnHeat.setClickable(false);
				btnHeat.setEnabled(false);
			}
		}

		if ((mSharedThermostatList.get(currentindex).SystemMode == 4 || mSharedThermostatList
				.get(currentindex).SystemMode == 3)) {
			rlWarning.setVisibility(View.GONE);
		}
		else if (mSharedThermostatList.get(currentindex).SystemMode == 5
				&& mSharedThermostatList.get(currentindex).isNest)
			rlWarning.setVisibility(View.VISIBLE);
		else
			rlWarning.setVisibility(View.GONE);
	}

	// Builds one page per entry of mSharedThermostatList. instantiateItem also writes activity
	// fields and the shared buttons, so building a page next to the current one can change them;
	// ViewPager builds those neighbouring pages as well.
	private class DemoPageAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {

			View itemView = null;
			try {
				// The page is inflated without attaching and added to the pager only at the end,
				// after setup.
				LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.thermostatscrn, collection, false);

				// This Integer tag is what every findViewWithTag lookup in this class uses to find
				// a page by position.
				itemView.setTag(position);

				final VerticalSeekBar verticalSeekBar = (VerticalSeekBar) itemView.findViewById(R.id.seekbar_reverse);
				final ImageView imgThermo = (ImageView) itemView.findViewById(R.id.imgtwo);

				// rlBackToHome belongs to the activity layout, not the page, so each page built
				// installs the same listener on it again.
				RelativeLayout rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
				final RelativeLayout imgslider = (RelativeLayout) itemView.findViewById(R.id.rlslider);
				final RelativeLayout imgslider_red = (RelativeLayout) itemView.findViewById(R.id.rlslider_left);

				final TextView txtslider = (TextView) itemView.findViewById(R.id.txtslider);
				final TextView txtslider_left = (TextView) itemView.findViewById(R.id.txtslider_left);
				final TextView txt15 = (TextView) itemView.findViewById(R.id.txt15minus);
				final TextView txt30 = (TextView) itemView.findViewById(R.id.txt30minus);

				final TextView tvRoomTemp = (TextView) itemView.findViewById(R.id.tvRoomTemp);
				TextView txtMeassure5 = (TextView) itemView.findViewById(R.id.txt15);
				TextView txtMeassure15 = (TextView) itemView.findViewById(R.id.txt20);
				TextView txtMeassure25 = (TextView) itemView.findViewById(R.id.txt25);
				TextView txtMeassure35 = (TextView) itemView.findViewById(R.id.txt30);

				String mHoldTempValue = "5"+"\u2103";
				txtMeassure5.setText(mHoldTempValue);
				mHoldTempValue = "15"+"\u2103";
				txtMeassure15.setText(mHoldTempValue);
				mHoldTempValue = "25"+"\u2103";
				txtMeassure25.setText(mHoldTempValue);
				mHoldTempValue = "35"+"\u2103";
				txtMeassure35.setText(mHoldTempValue);

				btncelsius.setText("\u2103");

				// Working and sliding values come from the pager's current page, not from
				// position, so building any page resets them to the current entry.
				thremoValue_left = mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingTemperature;
				thremoValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingTemperature;

				mTempSlidingHeatValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingTemperature;
				mTempSlidingCoolValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingTemperature;

				btnfahrenheit.setText(" " + "\u2109");

				slidecount = new ArrayList<Integer>();

				for (int i = 0; i <= 15; i++) {
					slidecount.add(demo);
					demo = demo + 2;
				}

				if (buildVersion < 11) {

					if (height < 500) {
						progressval = 25;
					} else {
						progressval = 10;
					}

				}

				progress = (float) 0;
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				tabletSize = getResources().getBoolean(R.bool.isTablet);

				// Maximum 100; the room-temperature formulas below produce progress against this
				// scale.
				verticalSeekBar.setMax(100);

				// The seek bar only shows the room temperature; it ignores touches
				verticalSeekBar.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				if(FactoryClass.celsis== 0) {
					FactoryClass
							.setBackgroundWrapper(
									mContext,
									btncelsius,
									R.drawable.leftroundedcelsius);
					FactoryClass
							.setBackgroundWrapper(mContext, btnfahrenheit,
									R.drawable.right_rounded_white_thermostat);

					btncelsius.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.white));
					btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.swan_blue_list));

					mHoldTempValue = "5" + "\u2103";
					txtMeassure5.setText(mHoldTempValue);
					mHoldTempValue = "15" + "\u2103";
					txtMeassure15.setText(mHoldTempValue);
					mHoldTempValue = "25" + "\u2103";
					txtMeassure25.setText(mHoldTempValue);
					mHoldTempValue = "35" + "\u2103";
					txtMeassure35.setText(mHoldTempValue);

					if(mSharedThermostatList.get(position).CoolingTemperature % 1 == 0) {
						float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;
						// Labels are clamped as in loadPreviousValues, and whole setpoints print
						// without decimals: 22.0 prints as 22.
						if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 0){
							tempCool = 9.0f;
						}else if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 1){
							tempCool = 10f;
						}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
							tempCool = 32;
						}

						String tmpTvValue = String.valueOf(Math.round(tempCool) + "\u2103");
						txtslider.setText(tmpTvValue);
					}else{
						float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

						if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 0){
							tempCool = 9.0f;
						}else if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 1){
							tempCool = 10f;
						}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
							tempCool = 32;
						}

						String tmpTvValueField = tempCool + "\u2103";
						txtslider.setText(tmpTvValueField);

					}
					if(mSharedThermostatList.get(position).RoomTemperature % 1 == 0) {
						tvRoomTemp.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "\u2103");
					}else{
						tvRoomTemp.setText(mSharedThermostatList.get(position).RoomTemperature + "\u2103");
					}

					if(mSharedThermostatList.get(position).HeatingTemperature % 1 == 0) {
						float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;

						if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 0){
							tempHeat = 9.0f;
						}else if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 1){
							tempHeat = 10f;
						}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
							tempHeat = 32;
						}

						mHoldTempValue = Math.round(tempHeat) + "\u2103";
						txtslider_left.setText(mHoldTempValue);
					}else{
						float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;

						if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 0){
							tempHeat = 9.0f;
						}else if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest && FactoryClass.celsis== 1){
							tempHeat = 10f;
						}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
							tempHeat = 32f;
						}
						mHoldTempValue = tempHeat + "\u2103";
						txtslider_left.setText(mHoldTempValue);
					}

				}else{
					FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit,
							R.drawable.rightroundedcelsius);
					FactoryClass.setBackgroundWrapper(mContext, btncelsius,
							R.drawable.left_rounded_white_thermostat);

					btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.white));
					btncelsius.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.swan_blue_list));

					mHoldTempValue = "41" + "\u2109";
					txtMeassure5.setText(mHoldTempValue);
					mHoldTempValue = "59" + "\u2109";
					txtMeassure15.setText(mHoldTempValue);
					mHoldTempValue = "77" + "\u2109";
					txtMeassure25.setText(mHoldTempValue);
					mHoldTempValue = "95" + "\u2109";
					txtMeassure35.setText(mHoldTempValue);

					float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

					if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
						tempCool = 10f;
					}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
						tempCool = 32.3f;
					}
					if(mSharedThermostatList.get(position).isNest) {
						txtslider.setText(mSharedThermostatList.get(position).CoolingTemperatureF + "\u2109");
					}else{
						txtslider.setText((int) Math.round(32 + (tempCool * 9.0 / 5.0 )) + "\u2109");
					}

					tvRoomTemp.setText((int) Math.round(32 + (mSharedThermostatList.get(position).RoomTemperature * 9.0 / 5.0 )) + "\u2109");

					float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;

					if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
						tempHeat = 10f;
					}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
						tempHeat = 32.3f;
					}
					if(mSharedThermostatList.get(position).isNest) {
						txtslider_left.setText(mSharedThermostatList.get(position).HeatingTemperatureF + "\u2109");
					}else{
						txtslider_left.setText((int) Math.round(32 + (tempHeat * 9.0 / 5.0 )) + "\u2109");
					}
				}

				if (mSharedThermostatList != null) {
					if (isHardcore) {
						if (mSharedThermostatList.size() > 0) {
							// Modes 3 and 4 turn the toggle on. isThermostatStatus picks which
							// slider and colour the page shows, so a page whose stored mode is 3
							// still shows heating when the user last picked 4.
							if (mSharedThermostatList.get(position).SystemMode == 3 || mSharedThermostatList.get(position).SystemMode == 4) {
								toggleThermo.setEnabled(true);
								toggleThermo.setClickable(true);
								toggleThermo.setChecked(true);

								txtTogglestus.setText(R.string.on);

								if (mSharedThermostatList.get(position).SystemMode == 3) {
									if (isThermostatStatus == 4) {
										verticalSeekBar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
										imgThermo.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_red));

										imgslider_red.setVisibility(LinearLayout.VISIBLE);
										imgslider.setVisibility(LinearLayout.INVISIBLE);
									} else {
										verticalSeekBar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
										imgThermo.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_blue));

										imgslider_red.setVisibility(LinearLayout.INVISIBLE);
										imgslider.setVisibility(LinearLayout.VISIBLE);
									}

								} else {
									if (isThermostatStatus == 3) {
										verticalSeekBar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_blue));
										imgThermo.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_blue));

										imgslider_red.setVisibility(LinearLayout.INVISIBLE);
										imgslider.setVisibility(LinearLayout.VISIBLE);
									} else {
										verticalSeekBar.setProgressDrawable(FactoryClass.getDrawableWrapper(mContext, R.drawable.seekbar_red));
										imgThermo.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.thermo_red));

										imgslider_red.setVisibility(LinearLayout.VISIBLE);
										imgslider.setVisibility(LinearLayout.INVISIBLE);
									}

								}

								if(FactoryClass.celsis== 0) {
									if(mSharedThermostatList.get(position).CoolingTemperature % 1 == 0) {
										float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

										if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempCool = 9.0f;
										}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
											tempCool = 32f;
										}
										mHoldTempValue = Math.round(tempCool) + "\u2103";

										txtslider.setText(mHoldTempValue);
									}else{
										float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;
										if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempCool = 9.0f;
										}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
											tempCool = 32f;
										}

										mHoldTempValue = tempCool + "\u2103";
										txtslider.setText(mHoldTempValue);
									}
									if(mSharedThermostatList.get(position).RoomTemperature % 1 == 0) {
										tvRoomTemp.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "\u2103");
									}else{
										tvRoomTemp.setText(mSharedThermostatList.get(position).RoomTemperature + "\u2103");
									}

									if(mSharedThermostatList.get(position).HeatingTemperature % 1 == 0) {
										float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;

										if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempHeat = 9.0f;
										}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
											tempHeat = 32f;
										}

										mHoldTempValue = Math.round(tempHeat)+"\u2103";
										txtslider_left.setText(mHoldTempValue);
									}else{
										float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;
										if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempHeat = 9.0f;
										}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
											tempHeat = 32f;
										}

										txtslider_left.setText(tempHeat+"\u2103");
									}
								}else{
									float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

									if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
										tempCool = 10f;
									}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
										tempCool = 32.3f;
									}
									txtslider.setText((int) Math.round(32 + (tempCool * 9.0 / 5.0 )) + "\u2109");
									tvRoomTemp.setText((int) Math.round(32 + (mSharedThermostatList.get(position).RoomTemperature * 9.0 / 5.0 )) + "\u2109");
									float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;
									if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
										tempHeat = 10f;
									}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
										tempHeat = 32.3f;
									}

									txtslider_left.setText((int) Math.round(32 + (tempHeat * 9.0 / 5.0 )) + "\u2109");
								}

							} else if(mSharedThermostatList.get(position).SystemMode == 5 && mSharedThermostatList.get(position).isNest) {

								imgslider_red.setVisibility(LinearLayout.INVISIBLE);
								imgslider.setVisibility(LinearLayout.INVISIBLE);

								toggleThermo.setClickable(true);
								toggleThermo.setChecked(true);

								txtTogglestus.setText(R.string.on);
							}else {
								toggleThermo.setChecked(false);
								txtTogglestus.setText(R.string.off);

								imgslider_red.setVisibility(LinearLayout.INVISIBLE);
								imgslider.setVisibility(LinearLayout.INVISIBLE);

								if(FactoryClass.celsis== 0) {
									if(mSharedThermostatList.get(position).CoolingTemperature % 1 == 0) {
										float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

										if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempCool = 9.0f;
										}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
											tempCool = 32f;
										}

										String tmpTvValue = String.valueOf(Math.round(tempCool)+"\u2103");
										txtslider.setText(tmpTvValue);
									}else{
										float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

										if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempCool = 9.0f;
										}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
											tempCool = 32f;
										}

										String tmpTvValue = String.valueOf(tempCool+"\u2103");
										txtslider.setText(tmpTvValue);

									}
									if(mSharedThermostatList.get(position).RoomTemperature % 1 == 0) {
										tvRoomTemp.setText(Math.round(mSharedThermostatList.get(position).RoomTemperature) + "\u2103");
									}else{
										tvRoomTemp.setText(mSharedThermostatList.get(position).RoomTemperature + "\u2103");
									}

									if(mSharedThermostatList.get(position).HeatingTemperature % 1 == 0) {
										float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;

										if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempHeat = 9.0f;
										}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
											tempHeat = 32f;
										}
										String tmpTvValue = String.valueOf(Math.round(tempHeat)+"\u2103");
										txtslider_left.setText(tmpTvValue);
									}else{
										float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;
										if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
											tempHeat = 9.0f;
										}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
											tempHeat = 32f;
										}

										txtslider_left.setText(tempHeat+"\u2103");
									}
								} else{
									float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

									if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
										tempCool = 10f;
									}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
										tempCool = 32.3f;
									}
									txtslider.setText((int) Math.round(32 + (tempCool * 9.0 / 5.0 )) + "\u2109");
									tvRoomTemp.setText((int) Math.round(32 + (mSharedThermostatList.get(position).RoomTemperature * 9.0 / 5.0 )) + "\u2109");
									float tempHeat =(float)mSharedThermostatList.get(position).HeatingTemperature;
									if(tempHeat <= 9.0f && mSharedThermostatList.get(position).isNest){
										tempHeat = 10f;
									}else if(tempHeat >= 32f && mSharedThermostatList.get(position).isNest){
										tempHeat = 32.3f;
									}

									txtslider_left.setText((int) Math.round(32 + (tempHeat * 9.0 / 5.0) ) + "\u2109");
								}
							}
						} else{
							toggleThermo.setVisibility(View.GONE);
							txtTogglestus.setVisibility(View.GONE);
						}
					}
				}

				// Only the page at the list screen's selected position restyles the shared mode
				// and save buttons and sets thermoStatus, so neighbouring pages built alongside it
				// do not override them.
				if (ThermostatListActivity.indicatorPosition == position) {

					if(mSharedThermostatList.get(position).SystemMode == 3 || mSharedThermostatList.get(position).SystemMode == 4) {

						toggleFlag = true;
						String mDispTxts = "" + mSharedThermostatList.get(position).PropertyZoneDescription;
						txtThermostatName.setText(mDispTxts);

						btnHeat.setEnabled(true);
						btnCool.setEnabled(true);

						toggleThermo.setChecked(true);

						txtTogglestus.setText(R.string.on);

						if (mSharedThermostatList.get(position).SystemMode == 3) {
							if (isThermostatStatus == 4) {

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnCool,
												R.drawable.cooling);

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnHeat,
												R.drawable.heating_blue);
								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnSave,
												R.drawable.green_savegray);

								thermoStatus = 4;

							} else {

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnCool,
												R.drawable.cooling_blue);

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnHeat,
												R.drawable.heating);
								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnSave,
												R.drawable.green_savegray);

								thermoStatus = 3;
							}

						} else {

							if (isThermostatStatus == 3) {

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnCool,
												R.drawable.cooling_blue);

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnHeat,
												R.drawable.heating);
								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnSave,
												R.drawable.green_savegray);

								thermoStatus = 3;
							} else {

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnCool,
												R.drawable.cooling);

								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnHeat,
												R.drawable.heating_blue);
								FactoryClass
										.setBackgroundWrapper(
												mContext,
												btnSave,
												R.drawable.green_savegray);

								thermoStatus = 4;
							}
						}

						btnSave.setEnabled(false);
						btnSave.setClickable(false);

					} else if(mSharedThermostatList.get(position).SystemMode == 5
							&& mSharedThermostatList.get(position).isNest) {

						imgslider_red.setVisibility(LinearLayout.INVISIBLE);
						imgslider.setVisibility(LinearLayout.INVISIBLE);

						btnHeat.setEnabled(true);
						btnCool.setEnabled(true);

						btnSave.setEnabled(false);
						btnSave.setClickable(false);

						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnCool,
										R.drawable.cooling);
						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnHeat,
										R.drawable.heating);
						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnSave,
										R.drawable.green_savegray);

						toggleThermo.setClickable(true);

						toggleThermo.setChecked(true);

						txtTogglestus.setText(R.string.on);

					} else {

						toggleFlag = false;
						String mDispTxt = "" + mSharedThermostatList.get(position).PropertyZoneDescription;
						txtThermostatName.setText(mDispTxt);

						btnHeat.setEnabled(false);
						btnCool.setEnabled(false);

						btnSave.setEnabled(false);
						btnSave.setClickable(false);

						toggleThermo.setChecked(false);
						txtTogglestus.setText(R.string.off);

						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnCool,
										R.drawable.coolinggray);

						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnHeat,
										R.drawable.heatinggray);
						FactoryClass
								.setBackgroundWrapper(
										mContext,
										btnSave,
										R.drawable.green_savegray);

					}

				}

				// For an offline panel with a non-isNest current entry, the sliders are hidden,
				// the room temperature is blank and the buttons are greyed, whatever the styling
				// above set.
				if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					imgslider.setVisibility(LinearLayout.INVISIBLE);
					imgslider_red.setVisibility(LinearLayout.INVISIBLE);
					tvRoomTemp.setText("");
					imgThermo.setBackgroundColor(FactoryClass
							.getColorWrapper(mContext,
									R.color.black));
					FactoryClass.setBackgroundWrapper(mContext, btnCool,
							R.drawable.coolinggray);
					FactoryClass.setBackgroundWrapper(mContext, btnHeat,
							R.drawable.heatinggray);
					FactoryClass.setBackgroundWrapper(mContext, btnSave,
							R.drawable.green_savegray);
				}

				rlBackToHome.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (!isToggleClick) {

							MainController.isBackbuttonClick = true;
							((MainController) getParent()).disableSelection(1);
							((MainController) getParent()).closeMenuAndStartIntent(ThermostatListActivity.class.toString(), false);
						}
					}
				});

				// The touch anchors are activity fields shared by all pages and are replaced each
				// time a page is built.
				DownPT = new PointF(); // Record touch position when pressed down
				StartPT = new PointF();

				DownPT_left = new PointF(); // Record touch position when pressed down
				StartPT_left = new PointF();

				// The bar's listener only records the latest progress; the bar itself never takes
				// user input.
				verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						progressval = progress;

					}
				});

				// Slider positions depend on where the labels end up on screen, which is known
				// only after layout. A pre-draw listener runs after layout and before the first
				// draw.
				final ViewTreeObserver observer = mViewPager
						.getViewTreeObserver();

				// Place the sliders once the layout positions are known
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {

						// Removing the listener first makes it run once; returning true at the end
						// lets the pending draw go ahead.
						observer.removeOnPreDrawListener(this);

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalSeekBar
								.getLayoutParams();
						RelativeLayout.LayoutParams lp_txtTemp = (RelativeLayout.LayoutParams) txt30
								.getLayoutParams();

						// The _left values get identical measurements, so the heating and cooling
						// formulas give the same result for the same temperature.
						seekbarMarginTop = lp.topMargin;
						LineWidth = lp_txtTemp.height / 2;

						seekbarMarginTop_left = lp.topMargin;
						LineWidth_left = lp_txtTemp.height / 2;

						int[] location2 = new int[2];
						txt15.getLocationOnScreen(location2);

						YposOfTxt15 = location2[1];
						YposOfTxt15_left = location2[1];

						int[] location = new int[2];
						txt30.getLocationOnScreen(location);

						YposOfTxt30 = location[1];
						YposOfTxt30_left = location[1];

						int[] location1 = new int[2];
						verticalSeekBar.getLocationOnScreen(location1);

						seekbarStartY = location1[1];
						seekbarStartY_left = location1[1];

						// Marks that the measurements for a page are now in place.
						alertflag = true;

						progress = (float) mSharedThermostatList.get(position).CoolingTemperature;
						progress_left = (float) mSharedThermostatList.get(position).HeatingTemperature;

						// Both unit branches move the 15 reference up by 20 px on phones. Tablets
						// move it by 15 px, which changes the pixels per degree.
						if (!tabletSize){
							if(FactoryClass.celsis == 0){
								YposOfTxt15 = YposOfTxt15 - 20;
								YposOfTxt15_left = YposOfTxt15_left - 20;
							}else{
								YposOfTxt15 = YposOfTxt15 - 20;
								YposOfTxt15_left = YposOfTxt15_left - 20;
							}
						}
						if (tabletSize){
							YposOfTxt15 = YposOfTxt15 - 15;
							YposOfTxt15_left = YposOfTxt15_left - 15;
						}
						if (mSharedThermostatList.get(position).isNest) {

							//RED //
							if (progress_left <= 9 && FactoryClass.celsis== 0) {
								progress_left = 9;
							}
							if (progress_left <= 9 && FactoryClass.celsis== 1) {
								progress_left = 10;
							}
							if (progress_left >= 32 && FactoryClass.celsis== 0) {
								progress_left = 32;
							}
							if (progress_left >= 32 && FactoryClass.celsis== 1) {
								progress_left = 32.3f;
							}
							//BLUE //
							if (progress <= 9 && FactoryClass.celsis== 0) {
								progress = 9;
							}
							if (progress <= 9 && FactoryClass.celsis== 1) {
								progress = 10;
							}
							if (progress >= 32 && FactoryClass.celsis== 0) {
								progress = 32;
							}
							if (progress >= 32 && FactoryClass.celsis== 1) {
								progress = 32.3f;
							}
						} else {

							//RED //
							if (progress_left <= 4 && FactoryClass.celsis== 0) {
								progress_left = 4;
							}
							if (progress_left <= 4 && FactoryClass.celsis== 1) {
								progress_left = 4;
							}
							if (progress_left >= 37 && FactoryClass.celsis== 0) {
								progress_left = 37;
							}
							if (progress_left >= 37 && FactoryClass.celsis== 1) {
								progress_left = 37.3f;
							}
							//BLUE //
							if (progress <= 4 && FactoryClass.celsis== 0) {
								progress = 4;
							}
							if (progress <= 4 && FactoryClass.celsis== 1) {
								progress = 4;
							}
							if (progress >= 37 && FactoryClass.celsis== 0) {
								progress = 37;
							}
							if (progress >= 37 && FactoryClass.celsis== 1) {
								progress = 37.3f;
							}
						}

						isSlideHeating = false;
						isSlideCooling = false;

						// On API level 11 and above, the room bar is (int)(RoomTemperature - 5) *
						// 3, so 21.5 gives 48. Both sliders are placed with setY, and the
						// positions are kept in the per-page arrays.
						if (buildVersion >= 11) {

							if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(position).isNest) {
								verticalSeekBar.setProgress(0);
							} else {
								verticalSeekBar
										.setProgress((int) (mSharedThermostatList.get(position).RoomTemperature - 5) * 3);
							}

							float value, value_left;

							// Map the temperature onto the scale between the 30 and 15 marks
							if (!tabletSize) {
								value = (float) (YposOfTxt30 - seekbarStartY
										- seekbarMarginTop - LineWidth
										+ (35 - progress)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));
								value_left = (float) (YposOfTxt30_left - seekbarStartY_left
										- seekbarMarginTop_left - LineWidth_left
										+ (35 - progress_left)
										* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));
							} else {

								// for tablet

								value = (float) (YposOfTxt30 - seekbarStartY
										- LineWidth - 7 + (35 - progress)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));
								value_left = (float) (YposOfTxt30_left - seekbarStartY_left
										- LineWidth - 7 + (35 - progress_left)
										* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));
							}

							sliderLeftValue[position] = value_left;

							sliderRightVlue[position] = value;

							imgslider.setY(value);
							imgslider_red.setY(value_left);

						} else if (height < 500) {

							// On small screens below API level 11, the room bar is
							// (int)(RoomTemperature - 10) * 5. The cooling slider is placed
							// through LayoutParams and the heating slider with setY.
							if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
								verticalSeekBar.setProgress(0);
							} else {
								verticalSeekBar
										.setProgress((int) (mSharedThermostatList.get(position).RoomTemperature - 10) * 5);
							}

							android.widget.RelativeLayout.LayoutParams params;
							float value, value_left;
							float xValue = imgslider.getLeft();

							if (!tabletSize) {
								value = (float) (YposOfTxt30 - seekbarStartY
										- seekbarMarginTop - LineWidth + (35 - progress)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));

								value_left = (float) (YposOfTxt30_left - seekbarStartY_left
										- seekbarMarginTop_left - LineWidth_left + (35 - progress_left)
										* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));
							} else {
								value = (float) (YposOfTxt30 - seekbarStartY
										- LineWidth - 7 + (35 * ((YposOfTxt15 - YposOfTxt30) / 28f)));

								value_left = (float) (YposOfTxt30_left - seekbarStartY_left
										- LineWidth - 7 + (35 - progress_left)
										* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));
							}

							params = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							params.leftMargin = (int) xValue;
							params.topMargin = (int) value;

							imgslider.setLayoutParams(params);
							imgslider_red.setY(value_left);
						} else {

							// On other screens below API level 11, the room bar is full and both
							// sliders are placed through LayoutParams, using the cooling
							// measurements for both.
							if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
								verticalSeekBar.setProgress(0);
							} else {
								verticalSeekBar.setProgress(100);
							}
							android.widget.RelativeLayout.LayoutParams params, params1;

							float value, value_left;
							float xValue = imgslider.getLeft();

							if (!tabletSize) {
								value = (float) (YposOfTxt30 - seekbarStartY
										- seekbarMarginTop - LineWidth + (35 - progress)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));

								value_left = (float) (YposOfTxt30 - seekbarStartY
										- seekbarMarginTop - LineWidth + (35 - progress_left)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));
							} else {

								value = (float) (YposOfTxt30 - seekbarStartY
										- LineWidth - 7 + (35 - progress)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));

								value_left = (float) (YposOfTxt30 - seekbarStartY
										- LineWidth - 7 + (35 - progress_left)
										* ((YposOfTxt15 - YposOfTxt30) / 28f));
							}

							params = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							params.leftMargin = (int) xValue;
							params.topMargin = (int) value;

							imgslider.setLayoutParams(params);

							xValue = imgslider_red.getLeft();

							params1 = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							params1.leftMargin = (int) xValue;
							params1.topMargin = (int) value_left;

							imgslider_red.setLayoutParams(params1);

						}

						return true;
					}

				});

				// Drag handler for the cooling slider. Any touch enables Save and marks the slider
				// as dragged. ACTION_DOWN records the finger and slider positions; ACTION_MOVE
				// turns the new y into a temperature, clamps and formats it, moves the slider and
				// updates thremoValue. Returning true keeps the rest of the gesture coming to this
				// listener.
				imgslider.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						FactoryClass.setBackgroundWrapper(mContext,
								btnSave, R.drawable.green_save);
						btnSave.setEnabled(true);
						btnSave.setClickable(true);

						int eid = event.getAction();

						isSlideCooling = true;

						boolean isNest = false ;
						if(mSharedThermostatList.get(mViewPager.getCurrentItem()) != null){
							isNest = mSharedThermostatList
									.get(mViewPager.getCurrentItem()).isNest;
						}

						switch (eid) {
						case MotionEvent.ACTION_DOWN:
							if (buildVersion >= 11) {

								if (v.getId() == imgslider.getId()) {

									DownPT.x = event.getX(); // Get on Screen Touch location
									DownPT.y = event.getY();

									StartPT = new PointF(imgslider.getX(),
											imgslider.getY());

								}

							} else {
								if (v.getId() == imgslider.getId()) {
									DownPT.x = event.getX();
									DownPT.y = event.getY();
									StartPT = new PointF(imgslider.getLeft(),
											imgslider.getTop());

								}
							}

							break;

						case MotionEvent.ACTION_MOVE: // Movimento do dedo

							if (v.getId() == imgslider.getId()) {

								if (buildVersion >= 11) {

									PointF mv = new PointF(event.getX()
											- DownPT.x, event.getY() - DownPT.y);
									// The new slider y is the slider's y at the start plus the
									// finger's vertical travel, cut to an int.
									location = (int) (StartPT.y + mv.y);

									float value;

									// Convert the dragged position back into a temperature
									if (!tabletSize) {

										// Inverse of the layout formula. With location 170 and a
										// denominator of 480 - 150 - 10 - 10 = 310, progress = 35
										// - 28.1 * 170 / 310, about 19.6. value is worked out from
										// the unclamped progress, but the slider moves only in the
										// in-range branches below.
										progress = (float) (35 - 28.1 * location / (YposOfTxt15
														- seekbarStartY - seekbarMarginTop - LineWidth));

										value = (float) (YposOfTxt30
												- seekbarStartY
												- seekbarMarginTop - LineWidth + (35 - progress)
												* ((YposOfTxt15 - YposOfTxt30) / 28f));

										if(isNest) {
											if(progress <= 9 && FactoryClass.celsis== 0){
												progress = 9;
											}
											if(progress <= 9 && FactoryClass.celsis== 1){
												progress = 10;
											}
											if(progress >= 32 && FactoryClass.celsis== 0){
												progress = 32;
											}
											if(progress >= 32 && FactoryClass.celsis == 1){
												progress = 32.3f;
											}

										}else{
											if(progress <= 4 && FactoryClass.celsis== 0){
												progress = 4;
											}
											if(progress <= 4 && FactoryClass.celsis== 1){
												progress = 4;
											}
											if(progress >= 37 && FactoryClass.celsis== 0){
												progress = 37;
											}
											if(progress >= 37 && FactoryClass.celsis == 1){
												progress = 37.3f;
											}

										}

									} else {
										progress = (float) (35 - 28.1 * location / (YposOfTxt15
														- seekbarStartY - LineWidth));

										value = (float) (YposOfTxt30
												- seekbarStartY - LineWidth
												- 7 + (35 - progress)
												* ((YposOfTxt15 - YposOfTxt30) / 28f));

										if(isNest) {
											if(progress <= 9 && FactoryClass.celsis== 0){
												progress = 9;
											}
											if(progress <= 9 && FactoryClass.celsis== 1){
												progress = 10;
											}
											if(progress >= 32 && FactoryClass.celsis== 0){
												progress = 32;
											}
											if(progress >= 32 && FactoryClass.celsis == 1){
												progress = 32.3f;
											}
										}else{
											if(progress <= 4 && FactoryClass.celsis== 0){
												progress = 4;
											}
											if(progress <= 4 && FactoryClass.celsis== 1){
												progress = 4;
											}
											if(progress >= 37 && FactoryClass.celsis== 0){
												progress = 37;
											}
											if(progress >= 37 && FactoryClass.celsis == 1){
												progress = 37.3f;
											}
										}

									}

									// The slider moves only while the value is strictly inside the
									// range: 10..32 for isNest entries (10, not 9) and 4..37 for
									// others. Outside it, only the label and the value change.
									if((progress > 10) && (progress < 32) && isNest){

										if(FactoryClass.celsis== 0) {
											// In Celsius the label changes only on half steps.
											// 19.59 rounds to 19.6 and is skipped, while 19.5
											// prints as 19.5 and becomes the sliding value.
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											// In Fahrenheit the label is Math.round(32 + C * 9 /
											// 5) of the one-decimal value, so 19.6 shows 67. The
											// sliding value rounds down to a half degree: 19.6
											// keeps 19.5 and 19.3 keeps 19.
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}
										// thremoValue takes every one-decimal step, but in Celsius
										// mode updateThermoStatus sends the label's last half step
										// instead.
										thremoValue = progress;

										imgslider.setY(value);

										// Event coordinates are relative to the slider, which
										// moves with the finger, so the next move's offset is
										// added to the slider's new position.
										StartPT = new PointF(imgslider.getX(),
												imgslider.getY());

									}else if((progress > 4) && (progress < 37) && !isNest){

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}
										thremoValue = progress;

										imgslider.setY(value);
										StartPT = new PointF(imgslider.getX(),imgslider.getY());

									}else {
										// Out-of-range values still update the label and
										// thremoValue with the clamped bound. For example,
										// dragging an isNest entry past 32 shows 32 and keeps 32,
										// while the slider itself stays where it was.
										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}
										thremoValue = progress;

										if ((3 * (progress - 28)) == 0) {
											if (!tabletSize) {

												location = (int) (YposOfTxt15
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt15
														- seekbarStartY
														- LineWidth - 7);
											}

											imgslider.setY(location);

										}

										if ((3 * (progress - 28)) == 90) {
											if (!tabletSize) {

												location = (int) (YposOfTxt30
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt30
														- seekbarStartY
														- LineWidth - 7);
											}

											imgslider.setY(location);

										}

									}

								} else if (height < 500) {

									// Below API level 11 the same arithmetic is used, but the
									// slider moves through new LayoutParams whose left margin
									// keeps its current x.
									PointF mv = new PointF(event.getX()
											- DownPT.x, event.getY() - DownPT.y);
									location = (int) (StartPT.y + mv.y);

									android.widget.RelativeLayout.LayoutParams params;
									android.widget.RelativeLayout.LayoutParams params1;

									float value;

									float xValue = imgslider.getLeft();

									if (!tabletSize) {
										progress = (float) (35 - 28.1 *
												location / (YposOfTxt15
														- seekbarStartY - seekbarMarginTop
														- LineWidth));
										value = (float) (YposOfTxt30
												- seekbarStartY - seekbarMarginTop
												- LineWidth + (35 - progress)
												* ((YposOfTxt15 - YposOfTxt30) / 28f));
									} else {
										progress = (float) (35 - 28.1 *
												location / (YposOfTxt15
														- seekbarStartY - LineWidth));
										value = (float) (YposOfTxt30 - seekbarStartY - LineWidth
												- 7 + (35 * ((YposOfTxt15 - YposOfTxt30) / 28f)));
									}

									if (isNest) {
										if (progress <= 9 && FactoryClass.celsis== 0) {
											progress = 9;
										}
										if (progress <= 9 && FactoryClass.celsis== 1) {
											progress = 10;
										}
										if (progress >= 32 && FactoryClass.celsis== 0) {
											progress = 32;
										}
										if (progress >= 32 && FactoryClass.celsis== 1) {
											progress = 32.3f;
										}
									} else {

										if (progress <= 4 && FactoryClass.celsis== 0) {
											progress = 4;
										}
										if (progress <= 4 && FactoryClass.celsis== 1) {
											progress = 4;
										}
										if (progress >= 37 && FactoryClass.celsis== 0) {
											progress = 37;
										}
										if (progress >= 37 && FactoryClass.celsis== 1) {
											progress = 37.3f;
										}

									}

									if ((progress > 10) && (progress < 32)
											&& isNest) {

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											progress = Float.parseFloat(decimalFormat.format(progress));
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue;
										params.topMargin = (int) value;
										thremoValue = progress;
										imgslider.setLayoutParams(params);
										StartPT = new PointF(imgslider.getLeft(), imgslider.getTop());

									}else if((progress > 4) && (progress < 37) && !isNest) {

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											progress = Float.parseFloat(decimalFormat.format(progress));
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue;
										params.topMargin = (int) value;
										thremoValue = progress;
										imgslider.setLayoutParams(params);
										StartPT = new PointF(imgslider.getLeft(), imgslider.getTop());

									} else {

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												String mTxtValueField = String.valueOf(progress) + "\u2103";
												txtslider.setText(mTxtValueField);
												mTempSlidingCoolValue = progress;
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}

										thremoValue = progress;

										if ((3 * (progress - 28)) == 0) {
											if (!tabletSize) {
												location = (int) (YposOfTxt15
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt15
														- seekbarStartY
														- LineWidth - 7);
											}

											params = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int) xValue;
											params.topMargin = (int) location;

											imgslider.setLayoutParams(params);

										}

										if ((3 * (progress - 28)) == 90) {
											if (!tabletSize) {
												location = (int) (YposOfTxt30
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt30
														- seekbarStartY
														- LineWidth - 7);
											}

											params1 = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params1.leftMargin = (int) xValue;
											params1.topMargin = (int) location;

											imgslider.setLayoutParams(params1);
										}

									}
								}

								else {

									PointF mv = new PointF(event.getX()- DownPT.x, event.getY() - DownPT.y);
									location = (int) (StartPT.y + mv.y);

									android.widget.RelativeLayout.LayoutParams params;
									android.widget.RelativeLayout.LayoutParams params1;

									float value;

									float xValue = imgslider.getLeft();

									if (!tabletSize) {
										progress = (float) (35 - 28.1*location/(YposOfTxt15
												- seekbarStartY - seekbarMarginTop - LineWidth));
										value = (float) (YposOfTxt30
												- seekbarStartY - seekbarMarginTop
												- LineWidth + (35 - progress)* ((YposOfTxt15 - YposOfTxt30) / 28f));

									} else {
										progress = (float) (35 - 28.1*location/(YposOfTxt15
												- seekbarStartY - LineWidth));

										value = (float) (YposOfTxt30
												- seekbarStartY - LineWidth - 7
												+ (35 - progress) * ((YposOfTxt15 - YposOfTxt30) / 28f));
									}

									if (isNest) {
										if (progress <= 9 && FactoryClass.celsis== 0) {
											progress = 9;
										}
										if (progress <= 9 && FactoryClass.celsis== 1) {
											progress = 10;
										}
										if (progress >= 32 && FactoryClass.celsis== 0) {
											progress = 32;
										}
										if (progress >= 32 && FactoryClass.celsis== 1) {
											progress = 32.3f;
										}
									} else {

										if (progress <= 4 && FactoryClass.celsis== 0) {
											progress = 4;
										}
										if (progress <= 4 && FactoryClass.celsis== 1) {
											progress = 4;
										}
										if (progress >= 37 && FactoryClass.celsis== 0) {
											progress = 37;
										}
										if (progress >= 37 && FactoryClass.celsis== 1) {
											progress = 37.3f;
										}

									}
									if ((progress > 10) && (progress < 32)
											&& isNest) {

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}
										thremoValue = progress;

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue;
										params.topMargin = (int) value;

										imgslider.setLayoutParams(params);

										StartPT = new PointF(imgslider.getLeft(),imgslider.getTop());

									} else if ((progress > 4) && (progress < 37) && !isNest) {

										if(FactoryClass.celsis == 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}
										thremoValue = progress;

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue;
										params.topMargin = (int) value;

										imgslider.setLayoutParams(params);

										StartPT = new PointF(imgslider.getLeft(), imgslider.getTop());

									} else {

										if(FactoryClass.celsis== 0) {
											progress = Float.parseFloat(decimalFormat.format(progress));
											if ((progress % 0.5) == 0) {
												if (progress % 1 == 0) {
													String mTxtValueField = String.valueOf(Math.round(progress)) + "\u2103";
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = Math.round(progress);
												} else {
													String mTxtValueField = String.valueOf(progress + "\u2103");
													txtslider.setText(mTxtValueField);
													mTempSlidingCoolValue = progress;
												}
											}
										} else{
											progress = Float.parseFloat(decimalFormat.format(progress));
											String mTxtValueField = String.valueOf(Math.round(32+((progress*9)/5)) + "\u2109");
											txtslider.setText(mTxtValueField);
											if(progress % 1 == 0){
												mTempSlidingCoolValue = Math.round(progress);
											}else if((progress % 1) >= 0.5){
												mTempSlidingCoolValue = Math.round(progress)-0.5f;
											}else{
												mTempSlidingCoolValue = Math.round(progress);
											}
										}

										thremoValue = progress;

										if ((3 * (progress - 28)) == 0) {
											if (!tabletSize) {
												location = (int) (YposOfTxt15
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt15
														- seekbarStartY
														- LineWidth - 7);
											}

											params = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int) xValue;
											params.topMargin = (int) location;

											imgslider.setLayoutParams(params);

										}

										if ((3 * (progress - 28)) == 90) {
											if (!tabletSize) {
												location = (int) (YposOfTxt30
														- seekbarStartY
														- seekbarMarginTop - LineWidth);
											} else {
												location = (int) (YposOfTxt30
														- seekbarStartY
														- LineWidth - 7);
											}

											params1 = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params1.leftMargin = (int) xValue;
											params1.topMargin = (int) location;

											imgslider.setLayoutParams(params1);
										}

									}
								}
							}

							break;

						case MotionEvent.ACTION_UP:

							break;
						}

						return true;
					}
				});

				// Drag handler for the heating slider. It works like the cooling one but uses the
				// _left fields, thremoValue_left and mTempSlidingHeatValue.
				imgslider_red.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						FactoryClass.setBackgroundWrapper(mContext,
								btnSave, R.drawable.green_save);
						btnSave.setEnabled(true);
						btnSave.setClickable(true);

						int eid = event.getAction();

						isSlideHeating = true;

						boolean isNest = false;
						if(mSharedThermostatList.get(mViewPager.getCurrentItem()) != null) {
							isNest = mSharedThermostatList
									.get(mViewPager.getCurrentItem()).isNest;
						}

						switch (eid) {
						case MotionEvent.ACTION_DOWN:
							if (buildVersion >= 11) {

								if (v.getId() == imgslider_red.getId()) {

									DownPT_left.x = event.getX(); // Get on Screen Touch location
									DownPT_left.y = event.getY();

									StartPT_left = new PointF(
											imgslider_red.getX(),imgslider_red.getY());

								}

							} else {
								if (v.getId() == imgslider_red.getId()) {
									DownPT_left.x = event.getX();
									DownPT_left.y = event.getY();
									StartPT_left = new PointF(
											imgslider_red.getLeft(),
											imgslider_red.getTop());

								}
							}

							break;

						case MotionEvent.ACTION_MOVE: // Movimento do dedo

							if (v.getId() == imgslider_red.getId()) {

								if (buildVersion >= 11) {

									PointF mv_left = new PointF(event.getX()
											- DownPT_left.x, event.getY() - DownPT_left.y);
									location_left = (int) (StartPT_left.y + mv_left.y);

									float value_left;

									// Convert the dragged position back into a temperature
									if (!tabletSize) {

										progress_left = (float) (35 - 28.1 *
												location_left / (YposOfTxt15_left - seekbarStartY_left - seekbarMarginTop_left - LineWidth_left));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left - seekbarMarginTop_left
												- LineWidth_left + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

										if(isNest) {
											if(progress_left <= 9 && FactoryClass.celsis== 0){
												progress_left = 9;
											}
											if(progress_left <= 9 && FactoryClass.celsis== 1){
												progress_left = 10;
											}
											if(progress_left >= 32 && FactoryClass.celsis== 0){
												progress_left = 32;
											}
											if(progress_left >= 32 && FactoryClass.celsis== 1){
												progress_left = 32.3f;
											}

										}else{
											if(progress_left <= 4 && FactoryClass.celsis== 0){
												progress_left = 4;
											}
											if(progress_left <= 4 && FactoryClass.celsis== 1){
												progress_left = 4;
											}
											if(progress_left >= 37 && FactoryClass.celsis== 0){
												progress_left = 37;
											}
											if(progress_left >= 37 && FactoryClass.celsis== 1){
												progress_left = 37.3f;
											}

										}

									} else {

										progress_left = (float) (35 - 28.1
												* location_left / (YposOfTxt15_left
														- seekbarStartY_left - LineWidth_left));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left
												- LineWidth - 7 + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

										if(isNest) {
											if(progress_left <= 9 && FactoryClass.celsis== 0){
												progress_left = 9;
											}
											if(progress_left <= 9 && FactoryClass.celsis== 1){
												progress_left = 10;
											}
											if(progress_left >= 32 && FactoryClass.celsis== 0){
												progress_left = 32;
											}
											if(progress_left >= 32 && FactoryClass.celsis== 1){
												progress_left = 32.3f;
											}
										}else{
											if(progress_left <= 4 && FactoryClass.celsis== 0){
												progress_left = 4;
											}
											if(progress_left <= 4 && FactoryClass.celsis== 1){
												progress_left = 4;
											}
											if(progress_left >= 37 && FactoryClass.celsis== 0){
												progress_left = 37;
											}
											if(progress_left >= 37 && FactoryClass.celsis== 1){
												progress_left = 37.3f;
											}
										}
									}

									// Same inner range rule as the cooling slider: strictly
									// between 10 and 32 for isNest entries, and between 4 and 37
									// otherwise.
									if ((progress_left > 10) && (progress_left < 32) && isNest){

										// thremoValue_left takes the unrounded value first and the
										// one-decimal value after formatting.
										thremoValue_left = progress_left;

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String mTxtvText = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(mTxtvText);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String mTxtvText = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(mTxtvText);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											String mValue = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											txtslider_left.setText(mValue);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}
										thremoValue_left = progress_left;
										imgslider_red.setY(value_left);

										StartPT_left = new PointF(
												imgslider_red.getX(),imgslider_red.getY());

									}else if ((progress_left > 4) && (progress_left < 37) && !isNest){

										thremoValue_left = progress_left;

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String mTxtvText = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(mTxtvText);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String mTxtvText = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(mTxtvText);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											String mValue = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											txtslider_left.setText(mValue);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}
										thremoValue_left = progress_left;
										imgslider_red.setY(value_left);

										StartPT_left = new PointF(
												imgslider_red.getX(),imgslider_red.getY());

									}else {

										thremoValue_left = progress_left;
										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String mtempValue = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(mtempValue);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String mtempValue = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(mtempValue);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String temptValue = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(temptValue);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										if ((3 * (progress_left - 28)) == 0) {
											if (!tabletSize) {

												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											imgslider_red.setY(location_left);

										}

										if ((3 * (progress_left - 28)) == 90) {
											if (!tabletSize) {

												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											imgslider_red.setY(location_left);

										}

									}

								} else if (height < 500) {

									PointF mv_left = new PointF(event.getX()
											- DownPT_left.x, event.getY() - DownPT_left.y);
									location_left = (int) (StartPT_left.y + mv_left.y);

									float xValue_left = imgslider_red.getLeft();

									float value_left;

									if (!tabletSize) {

										progress_left = (float) (35 - 28.1 *
												location_left / (YposOfTxt15_left
														- seekbarStartY_left - seekbarMarginTop_left - LineWidth_left));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left
												- seekbarMarginTop_left - LineWidth_left + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

									} else {
										progress_left = (float) (35 - 28.1 *
												location_left / (YposOfTxt15_left
														- seekbarStartY_left - LineWidth_left));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left - LineWidth_left - 7 + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

									}

									if (isNest) {
										if (progress_left <= 9 && FactoryClass.celsis== 0) {
											progress_left = 9;
										}
										if (progress_left <= 9 && FactoryClass.celsis== 1) {
											progress_left = 10;
										}
										if (progress_left >= 32 && FactoryClass.celsis== 0) {
											progress_left = 32;
										}
										if (progress_left >= 32 && FactoryClass.celsis== 1) {
											progress_left = 32.3f;
										}
									} else {

										if (progress_left <= 4 && FactoryClass.celsis== 0) {
											progress_left = 4;
										}
										if (progress_left <= 4 && FactoryClass.celsis== 1) {
											progress_left = 4;
										}
										if (progress_left >= 37 && FactoryClass.celsis== 0) {
											progress_left = 37;
										}
										if (progress_left >= 37 && FactoryClass.celsis== 1) {
											progress_left = 37.3f;
										}

									}

									if ((progress_left > 10) && (progress_left < 32)
											&& isNest) {
										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String tempText = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(tempText);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String tempText = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(tempText);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String mTxtToDisplayvalue = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(mTxtToDisplayvalue);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue_left;
										params.topMargin = (int) value_left;

										imgslider_red.setLayoutParams(params);

										StartPT_left = new PointF(imgslider_red.getLeft(),imgslider_red.getTop());

									}else if ((progress_left > 4) && (progress_left < 37) && !isNest) {

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String tempText = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(tempText);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String tempText = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(tempText);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String mTxtToDisplayvalue = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(mTxtToDisplayvalue);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue_left;
										params.topMargin = (int) value_left;

										imgslider_red.setLayoutParams(params);

										StartPT_left = new PointF(imgslider_red.getLeft(),imgslider_red.getTop());

									} else {

										thremoValue_left = progress_left;

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String mDisp = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(mDisp);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String mDisp = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(mDisp);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String mTextDisply = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(mTextDisply);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										if ((3 * (progress_left - 28)) == 0) {
											if (!tabletSize) {
												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int) xValue_left;
											params.topMargin = (int) location_left;

											imgslider_red.setLayoutParams(params);

										}

										if ((3 * (progress_left - 28)) == 90) {
											if (!tabletSize) {
												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int) xValue_left;
											params.topMargin = (int) location_left;

											imgslider_red.setLayoutParams(params);
										}

									}
								}

								else {

									PointF mv_left = new PointF(event.getX()
											- DownPT_left.x, event.getY() - DownPT_left.y);
									location_left = (int) (StartPT_left.y + mv_left.y);

									android.widget.RelativeLayout.LayoutParams params;
									android.widget.RelativeLayout.LayoutParams params1;

									float xValue_left = imgslider_red.getLeft();

									float value_left;

									if (!tabletSize) {

										progress_left = (float) (35 - 28.1*
												location_left / (YposOfTxt15_left
														- seekbarStartY_left - seekbarMarginTop - LineWidth));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left - seekbarMarginTop_left
												- LineWidth_left + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

									} else {
										if(FactoryClass.celsis != 0) {
											progress_left = (float) (35 - 28.1 *
												location_left / (YposOfTxt15_left - seekbarStartY_left - LineWidth_left));
										}
										value_left = (float) (YposOfTxt30_left - seekbarStartY
												- LineWidth_left - 7 + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));
									}

									if (isNest) {
										if (progress_left <= 9 && FactoryClass.celsis== 0) {
											progress_left = 9;
										}
										if (progress_left <= 9 && FactoryClass.celsis== 1) {
											progress_left = 10;
										}
										if (progress_left >= 32 && FactoryClass.celsis== 0) {
											progress_left = 32;
										}
										if (progress_left >= 32 && FactoryClass.celsis== 1) {
											progress_left = 32.3f;
										}
									} else {

										if (progress_left <= 4 && FactoryClass.celsis== 0) {
											progress_left = 4;
										}
										if (progress_left <= 4 && FactoryClass.celsis== 1) {
											progress_left = 4;
										}
										if (progress_left >= 37 && FactoryClass.celsis== 0) {
											progress_left = 37;
										}
										if (progress_left >= 37 && FactoryClass.celsis== 1) {
											progress_left = 37.3f;
										}

									}
									if ((progress_left > 10) && (progress_left < 32)
											&& isNest) {

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String toDisplayValue = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(toDisplayValue);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String toDisplayValue = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(toDisplayValue);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String mtextDisplay = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(mtextDisplay);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue_left;
										params.topMargin = (int) value_left;

										imgslider_red.setLayoutParams(params);
										StartPT_left = new PointF(
												imgslider_red.getLeft(),imgslider_red.getTop());

									}

									if ((progress_left > 4) && (progress_left < 37) && !isNest) {

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String toDisplayValue = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(toDisplayValue);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String toDisplayValue = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(toDisplayValue);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String mtextDisplay = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(mtextDisplay);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										params = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int) xValue_left;
										params.topMargin = (int) value_left;

										imgslider_red.setLayoutParams(params);

										StartPT_left = new PointF(imgslider_red.getLeft(),imgslider_red.getTop());

									} else {

										if(FactoryClass.celsis== 0) {
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											if ((progress_left % 0.5) == 0) {
												if (progress_left % 1 == 0) {
													String mVietText = String.valueOf(Math.round(progress_left)) + "\u2103";
													txtslider_left.setText(mVietText);
													mTempSlidingHeatValue = Math.round(progress_left);
												} else {
													String mDisplay = String.valueOf(progress_left + "\u2103");
													txtslider_left.setText(mDisplay);
													mTempSlidingHeatValue = progress_left;
												}
											}
										} else{
											progress_left = Float.parseFloat(decimalFormat.format(progress_left));
											String toDisplay = String.valueOf(Math.round(32+((progress_left*9)/5)) + "\u2109");
											txtslider_left.setText(toDisplay);
											if(progress_left % 1 == 0){
												mTempSlidingHeatValue = Math.round(progress_left);
											}else if((progress_left % 1) >= 0.5){
												mTempSlidingHeatValue = Math.round(progress_left)-0.5f;
											}else{
												mTempSlidingHeatValue = Math.round(progress_left);
											}
										}

										thremoValue_left = progress_left;

										if ((3 * (progress_left - 28)) == 0) {
											if (!tabletSize) {
												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt15_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											params = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int) xValue_left;
											params.topMargin = (int) location_left;

											imgslider_red.setLayoutParams(params);

										}

										if ((3 * (progress_left - 28)) == 90) {
											if (!tabletSize) {
												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- seekbarMarginTop_left - LineWidth_left);
											} else {
												location_left = (int) (YposOfTxt30_left
														- seekbarStartY_left
														- LineWidth_left - 7);
											}

											params1 = new RelativeLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											params1.leftMargin = (int) xValue_left;
											params1.topMargin = (int) location_left;

											imgslider_red.setLayoutParams(params1);
										}

									}
								}
							}

							break;

						case MotionEvent.ACTION_UP:

							break;
						}

						return true;
					}
				});

				// The room temperature is blanked for an offline panel with a non-isNest current
				// entry.
				if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					tvRoomTemp.setText("");
				}

				// Every page build resets currentindex to the list screen's position and resyncs
				// the banner and toggle from that entry.
				currentindex = ThermostatListActivity.indicatorPosition;
				nestCheck();
				if (mSharedThermostatList.get(ThermostatListActivity.indicatorPosition).SystemMode == 3
						|| mSharedThermostatList.get(ThermostatListActivity.indicatorPosition).SystemMode == 4) {
					toggleThermo.setChecked(true);
					txtTogglestus.setText(R.string.on);

				} else {

					toggleThermo.setChecked(false);

					txtTogglestus.setText(R.string.off);
				}

				// The page joins the pager only after all its views and listeners are set.
				collection.addView(itemView);
			} catch (Exception e) {
				FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
			}
			return itemView;
		}

		@Override
		public int getCount() {
			// The page count is read from the current list; resumeActivity builds a new adapter
			// rather than notifying this one.
			return mSharedThermostatList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is enough to match them.
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state for the pager to restore.
			return null;
		}

		/**
		 * PagerAdapter's ViewGroup version of destroyItem calls this View overload by default; it
		 * removes the page view from the pager.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
	}

	/**
	 * This method gets the cached zen thermostat details from db
	 */
	public List<ZenThermostatEntity> loadThermostatDetailsFromPreference() {
		// Reads the zenThermo JSON column of the settings row for the selected property and user.
		// A null value or the text null means nothing is cached and returns null; a parse or
		// database error posts 99 and also returns null. Arrays.asList gives a fixed-size list,
		// which callers only read.
		List<ZenThermostatEntity> mlist = null;
		try {
			String mThermostatdetails = mdataBaseHandler
					.getColumnValues(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "zenThermo");

			if (mThermostatdetails != null&& !mThermostatdetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = Arrays.asList(gson.fromJson(mThermostatdetails,ZenThermostatEntity[].class));
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	// Stores the isNest list as JSON in the nestThermo column. An existing settings row is
	// updated; otherwise a new row is inserted with only this column filled. An empty or null list
	// leaves the cached value as it was.
	private void cacheNestDeatils() {
		try {
			if (mNestThermostatList != null && mNestThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonThermostat = gson.toJson(mNestThermostatList);

				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
								FactoryClass.getUserName(), "settings");
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "nestThermo",
							jsonThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.nestThermostat = jsonThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	// Same as cacheNestDeatils, for the zen list and the zenThermo column.
	private void cacheZenDeatils() {
		try {
			if (mZenThermostatList != null && mZenThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonThermostat = gson.toJson(mZenThermostatList);

				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
								FactoryClass.getUserName(), "settings");
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "zenThermo",
							jsonThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.zenThermostat = jsonThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/**
	 * Merges the cached zen thermostats and the cached nest thermostats
	 * into one shared list, zen ones first
	 */
	private void sortingThermoststList() {
		try {
			// Rebuilds the merged list from the database cache, not from the fetched fields, so
			// callers must cache first. mSharedThermostatList is cleared up front, and the shared
			// references are replaced only when the merged list is non-empty. With both caches
			// empty, the pager list stays empty and callers fall through to 99.
			mWholeThermostatList = new ArrayList<ZenThermostatEntity>();
			mZenThermostatList = loadThermostatDetailsFromPreference();
			mNestThermostatList = loadNestThermostatCache(FactoryClass
					.getWhichPropertySelected());
			mSharedThermostatList.clear();
	
			if (mZenThermostatList != null && mZenThermostatList.size() > 0)
				mWholeThermostatList.addAll(mZenThermostatList);
	
			// nest thermostatList adding
			if (mNestThermostatList != null) {
				int nestThermostatCount = mNestThermostatList.size();
				if (nestThermostatCount > 0) {
					for (int j = 0; j < nestThermostatCount; j++) {
						// Each isNest entry becomes a ZenThermostatEntity. AmbientTemperatureC
						// becomes RoomTemperature, DeviceName the description, DeviceSeq the zone
						// number and HVAC_Mode the SystemMode, with isNest true and thermostatId
						// 2.
						ZenThermostatEntity obj = new ZenThermostatEntity();
						obj.RoomTemperature = mNestThermostatList.get(j).AmbientTemperatureC;
						obj.DeviceID = mNestThermostatList.get(j).DeviceID;
						obj.PropertyZoneDescription = mNestThermostatList.get(j).DeviceName;
						obj.PropertyZoneNo = mNestThermostatList.get(j).DeviceSeq;
						obj.TemperatureScale = mNestThermostatList.get(j).TemperatureScale;
						obj.SystemMode = mNestThermostatList.get(j).HVAC_Mode;
						obj.IsOnline = mNestThermostatList.get(j).IsOnline;
						obj.HeatingTemperature = mNestThermostatList.get(j).HeatingTemperature;
						obj.CoolingTemperature = mNestThermostatList.get(j).CoolingTemperature;
						obj.HeatingTemperatureF = mNestThermostatList.get(j).HeatingTemperatureF;
						obj.CoolingTemperatureF = mNestThermostatList.get(j).CoolingTemperatureF;
						obj.HeatingCapable = mNestThermostatList.get(j).HeatingCapable;
						obj.CoolingCapable = mNestThermostatList.get(j).CoolingCapable;
						obj.isNest = true;
						obj.NestStructureMode = mNestThermostatList.get(j).NestStructureMode;
						obj.thermostatId = 2;
						mWholeThermostatList.add(obj);
					}
				}
			}
	
			if (mWholeThermostatList != null && mWholeThermostatList.size() > 0) {
				ThermostatListActivity.mSharedThermostatList = mWholeThermostatList;
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
	
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/*
	 * This method will get the nest thermostat info from db
	 */
	private List<NestThermostatEntity> loadNestThermostatCache(String temp) {
		// Reads the isNest JSON for property temp and the current user from the cached row. It
		// returns null when there is no row, or when the column is null or holds the text null.
		// Errors post 99 and also return null.
		List<NestThermostatEntity> mlist = null;
		try {
			int rowCount = mdataBaseHandler.getRowCount(temp, FactoryClass
					.getUserName(), "settings");
			if (rowCount > 0) {
				CacheMydeviceEntity mydeviceEntity = mdataBaseHandler
						.getMydevices(temp, FactoryClass.getUserName());
				if(mydeviceEntity.nestThermostat != null)
				{
					if (!mydeviceEntity.nestThermostat.equalsIgnoreCase("null"))
					{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mlist = Arrays.asList(gson.fromJson(mydeviceEntity.nestThermostat, NestThermostatEntity[].class));
					}
				}
	
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	// Confirmation dialog that reuses thermostat_custom_layout. Its heating and cooling buttons
	// become Yes and No, the cancel row is hidden, and the second heading explains Away or
	// AutoAway. Yes acts on thermoStatus, No cancels the dialog, and tvoff does nothing.
	protected void loadThermostatAlertDialog(String thermoheading,
			String thermoMessage, final String mode, final boolean enableThermoApi) {
		try {
			final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.thermostat_custom_layout);
	
			if (dialog.getWindow() != null)
				dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
	
			// FILL_PARENT is the older name of MATCH_PARENT, so the dialog window spans the
			// screen.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			dialog.setCanceledOnTouchOutside(true);
	
			Window window = dialog.getWindow();
			// Colour 0 is fully transparent, matching Color.TRANSPARENT in loadAlertDialog.
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			window.setAttributes(wlp);
			TextView txtAlertHdr = (TextView) dialog
					.findViewById(R.id.tvAlertHdr);
			TextView txtAlert = (TextView) dialog.findViewById(R.id.tvAlert);
			TextView tvoff = (TextView) dialog.findViewById(R.id.tvoff);
			TextView scndRedheading = (TextView) dialog
					.findViewById(R.id.TextView04);
	
			txtAlertHdr.setText(thermoheading);
			txtAlert.setText(thermoMessage);
			Button btnYes = (Button) dialog.findViewById(R.id.btnheatingmode);
			Button btnNo = (Button) dialog.findViewById(R.id.btncoolingmode);
	
			LinearLayout layCancel = (LinearLayout) dialog
					.findViewById(R.id.layoutCancel);
			// Hiding layoutCancel leaves only the Yes and No buttons.
			layCancel.setVisibility(View.GONE);
			if (mode.equals("Away"))
				scndRedheading.setText(this.getResources().getString(
						R.string.thermostatawayalert));
			else if (mode.equals("AutoAway"))
				scndRedheading.setText(this.getResources().getString(
						R.string.thermostatautoawayalert));
	
			btnYes.setBackgroundResource(R.color.red);
			btnNo.setBackgroundResource(R.drawable.middle_background_blue);
			btnYes.setText(this.getResources().getString(R.string.Yes));
			btnNo.setText(this.getResources().getString(R.string.No));
	
			btnYes.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// thermoStatus 4 sends the left value with index 0, and 3 sends thremoValue
					// with index 1. When enableThermoApi is set, only the mode string is sent. Status
					// 0 with enableThermoApi opens the mode choice; any other status just closes the dialog.
					if (thermoStatus == 0 && enableThermoApi) {
						loadAlertDialog(getResources().getString(R.string.thermostatwarningtxt),
								getResources().getString(R.string.thermostatturniton), 1, 0);
					} else if (thermoStatus == 4) {
						if (enableThermoApi)
							enableThermostatus("4", true);
						else
							updateThermoStatus(0, thremoValue_left, "4", true);
					} else if (thermoStatus == 3) {
						if (enableThermoApi)
							enableThermostatus("3", true);
						else
							updateThermoStatus(1, thremoValue, "3", true);
	
					}
					dialog.dismiss();
				}
			});
	
			// No calls cancel rather than dismiss, because only cancel runs the OnCancelListener
			// below.
			btnNo.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// Declining (No, or a touch outside) a mode change or turn-on puts the toggle back to
			// the thermostat's own state and lets it be tapped again.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					if (enableThermoApi) {
						isToggleClick = false;
						toggleFlag = mSharedThermostatList.get(currentindex).SystemMode != 0;
						toggleThermo.setChecked(toggleFlag);
					}
				}
			});
	
			tvoff.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
	
				}
			});
			dialog.show();
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	
	}

	// Reads the merged list cached under thermosortedlist and copies it into an ArrayList. The
	// copy matters because onPause and sortingThermoststList call clear() on this list, and a
	// fixed-size Arrays.asList list would throw UnsupportedOperationException.
	public List<ZenThermostatEntity> loadSortedThermostatDetailsFromPreference() {
		List<ZenThermostatEntity> mlist = null;
		try {
			String mThermostatdetails = mdataBaseHandler
					.getColumnValues(
							FactoryClass.getWhichPropertySelected(), FactoryClass
									.getUserName(), "settings",
							"thermosortedlist");
	
			if ((mThermostatdetails != null) && !mThermostatdetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = new ArrayList<>(Arrays.asList(gson.fromJson(
						mThermostatdetails, ZenThermostatEntity[].class)));
	
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	// Stores the merged list under thermosortedlist, updating an existing settings row or
	// inserting one. An empty or null merged list leaves the cache untouched.
	private void cacheThermostatSortedList() {
		try {
			if (mWholeThermostatList != null && mWholeThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonSortedThermostat = gson.toJson(mWholeThermostatList);
	
				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
									FactoryClass.getUserName(), "settings");
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "thermosortedlist",
								jsonSortedThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.sortedThermostatList = jsonSortedThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	// Shown for result code 70003. The positive button opens a web page with ACTION_VIEW; the
	// negative one only closes the dialog.
	private void UpdatepermissionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(
				R.string.nestPermissionTitle));
		builder.setMessage(getApplicationContext().getString(
				R.string.nestPermissionMsg));
		builder.setPositiveButton(getApplicationContext().getString(
				R.string.nestPermission),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = "https://home.nest.com/";
						// startActivity throws ActivityNotFoundException when no installed app
						// handles ACTION_VIEW for the address.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(
				getApplicationContext().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
