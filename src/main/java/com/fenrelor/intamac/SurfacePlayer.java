/*
 * Plays a recorded camera video full screen, first by streaming it and, if streaming fails, by
 * offering to download it to a local file and play that. onCreate reads the recording identifiers
 * from the intent. loadUrl then asks FactoryClass for the stream URL on a worker thread and posts
 * the outcome as a code to the main-thread handler mMessage. That handler starts proceedPlayer,
 * falls back to processDownLoad, or finishes, going to login on a 401. One MediaPlayer is shared
 * by the surface callback, the controller interface methods and the download path, and onStop
 * releases and nulls it, so the controller methods check for null.
 */
package com.fenrelor.intamac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.VideoApi;
import com.jaldevia.model.ViewHistoryElementList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SurfacePlayer extends AppBaseActivity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, VideoControllerView.MediaPlayerControl {

	int positionVideo;
	private static final int VIDEO_MODE = 0;
	private static final int HISTORY_MODE = 1;

	/**
	 * Static, so other screens can read it; set true when playback completes, a key is pressed,
	 * the activity pauses or Done is tapped, and cleared in onDestroy.
	 */
	public static boolean fromRecordedVideoPlayer = false;
	String url;
	VideoApi mVideoApi;
	String mDeviceSeq;
	Integer mRecordedImageNo;
	/**
	 * True until the first load outcome is handled; message 0 only starts playback while it is
	 * still true, and onPause clears it so a URL arriving after pause never starts the player.
	 */
	boolean misLoading = true;
	Context mContext;
	FactoryClass mFactory;
	Intent intent;
	byte[] byteArray;
	Bitmap bmp;
	/**
	 * Whether the controller and Done button are showing; blocks another double tap from
	 * re-showing them and re-posting mRunnable until mRunnable hides them.
	 */
	boolean isVisible = false;
	Runnable mRunnable;
	Handler mHandler;
	RelativeLayout mDonebtnLayout;
	TextView mDonebtntext;
	Handler mMessage;

	private File mediaFile;
	Handler mSecondTry;

	int modeOfVideo;
	ViewHistoryElementList mViewHishoryobject;
	String mVideoLink;
	String mImageLink;
	
	
	SurfaceView videoSurface;
	MediaPlayer player;
	VideoControllerView controller;
	RelativeLayout mrvThaumbnail;
	SurfaceHolder videoHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mediaplayer_2);
		// setDefaultUncaughtExceptionHandler is process-wide, so this handler also catches crashes
		// on the worker threads started below.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				SurfacePlayer.this));
		registerBaseActivityReceiver();
		try {

			mContext = this;
			mHandler = new Handler();
			intent = getIntent();

			// Unboxing fails if the "Mode" extra is absent; that exception lands in the catch
			// below, so nothing is loaded.
			modeOfVideo = (Integer) intent
					.getSerializableExtra("Mode");
			// getImageArray returns null when no thumbnail is stored; decoding is then skipped and
			// initActivity uses the grey background.
			if (getImageArray() != null)
				byteArray = Base64.decode(getImageArray(), Base64.DEFAULT);

			// Mode 0 takes every identifier from a serialized history entry; any other mode reads
			// separate int extras, with DeviceSeq turned into a string for getVideoApi.
			if (modeOfVideo == 0) {
				mViewHishoryobject = (ViewHistoryElementList) intent
						.getSerializableExtra("HistoryObject");
				mVideoLink = mViewHishoryobject.HttpVideoLink;
				mRecordedImageNo = mViewHishoryobject.RecordedImageNo;
				mImageLink = mViewHishoryobject.HttpImageLink;
				mDeviceSeq = mViewHishoryobject.DeviceSeq;
			} else {
				positionVideo = (Integer) intent
						.getSerializableExtra("position");
				mDeviceSeq = String.valueOf(intent.getIntExtra(
						"DeviceSeq", 0));
				mRecordedImageNo = intent.getIntExtra(
						"ImageNo", 0);
			}

			mDonebtnLayout = (RelativeLayout) findViewById(R.id.donebuttonlayout);
			mDonebtnLayout.setVisibility(View.GONE);
			mDonebtntext = (TextView) findViewById(R.id.donebuttontext);
			initActivity();
			mRunnable = new Runnable() {
				@Override
				public void run() {
					isVisible = false;
					mDonebtnLayout.setVisibility(View.GONE);
				}
			};
			// Created on the main thread, so codes sent from the worker threads are handled on the
			// UI thread: 0 stream, 1 offer download, 3 no URL, 4 unauthorized, 99 failure.
			mMessage = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					if (msg.what == 0) {
						if (misLoading) {
							misLoading = false;
								proceedPlayer();
						}

					} else if (msg.what == 1) {
						// Sent by onError when streaming fails; the thumbnail is hidden before the
						// download dialog appears.
						misLoading = false;
						mrvThaumbnail.setVisibility(View.GONE);
						processDownLoad();

					} else if (msg.what == 3) {
						misLoading = false;
						UIControls.showToast(getResources().getString(
								R.string.CannotPlayVideo), mContext);
						finish();
					} else if (msg.what == 4) {

						// Unauthorized: turns off automatic sign-in, drops the FactoryClass
						// instance, resets shared state and restarts at LoginActivity with the
						// activities above it cleared.
						UIControls.showToast(getResources().getString(
								R.string.InvalidUsername), mContext);
						SharedPreferences settings = getSharedPreferences(
								"intaPrefswOAuth", 0);
						Editor editor = settings.edit();
						editor.putBoolean("autosignOAuth", false);
						editor.apply();

						if (FactoryClass.getInstance() != null)
							FactoryClass.getInstance().setInstance(null);

						clearFlags();

						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}

					else if (msg.what == 99 && !FactoryClass.isSignout) {
						// Skipped once clearFlags has set isSignout, so a failure during sign-out
						// shows no connection toast.
						misLoading = false;
						UIControls.showToast(getResources().getString(
								R.string.CheckConnection), mContext);
						finish();
					}

					return false;
				}
			});
			// Must run after mMessage is assigned, because the worker thread posts to it.
			loadUrl();
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	private void initActivity() {
		videoSurface = (SurfaceView)findViewById(R.id.surface);
		mrvThaumbnail = (RelativeLayout) findViewById(R.id.rvthumbnail);
		videoHolder = videoSurface.getHolder();
		// A null or undecodable thumbnail falls back to the light grey drawable.
		if (byteArray != null) {
			try {
				bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
				BitmapDrawable d = new BitmapDrawable(bmp);
				mrvThaumbnail.setBackgroundDrawable(d);
			} catch (Exception e) {
				mrvThaumbnail.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.lightgray));
			}
		} else {
			mrvThaumbnail.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.lightgray));
		}
		// surfaceCreated uses this callback to attach the player's display.
		videoHolder.addCallback(this);
		player = new MediaPlayer();
		controller = new VideoControllerView(this);

		// Calls onStop directly, which releases the player and finishes the screen when playback
		// ends.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				SurfacePlayer.fromRecordedVideoPlayer = true;
				onStop();
			}
		});
		
		// A double tap shows the controller and Done button, and mRunnable hides them after 3000
		// ms.
		videoSurface.setOnTouchListener(new OnSwipeTouchListener(SurfacePlayer.this) {
			public void ononDoubleTap() {
				if (!isVisible) {
					controller.show();
					mDonebtnLayout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(mRunnable, 3000L);
					isVisible = true;
					mDonebtntext.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The null check makes a second tap after release do nothing.
							if (player != null) {
								if (player.isPlaying())
									player.stop();

								player.release();
								player = null;
								fromRecordedVideoPlayer = true;
								finish();
							}
						}
					});
				}

			}
		});
		
		
	}

	/**
	 * Runs the network call off the UI thread and maps its result to a code: ErrorCode 401 to 4, a
	 * null URL to 3, a URL to 0, and a null response or any exception to 99.
	 */
	private void loadUrl() {
		mFactory = FactoryClass.getInstance();

		Thread t = new Thread() {
			public void run() {
				try {
					mVideoApi = mFactory.getVideoApi(true,
							Integer.toString(mRecordedImageNo), mDeviceSeq);
					if (mVideoApi != null) {
						if (mVideoApi.ErrorCode == 401)
							mMessage.sendEmptyMessage(4);
						else {
							url = mVideoApi.mURL;
							if (url == null) {
								mMessage.sendEmptyMessage(3);
							} else
								mMessage.sendEmptyMessage(0);
						}
					} else {
						mMessage.sendEmptyMessage(99);
					}
				} catch (Exception e) {
					// Cleared on failure so no earlier value is used.
					url = "";
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		t.start();
	}

	/**
	 * prepareAsync returns at once; onPrepared later starts playback, and onError sends code 1 for
	 * the download fallback. An exception from setDataSource is only logged, so the thumbnail
	 * stays up.
	 */
	protected void proceedPlayer() {
		try{
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDataSource(this, Uri.parse(url));
		player.prepareAsync();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
	
		}catch(Exception e){
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check makes repeat calls harmless, for example when completion calls onStop and
		// the lifecycle calls it again.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
			finish();
			// Clears the shared playing flag only when a player was actually released.
			FactoryClass.videoPlay = false;

		}
	}

	boolean iskeydownPressed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		iskeydownPressed = true;
		fromRecordedVideoPlayer = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fromRecordedVideoPlayer = false;
		unRegisterBaseActivityReceiver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a pending code 0 from starting the stream after pause.
		misLoading = false;
		fromRecordedVideoPlayer = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The activity itself is the MediaPlayerControl the controller drives.
		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		player.start();
		mrvThaumbnail.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are left to the surface's double-tap listener.
		return false;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// The controller is always told the buffer is at 0 percent.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// These controls return 0 or do nothing once onStop or Done has released the player.
		if (player != null)
			return player.getCurrentPosition();
		else
			return 0;
	}

	@Override
	public int getDuration() {
		if (player != null)
			return player.getDuration();
		else
			return 0;
	}

	@Override
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public void pause() {
		if (player != null)
			player.pause();
	}

	@Override
	public void seekTo(int i) {
		if (player != null)
			player.seekTo(i);
	}

	@Override
	public void start() {
		if (player != null)
			player.start();
	}

	@Override
	public void toggleFullScreen() {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			// stop is not valid in every state, so its exception is swallowed.
			mp.stop();
		} catch (IllegalStateException e) {
			// stop is not valid in the Error state; reset below still applies.
		}
		// reset puts the player back in the Idle state, which PlayVideo needs before
		// setDataSource.
		mp.reset();
		mMessage.sendEmptyMessage(1);
		// Returning true marks the error as handled, so MediaPlayer does not call the completion
		// listener, which would close the screen.
		return true;
	}

	AlertDialog alertDialog;

	/**
	 * Asks whether to download the video; Download calls DownLoadAndPlay, and Cancel closes the
	 * player.
	 */
	protected void processDownLoad() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();

		alertDialog.setTitle(getResources().getString(R.string.Unsupportedstream));
		alertDialog.setMessage(getResources().getString(R.string.WantToTryDownloadingAndPlayThisVideo));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Download",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						DownLoadAndPlay();

						alertDialog.dismiss();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
				.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						alertDialog.dismiss();
						finish();
					}
				});

		alertDialog.show();

	}

	protected void DownLoadAndPlay() {
		try {
		    // The thumbnail is shown again as a placeholder while the file downloads.
		    mrvThaumbnail.setVisibility(View.VISIBLE);
			Thread t = new Thread() {
				public void run() {
					try {
						URL url1 = new URL(url);
						URLConnection con = url1.openConnection();
						InputStream is = con.getInputStream();

						// Reads up to 5 * 1024 = 5120 bytes at a time and writes only the len
						// bytes actually read, so the last partial chunk is copied exactly.
						byte[] buff = new byte[5 * 1024];
						// Fixed name, so each download overwrites the previous file.
						mediaFile = new File(
								getFilesDir(),
								"/mediafile.MP4");
						FileOutputStream fos = new FileOutputStream(mediaFile);
						int len = 0;
						while ((len = is.read(buff)) != -1) {
							fos.write(buff, 0, len);
						}
						fos.flush();
						fos.close();
						
						is.close();
						// Sent only after the file is flushed and closed, so PlayVideo reads a
						// complete file.
						mSecondTry.sendEmptyMessage(0);
					} catch (Exception e1) {
						mSecondTry.sendEmptyMessage(1);
						e1.printStackTrace();
					}
				}
			};

			mSecondTry = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Code 0 plays the local file; code 1 shows a dialog whose OK closes the
					// screen.
					if (msg.what == 0) {
						        PlayVideo();														
					} else if (msg.what == 1) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SurfacePlayer.this);
						builder.setCancelable(true);
						builder.setMessage(getResources().getString(R.string.VideoNotSupporting));
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
						misLoading = false;
						AlertDialog alert = builder.create();
						alert.show();

					}
					return false;
				}
			});
			// The handler must exist before the download thread can report back
			t.start();
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/**
	 * Plays synchronously with prepare, which is possible because the file is already local. If
	 * prepare fails, the failure is logged and the "not supported" dialog is shown instead.
	 */
	protected void PlayVideo() {
		// Returns if onStop or Done has already released the player.
		if (player == null)
			return;
		// Must match the file name the download wrote.
		String path = getFilesDir()
				+ "/mediafile.MP4";
		try {
			player.setDataSource(path);	
			player.prepare();
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
			// Reuses code 1 to show the "not supported" dialog.
			mSecondTry.sendEmptyMessage(1);
			return;
		}	
		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		mrvThaumbnail.setVisibility(View.GONE);
		player.start();	
		misLoading = false;
	}

	/**
	 * Resets the static refresh counters and FactoryClass selection state for sign-out; setting
	 * isSignout also stops code 99 from showing its toast.
	 */
	protected void clearFlags() {

		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;

		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;

	}

	/**
	 * Returns null when no image is stored, or "" when reading the preferences throws.
	 */
	private String getImageArray() {
		String mImageArray = "";
		try {
			SharedPreferences settings = getSharedPreferences(
					"intaPrefswOAuth", 0);
			mImageArray = settings.getString("imageArray",
					null);
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
		return mImageArray;
	}
}
