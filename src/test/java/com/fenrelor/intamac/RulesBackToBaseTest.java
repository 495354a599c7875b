/*
 * Drives the rules and back-to-base tabs through AppHost. Each test signs in, opens a tab from the
 * main menu, and then checks two things: the screen, and the requests host.cloud logged as "METHOD
 * path -> status". Before opening a screen, a test writes the answers it needs as JSON files in
 * property 1001's data folder. Afterwards it reads the files back to see what the app saved.
 * Calendar saving is checked through PhoneCalendar, which is registered under CalendarContract's
 * authority and keeps every row the app inserts.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.expireSession;
import static com.fenrelor.intamac.AppHost.str;
import static com.fenrelor.intamac.AppHost.toast;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Rules (list, switch on/off) and back-to-base (subscription, booked days, saving them to the phone's calendar). */
@RunWith(RobolectricTestRunner.class)
public class RulesBackToBaseTest {
	/**
	 * The request-path prefix of property 1001 as host.cloud logs it. requested() matches "METHOD
	 * " + this + resource + " -> status".
	 */
	private static final String P1001 = "/service.svc/users/demo@example.com/properties/1001/";
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost(new File("src/test/resources/data"));
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Signs in and waits up to 20000 for the home tab's spinner to be GONE; the assertTrue fails
	 * the test if it never is. Then it clicks menuItem on host.main and returns the tab of class
	 * cls, waiting up to 5000.
	 */
	private <T extends Activity> T open(int menuItem, Class<T> cls) {
		HomeActivity home = host.signIn();
		assertTrue(host.waitFor(() -> home.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE, 20000));
		host.main.findViewById(menuItem).performClick();
		return host.tab(cls, 5000);
	}

