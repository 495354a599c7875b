// Stand-in for Google's App Indexing API (com.google.android.gms.appindexing), which is not served
// here. Only what the app calls: an Action says what the user did (its type, e.g. viewing) with
// which Thing, and its status.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	private final String mType;
	private final Thing mObject;
	private final String mActionStatus;
	private final Uri mAppUri;

	private Action(String type, Thing object, String actionStatus, Uri appUri) {
		mType = type;
		mObject = object;
		mActionStatus = actionStatus;
		mAppUri = appUri;
	}

	/** An action of the given type on a page with a name, web URL and app URI. */
	public static Action newAction(String actionType, String objectName, Uri objectUrl, Uri objectAppUri) {
		Thing object = new Thing.Builder().setName(objectName).setUrl(objectUrl).build();
		return new Action(actionType, object, STATUS_TYPE_COMPLETED, objectAppUri);
	}

	public String getType() {
		return mType;
	}

	public Thing getObject() {
		return mObject;
	}

	public String getActionStatus() {
		return mActionStatus;
	}

	@Override
	public String toString() {
		return mType + " " + (mObject != null ? mObject.getName() + " " + mObject.getUrl() : "")
				+ (mAppUri != null ? " " + mAppUri : "") + " " + mActionStatus;
	}

	public static class Builder {
		private final String mType;
		private Thing mObject;
		private String mActionStatus = STATUS_TYPE_COMPLETED;

		public Builder(String actionType) {
			mType = actionType;
		}

		public Builder setObject(Thing object) {
			mObject = object;
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			mActionStatus = actionStatus;
			return this;
		}

		public Action build() {
			return new Action(mType, mObject, mActionStatus, null);
		}
	}
}
