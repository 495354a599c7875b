/*
 * Plays a camera's live RTSP stream full screen and lets a swipe send pan or tilt commands to some
 * camera models. onResume picks one of two start paths. A notification launch walks properties,
 * then cameras, to find the camera whose position matches CameraName. A normal launch reads the
 * intent extras and the cached stream details. Server calls run on short-lived threads. Each
 * thread reports to the main thread through mMessage as a numeric code, and the handler chooses
 * the next step. The start-stream and stream-details requests repeat through two delayed-post
 * handlers until message 3 builds the RTSP URL and initActivity creates the MediaPlayer. Worker
 * threads write the shared fields that the handler then reads.
 */
package com.fenrelor.intamac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AuthTokenEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.StreamEntity;
import com.jaldevia.model.FactoryClass;
import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RTSPMediaPlayer extends AppBaseActivity {

    /**
     * Matched, after trimming, against each camera's DevicePosition in getCameraList. It is set
     * from the intent extras, the notification camera name or the preferences cache.
     */
    public String CameraName = "";
    String SelectedProperty="";
    public static final String PREFS_NAME2 = "MyPrefsFile2";
    /**
     * Read in loadUserCredentials with a default of true. Message 4 sets it to false after a 401,
     * so the stored username is no longer loaded.
     */
    public static final String PREF_AUTOMATIC_SIGN_IN = "autosignOAuth";
    public static final String PREF_CAMERANAME="camera";
    String username="";
    /**
     * Written together with PREF_CAMERANAME and PREF_SUBSCRPTN in onPause through cacheCameraName.
     * getCameraNameFromCache reads them back on a later resume.
     */
    final String PREF_DEVSEQ="devseq";
    private final String PREF_SUBSCRPTN="subscrtption";
    /**
     * Parsed with Integer.parseInt from the "Subscription" string extra. A missing or non-numeric
     * value throws, and onResume catches and logs it.
     */
    int Subscription;
    private String path;
    /**
     * Both come only from the intent extras. DeviceSeq is the sequence sent with pan and tilt
     * commands. DeviceID decides whether swipes are accepted.
     */
    String DeviceSeq,DeviceID;
    MediaPlayer mPlayer;
    SurfaceView mVideoSurface;
    RelativeLayout mrvThaumbnail,mDonebtnLayout;
    TextView mDonebtntext;
    Context mContext;
    /**
     * Static streaming-server host. Message 10 sets it and message 3 joins it with mStreamName
     * into the RTSP URL.
     */
    public static String mSSAddrress;
    /**
     * Static flag. onPause, onStop and non-back keys set it to true, and onResume sets it back to
     * false.
     */
    static boolean appInBackgroud=false;
    boolean isKeyBackpressed;
    /**
     * isLoading stops a second pan or tilt command while one is in flight. It is cleared by
     * messages 0 and 99.
     */
    boolean isLoading=false,mPlayFromResume= false,isVisible=false,isExecuteFirstTym=true;
    /**
     * mHandler runs mRunnable 3 seconds after a double tap to hide the Done button again and clear
     * isVisible.
     */
    Handler mHandler;
    Runnable mRunnable;
    AuthTokenEntity mTimeAndToken;
    private CameraEntityList mCameraElmtList;
    private Bundle mExtras;
    String mStreamName,mTimeStamp,mAuthTocken,mDeviceID;
    CameraElementEntity mCameraForBabymonitor;
    public List<CameraElementEntity> mAvailableCameras,mCameraElmtListSelectCached;
    /**
     * Passed with the username to FactoryClass.getInstance whenever the factory is created in this
     * activity.
     */
    final String PARTNER_KEY = "YOUR_PARTNER_KEY";
    Handler mMessage;
    boolean SignInStatus=false;
    private PropertyEntityList msharedProperties,mPropertyList;
    private FactoryClass mFactory;
    int orientationFlag;
    /**
     * Preferences file that holds the auto-sign-in flag, the encrypted username and the cached
     * camera name, device sequence and subscription.
     */
    final String PREFS_FILE_NAME="intaPrefswOAuth",PREF_USERNAME="intauserOAuth";
    private List<PropertyEntity> mPrefProperties;
    DatabaseHandler db;
    Bitmap bmp;
    byte[] byteArray;
    Intent intent;


    /**
     * Set to the URL of each player that initActivity builds. clearFlags and backToMainController
     * reset it to an empty string.
     */
    static String latestStreamingURL;
    static String sContentId;
    public static Uri sContentUri;
    static String sDeviceID;
    static String sDeviceSeq;

    /**
     * Kept as two separate handlers so stopBackgroundWorks can cancel the pending posts of the
     * start-stream loop and the details loop together. Both are created on the main thread, so
     * their runnables run there and then start worker threads.
     */
    Handler startStreamHandler,streamDetailsHandler;
    /**
     * Boxed Long values. isStreamQueueExpired and isStreamDetailsExpired unbox them, so the
     * matching setExpiryTime method must run before either check.
     */
    Long streamQueueExpiresAt,streamDetailsExpiresAt;
    /**
     * idealState is 1 while video plays, 2 at resume or after a player setup failure, and 0 on the
     * extras path before playback. getStartCameraStream sends message 11 when it is 1, and message
     * 9 otherwise.
     */
    int responsecode=0,mSecondsSinceLastStartStreamCmd=0,idealState=1;
    SurfaceHolder videoHolder;
    /**
     * mStreamingQueueEntity holds the latest start-stream result. mStreamingDetailsEntity holds
     * the latest stream-details result, or the details loaded from the camera cache.
     */
    StreamEntity mStreamingQueueEntity,mStreamingDetailsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake for as long as the live view is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mediaplayer_2);
        mrvThaumbnail= (RelativeLayout)findViewById(R.id.rvthumbnail);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
        mContext=this;

        mAvailableCameras = new ArrayList<CameraElementEntity>();
        mCameraElmtListSelectCached=new ArrayList<CameraElementEntity>();
        db = new DatabaseHandler(this);
        startStreamHandler=new Handler();
        streamDetailsHandler=new Handler();

        // All worker threads report here. Codes: 0 and 99 clear the pan/tilt guard; 1 means
        // properties are loaded; 2 means the camera search finished; 3 builds the URL; 4 means
        // unauthorized; 5 means a connectivity failure; 6 sends the user to login; 7 rebuilds the
        // player; 8 shows the no-stream alert; 9 is a start-stream result; 10 is a stream-details
        // result; 11 follows playback start or a player failure.
        mMessage=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what)
                {

                    case 0:
                        isLoading=false;
                        break;
                    // Runs once msharedProperties holds at least one property. getPropertyCount
                    // then goes on to the camera lookup for that property list.
                    case 1:
                        mCameraElmtListSelectCached=loadCameraListFromCache();
                        if(mCameraElmtListSelectCached!=null && mCameraElmtListSelectCached.size()>0) {
                            mAvailableCameras=mCameraElmtListSelectCached;
                        }
                        getPropertyCount();
                        break;
                    // Sent after the camera search. An empty list ends in the connectivity failure
                    // path, and a null list does nothing.
                    case 2:
                        if(mAvailableCameras!=null) {
                            if (mAvailableCameras.size() > 0)
                                startStreamForAvailableCamera();

                            else mMessage.sendEmptyMessage(5);
                        }
                        break;
                    case 3:
                        if((mSSAddrress!=null && mStreamName!=null)&&(!mSSAddrress.isEmpty() && !mStreamName.isEmpty())) {
                            path = "rtsp://" + mSSAddrress + ":1935/live/" + mStreamName + ".sdp?" + mStreamName + ".sdp";
                            HomeViewActivity.streamUrl = path;
                            initActivity();
                        }
                        else
                            mMessage.sendEmptyMessage(8);
                        break;
                    // A 401 from the server. Auto sign-in is switched off, the factory instance
                    // and global flags are cleared, and login opens with FLAG_ACTIVITY_CLEAR_TOP.
                    case 4:
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
                        getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit().putBoolean(PREF_AUTOMATIC_SIGN_IN, false).apply();
                        if(FactoryClass.getInstance()!=null)FactoryClass.getInstance().setInstance(null);
                        clearFlags();
                        Intent intent=new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    // MainController opens only when the screen came from a baby-monitor
                    // notification and not from the home view. In every other case the activity
                    // just finishes.
                    case 5:
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);
                        if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification && !HomeViewActivity.playVideoThroughHomeView)
                        {
                            backToMainController();
                        }
                        else
                        finishingActivity();
                        break;
                    case 6:
                        clearFlags();
                        Intent loginRedirect=new Intent();
                        loginRedirect.setClass(mContext, LoginActivity.class);
                        loginRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginRedirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginRedirect);
                        finish();
                        break;
                    case 7:
                        initActivity();
                        break;
                    case 8:
                        loadAlertMessage(getResources().getString(R.string.InformationAlert),getResources().getString(R.string.noactivestream));
                        break;
                    // A 200 or 201 means the camera accepted the start command. Its server and
                    // stream name go into the camera cache, the details poll gets a 40-second
                    // window and starts at once. Otherwise the start is retried after 5 s while
                    // the queue window is open, and after 30 s once it has passed. Example: window
                    // of 120 s, rejected at 10 s, so the next try is at 15 s.
                    case 9:
                        if(mStreamingQueueEntity!=null
                                && (mStreamingQueueEntity.errorCode==200 || mStreamingQueueEntity.errorCode==201))
                        {
                            cacheStreamingDetails(mStreamingQueueEntity);
                            setExpiryTimeForStreamDetails(40);
                            invokeStreamingDetails(0);
                        }
                        else
                        {
                            if(isStreamQueueExpired())
                            {
                                invokeStartStream(30000);
                            }
                            else
                            {
                                invokeStartStream(5000);
                            }
                        }
                        break;
                    // Valid details carry a 200 or 201 code and a non-empty stream name and server
                    // address, and lead to message 3. Any other result clears them and polls again
                    // every 3 s. Once the 40-second details window passes, both loops are
                    // cancelled and the start process restarts with a new 120-second window.
                    case 10:
                        if(mStreamingDetailsEntity!=null
                                && (mStreamingDetailsEntity.errorCode==200 || mStreamingDetailsEntity.errorCode==201)
                                && !mStreamingDetailsEntity.StreamName.isEmpty()
                                && !mStreamingDetailsEntity.StreamingServerAddress.isEmpty())
                        {

                            mSSAddrress=mStreamingDetailsEntity.StreamingServerAddress;
                            mStreamName=mStreamingDetailsEntity.StreamName;
                            mSecondsSinceLastStartStreamCmd=mStreamingDetailsEntity.SecondsSinceLastStartStreamCmd;
                            mMessage.sendEmptyMessage(3);
                        }

                        else
                        {
                            mSSAddrress="";
                            mStreamName="";
                            mSecondsSinceLastStartStreamCmd=0;
                            if(isStreamDetailsExpired()){
                                stopBackgroundWorks();
                                startLiveStreamingProcess(120,0);
                            }else{
                                invokeStreamingDetails(3000);
                            }
                        }
                        break;
                    case 11:

                        // idealState 2 is set when the player could not be built, so the whole
                        // start process runs again.
                        if(idealState==2){
                            if(streamDetailsHandler!=null) {
                                stopBackgroundWorks();
                            }
                            cacheStreamingDetails(mStreamingQueueEntity);
                            startLiveStreamingProcess(120,0);

                        }
                        else{
                            // With idealState 1 the next start-stream result comes back here
                            // again, so the start command repeats every 240 s while video is
                            // playing.
                            cacheStreamingDetails(mStreamingQueueEntity);
                            invokeStartStream(240000);
                        }


                        break;

                    case 99:
                        isLoading=false;
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run too, and the plain
                // Handler does nothing there.
                return false;
            }
        });

        // Used for app indexing. onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sets the layout again and builds a new MediaPlayer for HomeViewActivity.streamUrl. Preparing
     * is put off until the video surface exists, because surfaceCreated calls setDisplay and then
     * prepareAsync. Calling this a second time releases the earlier mPlayer before replacing it.
     */
    private void initActivity()
    {
        // Inflating the layout again replaces the view tree, so every view reference below is
        // looked up again.
        setContentView(R.layout.mediaplayer_2);
        orientationFlag = 0;
        mrvThaumbnail= (RelativeLayout)findViewById(R.id.rvthumbnail);
        mDonebtnLayout = (RelativeLayout)findViewById(R.id.donebuttonlayout);
        mDonebtntext = (TextView)findViewById(R.id.donebuttontext);
        mVideoSurface = (SurfaceView) findViewById(R.id.surface);

        mDonebtnLayout.setVisibility(View.GONE);
        // The thumbnail from the intent, or a dark gray image, stays behind the surface until the
        // first video size callback hides it.
        if(byteArray!=null)
        {
            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            BitmapDrawable background = new BitmapDrawable(mContext.getResources(),bmp);
            // setBackground exists from API 16. Older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT < 16)
                mrvThaumbnail.setBackgroundDrawable(background);
            else
                mrvThaumbnail.setBackground(background);
        }
        else
            FactoryClass.setBackgroundWrapper(mContext, mrvThaumbnail, R.drawable.darkgrayImage);

        // With no URL, no new player is created, and surfaceCreated finds no player to prepare.
        if(HomeViewActivity.streamUrl!=null && !HomeViewActivity.streamUrl.isEmpty()) {

            try {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                // The audio stream type has to be set before the player is prepared.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                latestStreamingURL=HomeViewActivity.streamUrl;
                mPlayer.setDataSource(mContext, Uri.parse(HomeViewActivity.streamUrl));
                // onPrepared runs on the main looper because the player was created on the main
                // thread. The size listener is attached only after start, so its first callback
                // marks real video output.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mPlayer.start();

                        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                mrvThaumbnail.setVisibility(View.GONE);


                                mPlayer.start();
                                // playback has started; schedule the next start-stream request
                                idealState=1;
                                mMessage.sendEmptyMessage(11);

                            }
                        });
                    }

                });

            } catch (Exception e1) {
                // A failure in setDataSource releases the half-built player and cancels both
                // polling loops. idealState 2 then makes message 11 restart streaming from the
                // start.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }

                stopBackgroundWorks();

                idealState=2;
                mMessage.sendEmptyMessage(11);

            }
        }

        // Preparing has to wait for the surface because the display must be set first. A surface
        // created before mPlayer exists does nothing.
        videoHolder = mVideoSurface.getHolder();
        videoHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            }
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if(mPlayer!=null)
                {
                    mPlayer.setDisplay(holder);
                    mPlayer.prepareAsync();
                }
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                isVisible=false;
                mDonebtnLayout.setVisibility(View.GONE);
            }
        };
        mVideoSurface.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeTop() {
                // Pan and tilt swipes only work for device IDs "SWADV1" and "SWADV5". DeviceID is
                // only set from the intent extras, so it is null on a notification launch.
                // isLoading lets only one pan or tilt command run at a time, and it is cleared by message 0
                // or 99 when the command thread ends. Message 4 does not clear it, but that
                // message leaves the screen. The commands use 1 for left, 2 for right, 3 for up
                // and 4 for down.
                if("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        Toast.makeText(mContext, getResources().getString(R.string.tiltup), Toast.LENGTH_SHORT).show();
                        isLoading = true;
                        int pan_tilt = 3;
                        updateCameraPanTilt(pan_tilt);
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                if("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        Toast.makeText(mContext, getResources().getString(R.string.panright), Toast.LENGTH_SHORT).show();
                        isLoading = true;
                        int pan_tilt = 2;
                        updateCameraPanTilt(pan_tilt);
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                if("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        Toast.makeText(mContext, getResources().getString(R.string.panleft), Toast.LENGTH_SHORT).show();
                        isLoading = true;
                        int pan_tilt = 1;
                        updateCameraPanTilt(pan_tilt);
                    }
                }
            }

            @Override
            public void onSwipeBottom() {

                if("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        Toast.makeText(mContext, getResources().getString(R.string.tiltdown), Toast.LENGTH_SHORT).show();
                        isLoading = true;
                        int pan_tilt = 4;
                        updateCameraPanTilt(pan_tilt);
                    }
                }
            }

            // isVisible stops repeated double taps from posting more hide runnables while the
            // button is showing. Done releases the player and sets isKeyBackpressed, so a later
            // onStop treats the exit like a back press.
            public void onDoubleTap() {

                if(!isVisible) {

                    try {

                        mDonebtnLayout.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(mRunnable, 3000);
                        isVisible = true;
                        mDonebtntext.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (mPlayer != null) {
                                    if (mPlayer.isPlaying()) {
                                        mPlayer.stop();
                                    }
                                    mPlayer.release();
                                    mPlayer = null;
                                    isKeyBackpressed = true;

                                    if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification && !HomeViewActivity.playVideoThroughHomeView)
                                    {
                                        backToMainController();
                                    }
                                    else
                                    finishingActivity();
                                    appInBackgroud = true;

                                }
                            }
                        });


                    } catch (Exception e) {
                        FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
                    }
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();


        Action viewAction;
        // Both branches build the same Action, so the result is the same whichever branch runs.
        if ("production".equalsIgnoreCase("staging")) {
            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "RTSPMediaPlayer Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.fenrelor.intamac/http/host/path")
            );
        } else {
            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "RTSPMediaPlayer Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.fenrelor.intamac/http/host/path")

            );
        }

        // Paired with AppIndexApi.start in onStart, and called before client.disconnect.
        AppIndex.AppIndexApi.end(client, viewAction);

        // The player is released on every stop. Only a back press or Done also leaves the screen;
        // otherwise the activity stays and is only marked as in the background. With no player,
        // none of this runs.
        if (mPlayer != null) {

            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            if (isKeyBackpressed) {
                if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification && !HomeViewActivity.playVideoThroughHomeView)
                {
                    backToMainController();
                }
                else
                    finishingActivity();

            } else {
                appInBackgroud = true;
            }
            FactoryClass.videoPlay = false;
        }
        client.disconnect();
    }

    /**
     * Writes the stream name and server address into the first cached camera whose DeviceSeq
     * matches, then saves the whole list as JSON under the selected property and user. A null
     * entity, an empty cache or no match changes nothing.
     */
    private void cacheStreamingDetails(StreamEntity mStreamEntity){
        if(mStreamEntity!=null) {
            List<CameraElementEntity> mCameras = loadCameraListFromCache();
            if (mCameras != null) {
                for (CameraElementEntity mCameraEntity : mCameras)
                    if (mStreamEntity.DeviceSeq.equals(mCameraEntity.DeviceSeq)) {
                        mCameraEntity.StreamName = mStreamEntity.StreamName;
                        mCameraEntity.StreamingServerAddress = mStreamEntity.StreamingServerAddress;
                        String jsonCamera = new Gson().toJson(mCameras);
                        db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras", jsonCamera);
                        break;
                    }
            }
        }
    }

    /**
     * Clears the notification and home-view launch flags before finishing, so the next launch is
     * not treated as coming from a notification.
     */
    private void finishingActivity()
    {
        HomeViewActivity.playVideoThroughHomeView=false;
        FactoryClass.isbabyMonitoring=false;
        FactoryClass.loginThroughNotification=false;
        MobileMessagingGcmIntentService.loginfromGCM=false;
        FactoryClass.sFirsttimeToplay=false;

        finish();

    }

    /**
     * Only the back key sets isKeyBackpressed, which onStop reads to decide whether to leave. Any
     * other key marks the app as in the background. The key is still passed to the superclass.
     */
    public boolean onKeyDown(int keycode, KeyEvent msg) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            isKeyBackpressed = true;
        } else {
            isKeyBackpressed = false;
            appInBackgroud = true;

        }
        return super.onKeyDown(keycode, msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the true value that onPause sets on SurfacePlayer.fromRecordedVideoPlayer.
        SurfacePlayer.fromRecordedVideoPlayer=false;
        stopBackgroundWorks();
        unRegisterBaseActivityReceiver();

    }

    /**
     * Touches that reach the activity are not consumed. Gestures are handled by the listener on
     * the video surface.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;

    }


    /**
     * The command uses DeviceSeq from the intent extras, not FactoryClass.WhichDeviceSeq. The
     * response code is stored in the shared responsecode field from the worker thread.
     */
    private void updateCameraPanTilt(final int pantilt){
        Thread mThreadUpdate=new Thread(){
            @Override
            public void run() {
                try
                {
                    responsecode = FactoryClass.getInstance().PutPanTiltCommand(DeviceSeq, pantilt);

                    if (responsecode == 200 || responsecode == 201)
                        mMessage.sendEmptyMessage(0);
                    else if(responsecode==401)
                        mMessage.sendEmptyMessage(4);
                    else
                        mMessage.sendEmptyMessage(99);

                }
                catch(Exception e){

                    mMessage.sendEmptyMessage(99);
                }
            }
        };

        mThreadUpdate.start();


    }

    /**
     * Resets global selection, sign-out and notification state before going to login. It also sets
     * the refresh counters of other screens to fixed values.
     */
    protected void clearFlags()
    {
        MainController.mrefreshCount = 155;
        HomeActivity.mrefreshCount=105;
        MyDevicesSmartPlugs.mrefreshCount=105;
        MyDevicesLocksActivity.mrefreshCount=105;
        MyDevicesSiren.mrefreshCount=105;
        FactoryClass.setWhichPropertySelected("");
        FactoryClass.propertyName="";
        FactoryClass.cameraName="";
        FactoryClass.WhichSubscriptionID=0;
        FactoryClass.WhichDeviceSeq=null;
        FactoryClass.isPanelOffline=false;
        FactoryClass.isHubavailable=false;
         FactoryClass.isSignout=true;
        MySettingsMainActivity.mrefreshCount=206;
        FactoryClass.isbabyMonitoring=false;
        FactoryClass.loginThroughNotification=false;
        MobileMessagingGcmIntentService.loginfromGCM=false;
        HomeViewActivity.playVideoThroughHomeView=false;
        latestStreamingURL="";
        FactoryClass.sFirsttimeToplay=false;
    }

    /**
     * Removes every pending post on both handlers. A request thread that is already running is not
     * stopped, and its result still reaches mMessage.
     */
    private void stopBackgroundWorks(){
        try {
            if (streamDetailsHandler != null) {
                streamDetailsHandler.removeCallbacksAndMessages(null);
            }
            if (startStreamHandler != null) {
                startStreamHandler.removeCallbacksAndMessages(null);
            }
        }catch(Exception e){}
    }



    private void getPropertyDetails()
    {
        try {
            // checkCredentials fills username only when no user was in memory.
            if (username == null || username.isEmpty()) {
                username = FactoryClass.getUserName();
            }
            // The factory is created or fetched with the resolved username before the thread
            // starts, so the thread only reads mFactory.
            mFactory = FactoryClass.getInstance(username, PARTNER_KEY, mContext);

            Thread propertyThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        mPropertyList = mFactory.getPropertiesGSON();
                        if (mPropertyList != null) {

                            // A 401 goes to the login path. A non-empty list is stored and
                            // continues as message 1. An empty list sends no message at all.
                            if(mPropertyList.responseCode==401){
                                mMessage.sendEmptyMessage(4);
                            } else {
                                int count = mPropertyList.listEntity.size();
                                if (count > 0) {
                                    msharedProperties=mPropertyList;
                                    mMessage.sendEmptyMessage(1);
                                }
                            }
                        } else {
                            // A null list and any exception both end in the connectivity failure
                            // path.
                            mMessage.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(5);
                    }

                }
            });
            propertyThread.start();
        } catch (Exception e) {

            mMessage.sendEmptyMessage(5);
        }
    }

    protected void getPropertyCount()
    {
        try {
            // A null msharedProperties throws here, and the catch sends message 5.
            if (msharedProperties.listEntity.size()>0)
            {

                    final int numberOfProperty = msharedProperties.listEntity.size();
                    getCameraList(numberOfProperty);

            }
            else
            {
                mMessage.sendEmptyMessage(5);
            }

        } catch (Exception e) {
            mMessage.sendEmptyMessage(5);
        }
    }

    protected void getCameraList(final int numberOfProperty)
    {
        if(FactoryClass.mIsPermittedToViewCameras) {
            // The new list is assigned before the thread starts, so message 2 reads the same list
            // the thread fills.
            mAvailableCameras = new ArrayList<CameraElementEntity>();
            Thread tGetCameraList = new Thread() {
                public void run() {
                    boolean isAvailable = false;
                    int i,count,j;
                    try {
                        // Properties are searched in order, and the search stops at the first
                        // camera whose position matches. At most one camera is added. Example:
                        // with three properties and a match in the second, the third is never
                        // fetched.
                        for (i = 0; i < numberOfProperty; i++)
                        {

                            mCameraElmtList = FactoryClass.getInstance().getCameraListGSON(msharedProperties.listEntity.get(i).PropertyID);
                            if(mCameraElmtList!=null && mCameraElmtList.cameraList.size()>0) {
                                count=mCameraElmtList.cameraList.size();
                                for(j=0;j<count;j++)
                                {
                                    if (mCameraElmtList.cameraList.get(j).DevicePosition.equals(CameraName.trim()))
                                    {
                                        mAvailableCameras.add(mCameraElmtList.cameraList.get(j));
                                        isAvailable = true;
                                        break;
                                    }
                                }
                            }
                            if (isAvailable)
                                break;
                        }
                        // Only the last fetched camera list's response code is checked. A null
                        // list throws here and ends in message 5.
                        if (mCameraElmtList.responseCode == 401)
                            mMessage.sendEmptyMessage(4);
                        else
                            mMessage.sendEmptyMessage(2);
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(5);
                    }

                }
            };
            tGetCameraList.start();
        }
        else
        {
            mMessage.sendEmptyMessage(5);

        }

    }

    /**
     * Opens MainController with a bottom slide transition, then resets the notification flags and
     * the static content and stream fields before finishing.
     */
    void backToMainController()
    {
        Intent activityIntent = new Intent();
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activityIntent.setClass(mContext,MainController.class);
        startActivity(activityIntent);
        overridePendingTransition(R.anim.swap_in_bottom,R.anim.swap_out_bottom);
        FactoryClass.isbabyMonitoring=false;
        FactoryClass.loginThroughNotification=false;
        MobileMessagingGcmIntentService.loginfromGCM=false;
        HomeViewActivity.playVideoThroughHomeView=false;
        FactoryClass.sFirsttimeToplay=false;
        sContentUri=null;
        sContentId="";
        sDeviceSeq="";
        sDeviceID="";
        latestStreamingURL="";
        finish();

    }


    private GoogleApiClient client;
    @Override
    public void onStart() {
        super.onStart();

        // The client must be connected before AppIndexApi.start is called.
        client.connect();
        Action viewAction;
        if ("production".equalsIgnoreCase("staging")) {
            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "RTSPMediaPlayer Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.fenrelor.intamac/http/host/path")
            );
        } else {
            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "RTSPMediaPlayer Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.fenrelor.intamac/http/host/path")

            );
        }
        AppIndex.AppIndexApi.start(client, viewAction);
    }


    @Override
    protected void onResume()
    {
        // With a username already in memory the player details load directly. Otherwise the user
        // and property are restored from preferences, and if that fails message 4 sends the user
        // to login. Exceptions, such as missing extras, are only logged.
        super.onResume();
        appInBackgroud = false;
        isExecuteFirstTym=true;

        try {
            if (FactoryClass.getUserName() != null && !FactoryClass.getUserName().isEmpty())
            {
                loadPlayerDetails();
            }
            else
            {
                if (initialiseUserDetails()) {
                    loadPlayerDetails();
                } else
                    mMessage.sendEmptyMessage(4);
            }

        }catch (Exception e)
        {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    private void loadPlayerDetails()
    {
        // Marks the start as not yet playing, so start-stream results go through message 9.
        idealState=2;

        if (FactoryClass.loginThroughNotification && MobileMessagingGcmIntentService.loginfromGCM) {

            // Notification path: the notification's camera name is used first, then the cached
            // one, and then properties and cameras are looked up to find the device.
            CameraName = FactoryClass.babyMonitoringCameraName;
            if (CameraName == null || CameraName.isEmpty()) {
                CameraName = getCameraNameFromCache();
            }

            mPlayFromResume = true;
            loadPropertyDetails();
        }
        else
        {
            // getExtras returns null when the intent has no extras. The exception that follows is
            // caught and logged in onResume.
            mExtras = getIntent().getExtras();
            path = mExtras.getString("VideoUrl");

            DeviceSeq = mExtras.getString("DeviceSeq");
            DeviceID = mExtras.getString("DeviceID");
            byteArray = mExtras.getByteArray("imageByte");
            CameraName = mExtras.getString("CameraName");
            Subscription = Integer.parseInt(mExtras.getString("Subscription"));
            FactoryClass.sFirsttimeToplay = false;

            // With no device selected, getCameraNameFromCache restores the camera name and also
            // fills FactoryClass.WhichDeviceSeq from preferences.
            if(FactoryClass.WhichDeviceSeq==null||FactoryClass.WhichDeviceSeq.isEmpty())
                CameraName=getCameraNameFromCache();

            if(byteArray!=null) {
                bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                BitmapDrawable background = new BitmapDrawable(mContext.getResources(), bmp);
                if (Build.VERSION.SDK_INT < 16)
                    mrvThaumbnail.setBackgroundDrawable(background);
                 else
                    mrvThaumbnail.setBackground(background);
            }
            else
               FactoryClass.setBackgroundWrapper(mContext, mrvThaumbnail, R.drawable.darkgrayImage);
            // Cached stream details are passed to message 10 as if the server had just returned
            // them, and start-stream gets a 120-second window. Without them, the start-stream
            // process begins at once.
            mStreamingDetailsEntity=getCachedStreamURL();
            if(mStreamingDetailsEntity!=null &&
                    (mStreamingDetailsEntity.StreamName!=null && mStreamingDetailsEntity.StreamingServerAddress!=null) &&
                    (!mStreamingDetailsEntity.StreamName.isEmpty() && !mStreamingDetailsEntity.StreamingServerAddress.isEmpty())){
                setExpiryTimeForStreamQueue(120);
                idealState=0;
                mMessage.sendEmptyMessage(10);
            } else {

                idealState=0;
                startLiveStreamingProcess(120,0);
            }
        }
        appInBackgroud = false;

    }

    /**
     * The result is never null. Its errorCode is 200 and its fields are filled only when a cached
     * camera matches FactoryClass.WhichDeviceSeq; otherwise the fields stay unset.
     */
    private StreamEntity getCachedStreamURL(){
        StreamEntity mStreamEntity=new StreamEntity();
        List<CameraElementEntity> mCameras=loadCameraListFromCache();
        if(mCameras!=null){
            for(CameraElementEntity mCameraEntity:mCameras)
                if(FactoryClass.WhichDeviceSeq.equals(mCameraEntity.DeviceSeq)){
                    mStreamEntity.DeviceSeq=FactoryClass.WhichDeviceSeq;
                    mStreamEntity.StreamName=mCameraEntity.StreamName;
                    mStreamEntity.StreamingServerAddress=mCameraEntity.StreamingServerAddress;
                    mStreamEntity.errorCode=200;
                    break;
                }
        }
        return mStreamEntity;
    }

    /**
     * Example: (120, 0) sets the queue window to end 120 s from now and sends the first start
     * request with no delay.
     */
    private void startLiveStreamingProcess(int expiryTime,int callingDelay){
        setExpiryTimeForStreamQueue(expiryTime);
        invokeStartStream(callingDelay);
    }

    /**
     * The runnable runs on the main thread and only starts a worker thread. Each call adds another
     * post, so stopBackgroundWorks is what clears queued polls.
     */
    private void invokeStreamingDetails(int milliSeconds){
        streamDetailsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStreamDetails();
            }
        },milliSeconds);
    }

    private void invokeStartStream(int milliSeconds){
        startStreamHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStartCameraStream();
            }
        }, milliSeconds);
    }

    /**
     * True once the current time reaches the stored deadline. streamQueueExpiresAt must already be
     * set, because a null value throws when it is unboxed.
     */
    private boolean isStreamQueueExpired(){
        return  (System.currentTimeMillis()>=streamQueueExpiresAt)?true:false;

    }
    private boolean isStreamDetailsExpired(){
        return  (System.currentTimeMillis()>=streamDetailsExpiresAt)?true:false;

    }
    /**
     * Example: 120 becomes 120000 ms added to the current time. The multiplication is done in int,
     * so it holds only for values below about 2.1 million seconds; the shown callers pass 40 and
     * 120.
     */
    private void setExpiryTimeForStreamQueue(int expiresInSeconds){
        streamQueueExpiresAt=(expiresInSeconds*1000)+System.currentTimeMillis();
    }

    private void setExpiryTimeForStreamDetails(int expiresInSeconds){
        streamDetailsExpiresAt=(expiresInSeconds*1000)+System.currentTimeMillis();
    }

    /**
     * Runs off the main thread. An exception is logged and reported as an empty result, so the
     * polling loop retries.
     */
    private void getStartCameraStream(){
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mStreamingQueueEntity = FactoryClass.getInstance().initiateCameraStream(FactoryClass.WhichDeviceSeq);
                    // This is read on the worker thread after the request. It picks the setup path
                    // (9) or the keep-alive path (11) from the playback state at that moment.
                    if(idealState!=1)
                        mMessage.sendEmptyMessage(9);
                    else
                        mMessage.sendEmptyMessage(11);

                } catch (Exception ae) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ae);
                    mStreamingQueueEntity = null;
                    if(idealState!=1)
                        mMessage.sendEmptyMessage(9);
                    else
                        mMessage.sendEmptyMessage(11);
                }
            }
        });
        th.start();

    }

    /**
     * Always ends in message 10. On an exception the entity is null, so message 10 takes its retry
     * branch.
     */
    private void getStreamDetails(){
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mStreamingDetailsEntity = FactoryClass.getInstance().startStreamRequestForCurrentStreaming(FactoryClass.WhichDeviceSeq);
                    mMessage.sendEmptyMessage(10);
                } catch (Exception ae) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ae);
                    mStreamingDetailsEntity = null;
                    mMessage.sendEmptyMessage(10);
                }
            }
        });
        th.start();

    }

    /**
     * Fetches an auth token and timestamp for the selected device. Success leads to message 3, a
     * 401 to message 4, and any other status to message 8. A null result or an exception sends no
     * message.
     */
    private void getAuthTokenDetails()
    {
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTimeAndToken = FactoryClass.getInstance().getTimeAndToken(FactoryClass.WhichDeviceSeq);
                        if (mTimeAndToken != null) {

                            if (mTimeAndToken.StatusCode == 200 || mTimeAndToken.StatusCode == 201) {
                                mAuthTocken = mTimeAndToken.AuthToken;
                                mTimeStamp = mTimeAndToken.TimeStamp;
                                mMessage.sendEmptyMessage(3);
                            } else {
                                if (mTimeAndToken.StatusCode==401)
                                    mMessage.sendEmptyMessage(4);
                                else
                                    mMessage.sendEmptyMessage(8);

                            }

                        }
                    } catch (Exception ae) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ae);

                    }
                }
            });
        th.start();
    }

    // Loads the properties from the cache, falling back to the server
    void loadPropertyDetails()
    {
        try
        {
            mPrefProperties=loadCachedProperty();
            if(mPrefProperties!=null && mPrefProperties.size()>0 && msharedProperties!=null)
            {
                // msharedProperties is non-null here. When it is not yet set, the properties are
                // fetched from the server instead.
                msharedProperties.listEntity=mPrefProperties;
                mMessage.sendEmptyMessage(1);
            }
            else getPropertyDetails();
        }catch (Exception e)
        {
            // Any failure here goes straight to the login redirect.
            mMessage.sendEmptyMessage(6);
        }
    }

    /**
     * Reads the property JSON array stored for the user. A missing value or the literal text
     * "null" gives null. Arrays.asList returns a fixed-size list, and a parse failure sends
     * message 6.
     */
    private List<PropertyEntity> loadCachedProperty()
    {
        List<PropertyEntity> mList = null;
        try
        {
            String propertyDetails = db.getColumnValues(FactoryClass.getUserName(), "properties", "allProperties");
            if (propertyDetails != null && !propertyDetails.equalsIgnoreCase("null")) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Date fields in the cached JSON are parsed with this pattern.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mList = Arrays.asList(gson.fromJson(propertyDetails, PropertyEntity[].class));
            }
        }catch (Exception e)
        {
            mMessage.sendEmptyMessage(6);
        }

       return mList;

    }
    /**
     * Only the first found camera is used. If that camera is offline, nothing is sent and the
     * screen waits. Setting FactoryClass.WhichDeviceSeq is what points the later start-stream and
     * details requests at this camera.
     */
    private void startStreamForAvailableCamera()
    {
        try {
            int count = mAvailableCameras.size();
            if (count > 0)

            {
                if (mAvailableCameras.get(0).IsOnline) {
                    mCameraForBabymonitor = mAvailableCameras.get(0);
                    FactoryClass.WhichDeviceSeq = mCameraForBabymonitor.DeviceSeq;
                    mDeviceID = mCameraForBabymonitor.DeviceID;
                    SelectedProperty = mCameraForBabymonitor.PropertyID;
                    startLiveStreamingProcess(120,0);
                }
            }
            else
                mMessage.sendEmptyMessage(5);

        } catch (Exception e) {
            mMessage.sendEmptyMessage(5);
        }
    }

    /**
     * Returns null, not an empty string, when no name was cached. It also restores
     * FactoryClass.WhichDeviceSeq when that is unset, and resets Subscription to the cached value
     * or 0.
     */
    private String getCameraNameFromCache(){
        String mCameraName="";

        try {
            SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
            mCameraName=pref.getString(PREF_CAMERANAME,null);
            if(FactoryClass.WhichDeviceSeq==null||FactoryClass.WhichDeviceSeq.isEmpty())
                FactoryClass.WhichDeviceSeq= pref.getString(PREF_DEVSEQ, null);

            Subscription=pref.getInt(PREF_SUBSCRPTN,0);
        }catch (Exception e){
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
        return mCameraName;
    }

    /**
     * apply writes the preferences in the background, so the values may not be on disk yet when
     * this returns.
     */
    private void cacheCameraName(String camera,String deviceSeq,int subscription){
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(PREFS_FILE_NAME, mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(PREF_CAMERANAME,camera);
            editor.putString(PREF_DEVSEQ, deviceSeq);
            editor.putInt(PREF_SUBSCRPTN,subscription);
            editor.apply();
        }catch (Exception e){
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
    }

    /**
     * Returns true only if a username was found and a non-empty property ID was cached. The
     * account ID is restored when present, even if the property check then fails.
     */
    private boolean initialiseUserDetails()
    {
        boolean allDone=false;
        try {
            if (checkCredentials()) {


                SharedPreferences pref = getSharedPreferences("swannflags", MODE_PRIVATE);

                String properties = pref.getString("swannpropname", null);
                String propertyId = pref.getString("swannpropid", null);

                String accountId = pref.getString("elderoAccntid", null);

                if (accountId != null && !accountId.isEmpty())
                    FactoryClass.AccountID = accountId;
                if (propertyId != null && !propertyId.isEmpty()) {
                    FactoryClass.setWhichPropertySelected(propertyId);
                    FactoryClass.propertyName = properties;
                    allDone = true;

                }               }
        }catch (Exception e){
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
        }
        return allDone;
    }

    /**
     * Takes the username from FactoryClass, or else from preferences. Building the factory
     * instance with it is what makes later getInstance() calls work.
     */
    private boolean checkCredentials() throws GeneralSecurityException, IOException {
        boolean isInstanceReady=false;
        if(FactoryClass.getUserName()!=null && !FactoryClass.getUserName().isEmpty())
        {
            username= FactoryClass.getUserName();
        }
        else
            loadUserCredentials();

        if(username!=null && !username.isEmpty()){
            FactoryClass.getInstance(username,PARTNER_KEY,this);
            isInstanceReady=true;
        }
        return isInstanceReady;
    }

    void loadUserCredentials()
    {
        try
        {
            SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
            // A missing key counts as auto sign-in enabled. The stored username is encrypted and
            // is decrypted before use.
            SignInStatus = pref.getBoolean(PREF_AUTOMATIC_SIGN_IN, true);
            if (SignInStatus)
            {
                username = pref.getString(PREF_USERNAME, null);
                if (username != null) username = SimpleCrypto.decrypt(username);
            }
        }catch (Exception e)
        {
            mMessage.sendEmptyMessage(6);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Cancels the pending polls and saves the camera name, device sequence and subscription
        // for the next resume. It also clears the notification login flags, so a later resume
        // takes the intent-extras path.
        appInBackgroud=true;
        SurfacePlayer.fromRecordedVideoPlayer=true;
        stopBackgroundWorks();
        cacheCameraName(CameraName,FactoryClass.WhichDeviceSeq,Subscription);
        FactoryClass.loginThroughNotification=false;
        MobileMessagingGcmIntentService.loginfromGCM=false;

    }

    protected void loadAlertMessage(String Title, String Message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Cancelling with back or an outside tap only closes the dialog and leaves the activity
        // open. The Close button leaves the screen.
        builder.setCancelable(true);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification && !HomeViewActivity.playVideoThroughHomeView)
                {
                    backToMainController();
                }
                else
                    finishingActivity();


            }
        });
        AlertDialog alert = builder.create();
        alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Reads the cached camera JSON for the selected property and user. A parse failure returns
     * null and sends message 99, which also clears the pan/tilt guard.
     */
    private List<CameraElementEntity> loadCameraListFromCache(){
        List<CameraElementEntity> mlist=null;
        try {
            String jsonString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras");
            if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mlist = Arrays.asList(gson.fromJson(jsonString, CameraElementEntity[].class));

            }
        }catch (Exception e){
            mlist=null;
            mMessage.sendEmptyMessage(99);
        }
        return mlist;
    }
}
