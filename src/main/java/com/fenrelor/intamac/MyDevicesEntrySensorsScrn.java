/*
 * Shows the selected property's entry sensors as a list, drawing first from a local database cache
 * and then refreshing from the server on every resume. onResume reads the cached panel-offline
 * flag and sensor JSON, and shows the list when it holds rows. A background thread then fetches
 * fresh details and posts a code to the handler: 0 for success, 98 for a 401, 99 for any other
 * failure. On success the handler writes the JSON back to the cache, swaps the displayed list and
 * rebuilds the adapter. On 98 it clears session state and returns to login.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetEntrySensor;

import java.util.Arrays;
import java.util.List;

public class MyDevicesEntrySensorsScrn extends ListActivity {

	ListAdapter mlistviewAdapter;
	Handler mMessage;
	DatabaseHandler db;
	Context mContext;
	RelativeLayout rlBackToHome, mrvSpinnerLayout;
	List<ZonesEntity> mEntrySensorsList;
	List<ZonesEntity> mEntrySensorsSharedprefList;
	ProgressBar SideSpinner;
	FactoryClass mFactory;
	/**
	 * Set by getView as rows are drawn: true for real rows, false for the "no sensor" placeholder,
	 * so tapping the placeholder does not index an empty list.
	 */
	boolean isClickable;
	/**
	 * Static values written on each row tap; ListPosition, propzonenum and Type hold the tapped
	 * row's values after this activity is replaced.
	 */
	public static int ListPosition = 0, propzonenum;
	public static String SensorName = "", Type;
	/**
	 * Read from the cached home flags in onResume; when true, every row shows offline whatever its
	 * IsOnline value.
	 */
	private boolean isPanelOfflineCached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_entrysensors_scrn);
		mContext = this;
		db = new DatabaseHandler(this);

		// The handler is built on the main thread in onCreate, so the codes posted from
		// loadFromServer's worker thread are handled where views may be changed.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {

				if (message.what == 0) {

					Gson gson = new Gson();
					// Serializes the freshly fetched list so the next onResume can show it before
					// the server answers.
					String ENTRZPROP = gson.toJson(mEntrySensorsList);
					// The row count picks update or insert, keeping a single settings row per
					// property and user.
					int count = db.getRowCount(
							FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "settings");

					if (count > 0) {
						db.updateJSON(
								FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "settings",
								"entrysensor", ENTRZPROP);
					} else {
						CacheMydeviceEntity cache = new CacheMydeviceEntity();
						cache.user = FactoryClass.getUserName();
						cache.propertyId = FactoryClass.getWhichPropertySelected();
						cache.entrySensors = ENTRZPROP;
						db.insertMydevice(cache);
					}
					// The adapter reads only mEntrySensorsSharedprefList, so this assignment must
					// come before loadListView or the old rows would be redrawn.
					mEntrySensorsSharedprefList = mEntrySensorsList;

					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);

				} else if (message.what == 98) {

					UIControls.showToast(
							getResources().getString(R.string.InvalidUsername),
							mContext);

					// Sets autosignOAuth to false before LoginActivity starts.
					getSharedPreferences("intaPrefswOAuth", 0).edit()
							.putBoolean("autosignOAuth", false).commit();

					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}

					clearFlags();

					Intent loginIntent = new Intent();
					loginIntent.setClass(mContext, LoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
					finish();
				} else if (message.what == 99) {
					// After sign-out, failures are dropped silently and no spinner or toast is
					// touched.
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(
								R.string.ConnectivityFailed), mContext);
					}
				}
				// Returning false lets the Handler's own handleMessage run afterwards as well.
				return false;
			}
		});

		initActivity();

	}

	private void initActivity() {
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);

		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						MySettingsMainActivity.class.toString(), false);
			}
		});
	}

	private void loadFromServer() {

		// The network call runs off the main thread; mEntrySensorsList is written here and read
		// later by the handler.
		Thread SmartUpdate = new Thread() {
			public void run() {
				try {
					mFactory = FactoryClass.getInstance();
					mEntrySensorsList = mFactory
							.getEntrySensorDetails(FactoryClass.PanelDeviceSeqId);

					if (mEntrySensorsList != null) {
						// StatusCode is a static value read after the fetch, so a non-null list
						// can still lead to logout; for example 201 posts 0, 401 posts 98 and 500
						// posts 99.
						if (GetEntrySensor.StatusCode == 401) {
							mMessage.sendEmptyMessage(98);
						} else if (GetEntrySensor.StatusCode == 200
								|| GetEntrySensor.StatusCode == 201) {
							mMessage.sendEmptyMessage(0);
						} else {
							mMessage.sendEmptyMessage(99);
						}

					} else {
						mMessage.sendEmptyMessage(99);
					}

				} catch (Exception ex) {
					mMessage.sendEmptyMessage(99);
				}
			}

		};
		SmartUpdate.start();

	}

	private void loadListView() {

		mlistviewAdapter = new ListAdapter(this);
		setListAdapter(mlistviewAdapter);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (isClickable) {
			ListPosition = position;
			MainController.isBackbuttonClick = false;
			// Indexes the same list the adapter draws, so position matches the tapped row.
			propzonenum = mEntrySensorsSharedprefList.get(position).PropertyZoneNo;
			Type = mEntrySensorsSharedprefList.get(position).Type;
			((MainController) getParent()).closeMenuAndStartIntent(
					MyDevicesEntrySensorName.class.toString(), false);

		}
	}

	public class ListAdapter extends BaseAdapter {

		Context mContext;

		ListAdapter(MyDevicesEntrySensorsScrn activity) {
			mContext = activity;
		}

		public int getCount() {
			// Reports one row when the list is null or empty, so a single placeholder row is
			// drawn; an empty list gives count 1 and position 0 shows the "no entry sensor" text.
			return (mEntrySensorsSharedprefList != null && mEntrySensorsSharedprefList
					.size() != 0) ? mEntrySensorsSharedprefList.size() : 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, hence the lint
			// suppression.
			View mView = View.inflate(mContext,
					R.layout.mydevices_entrysensors_list_items, null);
			TextView mtvName = (TextView) mView.findViewById(R.id.lblListItem);
			TextView tvStatuslist = (TextView) mView
					.findViewById(R.id.tvStatuslist);
			ImageView line = (ImageView) mView.findViewById(R.id.line_icon);

			if (mEntrySensorsSharedprefList != null) {
				if (mEntrySensorsSharedprefList.size() > 0) {

					mtvName.setText(mEntrySensorsSharedprefList.get(position).PropertyZoneDescription);
					// Clickability is set as a side effect of drawing, so it reflects the last row
					// drawn.
					isClickable = true;


					// A cached panel-offline flag overrides each sensor's own state.
					if (!isPanelOfflineCached) {
						if (mEntrySensorsSharedprefList.get(position).IsOnline) {
							tvStatuslist.setTextColor(FactoryClass
									.getColorWrapper(mContext,
											R.color.togglegreen));
							tvStatuslist.setText(getResources().getString(
									R.string.smallonline));
						} else {
							tvStatuslist.setTextColor(FactoryClass
									.getColorWrapper(mContext,
											R.color.alertred));
							tvStatuslist.setText(getResources().getString(
									R.string.smalloffline));
						}
					} else {
						tvStatuslist.setTextColor(FactoryClass
								.getColorWrapper(mContext, R.color.alertred));
						tvStatuslist.setText(getResources().getString(
								R.string.smalloffline));
					}

				} else {
					mtvName.setText(getResources().getString(
							R.string.Noentrysensoravailable));
					line.setVisibility(View.GONE);
					isClickable = false;
				}
			}

			return mView;
		}
	}

	protected void onResume() {
		super.onResume();

		// getAllFlags is read only when a homeflags row exists; otherwise isPanelOfflineCached
		// keeps its previous value, false at first.
		int count = db
				.getRowCount(FactoryClass.getWhichPropertySelected(),
						FactoryClass.getUserName(), "homeflags");
		if (count > 0) {
			CacheEntity cache = db.getAllFlags(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName());
			isPanelOfflineCached = Boolean.valueOf(cache.isPanelOffline);
		}

		// Cached rows are shown at once; a null cache shows the spinner layout, and a non-null
		// empty list changes neither view.
		mEntrySensorsSharedprefList = loadEntrySensorsList();
		if (mEntrySensorsSharedprefList != null) {
			if (mEntrySensorsSharedprefList.size() > 0) {
				mrvSpinnerLayout.setVisibility(View.GONE);
				loadListView();
			}
		} else {
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}

		// Runs on every resume, including after the cached list was shown.
		loadFromServer();
	}

	/**
	 * Back does the same as the back-to-home row and returns true so the key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(
					MySettingsMainActivity.class.toString(), false);
			return true;
		}

		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Resets static session state shared across screens and marks the user as signed out; each
	 * refresh counter is set to a fixed value.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount = 206;
	}

	private List<ZonesEntity> loadEntrySensorsList() {
		List<ZonesEntity> mlist = null;
		try {
			String PROPERTYDETAILS = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings", "entrysensor");
			// A stored literal "null", which Gson writes for a null list, is treated like a
			// missing value.
			if (PROPERTYDETAILS != null
					&& !PROPERTYDETAILS.equalsIgnoreCase("null")) {
				final GsonBuilder gsonBuilder = new GsonBuilder();

				// Date fields in the JSON, if any, are parsed with this pattern.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				final Gson gson = gsonBuilder.create();

				// Arrays.asList gives a fixed-size list backed by the parsed array.
				mlist = Arrays.asList(gson.fromJson(PROPERTYDETAILS,
						ZonesEntity[].class));
			}

		} catch (Exception ex) {
			// A parse failure posts 99, which hides the spinner and shows a connectivity toast,
			// and null is returned.
			mMessage.sendEmptyMessage(99);
		}

		return mlist;

	}

}
