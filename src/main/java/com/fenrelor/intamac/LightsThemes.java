/*
 * An Android screen that lists lighting themes in one of two modes, picked by a pair of toggle
 * buttons: eight built-in themes named from string resources, and three user themes, each drawn
 * with colour swatches from a static hex list. onCreate fills the name and colour lists, and
 * onResume calls initActivity, which resets the mode, installs a fresh DataListAdapter and
 * SwipeDetector, and wires the buttons. The adapter reads the static btnmode on every getCount and
 * getView call, so the mode must be set before each setAdapter. Applying a user theme writes
 * selectedmytheme and LightingActivity.mythemename, and the edit action stores ListPosition before
 * asking the parent MainController to open LightingEditTheme.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;
import com.fenrelor.intamac.LightingActivity.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Must run as a child of a MainController, because the back and edit paths cast getParent() to
 * MainController; any other parent throws ClassCastException.
 */
public class LightsThemes extends Activity {

	/**
	 * Row index (0 to 2) of the user theme whose edit action was pressed, written just before
	 * LightingEditTheme is requested; it is static, so it outlives this instance.
	 */
	public static int ListPosition;
	private ListView lightv_List;
	/**
	 * d1 holds the three user theme names in row order, and intouchthemes holds the eight built-in
	 * names; onCreate rebuilds both each time it runs.
	 */
	public static List<String> d1, intouchthemes;
	/**
	 * Hex colour strings parsed with Color.parseColor in getView; entry i colours swatch i+1 of
	 * its row, and entries past index 6 have no swatch.
	 */
	public static List<String> mytheme1_colors, mytheme2_colors, mytheme3_colors;
	/**
	 * Name of the built-in theme applied last; it starts null, so no built-in row matches it until
	 * the first apply.
	 */
	private String selectedIntouchTheme;
	private ListAdapter dataListAdapter;
	/**
	 * Replaced each time the adapter is swapped; the item click listener reads this field when a
	 * click arrives, so it always sees the current detector.
	 */
	private SwipeDetector swipeDetector;

	public static boolean lightsthemeflag = false;
	/**
	 * Read live by DataListAdapter, so changing it also changes what an adapter already set on the
	 * list reports.
	 */
	public static int btnmode = 1;// 0-Intouch Theme 1-MyThemes

	private Typeface mFont = null;
	private String[] positionLabels = { "1", "2", "3" };
	/**
	 * The starting value equals the first entry of d1, so row 0 is drawn as applied the first time
	 * the list is shown.
	 */
	public static String selectedmytheme = "Mythemename 1";

	private Context mContext;

	/**
	 * Set true by the my-themes edit action; once true, non-applied rows no longer show the tick
	 * for LightingActivity.mythemename, and nothing here sets it back to false.
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the data lists are built here; the list and its handlers are wired in onResume, so
		// they are rebuilt every time the screen comes back.
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// In order to set a content-view, load its resource from XML.
		setContentView(R.layout.manage_themes);
		mContext = this;

		// The index order matters: getView picks each row's swatch pattern by position, so
		// reordering these names would pair them with other patterns.
		intouchthemes = new ArrayList<String>();

		intouchthemes.add(0, getResources().getString(R.string.energise));
		intouchthemes.add(1, getResources().getString(R.string.focus));
		intouchthemes.add(2, getResources().getString(R.string.reading));
		intouchthemes.add(3, getResources().getString(R.string.relax));
		intouchthemes.add(4, getResources().getString(R.string.sunrise));
		intouchthemes.add(5, getResources().getString(R.string.sunset));
		intouchthemes.add(6, getResources().getString(R.string.colorloop));
		intouchthemes.add(7, getResources().getString(R.string.redalert));

		d1 = new ArrayList<String>();

		// Matching is by exact text, so these names must equal selectedmytheme and
		// LightingActivity.mythemename character for character for the applied state and the tick
		// to show.
		d1.add("Mythemename 1");
		d1.add("Mythemename 2");
		d1.add("Mythemename 3");

		// The lists must exist before initializecolors runs, since it clears them first; calling
		// it while they are still null throws a NullPointerException.
		mytheme1_colors = new ArrayList<String>();
		mytheme2_colors = new ArrayList<String>();
		mytheme3_colors = new ArrayList<String>();
		initializecolors();

	}

	/**
	 * Resets all three colour lists to their defaults. The number of entries sets how many
	 * swatches a row shows: theme 2 has four colours, so row 1 fills swatches 1 to 4.
	 */
	public static void initializecolors() {

		// Color themes for my themes

		mytheme1_colors.clear();
		// Adding at an explicit index behaves like appending here, because the list was just
		// cleared.
		mytheme1_colors.add(0, "#C73C8F");
		mytheme1_colors.add(1, "#4182B6");
		mytheme1_colors.add(2, "#41B691");

		mytheme2_colors.clear();
		mytheme2_colors.add(0, "#FFE923");
		mytheme2_colors.add(1, "#F39000");
		mytheme2_colors.add(2, "#EC657E");
		mytheme2_colors.add(3, "#6BB1E2");

		mytheme3_colors.clear();
		mytheme3_colors.add(0, "#FFFFFF");
		mytheme3_colors.add(1, "#E6F5F9");
		mytheme3_colors.add(2, "#D9F1FB");
	}

