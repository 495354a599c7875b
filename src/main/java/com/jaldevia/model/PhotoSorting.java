/*
 * Keeps an image URL, its date string and the decoded Bitmap together as one record.
 */
package com.jaldevia.model;

import android.graphics.Bitmap;

public class PhotoSorting {
	
	public String ImageURL;
	public String Date;
	public Bitmap BitMap;
	
	public PhotoSorting(String imageurl,String date,Bitmap bitmap){
		this.ImageURL=imageurl;
		this.Date=date;
		this.BitMap=bitmap;
	}

}
