/*
 * Shows the smart plugs of the selected property as a list with an on/off toggle for each plug,
 * inside a MainController parent that handles navigation and network checks. onResume first draws
 * the list from a JSON copy cached in the local database, then loadFromServer fetches plug details
 * on a worker thread. Message 0 caches those details and asks for power status by zone number, and
 * message 2 merges that status, recaches, redraws and starts a polling timer. Worker threads post
 * only what codes to the mMessage handler, which makes the view changes that follow each request.
 * The timer and the toggle share the static counter mrefreshCount and the toggleStatus flag, so a
 * toggle request pauses polling until its result arrives.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.PropertyZones;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a mean to view list of Smart plugs (Name) which assigned in the Alarm panel
 * to control particular smart plug from the Inta Mac app.
 */
public class MyDevicesSmartPlugs extends ListActivity {

	Context mContext;
	DatabaseHandler db;
	/**
	 * mSmartPlugsList holds the latest server details and mSmartPlugStatusList the latest power
	 * status. mSmartPlugsSharedprefList is the list the adapter draws, most often read back from
	 * the database cache.
	 */
	List<ZonesEntity> mSmartPlugsList, mSmartPlugsSharedprefList, mSmartPlugStatusList;
	ListAdapter mlistviewAdapter;
	FactoryClass mFactory;
	/**
	 * Adapter position of the last tapped row, kept in a public static field so it outlives this
	 * instance.
	 */
	public static int ListPosition = 0;
	/**
	 * When true, the screen is shown under the Energy menu: the header and home labels change, the
	 * usage link appears, row taps are disabled and the back control returns home.
	 */
	public static boolean isFromMyAppliances = false;
	/**
	 * resposecode receives the HTTP status of the last toggle request from its worker thread.
	 * GlobalPostion carries the row being built in getView over to that row's click listener.
	 */
	int resposecode = 0, GlobalPostion;
	/**
	 * Read from the cached home flags in onResume. When true, every toggle is disabled and marked
	 * offline, whatever each plug's own IsOnline says.
	 */
	private boolean isPanelOfflineCached;
	/*Keeps track of which device selected*/
	public static String SensorName = "";
	/**
	 * Raw list of the zone numbers collected in message 0 for the status request.
	 */
	ArrayList pzoneList;
	/*To keep track on which postion the toggle button pressed*/
	int Position = 0;
	/**
	 * 6 means the last toggle switched a plug off and 7 means it switched one on; message 18 uses
	 * this to redraw the row. Any other value, including the starting 8, makes message 18 report a
	 * connectivity failure.
	 */
	int CURRENT_PANEL_MODE = 8;
	/*Zone number of the selected smart plug*/
	public static int propzonenum;
	/**
	 * Shared polling counter: 0 to 100 counts 100 ms ticks, 105 asks the running loop to stop at
	 * its next tick, and 106 marks it stopped. A new loop is started only from 0 or 106.
	 */
	public static int mrefreshCount;
	/**
	 * Same scheme for the panel timer, whose ticks are 30 ms.
	 */
	int mPanelRefreshCount = 0;
	/**
	 * Type of the tapped plug, set together with propzonenum before the detail screen opens.
	 */
	public static String Type;

	RelativeLayout rlBackToHome, mrvSpinnerLayout;
	ProgressBar SideSpinner;
	/**
	 * isClickable decides whether row taps open the plug detail screen. toggleStatus is true while
	 * a switch request is in flight, so further taps only relabel the row.
	 */
	boolean isClickable, toggleStatus = false;

