/*
 * Robolectric tests that drive the signed-in app through AppHost. Each test signs in, answers the
 * push question asked at sign-in, then clicks through screens. It checks toasts, dialogs,
 * notifications, the requests host.cloud logged and the JSON files in its data folder. Push tests
 * depend on runPushJob, which finds the job the app scheduled and runs
 * MobileMessagingGcmIntentService's onHandleWork on a separate thread. Wi-Fi, DHCP, connectivity
 * and GPS are set on the shadowed system services through joinWifi and moveTo before a screen
 * reads them. start clears static state that would otherwise carry over between tests, and stop
 * shuts the host down.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.str;
import static com.fenrelor.intamac.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrelor.intamac.gcm.MobileMessagingGcmIntentService;
import com.fenrelor.intamac.gcm.MobileMessagingJob;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaldevia.model.FactoryClass;
import com.oauth.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.SmartPlugStandIn;

/** My account, push notifications, presence detection, the Wi-Fi QR code and the Wi-Fi smart plug. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Path prefix of the signed-in user's resources as it appears in host.cloud's request log.
	 */
	private static final String USER = "/service.svc/users/demo@example.com";
	/**
	 * The two actions runPushJob looks for among the sent broadcasts to pick the work item it
	 * runs.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private AppHost host;
	private Application app;

	@Before
	public void start() throws Exception {
		host = new AppHost(new File("src/test/resources/data"));
		// The Robolectric application whose shadows the helpers below change and read.
		app = RuntimeEnvironment.getApplication();
		// A new app process: MainController asks about push at sign-in, and JobIntentService
		// enqueues on this phone's JobScheduler.
		FactoryClass.propertychangeflag = false;
		((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
	}

	@After
	public void stop() {
		// Runs after every test, including failed ones, so the host never carries over.
		host.stop();
	}

	@Test
	public void myAccountShowsDetailsAndSwitchesPush() throws Exception {
		host.signIn();
		// The answer here decides whether sign-in itself registers for push; this test wants the
		// switch to do it.
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_NEGATIVE); // not at sign-in
		MyAccountActivity account = openMyAccount();
		assertEquals("4.2", text(account, R.id.tvVersionName));
		assertEquals("demo@example.com", text(account, R.id.tvUserName));
		assertEquals("Home", text(account, R.id.tvpropertyname));
		ToggleButton push = account.findViewById(R.id.tgNotificatnOnoff);
		// Push is still off because sign-in was answered no.
		assertFalse(push.isChecked());

		// First switched on: the app asks, registers with GCM, and the registration posts the device.
		// (A user answers after the switch's own background task has run, as its comment has it.)
		push.performClick();
		// mRegisterTask is private, hence reflection; null means the switch's background task has
		// finished.
		assertTrue(host.waitFor(() -> ReflectionHelpers.getField(account, "mRegisterTask") == null, 10000));
		answer(R.string.ReNotificationConfirmation, AlertDialog.BUTTON_POSITIVE);
		assertEquals(str(R.string.pushnotificationactivated), ShadowToast.getTextOfLatestToast());
		// Running the registration job sends the device to host.cloud: a POST for the push record,
		// then a PUT for this device.
		runPushJob(REGISTRATION);
		// The token GCMRegistrar stored while the job ran; it names the device path checked below.
		String token = GCMRegistrar.getRegistrationId(app);
		assertTrue(requested("POST " + USER + "/PushNotification -> 200"));
		assertTrue(requested("PUT " + USER + "/PushNotification/Device/" + token + " -> 200"));
		// Checks what host.cloud stored, not just the requests: the push record holds the token
		// and the device file holds the active flag.
		assertEquals(token, json("pushnotification.json").get("TokenID").getAsString());
		assertTrue(json("pushnotification/device/" + token + ".json").get("PushActive").getAsBoolean());

		// Off: the service is told, and a push no longer shows.
		push.performClick();
		// The toast shows that the off request has finished, so it is waited for rather than
		// checked straight away.
		assertTrue(host.waitFor(() -> str(R.string.pushnotificationdisabled).equals(toast()), 10000));
		assertFalse(push.isChecked());
		assertFalse(json("pushnotification/device/" + token + ".json").get("PushActive").getAsBoolean());
		receivePush("Front door opened", "Alarm,Front door");
		// With push off, the job posts no system notification and leaves the main screen's banner
		// hidden.
		assertEquals(0, notifications().size());
		assertEquals(View.GONE, host.main.findViewById(R.id.LayoutNotification).getVisibility());

		// On again: no new registration, only the status.
		push.performClick();
		assertTrue(host.waitFor(() -> str(R.string.pushnotificationenabled).equals(toast()), 10000));
		assertTrue(json("pushnotification/device/" + token + ".json").get("PushActive").getAsBoolean());
		// The trailing space matches only the bare path, so a count of one shows that turning push
		// back on sent only the status and did not register again.
		assertEquals(1, host.cloud.getRequests().stream().filter(r -> r.startsWith("POST " + USER + "/PushNotification ")).count());
	}

	@Test
	public void pushShowsNotificationAndBanner() throws Exception {
		host.signIn();
		// Yes at sign-in registers at once, so the job can run without touching the switch.
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_POSITIVE);
		runPushJob(REGISTRATION);
		assertTrue(requested("POST " + USER + "/PushNotification -> 200"));

		receivePush("Front door opened", "Alarm,Front door");
		// Waited for, since the banner may appear only after the job has returned.
		assertTrue(host.waitFor(() -> host.main.findViewById(R.id.LayoutNotification).getVisibility() == View.VISIBLE, 5000));
		assertEquals("Front door opened", text(host.main, R.id.tvNotification));
		assertEquals("Alarm,Front door", text(host.main, R.id.tvNotificationHdr));
		Notification n = notification("Alarm,Front door");
		assertEquals("Front door opened", n.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens MainController, as the pending intent's saved intent
		// names that component.
		assertEquals(MainController.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		host.main.findViewById(R.id.btnNotification).performClick();
		assertEquals(View.GONE, host.main.findViewById(R.id.LayoutNotification).getVisibility());

		// A camera's motion capture opens its video.
		receivePush("Motion in the garden", "Motion Capture,Garden");
		// The first notification stays listed, so there are two after the second push.
		assertEquals(2, notifications().size());
		// With this title, the tap target is ExoplayerLatestActivity rather than MainController.
		assertEquals(ExoplayerLatestActivity.class.getName(), shadowOf(notification("Motion Capture,Garden").contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushSwitchFailuresShowMessageOrSignIn() throws Exception {
		host.signIn();
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_POSITIVE);
		runPushJob(REGISTRATION);
		// A prefix match, since the device token is not known here.
		assertTrue(requested("PUT " + USER + "/PushNotification/Device/"));
		ToggleButton push = openMyAccount().findViewById(R.id.tgNotificatnOnoff);
		assertTrue(push.isChecked());

		// Kept so the server can come back on the same port the app is using.
		int port = host.cloud.getPort();
		host.cloud.stop();
		push.performClick();
		// The switch is re-enabled only when its request ends, so waiting for both the toast and
		// isEnabled shows that the failure path has finished.
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()) && push.isEnabled(), 20000));

		host.cloud.start(port);
		// With this token in place, the next request needs a refresh, which host.cloud refuses.
		FactoryClass.setToken(new Token(3600L, "Bearer", "expired", "expired", null, 200)); // the session has expired
		push.performClick();
		host.startNext(LoginActivity.class, 20000);
		assertTrue(ShadowToast.showedCustomToast(str(R.string.InvalidUsername), R.id.tvToastHeader));
		assertTrue(requested("POST /auth/identity/connect/token -> 400")); // the refresh is refused
		// The default of true makes a missing key fail, so this passes only if the auto sign-in
		// flag was written false.
		assertFalse(app.getSharedPreferences("intaPrefswOAuth", 0).getBoolean("autosignOAuth", true));
	}

	@Test
	public void presenceDetectionTellsLeavingAndArriving() throws Exception {
		// Permission and GPS are set before sign-in so the screens find location available.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Gateway 0, because only the SSID matters in this test.
		joinWifi("HomeNet", 0);
		host.signIn();
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_NEGATIVE);
		MyAccountActivity account = openMyAccount();
		assertEquals(View.GONE, account.findViewById(R.id.toggleImage).getVisibility()); // no home Wi-Fi yet
		assertEquals(View.VISIBLE, account.findViewById(R.id.rlmanagelights).getVisibility());
		account.findViewById(R.id.rlmanagelights).performClick();
		// host.tab waits up to 5 s for that tab to be the one showing.
		SelectWifiNetworks wifi = host.tab(SelectWifiNetworks.class, 5000);

		wifi.findViewById(R.id.rlsavewifi).performClick();
		// Saving with no network picked only shows a toast.
		assertEquals("No wifi network selected", ShadowToast.getTextOfLatestToast());
		wifi.findViewById(R.id.rlselectedwifi).performClick();
		assertEquals("HomeNet", text(wifi, R.id.listwifiname));
		// Picking the list entry copies its name into the selected-network field.
		wifi.findViewById(R.id.listwifiname).performClick();
		assertEquals("HomeNet", text(wifi, R.id.wifiname));
		// Saving needs GPS and Wi-Fi on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		wifi.findViewById(R.id.rlsavewifi).performClick();
		// Each missing service is reported in a dialog, which is dismissed before the next case.
		dismiss("GPS is disabled in your device.");
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		wifi.findViewById(R.id.rlsavewifi).performClick();
		dismiss("WIFI disabled in your device.");
		app.getSystemService(WifiManager.class).setWifiEnabled(true);

		// At home: the first tap asks for the location, which comes a little later.
		moveTo(lm, 51.5, -0.12);
		// The first save sees no latitude yet; the wait then polls FactoryClass.GpsLatitude until
		// the app has picked up the 51.5 that moveTo set.
		wifi.findViewById(R.id.rlsavewifi).performClick();
		assertEquals("Could not get Location..Try again..", ShadowToast.getTextOfLatestToast());
		assertTrue(host.waitFor(() -> FactoryClass.GpsLatitude == 51.5, 20000));
		wifi.findViewById(R.id.rlsavewifi).performClick();
		// Confirming stores the SSID and latitude in the PresenceDetection preferences, both as
		// strings.
		answer("Save selected wifi as Home Network", AlertDialog.BUTTON_POSITIVE);
		assertEquals("HomeNet", app.getSharedPreferences("PresenceDetection", 0).getString("ssid", null));
		assertEquals("51.5", app.getSharedPreferences("PresenceDetection", 0).getString(FactoryClass.PREF_GPSLATITUDE, null));
		wifi.findViewById(R.id.rlbackToHome).performClick();
		ToggleButton presence = host.tab(MyAccountActivity.class, 5000).findViewById(R.id.toggleImage);
		// Once a home network is saved, the presence toggle is shown and on.
		assertTrue(presence.getVisibility() == View.VISIBLE && presence.isChecked());

		// The user leaves home with the hub in Home mode: reminded to arm it.
		host.pauseMain();
		// 0.01° of latitude north, about 1.1 km from the saved point, while the main activity is
		// paused.
		moveTo(lm, 51.51, -0.12);
		// notified() scans every posted notification for this exact text.
		assertTrue(host.waitFor(() -> notified(R.string.awayfromhomenetwork), 60000));

		// Armed Away, the user comes back: told so.
		host.resumeMain();
		host.main.findViewById(R.id.relative_home).performClick();
		HomeActivity home = host.tab(HomeActivity.class, 5000);
		View away = home.findViewById(R.id.btnAway);
		// Away is waited for because it is disabled until the screen is ready.
		assertTrue(host.waitFor(away::isEnabled, 20000));
		away.performClick();
		// 1 is the FactoryClass.CheckPanelStatus value this test waits for after pressing Away.
		assertTrue(host.waitFor(() -> FactoryClass.CheckPanelStatus == 1, 40000));
		host.pauseMain();
		// Back to the saved point, now with the hub armed.
		moveTo(lm, 51.5, -0.12);
		assertTrue(host.waitFor(() -> notified(R.string.enterhomenetwork), 60000));

		// Presence off: the app stops watching.
		host.resumeMain();
		host.main.findViewById(R.id.relative_myaccounts).performClick();
		host.tab(MyAccountActivity.class, 5000).findViewById(R.id.toggleImage).performClick();
		// Default true makes a missing key fail, so the presence flag must have been written
		// false.
		assertFalse(app.getSharedPreferences("PresenceDetection", 0).getBoolean(FactoryClass.PREF_SSIDSTUS, true));
	}

	@Test
	public void wifiQrCodeForCameraSetUp() throws Exception {
		joinWifi("HomeNet", 0);
		host.signIn();
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_NEGATIVE);
		host.main.findViewById(R.id.relative_qrcode).performClick();
		QRCodeWifi qr = host.tab(QRCodeWifi.class, 5000);
		EditText name = qr.findViewById(R.id.txtwifiname), password = qr.findViewById(R.id.password);
		View next = qr.findViewById(R.id.btncontinue);
		// The name field starts as the connected SSID from joinWifi.
		assertEquals("HomeNet", name.getText().toString());

		next.performClick();
		// An empty password is refused first, with a toast.
		assertEquals(str(R.string.plsentervalidpswd), ShadowToast.getTextOfLatestToast());
		password.setText("a;b");
		next.performClick();
		// A semicolon in the password brings a dialog rather than a toast, hence dismiss.
		dismiss(str(R.string.plsavoidspecialcharas));
		name.setText(" ");
		next.performClick();
		// A blank name counts as not connected to Wi-Fi.
		assertEquals(str(R.string.plsconnectwifi), ShadowToast.getTextOfLatestToast());

		name.setText("HomeNet");
		password.setText("Secret 123");
		next.performClick();
		QRCodeGenerator code = host.tab(QRCodeGenerator.class, 5000);
		// Reads the bitmap the screen actually shows, so the check covers what a camera would
		// scan.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imgbarcode)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decodes that image with ZXing and compares the exact payload: "S:" and the name, then
		// ";P:" and the password.
		assertEquals("S:HomeNet;P:Secret 123", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
		code.findViewById(R.id.btncontinue).performClick();
		answer(str(R.string.plsgobacktowebportal), AlertDialog.BUTTON_POSITIVE);
		host.tab(HomeActivity.class, 5000);
	}

	@Test
	public void joinsSmartPlugToHomeWifi() throws Exception {
		joinWifi("HomeNet", 0);
		host.signIn();
		answer(R.string.NotificationConfirmation, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, host.main.findViewById(R.id.relative_wifismartplug).getVisibility());
		host.main.findViewById(R.id.relative_wifismartplug).performClick();
		WifiSmartPlugActivity screen = host.tab(WifiSmartPlugActivity.class, 5000);
		// A help dialog opens with the screen and has to be closed first.
		dismiss(str(R.string.helptext));
		assertEquals("HomeNet", text(screen, R.id.txtwifiname));

		// In the phone's Wi-Fi settings the user joins the plug's own network, whose gateway is the plug.
		screen.findViewById(R.id.settings1).performClick();
		// Only the intent is checked; Robolectric records started activities and opens nothing.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		host.pauseMain();
		// The plug network's gateway is SmartPlugStandIn.LOOPBACK_GATEWAY, so the app sends its
		// plug requests where SmartPlugStandIn listens once started.
		joinWifi("SmartPlug-0A1B", SmartPlugStandIn.LOOPBACK_GATEWAY);
		host.resumeMain();
		// After resume, the screen reads the new network as the plug it will set up.
		assertEquals("SmartPlug-0A1B", text(screen, R.id.txtselectedplug));

		View connect = screen.findViewById(R.id.btncontinue);
		connect.performClick();
		// Continue with no password only shows a toast.
		assertEquals(str(R.string.enterwificredentials), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.password)).setText("Café 123"); // é is two bytes in UTF-8
		connect.performClick(); // the plug does not answer yet
		// Fails with errormsg and re-enables the button; both are waited for so the next click is
		// accepted.
		assertTrue(host.waitFor(() -> str(R.string.errormsg).equals(ShadowToast.getTextOfLatestToast()) && connect.isEnabled(), 20000));

		// The plug server is started only now, so the earlier attempt had nothing to talk to.
		SmartPlugStandIn plug = SmartPlugStandIn.start(SmartPlugStandIn.APP_PORT);
		try {
			connect.performClick();
			answer(str(R.string.plugconnected), AlertDialog.BUTTON_POSITIVE);
			// The plug received the home network's name and the password intact, é included, and
			// was restarted once.
			assertEquals("HomeNet", plug.getSsid());
			assertEquals("Café 123", plug.getPassword());
			assertEquals(1, plug.getRestarts());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.rlstep3).getVisibility());
		} finally {
			// Stopped even when an assertion fails, so the port is free for later tests.
			plug.stop();
		}
		// The plug restarts onto the home network and the phone goes back to it; the internet check passes.
		joinWifi("HomeNet", 0);
		// Step 4 appears once the screen sees the home network again and its internet check
		// passes.
		assertTrue(host.waitFor(() -> screen.findViewById(R.id.rlstep4).getVisibility() == View.VISIBLE, 30000));
		assertEquals("HomeNet", text(screen, R.id.txtcurrentwifi));
		screen.findViewById(R.id.btnRegister).performClick();
		answer(str(R.string.plsgobacktowebportal), AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * The phone's JobScheduler runs MobileMessagingGcmIntentService's job, which Robolectric only
	 * records: its work, the GCM intent MyBroadcastReceiver handed on, runs on a worker thread.
	 */
	private void runPushJob(String action) throws Exception {
		JobScheduler jobs = app.getSystemService(JobScheduler.class);
		int id = MobileMessagingJob.getScheduleId(app, 2);
		// Waits for the app to have scheduled the job under this id, failing with a message if it
		// never does.
		assertTrue("no pending push job", host.waitFor(() -> jobs.getPendingJob(id) != null, 10000));
		// Cancelling removes the pending job, so a later call waits for a newly scheduled one
		// instead of finding this one.
		jobs.cancel(id);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent work = null;
		// The last matching broadcast wins, so after several pushes the newest one is run.
		for (Intent i : sent) if (action.equals(i.getAction())) work = i;
		// setupService builds the service and calls its onCreate, as the framework would before
		// any work.
		MobileMessagingGcmIntentService service = Robolectric.setupService(MobileMessagingGcmIntentService.class);
		// onHandleWork is not public, so it is reached by reflection.
		Method onHandleWork = MobileMessagingGcmIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		onHandleWork.setAccessible(true);
		// A one-element array lets the worker thread hand a failure back to the test thread.
		Throwable[] failed = new Throwable[1];
		Intent item = new Intent(work);
		Thread worker = new Thread(() -> {
			try {
				onHandleWork.invoke(service, item);
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		worker.start();
		// Waits at most 20 s for the worker.
		worker.join(20000);
		if (failed[0] != null) throw new AssertionError("the push job failed", failed[0]);
		// The condition is never true, so this only gives the app 300 ms to act on what the job
		// did.
		host.waitFor(() -> false, 300);
	}

	/** GCM delivers a push to the app. */
	private void receivePush(String message, String title) throws Exception {
		// setPackage keeps the broadcast inside this app; the extras carry the message text and
		// title that the banner and notification show.
		app.sendBroadcast(new Intent(RECEIVE).setPackage(app.getPackageName()).putExtra("Message", message)
				.putExtra("NotificationId", "77").putExtra("MessageType", "1").putExtra("Title", title));
		runPushJob(RECEIVE);
	}

	/** The phone is on the Wi-Fi network ssid, whose DHCP gateway is gateway. */
	private void joinWifi(String ssid, int gateway) {
		// Sets every place the shown screens check: the WifiManager connection info, the DHCP
		// gateway and ConnectivityManager's Wi-Fi and active network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		WifiManager wm = app.getSystemService(WifiManager.class);
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the gateway as an int.
		dhcp.gateway = gateway;
		shadowOf(wm).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	private static void moveTo(LocationManager lm, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time so the fix is recent.
		location.setTime(System.currentTimeMillis());
		// Only the last known location changes; no location update is sent.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private MyAccountActivity openMyAccount() {
		host.main.findViewById(R.id.relative_myaccounts).performClick();
		return host.tab(MyAccountActivity.class, 5000);
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private Notification notification(String title) {
		// Matched by title; a missing one fails the test at once.
		for (Notification n : notifications()) if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
		throw new AssertionError("no notification " + title);
	}

	private boolean notified(int textId) {
		for (Notification n : notifications()) if (str(textId).equals(n.extras.getString(Notification.EXTRA_TEXT))) return true;
		return false;
	}

	private AlertDialog dialog(String message) {
		// Only AlertDialogs still showing whose message equals the text exactly, so an earlier
		// dismissed dialog with the same text is not matched again.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
		return null;
	}

	private void answer(String message, int button) {
		// Up to 30 s, since some dialogs appear only after a network round trip.
		assertTrue("no dialog: " + message, host.waitFor(() -> dialog(message) != null, 30000));
		dialog(message).getButton(button).performClick();
		host.waitFor(() -> true, 0);
	}

	private void answer(int messageId, int button) {
		answer(str(messageId), button);
	}

	private void dismiss(String message) {
		assertTrue("no dialog: " + message, host.waitFor(() -> dialog(message) != null, 10000));
		dialog(message).dismiss();
	}

	private boolean requested(String line) {
		// A prefix match, so callers can leave out the token or the status.
		return host.waitFor(() -> host.cloud.getRequests().stream().anyMatch(r -> r.startsWith(line)), 20000);
	}

	private JsonObject json(String path) throws Exception {
		// Reads the JSON file host.cloud keeps for the user, so the checks see what the server
		// stored.
		File file = new File(host.cloud.getDataFolder(), "users/demo@example.com/" + path);
		return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

}
