package com.jaldevia.model;

import android.graphics.Bitmap;

/**
 * One tile of the Home screen's feature grid: its icon, its title and the tag that
 * HomeActivity.attachActivity maps to a screen ("homeview", "mydevices", ...).
 */
public class HomeScreenItem {
	private Bitmap image;
	private String title;
	private String tagName;

	public HomeScreenItem(Bitmap image, String title, String tagName) {
		this.image = image;
		this.title = title;
		this.tagName = tagName;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getTagName() {
		return tagName;
	}
}
