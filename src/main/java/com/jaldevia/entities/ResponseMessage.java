/*
 * A status code starting at 0 and a message starting null.
 */
package com.jaldevia.entities;

public class ResponseMessage {

	public int statusCode=0;
	public String responseMessage=null;
}
