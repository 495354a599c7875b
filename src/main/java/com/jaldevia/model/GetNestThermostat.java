/*
 * Builds two kinds of thermostat lists for the selected property. getNestThermostatDetails fetches
 * the Nest thermostats and turns each numeric structure mode into a word. getZenThermostatDetails
 * fetches a device's zones and, at the first zone of SensorType "26", makes one more request
 * through getZenDetails. It then pairs each such zone with the thermostat records that share its
 * zone number and merges fields from both. Each of the two list methods writes its own static
 * code, 505 on any exception.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.entities.ZonesEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class GetNestThermostat {

	/**
	 * Status of the last Nest fetch; a null response leaves it unchanged and the method returns
	 * null.
	 */
	public static int NestThermoErrorCode = 0;
	public static int ZenThermoErrorCode = 0;

	List<NestThermostatEntity> getNestThermostatDetails(
			FactoryClass factoryclass) {
		List<NestThermostatEntity> mList = null;
		try {
			ResponseMessage mResponse = factoryclass
					.executeRequestGSON(APIWrapper.getInstance()
							.getNestThermostats(
									FactoryClass.getWhichPropertySelected()));
			if (mResponse != null) {
				NestThermoErrorCode = mResponse.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Copied into an ArrayList, so the result can be resized, unlike the fixed-size
				// list Arrays.asList returns.
				mList = new ArrayList<NestThermostatEntity>(
						Arrays.asList(gson.fromJson(mResponse.responseMessage,
								NestThermostatEntity[].class)));
				if (mList != null && mList.size() > 0) {
					int size = mList.size();
					for (int i = 0; i < size; i++) {
						// Modes "0" to "3" become Home, Away, AutoAway and Unknown, so "1" turns
						// into "Away". Other values stay as they are. A null mode throws, and the
						// whole call then returns null with code 505.
						if (mList.get(i).NestStructureMode.equals("0")) {
							mList.get(i).NestStructureMode = "Home";
						} else if (mList.get(i).NestStructureMode.equals("1")) {
							mList.get(i).NestStructureMode = "Away";
						} else if (mList.get(i).NestStructureMode.equals("2")) {
							mList.get(i).NestStructureMode = "AutoAway";
						} else if (mList.get(i).NestStructureMode.equals("3")) {
							mList.get(i).NestStructureMode = "Unknown";

						}
					}
				}

			}

		} catch (Exception e) {
			mList = null;
			NestThermoErrorCode = 505;
		}

		return mList;
	}

	List<ZenThermostatEntity> getZenThermostatDetails(
			FactoryClass factoryClass, String deviceSeq) throws RestException,
			IOException, JSONException, GeneralSecurityException {

		List<ZenThermostatEntity> mZenThermostatList = null;
		List<ZenThermostatEntity> mZenList = null;
		// Makes sure the extra Zen request runs at most once, however many zones have SensorType
		// "26".
		Boolean isZenAvailable = false;
		try {

			ResponseMessage mResponse = factoryClass
					.executeRequestGSON(APIWrapper.getInstance().getZones(
							FactoryClass.getWhichPropertySelected(), deviceSeq));
			if (mResponse != null) {
				ZenThermoErrorCode = mResponse.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<ZonesEntity> mZoneList = Arrays.asList(gson.fromJson(
						mResponse.responseMessage, ZonesEntity[].class));

				mZenList = new ArrayList<ZenThermostatEntity>();
				ZenThermostatEntity zenEntity;

				if (mZoneList != null && mZoneList.size() > 0) {
					int count = mZoneList.size();
					for (int i = 0; i < count; i++) {

						// Sensor Type :26 Ex:Zen Thermostat
						if (mZoneList.get(i).SensorType.equals("26")) {
							if (!isZenAvailable) {
								isZenAvailable = true;
								// If this returns null, every "26" zone is skipped and the result
								// is an empty list rather than null.
								mZenThermostatList = getZenDetails(factoryClass,
										deviceSeq);
							}

							if (mZenThermostatList != null
									&& mZenThermostatList.size() > 0) {
								int thermoCount = mZenThermostatList.size();
								for (int j = 0; j < thermoCount; j++) {
									// Matches by zone number. Two records sharing one zone number
									// produce two entries for that zone.
									if (mZenThermostatList.get(j).PropZoneNo == mZoneList
											.get(i).PropertyZoneNo) {
										// Each match gets a new entity. Its description, zone
										// number and online state come from the zone;
										// temperatures, type and mode come from the thermostat
										// record.
										zenEntity = new ZenThermostatEntity();
										zenEntity.PropertyZoneDescription = mZoneList
												.get(i).PropertyZoneDescription;
										zenEntity.PropertyZoneNo = mZoneList
												.get(i).PropertyZoneNo;
										zenEntity.IsOnline = mZoneList.get(i).IsOnline;
										zenEntity.HeatingTemperature = mZenThermostatList
												.get(j).HeatingTemperature;
										zenEntity.Type = mZenThermostatList
												.get(j).Type;
										zenEntity.RoomTemperature = mZenThermostatList
												.get(j).RoomTemperature;
										zenEntity.CoolingTemperature = mZenThermostatList
												.get(j).CoolingTemperature;
										zenEntity.SystemMode = mZenThermostatList
												.get(j).SystemMode;
										zenEntity.isNest = false;
										// Every entry built here gets ThermostatId 1 and isNest
										// false.
										zenEntity.ThermostatId = 1;

										mZenList.add(zenEntity);
									}

								}
							}
						}

					}

				}

			}
		} catch (Exception e) {
			// Any failure, including one inside the loop, drops partial results and returns null
			// with code 505. A null response returns null and leaves the code as it was.
			mZenList = null;
			ZenThermoErrorCode = 505;
		}
		return mZenList;

	}

	/**
	 * Every failure comes back as null with no status recorded, and the caller then adds no Zen
	 * entries.
	 */
	private List<ZenThermostatEntity> getZenDetails(FactoryClass factoryClass,
			String deviceSeq) {
		List<ZenThermostatEntity> mZenList = null;
		try {
			ResponseMessage mResponse = factoryClass
					.executeRequestGSON(APIWrapper.getInstance()
							.getZenThermostat(
									FactoryClass.getWhichPropertySelected(),
									deviceSeq));
			if (mResponse != null) {

				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				mZenList = Arrays.asList(gson.fromJson(
						mResponse.responseMessage,
						ZenThermostatEntity[].class));
			}
		} catch (Exception e) {
			mZenList = null;
		}
		return mZenList;
	}
}
