/*
 * Robolectric tests of the contact screens, run against host.cloud, which answers the app from
 * JSON files in its data folder and logs each request as a line such as "GET path -> 200". Each
 * test gets a new AppHost in start and stops it in stop. The helpers chain sign-in, the contact
 * list, one contact's screen and the property chooser, and each waits for its screen's data before
 * returning. Tests then check three things: screen text and toasts, the logged request lines, and
 * the JSON files the service wrote back.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.str;
import static com.fenrelor.intamac.AppHost.toast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldevia.model.FactoryClass;
import com.oauth.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Contacts: list, add (blank or from the phone), view, edit with rights and properties, delete; key fobs and contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Prefix of every logged path under the signed-in user. requested matches lines with
	 * startsWith, so a check is the method, a space, this prefix and the rest of the path,
	 * optionally followed by the " -> status" part.
	 */
	private static final String USER = "/service.svc/users/demo@example.com/";
	private AppHost host;

	@Before
	public void start() throws Exception {
		// The data folder is a relative path, so it is resolved against the working directory the
		// tests run in.
		host = new AppHost(new File("src/test/resources/data"));
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Signs in, lets Home finish its first load (which resets the caches), then opens the menu item. */
	private void signInAndOpen(int menuItem) {
		HomeActivity home = host.signIn();
		// The menu click waits until Home's loading spinner is GONE, so Home's first load, which
		// resets the caches, can't overlap the screen being opened.
		assertTrue(host.waitFor(() -> home.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE, 20000));
		// The menu belongs to host.main rather than to the Home screen that signIn returns.
		host.main.findViewById(menuItem).performClick();
	}

	private AllContactActivity contacts() {
		signInAndOpen(R.id.relative_mycontact);
		AllContactActivity list = host.tab(AllContactActivity.class, 5000);
		// The fixture's friends list holds two contacts, so a count of 2 means the list is loaded;
		// rows returns -1 until an adapter exists. The add button must also be visible, since
		// newContact clicks it next.
		assertTrue(host.waitFor(() -> rows(list) == 2 && list.findViewById(R.id.rladd).getVisibility() == View.VISIBLE, 15000));
		return list;
	}

	/** Opens Sam (the second row) and waits until his details and properties are in. */
	private ExistingContactActivity sam(AllContactActivity list) {
		// Positions are zero-based, so 1 is the second row.
		clickRow(list.getListView(), 1);
		ExistingContactActivity view = host.tab(ExistingContactActivity.class, 5000);
		// Both the name and the property text are awaited because they come from separate requests
		// (the friend itself and its contact-list entry, as listsAndViewsContact checks). The
		// spinner must also be down, so later clicks don't reach a screen that is still loading.
		assertTrue(host.waitFor(() -> "Sam".equals(text(view, R.id.fname)) && "1 High Street".equals(text(view, R.id.txtproerty))
				&& view.findViewById(R.id.LayoutSpinner).getVisibility() != View.VISIBLE, 20000));
		return view;
	}

	/** "+" and the chooser's New contact, once the account (country, account id) is in. */
	private MyContactActivity newContact(AllContactActivity list) {
		list.findViewById(R.id.rladd).performClick();
		tap(ShadowDialog.getLatestDialog(), R.id.layoutNewContact);
		MyContactActivity add = host.tab(MyContactActivity.class, 5000);
		// Tests fill in fields only after this spinner hides.
		assertTrue(host.waitFor(() -> add.findViewById(R.id.LayoutSpinner).getVisibility() != View.VISIBLE, 10000));
		return add;
	}

	/** Ticks the property rows given and goes back to the contact screen. */
	private void chooseProperties(Activity contact, int... rows) {
		// R.id.eleven is the control that opens the property chooser.
		contact.findViewById(R.id.eleven).performClick();
		MyContactsProperty props = host.tab(MyContactsProperty.class, 5000);
		// The fixture offers three property rows; waiting for all of them keeps the row indices
		// stable before clicking.
		assertTrue(host.waitFor(() -> rows(props) == 3, 10000));
		for (int row : rows) clickRow(props.getListView(), row);
		// Going back and then waiting for the contact's own class makes the caller read the
		// property text only once that screen is current again.
		props.findViewById(R.id.rlbackToHome).performClick();
		host.tab(contact.getClass(), 5000);
	}

	private static int rows(android.app.ListActivity a) {
		// Returning -1 for a list without an adapter keeps "not loaded yet" apart from an empty
		// list, so a wait for an exact count can't pass early.
		return a.getListView().getAdapter() == null ? -1 : a.getListView().getAdapter().getCount();
	}

	private static void clickRow(ListView lv, int position) {
		// A row view is built fresh from the adapter, with no recycled view, and passed with the
		// position as both position and id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private boolean requested(String line) {
		// Waits up to 20 seconds for any logged request that starts with the line, and returns
		// false if none appears.
		return host.waitFor(() -> host.cloud.getRequests().stream().anyMatch(r -> r.startsWith(line)), 20000);
	}

	/** The JSON the stand-in holds at this path under the user. */
	private JsonElement stored(String path) throws Exception {
		// Returns null when the service holds no file at that path. Callers that chain
		// getAsJsonArray or getAsJsonObject on the result then fail with a NullPointerException,
		// which also fails the test.
		File f = new File(host.cloud.getDataFolder(), "users/demo@example.com/" + path + ".json");
		return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private JsonObject friend(int id) throws Exception {
		// Linear search by FriendID; null when no entry matches, which is how a deleted contact is
		// checked.
		for (JsonElement f : stored("friends").getAsJsonArray())
			if (f.getAsJsonObject().get("FriendID").getAsInt() == id) return f.getAsJsonObject();
		return null;
	}

	/** A contact-list entry (1 alerts, 2 notifications) of a property's service for a friend. */
	private JsonObject listEntry(String property, int service, int list, int friend) throws Exception {
		// For example, property 1001, service 11, list 1 and friend 3 read
		// properties/1001/services/11/contactlists/1/contact/3.json.
		return stored("properties/" + property + "/services/" + service + "/contactlists/" + list + "/contact/" + friend).getAsJsonObject();
	}

	@Test
	public void listsAndViewsContact() {
		AllContactActivity list = contacts();
		ListView lv = list.getListView();
		// Row 0 shows the first fixture contact's full name in R.id.idtest.
		assertEquals("Dana Demo", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.idtest)).getText().toString());
		ExistingContactActivity view = sam(list);
		assertEquals("Smith", text(view, R.id.lname));
		assertEquals("sam@example.com", text(view, R.id.tvemail));
		// Before any edit, the rights label shows the BasicUser string.
		assertEquals(str(R.string.BasicUser), text(view, R.id.txt_userdetails));
		// Opening a contact issues both GETs below, and each must be answered with 200.
		assertTrue(requested("GET " + USER + "friends/2 -> 200"));
		assertTrue(requested("GET " + USER + "properties/1001/services/11/contactlists/1/contact/2 -> 200"));
	}

	@Test
	public void addsContactWithAlertsForChosenProperty() throws Exception {
		AllContactActivity list = contacts();
		MyContactActivity add = newContact(list);
		type(add, R.id.edname, "Kim");
		type(add, R.id.edlastnam, "Lee");
		// The clicks on five, rlSmsBtn and rlalerts set options whose effects show in the stored
		// friend checked below: ReceivesPush, ReceivesEmail and PermissionLevel.
		add.findViewById(R.id.five).performClick();
		type(add, R.id.edemail, "kim@mail.example.com");
		add.findViewById(R.id.rlSmsBtn).performClick();
		add.findViewById(R.id.rlalerts).performClick();
		// Row 0 is the first property, and its text then shows on the add screen.
		chooseProperties(add, 0);
		assertEquals("1 High Street", text(add, R.id.txtproerty));
		// R.id.ninteen saves; the app goes back to the list, which must then hold three rows.
		add.findViewById(R.id.ninteen).performClick();
		host.tab(AllContactActivity.class, 20000);
		assertTrue(host.waitFor(() -> rows(list) == 3, 15000));
		// The fixture's contacts have FriendID 1 and 2, so the new one is stored as 3.
		JsonObject kim = friend(3);
		assertEquals("Kim", kim.get("FirstName").getAsString());
		assertEquals("kim@mail.example.com", kim.get("Email").getAsString());
		// The country code is not typed on this screen; it is set once the account data that
		// newContact waits for has arrived.
		assertEquals("GB", kim.get("CountryCode").getAsString());
		assertTrue(kim.get("ReceivesPush").getAsBoolean());
		assertFalse(kim.get("ReceivesEmail").getAsBoolean());
		assertEquals(0, kim.get("PermissionLevel").getAsInt());
		// alerts on for the chosen property only; notifications off
		JsonObject alerts = listEntry("1001", 11, 1, 3);
		assertTrue(alerts.get("ContactEnabled").getAsBoolean());
		assertEquals("Kim", alerts.get("FirstName").getAsString());
		assertEquals(3, alerts.get("FriendID").getAsInt());
		assertFalse(listEntry("1001", 11, 2, 3).get("ContactEnabled").getAsBoolean());
		// Property 1002's entry exists but stays disabled, because only row 0 was ticked.
		assertFalse(listEntry("1002", 12, 1, 3).get("ContactEnabled").getAsBoolean());
	}

	@Test
	public void anAccountWithNoContactsCanAddOne() throws Exception {
		// Emptying the stored friends list before sign-in leaves no rows. This test therefore
		// can't use contacts(), which waits for two rows, and it waits only for the add button.
		Files.write(new File(host.cloud.getDataFolder(), "users/demo@example.com/friends.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
		signInAndOpen(R.id.relative_mycontact);
		AllContactActivity list = host.tab(AllContactActivity.class, 5000);
		assertTrue(host.waitFor(() -> list.findViewById(R.id.rladd).getVisibility() == View.VISIBLE, 15000));
		MyContactActivity add = newContact(list);
		type(add, R.id.edname, "Kim");
		type(add, R.id.edlastnam, "Lee");
		add.findViewById(R.id.five).performClick();
		type(add, R.id.edemail, "kim@example.com");
		chooseProperties(add, 0);
		add.findViewById(R.id.ninteen).performClick();
		// Only the POST is checked, with no status suffix; the list count and stored fields are
		// covered by addsContactWithAlertsForChosenProperty.
		assertTrue(requested("POST " + USER + "friends"));
	}

	/** The phone's contacts provider, answering for the contact the picker returns. */
	public static class PhoneContacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Each query gets a one-row cursor chosen by URI path. A path under /contacts/ returns its
		 * last segment as _id, a path ending in /emails returns one address, and every other path
		 * returns a display name with a number. The /contacts/ test comes first, so such a path
		 * never reaches the email branch.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if (path.startsWith("/contacts/")) return row(new String[] {"_id"}, uri.getLastPathSegment());
			if (path.endsWith("/emails")) return row(new String[] {"data1"}, "ann@example.com");
			// The display name has three words. addsContactPickedFromPhone expects only the first
			// and last words to land in the name fields, and the number to become MobileNumber.
			return row(new String[] {"display_name", "data1"}, "Ann Marie Lee", "07700900123");
		}
		private static Cursor row(String[] columns, Object... values) {
			// Values are added in the same order as the column names.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(values);
			return c;
		}
		/**
		 * Nothing in these tests writes through this provider, so the write methods return null or
		 * 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void addsContactPickedFromPhone() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes the app's content queries for
		// contacts to PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		AllContactActivity list = contacts();
		list.findViewById(R.id.rladd).performClick();
		tap(ShadowDialog.getLatestDialog(), R.id.layoutPhoneContact);
		// The phone-contact option starts a pick activity for a result. Peeking at it reads its
		// intent, so the result can be addressed to that request.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(list).peekNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick with RESULT_OK and a contact URI whose last segment, 7, comes back from
		// PhoneContacts as the _id.
		Shadows.shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		MyContactActivity add = host.tab(MyContactActivity.class, 5000);
		// The fields are filled from the provider at once, before the spinner check below.
		assertEquals("Ann", text(add, R.id.edname));
		assertEquals("Lee", text(add, R.id.edlastnam));
		assertEquals("ann@example.com", text(add, R.id.edemail));
		assertTrue(host.waitFor(() -> add.findViewById(R.id.LayoutSpinner).getVisibility() != View.VISIBLE, 10000));
		add.findViewById(R.id.ninteen).performClick();
		host.tab(AllContactActivity.class, 20000);
		assertTrue(host.waitFor(() -> rows(list) == 3, 15000));
		JsonObject ann = friend(3);
		assertEquals("Ann", ann.get("FirstName").getAsString());
		// The provider's number is stored as MobileNumber.
		assertEquals("07700900123", ann.get("MobileNumber").getAsString());
	}

	@Test
	public void namesAndEmailAreChecked() {
		AllContactActivity list = contacts();
		MyContactActivity add = newContact(list);
		// Saving with every field empty shows the first-name message. Each fix then uncovers the
		// next check in turn: last name, then email.
		add.findViewById(R.id.ninteen).performClick();
		assertEquals(str(R.string.firstnamerequired), toast());
		type(add, R.id.edname, "Kim");
		add.findViewById(R.id.ninteen).performClick();
		assertEquals(str(R.string.lastnamerequired), toast());
		type(add, R.id.edlastnam, "Lee");
		add.findViewById(R.id.ninteen).performClick();
		assertEquals(str(R.string.emailvalidation), toast());
		// An address with no dot in its domain is still rejected.
		type(add, R.id.edemail, "kim@example");
		add.findViewById(R.id.ninteen).performClick();
		assertEquals(str(R.string.emailvalidation), toast());
		// the same checks when editing
		add.findViewById(R.id.rlbackToHome).performClick();
		host.tab(AllContactActivity.class, 5000);
		ExistingContactActivity view = sam(list);
		// The first edtdone click switches the contact screen to editing; later clicks try to
		// save.
		view.findViewById(R.id.edtdone).performClick();
		// An address that ends at @ is rejected on save.
		type(view, R.id.edemail, "sam@");
		view.findViewById(R.id.edtdone).performClick();
		assertEquals(str(R.string.emailvalidation), toast());
		type(view, R.id.edemail, "sam@example.com");
		// With the email fixed, an empty last name gives the last-name message.
		type(view, R.id.edlastnam, "");
		view.findViewById(R.id.edtdone).performClick();
		assertEquals(str(R.string.lastnamerequired), toast());
		// No POST or PUT under friends was logged, so none of the rejected saves reached the
		// service. Because startsWith is used, paths such as friends/2 are covered too.
		assertFalse(host.cloud.getRequests().stream().anyMatch(r -> r.startsWith("POST " + USER + "friends") || r.startsWith("PUT " + USER + "friends")));
	}

	@Test
	public void editsContactWithRightsAndProperties() throws Exception {
		ExistingContactActivity view = sam(contacts());
		view.findViewById(R.id.edtdone).performClick();
		// In edit mode the button reads done; after a save it reads edit again.
		assertEquals(str(R.string.done), text(view, R.id.edtdone));
		// R.id.nine opens the rights screen, which marks the current level with image_2.
		view.findViewById(R.id.nine).performClick();
		ContactRights rights = host.tab(ContactRights.class, 5000);
		assertEquals(View.VISIBLE, rights.findViewById(R.id.image_2).getVisibility());
		// R.id.four picks another level, and the confirm dialog's layoutFromCamera accepts it. The
		// contact then shows None and is stored with PermissionLevel 0.
		rights.findViewById(R.id.four).performClick();
		tap(ShadowDialog.getLatestDialog(), R.id.layoutFromCamera);
		host.tab(ExistingContactActivity.class, 5000);
		assertEquals(str(R.string.none), text(view, R.id.txt_userdetails));
		// Ticking row 1 adds the second property to the first, so the text joins both with a
		// comma.
		chooseProperties(view, 1);
		assertEquals("1 High Street,2 Lake Road", text(view, R.id.txtproerty));
		type(view, R.id.edname, "Samuel");
		type(view, R.id.edemail, "sam@mail-2.example.com");
		view.findViewById(R.id.edtdone).performClick();
		// Saving writes the contact-list entry for the newly added property.
		assertTrue(requested("PUT " + USER + "properties/1002/services/12/contactlists/2/contact/2 -> 200"));
		// Waits for the save to finish before reading the screen back.
		assertTrue(host.waitFor(() -> view.findViewById(R.id.LayoutSpinner).getVisibility() != View.VISIBLE, 10000));
		assertEquals("Samuel", text(view, R.id.fname));
		assertEquals(str(R.string.edit), text(view, R.id.edtdone));
		JsonObject sam = friend(2);
		assertEquals("Samuel", sam.get("FirstName").getAsString());
		assertEquals("sam@mail-2.example.com", sam.get("Email").getAsString());
		assertEquals(0, sam.get("PermissionLevel").getAsInt());
		// alerts stay on, now for both properties; notifications stay off
		assertTrue(listEntry("1001", 11, 1, 2).get("ContactEnabled").getAsBoolean());
		assertTrue(listEntry("1002", 12, 1, 2).get("ContactEnabled").getAsBoolean());
		assertFalse(listEntry("1002", 12, 2, 2).get("ContactEnabled").getAsBoolean());
	}

	@Test
	public void deletesContactButNotTheAdministrator() throws Exception {
		AllContactActivity list = contacts();
		ExistingContactActivity view = sam(list);
		// In edit mode the cancel view reads delete. R.id.twenty then asks to delete, and the
		// dialog's layoutFromCamera confirms.
		view.findViewById(R.id.edtdone).performClick();
		assertEquals(str(R.string.delete), text(view, R.id.tvcancel));
		view.findViewById(R.id.twenty).performClick();
		tap(ShadowDialog.getLatestDialog(), R.id.layoutFromCamera);
		// The DELETE is answered with 200, the list drops to one row, and the stored friend 2 is
		// gone.
		assertTrue(requested("DELETE " + USER + "friends/2 -> 200"));
		host.tab(AllContactActivity.class, 10000);
		assertTrue(host.waitFor(() -> rows(list) == 1, 15000));
		assertNull(friend(2));
		// Dana is the account's administrator
		clickRow(list.getListView(), 0);
		// The wait reads the earlier view object, so it relies on the same contact screen instance
		// being reused to show the first contact.
		assertTrue(host.waitFor(() -> "Dana".equals(text(view, R.id.fname)) && view.findViewById(R.id.LayoutSpinner).getVisibility() != View.VISIBLE, 20000));
		view.findViewById(R.id.edtdone).performClick();
		// Deleting the administrator shows a message instead of deleting, and the stored friend 1
		// stays.
		view.findViewById(R.id.twenty).performClick();
		assertEquals(str(R.string.administratorcontact), toast());
		host.tab(AllContactActivity.class, 5000);
		assertNotNull(friend(1));
	}

	@Test
	public void keyFobForContact() {
		ExistingContactActivity view = sam(contacts());
		view.findViewById(R.id.rlContactKeyfob).performClick();
		MyContactsKeyfob fobs = host.tab(MyContactsKeyfob.class, 5000);
		// The key fob screen is headed with the contact's first name.
		assertEquals("Sam", text(fobs, R.id.tvHomeSide));
		// R.id.five chooses a fob and the dialog confirms it. The contact screen then shows the
		// fob's name followed by the contact's short name in parentheses, spaced exactly as
		// asserted.
		fobs.findViewById(R.id.five).performClick();
		tap(ShadowDialog.getLatestDialog(), R.id.layoutFromCamera);
		host.tab(ExistingContactActivity.class, 5000);
		assertEquals("Key Fob 2   (Sam T)", text(view, R.id.txtContactKeyfob));
	}

	@Test
	public void contactForKeyFob() throws Exception {
		signInAndOpen(R.id.relative_mydevices);
		MySettingsMainActivity devices = host.tab(MySettingsMainActivity.class, 5000);
		// More than one row means the devices list has loaded.
		assertTrue(host.waitFor(() -> rows(devices) > 1, 20000));
		ListView dl = devices.getListView();
		// Every row headed with the keyfobs string is clicked; the loop doesn't stop at the first
		// match.
		for (int i = 0; i < rows(devices); i++) {
			View row = dl.getAdapter().getView(i, null, dl);
			if (str(R.string.keyfobs).equals(((TextView) row.findViewById(R.id.txtListHeading)).getText().toString()))
				row.findViewById(R.id.layout_row).performClick();
		}
		KeyFob fobs = host.tab(KeyFob.class, 5000);
		// The fixture has one key fob, which is assigned to the first contact at first.
		assertTrue(host.waitFor(() -> rows(fobs) == 1, 20000));
		clickRow(fobs.getListView(), 0);
		KeyFobItems fob = host.tab(KeyFobItems.class, 5000);
		assertTrue(host.waitFor(() -> "Dana Demo".equals(text(fob, R.id.txtassigned)), 20000));
		// a new name first: the assignment keeps it
		fob.findViewById(R.id.txtrename).performClick();
		type(fob, R.id.Edttxtkeyfob, "Sam fob");
		fob.findViewById(R.id.txtrename).performClick();
		assertTrue(requested("PUT " + USER + "properties/1001/devices/1/zones/3 -> 200"));
		// Waiting for the spinner before clearing the log keeps the rename's request from landing
		// after the clear. The next PUT check below can then match only the assignment.
		assertTrue(host.waitFor(() -> fob.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE, 10000));
		host.cloud.clearRequests();
		fob.findViewById(R.id.rlContent5).performClick();
		MyDevicesKeyfobChooseContact choose = host.tab(MyDevicesKeyfobChooseContact.class, 5000);
		assertTrue(host.waitFor(() -> rows(choose) == 2, 20000));
		// Row 1 assigns the second contact, and its FriendID is sent in the same zone PUT.
		clickRow(choose.getListView(), 1);
		assertTrue(requested("PUT " + USER + "properties/1001/devices/1/zones/3 -> 200"));
		host.tab(KeyFobItems.class, 10000);
		assertTrue(host.waitFor(() -> "Sam Smith".equals(text(fob, R.id.txtassigned)), 20000));
		// Zone 3 is the third entry of the stored zones array. Its FriendID is stored as the
		// string "2", and its description keeps the new name.
		JsonObject zone = stored("properties/1001/devices/1/zones").getAsJsonArray().get(2).getAsJsonObject();
		assertEquals("2", zone.get("FriendID").getAsString());
		assertEquals("Sam fob", zone.get("PropertyZoneDescription").getAsString());
		// shown again from the cache while the fresh fetch fails: the rows stay
		new File(host.cloud.getDataFolder(), "users/demo@example.com/friends.json").delete();
		// Resetting toasts makes toast() report only what the next screen raises.
		ShadowToast.reset();
		fob.findViewById(R.id.rlContent5).performClick();
		host.tab(MyDevicesKeyfobChooseContact.class, 5000);
		assertTrue(requested("GET " + USER + "friends -> 404"));
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
		// After the 404, the earlier choose instance still lists two rows from its cache.
		assertEquals(2, rows(choose));
	}

	@Test
	public void contactThatIsGoneShowsItsMessage() throws Exception {
		AllContactActivity list = contacts();
		// another phone removed Sam meanwhile
		Files.write(new File(host.cloud.getDataFolder(), "users/demo@example.com/friends.json").toPath(),
				("[" + stored("friends").getAsJsonArray().get(0) + "]").getBytes(StandardCharsets.UTF_8));
		// Clearing the log lets the 404 check below match only this tap.
		host.cloud.clearRequests();
		clickRow(list.getListView(), 1);
		// Opening the removed contact gets a 404. The app returns to the list with the
		// userdoesnotexists toast, and the list refreshes to one row.
		assertTrue(requested("GET " + USER + "friends/2 -> 404"));
		host.tab(AllContactActivity.class, 10000);
		assertEquals(str(R.string.userdoesnotexists), toast());
		assertTrue(host.waitFor(() -> rows(list) == 1, 15000));
		// a list that can't be read
		new File(host.cloud.getDataFolder(), "users/demo@example.com/friends.json").delete();
		list.findViewById(R.id.rlbackToHome).performClick();
		host.tab(HomeActivity.class, 5000);
		host.main.findViewById(R.id.relative_mycontact).performClick();
		host.tab(AllContactActivity.class, 5000);
		assertTrue(requested("GET " + USER + "friends -> 404"));
		assertTrue(host.waitFor(() -> str(R.string.ConnectivityFailed).equals(toast()), 10000));
	}

	@Test
	public void expiredSessionSignsOut() {
		AllContactActivity list = contacts();
		ExistingContactActivity view = sam(list);
		// Replaces the session token with one whose strings read expired; the save below is
		// answered with 401.
		FactoryClass.setToken(new Token(3600L, "Bearer", "expired", "expired", null, 200));
		// Edit and then save with unchanged fields, which issues the PUT.
		view.findViewById(R.id.edtdone).performClick();
		view.findViewById(R.id.edtdone).performClick();
		assertTrue(requested("PUT " + USER + "friends/2 -> 401"));
		// The 401 sends the app to LoginActivity, with the InvalidUsername message shown as a
		// custom toast that has a header view.
		assertNotNull(host.startNext(LoginActivity.class, 20000));
		assertTrue(ShadowToast.showedCustomToast(str(R.string.InvalidUsername), R.id.tvToastHeader));
	}
}
