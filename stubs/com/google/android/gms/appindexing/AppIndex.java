// Stand-in for Google's App Indexing API (com.google.android.gms.appindexing), which is not served
// here. Only what the app calls: API, to add to the (real) GoogleApiClient, and AppIndexApi. The
// API's client lives in the app itself: it needs no Play services and is connected as soon as
// GoogleApiClient connects it.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {
	private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<LocalClient>();

	private static final Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
			new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
				@Override
				public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
						GoogleApiClient.OnConnectionFailedListener failedListener) {
					return new LocalClient(looper, callbacks);
				}
			};

	public static final Api<Api.ApiOptions.NoOptions> API =
			new Api<Api.ApiOptions.NoOptions>("AppIndex.API", CLIENT_BUILDER, CLIENT_KEY);

	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	private AppIndex() {
	}

	/**
	 * The API's client: connects at once, as nothing outside the app is needed. GoogleApiClient
	 * calls connect on a worker thread and takes the answers on its own looper, so they are posted
	 * there.
	 */
	static final class LocalClient implements Api.Client {
		private final Handler mHandler;
		private final GoogleApiClient.ConnectionCallbacks mCallbacks;
		private volatile boolean mConnected;

		LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
			mHandler = new Handler(looper);
			mCallbacks = callbacks;
		}

		@Override
		public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
			mHandler.post(new Runnable() {
				public void run() {
					mConnected = true;
					progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
					mCallbacks.onConnected((Bundle) null);
				}
			});
		}

		@Override
		public void disconnect() {
			mHandler.removeCallbacksAndMessages(null);
			mConnected = false;
		}

		@Override
		public boolean isConnected() {
			return mConnected;
		}

		/**
		 * Always false here, even before the posted connect has run, whereas a client bound to
		 * Google Play services reports true while the binding is in progress.
		 */
		@Override
		public boolean isConnecting() {
			return false;
		}

		@Override
		public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
		}

		@Override
		public boolean requiresSignIn() {
			return false;
		}

		@Override
		public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
			callbacks.onSignOutComplete();
		}

		@Override
		public boolean requiresAccount() {
			return false;
		}

		@Override
		public boolean requiresGooglePlayServices() {
			return false;
		}

		@Override
		public boolean providesSignIn() {
			return false;
		}

		@Override
		public Intent getSignInIntent() {
			return null;
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
			writer.println(prefix + "AppIndex.LocalClient connected=" + mConnected);
		}

		@Override
		public IBinder getServiceBrokerBinder() {
			return null;
		}

		@Override
		public Feature[] getRequiredFeatures() {
			return new Feature[0];
		}

		@Override
		public String getEndpointPackageName() {
			return null;
		}

		@Override
		public int getMinApkVersion() {
			return 0;
		}

		@Override
		public Feature[] getAvailableFeatures() {
			return new Feature[0];
		}
	}
}
