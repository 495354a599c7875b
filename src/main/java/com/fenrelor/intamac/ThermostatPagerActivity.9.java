package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced for NewApi because setY and getY are used; those calls sit behind the
 * buildVersion >= 11 checks, and older builds move the sliders with layout margins instead.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	// Half the height of the txt30minus label, in pixels. It is subtracted so that a slider's
	// centre, not its top edge, lines up with a scale mark.
	private int LineWidth;
	private int LineWidth_left;
	// Screen Y of the txt15minus mark, taken in onPreDraw and then moved up by 20 px on phones or
	// 15 px on tablets. The _left copies serve the heating slider.
	private int YposOfTxt15;
	private int YposOfTxt15_left;
	private int YposOfTxt30;
	private int YposOfTxt30_left;
	private Button btnCool;
	private Button btnHeat;
	private Button btnSave;
	private Button btncelsius;
	private Button btnfahrenheit;
	private DecimalFormat decimalFormat;
	private Boolean isSlideCooling;
	private Boolean isSlideHeating;
	private Context mContext;
	// One entry per pager page. Setup and the touch handlers index it both by the page position
	// and by the pager's current item, so the list must hold a thermostat at every index the pager
	// can show.
	private List<ZenThermostatEntity> mSharedThermostatList;
	private float mTempSlidingCoolValue;
	private float mTempSlidingHeatValue;
	private ViewPager mViewPager;
	private int progressval;
	private int seekbarMarginTop;
	private int seekbarMarginTop_left;
	private int seekbarStartY;
	private int seekbarStartY_left;
	// Y offsets of the heating slider for each page, filled in onPreDraw. The array must be at
	// least as long as the thermostat list, or the store there throws.
	private float[] sliderLeftValue;
	// Same as sliderLeftValue, but for the cooling slider.
	private float[] sliderRightVlue;
	private boolean tabletSize;
	// Last cooling temperature reached by dragging, in Celsius.
	private float thremoValue;
	private float thremoValue_left;
	private ToggleButton toggleThermo;
	private TextView txtThermostatName;
	private TextView txtTogglestus;
	private int buildVersion = 0;
	private int location = 0;
	private int location_left = 0;
	// Running value for slidecount. Because it is a field, each call to instantiateItem carries on
	// from where the last call stopped.
	private int demo = -15;
	private int height = 0;
	private int currentindex = 0;
	private int thermoStatus = 0;
	private int isThermostatStatus = 0;
	private float progress = 0.0F;
	private float progress_left = 0.0F;
	private Boolean toggleFlag = false;
	private Boolean isHardcore = true;
	private boolean isToggleClick = false;
	public boolean alertflag = false;
	private PointF DownPT = null;
	private PointF StartPT = null;
	private PointF DownPT_left = null;
	private PointF StartPT_left = null;
	private List<Integer> slidecount = null;

	// Builds one thermostat page. It fills the labels from the list entry, colours the buttons for
	// the page that matches ThermostatListActivity.indicatorPosition, and wires the two draggable
	// set-point sliders: the blue one (cooling) and the red one (heating).
	private class DemoPageAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {

			View itemView = null;
			// Any exception here is logged and swallowed. If the failure happens after inflation,
			// the view is still returned even though it was never added to the collection.
			try {
				LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.thermostatscrn, collection, false);

				// The page view is the key object for the pager; isViewFromObject compares it by
				// identity.
				itemView.setTag(position);

				final VerticalSeekBar verticalSeekBar = (VerticalSeekBar) itemView.findViewById(R.id.seekbar_reverse);
				final ImageView imgThermo = (ImageView) itemView.findViewById(R.id.imgtwo);

				// This is looked up on the activity, not on the page, so every page installs its
				// own listener on the same shared view.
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

				// Default Celsius scale labels. They are overwritten below when Fahrenheit is
				// selected.
				String mHoldTempValue = "5"+"\u2103";
				txtMeassure5.setText(mHoldTempValue);
				mHoldTempValue = "15"+"\u2103";
				txtMeassure15.setText(mHoldTempValue);
				mHoldTempValue = "25"+"\u2103";
				txtMeassure25.setText(mHoldTempValue);
				mHoldTempValue = "35"+"\u2103";
				txtMeassure35.setText(mHoldTempValue);

				btncelsius.setText("\u2103");

				// These seeds come from the pager's current item, not from this page's position,
				// so a page built off-screen starts with the values of the page currently shown.
				thremoValue_left = mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingTemperature;
				thremoValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingTemperature;

				mTempSlidingHeatValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).HeatingTemperature;
				mTempSlidingCoolValue = mSharedThermostatList.get(mViewPager.getCurrentItem()).CoolingTemperature;

				btnfahrenheit.setText(" " + "\u2109");

				slidecount = new ArrayList<Integer>();

				// Sixteen values, each 2 apart. Starting from -15, the first call adds -15 to 15;
				// a second call continues from 17.
				for (int i = 0; i <= 15; i++) {
					slidecount.add(demo);
					demo = demo + 2;
				}

				// Before API 11 the seek bar value is reset by screen height. onPreDraw recomputes
				// it only for these older builds.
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

				// Progress runs from 0 to 100. The room temperature is mapped onto it in
				// onPreDraw, for example (21 - 5) * 3 = 48.
				verticalSeekBar.setMax(100);

				// The seek bar only shows the room temperature; it ignores touches
				verticalSeekBar.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true consumes every touch, so the user can never drag the bar.
						return true;
					}
				});
				// celsis == 0 selects Celsius, and any other value selects Fahrenheit. Both cases
				// repaint the unit toggle and the scale labels.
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

					// A whole-degree value is printed without a decimal, e.g. 21.0 shows as "21℃".
					// A fractional value prints as the float, e.g. "21.5℃".
					if(mSharedThermostatList.get(position).CoolingTemperature % 1 == 0) {
						float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;
						// Nest set points are clamped for display: at or below 9 they show 9 °C
						// (or 10 in the Fahrenheit setting), and at or above 32 they show 32.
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
					// Same whole-number rule for the room temperature.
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

					// In Fahrenheit mode a Nest value is clamped to 10–32.3 °C before conversion.
					// Non-Nest values are converted unclamped.
					float tempCool =(float)mSharedThermostatList.get(position).CoolingTemperature;

					if(tempCool <= 9.0f && mSharedThermostatList.get(position).isNest){
						tempCool = 10f;
					}else if(tempCool >= 32f && mSharedThermostatList.get(position).isNest){
						tempCool = 32.3f;
					}
					// Nest devices supply their own Fahrenheit value, which is shown as given.
					// Other devices convert from Celsius, e.g. 21 → 32 + 37.8 → 70℉.
					if(mSharedThermostatList.get(position).isNest) {
						txtslider.setText(mSharedThermostatList.get(position).CoolingTemperatureF + "\u2109");
					}else{
						txtslider.setText((int) Math.round(32 + (tempCool * 9.0 / 5.0 )) + "\u2109");
					}

					// The room temperature is always converted and rounded to a whole °F, e.g.
					// 22.4 → 72.32 → 72.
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

				// This null check runs after the list has already been read above, so it does not
				// protect the earlier reads.
				if (mSharedThermostatList != null) {
					if (isHardcore) {
						if (mSharedThermostatList.size() > 0) {
							// Modes 3 and 4 are the two "on" modes that get a coloured slider.
							// Mode 3 shows the blue cooling slider unless isThermostatStatus is 4,
							// and mode 4 shows the red heating slider unless isThermostatStatus is
							// 3.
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

								// Here the Nest clamp is 9–32 °C regardless of unit, unlike the
								// block above, which used 10 for the Fahrenheit setting.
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
									// Fahrenheit labels: a Nest value is clamped to 10–32.3 °C
									// first, then every value is converted and rounded. Here even
									// Nest devices use the conversion, not CoolingTemperatureF.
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
							// With an empty list the on/off toggle is hidden.
							toggleThermo.setVisibility(View.GONE);
							txtTogglestus.setVisibility(View.GONE);
						}
					}
				}

				// The shared toolbar buttons and the name label follow only the page that matches
				// the selected list index. Other pages leave them untouched.
				if (ThermostatListActivity.indicatorPosition == position) {

					// The same mode 3/4 logic as for the sliders. thermoStatus records which side,
					// 3 or 4, is active for the save action.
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

						// Save stays disabled until a slider is touched; the slider touch
						// listeners turn it on.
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

				// When the panel is offline, non-Nest thermostats are blanked. This test uses the
				// current pager item, not this page's position.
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

						// Going back is ignored while a toggle click is in progress.
						if (!isToggleClick) {

							MainController.isBackbuttonClick = true;
							((MainController) getParent()).disableSelection(1);
							((MainController) getParent()).closeMenuAndStartIntent(ThermostatListActivity.class.toString(), false);
						}
					}
				});

				DownPT = new PointF(); // Record touch position when pressed down
				StartPT = new PointF();

				DownPT_left = new PointF(); // Record touch position when pressed down
				StartPT_left = new PointF();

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
						// Stores the seek bar value in the field. The parameter shadows the float
						// field progress.
						progressval = progress;

					}
				});

				// The observer comes from the pager, so it fires once the page has been laid out
				// and real screen coordinates exist.
				final ViewTreeObserver observer = mViewPager
						.getViewTreeObserver();

				// Place the sliders once the layout positions are known
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {

						// Removed straight away so the positioning runs only once per page.
						// Without this, every redraw would snap the sliders back to the saved set
						// points.
						observer.removeOnPreDrawListener(this);

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) verticalSeekBar
								.getLayoutParams();
						RelativeLayout.LayoutParams lp_txtTemp = (RelativeLayout.LayoutParams) txt30
								.getLayoutParams();

						seekbarMarginTop = lp.topMargin;
						LineWidth = lp_txtTemp.height / 2;

						seekbarMarginTop_left = lp.topMargin;
						LineWidth_left = lp_txtTemp.height / 2;

						int[] location2 = new int[2];
						txt15.getLocationOnScreen(location2);

						// Uses screen coordinates, so seekbarStartY must be taken the same way for
						// the differences to be in one frame.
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

						// Set once the slider geometry is known.
						alertflag = true;

						progress = (float) mSharedThermostatList.get(position).CoolingTemperature;
						progress_left = (float) mSharedThermostatList.get(position).HeatingTemperature;

						// The phone adjustment is -20 px in both unit settings; tablets use -15
						// px.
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
						// Clamp ranges for the starting positions. Nest: 9–32 °C (10–32.3 in the
						// Fahrenheit setting). Others: 4–37 (37.3 in Fahrenheit). The checks run
						// in order, so a later one can override an earlier one.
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

						// API 11 and later: sliders are placed with setY. The room-temperature bar
						// uses (T - 5) * 3, with the cast applied before the multiply, e.g. 21.6 →
						// (int)16.6 = 16 → 48.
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
								// Temperature to pixel offset. The scale covers 28 degrees between
								// the two marks, and 35 sits at the txt30 mark. Example: Y30 =
								// 300, Y15 = 580, start = 200, margin = 20, LineWidth = 10 gives
								// 10 px per degree, so 21 °C → 70 + 14 * 10 = 210.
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

							// Kept per page so the offsets can be read later without measuring
							// again.
							sliderLeftValue[position] = value_left;

							sliderRightVlue[position] = value;

							imgslider.setY(value);
							imgslider_red.setY(value_left);

						} else if (height < 500) {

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
								// On tablets in this branch the cooling position leaves out
								// progress, so it always lands at the 0-degree point of the scale.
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

						// Returning true lets this frame draw.
						return true;
					}

				});

				// Cooling slider drag. Any touch, even a plain tap, enables Save and marks cooling
				// as edited.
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
						// isNest comes from the pager's current item, which is the page being
						// dragged.
						if(mSharedThermostatList.get(mViewPager.getCurrentItem()) != null){
							isNest = mSharedThermostatList
									.get(mViewPager.getCurrentItem()).isNest;
						}

						switch (eid) {
						// Records the finger position and the slider's starting Y. MOVE then adds
						// the finger's travel to that start.
						case MotionEvent.ACTION_DOWN:
							if (buildVersion >= 11) {

								if (v.getId() == imgslider.getId()) {

									DownPT.x = event.getX(); // Get on Screen Touch location
									DownPT.y = event.getY();

									StartPT = new PointF(imgslider.getX(),
											imgslider.getY());

								}

							} else {
								// Before API 11 there is no getX/getY, so the start point comes
								// from the layout edges.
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
									// Target top offset equals the start plus the finger's
									// vertical travel.
									location = (int) (StartPT.y + mv.y);

									float value;

									// Convert the dragged position back into a temperature
									if (!tabletSize) {

										// Pixel offset back to temperature. Example: location 140
										// with a denominator of 360 gives 35 - 28.1 * 140 / 360 ≈
										// 24.07.
										progress = (float) (35 - 28.1 * location / (YposOfTxt15
														- seekbarStartY - seekbarMarginTop - LineWidth));

										value = (float) (YposOfTxt30
												- seekbarStartY
												- seekbarMarginTop - LineWidth + (35 - progress)
												* ((YposOfTxt15 - YposOfTxt30) / 28f));

										// Clamp the dragged value to the device's range before it
										// is shown or stored.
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

									// Inside the open range the slider follows the finger. StartPT
									// is then re-based on the new position.
									if((progress > 10) && (progress < 32) && isNest){

										if(FactoryClass.celsis== 0) {
											// Rounded through decimalFormat. In Celsius the label
											// and the stored value change only when the result
											// lands on a half degree, e.g. 21.5 or 22.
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
											// In Fahrenheit the stored Celsius value snaps toward
											// a half degree: 21.7 → 22 - 0.5 = 21.5, and 21.3 →
											// 21.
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
										// On tablets in this branch the offset leaves out
										// progress, so the slider sits at a fixed point while the
										// label still changes.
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
											// The label is built before progress is rounded, so it
											// converts the unrounded value.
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

										// At a limit, a Celsius value on a half step is printed
										// with its decimal, e.g. "32.0℃".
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

						// Nothing is sent on release; the values stay in fields until Save.
						case MotionEvent.ACTION_UP:

							break;
						}

						return true;
					}
				});

				// Heating slider drag. It mirrors the cooling handler, using the _left geometry
				// fields and mTempSlidingHeatValue.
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

										// Uses the cooling LineWidth here; both are set to the
										// same value in onPreDraw.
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

									if ((progress_left > 10) && (progress_left < 32) && isNest){

										// Stored before rounding and stored again after, so the
										// final value is the rounded one.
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
											// The label converts the unrounded value, then
											// progress_left is rounded for storage.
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

										// This uses the cooling margin and LineWidth; onPreDraw
										// sets them equal to the _left copies.
										progress_left = (float) (35 - 28.1*
												location_left / (YposOfTxt15_left
														- seekbarStartY_left - seekbarMarginTop - LineWidth));

										value_left = (float) (YposOfTxt30_left
												- seekbarStartY_left - seekbarMarginTop_left
												- LineWidth_left + (35 - progress_left)
												* ((YposOfTxt15_left - YposOfTxt30_left) / 28f));

									} else {
										// On tablets in this branch the value is recomputed only
										// in the Fahrenheit setting. In Celsius it keeps the
										// previous value before the clamp.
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

									// This is a separate if, not else-if. A Nest value that fell
									// through the block above reaches the else branch below.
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

				// Blanks the room temperature again for an offline panel, after the listeners are
				// set.
				if (FactoryClass.isPanelOffline && !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					tvRoomTemp.setText("");
				}

				// Tracks the selected list index, not this page's position. The toggle below also
				// reflects that selected thermostat.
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

				collection.addView(itemView);
			} catch (Exception e) {
				FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
			}
			return itemView;
		}

		@Override
		public int getCount() {
			// One page per thermostat. A null list throws here.
			return mSharedThermostatList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so pages are rebuilt from the list on restore.
			return null;
		}
	}

}
