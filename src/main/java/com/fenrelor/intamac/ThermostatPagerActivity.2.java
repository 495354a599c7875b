package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import java.util.List;

import static com.jaldevia.model.FactoryClass.celsis;
import static com.jaldevia.model.FactoryClass.getColorWrapper;
import static com.jaldevia.model.FactoryClass.isPanelOffline;
import static com.jaldevia.model.FactoryClass.setBackgroundWrapper;
import static com.jaldevia.model.SetThermostatState.mNestTempState;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class ThermostatPagerActivity extends Activity{
	private DatabaseHandler mdataBaseHandler;
	private List<ZenThermostatEntity> mSharedThermostatList;
	private Handler mMessage;
	private ViewPager mViewPager;
	private RelativeLayout mrvSpinnerLayout;
	private Button btnfahrenheit,btncelsius, btnSave, btnHeat, btnCool;
	private ToggleButton toggleThermo;
	private TextView txtThermostatName, txtTogglestus;
	private Context mContext;
	private int mPanelRefreshCount = 0, height = 0, currentindex = 0, thermoStatus = 0, enableThermostatResponseCode = 0;
	private float[] sliderLeftValue;
	private Boolean toggleFlag = false, swipeEnabled = false;
	private boolean isToggleClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		height = getWindowManager().getDefaultDisplay().getHeight();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thermostatpagerscrn);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ThermostatPagerActivity.this));
		mContext = this;
		mdataBaseHandler = new DatabaseHandler(this);
		initActivity();

		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					cacheNestDeatils();
					cacheZenDeatils();
					sortingThermoststList();
					cacheThermostatSortedList();				
					if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
						enableControls();						
						if(isPanelOffline && !mSharedThermostatList.get(currentindex).isNest){
							btnHeat.setEnabled(false);
							btnCool.setEnabled(false);
							btnSave.setEnabled(false);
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
						if (celsis == 0) {
							setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.right_rounded_white_thermostat);
							btnfahrenheit.setTextColor(getColorWrapper(mContext, R.color.swan_blue_list));
							btncelsius.setTextColor(getColorWrapper(mContext, R.color.white));
						} else {
							setBackgroundWrapper(mContext, btnfahrenheit, R.drawable.rightroundedcelsius);
							setBackgroundWrapper(mContext, btncelsius, R.drawable.left_rounded_white_thermostat);
							btnfahrenheit.setTextColor(getColorWrapper(mContext, R.color.white));
						}
						View relative = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						if(relative != null){
							if (celsis == 0) {

								// Only whole-degree values are rounded to an int, so 21.0 shows as
								// "21℃" while 21.5 keeps its fraction as "21.5℃".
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
									// For Nest units the cooling set point is clamped to 9..32
									// before it is shown. A stored 8 displays as 9 and a stored 35
									// displays as 32. Other thermostats show the raw value.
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
									// The heating set point gets the same Nest-only 9..32 clamp as
									// the cooling one, in both the whole-number and fractional
									// branches.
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
								// The left slider's vertical position comes from sliderLeftValue
								// at currentindex. The array must hold an entry for every
								// thermostat in the list, or this throws.
								relative.findViewById(R.id.rlslider_left).setY(sliderLeftValue[currentindex]);
								loadPreviousValues();

								// These scale labels are fixed and do not follow the thermostat's
								// values. They read 5, 15, 25 and 35 in Celsius, and 41, 59, 77
								// and 95 in the Fahrenheit branch, which are the same points
								// converted.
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
								// In the Fahrenheit path the Nest clamp uses 10 and 32.3 rather
								// than 9 and 32. This value is only used for non-Nest units,
								// because Nest units take the F field directly below.
								if (temptemp <= 9 && mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 10;
								} else if (temptemp >= 32 && mSharedThermostatList.get(currentindex).isNest) {
									temptemp = 32.3f;
								}

								// Nest units carry their own Fahrenheit set point, which is
								// truncated to an int and raised to at least 50. A stored 48.9
								// therefore shows as "50℉".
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

								// The heating value is reused through the same temporary variable,
								// so it must be reassigned here before the conversion below.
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
							txtThermostatName.setText(mSharedThermostatList.get(currentindex).PropertyZoneDescription);

							// SystemMode 3 drives the cooling view: the right slider is shown, the
							// bar is blue and the toggle is on. Mode 4 is the heating mirror of
							// this.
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
								// Any other mode counts as off. Heat, cool and save are disabled
								// and greyed out, and toggleFlag is cleared so that later handlers
								// disable the controls.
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

							// This runs after the mode styling on purpose. An offline panel with a
							// non-Nest unit overrides whatever the mode branch showed, forcing an
							// off look and an empty room temperature.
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
						mrvSpinnerLayout.setVisibility(View.GONE);
						toggleThermo.setEnabled(true);
						toggleThermo.setClickable(true);
						nestCheck();
						disableSlider(false);
						swipeEnabled= false;
					}else{
						// An empty or missing list after a refresh is reported through the same
						// path as a connectivity failure.
						mMessage.sendEmptyMessage(99);
					}
					break;
				// Message 32 restyles the controls from thermoStatus alone, without reloading the
				// cached lists. Only statuses 0, 3 and 4 change the look; any other value keeps
				// the current styling.
				case 32:
					if(mSharedThermostatList != null && mSharedThermostatList.size() >0){    		
						View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						mrvSpinnerLayout.setVisibility(View.GONE);            		
						if(mSharedThermostatList != null && mSharedThermostatList.size() > 0){
							// The save button stays disabled in every branch here. Only heat and
							// cool are re-enabled when the thermostat is on.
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

						if(toggleFlag){
							enableControls();
						}else{
							// A toggle tap that caused this refresh consumes the isToggleClick
							// flag once and leaves the controls as they are. Otherwise the
							// controls are disabled, except the toggle and the unit buttons.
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
				case 0:
					isToggleClick = false;
					// A failed Nest temperature change reports the lock limit. Error types 31 and
					// 32 are the min and max limits in Celsius, and 33 and 34 are the same in
					// Fahrenheit, truncated to an int. The screen is then reloaded.
					if(mNestTempState!= null &&!mNestTempState.Success){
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
						resumeActivity();
					}else{
						// A mode change is sent only when the selected mode differs from the
						// thermostat's current SystemMode. A Nest unit whose structure mode is
						// "AutoAway" gets a prompt to choose Home first instead of a direct
						// change.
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
							// With nothing to change, the panel-refresh polling is started
							// instead.
							mMessage.sendEmptyMessage(1); //START TIMER
						}						
					}
					break;                 
				case 1:
					// Polling starts only when the counter is idle, at 0, or parked, at 106. This
					// prevents a second polling chain from starting while one is running.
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
						mPanelRefreshCount = 0;
						loadPanelAfter10sec();
					}else if(mPanelRefreshCount==105){
						mPanelRefreshCount = 106;
					}
					break;
				// Message 18 reloads and re-sorts the cached lists, then confirms the change. The
				// button styling updates only when the thermostat's reported SystemMode matches
				// the requested thermoStatus, or when a requested 3 or 4 meets a SystemMode of 5.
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
								// An off request is shown as off only once the thermostat itself
								// reports mode 0.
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

						if(toggleFlag){
							enableControls();
							// isToggleClick is cleared here in the on case as well. This differs
							// from message 32, which keeps the flag when toggleFlag is set.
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
				// An invalid-credential response turns off automatic sign-in, clears the shared
				// FactoryClass instance and returns to login. NEW_TASK and CLEAR_TOP are used so
				// the activity stack under login is dropped.
				case 98:
					isToggleClick= false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();
					if(FactoryClass.getInstance()!= null)
						FactoryClass.getInstance().setInstance(null);
					Intent dashIntent = new Intent();
					dashIntent.setClass(mContext, LoginActivity.class);
					dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(dashIntent);
					finish();
					break;               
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
					// Unlike message 99, this has no null check on mSharedThermostatList, so the
					// list must already be loaded when message 97 arrives.
					if(mSharedThermostatList.size() > 0){
						if(mSharedThermostatList.get(currentindex).isNest){
							loadAlertMessage(getResources().getString(
									R.string.InformationAlert), getResources().getString(
											R.string.CantcontacNesttThermostat));
						}else{
							UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
						}
					}
					// The current page is stored for ThermostatListActivity before the screen
					// reloads, so the same thermostat stays selected.
					ThermostatListActivity.indicatorPosition=currentindex;
					resumeActivity();
					break;
				case 99:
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
				case 150:
					// The no-internet toast is suppressed during sign-out, so leaving the app does
					// not show a spurious error.
					if(!FactoryClass.isSignout){
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(
								R.string.internetconnection), mContext);
					}
					break;
				case 30:
					isToggleClick= false;
					// These are response codes from enabling the thermostat. 70032 and 70033 are
					// heat/cool temperature limits, 70040 and 70049 mean the thermostat is locked,
					// and 70003 opens the permissions dialog.
					if(enableThermostatResponseCode == 70032){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.heatcooltempless));
					}else if(enableThermostatResponseCode == 70033){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.heatcooltempmax));
					}else if(enableThermostatResponseCode == 70040 ||enableThermostatResponseCode == 70049){
						loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.thermostatlocked));
					}else if(enableThermostatResponseCode == 70003){
						UpdatepermissionsDialog();
					}else{
						// Any other code first restores the styling for the current thermoStatus
						// through message 32, then reports the failure through message 99. Both
						// are queued, so they run in that order.
						mMessage.sendEmptyMessage(32);
						mMessage.sendEmptyMessage(99);
					}

					break;
				}            	
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing for a plain Handler.
				return false;
			}
		});
	}
}
