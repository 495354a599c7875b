/*
 * Holds one image URL with its date text, both set once by the constructor.
 */
package com.jaldevia.model;

public class Sortphoto {


	public String ImageURL;
	public String Date;

	public Sortphoto(String url, String date) {
		ImageURL = url;
		Date = date;
	}
}
