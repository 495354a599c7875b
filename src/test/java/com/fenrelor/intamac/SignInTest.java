/*
 * Robolectric tests that drive the app's sign-in and sign-out through an AppHost. The host fronts
 * a cloud whose requests are recorded as strings, which count matches by prefix, with the response
 * status after " -> ". Each test gets a fresh host in start and stops it in stop. Tests move from
 * screen to screen with host.startNext and host.tab, then check the request counts and the
 * "intaPrefswOAuth" preferences the app writes.
 */
package com.fenrelor.intamac;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.jaldevia.model.FactoryClass;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * TOKEN and USER are bare request prefixes. Appending " -> 200" or " -> 400" narrows a count
	 * to one response status.
	 */
	private static final String TOKEN = "POST /auth/identity/connect/token";
	private static final String USER = "GET /service.svc/users/demo@example.com?isLogin=true";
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
	 * Mode 0 is Context.MODE_PRIVATE, so this opens the same preference file the app itself
	 * writes.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Matching is by prefix, so count(TOKEN) counts token requests of any status, while
	 * count(TOKEN + " -> 400") counts only the rejected ones.
	 */
	private long count(String request) {
		return host.cloud.getRequests().stream().filter(r -> r.startsWith(request)).count();
	}

	@Test
	public void signsInAndLandsOnHome() {
		assertNotNull(host.signIn());
		assertEquals(1, count(TOKEN + " -> 200"));
		assertEquals(1, count(USER + " -> 200"));
	}

	@Test
	public void emptyFieldAndWrongPasswordShowTheirMessages() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = host.startNext(LoginActivity.class, 5000);
		TextView warning = login.findViewById(R.id.tvWarning);
		((EditText) login.findViewById(R.id.uername)).setText("demo@example.com");
		// Only the username is filled, so the click must show the empty-field warning without
		// reaching the token endpoint, which the zero count below confirms.
		login.findViewById(R.id.button).performClick();
		assertEquals(login.getString(R.string.EnterUserNamePassword), warning.getText().toString());
		assertEquals(0, count(TOKEN));

		((EditText) login.findViewById(R.id.password)).setText("Wrong123");
		login.findViewById(R.id.button).performClick();
		// The rejection arrives asynchronously, so the warning text is polled until it matches or
		// the timeout passes.
		assertTrue(host.waitFor(() -> warning.getText().toString().equals(login.getString(R.string.InvalidUsername)), 20000));
		assertEquals(1, count(TOKEN + " -> 400"));
		// The button must be enabled again after a failed attempt, or the retry below could not be
		// made.
		assertTrue(login.findViewById(R.id.button).isEnabled());

		// the right password and Enter, without "stay signed in": signed in, but the next launch asks again
		login.findViewById(R.id.cbStaySignIn).performClick();
		((EditText) login.findViewById(R.id.password)).setText("Demo1234");
		// Pressing Enter in the password field must submit just as the button does.
		login.findViewById(R.id.password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.startNext(MainController.class, 20000);
		assertEquals(1, count(TOKEN + " -> 200"));
		// The default is true, so this passes only if the app actually stored false.
		assertFalse(prefs("intaPrefswOAuth").getBoolean("autosignOAuth", true));
	}

	@Test
	public void nextLaunchSignsInFromTheStoredTokens() {
		host.signIn();
		assertTrue(prefs("intaPrefswOAuth").getBoolean("autosignOAuth", false));
		host.close();
		FactoryClass.sCombinedPropertyName = null; // as in a new process
		// Clearing the log lets the counts below cover only the relaunch.
		host.cloud.clearRequests();
		Robolectric.buildActivity(SplashActivity.class).setup();
		host.startNext(MainController.class, 10000);
		TextView header = host.tab(HomeActivity.class, 10000).findViewById(R.id.propertyHeaderTitle);
		assertTrue(host.waitFor(() -> count(USER + " -> 200") == 1, 20000));
		// No token request means the stored access token was reused rather than renewed.
		assertEquals(0, count(TOKEN));
		assertTrue(host.waitFor(() -> header.getText().toString().equals("Home,1 High Street,Springfield,SP1 1AA"), 10000));
	}

	@Test
	public void nextLaunchForAnAccountLockedMeanwhileGoesBackToSignIn() throws Exception {
		host.signIn();
		host.close();
		File user = new File(host.cloud.getDataFolder(), "users/demo@example.com.json");
		// Flipping IsLockedOut in the user JSON the cloud serves makes the relaunch's user lookup
		// report a locked account.
		Files.write(user.toPath(), new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8)
				.replace("\"IsLockedOut\": false", "\"IsLockedOut\": true").getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(SplashActivity.class).setup();
		// MainController opens at once from the stored tokens, then sign-in over a cleared task, which drops it
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(host.waitFor(() -> app.peekNextStartedActivity() != null
				&& app.peekNextStartedActivity().getComponent().getClassName().equals(LoginActivity.class.getName()), 20000));
		// The LoginActivity intent comes off first and must clear the task. The MainController
		// intent started before it comes off next.
		assertNotEquals(0, app.getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		assertEquals(MainController.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void expiredSessionGoesBackToSignIn() throws Exception {
		// an earlier session's tokens, which the service no longer accepts (nor their refresh)
		prefs("intaPrefswOAuth").edit().putBoolean("autosignOAuth", true)
				.putString("intauserOAuth", SimpleCrypto.encrypt("demo@example.com"))
				.putString("accessKey", SimpleCrypto.encrypt("expired")).putString("refreshKey", SimpleCrypto.encrypt("expired")).commit();
		// The preferences are seeded before SplashActivity starts, so it takes the auto sign-in
		// path with tokens the service rejects.
		Robolectric.buildActivity(SplashActivity.class).setup();
		host.startNext(MainController.class, 10000);
		LoginActivity login = host.startNext(LoginActivity.class, 20000);
		// The user lookup fails with 401, then the refresh attempt on the token endpoint fails
		// with 400.
		assertTrue(count(USER + " -> 401") > 0);
		assertTrue(count(TOKEN + " -> 400") > 0);
		// Auto sign-in is switched off asynchronously after the failures, so it is polled.
		assertTrue(host.waitFor(() -> !prefs("intaPrefswOAuth").getBoolean("autosignOAuth", true), 20000));
		assertTrue(ShadowToast.showedCustomToast(login.getString(R.string.InvalidUsername), R.id.tvToastHeader));
	}

	@Test
	public void signsOutFromMyAccountAndFromTheMenu() {
		host.signIn();
		host.main.findViewById(R.id.relative_myaccounts).performClick();
		host.tab(MyAccountActivity.class, 5000).findViewById(R.id.btnSignOut).performClick();
		LoginActivity login = host.startNext(LoginActivity.class, 10000);
		assertFalse(prefs("intaPrefswOAuth").getBoolean("autosignOAuth", true));
		// Signing out clears the FactoryClass instance, and the username stays filled in for the
		// next sign-in.
		assertNull(FactoryClass.getInstance());
		assertEquals("demo@example.com", ((EditText) login.findViewById(R.id.uername)).getText().toString());

		// Closing and signing in again repeats the sign-out through the menu entry instead of My
		// Account.
		host.close();
		host.signIn();
		host.main.findViewById(R.id.relative_logout).performClick();
		host.startNext(LoginActivity.class, 10000);
		assertFalse(prefs("intaPrefswOAuth").getBoolean("autosignOAuth", true));
		assertNull(FactoryClass.getInstance());
		// The menu sign-out must also empty the "swannflags" preferences.
		assertTrue(prefs("swannflags").getAll().isEmpty());
	}
}
