package com.fenrelor.intamac;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Timer;
import java.util.TimerTask;

class MyLocation {
	Context mContext;
	private LocationManager lm;
	private boolean gps_enabled = false;

	/**
	 * Returns false at once when GPS is disabled or cannot be queried. Otherwise it returns true
	 * and, after 10000 ms, calls result with the last known GPS location (null when there is none).
	 */
	boolean getLocation(Context context, LocationResult result) {
		if (lm == null)
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			// The provider check can throw when access is not permitted; in that case gps_enabled
			// keeps its earlier value.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!gps_enabled) {
			return false;
		}else{
			// Only the timeout is scheduled here; the callback then gets the last known location.
			Timer timer1 = new Timer();
			timer1.schedule(new GetLastLocation(result), 10000);
		}
		return true;
	}

	// Reports the last known location once the timeout has elapsed.
	private class GetLastLocation extends TimerTask {
		private final LocationResult callback;

		GetLastLocation(LocationResult callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.gotLocation(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		}
	}

	// Class for return value in calling fragment/activity (calling by callback
	// method) 
	abstract static class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
