/*
 * Job ids are the fixed base plus a caller-chosen index; the Context is not read, so the id
 * depends on the index alone.
 */
package com.fenrelor.intamac.gcm;

import android.content.Context;

/**
 * Job ids of the app's JobIntentService work. A job id must be the same for every enqueue of one
 * service and unique among the app's jobs, so each service has its own index.
 */
public final class MobileMessagingJob {
	private static final int JOB_ID_BASE = 0x4D4D0000;

	private MobileMessagingJob() {
	}

	/** The job id for the service with the given index (MobileMessagingGcmIntentService uses 2). */
	public static int getScheduleId(Context context, int index) {
		// For example, index 2 gives JOB_ID_BASE + 2. Distinct indexes give distinct ids.
		return JOB_ID_BASE + index;
	}
}
