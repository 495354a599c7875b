/*
 * Plain data holder for one camera's picture, motion-detection and streaming settings, keyed by
 * account ID, property ID and device sequence, plus a response code.
 */
package com.jaldevia.entities;

public class AdvancedCameraEntity {
	
	public boolean AdaptiveStreaming;
	
	public int Brightness;
	
	public int Contrast;
	
	public String FK_IntaAccountID;
	
	public int FK_IntaDeviceSeq;
	
	public String FK_IntaPropertyID;
	
	public String MotionArea;
	
	public int MotionGridX;
	
	public int MotionGridY;
	
	public int MotionSensitivity;
	
	public int Saturation;
	
	public int Sharpness;
	
	public int StreamingSetting;
	
	public String Type;

	public int responseCode;
}
