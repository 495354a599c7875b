/*
 * Shows the user's properties as a checkable list, so a contact's associated properties can be
 * picked and handed back to the contact screen. onResume first fills the list from the database
 * cache, then fetches fresh data on a worker thread. That thread reports back to the main thread
 * through the mMessage handler, using codes 0 (data), 4 (unauthorised), 99 (error or empty) and
 * 150 (offline). On success the handler rewrites the cache and rebuilds the list. Selection lives
 * in myChecked, keyed by row index. The back row and the back key both turn the checked rows into
 * static fields shared with the contact activities, then navigate.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * MyContactsProperty displays Properties available for Mycontact Property screen
 * 
 */
public class MyContactsProperty extends ListActivity {

	private Context mContext;
	private RelativeLayout mSpinner;
	private Handler mMessage;
	/**
	 * The rows shown in the list, in row order. Null when nothing is cached. Every myChecked key
	 * indexes into this list.
	 */
	private List<PropertyEntity> mCachedProperties;
	/**
	 * The last network response. It is written by the worker thread and read by the handler after
	 * message 0.
	 */
	private PropertyEntityList mtempProperties;
	private DatabaseHandler db;
	private RelativeLayout rlBackToDevices;
	/**
	 * Set false when a fetch starts and true once its data has been handled.
	 */
	public boolean flag;
	public static boolean status = true;
	public static String keyfobname = "";
	private Keyfobadapter adapter;
	public static String property = MyContactActivity.Pname;
	static boolean[] check = new boolean[100];
	public static int ListPosition = 0;
	public static String main = "";
	public static boolean newcontactflag = false;
	public static List<String> demo = new ArrayList<String>();
	public static List<String> key = new ArrayList<String>();
	/**
	 * Maps a row index to whether that row is checked. selectedProperties gives every index from 0
	 * to mCachedProperties.size()-1 an entry, and getCheckedItems relies on that to walk and unbox
	 * the map safely.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();
	/**
	 * Properties that start out checked. They are taken from FactoryClass's new-contact or
	 * existing-contact lists, depending on which contact screen is active.
	 */
	private List<PropertyEntity> UsedProperties;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mycontact_property_scrn);
		mContext = this;
		db = new DatabaseHandler(this);
		mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		UsedProperties = new ArrayList<PropertyEntity>();
		// The Handler is built in onCreate, so it uses the main looper. Its callback can therefore
		// touch views even though the fetch thread sends the messages.
		mMessage = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) // Success and retrieved data
				{
					mSpinner.setVisibility(View.GONE);
					flag = true;

					// commonproperties is a String flag, so it is compared with "true" rather than
					// tested as a boolean.
					if (MyContactActivity.commonproperties.equals("true")) {
						if (FactoryClass.NewContactUsedProperties != null
								&& FactoryClass.NewContactUsedProperties.size() > 0 && newcontactflag == true
								&& newcontactflag) {
							UsedProperties = FactoryClass.NewContactUsedProperties;

						}
					}
					Gson gson = new Gson();

					// The fresh list is stored as JSON. It goes in as one update when a row
					// already exists for this property and user, otherwise as one inserted row, so
					// each pair keeps a single cache row.
					String json = gson.toJson(mtempProperties.listEntity);
					CacheTableEntity entity;
					int rowcount = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
							"properties");
					if (rowcount > 0) {
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
								"properties", "allProperties", json);
					} else {
						entity = new CacheTableEntity();
						entity.user = FactoryClass.getUserName();
						entity.propertyId = FactoryClass.getWhichPropertySelected();
						entity.allProperties = json;
						db.insertProperties(entity);
					}

					// The list is re-read from the cache rather than taken from mtempProperties.
					// This keeps the displayed rows exactly what the next onResume will load.
					mCachedProperties = loadPropertiesFromPreference();
					loadListView();

				}

				else if (msg.what == 4) // Unauthorized call
				{
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// Turning off automatic OAuth sign-in stops the login screen from signing
					// straight back in with the rejected credentials.
					SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
					pref.edit().putBoolean("autosignOAuth", false).apply();

					if (FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);
					clearFlags();

					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					// NEW_TASK together with CLEAR_TOP puts the login screen on top and clears the
					// activities above it, and finish() removes this one as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				} else if (msg.what == 99) // Empty data or error
				{
					// No error toast is shown once a sign-out has begun, because the screen is
					// being torn down anyway.
					if (FactoryClass.isSignout == false) {
						mSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),
								getApplicationContext());
					}
				} else if (msg.what == 150) // no internet
				{
					if (FactoryClass.isSignout == false) {
						mSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.internetconnection),
								getApplicationContext());
					}
				}
				return false;
			}
		});
	}

	private void loadListView() {

		selectedProperties();

		adapter = new Keyfobadapter(this);

		setListAdapter(adapter);

	}

	private void initActivity() {

		rlBackToDevices = (RelativeLayout) findViewById(R.id.rlbackToHome);
		TextView tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		if (ExistingContactActivity.commonproperties.equals("true")) {
			tvHomeSide.setText(ExistingContactActivity.FirstName);
		} else if (MyContactActivity.commonproperties.equals("true")) {
			tvHomeSide.setText("");
		}
		rlBackToDevices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String result = "";
				// If the list was never built, for example because nothing was cached and the
				// fetch failed, a copy of the preselected properties is returned instead of an
				// empty list.
				List<PropertyEntity> resultList = adapter != null ? adapter.getCheckedItems()
						: new ArrayList<PropertyEntity>(UsedProperties);
				if (ExistingContactActivity.commonproperties.equals("true")) {
					FactoryClass.ExistingUsedProperties = resultList;
				}

				else if (MyContactActivity.commonproperties.equals("true")) {
					FactoryClass.NewContactUsedProperties = resultList;
				}
				// Joins each Address1 with commas and no trailing comma. For example, "A", "B" and
				// "C" give "A,B,C", and a single "A" gives "A".
				if (resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						if (resultList.size() == 1 || resultList.size() - 1 == i) {
							result += resultList.get(i).Address1;
						} else {
							result += resultList.get(i).Address1 + ",";
						}
					}
				}

				status = false;
				MyContactActivity.Pname = "";

				if (result.equals("")) {
					// When nothing is checked, the contact screen shows the localised "none" text
					// rather than a blank.
					result = getApplicationContext().getString(R.string.none);
				}
				MyContactActivity.Pname = result;

				// With propertyValue 0 and nothing checked, the new-contact selection is emptied
				// and newcontactflag is cleared. The next visit then starts with no preselection.
				if (FactoryClass.propertyValue == 0 && resultList.isEmpty()) {
					FactoryClass.NewContactUsedProperties.clear();
					newcontactflag = false;
				}
				ExistingContactActivity.Pname = "";
				ExistingContactActivity.Pname = result;
				MainController.isBackbuttonClick = true;

				// Only one of the two contact screens is the target, chosen by its
				// commonproperties flag. The parent MainController performs the switch.
				if (ExistingContactActivity.commonproperties.equals("true")) {
					((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(),
							false);

				} else if (MyContactActivity.commonproperties.equals("true")) {

					((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);

				}
			}

		});
		if (ExistingContactActivity.commonproperties.equals("true")) {
			// An existing contact's saved selection is used only when it is non-empty. Otherwise
			// UsedProperties keeps the empty list created in onCreate.
			if (FactoryClass.ExistingUsedProperties != null && FactoryClass.ExistingUsedProperties.size() > 0) {
				UsedProperties = FactoryClass.ExistingUsedProperties;
			}
		}

	}

	/**
	 * This function obtains properties from hub
	 */
	private void selectProperties() {

		// A fetch is attempted only when MainController reports a network. Otherwise message 150
		// hides the spinner and tells the user there is no connection.
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						flag = false;
						// This runs off the main thread. Any exception, including one from a
						// missing FactoryClass instance, is reported as message 99.
						mtempProperties = FactoryClass.getInstance().getPropertiesGSON();

						if (mtempProperties != null) {
							if (mtempProperties.responseCode == 401) // Unauthorized
							{
								mMessage.sendEmptyMessage(4);
							} else {
								// A response that is not 401 but has no entries counts as an error
								// (99), so an empty result never overwrites the cache.
								if (mtempProperties.listEntity.size() > 0) {
									mMessage.sendEmptyMessage(0);

								} else {
									mMessage.sendEmptyMessage(99);
								}
							}
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}

				}
			};
			t.start();
		}

		else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Rebuilds myChecked from UsedProperties. A row is checked when its PropertyID matches any
	 * used property.
	 */
	private void selectedProperties() {

		myChecked.clear();
		for (int i = 0; i < mCachedProperties.size(); i++) {
			if (FactoryClass.propertyValue == 0) {
				// For new contacts, preselection applies only after a property was ticked in this
				// flow (newcontactflag). Otherwise every row starts unchecked.
				if (newcontactflag == true && UsedProperties.size() > 0)
					for (int j = 0; j < UsedProperties.size(); j++) {

						if (UsedProperties.get(j).PropertyID.equals(mCachedProperties.get(i).PropertyID)) {
							myChecked.put(i, true);
							break;
						} else {
							myChecked.put(i, false);
						}
					}

				else {
					myChecked.put(i, false);
				}
			} else if (FactoryClass.propertyValue == 1 && UsedProperties.size() > 0) {

				// For an existing contact the new-contact flag is dropped, so a later switch to
				// new-contact mode starts unticked.
				newcontactflag = false;
				if (FactoryClass.ExistingUsedProperties.size() != 0) {

					for (int j = 0; j < UsedProperties.size(); j++) {

						if (UsedProperties.get(j).PropertyID.equals(mCachedProperties.get(i).PropertyID)) {
							myChecked.put(i, true);
							break;
						} else {
							myChecked.put(i, false);
						}
					}
				} else {
					myChecked.put(i, false);

				}
			} else {
				myChecked.put(i, false);
			}
		}

	}

	/**
	 * List item Click Listener.
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Stores the tapped row in a static field, where other screens can read it.
		ListPosition = position;

		// Tapping the trailing spacer row does nothing, because it has no entry in myChecked.
		adapter.toggleChecked(position);

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key saves and navigates exactly as the back row in initActivity does,
		// and consumes the event so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String result = "";
			List<PropertyEntity> resultList = adapter != null ? adapter.getCheckedItems()
					: new ArrayList<PropertyEntity>(UsedProperties);
			if (ExistingContactActivity.commonproperties.equals("true")) {
				FactoryClass.ExistingUsedProperties = resultList;
			}

			else if (MyContactActivity.commonproperties.equals("true")) {
				FactoryClass.NewContactUsedProperties = resultList;
			}
			if (resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.size() == 1 || resultList.size() - 1 == i) {
						result += resultList.get(i).Address1;
					} else {
						result += resultList.get(i).Address1 + ",";
					}
				}
			}

			status = false;
			MyContactActivity.Pname = "";

			if (result.equals("")) {
				result = getApplicationContext().getString(R.string.none);
			}
			MyContactActivity.Pname = result;

			if (FactoryClass.propertyValue == 0 && resultList.isEmpty()) {
				FactoryClass.NewContactUsedProperties.clear();
				newcontactflag = false;
			}
			ExistingContactActivity.Pname = "";
			ExistingContactActivity.Pname = result;
			MainController.isBackbuttonClick = true;
			if (ExistingContactActivity.commonproperties.equals("true")) {
				((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
			} else if (MyContactActivity.commonproperties.equals("true")) {
				((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void clearFlags() {
		// Resets the static session state held by other screens and FactoryClass. Marking
		// isSignout true silences the later error toasts in the handler.
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;

		FactoryClass.setWhichPropertySelected("");// Reset the PropertyID on signout
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount = 206;
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The list is set empty before initActivity so that no earlier state is shown. It is then
		// replaced by the cache lookup, which may return null.
		mCachedProperties = new ArrayList<PropertyEntity>();
		initActivity();
		boolean isAlreadyLoaded = false;
		mCachedProperties = loadPropertiesFromPreference();
		if (mCachedProperties != null) {
			loadListView();
			isAlreadyLoaded = true;
		}
		// The spinner appears only when there is no cached list. Cached rows stay visible while
		// the refresh runs.
		if (!isAlreadyLoaded) {
			mSpinner.setVisibility(View.VISIBLE);
		}
		// A network refresh runs on every resume, even when cached data was shown.
		selectProperties();
	}

	/**
	 * Loads the cached properties from the database and returns them as a list,
	 * or null when nothing is cached.
	 */
	public List<PropertyEntity> loadPropertiesFromPreference() {
		List<PropertyEntity> mlist = null;
		try {
			String contactsDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "properties", "allProperties");
			// The literal "null" is treated as "nothing cached", since Gson writes a null list as
			// that text.
			if (contactsDetails != null && !contactsDetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Dates inside the cached entities are parsed with this pattern, for example
				// "3/7/24 02:15 PM".
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = new ArrayList<PropertyEntity>(
						Arrays.asList(gson.fromJson(contactsDetails, PropertyEntity[].class)));
			}

		} catch (Exception e) {
			// A cache that cannot be parsed reports as an error (99), and null is returned so that
			// onResume shows the spinner.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	/**
	 * List adapter used to display the properties with their selection state
	 * 
	 */
	private class Keyfobadapter extends BaseAdapter {
		Context mContext;
		ImageView img;

		Keyfobadapter(MyContactsProperty context) {
			mContext = context;

		}

		/**
		 * Checking a row in new-contact mode (propertyValue 0) also appends that property to
		 * FactoryClass's new-contact list and sets newcontactflag. Unchecking changes only
		 * myChecked.
		 */
		void toggleChecked(int position) {
			Boolean checked = myChecked.get(position);
			if (checked == null) {
				// the trailing spacer row has no selection state
				return;
			}
			if (checked) {
				myChecked.put(position, false);
			} else {
				if (FactoryClass.propertyValue == 0) {
					FactoryClass.NewContactUsedProperties.add(mCachedProperties.get(position));
					newcontactflag = true;
				}
				myChecked.put(position, true);
			}
			notifyDataSetChanged();
		}

		/**
		 * Walks indices 0 to myChecked.size()-1. The result therefore keeps list order and uses
		 * the entries that selectedProperties filled for every row.
		 */
		List<PropertyEntity> getCheckedItems() {

			List<PropertyEntity> checkedItems = new ArrayList<PropertyEntity>();
			for (int i = 0; i < myChecked.size(); i++) {
				if (myChecked.get(i)) {
					checkedItems.add(mCachedProperties.get(i));
				}
			}
			return checkedItems;
		}

		@Override
		public int getCount() {

			// One extra row past the data acts as a grey spacer at the bottom of the list.
			return mCachedProperties.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * To display the values in the list
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no state
			// carries over from a recycled row.
			View view = View.inflate(mContext, R.layout.mycontact_propertylayout, null);
			RelativeLayout layoytRelative = (RelativeLayout) view.findViewById(R.id.layoytRelative);

			TextView txt = (TextView) view.findViewById(R.id.txtKeyfob);
			img = (ImageView) view.findViewById(R.id.contact_icon);
			// The spacer row is 80 pixels tall with no text, and it never shows the check icon.
			if (position == mCachedProperties.size()) {
				ViewGroup.LayoutParams params = layoytRelative.getLayoutParams();
				params.height = 80;
				layoytRelative.setLayoutParams(params);
				layoytRelative.requestLayout();
				layoytRelative.setBackgroundColor(FactoryClass.getColorWrapper(mContext, R.color.light_gray_fullscreenBackgrnd));
			} else {
				txt.setText(mCachedProperties.get(position).Address1);
				txt.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
				Boolean checked = myChecked.get(position);
				// Rows are styled only when propertyValue is 0 or 1. Checked rows show the icon
				// and the theme colour, and unchecked rows hide the icon but keep its space.
				if (checked != null && FactoryClass.propertyValue == 1) {
					if (checked) {
						img.setVisibility(View.VISIBLE);
						txt.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));
					} else {
						img.setVisibility(View.INVISIBLE);
						txt.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
					}

				} else if (checked != null && FactoryClass.propertyValue == 0) {
					if (checked) {
						img.setVisibility(View.VISIBLE);
						txt.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));
					} else {
						img.setVisibility(View.INVISIBLE);
						txt.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
					}

				}
			}

			return view;
		}
	}

}
