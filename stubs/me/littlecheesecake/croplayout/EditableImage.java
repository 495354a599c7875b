// Stand-in for the croplayout library (me.littlecheesecake.croplayout), which is not served here.
// Only what the app calls: an image with a crop box that touch moves and resizes, reporting each change.
package me.littlecheesecake.croplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import me.littlecheesecake.croplayout.model.ScalableBox;

/**
 * An image from a drawable resource and the crop box on it, in the image's pixels. The image
 * keeps its own size (its pixels, or the drawable's size when it is not a bitmap).
 */
public class EditableImage {

	private final Bitmap originalImage;
	private final Drawable drawable;
	private int width;
	private int height;
	private ScalableBox box;

	public EditableImage(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		originalImage = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (originalImage != null) {
			drawable = null;
			width = originalImage.getWidth();
			height = originalImage.getHeight();
		} else {
			drawable = context.getResources().getDrawable(resId, context.getTheme());
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
		}
	}

	/** The box; an image with no size of its own takes the box's far corner as its size. */
	public void setBox(ScalableBox box) {
		this.box = box;
		if (width <= 0) {
			width = Math.max(1, Math.max(box.getX1(), box.getX2()));
		}
		if (height <= 0) {
			height = Math.max(1, Math.max(box.getY1(), box.getY2()));
		}
	}

	public ScalableBox getBox() {
		return box;
	}

	public Bitmap getOriginalImage() {
		return originalImage;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public int getWidth() {
		return Math.max(1, width);
	}

	public int getHeight() {
		return Math.max(1, height);
	}
}
