/*
 * Shows one camera's live HLS stream full screen with ExoPlayer, after getting a streaming server
 * address and stream name from FactoryClass through a polling loop of "start stream" and "stream
 * details" requests. onResume calls loadPlayerDetails, which takes the camera either from the
 * launching intent's extras or, after a notification login, from a property lookup and then a
 * per-property camera search. Every network call runs on its own thread and reports back by
 * sending an integer code to the mMessage handler, so all decisions and UI changes happen on the
 * main thread. Shared fields such as mStreamingQueueEntity, mStreamingDetailsEntity, mSSAddrress
 * and mStreamName carry results between threads, and the expiry deadlines decide how long each
 * stage keeps retrying. isValid is set in onResume and cleared in onPause, and it stops the loop
 * from rescheduling while the activity is not in front.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AuthTokenEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.StreamEntity;
import com.jaldevia.model.CameraList;
import com.jaldevia.model.FactoryClass;
import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExoplayerLatestActivity extends Activity {

    private SimpleExoPlayerView simpleExoPlayerView;

    private SimpleExoPlayer player;

    BandwidthMeter bandwidthMeter;
    TrackSelector trackSelector;
    TrackSelection.Factory videoTrackSelectionFactory;
    LoadControl loadControl;
    /**
     * True while the done-button overlay is hidden; mRunnable sets it when the overlay times out
     * and the double-tap handler flips it on each tap.
     */
    boolean isTrue;
    FrameLayout donebuttonlayout;
    TextView donebuttontext;
    RelativeLayout full;
    RelativeLayout mrvThaumbnail;
    Bundle extras;
    byte[] byteArray;
    Bitmap bmp;
    Context mContext;
    boolean isLoading = false;
    /**
     * Static, so the last stream details address outlives this activity instance. Message 10 sets
     * it on success and clears it on failure, so message 3 never builds a URL from a stale address
     * after a failed details poll.
     */
    public static String mSSAddrress;
    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    public static final int TYPE_HLS = 2;
    final String PREFS_FILE_NAME = "intaPrefswOAuth";
    final String PREF_CAMERANAME = "camera";
    /**
     * Static flag set true by onStop (when not leaving), by the done button and by non-back keys;
     * loadPlayerDetails sets it false again once setup has run.
     */
    static boolean appInBackgroud = false;
    boolean SignInStatus = false;
    String username = "";
    final String PREF_USERNAME = "intauserOAuth";
    final String PREF_PASSWORD = "intaPassOAuth";
    /**
     * Passed with the username to FactoryClass.getInstance in checkCredentials and
     * getPropertyDetails.
     */
    final String PARTNER_KEY = "PARTNER_KEY_PLACEHOLDER";
    PropertyEntityList mPrefProperties;
    private PropertyEntityList mPropertyList;
    DatabaseHandler db;
    private PropertyEntityList msharedProperties;
    private FactoryClass mFactory;
    String SelectedProperty = "";
    /**
     * Copied from a successful stream details reply in message 10 and reset to 0 whenever the
     * details are unusable.
     */
    int mSecondsSinceLastStartStreamCmd = 0;
    public String CameraName = "";
    final String PREF_DEVSEQ = "devseq";
    private final String PREF_SUBSCRPTN = "subscrtption";
    int responsecode = 0;
    /**
     * Read by onStop: true there means the user is leaving (back key or done button), so the
     * activity finishes through one of the two exit routes instead of just going to the
     * background.
     */
    boolean isKeyBackpressed = false;
    private List<CameraElementEntity> mCameraElmtList;
    public List<CameraElementEntity> mAvailableCameras;
    String contentId, DeviceSeq, DeviceID;
    public List<CameraElementEntity> mCameraElmtListSelectCached;
    int contentType;
    private Uri contentUri;
    Intent intent;
    /**
     * True once the player has reached STATE_READY and false again after a player error. It picks
     * whether a start-stream result goes to message 9 (still looking for a stream) or message 11
     * (keep-alive), and in message 11 whether to refresh or restart.
     */
    boolean isPlayed = false;
    boolean insideApi = false;
    int playererrorcount = 0;
    /**
     * Written as 0 on resume, pause and each new stream, 1 when the player goes idle, 2 on a
     * player error and 3 when it is ready.
     */
    int idealState = 0;
    /**
     * Set true on the notification path in loadPlayerDetails and false when message 3 starts
     * playback.
     */
    boolean mPlayFromResume = false;
    /**
     * Parsed from the "Subscription" string extra, or read from preferences by
     * getCameraNameFromCache; onPause writes it back through cacheCameraName.
     */
    int Subscription;

    String mAuthTocken;
    String mTimeStamp;
    StreamEntity mStreamingDetailsEntity;
    StreamEntity mStreamingQueueEntity;
    String mStreamName;
    String mDeviceID;
    AuthTokenEntity mTimeAndToken;
    CameraElementEntity mCameraForBabymonitor;
    String mVideoUrl;
    Handler mMessage;
    Handler mHandler;
    Handler mainHandlerPlayer;
    Handler mHandlerDelay;
    Runnable mRunnable;
    /**
     * Both run on the main thread when posted to mMessage by invokeStartStream and
     * invokeStreamingDetails, and each only starts a worker thread. stopBackgroundWorks removes
     * them from the queue.
     */
    Runnable startRunnable,streamRunnable;
    /**
     * Absolute deadlines in wall-clock milliseconds, written by the setExpiryTime methods and
     * compared with System.currentTimeMillis() in the two expiry checks.
     */
    Long streamQueueExpiresAt;
    Long streamDetailsExpiresAt;
    /**
     * True only between onResume and onPause. While it is false the invoke methods clear mMessage
     * instead of scheduling, which is how the polling loop stops.
     */
    private boolean isValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the window feature call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on for as long as this window is showing, since live viewing has no
        // touch input to keep it awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exoplayer_latest);
        // Installs a process-wide handler, so it also catches exceptions thrown on the worker
        // threads started below.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ExoplayerLatestActivity.this));
        mContext = ExoplayerLatestActivity.this;
        mHandler = new Handler();
        intent = getIntent();
        mHandlerDelay = new Handler();
        mainHandlerPlayer = new Handler();
        startRunnable = new Runnable() {
            @Override
            public void run() {
                getStartCameraStream();
            }
        };

        streamRunnable = new Runnable() {
            @Override
            public void run() {
                getStreamDetails();
            }
        };

        // This meter drives adaptive video track selection in the trackSelector that every player
        // built in preparePlayer shares.
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);

        trackSelector =
                new DefaultTrackSelector(mainHandlerPlayer, videoTrackSelectionFactory);

        mrvThaumbnail = (RelativeLayout) findViewById(R.id.rvthumbnail);

        simpleExoPlayerView = new SimpleExoPlayerView(this);

        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // The built-in controller is off; the screen instead uses swipes for pan/tilt and a double
        // tap for the done-button overlay.
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.requestFocus();

        full = (RelativeLayout) findViewById(R.id.full);
        full.setClickable(true);
        donebuttonlayout = (FrameLayout) findViewById(R.id.donebuttonlayout);
        donebuttontext = (TextView) findViewById(R.id.donebuttontext);

        loadControl = new DefaultLoadControl();


        // Auto-hide for the done-button overlay. It uses GONE and sets isTrue so the next double
        // tap shows the overlay again.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                isTrue = true;
                donebuttonlayout.setVisibility(View.GONE);
            }
        };

        // The overlay starts visible and hides itself 5000 ms after creation unless a double tap
        // cancels it first.
        mHandlerDelay.postDelayed(mRunnable, 5000);

        // Main-thread dispatcher for every worker result. Codes: 0 and 99 release the pan/tilt
        // lock, 1 properties known, 2 camera lookup done, 3 play, 4 invalid user, 5 connectivity
        // failure, 6 logout, 8 no active stream, 9 start-stream result, 10 stream details result,
        // 11 player state or keep-alive.
        mMessage = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Pan/tilt command accepted; clearing isLoading lets the next swipe send
                    // another command.
                    case 0:
                        isLoading = false;
                        break;
                    case 1:
                        // A non-empty cached camera list replaces mAvailableCameras.
                        // getPropertyCount then starts the per-property camera search, which
                        // resets the list when viewing is permitted.
                        mCameraElmtListSelectCached = loadCameraListFromCache();
                        if (mCameraElmtListSelectCached != null && mCameraElmtListSelectCached.size() > 0) {
                            mAvailableCameras = mCameraElmtListSelectCached;
                        }
                        getPropertyCount();
                        break;
                    case 2:
                        // When the list is null nothing is sent, so the flow stops here; an empty
                        // list ends in the connectivity-failure exit.
                        if(mAvailableCameras != null) {
                            if(mAvailableCameras.size() > 0) {
                                startStreamForAvailableCamera();
                            } else {
                                mMessage.sendEmptyMessage(5);
                            }
                        }
                        break;
                    case 3:
                        insideApi = false;
                        // Both the server address and the stream name are needed for the URL; if
                        // either is empty the user gets the no-active-stream dialog instead.
                        if (TextUtils.isEmpty(mSSAddrress) || TextUtils.isEmpty(mStreamName)) {
                            mMessage.sendEmptyMessage(8);
                        } else {
                            String url = "https://" + mSSAddrress + "/live/" + mStreamName + ".sdp/playlist.m3u8";

                            mVideoUrl = url;

                            contentUri = Uri.parse(mVideoUrl);
                            // Takes the device sequence and id of the camera the stream belongs
                            // to, so swipes send pan/tilt commands to the camera now on screen.
                            DeviceSeq = FactoryClass.WhichDeviceSeq;
                            DeviceID = mDeviceID;
                            contentId = mDeviceID;
                            contentType = TYPE_HLS;
                            mPlayFromResume = false;

                            contentType = TYPE_HLS;

                            if (FactoryClass.isbabyMonitoring) {
                                // Clearing the notification-login flag makes a later onResume take
                                // the intent-extras path instead of repeating the property lookup.
                                MobileMessagingGcmIntentService.loginfromGCM = false;
                                DeviceSeq = FactoryClass.WhichDeviceSeq;
                                DeviceID = mDeviceID;
                                contentId = mDeviceID;
                                mPlayFromResume = false;
                            }

                            // Each call drops any existing player and builds a new one for
                            // contentUri.
                            playLiveVideo();
                        }
                        break;

                    case 9:

                        // Success (200 or 201) writes the returned name and address into the
                        // camera cache, gives the details stage a 40 s deadline and polls details
                        // at once. On failure it retries the start request after 5 s, or after 30
                        // s once the 120 s queue deadline has passed. Example: started at t, a
                        // failure at t+10 s retries at t+15 s; a failure at t+130 s retries at
                        // t+160 s.
                        if(mStreamingQueueEntity != null && (mStreamingQueueEntity.errorCode == 200 || mStreamingQueueEntity.errorCode == 201)) {

                            cacheStreamingDetails(mStreamingQueueEntity);
                            setExpiryTimeForStreamDetails(40);
                            invokeStreamingDetails(0);
                        } else {
                            if(isStreamQueueExpired()) {
                                invokeStartStream(30000);
                            } else {
                                invokeStartStream(5000);
                            }
                        }
                        break;

                    case 10:
                        // Needs a success code and both the stream name and the server address;
                        // only then is playback started through message 3.
                        if(mStreamingDetailsEntity != null && (mStreamingDetailsEntity.errorCode == 200 || mStreamingDetailsEntity.errorCode == 201) && !TextUtils.isEmpty(mStreamingDetailsEntity.StreamName) && !TextUtils.isEmpty(mStreamingDetailsEntity.StreamingServerAddress)) {
                            mSSAddrress = mStreamingDetailsEntity.StreamingServerAddress;
                            mStreamName = mStreamingDetailsEntity.StreamName;
                            mSecondsSinceLastStartStreamCmd = mStreamingDetailsEntity.SecondsSinceLastStartStreamCmd;
                            mMessage.sendEmptyMessage(3);
                        } else {
                            mSSAddrress = "";
                            mStreamName = "";
                            mSecondsSinceLastStartStreamCmd = 0;
                            // Once the 40 s details deadline has passed, pending polls are
                            // cancelled and the whole process restarts with a fresh 120 s queue
                            // deadline. Before that, details are polled again every 3 s.
                            if(isStreamDetailsExpired()) {
                                stopBackgroundWorks();
                                startLiveStreamingProcess(120, 0);
                            } else {
                                invokeStreamingDetails(3000);
                            }
                        }
                        break;
                    case 11:
                        // Sent when the player becomes ready, on a player error, and after each
                        // start-stream request made while playing. While playing, the stream is
                        // re-cached and another start request is scheduled 240 s later, which
                        // forms a repeating keep-alive cycle. After an error the start process
                        // restarts at once.
                        if(isPlayed) {
                            cacheStreamingDetails(mStreamingQueueEntity);
                            invokeStartStream(240000);
                        } else {
                            stopBackgroundWorks();
                            startLiveStreamingProcess(120, 0);
                        }
                        break;
                    case 4:
                        // Invalid user: the FactoryClass singleton and the static selections are
                        // reset, and login opens as the top of a new task before this activity
                        // finishes.
                        UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
                        if(FactoryClass.getInstance() != null) {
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
                    case 5:
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
                        // Notification launches that did not come from the home view return to
                        // MainController; every other launch just finishes.
                        if (FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification
                                && !HomeViewActivity.playVideoThroughHomeView){

                            backToMainController();
                        }
                        else{

                            finishingActivity();
                        }
                        break;

                    case 6:

                        // Same route to login as code 4, but without the toast and without
                        // resetting the FactoryClass instance.
                        clearFlags();
                        Intent oIntent = new Intent();
                        oIntent.setClass(mContext, LoginActivity.class);
                        oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(oIntent);
                        finish();
                        break;
                    case 8:
                        // Closing the dialog also leaves the activity (see loadAlertMessage).
                        loadAlertMessage(getResources().getString(R.string.InformationAlert), getResources().getString(R.string.noactivestream));
                        break;

                    case 99:
                        isLoading = false;
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });

        // Swipe directions map to pan/tilt codes: left 1, right 2, up 3, down 4.
        simpleExoPlayerView.setOnTouchListener(new OnSwipeTouchListener(ExoplayerLatestActivity.this) {

            public void onSwipeTop() {


                // Pan/tilt only applies to these two device IDs. isLoading allows one command in
                // flight at a time; it is cleared by message 0 or 99. DeviceID may still be
                // null before playback starts.
                if ("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        isLoading = true;
                        updateCameraPanTilt(3);
                    }
                }
            }

            public void onSwipeRight() {

                if ("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        isLoading = true;
                        updateCameraPanTilt(2);
                    }
                }

            }

            public void onSwipeLeft() {

                if ("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        isLoading = true;
                        updateCameraPanTilt(1);
                    }
                }
            }

            public void onSwipeBottom() {

                if ("SWADV1".equals(DeviceID) || "SWADV5".equals(DeviceID)) {
                    if (!isLoading) {
                        isLoading = true;
                        updateCameraPanTilt(4);
                    }
                }
            }

            // A double tap while the overlay is hidden shows it and re-arms the 5 s auto-hide. A
            // tap while it is shown hides it and cancels the pending auto-hide, so the timer
            // cannot fire later and flip isTrue back.
            public void ononDoubleTap() {

                if (isTrue) {

                    donebuttonlayout.setVisibility(View.VISIBLE);
                    mHandlerDelay.postDelayed(mRunnable, 5000);
                    isTrue = false;
                } else {
                    donebuttonlayout.setVisibility(View.INVISIBLE);
                    isTrue = true;
                    mHandlerDelay.removeCallbacks(mRunnable);

                }
            }
        });

        donebuttontext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Releases playback before leaving, so audio and network use stop before the exit
                // route runs.
                releasePlayer();

                appInBackgroud = true;

                if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification
                        && !HomeViewActivity.playVideoThroughHomeView){

                    backToMainController();
                }
                else{
                    finishingActivity();
                }

                // Setting this lets onStop, which follows the finish, take the leaving branch as
                // well.
                isKeyBackpressed = true;
                FactoryClass.videoPlay =false;
            }
        });

    }

    /**
     * Writes the stream name and server address from a start-stream reply into the cached camera
     * JSON entry that has the same DeviceSeq, so getCachedStreamURL can reuse them next time.
     * Nothing happens when the entity is null, the cache is empty or the reply has no DeviceSeq.
     * Only the first matching camera is updated, and the whole list is serialized back.
     */
    private void cacheStreamingDetails(StreamEntity mStreamEntityAfterStart) {
        if(mStreamEntityAfterStart != null) {
            List<CameraElementEntity> mCameras = loadCameraListFromCache();
            if (mCameras != null && !TextUtils.isEmpty(mStreamEntityAfterStart.DeviceSeq)) {
                for (CameraElementEntity mCameraEntity : mCameras) {
                    if (!TextUtils.isEmpty(mCameraEntity.DeviceSeq) && mStreamEntityAfterStart.DeviceSeq.equals(mCameraEntity.DeviceSeq)) {
                        mCameraEntity.StreamName = mStreamEntityAfterStart.StreamName;
                        mCameraEntity.StreamingServerAddress = mStreamEntityAfterStart.StreamingServerAddress;
                        String jsonCamera = new Gson().toJson(mCameras);
                        // db is created in loadPlayerDetails, so this write relies on onResume
                        // having run first.
                        db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras", jsonCamera);
                        break;
                    }
                }
            }
        }
    }

    private boolean isStreamQueueExpired() {
        // True from the moment the current time reaches the deadline; the deadline is set by
        // setExpiryTimeForStreamQueue.
        return (System.currentTimeMillis() >= streamQueueExpiresAt);
    }

    private boolean isStreamDetailsExpired() {
        return (System.currentTimeMillis() >= streamDetailsExpiresAt);
    }

    // Pass expiresInSeconds -> IN SECONDS ONLY !!
    private void setExpiryTimeForStreamQueue(final int expiresInSeconds) {
        // Example: 120 gives a deadline 120000 ms after now.
        streamQueueExpiresAt =
                expiresInSeconds * 1000
                        + System.currentTimeMillis();
    }

    // Pass expiresInSeconds -> IN SECONDS ONLY !!
    private void setExpiryTimeForStreamDetails(final int expiresInSeconds) {
        streamDetailsExpiresAt =
                expiresInSeconds * 1000
                        + System.currentTimeMillis();
    }

    /**
     * The player field is left set here; playLiveVideo nulls it right after so that preparePlayer
     * builds a new one.
     */
    private void releasePlayer() {
        try {
            donebuttonlayout.setVisibility(View.INVISIBLE);

            if (player != null) {
                player.release();
            }
        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }

    /**
     * Builds the player only when the field is null, feeding it an HLS source for contentUri that
     * is wrapped so it loops. The listener turns player states into isPlayed and idealState and
     * sends message 11, which ties playback back into the stream keep-alive loop.
     */
    private void preparePlayer() {

        try {

            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

                simpleExoPlayerView.setPlayer(player);

                DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                // This data source factory has its own bandwidth meter, separate from the one used
                // for track selection.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.
                        getUserAgent(this, "swannexopalyer"), bandwidthMeterA);

                // The third argument is the minimum loadable retry count (1); no event handler or
                // listener is attached.
                MediaSource videoSource = new HlsMediaSource(contentUri, dataSourceFactory, 1, null, null);

                // Loop the live HLS source so playback keeps going
                videoSource = new LoopingMediaSource(videoSource);

                player.prepare(videoSource);
            }
            // Added on every call. Because playLiveVideo always nulls the player first, each new
            // player ends up with exactly one listener.
            player.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Shows the done-button overlay when playback ends.
                    if (playbackState == player.STATE_ENDED) {
                        showControls();
                    }

                    String stateString;

                    switch (playbackState) {
                        case ExoPlayer.STATE_IDLE:
                            stateString = "idle";
                            idealState = 1;
                            break;
                        case ExoPlayer.STATE_BUFFERING:
                            stateString = "buffering";
                            break;
                        // Reaching ready marks playback as running and triggers message 11, which
                        // schedules the next keep-alive start request 240 s later.
                        case ExoPlayer.STATE_READY:
                            stateString = "ready";
                            idealState = 3;
                            isPlayed = true;
                            playererrorcount = 0;
                            mMessage.sendEmptyMessage(11);
                            break;
                        case ExoPlayer.STATE_ENDED:
                            stateString = "ended";
                            break;
                        default:
                            stateString = "unknown";
                            break;
                    }

                    // The thumbnail covers the player view until the first ready state.
                    if (stateString.equals("ready")) {
                        mrvThaumbnail.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException exception) {

                    // With isPlayed false, message 11 stops pending work and restarts the
                    // start-stream process with a new 120 s deadline.
                    isPlayed = false;
                    idealState = 2;
                    mMessage.sendEmptyMessage(11);
                }
            });
            // Playback begins as soon as enough is buffered.
            player.setPlayWhenReady(true);
        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }

    /**
     * Leaving through the back key or the done button finishes the activity through the same route
     * choice as elsewhere; any other stop only marks the app as backgrounded and leaves the
     * activity alive.
     */
    protected void onStop() {
        super.onStop();
        if (isKeyBackpressed) {
            if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification
                    && !HomeViewActivity.playVideoThroughHomeView){

                backToMainController();
            }
            else{

                finishingActivity();
            }
        } else {

            appInBackgroud = true;
        }

        FactoryClass.videoPlay = false;
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * isValid is set before loadPlayerDetails so that the scheduling it starts is allowed. With no
     * user in memory, the user is restored from preferences first, and code 4 sends the user to
     * login when that fails.
     */
    protected void onResume() {

        super.onResume();
        try{
            isValid = true;
            if (TextUtils.isEmpty(FactoryClass.getUserName())) {

                if (initialiseUserDetails()) {

                    loadPlayerDetails();
                } else {

                    mMessage.sendEmptyMessage(4);
                }
            } else {
                loadPlayerDetails();
            }

        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }

    /**
     * Returns true only when a username was found and a non-empty property id is stored. It also
     * restores the account id, the selected property and the property name into FactoryClass
     * statics. Any exception is logged and counts as false.
     */
    private boolean initialiseUserDetails() {
        boolean isInitialised = false;

        try {
            if (checkCredentials()) {

                //Account credentials
                SharedPreferences pref = getSharedPreferences("swannflags", 0);
                String properties = pref.getString("swannpropname", null);
                String propertyId = pref.getString("swannpropid", null);
                String accountId = pref.getString("elderoAccntid", null);

                if (!TextUtils.isEmpty(accountId)) {
                    FactoryClass.AccountID = accountId;
                }

                if (!TextUtils.isEmpty(propertyId)) {
                    FactoryClass.setWhichPropertySelected(propertyId);
                    FactoryClass.propertyName = properties;
                    isInitialised = true;
                }
            }
        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
        return isInitialised;
    }

    /**
     * Takes the username from FactoryClass when it is set, otherwise from stored preferences, and
     * creates the FactoryClass instance with it. Returns false for a null or empty username.
     */
    private boolean checkCredentials() throws GeneralSecurityException, IOException {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(FactoryClass.getUserName())) {

            loadUserCredentials();
        } else {
            username = FactoryClass.getUserName();
        }

        if (username != null && !TextUtils.isEmpty(username)) {
            FactoryClass.getInstance(username, PARTNER_KEY, ExoplayerLatestActivity.this);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Auto sign-in defaults to true when the flag was never stored. The stored username is
     * decrypted with SimpleCrypto; any failure sends code 6, which leads to login. With auto
     * sign-in off, username keeps its previous value.
     */
    void loadUserCredentials() {

        try {
            SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, 0);
            SignInStatus = pref.getBoolean("autosignOAuth", true);

            if (SignInStatus) {
                username = pref.getString(PREF_USERNAME, null);
                if (username != null) {
                    username = SimpleCrypto.decrypt(username);
                }
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(6);
        }
    }

    /**
     * Chooses between two start paths. After a notification login, it looks up properties and then
     * the camera whose position matches CameraName. Otherwise it reads the camera from the intent
     * extras and either plays a cached stream address at once or starts the start-stream loop.
     * Both paths then set the thumbnail background.
     */
    private void loadPlayerDetails() {
        try{
            isTrue = true;
            db = new DatabaseHandler(ExoplayerLatestActivity.this);
            // Both flags must be set; onPause clears them, so a later resume takes the intent
            // path.
            if (FactoryClass.loginThroughNotification && MobileMessagingGcmIntentService.loginfromGCM) {

                CameraName = FactoryClass.babyMonitoringCameraName;
                if (TextUtils.isEmpty(CameraName)) {
                    CameraName = getCameraNameFromCache();
                }

                contentType = TYPE_HLS;
                mPlayFromResume = true;
                loadPropertyDetails();
            } else {
                contentUri = intent.getData();
                contentType = intent.getIntExtra(CONTENT_TYPE_EXTRA, TYPE_HLS);
                contentId = intent.getStringExtra(CONTENT_ID_EXTRA);
                extras = getIntent().getExtras();
                // Optional thumbnail bytes passed by the launching screen.
                byteArray = extras.getByteArray("imageByte");

                DeviceSeq = extras.getString("DeviceSeq");
                DeviceID = extras.getString("DeviceID");
                // message 3 takes the playing camera's id from mDeviceID (pan/tilt reads it)
                mDeviceID = DeviceID;

                CameraName = extras.getString("CameraName");
                Subscription = Integer.parseInt(extras.getString("Subscription"));

                FactoryClass.sFirsttimeToplay = false;
                // With no device sequence selected, the sequence, camera name and subscription are
                // restored from preferences, and the stored name replaces the one from the extras.
                if (TextUtils.isEmpty(FactoryClass.WhichDeviceSeq)) {
                    CameraName = getCameraNameFromCache();
                }
                // getCachedStreamURL never returns null, so the name and address checks decide. A
                // cached pair goes straight to message 10, which plays it; if that stream fails,
                // the player error restarts the normal start process.
                mStreamingDetailsEntity = getCachedStreamURL();
                if (mStreamingDetailsEntity != null && !TextUtils.isEmpty(mStreamingDetailsEntity.StreamName) && !TextUtils.isEmpty(mStreamingDetailsEntity.StreamingServerAddress)) {
                    setExpiryTimeForStreamQueue(120);
                    idealState = 0;
                    mMessage.sendEmptyMessage(10);
                } else {
                    idealState = 0;
                    // No cached address: the start request is sent at once with a 120 s retry
                    // deadline.
                    startLiveStreamingProcess(120, 0);
                }
            }
            BitmapDrawable bitmapDrawable = null;
            // On the notification path byteArray is only set if an earlier intent-path resume
            // filled it, so a gray placeholder is usually shown instead.
            if (byteArray != null) {
                bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                bitmapDrawable = new BitmapDrawable(bmp);
            }

            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                if (bitmapDrawable != null) {
                    mrvThaumbnail.setBackground(bitmapDrawable);
                } else {
                    mrvThaumbnail.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.darkgrayImage, null));
                }
            } else {
                if (bitmapDrawable != null) {
                    mrvThaumbnail.setBackgroundDrawable(bitmapDrawable);
                } else {
                    mrvThaumbnail.setBackgroundDrawable(getResources().getDrawable(R.drawable.darkgrayImage));
                }
            }
            mrvThaumbnail.setVisibility(View.VISIBLE);
            appInBackgroud = false;

        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }

    /**
     * Example: (120, 0) sets the queue deadline to now plus 120000 ms and posts the start request
     * with no delay.
     */
    private void startLiveStreamingProcess(final int expiryTime, final int callingDelay) {
        setExpiryTimeForStreamQueue(expiryTime);
        invokeStartStream(callingDelay);
    }

    /**
     * While paused, this clears every pending callback and message on mMessage instead of
     * scheduling, so a worker result that arrives after onPause ends the polling loop at its next
     * scheduling step.
     */
    private void invokeStreamingDetails(int millis) {
                if(isValid) {
                    mMessage.postDelayed(streamRunnable, millis);
                } else {
                    mMessage.removeCallbacksAndMessages(null);
                }
    }

    /**
     * Same gate as invokeStreamingDetails, for the start-stream runnable.
     */
    private void invokeStartStream(int millis) {
            if(isValid) {
                mMessage.postDelayed(startRunnable, millis);
            } else {
                mMessage.removeCallbacksAndMessages(null);
            }
    }

    /**
     * Returns the cached name and address with code 200 for the camera whose DeviceSeq equals
     * FactoryClass.WhichDeviceSeq. With no match, or no cache, it returns an empty entity whose
     * name and address are unset.
     */
    private StreamEntity getCachedStreamURL() {

        StreamEntity mStreamEntity = new StreamEntity();
        List<CameraElementEntity> mCameras = loadCameraListFromCache();
        if(mCameras != null) {
            for (CameraElementEntity mCameraEntity : mCameras) {
                if (!TextUtils.isEmpty(mCameraEntity.DeviceSeq)) {
                    if (!TextUtils.isEmpty(FactoryClass.WhichDeviceSeq) && FactoryClass.WhichDeviceSeq.equals(mCameraEntity.DeviceSeq)) {
                        mStreamEntity.DeviceSeq = FactoryClass.WhichDeviceSeq;
                        mStreamEntity.StreamName = mCameraEntity.StreamName;
                        mStreamEntity.StreamingServerAddress = mCameraEntity.StreamingServerAddress;
                        mStreamEntity.errorCode = 200;
                        break;
                    }
                }
            }
        }
        return mStreamEntity;
    }

    /**
     * The reply is stored in the shared mStreamingQueueEntity field, which the main thread reads
     * when it handles message 9 or 11.
     */
    private void getStartCameraStream() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs off the main thread. On an exception the result is cleared and the same
                    // message is still sent, so the start/details loop reschedules.
                    mStreamingQueueEntity = FactoryClass.getInstance().initiateCameraStream(FactoryClass.WhichDeviceSeq);
                    if(!isPlayed) {
                        mMessage.sendEmptyMessage(9);
                    } else {
                        mMessage.sendEmptyMessage(11);
                    }
                } catch (Exception ae) {
                    mStreamingQueueEntity = null;
                    mMessage.sendEmptyMessage(isPlayed ? 11 : 9);
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext,ae);
                }
            }
        });
        th.start();
    }
    /**
     * A successful call stores the reply and sends message 10. An exception is only logged and
     * sends no message, so no further details poll follows from that round.
     */
    private void getStreamDetails() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mStreamingDetailsEntity = FactoryClass.getInstance().startStreamRequestForCurrentStreaming(FactoryClass.WhichDeviceSeq);
                    mMessage.sendEmptyMessage(10);
                } catch (Exception ae) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext,ae);
                }
            }
        });
        th.start();
    }

    /**
     * Codes 200 and 201 store the token and timestamp and then start playback through message 3;
     * 401 leads to login, and any other code shows the no-active-stream dialog. A null reply sends
     * nothing.
     */
    private void getAuthTokenDetails() {
        Thread th = new Thread(new Runnable() {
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
                            if (mTimeAndToken.StatusCode == 401) {
                                mMessage.sendEmptyMessage(4);
                            } else {
                                mMessage.sendEmptyMessage(8);
                            }
                        }
                    }
                } catch (Exception ae) {
                    FactoryClass.getInstance().logExceptioninCrashlytics(mContext,ae);
                }
            }
        });
        th.start();
    }

    /**
     * Disables rescheduling, cancels pending start and details runnables, and saves the camera
     * name, device sequence and subscription so the notification path can restore them. Clearing
     * the notification flags makes the next resume use the intent path.
     */
    protected void onPause() {
        super.onPause();

        SurfacePlayer.fromRecordedVideoPlayer = true;
        idealState = 0;
        isValid = false;
        stopBackgroundWorks();
        cacheCameraName(CameraName, FactoryClass.WhichDeviceSeq, Subscription);
        FactoryClass.loginThroughNotification = false;
        MobileMessagingGcmIntentService.loginfromGCM = false;
    }

    protected void onDestroy() {
        super.onDestroy();

        // Released again here because onStop may have left the activity alive without releasing
        // the player.
        if (player != null) {

            player.release();
        }

        SurfacePlayer.fromRecordedVideoPlayer = false;
        stopBackgroundWorks();
    }

    /**
     * Only the two runnables are removed from mMessage; result messages already queued on it still
     * run. The removal runs only when mHandler exists, and onCreate creates it.
     */
    private void stopBackgroundWorks() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                if (mMessage != null) {
                    mMessage.removeCallbacks(startRunnable);
                    mMessage.removeCallbacks(streamRunnable);
                }

            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the cached camera JSON for the selected property and user and parses it with the same
     * date format used for properties. An empty or "null" value returns null. A failure returns
     * null and sends code 99, which also releases the pan/tilt lock. The returned list has a fixed
     * size but its elements can be changed.
     */
    private List<CameraElementEntity> loadCameraListFromCache() {
        List<CameraElementEntity> mList = null;
        try {
            String jsonString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
                    "swannjson", "cameras");
            if (jsonString != null && !TextUtils.isEmpty(jsonString) && !jsonString.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mList = Arrays.asList(gson.fromJson(jsonString, CameraElementEntity[].class));
            }
        } catch (Exception e) {
            mList = null;
            mMessage.sendEmptyMessage(99);
        }
        return mList;
    }

    /**
     * Needs msharedProperties filled by loadPropertyDetails or getPropertyDetails; a missing or
     * empty list, or any exception, ends in the connectivity-failure exit.
     */
    protected void getPropertyCount() {
        try {

            if (msharedProperties != null && msharedProperties.listEntity.size() > 0) {
                int numberOfProperty = msharedProperties.listEntity.size();
                getCameraList(numberOfProperty);
            } else {
                mMessage.sendEmptyMessage(5);
            }

        } catch (Exception e) {
            mMessage.sendEmptyMessage(5);
        }
    }

    /**
     * Only the first camera in the list is used. If it is offline nothing is sent and no stream
     * starts; if it is online it becomes the selected device, property and id, and the start
     * process begins with a 120 s deadline.
     */
    private void startStreamForAvailableCamera() {
        try{
            int count = mAvailableCameras.size();
            if(count > 0) {
                if(mAvailableCameras.get(0).IsOnline) {
                    mCameraForBabymonitor = mAvailableCameras.get(0);
                    FactoryClass.WhichDeviceSeq = mCameraForBabymonitor.DeviceSeq;
                    mDeviceID = mCameraForBabymonitor.DeviceID;
                    SelectedProperty = mCameraForBabymonitor.PropertyID;
                    idealState = 0;
                    startLiveStreamingProcess(120,0);
                }
            } else {
                mMessage.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(5);
        }
    }

    /**
     * Searches properties in order and takes, from each one, the first camera whose DevicePosition
     * equals the trimmed CameraName, stopping after the first property that has a match, so at
     * most one camera is collected. Example: with properties A and B and a match only in B, both
     * are queried, one camera is added and the loop ends. The list is created on the main thread
     * before the worker fills it, and message 2 reads it after the worker is done.
     */
    protected void getCameraList(final int numberOfProperty) {

        if (FactoryClass.mIsPermittedToViewCameras) {
            mAvailableCameras = new ArrayList<>();
            Thread tGetCameraList = new Thread() {
                @Override
                public void run() {

                    boolean isAvailable = false;

                    try {
                        for (int i = 0; i < numberOfProperty; i++) {

                            mCameraElmtList = FactoryClass.getInstance().getCameraListForBabyMonitoringGSON(
                                    msharedProperties.listEntity.get(i).PropertyID);

                            if (mCameraElmtList != null && mCameraElmtList.size() > 0) {

                                int count = mCameraElmtList.size();
                                for (int j = 0; j < count; j++) {

                                    // A null DevicePosition or CameraName throws here, which ends
                                    // in message 5.
                                    if (mCameraElmtList.get(j).DevicePosition.equals(CameraName.trim())) {
                                        mAvailableCameras.add(mCameraElmtList.get(j));
                                        isAvailable = true;
                                        break;
                                    }
                                }
                            }

                            if(isAvailable) {
                                break;
                            }
                        }
                        // The 401 check reads a static error code on CameraList after the lookups,
                        // and it wins over any match that was found.
                        if (CameraList.babymonitorcameraErrorCode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(5);
                    }
                }
            };
            tGetCameraList.start();
        } else {
            mMessage.sendEmptyMessage(5);
        }
    }

    /**
     * Dropping the reference after release forces preparePlayer's null check to build a fresh
     * player for the new contentUri.
     */
    private void playLiveVideo() {
        try{
            releasePlayer();

            player = null;
            preparePlayer();
        }catch (Exception e){

            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }

    /**
     * Cached properties send code 1 without a network call; otherwise getPropertyDetails fetches
     * them. Any exception sends code 6, which leads to login.
     */
    void loadPropertyDetails() {

        try {
            // mPrefProperties is assigned nowhere in this file. If it is null, the cache is
            // skipped and the properties are fetched instead.
            if (mPrefProperties != null) {
                mPrefProperties.listEntity = loadCachedProperty();
            }

            if (mPrefProperties != null && mPrefProperties.listEntity.size() > 0) {
                msharedProperties = mPrefProperties;
                mMessage.sendEmptyMessage(1); // invokeCachedproperties
            } else {
                getPropertyDetails();
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(6); // logoutfromApplication
        }
    }

    /**
     * The cached property JSON is keyed by user only, not by property. A parse or database failure
     * sends code 6 and returns null.
     */
    private List<PropertyEntity> loadCachedProperty() {
        List<PropertyEntity> mList = null;
        try {
            String propertyDetails = db.getColumnValues(FactoryClass.getUserName(), "properties", "allProperties");
            if (propertyDetails != null && !TextUtils.isEmpty(propertyDetails) && !propertyDetails.equalsIgnoreCase("null")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                mList = Arrays.asList(gson.fromJson(propertyDetails, PropertyEntity[].class));
            }
        } catch (Exception e) {
            mMessage.sendEmptyMessage(6); //logoutfromApplication
        }
        return mList;
    }

    /**
     * Fetches properties on a worker thread. 401 leads to login, a non-empty list continues with
     * code 1, and a null reply or any exception gives code 5. An empty list sends no message, so
     * the flow stops there.
     */
    private void getPropertyDetails() {
        try {
            // checkCredentials fills username only when no user was in memory.
            if (TextUtils.isEmpty(username)) {
                username = FactoryClass.getUserName();
            }
            mFactory = FactoryClass.getInstance(username, PARTNER_KEY, mContext);
            Thread propertyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stored in a field and handed to msharedProperties, which
                        // getPropertyCount and getCameraList read later on other threads.
                        mPropertyList = mFactory.getPropertiesGSON();
                        if (mPropertyList != null) {
                            if(mPropertyList.responseCode == 401) {
                                mMessage.sendEmptyMessage(4);
                            } else {
                                int count = mPropertyList.listEntity.size();

                                if (count > 0) {
                                    msharedProperties = mPropertyList;
                                    mMessage.sendEmptyMessage(1); //invokeCachedproperties
                                }
                            }
                        } else {
                            mMessage.sendEmptyMessage(5); //solveNetworkIssue
                        }
                    } catch (Exception e) {
                        mMessage.sendEmptyMessage(5);
                    }
                }
            });
            propertyThread.start();
        } catch (Exception e) {
            mMessage.sendEmptyMessage(5); //solveNetworkIssue
        }
    }

    /**
     * Returns the stored camera name, or null when none was saved, because the default given is
     * null. The subscription falls back to 0.
     */
    private String getCameraNameFromCache() {
        String mCameraName = "";
        try {
            SharedPreferences pref = getSharedPreferences(PREFS_FILE_NAME, 0);
            mCameraName = pref.getString(PREF_CAMERANAME, null);
            // The stored device sequence replaces the current one only when none is set.
            if (TextUtils.isEmpty(FactoryClass.WhichDeviceSeq)) {
                FactoryClass.WhichDeviceSeq = pref.getString(PREF_DEVSEQ, null);
            }
            Subscription = pref.getInt(PREF_SUBSCRPTN, 0);
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
        return mCameraName;
    }
    /**
     * apply() writes in the background, so onPause is not blocked by disk I/O.
     */
    private void cacheCameraName(String camera, String deviceSeq, int subscription) {
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putString(PREF_CAMERANAME, camera);
            mEditor.putString(PREF_DEVSEQ, deviceSeq);
            mEditor.putInt(PREF_SUBSCRPTN, subscription);
            mEditor.apply();
        } catch (Exception e) {
            FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
        }
    }
    /**
     * Resets static state before returning to login. It sets other screens' refresh counters to
     * fixed values, clears the property, camera, subscription and device selections, marks a
     * sign-out and clears every notification and baby-monitoring flag.
     */
    protected void clearFlags(){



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
        FactoryClass.isbabyMonitoring = false;
        FactoryClass.loginThroughNotification = false;
        MobileMessagingGcmIntentService.loginfromGCM = false;
        HomeViewActivity.playVideoThroughHomeView = false;

    }
    /**
     * Opens MainController with this activity's own slide transition, clears the notification and
     * baby-monitoring flags, and finishes.
     */
    void backToMainController() {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(mContext, MainController.class);
        startActivity(intent);

        overridePendingTransition(R.anim.swap_in_bottom, R.anim.swap_out_bottom);
        FactoryClass.isbabyMonitoring = false;
        FactoryClass.loginThroughNotification = false;
        MobileMessagingGcmIntentService.loginfromGCM = false;
        FactoryClass.sFirsttimeToplay = false;
        HomeViewActivity.playVideoThroughHomeView = false;

        FactoryClass.sFirsttimeToplay = false;
        this.finish();
    }
     /**
      * Clears the same flags as backToMainController but opens no other screen, so the previous
      * activity in the back stack is shown.
      */
     void finishingActivity(){

         HomeViewActivity.playVideoThroughHomeView = false;
         FactoryClass.isbabyMonitoring = false;
         FactoryClass.loginThroughNotification = false;
         MobileMessagingGcmIntentService.loginfromGCM = false;
         FactoryClass.sFirsttimeToplay = false;
         finish();

     }
    private void showControls() {
        donebuttonlayout.setVisibility(View.VISIBLE);

    }

