package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.ThumbnailEntity;
import com.jaldevia.model.FactoryClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/******************************************************************************
 ** @file 		 MotionAreaActivity.java
 
 ** @brief 	 To select the grid,to adjust the Motion Detection of the camera
 
 ******************************************************************************/
public class MotionAreaActivity extends Activity {
	
	private GridView gridView;
	private GridViewAdapter gridAdapter;
	Button btnDone, btnClearAll, btnSelectAll;
	RelativeLayout rlBackToHome;
	Context mContext;
	String deviceSeq;
	/*
	 *  Arrays
	 */
	List<Boolean> listSelectedOrNot;
	String motionAreaCordinates;
	String[] items;
	
	int selectedgridPos;

	List<String> mLiveCamreaDetails = new ArrayList<String>();
	public static String thumnailUrl;
	public List<CameraElementEntity> mCameraElmtListSelectCached;
	public CameraEntityList mCameraElmtListSelect;
	List<ThumbnailEntity> mliveThumbnails = new ArrayList<ThumbnailEntity>();
	FactoryClass mFactory;

	/***************************************************************************************************/
	/*****************
	 * To save the json string in database
	 * ***********************************************************/
	DatabaseHandler db;
	/**** Handler object ***/
	Handler mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motion_area);
		mContext = this;
		
		/*
		 *  DB
		 */

		db = new DatabaseHandler(this);
		/*
		 * initialize message handler
		 */
		mMessage = new Handler(new Handler.Callback() {

			@SuppressLint({ "NewApi", "WrongViewCast" })
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					// update UI
					if (mCameraElmtListSelect != null) {
						if (mCameraElmtListSelect.cameraList.size() == 0) {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.nocameraavailable),
									Toast.LENGTH_LONG).show();
						} else {
							loadLiveThumbnails();
						}
					} // end of if condition mCameraElmtList null check
				}
				/*
				 * To Update the thumbnail of each camera under each property
				 */
				else if (msg.what == 2) {				
					// Runs on the main thread. It merges the fetched thumbnail URLs into the
					// camera list, stores the list as JSON in the cache table, then reloads it so
					// message 4 shows the background from the cached copy.
					setThumbnails();
					Gson gsonCamera = new Gson();
					String jsonCamera = gsonCamera
							.toJson(mCameraElmtListSelect.cameraList); // conversion
																		// of
																		// object
																		// to
																		// string
					String prprtySeq = FactoryClass.getWhichPropertySelected();
					int count = db.getRowCount(prprtySeq,
							FactoryClass.getUserName(), "swannjson");
					// One cache row per property and user. An existing row is updated rather than
					// inserted again, so no duplicate row is created.
					if (count > 0) { // update
						db.updateJSON(prprtySeq, FactoryClass.getUserName(),
								"swannjson", "cameras", jsonCamera);
					} else { // insert new camera list Json
						CacheTableEntity dbEntity = new CacheTableEntity();
						dbEntity.user = FactoryClass.getUserName();
						dbEntity.propertyId = FactoryClass
								.getWhichPropertySelected();
						dbEntity.cameraDetails = jsonCamera;
						db.insertJson(dbEntity);
					}
					mCameraElmtListSelectCached = loadCameraListFromCache();
					mMessage.sendEmptyMessage(4);
				}

				else if (msg.what == 3) {
					// A 401 from the thumbnail call ends the session: auto sign-in is turned off,
					// the global flags are reset, the factory instance is cleared and the app
					// returns to the login screen on a fresh task.
					UIControls.showToast(
							getResources().getString(R.string.ConnectivityFailed),
							mContext);
					SharedPreferences sPref= getSharedPreferences("intaPrefswOAuth", MODE_PRIVATE);
					Editor edit = sPref.edit();
					edit.putBoolean("autosignOAuth", false);
					edit.commit();
					MainController.isAppOnline =false;
					MainController.isThroughLogin = false;
					MainController.isThrghpushntfnplayer=false;
	    			MainController.isThrghpushntfnservice=false;
					if(mFactory!=null)
					{
						mFactory.setInstance(null);
					}
	    			Intent gotoLogin =new Intent();
	    			gotoLogin.setClass(mContext, LoginActivity.class);
	    			gotoLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			gotoLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(gotoLogin);
	    			finish();
				}
				else if (msg.what == 4) {
					
					deviceSeq = MySettingsCameras.DEVICESEQ;
					if (mCameraElmtListSelectCached != null) {
						for (int i = 0; i < mCameraElmtListSelectCached.size(); i++) {
							// Only the camera whose DeviceSeq matches the one chosen in settings
							// supplies the background. A null URL falls back to the gray drawable.
							if (mCameraElmtListSelectCached.get(i).DeviceSeq
									.equals(deviceSeq)) {
								
								thumnailUrl = mCameraElmtListSelectCached
										.get(i).ThumbnailUrl;
								if (thumnailUrl == null) {
									FactoryClass.setBackgroundWrapper(mContext,
											gridView, R.drawable.gray);
								} else {
									LoadBackground loadBackground = new LoadBackground(
											thumnailUrl, "androidfigure");

									loadBackground.execute();
								}

							}
						}
					}
				}
				else if (msg.what == 99) {
					// show a toast that the connection failed
					UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), mContext);
				}else if (msg.what == 150) {
					// show a toast that there is no internet connection
					if(!FactoryClass.isSignout)
					{
						UIControls.showToast(getResources().getString(R.string.internetconnection), mContext);
					}
				}
				// Returns false, so the Handler also passes the message to its own handleMessage,
				// which does nothing by default.
				return false;
			}
		});

	}

	// ======================================================================
	/**
	 * Reads the motion area co-ordinates, shows the cached camera thumbnail,
	 * loads the camera list from server and sets up the grid.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 mFactory = FactoryClass.getInstance();
		motionAreaCordinates=MySettingsAdvancedCamera.motionDetectionAxis;
		// Strips the parentheses and splits on commas with any surrounding spaces. Example: "(1,
		// 2),(3,4)" becomes [1, 2, 3, 4]. Throws if the axis string is null.
		items = motionAreaCordinates.replaceAll("[()]", "")
				.split("\\s*,\\s*");
		/*
		 * Get data from cache
		 */
		mCameraElmtListSelectCached = loadCameraListFromCache();
		// The cached background is shown right away, before the server refresh, so the grid does
		// not wait on the network.
		if (mCameraElmtListSelectCached != null) {
			mMessage.sendEmptyMessage(4);
		}
		loadFromServer();
		initActivity();
	}
	
	
	/**
	 * ****************************************************************
	 * @DisplayName		<p>
	 * 						<pre> 
	 * 						initActivity is to get all the
	 * 						 Ui control over here
	 *              Input 		:Nil
	 *              Output 		:Nil
	 *              Note 		: Get all the Ui values as a list 
	 *              				in which every position is assigned as false
	 *              			  And add the images in grid view, set the visible property
	 *              			   of Done button as false and make the Background as gray
	 * 					</pre>
	 * 				</p>
	 **********************************************************************************/

	private void initActivity() {

		/*
		 * setting false to the grid postion
		 */

		listSelectedOrNot = new ArrayList<Boolean>(
				Arrays.asList(new Boolean[330]));
		Collections.fill(listSelectedOrNot, Boolean.FALSE);

		btnDone = (Button) findViewById(R.id.btnDone);
		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnClearAll = (Button) findViewById(R.id.btnClearAll);
		gridView = (GridView) findViewById(R.id.gridView);
		btnDone.setVisibility(View.INVISIBLE);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= 13)
			display.getSize(size);
		

		gridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout,
				getData());
		gridView.setAdapter(gridAdapter);
		FactoryClass.setBackgroundWrapper(mContext,
				gridView, R.drawable.gray);
		/*
		 * Based on the camera values show the Layout to the gridview
		 */
		setGridSelectionValuesFromAPI();

		/*
		 * To go back to home Screen by pressing back button
		 */
		rlBackToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainController.isBackbuttonClick = true;
				((MainController) MotionAreaActivity.this.getParent())
						.closeMenuAndStartIntent(
								MySettingsAdvancedCamera.class
								.toString(), false);
			}
		});
		/*
		 * Onclick of each gridview
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				btnDone.setVisibility(View.VISIBLE);
				selectedgridPos = position;
				if (listSelectedOrNot.get(position).equals(Boolean.TRUE)) {
					listSelectedOrNot.set(position, Boolean.FALSE);
				} else {
					listSelectedOrNot.set(position, Boolean.TRUE);
				}
				// Re-setting the adapter rebuilds every cell so the toggled background appears
				// (see getView).
				gridView.setAdapter(gridAdapter);
				getRowColumCount();
			}
		});
		/*
		 * Onclick of each select all button
		 * it will open the MotionAreaCrop activity. 
		 */
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainController) MotionAreaActivity.this.getParent())
				.closeMenuAndStartIntent(
						MotionAreaCrop.class
						.toString(), false);
			}
		});
		/*
		 * Onclick of each clear all button
		 */
		btnClearAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// clear all gridview
				Collections.fill(listSelectedOrNot, Boolean.FALSE);
				// getChildAt only returns cells that are currently laid out. Positions off screen
				// give null here, and those are handled by setBackgroundWrapper.
				for (int i = 0; i < listSelectedOrNot.size(); i++) {
					FactoryClass.setBackgroundWrapper(mContext, gridView.getChildAt(i), R.drawable.transparentfull);
				}
				btnDone.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	/**
	 * ****************************************************************
	 * @DisplayName		<p>
	 * 						<pre> 
	 * 		setGridSelectionValuesFromAPI		 
	 *              Input 		:Nil
	 *              Output 		:Nil
	 *              Note 		: Get the 4 co-ordinate values from the API
	 *              			  and mark the enclosed grid positions as selected
	 * 					</pre>
	 * 				</p>
	 **********************************************************************************/
	private void setGridSelectionValuesFromAPI() {
		// The eight values are read as four x,y corner pairs. A rectangle is only applied when the
		// corners line up as items[0]==items[2], items[1]==items[7], items[6]==items[4] and
		// items[5]==items[3]. Otherwise nothing is marked. Fewer than eight values throws an index
		// exception.
		if (items[0].equals(items[2]) && items[1].equals(items[7])
				&& items[6].equals(items[4]) && items[5].equals(items[3])) {
			// Width and height are exclusive: a rectangle from column 3 to column 7 covers 4
			// columns. If the end is not past the start, nothing is selected.
			int diffColmn = Integer.parseInt(items[6])-Integer.parseInt(items[0]);
			int diffRow = Integer.parseInt(items[3])-Integer.parseInt(items[1]);
			int newSelectedpos;
			for (int i = 0; i < diffRow; i++) {
				int positionSelectedrowNum = Integer.parseInt(items[1]);
				int positionSelectedColumnNum = Integer.parseInt(items[0]);
			
				for (int j = 0; j < diffColmn; j++) {
					// Flat index into a 22-column grid: the row offset is (start row + i) * 22
					// plus the start column plus j. Example: start (column 3, row 2) at i=1, j=4
					// gives 3*22 + 3 + 4 = 73.
					int selectedpositions = (i * 22) + positionSelectedrowNum * 22
							+ positionSelectedColumnNum + j;
					int rowNum = selectedpositions / 22;
					// The row is flipped so it counts from the bottom of a 30-row span, then
					// folded into 0..14 by the modulo. Example: position 73 is row 3, so 30-4 = 26
					// and 26 % 15 = 11, which gives new position 11*22 + 7 = 249.
					int fromBottomY= 30-(rowNum + 1);
					int Y = fromBottomY % 15;
					int columnNum = selectedpositions - rowNum * 22;
					 newSelectedpos = (Y * 22) + columnNum;
					// Every position written here must stay below 330 (15 rows of 22), or set()
					// throws. Coordinates that place the area outside that span are not guarded.
					listSelectedOrNot.set(newSelectedpos, Boolean.TRUE);
					
				}				
			}
		}
	}
	
	

	/**
	 * ****************************************************************
	 * @DisplayName		<p>
	 * 						<pre> 
					   loadFromServer() 	
	 *              Input 		:Nil
	 *              Output 		:Nil
	 *              Note 		: Get the  Details of the camera name
	 * 					</pre>
	 * 				</p>
	 **********************************************************************************/
	private void loadFromServer() {
		boolean flag = ((MainController) MotionAreaActivity.this
				.getParent()).isNetworkAvailable();
		if (flag) {
			if ( FactoryClass.mIsPermittedToViewCameras) {
				// Runs on a worker thread. Results reach the UI only through mMessage: 0 on
				// success, 99 on any exception. If cameras may not be viewed, no message is sent
				// at all.
				Thread SmartUpdate = new Thread() {

					@Override
					public void run() {
						/* Update UI */
						try {
							FactoryClass.WhichSubscriptionID = FactoryClass.ViewSubID;
							mCameraElmtListSelect = mFactory
									.getCameraListGSON(
											FactoryClass.getWhichPropertySelected());
							if (mCameraElmtListSelect != null) {
								int count;
								if ((mLiveCamreaDetails != null)
										|| (mLiveCamreaDetails.size() > 0)) {
									mLiveCamreaDetails.clear();
								}
								count = mCameraElmtListSelect.cameraList.size();
								for (int j = 0; j < count; j++) {
									mLiveCamreaDetails
									.add(mCameraElmtListSelect.cameraList
											.get(j).DeviceSeq);
								}
								// The DeviceSeq list must be filled before message 0, because
								// loadLiveThumbnails reads mLiveCamreaDetails.
								mMessage.sendEmptyMessage(0);
							}// end of null check of cameralist object
						} catch (Exception e) {
							mMessage.sendEmptyMessage(99);
						}
					}
				};
				SmartUpdate.start();
			} 
		}else {
			mMessage.sendEmptyMessage(150);
		}

	}

	/**
	 * ****************************************************************
	 * @DisplayName		<p>
	 * 						<pre> 
					   loadLiveThumbnails() 	
	 *              Input 		:Nil
	 *              Output 		:Nil
	 *              Note 		: Get the  Details of the camera Thumnails
	 * 					</pre>
	 * 				</p>
	 **********************************************************************************/
	private void loadLiveThumbnails() {
		boolean flag = ((MainController) MotionAreaActivity.this
				.getParent()).isNetworkAvailable();
		if (flag) {
			Thread loadThumbnail = new Thread() {

				@Override
				public void run() {
					/* Update UI */
					try {
						List<ThumbnailEntity> mViewLiveThumbnails = new ArrayList<ThumbnailEntity>();
						FactoryClass.WhichSubscriptionID = FactoryClass.ViewSubID;
							mliveThumbnails.clear();
							if ((mLiveCamreaDetails != null)
									|| (mLiveCamreaDetails.size() > 0)) {
								for (int j = 0; j < mLiveCamreaDetails.size(); j++) {
									ThumbnailEntity entity = mFactory
											.getCameraThumbnailsGSON(mLiveCamreaDetails
													.get(j));
									mViewLiveThumbnails.add(entity);
									// Null entities are skipped, so mliveThumbnails can be shorter
									// than the camera list. mViewLiveThumbnails still gets one
									// slot per camera, which keeps get(j) aligned with the loop
									// index.
									if ((mViewLiveThumbnails != null) && (entity != null)) {
										if(entity.ErrorCode==401) // 401 unauthorized
										{
											mMessage.sendEmptyMessage(3);
											// Stops at the first 401, but message 2 is still sent
											// afterwards, so the partial results are cached as
											// well.
											break;
										}
										mliveThumbnails.add(mViewLiveThumbnails.get(j));
									}
								}// end of
								// for
								// loop
							}
						mMessage.sendEmptyMessage(2);
					} catch (Exception e) {
						// Message 2 is sent even on failure, so the cache write and the background
						// refresh always run.
						mMessage.sendEmptyMessage(2);
					}
				}
			};
			loadThumbnail.start();
		}else
			{
			mMessage.sendEmptyMessage(150);
			}
	}/* end of method loadLiveThumbnails */

	
	/**
	 * ****************************************************************
	 * @DisplayName		<p>
	 * 						<pre> 
					   setThumbnails() 	
	 *              Input 		:Nil
	 *              Output 		:Nil
	 *              Note 		: Set the  Details of the camera Thumnails
	 * 					</pre>
	 * 				</p>
	 **********************************************************************************/
	private void setThumbnails() {
		if ((mCameraElmtListSelect != null)
				&& (mliveThumbnails != null)) {
			int mCameraCount = mCameraElmtListSelect.cameraList
					.size();
			for (int i = 0; i < mCameraCount; i++) {
				// Pairs cameras with thumbnails by DeviceSeq. Cameras with no match keep their
				// current ThumbnailUrl.
				int mThumbnailCount = mliveThumbnails.size();
				for (int j = 0; j < mThumbnailCount; j++) {
					if (mCameraElmtListSelect.cameraList
							.get(i).DeviceSeq
							.equals(mliveThumbnails
									.get(j).DeviceSeq)) {
						mCameraElmtListSelect.cameraList
						.get(i).ThumbnailUrl = mliveThumbnails
						.get(j).ImageUrl;
						break;
					} // end of if condition
					// (camera[i] existing in
					// both)
				} // end of for loop
				// (thumbnails count i.e.,mliveThumbnails)
			} // end of for loop (count of
			// CameraList)
		} // end of if condition
	}
	
	
	
	/**
	 * <p>
	 * 				<pre> 
	 *           Load Camera List From Cache
	 * 				</pre>
	 * 			</p>
	 *
	 * <p>
	 * 				<pre>
	 *           @return List<CameraElementEntity> 	: cached cameras, or null
	 * 	 
	 * 				</pre>
	 * 			</p>
	 */
	private List<CameraElementEntity> loadCameraListFromCache() {
		List<CameraElementEntity> mlist = null;
		try {
			String prprtySeq = FactoryClass
					.getWhichPropertySelected();
			String jsonString = db.getColumnValues(prprtySeq,
					FactoryClass.getUserName(), "swannjson",
					"cameras");
			
			// The stored column can hold the literal text "null" when the list was serialised as
			// null. That case is treated as having no cache.
			if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// This date pattern must match the format of the dates in the cached camera JSON,
				// or parsing fails and the method returns null.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList returns a fixed-size list, so callers must not add to or remove
				// from it.
				mlist = Arrays.asList(gson.fromJson(jsonString,
						CameraElementEntity[].class));
			}
		}

		catch (Exception e) {
			// Any failure yields null, and callers treat that as having no cache.
			mlist = null;
			// show a toast that the connection failed
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	} // end loadCameraListFromCache()


	// ======================================================================

	/**
	 * Prepare some dummy data for gridview
	 * 
	 * @return
	 */
	private ArrayList<ImageItem> getData() {
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		TypedArray imgs = getResources().obtainTypedArray(R.array.image_ids);
		// Must produce exactly as many items as listSelectedOrNot holds, because getView indexes
		// that list by adapter position.
		for (int i = 0; i < 330; i++) {
			// every cell uses the first image of the array
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imgs.getResourceId(0, -1));
			imageItems.add(new ImageItem(bitmap, "Image#" + i));
		}
		return imageItems;
	}

	/* **********************************************************************
	 * [ Description of getRowColumCount() ]<br>
	 * <br>
	 * <br>
	 * 
	 * Input 		 :Positions of grid View
	 * 
	 * Output 		 :Shows the row and column of the selected position in a toast
	 * 
	 ***********************************************************************/
	public void getRowColumCount() {
		// Uses the same 22-column, 30-row flip and modulo 15 as setGridSelectionValuesFromAPI, so
		// both map a cell to the same reported position. Change them together.
		int rowNum = selectedgridPos / 22;
		int fromBottomY= 30-(rowNum + 1);
		int Y = fromBottomY% 15;
		int columnNum = selectedgridPos - rowNum * 22;
		int newSelectedpos = (Y * 22) + columnNum;
		Toast.makeText(getBaseContext(),
				"Row:" + rowNum + " column:" + columnNum + "selected:"
						+ selectedgridPos + "newY:"+Y+"newSelectedpos:" + newSelectedpos, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			((MainController) MotionAreaActivity.this
					.getParent()).closeMenuAndStartIntent(
							MySettingsAdvancedCamera.class
							.toString(), false);
			consumed = true;

		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	// ============================================================================================

	/*
	 * 'Motion Area' grid view Adapter
	 */

	class GridViewAdapter extends ArrayAdapter<ImageItem> {
		private Context context;
		private int layoutResourceId;
		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

		public GridViewAdapter(Context context, int layoutResourceId,
				ArrayList<ImageItem> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = null;
			if (row == null) {

				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();

				holder.image = (ImageView) row.findViewById(R.id.image);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// The background is chosen every time a row is bound, so a recycled row shows the
			// state of its current position.
			if (listSelectedOrNot.get(position).equals(Boolean.TRUE)) {
				FactoryClass.setBackgroundWrapper(mContext, holder.image,
						R.drawable.transparenthalf);
			} else {
				FactoryClass.setBackgroundWrapper(mContext, holder.image,
						R.drawable.transparentfull);
			}

			return row;
		}

		class ViewHolder {
			ImageView image;
		}
	}

	/**
	 * Inner Class to load Thumbnail
	 * 
	 * @Note	: Loads the camera thumbnail from its URL and sets it as
	 *          the background of the grid
	 */
	private class LoadBackground extends AsyncTask<String, Void, Drawable> {

		private String imageUrl, imageName;

		public LoadBackground(String url, String file_name) {
			this.imageUrl = url;
			this.imageName = file_name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}// end of On pre execute

		protected Drawable doInBackground(String... urls) {
			Drawable drawable = null;
			try {
				InputStream is = (InputStream) this.fetch(this.imageUrl);

				drawable = Drawable.createFromStream(is, this.imageName);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;

		}// end of doInBackground method

		private Object fetch(String address) throws MalformedURLException,
				IOException {
			URL url = new URL(address);
			// getContent returns an InputStream for image URLs of this kind. Any other type would
			// fail the cast in doInBackground.
			Object content = url.getContent();
			return content;

		}

		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// result is null when the fetch or the decode failed.
			FactoryClass.setBackgroundWrapper(gridView, result);

		} // end of onPostExecute

	}// end of class LoadBackground

	

}/***** END OF CLASS MotionAreaActivity ******/
