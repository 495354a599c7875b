package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VerticalSeekBar;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetNestThermostat;
import java.util.List;

/**
 * Background threads never touch views; they only post message codes to mMessage, and the handler
 * updates the UI on the main thread.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	private ToggleButton toggleThermo;

	private int mPanelRefreshCount = 0;
	private int currentindex = 0;

	private int thermoStatus = 0;
	private List<ZenThermostatEntity> mSharedThermostatList;
	private List<ZenThermostatEntity> mZenThermostatList;
	private List<NestThermostatEntity> mNestThermostatList;

	private int resposecode = 0;
	private int enableThermostatResponseCode = 0;

	private int isThermostatStatus = 0;

	private Context mContext;
	private RelativeLayout rlthermostat;
	private ViewPager mViewPager;
	private Button btnHeat, btnCool, btnSave, btncelsius, btnfahrenheit;
	private Handler mMessage;
	private Boolean toggleFlag = false;

	private TextView txtTogglestus;
	private boolean isFirstTime = true;

	// Sends the chosen mode for the thermostat at currentindex and reports the outcome as a
	// message code: 18 success, 98 for 401, 30 for 70000–70049, 99 for any other code or
	// exception, and 150 when there is no network.
	protected void enableThermostatus(final String thermoStatus, final boolean overrideautoaway) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread setStatusThread = new Thread() {
				public void run() {
					try {
						// Reads mSharedThermostatList and currentindex from the worker thread, so
						// both must stay valid until this call returns.
						resposecode = FactoryClass.getInstance().SetThermostatState(true, FactoryClass.PanelDeviceSeqId, mSharedThermostatList
								.get(currentindex).PropertyZoneNo, thermoStatus, mSharedThermostatList.get(currentindex).isNest,
								overrideautoaway);

						// Waits two seconds before reporting, using the thread object itself as
						// the monitor, so only an interrupt can end the wait early.
						synchronized (this) {
							wait(2000);
						}

						if (resposecode == 200 || resposecode == 201) {
							mMessage.sendEmptyMessage(18);
						} else if (resposecode == 401) {
							mMessage.sendEmptyMessage(98);
						} else if (resposecode >= 70000 && resposecode <= 70049) {
							// Kept so the Close handler of the alert dialog can decide whether to
							// reset the heat and cool button images.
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

	// Posts 11 after a 30 ms pause. If the wait is interrupted, 99 is posted first and 11 still
	// follows.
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

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the first-time flag and records the current system mode, so resuming can rebuild
		// the controls.
		isFirstTime = true;
		// Throws if currentindex is outside mSharedThermostatList, for example when the list is
		// empty.
		isThermostatStatus = mSharedThermostatList.get(currentindex).SystemMode;
		// Moves the refresh counter to 105.
		mPanelRefreshCount = 105;

		// Empties the list shared through ThermostatListActivity.
		ThermostatListActivity.mSharedThermostatList.clear();

	}

	// Reloads both thermostat lists. Nest is fetched first here and Zen first in
	// loadThermostatDetails.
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

					// This check also runs after an exception, so 99 can be followed by 98 or 18
					// for the same refresh.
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

	public void loadThermostatDetails() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread thermodetails = new Thread() {
				public void run() {
					try {

						mZenThermostatList = FactoryClass.getInstance().getZenThermostatGSON(FactoryClass.PanelDeviceSeqId);
						mNestThermostatList = FactoryClass.getInstance().getNestThermostatGSON();

						// Runs only when both fetches succeed, so an exception yields 99 alone.
						if (GetNestThermostat.NestThermoErrorCode == 401 || GetNestThermostat.ZenThermoErrorCode == 401) {
							mMessage.sendEmptyMessage(98);
						} else {
							// Code 2 marks a first load, while 18 marks a refresh.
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

	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setCancelable(false);
		builder.setTitle(Title);
		builder.setMessage(Message);

		builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Restore the controls to match the current thermostat's system mode
				if (mSharedThermostatList != null) {
					if (mSharedThermostatList.size() > 0) {
						// Mode 4 shows the left slider with the red seek bar, mode 3 shows the
						// right slider with blue, mode 5 keeps both buttons unchanged, and any
						// other mode switches the thermostat off and greys the controls.
						if (mSharedThermostatList.get(currentindex).SystemMode == 4) {
							toggleFlag = true;
							btnHeat.setEnabled(true);
							btnCool.setEnabled(true);
							btnSave.setEnabled(false);
							btnSave.setClickable(false);
							toggleThermo.setChecked(true);
							txtTogglestus.setText(R.string.on);

							// The pages are tagged with their position, so this finds the visible
							// page. It is null if that page has not been created yet.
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
							// Remembers the mode to restore. Mode 5 leaves thermoStatus untouched.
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

							// True for every code except 70032 and 70033, so the 70040 clause
							// never changes the result. After those two errors the current heat
							// and cool images are kept.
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

	// Locks every control, for example while a request is in flight. The page sliders are locked
	// only if the current page view exists.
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

	// The reverse of disableControls, except that rlthermostat's clickable state is never changed
	// by either method.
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
}
