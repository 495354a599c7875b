/*
 * Shadows ViewAnimator so that removeAllViews runs the framework method and then resets the
 * shadow's displayed-child index to 0.
 */
package com.fenrelor.intamac;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's ViewAnimator (robolectric.properties names it): as on the phone, a ViewAnimator whose
 * children are all removed shows its first child again. Robolectric's shadow keeps an index of its
 * own, which would otherwise point past the children added next.
 */
@Implements(ViewAnimator.class)
public class PhoneViewAnimator extends ShadowViewAnimator {
	@RealObject private ViewAnimator realAnimator;

	@Implementation
	protected void removeAllViews() {
		// @Direct calls ViewAnimator's own removeAllViews and skips this shadow; calling it
		// through realAnimator would re-enter this method and recurse.
		reflector(ViewAnimatorReflector.class, realAnimator).removeAllViews();
		// Runs after the removal, so the next child added is the one shown.
		setDisplayedChild(0);
	}

	@ForType(ViewAnimator.class)
	interface ViewAnimatorReflector {
		@Direct
		void removeAllViews();
	}
}
