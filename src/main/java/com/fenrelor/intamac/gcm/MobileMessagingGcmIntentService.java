/*
 * Turns push-messaging work handed to this JobIntentService into system notifications and backend
 * token registration. handleMessage checks two notification preferences, reads the payload extras
 * and passes them to CommonUtilities.displayMessage and generateNotification. generateNotification
 * sets the baby-monitoring globals from the title, takes the next persisted notification number
 * and picks a builder by API level. Each display method sets static flags on MainController,
 * FactoryClass and this class before posting, so those flags reflect the newest notification. A
 * registration intent fetches an InstanceID token and sends it to the server on a background
 * thread. A 401 from that call reaches a main-looper Handler, which signs the user out.
 */
package com.fenrelor.intamac.gcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.iid.InstanceID;
import com.jaldevia.model.DeviceInfo;
import com.jaldevia.model.FactoryClass;
import com.fenrelor.intamac.CommonUtilities;
import com.fenrelor.intamac.ExoplayerLatestActivity;
import com.fenrelor.intamac.HomeActivity;
import com.fenrelor.intamac.HomeViewActivity;
import com.fenrelor.intamac.LoginActivity;
import com.fenrelor.intamac.MainController;
import com.fenrelor.intamac.MyDevicesLocksActivity;
import com.fenrelor.intamac.MyDevicesSiren;
import com.fenrelor.intamac.MyDevicesSmartPlugs;
import com.fenrelor.intamac.R;
import com.fenrelor.intamac.RTSPMediaPlayer;
import com.fenrelor.intamac.UIControls;

import java.io.IOException;

public class MobileMessagingGcmIntentService extends JobIntentService {
	
