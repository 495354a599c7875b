/*
 * Each registered receiver holds one activity and finishes it when the close-all action arrives.
 * register picks the flagged registerReceiver call from API 33 up. unregister swallows the error
 * for a receiver already removed. closeAll sends the action limited to this app's package, so only
 * this app's receivers get it.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The one "close every screen" mechanism shared by AppBaseActivity, ListBaseActivity and
 * TabBaseActivity. Each base activity registers one of these receivers for itself; a single
 * broadcast of FINISH_ALL_ACTIVITIES then finishes every registered screen. The broadcast stays
 * inside this app's package.
 */
final class BaseActivityReceiver extends BroadcastReceiver {

	static final String FINISH_ALL_ACTIVITIES = "com.fenrelor.intamac.FINISH_ALL_ACTIVITIES";

	/**
	 * The screen this receiver finishes. It is held until the receiver is unregistered.
	 */
	private final Activity mActivity;

	private BaseActivityReceiver(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the close-all action finishes the screen. Anything else is ignored.
		if (FINISH_ALL_ACTIVITIES.equals(intent.getAction())) {
			mActivity.finish();
		}
	}

	/** Registers a receiver that finishes the given activity on the close-all broadcast. */
	static BaseActivityReceiver register(Activity activity) {
		BaseActivityReceiver receiver = new BaseActivityReceiver(activity);
		IntentFilter filter = new IntentFilter(FINISH_ALL_ACTIVITIES);
		// From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	/** Unregisters a receiver from register(); null or an already removed receiver is ignored. */
	static void unregister(Activity activity, BaseActivityReceiver receiver) {
		if (receiver != null) {
			// Android throws IllegalArgumentException for a receiver that is not registered, and
			// it is ignored here.
			try {
				activity.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
		}
	}

	/** Finishes every screen that registered a receiver. */
	static void closeAll(Context context) {
		Intent intent = new Intent(FINISH_ALL_ACTIVITIES);
		// Limits delivery to receivers in this app's package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
