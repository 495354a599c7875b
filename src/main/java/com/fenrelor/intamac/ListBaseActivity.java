/*
 * Gives a list screen one receiver handle from BaseActivityReceiver. Registering is guarded so a
 * repeated call keeps the first receiver, and unregistering clears the handle so the screen can
 * register again later.
 */
package com.fenrelor.intamac;

import android.app.ListActivity;

/**
 * Base for screens that are a ListActivity and must close when every screen is told to close
 * (closeAllActivities). The mechanism itself is in BaseActivityReceiver.
 */
public class ListBaseActivity extends ListActivity {

	private BaseActivityReceiver mBaseActivityReceiver;

	/** Call in onCreate: this screen finishes when closeAllActivities is called anywhere. */
	protected void registerBaseActivityReceiver() {
		// A second call before unregistering is ignored, so one screen never holds two receivers.
		if (mBaseActivityReceiver == null) {
			mBaseActivityReceiver = BaseActivityReceiver.register(this);
		}
	}

	/** Call in onDestroy. */
	protected void unRegisterBaseActivityReceiver() {
		// The field is cleared afterwards, so a later registerBaseActivityReceiver call makes a
		// fresh receiver.
		BaseActivityReceiver.unregister(this, mBaseActivityReceiver);
		mBaseActivityReceiver = null;
	}

	/** Finishes every screen that called registerBaseActivityReceiver. */
	protected void closeAllActivities() {
		BaseActivityReceiver.closeAll(this);
	}
}
