/*
 * Drives the app under Robolectric for the tests. The constructor clears any FactoryClass instance
 * left from an earlier test, starts a CloudServiceStandIn on the given data folder, and points the
 * app's system properties and the default HTTPS socket factory at that service. signIn, startNext
 * and startOver take each Intent the app starts from the application shadow and build the matching
 * activity. Once that activity is MainController, it is kept in main, and syncTab runs on every
 * waitFor pass to build or resume an activity for whatever tab tag the TabHost shows. The tabs
 * map, current and currentTag are that shared state, so each test needs exactly one constructor
 * call and one stop.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.jaldevia.model.FactoryClass;
import com.oauth.Token;

import standin.CloudServiceStandIn;

/**
 * The host's part that Robolectric leaves to us: it starts the cloud service stand-in on a data
 * folder, points the app at it (and HTTPS at its certificate), starts the activities the app asks
 * for, and builds MainController's current tab as its child (Robolectric's TabHost does not start a
 * tab's activity).
 */
public class AppHost {
	/**
	 * Public so tests can read the service's data folder and request log, and clear the log
	 * between steps.
	 */
	public final CloudServiceStandIn cloud;
	public MainController main;
	/**
	 * One controller per tab tag, built on the first visit and reused afterwards, so a test that
	 * keeps a reference to a tab activity still holds the same instance when the tab comes back.
	 */
	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
	/**
	 * Controller of the tab synced last. It is null before MainController exists and after close.
	 * currentTag is its tag and is the value syncTab compares against.
	 */
	private ActivityController<? extends Activity> current;
	private String currentTag;

	public AppHost(File data) throws Exception {
		// setInstance(null) is called only when an instance already exists, and it runs before the
		// new service starts.
		if (FactoryClass.getInstance() != null) FactoryClass.getInstance().setInstance(null);
		// Must run before the two properties below, which read the URLs of this service.
		cloud = CloudServiceStandIn.start(CloudServiceStandIn.copyToTemp(data), 0);
		// Both properties stay set for the rest of the JVM; the next test's host overwrites them
		// with its own service's URLs.
		System.setProperty("intamac.host", cloud.getApiUrl());
		System.setProperty("intamac.config.url", cloud.getConfigUrl());
		// Process-wide: every later HttpsURLConnection that uses the default factory gets this
		// trust, not only the app's connections.
		trustStandIn();
	}

