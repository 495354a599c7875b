/*
 * Wraps a list of monitoring periods with a response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class BacktoBaseDemadEntity {
	
	public List<BacktoBaseElementsEntity> mBacktoBaseMonitoringList;
	
	public int responseCode;

}
