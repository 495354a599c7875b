package com.fenrelor.intamac;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AlertStatusEntity;
import com.jaldevia.entities.AllcontactElementsEntity;
import com.jaldevia.entities.AvailableServiceEntity;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ManageContacts;
import com.jaldevia.model.ManageUserDetails;
import com.jaldevia.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Runs as a child of a MainController activity: every network check and screen switch casts
 * getParent() to MainController, so the activity must be hosted there.
 */
public class ExistingContactActivity extends Activity {
	private TextView line, txtcontactright, txtProerty, tvemail, emailtext,
			addnew, fname, lname, alertstext, smstext, cancel, txtNotification,
			txtemail, line2, redemail, redemail2;
	private RelativeLayout rl, rl2, rlContactRight, rlAlerts, rlNotifications,
			rlEmailBackground, rlelevens, progressbar, rlsms, rlEmail;
	private EditText edname, edlastname, edemail;
	private Context mContext;
	private ImageView alertsbackground, notificationsbackground, smsbackground,
			arrowimg, smsimg, emailimg, plusbtn2;
	/**
	 * Index in mPrefAllContactDetails of the contact being shown; static, set in onResume and in
	 * handler case 15 by matching FriendID, and used by the done-mode listeners.
	 */
	static int mCurrentPosition = 0;
	public String regex, firstname, lastname, email, mobile, accountid,
			countrycode;
	/**
	 * Key fob text written into txtContactKeyfob on every onResume; only read here.
	 */
	public static String keyfob;
	/**
	 * Rights label set from plevel before opening the property or rights screen, and written back
	 * into txtcontactright by onResume in done mode.
	 */
	public static String userDetail;
	/**
	 * Rights level 0, 1 or 2 of the shown contact, loaded by displayBasicDetail and sent with
	 * every update; onResume in done mode keeps the value held before the cache reload.
	 */
	public static int plevel;
	/**
	 * True while a fetch chain runs; cacheFriendDetails writes to the database only when it is
	 * false, and handler case 15 clears it just before caching.
	 */
	static Boolean isExecuting = false;
	private TextView edtdone;
	/**
	 * Captured by displayAlertStatus and displayNotificationStatus and sent with the alert (0x1)
	 * and notification (0x2) writes in putAlertStatus.
	 */
	private int ContactSequence, ContactSequence2;
	private InputMethodManager imm;
	/**
	 * Notification switch state: set from the server in isContactPropertiesEnabled, toggled by
	 * rlNotifications in done mode, and read by putAlertStatus and saveBasicDetails.
	 */
	boolean NotificationEnabled = false;
	private AlertStatusEntity mAlertStatus;
	private int resposecode;
	private AvailableServiceEntityList availableServices;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	/**
	 * Not final: onCreate sets it to 0 and startCropImage sets it to 3 just before opening the
	 * cropper.
	 */
	public static int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private File mFileTemp;
	public static String commonproperties = "true";
	private FactoryClass mFactory;
	/**
	 * Property text shared with the property and rights screens; captured from txtProerty before
	 * leaving and put back into it by onResume in done mode.
	 */
	public static String Pname = "";
	public static String FirstName;
	private Handler mMessage;
	/**
	 * Alert switch state, handled the same way as NotificationEnabled.
	 */
	private boolean AlertEnabled = false;
	/**
	 * Only the property check thread is kept, so onPause can flag it canceled and
	 * cacheFriendDetails can read that flag.
	 */
	private APIThread apiThread;
	/**
	 * Cached contact list decoded from the database; replaced by cacheFriendDetails after each
	 * refresh and indexed by mCurrentPosition.
	 */
	private List<AllcontactElementsEntity> mPrefAllContactDetails;
	/**
	 * Single entry rebuilt by saveBasicDetails from the latest server data and merged into the
	 * cached list by cacheFriendDetails.
	 */
	private AllcontactElementsEntity mContactDetails;
	private FriendElementsEntity mFriendElementsEntity;
	/**
	 * All properties from the latest getPropertiesGSON call; loadValidProperties and
	 * putAlertStatus both walk it, so putAlertStatus needs a finished property fetch.
	 */
	private PropertyEntityList mtempProperties;
	private DatabaseHandler db;
	/**
	 * Loaded from the cache, toggled by the sms and email rows in done mode, and sent with every
	 * user and alert update.
	 */
	private boolean receivesPush = false, receivesEmail = false;
	/**
	 * Copied from the cached entry; permissionlevel 2 keeps names read-only and blocks deletion.
	 */
	private int friendid, permissionlevel;