//>> - PTZ
    private void updateCameraPanTilt(final int pantilt) {


        Thread mThreadUpdate = new Thread() {
            @Override
            public void run() {
                try {
                    responsecode = FactoryClass.getInstance().PutPanTiltCommand(DeviceSeq, pantilt);
                    if (responsecode == 200 || responsecode == 201) {
                        mMessage.sendEmptyMessage(0);
                    } else {
                        if (responsecode == 401) {
                            mMessage.sendEmptyMessage(4);
                        } else {
                            mMessage.sendEmptyMessage(99);
                        }
                    }

                } catch (Exception e) {
                    mMessage.sendEmptyMessage(99);
                }
            }
        };
        mThreadUpdate.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks the stop that follows as leaving; the default back handling then finishes the
        // activity. Any other key marks the app as backgrounded and clears the leaving flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isKeyBackpressed = true;
            SurfacePlayer.fromRecordedVideoPlayer = true;
        } else {
            isKeyBackpressed = false;
            appInBackgroud = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the Close button leaves the activity. A back press or a touch outside just dismisses
     * the dialog and keeps the screen.
     */
    protected void loadAlertMessage(String Title, String Message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(FactoryClass.isbabyMonitoring && FactoryClass.loginThroughNotification
                        && !HomeViewActivity.playVideoThroughHomeView){

                    backToMainController();
                }
                else{

                    finishingActivity();
                }
            }
        });

        AlertDialog alert = builder.create();
        // The animation style is set on the window attributes before show() so it applies when the
        // dialog enters.
        alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
