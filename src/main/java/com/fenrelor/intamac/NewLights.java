/*
 * Lists the names in the shared static Lightnames list and lets the user pick one as the light for
 * a theme. Each resume runs initActivity, which clears both FactoryClass selection strings, binds
 * the list adapter and wires the two controls. Tapping a row toggles FactoryClass.themeLightName
 * and records the row in listPos. The add-theme control then moves that name into
 * FactoryClass.themeLightSelected, drops it from Lightnames and asks the hosting MainController to
 * open LightingEditTheme. The back control and the back key return there with themeLightSelected
 * left empty.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.List;

public class NewLights extends Activity {

	/**
	 * Static and shared across instances; the adapter reads it on every call, and a chosen name is
	 * removed from it.
	 */
	public static List<String> Lightnames = new ArrayList<String>();
	ListView mLightList;
	/**
	 * Index of the most recently tapped row; the add-theme handler reads the name at this index.
	 */
	int listPos;
	public static boolean newlightsflag = false;
	RelativeLayout bckbtn, rladdtheme;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newlights);
		mContext = this;
	}

	/*
	 * This method initialize the necessary components of the activity.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	private void initActivity() {
		// Clearing both selections on each resume means no row starts highlighted, so add-theme
		// does nothing until a row is tapped again.
		newlightsflag = true;
		FactoryClass.themeLightSelected = "";
		FactoryClass.themeLightName = "";

		bckbtn = (RelativeLayout) findViewById(R.id.rlbackToHome);

		rladdtheme = (RelativeLayout) findViewById(R.id.themesettings);

		mLightList = (ListView) findViewById(R.id.lightingList);
		mLightList.setAdapter(new DataListAdapter());

		rladdtheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Acts only while a row is highlighted; tapping the highlighted row a second time
				// empties themeLightName and blocks this path.
				if (FactoryClass.themeLightName != null && FactoryClass.themeLightName.length() > 0) {
					FactoryClass.themeLightSelected = NewLights.Lightnames
							.get(listPos);

					// Removing the name means it is not offered again the next time this list is
					// shown.
					NewLights.Lightnames.remove(listPos);
					((MainController) getParent()).closeMenuAndStartIntent(
							LightingEditTheme.class.toString(), false);
				}
			}
		});

		bckbtn.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				// Unlike the add-theme path, going back leaves themeLightSelected empty.
				FactoryClass.themeLightSelected = "";

				((MainController) getParent()).closeMenuAndStartIntent(
						LightingEditTheme.class.toString(), false);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as handled; other keys return whatever the default handling
		// returns.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			MainController.isBackbuttonClick = true;
			FactoryClass.themeLightSelected = "";
			((MainController) getParent()).closeMenuAndStartIntent(
					LightingEditTheme.class.toString(), false);

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initActivity();
	}

	class DataListAdapter extends BaseAdapter {
		String[] Pos = null;
		String[] Name = null;

		class ViewHolder {
			TextView lightname;
			TextView icon;
			RelativeLayout rlMain;
		}

		@Override
		public int getCount() {
			// Counts straight from the shared list, so notifyDataSetChanged after a tap or removal
			// picks up its current size.
			return Lightnames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder mViewHolder;
			// Inflates a row and caches its three views in the tag only for a new view; recycled
			// views reuse the cached holder.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.newlights_row, parent,
						false);

				mViewHolder.icon = (TextView) convertView
						.findViewById(R.id.theme_icon);

				mViewHolder.lightname = (TextView) convertView
						.findViewById(R.id.theme_name);

				mViewHolder.rlMain = (RelativeLayout) convertView
						.findViewById(R.id.relative_one);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Bound on every call so recycled rows select their current position
			mViewHolder.rlMain
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggles the selection: with "Hall" selected, tapping "Hall" clears
							// it, and tapping "Porch" selects "Porch" instead.
							if (FactoryClass.themeLightName.equals(Lightnames
									.get(position))) {
								FactoryClass.themeLightName = "";
							} else {
								FactoryClass.themeLightName = Lightnames
										.get(position);

							}
							listPos = position;
							// Redraws every row so the previously highlighted row loses its icon
							// and colour.
							notifyDataSetChanged();

						}
					});

			mViewHolder.lightname.setText(Lightnames.get(position));
			// Matches by string, so two entries with the same name would both show as selected.
			if (FactoryClass.themeLightName.equals(Lightnames.get(position))) {

				mViewHolder.icon.setVisibility(View.VISIBLE);
				mViewHolder.lightname.setTextColor(FactoryClass.getColorWrapper
						(mContext, R.color.swan_blue_list));
			} else {
				
				// INVISIBLE keeps the icon's space in the layout, so the name does not shift when
				// the selection changes.
				mViewHolder.icon.setVisibility(View.INVISIBLE);
				mViewHolder.lightname.setTextColor(FactoryClass.getColorWrapper
						(mContext, R.color.black));
			}
			return convertView;
		}
	}

}
