/*
 * Shows the selected property's cameras at once from MainController.mCameraList or the cached JSON
 * in the database, then asks the server again on a worker thread on every resume. The worker
 * stores the result in mFetchedCameras and sends a code to mMessage, whose callback runs on the
 * main thread and either redraws the list, shows a toast, or signs the user out on 401. Tapping a
 * camera checks permission and online state, sets the static flags the player and Home read, and
 * starts ExoplayerLatestActivity with the camera's details as extras. Back and the back key both
 * return to Home through the parent MainController.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "Home view" tab: the selected property's cameras, and a tap on one plays its live video.
 * The list comes from what Home already loaded (MainController.mCameraList, else the cached
 * "cameras" JSON), then from the server. Playing hands the camera to ExoplayerLatestActivity
 * with playVideoThroughHomeView set, so the player returns here when it closes; the player runs
 * the start-stream / stream-details loop itself.
 */
public class HomeViewActivity extends Activity {
	/** 0 while the camera list shows, 1 once a camera went to the player; Home resets it to 0. */
	public static int HomeviewMode = 0;
	/** True while a live video started here plays; the players clear it when they close. */
	public static boolean playVideoThroughHomeView = false;
	/** Address of the live stream last played (set by RTSPMediaPlayer). */
	public static String streamUrl;

