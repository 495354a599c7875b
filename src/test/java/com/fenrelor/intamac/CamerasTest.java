/*
 * Exercises the camera screens end to end through AppHost. Each test signs in, walks the app's own
 * menus and lists to the screen under test, acts on its views, and then checks both the screen and
 * what the service logged or stored. Before each test the cameras resources are copied over the
 * shared data, and recordedmedia.json is rewritten to point at a still under the running service's
 * base URL, which is known only once the service has started. Every wait goes through
 * host.waitFor, because the app's service calls finish on other threads. got() matches the
 * service's log lines of the form "METHOD path -> status".
 */
package com.fenrelor.intamac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldevia.model.FactoryClass;
import com.oauth.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Cameras (list, details, rename, delete, flip), advanced settings, motion area and live video. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
	/**
	 * Path prefix of the property's requests in the service log; tests append the resource and
	 * match by prefix.
	 */
	private static final String P = "/service.svc/users/demo@example.com/properties/1001/";
	private AppHost host;
	private File data;

	@Before
	public void start() throws Exception {
		// A new host for each test. Its constructor resets FactoryClass and the default HTTPS
		// factory before anything else runs.
		host = new AppHost(new File("src/test/resources/data"));
		// The motion area test needs this; it is set in every test because it can be set only once
		// per JVM.
		AppHost.phoneContentHandlers();
		data = host.cloud.getDataFolder();
		// Overlays the cameras resources onto the service's data folder: directories are created
		// and files replace those at the same relative path.
		Path from = new File("src/test/resources/cameras").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// The walk's first entry is the folder itself. Its relative path is empty and
				// resolves to the data root, which already exists.
				Path to = data.toPath().resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Written after the copy so it takes precedence over any copied file. The link is built
		// from getBaseUrl(), so it follows whatever port the service got.
		write("properties/1001/recordedmedia.json", "[{\"DeviceSeq\": \"3\", \"HTTPLink\": \"" + host.cloud.getBaseUrl() + "/media/still.png\"}]");
	}

	@After
	public void stop() {
		// JUnit runs this even after a failed assertion, so the app's loops and the service end
		// before the next test.
		host.stop();
	}

	private void write(String path, String json) throws Exception {
		// Replaces the whole file as UTF-8. The folder must already exist, since Files.write does
		// not create it.
		Files.write(new File(data, "users/demo@example.com/" + path).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(data, "users/demo@example.com/" + path).toPath()), StandardCharsets.UTF_8);
	}

	private boolean got(String request) {
		// Prefix match: passing "GET path -> 200" also checks the status. Any earlier request not
		// removed with clearRequests counts as well.
		return host.cloud.getRequests().stream().anyMatch(r -> r.startsWith(request));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The latest toast's text (the app's own toasts carry it in their view). */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Answers null when no toast has shown. A toast with a view answers its tvToastHeader
		// text; otherwise the plain toast text is returned.
		return t == null ? null : t.getView() != null ? text(t.getView(), R.id.tvToastHeader) : ShadowToast.getTextOfLatestToast();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Signs in and waits until Home shows its Home view tile (the property's camera service); answers its position. */
	private int signIn() {
		HomeActivity home = host.signIn();
		// A one-slot array so the lambda can report the position; if several tiles match, the last
		// one wins.
		int[] tile = { -1 };
		assertTrue(host.waitFor(() -> {
			// The adapter may still be null while Home loads; the loop then ends at once and the
			// wait continues.
			for (int i = 0; home.customGridAdapter != null && i < home.customGridAdapter.getCount(); i++)
				if ("homeview".equals(home.customGridAdapter.getItem(i).getTagName())) tile[0] = i;
			return tile[0] >= 0;
		}, 30000));
		return tile[0];
	}

	/** Signs in, then My Devices > Cameras. */
	private MySettingsCameras cameras() {
		signIn();
		// The menu item belongs to MainController's layout, not to the tab.
		host.main.findViewById(R.id.relative_mydevices).performClick();
		MySettingsMainActivity devices = host.tab(MySettingsMainActivity.class, 5000);
		String camera = devices.getString(R.string.camera);
		View[] row = new View[1];
		// Rows are rebuilt through getView on every pass because the list fills in later. The row
		// whose heading equals the camera string is kept, and its layout_row is clicked as a user
		// would.
		assertTrue(host.waitFor(() -> {
			ListAdapter a = devices.getListAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				View v = a.getView(i, null, devices.getListView());
				if (camera.equals(text(v, R.id.txtListHeading))) row[0] = v;
			}
			return row[0] != null;
		}, 20000));
		row[0].findViewById(R.id.layout_row).performClick();
		return host.tab(MySettingsCameras.class, 5000);
	}

	/** The camera row with this name in the cameras list. */
	private View cameraRow(MySettingsCameras list, String name) {
		ExpandableListView lv = list.findViewById(R.id.lvExp);
		View[] row = new View[1];
		assertTrue(host.waitFor(() -> {
			// Reads the adapter directly, so groups need not be expanded. Each child is rebuilt
			// with getChildView on every pass until a row's label equals the name.
			android.widget.ExpandableListAdapter a = lv.getExpandableListAdapter();
			for (int g = 0; a != null && g < a.getGroupCount(); g++)
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					View v = a.getChildView(g, c, false, null, lv);
					if (name.equals(text(v, R.id.lblListItem))) row[0] = v;
				}
			return row[0] != null;
		}, 20000));
		return row[0];
	}

	/** The cameras list > the camera with this name, once its details show. */
	private MySettingsCameraDetails details(MySettingsCameras list, String name) {
		// The click target is the row's relativeLayout1.
		cameraRow(list, name).findViewById(R.id.relativeLayout1).performClick();
		MySettingsCameraDetails details = host.tab(MySettingsCameraDetails.class, 5000);
		// its subscription (free, no recordings kept) offers Delete once it has loaded
		assertTrue(host.waitFor(() -> details.findViewById(R.id.rlContent6).getVisibility() == View.VISIBLE
				&& details.findViewById(R.id.btnAdvanced).isEnabled() && !text(details, R.id.txtMAC).isEmpty(), 20000));
		return details;
	}

	@Test
	public void listsCamerasShowsDetailsAndFlips() {
		MySettingsCameras list = cameras();
		// The online and offline states come from the cameras data copied in start().
		assertEquals(list.getString(R.string.online), text(cameraRow(list, "Porch"), R.id.tvStatuslist));
		assertEquals(list.getString(R.string.offline), text(cameraRow(list, "Nursery"), R.id.tvStatuslist));
		MySettingsCameraDetails details = details(list, "Porch");
		assertEquals("00:11:22:33:44:66", text(details, R.id.txtMAC));
		assertEquals("Porch", text(details, R.id.txtCameraName));
		assertEquals("14 March 2025", text(details, R.id.txtInstall));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rlContentFlip).getVisibility());
		// Cleared so the checks below see only what the flip sends.
		host.cloud.clearRequests();
		details.findViewById(R.id.btnflip).performClick();
		// The test waits for the camera's GET and then checks the PUT without waiting, so it
		// relies on the PUT being logged no later than the GET.
		assertTrue(host.waitFor(() -> got("GET " + P + "devices/cameras/3 -> 200"), 20000));
		assertTrue(got("PUT " + P + "devices/cameras/3/flipvideostream180?format=json -> 200"));
	}

	@Test
	public void renamesAndDeletesCamera() throws Exception {
		MySettingsCameraDetails details = details(cameras(), "Porch");
		TextView rename = details.findViewById(R.id.txtRename);
		EditText name = details.findViewById(R.id.EdttxtCameraName);
		rename.performClick();
		// An underscore is refused on the phone before any request is sent, so the toast is read
		// at once, with no wait.
		name.setText("Door_1");
		rename.performClick();
		assertEquals(details.getString(R.string.namesconsistofalphanum), toast());
		name.setText("Front Porch");
		rename.performClick();
		// Waiting on both the PUT and an enabled rlbackToHome keeps the file read below from
		// racing the save.
		assertTrue(host.waitFor(() -> got("PUT " + P + "devices/cameras/3 -> 200") && details.findViewById(R.id.rlbackToHome).isEnabled(), 20000));
		assertEquals("Front Porch", text(details, R.id.txtCameraName));
		// The service keeps the new name under DevicePosition in its cameras file.
		assertTrue(read("properties/1001/devices/cameras.json").contains("\"DevicePosition\": \"Front Porch\""));

		details.findViewById(R.id.txtDelete).performClick();
		// In the confirm dialog, the option that goes ahead has the id layoutFromCamera.
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
		assertTrue(host.waitFor(() -> got("DELETE " + P + "devices/cameras/3 -> 200") && details.findViewById(R.id.rlbackToHome).isEnabled(), 20000));
		assertFalse(read("properties/1001/devices/cameras.json").contains("Front Porch"));
		details.findViewById(R.id.rlbackToHome).performClick();
		MySettingsCameras list = host.tab(MySettingsCameras.class, 5000);
		cameraRow(list, "Nursery");
		// Only one group remains once the deleted camera has left the list.
		assertTrue(host.waitFor(() -> ((ExpandableListView) list.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount() == 1, 20000));
	}

	/** The Details > Advanced screen of Porch, once its settings show. */
	private MySettingsAdvancedCamera advanced() {
		details(cameras(), "Porch").findViewById(R.id.btnAdvanced).performClick();
		MySettingsAdvancedCamera advanced = host.tab(MySettingsAdvancedCamera.class, 5000);
		// The status stays empty until the settings arrive from the service.
		assertTrue(host.waitFor(() -> !text(advanced, R.id.txtSensitivityStatus).isEmpty(), 20000));
		return advanced;
	}

	/** Taps a row that opens a picker over the screen; the host pauses the screen as the phone does. */
	private <T extends android.app.Activity> T open(android.app.Activity screen, int row, Class<T> picker) {
		screen.findViewById(row).performClick();
		return host.startOver(picker, 5000);
	}

	/** Picks a DialogBox row, which closes it. */
	private void pick(DialogBox box, String label, MySettingsAdvancedCamera screen) {
		ListView list = box.getListView();
		for (int i = 0; i < box.getListAdapter().getCount(); i++) {
			View row = box.getListAdapter().getView(i, null, list);
			// Every row whose label matches is clicked. Passing the row view lets the list's click
			// listener work on a real view.
			if (label.equals(text(row, R.id.propertyname))) list.performItemClick(row, i, i);
		}
		closed(box, screen);
	}

	/** The picker has closed: the screen under it resumes and reloads its settings, keeping the picked values. */
	private void closed(android.app.Activity picker, MySettingsAdvancedCamera screen) {
		// The picker must have finished itself before the screen below it is resumed.
		assertTrue(picker.isFinishing());
		// The cache object is captured before resume. The wait compares references, so it holds
		// until the reload has put a new object in place, even one with equal content.
		Object shown = screen.mAdvancedCameraCache;
		host.resumeMain();
		assertTrue(host.waitFor(() -> screen.mAdvancedCameraCache != shown, 20000));
	}

	@Test
	public void advancedSettingsAreSavedToTheService() throws Exception {
		MySettingsAdvancedCamera advanced = advanced();
		assertEquals("3", text(advanced, R.id.txtSensitivityStatus));
		assertEquals(advanced.getString(R.string.high), text(advanced, R.id.txtVideostandardStatus));
		assertEquals(advanced.getString(R.string.disabled), text(advanced, R.id.txtAdaptiveBitrateStatus));
		ToggleButton motion = advanced.findViewById(R.id.tgMotionDetectorStatus);
		assertFalse(motion.isChecked());
		motion.performClick();
		// Turning motion detection on writes the mode settings: the assertion expects away and
		// night enabled and home not.
		assertTrue(host.waitFor(() -> got("PUT " + P + "devices/3/modesettings -> 200"), 20000));
		String modes = read("properties/1001/devices/3/modesettings.json");
		assertTrue(modes, modes.contains("\"EnabledAway\": true") && modes.contains("\"EnabledNight\": true") && modes.contains("\"EnabledHome\": false"));

		DialogSeekbarAlert quality = open(advanced, R.id.rlImageQualityFull, DialogSeekbarAlert.class);
		// The image quality picker opens on the stored brightness.
		assertEquals("50", text(quality, R.id.txtBrightnessProgress));
		((SeekBar) quality.findViewById(R.id.sbarBrightness)).setProgress(70);
		((SeekBar) quality.findViewById(R.id.sbarrlContrast)).setProgress(40);
		((SeekBar) quality.findViewById(R.id.sbarSharpness)).setProgress(60);
		((SeekBar) quality.findViewById(R.id.sbarSaturation)).setProgress(30);
		// OK closes the picker; closed() then resumes the advanced screen and waits for its
		// reload.
		quality.findViewById(R.id.btnOk).performClick();
		closed(quality, advanced);
		DialogBox bitrate = open(advanced, R.id.rlAdaptiveBitrateFiull, DialogBox.class);
		assertEquals(advanced.getString(R.string.adaptivebitrate), text(bitrate, R.id.txtHeader));
		pick(bitrate, advanced.getString(R.string.enabled), advanced);
		pick(open(advanced, R.id.rlSensitivityFull, DialogBox.class), "4", advanced);
		pick(open(advanced, R.id.rlVideoStandardFull, DialogBox.class), advanced.getString(R.string.medium), advanced);
		// These statuses show the picked values although nothing has been saved yet: closed()
		// waited for the reload, which keeps them.
		assertEquals("4", text(advanced, R.id.txtSensitivityStatus));
		assertEquals(advanced.getString(R.string.medium), text(advanced, R.id.txtVideostandardStatus));
		assertEquals(advanced.getString(R.string.enabled), text(advanced, R.id.txtAdaptiveBitrateStatus));

		advanced.findViewById(R.id.btnSave).performClick();
		assertTrue(host.waitFor(() -> got("PUT " + P + "devices/3/advancedcamerasetting -> 200"), 20000));
		// Whitespace is stripped so the checks ignore how the service formats its JSON.
		String saved = read("properties/1001/devices/3/advancedcamerasetting.json").replaceAll("\\s", "");
		// Medium is expected to be stored as StreamingSetting 2. MotionArea is the stored area,
		// which this test leaves unchanged.
		for (String field : new String[] { "\"Brightness\":70", "\"Contrast\":40", "\"Sharpness\":60", "\"Saturation\":30",
				"\"MotionSensitivity\":4", "\"StreamingSetting\":2", "\"AdaptiveStreaming\":true", "\"MotionArea\":\"2,3,2,12,10,12,10,3\"" })
			assertTrue(saved, saved.contains(field));
	}

	@Test
	public void advancedSettingsThatFailToLoadAreGreyedOut() throws Exception {
		MySettingsCameraDetails details = details(cameras(), "Porch");
		// Deleted after the details have loaded but before Advanced opens, so only the settings
		// request fails, and it fails with 404.
		Files.delete(new File(data, "users/demo@example.com/properties/1001/devices/3/advancedcamerasetting.json").toPath());
		details.findViewById(R.id.btnAdvanced).performClick();
		MySettingsAdvancedCamera advanced = host.tab(MySettingsAdvancedCamera.class, 5000);
		assertTrue(host.waitFor(() -> advanced.getString(R.string.ConnectivityFailed).equals(toast()), 20000));
		assertTrue(got("GET " + P + "devices/3/advancedcamerasetting -> 404"));
		// A failed load greys out the settings read from that file and hides their values. The
		// motion detector toggle, which goes to mode settings, stays usable.
		assertFalse(advanced.findViewById(R.id.rlSensitivityFull).isEnabled());
		assertFalse(advanced.findViewById(R.id.btnSave).isEnabled());
		assertEquals(View.GONE, advanced.findViewById(R.id.txtSensitivityStatus).getVisibility());
		assertTrue(advanced.findViewById(R.id.tgMotionDetectorStatus).isEnabled());
	}

	@Test
	public void detailsThatFailToLoadStillGoBackToTheList() throws Exception {
		MySettingsCameras list = cameras();
		View porch = cameraRow(list, "Porch");
		// Emptying the camera list after the row was found makes the single-camera GET answer 404.
		write("properties/1001/devices/cameras.json", "[]");
		porch.findViewById(R.id.relativeLayout1).performClick();
		MySettingsCameraDetails details = host.tab(MySettingsCameraDetails.class, 5000);
		assertTrue(host.waitFor(() -> details.getString(R.string.ConnectivityFailed).equals(toast()), 20000));
		assertTrue(got("GET " + P + "devices/cameras/3 -> 404"));
		// Back must stay enabled after the failure, or the user would be left on an empty screen.
		assertTrue(details.findViewById(R.id.rlbackToHome).isEnabled());
		details.findViewById(R.id.rlbackToHome).performClick();
		host.tab(MySettingsCameras.class, 5000);
	}

	@Test
	public void expiredSessionGoesBackToSignIn() {
		MySettingsCameras list = cameras();
		View porch = cameraRow(list, "Porch");
		// The token is replaced before the click, so the first request the details make carries it
		// and the service answers 401.
		FactoryClass.setToken(new Token(0L, "Bearer", "revoked", "revoked", "", 200));
		porch.findViewById(R.id.relativeLayout1).performClick();
		host.tab(MySettingsCameraDetails.class, 5000);
		// The app starts LoginActivity itself, and startNext builds it.
		host.startNext(LoginActivity.class, 20000);
		assertTrue(got("GET " + P + "devices/cameras/3 -> 401"));
		assertEquals(list.getString(R.string.InvalidUsername), toast());
		// The default passed is true, so a missing key also fails this check; only a stored false
		// passes.
		assertFalse(list.getSharedPreferences("intaPrefswOAuth", 0).getBoolean("autosignOAuth", true));
	}

	private static void touch(View view, int action, float x, float y) {
		touch(view, action, x, y, 0);
	}

	private static void touch(View view, int action, float x, float y, long time) {
		// downTime is 0 and eventTime is the given time, so a gesture's events carry increasing
		// times; metaState is 0.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		// Dispatched straight to the view rather than through the window, then recycled because
		// obtain takes events from a pool.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void motionAreaShowsOnTheCamerasStillAndIsSaved() throws Exception {
		MySettingsAdvancedCamera advanced = advanced();
		advanced.findViewById(R.id.rlMotionArea).performClick();
		MotionAreaActivity grid = host.tab(MotionAreaActivity.class, 5000);
		GridView cells = grid.findViewById(R.id.gridView);
		// the stored area, columns 2-10 and rows 3-12, marks 8 x 9 cells of the 22 x 15 grid
		long marked = java.util.stream.IntStream.range(0, cells.getAdapter().getCount()).filter(i -> shadowOf(
				((android.widget.ImageView) cells.getAdapter().getView(i, null, cells).findViewById(R.id.image)).getBackground())
				.getCreatedFromResId() == R.drawable.transparenthalf).count();
		assertEquals(72, marked);
		// the camera's latest still is fetched from the service's media link and shown under the grid
		// (the grey placeholder under the grid is a bitmap too: wait for the still's fetch first)
		assertTrue(host.waitFor(() -> got("GET /media/still.png -> 200"), 20000));
		assertTrue(got("GET " + P + "recordedMedia?deviceseq=3&maxresults=2&fileextension=jpg&format=json&encryption=true -> 200"));
		// The background counts only once it is a bitmap 32 pixels wide, the width the test
		// expects of the still.
		assertTrue(host.waitFor(() -> cells.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) cells.getBackground()).getBitmap().getWidth() == 32, 20000));
		grid.findViewById(R.id.btnClearAll).performClick();
		// After Clear all, Done must be visible.
		assertEquals(View.VISIBLE, grid.findViewById(R.id.btnDone).getVisibility());

		grid.findViewById(R.id.btnSelectAll).performClick();
		// Select all opens the crop screen as the next tab.
		MotionAreaCrop crop = host.tab(MotionAreaCrop.class, 5000);
		assertTrue(host.waitFor(() -> crop.findViewById(R.id.editable_image).getBackground() instanceof BitmapDrawable
				&& crop.findViewById(R.id.editable_image).getWidth() > 0, 20000));
		// drag the box's top-left corner two grid columns (2 x 45 image pixels) to the right
		View box = crop.findViewById(R.id.editable_image);
		// The box maps a 990 x 990 image, 22 columns of 45 pixels, onto the view, fitted and
		// centred. Scale is the smaller ratio, and left and top are the margins: a 1080 x 1500
		// view gives a scale of about 1.09, a left margin of 0 and a top margin of (1500 - 1080) /
		// 2 = 210.
		float scale = Math.min(box.getWidth() / 990f, box.getHeight() / 990f);
		float left = (box.getWidth() - 990 * scale) / 2, top = (box.getHeight() - 990 * scale) / 2;
		// The press lands at image point (90, 198): column 90 / 45 = 2, and row 198 / 66 = 3,
		// since 15 rows share 990 pixels. The move to x 180 puts the corner in column 4.
		touch(box, MotionEvent.ACTION_DOWN, left + 90 * scale, top + 198 * scale);
		touch(box, MotionEvent.ACTION_MOVE, left + 180 * scale, top + 198 * scale);
		touch(box, MotionEvent.ACTION_UP, left + 180 * scale, top + 198 * scale);
		// Save asks for confirmation in LayoutAlertBox; OK stores the area and goes back to the
		// advanced screen.
		assertTrue(crop.findViewById(R.id.btnSave).isEnabled());
		crop.findViewById(R.id.btnSave).performClick();
		assertEquals(View.VISIBLE, crop.findViewById(R.id.LayoutAlertBox).getVisibility());
		crop.findViewById(R.id.btnOk).performClick();
		host.tab(MySettingsAdvancedCamera.class, 5000);
		assertTrue(host.waitFor(() -> got("PUT " + P + "devices/3/advancedcamerasetting -> 200"), 20000));
		// Only the left edge moved: the first two pairs go from column 2 to column 4, and the
		// other numbers stay as before.
		assertTrue(read("properties/1001/devices/3/advancedcamerasetting.json").contains("\"MotionArea\": \"4,3,4,12,10,12,10,3\""));
	}

	@Test
	public void liveVideoStartsThroughTheServiceAndPansTilts() {
		int tile = signIn();
		HomeActivity home = (HomeActivity) host.tab();
		// Home's grid is clicked at the position that signIn() found for the tile.
		home.menuGridView.performItemClick(null, tile, tile);
		HomeViewActivity homeView = host.tab(HomeViewActivity.class, 5000);
		ListView cameras = homeView.findViewById(R.id.homeview_list);
		// Two camera rows are expected, and the first row's item is the camera name itself.
		assertTrue(host.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2, 20000));
		assertEquals("Porch", cameras.getAdapter().getItem(0));
		// Cleared so the checks below see only the player's requests.
		host.cloud.clearRequests();
		cameras.performItemClick(null, 0, 0);
		// The player opens over MainController, so startOver pauses the tab and MainController
		// first.
		ExoplayerLatestActivity player = host.startOver(ExoplayerLatestActivity.class, 5000);
		// the player starts the stream, polls for its details and plays the address they give
		assertTrue(host.waitFor(() -> player.findViewById(R.id.rvthumbnail).getVisibility() == View.GONE, 20000));
		// mVideoUrl holds the address that the stream details answered.
		assertEquals("https://127.0.0.1:1935/live/porch-3.sdp/playlist.m3u8", player.mVideoUrl);
		assertTrue(got("GET " + P + "devices/3/startlivestreamqueue -> 200"));
		assertTrue(got("GET /service.svc/users/demo@example.com/account/5001/properties/1001/devices/3/currentstreamdetails -> 200"));

		// a swipe to the right pans the camera right (command 2)
		View video = player.findViewById(R.id.player_view);
		// The events are 40 ms apart and move 120 px right each step: 240 px in 80 ms.
		touch(video, MotionEvent.ACTION_DOWN, 40, 100, 0);
		touch(video, MotionEvent.ACTION_MOVE, 160, 100, 40);
		touch(video, MotionEvent.ACTION_UP, 280, 100, 80);
		assertTrue(host.waitFor(() -> got("PUT " + P + "devices/cameras/3/pantilt/2?format=json -> 200"), 20000));
		// Done must finish the player and leave the static playVideoThroughHomeView flag false.
		player.findViewById(R.id.donebuttontext).performClick();
		assertTrue(player.isFinishing());
		assertFalse(HomeViewActivity.playVideoThroughHomeView);
	}
}