	/**
	 * Created in onCreate on the main thread, so its callback runs there and can change views for
	 * the worker threads that post to it.
	 */
	Handler mMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydevices_smartplug_scrn);

		mContext = this;
		db = new DatabaseHandler(MyDevicesSmartPlugs.this);

		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				
				/* Smart plug details loaded */
				case 0:
                    // Details arrived: store them as JSON in this property and user's settings
                    // row, updating the smartplug column when the row exists or inserting a new
                    // cached entity otherwise.
                    String json = new Gson().toJson(mSmartPlugsList);
                    int count = db.getRowCount(
                            FactoryClass.getWhichPropertySelected(),
                            FactoryClass.getUserName(),
                            "settings");
                    if (count > 0) {
                        db.updateJSON(
                                FactoryClass.getWhichPropertySelected(),
                                FactoryClass.getUserName(),
                                "settings",
                                "smartplug",
                                json);
                    } else {
                        CacheMydeviceEntity entityObj = new CacheMydeviceEntity();
                        entityObj.user = FactoryClass.getUserName();
                        entityObj.propertyId = FactoryClass
                                .getWhichPropertySelected();
                        entityObj.smartplugs = json;
                        db.insertMydevice(entityObj);
                    }

					mSmartPlugsSharedprefList = mSmartPlugsList;
					pzoneList = new ArrayList();
					int size = mSmartPlugsSharedprefList.size();
					for (int i = 0; i < size; i++) {
						// Zone numbers are taken from the fresh details, in list order.
						pzoneList.add(mSmartPlugsSharedprefList.get(i).PropertyZoneNo);
					}
					// ArrayList.toString gives text such as [3, 7, 12]; stripping the brackets and
					// spaces leaves 3,7,12. An empty list gives an empty string.
					String zonenumberlist = pzoneList.toString().replace("[", "").replace("]", "").replace(" ", "");

					loadsmartplugstatus(zonenumberlist);

					break;
					
				/* Connectivity error */
				case 99:

					// Clears the in-flight flag so a failed toggle does not block later taps.
					// During sign-out, clearFlags has set isSignout, so no toast or spinner change
					// is shown.
					toggleStatus = false;
					if (!FactoryClass.isSignout) {
						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
					break;

				/* Smart plug could not be switched */
				case 69:
					toggleStatus = false;
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);
					loadAlertMessage(getResources().getString(R.string.InformationAlert),
							getResources().getString(R.string.CantcontactSmartPlug));

					// Restarts polling that a toggle paused: 106 means the loop already stopped,
					// and 0 means it was not counting.
					if (mrefreshCount == 0 || mrefreshCount == 106) {
						mrefreshCount = 0;
						WaitForRefresh();
					}

					break;

				/* Session no longer valid */
				case 98:
					toggleStatus = false;
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// The server rejected the session. Turn off OAuth auto sign-in, drop the
					// shared factory instance, reset static state through clearFlags, then open
					// the login screen on a cleared task and finish.
					SharedPreferences mLoginPrefs1 = getSharedPreferences("intaPrefswOAuth", 0);
					mLoginPrefs1.edit().putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;

				/* No network connection */
				case 150:

					if (!FactoryClass.isSignout) {
						// INVISIBLE keeps the spinner layout's space, unlike the GONE used
						// elsewhere.
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}

					break;

				/* Refresh timer tick */
				case 10:

					// Each tick follows a 100 ms wait, so reaching 100 takes about 10 seconds
					// before the details are fetched again. 105 becomes 106 without a new tick,
					// and any other value, such as 101 to 104, also ends the loop.
					if (mrefreshCount < 100) {
						mrefreshCount++;
						WaitForRefresh();
					} else if (mrefreshCount == 100) {
						mrefreshCount = 0;
						loadFromServer();
					} else if (mrefreshCount == 105) {
						mrefreshCount = 106;
					}
					break;

				/* Start the panel refresh timer */
				case 1:

					// Starts the panel timer only when it is idle, at 0 or 106.
					if (mPanelRefreshCount == 0 || mPanelRefreshCount == 106) {
						mPanelRefreshCount = 0;
						WaitForPanelRefresh();
					}
					break;

				/* Panel refresh timer tick */
				case 11:

					// 100 ticks of 30 ms, about 3 seconds, then loadPanelAfter10sec fetches the
					// details once. 105 ends the loop here as it does in message 10.
					if (mPanelRefreshCount < 100) {
						mPanelRefreshCount++;
						WaitForPanelRefresh();
					} else if (mPanelRefreshCount == 100) {
						mPanelRefreshCount = 0;
						loadPanelAfter10sec();
					} else if (mPanelRefreshCount == 105) {
						mPanelRefreshCount = 106;
					}
					break;

				/* Smart plug switched, update the toggled row */
				case 18:

					// Sent after a successful toggle or after the panel reload; CURRENT_PANEL_MODE
					// tells which state to draw. getChildAt counts only visible rows, so the
					// adapter position is offset by the first visible position. The row is null
					// when the toggled plug has scrolled off screen.
					toggleStatus = false;
					if (CURRENT_PANEL_MODE == 6) {
						View row = getListView().getChildAt(Position - getListView().getFirstVisiblePosition());
						if (row != null) {
							ToggleButton btnSmartPlugOff = (ToggleButton) row.findViewById(R.id.tgStatus);
							btnSmartPlugOff.setChecked(false);

							TextView tv = (TextView) row.findViewById(R.id.tvStatuslist);
							tv.setText(getResources().getString(R.string.status_off));
						}

						mrvSpinnerLayout.setVisibility(View.GONE);
						if (mSmartPlugsSharedprefList != null) {
							if (mSmartPlugsSharedprefList.size() > 0) {
								// Re-enables the toggles of the visible rows. The loop runs to the
								// list size, but getChildAt returns null past the last visible
								// row, so those indexes are skipped.
								for (int i = 0; i < mSmartPlugsSharedprefList.size(); i++) {
									View child = getListView().getChildAt(i);
									if (child != null) {

										ToggleButton tgStatus = (ToggleButton) getListView().getChildAt(i)
												.findViewById(R.id.tgStatus);
										tgStatus.setEnabled(true);
									}
								}
							}
						}

						// Resumes the polling that the toggle tap paused.
						if (mrefreshCount == 0 || mrefreshCount == 106) {
							mrefreshCount = 0;
							WaitForRefresh();
						}
					} else if (CURRENT_PANEL_MODE == 7) {
						View row = getListView().getChildAt(Position - getListView().getFirstVisiblePosition());
						if (row != null) {
							ToggleButton btnSmartPlugOn = (ToggleButton) row.findViewById(R.id.tgStatus);
							btnSmartPlugOn.setChecked(true);

							TextView tv = (TextView) row.findViewById(R.id.tvStatuslist);
							tv.setText(getResources().getString(R.string.status_on));
						}

						mrvSpinnerLayout.setVisibility(View.GONE);
						SideSpinner.setVisibility(View.GONE);

						if (mSmartPlugsSharedprefList != null) {
							if (mSmartPlugsSharedprefList.size() > 0) {
								for (int i = 0; i < mSmartPlugsSharedprefList.size(); i++) {
									View child = getListView().getChildAt(i);
									if (child != null) {

										ToggleButton tgStatus = (ToggleButton) getListView().getChildAt(i)
												.findViewById(R.id.tgStatus);
										tgStatus.setEnabled(true);
									}
								}
							}
						}

						if (mrefreshCount == 0 || mrefreshCount == 106) {
							mrefreshCount = 0;
							WaitForRefresh();
						}
					} else {
						mMessage.sendEmptyMessage(99);
					}
					break;

				/* Smart plug power status loaded */
				case 2:
					
					// Copies PowerStatus onto each plug whose SensorSID equals a status entry's
					// SmartPlugID; plugs with no match keep the value they arrived with. With 3
					// plugs and 3 status entries, this makes 9 comparisons.
					int myPlugList = mSmartPlugsList.size();
					int plugStatusSize = mSmartPlugStatusList.size();
					
					if (myPlugList > 0 && plugStatusSize > 0){
					
					for (int i = 0; i < myPlugList; i++) {
						for (int j = 0; j < plugStatusSize; j++) {
							if (mSmartPlugsList.get(i).SensorSID.equals(mSmartPlugStatusList.get(j).SmartPlugID)) {
								mSmartPlugsList.get(i).PowerStatus = mSmartPlugStatusList.get(j).PowerStatus;
								
							}
						}
					}
					}
					
					// The merged list replaces the cached copy written by message 0.
					String json1 = new Gson().toJson(mSmartPlugsList);
                    int count1 = db.getRowCount(
                            FactoryClass.getWhichPropertySelected(),
                            FactoryClass.getUserName(),
                            "settings");

                    if (count1 > 0) {
                        db.updateJSON(
                                FactoryClass.getWhichPropertySelected(),
                                FactoryClass.getUserName(),
                                "settings",
                                "smartplug",
                                json1);
                    } else {
                        CacheMydeviceEntity entityObj1 = new CacheMydeviceEntity();
                        entityObj1.user = FactoryClass.getUserName();
                        entityObj1.propertyId = FactoryClass
                                .getWhichPropertySelected();
                        entityObj1.smartplugs = json1;
                        db.insertMydevice(entityObj1);
                    }
					// Read back from the cache instead of reused, so the adapter draws freshly
					// deserialized objects that hold the merged status.
					mSmartPlugsSharedprefList = loadSmartPlugsList();

					loadListView();
					mrvSpinnerLayout.setVisibility(View.GONE);
					SideSpinner.setVisibility(View.GONE);

					// Starts polling when it is idle, so the list reloads about every 10 seconds.
					if (mrefreshCount == 0 || mrefreshCount == 106) {
						mrefreshCount = 0;
						WaitForRefresh();
					}

					break;

				}
				// Returning false lets the Handler go on to its own handleMessage, which is not
				// overridden here.
				return false;
			}
		});
		initActivity();
	}

	/**
	 * Binds the header views and the back control. Back goes home under the Energy menu and to the
	 * settings screen otherwise, hiding the soft keyboard first.
	 */
	private void initActivity() {
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		SideSpinner = (ProgressBar) findViewById(R.id.progressbar1);
		SideSpinner.setVisibility(View.GONE);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		rlBackToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					MainController.isBackbuttonClick = true;
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					if (isFromMyAppliances) {
						((MainController) getParent()).disableSelection(1);
						((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
					} else {
						((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(),
								false);
					}

				} catch (Exception e) {

					// Navigation failures are logged and not rethrown, so the tap simply does
					// nothing.
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}
			}
		});

		// Energy-menu mode relabels the header and shows the usage link.
		if (isFromMyAppliances) {
			((TextView) MyDevicesSmartPlugs.this.findViewById(R.id.tvHomeviewHeader))
					.setText(getResources().getString(R.string.energy));
			((TextView) findViewById(R.id.tvHomeSide)).setText(getResources().getString(R.string.home));
			// From the Energy menu the plugs' usage by period (EnergyActivity) is one tap away.
			View usage = findViewById(R.id.rlEnergyUsage);
			usage.setVisibility(View.VISIBLE);
			usage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MainController.isBackbuttonClick = false;
					((MainController) getParent()).closeMenuAndStartIntent(EnergyActivity.class.toString(), false);
				}
			});
		}
	}

	/**
	 * Fetches plug details on a new worker thread and reports through mMessage: 98 for status 401,
	 * 0 for 200 or 201, and 99 for any other status, a null list or an exception. It posts 150 at
	 * once when the parent reports no network. Nothing is posted when PanelDeviceSeqId is null.
	 */
	private void loadFromServer() {

		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmartUpdate = new Thread() {
				public void run() {
					try {
						if (FactoryClass.PanelDeviceSeqId != null) {
							mFactory = FactoryClass.getInstance();
							mSmartPlugsList = mFactory
									.getSmartPlugDetails(FactoryClass.PanelDeviceSeqId);

							if (mSmartPlugsList != null) {
								// The status is read from the static PropertyZones.StatusCode
								// after the call, not from the returned list.
								if (PropertyZones.StatusCode == 401) {
									mMessage.sendEmptyMessage(98);
								} else if (PropertyZones.StatusCode == HttpURLConnection.HTTP_OK
										|| PropertyZones.StatusCode == HttpURLConnection.HTTP_CREATED) {

									mMessage.sendEmptyMessage(0);

								} else {
									mMessage.sendEmptyMessage(99);
								}

							} else {
								mMessage.sendEmptyMessage(99);
							}
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}
	
	/**
	 * Same flow as loadFromServer, but for power status. The zones arrive in the comma-separated
	 * form built by message 0, and success posts 2.
	 */
	private void loadsmartplugstatus(final String pzoneList) {

		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread SmartUpdate = new Thread() {
				public void run() {
					try {
						if (FactoryClass.PanelDeviceSeqId != null) {
							mFactory = FactoryClass.getInstance();
							mSmartPlugStatusList = mFactory
									.getSmartPlugStatus(FactoryClass.PanelDeviceSeqId,pzoneList);

							if (mSmartPlugStatusList != null) {
								if (PropertyZones.StatusCode == 401) {
									mMessage.sendEmptyMessage(98);
								} else if (PropertyZones.StatusCode == HttpURLConnection.HTTP_OK
										|| PropertyZones.StatusCode == HttpURLConnection.HTTP_CREATED) {

									mMessage.sendEmptyMessage(2);

								} else {
									mMessage.sendEmptyMessage(99);
								}

							} else {
								mMessage.sendEmptyMessage(99);
							}
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	private void loadListView() {

		// A new adapter each time, so the list redraws from the current mSmartPlugsSharedprefList.
		mlistviewAdapter = new ListAdapter(MyDevicesSmartPlugs.this);
		setListAdapter(mlistviewAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// isClickable was last set by getView: false under the Energy menu or when there are no
		// plugs.
		if (isClickable) {
			ListPosition = position;
			MainController.isBackbuttonClick = false;
			// The tapped plug's zone number and type go into static fields before the parent opens
			// the detail screen.
			propzonenum = mSmartPlugsSharedprefList.get(position).PropertyZoneNo;
			Type = mSmartPlugsSharedprefList.get(position).Type;

			((MainController) getParent()).closeMenuAndStartIntent(MyDevicesSmartPlugName.class.toString(), false);
		}

	}

	/**
	 * Shows a one-button information dialog. Close dismisses it, and touching outside the dialog
	 * dismisses it too.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * One tick of the polling loop: a fresh thread waits 100 ms on its own monitor and then posts
	 * 10. An interrupt posts 99 but still posts the tick.
	 */
	protected void WaitForRefresh() {

		Thread t = new Thread() {

			public void run() {

				try {

					synchronized (this) {
						wait(100);
					}
				} catch (InterruptedException e) {
					mMessage.sendEmptyMessage(99);
				}
				mMessage
				.sendEmptyMessage(10);
			}

		};

		t.start();

	}

	/**
	 * One tick of the panel timer: a fresh thread waits 30 ms and posts 11, posting 99 first if
	 * interrupted.
	 */
	protected void WaitForPanelRefresh() {

		Thread t = new Thread() {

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

		t.start();

	}

	/**
	 * Fetches the details once after the panel timer. Any non-null result other than status 401
	 * replaces the drawn list from the worker thread and posts 18. A null result posts nothing.
	 */
	protected void loadPanelAfter10sec() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread panelUpdate = new Thread() {
				public void run() {
					try {
						if (FactoryClass.PanelDeviceSeqId != null) {
							mFactory = FactoryClass.getInstance();

							List<ZonesEntity> mtempPropertyZones = null;

							mtempPropertyZones = mFactory
									.getSmartPlugDetails(FactoryClass.PanelDeviceSeqId);


							if (mtempPropertyZones != null) {
								if (PropertyZones.StatusCode == 401) {
									mMessage.sendEmptyMessage(98);
								} else {

									mSmartPlugsSharedprefList = mtempPropertyZones;
									mMessage.sendEmptyMessage(18);
								}
							}
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			panelUpdate.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Draws mSmartPlugsSharedprefList as one row per plug, each with a name, a toggle and status
	 * text, or as a single placeholder row when the list is empty.
	 */
	public class ListAdapter extends BaseAdapter {

		public ListAdapter(MyDevicesSmartPlugs myDevicesSmartPlugs) {
			super();
			// Points the activity's mContext at the activity passed in.
			mContext = myDevicesSmartPlugs;

		}

		public int getCount() {
			if (mSmartPlugsSharedprefList != null) {
				if (mSmartPlugsSharedprefList.size() != 0) {
					return mSmartPlugsSharedprefList.size();
				}
			}

			// Returns one row even when there are no plugs, so the placeholder can be shown. With
			// a null list, that row keeps the layout's default content.
			return 1;
		}

		public Object getItem(int position) {
			// Rows read the list directly by position, so no item object is needed.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is inflated on every call without reusing convertView, so each row gets its
		 * own click listener bound to its own position.
		 */
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			// Stored so that the click listener created below can copy it into localPosition.
			GlobalPostion = position;

			View view = View.inflate(mContext, R.layout.mydevices_smartplug_list_items, null);

			TextView mtvName = (TextView) view.findViewById(R.id.lblListItem);
			final ToggleButton mbtnSmartPlug = (ToggleButton) view.findViewById(R.id.tgStatus);
			final TextView ToggleStatus = (TextView) view.findViewById(R.id.tvStatuslist);
			ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));

			ImageView line = (ImageView) view.findViewById(R.id.line_icon);

			FactoryClass.setBackgroundWrapper(mContext, mbtnSmartPlug, R.drawable.togglebuttonstate);
			mbtnSmartPlug.setClickable(true);

			if (mSmartPlugsSharedprefList != null) {
				if (mSmartPlugsSharedprefList.size() > 0) {
					mtvName.setText(mSmartPlugsSharedprefList.get(position).PropertyZoneDescription);
                    // A null PowerStatus leaves the toggle and the text as the layout defines
                    // them.
                    if (mSmartPlugsSharedprefList.get(position).PowerStatus != null) {
						if (mSmartPlugsSharedprefList.get(position).PowerStatus == true) {
							mbtnSmartPlug.setChecked(true);
							ToggleStatus.setText(getResources().getString(R.string.status_on));
						} else {
							mbtnSmartPlug.setChecked(false);
							ToggleStatus.setText(getResources().getString(R.string.status_off));
						}
					}

					// The cached panel-offline flag takes precedence over each plug's IsOnline.
					// Either one disables the toggle and shows the offline label in red.
					if (isPanelOfflineCached) {
						mbtnSmartPlug.setEnabled(false);
						mbtnSmartPlug.setClickable(false);
						ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
						ToggleStatus.setText(getResources().getString(R.string.smalloffline));
					} else {
						if (!mSmartPlugsSharedprefList.get(position).IsOnline) {
							mbtnSmartPlug.setEnabled(false);
							mbtnSmartPlug.setClickable(false);
							ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.alertred));
							ToggleStatus.setText(getResources().getString(R.string.smalloffline));
						} else {
							mbtnSmartPlug.setEnabled(true);
							mbtnSmartPlug.setClickable(true);
						}
					}

					// Under the Energy menu, taps on a row do not open the detail screen.
					isClickable = isFromMyAppliances == true ? false : true;

				} else {
					mtvName.setText(getResources().getString(R.string.Nosmartplugsavailable));
					mbtnSmartPlug.setVisibility(View.GONE);
					ToggleStatus.setVisibility(View.GONE);
					line.setVisibility(View.GONE);

					isClickable = false;
				}
			}

			mbtnSmartPlug.setOnClickListener(new View.OnClickListener() {

				// Copied when the listener is created, right after GlobalPostion was set for this
				// row.
				int localPosition = GlobalPostion;

				@Override
				public void onClick(View v) {
					// Only one switch request runs at a time. A tap while one is pending only
					// relabels the row to match the toggle's own checked state.
					if (!toggleStatus) {
						toggleStatus = true;
						// Asks a running poll loop to stop at its next tick, so a reload cannot
						// redraw the list during the request.
						if (mrefreshCount > 0 && mrefreshCount < 106) {
							mrefreshCount = 105;
						}
						Position = localPosition;
						String ChanelValue;

						// SensorState 1 means on. The plug's cached state is flipped, the label
						// changes at once, and CURRENT_PANEL_MODE records 6 for off or 7 for on
						// for use by message 18.
						if (mSmartPlugsSharedprefList.get(localPosition).SensorState.equals("1")) {
							mSmartPlugsSharedprefList.get(localPosition).SensorState = "0";
							CURRENT_PANEL_MODE = 6;
							ChanelValue = "0";
							ToggleStatus.setText(getResources().getString(R.string.status_off));

						} else {
							mSmartPlugsSharedprefList.get(localPosition).SensorState = "1";
							CURRENT_PANEL_MODE = 7;
							ChanelValue = "1";
							ToggleStatus.setText(getResources().getString(R.string.status_on));
						}

						if (((MainController) getParent()).isNetworkAvailable()) {

							final String SmartPlugToggle = ChanelValue;

							Thread t2 = new Thread() {

								public void run() {

									try {
										// Returns the HTTP status. The thread then waits 2 seconds
										// before posting 18 on 200 or 201, 98 on 401, and 69 on
										// any other status or an exception.
										resposecode = FactoryClass.getInstance().SetSmartPlugState(true, FactoryClass.PanelDeviceSeqId,
												mSmartPlugsSharedprefList.get(localPosition).PropertyZoneNo,
												SmartPlugToggle);

										synchronized (this) {
											wait(2000);
										}
										if (resposecode == HttpURLConnection.HTTP_OK
												|| resposecode == HttpURLConnection.HTTP_CREATED) {
											mMessage.sendEmptyMessage(18);
										} else {
											if (resposecode == 401) {
												mMessage.sendEmptyMessage(98);
											} else {
												mMessage.sendEmptyMessage(69);
											}
										}
									} catch (Exception e) {
										mMessage.sendEmptyMessage(69);
									}
								}

							};
							t2.start();

						} else {
							// With no network, this releases the toggle flag and puts a paused
							// counter back to 0 before posting 150.
							toggleStatus = false;
							if (mrefreshCount == 105) {
								mrefreshCount = 0;
							}
							mMessage.sendEmptyMessage(150);
						}

					} else {
						if (mbtnSmartPlug.isChecked()) {
							ToggleStatus.setText(getResources().getString(R.string.status_on));
						} else {
							ToggleStatus.setText(getResources().getString(R.string.status_off));

						}
					}
				}
			});

			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* Resets state when the activity comes back to the foreground */
		toggleStatus = false;
		if (mPanelRefreshCount == 106 || mPanelRefreshCount == 105) {
			mPanelRefreshCount = 0;
		}

		mrefreshCount = 0;

        int count = db.getRowCount(FactoryClass.getWhichPropertySelected(),
                FactoryClass.getUserName(),
                "homeflags");

        if (count > 0) {
            CacheEntity cacheObj = db
                    .getAllFlags(FactoryClass.getWhichPropertySelected(),
                            FactoryClass.getUserName());
            isPanelOfflineCached = Boolean.valueOf(cacheObj.isPanelOffline);
        }

		mSmartPlugsSharedprefList = null;
		mSmartPlugsSharedprefList = loadSmartPlugsList();
		// A non-empty cache is drawn and the spinner layout hidden. A null cache shows the spinner
		// layout until the server replies. An empty cache leaves the screen as it was.
		if (mSmartPlugsSharedprefList != null) {
			if (mSmartPlugsSharedprefList.size() > 0) {
				mrvSpinnerLayout.setVisibility(View.GONE);
				loadListView();
			}

		} else {
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			SideSpinner.setVisibility(View.GONE);
		}
		
		loadFromServer();
	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;
			((MainController) getParent()).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets shared static state at sign-out. Each screen's refresh counter gets a fixed value,
	 * 105 here, so this screen's running poll ends at its next tick. The selected property and
	 * related factory fields are cleared, and isSignout is set so messages 99 and 150 stop showing
	 * UI.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		mrefreshCount = 105;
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
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}

	/**
	 * Reads the cached smart plug list from the local database.
	 * 
	 */
	private List<ZonesEntity> loadSmartPlugsList() {

		// Returns null when nothing is cached, when the cached text is the literal null that Gson
		// writes for a null list, or when parsing fails, which also posts 99. Date fields are
		// parsed with the M/d/yy hh:mm a pattern.
		List<ZonesEntity> mlist = null;

		try {
			String propertyDetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "settings", "smartplug");
			if (propertyDetails != null) {
				if (!propertyDetails.equalsIgnoreCase("null")) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					// Arrays.asList gives a fixed-size list backed by the array. Plugs can be
					// edited in place, as the toggle does with SensorState, but none can be added
					// or removed.
					mlist = Arrays.asList(gson.fromJson(propertyDetails, ZonesEntity[].class));
				}
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 105 stops the running poll loop at its next tick while the screen is away; onResume sets
		// it back to 0.
		mrefreshCount = 105;
	}
}
