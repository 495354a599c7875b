/*
 * Robolectric tests that drive the Home screen, property choosers, Manage modes and the alert
 * drawer against the fake cloud in AppHost. Each test seeds JSON files in the cloud's data folder
 * through write(), signs in with loaded(), taps real views and then checks what the app shows.
 * They also check the cloud's request log, whose entries look like "METHOD path -> status". Some
 * checks depend on the order of entries in that log, so a few tests record a log index before an
 * action and only look at later entries. The tests share no state: a new host is built before each
 * test and stopped after it.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.expireSession;
import static com.fenrelor.intamac.AppHost.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.HomeScreenItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Property choice, Home's modes and feature grid, manage modes, and the alert drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Prefix of every property request; requested() matches by substring, so any fragment of a
	 * logged line is enough.
	 */
	private static final String API = "/service.svc/users/demo@example.com/properties/";
	/**
	 * Header text for property 1001: name, street, town and postcode joined by commas.
	 */
	private static final String HOME = "Home,1 High Street,Springfield,SP1 1AA";
	/**
	 * Header text for property 1002, the camera-only property.
	 */
	private static final String CABIN = "Cabin,2 Lake Road,Lakeside,LK2 2BB";
	private AppHost host;

	@Before
	public void start() throws Exception {
		// Rooted at the test data folder; file(), read() and write() work under host.cloud's data
		// folder, not this path.
		host = new AppHost(new File("src/test/resources/data"));
	}

	@After
	public void stop() {
		// Stops the host after every test, so the next test's host starts on its own.
		host.stop();
	}

	@Test
	public void homeShowsHubModeArmsAwayAndGridOpensScreens() throws Exception {
		HomeActivity home = loaded();
		TextView header = home.findViewById(R.id.propertyHeaderTitle);
		Button btnHome = home.findViewById(R.id.btnHome), away = home.findViewById(R.id.btnAway), night = home.findViewById(R.id.btnNight);
		assertEquals(HOME, header.getText().toString());
		// selected() reads the text colour, so this says exactly one mode button is drawn as
		// current.
		assertTrue(selected(btnHome) && !selected(away) && !selected(night)); // the hub is in Home mode

		away.performClick();
		// While the PUT is pending, the header shows the securing message in place of the address;
		// the wait below expects the address back.
		assertEquals(str(R.string.securingyourproperty), header.getText().toString());
		assertTrue(host.waitFor(() -> selected(away) && !selected(btnHome) && HomeActivity.mAlarmPanelStatus == 1
				&& header.getText().toString().equals(HOME), 30000));
		assertTrue(requested("PUT " + API + "1001/devices/alarmpanel?format=json -> 200"));
		// Spaces are removed before matching, so the JSON formatting the fake cloud stores does
		// not matter.
		assertTrue(read("1001/devices/alarmpanels.json").replace(" ", "").contains("\"PanelStatus\":1"));

		// Pairs of grid tag and the activity that tile should open; asActivity casts the Object
		// back to an activity class.
		Object[][] tiles = {{"mydevices", MySettingsMainActivity.class}, {"mycontacts", AllContactActivity.class},
				{"rules", RulesActivity.class}, {"backtobase", BackToBaseActivity.class}, {"myaccount", MyAccountActivity.class}};
		for (Object[] tile : tiles) {
			openTile(home, (String) tile[0]);
			// Each tile must open its screen as a tab in host.main within ten seconds.
			host.tab(asActivity(tile[1]), 10000);
			// Going back to Home before the next tile means every loop pass starts from the grid
			// again.
			host.main.findViewById(R.id.relative_home).performClick();
			host.tab(HomeActivity.class, 5000);
		}
	}

	@Test
	public void homeHeaderChoosesPropertyAndCameraOnlyModeIsSet() throws Exception {
		HomeActivity home = loaded();
		TextView header = home.findViewById(R.id.propertyHeaderTitle);
		Button btnHome = home.findViewById(R.id.btnHome), away = home.findViewById(R.id.btnAway);
		home.findViewById(R.id.rlpropertyDetails).performClick();
		// The header tap starts the chooser as a new activity, so startOver is used and not tab.
		SelectPropertymain chooser = host.startOver(SelectPropertymain.class, 5000);
		ListView list = chooser.getListView();
		// Waits until both rows are drawn, because assertRow reads the child views themselves.
		assertTrue(host.waitFor(() -> list.getChildCount() == 2, 10000));
		assertRow(list, 0, "Home", true);
		assertRow(list, 1, "Cabin", false);
		// Position 1 is Cabin; picking it must finish the chooser, and resumeMain brings Home back
		// to reload.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(chooser.isFinishing());
		host.resumeMain();

		// Cabin (1002) has cameras only: its camera-only mode (Away) is shown.
		assertTrue(host.waitFor(() -> header.getText().toString().equals(CABIN) && selected(away) && btnHome.isEnabled() && !away.isEnabled(), 30000));
		assertEquals("1002", FactoryClass.getWhichPropertySelected());
		// The choice is kept in two places: FactoryClass in memory and the shared preferences
		// file.
		assertEquals("1002", RuntimeEnvironment.getApplication().getSharedPreferences("swannflags", 0).getString("swannpropid", ""));
		// Cabin has no alarm panel file, so the fake answers 404; the Services request is still
		// made for it.
		assertTrue(requested("GET " + API + "1002/devices/alarmpanels?format=json -> 404"));
		assertTrue(requested("GET /service.svc/users/demo@example.com/Properties/1002/Services -> 200"));

		btnHome.performClick();
		assertEquals(str(R.string.settinghomemode), header.getText().toString());
		// After the PUT, the roles swap: Home becomes current and disabled, and Away is enabled
		// again.
		assertTrue(host.waitFor(() -> selected(btnHome) && !btnHome.isEnabled() && away.isEnabled() && header.getText().toString().equals(CABIN), 30000));
		assertTrue(requested("PUT " + API + "1002/setCameraOnlyMode/Home?format=json -> 200"));
		// properties.json is one level above the property folders; index 1 is Cabin, the second
		// row in the chooser.
		JsonArray properties = JsonParser.parseString(read("../properties.json")).getAsJsonArray();
		assertEquals("Home", properties.get(1).getAsJsonObject().get("CameraOnlyStatus").getAsString());
		// In camera-only mode the alarm panel endpoint is never used, not even for the mode
		// change.
		assertFalse(requested("PUT " + API + "1002/devices/alarmpanel"));
	}

	@Test
	public void myAccountChoosesProperty() {
		HomeActivity home = loaded();
		RecyclerView alerts = host.main.findViewById(R.id.my_recycler_view);
		// Two events from the seed data must be shown first, so that the later drop to zero proves
		// the drawer reloaded for Cabin.
		assertTrue(host.waitFor(() -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 2, 20000));
		openTile(home, "myaccount");
		host.tab(MyAccountActivity.class, 5000).findViewById(R.id.rlProperty).performClick();
		// When reached from My Account, the chooser opens as a tab, unlike SelectPropertymain.
		SelectProperty chooser = host.tab(SelectProperty.class, 5000);
		ListView list = chooser.getListView();
		// Waits for both the adapter count and the drawn rows, since assertRow reads drawn
		// children.
		assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2, 10000));
		assertRow(list, 0, "Home", true);
		assertRow(list, 1, "Cabin", false);
		list.performItemClick(list.getChildAt(1), 1, 1);

		// Choosing here returns to the Home tab without finishing through startOver.
		host.tab(HomeActivity.class, 5000);
		TextView header = home.findViewById(R.id.propertyHeaderTitle);
		assertTrue(host.waitFor(() -> header.getText().toString().equals(CABIN), 30000));
		assertEquals("1002", FactoryClass.getWhichPropertySelected());
		// The alert drawer follows the chosen property too: Cabin has no events.
		assertTrue(host.waitFor(() -> alerts.getAdapter().getItemCount() == 0, 30000));
		// No status is given, so any outcome of the history request for 1002 counts.
		assertTrue(requested("GET " + API + "1002/services/0/history"));
	}

	/** The hub (device 1) has the Glass Breakage sound pack; signs in and opens Manage modes from Away's long press. */
	private MangeModeActivity manageModesWithHubSoundPack() throws Exception {
		// Written before loaded() so the first fetch after sign-in finds it; Glass Breakage is on
		// in Away only.
		write("1001/devices/1/modesettings/soundpack.json", "[{\"__type\":\"SoundPack\",\"FK_IntaAccountID\":\"5001\",\"FK_IntaPropertyID\":\"1001\","
				+ "\"FK_IntaDeviceSeq\":1,\"FK_SoundPackID\":\"2\",\"SoundPackName\":\"Glass Breakage\",\"EnabledAway\":true,\"EnabledHome\":false,\"EnabledNight\":false}]");
		HomeActivity home = loaded();
		((Button) home.findViewById(R.id.btnAway)).performLongClick();
		// The long press comes before this click, in this order.
		home.findViewById(R.id.rlManageModes).performClick();
		return host.tab(MangeModeActivity.class, 5000);
	}

	@Test
	public void manageModesShowsAndSwitchesCameraAndSoundDetection() throws Exception {
		// One online camera, device 5, named Garden.
		write("1001/devices/cameras.json", "[{\"PropertyID\":\"1001\",\"DeviceSeq\":\"5\",\"DeviceID\":\"CAM-5\",\"DevicePosition\":\"Garden\",\"IsOnline\":true}]");
		// Camera 5 detects in Away and Night but not in Home.
		write("1001/modesettings.json", "[{\"__type\":\"ModeSetting\",\"FK_IntaAccountID\":\"5001\",\"FK_IntaPropertyID\":\"1001\","
				+ "\"FK_IntaDeviceSeq\":5,\"EnabledAway\":true,\"EnabledHome\":false,\"EnabledNight\":true}]");
		MangeModeActivity modes = manageModesWithHubSoundPack();
		ExpandableListView list = modes.findViewById(R.id.lvExp);
		// refetched(0) needs a full fetch of modes and then sound packs anywhere in the log.
		assertTrue(host.waitFor(() -> list.getExpandableListAdapter() != null && refetched(0), 20000));
		// Two groups: the cameras' detection and the hub's sound detection.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		// Home mode: the camera's detection is off; switching it on sends the camera's mode settings.
		list.expandGroup(0);
		// Visible rows include group headers, so with group 0 expanded, row 0 is its header and
		// row 1 is Garden.
		assertTrue(host.waitFor(() -> list.getChildCount() >= 3, 5000));
		assertChild(list.getChildAt(1), "Garden", R.string.status_off);
		list.getChildAt(1).findViewById(R.id.tgStatus).performClick();
		// The row flips to On at once, before any reply from the server.
		assertChild(list.getChildAt(1), "Garden", R.string.status_on);
		assertTrue(host.waitFor(() -> requested("PUT " + API + "1001/devices/5/modesettings -> 200"), 5000));
		// The PUT's position in the log; refetched(put + 1) counts only fetches made after the
		// save, proving the row still says On after a reload.
		int put = host.cloud.getRequests().indexOf("PUT " + API + "1001/devices/5/modesettings -> 200");
		assertTrue(host.waitFor(() -> refetched(put + 1) && str(R.string.status_on).equals(text(list.getChildAt(1), R.id.tvStatuslist)), 20000));
		String sent = read("1001/devices/5/modesettings.json").replace(" ", "");
		// The whole mode setting is sent, with Away and Night kept as they were; sent is the
		// message if the check fails.
		assertTrue(sent, sent.contains("\"EnabledHome\":true") && sent.contains("\"EnabledAway\":true") && sent.contains("\"EnabledNight\":true"));

		// Away mode: the hub's sound pack is on; switching it off sends the sound pack.
		int away = host.cloud.getRequests().size();
		modes.findViewById(R.id.btnAway).performClick();
		assertTrue(host.waitFor(() -> refetched(away) && modes.findViewById(R.id.btnAway).isEnabled(), 20000));
		list.collapseGroup(0);
		list.expandGroup(1);
		assertTrue(host.waitFor(() -> list.getChildCount() >= 3, 5000));
		// With group 0 collapsed and group 1 expanded, rows 0 and 1 are the two headers and row 2
		// is the first sound-pack child.
		assertChild(list.getChildAt(2), str(R.string.glassbreakage), R.string.status_on);
		list.getChildAt(2).findViewById(R.id.tgStatus).performClick();
		assertTrue(host.waitFor(() -> requested("PUT " + API + "1001/devices/1/modesettings/soundpack -> 200"), 5000));
		int put2 = host.cloud.getRequests().indexOf("PUT " + API + "1001/devices/1/modesettings/soundpack -> 200");
		assertTrue(host.waitFor(() -> refetched(put2 + 1) && str(R.string.status_off).equals(text(list.getChildAt(2), R.id.tvStatuslist)), 20000));
		sent = read("1001/devices/1/modesettings/soundpack.json").replace(" ", "");
		// The sound pack's id goes back with the change, not just the flag.
		assertTrue(sent, sent.contains("\"EnabledAway\":false") && sent.contains("\"FK_SoundPackID\":\"2\""));
	}

	@Test
	public void manageModesWithHubAndNoCamerasListsSoundDetection() throws Exception {
		// No cameras.json is written here, so only the hub contributes a group.
		MangeModeActivity modes = manageModesWithHubSoundPack();
		ExpandableListView list = modes.findViewById(R.id.lvExp);
		// A hidden spinner marks the end of the load; a ConnectivityFailed toast would mean the
		// load failed.
		assertTrue(host.waitFor(() -> modes.findViewById(R.id.rlLayoutSpinner).getVisibility() == View.GONE, 20000));
		assertFalse(str(R.string.ConnectivityFailed).equals(toast()));
		assertTrue(requested("GET " + API + "1001/devices/1/modesettings/soundpack"));
		// Only the hub's sound detection group; in Home mode its Glass Breakage is off.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		assertTrue(host.waitFor(() -> list.getChildCount() >= 2, 5000));
		assertChild(list.getChildAt(1), str(R.string.glassbreakage), R.string.status_off);
	}

	@Test
	public void homeLoadsForUserNotPermittedToViewCameras() throws Exception {
		// Flips the permission in the user's JSON file, two levels above the property folders,
		// before signing in.
		write("../../demo@example.com.json", read("../../demo@example.com.json").replace("\"IsPermittedToViewCameras\": true", "\"IsPermittedToViewCameras\": false"));
		HomeActivity home = loaded();
		// Home must still reach its loaded state, and the flag is read from the user data.
		assertFalse(FactoryClass.mIsPermittedToViewCameras);
		assertEquals(HOME, text(home.getWindow().getDecorView(), R.id.propertyHeaderTitle));
	}

	@Test
	public void alertDrawerClearsAlarmAndOpensClipAndStill() throws Exception {
		// Active alarm 501 can be cleared; its image path is not used for playback, because the
		// player takes its URL from recordedMedia.
		String alarm = "{\"AlarmNo\":\"9101\",\"AlarmType\":\"BA\",\"EventDateTime\":\"/Date(1741950000000+0000)/\",\"SiaDescription\":\"Burglar Alarm\","
				+ "\"AlarmZoneDescription\":\"Front door\",\"AlarmUserDescription\":\"\",\"DeviceSeq\":\"5\",\"ActiveAlarmNo\":\"501\","
				+ "\"FirstRecordedImageNo\":42,\"FirstDeviceID\":5,\"lstImagePaths\":[\"https://127.0.0.1:9/clip.MP4\"],\"HasPictures\":\"true\"}";
		// Its ActiveAlarmNo is null, so no clear button; its image comes from the fake cloud's
		// HTTPS media URL.
		String still = "{\"AlarmNo\":\"9102\",\"AlarmType\":\"EN\",\"EventDateTime\":\"/Date(1741940000000+0000)/\",\"SiaDescription\":\"Motion Detected\","
				+ "\"AlarmZoneDescription\":\"Lounge\",\"AlarmUserDescription\":\"\",\"DeviceSeq\":\"5\",\"ActiveAlarmNo\":null,"
				+ "\"FirstRecordedImageNo\":43,\"FirstDeviceID\":5,\"lstImagePaths\":[\"" + host.cloud.getMediaHttpsUrl() + "still.JPG\"],\"HasPictures\":\"true\"}";
		// the app takes a .JPG link for a still; the decoder goes by the bytes (a 32 x 24 PNG)
		new File(host.cloud.getDataFolder(), "media").mkdirs();
		// Copies the PNG fixture to the .JPG name the event points at.
		Files.copy(new File("src/test/resources/cameras/media/still.png").toPath(), new File(host.cloud.getDataFolder(), "media/still.JPG").toPath());
		// The history reply is one array wrapped in another.
		write("1001/services/0/history.json", "[[" + alarm + "," + still + "]]");
		// Only the alarm is active.
		write("1001/services/0/activealarm.json", "[" + alarm + "]");
		loaded();
		MainController main = host.main;
		RecyclerView list = main.findViewById(R.id.my_recycler_view);
		assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000));
		// Opening the drawer swaps the menu icon to the red left arrow checked below.
		main.findViewById(R.id.menuButtons).performClick();
		assertTrue(host.waitFor(() -> list.getChildCount() == 2, 5000));
		assertEquals(R.drawable.icon_arrowredleft, Shadows.shadowOf(((android.widget.ImageView) main.findViewById(R.id.menuButtons)).getDrawable()).getCreatedFromResId());
		// The right pill lists the notifications (the history's non-activations), the left one the alerts.
		assertTrue(requested("onlyactivations=true") && requested("notactivations=true"));
		// Each pill reloads its list; left is tapped last, so the rows below are the alerts.
		main.findViewById(R.id.layout_top_right).performClick();
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000));
		main.findViewById(R.id.layout_top_left).performClick();
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000));
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals(str(R.string.burglaralarm), text(first, R.id.txt_property));
		assertEquals("Front door", text(first, R.id.txt_decice_type_name));
		assertEquals(str(R.string.motiondetected), text(second, R.id.txt_property));
		// No cross on the still, since it has no active alarm number.
		assertEquals(View.GONE, second.findViewById(R.id.image_cross_icon).getVisibility());

		// Clear the active alarm: the first tap asks, the second sends.
		Button cross = first.findViewById(R.id.image_cross_icon);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		// The first tap only relabels the button to Clear and sends nothing.
		assertEquals(str(R.string.Clear), cross.getText().toString());
		assertFalse(requested("respondtoalarm"));
		cross.performClick();
		// The clear goes to respondtoalarm with the active alarm number, 501, and the button then
		// hides.
		assertTrue(host.waitFor(() -> requested("PUT " + API + "1001/respondtoalarm/501?format=json -> 200"), 5000));
		assertEquals(View.GONE, cross.getVisibility());
		// The cached history still holds the notifications tab's entries too, and the alarm marked cleared.
		JsonArray cached = JsonParser.parseString(new DatabaseHandler(main).getColumnValues("1001", FactoryClass.getUserName(), "swannjson", "history")).getAsJsonArray();
		// Four entries: two with isAlertOrNoti false, and two alerts, checked below.
		assertEquals(4, cached.size());
		assertEquals(2, cached.asList().stream().filter(e -> !e.getAsJsonObject().get("isAlertOrNoti").getAsBoolean()).count());
		// String.valueOf of a JsonElement gives its JSON text, so a string field compares with its
		// quotes.
		assertTrue(cached.asList().stream().anyMatch(e -> e.getAsJsonObject().get("isAlertOrNoti").getAsBoolean()
				&& String.valueOf(e.getAsJsonObject().get("activeAlarmNoCleared")).equals("\"501\"")));

		// The clip: with no recorded media the player says so; with it, it plays the media's URL.
		first.findViewById(R.id.image_play_icon).performClick();
		SurfacePlayer player = host.startOver(SurfacePlayer.class, 5000);
		// assertEquals boxes 5 to Integer, so the extra must be an Integer even though DeviceSeq
		// is a JSON string.
		assertEquals(5, player.getIntent().getSerializableExtra("DeviceSeq"));
		assertEquals(42, player.getIntent().getSerializableExtra("ImageNo"));
		// recordedMedia/42.json does not exist yet, so the fake answers 404, and the player
		// finishes itself with a toast.
		assertTrue(host.waitFor(player::isFinishing, 10000));
		assertEquals(str(R.string.CannotPlayVideo), toast());
		assertTrue(requested("GET " + API + "1001/devices/5/recordedMedia/42?format=json -> 404"));
		host.resumeMain();
		// Now the media record exists and points the player at the fake cloud's base URL.
		write("1001/devices/5/recordedMedia/42.json", "{\"Fname\":\"clip.MP4\",\"URL\":\"" + host.cloud.getBaseUrl() + "/media/clip.MP4\"}");
		// The row is fetched again from the list, not reused from before the player ran.
		list.getChildAt(0).findViewById(R.id.image_play_icon).performClick();
		SurfacePlayer player2 = host.startOver(SurfacePlayer.class, 5000);
		assertTrue(host.waitFor(() -> player2.url != null, 10000));
		assertEquals(host.cloud.getBaseUrl() + "/media/clip.MP4", player2.url);
		// This player is finished by hand, because it does not close on its own like the failing
		// one.
		player2.finish();
		host.resumeMain();

		// The still opens the image viewer with the event's description and shows the image from its HTTPS link.
		list.getChildAt(1).findViewById(R.id.image_play_icon).performClick();
		Imageview viewer = host.startOver(Imageview.class, 5000);
		// The still keeps its original HTTPS link as ImagePath.
		assertEquals(host.cloud.getMediaHttpsUrl() + "still.JPG", viewer.getIntent().getStringExtra("ImagePath"));
		assertEquals("Motion Detected", text(viewer.getWindow().getDecorView(), R.id.textview));
		View image = viewer.findViewById(R.id.imageview);
		// The decoded image is set as the view's background; 32 by 24 matches the PNG fixture.
		assertTrue(host.waitFor(() -> image.getBackground() instanceof android.graphics.drawable.BitmapDrawable, 10000));
		android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getBackground()).getBitmap();
		assertTrue(bitmap != null && bitmap.getWidth() == 32 && bitmap.getHeight() == 24);
	}

	@Test
	public void propertyChooserReportsFailureAndExpiredSession() throws Exception {
		HomeActivity home = loaded();
		// An empty properties list makes the chooser show ConnectivityFailed and keep its main
		// layout hidden.
		write("../properties.json", "[]");
		home.findViewById(R.id.rlpropertyDetails).performClick();
		SelectPropertymain chooser = host.startOver(SelectPropertymain.class, 5000);
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
		assertEquals(View.GONE, chooser.findViewById(R.id.main).getVisibility());
		// Back must finish the chooser even with nothing loaded.
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chooser.isFinishing());
		host.resumeMain();

		// After expiry, the properties request gets 401, and signedOut checks the return to
		// sign-in.
		expireSession();
		home.findViewById(R.id.rlpropertyDetails).performClick();
		host.startOver(SelectPropertymain.class, 5000);
		assertTrue(host.waitFor(() -> requested("GET /service.svc/users/demo@example.com/properties -> 401"), 10000));
		signedOut();
	}

	@Test
	public void armingWithExpiredSessionGoesBackToSignIn() {
		HomeActivity home = loaded();
		expireSession();
		// Arming Night sends the alarm panel PUT, which gets 401 here.
		home.findViewById(R.id.btnNight).performClick();
		assertTrue(host.waitFor(() -> requested("PUT " + API + "1001/devices/alarmpanel?format=json -> 401"), 10000));
		signedOut();
	}

	/** Signed in, with Home's first load done. */
	private HomeActivity loaded() {
		// Every test's first screen; files meant for the first load must be written before this
		// call.
		HomeActivity home = host.signIn();
		// Drawn, and the periodic refresh ticking between two loads (its count rises only while no load runs).
		assertTrue(host.waitFor(() -> home.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE
				&& (home.findViewById(R.id.btnAway).isEnabled() || home.findViewById(R.id.btnHome).isEnabled())
				&& !HomeActivity.isExecuted && HomeActivity.serviceRefresh >= 10 && HomeActivity.serviceRefresh < 90, 30000));
		return home;
	}

	private void openTile(HomeActivity home, String tag) {
		// Finds the tile's position by tag and clicks it with a null view and an id equal to the
		// position; a missing tag fails the test.
		for (int i = 0; i < home.customGridAdapter.getCount(); i++) {
			if (((HomeScreenItem) home.customGridAdapter.getItem(i)).getTagName().equals(tag)) {
				home.menuGridView.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + tag);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> asActivity(Object cls) {
		// The cast is unchecked and erased, so a wrong class would only fail later, where the
		// caller uses it.
		return (Class<? extends Activity>) cls;
	}

	/** The mode a button stands for is the one shown: white on blue. */
	private static boolean selected(Button mode) {
		// Any text colour other than white counts as not selected.
		return mode.getCurrentTextColor() == RuntimeEnvironment.getApplication().getColor(R.color.white);
	}

	private static void assertRow(ListView list, int i, String name, boolean ticked) {
		assertEquals(name, text(list.getChildAt(i), R.id.propertyname));
		// The tick of an unticked row is INVISIBLE, not GONE.
		assertEquals(ticked ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.image_1).getVisibility());
	}

	private static void assertChild(View row, String name, int status) {
		assertEquals(name, text(row, R.id.lblListItem));
		assertEquals(str(status), text(row, R.id.tvStatuslist));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast was shown or the toast has no custom view; otherwise its header text.
		return t == null || t.getView() == null ? null : text(t.getView(), R.id.tvToastHeader);
	}

	private boolean requested(String part) {
		// Matches against the whole log, so a fragment without a status matches any outcome.
		return host.cloud.getRequests().stream().anyMatch(r -> r.contains(part));
	}

	/** Manage modes has fetched its lists again (modes, then the sound packs) from request number from on. */
	private boolean refetched(int from) {
		// Snapshot of the log taken once; entries before from are ignored.
		java.util.List<String> all = host.cloud.getRequests();
		int modes = -1;
		for (int j = from; j < all.size(); j++) {
			// Finds the first modes GET at or after from, then needs a later sound-pack GET; the
			// trailing space ends each path, so longer paths do not count. Example: with from 3, a
			// modes GET at 3 and a sound-pack GET at 5 return true.
			if (modes < 0 && all.get(j).startsWith("GET " + API + "1001/modesettings ")) modes = j;
			else if (modes >= 0 && all.get(j).startsWith("GET " + API + "1001/devices/5/modesettings/soundpack ")) return true;
		}
		// Also false when the sound-pack GET comes before the modes GET.
		return false;
	}

	private File file(String path) {
		// Paths are relative to this user's properties folder; "../" reaches the user level.
		return new File(host.cloud.getDataFolder(), "users/demo@example.com/properties/" + path);
	}

	private void write(String path, String json) throws Exception {
		// Creates missing folders; an existing file is overwritten.
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	private void signedOut() {
		// Sign-in must come up within 20 seconds, showing the InvalidUsername toast.
		assertNotNull(host.startNext(LoginActivity.class, 20000));
		assertEquals(str(R.string.InvalidUsername), toast());
	}
}
