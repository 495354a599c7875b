/*
 * Decides at launch whether to send the user to LoginActivity or straight into MainController, and
 * in the second case checks the stored account in the background. onCreate reads the auto sign-in
 * flag: without it, a two-second delay leads to LoginActivity; with it, loadUserNamePassword
 * decrypts the saved username and tokens on a worker thread, installs them in FactoryClass and
 * opens MainController, then startLoginProcess fetches user details and properties over the
 * network. Both sign-in steps report through mHandler with codes 0, 1 and 2, which on the main
 * thread cache the property list, open MainController or return to login. startLoginProcess relies
 * on username having been set by loadUserNamePassword first.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.oauth.OAuth2Config;
import com.oauth.Token;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.UserDetailsEntity;
import com.jaldevia.model.FactoryClass;

import java.net.HttpURLConnection;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {

	/**
	 * Passed with the username to FactoryClass.getInstance in both sign-in steps.
	 */
	private static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
	/*Preference names and keys*/
	public static final String PREF_USERNAME = "intauserOAuth";
	/**
	 * Preferences file holding the auto sign-in flag, the encrypted username and tokens, and the
	 * OAuth endpoint URLs; PREFS_FILE_NAME holds the same string.
	 */
	public static final String PREFS_NAME2 = "intaPrefswOAuth";
	public static final String PREF_PASSWORD ="intaPassOAuth";
	public static final String PREF_AUTOMATIC_SIGN_IN = "autosignOAuth";
	public static final String PREFS_FILE_NAME = "intaPrefswOAuth";
	
	private FactoryClass mFactory;
	private String username = "";
	private String password = "";
	private Context mContext;
	private boolean SignInStatus = false;
	/**
	 * Written by the worker thread in startLoginProcess and read on the main thread when message 0
	 * arrives.
	 */
	private PropertyEntityList mresponseProperties;
	private Handler mHandler;
	/**
	 * Parts of the first property's address, joined by setPropertyName; they start empty and are
	 * only overwritten by non-null values, so a null part keeps its earlier value.
	 */
	private String Address1 = "", Address2= "", Address3= "", Address4= "", Address5= "";
	private DatabaseHandler db;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Fabric.with(this, new Crashlytics());
		
		db = new DatabaseHandler(this);
		mContext = this;
		MainController.isExecutedAtFirstTym = false;

		// Created on the main thread, so every message handled here runs there: 0 caches the
		// fetched properties, 1 opens MainController, 2 returns to LoginActivity.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					// Null when startLoginProcess posted 0 without loading properties, as after
					// the locked-out branch; then nothing is cached and no further message is
					// sent.
					if(mresponseProperties != null ){

						// Only the list is serialised, so the cached value is a JSON array of
						// property entries.
						String mJSONFormattedStr = new Gson().toJson(mresponseProperties.listEntity);

						// A positive count means this user already has a cached row, which
						// updateJSON overwrites using the selected property id; zero inserts a new
						// CacheTableEntity.
						int count = db.getAllPropertyCount(FactoryClass.getUserName(), "properties");
						if(count > 0){
							db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "properties", "allProperties", mJSONFormattedStr); 
						}else{
							CacheTableEntity dbEntity = new CacheTableEntity();
							dbEntity.user = FactoryClass.getUserName();	
							dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
							dbEntity.allProperties = mJSONFormattedStr;
							db.insertProperties(dbEntity);
						}

						// With a network the still capture request starts in the background and no
						// redirect is posted from here; offline, message 1 opens MainController.
						if(isNetworkAvailable())
							stillCapture();
						else
							mHandler.sendEmptyMessage(1);
					}
					break;
				case 1:
					redirectToMainController();
					break;
				case 2:
					redirectToLoginScreen();
					break;
				default:
					break;
				}
				return false;
			}
		});

		// A missing flag defaults to false, so a first launch takes the plain splash path.
		SharedPreferences status = getSharedPreferences(PREFS_NAME2,MODE_APPEND);	
		SignInStatus = status.getBoolean(PREF_AUTOMATIC_SIGN_IN, false);
		if(SignInStatus){
			// Preference reads and decryption run off the main thread; results return only as
			// messages to mHandler.
			new Thread(){
				@Override
				public void run(){
					loadUserNamePassword();
				}
			}.start();
		}else{
			loadSplashScreen();
		}

	}

	/**
	 * This method defines a splash screen for app
	 */
	void loadSplashScreen(){
		// thread for displaying the SplashScreen
		Thread mSplashThread = new Thread(){
			@Override
			public void run(){
				try {
					// Waits on the thread's own monitor; nothing notifies it, so the 2000 ms
					// timeout or an interrupt ends the wait.
					synchronized(this){
						wait(2000);
					}
				} catch(InterruptedException ex){
					ex.printStackTrace();
				}
				SharedPreferences status = getSharedPreferences(PREFS_NAME2,MODE_APPEND);	
				SignInStatus = status.getBoolean(PREF_AUTOMATIC_SIGN_IN, false);
				// stop the splash screen properly
				finish();
				// after splash screen, load the LoginActivity
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		};
		mSplashThread.start();
	}

	/**
	 * This method loads the stored credentials of the user
	 */
	private void loadUserNamePassword(){

		try {

			// keep the splash screen visible for a moment
			synchronized(this){
				// Waits on the activity's monitor from the worker thread started in onCreate; only
				// the timeout ends it here.
				wait(2000);
			}

			SharedPreferences pref = getSharedPreferences(PREFS_NAME2, 0);

			// Empty strings are installed when no endpoints were saved.
			String AUTH_URL = pref.getString("AUTHORIZATION_ENDPOINT", "");
			String TOKEN_URL = pref.getString("TOKEN_ENDPOINT", "");

			OAuth2Config.setAUTHORIZATION_ENDPOINT(AUTH_URL);
			OAuth2Config.setTOKEN_ENDPOINT(TOKEN_URL);

			// The default true matters only if the flag vanished after onCreate read it as true.
			SignInStatus = pref.getBoolean(PREF_AUTOMATIC_SIGN_IN, true);

			if(SignInStatus){

				username = pref.getString(PREF_USERNAME,null);
				if(username != null)
				{
					username = SimpleCrypto.decrypt(username);
				}	
			

				String accessToken = pref.getString("accessKey",null);
				String refreshToken = pref.getString("refreshKey",null);
				// Values are decrypted only when present, so null or empty ones stay as they are
				// and are caught by the check below.
				if(accessToken != null && !accessToken.isEmpty()) {
					accessToken = SimpleCrypto.decrypt(accessToken);
				}

				if(refreshToken != null && !refreshToken.isEmpty()) {
					refreshToken = SimpleCrypto.decrypt(refreshToken); 
				}
				// Any missing or empty credential turns auto sign-in off, so the next launch takes
				// the plain splash path, and sends the user to login now.
				if(username ==null || accessToken ==null || refreshToken ==null || refreshToken.isEmpty() ||
						username.isEmpty() || accessToken.isEmpty()){

					SharedPreferences prefs = getSharedPreferences(PREFS_NAME2, MODE_PRIVATE);
					prefs.edit().putBoolean(SplashActivity.PREF_AUTOMATIC_SIGN_IN,false).apply();
					mHandler.sendEmptyMessage(2);
				}
				else{
					mFactory = FactoryClass.getInstance(username, PARTNER_KEY,mContext);

					/* Store access token and refresh token in a custom object*/
					Token mToken = new Token(Long.parseLong(String.valueOf(0)), "Bearer", refreshToken, accessToken, "", 200);
					FactoryClass.setToken(mToken);

					// MainController opens at once with the stored token; the account check that
					// follows can still post message 2 and replace it with the login screen, whose
					// cleared task drops it.
					mHandler.sendEmptyMessage(1);
					if(isNetworkAvailable()){
						startLoginProcess();
					}

				}
			}else{
				mHandler.sendEmptyMessage(2);
			}

		} catch(InterruptedException ex){
			// An interrupt is only printed; no message is posted on this path.
			ex.printStackTrace();
		}catch (Exception e) {
			// Any other exception falls back to the login screen.
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * This method checks the user's account in the background and
	 * loads the user's properties.
	 */
	protected void startLoginProcess(){

		// username.trim() below throws if username is null, and that lands in this thread's catch.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					if(isNetworkAvailable()){
						mFactory = FactoryClass.getInstance(username.trim(),SplashActivity.PARTNER_KEY , mContext);

						UserDetailsEntity tempUserDetails = mFactory.getUserDetailsGSON();
						if(tempUserDetails != null)
						{
							// Proceeds only for a non-401 response from an unlocked account that
							// is approved and has no email confirmation date; each failing check
							// posts 2.
							if(tempUserDetails.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED){
								if(!tempUserDetails.IsLockedOut)
								{
									if(tempUserDetails.IsApproved && tempUserDetails.EmailConfirmationLinkDateTime ==null)
									{
										FactoryClass.firstName = tempUserDetails.FirstName;
										FactoryClass.mIsPermittedToViewCameras =tempUserDetails.IsPermittedToViewCameras ;
										FactoryClass.PersonID = tempUserDetails.FriendID;

										mresponseProperties = mFactory.getPropertiesGSON();
										if(mresponseProperties != null)
										{

											if(tempUserDetails.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED){

												if(mresponseProperties.listEntity.size() > 0)
												{
													// The last chosen property is kept in the swannflags
													// preferences; the empty default matches a
													// PropertyID only if one is empty.
													SharedPreferences pref = getSharedPreferences("swannflags", 0);

													FactoryClass.propertyName = pref.getString("swannpropname","");
													FactoryClass.setWhichPropertySelected(pref.getString("swannpropid","")); 

													boolean isPropertySelected = false;
													// Scans the whole list; any match keeps the saved
													// choice and skips the reset below.
													for(int i=0 ;i< mresponseProperties.listEntity.size();i++)
													{
														if(mresponseProperties.listEntity.get(i).PropertyID.equals(FactoryClass.getWhichPropertySelected()))
														{
															isPropertySelected = true;
														}
													}

													// With no match, the first property becomes the
													// selection and is written back to swannflags with
													// its name and address parts.
													if(!isPropertySelected)
													{
														FactoryClass.setWhichPropertySelected(mresponseProperties.listEntity.get(0).PropertyID);	
														// A null or empty PropertyName falls back to
														// Address1 as the display name.
														if(mresponseProperties.listEntity.get(0).PropertyName != null && 
																mresponseProperties.listEntity.get(0).PropertyName.compareTo("") != 0) 
														{
															FactoryClass.propertyName = mresponseProperties.listEntity.get(0).PropertyName;
														}else {
															FactoryClass.propertyName = mresponseProperties.listEntity.get(0).Address1;

															if(mresponseProperties.listEntity.get(0).Address1 != null) 
															{ Address1 = mresponseProperties.listEntity.get(0).Address1;}
															if(mresponseProperties.listEntity.get(0).Address2 != null)
															{ Address2 = mresponseProperties.listEntity.get(0).Address2;}
															if(mresponseProperties.listEntity.get(0).Address3 != null)
															{ Address3 = mresponseProperties.listEntity.get(0).Address3;}
															if(mresponseProperties.listEntity.get(0).Address4 != null)
															{ Address4 = mresponseProperties.listEntity.get(0).Address4;}
															if(mresponseProperties.listEntity.get(0).Address5 != null)
															{ Address5 = mresponseProperties.listEntity.get(0).Address5;}

															FactoryClass.sCombinedPropertyName = setPropertyName();
														}

														// Address parts are copied again here so they are
														// saved whichever name branch ran.
														if(mresponseProperties.listEntity.get(0).Address1 != null) 
														{ Address1 = mresponseProperties.listEntity.get(0).Address1;}
														if(mresponseProperties.listEntity.get(0).Address2 != null)
														{ Address2 = mresponseProperties.listEntity.get(0).Address2;}
														if(mresponseProperties.listEntity.get(0).Address3 != null)
														{ Address3 = mresponseProperties.listEntity.get(0).Address3;}
														if(mresponseProperties.listEntity.get(0).Address4 != null)
														{ Address4 = mresponseProperties.listEntity.get(0).Address4;}
														if(mresponseProperties.listEntity.get(0).Address5 != null)
														{ Address5 = mresponseProperties.listEntity.get(0).Address5;}

														FactoryClass.sCombinedPropertyName = setPropertyName();

														SharedPreferences prefs = getSharedPreferences("swannflags", 0);
														prefs.edit().putString("swannpropname", FactoryClass.propertyName).apply();
														prefs.edit().putString("swannpropid", FactoryClass.getWhichPropertySelected()).apply();

														prefs.edit().putString("adrs1", Address1).apply();
														prefs.edit().putString("adrs2", Address2).apply();
														prefs.edit().putString("adrs3", Address3).apply();
														prefs.edit().putString("adrs4", Address4).apply();
														prefs.edit().putString("adrs5", Address5).apply();
													}
												}
												// Set whenever a property list came back, whether or
												// not it was empty.
												FactoryClass.WhichSubscriptionID = 10;
											}else {
												// invalid credentials 
												mHandler.sendEmptyMessage(2);
											}

										}
										else {		// invalid credentials 
											mHandler.sendEmptyMessage(2);
										}
									}else
									{
										// Not verified by email
										mHandler.sendEmptyMessage(2);
									}
								}else
								{
									//Locked Out
									mHandler.sendEmptyMessage(2);
								}

								// Posted after every branch inside the non-401 check, including
								// those that already posted 2; when no properties were loaded,
								// case 0 finds the field null and does nothing.
								mHandler.sendEmptyMessage(0);
							}else {
								// invalid credentials 
								mHandler.sendEmptyMessage(2);
							}
						}else{			// invalid credentials 
							mHandler.sendEmptyMessage(2);
						}
					}else{
						// Offline, the stored session is kept and MainController opens.
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// A failure while online keeps the user in MainController; offline it goes to
					// login.
					if(isNetworkAvailable())
					{	mHandler.sendEmptyMessage(1); }
					else { mHandler.sendEmptyMessage(2); }
				}
			}
		};
		t.start();
	}

	/**
	 * Joins the display name and the non-empty address parts with commas; for name "Home",
	 * Address1 "1 High St", Address2 "" and Address3 "Leeds" it returns "Home,1 High St,Leeds".
	 */
	private String setPropertyName()
	{
		String mPropertyName="";
		try {
			if(FactoryClass.propertyName != null && !FactoryClass.propertyName.equals(""))
			{
				mPropertyName = FactoryClass.propertyName; 
			}

			if(Address1 !=null && !Address1.equals("")){
				if(!mPropertyName.equals("")){
					// Only Address1 is compared with the name, because the name may itself be
					// Address1 when PropertyName was empty; name "1 High St" with Address1 "1 High
					// St" and Address2 "Flat 2" gives "1 High St,Flat 2".
					if(!Address1.equals(FactoryClass.propertyName))
					{
						mPropertyName = mPropertyName + ","+Address1;
					}
				}else
					mPropertyName = Address1;
			}

			if( Address2 !=null && !Address2.equals("")){
				if(!mPropertyName.equals("")){
					mPropertyName = mPropertyName + ","+Address2;
				}else
					mPropertyName = Address2;
			}

			if( Address3 !=null && !Address3.equals("")){
				if(!mPropertyName.equals("")){
					mPropertyName = mPropertyName + ","+Address3;
				}else
					mPropertyName = Address3;
			}

			if( Address4 !=null && !Address4.equals("")){
				if(!mPropertyName.equals("")){
					mPropertyName = mPropertyName + ","+Address4;
				}else
					mPropertyName = Address4;
			}

			if( Address5 !=null && !Address5.equals("")){
				if(!mPropertyName.equals("")){
					mPropertyName = mPropertyName + ","+Address5;
				}else
					mPropertyName = Address5;
			}
		} catch (Exception e) {
			// Errors are logged to Crashlytics and the text built so far is returned.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		return mPropertyName;
	}

	private void stillCapture(){
		// Runs getStillCapture off the main thread since it is started from the handler; errors
		// are logged and not reported back to the activity.
		Thread t = new Thread() {
			@Override
			public void run() {

				try {
					FactoryClass.getInstance().getStillCapture();
				} catch (Exception e) {
					FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
				}
			}
		};
		t.start();
		
	}
	
	/**
	 * FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition applies the slide
	 * animation. finish() keeps the splash screen off the back stack, and the cleared task drops a
	 * MainController that auto sign-in opened before the account check failed.
	 */
	private void redirectToLoginScreen(){
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);

		overridePendingTransition(R.anim.swap_in_bottom, R.anim.swap_out_bottom);
		finish();
	}

	private void redirectToMainController(){
		// Static flags are set before startActivity so they are already in place when
		// MainController is created.
		MainController.isAppOnline = true;
		MainController.isThroughLogin = true;
		FactoryClass.loginThroughNotification = false;

		Intent intent=new Intent();
		// Unlike the login redirect, no task-clearing flags are used.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(mContext, MainController.class);
		startActivity(intent);

		overridePendingTransition(R.anim.swap_in_bottom, R.anim.swap_out_bottom);
		finish();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network or it is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


}
