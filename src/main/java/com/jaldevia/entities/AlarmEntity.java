/*
 * A list whose elements are themselves lists of alarm-type records, so one value holds
 * AlarmTypeEntity entries in nested groups.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlarmEntity extends ArrayList<ArrayList<AlarmTypeEntity>>{
	@SerializedName("")
	public List<AlarmTypeEntity> alarmTypeEntyList;
	
}
