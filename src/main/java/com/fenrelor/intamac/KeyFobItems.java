/*
 * Shows and edits one key fob sensor of the selected property: details come first from a JSON
 * cache in the local database and then from the server, and the user can rename the fob, delete it
 * or open contact assignment. Each network call runs on its own thread and reports back through
 * the mMessage handler with a numeric code (0 fetched details, 1 unauthorised, 2 deleted, 3
 * contact fetched, 4 renamed, 99 failure, 150 no network), which updates the views on the main
 * thread. onResume rebuilds the views, shows the cached entry that matches KeyFob.mPropertyZoneNo
 * when there is one, and then always asks the server for fresh details. Message 0 caches and shows
 * those details and, when the fob has a contact, chains a contact lookup. The public static fields
 * hold the snapshot of the shown fob that the rename request sends back, and flag blocks back
 * navigation while a rename or delete is pending.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheSingleSensorEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ManageContacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs as a child of MainController: navigation and network checks go through getParent() cast to
 * that type, so the activity must be hosted inside it.
 */
public class KeyFobItems extends Activity {
	EditText Edttxtkeyfob;
	TextView txtCameraName, txtrename, tvHomeviewHeader;

	/**
	 * Panel-offline state read from the cached home flags in onResume; when true, rename and
	 * delete only show a toast.
	 */
	private boolean isPanelOfflineCached;
	ImageView imgBattery;
	TextView txtInstallDate, txtInstall, txtBatterystatus,txtBattery;

	TextView temperature;
	/**
	 * Snapshot of the shown fob, filled by showkeyfobdetails and sent back by updateKeyfobName
	 * with only the name changed. Being static, these values outlive this activity instance.
	 */
	public static String TempReading, FriendID, AccountID;
	public static String contactassigned;
	public static boolean CommsOK;
	public static boolean IsSwitchable;
	public static boolean IsPaired;
	public static boolean IsUserAssignable;

	public static String Type;
	public static String SensorState;
	public static Boolean IsOnline;
	
	public static String PropertyZoneDescription;
	public static int PropertyZoneNo;
	RelativeLayout rltemp;
	RelativeLayout rlBackToDevices, mrvSpinnerLayout, rlContent5;
	InputMethodManager imm;
	/**
	 * Status code of the last rename or delete, written on the worker thread.
	 */
	int responsecode;

	int t = 0;

	FactoryClass mFactory;
	List<ZonesEntity> mKeyfobList, mSharedKeyFobList;
	List<FriendElementsEntity> mSharedFriendList;
	int id;
	TextView txtassigned;
	String lname, fname, date, lowBattery;
	TextView txtDelete;