	/**
	 * 
	 * Method Name:onCreate
	 * 
	 * Purpose:On Create of the class
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.existingcontactscrn);
		mContext = this;
		db = new DatabaseHandler(this);
		// The property label starts as the none string until a property screen or the cache fills
		// it.
		Pname = getResources().getString(R.string.none);
		// Reset so the crop request code reads 3 only after startCropImage has run.
		REQUEST_CODE_CROP_IMAGE = 0;
		txtProerty = (TextView) findViewById(R.id.txtproerty);
		// Both flags start off; displayBasicDetail replaces them from the cache.
		receivesPush = false;
		receivesEmail = false;
		FactoryClass.propertyValue = 0x1;
		// initActivity must run before enableFields, since the listeners set there use the views
		// initActivity looks up.
		initActivity();
		enableFields();
		// Built on the main thread, so messages from worker threads are handled there and all view
		// changes stay on that thread; listeners fire only after onCreate returns, so they see it
		// set.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Details fetched: go on to fetch the property list.
				case 1:
					selectProperties();
					break;

				// Delete succeeded: return to the contact list and reset the page to view mode.
				case 2:
					enableControls();
					((MainController) getParent())
							.closeMenuAndStartIntent(
									AllContactActivity.class.toString(), false);
					progressbar.setVisibility(View.INVISIBLE);
					editPageVisibility();
					break;
				// General failure: unlock controls and show the connectivity toast.
				case 3:
					enableControls();
					progressbar.setVisibility(View.INVISIBLE);
					UIControls.showToast(getResources().getString(
							R.string.ConnectivityFailed), mContext);
					break;
				// Hides the spinner and unlocks without any message.
				case 4:
					enableControls();
					progressbar.setVisibility(View.INVISIBLE);
					break;
				// User details saved: start writing the alert and notification settings, so the
				// two updates always run in this order.
				case 5:
					enableControls();
					progressbar.setVisibility(View.INVISIBLE);
					putAlertStatus();
					break;
				// The contact could not be read: toast and return to the list.
				case 7:
					enableControls();
					progressbar.setVisibility(View.INVISIBLE);
					UIControls.showToast(getResources().getString(
							R.string.userdoesnotexists), mContext);

					((MainController) getParent())
							.closeMenuAndStartIntent(
									AllContactActivity.class.toString(), false);
					break;
				// Token rejected: auto sign-in is turned off in the intaPrefswOAuth preferences,
				// the FactoryClass instance dropped, shared flags reset, and LoginActivity started
				// with NEW_TASK and CLEAR_TOP before this activity finishes.
				case 8:
					UIControls
							.showToast(getResources().getString(
									R.string.InvalidUsername), mContext);
					SharedPreferences filesPreference = getSharedPreferences(
							"intaPrefswOAuth", MODE_PRIVATE);
					filesPreference.edit()
							.putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent loginintent = new Intent();
					loginintent.setClass(mContext, LoginActivity.class);
					loginintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginintent);
					finish();
					break;
				case 10:// Handler After getting Results
					enableControls();
					progressbar.setVisibility(View.INVISIBLE);
					break;
				case 11:
					enableControls();
					break;
				// Properties fetched: check each for this contact, or treat an empty list as a
				// failure through 99.
				case 14:
					if (mtempProperties.listEntity.size() > 0)
						loadValidProperties(FactoryClass.FriendID);
					else
						mMessage.sendEmptyMessage(99);
					break;
				// Property checks done. isExecuting is cleared first because cacheFriendDetails
				// writes only when it is false; then the fresh data is saved, cached and, in view
				// mode, redrawn for the entry whose FriendID matches.
				case 15:
					isExecuting = false;
					enableControls();
					FactoryClass.clearServiceId();
					saveBasicDetails();
					cacheFriendDetails();
					if (edtdone.getText().equals(
							getResources().getString(R.string.edit))) {
						if (mPrefAllContactDetails != null) {
							int size = mPrefAllContactDetails.size();
							for (int j = 0; j < size; j++) {
								if (mPrefAllContactDetails.get(j).FriendID == FactoryClass.FriendID) {
									mCurrentPosition = j;
									displayBasicDetail(j);
									setCheckedProperties(j);
									displayAlertStatus(j);
									displayNotificationStatus(j);
									break;
								}
							}
						}
					}
					progressbar.setVisibility(View.INVISIBLE);

					break;
				// Both 99 and 150 stay silent once FactoryClass.isSignout is set, which clearFlags
				// does on sign-out.
				case 99:
					if (!FactoryClass.isSignout)
						UIControls.showToast(getResources().getString(
								R.string.ConnectivityFailed), mContext);
					break;
				case 150:
					if (!FactoryClass.isSignout) {
						UIControls.showToast(getResources().getString(
								R.string.internetconnection), mContext);
					}
					break;
				}
				return false;
			}

		});
	}

	/**
	 * 
	 * Method Name: loadValidProperties
	 * 
	 * Purpose: loadValidProperties
	 */
	protected void loadValidProperties(final int friendId) {
		// Marks the chain busy so cacheFriendDetails will not write until case 15 clears the flag.
		isExecuting = true;
		if (((MainController) getParent()).isNetworkAvailable()) {
			// Kept in apiThread so onPause can set isCanceled; the flag is checked once, before
			// the loop, so a cancel during the loop does not stop it.
			apiThread = new APIThread() {

				@Override
				public void run() {
					try {
						// The shared used-property list is rebuilt from scratch for this contact.
						FactoryClass.ExistingUsedProperties.clear();

						if (!isCanceled) {
							// Both switches start off and are turned on by
							// isContactPropertiesEnabled when any service reports them enabled.
							AlertEnabled = false;
							NotificationEnabled = false;
							for (int j = 0; j < mtempProperties.listEntity
									.size(); j++) {
								// One services request per property, then two status requests per
								// service inside isContactPropertiesEnabled; example: 2 properties
								// with 3 services each make 2 plus 12 requests.
								availableServices = FactoryClass.getInstance()
										.getAvailableServicesGSON(
												mtempProperties.listEntity
														.get(j).PropertyID);

								if (availableServices != null) {
									// Errors are read from the static ManageUserDetails.ErrorCode
									// left by the call above; 401 posts 8 and 505 posts 3, yet the
									// loop still moves on to the next property.
									if (ManageUserDetails.ErrorCode == 401) {
										mMessage.sendEmptyMessage(8);
									} else if (ManageUserDetails.ErrorCode == 505) {
										mMessage.sendEmptyMessage(3);
									} else {

										// A property is added to the used list when either channel
										// is enabled for this friend on any of its services.
										boolean isStatus = isContactPropertiesEnabled(
												availableServices.mAvailableServiceList,
												mtempProperties.listEntity
														.get(j).PropertyID,
												friendId);
										if (isStatus) {
											FactoryClass.ExistingUsedProperties
													.add(mtempProperties.listEntity
															.get(j));
											// Rebuilding through a HashSet drops duplicates as
											// judged by PropertyEntity equals and hashCode, but a
											// HashSet keeps no order, so the property text order
											// can change.
											Set<PropertyEntity> hSet = new HashSet<PropertyEntity>();
											hSet.addAll(FactoryClass.ExistingUsedProperties);
											FactoryClass.ExistingUsedProperties
													.clear();
											FactoryClass.ExistingUsedProperties
													.addAll(hSet);
										}
									}
								}
							}
						}
						// Posted even after errors inside the loop, so case 15 still runs.
						mMessage.sendEmptyMessage(15);

					} catch (Exception e) {
						// Any exception ends the checks and reports failure instead of posting 15.
						mMessage.sendEmptyMessage(3);
					}
				}

			};
			apiThread.start();
		} else
			mMessage.sendEmptyMessage(150);

	}

	/**
	 * 
	 * Method Name: isContactPropertiesEnabled
	 * 
	 * Purpose: Checks whether alerts or notifications are enabled for the
	 * contact on any of the given services.
	 * 
	 * @param list
	 * @return
	 */
	boolean isContactPropertiesEnabled(List<AvailableServiceEntity> list,
			String PropertyId, int friendId) throws RestException, IOException,
			JSONException, GeneralSecurityException {
		// True when either channel is enabled for this friend on at least one service; a null or
		// empty list gives false.
		boolean isEnable = false;
		if (list != null && list.size() > 0) {

			for (int j = 0; j < list.size(); j++) {
				// Network is rechecked for each service; when offline that service is skipped and
				// 150 posted.
				if (((MainController) getParent()).isNetworkAvailable()) {
					// Type 0x1 is the alert status; the result stays in mAlertStatus, which
					// saveBasicDetails later reads for ContactListID, ContactSequence and
					// SubscriptionLinkID, so the last status fetched supplies those fields.
					mAlertStatus = FactoryClass.getInstance()
							.getAlertNotifStatusGson(0x1,
									list.get(j).SubscriptionID, PropertyId,
									friendId);
					// A 401 returns false at once, even if an earlier service already set a flag.
					if (ManageContacts.ErrorCode == 401) {
						// Invalid User Token
						return false;
					} else if (ManageContacts.ErrorCode == 505) {
						mMessage.sendEmptyMessage(3);
					} else {

						// Only a status for the friend in FactoryClass.FriendID counts; example:
						// two services with the alert enabled only on the second give true,
						// AlertEnabled true and NotificationEnabled untouched.
						if (mAlertStatus.FriendID == FactoryClass.FriendID) {
							if (mAlertStatus.ContactEnabled) {
								isEnable = true;
								AlertEnabled = true;
							}
						}

						// Type 0x2 is the notification status, fetched only when the alert call
						// did not return 401 or 505.
						mAlertStatus = FactoryClass.getInstance()
								.getAlertNotifStatusGson(0x2,
										list.get(j).SubscriptionID, PropertyId,
										friendId);
						if (ManageContacts.ErrorCode == 401) {
							// Invalid User Token
							return false;
						} else if (ManageContacts.ErrorCode == 505) {
							mMessage.sendEmptyMessage(3);
						} else {
							if (mAlertStatus.FriendID == FactoryClass.FriendID) {
								if (mAlertStatus.ContactEnabled) {
									isEnable = true;
									NotificationEnabled = true;
								}
							}
						}
					}
				} else
					mMessage.sendEmptyMessage(150);
			}

		}
		return isEnable;
	}

	/**
	 * 
	 * Method Name: editPageVisibility
	 * 
	 * Purpose: .Used to set the edits.
	 */
	private void editPageVisibility() {
		// Puts the page back in view mode; the edit label is the flag the listeners check, so
		// done-only actions stop working.
		edtdone.setText(getResources().getString(R.string.edit));

		addnew.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		redemail.setVisibility(View.INVISIBLE);
		edname.setVisibility(View.GONE);
		edlastname.setVisibility(View.GONE);
		edemail.setVisibility(View.GONE);
		plusbtn2.setVisibility(View.GONE);
		txtemail.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);

		// With the cancel label, rl2 goes back to the list instead of deleting.
		cancel.setText(getResources().getString(R.string.cancel));

