/*
 * Runs the screen for adding a new contact: it collects a first name, last name and email, plus
 * four on/off toggles, then saves them through a chain of background calls. Save validates the
 * form, and createFriend creates the contact. Handler code 12 makes selectProperties fetch the
 * account's properties. Code 14 makes putalert send alert settings for every property and service.
 * Code 2 then returns to the contact list. Every worker thread reports only by posting an integer
 * code to mMessage, whose callback updates the views on the main thread. Static flags and strings
 * are shared with other screens, and onResume redraws the toggles from them.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.entities.AccountEntity;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.ManageUserDetails;
import com.jaldevia.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyContactActivity extends Activity{

	/**
	 * Static SMS toggle state; flag2 plays the same role for the email button. Each click flips
	 * the flag and sets receivespush or receivesemail to match.
	 */
	public static boolean flag1=false;
	public static boolean flag2=false; 
	/**
	 * Static alerts toggle, flipped by the alerts row. putalert sends it as the first status flag,
	 * and ContactEnabled2 (the notifications row) as the second, but only for properties that were
	 * selected.
	 */
	public static boolean ContactEnabled = false;
	public static boolean ContactEnabled2 = false;
	/**
	 * fname, lname and email are filled by the save listener and then read by the worker threads.
	 * countrycode and accountid are copied from mGetAccount by handler code 1. mobile is set only
	 * when a phone contact is prefilled in onResume.
	 */
	private String fname,lname,email,mobile,countrycode,accountid; 
	private EditText medfname,medlname,medEmail;
	private Handler mMessage;
	private RelativeLayout progressbar,mrlsave,emailbackground;
	/**
	 * Property list from the latest selectProperties fetch, reused by putalert's loop.
	 */
	private PropertyEntityList mtempProperties;
	private AvailableServiceEntityList availableServices;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes matched in onActivityResult; the camera writes into mFileTemp, and a gallery
	 * pick is copied into it.
	 */
	public static final int REQUEST_CODE_GALLERY      = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	
	private File mFileTemp;
	private AccountEntity mGetAccount;
	/**
	 * Status code of the most recent putalertstatus call; after the loop it alone decides between
	 * handler codes 2 and 99.
	 */
	private int resposecode;
	private Context mContext;
	private TextView txtproerty,txtemail,txtSms,emailtext,alertstext,txtNotification;
	private ImageView imageemail,imgEmail, imgSmsBackground,imgSms, alertsbackground,imgNotificationBg,emailimg;
	/**
	 * "true" while this screen is active and set to "false" when leaving it;
	 * ExistingContactActivity keeps its own copy.
	 */
	public static String commonproperties="true";
	/**
	 * Text of the property label, saved before opening MyContactsProperty and written back into
	 * txtproerty by onResume.
	 */
	public static String Pname="";
	public static String userDetail;
	public static String keyfob;

	/**
	 * Passed unchanged to createFriendDetails and putalertstatus; plevel is never reassigned here,
	 * so 0 is sent.
	 */
	public boolean receivespush = false;
	public boolean receivesemail = false;
	public int plevel = 0;
	
	public static String Fname;
	/**
	 * Reset to 0 in onCreate and set to 3 by startCropImage just before the crop screen opens.
	 */
	public static int REQUEST_CODE_CROP_IMAGE = 3;

	/*** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycontactsscrn);
		mContext = MyContactActivity.this;
		Pname = getResources().getString(R.string.none);
		REQUEST_CODE_CROP_IMAGE = 0;
		// A new contact starts with no selected properties; setCheckedPropertties and
		// isContactEnabledforUpdate both read this list.
		FactoryClass.NewContactUsedProperties.clear();
		FactoryClass.propertyValue = 0;
		// The listeners set up here use mMessage only when clicked, which is after the handler
		// below is assigned.
		initActivity();

		// Handler created on the main thread, so workers can post codes safely: 1 account loaded,
		// 2 all alerts saved, 3 request failed, 4 unauthorised, 12 contact created, 14 properties
		// found, 15 redraw the property label, 99 server or empty-result failure, 150 no network.
		// Returning false lets Handler's own empty handleMessage run as well.
		mMessage = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what)
				{
					case 1:
						// These values are later sent with each contact and alert request.
						countrycode = mGetAccount.CountryCode;
						accountid = mGetAccount.AccountID;
						progressbar.setVisibility(View.INVISIBLE);
						break;
					case 2:
						// Full success: re-enable save, clear the form, draw the SMS and email
						// buttons unselected, and go back to the contact list.
						enablecontrols();
						medfname.setText("");
						medlname.setText("");
						medEmail.setText("");
						imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
						txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
						imgSms.setImageResource(R.drawable.sms_icon_blue);
						FactoryClass.setBackgroundWrapper(mContext,emailbackground, R.drawable.backtobaseborder);
						emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
						emailimg.setImageResource(R.drawable.email_icon_blue);
						((MainController) getParent()).closeMenuAndStartIntent(AllContactActivity.class.toString(), false);
						progressbar.setVisibility(View.INVISIBLE);
						
						break;
					case 3:
						enablecontrols();
						progressbar.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
						break;
					case 4:
						// Unauthorised: auto sign-in is turned off, the shared FactoryClass
						// instance is dropped, and global state is reset. Login then opens with
						// NEW_TASK|CLEAR_TOP and this screen finishes.
						UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
						SharedPreferences pref = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
						Editor prefEditor = pref.edit();
						prefEditor.putBoolean("autosignOAuth", false);
						prefEditor.apply();
						if (FactoryClass.getInstance() != null) {
							FactoryClass.getInstance().setInstance(null);
						}
						clearFlags();
						Intent intentLogin = new Intent();
						intentLogin.setClass(mContext, LoginActivity.class);
						intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentLogin);
						finish();
					break;
					case 12:
						// The contact now exists, so fetch properties next; save stays disabled
						// because the chain continues.
						progressbar.setVisibility(View.INVISIBLE);
						selectProperties();
					break;
					case 14:
						progressbar.setVisibility(View.INVISIBLE);
						putalert();
						break;
					case 15:
						setCheckedPropertties();
					break;
					
					case 150:
						enablecontrols();
						progressbar.setVisibility(View.INVISIBLE);
						// clearFlags sets isSignout, so these toasts stay silent once a sign-out
						// has started.
						if(!FactoryClass.isSignout)
						UIControls.showToast(getResources().getString(R.string.internetconnection), getApplicationContext());
						break;
					case 99:
						enablecontrols();
						progressbar.setVisibility(View.INVISIBLE);
						if(!FactoryClass.isSignout)
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), getApplicationContext());
						break;

				} 
				return false;
			}

	
		});

	}

	private void initActivity() {
		
		// Marks this screen as the active contact editor and the existing-contact screen as
		// inactive.
		commonproperties="true";
		userDetail=getResources().getString(R.string.none);
		keyfob=getResources().getString(R.string.none);
		ExistingContactActivity.commonproperties="false";
		imageemail=(ImageView) findViewById(R.id.email);
		imgEmail = (ImageView)findViewById(R.id.plusbtn2);
		imgSmsBackground=(ImageView)findViewById(R.id.smsbackground);
		imgSms=(ImageView)findViewById(R.id.smsimg);
		emailbackground=(RelativeLayout)findViewById(R.id.emailbackground);
		emailimg=(ImageView)findViewById(R.id.emailimg);
		alertsbackground=(ImageView)findViewById(R.id.alertsback);
		imgNotificationBg=(ImageView)findViewById(R.id.notificationsback);
		medfname=(EditText) findViewById(R.id.edname);
		medlname=(EditText) findViewById(R.id.edlastnam);
		medEmail=(EditText) findViewById(R.id.edemail);
		TextView txtUserDetails=(TextView)findViewById(R.id.txt_userdetails);
		txtproerty=(TextView)findViewById(R.id.txtproerty);
		txtemail=(TextView)findViewById(R.id.txt_email);
		txtSms=(TextView)findViewById(R.id.smstext);
		emailtext=(TextView)findViewById(R.id.emailtxt);
		alertstext=(TextView)findViewById(R.id.alertstext);
		txtNotification=(TextView)findViewById(R.id.notificationstext);
		mrlsave=(RelativeLayout)findViewById(R.id.ninteen);
		RelativeLayout mrlcancel=(RelativeLayout)findViewById(R.id.twenty);
		progressbar=(RelativeLayout)findViewById(R.id.LayoutSpinner);
		RelativeLayout rlelevens=(RelativeLayout)findViewById(R.id.eleven);
		RelativeLayout rlsms=(RelativeLayout)findViewById(R.id.rlSmsBtn);
		RelativeLayout rlEmail=(RelativeLayout)findViewById(R.id.rl);
		RelativeLayout rlalerts=(RelativeLayout)findViewById(R.id.rlalerts);
		RelativeLayout rlnotifications=(RelativeLayout)findViewById(R.id.rlnotifications);
		RelativeLayout rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
		final RelativeLayout mrlEmail=(RelativeLayout)findViewById(R.id.five);
		// Both channel buttons start drawn as unselected.
		imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
		txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
		imgSms.setImageResource(R.drawable.sms_icon_blue);
		FactoryClass.setBackgroundWrapper(mContext, emailbackground, R.drawable.backtobaseborder);
		emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
		
		emailimg.setImageResource(R.drawable.email_icon_blue);
		// The email field stays hidden until the email row is tapped or a phone contact is
		// prefilled.
		medEmail.setVisibility(View.GONE);
		txtUserDetails.setText(userDetail);
		progressbar.setVisibility(View.INVISIBLE);
		
		mrlEmail.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Swaps the label and plus button for the editable email field.
				txtemail.setVisibility(View.GONE);
				imgEmail.setVisibility(View.GONE);
				FactoryClass.setBackgroundWrapper(mContext, imageemail, R.drawable.email_icon_blue);
				medEmail.setVisibility(View.VISIBLE);
			}
		});
		rlBackToHome.setOnClickListener( new OnClickListener()
		{  
			@SuppressLint({"NewApi", "ResourceAsColor"})
			@Override
			public void onClick(View arg0) {
				imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
				txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				imgSms.setImageResource(R.drawable.sms_icon_blue);
				FactoryClass.setBackgroundWrapper(mContext,emailbackground, R.drawable.backtobaseborder);
				emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				// Leaving the screen: mark it inactive, discard any pending phone-contact prefill,
				// and clear the form.
				commonproperties= "false";
				AllContactActivity.phonecontactflag=false;
				medfname.setText("");
				medlname.setText("");
				medEmail.setText("");
				// getCurrentFocus returns null when no view has focus, so it is checked before its
				// window token is read.
				if(getCurrentFocus()!=null){
					InputMethodManager imm = (InputMethodManager)getSystemService(
		                      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				
				// Tells MainController this navigation came from a back action.
				MainController.isBackbuttonClick=true;
				((MainController) getParent()).closeMenuAndStartIntent(AllContactActivity.class.toString(), false);
			}});
		
		rlsms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing focus takes the cursor out of the text fields when a toggle is tapped.
				medfname.clearFocus();
				medlname.clearFocus();
				medEmail.clearFocus();
				// flag1 and flag2 are static, so the toggle state outlives this instance. When
				// onResume redraws the visuals, it draws them from these flags.
				if (!flag1)
				{
					flag1 =true;
					imgSmsBackground.setImageResource(R.drawable.alerts);
					txtSms.setTextColor(Color.WHITE);
					imgSms.setImageResource(R.drawable.sms_icon);
					receivespush = true;
				}
				else {
					flag1= false;
					imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
					txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
					imgSms.setImageResource(R.drawable.sms_icon_blue);
					receivespush = false;
				}
			}
		});
		
		rlEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				medfname.clearFocus();
				medlname.clearFocus();
				medEmail.clearFocus();
				if (!flag2)
				{
					flag2=true;
					FactoryClass.setBackgroundWrapper(mContext, emailbackground, R.drawable.alerts);
					emailtext.setTextColor(Color.WHITE);
					emailimg.setImageResource(R.drawable.email_icon);
					receivesemail = true;
				}
				else 
				{
					flag2= false;
					FactoryClass.setBackgroundWrapper(mContext,emailbackground, R.drawable.backtobaseborder);
					emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
					emailimg.setImageResource(R.drawable.email_icon_blue);
					receivesemail = false;
				}
			}
		});
		// This toggle changes only the static flag and its visuals; putalert reads the flag after
		// the contact is created.
		rlalerts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				medfname.clearFocus();
				medlname.clearFocus();
				medEmail.clearFocus();
				if (!ContactEnabled)
				{
					ContactEnabled=true;
					alertsbackground.setImageResource(R.drawable.alerts);
					alertstext.setTextColor(Color.WHITE);
				}
				else if (ContactEnabled)
				{
					ContactEnabled=false;
					alertsbackground.setImageResource(R.drawable.backtobaseborder);
					alertstext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				}
				
			}
		});
		
		rlnotifications.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				medfname.clearFocus();
				medlname.clearFocus();
				medEmail.clearFocus();
				if (!ContactEnabled2)
				{
					ContactEnabled2=true;
					imgNotificationBg.setImageResource(R.drawable.alerts);
					txtNotification.setTextColor(Color.WHITE);
				}
				else if (ContactEnabled2)
				{
					ContactEnabled2=false;
					imgNotificationBg.setImageResource(R.drawable.backtobaseborder);
					txtNotification.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				}
				
			}
		});
		rlelevens.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if(getCurrentFocus()!=null){
					InputMethodManager imm = (InputMethodManager)getSystemService(
		                      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}

				// Keeps the current label text so onResume can restore it when MyContactsProperty
				// returns.
				Pname="";
				
					
				Pname = txtproerty.getText().toString();
				
					
				((MainController)MyContactActivity.this.getParent()).closeMenuAndStartIntent(MyContactsProperty.class.toString(), false);
			}
		});

		// Checks the first name, then the last name, then the email, and shows only the first
		// failure; createFriend runs only when all three pass.
		mrlsave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(getCurrentFocus()!=null){
					InputMethodManager imm = (InputMethodManager)getSystemService(
		                      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				
				fname = medfname.getText().toString();
				lname = medlname.getText().toString();
				email = medEmail.getText().toString();
				// getText().toString() yields "" for an empty field, so the equals test catches
				// blanks; a name made only of spaces still passes.
				if (fname.equals("") || fname == null)
				{
					Toast.makeText(mContext, getResources().getString(R.string.firstnamerequired), Toast.LENGTH_SHORT).show();
				}
				else if (lname.equals("") || lname == null)
				{
					Toast.makeText(mContext, getResources().getString(R.string.lastnamerequired), Toast.LENGTH_SHORT).show();
				}
				else 
				{
					if (email.equals("") || email == null || !validEmail(email))
					{
						Toast.makeText(mContext, getResources().getString(R.string.emailvalidation), Toast.LENGTH_SHORT).show();
					}
					else
					{
						createFriend();
					}
						
				}
			
			}
		});
		
		// Cancel resets the form and visuals and returns without saving; unlike back, it leaves
		// isBackbuttonClick and phonecontactflag untouched.
		mrlcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				medfname.setText("");
				medlname.setText("");
				medEmail.setText("");
				imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
				txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				imgSms.setImageResource(R.drawable.sms_icon_blue);
				FactoryClass.setBackgroundWrapper(mContext, emailbackground, R.drawable.backtobaseborder);
				emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
				emailimg.setImageResource(R.drawable.email_icon_blue);
				((MainController) getParent()).closeMenuAndStartIntent(AllContactActivity.class.toString(), false);
				
			
			}
		});
	}
	
	
	/**
	 * Joins each selected property's Address1 with commas and no trailing comma. For example, A, B
	 * and C give "A," then "A,B," and then "A,B,C". An empty list sets the label to "". Triggered
	 * by handler code 15.
	 */
	protected void setCheckedPropertties() {
		
		String selectedProperties = "";
		if (FactoryClass.NewContactUsedProperties != null && FactoryClass.NewContactUsedProperties.size() > 0)
		{
			for (int i = 0; i < FactoryClass.NewContactUsedProperties.size(); i++)
			{
				if (FactoryClass.NewContactUsedProperties.size() == 1 || FactoryClass.NewContactUsedProperties.size() -1 == i)
				{
				    selectedProperties =selectedProperties +  FactoryClass.NewContactUsedProperties.get(i).Address1;
				}
				else
				{
				    selectedProperties =selectedProperties +  FactoryClass.NewContactUsedProperties.get(i).Address1+",";
				}
			  
			}
		}
		
		txtproerty.setText(selectedProperties);
	}



		private boolean   validEmail(String email) {
			
			boolean valid  = false;
			try {
			String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}";
			String emailPatternnew = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";
			
			 // Without '@' indexOf gives -1 and substring throws; the same happens when no '.'
			 // follows '@'. The empty catch then leaves valid false.
			 String domain = email.substring(email.indexOf('@'), email.length()); 
			 
			 String last=domain.substring(domain.indexOf('.'),domain.length());
			 
			
			if (email.matches(emailPattern))
				valid = true;
			else if (email.matches(emailPatternnew) && (last.length() == 6))
			{
				if (email.charAt(email.length()-3) == '.')
						valid = true;
			}
			
		   } catch (Exception e) {
		 }
			
			return valid;

    }

	@SuppressWarnings("unused")
	public void disablecontrols()
	{

	// Save is disabled while a request runs; handler codes 2, 3, 99 and 150 enable it again.
	mrlsave.setEnabled(false);
	mrlsave.setClickable(false);

	}


	public void enablecontrols()
	{

	mrlsave.setEnabled(true);
	mrlsave.setClickable(true);

	}

	private void selectProperties() {
		// The cast requires this activity to be hosted inside a MainController.
		if(((MainController) getParent()).isNetworkAvailable()){
		progressbar.setVisibility(View.VISIBLE);
		Thread t = new Thread() {
			public void run() {
				try {
					// The result stays in mtempProperties so putalert can loop over it afterwards.
					mtempProperties = FactoryClass.getInstance().getPropertiesGSON();
					if (mtempProperties != null)
					{
						// 401 logs the user out, a non-empty list moves on to putalert, and an
						// empty list, null or any exception reports 99.
						if(mtempProperties.responseCode==401){
							mMessage.sendEmptyMessage(4);						
						}else{
							if (mtempProperties.listEntity.size()>0) {
								mMessage.sendEmptyMessage(14);
								}else {
									mMessage.sendEmptyMessage(99);
								}
						}
					}
					else
					{
						mMessage.sendEmptyMessage(99);
					}

				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		t.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}

	public void putalert() {
	
		if(((MainController) getParent()).isNetworkAvailable()){
		progressbar.setVisibility(View.VISIBLE);
		disablecontrols();
		// For each property and each of its services, the first call sends the alerts flag. Only a
		// 200 or 201 reply leads to a second call carrying the notifications flag. Both flags are
		// forced false for properties not selected. For example, with P1 selected and
		// ContactEnabled true but ContactEnabled2 false, P1's services get true then false, and
		// P2's get false twice.
		Thread putalerts = new Thread(new Runnable() {

			public void run() {
				try {
					
					boolean ContactEnableds = false;
					if (mtempProperties != null && mtempProperties.listEntity.size() > 0) {
						for (int j = 0; j < mtempProperties.listEntity.size(); j++)
						{
						availableServices = FactoryClass.getInstance().getAvailableServicesGSON(mtempProperties.listEntity.get(j).PropertyID );
						// A 401 here posts code 4, but the loop still goes on to the next
						// property.
						if(ManageUserDetails.ErrorCode==401){
							mMessage.sendEmptyMessage(4);
						}else{
							if(availableServices != null && availableServices.mAvailableServiceList.size() > 0)
							{
							for (int i =0 ; i < availableServices.mAvailableServiceList.size(); i++)
							{
								// Rebuilt for every service, although it depends only on the
								// property.
								boolean isEnable=isContactEnabledforUpdate(mtempProperties.listEntity.get(j).PropertyID );
								if (isEnable &&  ContactEnabled)
								{
									ContactEnableds = true;
								}
								else 
									ContactEnableds = false;
								resposecode=FactoryClass.getInstance().putalertstatus(true, 1, ContactEnableds , 1, 4, FactoryClass.SubscriptionLinkID , accountid, countrycode, fname, email, plevel, receivesemail, receivespush,mtempProperties.listEntity.get(j).PropertyID,availableServices.mAvailableServiceList.get(i).SubscriptionID);	
								 
								if (resposecode == 401)
								{
									mMessage.sendEmptyMessage(4);
								}
								else if (resposecode != 200 && resposecode != 201)
								{
									mMessage.sendEmptyMessage(99);
								}
								else
								{
									boolean notificationsEnabled=isEnable && ContactEnabled2;
								resposecode=FactoryClass.getInstance().putalertstatus(true, 2, notificationsEnabled, 2, 4, FactoryClass.SubscriptionLinkID , accountid, countrycode, fname, email, plevel, receivesemail, receivespush,mtempProperties.listEntity.get(j).PropertyID,availableServices.mAvailableServiceList.get(i).SubscriptionID);		
								if(resposecode == 401){
								mMessage.sendEmptyMessage(4);
								}
								}
							  }
								}
							}
						
						}
					}
					

					
					// Only the last call's code counts. If no call ran, resposecode keeps its
					// earlier value (0 on a fresh instance), which gives 99. A 401 already posted
					// code 4 inside the loop.
					if (resposecode == 200 || resposecode == 201)
					mMessage.sendEmptyMessage(2);
					else if (resposecode != 401)
					mMessage.sendEmptyMessage(99);
				} catch (Exception e) {
					// Any exception, such as a null list from getAvailableServicesGSON, reports
					// code 3.
					mMessage.sendEmptyMessage(3);
				}
			}
		});

		putalerts.start();
		}else{
			mMessage.sendEmptyMessage(150);	
		}
	}

		
		/**
		 * True only if the property ID is among the properties chosen for this new contact; an
		 * empty selection always gives false.
		 */
		protected boolean isContactEnabledforUpdate(String ExistingPrpt) {
			List<String> mSelectedProperties = new ArrayList<String>();
			for (int k = 0; k < FactoryClass.NewContactUsedProperties.size(); k++)
			{
				mSelectedProperties.add(FactoryClass.NewContactUsedProperties.get(k).PropertyID);
			}
				boolean isEnabled = mSelectedProperties.contains(ExistingPrpt);
				return isEnabled;
		}

	public void createFriend() {
		if(((MainController) getParent()).isNetworkAvailable()){
		progressbar.setVisibility(View.VISIBLE);
		disablecontrols();
		Thread putdetails = new Thread(new Runnable() {

			public void run() {
				try {
					// The result is the new contact's ID string; the text "401" means unauthorised
					// and null means failure.
					String ID = FactoryClass.getInstance().createFriendDetails(true, fname, lname, email, mobile, countrycode, accountid,plevel,receivesemail, receivespush);
					if(ID!=null){
						if(ID.equals("401")){
							mMessage.sendEmptyMessage(4);
						}else{
							mMessage.sendEmptyMessage(12);
						}
					}else{ 
						mMessage.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(3);
				}
			}
		});
		putdetails.start();
		}else{
			mMessage.sendEmptyMessage(150);
		}
	}

	/**
	 * Fetches the account on a worker thread; 401 gives code 4, success gives code 1, and null or
	 * any exception gives code 3.
	 */
	public void getaccount() {
		if(((MainController) getParent()).isNetworkAvailable()){
		progressbar.setVisibility(View.VISIBLE);
		Thread accountdetails = new Thread(new Runnable() {
			
			public void run() {
				try {
					mGetAccount = FactoryClass.getInstance().getaccountDetails(true);
					
					if (mGetAccount != null)
					{
						if(mGetAccount.statusCode==401){
							mMessage.sendEmptyMessage(4);
						}else{
							mMessage.sendEmptyMessage(1);
						}						
					}
					else
					{
						mMessage.sendEmptyMessage(3);
					}
					
				} catch (Exception e) {
					mMessage.sendEmptyMessage(3);
				}
			}
		});

		accountdetails.start();
		}else{
			mMessage.sendEmptyMessage(150);	
		}
	}
	 
	/**
	 * Opens a bottom-anchored chooser to take a photo from the album or the camera, and picks the
	 * temp file those flows write to.
	 */
	protected void loadAlert() {

		final Dialog dialog = new Dialog(MyContactActivity.this, R.style.Theme_Dialog);

		dialog.setContentView(R.layout.loginchooser);

		TextView text = (TextView) dialog.findViewById(R.id.TextView03_hdr);
		LinearLayout mliAlbum = (LinearLayout) dialog.findViewById(R.id.layoutFromAlbum);
		LinearLayout mliCamera = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);
		TextView msgText = (TextView) dialog.findViewById(R.id.TextView03_cntnt);
		msgText.setVisibility(View.GONE);
		// The header height is fixed at 70 pixels.
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 70));
		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Window window = dialog.getWindow();

		//Set the window to be at the bottom of the screen
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Gravity.BOTTOM places the window at the bottom; with the transparent background and
		// full-size layout, only the chooser content shows.
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		dialog.setCancelable(true);

		mliCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mliAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();//Open from gallery
				dialog.dismiss();
			}
		});



		mliCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();//Open by camera.

				dialog.dismiss();
			}
		});

		// The click listeners run later on the main thread, so mFileTemp is already set when
		// either path uses it. External storage is used when mounted, and the app's files
		// directory otherwise.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		}
		else
		{
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	private void openGallery() {
		// The picked image's URI comes back to onActivityResult under REQUEST_CODE_GALLERY.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}



	@Override
	protected void onResume()
	{
		super.onResume();
		// Resets shared screen state each time the screen becomes visible again.
		FactoryClass.propertyValue = 0;
		FactoryClass.videoPlay=false;
		ExistingContactActivity.commonproperties = "false";
		// Restores the property label saved before MyContactsProperty was opened.
		txtproerty.setText(Pname);
		FactoryClass.setBackgroundWrapper(mContext, imageemail, R.drawable.addemail);
		// A phone contact chosen in AllContactActivity prefills the form once; setting the flag
		// false consumes it so later resumes do not refill.
		if(AllContactActivity.phonecontactflag)
		{
			AllContactActivity.phonecontactflag=false;
			medfname.setText(AllContactActivity.phonecontactfname);
			medlname.setText(AllContactActivity.phonecontactlname);
			medEmail.setText(AllContactActivity.phonecontactemail);
			mobile = AllContactActivity.phonecontactnumber;
			txtemail.setVisibility(View.GONE);
			imgEmail.setVisibility(View.GONE);
			medEmail.setVisibility(View.VISIBLE);
		}
		else if(!AllContactActivity.phonecontactflag){
			
			// Otherwise the toggles are redrawn from the static flags, so their state survives
			// leaving and returning.
			medEmail.setVisibility(View.GONE);
			txtemail.setVisibility(View.VISIBLE);
			imgEmail.setVisibility(View.VISIBLE);
			FactoryClass.setBackgroundWrapper(mContext, emailbackground, flag2 ? R.drawable.alerts : R.drawable.backtobaseborder);
			emailtext.setTextColor(flag2 ? Color.WHITE : FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
			emailimg.setImageResource(flag2 ? R.drawable.email_icon : R.drawable.email_icon_blue);
			imgSmsBackground.setImageResource(flag1 ? R.drawable.alerts : R.drawable.backtobaseborder);
			txtSms.setTextColor(flag1 ? Color.WHITE : FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
			imgSms.setImageResource(flag1 ? R.drawable.sms_icon : R.drawable.sms_icon_blue);
			alertsbackground.setImageResource(ContactEnabled ? R.drawable.alerts : R.drawable.backtobaseborder);
			alertstext.setTextColor(ContactEnabled ? Color.WHITE : FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
			imgNotificationBg.setImageResource(ContactEnabled2 ? R.drawable.alerts : R.drawable.backtobaseborder);
			txtNotification.setTextColor(ContactEnabled2 ? Color.WHITE : FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
		}
		
		
		// getaccount runs in the background, so the check below sees the result of an earlier
		// fetch. On the first resume mGetAccount is null and only the new thread's message
		// applies.
		getaccount();
		commonproperties="true";
		if(mGetAccount!=null){
			// An earlier result with status 404 is sent to the unauthorised path (code 4); any
			// other status just reapplies the account values.
			if(mGetAccount.statusCode==404){
				mMessage.sendEmptyMessage(4);	
				}
			else{
				mMessage.sendEmptyMessage(1);
			}
		}
	}

	
	/**
	 * Needs mFileTemp from loadAlert when storage is mounted; otherwise the camera writes through
	 * InternalStorageContentProvider's URI.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {

				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
				}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			// Reached when no app can handle the capture intent; the failure is only logged.
			Log.d("Error", "cannot take picture", e);
		}
	}



	/**
	 * CropImage reads its settings from static fields, so they must be set before it is launched;
	 * here that means a 3:2 aspect ratio with scaling on.
	 */
	private void startCropImage()
	{
		CropImage.IMAGE_PATH=mFileTemp.getPath();
		CropImage.SCALE="true";
		CropImage.ASPECT_X="3";
		CropImage.ASPECT_Y="2";
		// The crop screen is opened through MainController rather than startActivityForResult, so
		// its result does not come back to onActivityResult.
		REQUEST_CODE_CROP_IMAGE=3;
		((MainController)this.getParent()).closeMenuAndStartIntent(CropImage.class.toString(), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled picks are ignored, and super is called only on success.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_GALLERY:
					try {
						// The picked content is copied into mFileTemp so cropping always works
						// from one local file.
						InputStream inputStream = getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
						copyStream(inputStream,fileOutputStream);
						fileOutputStream.close();
						if (inputStream != null) {
							inputStream.close();
						}
						startCropImage();
					} catch (Exception e) {
						Log.e("Error", "Error while creating temp file", e);
					}
				break;
				case REQUEST_CODE_TAKE_PICTURE:
					// The camera has already written into the EXTRA_OUTPUT location, so cropping
					// can start at once.
					startCropImage();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes go as 1024, 1024
	 * and 452. Neither stream is closed here, so the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue = false;
		// Back is handled here the same way as the back-to-home row; returning true stops the
		// default handling, which would finish the activity.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			AllContactActivity.phonecontactflag=false;
			medfname.setText("");
			medlname.setText("");
			medEmail.setText("");
			imgSmsBackground.setImageResource(R.drawable.backtobaseborder);
			txtSms.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
			imgSms.setImageResource(R.drawable.sms_icon_blue);
			FactoryClass.setBackgroundWrapper(mContext, emailbackground, R.drawable.backtobaseborder);
			emailtext.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
			emailimg.setImageResource(R.drawable.email_icon_blue);
			commonproperties= "false";
			MainController.isBackbuttonClick=true;
			((MainController) getParent()).closeMenuAndStartIntent(AllContactActivity.class.toString(), false);
			retValue = true;
		}
		else
			retValue = super.onKeyDown(keyCode, event);

		return retValue;
	}
	/**
	 * Resets shared navigation and selection state before returning to login, and sets isSignout
	 * so later connectivity toasts stay silent.
	 */
	protected void clearFlags()
	{
		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass .propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
		MySettingsMainActivity.mrefreshCount = 206;
		MainController.isAppOnline = false;
		MainController.isThroughLogin  = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;
	}
	
}
