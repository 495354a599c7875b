package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import java.util.List;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {
	
	private Handler mMessage;
	private Context mContext;
	
	private List<ZenThermostatEntity> mSharedThermostatList;
	private ToggleButton toggleThermo;

	private Button btnCool, btnHeat, btnSave;
	private TextView txtTogglestus;

	private int currentindex = 0, thermoStatus = 0; 
	private float thremoValue, thremoValue_left;

	private Boolean toggleFlag = false,CoolingCapable=false,HeatingCapable=false;
	
	private ViewPager mViewPager;
	private boolean isToggleClick=false;
	
	// The back key is always consumed, so the system never finishes this activity itself; the
	// parent MainController handles navigation, and only while no toggle dialog is pending
	// (isToggleClick false).
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isToggleClick==false){
				// Set before the parent calls so it can tell this navigation came from the back
				// key.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(ThermostatListActivity.class.toString(), false);
			}
			result = true;
		} else {
			// Every other key goes to the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
		
	/**
	 * This function has been used for disable/enable the viewpager scroll.
	 */
	private void disableSlider(final Boolean flag) {

		// Returning true from onTouch consumes every touch, so the pager cannot be swiped; false
		// lets the touch through and scrolling works. The flag is captured once, so call this
		// again to change it.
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
		// Builds a bottom-anchored, full-screen, transparent dialog for choosing the mode. The
		// mode argument 0 shows only the off option. The status argument picks what "off" does: 1
		// and 0 each have their own branch, and any other value re-applies the current heating or
		// cooling choice.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.thermostat_custom_layout);
		/**
		 * Set Animation
		 * */

		try {
			// Only the animation is set inside this guard; a failure here is logged and the dialog
			// is still built.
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
		// Touching outside closes the dialog without running any of the click handlers below.
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams wlp = window.getAttributes();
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
		btnheating.setBackgroundResource(R.drawable.heating);
		btnCooling.setBackgroundResource(R.drawable.cooling);
		btnheating.setText("");
		btnCooling.setText("");
		/**
		 *  If thermostat is nest then CoolingCapable and HeatingCapable enabled or disabled
		 */
		if(mSharedThermostatList.get(currentindex).isNest == true && mode != 0){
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
			public void onClick(View view) {
				// 4 means heating and 3 means cooling, the same codes stored in thermoStatus.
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
				// Pages must be tagged with their Integer position, or child_view is null and the
				// lookups below throw.
				View child_view = (View) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
				
				// Status 1 turns the toggle off in this view only: the left slider stays visible
				// in red and no enableThermostatus call is made.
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
					thermoStatus = 0;
					// NestStructureMode is checked for null first, so the equals calls below
					// cannot throw.
					if (mSharedThermostatList.get(currentindex).isNest && mSharedThermostatList.get(currentindex).NestStructureMode != null) {
						/**
						 * Condition to check if the nest value has override auto away
						 */
						if (mSharedThermostatList.get(currentindex).isNest && 
							(mSharedThermostatList.get(currentindex).NestStructureMode.equals("Home")
							|| mSharedThermostatList.get(currentindex).NestStructureMode.equals("Away"))) {
							// Only "AutoAway" passes true; "Home", "Away", any other mode, and
							// non-Nest devices all pass false.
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
					
					FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_savegray);
					btnHeat.setEnabled(false);
					btnCool.setEnabled(false);
					btnSave.setEnabled(false);
					btnSave.setClickable(false);
					// In the off state both sliders are hidden, and the bar goes back to the
					// default drawable on black.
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
					// For any other status, the mode already picked is sent again. Heating (4)
					// sends the left slider value at index 0; cooling (3) sends the right slider
					// value at index 1.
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
						// No mode is chosen yet, so Save stays available for the user to commit
						// manually.
						FactoryClass.setBackgroundWrapper(mContext, btnSave, R.drawable.green_save);
						btnSave.setEnabled(true);
						btnSave.setClickable(true);
					}
					
					// Runs after each branch above, so it sees the updated thermoStatus and
					// buttons.
					nestCheck();
				}
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel resets the toggle state from the device's stored SystemMode: 0 means off
				// and disables the controls; any other value means on.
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
		dialog.show();
	}

	
	// Applies cooling (3) or heating (4) to the buttons, slider and shared status. Any other value
	// changes nothing.
	private void setThermostatusmode(int thermostatusmode) {
		try {
			// Can be null while the page is not laid out yet; only the slider updates below check
			// for this.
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
				
				// Same Nest rule as for off: only "AutoAway" passes true to enableThermostatus.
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
			// Any exception thrown here, including a null view or an index outside
			// mSharedThermostatList, is reported to the handler as message 99 instead of crashing;
			// any updates already applied are not undone.
			mMessage.sendEmptyMessage(99);
		}
	}

}
