package com.jaldevia.model;

import com.jaldevia.entities.ZonesEntity;

import java.util.List;

public class GetSmokeDetector {
	
	/**
	 * Static fields are shared by every instance and by every caller of this class.
	 */
	public static int ErrorCode=0;
	public static List<ZonesEntity> Zones;
	
	public boolean nullflag=false;
}
