/*
 * Signs a user in through an OAuth password grant on background threads, then loads the account's
 * details and properties, caches the property list in the local database, requests a still capture
 * and opens MainController. Worker threads never touch views; they report through the mMessage
 * handler with integer codes, and the handler updates the screen or navigates on the main thread.
 * A manual login runs startLoginProcess, then code 5 leads to loadUserDetails, code 0 to caching
 * and stillCapture, and code 2 to the main screen. On resume, loadUserName can skip the password
 * step by rebuilding a token from encrypted stored values when automatic sign-in is on.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.oauth.OAuth2Client;
import com.oauth.OAuth2Config;
import com.oauth.Token;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.UserDetailsEntity;
import com.jaldevia.model.FactoryClass;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

public class LoginActivity extends Activity{

	/**
	 * Holds the last automatic sign-in flag read from preferences; only loadUserName and
	 * saveCredentials write it.
	 */
	private boolean SignInStatus = false;
	/**
	 * Static, so worker threads can set the text before sending code 3; the handler then shows
	 * whatever it holds.
	 */
	public static String mWarning;
	/**
	 * Created in initActivity on the main thread, so messages sent from workers are handled there.
	 */
	private Handler mMessage;
	private ProgressBar myProgressBar;
	private TextView mtvWarning;
	private EditText mtxtUserName,mtxtPassword;
	private Button mbtnLogin,mShowPassword;
	private RelativeLayout rlSpinner;
	private DatabaseHandler db;
	private FactoryClass mFactory;
	private String mTrimUserName,DeviceID;
	private Context mContext;
	private ScrollView mScrollView;
	private CheckBox cbStaySignIn;
	/**
	 * isLogin blocks a second login thread while one runs, and every failure path resets it;
	 * isShowClick records whether the password is shown in plain text.
	 */
	private boolean isLogin = false,isShowClick = false;
	private TextView mForgotusername,mForgotpasswd;
	public static final String PREF_AUTOMATIC_SIGNIN = "";
	/**
	 * PREFS_FILE_NAME and PREFS_NAME2 hold the same file name, so values written through either
	 * constant land in one preferences file.
	 */
	public static final String PREFS_FILE_NAME = "intaPrefswOAuth";
	public static final String PREF_AUTOMATIC_SIGN_IN = "autosignOAuth";
	public static final String PREF_STORNG_SIGNING_STATUS = "PREF_SIGNING_STATUS";	
	/**
	 * Request code passed to startActivityForResult in playVideo.
	 */
	private int RTSPSTREAM = 3;
	public static final String PREF_USERNAME = "intauserOAuth";
	public static final String PREFS_NAME2 = "intaPrefswOAuth";
	public static final String PREF_PASSWORD = "intaPassOAuth";
    public static final String PREF_STORNG_UNAME = "PREF_UNAME";
    public static final String PREF_STORNG_PWD = "PREF_PASS";
	/**
	 * Passed with the username to FactoryClass.getInstance on every login path.
	 */
	private static final String PARTNER_KEY="YOUR_PARTNER_KEY";
	/**
	 * responsecode holds the result of getStillCapture; Subscription is only forwarded as an
	 * intent extra to the players.
	 */
	private int responsecode,Subscription;
	/**
	 * Start empty so setPropertyName skips any address the first property does not supply.
	 */
	private String Address1 = "",Address2 = "",Address3 = "",Address4 = "",Address5 = "";
    private PropertyEntityList mResponseProperties;
    private String mVideoUrl;
    /**
     * The keys for the access token, refresh token and expiry; loadUserName decrypts the two token
     * values before use.
     */
    public static final String PREF_ACCESSTOKEN = "accessKey";
    public static final String PREF_REFRESHTOKEN = "refreshKey";
    public static final String PREF_TOKENEXPIRES = "expiresIn";
    
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
       // Shows the keyboard and resizes the window around it, which changes the layout and so
       // fires the listener below on phones.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       
        setContentView(R.layout.loginscrn);
        FactoryClass.isCameraAvailable = false;
        db = new DatabaseHandler(this);
        mScrollView = (ScrollView)findViewById(R.id.container);
       
        // The scroll listener is installed only when the isTablet resource is false.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        
        if (!isTablet) {
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() { 
           
        	@Override
            public void onGlobalLayout() {
                // Keep the form scrolled into view whenever the layout changes.
                mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                        	// Posting defers the scroll until the current layout pass has
                        	// finished; the offset is a fixed 100 pixels.
                        	mScrollView.scrollTo(0, 100);
                        }
                    });
            }
        });
        }
      
        // Set before initActivity because its handlers and threads use mContext for toasts,
        // intents and FactoryClass.
        mContext=this;
        initActivity();
        
       }
	
	@SuppressLint("ClickableViewAccessibility") 
		private void initActivity()
		{
			mtxtUserName=(EditText)findViewById(R.id.uername);
			mtxtPassword=(EditText)findViewById(R.id.password);
			mbtnLogin=(Button)findViewById(R.id.button);
			mShowPassword = (Button)findViewById(R.id.showpassword);
			mtvWarning=(TextView)findViewById(R.id.tvWarning);
			myProgressBar = (ProgressBar)findViewById(R.id.progressbar1);
			cbStaySignIn = (CheckBox)findViewById(R.id.cbStaySignIn);
			mForgotusername = (TextView)findViewById (R.id.foruer);
			mForgotpasswd = (TextView)findViewById (R.id.forpass);
			rlSpinner =(RelativeLayout)findViewById(R.id.rlSpinner);
	        ScrollView mScrollView = (ScrollView)findViewById(R.id.container);
	        mScrollView.scrollTo(0, mScrollView.getBottom());
	        
			// Hidden until a login or detail-loading thread makes it visible.
			rlSpinner.setVisibility(View.GONE);
			
			// Clearing the transformation stops the button theme from changing the case of the
			// label text.
			mbtnLogin.setTransformationMethod(null);
			mShowPassword.setTransformationMethod(null);
			
			 // Ripple drawables need API 21, so older devices get plain state drawables instead.
			 if (Build.VERSION.SDK_INT < 21) {
		        	mbtnLogin.setBackgroundResource(R.drawable.button);
		        	mShowPassword.setBackgroundResource(R.drawable.show);
		        } else {
		        	mbtnLogin.setBackgroundResource(R.drawable.ripplegrey);
		        	mShowPassword.setBackgroundResource(R.drawable.rippleblue);
		        }
			
			
			// Codes: 0 properties loaded, 2 open main screen, 3 show mWarning, 4 session rejected,
			// 5 token obtained, 19 connectivity failure, 97 permission denied, 98 no property, 99
			// invalid username.
			mMessage=new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						// loadUserDetails sets mResponseProperties to null before sending code 3
						// on a locked or unapproved account, so this branch only hides the spinner
						// and the warning from code 3 stays on screen.
						if(mResponseProperties!=null)
						{
						saveCredentials();
						Gson gson=new Gson();
						String json=gson.toJson(mResponseProperties.listEntity);

							// One cache row per user: an existing row has its JSON replaced,
							// otherwise a new row is inserted with the selected property.
							int rowcount=db.getAllPropertyCount(FactoryClass.getUserName(),"properties");
							if(rowcount>0)
							{
								db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),"properties","allProperties", json);
							}
							else
							{
								CacheTableEntity dbEntity=new CacheTableEntity();
								dbEntity.user=FactoryClass.getUserName();
								dbEntity.propertyId=FactoryClass.getWhichPropertySelected();
								dbEntity.allProperties=json;
								db.insertProperties(dbEntity);
							}
							// Starts one more worker; its result arrives as code 2, 4 or 19.
							stillCapture();
						}
						else
						{ 
							rlSpinner.setVisibility(View.INVISIBLE);
						}
						break;
                    // Success path: resets the session flags MainController reads, then finishes
                    // this screen so Back does not return to the login form.
                    case 2:
                    	MainController.isExecutedAtFirstTym = false;
        				FactoryClass.testFlafg = false;
                        FactoryClass.loginThroughNotification = false;
                        rlSpinner.setVisibility(View.INVISIBLE);
                        enableControls();
                        MainController.isAppOnline = true;
                        MainController.isThrghpushntfnplayer = false;
                        MainController.isThroughLogin = true;
                        MainController.isThrghpushntfnservice = false;
                        Intent mainIntent = new Intent();
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mainIntent.setClass(mContext,
                                MainController.class);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.swap_in_bottom,R.anim.swap_out_bottom);
                        finish();
                        break;
                    // Generic failure whose text a worker placed in mWarning just before sending
                    // this code.
                    case 3:
                        enableControls();
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                        mtvWarning.setText(mWarning);
                        mtvWarning.setTextColor(Color.RED);
                        mtxtUserName.requestFocus();
                        isLogin = false;
                         break;
                    // A 401 after sign-in: auto sign-in is switched off, the FactoryClass instance
                    // and selection flags are cleared, and a fresh LoginActivity is started with
                    // CLEAR_TOP before this one finishes.
                    case 4:
                     	isLogin = false;
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
                		saveAutoSigning(false);
                		if(FactoryClass.getInstance()!=null)
                			FactoryClass.getInstance().setInstance(null);
                		clearFlags();    		
                		Intent renewToken = new Intent();
                		renewToken.setClass(mContext, LoginActivity.class);
                		renewToken.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		renewToken.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivity(renewToken);
                     	finish();
                      	break;
                    // Sent once a token is accepted, by either the password grant or the
                    // stored-token path.
                    case 5:
                    	loadUserDetails();
                    	break;
                    // Connectivity failure: the error is shown both in the warning line and as a
                    // toast.
                    case 19:
                        enableControls();
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                     	mtvWarning.setText(getResources().getString(R.string.CheckInternetConnection));
                     	UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
                     	mtvWarning.setTextColor(Color.RED);
                        mtxtUserName.requestFocus();
                        isLogin = false;
                      	  break;
                    // Codes 97, 98 and 99 share one pattern: re-enable the form, show a fixed
                    // error string in red and focus the username field.
                    case 97:
                        enableControls();
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                      	mtvWarning.setText(getResources().getString(R.string.PermissionDenied));
                      	mtvWarning.setTextColor(Color.RED);
                        mtxtUserName.requestFocus();
                        isLogin = false;
                      	  break;
                    case 98:
                    	enableControls();
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                    	mtvWarning.setText(getResources().getString(R.string.NoPropery));
                    	mtvWarning.setTextColor(Color.RED);
                        mtxtUserName.requestFocus();
                        isLogin = false;
                    	  break;
                    case 99:
                        enableControls();
                        myProgressBar.clearAnimation();
                        rlSpinner.setVisibility(View.INVISIBLE);
                    	mtvWarning.setText(getResources().getString(R.string.InvalidUsername));
                    	mtvWarning.setTextColor(Color.RED);
                        mtxtUserName.requestFocus();
                        isLogin = false;
                        break;
                        
                    default:
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well, and that
                    // method does nothing here.
                    return false;
                }
            }); 	

			// Both links open an external browser on a URL held in FactoryClass.
			mForgotusername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					Intent forgotPassword = new Intent(Intent.ACTION_VIEW);
					forgotPassword.setData(Uri.parse(FactoryClass.ForgotusernameUrl));
					startActivity(forgotPassword);
					
				}
			});
			
			
			mForgotpasswd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent forgotusername = new Intent(Intent.ACTION_VIEW);
					forgotusername.setData(Uri.parse(FactoryClass.ForgotpasswordUrl));
					startActivity(forgotusername);
					
				}
			});
			
			// Checking stores true at once; unchecking always stores false, since both inner
			// branches do the same thing.
			cbStaySignIn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox mCheckBox =(CheckBox)v;

					if(mCheckBox.isChecked())
					{
						saveAutoSigning(true);
						cbStaySignIn.setChecked(true);
					}
					else
					{
						if (mtxtUserName.getText().toString().trim().equals("") || mtxtPassword.getText().toString().equals(""))
						{
							saveAutoSigning(false);
							cbStaySignIn.setChecked(false);
						}
						else
						{
							saveAutoSigning(false);
							cbStaySignIn.setChecked(false);
						}
						
					}
				}
			});
			

			
			// The button and the Enter key on the password field run the same sequence: guard,
			// validate, disable the form, store the encrypted username, then start the login
			// thread.
			mbtnLogin.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					try
					{
						// Once set, this flag stays true until a failure message or onResume
						// resets it, so extra taps while a thread runs are ignored.
						if(!isLogin)
						{
							isLogin = true;

							hideKeyboard();
							mTrimUserName = mtxtUserName.getText().toString().trim();
							mtvWarning.setText("");
							// initialValidation reports failure only by setting warning text, so
							// an empty warning afterwards means the input passed.
							initialValidation();
							if(!mtvWarning.getText().equals(""))
							{
								mtxtUserName.requestFocus();
								isLogin = false;
							}
							else
							{
								disableControls();
								if(cbStaySignIn.isChecked())
								{ 
									saveAutoSigning(true);
								}
								// Stored encrypted, and loadUserName decrypts it; commit writes it
								// synchronously before the thread starts.
								getSharedPreferences(PREFS_NAME2, 0).edit().putString(PREF_USERNAME,SimpleCrypto.encrypt(mTrimUserName)).commit();
								startLoginProcess();
							}
						}
					} 
					catch(Exception e) 
					{
						// Any exception raised here, including one from encryption, is shown as a
						// connectivity failure and the form is unlocked again.
						enableControls();
						isLogin = false;
						mtvWarning.setText(getResources().getString(R.string.CheckInternetConnection));
						mtvWarning.setTextColor(Color.RED);
						mtxtUserName.requestFocus();
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
					}
				}
			});


				// Only ACTION_DOWN is handled so that one Enter press starts one login; returning
				// false lets the field handle the key as usual.
				mtxtPassword.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
						{
							try
							{
								if(!isLogin)
								{
									isLogin = true;
									hideKeyboard();
									mTrimUserName = mtxtUserName.getText().toString().trim();
									mtvWarning.setText("");
									initialValidation();
									if(!mtvWarning.getText().equals(""))
									{
										isLogin = false;
										mtxtUserName.requestFocus();
									}
									else
									{
										disableControls();
										if(cbStaySignIn.isChecked())
										{ 
											saveAutoSigning(true);
										}
										getSharedPreferences(PREFS_NAME2, 0).edit().putString(PREF_USERNAME,SimpleCrypto.encrypt(mTrimUserName)).commit();
										startLoginProcess();
										
									}
								}
							} 
							catch(Exception e) 
							{
								enableControls();
								isLogin = false;
								mtvWarning.setText(getResources().getString(R.string.CheckInternetConnection));
								mtvWarning.setTextColor(Color.RED);
								mtxtUserName.requestFocus();
								UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
							}
						}
						return false;
					}
				});
			
           mShowPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

	
		            	// Changing the transformation moves the cursor, so setSelection puts it
		            	// back at the end of the text.
		            	if(isShowClick)
						{
							mtxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
							mtxtPassword.setSelection(mtxtPassword.length());
							mShowPassword.setText(getResources().getString(R.string.show));
		 				}
						else
						{
							mtxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							mtxtPassword.setSelection(mtxtPassword.length());
							mShowPassword.setText(getResources().getString(R.string.hide));
		 	 			}
		            	isShowClick = !isShowClick;
				}
			});			
		}
	
	@Override
	protected void onResume() {
		super.onResume();

		try
		{
			// Reset because a thread from an earlier visit may have left the flag set.
			isLogin = false;
		    loadUserName();

			// Set on every resume before the rest of the app reads it.
			FactoryClass.isThroughProperty = true;
			mtxtUserName.setSelection(mtxtUserName.getText().toString().length());
			
		}
		catch (Exception e) 
		{
			// If loading the stored name or tokens throws, for example while decrypting, the
			// fields are cleared and automatic sign-in is turned off.
			mtxtPassword.setText("");
			mtxtUserName.setText("");
			getSharedPreferences(PREFS_FILE_NAME,0).edit().putBoolean(PREF_AUTOMATIC_SIGN_IN, false).apply();
		}
		
	}
	
	/**
	 * Runs on a worker and always ends by sending a handler code. A 401 status maps to 3 (locked
	 * out) or 99. Otherwise the account must be unlocked, approved and have no pending
	 * email-confirmation time before its properties are fetched. Example: statusCode 401 with
	 * errorResponse "User is locked out" sends code 3 with the Lockedout text.
	 */
	private void loadUserDetails()
	{
		rlSpinner.setVisibility(View.VISIBLE);
		Thread mThread = new Thread() {

            @Override
            public void run() {
                try
                {
                	// Checked again on this thread because the network can drop between the tap
                	// and the request.
                	if(isNetworkAvailable())
                	{
                    UserDetailsEntity tempUserDetails ;
					mFactory = FactoryClass.getInstance(mTrimUserName,PARTNER_KEY,mContext);
					
					tempUserDetails = mFactory.getUserDetailsGSON();
                		if(tempUserDetails != null)
                		{
                			if(tempUserDetails.statusCode==401)
                			{
                				if(tempUserDetails.errorResponse != null && !(tempUserDetails.errorResponse.equals("")) )
                				{
	                				if(tempUserDetails.errorResponse.contains("locked out"))
	                				{
	                					mWarning="" + getResources().getString(R.string.Lockedout);
	                					mMessage.sendEmptyMessage(3);
	                				}
	                				else
	                				{
	                					mMessage.sendEmptyMessage(99);
	                				}
                				}
                				else
                				{
                					mMessage.sendEmptyMessage(99);
                				}
                			}
                			else
                			{
	                		if (!(tempUserDetails.IsLockedOut) )
	                		{
	                			if( tempUserDetails.IsApproved && tempUserDetails.EmailConfirmationLinkDateTime == null)
	                			{	                				                				
	                    		// Stored in static FactoryClass fields so later screens can read
	                    		// them without a new request.
	                    		FactoryClass.firstName = tempUserDetails.FirstName;
	                    		FactoryClass.mIsPermittedToViewCameras = tempUserDetails.IsPermittedToViewCameras;
	                    		FactoryClass.PersonID = tempUserDetails.FriendID;
	                    		FactoryClass.AccountID = tempUserDetails.AccountID;
	                    		
                    			// The properties request is made only after the account checks
                    			// pass.
                    			mResponseProperties = mFactory.getPropertiesGSON();
	            				if (mResponseProperties != null )
	            				{
	            					if(tempUserDetails.statusCode==401)
	                    			{
	            						mMessage.sendEmptyMessage(4);
	                    			}
	            					else
	                    			{	
	                    					// An empty list skips the selection logic, but code 0
	                    					// is still sent and the empty list is cached.
	                    					if( mResponseProperties.listEntity.size() > 0 )
	                    					{	 
                                                // The selection saved at the last login is restored
                                                // first, then checked against the fresh list.
                                                SharedPreferences pref = getSharedPreferences ( "swannflags" , Context.MODE_PRIVATE );
                                                FactoryClass.propertyName = pref.getString("swannpropname" , "");
                                                FactoryClass.setWhichPropertySelected(pref.getString("swannpropid" , "") );

                                                boolean tpresent = false;
                                                int i;

                                                // Scans the whole list; tpresent turns true if any
                                                // PropertyID equals the saved selection.
                                                for(i = 0 ; i<mResponseProperties.listEntity.size(); i++)
                                                {
                                                    if(mResponseProperties.listEntity.get(i).PropertyID.equals(FactoryClass.getWhichPropertySelected()))
                                                    {
                                                        tpresent = true;
                                                    }
                                                }

                                                // Fall back to the first property when the stored one is no longer listed.
                                                if(!tpresent)
                                                {
	                    					    	FactoryClass.setWhichPropertySelected(
                                            		 mResponseProperties.listEntity.get(0).PropertyID);
	                    					    	// A null or empty PropertyName falls back to
	                    					    	// Address1, and the combined address string is built
	                    					    	// at once.
	                    					    	if( mResponseProperties.listEntity.get(0).PropertyName == null ||
											    		mResponseProperties.listEntity.get(0).PropertyName.compareTo("") == 0 )
	                    					    	{
	                    					    		FactoryClass.propertyName =  mResponseProperties.listEntity.get(0).Address1;
	                    					    		if(  mResponseProperties.listEntity.get(0).Address1 != null)
	                                             		 Address1 = mResponseProperties.listEntity.get(0).Address1;
	                    					    		if(  mResponseProperties.listEntity.get(0).Address2 != null)
	                                					 Address2 = mResponseProperties.listEntity.get(0).Address2;
	                    					    		if(  mResponseProperties.listEntity.get(0).Address3 != null)
	                                					 Address3 = mResponseProperties.listEntity.get(0).Address3;
	                    					    		if(  mResponseProperties.listEntity.get(0).Address4 != null)
	                                					 Address4 = mResponseProperties.listEntity.get(0).Address4;
	                    					    		if(  mResponseProperties.listEntity.get(0).Address5 != null)
	                                					 Address5 = mResponseProperties.listEntity.get(0).Address5;
	                    					    		 FactoryClass.sCombinedPropertyName = setPropertyName();
	                    					    	}
	                    					    	else
	                    					    	{
	                    					    		FactoryClass.propertyName =  mResponseProperties.listEntity.get(0).PropertyName;	
	                    					    	}
	                    					    	// Filled again outside the name branch, so the
	                    					    	// address fields and the combined name are set
	                    					    	// whichever way the name was chosen.
	                    					    	if(  mResponseProperties.listEntity.get(0).Address1 != null)
	                                        		 Address1 = mResponseProperties.listEntity.get(0).Address1;
	                                				if(  mResponseProperties.listEntity.get(0).Address2 != null)
	                                				 Address2 = mResponseProperties.listEntity.get(0).Address2;
	                                				if(  mResponseProperties.listEntity.get(0).Address3 != null)
	                                				 Address3 = mResponseProperties.listEntity.get(0).Address3;
	                                				if(  mResponseProperties.listEntity.get(0).Address4 != null)
	                                				 Address4 = mResponseProperties.listEntity.get(0).Address4;
	                                				if(  mResponseProperties.listEntity.get(0).Address5 != null)
	                                				 Address5 = mResponseProperties.listEntity.get(0).Address5;
	                                				
	                                				FactoryClass.sCombinedPropertyName = setPropertyName();

                                                    // Saved so the next login restores this property;
                                                    // apply writes in the background.
                                                    SharedPreferences prefs = getSharedPreferences ( "swannflags" , Context.MODE_PRIVATE );
                                                    prefs.edit( ).putString("elderoAccntid" , FactoryClass.AccountID).apply();
                                                    prefs.edit( ).putString("swannpropname" , FactoryClass.propertyName).apply();
                                                    prefs.edit( ).putString("swannpropid" , FactoryClass.getWhichPropertySelected() ).apply();
                                                    prefs.edit( ).putString("adrs1" , Address1).apply();
                                                    prefs.edit( ).putString("adrs2" , Address2).apply();
                                                    prefs.edit( ).putString("adrs3" , Address3).apply();
                                                    prefs.edit( ).putString("adrs4" , Address4).apply();
                                                    prefs.edit( ).putString("adrs5" , Address5).apply();
                                                }
	                    					}
	            					
	                    			// Set to 10 on every non-401 properties response.
	                    			FactoryClass.WhichSubscriptionID = 10;
	            					}
	            				}
	            				else
	            				{
	            					// A null properties response means the account has no property
	            					// to show.
	            					mMessage.sendEmptyMessage(98);
	            				}
		    					}
	                			else
	                			{
	                				// Clearing mResponseProperties makes the later code 0 only
	                				// hide the spinner, while code 3 shows this text.
	                				mWarning=""+getResources().getString(R.string.Unauthorized);
	                				mResponseProperties = null;
                   					mMessage.sendEmptyMessage(3);
	                			}
	                		}
	                		else
	                		{
	                			mWarning="" + getResources().getString(R.string.Lockedout);
	                			mResponseProperties = null;
             					mMessage.sendEmptyMessage(3);
	                		}
	                		// Sent for every non-401 user-details result; the handler uses
	                		// mResponseProperties to tell success from the failures above.
	                		mMessage.sendEmptyMessage(0);
                    		}
                		}
                		else
                		{
                			mMessage.sendEmptyMessage(99);                			
                		}
                	}
                	else
                	{
            			mWarning="" + getResources().getString(R.string.internetconnection);
            			mMessage.sendEmptyMessage(3);
                	}
                }
                catch (NullPointerException e) {
                	mMessage.sendEmptyMessage(99);
                }
                catch (Exception e) 
                {
                	// The message text picks the code: "locked out" gives 3 with the Lockedout
                	// text, the service host name or a timeout or closed socket gives 19, and
                	// anything else gives 99.
                	if(e!=null && e.getMessage()!=null) 
                	{
                		if(e.getMessage().contains("locked out"))
        				{
        					mWarning=""+getResources().getString(R.string.Lockedout);
        					mMessage.sendEmptyMessage(3);
        				}
           				else if( e.getMessage().contains("service.example") )
           				{
           					mMessage.sendEmptyMessage(19);
           				}
           				else if( e.getMessage().contains("timed out") || e.getMessage().contains("Socket is closed") )
           				{
           					mMessage.sendEmptyMessage(19);
           				}
           				else
           				{
           					mMessage.sendEmptyMessage(99);
           				}
                	}
                	else
                	{
                		mMessage.sendEmptyMessage(99);
                	}
                }
           
            }
        };
        mThread.start();
	}
	
	/**
	 * Runs on a worker. It loads the OAuth configuration, saves the endpoints to preferences, then
	 * asks for a token with the typed password. The result decides between code 5, which continues
	 * to loadUserDetails, and codes 99, 19 or 3.
	 */
	protected void startLoginProcess() 
	{
		rlSpinner.setVisibility(View.VISIBLE);
		Thread mThread = new Thread() 
		{			
			@Override
            public void run() 
			{
                try
                {
                	if(isNetworkAvailable())
                	{
						mFactory = FactoryClass.getInstance(mTrimUserName, PARTNER_KEY,mContext);
						Boolean configsLoaded = mFactory.getOAuthConfigurations();
						if(configsLoaded)
						{
                            SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME,0);
                            // The endpoints are written synchronously before the token request so
                            // they persist even if the request fails.
                            pref.edit().putString("AUTHORIZATION_ENDPOINT",OAuth2Config.getAUTHORIZATION_ENDPOINT())
                                    .putString("TOKEN_ENDPOINT", OAuth2Config.getTOKEN_ENDPOINT()).commit();

                            OAuth2Client client = new OAuth2Client(FactoryClass.getUserName(), FactoryClass.getClientId(), FactoryClass.getClientSecret(), FactoryClass.getOauthURL());
                            // The password is read from the field on this worker thread and is
                            // never written to preferences.
                            Token token = client.getAccessToken(mtxtPassword.getText().toString());
                            FactoryClass.setToken(token);

                            // Code 200 or the expired case continues; "invalid_grant" and every
                            // other result go to the invalid-username message.
                            if (token != null && token.getErrorCode() == 200) {
                                mMessage.sendEmptyMessage(5);
                            } else if (token != null && token.getErrorCode() == 0 && token.getErrorMessage().contains("expired")) {
                                // An expired token still continues to loading the user details.
                                mMessage.sendEmptyMessage(5);
                            } else if (token != null && token.getErrorMessage().contains("invalid_grant")) {
                                mMessage.sendEmptyMessage(99);
                            } else {
                                mMessage.sendEmptyMessage(99);
                            }
                    	}
                    	else
                    	{
                    		mMessage.sendEmptyMessage(19);
                    	}
					}
                	else
                	{
            			mWarning = "" + getResources().getString(R.string.internetconnection);
            			mMessage.sendEmptyMessage(3);
                	}
                }
                catch (Exception e)
                {
                	// Any exception, including a failure inside the token request, is reported as
                	// a connectivity failure.
                	mMessage.sendEmptyMessage(19);
                	
               }
           }
        };
		mThread.start();
	}
	
	/**
	 * Builds a comma-joined label from the property name and Address1 to Address5, skipping null
	 * or empty parts. Address1 is also skipped when it equals the name. Example: name "Home",
	 * Address1 "1 High St", Address2 "", Address3 "Town" gives "Home,1 High St,Town"; with name "1
	 * High St", the same addresses give "1 High St,Town".
	 */
	private String setPropertyName() 
	{
		String mPropertyName="";
		try
		{
			
			if(FactoryClass.propertyName != null && !(FactoryClass.propertyName.equals("")))
				mPropertyName = FactoryClass.propertyName;
			
			if(Address1!= null && !(Address1.equals(""))  )
			{
				if(mPropertyName == null || mPropertyName.equals(""))
				{
					mPropertyName = Address1;
				}
				else if(!(Address1.equals( FactoryClass.propertyName )))
				{
					mPropertyName = mPropertyName + "," + Address1;
				}
			}
			
			if(Address2!= null &&  !(Address2.equals("")))
			{
				if(mPropertyName == null || mPropertyName.equals(""))
				{
					mPropertyName = Address2;
				}
				else
				{
					mPropertyName = mPropertyName + "," + Address2;
				}
			}
			
			if(Address3!= null && !(Address3.equals("")) )
			{
				if(mPropertyName == null || mPropertyName.equals(""))
				{
					mPropertyName = Address3;
				}
				else
				{
					mPropertyName = mPropertyName + "," + Address3;
				}
			}
			
			if(Address4!= null &&  !(Address4.equals("")))
			{
				if(mPropertyName == null || mPropertyName.equals(""))
				{
					mPropertyName = Address4;
				}
				else
				{
					mPropertyName = mPropertyName + "," + Address4;
				}
			}
			
			if(Address5!= null &&  !(Address5.equals("")))
			{
				if(mPropertyName == null || mPropertyName.equals(""))
				{
					mPropertyName = Address5;
				}
				else
				{
					mPropertyName = mPropertyName + "," + Address5;
				}
			}
			return mPropertyName;
		}
		catch (Exception e) 
		{
			// On failure, returns whatever has been built so far, after logging the exception
			// through FactoryClass.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
			return mPropertyName;
		}
	}
	
	
	/**
	 * Called from the handler on the main thread, so the network call runs on a new worker.
	 * Results 200 or 201 open the main screen, 401 ends the session, and any other status gives
	 * code 19.
	 */
	private void stillCapture()
	{
		if(isNetworkAvailable())
		{
			Thread mthread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
					responsecode = FactoryClass.getInstance().getStillCapture();	
					
					if(responsecode == 200 || responsecode == 201)
					{
						mMessage.sendEmptyMessage(2);
					}
					else if( responsecode == 401 )
					{
						mMessage.sendEmptyMessage(4);
					}
					else
					{
						mMessage.sendEmptyMessage(19);
					}
					}
					catch (Exception e) 
					{
						// An exception still sends code 2, so a failed still capture does not
						// block entering the app.
						mMessage.sendEmptyMessage(2);
					}
				}
			};
			mthread.start();
		}
		else
		{
			// Runs on the main thread, so the warning text and code 3 are set directly.
			mWarning="" + getResources().getString(R.string.internetconnection);
			mMessage.sendEmptyMessage(3);
		}
	}

	/**
	 * A missing auto sign-in flag counts as true. When it is on and the decrypted username, access
	 * token and refresh token are all non-empty, the form is locked and the session is rebuilt
	 * from them without a password. Otherwise only the username is prefilled.
	 */
	private void loadUserName() throws Exception 
	{
		SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, 0);
			SignInStatus = pref.getBoolean(PREF_AUTOMATIC_SIGN_IN,true);
		        if (SignInStatus) 
				{
				String username = pref.getString(PREF_USERNAME, null);
					if(username != null){
						username = SimpleCrypto.decrypt(username);
					}
					String accessToken = pref.getString(PREF_ACCESSTOKEN,null);
                    String refreshToken = pref.getString(PREF_REFRESHTOKEN,null);

                    // Empty stored strings are left as they are and then fail the non-empty check
                    // below.
                    if(accessToken != null && !accessToken.isEmpty()) {
                        accessToken = SimpleCrypto.decrypt(accessToken);
                    }
                    if(refreshToken != null && !refreshToken.isEmpty()) {
                        refreshToken = SimpleCrypto.decrypt(refreshToken);
                    }
					cbStaySignIn.setChecked(true);
					if (username != null && accessToken != null && refreshToken != null && !refreshToken.isEmpty() && !username.isEmpty() && !accessToken.isEmpty()) 
					{
						mtvWarning.setText("");
						mtxtUserName.setText(username);
						mTrimUserName = username;
						mtxtPassword.setText("");
						disableControls();
						// The OAuth configuration is fetched on its own thread, which is not
						// awaited; loadUserDetails starts right after, so the two run side by
						// side.
						mFactory = FactoryClass.getInstance(mTrimUserName,PARTNER_KEY,mContext);
						Thread oauthClientIdThred = new Thread(){
							@Override
							public void run() {
								super.run();

								Boolean configsLoaded=false;
								try {
									configsLoaded = mFactory.getOAuthConfigurations();
								} catch (RestException e) {
									e.printStackTrace();
								} catch (GeneralSecurityException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Endpoints are saved only when the configuration loaded;
								// otherwise the connectivity failure is shown.
								if(configsLoaded) {
                                    SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, 0);
                                    pref.edit().putString("AUTHORIZATION_ENDPOINT", OAuth2Config.getAUTHORIZATION_ENDPOINT())
                                            .putString("TOKEN_ENDPOINT", OAuth2Config.getTOKEN_ENDPOINT()).commit();
                                }else
                                {
                                    mMessage.sendEmptyMessage(19);
                                }
							}
						};

						oauthClientIdThred.start();
                        // Rebuilt from the decrypted stored tokens in place of a password grant,
                        // then made current in FactoryClass for the detail requests.
                        Token mToken = new Token(Long.parseLong("0"),"Bearer",refreshToken,accessToken,"",200);
                        FactoryClass.setToken(mToken);
						loadUserDetails();
					}
					else
					{
						getSharedPreferences(PREFS_FILE_NAME, 0).edit()
								.putBoolean(PREF_AUTOMATIC_SIGNIN, false).apply();
                    }
				}
				else 
				{
					// With auto sign-in off, only the username is restored; the password always
					// starts empty.
					String username = pref.getString(PREF_USERNAME, null);
					if(username != null){
						username = SimpleCrypto.decrypt(username);
					}
					cbStaySignIn.setChecked(true);
					if (username != null) 
					{
						mtxtUserName.setText(username);
					}
					else
					{
						mtxtUserName.setText("");
					}
					mtvWarning.setText("");
					mtxtPassword.setText("");
			    }
	}
	
	/**
	 * Uses the password field's window token; any view in this window would hide the same
	 * keyboard.
	 */
	private void hideKeyboard() 
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mtxtPassword.getWindowToken(), 0);
	}
	
	/**
	 * The username is tested after trimming but the password is not, so "   " as a username fails
	 * while a password of spaces passes. This method only writes the warning, and callers read
	 * that text to decide.
	 */
	protected void initialValidation() 
	{

		if(mTrimUserName.equals("") || mtxtPassword.getText().toString().equals(""))
		{
			mtvWarning.setText(getResources().getString(R.string.EnterUserNamePassword));
			mtvWarning.setTextColor(Color.RED);
			isLogin = false;
		}
	}
	
	/**
	 * Opens the ExoPlayer screen with mVideoUrl and the device extras; if building or starting the
	 * intent throws, it falls back to the main screen.
	 */
	protected void playVideoExoPlayer() 
	{
		try
		{
			finish();
			FactoryClass.videoPlay = true;
			Intent videoPlaybackIntent = new Intent(LoginActivity.this,
					ExoplayerLatestActivity.class);
			videoPlaybackIntent.setData(Uri.parse(mVideoUrl));
			videoPlaybackIntent.putExtra("content_id", DeviceID );
			videoPlaybackIntent.putExtra("DeviceSeq", FactoryClass.WhichDeviceSeq );
			videoPlaybackIntent.putExtra("DeviceID", DeviceID );
			videoPlaybackIntent.putExtra("Subscription", Subscription );
			startActivity(videoPlaybackIntent);
			finish();
		}
		catch (Exception e) 
		{
			directTOMainController();
		}
		
	}
	
	/**
	 * Opens the RTSP player with media type 2 and the current device values; any exception falls
	 * back to the main screen.
	 */
	protected void playVideo()
	{
		try
		{
			FactoryClass.videoPlay = true;
			Intent mRTSPIntent = new Intent(this, RTSPMediaPlayer.class);
			mRTSPIntent.putExtra("media",2);
			mRTSPIntent.putExtra("VideoUrl", mVideoUrl); 
		 	mRTSPIntent.putExtra("DeviceSeq", FactoryClass.WhichDeviceSeq );
			mRTSPIntent.putExtra("DeviceID", DeviceID );
			mRTSPIntent.putExtra("Subscription", Subscription );
			startActivityForResult( mRTSPIntent , RTSPSTREAM);
		 	finish();
		}
		catch (Exception e) 
		{
			directTOMainController();
		}
	}
	
	/**
	 * Reuses the handler's code 2 path, so the flag resets and navigation match a normal login.
	 */
	public void directTOMainController()
	{
		FactoryClass.isbabyMonitoring  = false;
		UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
		mMessage.sendEmptyMessage(2);
	}

	/**
	 * apply writes asynchronously; a failure here is reported as code 99.
	 */
	private void saveAutoSigning(boolean flag)  
	{
        try
        {
        	
    		getSharedPreferences(PREFS_FILE_NAME, 0).edit().putBoolean(PREF_AUTOMATIC_SIGN_IN,flag).apply();
        }
        catch (Exception e) 
        {
			mMessage.sendEmptyMessage(99);
		}
	}
	
	protected void saveCredentials()
	{
		try
		{
			// Refreshes SignInStatus and stores the encrypted username again, taken this time from
			// FactoryClass.
			SignInStatus = getSharedPreferences(PREFS_FILE_NAME, 0).getBoolean(PREF_AUTOMATIC_SIGN_IN,true);
			getSharedPreferences(PREFS_NAME2, 0).edit().putString(PREF_USERNAME,SimpleCrypto.encrypt(FactoryClass.getUserName())).commit();
			
		}
        catch (Exception e) 
        {
			mMessage.sendEmptyMessage(99);
		}
	}
	
	/**
	 * The stay-signed-in checkbox is left enabled here, while enableControls also re-enables it.
	 */
	public void disableControls()
	{
		mbtnLogin.setEnabled(false);
		mbtnLogin.setClickable(false);
		mtxtPassword.setEnabled(false);
		mtxtPassword.setClickable(false);
		mtxtUserName.setClickable(false);
		mtxtUserName.setEnabled(false);
	}
	
	public void enableControls()
	{
		cbStaySignIn.setEnabled(true);
		cbStaySignIn.setClickable(true);
		mbtnLogin.setEnabled(true);
		mbtnLogin.setClickable(true);
		mtxtPassword.setEnabled(true);
		mtxtPassword.setClickable(true);
		mtxtUserName.setClickable(true);
		mtxtUserName.setEnabled(true);
	}
	
	/**
	 * Resets the refresh counters of other screens and the FactoryClass property, camera and
	 * device selection, and marks the session as signed out before the login screen restarts.
	 */
	protected void clearFlags() 
	{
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
	
	/**
	 * True only when an active network exists and reports connected; this does not show that the
	 * server can be reached.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
