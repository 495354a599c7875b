/*
 * Robolectric tests of the My Devices screens: each device kind's list, renaming and deleting its
 * zones, lock, garage door and plug commands, sound detection, and the hub's details, wifi and
 * arming delay. start builds an AppHost on the shared data folder and then copies the devices
 * resource tree over it, so the hub, its zones and the garage doors come from those files. The
 * helpers open My Devices, tap a labelled row, find list rows by their text and lay lists out so
 * their children exist. Checks compare screen text and toasts with the request log lines and with
 * the JSON the service stores after each write.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.expireSession;
import static com.fenrelor.intamac.AppHost.str;
import static com.fenrelor.intamac.AppHost.toast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ListActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetFloodSensor;
import com.jaldevia.model.GetSmokeDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Device list, hub, rename/delete of each device kind, locks, garage doors, plugs, sound detection. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * Property part of the path, placed between the user part and the resource in every request
	 * and data file path.
	 */
	private static final String P = "/properties/1001/";
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost(new File("src/test/resources/data"));
		// The device data of these tests: a hub (device 2) with a zone of each kind, garage doors, a Nest thermostat.
		Path from = new File("src/test/resources/devices").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// The path relative to the resource root is resolved under the data folder, so the
				// same subfolders are kept.
				Path to = host.cloud.getDataFolder().toPath().resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Signs in, lets Home load (as a user sees it do), and opens My Devices from the menu. */
	private MySettingsMainActivity devices() {
		HomeActivity home = host.signIn();
		// Also waits for the Away button to be enabled, which marks the end of Home's loading.
		assertTrue(host.waitFor(() -> home.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE && home.findViewById(R.id.btnAway).isEnabled(), 20000));
		return menuDevices();
	}

	private MySettingsMainActivity menuDevices() {
		// Each call opens My Devices afresh; tests call it again after leaving a kind's screen.
		host.main.findViewById(R.id.relative_mydevices).performClick();
		MySettingsMainActivity list = host.tab(MySettingsMainActivity.class, 5000);
		// More than one row means the kind rows have arrived.
		assertTrue(host.waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 1, 20000));
		return list;
	}

	/** Taps the device list row with this label and returns the screen it opens. */
	private <T extends Activity> T openKind(MySettingsMainActivity list, String label, Class<T> cls) {
		ListView lv = list.getListView();
		// Rows are built fresh from the adapter and matched by heading text. The click goes to the
		// row's layout_row view, not to the list item, and only the first match is opened.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			View row = list.getListAdapter().getView(i, null, lv);
			if (label.equals(((TextView) row.findViewById(R.id.txtListHeading)).getText().toString())) {
				row.findViewById(R.id.layout_row).performClick();
				return host.tab(cls, 5000);
			}
		}
		// A missing label fails the test here at once instead of waiting.
		throw new AssertionError("no row " + label);
	}

	/** Waits until a list row shows this name and taps it. */
	private void pick(ListActivity a, int id, String name) {
		// A one-element array carries the found index out of the lambda. The assignment inside the
		// return yields i, which is never negative, so a match returns true.
		int[] at = {-1};
		assertTrue(name, host.waitFor(() -> {
			if (a.getListAdapter() == null) return false;
			for (int i = 0; i < a.getListAdapter().getCount(); i++)
				if (name.equals(((TextView) a.getListAdapter().getView(i, null, a.getListView()).findViewById(id)).getText().toString())) return (at[0] = i) >= 0;
			return false;
		}, 20000));
		ListView lv = a.getListView();
		lv.performItemClick(a.getListAdapter().getView(at[0], null, lv), at[0], at[0]);
	}

	/** Waits until a RecyclerView row shows this name and taps it. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void pickRecycled(Activity a, String name) {
		RecyclerView rv = a.findViewById(R.id.recycler_view);
		View[] row = {null};
		assertTrue(name, host.waitFor(() -> {
			RecyclerView.Adapter ad = rv.getAdapter();
			for (int i = 0; ad != null && i < ad.getItemCount(); i++) {
				// Each item gets a new view holder of its own view type, bound at its position, so
				// row text can be read without the RecyclerView being laid out.
				RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
				ad.bindViewHolder(h, i);
				// The matched item view is kept, and its rlOne child is clicked after the wait.
				if (name.equals(((TextView) h.itemView.findViewById(R.id.lblListItem)).getText().toString())) return (row[0] = h.itemView) != null;
			}
			return false;
		}, 20000));
		row[0].findViewById(R.id.rlOne).performClick();
	}

	/** Lays a list out as the phone's screen would, so its rows are its children. */
	private static ListView laidOut(ListActivity a) {
		ListView lv = a.getListView();
		// Measuring at exactly 480 by 2000 pixels and then laying out makes the ListView create
		// child views for its rows, which getChildAt needs. Callers lay the list out again after
		// each command before reading a row's status.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	private static String status(ListView lv, int row) {
		// Reads by child index, so it works only on a list that laidOut has laid out.
		return ((TextView) lv.getChildAt(row).findViewById(R.id.tvStatuslist)).getText().toString();
	}

	private boolean requested(String line) {
		// Unlike ContactsTest, this matches with contains, so a check may begin partway into the
		// logged line.
		return host.waitFor(() -> host.cloud.getRequests().stream().anyMatch(r -> r.contains(line)), 20000);
	}

	private String data(String path) throws Exception {
		// Reads a stored file under the user's property folder, for example
		// data("garagedoors.json").
		return new String(Files.readAllBytes(new File(host.cloud.getDataFolder(), "users/demo@example.com" + P + path).toPath()), StandardCharsets.UTF_8);
	}

	/** The zone of the hub's zones as stored, or null. */
	private JsonElement zone(int no) throws Exception {
		// Searches the hub's stored zones by PropertyZoneNo; returns null once the zone is
		// deleted.
		for (JsonElement z : JsonParser.parseString(data("devices/2/zones.json")).getAsJsonArray())
			if (z.getAsJsonObject().get("PropertyZoneNo").getAsInt() == no) return z;
		return null;
	}

	private void signedOut() {
		// The result of startNext isn't checked; the InvalidUsername toast is what shows the app
		// has signed out.
		host.startNext(LoginActivity.class, 20000);
		assertEquals(str(R.string.InvalidUsername), toast());
	}

	@Test
	public void deviceListOpensEachKindsList() {
		MySettingsMainActivity list = devices();
		// Each label is a row heading in My Devices, and the class is the screen that row opens.
		Object[][] kinds = {{"Hub", MyDevicesHub.class}, {"Motion sensors", MyDevicesMotionSensors.class},
				{"Entry sensors", MyDevicesEntrySensorsScrn.class}, {"Key fobs", KeyFob.class}, {"Sirens", MyDevicesSiren.class},
				{"Smart plugs", MyDevicesSmartPlugs.class}, {"Locks", MyDevicesLocksActivity.class},
				{"Thermostat", MyDevicesThermostat.class}, {"Nest thermostat", MyDevicesNestThermostatActivity.class},
				{"Lights", MySettingsLights.class}, {"Unknown devices", MyDevicesUnknownDevices.class},
				{"Range extenders", MySettingsRangeExtenderList.class}, {"Chamberlain garage door", MySettingsChamberlainGarage.class},
				{"Sound detection", MyDevicesSoundDetection.class}};
		// The row count must equal the table's size, so the list has no row the loop would skip.
		assertEquals(kinds.length, list.getListAdapter().getCount());
		for (Object[] kind : kinds) {
			openKind(list, (String) kind[0], (Class<? extends Activity>) kind[1]);
			// Opening a kind leaves My Devices, so it is reopened from the menu before the next
			// label.
			list = menuDevices();
		}
	}

	@Test
	public void renameAndDeleteEachKind() throws Exception {
		MySettingsMainActivity list = devices();
		String u = "/service.svc/users/demo@example.com" + P + "devices/2/zones/";
		// label, list, name screen, list row text, device, zone, empty-name message, rename, name, edit views
		Object[][] kinds = {
				{"Entry sensors", MyDevicesEntrySensorsScrn.class, MyDevicesEntrySensorName.class, R.id.lblListItem, "Front door", 1, R.string.enterentrysensorname},
				{"Motion sensors", MyDevicesMotionSensors.class, MyDeviceMotionSensorName.class, R.id.lblListItem, "Lounge", 2, R.string.entermotionsensorname},
				{"Key fobs", KeyFob.class, KeyFobItems.class, R.id.txtKeyfob, "Dana fob", 3, R.string.enterkeyfobname, R.id.txtrename, R.id.txtCameraName, R.id.Edttxtkeyfob},
				{"Sirens", MyDevicesSiren.class, MyDevicesSirenName.class, R.id.lblListItem, "Yard siren", 4, R.string.entersirenname},
				{"Smart plugs", MyDevicesSmartPlugs.class, MyDevicesSmartPlugName.class, R.id.lblListItem, "Lamp plug", 5, R.string.entersmartplugname},
				{"Locks", MyDevicesLocksActivity.class, MyDevicesLocks.class, R.id.lblListItem, "Back door lock", 6, R.string.enterlocksname},
				{"Unknown devices", MyDevicesUnknownDevices.class, MyDevicesUnknownDevicesName.class, R.id.lblListItem, "Odd device", 7, R.string.enterunknowndevicename},
				{"Range extenders", MySettingsRangeExtenderList.class, MySettingsRangeExtenderName.class, R.id.lblListItem, "Landing extender", 8,
						R.string.enetrzigbeerangeextendername, R.id.txtRename, R.id.txtExtenderName, R.id.EdttxtExtenderName},
				{"Lights", MySettingsLights.class, MySettingsLightsName.class, R.id.lblListItem, "Porch light", 9, R.string.enterlightname},
				{"Thermostat", MyDevicesThermostat.class, MyDevicesThermostatName.class, R.id.lblListItem, "Hall thermostat", 10, R.string.enterthermoname}};
		// Rows with more than seven entries override the rename, name and edit view ids; the
		// others use txtRename, txtCameraName and EdttxtCameraName.
		for (Object[] k : kinds) {
			String kind = (String) k[0];
			int no = (Integer) k[5];
			Activity l = openKind(list, kind, (Class<? extends Activity>) k[1]);
			// Kind lists are either ListActivity screens, matched on the k[3] view, or
			// RecyclerView screens, matched on lblListItem.
			if (l instanceof ListActivity) pick((ListActivity) l, (Integer) k[3], (String) k[4]);
			else pickRecycled(l, (String) k[4]);
			Activity n = host.tab((Class<? extends Activity>) k[2], 5000);
			TextView rename = n.findViewById(k.length > 7 ? (Integer) k[7] : R.id.txtRename);
			TextView name = n.findViewById(k.length > 7 ? (Integer) k[8] : R.id.txtCameraName);
			EditText edit = n.findViewById(k.length > 7 ? (Integer) k[9] : R.id.EdttxtCameraName);
			assertTrue(kind, host.waitFor(() -> k[4].equals(name.getText().toString()), 20000));
			// the name shows from the list's cache at once; the screen's own fetch of its zone resets the edit field
			// when it ends, so let it end (and its result be handled) before renaming, as a user's taps would
			assertTrue(kind, host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == n.getClass()), 20000));
			host.waitFor(() -> true, 0);
			if (no == 9) // the light screen shows its list's cache first: its own fetch ends with the lights cached
				assertTrue(host.waitFor(() -> String.valueOf(new DatabaseHandler(n).getColumnValues("1001", FactoryClass.getUserName(), "settings", "lights")).contains("LightID"), 20000));
			// Records the zone's two flags as "IsSwitchable/IsUserAssignable" text, to compare
			// after the rename.
			String flags = zone(no).getAsJsonObject().get("IsSwitchable") + "/" + zone(no).getAsJsonObject().get("IsUserAssignable");
			rename.performClick();
			// Focus is put on the edit field, as a tap on it would do.
			Shadows.shadowOf(n).setCurrentFocus(edit);
			// A name made of a single space counts as empty and gives the kind's own message.
			edit.setText(" ");
			rename.performClick();
			assertEquals(kind, str((Integer) k[6]), toast());
			// Resetting toasts keeps the next assertion from reading the previous message.
			ShadowToast.reset();
			// An underscore is rejected as not alphanumeric, while spaces and digits, as in
			// "Renamed 1", pass.
			edit.setText("Bad_name");
			rename.performClick();
			assertEquals(kind, str(R.string.namesconsistofalphanum), toast());
			edit.setText("Renamed " + no);
			rename.performClick();
			assertTrue(kind, requested("PUT " + u + no + " -> 200"));
			assertTrue(kind, host.waitFor(() -> ("Renamed " + no).equals(name.getText().toString()), 10000));
			// Lights store the new name as DeviceName; the other kinds store it as
			// PropertyZoneDescription.
			assertEquals(kind, "Renamed " + no, zone(no).getAsJsonObject().get(no == 9 ? "DeviceName" : "PropertyZoneDescription").getAsString());
			// the rename sends the zone's own IsSwitchable/IsUserAssignable back, not its IsPaired/IsSwitchable
			assertEquals(kind, flags, zone(no).getAsJsonObject().get("IsSwitchable") + "/" + zone(no).getAsJsonObject().get("IsUserAssignable"));
			if (no == 8) // and the extender's temperature reading as it was
				assertEquals("21", zone(no).getAsJsonObject().get("TemperatureReading").getAsString());
			// Deleting asks for confirmation, and layoutFromCamera accepts it. The app then
			// returns to the kind's list, and the zone is gone from storage.
			n.findViewById(R.id.txtDelete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
			assertTrue(kind, requested("DELETE " + u + no + " -> 200"));
			Activity after = host.tab((Class<? extends Activity>) k[1], 10000);
			assertNull(kind, zone(no));
			if (no == 2) { // the only motion sensor is gone: the list, laid out again, shows its "no motion sensor" row
				ListActivity sensors = (ListActivity) after;
				// laidOut is needed here because the placeholder row is read as the list's first
				// child.
				assertTrue(kind, host.waitFor(() -> str(R.string.Nomotionsensoravailable).equals(((TextView) laidOut(sensors).getChildAt(0).findViewById(R.id.lblListItem)).getText().toString()), 20000));
			}
			if (no == 3) { // the only key fob is gone: the list shows its "no key fobs" row
				ListActivity fobs = (ListActivity) after;
				assertTrue(kind, host.waitFor(() -> str(R.string.NoKeyfobsavailable).equals(((TextView) fobs.getListAdapter().getView(0, null, fobs.getListView()).findViewById(R.id.txtKeyfob)).getText().toString()), 20000));
			}
			if (no == 6) { // no lock left: the garage door's row alone, drawn as often as the phone redraws it
				ListActivity locks = (ListActivity) after;
				assertTrue(host.waitFor(() -> locks.getListAdapter() != null && locks.getListAdapter().getCount() == 2, 20000));
				// Row 1 is built three times from the adapter, and each time it must read
				// toggleclose, so drawing a row again doesn't change the state it shows.
				for (int i = 0; i < 3; i++)
					assertEquals(str(R.string.toggleclose), ((TextView) locks.getListAdapter().getView(1, null, locks.getListView()).findViewById(R.id.tvStatuslist)).getText().toString());
			}
			if (no == 9) { // the only light is gone: the list no longer shows the cached one
				ListActivity lights = (ListActivity) after;
				assertTrue(kind, host.waitFor(() -> lights.getListAdapter() != null && lights.getListAdapter().getCount() == 0, 20000));
			}
			if (no == 10) { // the only thermostat is gone: its "no thermostat" row, and the cache no longer holds it
				ListActivity thermos = (ListActivity) after;
				assertTrue(kind, host.waitFor(() -> str(R.string.Nothermoavailable).equals(((TextView) thermos.getListAdapter().getView(0, null, thermos.getListView()).findViewById(R.id.lblListItem)).getText().toString()), 20000));
				// The zenThermo cache for this property and user must no longer hold zone 10's
				// entry.
				assertFalse(kind, String.valueOf(new DatabaseHandler(after).getColumnValues("1001", FactoryClass.getUserName(), "settings", "zenThermo")).contains("\"PropertyZoneNo\":10"));
			}
			list = menuDevices();
		}
	}

	@Test
	public void renameAndDeleteNestThermostat() throws Exception {
		MyDevicesNestThermostatActivity l = openKind(devices(), "Nest thermostat", MyDevicesNestThermostatActivity.class);
		pick(l, R.id.lblListItem, "Hall Nest");
		MyDevicesNestThermostatName n = host.tab(MyDevicesNestThermostatName.class, 5000);
		TextView name = n.findViewById(R.id.txtCameraName), rename = n.findViewById(R.id.txtRename);
		EditText edit = n.findViewById(R.id.EdttxtCameraName);
		assertTrue(host.waitFor(() -> "Hall Nest".equals(name.getText().toString()), 10000));
		// The install date is shown formatted from the stored date.
		assertEquals("14 March 2025", ((TextView) n.findViewById(R.id.txtInstall)).getText().toString());
		rename.performClick();
		Shadows.shadowOf(n).setCurrentFocus(edit);
		// An empty name gives this thermostat's own message, and a slash gives the alphanumeric
		// one.
		edit.setText("");
		rename.performClick();
		assertEquals(str(R.string.enterNestthermoname), toast());
		edit.setText("Nest/1");
		rename.performClick();
		assertEquals(str(R.string.namesconsistofalphanum), toast());
		edit.setText("Landing Nest");
		rename.performClick();
		// This rename goes to the thermostat's updateable settings under device 12, not to a zone.
		String u = "PUT /service.svc/users/demo@example.com" + P + "devices/12/thermostat";
		assertTrue(requested(u + "/thermostatUpdateableSettings -> 200"));
		assertTrue(host.waitFor(() -> "Landing Nest".equals(name.getText().toString()), 10000));
		// The stored settings hold the new name, written with a space after the colon.
		assertTrue(data("devices/12/thermostat/thermostatupdateablesettings.json").contains("\"DeviceName\": \"Landing Nest\""));
		// the Nest list shows the new name; deleted from there, it is gone from the list
		MyDevicesNestThermostatActivity nests = openKind(menuDevices(), "Nest thermostat", MyDevicesNestThermostatActivity.class);
		// The new name comes back on a fresh visit from My Devices.
		pick(nests, R.id.lblListItem, "Landing Nest");
		MyDevicesNestThermostatName landing = host.tab(MyDevicesNestThermostatName.class, 5000);
		assertTrue(host.waitFor(() -> "Landing Nest".equals(((TextView) landing.findViewById(R.id.txtCameraName)).getText().toString()), 10000));
		landing.findViewById(R.id.txtDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
		// The delete is a PUT on the thermostat path itself. Because requested uses contains, the
		// status must follow that path directly to match.
		assertTrue(requested(u + " -> 200"));
		host.tab(MyDevicesNestThermostatActivity.class, 10000);
		// The earlier nests instance is read again; the wait ends once it shows the
		// Nothermoavailable row.
		pick(nests, R.id.lblListItem, str(R.string.Nothermoavailable));
	}

	/** Waits until the screen's switch command has had its answer (the screen takes one at a time). */
	private void commandDone(Activity a, String busy) {
		// Reads the screen's private boolean flag by its field name through reflection. Each
		// screen names it differently (isToggleClick, toggleStatus, isApicalled), so renaming that
		// field breaks these waits.
		assertTrue(host.waitFor(() -> !(Boolean) ReflectionHelpers.getField(a, busy), 20000));
	}

	@Test
	public void lockUnlockAndGarageDoors() throws Exception {
		MyDevicesLocksActivity locks = openKind(devices(), "Locks", MyDevicesLocksActivity.class);
		// Three rows: the lock, the garage door heading and the garage door.
		assertTrue(host.waitFor(() -> locks.getListAdapter() != null && locks.getListAdapter().getCount() == 3, 20000));
		ListView lv = laidOut(locks);
		assertEquals("Back door lock", ((TextView) lv.getChildAt(0).findViewById(R.id.lblListItem)).getText().toString());
		assertEquals(str(R.string.Unlocked), status(lv, 0));
		assertEquals(str(R.string.chamberlaingaragedoor), ((TextView) lv.getChildAt(1).findViewById(R.id.lblListItem)).getText().toString());
		assertEquals("Main garage", ((TextView) lv.getChildAt(2).findViewById(R.id.lblListItem)).getText().toString());
		assertEquals(str(R.string.toggleclose), status(lv, 2));
		String u = "PUT /service.svc/users/demo@example.com" + P;
		// Tapping the unlocked lock sends locks/0, and the row then reads Locked; tapping again
		// sends locks/1, and it reads Unlocked.
		lv.getChildAt(0).findViewById(R.id.tgStatus).performClick();
		assertTrue(requested(u + "devices/2/zones/6/locks/0?format=json -> 200"));
		commandDone(locks, "isToggleClick");
		assertEquals(str(R.string.Locked), status(laidOut(locks), 0));
		laidOut(locks).getChildAt(0).findViewById(R.id.tgStatus).performClick();
		assertTrue(requested(u + "devices/2/zones/6/locks/1?format=json -> 200"));
		commandDone(locks, "isToggleClick");
		assertEquals(str(R.string.Unlocked), status(laidOut(locks), 0));
		// The garage row view is captured once and read after each command, so the test expects
		// that view to be updated in place.
		View garage = laidOut(locks).getChildAt(2);
		garage.findViewById(R.id.tgStatus).performClick();
		// The closed door is sent open by its id 11 and then reads open; the next tap sends close.
		assertTrue(requested(u + "garagedoors/11/open?format=json -> 200"));
		commandDone(locks, "isToggleClick");
		assertEquals(str(R.string.toggleopen), ((TextView) garage.findViewById(R.id.tvStatuslist)).getText().toString());
		garage.findViewById(R.id.tgStatus).performClick();
		assertTrue(requested(u + "garagedoors/11/close?format=json -> 200"));
		commandDone(locks, "isToggleClick");
		assertEquals(str(R.string.toggleclose), ((TextView) garage.findViewById(R.id.tvStatuslist)).getText().toString());
		// the garage door's detail screen deletes it
		laidOut(locks).performItemClick(lv.getChildAt(2), 2, 2);
		MySettingsChamberlainGaragedoorName g = host.tab(MySettingsChamberlainGaragedoorName.class, 5000);
		assertEquals("Main garage", ((TextView) g.findViewById(R.id.txtCameraName)).getText().toString());
		g.findViewById(R.id.txtDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
		// The delete uses the door's CG-01 identifier, not the 11 used for commands, and leaves an
		// empty stored array.
		assertTrue(requested("DELETE /service.svc/users/demo@example.com" + P + "garagedoors/CG-01 -> 200"));
		host.tab(MyDevicesLocksActivity.class, 10000);
		assertEquals("[]", data("garagedoors.json").replaceAll("\\s", ""));
	}

	@Test
	public void switchSmartPlug() {
		MyDevicesSmartPlugs plugs = openKind(devices(), "Smart plugs", MyDevicesSmartPlugs.class);
		// Opening the plugs screen fetches plug 5's state, which starts off.
		assertTrue(requested("GET /service.svc/users/demo@example.com" + P + "devices/2/smartplugs/5 -> 200"));
		assertTrue(host.waitFor(() -> plugs.getListAdapter() != null && str(R.string.status_off).equals(status(laidOut(plugs), 0)), 10000));
		View plug = laidOut(plugs).getChildAt(0);
		plug.findViewById(R.id.tgStatus).performClick();
		// plugs/1 turns the plug on, shown as status_on with the toggle checked; plugs/0 then
		// turns it off.
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "devices/2/zones/5/plugs/1?format=json -> 200"));
		commandDone(plugs, "toggleStatus");
		assertEquals(str(R.string.status_on), ((TextView) plug.findViewById(R.id.tvStatuslist)).getText().toString());
		assertTrue(((android.widget.ToggleButton) plug.findViewById(R.id.tgStatus)).isChecked());
		plug.findViewById(R.id.tgStatus).performClick();
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "devices/2/zones/5/plugs/0?format=json -> 200"));
		commandDone(plugs, "toggleStatus");
		assertEquals(str(R.string.status_off), ((TextView) plug.findViewById(R.id.tvStatuslist)).getText().toString());
	}

	/** Row 0 of the sound detection list, bound afresh from the screen's adapter. */
	@SuppressWarnings("unchecked")
	private static View soundRow(MyDevicesSoundDetection a) {
		RecyclerView rv = a.findViewById(R.id.recyclerView);
		RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
		if (ad == null || ad.getItemCount() == 0) return null;
		// Builds a holder of view type 0 and binds position 0, so it assumes that row uses type 0.
		// It returns null when there is no adapter or no item, which the waits treat as not ready
		// yet.
		RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
		ad.bindViewHolder(h, 0);
		return h.itemView;
	}

	@Test
	public void soundDetectionForTheCurrentMode() throws Exception {
		MyDevicesSoundDetection sound = openKind(devices(), "Sound detection", MyDevicesSoundDetection.class);
		View[] row = {null};
		// the hub is in Home mode: the pack is off for Home (though on for Away)
		assertTrue(host.waitFor(() -> (row[0] = soundRow(sound)) != null, 20000));
		assertEquals("Glass break", ((TextView) row[0].findViewById(R.id.lblListItem)).getText().toString());
		assertEquals(str(R.string.hubactively), ((TextView) row[0].findViewById(R.id.txtHead)).getText().toString());
		assertEquals(str(R.string.status_off), ((TextView) row[0].findViewById(R.id.tvStatuslist)).getText().toString());
		String u = "/service.svc/users/demo@example.com" + P + "devices/2/modesettings/soundpack";
		// Counts the soundpack GETs so far; a higher count after the PUT shows the screen has
		// fetched the setting again.
		long gets = host.cloud.getRequests().stream().filter(r -> r.startsWith("GET " + u)).count();
		row[0].findViewById(R.id.tgStatus).performClick();
		assertTrue(requested("PUT " + u + " -> 200"));
		assertTrue(host.waitFor(() -> host.cloud.getRequests().stream().filter(r -> r.startsWith("GET " + u)).count() > gets, 20000));
		// soundRow binds a new view each time, so the refreshed status is read from the current
		// adapter data.
		assertTrue(host.waitFor(() -> str(R.string.status_on).equals(((TextView) soundRow(sound).findViewById(R.id.tvStatuslist)).getText().toString()), 10000));
		JsonElement pack = JsonParser.parseString(data("devices/2/modesettings/soundpack.json")).getAsJsonArray().get(0);
		// Only Home changes: the toggle acted on the current mode, Away was already on, and Night
		// stays off.
		assertTrue(pack.getAsJsonObject().get("EnabledHome").getAsBoolean());
		assertTrue(pack.getAsJsonObject().get("EnabledAway").getAsBoolean());
		assertFalse(pack.getAsJsonObject().get("EnabledNight").getAsBoolean());
	}

	@Test
	public void failedDeleteShowsItsMessageAndExpiredSessionSignsOut() throws Exception {
		MyDevicesEntrySensorsScrn l = openKind(devices(), "Entry sensors", MyDevicesEntrySensorsScrn.class);
		pick(l, R.id.lblListItem, "Front door");
		MyDevicesEntrySensorName n = host.tab(MyDevicesEntrySensorName.class, 5000);
		assertTrue(host.waitFor(() -> "Front door".equals(((TextView) n.findViewById(R.id.txtCameraName)).getText().toString()), 20000));
		// The name screen shows the sensor's state and battery taken from the stored zone.
		assertEquals(str(R.string.closed), ((TextView) n.findViewById(R.id.txtSensorstate)).getText().toString());
		assertEquals(str(R.string.ok), ((TextView) n.findViewById(R.id.txtBatteryOk)).getText().toString());
		// the sensor went from the hub meanwhile: the service has no such zone
		Files.write(new File(host.cloud.getDataFolder(), "users/demo@example.com" + P + "devices/2/zones.json").toPath(), "[]".getBytes());
		n.findViewById(R.id.txtDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
		assertTrue(requested("DELETE /service.svc/users/demo@example.com" + P + "devices/2/zones/1 -> 404"));
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
		// After the failure the name screen stays current; host.tab() with no arguments returns
		// the current screen.
		assertSame(n, host.tab());
		// With the session expired, the rename is answered with 401 and the app signs out.
		expireSession();
		TextView rename = n.findViewById(R.id.txtRename);
		rename.performClick();
		((EditText) n.findViewById(R.id.EdttxtCameraName)).setText("Porch door");
		rename.performClick();
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "devices/2/zones/1 -> 401"));
		signedOut();
	}

	@Test
	public void hubDetailsAndRename() throws Exception {
		MyDevicesHub hub = openKind(devices(), "Hub", MyDevicesHub.class);
		TextView name = hub.findViewById(R.id.textHub);
		assertTrue(host.waitFor(() -> "Hall hub".equals(name.getText().toString()), 10000));
		// Version, address, date and online status come from the stored alarm panel data.
		assertEquals("2.1.0", ((TextView) hub.findViewById(R.id.textVersion)).getText().toString());
		assertEquals("00:11:22:33:44:55", ((TextView) hub.findViewById(R.id.textAddress)).getText().toString());
		assertEquals("14 March 2025", ((TextView) hub.findViewById(R.id.textDate)).getText().toString());
		assertEquals(str(R.string.online), ((TextView) hub.findViewById(R.id.tvStatuslist)).getText().toString());
		TextView rename = hub.findViewById(R.id.textRename);
		EditText edit = hub.findViewById(R.id.EdtHubName);
		rename.performClick();
		// Spaces alone give enterhubname, and an underscore gives the alphanumeric message.
		edit.setText("  ");
		rename.performClick();
		assertEquals(str(R.string.enterhubname), toast());
		edit.setText("Hub_1");
		rename.performClick();
		assertEquals(str(R.string.namesconsistofalphanum), toast());
		edit.setText("Main hub");
		rename.performClick();
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "devices/alarmpanel?format=json -> 200"));
		// The name is read right after the request appears, with no wait, so the screen must
		// already show it by then.
		assertEquals("Main hub", name.getText().toString());
		// The stored alarm panel keeps the name in DevicePosition.
		assertTrue(data("devices/alarmpanels.json").contains("\"DevicePosition\": \"Main hub\""));
	}

	@Test
	public void hubWifiAndArmingDelay() throws Exception {
		MyDevicesHub hub = openKind(devices(), "Hub", MyDevicesHub.class);
		assertTrue(host.waitFor(() -> "Hall hub".equals(((TextView) hub.findViewById(R.id.textHub)).getText().toString()), 10000));
		// Both hub settings rows are visible: rlContent33 opens wifi and rlContent3 opens the
		// arming delay.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rlContent3).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rlContent33).getVisibility());
		hub.findViewById(R.id.rlContent33).performClick();
		HubWifiSettings wifi = host.tab(HubWifiSettings.class, 5000);
		// listAdapter is read as a field of the wifi screen. It is set once the networks have
		// loaded, and there are two of them here.
		assertTrue(host.waitFor(() -> wifi.listAdapter != null, 10000));
		assertEquals(2, wifi.listAdapter.getGroupCount());
		ExpandableListView lv = wifi.findViewById(R.id.lvExp);
		assertEquals("HomeNet", ((TextView) wifi.listAdapter.getGroupView(0, false, null, lv).findViewById(R.id.tvwifinamegrp)).getText().toString());
		lv.expandGroup(0);
		View child = wifi.listAdapter.getChildView(0, 0, true, null, lv);
		// Joining with no password gives the password_wifi message.
		child.findViewById(R.id.txtJoin).performClick();
		assertEquals(str(R.string.password_wifi), toast());
		((EditText) child.findViewById(R.id.EdttxtWifiPwd)).setText("secret1");
		child.findViewById(R.id.txtJoin).performClick();
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "devices/alarmpanel/updatewireless -> 200"));
		assertEquals("HomeNet", wifi.wifiname.getText().toString());
		String sent = data("devices/alarmpanel/updatewireless.json");
		// The stored request carries the network name, the typed password as AUTH, and the chosen
		// network's BSSID.
		assertTrue(sent, sent.contains("\"SSID\": \"HomeNet\"") && sent.contains("\"AUTH\": \"secret1\"") && sent.contains("\"BSSID\": \"aa:bb:cc:00:00:01\""));
		wifi.findViewById(R.id.rlbackToHome).performClick();
		host.tab(MyDevicesHub.class, 5000).findViewById(R.id.rlContent3).performClick();
		HubArmingSettings arming = host.tab(HubArmingSettings.class, 5000);
		// The selected delay's text uses the theme colour; 30 seconds is selected at first.
		int chosen = FactoryClass.getColorWrapper(arming, R.color.SwanThemeColour);
		assertEquals(chosen, ((TextView) arming.findViewById(R.id.tv30seconds)).getCurrentTextColor());
		// rlContent4 chooses 60 seconds and returns to the hub. The static Value then reads "60
		// Seconds", and the arming screen's views, still held here, show the new choice.
		arming.findViewById(R.id.rlContent4).performClick();
		host.tab(MyDevicesHub.class, 5000);
		assertEquals("60 Seconds", HubArmingSettings.Value);
		assertEquals(chosen, ((TextView) arming.findViewById(R.id.tv60seconds)).getCurrentTextColor());
		assertNotEquals(chosen, ((TextView) arming.findViewById(R.id.tv30seconds)).getCurrentTextColor());
	}

	@Test
	public void hubWithExpiredSessionGoesToSignIn() {
		MySettingsMainActivity list = devices();
		// Expiring the session before opening the hub makes its fetch fail and return the app to
		// sign-in.
		expireSession();
		openKind(list, "Hub", MyDevicesHub.class);
		signedOut();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void renameAndDeleteFloodSensorAndSmokeDetector() throws Exception {
		// the hub also has flood sensors (zones 13, 15) and a smoke detector (zone 14)
		Path zones = new File(host.cloud.getDataFolder(), "users/demo@example.com" + P + "devices/2/zones.json").toPath();
		// The file's trailing ] is cut off, three zones are appended, each starting with a comma,
		// and the array is closed again. This relies on the stored array already holding at least
		// one zone.
		String json = new String(Files.readAllBytes(zones), StandardCharsets.UTF_8).trim();
		// %d is the zone number; the %s values are the name, the sensor type, LowBattery and a raw
		// TemperatureReading, which is either null or the quoted "21".
		String zone = ",{\"__type\":\"Sensor\",\"PropertyZoneNo\":%d,\"PropertyZoneDescription\":\"%s\",\"SensorType\":\"%s\",\"AccountID\":\"5001\",\"IsPaired\":true,\"IsOnline\":true,"
				+ "\"CommsOK\":true,\"IsSwitchable\":false,\"IsUserAssignable\":false,\"LowBattery\":\"%s\",\"SensorState\":\"0\",\"CreatedDate\":\"3/14/25 09:35 AM\",\"TemperatureReading\":%s}";
		Files.write(zones, (json.substring(0, json.length() - 1) + String.format(zone, 13, "Cellar flood", GetFloodSensor.SENSOR_TYPE, "false", "null")
				+ String.format(zone, 14, "Kitchen smoke", GetSmokeDetector.SENSOR_TYPE, "true", "\"21\"")
				+ String.format(zone, 15, "Attic flood", GetFloodSensor.SENSOR_TYPE, "false", "null") + "]").getBytes(StandardCharsets.UTF_8));
		MySettingsMainActivity list = devices();
		String u = "/service.svc/users/demo@example.com" + P + "devices/2/zones/";
		// list label, list, name screen, fixed entry, zone's name, zone, empty-name message, battery
		Object[][] kinds = {
				{R.string.zigbeefloodsensor, MySettingsZigbeeFloodSensor.class, MySettingsZigbeeFloodSensorName.class, "Flood Sensor 1", "Cellar flood", 13, R.string.enterfloodsensorname, R.string.ok},
				{R.string.zigbeesmokedetector, MySettingsZigbeeSmokeDetector.class, MySettingsZigbeeSmokeDetectorName.class, "Smoke Detector 1", "Kitchen smoke", 14, R.string.entersmokedetectorname, R.string.low}};
		for (Object[] k : kinds) {
			int no = (Integer) k[5];
			ListActivity l = (ListActivity) openKind(list, str((Integer) k[0]), (Class<? extends Activity>) k[1]);
			// the list's two fixed entries; once the hub's zones of the kind are fetched, entry n opens the n-th
			assertTrue(host.waitFor(() -> l.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE, 20000));
			// Each kind's list has two fixed entries; k[3], the first of them, opens the first
			// zone of that kind, which is 13 or 14.
			assertEquals(2, l.getListAdapter().getCount());
			pick(l, R.id.lblListItem, (String) k[3]);
			Activity n = host.tab((Class<? extends Activity>) k[2], 5000);
			TextView name = n.findViewById(R.id.txtCameraName), rename = n.findViewById(R.id.txtRename);
			EditText edit = n.findViewById(R.id.EdttxtCameraName);
			assertTrue(host.waitFor(() -> k[4].equals(name.getText().toString()), 20000));
			assertEquals("14 March 2025", ((TextView) n.findViewById(R.id.txtInstall)).getText().toString());
			// The battery line reads ok when LowBattery is false and low when it is true.
			assertEquals(str((Integer) k[7]), ((TextView) n.findViewById(R.id.txtBatteryOk)).getText().toString());
			// Only the smoke detector, which has a temperature reading, shows the temperature row.
			assertEquals(no == 14 ? View.VISIBLE : View.GONE, n.findViewById(R.id.rlContentTemp).getVisibility());
			rename.performClick();
			Shadows.shadowOf(n).setCurrentFocus(edit);
			edit.setText(" ");
			rename.performClick();
			assertEquals(str((Integer) k[6]), toast());
			edit.setText("Bad_name");
			rename.performClick();
			assertEquals(str(R.string.namesconsistofalphanum), toast());
			edit.setText("Renamed " + no);
			rename.performClick();
			assertTrue(requested("PUT " + u + no + " -> 200"));
			// The screen header shows the new name.
			assertTrue(host.waitFor(() -> ("Renamed " + no).equals(((TextView) n.findViewById(R.id.tvHomeviewHeader)).getText().toString()), 10000));
			assertEquals("Renamed " + no, zone(no).getAsJsonObject().get("PropertyZoneDescription").getAsString());
			// Both flags, stored as false in the added zones, stay false after the rename.
			assertEquals("false/false", zone(no).getAsJsonObject().get("IsSwitchable") + "/" + zone(no).getAsJsonObject().get("IsUserAssignable"));
			n.findViewById(R.id.txtDelete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
			assertTrue(requested("DELETE " + u + no + " -> 200"));
			host.tab((Class<? extends Activity>) k[1], 10000);
			assertNull(zone(no));
			list = menuDevices();
		}
		// the other flood sensor keeps its row; with an expired session the flood sensor list's fetch goes back to sign-in
		expireSession();
		openKind(list, str(R.string.zigbeefloodsensor), MySettingsZigbeeFloodSensor.class);
		signedOut();
	}

	@Test
	public void garageDoorsListSwitchAndDelete() throws Exception {
		MySettingsChamberlainGarage garages = openKind(devices(), str(R.string.chamberlaingaragedoor), MySettingsChamberlainGarage.class);
		// The list shows the door at row 0 once it has loaded; laidOut is needed before
		// getChildAt.
		assertTrue(host.waitFor(() -> garages.getListAdapter() != null && "Main garage".equals(((TextView) laidOut(garages).getChildAt(0).findViewById(R.id.lblListItem)).getText().toString()), 20000));
		assertEquals(str(R.string.toggleclose), status(laidOut(garages), 0));
		laidOut(garages).getChildAt(0).findViewById(R.id.tgStatus).performClick();
		assertTrue(requested("PUT /service.svc/users/demo@example.com" + P + "garagedoors/11/open?format=json -> 200"));
		// Waits on isApicalled, this screen's busy flag, before opening the door's detail screen.
		commandDone(garages, "isApicalled");
		pick(garages, R.id.lblListItem, "Main garage");
		MySettingsChamberlainGaragedoorName g = host.tab(MySettingsChamberlainGaragedoorName.class, 5000);
		assertEquals("Main garage", ((TextView) g.findViewById(R.id.txtCameraName)).getText().toString());
		// The detail screen's side heading shows the garage door label.
		assertEquals(str(R.string.chamberlaingaragedoor), ((TextView) g.findViewById(R.id.tvHomeSide)).getText().toString());
		assertEquals("14 March 2025", ((TextView) g.findViewById(R.id.txtInstall)).getText().toString());
		g.findViewById(R.id.txtDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutFromCamera).performClick();
		assertTrue(requested("DELETE /service.svc/users/demo@example.com" + P + "garagedoors/CG-01 -> 200"));
		host.tab(MySettingsChamberlainGarage.class, 10000);
		// With the door deleted, row 0 reads Nogaragedooravailable.
		assertTrue(host.waitFor(() -> str(R.string.Nogaragedooravailable).equals(((TextView) laidOut(garages).getChildAt(0).findViewById(R.id.lblListItem)).getText().toString()), 20000));
	}
}
