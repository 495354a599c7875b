/*
 * An Android activity that lets the user drag a box over a camera thumbnail to pick that camera's
 * motion-detection area, then sends the chosen grid coordinates to the server. onResume rebuilds
 * the views and turns the stored coordinate string into a pixel box in drawCanvas. It also shows a
 * thumbnail cached in the database and starts a background camera-list fetch. Worker threads
 * report back through the mMessage handler by code: 0 list loaded, 2 thumbnails loaded, 4 pick
 * this camera's thumbnail, 5 store the image, 1 area saved, 3 unauthorized, 99 connectivity
 * failure. Lists such as mLiveCamreaDetails and mliveThumbnails are filled by one stage before it
 * posts the code for the next.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AdvancedCameraEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CacheTableMotionDetectionEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.ThumbnailEntity;
import com.jaldevia.model.FactoryClass;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.littlecheesecake.croplayout.EditPhotoView;
import me.littlecheesecake.croplayout.EditableImage;
import me.littlecheesecake.croplayout.handler.OnBoxChangedListener;
import me.littlecheesecake.croplayout.model.ScalableBox;

public class MotionAreaCrop extends Activity {
	Context mContext;
	EditPhotoView imageView;
	TextView boxText;
	public CameraEntityList mCameraElmtListSelect;
	FactoryClass mFactory;
	RelativeLayout rlImageHolder;
	EditableImage image;
	/**
	 * Pixels per grid cell: xScale is 45, and drawCanvas sets yScale to 55 for 18-row grids and 66
	 * otherwise, so the image height is 990 in both cases (18 × 55 and 15 × 66).
	 */
	int xScale;
	int yScale;
	/**
	 * Box corners in image pixels, with y measured from the top of the image.
	 */
	int x1value, y1Value, x2Value, y2Value;
	/**
	 * The same corners in grid cells, with y measured from the bottom of the grid.
	 */
	int x1, x2, y1, y2;
	RelativeLayout rlBackToHome;
	Button btnSave;
	String newMotionArea;
	int resposecode = 0;
	/**
	 * Raw coordinate string from the settings screen; items holds its comma-separated numbers, and
	 * only indices 2, 3, 6 and 7 are read.
	 */
	String motionAreaCordinates;
	String[] items;
	Drawable imageUrlDrawable;
	Handler mMessage;
	RelativeLayout LayoutAlertBox;
	TextView btnCancel, btnOk;
	public List<CameraElementEntity> mCameraElmtListSelectCached;
	List<AdvancedCameraEntity> mAdvancedCameraListCache;
	RelativeLayout LayoutSpinner;
	byte[] imageInByte;
	Boolean isFirstTime = true;
	private AsyncTask mTask;
	/**
	 * Thumbnail URL of the selected camera, taken from the cached camera list in message 4.
	 */
	public static String thumnailUrl;
	String deviceSeq;
	AQuery aq;
	DatabaseHandler db;
	List<String> mLiveCamreaDetails = new ArrayList<String>();
	List<ThumbnailEntity> mliveThumbnails = new ArrayList<ThumbnailEntity>();
	/**
	 * Base64 JPEG of the shown thumbnail, or the text "null", which message 5 stores and onResume
	 * reads back as no image.
	 */
	String imageString = "null";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motionareacropactivity);
		mContext = this;
		db = new DatabaseHandler(this);
		imageView = (EditPhotoView) findViewById(R.id.editable_image);
		boxText = (TextView) findViewById(R.id.box_text);
		rlImageHolder = (RelativeLayout) findViewById(R.id.rlImageHolder);
		image = new EditableImage(this, R.drawable.transprentfullcrop);
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		btnSave = (Button) findViewById(R.id.btnSave);
		LayoutAlertBox = (RelativeLayout) findViewById(R.id.LayoutAlertBox);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnOk = (TextView) findViewById(R.id.btnOk);
		LayoutSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
		aq = new AQuery(this);
		btnSave.setEnabled(false);
		btnSave.setClickable(false);

		// Built on the UI thread, so handleMessage runs there and may touch views for the worker
		// threads that post to it.
		mMessage = new Handler(new Handler.Callback() {
			@SuppressWarnings("deprecation")
			@SuppressLint({ "NewApi", "WrongViewCast" })
			@Override
			public boolean handleMessage(Message msg) {
				// Posted by loadFromServer once the device ids are collected; an empty camera list
				// only shows a toast.
				if (msg.what == 0) {
					if (mCameraElmtListSelect != null) {
						if (mCameraElmtListSelect.cameraList.size() == 0) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.nocameraavailable), Toast.LENGTH_LONG).show();
						} else {
							loadLiveThumbnails();
						}
					}
				} else if (msg.what == 1) {
					// The server call did not return 401, so the new string becomes the shared
					// setting, and onResume redraws the box from it.
					MySettingsAdvancedCamera.motionDetectionAxis = newMotionArea;
					onResume();
				} else if (msg.what == 2) {
					// Merges thumbnail URLs into the camera list, then caches the list as JSON,
					// updating the row for this property and user if one exists and inserting one
					// otherwise, before reloading it and moving on to code 4.
					setThumbnails();
					Gson gson = new Gson();
					String jsonCamera = gson.toJson(mCameraElmtListSelect.cameraList);
					int count = db.getRowCount(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson");
					if (count > 0) {
						db.updateJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras", jsonCamera);
					} else {
						CacheTableEntity dbEntity = new CacheTableEntity();
						dbEntity.user = FactoryClass.getUserName();
						dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
						dbEntity.cameraDetails = jsonCamera;
						db.insertJson(dbEntity);
					}
					mCameraElmtListSelectCached = loadCameraListFromCache();
					mMessage.sendEmptyMessage(4);
				} else if (msg.what == 3) {
					// Any 401 ends the session: auto sign-in is switched off, the factory instance
					// is cleared and login opens on a cleared task.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), mContext);
					SharedPreferences intaPrefswOAuth = getSharedPreferences("intaPrefswOAuth", 0);
					SharedPreferences.Editor edit = intaPrefswOAuth.edit();
					edit.putBoolean("autosignOAuth", false);
					edit.commit();
					if (mFactory != null) {
						mFactory.setInstance(null);
					}
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (msg.what == 4) {
					if (mCameraElmtListSelectCached != null) {
						for (int i = 0; i < mCameraElmtListSelectCached.size(); i++) {
							if (mCameraElmtListSelectCached.get(i).DeviceSeq.equals(deviceSeq)) {
								thumnailUrl = mCameraElmtListSelectCached.get(i).ThumbnailUrl;
								if (thumnailUrl == null && MainController.isBackbuttonClick == false) {
									LayoutSpinner.setVisibility(View.INVISIBLE);
									FactoryClass.setBackgroundWrapper(mContext, imageView, R.drawable.gray_image);
									Drawable d = FactoryClass.getDrawableWrapper(mContext, R.drawable.gray_image);
									imageInByte = drawabletoBytearray(d);
									imageString = HttpRequest.Base64.encodeBytes(imageInByte);
									mMessage.sendEmptyMessage(5);
								} else {
									isFirstTime = false;
									mTask = new LoadBackground(thumnailUrl, "androidfigure").execute();
								}
							}
						}
					}
				} else if (msg.what == 5) {
					// Saves imageString as this device's thumbnail, updating an existing row or
					// inserting one; skipped once back navigation has begun, so a late download
					// writes nothing.
					if (MainController.isBackbuttonClick == false) {
						int nCount = db.getRowCountMotionDetectionThumbnail(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "motiondetection", deviceSeq);
						if (nCount > 0) {
							db.updateMotionDetectionMaskingJSON(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "motiondetection", "deviceseq", "imagethumbnail", deviceSeq, imageString);
						} else {
							CacheTableMotionDetectionEntity dbEntity = new CacheTableMotionDetectionEntity();
							dbEntity.user = FactoryClass.getUserName();
							dbEntity.propertyId = FactoryClass.getWhichPropertySelected();
							dbEntity.deviceseq = deviceSeq;
							dbEntity.thumbnail = imageString;
							db.insertMotionDetectionJson(dbEntity);
						}
					}
				} else if (msg.what == 99) {
					// Connectivity toasts are suppressed while signing out.
					if(!FactoryClass.isSignout){
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
					}
				}
				// Returning false lets Handler.handleMessage run as well, which does nothing for a
				// plain Handler.
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Back key; it returns to the advanced camera settings through the
		// parent MainController, and the flag stops later messages from writing thumbnails.
		if (keyCode == 4) {
			MainController.isBackbuttonClick = true;
			((MainController) this.getParent()).closeMenuAndStartIntent(MySettingsAdvancedCamera.class.toString(), false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gives the header's back area the same behaviour as the Back key; it runs again on every
	 * onResume.
	 */
	private void initActivity() {
		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController) MotionAreaCrop.this.getParent()).closeMenuAndStartIntent(MySettingsAdvancedCamera.class.toString(), false);
			}
		});
	}

	/**
	 * Returns null when there is no cached row, when the row holds the text "null", or when
	 * parsing fails, which also posts 99. Arrays.asList gives a fixed-size list.
	 */
	private List<CameraElementEntity> loadCameraListFromCache() {
		List<CameraElementEntity> mlist = null;
		try {
			String jsonString = db.getColumnValues(FactoryClass.getWhichPropertySelected(), FactoryClass.getUserName(), "swannjson", "cameras");
			if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mlist = Arrays.asList(gson.fromJson(jsonString, CameraElementEntity[].class));
			}
		} catch (Exception e) {
			mlist = null;
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	/**
	 * Runs only when viewing cameras is permitted; otherwise nothing is fetched and no message is
	 * posted.
	 */
	private void loadFromServer() {
		if (FactoryClass.mIsPermittedToViewCameras) {
			Thread SmartUpdate;
			SmartUpdate = new Thread() {
				@Override
				public void run() {
					try {
						FactoryClass.WhichSubscriptionID = FactoryClass.ViewSubID;
						mCameraElmtListSelect = mFactory.getCameraListGSON(FactoryClass.getWhichPropertySelected());
						if (mCameraElmtListSelect.responseCode == 401) {
							mMessage.sendEmptyMessage(3);
						} else if (mCameraElmtListSelect != null) {
							// Clears device ids from a previous load so that repeated resumes do
							// not list them twice.
							if ((mLiveCamreaDetails != null) || (mLiveCamreaDetails.size() > 0)) {
								mLiveCamreaDetails.clear();
							}
							// Device ids are kept in server order; loadLiveThumbnails requests one
							// thumbnail for each.
							int count = mCameraElmtListSelect.cameraList.size();
							for (int j = 0; j < count; j++) {
								mLiveCamreaDetails.add(mCameraElmtListSelect.cameraList.get(j).DeviceSeq);
							}
							mMessage.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		}
	}
	
	/**
	 * Requests thumbnails one device at a time and skips null results. A 401 posts code 3 and
	 * stops the loop, but code 2 is still posted afterwards, as it is on any exception, so caching
	 * runs with whatever thumbnails were gathered.
	 */
	private void loadLiveThumbnails() {
		Thread loadThumbnail = new Thread() {
			@Override
			public void run() {
				try {
					List<ThumbnailEntity> mViewLiveThumbnails = new ArrayList<ThumbnailEntity>();
					FactoryClass.WhichSubscriptionID = FactoryClass.ViewSubID;
					mliveThumbnails.clear();
					if ((mLiveCamreaDetails != null) || (mLiveCamreaDetails.size() > 0)) {
						int count = mLiveCamreaDetails.size();
						for (int j = 0; j < count; j++) {
							ThumbnailEntity entity = mFactory.getCameraThumbnailsGSON(mLiveCamreaDetails.get(j));
							mViewLiveThumbnails.add(entity);
							if (mViewLiveThumbnails != null && entity != null) {
								if (entity.ErrorCode == 401) {
									mMessage.sendEmptyMessage(3);
									break;
								}
								// Index j lines up with the request order because every result,
								// null or not, is appended to mViewLiveThumbnails first.
								mliveThumbnails.add(mViewLiveThumbnails.get(j));
							}
						}
					}
					mMessage.sendEmptyMessage(2);
				} catch (Exception e) {
					mMessage.sendEmptyMessage(2);
				}
			}
		};
		loadThumbnail.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the AsyncTask keeps its onPostExecute from running, so no image is applied or
		// stored after the activity pauses.
		isFirstTime = true;
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	/**
	 * For each camera, the first thumbnail with the same DeviceSeq supplies its URL; cameras with
	 * no match keep the URL they had.
	 */
	private void setThumbnails() {
		if (mCameraElmtListSelect != null && mliveThumbnails != null) {
			int mCameraCount = mCameraElmtListSelect.cameraList.size();
			for (int i = 0; i < mCameraCount; i++) {
				int mThumbnailCount = mliveThumbnails.size();
				for (int j = 0; j < mThumbnailCount; j++) {
					if (mCameraElmtListSelect.cameraList.get(i).DeviceSeq.equals(mliveThumbnails.get(j).DeviceSeq)) {
						mCameraElmtListSelect.cameraList.get(i).ThumbnailUrl = mliveThumbnails.get(j).ImageUrl;
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs onCreate so the layout, views and handler are fresh before drawCanvas and the
		// loaders use them.
		onCreate(null);		
		// The camera being edited is the one chosen on the cameras screen.
		deviceSeq = MySettingsCameras.DEVICESEQ;
		drawCanvas();
		String imageFromDB = db.getColumnMotionMaskValues(FactoryClass.getUserName(), "motiondetection", deviceSeq);
		mAdvancedCameraListCache = loadCameraSettingsList();
		mCameraElmtListSelectCached = loadCameraListFromCache();
		if (mCameraElmtListSelectCached != null) {
			LayoutSpinner.setVisibility(View.VISIBLE);
		} else {
			LayoutSpinner.setVisibility(View.VISIBLE);
		}
		// A cached Base64 JPEG is shown at once and hides the spinner; loadFromServer below still
		// refreshes it.
		if (imageFromDB != null && !imageFromDB.equals("null")) {
			LayoutSpinner.setVisibility(View.GONE);
			byte[] encodeByte = Base64.decode(imageFromDB, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			Drawable drawableImage = new BitmapDrawable(bitmap);
			FactoryClass.setBackgroundWrapper(imageView, drawableImage);
		}
		loadFromServer();
		initActivity();
	}

	/**
	 * The coordinate string holds four x,y corner points, optionally in parentheses; indices 2,3
	 * are the second point and 6,7 the fourth. When it is empty, the full grid "0,0,0,Y,X,Y,X,0"
	 * is built from the grid size and also sent to the server.
	 */
	private void drawCanvas() {
		mFactory = FactoryClass.getInstance();
		motionAreaCordinates = MySettingsAdvancedCamera.motionDetectionAxis;
		if (motionAreaCordinates != null && !motionAreaCordinates.isEmpty() && !motionAreaCordinates.equals("")) {
			items = motionAreaCordinates.replaceAll("[()]", "").split("\\s*,\\s*");
		} else {
			newMotionArea = 0 + "," + 0 + "," + 0 + "," + MySettingsAdvancedCamera.MotionGridY + "," + MySettingsAdvancedCamera.MotionGridX + "," + MySettingsAdvancedCamera.MotionGridY + "," + MySettingsAdvancedCamera.MotionGridX + "," + 0;
			putAdvancedCameraDetails(MySettingsAdvancedCamera.mAdvancedCameraEntity, newMotionArea);
			items = newMotionArea.replaceAll("[()]", "").split("\\s*,\\s*");
		}
		xScale = 45;
		// With fewer than two numbers no box is drawn and no buttons are wired.
		if (items.length > 1) {
			if (MySettingsAdvancedCamera.MotionGridY == 18) {
				yScale = 55;
				image = new EditableImage(this, R.drawable.transprentfullcropeighteen);
			} else {
				yScale = 66;
				image = new EditableImage(this, R.drawable.transprentfullcrop);
			}
			// Example with an 18-row grid and "2,3,2,15,20,15,20,3": x1value 90, y1Value 825,
			// x2Value 900, y2Value 165; the flip below gives 165 and 825, so the box is
			// (90,165)-(900,825).
			x1value = Integer.parseInt(items[2]) * xScale;
			y1Value = Integer.parseInt(items[3]) * yScale;
			x2Value = Integer.parseInt(items[6]) * xScale;
			y2Value = Integer.parseInt(items[7]) * yScale;
			// Grid rows count from the bottom, the image from the top
			y1Value = (Math.abs(990 - y1Value));
			y2Value = (Math.abs(990 - y2Value));
			// Cells from that example: x1 2, x2 20, y1 165/55 = 3, y2 825/55 = 15.
			x1 = (x1value) / xScale;
			x2 = (x2Value) / xScale;
			y1 = (y1Value) / yScale;
			y2 = (y2Value) / yScale;
			ScalableBox box = new ScalableBox(x1value, y1Value, x2Value, y2Value);
			image.setBox(box);
			imageView.initView(this, image);
			imageView.setOnBoxChangedListener(new OnBoxChangedListener() {
				@Override
				public void onChanged(int xa, int ya, int xb, int yb) {
					// Example with yScale 55: xa 135, ya 220, xb 810, yb 770 gives x1 3, x2 18, y1
					// 770/55 = 14, y2 220/55 = 4, so newMotionArea is "3,4,3,14,18,14,18,4".
					// Integer division drops partial cells.
					x1 = (xa) / xScale;
					x2 = (xb) / xScale;
					y1 = (Math.abs(990 - ya)) / yScale;
					y2 = (Math.abs(990 - yb)) / yScale;
					// Corner order matches the default full-grid string: bottom-left, top-left,
					// top-right, bottom-right.
					newMotionArea = x1 + "," + y2 + "," + x1 + "," + y1 + "," + x2 + "," + y1 + "," + x2 + "," + y2;
					btnSave.setBackgroundColor(getResources().getColor(R.color.SwanThemeColour));
					btnSave.setEnabled(true);
					btnSave.setClickable(true);
				}
			});
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Save only opens the confirmation box; OK or Cancel decide what happens.
					LayoutAlertBox.setVisibility(View.VISIBLE);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel puts back the downloaded thumbnail and redraws from the saved
					// coordinates through onResume, which discards the drag.
					FactoryClass.setBackgroundWrapper(imageView, imageUrlDrawable);
					LayoutAlertBox.setVisibility(View.GONE);
					onResume();
				}
			});
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FactoryClass.setBackgroundWrapper(imageView, imageUrlDrawable);
					LayoutAlertBox.setVisibility(View.GONE);
					// The PUT runs in the background while the screen navigates back straight
					// away.
					putAdvancedCameraDetails(MySettingsAdvancedCamera.mAdvancedCameraEntity, newMotionArea);
					MainController.isBackbuttonClick = true;
					((MainController) MotionAreaCrop.this.getParent()).closeMenuAndStartIntent(MySettingsAdvancedCamera.class.toString(), false);
				}
			});
		}
	}

	/**
	 * Reads the advanced settings JSON from the "swanndetails" preferences; returns null when the
	 * key is absent, and posts 99 when parsing fails.
	 */
	private List<AdvancedCameraEntity> loadCameraSettingsList() {
		List<AdvancedCameraEntity> mList = null;
		try {
			SharedPreferences advancedCameraSettings = getSharedPreferences("swanndetails", Context.MODE_APPEND);
			String propertyDetails = advancedCameraSettings.getString("advancedcamerasettings", null);
			if (propertyDetails != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mList = Arrays.asList(gson.fromJson(propertyDetails, AdvancedCameraEntity[].class));
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mList;
	}

	/**
	 * Any response other than 401 posts code 1, which adopts the area as the current setting; an
	 * exception posts 99.
	 */
	public void putAdvancedCameraDetails(final AdvancedCameraEntity mEntity, final String newMotionArea) {
		Thread putAdvancedCameraDetails = new Thread() {
			@Override
			public void run() {
				try {
					resposecode = FactoryClass.getInstance().putAdvancedCameraDetailsForMotionArea(mEntity, newMotionArea);
					if (resposecode == 401) {
						mMessage.sendEmptyMessage(3);
					} else {
						mMessage.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		putAdvancedCameraDetails.start();
	}

	/**
	 * Downloads one image with URL.getContent and turns the stream into a Drawable; the URL and
	 * name come from the constructor, not from execute.
	 */
	private class LoadBackground extends AsyncTask<String, Void, Drawable> {
		private String imageUrl, imageName;

		LoadBackground(String url, String file_name) {
			this.imageUrl = url;
			this.imageName = file_name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Drawable doInBackground(String... urls) {
			Drawable d = null;
			try {
				// getContent is cast to an InputStream; any failure is logged and leaves the
				// result null.
				InputStream is = (InputStream) this.fetch(this.imageUrl);
				d = Drawable.createFromStream(is, this.imageName);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}

		private Object fetch(String address) throws IOException {
			URL url = new URL(address);
			Object content = url.getContent();
			return content;
		}

		@Override
		protected void onPostExecute(final Drawable result) {
			super.onPostExecute(result);
			LayoutSpinner.setVisibility(View.INVISIBLE);
			if (result != null) {
				imageUrlDrawable = result;
				FactoryClass.setBackgroundWrapper(imageView, result);
				imageInByte = drawabletoBytearray(result);
				imageString = HttpRequest.Base64.encodeBytes(imageInByte);
				// From here imageInByte holds the bytes of the Base64 text, not the JPEG.
				imageInByte = imageString.getBytes();
			} else {
				imageString = "null";
			}
			mMessage.sendEmptyMessage(5);
		}
	}

	/**
	 * Assumes a BitmapDrawable, and any other Drawable throws ClassCastException. The bitmap is
	 * re-encoded as JPEG at quality 100, so the stored bytes differ from the downloaded ones.
	 */
	public static byte[] drawabletoBytearray(Drawable d) {
		BitmapDrawable bitDw = ((BitmapDrawable) d);
		Bitmap bitmap = bitDw.getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] imageInByte = stream.toByteArray();
		return imageInByte;
	}
}
