/*
 * Lets the user switch a theme's flash effect on or off and pick a flash count from "09" down to
 * "01", writing both straight into FactoryClass static fields: themeFlashflag as 1 or 0, and
 * noofFlashes as the chosen string. initActivity binds the views, sets the wheel from the stored
 * count, and shows or hides the flash controls to match the flag. It runs in both onCreate and
 * onResume, so each resume rereads the shared state. The activity is hosted by a MainController
 * parent, and both the back button and the back key ask that parent to switch to
 * LightingEditTheme.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldevia.model.FactoryClass;
import com.eldero.spinnerwheel.AbstractWheel;
import com.eldero.spinnerwheel.OnWheelScrollListener;
import com.eldero.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.Arrays;

public class ThemeSettingsFlash extends Activity {
	/**
	 * Wheel positions map straight onto this array, so position 0 is "09" and position 4 is "05".
	 */
	private String[] Values = {"09","08","07","06","05","04","03","02","01"};
	
	RelativeLayout  bckbtn, rlvLayoutfirst, rlvLayoutsecnd;
	LinearLayout wvSpinner;
	ToggleButton toggle;
	TextView tvIcontick,  tvnoofflash,tvTogglestatus;
	AbstractWheel country;
	SeekBar progressBar = null;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_settings_flash);
		initActivity();
		
	}
	private void initActivity() {
		progressBar = (SeekBar) findViewById(R.id.seekbar);
		toggle = (ToggleButton) findViewById(R.id.imgToggle);
		rlvLayoutfirst = (RelativeLayout)findViewById(R.id.rlsettings1);
		rlvLayoutsecnd = (RelativeLayout)findViewById(R.id.rlsettings3);
		wvSpinner = (LinearLayout)findViewById(R.id.linearscroll);
		tvIcontick = (TextView)findViewById(R.id.tv_icontrue);
		tvnoofflash = (TextView)findViewById(R.id.tvset_noo_flashes);
		tvTogglestatus = (TextView)findViewById(R.id.tvtoggleStatus);
		bckbtn = (RelativeLayout)findViewById(R.id.rlbackToHome);
		country = (AbstractWheel) findViewById(R.id.flash_no);
		country.setVisibleItems(4); 
		progressBar.setMax(100);
		country.setViewAdapter(new CountryAdapter(this, Values));		
	
		// indexOf needs an exact string match, so a stored count must be zero-padded like "05" to
		// be found; otherwise it returns -1.
		int ArrayIndex = Arrays.asList(Values).indexOf(FactoryClass.noofFlashes);
		country.setCurrentItem(ArrayIndex, false);
		// 1 means the flash is on; any other value shows the off state.
		if(FactoryClass.themeFlashflag == 1)
		{
			visibleItems();
		}
		else
		{
			invisibleItems();
		}
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			// The count is saved only when scrolling stops, taken from the wheel's final position,
			// for example position 8 gives "01".
			public void onScrollingFinished(AbstractWheel wheel) {
				
				FactoryClass.noofFlashes = Values[wheel.getCurrentItem()];	
			}
		});
		bckbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flagged before asking the parent to switch, so MainController handles the switch
				// as a back navigation.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(),false);
			}
		});
	
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is written to FactoryClass at once, with no separate save step.
				if (isChecked) {
					FactoryClass.themeFlashflag = 1;
					visibleItems();
					
				} else {
					FactoryClass.themeFlashflag = 0;
					invisibleItems();
					
				}

			}
		});
	}
	
	/**
	 * On state: shows the wheel and its rows, colours the label blue, and leaves the seek bar
	 * enabled at 0 with the blue drawable.
	 */
	private void visibleItems() {
		tvTogglestatus.setText(getResources().getString(R.string.on));
		// Below API 23 the Resources versions of getColor and getDrawable are used; from 23 on,
		// the Context versions are.
		if (Build.VERSION.SDK_INT < 23)
			tvnoofflash.setTextColor(getResources().getColor(R.color.swan_blue_list));
		else
		  tvnoofflash.setTextColor(getColor(R.color.swan_blue_list));
		rlvLayoutfirst.setVisibility(View.VISIBLE);
		rlvLayoutsecnd.setVisibility(View.VISIBLE);
		wvSpinner.setVisibility(View.VISIBLE);
		tvIcontick.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		progressBar.setEnabled(true);
		if (Build.VERSION.SDK_INT < 23)
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.blueprogress));
		else
         progressBar.setProgressDrawable(getDrawable(R.drawable.blueprogress));
		// Keeps the toggle in step when called from initActivity; inside the listener the state
		// already matches, so CompoundButton fires no further change and nothing loops.
		toggle.setChecked(true);
	}

	private void invisibleItems() {
		tvTogglestatus.setText(getResources().getString(R.string.off));
		if (Build.VERSION.SDK_INT < 23)
			tvnoofflash.setTextColor(getResources().getColor(R.color.black));
		else
		   tvnoofflash.setTextColor(getColor(R.color.black));
		rlvLayoutfirst.setVisibility(View.GONE);
		rlvLayoutsecnd.setVisibility(View.GONE);
		wvSpinner.setVisibility(View.GONE);
		tvIcontick.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT < 23)
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.greyprogress));
		else
           progressBar.setProgressDrawable(getDrawable(R.drawable.greyprogress));
		// Off state parks the seek bar at 50, disabled and grey.
		progressBar.setProgress(50);
		progressBar.setEnabled(false);
		toggle.setChecked(false);
	}

	/**
	 * Supplies the wheel's labels from a string array, putting each into the no_of_type text view
	 * of wheelview_item.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String[] selectedValues;
		
		CountryAdapter(Context context, String[] Values) {
			super(context, R.layout.wheelview_item, 0);
			this.selectedValues = Values;
			setItemTextResource(R.id.no_of_type);
		}

		

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			
			View view = super.getItem(index, cachedView, parent);
		
			return view;
		}

		@Override
		public int getItemsCount() {
			return selectedValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return selectedValues[index];
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so on first launch initActivity runs twice; later
		// resumes rebind views and reload the stored values.
		initActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed and routed through the parent, like the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(),false);
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