		fname.setVisibility(View.VISIBLE);
		lname.setVisibility(View.VISIBLE);
		tvemail.setVisibility(View.VISIBLE);

	}

	/**
	 * 
	 * Method Name: initActivity
	 * 
	 * Purpose: To Initialize the components
	 */
	private void initActivity() {
		commonproperties = "true";
		MyContactActivity.commonproperties = "false";
		// Fresh entity and empty list, so later code has non-null objects before the cache is
		// read.
		mContactDetails = new AllcontactElementsEntity();
		mPrefAllContactDetails = new LinkedList<AllcontactElementsEntity>();

		RelativeLayout rlbacktohome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		progressbar = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		rl = (RelativeLayout) findViewById(R.id.ninteen);
		rl2 = (RelativeLayout) findViewById(R.id.twenty);
		rlContactRight = (RelativeLayout) findViewById(R.id.nine);
		rlelevens = (RelativeLayout) findViewById(R.id.eleven);
		rlsms = (RelativeLayout) findViewById(R.id.rlSmsBtn);
		rlEmail = (RelativeLayout) findViewById(R.id.rl);
		rlAlerts = (RelativeLayout) findViewById(R.id.rlalerts);
		rlNotifications = (RelativeLayout) findViewById(R.id.rlnotifications);
		rlEmailBackground = (RelativeLayout) findViewById(R.id.emailbackground);
		smsbackground = (ImageView) findViewById(R.id.smsbackground);
		smsimg = (ImageView) findViewById(R.id.smsimg);
		emailimg = (ImageView) findViewById(R.id.emailimg);
		alertsbackground = (ImageView) findViewById(R.id.alertsback);
		arrowimg = (ImageView) findViewById(R.id.adminimg);
		plusbtn2 = (ImageView) findViewById(R.id.plusbtn2);
		notificationsbackground = (ImageView) findViewById(R.id.notificationsback);
		edname = (EditText) findViewById(R.id.edname);
		edlastname = (EditText) findViewById(R.id.edlastnam);
		edemail = (EditText) findViewById(R.id.edemail);
		alertstext = (TextView) findViewById(R.id.alertstext);
		emailtext = (TextView) findViewById(R.id.emailtxt);
		smstext = (TextView) findViewById(R.id.smstext);
		fname = (TextView) findViewById(R.id.fname);
		lname = (TextView) findViewById(R.id.lname);
		tvemail = (TextView) findViewById(R.id.tvemail);
		txtemail = (TextView) findViewById(R.id.txt_email);
		cancel = (TextView) findViewById(R.id.tvcancel);
		edtdone = (TextView) findViewById(R.id.edtdone);
		txtNotification = (TextView) findViewById(R.id.notificationstext);
		addnew = (TextView) findViewById(R.id.tvOne);
		line = (TextView) findViewById(R.id.txtone);
		line2 = (TextView) findViewById(R.id.txttwo);
		TextView line3 = (TextView) findViewById(R.id.txtline);
		redemail = (TextView) findViewById(R.id.txt_emailred2);
		redemail2 = (TextView) findViewById(R.id.txt_emailred);
		txtcontactright = (TextView) findViewById(R.id.txt_userdetails);
		// Starts in view mode: edit fields, the add row and the email hint stay hidden until Edit
		// is tapped.
		addnew.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		edname.setVisibility(View.GONE);
		edlastname.setVisibility(View.GONE);
		edemail.setVisibility(View.GONE);
		plusbtn2.setVisibility(View.GONE);
		txtemail.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);
		redemail.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.VISIBLE);
		// One label toggles two modes: the edit text means view mode, the done text means editing.
		edtdone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtdone.getText().equals(
						getResources().getString(R.string.edit))) {
					// Switching to done mode forces the soft keyboard up.
					edtdone.setText(getResources().getString(R.string.done));

					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					tvemail.setVisibility(View.GONE);
					line.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					redemail.setVisibility(View.VISIBLE);
					redemail2.setVisibility(View.GONE);
					// Administrators (level 2) keep their names as read-only labels; only their
					// email can be edited.
					if (!(permissionlevel == 2)) {

						fname.setVisibility(View.GONE);
						lname.setVisibility(View.GONE);
						edname.setVisibility(View.VISIBLE);
						edlastname.setVisibility(View.VISIBLE);

					} else {
						fname.setVisibility(View.VISIBLE);
						lname.setVisibility(View.VISIBLE);
						edname.setVisibility(View.INVISIBLE);
						edlastname.setVisibility(View.INVISIBLE);

					}
					edemail.setVisibility(View.VISIBLE);

					// Cancel becomes delete, so rl2 deletes while editing.
					cancel.setText(getResources().getString(R.string.delete));

				} else if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}

					// Names come from the edit fields, or from the read-only labels for
					// administrators, so both paths give putUserDetails a first and last name.
					if (!(permissionlevel == 2)) {

						firstname = edname.getText().toString();
						lastname = edlastname.getText().toString();

					} else {
						firstname = fname.getText().toString();
						lastname = lname.getText().toString();

					}

					email = edemail.getText().toString();

					// Checked in order first name, last name, email; the first failing check shows
					// its toast and the page stays in done mode.
					if (!firstname.equals("") && firstname != null) {
						if (!lastname.equals("") && lastname != null) {
							if (!email.equals("") && email != null
									&& validEmail(email)) {
								edtdone.setText(getResources().getString(
										R.string.edit));
								if (getCurrentFocus() != null) {
									InputMethodManager imm = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											0);
								}
								// putUserDetails only starts a thread; the labels below change at
								// once, before the server answers, and success then runs
								// putAlertStatus through code 5.
								putUserDetails();
								fname.setText(firstname);
								lname.setText(lastname);
								tvemail.setText(email);

								addnew.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
								redemail.setVisibility(View.INVISIBLE);
								redemail2.setVisibility(View.VISIBLE);
								edname.setVisibility(View.GONE);
								edlastname.setVisibility(View.GONE);
								edemail.setVisibility(View.GONE);
								plusbtn2.setVisibility(View.GONE);
								txtemail.setVisibility(View.GONE);
								rl.setVisibility(View.GONE);

								cancel.setText(getResources().getString(
										R.string.cancel));

								fname.setVisibility(View.VISIBLE);
								lname.setVisibility(View.VISIBLE);
								tvemail.setVisibility(View.VISIBLE);
								// With no used properties on the cached contact, both switches are
								// drawn off, since displayAlertStatus and
								// displayNotificationStatus also need at least one used property
								// to show them on.
								if (mPrefAllContactDetails
										.get(mCurrentPosition).ExistingUsedProperties
										.size() == 0
										&& edtdone
												.getText()
												.equals(getResources()
														.getString(
																R.string.edit))) {
									alertsbackground
											.setImageResource(R.drawable.backtobaseborder);
									alertstext
											.setTextColor(FactoryClass
													.getColorWrapper(
															mContext,
															R.color.SwanThemeColour));
									notificationsbackground
											.setImageResource(R.drawable.backtobaseborder);
									txtNotification
											.setTextColor(FactoryClass
													.getColorWrapper(
															mContext,
															R.color.SwanThemeColour));
								}
								// With neither switch on, the property text shows the none string.
								if (!(AlertEnabled) && !(NotificationEnabled))
									txtProerty.setText(getResources()
											.getString(R.string.none));

							} else {
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.emailvalidation),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.lastnamerequired),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.firstnamerequired),
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		// Same as the back key in onKeyDown: mark a back click, reset to view mode, hide the
		// keyboard and return to the list.
		rlbacktohome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.isBackbuttonClick = true;

				editPageVisibility();
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				((MainController) getParent()).closeMenuAndStartIntent(
						AllContactActivity.class.toString(), false);
			}
		});

	}

	/**
	 * 
	 * Method Name: validEmail
	 * 
	 * Purpose: To Validate the Email Address.
	 * 
	 * @param email
	 * @return
	 */
	private boolean validEmail(String email) {
		// Accepts an address that matches the general pattern, or the narrower second pattern with
		// its extra length checks; any exception gives false.
		boolean valid = false;

		try {
			String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}";
			String emailPatternnew = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";
			// Without an @, indexOf gives -1 and substring throws; without a dot after it the next
			// substring throws; both land in the catch and return false.
			String domain = email
					.substring(email.indexOf('@'), email.length());
			String last = domain.substring(domain.indexOf('.'), domain.length());
			// validate the domain name
			if (email.matches(emailPattern)
					|| (email.matches(emailPatternnew) && last.length() == 6 && email
							.charAt(email.length() - 3) == '.')) {

				valid = true;
			}
		} catch (Exception e) {

		}
		return valid;
	}

	/**
	 * 
	 * Method Name: disableControls
	 * 
	 * Purpose: Used to disable controls
	 */
	public void disableControls() {
		// Locks edit/done, cancel/delete, rights, sms, email, alert and notification rows while a
		// request runs; enableControls undoes exactly these, and the property and key fob rows are
		// never locked.
		edtdone.setEnabled(false);
		edtdone.setClickable(false);

		rl2.setEnabled(false);
		rl2.setClickable(false);

		rlContactRight.setEnabled(false);
		rlContactRight.setClickable(false);

		rlsms.setEnabled(false);
		rlsms.setClickable(false);

		rlEmail.setEnabled(false);
		rlEmail.setClickable(false);

		rlAlerts.setEnabled(false);
		rlAlerts.setClickable(false);

		rlNotifications.setEnabled(false);
		rlNotifications.setClickable(false);

	}

	/**
	 * 
	 * Method Name: enableControls
	 * 
	 * Purpose:Enables all the Controls
	 */
	public void enableControls() {
		// Called from most handler codes when a request ends, and by onResume when cached data or
		// done mode lets the page be used at once.
		edtdone.setEnabled(true);
		edtdone.setClickable(true);

		rl2.setEnabled(true);
		rl2.setClickable(true);

		rlContactRight.setEnabled(true);
		rlContactRight.setClickable(true);

		rlsms.setEnabled(true);
		rlsms.setClickable(true);

		rlEmail.setEnabled(true);
		rlEmail.setClickable(true);

		rlAlerts.setEnabled(true);
		rlAlerts.setClickable(true);

		rlNotifications.setEnabled(true);
		rlNotifications.setClickable(true);

	}

	/**
	 * 
	 * Method Name: putUserDetails
	 * 
	 * Purpose:To update the User Details.
	 */
	public void putUserDetails() {
		// Sends the edited names and email with the account id, country code, plevel and both
		// flags in one call; 200 or 201 posts 5, 401 posts 8, any other code or an exception posts
		// 3.
		if (((MainController) getParent()).isNetworkAvailable()) {
			progressbar.setVisibility(View.VISIBLE);
			disableControls();
			// Runs off the main thread and reads firstname, lastname and email as set by the Done
			// listener just before the call.
			Thread putDetails = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// resposecode is a shared field; putAlertStatus relies on it still holding
						// this result if it writes nothing.
						resposecode = FactoryClass.getInstance()
								.putFriendDetails(true, firstname, lastname,
										email,
										accountid, countrycode, plevel,
										receivesEmail, receivesPush);

						if (resposecode == 200 || resposecode == 201) {
							mMessage.sendEmptyMessage(5);

						} else if (resposecode == 401) {
							// Invalid User Token
							mMessage.sendEmptyMessage(8);
						} else {
							mMessage.sendEmptyMessage(3);
						}

					} catch (Exception e) {
						mMessage.sendEmptyMessage(3);
					}

				}
			});
			putDetails.start();
		} else
			mMessage.sendEmptyMessage(150);

	}

	/**
	 * 
	 * Method Name: deleteFriend
	 * 
	 * Purpose: To delete the Friend
	 */
	public void deleteFriend() {
		// The delete call is given no contact id here; 200 or 201 posts 2, which returns to the
		// list, 401 posts 8, anything else or an exception posts 3.
		if (((MainController) getParent()).isNetworkAvailable()) {
			progressbar.setVisibility(View.VISIBLE);
			disableControls();
			Thread deleteDetails = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						resposecode = FactoryClass.getInstance().deleteFriend(
								true);

						if (resposecode == 200 || resposecode == 201) {
							mMessage.sendEmptyMessage(2);

						} else if (resposecode == 401) {
							// Invalid User Token
							mMessage.sendEmptyMessage(8);
						} else
							mMessage.sendEmptyMessage(3);

					} catch (Exception e) {
						mMessage.sendEmptyMessage(3);
					}

				}
			});
			deleteDetails.start();
		} else
			mMessage.sendEmptyMessage(150);
	}

	/**
	 * For every property and every service, writes the alert (0x1) and notification (0x2)
	 * settings. A channel is on only if the user enabled it and the property is in the contact's
	 * used properties. Only the last response code decides whether success (10) or failure (3) is
	 * sent.
	 */
	public void putAlertStatus() {
		if (((MainController) getParent()).isNetworkAvailable()) {
			progressbar.setVisibility(View.VISIBLE);
			disableControls();
			Thread putDetails = new Thread(new Runnable() {
				@Override
				public void run() {
					// Reused for each of the two writes per service, recomputed before each.
					boolean ContactEnableds = false;
					try {
						mFactory = FactoryClass.getInstance();

						// Needs mtempProperties from an earlier selectProperties; example: 2
						// properties with 3 services each make 2 service lookups and 12 status
						// writes.
						for (int j = 0; j < mtempProperties.listEntity.size(); j++) {
							availableServices = mFactory
									.getAvailableServicesGSON(mtempProperties.listEntity
											.get(j).PropertyID);

							// A 401 or 505 from the services lookup posts its code and skips that
							// property's writes, but the loop continues.
							if (ManageUserDetails.ErrorCode == 401) {
								mMessage.sendEmptyMessage(8);
							} else if (ManageUserDetails.ErrorCode == 505) {
								mMessage.sendEmptyMessage(3);
							} else {
								// A property counts as used when its id is in
								// FactoryClass.ExistingUsedProperties.
								boolean isEnable = isContactEnabledforUpdate(mtempProperties.listEntity
										.get(j).PropertyID);

								if (availableServices != null
										&& availableServices.mAvailableServiceList
												.size() > 0) {
									for (int i = 0; i < availableServices.mAvailableServiceList
											.size(); i++) {
										// Example: property used, AlertEnabled true and
										// NotificationEnabled false send true for 0x1 and false
										// for 0x2; a property not in the used list sends false for
										// both.
										if (isEnable && AlertEnabled) {
											ContactEnableds = true;
										} else {
											ContactEnableds = false;
										}
										// The sequence comes from displayAlertStatus; the
										// notification write uses ContactSequence2 from
										// displayNotificationStatus.
										resposecode = mFactory
												.putalertstatus(
														true,
														0x1,
														ContactEnableds,
														0x1,
														ContactSequence,
														availableServices.mAvailableServiceList
																.get(i).SubscriptionLinkID,
														accountid, countrycode,
														firstname,
														email, plevel, receivesEmail, receivesPush,
														mtempProperties.listEntity
																.get(j).PropertyID,
														availableServices.mAvailableServiceList
																.get(i).SubscriptionID);

										// A 401 posts 8 but the loop keeps going, so later writes
										// still run.
										if (resposecode == 401) {
											// Invalid User Token
											mMessage.sendEmptyMessage(8);
										}
										if (isEnable && NotificationEnabled) {
											ContactEnableds = true;
										} else {
											ContactEnableds = false;
										}
										resposecode = mFactory
												.putalertstatus(
														true,
														0x2,
														ContactEnableds,
														0x2,
														ContactSequence2,
														availableServices.mAvailableServiceList
																.get(i).SubscriptionLinkID,
														accountid, countrycode,
														firstname,
														email, plevel, receivesEmail, receivesPush,
														mtempProperties.listEntity
																.get(j).PropertyID,
														availableServices.mAvailableServiceList
																.get(i).SubscriptionID);
										if (resposecode == 401) {
											// Invalid User Token
											mMessage.sendEmptyMessage(8);
										}

									}
								}
							}
						}
						// After a final 401 nothing more is posted, since 8 was already sent; with
						// no properties or services, resposecode still holds the 200 or 201 that
						// led to code 5, so 10 is posted.
						if (resposecode == 200 || resposecode == 201)
							mMessage.sendEmptyMessage(10);
						else if (resposecode != 401)
							mMessage.sendEmptyMessage(3);

					} catch (Exception e) {
						mMessage.sendEmptyMessage(3);
					}
				}
			});
			putDetails.start();
		} else
			mMessage.sendEmptyMessage(150);

	}

	/**
	 * 
	 * Method Name: isContactEnabledforUpdate
	 * 
	 * Purpose:To check whether the Contact is enabled or not
	 * 
	 * @param PropertyId
	 * @return
	 */
	protected boolean isContactEnabledforUpdate(String PropertyId) {
		// Linear search by PropertyID string equality; with an empty shared list every property
		// gives false, which turns every channel off in putAlertStatus.
		boolean isEnabled = false;
		for (int i = 0; i < FactoryClass.ExistingUsedProperties.size(); i++) {
			if (FactoryClass.ExistingUsedProperties.get(i).PropertyID
					.equals(PropertyId)) {
				isEnabled = true;
				break;
			}
		}
		return isEnabled;
	}

	/**
	 * 
	 * Method Name: enableFields
	 * 
	 * Purpose: Event Callbacks
	 */
	public void enableFields() {

		// Acts only in done mode: saves the property text, first name and rights label into
		// statics, points FactoryClass.ExistingUsedProperties at the cached contact's list and
		// opens MyContactsProperty.
		rlelevens.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}
					Pname = "";
					Pname = txtProerty.getText().toString();
					FirstName = mPrefAllContactDetails
							.get(mCurrentPosition).FirstName;
					// Levels 0, 1 and 2 map to the none, basic user and administrator labels; any
					// other value keeps the previous userDetail.
					switch (plevel) {

					case 0:
						userDetail = getResources().getString(R.string.none);
						break;
					case 1:
						userDetail = getResources()
								.getString(R.string.basicuser);
						break;
					case 2:
						userDetail = getResources().getString(
								R.string.administrator);
						break;

					}
					// Assigns the same list object, not a copy, so changes made through
					// FactoryClass.ExistingUsedProperties also change the cached entry.
					if (mPrefAllContactDetails
							.get(mCurrentPosition).ExistingUsedProperties != null) {
						FactoryClass.ExistingUsedProperties = mPrefAllContactDetails
								.get(mCurrentPosition).ExistingUsedProperties;
					}
					// Set false here for forward navigation; the back paths set it true.
					MainController.isBackbuttonClick = false;
					((MainController) getParent()).closeMenuAndStartIntent(
							MyContactsProperty.class.toString(), false);
				}
			}
		});
		// In done mode only contacts at plevel 0 or 1 open ContactRights; for plevel 2 the tap
		// does nothing.
		rlContactRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
				}
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (plevel == 0 || plevel == 1) {
						FirstName = mPrefAllContactDetails
								.get(mCurrentPosition).FirstName;
						switch (plevel) {
						case 0:
							userDetail = getResources().getString(
									R.string.none);
							break;
						case 1:
							userDetail = getResources().getString(
									R.string.basicuser);
							break;
						case 2:
							userDetail = getResources().getString(
									R.string.administrator);
							break;
						}
						((MainController) getParent())
								.closeMenuAndStartIntent(
										ContactRights.class.toString(), false);

						// Captured after the navigation call, still inside this click handler.
						Pname = txtProerty.getText().toString();
					}
				}
			}
		});
		// The key fob row opens the key fob choice (MyContactsKeyfob), which comes back here.
		findViewById(R.id.rlContactKeyfob).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the other rows this one works in either mode and takes the name from the
				// label, not from the cache.
				FirstName = fname.getText().toString();
				((MainController) getParent()).closeMenuAndStartIntent(
						MyContactsKeyfob.class.toString(), false);
			}
		});
		// Toggles receivesPush and its look in done mode only; the new value is sent with the next
		// save.
		rlsms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				edemail.clearFocus();
				edname.clearFocus();
				edlastname.clearFocus();
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (receivesPush) {
						smsbackground
								.setImageResource(R.drawable.backtobaseborder);
						smstext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
						smsimg.setImageResource(R.drawable.sms_icon_blue);
						receivesPush = false;
					} else {
						smsbackground.setImageResource(R.drawable.alerts);
						smstext.setTextColor(Color.WHITE);
						smsimg.setImageResource(R.drawable.sms_icon);
						receivesPush = true;

					}
				}

			}
		});
		// Same toggle for receivesEmail, drawn on the email background layout.
		rlEmail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edemail.clearFocus();
				edname.clearFocus();
				edlastname.clearFocus();

				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (receivesEmail) {
						FactoryClass.setBackgroundWrapper(mContext,
								rlEmailBackground, R.drawable.backtobaseborder);
						emailtext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
						emailimg.setImageResource(R.drawable.email_icon_blue);
						receivesEmail = false;
					} else {
						FactoryClass.setBackgroundWrapper(mContext,
								rlEmailBackground, R.drawable.alerts);
						emailtext.setTextColor(Color.WHITE);
						emailimg.setImageResource(R.drawable.email_icon);
						receivesEmail = true;

					}
				}

			}
		});
		// Toggles AlertEnabled in done mode; putAlertStatus applies it only to properties in the
		// used list.
		rlAlerts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edemail.clearFocus();
				edname.clearFocus();
				edlastname.clearFocus();

				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (!(AlertEnabled)) {
						AlertEnabled = true;
						alertsbackground.setImageResource(R.drawable.alerts);
						alertstext.setTextColor(Color.WHITE);
					}

					else {
						AlertEnabled = false;
						alertsbackground
								.setImageResource(R.drawable.backtobaseborder);
						alertstext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));

					}

				}

			}
		});
		// Toggles NotificationEnabled the same way as the alert row.
		rlNotifications.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edemail.clearFocus();
				edname.clearFocus();
				edlastname.clearFocus();

				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (edtdone.getText().equals(
						getResources().getString(R.string.done))) {
					if (!(NotificationEnabled)) {
						NotificationEnabled = true;
						notificationsbackground
								.setImageResource(R.drawable.alerts);
						txtNotification.setTextColor(Color.WHITE);
					} else {
						NotificationEnabled = false;
						notificationsbackground
								.setImageResource(R.drawable.backtobaseborder);
						txtNotification.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));

					}

				}

			}
		});
		// The cancel label picks the action: delete asks for confirmation, except for
		// administrators (permissionlevel 2), who get a toast and go back; cancel returns to the
		// list.
		rl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancel.getText().toString()
						.equals(getResources().getString(R.string.delete))) {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}
					if (permissionlevel == 2) {
						UIControls.showToast(
								getResources().getString(
										R.string.administratorcontact),
								mContext);
						editPageVisibility();
						((MainController) getParent())
								.closeMenuAndStartIntent(
										AllContactActivity.class.toString(),
										false);
					} else {
						loadAlert2();
					}
				} else if (cancel.getText().toString()
						.equals(getResources().getString(R.string.cancel))) {
					((MainController) getParent()).closeMenuAndStartIntent(
							AllContactActivity.class.toString(), false);
				}
			}
		});

	}

	/**
	 * 
	 * Method Name: selectProperties
	 * 
	 * Purpose: To select the properties for the particular contact.
	 */
	private void selectProperties() {
		// Fetches all properties into mtempProperties; 401 posts 8, 505 or an exception posts 99,
		// a null result posts nothing, and anything else posts 14 to start the per-property
		// checks.
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuting = true;
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						mtempProperties = FactoryClass.getInstance()
								.getPropertiesGSON();
						if (mtempProperties != null) {
							if (mtempProperties.responseCode == 401) {
								// Invalid User Token
								mMessage.sendEmptyMessage(8);
							} else if (mtempProperties.responseCode == 505) {
								mMessage.sendEmptyMessage(99);
							} else {
								// Available Properties
								mMessage.sendEmptyMessage(14);
							}
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			t.start();
		} else
			mMessage.sendEmptyMessage(150);
	}

	/**
	 * 
	 * Method Name: clearFields
	 * 
	 * Purpose: To clear the existing data's
	 */
	private void clearFields() {
		// Run by onResume in view mode before cached data is drawn; the switches are drawn off,
		// and the name edit fields keep their text.
		fname.setText("");
		lname.setText("");
		txtcontactright.setText("");
		txtProerty.setText("");
		edemail.setText("");
		notificationsbackground
				.setImageResource(R.drawable.backtobaseborder);
		txtNotification.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.SwanThemeColour));
		alertsbackground.setImageResource(R.drawable.backtobaseborder);
		alertstext.setTextColor(FactoryClass.getColorWrapper(mContext,
				R.color.SwanThemeColour));
	}

	@Override
	protected void onPause() {
		// Only the property check thread can be flagged; the other worker threads run to the end
		// and still post to the handler.
		if (apiThread != null)
			apiThread.cancel(true);
		super.onPause();
	}

	/**
	 * Method Name: onResume
	 * 
	 * Purpose: Shows the cached contact details and refreshes them from the
	 * server.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Locks the page and shows the spinner; they are released here only when a cached
			// entry is found or done mode is active, otherwise by the handler when the refresh
			// ends.
			disableControls();
			progressbar.setVisibility(View.VISIBLE);
			FactoryClass.propertyValue = 0x1;
			commonproperties = "true";
			MyContactActivity.commonproperties = "false";
			((TextView) findViewById(R.id.txtContactKeyfob)).setText(keyfob);

			// In view mode the labels are blanked before redrawing.
			if (edtdone.getText().equals(
					getResources().getString(R.string.edit)))
				clearFields();

			// The rights just chosen in ContactRights outlive the cached level shown below.
			int chosenLevel = plevel;
			// Returns null when nothing is stored or decoding fails, in which case nothing is
			// drawn from the cache.
			mPrefAllContactDetails = loadFriendDetailsFromPreference();
			boolean isAlreadyStoredinCache = false;
			if (mPrefAllContactDetails != null) {
				int size = mPrefAllContactDetails.size();
				for (int i = 0; i < size; i++) {
					// Example: cache holds friends 5, 8 and 12 and FactoryClass.FriendID is 8;
					// index 1 is drawn and mCurrentPosition becomes 1.
					if (mPrefAllContactDetails.get(i).FriendID == FactoryClass.FriendID) {
						isAlreadyStoredinCache = true;
						mCurrentPosition = i;
						Log.e("position i: " + i, "position " + mCurrentPosition);
						txtProerty.setText("");
						displayBasicDetail(i);
						setCheckedProperties(i);
						displayAlertStatus(i);
						displayNotificationStatus(i);
						enableControls();
						progressbar.setVisibility(View.INVISIBLE);
						break;
					}
				}
				// No cached entry: position falls back to 0, which done-mode listeners then use to
				// index the list.
				if (!isAlreadyStoredinCache) {
					txtProerty.setText("");
					mCurrentPosition = 0;
				}
			}

			// Only view mode refreshes from the server; returning from a sub-screen in done mode
			// keeps the unsaved edits.
			if (edtdone.getText().equals(
					getResources().getString(R.string.edit)))
				getContactDetails(FactoryClass.FriendID);
			// Done mode puts back the rights label and property text saved before the sub-screen
			// opened, and plevel as it stood before displayBasicDetail reloaded it.
			if (edtdone.getText().equals(
					getResources().getString(R.string.done))) {
				txtcontactright.setText(userDetail);
				txtProerty.setText(Pname);
				plevel = chosenLevel;
				enableControls();
			}

		} catch (Exception e) {
			// Any failure while resuming shows the connectivity toast through code 3.
			mMessage.sendEmptyMessage(3);
		}

	}

	/**
	 * 
	 * Method Name: loadAlert
	 * 
	 * Purpose:To load the Image
	 */
	protected void loadAlert() {

		/**
		 * The 'mFileTemp' variable holds the file, in which the picture will be
		 * saved.
		 * */
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Full-screen translucent chooser with album, camera and cancel rows; its text row is
		// hidden.
		dialog.setContentView(R.layout.loginchooser);
		LinearLayout mliAlbum = (LinearLayout) dialog
				.findViewById(R.id.layoutFromAlbum);

		// get layout from mobile by camera
		LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);

		// get cancel layout
		LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);
		TextView txt = (TextView) dialog.findViewById(R.id.TextView03_cntnt);
		txt.setVisibility(View.GONE);
		boolean tabletSize = mContext.getResources().getBoolean(
				R.bool.isTablet);

		// On non-tablets the selector layout gets a fixed height of 60 pixels and 20-pixel margins
		// on left, top and right.
		if (!tabletSize) {
			LinearLayout mliMain = (LinearLayout) dialog
					.findViewById(R.id.layoutPhotoSelect);
			LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 60);
			prms.setMargins(20, 20, 20, 0);
			mliMain.setLayoutParams(prms);
		}
		dialog.show();
		dialog.setCancelable(true);
		mliCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mliAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();

				dialog.dismiss();
			}
		});
		mliCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePicture();

				dialog.dismiss();
			}
		});

		// mFileTemp is set after the dialog shows but before any row can be tapped; it lives on
		// external storage when mounted, else in the app's files directory, and both the gallery
		// copy and the camera write there.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

	}

	/**
	 * 
	 * Method Name: openGallery
	 * 
	 * Purpose:To open the Gallery
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 
	 * Method Name: takePicture
	 * 
	 * Purpose: To take the picture from the Camera
	 */
	private void takePicture() {
		// EXTRA_OUTPUT makes the camera write the full image to the given URI, so onActivityResult
		// only has to start cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				// without external storage the camera writes through the
				// internal content provider
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			// With no camera app the exception is printed and nothing else happens.
			e.printStackTrace();
		}
	}

	private void startCropImage() {

		// CropImage is configured through static fields: the image path, scaling on, and a 3 by 2
		// aspect ratio.
		CropImage.IMAGE_PATH = mFileTemp.getPath();
		CropImage.SCALE = "true";
		CropImage.ASPECT_X = "" + 3;
		CropImage.ASPECT_Y = "" + 2;

		REQUEST_CODE_CROP_IMAGE = 3;
		((MainController) getParent()).closeMenuAndStartIntent(
				CropImage.class.toString(), false);

	}

	/**
	 * 
	 * Method Name: loadAlert2
	 * 
	 * Purpose: To load the Alert 2
	 */
	protected void loadAlert2() {

		// Confirmation sheet for deleting the contact.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_contacts);
		LinearLayout mliAlbum = (LinearLayout) dialog
				.findViewById(R.id.layoutFromAlbum);

		// get layout from mobile by camera
		LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);

		// get cancel layout
		LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);

		// Enter and exit animation, full width and height, bottom gravity and a transparent
		// background make it a full-size, bottom-aligned window.
		final Window dWindow = dialog.getWindow();
		WindowManager.LayoutParams wlp = dWindow.getAttributes();

		dWindow.getAttributes().windowAnimations = R.style.enterexitanimation;

		dWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		wlp = window.getAttributes();

		wlp.gravity = Gravity.BOTTOM;

		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAttributes(wlp);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		dialog.setCancelable(true);
		mliCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// In this layout the album row only dismisses; the camera row is the one that confirms and
		// deletes.
		mliAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		mliCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before deleting, so the dialog is gone while the spinner shows.
				dialog.dismiss();
				deleteFriend();
			}
		});

	}

	/**
	 * 
	 * Method Name: onActivityResult
	 * 
	 * Purpose: Hands a picked or captured picture over to the cropper.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results return at once, before super is called.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			try {
				// The picked image is copied into mFileTemp because the cropper reads from that
				// path; any failure is printed and no crop starts.
				InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				if (inputStream != null)
					inputStream.close();
				startCropImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;

		case REQUEST_CODE_TAKE_PICTURE:
			// The camera already wrote to mFileTemp through EXTRA_OUTPUT, so only cropping is
			// left.
			startCropImage();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 
	 * Method Name: copyStream
	 * 
	 * Purpose: Copies the input stream into the output stream.
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1; example: 2500 bytes are written as
		// 1024, 1024 and 452. Neither stream is closed here.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Method Name: onKeyDown
	 * 
	 * Purpose:This Method used to event Key code
	 * 
	 * @param keyCode
	 *            This Parameter used to Event key Code
	 * @param event
	 *            This Parameter used to get event
	 * @return boolean return the boolean value
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back always goes to the contact list in view mode and returns true, so the default back
		// handling never runs; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			editPageVisibility();
			((MainController) getParent()).closeMenuAndStartIntent(
					AllContactActivity.class.toString(), false);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * Method Name: clearFlags
	 * 
	 */
	protected void clearFlags() {
		// Resets static state held by other screens and FactoryClass on sign-out: refresh counters
		// get fixed values, the selected property, camera, subscription and device are cleared,
		// and isSignout is set so later connectivity toasts stay silent.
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
	 * 
	 * Method Name: getContactDetails
	 * 
	 * Purpose: Fetches the friend's details from the server.
	 * 
	 * @param frndId
	 */
	private void getContactDetails(final int frndId) {
		// Loads the friend into mFriendElementsEntity for saveBasicDetails, with the status read
		// from the static ManageContacts.respnseCode; 200 or 201 posts 1, 401 posts 8, and any
		// other code, a null result or an exception posts 7.
		if (((MainController) getParent()).isNetworkAvailable()) {
			isExecuting = true;
			Thread GetContact = new Thread() {
				@Override
				public void run() {
					try {
						mFactory = FactoryClass.getInstance();
						mFriendElementsEntity = mFactory
								.getFriendsDetails(frndId);
						if (mFriendElementsEntity != null) {
							switch (ManageContacts.respnseCode) {

							case 200:
							case 201:
								mMessage.sendEmptyMessage(1);
								break;

							case 401:
								mMessage.sendEmptyMessage(8);
								break;
							case 403: // Access Forbidden
								mMessage.sendEmptyMessage(7);
								break;
							default:
								mMessage.sendEmptyMessage(7);
								break;
							}
						} else {
							mMessage.sendEmptyMessage(7);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(7);
					}
				}
			};
			GetContact.start();
		} else
			mMessage.sendEmptyMessage(150);
	}

	/**
	 * 
	 * Method Name: displayBasicDetail
	 * 
	 * Purpose: TO display the Basic Details.
	 * 
	 */
	void displayBasicDetail(int i) {
		// An index outside the list is ignored, and any exception posts 3.
		try {
			if (mPrefAllContactDetails != null) {
				if (mPrefAllContactDetails.size() > i) {

					// Labels and edit fields both get the cached values, so switching modes needs
					// no reload.
					fname.setText(mPrefAllContactDetails
							.get(i).FirstName);
					lname.setText(mPrefAllContactDetails
							.get(i).LastName);
					tvemail.setText(mPrefAllContactDetails
							.get(i).Email);
					edname.setText(mPrefAllContactDetails
							.get(i).FirstName);
					edlastname.setText(mPrefAllContactDetails
							.get(i).LastName);
					edemail.setText(mPrefAllContactDetails
							.get(i).Email);

					// Done mode shows the edit fields; view mode shows the labels.
					if ((edtdone.getText().equals(
							getResources().getString(R.string.done)))) {

						tvemail.setVisibility(View.INVISIBLE);

						edemail.setVisibility(View.VISIBLE);
						edlastname.setVisibility(View.VISIBLE);
						edname.setVisibility(View.VISIBLE);

						fname.setVisibility(View.INVISIBLE);
						lname.setVisibility(View.INVISIBLE);

					} else {
						tvemail.setVisibility(View.VISIBLE);
						edemail.setVisibility(View.INVISIBLE);
						edlastname.setVisibility(View.INVISIBLE);
						edname.setVisibility(View.INVISIBLE);
						fname.setVisibility(View.VISIBLE);
						lname.setVisibility(View.VISIBLE);
					}
					// These copies feed putUserDetails and putAlertStatus, and friendid is
					// compared by the alert and notification displays.
					accountid = mPrefAllContactDetails.get(i).AccountID;
					countrycode = mPrefAllContactDetails.get(i).CountryCode;
					friendid = mPrefAllContactDetails.get(i).FriendID;

					permissionlevel = mPrefAllContactDetails.get(i).PermissionLevel;
					receivesEmail = mPrefAllContactDetails.get(i).ReceivesEmail;
					receivesPush = mPrefAllContactDetails.get(i).ReceivesPush;

					// Codes 0044, 44, 0061 or empty pick a pattern of 07, then three groups of
					// three digits with optional single separators, as in 07123 456 789; any other
					// code containing a 1, such as 001, picks exactly ten digits; otherwise regex
					// keeps its previous value.
					if (countrycode.equals("0044") || countrycode.equals("44")
							|| countrycode.equals("0061")
							|| countrycode.equals("")) {

						regex = "^07([\\d]{3})[(\\D\\s)]?[\\d]{3}[(\\D\\s)]?[\\d]{3}$";
					} else if (countrycode.contains("1")) {
						regex = "^\\d{10}$";
					}

					// Level 2 hides the arrow, matching rlContactRight ignoring administrators;
					// values outside 0 to 2 leave plevel and the label unchanged.
					switch (permissionlevel) {

					case 0:
						txtcontactright.setText(R.string.none);
						arrowimg.setVisibility(View.VISIBLE);
						plevel = 0;
						break;
					case 1:
						txtcontactright.setText(R.string.BasicUser);
						arrowimg.setVisibility(View.VISIBLE);
						plevel = 1;
						break;
					case 2:
						txtcontactright.setText(R.string.administrator);
						arrowimg.setVisibility(View.GONE);
						plevel = 2;
						break;

					}

					// Draws the sms and email rows on or off from the cached flags.
					if (receivesPush) {
						smsbackground.setImageResource(R.drawable.alerts);
						smstext.setTextColor(Color.WHITE);
						smsimg.setImageResource(R.drawable.sms_icon);
					} else {
						smsbackground
								.setImageResource(R.drawable.backtobaseborder);
						smstext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
						smsimg.setImageResource(R.drawable.sms_icon_blue);
					}
					if (receivesEmail) {
						FactoryClass.setBackgroundWrapper(mContext,
								rlEmailBackground, R.drawable.alerts);
						emailtext.setTextColor(Color.WHITE);
						emailimg.setImageResource(R.drawable.email_icon);
					} else {
						FactoryClass.setBackgroundWrapper(mContext,
								rlEmailBackground, R.drawable.backtobaseborder);
						emailtext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
						emailimg.setImageResource(R.drawable.email_icon_blue);
					}
				}

			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(3);
		}
	}

	/**
	 * 
	 * Method Name: setCheckedProperties
	 * 
	 * Purpose:To set the checked properties.
	 * 
	 */
	protected void setCheckedProperties(int i) {
		// Joins Address1 of each used property with commas and none after the last, so A, B and C
		// give A,B,C; a null or empty list gives the none string.
		String selectedProperties = "";
		try {
			if (mPrefAllContactDetails != null) {
				if (mPrefAllContactDetails.size() > i) {
					if (mPrefAllContactDetails
							.get(i).ExistingUsedProperties != null
							&& mPrefAllContactDetails
									.get(i).ExistingUsedProperties.size() > 0) {

						for (int j = 0; j < mPrefAllContactDetails
								.get(i).ExistingUsedProperties.size(); j++) {
							if (mPrefAllContactDetails
									.get(i).ExistingUsedProperties.size() == 1
									|| ((mPrefAllContactDetails
											.get(i).ExistingUsedProperties
											.size() - 1) == j)) {
								selectedProperties += mPrefAllContactDetails
										.get(i).ExistingUsedProperties
										.get(j).Address1;
							} else
								selectedProperties += mPrefAllContactDetails
										.get(i).ExistingUsedProperties
										.get(j).Address1
										+ ",";
						}

					}

					if (selectedProperties.equals(""))
						selectedProperties = getApplicationContext().getString(
								R.string.none);
					txtProerty.setText(selectedProperties);
				}
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(3);
		}
	}

	/**
	 * 
	 * Method Name: displayAlertStatus
	 * 
	 * Purpose:To display the Alert Status.
	 * 
	 * @param i
	 */
	void displayAlertStatus(int i) {

		try {

			if (mPrefAllContactDetails != null) {

				if (mPrefAllContactDetails.size() > i) {
					// Also stores ContactSequence for the alert writes in putAlertStatus.
					int frndid = mPrefAllContactDetails
							.get(i).FriendID;
					int contactListId = mPrefAllContactDetails.get(i).ContactListID;
					ContactSequence = mPrefAllContactDetails
							.get(i).ContactSequence;
					int subscriptionLinkId = mPrefAllContactDetails
							.get(i).SubscriptionLinkID;

					// On only when the entry's FriendID equals the friendid set by
					// displayBasicDetail, alerts are enabled and at least one property is used, so
					// displayBasicDetail must run first for the same index.
					if (frndid == friendid
							&& mPrefAllContactDetails
									.get(i).AlertEnabled
							&& mPrefAllContactDetails
									.get(i).ExistingUsedProperties.size() > 0) {
						alertsbackground
								.setImageResource(R.drawable.alerts);
						alertstext.setTextColor(Color.WHITE);
					} else {
						alertsbackground
								.setImageResource(R.drawable.backtobaseborder);
						alertstext.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
					}
				} else {
					// An index outside the list draws the switch off.
					alertsbackground.setImageResource(R.drawable.backtobaseborder);
					alertstext.setTextColor(FactoryClass.getColorWrapper(mContext,
							R.color.SwanThemeColour));
				}
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(3);

		}
	}

	/**
	 * 
	 * Method Name: displayNotificationStatus
	 * 
	 * Purpose:To display the Notification Status.
	 * 
	 * @param i
	 */
	void displayNotificationStatus(int i) {
		try {
			if (mPrefAllContactDetails != null) {
				if (mPrefAllContactDetails.size() > i) {
					int frndid2 = mPrefAllContactDetails.get(i).FriendID;
					int contactListId = mPrefAllContactDetails
							.get(i).ContactListID;
					// ContactSequence2 takes the same ContactSequence field as the alert switch.
					ContactSequence2 = mPrefAllContactDetails.get(i).ContactSequence;
					int subscriptionLinkId = mPrefAllContactDetails
							.get(i).SubscriptionLinkID;
					// Same rules as displayAlertStatus, using the cached NotificationEnabled flag.
					if (frndid2 == friendid
							&& mPrefAllContactDetails
									.get(i).NotificationEnabled
							&& mPrefAllContactDetails
									.get(i).ExistingUsedProperties.size() > 0) {
						notificationsbackground
								.setImageResource(R.drawable.alerts);
						txtNotification.setTextColor(Color.WHITE);
					} else {
						notificationsbackground
								.setImageResource(R.drawable.backtobaseborder);
						txtNotification.setTextColor(FactoryClass.getColorWrapper(
								mContext, R.color.SwanThemeColour));
					}
				} else {
					notificationsbackground
							.setImageResource(R.drawable.backtobaseborder);
					txtNotification.setTextColor(FactoryClass.getColorWrapper(
							mContext, R.color.SwanThemeColour));
				}

			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(3);

		}
	}

	/**
	 * 
	 * Method Name: loadFriendDetailsFromPreference
	 * 
	 * Purpose:To Load Friend Details From the cache database.
	 */

	public List<AllcontactElementsEntity> loadFriendDetailsFromPreference() {
		List<AllcontactElementsEntity> mlist = null;
		try {

			// The cache row is keyed by the selected property and user name, table contacts,
			// column contact.
			String contactsDetails = db.getColumnValues(
					FactoryClass.getWhichPropertySelected(),
					FactoryClass.getUserName(), "contacts", "contact");

			// A stored literal null string is treated as no data.
			if (contactsDetails != null
					&& contactsDetails.equalsIgnoreCase("null") == false) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Dates in the cached JSON are parsed with this pattern.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();

				// Wrapped in an ArrayList because Arrays.asList is fixed-size and
				// cacheFriendDetails may add to this list.
				mlist = new ArrayList<AllcontactElementsEntity>(
						Arrays.asList(gson.fromJson(contactsDetails,
								AllcontactElementsEntity[].class)));
			}
		} catch (Exception e) {
			// On failure 3 is posted and null returned.
			mMessage.sendEmptyMessage(3);
		}
		return mlist;

	}

	/**
	 * 
	 * Method Name: saveBasicDetails
	 * 
	 * Purpose:To save the Basic Details.
	 */
	void saveBasicDetails() {
		try {
			// Copies server fields into mContactDetails; nothing changes if the details fetch gave
			// no entity.
			if (mFriendElementsEntity != null) {
				mContactDetails.FirstName = mFriendElementsEntity.FirstName;
				mContactDetails.LastName = mFriendElementsEntity.LastName;
				mContactDetails.Email = mFriendElementsEntity.Email;
				mContactDetails.AccountID = mFriendElementsEntity.AccountID;
				mContactDetails.CountryCode = mFriendElementsEntity.CountryCode;
				mContactDetails.FriendID = mFriendElementsEntity.FriendID;
				mContactDetails.PermissionLevel = mFriendElementsEntity.PermissionLevel;
				mContactDetails.ReceivesEmail = mFriendElementsEntity.ReceivesEmail;
				mContactDetails.ReceivesPush = mFriendElementsEntity.ReceivesPush;

				// Alert fields come from the last status fetched in isContactPropertiesEnabled;
				// with no status fetched, the previous alert fields of mContactDetails stay.
				if (mAlertStatus != null) {
					mContactDetails.ContactListID = mAlertStatus.ContactListID;
					mContactDetails.ContactSequence = mAlertStatus.ContactSequence;
					mContactDetails.SubscriptionLinkID = mAlertStatus.SubscriptionLinkID;
					mContactDetails.NotificationEnabled = NotificationEnabled;
					mContactDetails.AlertEnabled = AlertEnabled;
					// The shared list object is stored as is, not copied.
					if (FactoryClass.ExistingUsedProperties != null)
						mContactDetails.ExistingUsedProperties = FactoryClass.ExistingUsedProperties;
				}
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(3);

		}

	}

	/**
	 * 
	 * Method Name: cacheFriendDetails
	 * 
	 * Purpose: To cache the Friend Details in the database.
	 */
	private void cacheFriendDetails() {
		try {
			if (mContactDetails != null) {
				// Merges mContactDetails into the cached list: replaces the entry with the same
				// FriendID, appends when none matches, and starts a new one-entry list when the
				// cache was empty.
				boolean alreadyStored = false;
				List<AllcontactElementsEntity> mSharedAllContactDetails = mPrefAllContactDetails;
				if (mSharedAllContactDetails != null
						&& mSharedAllContactDetails.size() > 0) {
					int sharedListSize = mSharedAllContactDetails.size();
					// Merged only when the shown friend is the one just fetched; otherwise the
					// list is left as it was.
					if (FactoryClass.FriendID == mContactDetails.FriendID) {
						for (int i = 0; i < sharedListSize; i++) {
							if (mSharedAllContactDetails
									.get(i).FriendID == mContactDetails.FriendID) {
								mSharedAllContactDetails.set(i, mContactDetails);
								alreadyStored = true;
								break;
							}
						}
						if (!alreadyStored)
							if (FactoryClass.FriendID == mContactDetails.FriendID)
								mSharedAllContactDetails.add(mContactDetails);
					}

				} else {
					mSharedAllContactDetails = new LinkedList<AllcontactElementsEntity>();
					mSharedAllContactDetails.add(mContactDetails);
				}
				// Writes only when no chain is running and onPause has not canceled the property
				// thread; the JSON updates the existing row or inserts a new cache row.
				if (!isExecuting && !apiThread.isCanceled) {
					String json = new Gson().toJson(mSharedAllContactDetails);
					int rowCount = db.getRowCount(
							FactoryClass.getWhichPropertySelected(),
							FactoryClass.getUserName(), "contacts");
					if (rowCount > 0) {
						db.updateJSON(
								FactoryClass.getWhichPropertySelected(),
								FactoryClass.getUserName(), "contacts",
								"contact", json);
					} else {
						CacheTableEntity dbEntity = new CacheTableEntity();
						dbEntity.user = FactoryClass.getUserName();
						dbEntity.propertyId = FactoryClass
								.getWhichPropertySelected();
						dbEntity.contactDetails = json;
						db.insertJson(dbEntity);
					}
				}
				// The in-memory list is replaced even when the write was skipped.
				mPrefAllContactDetails = mSharedAllContactDetails;
			}
		} catch (Exception e) {

			mMessage.sendEmptyMessage(3);
		}

	}

	/**
	 * Thread with a cancel flag that onPause sets; the run body checks isCanceled itself and
	 * nothing interrupts the thread.
	 */
	private class APIThread extends Thread {
		public boolean isCanceled = false;

		public void cancel(boolean isCanceled) {
			this.isCanceled = isCanceled;

		}

	}
}
