/*
 * Fetches every zone of one device of the selected property and returns those whose SensorType is
 * "0", copying each one's CreatedDate into InstallDate. The static responseCode keeps the status
 * of the last response that arrived.
 */
package com.jaldevia.model;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ZonesEntity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class GetKeyfob {
	public static int responseCode = 0;
	public static int ErrorCode = 0;
	public static List<ZonesEntity> Zones;
	public boolean nullflag = false;

	/**
	 * Package-private, so instances come only from this package.
	 */
	GetKeyfob() {
	}

	List<ZonesEntity> getKeyFobDetails(FactoryClass factoryClass,
			String DeviceSeq) throws RestException, GeneralSecurityException,
			JSONException, IOException {
		List<ZonesEntity> KeyfobList = new ArrayList<ZonesEntity>();
		try {
			ResponseMessage responseMessage = factoryClass
					.executeRequestGSON(APIWrapper.getInstance().getZones(
							FactoryClass.getWhichPropertySelected(), DeviceSeq));

			if (responseMessage != null) {
				GsonBuilder gbuilder = new GsonBuilder();
				gbuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gbuilder.create();
				// Set before parsing, so it keeps the status even if parsing then fails; a null
				// response leaves the old value.
				responseCode = responseMessage.statusCode;
				List<ZonesEntity> tempKeyFobDetailList = Arrays
						.asList(gson.fromJson(responseMessage.responseMessage,
								ZonesEntity[].class));

				if (tempKeyFobDetailList.size() > 0) {
					for (int i = 0; i < tempKeyFobDetailList.size(); i++) {
						if (tempKeyFobDetailList.get(i).SensorType.equals("0")) {
							// Copied only when present, so a zone without CreatedDate keeps
							// whatever InstallDate Gson parsed.
							if (tempKeyFobDetailList.get(i).CreatedDate != null)
								tempKeyFobDetailList.get(i).InstallDate = tempKeyFobDetailList
										.get(i).CreatedDate;

							if (tempKeyFobDetailList.get(i).Type != null)
								tempKeyFobDetailList.get(i).Type = tempKeyFobDetailList
										.get(i).Type;

							// The parsed objects are added themselves and changed in place, not
							// copied.
							KeyfobList.add(tempKeyFobDetailList.get(i));
						}
					}
				}
			}

		} catch (Exception e) {
			// On any failure the method returns the matches gathered so far, which may be none.
			e.printStackTrace();
		}
		return KeyfobList;
	}

}
