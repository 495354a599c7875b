package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.SetThermostatState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {
	private int currentindex = 0;
	private float updateThermostatValue;
	private RelativeLayout rlWarning, rlThermostatMode;
	private ToggleButton toggleThermo;
	private Context mContext;
	private TextView tvHomeSide, txtThermostatMode;
	private RelativeLayout rlthermostat;
	private DecimalFormat decimalFormat;
	private int resposecode = 0, enableThermostatResponseCode = 0;
	private Boolean isSlideHeating, isSlideCooling;

	private ViewPager mViewPager;
	private List<ZenThermostatEntity> mZenThermostatList;
	private List<NestThermostatEntity> mNestThermostatList;
	public static boolean isNestThermostatTemp = false;
	private List<ZenThermostatEntity> mSharedThermostatList;
	private float[] sliderLeftValue, sliderRightVlue;
	private int isThermostatStatus = 0;
	private boolean isToggleClick = false;
	public boolean alertflag = false;
	private TextView txtTogglestus, txtThermostatName;
	private RelativeLayout mrvSpinnerLayout;
	private Handler mMessage;
	private int mPanelRefreshCount = 0, buildVersion = 0;
	private Button btnHeat, btnCool, btnSave, btncelsius, btnfahrenheit;
	private List<Integer> slidecount = null;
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
		btnSave.setTransformationMethod(null);
		btnSave.setEnabled(false);
		btnSave.setClickable(false);
		mZenThermostatList = new ArrayList<ZenThermostatEntity>();
		mNestThermostatList = new ArrayList<NestThermostatEntity>();
		// Sends the new heating (flag 0) or cooling setpoint for the currently shown thermostat on
		// a background thread. The outcome reaches the UI only through mMessage codes: 0 success,
		// 98 for 401, 97 for 417, 30 for 70000–70049, 99 for other failures, 150 when offline.
		mSharedThermostatList = new ArrayList<ZenThermostatEntity>();
		sliderLeftValue = new float[ThermostatListActivity.thermostatSize];
		sliderRightVlue = new float[ThermostatListActivity.thermostatSize];
	}

	protected void updateThermoStatus(final int flag,
			final float thermoValues, final String thermoStatus, final boolean overrideautoaway) {
		try {
			View itemView = (View) mViewPager.findViewWithTag(mViewPager
					.getCurrentItem());
			if (itemView != null) {
				// With FactoryClass.celsis at 0 the value is read back from the page's slider
				// label with "℃" stripped, e.g. "21.5℃" becomes 21.5. Otherwise, or when no page
				// view carries the current item's tag, the caller's thermoValues is used.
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
			// A parse failure is only logged, so updateThermostatValue keeps whatever it held
			// before and that value is still sent below.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		// getParent() is cast to MainController, so this activity must be hosted inside that
		// parent or the cast throws.
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread td2 = new Thread() {
				@Override
				public void run() {
					try {
						// Cleared before the request so a Nest state from an earlier call is not
						// mistaken for this result.
						SetThermostatState.mNestTempState = null;

						{
							// currentindex must be a valid position in mSharedThermostatList; an
							// out-of-range index lands in the catch and is reported as code 99.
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
						if (resposecode == 200 || resposecode == 201)
							mMessage.sendEmptyMessage(0);
						else if (resposecode == 401)
							mMessage.sendEmptyMessage(98);
						else if (resposecode == 417)
							mMessage.sendEmptyMessage(97);
						else if (resposecode >= 70000 && resposecode <= 70049) {
							// The exact code is kept in this field before posting message 30, so
							// the handler can tell which code in the range came back.
							enableThermostatResponseCode = resposecode;
							mMessage.sendEmptyMessage(30);
						} else
							mMessage.sendEmptyMessage(99);
					} catch (Exception e) {
						// Any exception on this thread, including a network error, is reported as
						// the generic failure 99.
						mMessage.sendEmptyMessage(99);
					}

				}
			};
			td2.start();
		} else
			mMessage.sendEmptyMessage(150);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The separator is fixed to '.' so formatted setpoints match the "21.5" style that
			// Float.valueOf parses, whatever the device locale. With "##.#", 21.55 formats to one
			// decimal place.
			Locale locale = new Locale("en", "US");
			DecimalFormatSymbols df = new DecimalFormatSymbols(locale);
			df.setDecimalSeparator('.');
			String pattern = "##.#";
			decimalFormat = new DecimalFormat(pattern, df);
			isThermostatStatus = ThermostatListActivity.thermoStatus;
			alertflag = false;
			isToggleClick = false;
			// Refresh counts 105 and 106 are reset on every resume, so counting starts again after
			// the activity comes back to the foreground.
			if (mPanelRefreshCount == 106 || mPanelRefreshCount == 105)
				mPanelRefreshCount = 0;
			// The shared list from ThermostatListActivity is reused when it is non-empty.
			// Otherwise it is rebuilt from preferences and stored back on ThermostatListActivity,
			// so both screens keep pointing at the same list.
			if (ThermostatListActivity.mSharedThermostatList != null
					&& ThermostatListActivity.mSharedThermostatList.size() > 0)
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
			else {
				ThermostatListActivity.mSharedThermostatList = loadSortedThermostatDetailsFromPreference();
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
			}
			resumeActivity();
		} catch (Exception e) {
			// mMessage must be set before onResume runs; a null handler here would throw out of
			// onResume.
			mMessage.sendEmptyMessage(99);
		}
	}
}