	/** As the phone trusts the service's certificate, HTTPS links (the service's media) trust the stand-in's; hostnames are still checked. */
	private static void trustStandIn() throws Exception {
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) gives an empty keystore, so the service's certificate is the only trust
		// anchor of the context built below, and a server presenting any other chain fails the
		// handshake.
		trusted.load(null, null);
		trusted.setCertificateEntry("cloud-stand-in", CloudServiceStandIn.getCertificate());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		// Connections created after this call take the new default factory; ones already created
		// keep the factory they had.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	public void stop() {
		// Home's and the drawer's refresh loops run on threads that outlive a test; paused (as when
		// the user leaves the app) they stop at their next tick: let them end before the next test.
		if (main != null) InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		HomeActivity.serviceRefresh = 105;
		MainController.mrefreshCount = 155;
		// A fixed 1.5 s window. The condition ignores app state, so waitFor keeps idling the main
		// looper and syncing tabs for that long and the 5 s limit is never reached, giving the
		// paused loops their next tick.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end, 5000);
		for (ActivityController<? extends Activity> c : tabs.values()) {
			// Each tab is paused, stopped and destroyed in that order. A RuntimeException from one
			// tab is swallowed so the other tabs and cloud.stop() still run.
			try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
		}
		// MainController's first messages reload HomeActivity.mHomeActivity: on the phone the Home tab is built
		// before they run; here it is built after, so drop this test's Home as a new process would not have it.
		HomeActivity.mHomeActivity = null;
		// Runs last, after the app's loops have had their window and the tab activities are
		// destroyed.
		cloud.stop();
	}

	/** Starts the app at SplashActivity and signs in as a user does; returns the Home tab. */
	public HomeActivity signIn(String user, String password) {
		// setup() runs create, start and resume. startNext then expects LoginActivity to be the
		// next Intent the app started.
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = startNext(LoginActivity.class, 5000);
		((EditText) login.findViewById(R.id.uername)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Sign-in goes to the service and can take up to 20 s before MainController is started;
		// startNext then wires up its tabs.
		login.findViewById(R.id.button).performClick();
		startNext(MainController.class, 20000);
		// Home is expected to be the tab that MainController shows first.
		return tab(HomeActivity.class, 5000);
	}

	public HomeActivity signIn() {
		return signIn("demo@example.com", "Demo1234");
	}

	/** Closes the app's screens as a user leaving it (prefs and data stay), so the app can be launched again. */
	public void close() {
		// Unlike stop, close also clears the map and drops main, so the next signIn builds every
		// tab afresh. The service and the system properties stay as they are.
		for (ActivityController<? extends Activity> c : tabs.values()) {
			try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
		}
		tabs.clear();
		current = null;
		currentTag = null;
		main = null;
	}

	public static String str(int id) {
		// Needs the Robolectric application, so it works only inside a test run.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The latest toast's text: the header of the app's own toast view, or a plain toast's text. */
	public static String toast() {
		// A toast whose view holds tvToastHeader answers that header's text; any other toast, or
		// no toast at all, answers ShadowToast.getTextOfLatestToast().
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.tvToastHeader) != null)
			return ((TextView) t.getView().findViewById(R.id.tvToastHeader)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The service no longer knows the session's tokens: it answers 401 and refuses the refresh. */
	public static void expireSession() {
		// Takes effect on the app's next request, so call it before the action whose 401 the test
		// expects.
		FactoryClass.setToken(new Token(3600L, "Bearer", "expired", "expired", null, 200));
	}

	/** On the phone URL.getContent() answers an image link with its stream (the JVM answers an AWT image source). */
	public static void phoneContentHandlers() {
		try {
			// The JVM accepts one content handler factory. A second call throws an Error, which is
			// caught below, so every test may call this and the first factory stays in place.
			java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
					// Hands back the raw stream for every MIME type, images included; the caller
					// reads and closes it.
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set once per JVM
		}
	}

	/** Runs the main looper, follows started activities and tab changes, until cond holds. */
	public boolean waitFor(BooleanSupplier cond, long millis) {
		// Each pass idles the main looper, syncs the tab and only then checks cond, so a condition
		// that reads the current tab sees a tab that a click just chose.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			syncTab();
			if (cond.getAsBoolean()) return true;
			// The deadline is tested after cond, so cond is evaluated at least once even when
			// millis is 0. A timeout answers false instead of throwing, and callers assert on the
			// result.
			if (System.currentTimeMillis() > end) return false;
			// The 25 ms sleep lets the app's background threads advance between looper passes. An
			// interrupt ends the wait as a failure.
			try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
		}
	}

	/** The next activity the app started, built and resumed (MainController keeps its tabs). */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T startNext(Class<T> expected, long millis) {
		// A one-slot array so the lambda can hand back the Intent it polled.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes each Intent from the queue, so Intents for other classes
		// polled during the wait are dropped. The wait lasts until the expected class comes up or
		// the time runs out.
		waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && next[0].getComponent().getClassName().equals(expected.getName()), millis);
		// waitFor's result is ignored; the Intent polled last decides whether the expected
		// activity was started.
		if (next[0] == null || next[0].getComponent() == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("the app did not start " + expected.getSimpleName());
		}
		// Built from the app's own Intent, so its extras reach onCreate; setup() runs through
		// resume.
		T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
		if (activity instanceof MainController) {
			main = (MainController) activity;
			// Views are given first, then the first sync builds the tab that MainController opened
			// with.
			giveTabsViews();
			syncTab();
		}
		return activity;
	}

	/** Robolectric's TabSpec keeps no view for an Intent tab, so TabHost.getCurrentView() (which MainController
	 *  animates on each tab change) would be null; on a phone it is the tab activity's window. Give each a view. */
	private void giveTabsViews() {
		// tabSpecs is read from the TabHost shadow by field name through reflection, so this fails
		// if the shadow holds no field of that name.
		java.util.List<TabHost.TabSpec> specs = org.robolectric.util.ReflectionHelpers.getField(Shadows.shadowOf(main.getTabHost()), "tabSpecs");
		// Each spec gets a fresh empty FrameLayout owned by MainController; the tag argument is
		// not used.
		for (TabHost.TabSpec spec : specs) spec.setContent(tag -> new android.widget.FrameLayout(main));
	}

	/** Like startNext, for an activity the app opens over MainController: MainController's tab and MainController pause first, as on the phone. */
	public <T extends Activity> T startOver(Class<T> expected, long millis) {
		// The tab pauses before MainController. If no tab has been built yet, only MainController
		// pauses. main must be set.
		if (current != null) current.pause();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		return startNext(expected, millis);
	}

	/** The user leaves the app (Home button, or a screen of the phone's own): MainController's tab and MainController pause; resumeMain brings them back. */
	public void pauseMain() {
		// Same order as startOver: the child tab first, then MainController.
		if (current != null) current.pause();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
	}

	/** The activity opened over MainController has finished: MainController's tab and MainController resume. */
	public void resumeMain() {
		// The tab resumes through its own controller, so its onResume runs as it does in the app;
		// main must be set.
		if (current != null) current.resume();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
	}

	/** MainController's current tab, built as the phone's TabHost would. */
	public Activity tab() {
		// Syncs first, so a tab that a click just selected is built before it is returned. Returns
		// null until MainController exists.
		syncTab();
		return current == null ? null : current.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T tab(Class<T> cls, long millis) {
		// On a timeout the error names the tag synced last, so a wrong screen shows up in the
		// failure message.
		waitFor(() -> current != null && cls.isInstance(current.get()), millis);
		if (current == null || !cls.isInstance(current.get())) {
			throw new AssertionError("the tab is " + currentTag + ", not " + cls.getSimpleName());
		}
		return (T) current.get();
	}

	private void syncTab() {
		// Does nothing until MainController is known, and nothing while the tab tag is unchanged,
		// so repeated calls on every waitFor pass cost little.
		if (main == null) return;
		TabHost host = main.getTabHost();
		String tag = host.getCurrentTabTag();
		if (tag == null || tag.equals(currentTag)) return;
		// The outgoing tab is paused but not stopped, and it stays in the map.
		if (current != null) current.pause();
		currentTag = tag;
		ActivityController<? extends Activity> c = tabs.get(tag);
		if (c == null) {
			try {
				// Tags are read as "class " followed by a binary class name, the form
				// Class.toString gives, for example "class com.fenrelor.intamac.HomeActivity". A
				// shorter tag throws StringIndexOutOfBoundsException; an unknown name becomes the
				// AssertionError below.
				Class<? extends Activity> cls = Class.forName(tag.substring("class ".length())).asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, new Intent(main, cls));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// The parent is set before setup, so the tab's onCreate already sees MainController as
			// its parent.
			Shadows.shadowOf(c.get()).setParent(main);
			// The controller is mapped and made current before setup, so if setup throws, the tag
			// still maps to this controller and is not built a second time.
			tabs.put(tag, c);
			current = c;
			c.setup();
		} else {
			current = c;
			// A revisited tab is only resumed: its earlier state, and any reference a test holds,
			// stay valid.
			c.resume();
		}
	}
}
