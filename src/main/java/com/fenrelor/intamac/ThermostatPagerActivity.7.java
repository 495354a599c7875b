package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import java.util.List;

/**
 * Lint checks for newer API calls and for touch handling without click handling are silenced for
 * the whole class, so API-level guards such as buildVersion below must be kept by hand.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	private ViewPager mViewPager;
	private List<ZenThermostatEntity> mSharedThermostatList;

	private boolean tabletSize;
	private int buildVersion = 0;

	private int seekbarStartY, seekbarMarginTop, LineWidth, LineWidth_left,
			seekbarMarginTop_left, seekbarStartY_left;
	private int height = 0;

	private int currentindex = 0;
	private TextView txtTogglestus;
	private ToggleButton toggleThermo;
	private int YposOfTxt15, YposOfTxt15_left, YposOfTxt30, YposOfTxt30_left;
	private float thremoValue, thremoValue_left, progress = 0,
			progress_left = 0;

	// isHardcore gates the whole label and toggle update at the end of loadPreviousValues; the two
	// Boolean slide flags are reset to false each time the sliders are repositioned from stored
	// values.
	private Boolean isHardcore = true, isSlideCooling, isSlideHeating;
	// Holds the clamped heating set point from the last repositioning, so it matches the heating
	// slider's on-screen position rather than the raw stored value.
	private float mTempSlidingHeatValue;


	/**
	 * Positions the cooling and heating sliders of the current page, clamps the
	 * set points to the thermostat's range and updates the temperature labels.
	 */
	private void loadPreviousValues() {
		// isNest stays false when the current item's entry is null, so such an entry gets the
		// wider 4 to 37 clamp.
		boolean isNest = false;
		if (mSharedThermostatList.get(mViewPager.getCurrentItem()) != null) {
			isNest = mSharedThermostatList.get(currentindex).isNest;
		}
		// From API level 11, sliders are moved with setY. Below it, the cooling slider and the
		// wider heating slider are placed with new LayoutParams that copy the current left edge,
		// because otherwise the left position would be lost.
		if (buildVersion >= 11) {
			if (tabletSize) {

				progress = mSharedThermostatList.get(currentindex).CoolingTemperature;
				thremoValue = mSharedThermostatList.get(currentindex).CoolingTemperature;
				// Nest set points are clamped to 9..32 in unit 0 and to 10..32.3 in unit 1. Other
				// thermostats are clamped to 4..37 in unit 0 and to 4..37.3 in unit 1. progress
				// drives the slider position and thremoValue keeps the same clamped value.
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
				// The offset is linear in the set point, measured from the 30-degree label. Each
				// degree below 35 moves the slider down by one 28th of the 15-to-30 label span.
				// For example, with progress 21 and a span of 280 px, the term is (35 - 21) * 280
				// / 28 = 140 px.
				float topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY
						- LineWidth - 7) + ((float) (35 - progress)
						* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));

				mViewPager.getChildAt(currentindex).findViewById(R.id.rlslider)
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
				mTempSlidingHeatValue = thremoValue_left;
				isSlideHeating = false;
				// The heating slider uses its own label positions and start value but shares
				// LineWidth with the cooling side on this tablet path. The phone path below uses
				// LineWidth_left instead.
				float topMargin_left = (float) ((float) (YposOfTxt30_left
						- seekbarStartY_left - LineWidth - 7) + ((float) (35 - progress_left)
						* ((float) (YposOfTxt15_left - YposOfTxt30_left)) / 28f));

				mViewPager.getChildAt(currentindex)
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
				float topMargin = (float) ((float) (YposOfTxt30 - seekbarStartY
						- seekbarMarginTop - LineWidth) + ((float) (35 - progress)
						* ((float) (YposOfTxt15 - YposOfTxt30)) / 28f));

				mViewPager.getChildAt(currentindex).findViewById(R.id.rlslider)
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

				mViewPager.getChildAt(currentindex)
						.findViewById(R.id.rlslider_left)
						.setY((float) topMargin_left);
			}
			// For a panel that is offline, and only when the thermostat is not a Nest, the room
			// bar is emptied. Otherwise it shows the room temperature.
			if (FactoryClass.isPanelOffline
					&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
				((VerticalSeekBar) mViewPager.getChildAt(currentindex)
						.findViewById(R.id.seekbar_reverse)).setProgress(0);
			} else {
				((VerticalSeekBar) mViewPager.getChildAt(currentindex)
						.findViewById(R.id.seekbar_reverse))
						.setProgress((int) (mSharedThermostatList
								.get(currentindex).RoomTemperature - 15) * 6);
			}
		} else {
			// Pre-API-11 screens are split at a height of 500. Only the taller branch places the
			// heating slider with LayoutParams, and that branch always fills the room bar to 100.
			if (height < 500) {
				float mCoolingLeft = mViewPager.getChildAt(currentindex).findViewById(R.id.rlslider).getLeft();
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
						// In this branch a non-Nest reading of 37 or more in unit 1 is clamped to
						// 37, not 37.3.
						progress = 37;
						thremoValue = 37;
					}
				}
				isSlideCooling = false;
				float topMargin;
				if (tabletSize) {
					// On tablets in this branch the offset uses a fixed 3.5 / 2.8 factor, so the
					// cooling slider sits at 1.25 times the label span below the base point
					// whatever the set point is.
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
				mViewPager.getChildAt(currentindex)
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

				mViewPager.getChildAt(currentindex)
						.findViewById(R.id.rlslider_left)
						.setY((float) topMargin_left);
				if (FactoryClass.isPanelOffline
						&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					((VerticalSeekBar) mViewPager.getChildAt(currentindex)
							.findViewById(R.id.seekbar_reverse)).setProgress(0);
				} else {
					((VerticalSeekBar) mViewPager.getChildAt(currentindex)
							.findViewById(R.id.seekbar_reverse))
							.setProgress((int) (mSharedThermostatList
									.get(currentindex).RoomTemperature - 10) * 5);
				}
			} else {

				float mCoolingLeft = mViewPager.getChildAt(currentindex).findViewById(R.id.rlslider).getLeft();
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
				mViewPager.getChildAt(currentindex)
						.findViewById(R.id.rlslider).setLayoutParams(params);

				float mHeatingLeft = mViewPager.getChildAt(currentindex)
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
					// The heating slider here is positioned from the cooling-side label
					// coordinates and margins, so both sliders share one vertical scale.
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
				mViewPager.getChildAt(currentindex)
						.findViewById(R.id.rlslider_left)
						.setLayoutParams(params_left);
				if (FactoryClass.isPanelOffline
						&& !mSharedThermostatList.get(mViewPager.getCurrentItem()).isNest) {
					((VerticalSeekBar) mViewPager.getChildAt(currentindex)
							.findViewById(R.id.seekbar_reverse)).setProgress(0);
				} else {
					((VerticalSeekBar) mViewPager.getChildAt(currentindex)
							.findViewById(R.id.seekbar_reverse))
							.setProgress(100);
				}
			}
		}

		// The label and toggle update runs only when isHardcore is true. An empty list hides the
		// toggle and its status text instead.
		if (mSharedThermostatList != null && isHardcore) {
			if (mSharedThermostatList.size() > 0) {
				// Set-point labels and an enabled toggle appear only for SystemMode 3 or 4. Any
				// other mode hides both sliders and disables the toggle.
				if ((mSharedThermostatList.get(currentindex).SystemMode == 3)
						|| (mSharedThermostatList.get(currentindex).SystemMode == 4)) {

					float tempCool = mSharedThermostatList.get(currentindex).CoolingTemperature;
					// The label clamp covers only Nest thermostats, and its upper bound is 32 in
					// both units, so a label can differ from the slider clamp above.
					if (tempCool <= 9 && isNest && FactoryClass.celsis == 0) {
						tempCool = 9;
					} else if (tempCool <= 9 && isNest && FactoryClass.celsis == 1) {
						tempCool = 10;
					} else if (tempCool >= 32 && isNest) {
						tempCool = 32;
					}

					if (FactoryClass.celsis == 0) {
						// Whole values are shown without a decimal, for example 21.0 becomes
						// "21℃", while 21.5 stays "21.5℃". The test uses the stored value, not the
						// clamped one.
						if (mSharedThermostatList.get(currentindex).CoolingTemperature % 1 == 0) {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider)).setText(Math
									.round(tempCool) + "\u2103");
						} else {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider)).setText(tempCool
									+ "\u2103");
						}
					} else {
						// For Nest thermostats in Fahrenheit, the stored Fahrenheit field is
						// truncated and shown. Other thermostats convert from Celsius and round,
						// for example 21 gives 32 + 37.8 = 69.8, which becomes 70℉.
						if (mSharedThermostatList.get(currentindex).isNest) {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider))
									.setText((int) mSharedThermostatList
											.get(currentindex).CoolingTemperatureF
											+ "\u2109");
						} else {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider))
									.setText((int) Math.round(32 + ((tempCool) * 9d / 5d))
											+ "\u2109");
						}
					}

					// Here the room label is always written in Celsius, but the unit check at the
					// end of the method overwrites it. It is kept so the label is set before the
					// toggle state changes.
					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.getChildAt(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.getChildAt(currentindex)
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
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider_left))
									.setText(Math.round(tempHeat) + "\u2103");
						} else {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider_left))
									.setText(tempHeat + "\u2103");
						}
					} else {
						if (mSharedThermostatList.get(currentindex).isNest) {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider_left)).setText(
									(int) mSharedThermostatList
											.get(currentindex).HeatingTemperatureF
											+ "\u2109");
						} else {
							((TextView) mViewPager.getChildAt(currentindex)
									.findViewById(R.id.txtslider_left)).setText(
									(int) Math.round(32 + ((tempHeat) * 9d / 5d))
											+ "\u2109");
						}
					}

					toggleThermo.setEnabled(true);
					toggleThermo.setClickable(true);
				} else {
					mViewPager.getChildAt(currentindex)
							.findViewById(R.id.rlslider_left)
							.setVisibility(View.INVISIBLE);
					mViewPager.getChildAt(currentindex)
							.findViewById(R.id.rlslider)
							.setVisibility(View.INVISIBLE);

					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.getChildAt(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.getChildAt(currentindex)
								.findViewById(R.id.tvRoomTemp))
								.setText(mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103");
					}
					toggleThermo.setEnabled(false);
					toggleThermo.setClickable(false);
				}
				// This final write decides the room label's unit for every mode. In unit 1 the
				// Celsius reading is converted and rounded, for example 22.4 gives 72.32, which
				// becomes 72℉.
				if (FactoryClass.celsis == 0) {

					if (mSharedThermostatList.get(currentindex).RoomTemperature % 1 == 0) {
						((TextView) mViewPager.getChildAt(currentindex)
								.findViewById(R.id.tvRoomTemp)).setText(Math
								.round(mSharedThermostatList
										.get(currentindex).RoomTemperature)
								+ "\u2103");
					} else {
						((TextView) mViewPager.getChildAt(currentindex)
								.findViewById(R.id.tvRoomTemp))
								.setText(mSharedThermostatList
										.get(currentindex).RoomTemperature
										+ "\u2103");
					}
				} else {

					((TextView) mViewPager.getChildAt(currentindex)
							.findViewById(R.id.tvRoomTemp))
							.setText((int) (Math.round(32 + (mSharedThermostatList
									.get(currentindex).RoomTemperature) * 9d / 5d))
									+ "\u2109");
				}
			} else {
				// With no thermostats there is nothing to control, so the toggle and its status
				// label are removed from the layout rather than just disabled.
				toggleThermo.setVisibility(View.GONE);
				txtTogglestus.setVisibility(View.GONE);
			}
		}
	}

}
