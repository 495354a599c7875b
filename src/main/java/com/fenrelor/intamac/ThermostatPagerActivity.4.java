package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	private ViewPager mViewPager;
	private CirclePageIndicator criPageIndicator;
	private ToggleButton toggleThermo;
	private Context mContext;
	private int currentindex = 0;
	private Boolean toggleFlag = false;
	private Button btnCool;
	private Button btnHeat;
	private Button btnSave;
	private int thermoStatus = 0;
	private List<ZenThermostatEntity> mSharedThermostatList;
	private int isThermostatStatus = 0;
	private Button btncelsius;
	private Button btnfahrenheit;
	private Boolean swipeEnabled = false;
	private float thremoValue;
	private float thremoValue_left;
	private float mTempSlidingHeatValue;
	private float mTempSlidingCoolValue;
	private Boolean CoolingCapable = false;
	private Boolean HeatingCapable = false;
	private RelativeLayout mrvSpinnerLayout;
	private RelativeLayout rlThermostatMode;
	private TextView txtThermostatMode;
	private boolean isToggleClick = false;
	private TextView txtThermostatName;
	private Boolean isSlideCooling;
	private boolean isFirstTime = true;
	private Boolean isSlideHeating;
	private DemoPageAdapter adapter;
    private DecimalFormat decimalFormat;

	/**
	 * Sets up the thermostat pager, its page-change handling, the temperature unit
	 * and mode buttons, and the save and offline states.
	 */
	private void resumeActivity() {
		try {
			mrvSpinnerLayout.setVisibility(View.GONE);
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			adapter = new DemoPageAdapter();
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(ThermostatListActivity.indicatorPosition);

			criPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			if (isFirstTime) {
				isFirstTime = false;
			}
			criPageIndicator.setViewPager(mViewPager);
			criPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					try {
						// swipeEnabled acts as a one-shot latch: once set true here, later page
						// selections skip this whole block, because nothing shown resets it.
						if (!swipeEnabled) {
							thremoValue_left = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).HeatingTemperature;
							thremoValue = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).CoolingTemperature;
							// Keeps the raw setpoints of the newly selected page so the unit
							// buttons can restart from them instead of from values already clamped
							// for the previous unit.
							mTempSlidingHeatValue = thremoValue_left;
							mTempSlidingCoolValue = thremoValue;

							disableSlider(true);
							swipeEnabled = true;
							currentindex = position;
							// The first page selection after setup does not show the spinner;
							// every later one does until loading finishes.
							if (isFirstTime) {
								isFirstTime = false;
							} else {
								mrvSpinnerLayout.setVisibility(View.VISIBLE);
							}
							toggleThermo.setEnabled(false);
							toggleThermo.setClickable(false);
							// The child count is read and discarded; the call has no effect on the
							// pager.
							mViewPager.getChildCount();
							isThermostatStatus = mSharedThermostatList.get(
									position).SystemMode;
							// Pages are found by a tag equal to their position; a page that is not
							// yet laid out gives null, and then every label and slider update for
							// it is skipped.
							View pageView = mViewPager
									.findViewWithTag(mViewPager
											.getCurrentItem());
							if (pageView != null) {
								// celsis 0 means Celsius and 1 means Fahrenheit throughout this
								// class. Whole Celsius values are shown without a decimal, so 21.0
								// reads "21℃" and 21.5 reads "21.5℃".
								if (FactoryClass.celsis == 0) {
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
							// Mode 5 on a Nest device hides both setpoint sliders.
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
								// Mode 3 shows only the right (cooling, blue) slider, mode 4 only
								// the left (heating, red) slider, and any other mode shows
								// neither.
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
							// The structure mode banner is shown only for Nest devices whose mode
							// is set and is neither "Home" nor "Unknown"; a Nest device with a
							// null mode leaves the banner as it was.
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
							loadThermostatDetails();
						}
					} catch (Exception e) {
						FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

					}
				}

			});

			toggleThermo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the hub is offline, non-Nest devices cannot be toggled; the check
					// state is flipped back so the switch shows its previous position.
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
						// isToggleClick blocks a second confirmation dialog while one is pending;
						// it is not cleared in this method.
						if (!isToggleClick) {
							isToggleClick = true;
							String message;
							String title;
							int mode = 0;
							if (toggleThermo.isChecked()) {
								toggleFlag = true;
								title = getResources().getString(
										R.string.thermostatwarningtxt);
								message = getResources().getString(
										R.string.thermostatturniton);
								mode = 1;
								// Turning a Nest device on while its structure is in "AutoAway"
								// asks the user to choose Home first instead of showing the plain
								// turn-on confirmation.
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

			btncelsius.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Starts from the last stored setpoints so repeated unit switches do not
						// compound the clamping below.
						thremoValue_left = mTempSlidingHeatValue;
						thremoValue = mTempSlidingCoolValue;						
						boolean isNest = false;
						if (mSharedThermostatList.get(
								mViewPager.getCurrentItem()) != null) {
							isNest = mSharedThermostatList.get(
									mViewPager.getCurrentItem()).isNest;
						}
						// The unit is set before clamping, so in this handler only the celsis == 0
						// branches below can apply.
						FactoryClass.celsis = 0;
						FactoryClass.setBackgroundWrapper(mContext, btncelsius, R.drawable.leftroundedcelsius);
						FactoryClass.setBackgroundWrapper(mContext, btnfahrenheit,R.drawable.right_rounded_white_thermostat);
						btnfahrenheit.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
						btncelsius.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
						View pageView = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
						if (pageView != null) {
							// Nest setpoints are held to 9 to 32 and other devices to 4 to 37. The
							// Fahrenheit branches use slightly different bounds, such as 10 and
							// 32.3 for Nest, and 37.3 for other devices.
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
							// Scale labels are fixed values and do not depend on the device.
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
							
							// decimalFormat trims the value before it is tested for half steps.
							// Values on a 0.5 step keep their fraction only when it is .5, so 21.5
							// shows "21.5℃" and 21.0 shows "21℃". Any other value is rounded, so
							// 21.3 shows "21℃".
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
						// Only the setpoint for the current mode is written back; heating uses
						// status 4 and cooling uses status 3.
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
			btnfahrenheit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						thremoValue_left = mTempSlidingHeatValue;
						thremoValue = mTempSlidingCoolValue;						
						// The unit is set before clamping, so in this handler only the celsis == 1
						// branches below can apply.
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
							// These labels are the Celsius scale labels 5, 15, 25 and 35 converted
							// with F = C * 9 / 5 + 32.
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
							// After the user has moved the heating slider, the moved value is
							// shown; otherwise the device's stored heating setpoint is clamped and
							// shown. isSlideHeating is a Boolean object, so a null value throws
							// here and the exception is logged.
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
										// A non-Nest heating value at or above 37 becomes 32 in
										// the Celsius branch, unlike the cooling path below, which
										// uses 37.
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
								// For example 20 C gives 32 + 36 = 68, shown as "68℉".
								tmpStringValue = (int) Math
										.round(32
												+ (((tempHeat) * 9.0) / 5.0))
										+ "\u2109";
								((TextView) pageView
										.findViewById(R.id.txtslider_left))
										.setText(tmpStringValue);
							}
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
					// Both status fields are set to 4, meaning heating, so the save and unit
					// handlers treat the left slider as active.
					isThermostatStatus = 4;
					thermoStatus = 4;
					
					// A null capability leaves the cool button's enabled state as it was and only
					// resets its background.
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
					FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_save);
					btnSave.setEnabled(true);
					btnSave.setClickable(true);
				}
			});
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
						// Save is disabled before the dialog opens so a second tap cannot send a
						// duplicate request.
						btnSave.setEnabled(false);
						btnSave.setClickable(false);
						String title = getResources().getString(R.string.thermostatsettings);
						String message = getResources().getString(R.string.thermostatsave);
						int mode = 0;
						if (mSharedThermostatList.get(currentindex).NestStructureMode !=null) {
							// For a structure in "Away", a dialog appears only if the heating
							// setpoint differs from the stored one. Otherwise nothing is shown and
							// Save stays disabled.
							if (mSharedThermostatList.get(currentindex).NestStructureMode
									.equals("Away")) {
								if (thremoValue_left != mSharedThermostatList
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
			// Controls start disabled for a non-Nest device while the hub is offline. The heat,
			// cool and save buttons are not re-enabled in the else branch; only the unit buttons
			// are.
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

}
