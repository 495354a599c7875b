/*
 * Implements the account screen inside a MainController host: it shows the user name, app version
 * and selected property, and carries the presence-detection toggle, the push-notification toggle
 * and sign-out. Click listeners set up in initActivity change shared preferences and static flags
 * on FactoryClass, HomeActivity and MainController. Server calls run on worker threads. Those
 * threads report back by posting integer codes to the mMessage Handler, which updates the UI on
 * the main thread. Signing out clears stored credentials and caches, tells the server to disable
 * notifications for this device, resets cross-screen static state through clearFlags, and returns
 * to LoginActivity.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.jaldevia.model.DeviceInfo;
import com.jaldevia.model.FactoryClass;
import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;

public class MyAccountActivity extends Activity
{
	private Context mContext;
	private TextView txtselectproperty;
	/**
	 * Static copy of FactoryClass.propertyName, refreshed in initActivity and onResume so the
	 * property label matches the current selection.
	 */
	public static String selectedproperty;
	private ToggleButton toggleNetwork;
	private RelativeLayout rlBackToHome;
	/**
	 * Static, so it outlives this activity instance. The presence toggle sets it true or false,
	 * and sign-out sets it false.
	 */
	public static boolean isGpsOn = true;// flag to enable and disable gpsServices
	private FactoryClass mFactory;
	private GpsServices gpsServices;
	/**
	 * Receives result codes from worker threads: 0 sign-out done, 1 notification change done, 4 a
	 * 401 response, 99 an exception, 150 no network.
	 */
	private Handler mMessage;
	/**
	 * Written by worker threads with the latest response from a FactoryClass call. It is only
	 * compared against 401.
	 */
	private int resposecode = 0;
	private Button mLogOut;
	private ToggleButton btnNotificatn;
	private TextView tvNotificatn;
	/**
	 * GCM registration id. An empty value means no registration, and every server call that needs
	 * it is skipped.
	 */
	private String regId;
	private RelativeLayout myProgressBar;
	/**
	 * Non-null only while the registration task is pending; onPostExecute clears it.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Holds the notifonce flag that, with regId, decides whether enabling notifications first asks
	 * to register.
	 */
	private SharedPreferences pref2;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myaccountscrn);
		mContext = this;
		// Created before initActivity, because initActivity may stop the GPS service when no
		// presence network is saved.
		gpsServices = new GpsServices(MyAccountActivity.this);
		initActivity();

		// Built without a Looper argument, so it binds to the main thread's looper and every case
		// below runs on the UI thread even when a worker posts it.
		mMessage = new Handler(new Handler.Callback()
		{
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Sign-out finished. Navigation to login happens only once the factory
					// instance reads back as null.
					case 0:
					{
						mLogOut.setClickable(true);
						mLogOut.setEnabled(true);
						myProgressBar.setVisibility(View.INVISIBLE);
						if (FactoryClass.getInstance() != null)
						{
							FactoryClass.getInstance().setInstance(null);
						}
						if (FactoryClass.getInstance() == null)
						{
							clearFlags();
							FactoryClass.mLogOut = 3;
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}

					break;
					case 1:
					{
						btnNotificatn.setClickable(true);
						btnNotificatn.setEnabled(true);
						myProgressBar.setVisibility(View.INVISIBLE);
						// Checked case by case, every branch toasts by the toggle's state except
						// notifonce set with an empty regId. That combination is the one where the
						// confirmation dialog handles feedback.
						if (!pref2.getBoolean("notifonce", false) && regId.equals(""))
						{
							if (btnNotificatn.isChecked())
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationenabled), mContext);
							}
							else
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationdisabled), mContext);
							}
						}
						else if (pref2.getBoolean("notifonce", false) && !regId.equals(""))
						{
							if (btnNotificatn.isChecked())
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationenabled), mContext);
							}
							else
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationdisabled), mContext);
							}
						}
						else if (!pref2.getBoolean("notifonce", false) && !regId.equals(""))
						{
							if (btnNotificatn.isChecked())
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationenabled), mContext);
							}
							else
							{
								UIControls.showToast(getResources().getString(R.string.pushnotificationdisabled), mContext);
							}
						}
						break;
					}
					// A 401 response forces a fresh login: auto sign-in is turned off, shared
					// state is reset, and LoginActivity starts in a cleared task. During sign-out,
					// the worker posts 0 after this, so both cases run in order.
					case 4:
						UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
						SharedPreferences prefsOAuth = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
						SharedPreferences.Editor editorOAuth = prefsOAuth.edit();
						editorOAuth.putBoolean("autosignOAuth", false);
						editorOAuth.apply();
						clearFlags();

						Intent intent = new Intent();

						intent.setClass(mContext, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						finish();
						break;
					// Re-enables both buttons after a failed server call. clearFlags sets
					// isSignout, so after a sign-out this stays silent.
					case 99:
						if (!FactoryClass.isSignout)
						{
							mLogOut.setClickable(true);
							mLogOut.setEnabled(true);
							btnNotificatn.setClickable(true);
							btnNotificatn.setEnabled(true);
							myProgressBar.setVisibility(View.INVISIBLE);
							UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
						}
						break;
					// Posted when MainController reports no network. It is also muted once
					// isSignout is set.
					case 150:
						if (!FactoryClass.isSignout)
						{
							myProgressBar.setVisibility(View.INVISIBLE);
							UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
						}
						break;
					default:
						break;
				}
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing for a plain Handler.
				return false;
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume refreshes the property label and then re-runs initActivity through
		// resumeActivity, so regId, views and listeners are re-read on every return to this
		// screen.
		FactoryClass.videoPlay = false;
		selectedproperty = FactoryClass.propertyName;
		txtselectproperty.setText(selectedproperty);
		resumeActivity();
	}

	/**
	 * Binds views, restores saved toggle states, and installs every click listener. It runs from
	 * both onCreate and resumeActivity, so its steps must stay safe to repeat.
	 */
	private void initActivity()
	{
		RelativeLayout rlPresence = (RelativeLayout) findViewById(R.id.rlmanagelights);
		RelativeLayout mSelectProperty = (RelativeLayout) findViewById(R.id.rlProperty);
		TextView mtvVersionName = (TextView) findViewById(R.id.tvVersionName);
		TextView mtvUserName = (TextView) findViewById(R.id.tvUserName);
		toggleNetwork = (ToggleButton) findViewById(R.id.toggleImage);
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		txtselectproperty = (TextView) findViewById(R.id.tvpropertyname);
		mLogOut = (Button) findViewById(R.id.btnSignOut);
		btnNotificatn = (ToggleButton) findViewById(R.id.tgNotificatnOnoff);
		tvNotificatn = (TextView) findViewById(R.id.tvNotificatnStatus);
		myProgressBar = (RelativeLayout) findViewById(R.id.LayoutSpinner);

		selectedproperty = FactoryClass.propertyName;

		// MyPref holds notifonce, which the Yes button of the confirmation dialog clears.
		pref2 = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
		editor = pref2.edit();

		myProgressBar.setVisibility(View.INVISIBLE);
		// Removing the transformation method drops the theme's all-caps styling, so the sign-out
		// text appears as written.
		mLogOut.setTransformationMethod(null);

		//Added for Ripple enabling//
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			mLogOut.setBackgroundResource(R.drawable.button);
		}
		else
		{
			mLogOut.setBackgroundResource(R.drawable.ripplegrey);
		}
		//End of Ripple enabling//

		String versionName = null;
		try
		{
			// The lookup uses this app's own package name; the NameNotFoundException case is only
			// logged.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mtvVersionName.setText(versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}

		mtvUserName.setText(FactoryClass.getUserName());

		// Read fresh each time, so a registration finished elsewhere is seen on the next resume.
		regId = GCMRegistrar.getRegistrationId(this);

		/* Presence Detection initialisation */
		toggleNetwork.setVisibility(View.VISIBLE);
		SharedPreferences status = getSharedPreferences("PresenceDetection", Context.MODE_APPEND);
		Boolean ssidStatus = status.getBoolean(FactoryClass.PREF_SSIDSTUS, false);
		FactoryClass.CUSSID = status.getString("ssid", null);

		// Three of the four status/SSID combinations are handled. With the toggle saved on but no
		// SSID, the checked state is left unchanged and the toggle stays visible from the line
		// above. With neither saved, the stored coordinates are zeroed and the GPS service stops.
		if (ssidStatus && FactoryClass.CUSSID != null)
		{
			toggleNetwork.setChecked(true);
			toggleNetwork.setVisibility(View.VISIBLE);
		}
		else if (!ssidStatus && FactoryClass.CUSSID == null)
		{
			toggleNetwork.setChecked(false);
			toggleNetwork.setVisibility(View.GONE);
			/* fix values of geo-location */
			FactoryClass.GpsLatitude = 0.00000;
			FactoryClass.GpsLongitude = 0.00000;
			FactoryClass.usercancelMessage = 0;
			gpsServices.stopServicefromNonActivity();
		}
		else if (!ssidStatus && FactoryClass.CUSSID != null)
		{
			toggleNetwork.setChecked(false);
			toggleNetwork.setVisibility(View.VISIBLE);
		}

		/*Network ToggleButtton*/
		toggleNetwork.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// The toggle has already flipped when onClick runs, so isChecked gives the new
				// state to save and act on.
				if (toggleNetwork.isChecked())
				{
					SharedPreferences status = getSharedPreferences("PresenceDetection", MODE_PRIVATE);
					status.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, true).apply();
					isGpsOn = true;
					HomeActivity.IsCancel = false;
					initService();

				}
				else
				{
					SharedPreferences status = getSharedPreferences("PresenceDetection", MODE_PRIVATE);
					status.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, false).apply();
					isGpsOn = false;
					HomeActivity.IsCancel = false;
					gpsServices.stopServicefromNonActivity();
				}
			}
		});

		/* Back button on myaccount screen */

		rlBackToHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Same path as the hardware back key in onKeyDown: flag the back navigation, then
				// ask the host to show HomeActivity.
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
			}
		});

		/*Presence Wi-Fi networks onClick*/

		rlPresence.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				((MainController) getParent()).closeMenuAndStartIntent(SelectWifiNetworks.class.toString(), false);
			}
		});

		/*Select Property onClick*/

		mSelectProperty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening the property picker sets videoPlay; onResume clears it again when this
				// screen returns.
				FactoryClass.videoPlay = true;
				MainController.isBackbuttonClick = false;
				((MainController) getParent()).closeMenuAndStartIntent(SelectProperty.class.toString(), false);
			}
		});

		/*Sign Out Button onClick*/

		mLogOut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Local cleanup runs at once on the UI thread. Only the server notification update
				// goes to a worker. With no network nothing is cleared, and code 150 is posted
				// instead.
				if (((MainController) getParent()).isNetworkAvailable())
				{
					myProgressBar.setVisibility(View.VISIBLE);
					btnNotificatn.setClickable(false);
					btnNotificatn.setEnabled(false);
					FactoryClass.CUSSID = null;
					MainController.isAppOnline = false;
					MainController.isThroughLogin = false;
					MainController.isThrghpushntfnplayer = false;
					MainController.isThrghpushntfnservice = false;

					SharedPreferences status = getSharedPreferences("PresenceDetection", MODE_PRIVATE);
					status.edit().putBoolean(FactoryClass.PREF_SSIDSTUS, false).apply();
					// CUSSID was set to null just above, so this removes the saved SSID. On the
					// next initActivity the presence toggle will be hidden.
					status.edit().putString("ssid", FactoryClass.CUSSID).apply();
					isGpsOn = false;
					HomeActivity.IsCancel = false;
					gpsServices.stopServicefromNonActivity();
					SharedPreferences prefsOAuth = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					SharedPreferences.Editor editorOAuth = prefsOAuth.edit();
					editorOAuth.putBoolean("autosignOAuth", false);
					editorOAuth.apply();
					final SharedPreferences pref = getSharedPreferences("NOTIF STATUS", Context.MODE_PRIVATE);
					pref.edit().putBoolean("", true).apply();
					SharedPreferences preferencesOAuth = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
					preferencesOAuth.edit().putString("intaPassOAuth", "").apply();
					preferencesOAuth.edit().putString("camera", "").apply();
					SharedPreferences prefswOAuth = getSharedPreferences("swanndetails", Context.MODE_PRIVATE);
					prefswOAuth.edit().putString("albumview", null).apply();
					FactoryClass.clearCachedData(mContext);
					FactoryClass.clearCachedThumbnails(mContext);
					MainController.isExecutedAtFirstTym = false;

					// Empties the whole swannflags file rather than single keys.
					getSharedPreferences("swannflags", Context.MODE_PRIVATE).edit().clear().apply();

					Thread t2 = new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// With no GCM id there is nothing to disable on the server, so the
								// worker goes straight to code 0.
								if (!regId.equals(""))
								{
									mFactory = FactoryClass.getInstance();
									resposecode = mFactory.PutPushNotificationStatus(true, false, regId);
									if (resposecode == 401)
									{
										mMessage.sendEmptyMessage(4);
									}
								}

								// Sent even after code 4, so the handler runs the 401 path and
								// then the normal sign-out path.
								mMessage.sendEmptyMessage(0);
							}
							catch (Exception e)
							{
								mMessage.sendEmptyMessage(99);
							}
						}
					};

					t2.start();
				}
				else
				{
					mMessage.sendEmptyMessage(150);
				}


			}
		});
		/*Push notification toggle onClick*/

		btnNotificatn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The notification toggle has already flipped to its new state when this runs, and
				// each branch saves that state before the server call.
				if (((MainController) getParent()).isNetworkAvailable())
				{
					if (btnNotificatn.isChecked())
					{
						// When notifonce is set and no GCM id exists yet, the user is asked to
						// register. The AsyncTask below checks regId again; it runs before the user
						// answers, so regId still holds the empty value and the task sends nothing
						// (the registration itself posts the device).
						if (pref2.getBoolean("notifonce", false) && regId.equals(""))
						{
							loadNotificationConfirmation(R.string.PushNotification);
							final DeviceInfo info = UIControls.getDeviceInfo(mContext);

							mRegisterTask = new AsyncTask<Void, Void, Void>()
							{

								@Override
								protected Void doInBackground(Void... params)
								{
									if (!regId.equals(""))
									{
										// Register with the server off the UI thread.
										try
										{
											mFactory = FactoryClass.getInstance();
											resposecode = mFactory.PushNotificationRegistration(true, regId, "1", info);
											resposecode = mFactory.PutPushNotificationStatus(true, true, regId);

											if (resposecode == 401)
											{
												mMessage.sendEmptyMessage(4);
											}
										}
										catch (Exception e1)
										{
											mMessage.sendEmptyMessage(99);
										}
									}

									return null;
								}

								@Override
								protected void onPostExecute(Void result)
								{
									mRegisterTask = null;

								}

							};
							mRegisterTask.execute(null, null, null);
						}
						// The confirmation dialog does not block, so this runs as soon as it is
						// shown. The toggle is disabled until code 1, 99 or a dialog button
						// enables it again.
						mFactory = FactoryClass.getInstance();
						btnNotificatn.setClickable(false);
						btnNotificatn.setEnabled(false);
						btnNotificatn.setChecked(true);
						// The saved flag is what resumeActivity reads back to set the toggle's
						// checked state.
						SharedPreferences status = getSharedPreferences("NotificatnStatus", 0);
						status.edit().putBoolean("", true).apply();
						// Reports the enabled state for the current regId. Code 1 follows whether
						// or not the call ran.
						Thread t2 = new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									if (!regId.equals(""))
									{
										mFactory = FactoryClass.getInstance();
										resposecode = mFactory.PutPushNotificationStatus(true, true, regId);
										if (resposecode == 401)
										{
											mMessage.sendEmptyMessage(4);
										}
									}

									mMessage.sendEmptyMessage(1);
								}
								catch (Exception e)
								{
									mMessage.sendEmptyMessage(99);
								}
							}
						};

						t2.start();

					}
					else
					{
						// Mirror of the enable branch with the status flag false. No confirmation
						// is shown when turning notifications off.
						btnNotificatn.setClickable(false);
						btnNotificatn.setEnabled(false);
						btnNotificatn.setChecked(false);
						SharedPreferences status = getSharedPreferences("NotificatnStatus", 0);
						status.edit().putBoolean("", false).apply();

						Thread t2 = new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									if (!regId.equals(""))
									{
										mFactory = FactoryClass.getInstance();
										resposecode = mFactory.PutPushNotificationStatus(true, false, regId);
										if (resposecode == 401)
										{
											mMessage.sendEmptyMessage(4);
										}
									}
									mMessage.sendEmptyMessage(1);
								}
								catch (Exception e)
								{
									mMessage.sendEmptyMessage(99);
								}
							}
						};

						t2.start();
					}
				}
				else
				{
					mMessage.sendEmptyMessage(150);
				}
			}

		});

	}

	/*GPS Service method call*/
	public void initService()
	{
		// Called when the presence toggle is switched on, after the on state is saved.
		gpsServices.startServicefromNonActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back is consumed here and sent through the host to HomeActivity, so the activity is not
		// finished by the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainController.isBackbuttonClick = true;
			((MainController) getParent()).disableSelection(1);
			((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Resets static state held by many screens so the next login starts without stale property,
	 * subscription or device data. It is called from the 401 handler and before a normal sign-out
	 * navigates to login.
	 */
	protected void clearFlags()
	{
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		HomeActivity.serviceRefresh = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		LightingActivity.mrefreshCount = 105;
		EnergyActivity.mrefreshCount = 105;
		ThermostatListActivity.mrefreshCount = 105;
		MySettingsMainActivity.mrefreshCount = 206;
		FactoryClass.setWhichPropertySelected("");  //After signout clearing property name, to get new name on next login.
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.ViewSubID = 0;
		FactoryClass.SubscriptionLinkID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		// With this set, handler codes 99 and 150 no longer show toasts or touch the buttons.
		FactoryClass.isSignout = true;
		MobileMessagingGcmIntentService.loginfromnotif = false;
		FactoryClass.isCameraAvailable = false;
		FactoryClass.Paidsubscription = false;
		FactoryClass.hubserviceAvailable = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.cameraserviceAvailable = false;
		FactoryClass.thermostatAvailable = false;
		FactoryClass.lockAvailable = false;
		FactoryClass.smartPlugAvailable = false;
		FactoryClass.lightAvailable = false;
		FactoryClass.testFlafg = false;
		FactoryClass.propertychangeflag = false;
		FactoryClass.isThroughProperty = true;
		FactoryClass.isHomeFlag = false;
		FactoryClass.isDVRavailable = false;
		HomeActivity.homeCameraService = false;
		HomeActivity.homeDvrService = false;
		HomeActivity.homeCamera = false;
		HomeActivity.homeHub = false;
		HomeActivity.homeHubService = false;
		HomeActivity.homeLight = false;
		HomeActivity.homeLock = false;
		HomeActivity.homeThermostat = false;
		HomeActivity.homePaidsubscription = false;
		HomeActivity.homeSmartPlugs = false;
		HomeActivity.isExecuted = true;
		HomeActivity.isShow = false;
		MobileMessagingGcmIntentService.loginfromGCM = false;
		MainController.appInBackgroud = false;
		FactoryClass.sFirsttimeToplay = false;
		MySettingsMainActivity.isChamberlainAvailableCached = false;
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}

	private void resumeActivity()
	{
		initActivity();
		// Falls back to true when no status was ever saved, so the toggle shows as on by default.
		final SharedPreferences pref = getSharedPreferences("NotificatnStatus", Context.MODE_APPEND);
		Boolean status = pref.getBoolean("", true);
		if (FactoryClass.pushStatusFlag == 1)
		{
			btnNotificatn.setVisibility(View.VISIBLE);
			tvNotificatn.setVisibility(View.VISIBLE);
		}
		else
		{
			btnNotificatn.setVisibility(View.VISIBLE);
			tvNotificatn.setVisibility(View.VISIBLE);
		}

		if (status)
		{
			btnNotificatn.setChecked(true);
		}
		else
		{
			btnNotificatn.setChecked(false);
		}
	}

	/**
	 * Asks whether to register for push notifications. setCancelable(false) is the later call, so
	 * only the two buttons can close the dialog.
	 */
	private void loadNotificationConfirmation(int Title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(getResources().getString(R.string.ReNotificationConfirmation));
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Starts GCM registration; regId takes the new id, so a later toggle updates it.
				GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
				// The id is read back right after registering; it may still be empty until
				// registration completes.
				regId = GCMRegistrar.getRegistrationId(mContext);
				FactoryClass.pushStatusFlag = 0;
				btnNotificatn.setClickable(true);
				btnNotificatn.setEnabled(true);
				SharedPreferences status = getSharedPreferences("NotificatnStatus", 0);
				status.edit().putBoolean("", true).apply();
				dialog.dismiss();
				// commit writes synchronously, so notifonce is cleared before the toast shows and
				// the dialog will not return on the next enable.
				editor.putBoolean("notifonce", false);
				editor.commit();
				Toast.makeText(mContext, getResources().getString(R.string.pushnotificationactivated), Toast.LENGTH_SHORT).show();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Declining unchecks the toggle and saves notifications as off, so resumeActivity
				// shows the same state later.
				FactoryClass.pushStatusFlag = 1;
				btnNotificatn.setClickable(true);
				btnNotificatn.setEnabled(true);
				btnNotificatn.setChecked(false);
				SharedPreferences status = getSharedPreferences("NotificatnStatus", 0);
				status.edit().putBoolean("", false).apply();
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		// The window exists once create() has run, so the animation style can be set before
		// show().
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.setInverseBackgroundForced(true);
		alert.show();
	}

}
