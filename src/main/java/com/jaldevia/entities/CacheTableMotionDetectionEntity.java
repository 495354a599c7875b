/*
 * Motion-detection cache row: device sequence and thumbnail, both defaulting to the text "null".
 */
package com.jaldevia.entities;

public class CacheTableMotionDetectionEntity {

	public String user;
	public String propertyId;
	public String propertyName;
	public String deviceseq="null";
	public String thumbnail="null";
}