	/**
	 * This activity itself, used for toasts and intents inside callbacks.
	 */
	private Context mContext;
	private DatabaseHandler db;
	private Handler mMessage;
	private ListView mCameraListView;
	private TextView mEmptyText;
	private ProgressBar mProgress;
	/**
	 * Cameras in list order. Row position indexes this list in the click handler.
	 */
	private final List<CameraElementEntity> mCameras = new ArrayList<CameraElementEntity>();
	/**
	 * Written by the worker thread, then read by the handler for code 0 after the message arrives.
	 */
	private CameraEntityList mFetchedCameras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homeview);
		mContext = this;
		db = new DatabaseHandler(this);

		((TextView) findViewById(R.id.homeview_title)).setText(getResources().getString(R.string.homeview));
		mCameraListView = (ListView) findViewById(R.id.homeview_list);
		mEmptyText = (TextView) findViewById(R.id.homeview_empty);
		mProgress = (ProgressBar) findViewById(R.id.homeview_progress);

		findViewById(R.id.rlbackToHome).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToHome();
			}
		});
		mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playCamera(mCameras.get(position));
			}
		});

		// Codes: 0 cameras fetched, 1 unauthorized (401), 99 failure, 150 no network.
		mMessage = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// The spinner is hidden whatever the outcome.
				mProgress.setVisibility(View.GONE);
				switch (msg.what) {
				case 0:
					showCameras(mFetchedCameras.cameraList);
					break;
				case 1:
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					// Turns off automatic sign-in before going to the login screen.
					getSharedPreferences("intaPrefswOAuth", 0).edit().putBoolean("autosignOAuth", false).apply();
					if (FactoryClass.getInstance() != null) {
						FactoryClass.getInstance().setInstance(null);
					}
					FactoryClass.isSignout = true;
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case 99:
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					break;
				case 150:
					UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		HomeviewMode = 0;
		// Shows what is already known first. The server fetch below then replaces it.
		if (MainController.mCameraList != null && !MainController.mCameraList.isEmpty()) {
			showCameras(MainController.mCameraList);
		} else {
			showCameras(loadCamerasFromCache());
		}
		getCameraList();
	}

	private void getCameraList() {
		// The activity must run inside a MainController, or this cast throws.
		if (!((MainController) getParent()).isNetworkAvailable()) {
			mMessage.sendEmptyMessage(150);
			return;
		}
		// The spinner shows only when nothing is listed yet, so a refresh over a filled list is
		// silent.
		if (mCameras.isEmpty()) {
			mProgress.setVisibility(View.VISIBLE);
		}
		Thread cameraThread = new Thread() {
			public void run() {
				try {
					// Fetches cameras for the property currently selected. An exception here,
					// including no factory instance, becomes code 99.
					mFetchedCameras = FactoryClass.getInstance().getCameraListGSON(FactoryClass.getWhichPropertySelected());
					if (mFetchedCameras == null) {
						mMessage.sendEmptyMessage(99);
					} else if (mFetchedCameras.responseCode == 401) {
						mMessage.sendEmptyMessage(1);
					} else if (mFetchedCameras.cameraList == null) {
						mMessage.sendEmptyMessage(99);
					} else {
						mMessage.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		cameraThread.start();
	}

	private List<CameraElementEntity> loadCamerasFromCache() {
		try {
			String json = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(),
					"swannjson", "cameras");
			// An empty value or the text "null" counts as no cache.
			if (!TextUtils.isEmpty(json) && !json.equalsIgnoreCase("null")) {
				Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
				// Dates in the JSON are read with this pattern. The fixed-size list is copied into
				// mCameras by showCameras.
				return Arrays.asList(gson.fromJson(json, CameraElementEntity[].class));
			}
		} catch (Exception e) {
			Log.e("HomeViewActivity", "Cannot read the cached cameras", e);
		}
		// On no cache or a parse failure the list shows as empty.
		return null;
	}

	/** Fills the list: each row is the camera's name, marked when the camera is offline. */
	private void showCameras(List<CameraElementEntity> cameras) {
		mCameras.clear();
		// A null list clears the rows, and the empty text then shows.
		if (cameras != null) {
			mCameras.addAll(cameras);
		}
		List<String> rows = new ArrayList<String>();
		for (CameraElementEntity camera : mCameras) {
			// Falls back to the device id when the camera has no position name.
			String name = TextUtils.isEmpty(camera.DevicePosition) ? camera.DeviceID : camera.DevicePosition;
			// Only an explicit false marks a camera offline. A null IsOnline counts as online.
			if (Boolean.FALSE.equals(camera.IsOnline)) {
				name = name + " (" + getResources().getString(R.string.smalloffline) + ")";
			}
			rows.add(name);
		}
		mCameraListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		mEmptyText.setText(getResources().getString(R.string.nocamerasavailable));
		mEmptyText.setVisibility(mCameras.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Opens the live player for one camera. */
	private void playCamera(CameraElementEntity camera) {
		// Users without camera viewing rights get a toast, and no player starts.
		if (!FactoryClass.mIsPermittedToViewCameras) {
			UIControls.showToast(getResources().getString(R.string.CannotPlayVideo), mContext);
			return;
		}
		if (Boolean.FALSE.equals(camera.IsOnline)) {
			UIControls.showToast(getResources().getString(R.string.noactivestream), mContext);
			return;
		}
		// The flags and device sequence are set before the player starts, which reads them.
		HomeviewMode = 1;
		playVideoThroughHomeView = true;
		FactoryClass.videoPlay = true;
		FactoryClass.WhichDeviceSeq = camera.DeviceSeq;
		Intent player = new Intent(mContext, ExoplayerLatestActivity.class);
		player.putExtra(ExoplayerLatestActivity.CONTENT_ID_EXTRA, camera.DeviceID);
		player.putExtra("DeviceSeq", camera.DeviceSeq);
		// A null device id is sent as an empty string.
		player.putExtra("DeviceID", camera.DeviceID == null ? "" : camera.DeviceID);
		player.putExtra("CameraName", camera.DevicePosition);
		// String.valueOf, so a missing subscription arrives as the text "null".
		player.putExtra("Subscription", String.valueOf(camera.TypeofSubscription));
		startActivity(player);
	}

	private void backToHome() {
		MainController.isBackbuttonClick = true;
		((MainController) getParent()).disableSelection(1);
		((MainController) getParent()).closeMenuAndStartIntent(HomeActivity.class.toString(), false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to Home like the back button, instead of finishing this tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