	// To initialize the list activity
	private void initActivity() {

		// Runs on every onResume, so it re-finds the views, forces the my-themes mode and installs
		// new listeners; a built-in mode chosen before leaving is not kept.
		RelativeLayout rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);

		// Instantiating the buttons
		final Button intouchtheme = (Button) findViewById(R.id.btnINtouchtheme);
		final Button mytheme = (Button) findViewById(R.id.btnLive);
		lightv_List = (ListView) findViewById(R.id.lightingList);
		lightsthemeflag = true;

		// btnmode has to be 1 before setAdapter, because the ListView calls getCount right away
		// and Pos.length is only valid in this mode.
		btnmode = 1;
		// By default we are listing my themes.
		dataListAdapter = new DataListAdapter(positionLabels, d1);
		lightv_List.setAdapter(dataListAdapter);

		// Each adapter gets its own new detector, so a swipe seen on the old list does not carry
		// over.
		swipeDetector = new SwipeDetector();
		lightv_List.setOnTouchListener(swipeDetector); // Set the swipe
														// detection here

		// Setting background for the buttons.

		FactoryClass.setBackgroundWrapper(mContext, intouchtheme,
				R.drawable.left_rounded_white);

		FactoryClass.setBackgroundWrapper(mContext, mytheme,
				R.drawable.right_rounded_hubmenu_blue);

