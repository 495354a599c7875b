/*
 * Runs the app on the sample data folder, signs in, lets the home tab settle, and prints where the
 * app ended up. The printout gives the main activity and tab classes, the header, the selected
 * mode and every visible text. It asserts nothing, and host.stop() runs in finally even when a
 * step throws.
 */
package com.fenrelor.intamac;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start": mvn -B -ntp -Pstart test), not one of the tests: starts the
 * cloud stand-in on stubs/standin/sample-data, launches SplashActivity, signs in as a user does and
 * prints the screen it reaches and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost(new File("stubs/standin/sample-data"));
		try {
			HomeActivity home = host.signIn();
			// The result is ignored, so the report still prints if the spinner stays up past
			// 30000.
			host.waitFor(() -> home.findViewById(R.id.LayoutSpinner).getVisibility() == View.GONE, 30000);
			String mode = "";
			for (int id : new int[] { R.id.btnHome, R.id.btnAway, R.id.btnNight }) {
				Button b = home.findViewById(id);
				// The selected mode is the button with white text. If none is white, mode stays
				// empty; if several are, the last in the order btnHome, btnAway, btnNight wins.
				if (b.getCurrentTextColor() == Color.WHITE) mode = b.getText().toString();
			}
			List<String> texts = new ArrayList<>();
			visibleTexts(home.getWindow().getDecorView(), texts);
			System.out.println("\n=== The app reached " + host.main.getClass().getSimpleName() + ", tab " + host.tab().getClass().getSimpleName()
					+ "\n    header: " + ((TextView) home.findViewById(R.id.propertyHeaderTitle)).getText()
					+ "\n    mode:   " + mode
					+ "\n    shows:  " + texts + "\n");
		} finally {
			host.stop();
		}
	}

	/**
	 * A depth-first walk that skips a view that isn't VISIBLE along with its whole subtree. It
	 * collects non-empty TextView texts in layout order, and Buttons count because they are
	 * TextViews.
	 */
	private static void visibleTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
