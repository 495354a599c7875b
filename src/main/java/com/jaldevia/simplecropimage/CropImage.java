/*
 * Crops a picture file in place from inside a MainController tab. onResume reads the static fields
 * again and decodes the file into mBitmap, downsampled only when SCALE is "true". It hands the
 * bitmap and its parsed aspect ratio to CropView. CropView keeps two rectangles in view
 * coordinates: the fitted picture and the box, and a drag changes only the box. saveCrop turns the
 * box back into picture pixels through getCropInImage and cuts mBitmap with it. Cancel, Done and
 * Back all end in returnToCaller, which reads the callers' REQUEST_CODE_CROP_IMAGE flags, so those
 * flags and the statics must be set before the tab is shown.
 */
package com.jaldevia.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrelor.intamac.ExistingContactActivity;
import com.fenrelor.intamac.HomeActivity;
import com.fenrelor.intamac.MainController;
import com.fenrelor.intamac.MyContactActivity;
import com.fenrelor.intamac.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MainController tab that crops the picture a contact screen picked. The caller sets the statics
 * (IMAGE_PATH, SCALE, ASPECT_X, ASPECT_Y) and its own REQUEST_CODE_CROP_IMAGE to 3, then switches
 * to this tab. The user moves a box of the given aspect ratio over the picture; Done writes the
 * cropped picture back to IMAGE_PATH (JPEG), Cancel leaves the file as it was. Either way the tab
 * goes back to the contact screen that asked for the crop.
 */
public class CropImage extends Activity {
	private static final String TAG = "CropImage";
	/** Longest side of the picture when SCALE is "true". */
	private static final int MAX_SCALED_SIZE = 1024;

	/**
	 * Used both as the file to decode on resume and as the file Done overwrites, so the crop
	 * replaces the picture it was cut from.
	 */
	public static String IMAGE_PATH;
	/**
	 * Only the exact string "true" turns on downsampling; null or any other value decodes at full
	 * size.
	 */
	public static String SCALE;
	/**
	 * ASPECT_X and ASPECT_Y go through parseAspect, so a missing, non-numeric, zero or negative
	 * value counts as 1.
	 */
	public static String ASPECT_X;
	public static String ASPECT_Y;

	private CropView mCropView;
	/**
	 * The bitmap CropView draws and saveCrop cuts; because it is the same object, box coordinates
	 * mapped to the view's picture line up with its pixels.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		mCropView = new CropView(this);
		// Zero height with weight 1 gives the crop view all the height the button row does not
		// take.
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText(getResources().getString(R.string.cancel));
		Button done = new Button(this);
		done.setText(getResources().getString(R.string.done));
		// Zero width with equal weights splits the row evenly between Cancel and Done.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnToCaller();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the crop cannot be written the picture stays as it was.
				saveCrop();
				returnToCaller();
			}
		});
	}

	/** The tab is reused, so the picture is loaded again each time the tab is shown. */
	@Override
	protected void onResume() {
		super.onResume();
		// A null result, from no path or an undecodable file, leaves the view empty and makes Done
		// skip writing.
		mBitmap = loadBitmap();
		mCropView.setImage(mBitmap, parseAspect(ASPECT_X), parseAspect(ASPECT_Y));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and does what Cancel does; returning true keeps the default Back
		// handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToCaller();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Bitmap loadBitmap() {
		if (IMAGE_PATH == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if ("true".equals(SCALE)) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so the size
			// is known before the real decode.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(IMAGE_PATH, bounds);
			int sample = 1;
			// Doubles until the longest side fits; for a 4000×3000 picture, 4000 becomes 2000 and
			// then 1000 (not above 1024), so sample is 4 and the decode is about 1000×750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SCALED_SIZE) {
				sample *= 2;
			}
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(IMAGE_PATH, options);
	}