		intouchtheme.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.swan_blue_list));

		mytheme.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.white));

		intouchtheme.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The mode is set before the adapter is made. The no-argument constructor leaves
				// Pos and Name null, which only works because the mode-0 paths never read them.
				btnmode = 0;
				dataListAdapter = new DataListAdapter();
				lightv_List.setAdapter(dataListAdapter);
				swipeDetector = new SwipeDetector();
				lightv_List.setOnTouchListener(swipeDetector); // Set the swipe
																// detection
																// here
				FactoryClass.setBackgroundWrapper(mContext, intouchtheme,
						R.drawable.left_rounded_hubmenu_blue);

				FactoryClass.setBackgroundWrapper(mContext, mytheme,
						R.drawable.right_rounded_white);

				intouchtheme.setTextColor(FactoryClass.getColorWrapper(
						mContext, R.color.white));

				mytheme.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.swan_blue_list));

			}
		});

		mytheme.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Switching back rebuilds the adapter from positionLabels and d1, so the user rows
				// are redrawn from the current static selection state.
				btnmode = 1;
				dataListAdapter = new DataListAdapter(positionLabels,
						d1);
				lightv_List.setAdapter(dataListAdapter);
				swipeDetector = new SwipeDetector();
				lightv_List.setOnTouchListener(swipeDetector); // Set the swipe
																// detection
																// here

				FactoryClass.setBackgroundWrapper(mContext, intouchtheme,
						R.drawable.left_rounded_white);

				FactoryClass.setBackgroundWrapper(mContext, mytheme,
						R.drawable.right_rounded_hubmenu_blue);

				intouchtheme.setTextColor(FactoryClass.getColorWrapper(
						mContext, R.color.swan_blue_list));

				mytheme.setTextColor(FactoryClass.getColorWrapper(mContext,
						R.color.white));

			}

		});

		// A click only changes the row if the touch that led to it was seen as a swipe:
		// right-to-left shows the three status views, a white name and a white tick, and
		// left-to-right hides them and turns both back to black.
		lightv_List.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				TextView theme_name = (TextView) view
						.findViewById(R.id.theme_name);
				TextView theme_icon = (TextView) view
						.findViewById(R.id.theme_icon);

				if (swipeDetector.swipeDetected()) {
					// Only the two horizontal directions are handled; vertical swipes leave the
					// row as it is.
					if (swipeDetector.getAction() == LightingActivity.Action.RL) {

						view.findViewById(R.id.ligthing_status1).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.ligthing_status2).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.ligthing_status3).setVisibility(
								View.VISIBLE);
						theme_name.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.white));
						FactoryClass.setBackgroundWrapper(mContext, theme_icon,
								R.drawable.tickwhite);

					}
					if (swipeDetector.getAction() == LightingActivity.Action.LR) {

						view.findViewById(R.id.ligthing_status1).setVisibility(
								View.GONE);
						view.findViewById(R.id.ligthing_status2).setVisibility(
								View.GONE);
						view.findViewById(R.id.ligthing_status3).setVisibility(
								View.GONE);

						theme_name.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.black));
						FactoryClass.setBackgroundWrapper(mContext, theme_icon,
								R.drawable.tickblack);

					}
				}

			}

		});

		// Back button handler
		rlBackToHome.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The flag is set and LightingEditTheme is reset before the parent switches to
				// LightingActivity; onKeyDown does the same steps in the same order, so keep the
				// two paths matched.
				MainController.isBackbuttonClick = true;
				LightingEditTheme.setInitialValues();
				((MainController) getParent()).closeMenuAndStartIntent(
						LightingActivity.class.toString(), false);
			}
		});

	}

	// Shows the delete-theme confirmation dialog.
	protected void loadAlert() {

		// The layout is shared with a camera-delete dialog and is relabelled here; either button
		// only dismisses the dialog.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.delete_mydevices_camera);

		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout01);
		LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
		TextView headertext = (TextView) dialog.findViewById(R.id.TextView03_hdr);
		TextView msgtext = (TextView) dialog.findViewById(R.id.TextView02);

		headertext.setText(getResources().getString(R.string.deletelightingtheme));
		msgtext.setText(getResources().getString(R.string.anylightscurrently));

		// The params object is changed in place before show(), so the new height takes effect at
		// first layout. The cast needs the container's parent in that layout to be a LinearLayout.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout.getLayoutParams();

		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

		if (tabletSize) {
			float scale = getApplicationContext().getResources().getDisplayMetrics().density;
			// Converts dp to px and rounds: at density 2.0, 265 × 2 + 0.5 = 530.5, which becomes
			// 530 px; on a phone at density 1.5, 190 gives 285 px.
			int pixels = (int) (265 * scale + 0.5f);
			params1.height = pixels;
		} else {
			float scale = getApplicationContext().getResources().getDisplayMetrics().density;
			int pixels = (int) (190 * scale + 0.5f);
			params1.height = pixels;
		}

		dialog.show();
		// Being cancelable lets the back key dismiss the dialog, even though this is set after
		// show().
		dialog.setCancelable(true);

		mliCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		mliCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding here means the list picks up any change to selectedmytheme or
		// LightingActivity.mythemename made while another screen was in front.
		initActivity();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) and sent through the parent's navigation; every other
		// key goes to the superclass.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			LightingEditTheme.setInitialValues();
			((MainController) getParent()).closeMenuAndStartIntent(
					LightingActivity.class.toString(), false);

		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * Records where the touch went down, and on each move compares the current point against it:
	 * the horizontal check comes first, and the vertical check runs only when the horizontal
	 * distance is 100 or less. The result is kept until the next ACTION_DOWN, and the item click
	 * listener reads it after the gesture.
	 */
	public class SwipeDetector implements View.OnTouchListener {

		/**
		 * Compared against raw getX/getY pixel distances with no density scaling, so the same
		 * threshold is a shorter physical swipe on denser screens.
		 */
		private static final int MIN_DISTANCE = 100;
		private float downX, downY, upX, upY;

		/**
		 * A later short move does not reset this. For a down at x=300, a move to 180 gives
		 * deltaX=120, which sets RL; a move back to 250 gives 50, and RL stays.
		 */
		private Action mSwipeDetected = Action.None;

		public boolean swipeDetected() {
			return mSwipeDetected != Action.None;
		}

		public Action getAction() {
			return mSwipeDetected;
		}

		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				mSwipeDetected = Action.None;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				upX = event.getX();
				upY = event.getY();

				// Down minus current, so a positive delta means the finger moved left or up. For a
				// down at x=50 and a move to 200, deltaX=-150, which sets LR.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// horizontal swipe detection
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						mSwipeDetected = Action.LR;
						result = true;
						break;
					}
					if (deltaX > 0) {
						mSwipeDetected = Action.RL;
						result = true;
						break;
					}
				} else

				// vertical swipe detection
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						mSwipeDetected = Action.TB;
						break;
					}
					if (deltaY > 0) {
						mSwipeDetected = Action.BT;
						break;
					}

				}

				result = true;
				break;
			}
			}
			return result;
		}

	}

	/**
	 * A single adapter serves both modes by branching on btnmode, and it inflates a new row on
	 * every getView while ignoring convertView. Its toggle fields are shared by every row, so
	 * pressing delete on row 0 (theme_delete becomes 0) and then on row 2 takes the restore branch
	 * and opens no dialog.
	 */
	class DataListAdapter extends BaseAdapter {

		int light_statflag = 1, theme_delete = 1, theme_edit = 1;

		String Pos[] = null;
		List<String> Name = null;

		// DataListAdapter Constructor
		DataListAdapter() {

		}

		/**
		 * Pos gives the row count and Name the labels, both read by the same position, so Name
		 * needs at least Pos.length entries.
		 */
		private DataListAdapter(String[] position, List<String> name) {

			Pos = position;
			Name = name;

		}

		/**
		 * Gives 8 rows for the built-in list and 3 for user themes, through positionLabels.
		 */
		public int getCount() {
			if (btnmode == 0) {
				return intouchthemes.size();
			} else
				return Pos.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = null;

			if (btnmode == 1) {
				// User-theme rows: the name, the applied state, the colour swatches and four
				// per-row click handlers are set up from scratch for each row.
				row = View.inflate(mContext, R.layout.lights_theme_row, null);

				final TextView tvLightingProgressbar1 = (TextView) row
						.findViewById(R.id.tvlightingProgress1);
				final TextView tvLightingProgressbar2 = (TextView) row
						.findViewById(R.id.tvlightingProgress2);
				final TextView tvLightingProgressbar3 = (TextView) row
						.findViewById(R.id.tvlightingProgress3);
				final TextView tvLightingProgressbar4 = (TextView) row
						.findViewById(R.id.tvlightingProgress4);
				final TextView tvLightingProgressbar5 = (TextView) row
						.findViewById(R.id.tvlightingProgress5);
				final TextView tvLightingProgressbar6 = (TextView) row
						.findViewById(R.id.tvlightingProgress6);
				final TextView tvLightingProgressbar7 = (TextView) row
						.findViewById(R.id.tvlightingProgress7);
				final TextView tvLightIcon = (TextView) row.findViewById(R.id.theme_icon);
				final TextView tvLightTheme_name = (TextView) row.findViewById(R.id.theme_name);
				final TextView tvTheme_apply = (TextView) row.findViewById(R.id.ligthing_status1);
				final TextView tvTheme_edit = (TextView) row.findViewById(R.id.ligthing_status2);
				final TextView tvTheme_delete = (TextView) row.findViewById(R.id.ligthing_status3);
				final ImageView lighting_button = (ImageView) row.findViewById(R.id.ligthing_button);

				final View lineone = row.findViewById(R.id.line);
				final View linetwo = row.findViewById(R.id.line1);
				final View linethree = row.findViewById(R.id.line2);

				tvLightTheme_name.setText(Name.get(position));

				// The applied row is found by name: it gets a black tick, the green applied label
				// and the green dot.
				if (tvLightTheme_name.getText().toString().equals(selectedmytheme)) {

					tvLightIcon.setVisibility(View.VISIBLE);
					tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
							R.color.black));
					FactoryClass.setBackgroundWrapper(mContext, tvLightIcon, R.drawable.tickblack);

					tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green));
					tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
					tvTheme_apply.setText(getResources().getString(R.string.applied));
					FactoryClass.setBackgroundWrapper(mContext, lighting_button,
							R.drawable.dotgreen_80);
					tvLightTheme_name.setTypeface(mFont);
				} else {

					// Here d1 and Name are the same list in this mode. For example, with
					// mythemename "Mythemename 2" and selectedmytheme "Mythemename 1", row 1 shows
					// a tick but no applied label.
					if ((LightingActivity.mythemename).equals(d1.get(position)) && (flag == false)) {
						tvLightIcon.setVisibility(View.VISIBLE);
					} else {
						tvLightIcon.setVisibility(View.GONE);
					} 
					tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
							R.color.black));
				}

				// The position picks the colour list: row 0 uses mytheme1_colors, row 1
				// mytheme2_colors, row 2 mytheme3_colors. Extra swatches are hidden first, and the
				// loop turns one back on for each entry from index 3 on. Color.parseColor throws
				// IllegalArgumentException on a malformed string.
				switch (position) {

				case 0:

					// Control shows only 3 colors
					tvLightingProgressbar4.setVisibility(View.GONE);
					tvLightingProgressbar5.setVisibility(View.GONE);
					tvLightingProgressbar6.setVisibility(View.GONE);
					tvLightingProgressbar7.setVisibility(View.GONE);

					for (int i = 0; i < mytheme1_colors.size(); i++) {

						switch (i) {
						case 0:
							tvLightingProgressbar1.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(0)));
							break;
						case 1:
							tvLightingProgressbar2.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(1)));
							break;
						case 2:
							tvLightingProgressbar3.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(2)));
							break;
						case 3:
							tvLightingProgressbar4.setVisibility(View.VISIBLE);
							tvLightingProgressbar4.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(3)));
							break;
						case 4:
							tvLightingProgressbar5.setVisibility(View.VISIBLE);
							tvLightingProgressbar5.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(4)));
							break;
						case 5:
							tvLightingProgressbar6.setVisibility(View.VISIBLE);
							tvLightingProgressbar6.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(5)));
							break;
						case 6:
							tvLightingProgressbar7.setVisibility(View.VISIBLE);
							tvLightingProgressbar7.setBackgroundColor(Color.parseColor(mytheme1_colors
									.get(6)));
							break;
						}
					}
					break;

				case 1:

					// Row 1 leaves swatch 4 as the layout sets it, since its default list has four
					// colours.
					tvLightingProgressbar5.setVisibility(View.GONE);
					tvLightingProgressbar6.setVisibility(View.GONE);
					tvLightingProgressbar7.setVisibility(View.GONE);

					for (int i = 0; i < mytheme2_colors.size(); i++) {

						switch (i) {
						case 0:
							tvLightingProgressbar1.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(0)));
							break;
						case 1:
							tvLightingProgressbar2.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(1)));
							break;
						case 2:
							tvLightingProgressbar3.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(2)));
							break;
						case 3:
							tvLightingProgressbar4.setVisibility(View.VISIBLE);
							tvLightingProgressbar4.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(3)));
							break;
						case 4:
							tvLightingProgressbar5.setVisibility(View.VISIBLE);
							tvLightingProgressbar5.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(4)));
							break;
						case 5:
							tvLightingProgressbar6.setVisibility(View.VISIBLE);
							tvLightingProgressbar6.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(5)));
							break;
						case 6:
							tvLightingProgressbar7.setVisibility(View.VISIBLE);
							tvLightingProgressbar7.setBackgroundColor(Color.parseColor(mytheme2_colors
									.get(6)));
							break;
						}
					}
					break;

				case 2:

					// Control shows only 3 colors
					tvLightingProgressbar4.setVisibility(View.GONE);
					tvLightingProgressbar5.setVisibility(View.GONE);
					tvLightingProgressbar6.setVisibility(View.GONE);
					tvLightingProgressbar7.setVisibility(View.GONE);

					for (int i = 0; i < mytheme3_colors.size(); i++) {

						switch (i) {
						case 0:
							tvLightingProgressbar1.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(0)));
							break;
						case 1:
							tvLightingProgressbar2.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(1)));
							break;
						case 2:
							tvLightingProgressbar3.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(2)));
							break;
						case 3:
							tvLightingProgressbar4.setVisibility(View.VISIBLE);
							tvLightingProgressbar4.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(3)));
							break;
						case 4:
							tvLightingProgressbar5.setVisibility(View.VISIBLE);
							tvLightingProgressbar5.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(4)));
							break;
						case 5:
							tvLightingProgressbar6.setVisibility(View.VISIBLE);
							tvLightingProgressbar6.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(5)));
							break;
						case 6:
							tvLightingProgressbar7.setVisibility(View.VISIBLE);
							tvLightingProgressbar7.setBackgroundColor(Color.parseColor(mytheme3_colors
									.get(6)));
							break;
						}
					}
					break;

				}

				// Toggles the row's action strip, using the apply label's visibility as the
				// current state. Each press also sets FactoryClass.themeLightSelected and
				// themeLightName to empty strings.
				lighting_button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						FactoryClass.themeLightSelected = "";
						FactoryClass.themeLightName = "";

						if (tvTheme_apply.getVisibility() == View.VISIBLE) {
							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.black));
							tvTheme_apply.setVisibility(View.GONE);
							tvTheme_edit.setVisibility(View.GONE);
							tvTheme_delete.setVisibility(View.GONE);
							lineone.setVisibility(View.GONE);
							linetwo.setVisibility(View.GONE);
							linethree.setVisibility(View.GONE);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickblack);

						} else {

							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setVisibility(View.VISIBLE);
							tvTheme_edit.setVisibility(View.VISIBLE);
							tvTheme_delete.setVisibility(View.VISIBLE);
							lineone.setVisibility(View.VISIBLE);
							linetwo.setVisibility(View.VISIBLE);
							linethree.setVisibility(View.VISIBLE);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickwhite);

						}
					}
				});

				tvTheme_apply.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// The row's own state decides: the applied row (its name equals
						// selectedmytheme) is un-applied, any other row is applied.
						if (tvLightTheme_name.getText().toString().equals(selectedmytheme)) {
							tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.togglegreen));
							tvTheme_apply.setText(getResources().getString(R.string.apply));
							FactoryClass.setBackgroundWrapper(mContext, lighting_button,
									R.drawable.dotgray_80);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickblack);
							tvLightIcon.setVisibility(View.GONE);
							tvLightTheme_name.setTextAppearance(getApplicationContext(),
									R.style.normalText);
							light_statflag = 0;
						} else {

							tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.lighting_green));
							tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setText(getResources().getString(R.string.applied));
							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							FactoryClass.setBackgroundWrapper(mContext, lighting_button,
									R.drawable.dotgreen_80);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickwhite);
							tvLightIcon.setVisibility(View.VISIBLE);
							light_statflag = 0;
							// Storing the name makes this the applied row on the next redraw, and
							// copying it to LightingActivity.mythemename moves the tick used for
							// the other rows.
							selectedmytheme = tvLightTheme_name.getText().toString();

							LightingActivity.mythemename = selectedmytheme;

						}

						// Makes the list call getView again, so the row that was applied before is
						// redrawn without the applied styling once its name no longer matches.
						notifyDataSetChanged();

					}
				});

				// Uses the adapter-wide theme_delete, which starts at 1: the first press turns the
				// button red, sets it to 0 and opens the confirmation dialog, and the next press
				// restores the colours and sets it back to 1.
				tvTheme_delete.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						if (theme_delete == 0) {
							tvTheme_delete.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.lightGrayBackgroundList));
							tvTheme_delete.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.alertred));
							theme_delete = 1;
						} else {

							tvTheme_delete.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.alertred));
							tvTheme_delete.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							theme_delete = 0;
							loadAlert();
						}
					}
				});

				// With theme_edit at 1, a press highlights the button, sets flag, records this row
				// in ListPosition and asks the parent to open LightingEditTheme; with 0 it only
				// restores the look.
				tvTheme_edit.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						if (theme_edit == 0) {

							FactoryClass.setBackgroundWrapper(mContext, tvTheme_edit, R.drawable.white);
							tvTheme_edit.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.black));
							theme_edit = 1;
						} else {
							flag  = true;
							FactoryClass.setBackgroundWrapper(mContext, tvTheme_edit,
									R.drawable.SwanThemeDrawable);
							tvTheme_edit.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							theme_edit = 0;
							ListPosition = position;
							((MainController) getParent()).closeMenuAndStartIntent(
									LightingEditTheme.class.toString(), false);
						}
					}
				});

			} else if (btnmode == 0) {

				// Inflating against the parent with attachToRoot false keeps the row's root layout
				// params as the ListView expects.
				row = inflater.inflate(R.layout.intouchrow, parent, false);

				final TextView layer1 = (TextView) row.findViewById(R.id.l1);
				final TextView layer2 = (TextView) row.findViewById(R.id.l2);
				final TextView layer3 = (TextView) row.findViewById(R.id.l3);
				final TextView layer4 = (TextView) row.findViewById(R.id.l4);
				final TextView layer5 = (TextView) row.findViewById(R.id.l5);
				final TextView layer6 = (TextView) row.findViewById(R.id.l6);
				final TextView layer7 = (TextView) row.findViewById(R.id.l7);

				final TextView tvLightIcon = (TextView) row.findViewById(R.id.theme_icon);
				final TextView tvLightTheme_name = (TextView) row.findViewById(R.id.theme_name);
				final TextView tvTheme_apply = (TextView) row.findViewById(R.id.ligthing_status1);
				final TextView tvTheme_edit = (TextView) row.findViewById(R.id.ligthing_status2);
				final TextView tvTheme_delete = (TextView) row.findViewById(R.id.ligthing_status3);
				final ImageView lighting_button = (ImageView) row.findViewById(R.id.ligthing_button);

				final View lineone = row.findViewById(R.id.line);
				final View linetwo = row.findViewById(R.id.line1);
				final View linethree = row.findViewById(R.id.line2);

				tvLightTheme_name.setText(intouchthemes.get(position));

				// selectedIntouchTheme is an instance field, so unlike selectedmytheme it returns
				// to null whenever the activity is recreated.
				if (tvLightTheme_name.getText().toString().equals(selectedIntouchTheme)) {

					tvLightIcon.setVisibility(View.VISIBLE);
					tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
							R.color.black));
					FactoryClass.setBackgroundWrapper(mContext, tvLightIcon, R.drawable.tickblack);

					tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green));
					tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
					tvTheme_apply.setText(getResources().getString(R.string.applied));
					FactoryClass.setBackgroundWrapper(mContext, lighting_button,
							R.drawable.dotgreen_80);

					tvLightTheme_name.setTypeface(mFont);
				} else {
					tvLightIcon.setVisibility(View.GONE);
					tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
							R.color.black));
				}

				// The patterns follow the order of intouchthemes: rows 0 to 2 colour seven bands,
				// row 3 four, rows 4 and 5 one band with a drawable, row 6 five drawable bands and
				// row 7 one red band. Bands not made visible keep the layout's visibility.
				switch (position) {

				case 0:

					layer1.setVisibility(View.VISIBLE);
					layer2.setVisibility(View.VISIBLE);
					layer3.setVisibility(View.VISIBLE);
					layer4.setVisibility(View.VISIBLE);
					layer5.setVisibility(View.VISIBLE);
					layer6.setVisibility(View.VISIBLE);
					layer7.setVisibility(View.VISIBLE);

					layer1.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue1));
					layer2.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue2));
					layer3.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue3));
					layer4.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue1));
					layer5.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue2));
					layer6.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue3));
					layer7.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue1));

					break;

				case 1:

					layer1.setVisibility(View.VISIBLE);
					layer2.setVisibility(View.VISIBLE);
					layer3.setVisibility(View.VISIBLE);
					layer4.setVisibility(View.VISIBLE);
					layer5.setVisibility(View.VISIBLE);
					layer6.setVisibility(View.VISIBLE);
					layer7.setVisibility(View.VISIBLE);

					layer1.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.white));
					layer2.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue4));
					layer3.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.white));
					layer4.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue4));
					layer5.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.white));
					layer6.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_blue4));
					layer7.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.white));

					break;

				case 2:

					layer1.setVisibility(View.VISIBLE);
					layer2.setVisibility(View.VISIBLE);
					layer3.setVisibility(View.VISIBLE);
					layer4.setVisibility(View.VISIBLE);
					layer5.setVisibility(View.VISIBLE);
					layer6.setVisibility(View.VISIBLE);
					layer7.setVisibility(View.VISIBLE);

					layer1.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow1));
					layer2.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow2));
					layer3.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow3));
					layer4.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow2));
					layer5.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow3));
					layer6.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow1));
					layer7.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_yellow2));

					break;

				case 3:

					layer1.setVisibility(View.VISIBLE);
					layer2.setVisibility(View.VISIBLE);
					layer3.setVisibility(View.VISIBLE);
					layer4.setVisibility(View.VISIBLE);

					layer1.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green1));
					layer2.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green2));
					layer3.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green3));
					layer4.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_green1));

					break;

				case 4:
					layer1.setVisibility(View.VISIBLE);
					layer1.setBackgroundResource(R.drawable.layer5);
					break;
				case 5:
					layer1.setVisibility(View.VISIBLE);
					layer1.setBackgroundResource(R.drawable.layer6);
					break;

				case 6:
					layer1.setVisibility(View.VISIBLE);
					layer2.setVisibility(View.VISIBLE);
					layer3.setVisibility(View.VISIBLE);
					layer4.setVisibility(View.VISIBLE);
					layer5.setVisibility(View.VISIBLE);
					layer1.setBackgroundResource(R.drawable.set1);
					layer2.setBackgroundResource(R.drawable.set2);
					layer3.setBackgroundResource(R.drawable.set3);
					layer4.setBackgroundResource(R.drawable.set4);
					layer5.setBackgroundResource(R.drawable.set5);

					break;

				case 7:
					layer1.setVisibility(View.VISIBLE);
					layer1.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
							R.color.lighting_red1));
					break;
				}

				// The same strip toggle as in the user-theme rows, but it does not touch the
				// FactoryClass fields.
				lighting_button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						if (tvTheme_apply.getVisibility() == View.VISIBLE) {
							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.black));
							tvTheme_apply.setVisibility(View.GONE);
							tvTheme_edit.setVisibility(View.GONE);
							tvTheme_delete.setVisibility(View.GONE);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickblack);
							lineone.setVisibility(View.GONE);
							linetwo.setVisibility(View.GONE);
							linethree.setVisibility(View.GONE);
						} else {

							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setVisibility(View.VISIBLE);
							tvTheme_edit.setVisibility(View.VISIBLE);
							tvTheme_delete.setVisibility(View.VISIBLE);
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickwhite);
							lineone.setVisibility(View.VISIBLE);
							linetwo.setVisibility(View.VISIBLE);
							linethree.setVisibility(View.VISIBLE);
						}
					}
				});

				tvTheme_apply.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// The branches match only when the apply and applied string resources
						// resolve to exactly these lowercase words; any other text reaches neither
						// branch.
						if (tvTheme_apply.getText().toString().equals("applied")) {
							tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.togglegreen));
							tvTheme_apply.setText(getResources().getString(R.string.apply));
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickblack);
							FactoryClass.setBackgroundWrapper(mContext, lighting_button,
									R.drawable.dotgray_80);
							tvLightTheme_name.setTextAppearance(getApplicationContext(),R.style.normalText);
							tvLightIcon.setVisibility(View.GONE);
							light_statflag = 1;

						}

						else if (tvTheme_apply.getText().toString().equals("apply")) {

							tvTheme_apply.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.lighting_green));
							tvTheme_apply.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							tvTheme_apply.setText(getResources().getString(R.string.applied));
							tvLightTheme_name.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							FactoryClass.setBackgroundWrapper(mContext, tvLightIcon,
									R.drawable.tickwhite);
							FactoryClass.setBackgroundWrapper(mContext, lighting_button,
									R.drawable.dotgreen_80);
							tvLightIcon.setVisibility(View.VISIBLE);
							light_statflag = 0;

							// Only this branch calls notifyDataSetChanged, so the other rows
							// redraw and lose the applied state that now belongs to this name.
							selectedIntouchTheme = tvLightTheme_name.getText().toString();
							notifyDataSetChanged();
						}

					}
				});

				// Shares the adapter-wide theme_delete with every other row and with the
				// user-theme rows of this adapter.
				tvTheme_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (theme_delete == 0) {
							tvTheme_delete.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.lightGrayBackgroundList));
							tvTheme_delete.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.alertred));
							theme_delete = 1;
						} else {

							tvTheme_delete.setBackgroundColor(FactoryClass.getColorWrapper(mContext,
									R.color.alertred));
							tvTheme_delete.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));
							theme_delete = 0;
							loadAlert();
						}
					}
				});

				// In this mode edit only toggles its own look; it does not navigate and does not
				// touch flag or ListPosition.
				tvTheme_edit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						if (theme_edit == 0) {

							FactoryClass.setBackgroundWrapper(mContext, tvTheme_edit, R.drawable.white);
							tvTheme_edit.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.black));
							theme_edit = 1;
						} else {

							FactoryClass.setBackgroundWrapper(mContext, tvTheme_edit,
									R.drawable.SwanThemeDrawable);
							tvTheme_edit.setTextColor(FactoryClass.getColorWrapper(mContext,
									R.color.white));

							theme_edit = 0;
						}
					}
				});
			}
			// This class only ever sets btnmode to 0 or 1, so one of the branches above always
			// runs and row is a newly inflated view.
			return row;
		}
	}

}
