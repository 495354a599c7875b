/*
 * An immutable pair of a bitmap and its caption; both fields are final and set once by the
 * constructor.
 */
package com.fenrelor.intamac;

import android.graphics.Bitmap;

/**
 * One cell of the motion area grid: its image and its title.
 */
public class ImageItem {

	public final Bitmap image;
	public final String title;

	public ImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}
}