	private void write(String path, String json) throws Exception {
		Files.write(new File(host.cloud.getDataFolder(), "users/demo@example.com/properties/1001/" + path + ".json").toPath(),
				json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the same file back, so a test can check what a PUT stored.
	 */
	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(host.cloud.getDataFolder(), "users/demo@example.com/properties/1001/" + path + ".json").toPath()),
				StandardCharsets.UTF_8);
	}

	/**
	 * Polls up to 20000 until any logged request starts with line. Because it uses anyMatch over
	 * the whole log, a matching request from earlier in the test also counts.
	 */
	private boolean requested(String line) {
		return host.waitFor(() -> host.cloud.getRequests().stream().anyMatch(r -> r.startsWith(line)), 20000);
	}

	/**
	 * Builds group 0's view afresh from the adapter on every call, so the toggle reflects the
	 * adapter's latest data rather than a view fetched before it changed.
	 */
	private static ToggleButton ruleToggle(RulesActivity rules) {
		ExpandableListView lv = rules.findViewById(R.id.lvExp);
		return lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.imgToggle);
	}

	@Test
	public void listsRulesAndSwitchesOne() throws Exception {
		RulesActivity rules = open(R.id.relative_rules, RulesActivity.class);
		ExpandableListView lv = rules.findViewById(R.id.lvExp);
		// Waits until the adapter is set and holds exactly the one rule in rules.json.
		assertTrue(host.waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 1, 15000));
		View group = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		assertEquals("Arm at night", ((TextView) group.findViewById(R.id.ruleName)).getText().toString());
		ToggleButton toggle = group.findViewById(R.id.imgToggle);
		assertTrue(toggle.isChecked());
		// The click must send a PUT of the rules. Then both a freshly built toggle and the stored
		// file's first rule must show Active false.
		toggle.performClick();
		assertTrue(requested("PUT " + P1001 + "rules -> 200"));
		assertTrue(host.waitFor(() -> !ruleToggle(rules).isChecked(), 15000));
		assertFalse(JsonParser.parseString(read("rules")).getAsJsonArray().get(0).getAsJsonObject().get("Active").getAsBoolean());
		// A second click switches the rule back on; the view and the file both return to Active
		// true.
		ruleToggle(rules).performClick();
		assertTrue(host.waitFor(() -> ruleToggle(rules).isChecked(), 15000));
		assertTrue(JsonParser.parseString(read("rules")).getAsJsonArray().get(0).getAsJsonObject().get("Active").getAsBoolean());
	}

	@Test
	public void rulesErrors() throws Exception {
		// With an empty array, the screen shows the norules text in freemiummsg, and it must be
		// VISIBLE.
		write("rules", "[]");
		RulesActivity rules = open(R.id.relative_rules, RulesActivity.class);
		TextView msg = rules.findViewById(R.id.freemiummsg);
		assertTrue(host.waitFor(() -> str(R.string.norules).equals(msg.getText().toString()), 15000));
		assertEquals(View.VISIBLE, msg.getVisibility());
		// With rules.json gone, the next GET answers 404, which the app reports with the
		// ConnectivityFailed toast.
		new File(host.cloud.getDataFolder(), "users/demo@example.com/properties/1001/rules.json").delete();
		// Leaves the tab and opens it again, so the rules are fetched again.
		rules.findViewById(R.id.rlbackToHome).performClick();
		host.tab(HomeActivity.class, 5000);
		host.main.findViewById(R.id.relative_rules).performClick();
		host.tab(RulesActivity.class, 5000);
		assertTrue(requested("GET " + P1001 + "rules -> 404"));
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
		// an expired session
		rules.findViewById(R.id.rlbackToHome).performClick();
		host.tab(HomeActivity.class, 5000);
		host.main.findViewById(R.id.relative_rules).performClick();
		// The session expires after the menu click but before the tab loads, so the tab's GET gets
		// 401. The app then starts LoginActivity and shows InvalidUsername in a custom toast.
		expireSession();
		host.tab(RulesActivity.class, 5000);
		assertTrue(requested("GET " + P1001 + "rules -> 401"));
		assertNotNull(host.startNext(LoginActivity.class, 20000));
		assertTrue(ShadowToast.showedCustomToast(str(R.string.InvalidUsername), R.id.tvToastHeader));
	}

	/** The phone's calendar, as CalendarContract's provider: one calendar, its events and reminders. */
	public static class PhoneCalendar extends ContentProvider {
		/**
		 * Static, so the test can read what the app inserted. Both lists are emptied in onCreate,
		 * which runs when setupContentProvider creates the provider.
		 */
		static final List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();
		@Override public boolean onCreate() { events.clear(); reminders.clear(); return true; }
		/**
		 * A query under /calendars always answers one row: id 1 and the account name. Any other
		 * URI lists the events in insertion order, with ids 1..n, the title and an empty third
		 * value. The values are placed by position under the caller's projection names.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/calendars")) c.addRow(new Object[] {1, "demo@example.com"});
			else for (int i = 0; i < events.size(); i++) c.addRow(new Object[] {i + 1, events.get(i).getAsString("title"), ""});
			return c;
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			// URIs under /events go to events and every other URI goes to reminders. The returned
			// id is the list's new size, so the first event gets id 1, the same id query reports
			// for it.
			List<ContentValues> table = uri.getPath().startsWith("/events") ? events : reminders;
			table.add(values);
			return ContentUris.withAppendedId(uri, table.size());
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Neither delete nor update changes anything, and both report 0 rows.
		 */
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A booking from day to day of the month "months" from now, at noon. */
	private static String day(int months, int day) {
		Calendar c = Calendar.getInstance();
		// The months are added first, rolling the year where needed, and then the day is set; for
		// example, day(1, 10) in November gives 10 December. The time is a literal in the pattern,
		// so it is always noon, with no zone.
		c.add(Calendar.MONTH, months);
		c.set(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy-MM-dd'T'12:00:00", Locale.US).format(c.getTime());
	}

	/**
	 * Finds the first cell whose item starts with "day-" and doesn't contain "-GREY-". It builds
	 * that cell's view and reports whether the background came from calendar_bg_green. The "-"
	 * after the day keeps 2 from matching 20. A day that isn't found throws an AssertionError.
	 */
	private static boolean green(GridView grid, int day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String cell = (String) grid.getAdapter().getItem(i);
			if (cell.startsWith(day + "-") && !cell.contains("-GREY-")) {
				View v = grid.getAdapter().getView(i, null, grid);
				return Shadows.shadowOf(v.findViewById(R.id.calendar_day_gridcell).getBackground()).getCreatedFromResId() == R.drawable.calendar_bg_green;
			}
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void bookedDaysOnCalendarAndSavedToPhone() throws Exception {
		Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
		write("allsubscriptions", "[{\"SubscriptionName\":\"Monitoring on demand\",\"ThirdParty\":true}]");
		// The months to add to reach next year's December are 23 minus the current month index
		// (0-11). In March (index 2) that is 21, which is 12 + 11 - 2.
		int december = 23 - Calendar.getInstance().get(Calendar.MONTH); // next year's
		// Three bookings: days 2-4 of this month (ID 71), day 10 of next month (72), and 30
		// December to 2 January across the new year (73).
		write("ondemand", "[{\"ID\":71,\"MonitoringStartDate\":\"" + day(0, 2) + "\",\"MonitoringEndDate\":\"" + day(0, 4) + "\"},"
				+ "{\"ID\":72,\"MonitoringStartDate\":\"" + day(1, 10) + "\",\"MonitoringEndDate\":\"" + day(1, 10) + "\"},"
				+ "{\"ID\":73,\"MonitoringStartDate\":\"" + day(december, 30) + "\",\"MonitoringEndDate\":\"" + day(december + 1, 2) + "\"}]");
		BackToBaseActivity b2b = open(R.id.relative_backtobase, BackToBaseActivity.class);
		// Both GETs must succeed, the subscriptions as well as the bookings.
		assertTrue(requested("GET " + P1001 + "allsubscriptions?onlythirdparty=false -> 200"));
		assertTrue(requested("GET " + P1001 + "OnDemand -> 200"));
		ListView bookings = b2b.findViewById(R.id.linear_listview);
		assertTrue(host.waitFor(() -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 3, 15000));
		String month = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
		// Days are counted inclusively, so 2 to 4 is 3 days. A booking within one month shows only
		// the day numbers, followed by the month.
		assertEquals("02-04 " + month + " " + str(R.string.fordate) + " 3 " + str(R.string.days),
				((TextView) bookings.getAdapter().getView(0, null, bookings).findViewById(R.id.lblListItem)).getText().toString());
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// A span across years shows full dates on both sides; 30 Dec to 2 Jan counts 4 days.
		assertEquals("30 Dec " + next + "-02 Jan " + (next + 1) + " " + str(R.string.fordate) + " 4 " + str(R.string.days),
				((TextView) bookings.getAdapter().getView(2, null, bookings).findViewById(R.id.lblListItem)).getText().toString());
		GridView grid = b2b.findViewById(R.id.calendar);
		// Days 2-4 of the current month are green. Day 5 isn't booked, and day 10 is booked only
		// next month.
		assertTrue(green(grid, 2) && green(grid, 3) && green(grid, 4));
		assertFalse(green(grid, 5) || green(grid, 10));
		// After nextMonth the same grid shows next month, so day 10 is green and day 2 isn't.
		b2b.findViewById(R.id.nextMonth).performClick();
		assertTrue(green(grid, 10));
		assertFalse(green(grid, 2));
		// saving asks for the calendar first; granted, all bookings go in with a reminder a day before
		b2b.findViewById(R.id.rl4).performClick();
		ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(host.main).getLastRequestedPermission();
		assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
		assertTrue(PhoneCalendar.events.isEmpty());
		// Robolectric doesn't answer the request by itself, so the test grants the permissions and
		// calls onRequestPermissionsResult. The zero-filled results array means every permission
		// is PERMISSION_GRANTED, which is 0.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		host.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		assertEquals(3, PhoneCalendar.events.size());
		assertEquals("Booking 71", PhoneCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
		Calendar start = Calendar.getInstance();
		// Booking 71 starts at local midnight on day 2, not at the noon sent by the service.
		start.setTimeInMillis(PhoneCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(2, start.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
		// It ends one second before the midnight after day 4: 3 × 86,400,000 − 1000 = 259,199,000
		// ms after the start.
		assertEquals(3 * 24 * 3600 * 1000L - 1000, PhoneCalendar.events.get(0).getAsLong(CalendarContract.Events.DTEND) - start.getTimeInMillis());
		assertEquals(3, PhoneCalendar.reminders.size());
		// Each event gets one reminder of 24 × 60 = 1440 minutes, a day before it starts.
		assertEquals(24 * 60, (int) PhoneCalendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
		// saved once only
		b2b.findViewById(R.id.rl4).performClick();
		assertEquals(3, PhoneCalendar.events.size());
	}

	@Test
	public void subscriptionStates() throws Exception {
		// A subscription that isn't ThirdParty shows homemonitoringactive and hides the calendar
		// view.
		write("allsubscriptions", "[{\"SubscriptionName\":\"Home Monitoring\",\"ThirdParty\":false}]");
		BackToBaseActivity b2b = open(R.id.relative_backtobase, BackToBaseActivity.class);
		TextView msg = b2b.findViewById(R.id.freemiummsg);
		assertTrue(host.waitFor(() -> str(R.string.homemonitoringactive).equals(msg.getText().toString()), 15000));
		assertEquals(View.GONE, b2b.findViewById(R.id.calenderview1).getVisibility());
		// With no subscriptions at all, reopening the tab shows freemiumbacktobase in the same
		// message view.
		write("allsubscriptions", "[]");
		b2b.findViewById(R.id.rlbackToHome).performClick();
		host.tab(HomeActivity.class, 5000);
		host.main.findViewById(R.id.relative_backtobase).performClick();
		host.tab(BackToBaseActivity.class, 5000);
		assertTrue(host.waitFor(() -> str(R.string.freemiumbacktobase).equals(msg.getText().toString()), 15000));
	}

	@Test
	public void backToBaseErrors() throws Exception {
		// the bookings can't be read
		write("allsubscriptions", "[{\"SubscriptionName\":\"Monitoring on demand\",\"ThirdParty\":true}]");
		BackToBaseActivity b2b = open(R.id.relative_backtobase, BackToBaseActivity.class);
		assertTrue(requested("GET " + P1001 + "OnDemand -> 404"));
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
		assertEquals(View.INVISIBLE, b2b.findViewById(R.id.LayoutSpinner).getVisibility());
		// an expired session (with nothing drawn, the phone's back key leads home)
		b2b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.tab(HomeActivity.class, 5000);
		host.main.findViewById(R.id.relative_backtobase).performClick();
		// The session expires before the tab loads, so its first request, the subscriptions GET,
		// gets 401 and the app goes back to LoginActivity.
		expireSession();
		host.tab(BackToBaseActivity.class, 5000);
		assertTrue(requested("GET " + P1001 + "allsubscriptions?onlythirdparty=false -> 401"));
		assertNotNull(host.startNext(LoginActivity.class, 20000));
		assertTrue(ShadowToast.showedCustomToast(str(R.string.InvalidUsername), R.id.tvToastHeader));
	}
}
