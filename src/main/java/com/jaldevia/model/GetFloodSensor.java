package com.jaldevia.model;

import com.jaldevia.entities.ZonesEntity;

import java.util.List;

/**
 * Holds only shared static state and a flag; it has no methods.
 */
public class GetFloodSensor {
	public static int ErrorCode = 0;
	public boolean nullflag = false;
	public static List<ZonesEntity> Zones;

}
