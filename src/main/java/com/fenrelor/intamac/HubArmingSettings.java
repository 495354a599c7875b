/*
 * Shows the hub's arming-delay choices (None, 30, 60, 90 and 120 seconds) and records the one the
 * user taps. onCreate highlights the row that matches MyDevicesHub.currenttime. Tapping a row
 * colours that row in the theme colour and the others black, copies its label into the static
 * Value, and asks the parent MainController to return to MyDevicesHub. The back row and the
 * hardware back key set MainController.isBackbuttonClick and return the same way, leaving Value
 * unchanged. The activity must run inside a MainController parent, because getParent() is cast to
 * that type.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldevia.model.FactoryClass;

public class HubArmingSettings extends Activity {
	RelativeLayout rlBackToHome, rlNone, rltime30s, rltime60s, rltime90s,
			rltime120s;
	TextView None, time30s, time60s, time90s, time120s, tvHomeSide;
	/**
	 * Static, so the last choice lasts across instances of this screen and other classes can read
	 * it. It starts as "30 Seconds" and is later set only to the label text of the tapped row.
	 */
	public static String Value = "30 Seconds";
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hub_armingsettings);
		// Kept so the click listeners can look up colours through FactoryClass.
		mContext = HubArmingSettings.this;
		initActivity();
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void initActivity() {
		tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		None = (TextView) findViewById(R.id.tvNone);
		time30s = (TextView) findViewById(R.id.tv30seconds);
		time60s = (TextView) findViewById(R.id.tv60seconds);
		time90s = (TextView) findViewById(R.id.tv90seconds);
		time120s = (TextView) findViewById(R.id.tv120seconds);
		rlNone = (RelativeLayout) findViewById(R.id.rlContent2);
		rltime30s = (RelativeLayout) findViewById(R.id.rlContent3);
		rltime60s = (RelativeLayout) findViewById(R.id.rlContent4);
		rltime90s = (RelativeLayout) findViewById(R.id.rlContent5);
		rltime120s = (RelativeLayout) findViewById(R.id.rlContent6);
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlback);
		String Side = "Hub";
		final TextView ListStatus = (TextView) findViewById(R.id.tvStatuslist);
		// The label is cut to at most five characters; for "Hub", Math.min(3, 5) is 3, so the text
		// stays "Hub".
		Side = Side.substring(0, Math.min(Side.length(), 5));
		ToggleButton TStatus = (ToggleButton) findViewById(R.id.tgStatus);
		// The toggle is checked before its listener is attached at the next step, so this call
		// does not change ListStatus; only later user toggles update it.
		TStatus.setChecked(true);
		tvHomeSide.setText("" + Side);

		// Only the row for the current delay gets the theme colour here; the other rows keep their
		// layout colour. A value that matches no case highlights nothing, and currenttime must not
		// be null, because a string switch on null throws NullPointerException.
		switch (MyDevicesHub.currenttime) {
		case "None":
			None.setTextColor(FactoryClass.getColorWrapper(mContext,
					R.color.SwanThemeColour));
			break;
		case "30 Seconds":
			time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
					R.color.SwanThemeColour));

			break;
		case "60 Seconds":
			time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
					R.color.SwanThemeColour));
			break;
		case "90 Seconds":
			time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
					R.color.SwanThemeColour));
			break;
		case "120 Seconds":
			time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
					R.color.SwanThemeColour));
			break;
		default:
			break;
		}

		TStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ListStatus.setText(getResources().getString(R.string.on));
				} else {
					ListStatus.setText(getResources().getString(R.string.off));
				}
			}
		});

		// Each row listener follows the same order: it colours its own label, stores that label in
		// Value, resets the other four labels to black, and then navigates. Value is therefore set
		// before the parent switches screens.
		rlNone.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				None.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.SwanThemeColour));
				Value = None.getText().toString();
				time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);

			}
		});

		// Same pattern as the None row; it stores the 30-second label text.
		rltime30s.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.SwanThemeColour));
				Value = time30s.getText().toString();
				None.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);
			}
		});

		// Same pattern; it stores the 60-second label text.
		rltime60s.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.SwanThemeColour));
				Value = time60s.getText().toString();
				None.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);
			}
		});

		// Same pattern; it stores the 90-second label text.
		rltime90s.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.SwanThemeColour));
				Value = time90s.getText().toString();
				None.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);
			}
		});

		// Same pattern; it stores the 120-second label text.
		rltime120s.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				time120s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.SwanThemeColour));
				Value = time120s.getText().toString();
				None.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time30s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time60s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				time90s.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.black));
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);
			}
		});

		rlBackToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before closeMenuAndStartIntent is called, so it is already true
				// when the parent handles the request; Value is not touched on this path.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(), false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the back row. Returning true consumes the event, so
		// the default back handling does not run; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MyDevicesHub.class.toString(), false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
