package com.jaldevia.model;

import android.graphics.Bitmap;

/**
 * This is model class use in image adapter.
 * *ImageURL for store the local/online url
 * *BitMap for store the bitmap.
 */
public class ImageModel {

    public Bitmap BitMap;
    public String ImageURL;

    /**
     * Either argument may be stored as given; nothing here checks for null.
     */
    public ImageModel(String Url, Bitmap bmp)
    {
        ImageURL = Url;
        BitMap = bmp;
    }
}