	/**
	 * Name of the SharedPreferences file that holds both the notifications-enabled flag and the
	 * lastNotificationID counter.
	 */
	public static final String NOTIFI_STATUS = "NotificatnStatus";
	public static final String NOTIF_STATUS = "";
	public static final String NOTIFONCE = "";
	public static final String NOTIFONCEE = "NOTIF STATUS";
	public static final String SIGNOUT_NOTIFICATN_STATUS = "SignOutNotificatnStatus";
	public static final String SIGNOUT_NOTF_STATUS = "";
	/**
	 * Set true after every posted notification. Static, so the value is shared by every instance
	 * and the rest of the app.
	 */
	public static boolean loginfromnotif = false;
	/**
	 * True only when the last notification leads to a video player; cleared again by clearFlags on
	 * sign-out.
	 */
	public static boolean loginfromGCM = false;
	/**
	 * The small icon for the notification. displayNotification assigns it only when PanelStatus is
	 * non-null, and handleMessage always passes at least "". The field keeps its value between
	 * calls on the same instance.
	 */
	private int icon;
	private NotificationManagerCompat mNotificationManager;
	private Context mContext;
	private int resposecode = 0;
	// Create a unique key
    String GROUP_KEY_PUSH = "com.fenrelor.intamac.GCM";
	/**
	 * The same ID is used to create the Oreo channel and to build every notification, so all of
	 * them land in that one channel.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CH_ID";
	private static final CharSequence NOTIFICATION_CHANNEL_NAME = "APP_NOTIFICATION";
	/**
	 * Replaced on each sendRegistrationToServer call; the worker thread of that call posts to it.
	 */
	private Handler mMessage;
	/**
	 * The FCM action is accepted by onHandleWork but falls through to default and is dropped.
	 */
	public static final String ACTION_FCM_MESSAGE_RECEIVE = "com.google.firebase.MESSAGING_EVENT";
	public static final String ACTION_GCM_MESSAGE_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_ACQUIRE_REGISTRATION_ID = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * JobIntentService needs one fixed job ID per service class; here MobileMessagingJob supplies
	 * it from the value 2.
	 */
	public static void enqueueWork(@NonNull Context context, @NonNull Intent work) {
		enqueueWork(context, MobileMessagingGcmIntentService.class, MobileMessagingJob.getScheduleId(context, 2), work);
	}
	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		// Intents with no action are ignored.
		String action = intent.getAction();
		if (action != null) {
			switch (action) {
				case ACTION_GCM_MESSAGE_RECEIVE:
					handleMessage(MobileMessagingGcmIntentService.this, intent);
					break;
				case ACTION_ACQUIRE_REGISTRATION_ID:
					handleRegistrationTokenUpdate(MobileMessagingGcmIntentService.this);
					break;
			case ACTION_FCM_MESSAGE_RECEIVE:
			default:
				break;
			}
		}
	}

	/**
	 * Both preferences default to true, so messages are shown unless one flag was explicitly
	 * stored as false.
	 */
	private void handleMessage(Context context, Intent intent) {

		SharedPreferences pref;
		pref = getSharedPreferences(NOTIFI_STATUS, 0);
		Boolean status = pref.getBoolean(NOTIF_STATUS, true);

		SharedPreferences notificatnpref = getSharedPreferences(SIGNOUT_NOTIFICATN_STATUS,0);
		Boolean notificatnstatus = notificatnpref.getBoolean(SIGNOUT_NOTF_STATUS,true);
		// Reset before the preference check, so a suppressed message still clears a
		// baby-monitoring flag left by an earlier one.
		FactoryClass.isbabyMonitoring = false;
		if (status && notificatnstatus) {
			// Message, NotificationId and MessageType may stay null. The four optional fields fall
			// back to "".
			String message = intent.getExtras().getString("Message");//"Message" key from API
			String id = intent.getExtras().getString("NotificationId");//"NotificationId" key from API
			String Type = intent.getExtras().getString("MessageType");//"MessageType" key from API
			String Time = "";
			String Priority = "";
			String PanelStatus = "";
			String Title = "";
			if(intent.getExtras().getString("NotificationTime")!=null){
				Time = intent.getExtras().getString("NotificationTime");//"NotificationTime" key from API
			}
			if(intent.getExtras().getString("Priority")!=null){
				Priority = intent.getExtras().getString("Priority");//"Priority" key from API
			}
			if(intent.getExtras().getString("PanelStatus")!=null){
				PanelStatus = intent.getExtras().getString("PanelStatus");//"PanelStatus" key from API
			}
			if(intent.getExtras().getString("Title")!=null){
				Title = intent.getExtras().getString("Title");//"Title" key from API
			}
			// Example: a payload with no Title shows the app name as its title.
			if(Title.equals("")){
				Title = context.getResources().getString(R.string.app_name);
			}

		// notifies user
			CommonUtilities.displayMessage(context, message,id,Type,Time,Priority,PanelStatus,Title);
			// Called only after displayMessage has run with the same values.
			generateNotification(context, message,id,Type,Time,Priority,PanelStatus,Title);
		}
	}

	/**
	 * The payload's notification ID only gates posting: a null or empty ID means nothing is shown.
	 * The posted ID comes from the counter.
	 */
	private void generateNotification(Context context, String message,
			String notificationID,String Type,String Time,String Priority,String PanelStatus,String Title) {
		if(notificationID != null && notificationID != "" && !notificationID.equals("") && !notificationID.equals(null) )
		{  
			//API will retrieve the Title in below format ==> "Title":"Event Camera,Living Room"
			if (Title.indexOf(',') >= 0 && !Title.equals("")) {
				// "Motion Capture,Living Room" splits into ["Motion Capture", "Living Room"],
				// which sets the camera name to "Living Room" and turns baby monitoring on. "Event
				// Camera,Living Room" clears both. A title with no comma leaves them as
				// handleMessage set them.
				String[] results = Title.split(",");
				if(results[0].equals("Motion Capture")) {
					FactoryClass.babyMonitoringCameraName = results[1].trim();
					FactoryClass.isbabyMonitoring = true;
					HomeViewActivity.playVideoThroughHomeView = false;
				}
				else{
					FactoryClass.babyMonitoringCameraName = null;
					FactoryClass.isbabyMonitoring = false;
				}

			}
			SharedPreferences pref;
			pref = getSharedPreferences(NOTIFI_STATUS, 0);
			// Each notification gets a new id so earlier ones are not replaced
			int lastNotificationID = pref.getInt("lastNotificationID", 1);
			// The counter defaults to 1, so the first notification gets ID 2. It is committed
			// synchronously so the next message reads the new value.
			lastNotificationID++;
			pref.edit().putInt("lastNotificationID", lastNotificationID).commit();
			// Jelly Bean and above use the builder path with the channel and grouping. Older
			// versions use the simpler builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				displayNotification(context, message,lastNotificationID,Type,Time,Priority,PanelStatus,Title);
			else
				displayNotificationBelowJellyBean(context, message,lastNotificationID,Type,Time,Priority,PanelStatus,Title);


		}
	}

	/**
	 * Runs on the work thread, so the blocking getToken call is allowed here. On IOException the
	 * token is not sent this time.
	 */
	void handleRegistrationTokenUpdate(Context context) {

	 	String senderId = "YOUR_GCM_SENDER_ID";


		try {

			InstanceID instanceID = InstanceID.getInstance(context);
			String token = instanceID.getToken(senderId, "GCM", null);

			sendRegistrationToServer(context,token);

		} catch (IOException e) {

		}
	}

	/**
	 * Returns right after starting the thread. The server result arrives later through mMessage.
	 */
	private void sendRegistrationToServer(final Context context, final String token) {

		// The callback runs on the main looper (the work runs on a worker thread without one).
		// Only what 4 is handled: it disables auto sign-in, drops the factory instance, resets
		// global state, returns to login and stops the service.
		mMessage = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			// Only what == 4 does anything. Any other code is ignored, and false is returned in
			// every case.
			@SuppressLint("NewApi")
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what) {

				case 4: // server rejected the credentials (401)
					UIControls.showToast(getResources().getString(R.string.InvalidUsername),context);
					getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false)
					.commit();
					// Drops the cached factory so the next login builds a fresh one.
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}

					clearFlags();

					// NEW_TASK is needed because the activity is started from a service context.
					// CLEAR_TOP removes activities above an existing login screen.
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					// Stops the service once the user has been sent back to login.
					stopSelf();

					break;

				}
				return false;
			}
		});

		// Registers the token, then updates the push status. Only the status call's response code
		// is checked. Any exception, including a null factory, ends the thread without posting a
		// message.
		Thread SmartUpdate = new Thread() {
        public void run() {
            try {
        	FactoryClass mFactory = FactoryClass.getInstance();
        	DeviceInfo info = UIControls.getDeviceInfo(context);
        	mFactory.PushNotificationRegistration(true, token, "1", info);
        	int pushResCode = mFactory.PutPushNotificationStatus(true, true,token);
        	if(pushResCode == 401){
		   		mMessage.sendEmptyMessage(4);
				return;
			 }
            }catch (Exception e) {
			}
           	}
        };
        
		SmartUpdate.start();
	}

	/**
	 * Restores refresh counters and clears the selected property, camera, subscription and device
	 * so the next login starts empty. It also marks the app as signed out.
	 */
	protected void clearFlags() {
		MainController.mrefreshCount = 255;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
		loginfromGCM = false;
	}

	/**
	 * Builds the Jelly Bean+ notification. The notification target depends on
	 * FactoryClass.isbabyMonitoring as generateNotification set it.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void displayNotification(Context context, String message,
			int notificationID,String Type,String Time,String Priority,String PanelStatus,String Title) {

		final Intent resultIntent;
		Bitmap bm;
		bm = null;
		long when = System.currentTimeMillis();//UTC and GMT time are the same. GMT : Greenwich Mean Time  UTC : Coordinated Universal Time

		if(!(PanelStatus == null)){
			icon = R.drawable.icon_push_small_off;
		}

		if(Priority != null)
		{
			if(Priority.equals("1")){
			}else if(Priority.equals("2")){
			}else if(Priority.equals("3")){
			}else{
			}

		}
		// A large icon is decoded only when Type is non-null; otherwise bm stays null and no large
		// icon is set.
		if(Type != null){
			if(Type.equals("1")){
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon_push_informatn);
			}else{
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon_push_informatn);
			}

		}

		// Baby monitoring opens ExoplayerLatestActivity with the player flags. Any other message
		// opens MainController with the service flag. These statics are global, so a later
		// notification overwrites them.
		if(FactoryClass.isbabyMonitoring){    //Baby Monitoring
			MainController.isAppOnline=true;
			MainController.isThrghpushntfnplayer=true;
			MainController.isThroughLogin=false;
			MainController.isThrghpushntfnservice=false;
			resultIntent = new Intent(context,ExoplayerLatestActivity.class);
			FactoryClass.loginThroughNotification = true;
			loginfromGCM = true;
			FactoryClass.sFirsttimeToplay = true;
		}
		else{
			MainController.isThrghpushntfnplayer=false;
			MainController.isThroughLogin=false;
			MainController.isThrghpushntfnservice=true;
			resultIntent = new Intent(context,MainController.class);
			FactoryClass.loginThroughNotification = false;
			loginfromGCM = false;
			FactoryClass.sFirsttimeToplay = false;
		}

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// On Oreo and above, the channel's HIGH importance, lights and vibration govern the alert.
		// Creating it again with the same ID does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel
					(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);

		// handleMessage has already replaced an empty title, so the else branch normally runs.
		if(Title.equals("")){
			Title = context.getResources().getString(R.string.app_name);
			mBuilder.setContentTitle(Title);			
		}
		else{
			mBuilder.setContentTitle(Title);
		}
		mBuilder.setContentText(message);
		mBuilder.setTicker(Title);
		mBuilder.setLargeIcon(bm);
		mBuilder.setSmallIcon(icon);
		mBuilder.setWhen(when);
		// On Nougat and above, each notification is marked as a group summary under
		// GROUP_KEY_PUSH.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		mBuilder.setGroup(GROUP_KEY_PUSH);
		mBuilder.setGroupSummary(true);
		}


		resultIntent.putExtra("FromNotification", "GCM");
		resultIntent.putExtra("Message", message);
		// The "Type" extra carries the title, not MessageType.
		resultIntent.putExtra("Type", Title);
		// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity instead of
		// stacking a new one.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 makes all notifications share one PendingIntent, which takes the newest
		// extras.
		final PendingIntent contentPendingIntent = PendingIntent.getActivity(
				context, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(contentPendingIntent);
		mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert_tone));
		mBuilder.setAutoCancel(true);
		// Priority "3" skips the blue light. The default "" still gets it.
		if(!Priority.equals("3")){
			mBuilder.setLights(0xff0000ff,300,100); //Blue notification Light
		}
		{
			mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
			// Maximum priority affects pre-Oreo devices; on Oreo and above the channel importance
			// applies.
			mBuilder.setPriority(Notification.PRIORITY_MAX);
		}

		mNotificationManager = NotificationManagerCompat.from(context);

		// Posted with tag GROUP_KEY_PUSH and the counter ID, so earlier notifications stay
		// visible.
		mNotificationManager.notify(GROUP_KEY_PUSH,notificationID,
				mBuilder.build());
		loginfromnotif = true;
	}

	/**
	 * Pre-Jelly Bean path. It opens RTSPMediaPlayer instead of ExoplayerLatestActivity and posts
	 * without a tag.
	 */
	@SuppressLint("InlinedApi")
	protected void displayNotificationBelowJellyBean(Context context,
			String message, int notificationID,String Type,String Time,String Priority,String PanelStatus,String Title) {

		final Intent notificationIntent;
		if(Type.equals("1")){
			icon = R.drawable.icon_push_informatn;                  //informatn
		}else{
			icon = R.drawable.icon_push_informatn;
		}
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		if(Title.equals("")){
		Title = context.getResources().getString(R.string.app_name);
		}
		// The title is the content title, while the ticker shows the message text.
		final String tickerText = Title;
		if(FactoryClass.isbabyMonitoring){    //Baby Monitoring
			MainController.isAppOnline=true;
			MainController.isThrghpushntfnplayer=true;
			MainController.isThroughLogin=false;
			notificationIntent = new Intent(context,RTSPMediaPlayer.class);
			FactoryClass.loginThroughNotification = true;
			loginfromGCM = true;
			FactoryClass.sFirsttimeToplay = true;
		}
		else{
			MainController.isThrghpushntfnplayer=false;
			MainController.isThroughLogin=false;
			notificationIntent = new Intent(context,MainController.class);
			FactoryClass.loginThroughNotification = false;
			loginfromGCM = false;
			FactoryClass.sFirsttimeToplay = false;
		}
		notificationIntent.putExtra("FromNotification", "GCM");
		notificationIntent.putExtra("Message", message);
		notificationIntent.putExtra("Type", Title);
		// Request code 0 means every notification shares one PendingIntent, and
		// FLAG_UPDATE_CURRENT gives it the newest extras.
		final PendingIntent contentPendingIntent = PendingIntent.getActivity(
				context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		notification = builder.setContentIntent(contentPendingIntent)
				.setSmallIcon(icon).setTicker(message)
				.setWhen(when).setAutoCancel(true).setContentTitle(tickerText)
				.setContentText(message).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://"+ context.getPackageName() + "/" + R.raw.alert_tone);

		// Adds the default vibration on top of the custom alert tone.
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(notificationID, notification);

		loginfromnotif = true;
	}

}
