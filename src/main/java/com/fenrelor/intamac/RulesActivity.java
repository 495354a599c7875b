/*
 * Shows the rules of the selected property in an expandable list, one group per rule with an
 * on/off toggle and a single child row. On resume it first shows rules cached as JSON in the local
 * database, then fetches fresh rules on a background thread. Worker threads report back by posting
 * codes to a Handler on the main thread: 0 for fetched, 1 for a rule changed, 3 for unauthorized,
 * 99 for failure and 150 for no network. A successful fetch rewrites the cache and refreshes the
 * list, and a successful toggle triggers a fresh fetch. The activity must be hosted by a
 * MainController parent, because getParent() is cast to it.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.RulesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.RulesDetails;

import java.util.Arrays;
import java.util.List;

public class RulesActivity extends Activity {
	private Context mContext;
	private ExpandableListView mExpListView;
	private ExpandableListAdapter mListAdapter;
	private TextView mRulemsg;
	/**
	 * The adapter reads only mRulesValues; mRulesElement is assigned by the fetch thread and
	 * handed over to mRulesValues in message 0 on the main thread.
	 */
	private List<RulesEntity> mRulesValues, mRulesElement;
	private Handler mMessage;
	private RelativeLayout mrlExpandablelayout, mProgressBar, mNorulesMsgs;
	private DatabaseHandler db;
	/**
	 * Written by the put thread and read only there to choose the message code.
	 */
	private int responseCode;
	/**
	 * rule_status holds the state the last toggle asked for and is read by the put thread;
	 * toggleStatus blocks further toggle clicks while a put is pending and is cleared in onResume
	 * and by messages 1 and 99.
	 */
	private boolean rule_status, toggleStatus = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rulesscrn);
		this.mContext = this;
		db = new DatabaseHandler(this);
		initActivity();
		// Created in onCreate on the main thread, so it runs on the main looper and background
		// threads can safely change views through it; it must exist before onResume, whose cache
		// load may post to it.
		mMessage = new Handler(new Handler.Callback() {
			public boolean handleMessage(final android.os.Message msg) {

				switch (msg.what) {
				case 0:
					// The server returned an empty list, so the no-rules message replaces the
					// list.
					if (mRulesElement.size() == 0) {

						mProgressBar.setVisibility(View.GONE);
						mrlExpandablelayout.setVisibility(View.GONE);
						mNorulesMsgs.setVisibility(View.VISIBLE);
						mRulemsg.setVisibility(View.VISIBLE);
						mRulemsg.setText(getResources().getString(
								R.string.norules));

					} else {
						mProgressBar.setVisibility(View.GONE);
						mrlExpandablelayout.setVisibility(View.VISIBLE);
						mNorulesMsgs.setVisibility(View.GONE);
						mRulemsg.setVisibility(View.GONE);
						String json_rules = new Gson().toJson(mRulesElement);
						// The cache row is keyed by property, user and "manageMode"; an existing
						// row has its rules column updated, otherwise a new row is inserted.
						int mCacheEntryCount = db.getRowCount(
								FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(),
								"manageMode");
						if (mCacheEntryCount > 0) {
							db.updateJSON(FactoryClass
									.getWhichPropertySelected(), FactoryClass
									.getUserName(),
									"manageMode",
									"rules",
									json_rules);

						} else {
							CacheTableEntity mCachetableEntity = new CacheTableEntity();
							mCachetableEntity.user = FactoryClass
									.getUserName();
							mCachetableEntity.propertyId = FactoryClass
									.getWhichPropertySelected();
							mCachetableEntity.rules = json_rules;
							db.insertManageMode(mCachetableEntity);
						}
						// The list is swapped only after the cache write, so the adapter never
						// reads a list that is still being fetched.
						mRulesValues = mRulesElement;
						loadListView();
					}
					break;
				// A toggle was accepted, so rules are fetched again so the toggles match the
				// server.
				case 1:
					mProgressBar.setVisibility(View.GONE);
					toggleStatus = false;
					resumeActivity();
					break;
				// A 401 signs the user out: auto sign-in is turned off, the shared instance is
				// dropped, global state is reset and login opens with the back stack cleared.
				case 3:
					UIControls
							.showToast(getResources().getString(
									R.string.InvalidUsername), mContext);
					SharedPreferences settings1 = getSharedPreferences(
							"intaPrefswOAuth", 0);
					settings1.edit()
							.putBoolean("autosignOAuth", false)
							.apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, LoginActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					RulesActivity.this.startActivity(mIntent);
					finish();
					break;
				case 150:
					// No toast while signing out, so a lost connection during logout stays silent.
					if (!FactoryClass.isSignout) {
						mProgressBar.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
					
					break;
				case 99:
					// Failure re-enables toggling and hides the spinner.
					toggleStatus = false;
					mProgressBar.setVisibility(View.GONE);
					UIControls.showToast(getResources().getString(
							R.string.ConnectivityFailed), mContext);
					break;
				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}
	/**
	 * Resets static state shared with other screens so the next login starts with no selected
	 * property, device or online flags, and puts the refresh counters of those screens at fixed
	 * values.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;	
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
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
		MainController.isThroughLogin =false;
		MainController.isThrghpushntfnplayer =false;
		MainController.isThrghpushntfnservice =false;
	}
	protected void onResume() {
		mProgressBar.setVisibility(View.GONE);
		toggleStatus = false;
		// Cached rules show at once; the spinner appears only when there is no usable cache, and a
		// fetch runs either way.
		mRulesValues = loadRulesdetails();
		if (mRulesValues != null) {
			loadListView();
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		resumeActivity();
		super.onResume();
	}

	private void resumeActivity() {
		getRulesDetails();
	}

	private void getRulesDetails() {
		// Offline, no thread is started and message 150 is posted at once.
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread Thrules = new Thread() {
				@Override
				public void run() {
					try {
						mRulesElement = FactoryClass.getInstance()
								.getAvailableRules(
										FactoryClass
												.getWhichPropertySelected());
						if (mRulesElement != null) {
							// A non-null list can still mean the session expired, which is shown
							// through the static ErrorCode; a null list or an exception counts as
							// failure.
							if (RulesDetails.ErrorCode == 401) {
								mMessage.sendEmptyMessage(3);
							} else {
								mMessage.sendEmptyMessage(0);
							}
						} else {
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			Thrules.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Loads listview
	 */
	private void loadListView() {

		// The adapter reads mRulesValues directly, so after the first call only a change notice is
		// needed.
		if (mListAdapter == null) {
			mListAdapter = new ExpandableListAdapter(this);
			mExpListView.setAdapter(mListAdapter);
			/**
			 * group expand listener of list view
			 */
			mExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				// Keeps one group open: expanding group 2 while group 0 is open collapses 0 and
				// records 2.
				int previousGroup = -1;

				public void onGroupExpand(int groupPosition) {
					if (groupPosition != previousGroup)
						mExpListView.collapseGroup(previousGroup);
					previousGroup = groupPosition;
				}
			});

			/**
			 * group click listener of list view
			 */
			mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {

					// Returning false leaves the default expand and collapse behaviour in place.
					return false;
				}
			});
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private class ExpandableListAdapter extends BaseExpandableListAdapter {
		RelativeLayout mrl;

		private Context _context;

		ExpandableListAdapter(Context context) {
			this._context = context;
		}

		public int getGroupCount() {
			// Null or empty rules give zero groups, so the list can be bound before any data
			// arrives.
			return ((mRulesValues != null) && (mRulesValues.size() > 0) ? mRulesValues
					.size() : 0);
		}

		public int getChildrenCount(int groupPosition) {
			// Each rule has exactly one child row, backed by the same entity as its group.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return mRulesValues.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mRulesValues.get(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("InflateParams")
		public View getGroupView(final int groupPosition,
				boolean isExpandedParam, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.ruleslist_group_items, null);
			}
			final ToggleButton TStatus = (ToggleButton) convertView
					.findViewById(R.id.imgToggle);
			TextView ruleNames = (TextView) convertView
					.findViewById(R.id.ruleName);
			final RulesEntity mRulesElements = (RulesEntity) getGroup(groupPosition);
			ruleNames.setText(mRulesElements.Rulename);
			TStatus.setFocusable(false);
			// Rows alternate colours by position, so group 4 is white and group 3 is swan grey.
			if (groupPosition % 2 == 0) {
				convertView.setBackgroundColor(FactoryClass.getColorWrapper(
						_context, R.color.white));
			} else {
				convertView.setBackgroundColor(FactoryClass.getColorWrapper(
						_context, R.color.swan_grey));
			}
			// The checked state is set on every bind, because recycled views keep the state of the
			// rule they showed before.
			if (mRulesElements.Active) {
				TStatus.setChecked(true);
			} else {
				TStatus.setChecked(false);
			}
			// The listener is replaced on each bind so it captures this group's position; by the
			// time onClick runs the toggle has already flipped, so isChecked gives the new state
			// asked for.
			TStatus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!toggleStatus) {
						toggleStatus = true;
						if (TStatus.isChecked()) {
							rule_status = true;
							changeRulse(groupPosition, rule_status);
						} else {
							rule_status = false;
							changeRulse(groupPosition, rule_status);
						}
					}
				}
			});

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.rulelist_child_items, null);
				mrl = (RelativeLayout) convertView
						.findViewById(R.id.relativeOne);
			}
			if (groupPosition % 2 == 0) {
				mrl.setBackgroundColor(FactoryClass.getColorWrapper(_context,
						R.color.white));
			} else {
				mrl.setBackgroundColor(FactoryClass.getColorWrapper(_context,
						R.color.swan_grey));
			}
			TextView ruleDetail = (TextView) convertView
					.findViewById(R.id.tvChosetriger);
			// The child row uses the same entity as its group and shows its name.
			RulesEntity mRules_Elements = (RulesEntity) getGroup(groupPosition);
			ruleDetail.setText(mRules_Elements.Rulename);

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Binds the layout views; the back row goes home through the parent, just as the back key
	 * does.
	 */
	private void initActivity() {
		RelativeLayout mrlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mProgressBar = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		mExpListView = (ExpandableListView) findViewById(R.id.lvExp);
		mRulemsg = (TextView) findViewById(R.id.freemiummsg);
		mNorulesMsgs = (RelativeLayout) findViewById(R.id.norulesmsg);
		mrlExpandablelayout = (RelativeLayout) findViewById(R.id.rlExpandable);

		mrlBackToHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent())
						.closeMenuAndStartIntent(
								HomeActivity.class.toString(), false);
			}
		});
	}

	/**
	 * The status sent comes from the rule_status field, so it must be set before this call; 200 or
	 * 201 post 1, 401 posts 3, and any other code or exception posts 99.
	 */
	protected void putRuleStatus(final RulesEntity mEntity) {
		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread rulesThread = new Thread() {
				@Override
				public void run() {
					try {

						responseCode = FactoryClass.getInstance().putRule(
								mEntity, rule_status);

						if ((responseCode == 200) || (responseCode == 201)) {
							mMessage.sendEmptyMessage(1);
						} else if (responseCode == 401) {
							mMessage.sendEmptyMessage(3);
						} else {
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception mex) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			rulesThread.start();
		} else {
			mMessage.sendEmptyMessage(150);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent home through the parent instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).disableSelection(1);
			((MainController) getParent())
					.closeMenuAndStartIntent(HomeActivity.class.toString(),
							false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * rStatus is not read here; the request uses rule_status, which the click listener sets just
	 * before calling.
	 */
	public void changeRulse(int rPostion, boolean rStatus) {
		if (mRulesValues != null) {
			RulesEntity mRuleselement = mRulesValues.get(rPostion);
			putRuleStatus(mRuleselement);
		}
	}

	/**
	 * Loads Rulesdetails from database
	 */
	private List<RulesEntity> loadRulesdetails() {
		// Returns null when there is no cached value, the stored text is "null" or parsing fails;
		// onResume then shows the spinner.
		List<RulesEntity> mlist = null;
		try {
			String rulesDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "manageMode",
					"rules");
			if ((rulesDetails != null) && !rulesDetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Sets the pattern Gson uses for any Date fields in the cached JSON.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				RulesEntity[] cas = gson.fromJson(rulesDetails,
						RulesEntity[].class);
				// The result is a fixed-size list backed by the parsed array.
				mlist = Arrays.asList(cas);
			}
		} catch (Exception e) {
			// A parse or database error shows the connectivity-failed toast but still returns
			// null.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}
}