	private static int parseAspect(String value) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both reach the catch below.
			int aspect = Integer.parseInt(value);
			// Never returns zero, so the box arithmetic in CropView never divides by zero.
			return aspect > 0 ? aspect : 1;
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Writes the part of the picture under the box to IMAGE_PATH. */
	private boolean saveCrop() {
		Rect crop = mCropView.getCropInImage();
		// Covers no decoded picture and a box that maps to no pixels; returning false leaves the
		// file on disk untouched.
		if (mBitmap == null || crop == null || crop.width() <= 0 || crop.height() <= 0) {
			Log.e(TAG, "No picture to crop at " + IMAGE_PATH);
			return false;
		}
		// Cut from mBitmap as decoded, so when SCALE downsampled the picture the saved file is
		// smaller than the original as well.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates the existing file, so from here on the original picture
			// is replaced.
			out = new FileOutputStream(IMAGE_PATH);
			// Quality 90 of 100; true is returned whenever no IOException is thrown.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Cannot write the cropped picture", e);
			return false;
		} finally {
			// Closing in finally releases the file on both the success and failure paths; a failed
			// close is only logged and does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "Cannot close the cropped picture", e);
				}
			}
		}
	}

	/** Switches back to the contact screen whose REQUEST_CODE_CROP_IMAGE is 3, and clears it. */
	private void returnToCaller() {
		String screen;
		// MyContactActivity is checked first, so if both flags are 3 it wins and
		// ExistingContactActivity's flag stays 3. Resetting a flag to 0 keeps a later crop from
		// returning to the wrong screen. With neither flag set, the tab falls back to
		// HomeActivity.
		if (MyContactActivity.REQUEST_CODE_CROP_IMAGE == 3) {
			MyContactActivity.REQUEST_CODE_CROP_IMAGE = 0;
			// Class.toString() gives "class " followed by the full class name, and that string is
			// what closeMenuAndStartIntent receives as the screen.
			screen = MyContactActivity.class.toString();
		} else if (ExistingContactActivity.REQUEST_CODE_CROP_IMAGE == 3) {
			ExistingContactActivity.REQUEST_CODE_CROP_IMAGE = 0;
			screen = ExistingContactActivity.class.toString();
		} else {
			screen = HomeActivity.class.toString();
		}
		MainController.isBackbuttonClick = true;
		((MainController) getParent()).closeMenuAndStartIntent(screen, false);
	}

	/**
	 * Shows the picture fitted to the view with a box of a fixed aspect ratio on top. The box is
	 * the largest that fits the picture and starts in the middle; dragging moves it.
	 */
	public static class CropView extends View {
		/**
		 * Alpha 0x99 black (about 60% opaque) darkens the picture outside the box.
		 */
		private final Paint mShade = new Paint();
		private final Paint mBorder = new Paint();
		/**
		 * mImageRect and mBox are both in view coordinates and stay empty until the view has a
		 * size and a picture.
		 */
		private final RectF mImageRect = new RectF();
		private final RectF mBox = new RectF();
		private Bitmap mImage;
		private int mAspectX = 1;
		private int mAspectY = 1;
		/**
		 * The last touch point, so each move applies only the change since the previous event.
		 */
		private float mLastX;
		private float mLastY;

		public CropView(Context context) {
			this(context, null);
		}

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mShade.setColor(0x99000000);
			mBorder.setColor(Color.WHITE);
			mBorder.setStyle(Paint.Style.STROKE);
			mBorder.setStrokeWidth(3f);
		}

		/**
		 * Called on every resume, so the box is laid out again and centred, and any earlier drag
		 * is dropped.
		 */
		void setImage(Bitmap image, int aspectX, int aspectY) {
			mImage = image;
			mAspectX = aspectX;
			mAspectY = aspectY;
			layoutBox();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The first layout and every size change come here; before that, getWidth is 0 and
			// layoutBox leaves both rectangles empty.
			layoutBox();
		}

		private void layoutBox() {
			mImageRect.setEmpty();
			mBox.setEmpty();
			if (mImage == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			// The smaller ratio keeps the whole picture visible. For a 1080×1600 view and a
			// 1000×750 picture, the ratios are 1.08 and 2.13, so scale is 1.08 and the picture is
			// drawn 1080×810 with top (1600−810)/2 = 395.
			float scale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
			float w = mImage.getWidth() * scale;
			float h = mImage.getHeight() * scale;
			float left = (getWidth() - w) / 2f;
			float top = (getHeight() - h) / 2f;
			mImageRect.set(left, top, left + w, top + h);

			// Starts at full picture width and drops to full height if that is too tall. With
			// aspect 1:1 on 1080×810, boxH 1080 exceeds 810, so the box becomes 810×810.
			float boxW = w;
			float boxH = boxW * mAspectY / mAspectX;
			if (boxH > h) {
				boxH = h;
				boxW = boxH * mAspectX / mAspectY;
			}
			float boxLeft = mImageRect.centerX() - boxW / 2f;
			float boxTop = mImageRect.centerY() - boxH / 2f;
			mBox.set(boxLeft, boxTop, boxLeft + boxW, boxTop + boxH);
		}

		/** The box in the picture's own pixels, or null when there is no picture. */
		Rect getCropInImage() {
			if (mImage == null) {
				return null;
			}
			// An empty mImageRect means Done came before layout, so the same centred box is worked
			// out in picture pixels. For 1000×750 at 1:1, h = 1000 exceeds 750, so the box is
			// 750×750 at left 125, top 0.
			if (mImageRect.isEmpty()) {
				// Not laid out: the box is the largest of the aspect ratio in the middle.
				int w = mImage.getWidth();
				int h = w * mAspectY / mAspectX;
				if (h > mImage.getHeight()) {
					h = mImage.getHeight();
					w = h * mAspectX / mAspectY;
				}
				int left = (mImage.getWidth() - w) / 2;
				int top = (mImage.getHeight() - h) / 2;
				return new Rect(left, top, left + w, top + h);
			}
			// Fitting kept the proportions, so the width ratio serves both axes. For a 1000-wide
			// picture drawn 1080 wide, scale is about 0.926, and a box left of 135 maps to 125.
			float scale = mImage.getWidth() / mImageRect.width();
			int left = Math.round((mBox.left - mImageRect.left) * scale);
			int top = Math.round((mBox.top - mImageRect.top) * scale);
			// Right and bottom are capped at the picture size, and left and top are floored at 0
			// below, because rounding can overshoot by a pixel.
			int right = Math.min(mImage.getWidth(), Math.round((mBox.right - mImageRect.left) * scale));
			int bottom = Math.min(mImage.getHeight(), Math.round((mBox.bottom - mImageRect.top) * scale));
			return new Rect(Math.max(0, left), Math.max(0, top), right, bottom);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mImage == null || mImageRect.isEmpty()) {
				return;
			}
			canvas.drawBitmap(mImage, null, mImageRect, null);
			// Four shaded bands around the box: full-width bands above and below it, then the two
			// sides between its top and bottom, so no area is shaded twice.
			canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mBox.top, mShade);
			canvas.drawRect(mImageRect.left, mBox.bottom, mImageRect.right, mImageRect.bottom, mShade);
			canvas.drawRect(mImageRect.left, mBox.top, mBox.left, mBox.bottom, mShade);
			canvas.drawRect(mBox.right, mBox.top, mImageRect.right, mBox.bottom, mShade);
			canvas.drawRect(mBox, mBorder);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Before layout the touch is not handled, so it passes on to other views.
			if (mBox.isEmpty()) {
				return false;
			}
			switch (event.getAction()) {
			// ACTION_DOWN must return true, or Android sends no MOVE events for this gesture.
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mLastX;
				float dy = event.getY() - mLastY;
				// Each delta is clamped between imageEdge − boxEdge on each side, so the box stays
				// inside the picture. With the box already at the right edge, a dx of +20 becomes
				// 0.
				dx = Math.max(mImageRect.left - mBox.left, Math.min(mImageRect.right - mBox.right, dx));
				dy = Math.max(mImageRect.top - mBox.top, Math.min(mImageRect.bottom - mBox.bottom, dy));
				mBox.offset(dx, dy);
				// The raw finger point is stored after clamping, so movement past an edge is
				// dropped rather than saved up.
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
				return true;
			default:
				return true;
			}
		}
	}
}
