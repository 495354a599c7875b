/*
 * Runs the app's lighting, energy-use and thermostat screens under Robolectric against a local
 * service host whose data folder holds JSON files, and checks both what the screens show and what
 * the service logged or stored. Before each test, extra fixture files are merged into that data
 * folder, and per-period plug usage files are copied from one usage and one comparison file. Each
 * test signs in, opens a menu from the home screen and then polls conditions through host.waitFor
 * instead of sleeping. Helpers find list rows, simulate taps and wheel drags, read stored JSON and
 * search the request log. Some checks read static fields of the activities, such as HomeActivity's
 * menu flags and LightingActivity.Lightcolors.
 */
package com.fenrelor.intamac;

import static com.fenrelor.intamac.AppHost.expireSession;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Lights (switch, colour, themes), energy use by period and thermostats, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LightsEnergyThermostatTest {
	/**
	 * Path of the demo user's property, relative to the service's data folder; it also matches
	 * request paths after "/service.svc/", so PROPERTY + "devices/1/lights.json" is the file the
	 * light switch posts change.
	 */
	private static final String PROPERTY = "users/demo@example.com/properties/1001/";
	/**
	 * A new host for each test, built in start and stopped in stop.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		// The host starts over the shared test data folder; the merge below then writes into
		// host.cloud's data folder.
		host = new AppHost(new File("src/test/resources/data"));
		// The property's lights, smart plugs and thermostats: lists are added to the ones there.
		Path extra = new File("src/test/resources/lights-energy-thermostat").toPath();
		// The walk is closed by try-with-resources; only regular files are copied, and folders are
		// created as needed.
		try (Stream<Path> files = Files.walk(extra)) {
			for (Path from : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				// The target mirrors the file's place under the extra folder, so
				// extra/users/.../lights.json lands at users/.../lights.json in the data folder.
				File to = new File(host.cloud.getDataFolder(), extra.relativize(from).toString());
				JsonElement add = JsonParser.parseString(read(from.toFile()));
				// When the target exists, both it and the extra file must be JSON arrays; the
				// extra entries go after the existing ones, so existing rows keep their positions.
				// A new target gets the extra element as it is, of any JSON type.
				if (to.isFile()) {
					JsonArray list = JsonParser.parseString(read(to)).getAsJsonArray();
					list.addAll(add.getAsJsonArray());
					add = list;
				}
				// Parent folders are made for files new to the data folder.
				to.getParentFile().mkdirs();
				// The whole file is replaced with compact JSON in UTF-8.
				Files.write(to.toPath(), add.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// The plugs' usage and comparison, the same for every period.
		String plugs = PROPERTY + "devices/1/smartplugs/";
		// Each entry is "<period>/<bucket>": history files use both parts and comparison files
		// only the period, so "week/day" gives 11,12/history/week/day.json and
		// 11,12/comparison/week.json. "11,12" is the two plug ids as they appear in request paths.
		for (String period : new String[] { "day/hour", "week/day", "month/day", "quarter/month", "year/month" }) {
			// The same figures for every period are why each period later shows the same "1.000"
			// average.
			write(plugs + "11,12/history/" + period + ".json", read(data(plugs + "usage.json")));
			write(plugs + "11,12/comparison/" + period.split("/")[0] + ".json", read(data(plugs + "comparison.json")));
		}
	}

	@After
	public void stop() {
		// Runs after every test, passed or failed.
		host.stop();
	}

	// ---------------------------------------------------------------- lights

	@Test
	public void switchesALight() {
		// openLights returns only once two lights and two light colours are loaded.
		LightingActivity lights = openLights();
		ListView list = lights.getListView();
		// Row 0 is on and row 1 off as the fixtures give them, so the tap below turns row 1 on.
		assertEquals("Lounge lamp", text(row(list, 0), R.id.lightingName));
		assertEquals(lights.getString(R.string.status_on), text(row(list, 0), R.id.ligthing_status));
		assertEquals(lights.getString(R.string.status_off), text(row(list, 1), R.id.ligthing_status));

		// The tap must reach the service and change the stored file, not just the button.
		row(list, 1).findViewById(R.id.ToggleBtn).performClick();
		// light() re-reads lights.json on every poll, so this passes once the service has stored
		// the change.
		assertTrue(host.waitFor(() -> light("2").get("IsOn").getAsBoolean(), 10000));
		// Log lines have the form "METHOD path -> status".
		assertTrue(host.cloud.getRequests().contains("POST /service.svc/users/demo@example.com/properties/1001/devices/1/lights -> 200"));
		// The row is fetched again on each poll because the list may redraw its rows after the
		// change.
		assertTrue(host.waitFor(() -> lights.getString(R.string.status_on).equals(text(row(list, 1), R.id.ligthing_status)), 10000));
		// The post changes the state but leaves the light's name as it was.
		assertEquals("Bedroom lamp", light("2").get("DeviceName").getAsString());
	}

	@Test
	public void setsALightsColourAndBrightness() {
		LightingActivity lights = openLights();
		ListView list = lights.getListView();
		// An item click on row 0 opens the colour screen for that light; host.tab waits for it to
		// come up.
		list.performItemClick(row(list, 0), 0, 0);
		Lightingcolor colour = host.tab(Lightingcolor.class, 5000);
		assertEquals("Lounge lamp", ((TextView) colour.findViewById(R.id.tvname)).getText().toString());

		// A tap on the colour bar: the light takes that colour.
		ViewGroup pickers = colour.findViewById(R.id.rlcolors);
		// The last child of rlcolors is the picker now shown; the white button below swaps it, so
		// it is looked up again there.
		View picker = pickers.getChildAt(pickers.getChildCount() - 1);
		assertTrue(picker instanceof ColorPickerView);
		// Half way across and 5 px down the bar, drawn first by touch().
		touch(picker, 0.5f, 5);
		// ColorMode 1 is what a colour pick stores; the white picker stores 3.
		assertTrue(host.waitFor(() -> light("1").get("ColorMode").getAsInt() == 1, 10000));
		assertNotEquals(21845, light("1").get("Hue").getAsInt());

		// The brightness slider.
		SeekBar brightness = colour.findViewById(R.id.sbBar);
		// The shadow gives the listener the bar already has; calling start, setProgress and stop
		// in that order is what a drag delivers.
		SeekBar.OnSeekBarChangeListener slider = Shadows.shadowOf(brightness).getOnSeekBarChangeListener();
		slider.onStartTrackingTouch(brightness);
		brightness.setProgress(40);
		slider.onStopTrackingTouch(brightness);
		// The stored brightness equals the slider's progress, 40.
		assertTrue(host.waitFor(() -> light("1").get("Brightness").getAsInt() == 40, 10000));
		assertEquals("1", light("1").get("LightID").getAsString());

		// The white picker: a white shade is a colour temperature (mode 3).
		colour.findViewById(R.id.btnWhite).performClick();
		View white = pickers.getChildAt(pickers.getChildCount() - 1);
		assertTrue(white instanceof ColorPickerViewWhite);
		touch(white, 0.5f, 5);
		assertTrue(host.waitFor(() -> light("1").get("ColorMode").getAsInt() == 3, 10000));
		assertNotEquals(300, light("1").get("ColorTemp").getAsInt());
	}

	@Test
	public void editsAndAppliesALightingTheme() {
		// rlThemes on the lights screen opens the themes list.
		openLights().findViewById(R.id.rlThemes).performClick();
		LightsThemes themes = host.tab(LightsThemes.class, 5000);
		ListView list = themes.findViewById(R.id.lightingList);
		assertEquals("Mythemename 1", text(row(list, 0), R.id.theme_name));
		// The row's button shows that row's actions; ligthing_status2 opens the theme for editing.
		row(list, 0).findViewById(R.id.ligthing_button).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ligthing_status2).getVisibility());
		row(list, 0).findViewById(R.id.ligthing_status2).performClick();

		// Rename.
		LightingEditTheme edit = host.tab(LightingEditTheme.class, 5000);
		ListView lights = edit.findViewById(R.id.lightingList);
		// The fixture theme holds three lights; adding one later must make four.
		assertEquals(3, lights.getAdapter().getCount());
		// The first tvedit tap opens the name for editing and the second keeps the typed name,
		// which then shows in tvmythemename.
		edit.findViewById(R.id.tvedit).performClick();
		((EditText) edit.findViewById(R.id.tvedit_mythemename)).setText("Evening");
		edit.findViewById(R.id.tvedit).performClick();
		assertEquals("Evening", text(edit.getWindow().getDecorView(), R.id.tvmythemename));

		// Fade in over 7 minutes.
		edit.findViewById(R.id.rlsettings1).performClick();
		// The two wheel drags on this screen give the "07" minutes that the edit screen then
		// shows.
		ThemeSettingsInstant fade = host.tab(ThemeSettingsInstant.class, 5000);
		spin(fade.findViewById(R.id.flash_no), 2);
		spin(fade.findViewById(R.id.mins), 1);
		// Back returns to the same edit screen, which the test keeps using.
		fade.findViewById(R.id.rlbackToHome).performClick();
		// host.tab waits until the edit screen is on top again before its text is read.
		host.tab(LightingEditTheme.class, 5000);
		assertEquals("07 " + edit.getString(R.string.minutes), text(edit.getWindow().getDecorView(), R.id.tvsettings2));

		// Flash 5 times.
		edit.findViewById(R.id.rlsettings3).performClick();
		ThemeSettingsFlash flash = host.tab(ThemeSettingsFlash.class, 5000);
		// The toggle must read on before the count wheel's value is used.
		flash.findViewById(R.id.imgToggle).performClick();
		assertEquals(flash.getString(R.string.on), text(flash.getWindow().getDecorView(), R.id.tvtoggleStatus));
		// Four items up gives the "05" shown as the flash count.
		spin(flash.findViewById(R.id.flash_no), 4);
		flash.findViewById(R.id.rlbackToHome).performClick();
		host.tab(LightingEditTheme.class, 5000);
		assertEquals("05 " + edit.getString(R.string.times), text(edit.getWindow().getDecorView(), R.id.tvflashoff));

		// Add a light.
		edit.findViewById(R.id.rladdlight).performClick();
		NewLights add = host.tab(NewLights.class, 5000);
		ListView more = add.findViewById(R.id.lightingList);
		assertEquals("Lightname4", text(row(more, 0), R.id.theme_name));
		// Picking the first offered light and confirming adds it at the end of the theme's list.
		row(more, 0).findViewById(R.id.relative_one).performClick();
		add.findViewById(R.id.themesettings).performClick();
		host.tab(LightingEditTheme.class, 5000);
		// The list object from before the add is reused: its adapter now counts 4, with the new
		// light last.
		assertEquals(4, lights.getAdapter().getCount());
		assertEquals("Lightname4", text(row(lights, 3), R.id.theme_name));

		// A new colour for the first light: pick, copy, paste.
		row(lights, 0).findViewById(R.id.relative_one).performClick();
		LightingThemeColorChange colour = host.tab(LightingThemeColorChange.class, 5000);
		assertEquals("Lightname1", text(colour.getWindow().getDecorView(), R.id.tvname));
		ViewGroup pickers = colour.findViewById(R.id.rlcolors);
		View picker = pickers.getChildAt(pickers.getChildCount() - 1);
		touch(picker, 0.5f, 5);
		// tv1 copies the picked colour and rlpaste puts it back on the light, which also returns
		// to the edit screen.
		colour.findViewById(R.id.tv1).performClick();
		colour.findViewById(R.id.rlpaste).performClick();
		host.tab(LightingEditTheme.class, 5000);
		// The pasted colour lands in the static list LightsThemes.mytheme1_colors, so its first
		// entry must no longer be the fixture value.
		assertNotEquals("#C73C8F", LightsThemes.mytheme1_colors.get(0));

		// Back on the themes, apply it.
		edit.findViewById(R.id.rlbackToHome).performClick();
		host.tab(LightsThemes.class, 5000);
		assertEquals("Evening", text(row(list, 0), R.id.theme_name));
		row(list, 0).findViewById(R.id.ligthing_button).performClick();
		// ligthing_status1 is tapped twice; after that the theme's name is in the static
		// LightingActivity.mythemename and the row says applied.
		row(list, 0).findViewById(R.id.ligthing_status1).performClick();
		row(list, 0).findViewById(R.id.ligthing_status1).performClick();
		assertEquals("Evening", LightingActivity.mythemename);
		assertTrue(host.waitFor(() -> themes.getString(R.string.applied).equals(text(row(list, 0), R.id.ligthing_status1)), 5000));
	}

	// ---------------------------------------------------------------- energy

	@Test
	public void showsEnergyUseByPeriodAndSwitchesAPlug() {
		// openEnergy returns once two usage entries are loaded and the Week button is enabled.
		EnergyActivity energy = openEnergy();
		ViewFlipper pages = energy.findViewById(R.id.view_flipper);
		assertEquals(energy.getString(R.string.todaysusage), text(pages.getCurrentView(), R.id.usageheader));
		// Kettle 1.5 kWh and Heater 0.5 kWh: an average of 1 kWh a plug, shares of 75% and 25%, the
		// kettle up 50% on the period before and the heater down 50%.
		assertEquals("1.000", text(pages.getCurrentView(), R.id.averageusagevalue));
		assertEquals(75.0, energy.mUsageDetails.get(0).getUsage(), 0.01);
		assertEquals(25.0, energy.mUsageDetails.get(1).getUsage(), 0.01);
		assertEquals("50.0%", energy.mUsageDetails.get(0).EnergyUsage);
		assertEquals(1, energy.mUsageDetails.get(0).increaseOrDecrease);
		assertEquals(0, energy.mUsageDetails.get(1).increaseOrDecrease);
		assertEquals("0.500kWh", energy.mUsageDetails.get(0).CompareUsage);
		// The list of plugs is inside the flipper's current page, not the activity's own layout.
		ListView plugs = pages.getCurrentView().findViewById(R.id.list);
		assertEquals("Kettle", text(row(plugs, 0), R.id.txtListItem));
		assertEquals("Heater", text(row(plugs, 1), R.id.txtListItem));
		assertEquals(2.0f, ((com.example.latestgraphswann.charts.LineChart) pages.getCurrentView().findViewById(R.id.chart)).getData().getYMax(), 0.01f);

		// The day before, and back to today.
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, -1);
		String yesterday = day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-" + day.get(java.util.Calendar.DAY_OF_MONTH);
		pages.getCurrentView().findViewById(R.id.rlPrev).performClick();
		// Both the history and the comparison request for that day must go out, and Week must be
		// enabled again, which marks the end of the load.
		assertTrue(host.waitFor(() -> requested("/smartplugs/11,12/history/day/hour?", "datefrom=" + yesterday)
				&& requested("/smartplugs/11,12/comparison/day?", "datefrom=" + yesterday) && energy.findViewById(R.id.Week).isEnabled(), 15000));
		energy.onAnimationEnd(null); // the page flip's slide ends (Robolectric runs no view animations)
		// The header names the weekday, formatted in the default locale, followed by "'s Usage".
		assertEquals(new java.text.SimpleDateFormat("EEEE").format(day.getTime()) + "'s Usage", text(pages.getCurrentView(), R.id.usageheader));
		// The same Calendar moved forward one day gives today's string.
		day.add(java.util.Calendar.DAY_OF_MONTH, 1);
		String today = day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-" + day.get(java.util.Calendar.DAY_OF_MONTH);
		pages.getCurrentView().findViewById(R.id.rlNext).performClick();
		assertTrue(host.waitFor(() -> requested("/smartplugs/11,12/history/day/hour?", "datefrom=" + today) && energy.findViewById(R.id.Week).isEnabled(), 15000));

		// Week, month, quarter and year.
		int[] buttons = { R.id.Week, R.id.Month, R.id.Quarter, R.id.Year };
		int[] headers = { R.string.thisweekssusage, R.string.thismonthsusage, R.string.thisquarterusage, R.string.thisyearsusage };
		String[] periods = { "week/day", "month/day", "quarter/month", "year/month" };
		for (int i = 0; i < buttons.length; i++) {
			String period = periods[i], header = energy.getString(headers[i]);
			energy.findViewById(buttons[i]).performClick();
			// The history path must be followed by a query; the comparison path is matched with a
			// trailing space, so it must end there, just before " -> " in the log line.
			assertTrue(period, host.waitFor(() -> requested("/smartplugs/11,12/history/" + period + "?")
					&& requested("/smartplugs/11,12/comparison/" + period.split("/")[0] + " ")
					&& header.equals(text(pages.getCurrentView(), R.id.usageheader)) && energy.findViewById(R.id.Day).isEnabled(), 15000));
			// Every period got the same fixture figures, so the average does not change.
			assertEquals("1.000", text(pages.getCurrentView(), R.id.averageusagevalue));
		}

		// Switch the kettle off.
		ListView list = pages.getCurrentView().findViewById(R.id.list);
		row(list, 0).findViewById(R.id.tgStatus).performClick();
		// The status text changes at once, before the request is seen.
		assertEquals(energy.getString(R.string.status_off), text(row(list, 0), R.id.tvStatuslist));
		// Kettle is zone 11, plug 0 in the request path.
		assertTrue(host.waitFor(() -> requested("PUT /service.svc/users/demo@example.com/properties/1001/devices/1/zones/11/plugs/0?format=json -> 200"), 10000));
	}

	@Test
	public void aPlugSwitchAfterTheSessionExpiredGoesBackToSignIn() {
		// Row 1 (Heater) is used here; its request is zone 12, plug 1.
		EnergyActivity energy = openEnergy();
		ListView list = ((ViewFlipper) energy.findViewById(R.id.view_flipper)).getCurrentView().findViewById(R.id.list);
		// The session ends after the screen has loaded, so only the switch's request meets the
		// 401.
		expireSession();
		row(list, 1).findViewById(R.id.tgStatus).performClick();
		// host.startNext waits for the sign-in screen; by then the request log already holds the
		// 401, so no polling follows.
		host.startNext(LoginActivity.class, 15000);
		assertTrue(requested("PUT /service.svc/users/demo@example.com/properties/1001/devices/1/zones/12/plugs/1?format=json -> 401"));
		// toasted also looks at custom toasts and their header text.
		assertTrue(toasted(energy.getString(R.string.InvalidUsername)));
	}

	// ---------------------------------------------------------------- thermostats

	@Test
	public void switchesThermostatsAndSetsTheirSetPoints() {
		// openThermostats returns once four rows are listed and the switches take taps.
		ThermostatListActivity thermostats = openThermostats();
		ListView rows = thermostats.getListView();
		assertEquals("Hall thermostat", text(row(rows, 0), R.id.lblListItem));
		// Fixture temperatures are shown in Celsius with one decimal.
		assertEquals("19.5℃", text(row(rows, 0), R.id.tvStatuslist));
		assertTrue(((ToggleButton) row(rows, 0).findViewById(R.id.tgStatus)).isChecked());
		assertEquals(thermostats.getString(R.string.nest) + " Landing", text(row(rows, 2), R.id.lblListItem));
		assertEquals("22.5℃", text(row(rows, 2), R.id.tvStatuslist));
		thermostats.findViewById(R.id.btnfahrenheit).performClick();
		// In Fahrenheit, 19.5 × 9/5 + 32 = 67.1, shown as 67.
		assertEquals("67℉", text(row(rows, 0), R.id.tvStatuslist));
		thermostats.findViewById(R.id.mbtncelsius).performClick();
		assertEquals("19.5℃", text(row(rows, 0), R.id.tvStatuslist));

		// The Zen thermostat off, then on to heat; the Nest one off.
		row(rows, 0).findViewById(R.id.tgStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		assertTrue(host.waitFor(() -> requested("PUT /service.svc/users/demo@example.com/properties/1001/devices/1/zones/13/thermostatmode/0?format=json -> 200")
				&& toggleReady(thermostats), 15000));
		assertFalse(((ToggleButton) row(rows, 0).findViewById(R.id.tgStatus)).isChecked());
		row(rows, 0).findViewById(R.id.tgStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnheatingmode).performClick();
		assertTrue(host.waitFor(() -> requested("PUT /service.svc/users/demo@example.com/properties/1001/devices/1/zones/13/thermostatmode/4?format=json -> 200")
				&& toggleReady(thermostats), 15000));
		assertTrue(((ToggleButton) row(rows, 0).findViewById(R.id.tgStatus)).isChecked());
		// The Nest row (device 77) is switched through devices/77/thermostat/update.json in the
		// data folder, so the stored file is checked instead of a request line.
		row(rows, 2).findViewById(R.id.tgStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		assertTrue(host.waitFor(() -> toggleReady(thermostats) && data(PROPERTY + "devices/77/thermostat/update.json").isFile(), 15000));
		assertEquals("off", stored(PROPERTY + "devices/77/thermostat/update.json").get("HVAC_Mode").getAsString());

		// The Zen thermostat's page: heat set point saved.
		row(rows, 0).findViewById(R.id.thermoItem).performClick();
		ThermostatPagerActivity pager = host.tab(ThermostatPagerActivity.class, 5000);
		android.support.v4.view.ViewPager pages = pager.findViewById(R.id.viewpager);
		assertTrue(host.waitFor(() -> pages.findViewWithTag(0) != null, 5000));
		assertEquals("Hall thermostat", text(pager.getWindow().getDecorView(), R.id.tvHomeviewHeader));
		// Heat, then save; the save's dialog is confirmed with tvoff and the heating set point
		// request must succeed.
		pager.findViewById(R.id.btnheat).performClick();
		pager.findViewById(R.id.btnsave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		assertTrue(host.waitFor(() -> requested("PUT /service.svc/users/demo@example.com/properties/1001/devices/1/zones/13/thermostatheating/21%7C0/update?", "-> 200"), 15000));

		// The switch's dialog left by a touch outside it: the switch opens its dialog again.
		pager.findViewById(R.id.tgStatus).performClick();
		// cancel() stands for a touch outside the dialog.
		android.app.Dialog declined = ShadowDialog.getLatestDialog();
		declined.cancel();
		host.waitFor(() -> true, 0);
		pager.findViewById(R.id.tgStatus).performClick();
		// A new dialog object shows that the switch opened its dialog again rather than leaving
		// the old one up.
		assertNotSame(declined, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().cancel();

		// Swipe to the Nest thermostat: cool set point saved.
		pages.setCurrentItem(2);
		assertTrue(host.waitFor(() -> pages.findViewWithTag(2) != null, 5000));
		pager.findViewById(R.id.btncool).performClick();
		pager.findViewById(R.id.btnsave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		// The stored file already exists from the switch above, so this waits for the cooling
		// field to appear.
		assertTrue(host.waitFor(() -> stored(PROPERTY + "devices/77/thermostat/update.json").has("CoolingTemperature"), 15000));
		assertEquals(24.0, stored(PROPERTY + "devices/77/thermostat/update.json").get("CoolingTemperature").getAsDouble(), 0.01);
		assertEquals("cool", stored(PROPERTY + "devices/77/thermostat/update.json").get("HVAC_Mode").getAsString());
	}

	@Test
	public void aSetPointAfterTheSessionExpiredGoesBackToSignIn() {
		// Row 0 is the Zen thermostat, zone 13.
		ThermostatListActivity thermostats = openThermostats();
		row(thermostats.getListView(), 0).findViewById(R.id.thermoItem).performClick();
		ThermostatPagerActivity pager = host.tab(ThermostatPagerActivity.class, 5000);
		pager.findViewById(R.id.btnheat).performClick();
		// The session ends after the page is up and heat is chosen, so only the save meets the
		// 401.
		expireSession();
		pager.findViewById(R.id.btnsave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		host.startNext(LoginActivity.class, 15000);
		// Matched by path and status, since the set point's value in the path is not fixed here.
		assertTrue(requested("/devices/1/zones/13/thermostatheating/", "-> 401"));
		assertTrue(toasted(pager.getString(R.string.InvalidUsername)));
	}

	@Test
	public void aNestThermostatThatCannotBeReachedSaysSo() {
		ThermostatListActivity thermostats = openThermostats();
		// With the service stopped, the Nest update cannot be stored.
		host.cloud.stop();
		row(thermostats.getListView(), 2).findViewById(R.id.tgStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvoff).performClick();
		// The error shows as an AlertDialog whose message is checked, not as a toast.
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 15000));
		assertEquals(thermostats.getString(R.string.CantcontacNesttThermostat),
				Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void heatsAThermostatScrolledIntoView() {
		ThermostatListActivity thermostats = openThermostats();
		ListView rows = thermostats.getListView();
		// Position 3 is the fourth thermostat, the Nest Attic, device 78.
		rows.setSelection(3);
		// frame() lays out the scroll on each poll; the last visible position must then be 3.
		assertTrue(host.waitFor(() -> frame() && rows.getFirstVisiblePosition() > 0 && rows.getLastVisiblePosition() == 3, 5000));
		// Children are only the visible rows, so a list position maps to child position minus the
		// first visible one: if the first visible is 1, row 3 is child 2.
		View attic = rows.getChildAt(3 - rows.getFirstVisiblePosition());
		assertEquals(thermostats.getString(R.string.nest) + " Attic", text(attic, R.id.lblListItem));
		attic.findViewById(R.id.tgStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnheatingmode).performClick();
		assertTrue(host.waitFor(() -> toggleReady(thermostats) && data(PROPERTY + "devices/78/thermostat/update.json").isFile(), 15000));
		assertEquals("heat", stored(PROPERTY + "devices/78/thermostat/update.json").get("HVAC_Mode").getAsString());
		assertTrue(((ToggleButton) attic.findViewById(R.id.tgStatus)).isChecked());
		// After heat is chosen, the row shows btnHeatorCool.
		assertEquals(View.VISIBLE, attic.findViewById(R.id.btnHeatorCool).getVisibility());
	}

	@Test
	public void lightsAfterTheSessionExpiredGoBackToSignIn() {
		// The home screen is loaded before the session ends, so only the lights menu's request
		// meets the 401.
		host.signIn();
		View menu = host.main.findViewById(R.id.relative_lighting);
		assertTrue(host.waitFor(() -> HomeActivity.homeLight && menu.getVisibility() == View.VISIBLE, 45000));
		expireSession();
		menu.performClick();
		host.startNext(LoginActivity.class, 15000);
		// Opening lights first asks for the zones; that GET is the request that gets the 401.
		assertTrue(host.cloud.getRequests().contains("GET /service.svc/users/demo@example.com/properties/1001/devices/1/zones -> 401"));
		assertTrue(toasted(host.main.getString(R.string.InvalidUsername)));
	}

	@Test
	public void aLightSwitchThatCannotReachTheServiceSaysSo() throws Exception {
		LightingActivity lights = openLights();
		// The port is kept so the service can come back at the address the app already uses.
		int port = host.cloud.getPort();
		host.cloud.stop();
		// Earlier toasts are cleared so only the failed switch can match.
		ShadowToast.reset();
		row(lights.getListView(), 1).findViewById(R.id.ToggleBtn).performClick();
		assertTrue(host.waitFor(() -> toasted(lights.getString(R.string.ConnectivityFailed)), 15000));

		// Once the service answers again, the switch works again.
		host.cloud.start(port);
		row(lights.getListView(), 1).findViewById(R.id.ToggleBtn).performClick();
		// Tapping the same row again now reaches the service and gets a 200.
		assertTrue(host.waitFor(() -> requested("POST ", "/devices/1/lights -> 200"), 10000));
	}

	// ---------------------------------------------------------------- helpers

	private LightingActivity openLights() {
		// Signing in lands on host.main; the menu entry can only be tapped once HomeActivity has
		// set its static homeLight flag and the entry is visible.
		host.signIn();
		View menu = host.main.findViewById(R.id.relative_lighting);
		assertTrue(host.waitFor(() -> HomeActivity.homeLight && menu.getVisibility() == View.VISIBLE, 45000));
		menu.performClick();
		LightingActivity lights = host.tab(LightingActivity.class, 5000);
		// Both the list and the static Lightcolors list must hold two entries before a test uses
		// the lights.
		assertTrue(host.waitFor(() -> lights.getListAdapter() != null && lights.getListAdapter().getCount() == 2
				&& LightingActivity.Lightcolors.size() == 2, 20000));
		return lights;
	}

	/** From the Energy menu, the plugs and then their use. */
	private EnergyActivity openEnergy() {
		host.signIn();
		View menu = host.main.findViewById(R.id.relative_energy);
		assertTrue(host.waitFor(() -> HomeActivity.homeSmartPlugs && menu.getVisibility() == View.VISIBLE, 45000));
		menu.performClick();
		// The Energy menu opens the plug list first; its rlEnergyUsage entry opens the usage
		// pages.
		MyDevicesSmartPlugs plugs = host.tab(MyDevicesSmartPlugs.class, 5000);
		assertEquals("Kettle", text(row(plugs.getListView(), 0), R.id.lblListItem));
		plugs.findViewById(R.id.rlEnergyUsage).performClick();
		EnergyActivity energy = host.tab(EnergyActivity.class, 5000);
		// Week being enabled is taken as the sign that the first load has finished.
		assertTrue(host.waitFor(() -> energy.mUsageDetails != null && energy.mUsageDetails.size() == 2
				&& energy.findViewById(R.id.Week).isEnabled(), 20000));
		return energy;
	}

	/** From the Thermostat menu. */
	private ThermostatListActivity openThermostats() {
		host.signIn();
		View menu = host.main.findViewById(R.id.relative_thermostat);
		assertTrue(host.waitFor(() -> HomeActivity.homeThermostat && menu.getVisibility() == View.VISIBLE, 45000));
		menu.performClick();
		ThermostatListActivity thermostats = host.tab(ThermostatListActivity.class, 5000);
		// Four rows: the tests use rows 0 and 2 and, on a small screen, row 3.
		assertTrue(host.waitFor(() -> thermostats.getListAdapter() != null && thermostats.getListAdapter().getCount() == 4
				&& toggleReady(thermostats), 20000));
		return thermostats;
	}

	/** The thermostat list takes taps on its switches (no change under way). */
	private static boolean toggleReady(ThermostatListActivity thermostats) {
		// Reads a private field by reflection; renaming it breaks every thermostat test at run
		// time, not at compile time.
		return org.robolectric.util.ReflectionHelpers.getField(thermostats, "isToggleClickable");
	}

	private JsonObject stored(String path) {
		// A missing file surfaces as an AssertionError from read().
		return JsonParser.parseString(read(data(path))).getAsJsonObject();
	}

	/** Whether the service took a request whose line holds all the given parts. */
	private boolean requested(String... parts) {
		// Each line is checked on its own: a line matches only if it contains every part, so parts
		// split across two requests do not count. With no parts the first logged line matches;
		// with an empty log the result is false.
		for (String line : host.cloud.getRequests()) {
			boolean all = true;
			for (String part : parts) all &= line.contains(part);
			if (all) return true;
		}
		return false;
	}

	/** Row i of a list as laid out on the screen (or as its adapter draws it, below the screen's end). */
	private View row(ListView list, int i) {
		// The adapter must hold item i within 10 s, or the test fails here.
		assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i, 10000));
		// The layout wait's result is ignored; if row i is still not drawn, the adapter's view is
		// used instead.
		host.waitFor(() -> frame() && list.getChildCount() > i, 1000);
		// The adapter's view is built without a convertView and is not attached to the list, so
		// changes to it do not appear in the list.
		return list.getChildCount() > i ? list.getChildAt(i) : list.getAdapter().getView(i, null, list);
	}

	/** Whether a toast with this text was shown (another screen's may have followed it). */
	private static boolean toasted(String text) {
		// Custom toasts are matched by the text in their tvToastHeader view; toasts without that
		// view fall through to the plain-text check.
		for (Toast toast : Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() != null && toast.getView().findViewById(R.id.tvToastHeader) != null
					&& text.equals(text(toast.getView(), R.id.tvToastHeader))) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	/** Lets a frame pass, which lays out what changed (the looper's clock moves on by a frame's time). */
	private static boolean frame() {
		// Moves the main looper's clock forward 16 ms and runs the tasks that fall due; it returns
		// true so it can be chained with && inside a waitFor condition and run a frame on every
		// poll.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
		return true;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Drags a wheel up by the given number of items, as a finger does. */
	private void spin(com.eldero.spinnerwheel.AbstractWheel wheel, int items) {
		// The first item's height is zero until layout, so this waits for a real height to size
		// the drag.
		assertTrue(host.waitFor(() -> ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight() > 0, 5000));
		int item = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
		// The drag starts at the wheel's vertical middle and moves up items × item height: with 40
		// px items, 2 items is 80 px.
		float y = wheel.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y - items * item, 0));
		// The second move repeats the same point 850 ms later, so the finger is still for the last
		// stretch before it lifts.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, 10, y - items * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, y - items * item, 0));
		// A wait on a condition already true, with a zero limit, after the drag's events.
		host.waitFor(() -> true, 0);
	}

	/**
	 * A tap on a view as the user sees it (at a fraction of its width, y pixels down): laid out and
	 * drawn (Robolectric draws nothing by itself), then touched.
	 */
	private void touch(View view, float across, float y) {
		// Polls frames until the view has a width; the tap point is that width times the fraction,
		// for example 300 px × 0.5 = 150 px.
		assertTrue(host.waitFor(() -> frame() && view.getWidth() > 0, 2000));
		float x = view.getWidth() * across;
		// A bitmap the size of the view receives one draw before the touch.
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private JsonObject light(String id) {
		// lights.json is read from disk on every call, so polling sees the service's latest write;
		// the match is on LightID as a string.
		for (JsonElement light : JsonParser.parseString(read(data(PROPERTY + "devices/1/lights.json"))).getAsJsonArray()) {
			if (light.getAsJsonObject().get("LightID").getAsString().equals(id)) {
				return light.getAsJsonObject();
			}
		}
		// No light with that id fails the test.
		throw new AssertionError("no light " + id);
	}

	private File data(String path) {
		// Paths are relative to the service's data folder, as PROPERTY is.
		return new File(host.cloud.getDataFolder(), path);
	}

	private void write(String path, String text) {
		try {
			// Parent folders are made first, and the file's contents are replaced.
			data(path).getParentFile().mkdirs();
			Files.write(data(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			// An I/O failure fails the test instead of being declared by every caller.
			throw new AssertionError(e);
		}
	}

	private static String read(File file) {
		try {
			// Reads the whole file as UTF-8; a missing file ends in the AssertionError below.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