	/**
	 * Index of the shown fob in mSharedKeyFobList. When the fob is not cached it is set to the
	 * list size, which is the index the fetched entry gets once it is appended.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Last server result from getKeyfobDetails; written on the worker thread and read on the main
	 * thread when message 0 arrives.
	 */
	ZonesEntity mIndividualMotionSensorDetail = null;
	FriendElementsEntity mFriendElementsEntity = null;
	Handler mMessage;
	/**
	 * Trimmed name currently shown, refreshed on every display and every rename.
	 */
	public static String keyfobnew = "";
	/**
	 * Cleared in onResume and set after a successful delete or rename.
	 */
	public static boolean isUpdate = false;
	DatabaseHandler db;
	Context mContext;
	/**
	 * Zone number of the fob to show, copied from KeyFob.mPropertyZoneNo in onResume; used to find
	 * the cached entry and to fetch details.
	 */
	int mKeyFobPropertyZoneNo;
	/**
	 * False while a rename or delete is in flight, and the back row and back key do nothing then.
	 * Codes 0, 2, 3 and 4 set it back to true, and 99 and 150 do so unless a sign-out is under
	 * way.
	 */
	boolean flag = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyfob3);
		db = new DatabaseHandler(KeyFobItems.this);
		mContext = this;
		// Built on the main thread with no explicit looper, so the callback runs on the main
		// thread and may touch views; worker threads only post codes to it.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == 0) {
					// The fetched entry is stored first: saving reloads mSharedKeyFobList, and
					// showkeyfobdetails then reads the entry at mCurrentPosition from that
					// reloaded list.
					saveIndividualKeyfobDatatoSharedPreference();
					showkeyfobdetails();
					// FriendID may be the text "null" (see onResume), so both forms count as no
					// contact, and then the spinner is hidden without a contact lookup.
					if (null != FriendID && !FriendID.equals("null")) {
						FactoryClass.FriendID = Integer.parseInt(FriendID);
						getcontact(FactoryClass.FriendID);
					}
					else{
						mrvSpinnerLayout.setVisibility(View.GONE);
					}
					flag = true;
				} else if (msg.what == 1) {
					// 401 from any request: drops the auto sign-in preference, resets the shared
					// FactoryClass instance and the global flags, then opens LoginActivity on a
					// cleared task and closes this screen.
					UIControls.showToast(
							getResources().getString(R.string.InvalidUsername),mContext);
					SharedPreferences userInfo = getSharedPreferences("intaPrefswOAuth",MODE_PRIVATE);
					userInfo.edit().putBoolean("autosignOAuth", false).commit();

					if (FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);
					clearFlags();
					Intent i = new Intent();
					i.setClass(mContext, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();

				}
				else if (msg.what == 2) {
					flag = true;
					// Delete succeeded: marks the change in isUpdate and returns to the KeyFob
					// list through the parent host.
					isUpdate = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					MainController.isBackbuttonClick = true;
					((MainController) getParent()).closeMenuAndStartIntent(
							KeyFob.class.toString(), false);

				} else if (msg.what == 3) {
					flag = true;
					mrvSpinnerLayout.setVisibility(View.GONE);
					// Contact lookup succeeded: caches the friend, then shows the name from the
					// reloaded friend list.
					saveFriendDetailstoSharedPreference();
					showFriendDetails();

				}  else if (msg.what == 4) {
						flag = true;
						isUpdate = true;
						// Rename accepted: the rename click already put the new name into
						// KeyFob.keyfobname, so it becomes the fob's description here.
						PropertyZoneDescription = KeyFob.keyfobname;
						mrvSpinnerLayout.setVisibility(View.GONE);
						
					
				}  else if (msg.what == 99) {
					// Failures stay silent once a sign-out has started, so a late reply from a
					// worker thread raises no toast and leaves the spinner alone after clearFlags.
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.GONE);
					flag = true;
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
					
					}
					

				}
				else if (msg.what == 150) {
					// No network: each request checks this before starting its thread, so this
					// code arrives without any request having been sent.
					if(!FactoryClass.isSignout)
					{
					mrvSpinnerLayout.setVisibility(View.GONE);
					flag = true;
					UIControls.showToast(
							getResources().getString(R.string.internetconnection),getApplicationContext());
					}
				}

				// Returning false lets the Handler's own handleMessage run too, which a plain
				// Handler leaves empty.
				return false;
			}
		});

	}

	/**
	 * Shows the name of the fob's contact (FriendID) from the cached friend list.
	 */
	private void showFriendDetails() {
		try {

			// Matches on the text form of each friend's ID, so FriendID must be the same decimal
			// text; when several entries match, the last one wins.
			for (int i = 0; i < mSharedFriendList.size(); i++) {
				if (String.valueOf(mSharedFriendList.get(i).FriendID).equals(FriendID)) {
				fname = mSharedFriendList.get(i).FirstName;
				lname = mSharedFriendList.get(i).LastName;
				txtassigned.setText(fname + " " + lname);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null list when no friends are cached, is only logged and the
			// assigned label is left as it was.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}

	}

	/**
	 * Called from every onResume: finds the views again, resets the lists, installs all click
	 * listeners and puts the screen back in display mode with the name from KeyFob.keyfobname.
	 */
	private void initActivity() {

		mKeyfobList = new ArrayList<ZonesEntity>();
		mSharedKeyFobList = new ArrayList<ZonesEntity>();
		mSharedFriendList = new ArrayList<FriendElementsEntity>();

		rlBackToDevices = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		rltemp= (RelativeLayout) findViewById(R.id.rlContenttemp);
		rlContent5 = (RelativeLayout) findViewById(R.id.rlContent5);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		txtrename = (TextView) findViewById(R.id.txtrename);
		txtassigned = (TextView) findViewById(R.id.txtassigned);
		tvHomeviewHeader = (TextView) findViewById(R.id.tvHomeviewHeader);
		txtCameraName = (TextView) findViewById(R.id.txtCameraName);
		txtBatterystatus = (TextView) findViewById(R.id.txtPercent);
		txtBattery =  (TextView) findViewById(R.id.txtBattery);
		Edttxtkeyfob = (EditText) findViewById(R.id.Edttxtkeyfob);
		txtInstallDate = (TextView) findViewById(R.id.txtInstallDate);
		txtInstall = (TextView) findViewById(R.id.txtInstall);
		txtDelete = (TextView) findViewById(R.id.txtDelete);

		tvHomeviewHeader.refreshDrawableState();
		tvHomeviewHeader.setText(KeyFob.keyfobname.toString());
		txtCameraName.setText(KeyFob.keyfobname.toString());

		imgBattery = (ImageView) findViewById(R.id.imgBattery);
		temperature = (TextView) findViewById(R.id.txtTemplist);
		txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
		txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
		
		txtCameraName.setVisibility(View.VISIBLE);
		Edttxtkeyfob.setVisibility(View.GONE);
		txtrename.setText(getResources().getString(R.string.rename));

		rlBackToDevices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while a rename or delete is pending.
				if (flag) {

					MainController.isBackbuttonClick = true;
					((MainController) getParent()).closeMenuAndStartIntent(
							KeyFob.class.toString(), false);

				}

			}
		});

		txtrename.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// An offline panel blocks renaming. Otherwise the button text doubles as the mode:
				// it reads rename in display mode and done in edit mode, and each tap compares it
				// with those string resources.
				if (isPanelOfflineCached) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.PanelIsOfflinerename),
							Toast.LENGTH_SHORT).show();
				} else if (txtrename.getText().equals(
						getResources().getString(R.string.rename))) {
					txtrename.setText(getResources().getString(R.string.done));
					txtCameraName.setVisibility(View.GONE);
					Edttxtkeyfob.setVisibility(View.VISIBLE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					// Edit mode greys out the install date, delete and battery items and disables
					// the contact row, so only the name can change.
					txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.grey));
					txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					txtBatterystatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					txtBattery.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.macgrey));
					rlContent5.setClickable(false);
					rlContent5.setEnabled(false);

				}

				else if (txtrename.getText().equals(
						getResources().getString(R.string.done))) {
					// Blank or whitespace-only names are refused before the pattern check.
					if (Edttxtkeyfob.getText().toString().trim().equals("")) {
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(
								R.string.enterkeyfobname);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						// Allows only ASCII letters, digits, hyphens and spaces: "Front Door-2"
						// passes, while "Kid's fob" fails on the apostrophe. The untrimmed text is
						// tested, and the trimmed text is what gets saved.
						java.util.regex.Pattern p = java.util.regex.Pattern
								.compile("^[0-9a-zA-Z- ]+$");
						java.util.regex.Matcher m = p.matcher(Edttxtkeyfob
								.getText().toString());
						boolean validation = m.find();
						if (!validation) {

							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.namesconsistofalphanum),
									Toast.LENGTH_SHORT).show();

						} else {

							// The new name goes into the shared KeyFob.keyfobname and the views
							// before the server replies; message 4 later copies it into
							// PropertyZoneDescription.
							KeyFob.keyfobname = Edttxtkeyfob.getText()
									.toString().trim();
							txtrename.setText(getResources().getString(
									R.string.rename));
							tvHomeviewHeader.setText(Edttxtkeyfob.getText()
									.toString().trim());
							txtCameraName.setText(Edttxtkeyfob.getText()
									.toString().trim());
							keyfobnew = txtCameraName.getText().toString()
									.trim();
							txtCameraName.setVisibility(View.VISIBLE);
							Edttxtkeyfob.setVisibility(View.GONE);
							txtInstallDate.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red_albumview));
							txtDelete.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.delete_red_color));
							txtBatterystatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
							txtBattery.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
							rlContent5.setClickable(true);
							rlContent5.setEnabled(true);
							if (getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);
							// Blocks back navigation until the handler reports the rename result.
							flag = false;
							updateKeyfobName();
						}

					}
				}

			}
		});
		rlContent5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the shown contact name to the contact chooser through the static field
				// before switching screens.
				contactassigned = txtassigned.getText().toString();
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesKeyfobChooseContact.class.toString(), false);

			}
		});

		txtDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvHomeviewHeader.setTag(Edttxtkeyfob);
				// Delete is refused with a toast when the cached flags say the panel is offline;
				// otherwise a confirmation dialog decides.
				if (isPanelOfflineCached) {
					Toast.makeText(mContext,
							getResources().getString(R.string.PanelIsOffline),
							Toast.LENGTH_SHORT).show();
				} else
					loadAlert();

			}
		});

	}

	/**
	 * Copies the cached entry at mCurrentPosition into the static snapshot and the views. When the
	 * index is out of range, as for a fob not yet cached, those fields keep their earlier values
	 * and only the temperature and battery steps run.
	 */
	protected void showkeyfobdetails() {

		if (null != mSharedKeyFobList) {
			if (mSharedKeyFobList.size() > mCurrentPosition) {

				CommsOK = mSharedKeyFobList.get(mCurrentPosition).CommsOK;
				AccountID = mSharedKeyFobList.get(mCurrentPosition).AccountID;
				FriendID = mSharedKeyFobList.get(mCurrentPosition).FriendID;
				IsPaired = mSharedKeyFobList.get(mCurrentPosition).IsPaired;
				// IsSwitchable and IsUserAssignable take their own cached values. These
				// values are sent unchanged in the rename PUT.
				IsSwitchable = mSharedKeyFobList.get(mCurrentPosition).IsSwitchable;
				IsUserAssignable = mSharedKeyFobList.get(mCurrentPosition).IsUserAssignable;
				PropertyZoneDescription = mSharedKeyFobList.get(mCurrentPosition).PropertyZoneDescription;
				SensorState = mSharedKeyFobList.get(mCurrentPosition).SensorState;
				PropertyZoneNo = mSharedKeyFobList.get(mCurrentPosition).PropertyZoneNo;
				
				// A missing CreatedDate leaves date as it was, so the install label shows the
				// earlier value or stays empty.
				if (mSharedKeyFobList.get(mCurrentPosition).CreatedDate != null) {
					date = FactoryClass.getdatemonthFromTSSpace(
							mSharedKeyFobList.get(mCurrentPosition).CreatedDate)
							.toString();
				}
				
				lowBattery = mSharedKeyFobList.get(mCurrentPosition).LowBattery;
				TempReading = mSharedKeyFobList.get(mCurrentPosition).TemperatureReading;
				IsOnline=mSharedKeyFobList.get(mCurrentPosition).IsOnline;
				
				txtCameraName.setText(PropertyZoneDescription);
				Edttxtkeyfob.setText(PropertyZoneDescription);
				tvHomeviewHeader.setText(PropertyZoneDescription);
				keyfobnew = txtCameraName.getText().toString().trim();

				txtInstall.setText(date);

			}

			if (null != TempReading && !TempReading.equals("null")) {

				// Celsius to Fahrenheit as 9*C/5+32 in float: a reading of "20" gives 68.0, shown
				// next to the Celsius value. The temperature row is hidden in both branches.
				float farenheit = 9 * Float.parseFloat(TempReading) / 5 + 32;
				temperature.setText(TempReading + "\u2103" + " /" + farenheit
						+ "\u2109");
				rltemp.setVisibility(View.GONE);
			} 
			else {
				rltemp.setVisibility(View.GONE);
				// An absent reading becomes "0", and that is the temperature a later rename sends.
				TempReading="0";

			}
			// Only the exact text "false" counts as a good battery; any other value shows the low
			// icon and label.
			if (lowBattery.equals("false")) {
				FactoryClass.setBackgroundWrapper(mContext,imgBattery,R.drawable.batteryok_icon);
				txtBatterystatus.setText(getResources().getString(R.string.ok));
			}

			else {
				txtBatterystatus.setText(getResources()
						.getString(R.string.low));
				FactoryClass.setBackgroundWrapper(mContext,imgBattery,R.drawable.batterylowimage);
			}
		}
	}

	/**
	 * Fetches the contact on a worker thread and posts 3 on 200 or 201, 1 on 401, and 99 for any
	 * other code, a null result or an exception. The code comes from the static
	 * ManageContacts.respnseCode, not from the returned entity.
	 */
	private void getcontact(final int friendid) {

		if (((MainController) getParent()).isNetworkAvailable()) {
			Thread GetContact = new Thread() {

				public void run() {
					try {

						mFactory = FactoryClass.getInstance();

						mFriendElementsEntity = mFactory
								.getFriendsDetails(friendid);

						if (null != mFriendElementsEntity) {

							if (ManageContacts.respnseCode == 401) {
								mMessage.sendEmptyMessage(1);
							}

							else if (ManageContacts.respnseCode == 200
									|| ManageContacts.respnseCode == 201) {

								mMessage.sendEmptyMessage(3);

							} else {
								mMessage.sendEmptyMessage(99);

							}
						} else {
							mMessage.sendEmptyMessage(99);

						}

					} catch (Exception e) {

						mMessage.sendEmptyMessage(99);

					}
				}
			};
			GetContact.start();

		}
		
		else {
			mMessage.sendEmptyMessage(150);
		}

	}

	/**
	 * Fetches this fob by mKeyFobPropertyZoneNo and the panel's device sequence id on a worker
	 * thread. The entity's own statusCode picks the message: 0 on 200 or 201, 1 on 401, and 99 for
	 * any other code, a null result or an exception.
	 */
	public void getKeyfobDetails() {
		if (((MainController) getParent()).isNetworkAvailable()) {

			Thread keyfobThread = new Thread() {
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();

						mIndividualMotionSensorDetail = mFactory
								.getMotionsensorDetails(mKeyFobPropertyZoneNo,
										FactoryClass.PanelDeviceSeqId);

						if (null != mIndividualMotionSensorDetail) {
							if (mIndividualMotionSensorDetail.statusCode == 401) {
								mMessage.sendEmptyMessage(1);

							} else if (mIndividualMotionSensorDetail.statusCode == 200
									|| mIndividualMotionSensorDetail.statusCode == 201) {

								mMessage.sendEmptyMessage(0);

							} else {
								mMessage.sendEmptyMessage(99);

							}
						} else {
							mMessage.sendEmptyMessage(99);

						}
					} catch (Exception e) {
						
						mMessage.sendEmptyMessage(99);

					}

				}
			};
			keyfobThread.start();	
		}
		else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Sends the whole cached snapshot with only the name taken from the edit box. The spinner is
	 * shown before the network check, and message 150 hides it again when there is no network.
	 */
	private void updateKeyfobName() {
		mrvSpinnerLayout.setVisibility(View.VISIBLE);
		if (((MainController) getParent()).isNetworkAvailable()) {
			

			Thread KeyfobUpdate = new Thread() {
				public void run() {
					try {

						mFactory = FactoryClass.getInstance();
				
						// The text "null" becomes a real null, so the request carries no contact
						// rather than the word.
						if (FriendID == null || FriendID.equals("null")) {
							FriendID = null;
						} 
						// The type is taken from KeyFob.Type, not this class's Type field, and the
						// name is the trimmed text of the edit box.
						responsecode = mFactory.PutSensor(
						FactoryClass.PanelDeviceSeqId,
							KeyFob.Type,KeyFobItems.CommsOK, AccountID,
							FriendID,KeyFobItems.IsPaired, KeyFobItems.IsSwitchable, KeyFobItems.IsUserAssignable,
							KeyFobItems.PropertyZoneNo,
							Edttxtkeyfob.getText()
									.toString().trim(),KeyFobItems.SensorState, KeyFobItems.IsOnline, KeyFobItems.TempReading);	

						// 200 or 201 posts 4, 401 posts 1, and any other code or an exception
						// posts 99.
						if (responsecode == 200 || responsecode ==201) {
							mMessage.sendEmptyMessage(4);

						} 
						else if(responsecode == 401){
							mMessage.sendEmptyMessage(1);
						}
						else{
							mMessage.sendEmptyMessage(99);
						}


					} catch (Exception e) {

						mMessage.sendEmptyMessage(99);

					}

				}
			};
			KeyfobUpdate.start();

		}
		else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Unlike the rename, this shows the spinner only when the network is available. It posts 2 on
	 * 200 or 201, 1 on 401, and 99 otherwise.
	 */
	private void deleteKeyfob() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			
			Thread KeyfobDelete = new Thread() {
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						// The zone number comes from the static snapshot, so showkeyfobdetails
						// must already have run for this fob.
						responsecode = mFactory.DeleteSensors(true,KeyFobItems.PropertyZoneNo,FactoryClass.PanelDeviceSeqId);			
						if (responsecode == 200 || responsecode ==201) {
							mMessage.sendEmptyMessage(2);
						}
						else if(responsecode == 401){
							mMessage.sendEmptyMessage(1);
						}
						else{
							mMessage.sendEmptyMessage(99);
						}
					} catch (Exception e) {

						mMessage.sendEmptyMessage(99);

					}

				}
			};
			KeyfobDelete.start();
		}
		else {
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Builds a full-width dialog anchored to the bottom with a transparent background; tapping
	 * outside it or Cancel only dismisses it.
	 */
	protected void loadAlert() {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.keyfobdelete);

		TextView mlimsg = (TextView) dialog.findViewById(R.id.TextView02);
		LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);
		LinearLayout mliheader = (LinearLayout) dialog
				.findViewById(R.id.layoutPhotoSelect);

		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		dialog.getWindow()
				.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAttributes(wlp);

		dialog.show();
		dialog.setCancelable(true);

		mliheader.setVisibility(View.VISIBLE);
		mliCamera.setVisibility(View.VISIBLE);
		mlimsg.setText(getResources().getString(R.string.deleteconfirmationdetails));

		mliCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		mliCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming locks back navigation and starts the delete before the dialog closes.
				flag = false;
				deleteKeyfob();
				dialog.dismiss();

			}
		});

	}

	/**
	 * Plain alert with a title, a message and one Close button that only dismisses it.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(
				getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.show();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed. It returns to the KeyFob list only when no rename or delete is
		// pending, and otherwise does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {

				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						KeyFob.class.toString(), false);

			}

			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Runs on every return to the screen: the cache gives a quick display, then a server fetch
	 * follows whose message 0 overwrites what the cache showed.
	 */
	protected void onResume() {
		super.onResume();
		try {

			isUpdate = false;
			initActivity();
			// Starts empty; showFriendDetails or message 3 fills it when a contact is found.
			txtassigned.setText("");
			
			boolean isAlreadyStoredinCache=false;
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
			int rowCount = db.getRowCount(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "homeflags");
			
			// Offline state comes only from the cached home flags; with no flags row it keeps its
			// earlier value.
			if (rowCount > 0) {
				CacheEntity cEntity = db.getAllFlags(
						FactoryClass.getWhichPropertySelected(),
						FactoryClass.getUserName());
				isPanelOfflineCached = Boolean.valueOf(cEntity.isPanelOffline);
			}
			mKeyFobPropertyZoneNo=KeyFob.mPropertyZoneNo;

		
			mSharedKeyFobList = loadIndividualKeyFobDetailsFromPreference();
			mSharedFriendList = loadFriendDetailsFromPreference();
			if (null != mSharedKeyFobList) {
				// Finds the cached entry with the same zone number; break keeps
				// isAlreadyStoredinCache true only when a match was found.
				for (int i = 0; i < mSharedKeyFobList.size(); i++) {
					if (mKeyFobPropertyZoneNo == mSharedKeyFobList.get(i).PropertyZoneNo) {
						mCurrentPosition = i;
						isAlreadyStoredinCache=true;
						break;
					}
				else{
						isAlreadyStoredinCache=false;
				}
				}

				if (isAlreadyStoredinCache) {
					showkeyfobdetails();
					// String.valueOf turns a missing contact into the text "null", which the
					// checks below and in the handler treat as unassigned.
					FriendID = String.valueOf(mSharedKeyFobList.get(mCurrentPosition).FriendID);
					if (null != FriendID
							&& !FriendID.equals("null")) {
						FactoryClass.FriendID = Integer.parseInt(FriendID);
					}
					showFriendDetails();
					mrvSpinnerLayout.setVisibility(View.GONE);
				}

				else {
					// Not cached: pointing past the end makes showkeyfobdetails skip the copy
					// until the fetched entry is appended at exactly this index. With three cached
					// fobs and no match the index is 3, and the saved entry lands at 3.
					mCurrentPosition = mSharedKeyFobList.size(); 
				}
			}

			else {
				// No cache at all: the save creates a one-item list, so the new entry sits at 0.
				mCurrentPosition = 0;
			}
			
			// Refreshes from the server even after a cache hit; an exception in the cache steps
			// also falls through to this fetch in the catch.
			getKeyfobDetails();

		} catch (Exception e) {
			
				getKeyfobDetails();
			

		}
	}


	/**
	 * Resets cross-screen static state on sign-out, including the refresh counters of several
	 * screens and the selected property. Setting FactoryClass.isSignout makes later 99 and 150
	 * messages silent.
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
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;

	}

	/**
	 * Reads the JSON array in the individualkeyfobdetails column of the singleEntry row for the
	 * current property and user. Returns null when nothing or the text "null" is stored, or after
	 * a failure, which also posts 99. The parsed array is wrapped in an ArrayList because the save
	 * path adds to it, which a fixed-size Arrays.asList view would reject.
	 */
	public List<ZonesEntity> loadIndividualKeyFobDetailsFromPreference() {

		List<ZonesEntity> mlist = null;

		try {
			getSharedPreferences("swanndetails", MODE_APPEND);

			String lockDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "singleEntry",
					"individualkeyfobdetails");

			if (null != lockDetails
					&& !lockDetails.equalsIgnoreCase("null")) {

				GsonBuilder gsonBuilder = new GsonBuilder();
				// Date pattern Gson uses when parsing dates in the cached JSON.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				mlist = new ArrayList<ZonesEntity>(Arrays.asList(gson.fromJson(
						lockDetails, ZonesEntity[].class)));
						
			}
			
		} catch (Exception e) {
			
			mMessage.sendEmptyMessage(99);

		}

		return mlist;

		}
			

	
		/**
		 * Upserts the fetched entry into the cached list by PropertyZoneNo, writes the whole list
		 * back as JSON and reloads it. An existing match is replaced in place, so mCurrentPosition
		 * stays valid; a new fob is appended at the end.
		 */
		private void saveIndividualKeyfobDatatoSharedPreference() {
		try {
			if (null != mIndividualMotionSensorDetail) {
				Boolean alreadyStored = false;
				if (null != mSharedKeyFobList && mSharedKeyFobList.size() > 0) {
					for (int i = 0; i < mSharedKeyFobList.size(); i++) {
						if (mSharedKeyFobList.get(i).PropertyZoneNo == mIndividualMotionSensorDetail.PropertyZoneNo) {
							mSharedKeyFobList.set(i,
									mIndividualMotionSensorDetail);
							alreadyStored = true;
						}
					}
					if (!alreadyStored) {
						mSharedKeyFobList.add(mIndividualMotionSensorDetail);
					}

				} else {
					mSharedKeyFobList = new ArrayList<ZonesEntity>();

					mSharedKeyFobList.add(mIndividualMotionSensorDetail);

				}
				String json = new Gson().toJson(mSharedKeyFobList);
				int rowCount = db.getRowCount(
						FactoryClass.getWhichPropertySelected(),
						FactoryClass.getUserName(), "singleEntry");

				// The singleEntry row for a property and user holds both the key fob and the
				// friend JSON: the key fob column is updated when the row exists, else a new row
				// is inserted holding only this JSON.
				if (rowCount > 0) {
					db.updateJSON(FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "singleEntry",
							"individualkeyfobdetails", json);
				} else {
					CacheSingleSensorEntity cEntity = new CacheSingleSensorEntity();
					cEntity.propertyId = FactoryClass
							.getWhichPropertySelected();
					cEntity.user = FactoryClass.getUserName();

					cEntity.Keyfobdetail = json;
					db.insertSingleSensorDetails(cEntity);
				}
				// Reloading replaces the list with a fresh copy parsed from what was just stored,
				// so the list in memory matches the cache.
				mSharedKeyFobList.clear();
				mSharedKeyFobList = loadIndividualKeyFobDetailsFromPreference();
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		}

		/**
		 * Same pattern as the key fob loader, for the frienddetails column: returns null when
		 * nothing is stored and posts 99 on failure.
		 */
		public List<FriendElementsEntity> loadFriendDetailsFromPreference() {

		List<FriendElementsEntity> mlist = null;
		try {
			
			String keyFobDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "singleEntry", "frienddetails");

			if (null != keyFobDetails
					&& !keyFobDetails.equalsIgnoreCase("null")
					&& keyFobDetails != null && keyFobDetails != null) {

				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = new ArrayList<FriendElementsEntity>(
						Arrays.asList(gson.fromJson(keyFobDetails,
								FriendElementsEntity[].class)));
				
				
			}
		} catch (Exception e) {
			
			mMessage.sendEmptyMessage(99);

		}

		return mlist;

		}
	
		/**
		 * Upserts the fetched friend by FriendID, stores the list as JSON in the frienddetails
		 * column and reloads it. Unlike the key fob save, a failure here posts 99 instead of only
		 * being logged.
		 */
		private void saveFriendDetailstoSharedPreference() {
		try {
			if (null != mFriendElementsEntity) {
				Boolean alreadyStored=false;
				
				if (null != mSharedFriendList && mSharedFriendList.size() > 0) {
					for (int i = 0; i < mSharedFriendList.size(); i++) {
						// IDs are compared with ==; every match is replaced, and the friend is
						// appended only when none matched.
						if (mSharedFriendList.get(i).FriendID == mFriendElementsEntity.FriendID) {
							mSharedFriendList.set(i, mFriendElementsEntity);
							alreadyStored=true;
						}
					}

				} else {
					mSharedFriendList = new ArrayList<FriendElementsEntity>();

				}
				
				if(!alreadyStored){
					mSharedFriendList.add(mFriendElementsEntity);
				}

				String json = new Gson().toJson(mSharedFriendList);
				int rowCount = db.getRowCount(
						FactoryClass.getWhichPropertySelected(),
						FactoryClass.getUserName(), "singleEntry");

				if (rowCount > 0) {
					db.updateJSON(FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "singleEntry",
							"frienddetails", json);
				} else {
					CacheSingleSensorEntity cEntity = new CacheSingleSensorEntity();
					cEntity.propertyId = FactoryClass
							.getWhichPropertySelected();
					cEntity.user = FactoryClass.getUserName();

					cEntity.friendDetail = json;
					db.insertSingleSensorDetails(cEntity);
				}
				mSharedFriendList.clear();
				mSharedFriendList = loadFriendDetailsFromPreference();

			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);

		}
		}
		}
