/*
 * Builds REST URLs from the user name, selected property and device sequence held statically on
 * FactoryClass, sends them through the given FactoryClass instance, and maps the JSON replies onto
 * entity classes with Gson. The read methods return null on any failure and store the last HTTP
 * status in a static error-code field, or 505 when they catch an exception; callers read that
 * field after the call. The write methods build a JSONObject body and return the status from the
 * PUT or DELETE helper. Several URLs take the device from MySettingsCameras.DEVICESEQ, so it must
 * be set before those calls.
 */
package com.jaldevia.model;

import android.os.Build;

import com.api.http.client.RestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.AdvancedCameraEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.ThumbnailEntity;
import com.fenrelor.intamac.MySettingsCameras;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraList {
	/**
	 * Each static code is shared by every instance and is overwritten by the next call of its read
	 * method. It stays 0 until that method first records a status.
	 */
	public static int advancecameraErrorCode = 0;
	public static int cameraListErrorCode = 0;
	public static int babymonitorcameraErrorCode = 0;
	public static int singlecameraErrorCode = 0;
	public static int managemodeErrorCode = 0;
	
	/**
	 * Returns the mode settings of every camera in the selected property. It returns null when no
	 * property is selected, when the helper returns null, when the status is not 200 or 201, or on
	 * any exception. If the property is empty, the error code keeps whatever the previous call
	 * left.
	 */
	List<ManageModeCamerasEntity> getManageModeCameraDetails(FactoryClass factoryClass) {
		List<ManageModeCamerasEntity> mCameralist = null;
		try {
			// A null property name throws here; the catch below turns that into 505.
			if (!(FactoryClass.getWhichPropertySelected().equals(""))) {
				String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
						+ "/properties/" + FactoryClass.getWhichPropertySelected()
						+ "/modesettings";
				ResponseMessage mResponse = factoryClass.executeRequestGSON(url);
				if (mResponse != null) {
					if(mResponse.statusCode==200 || mResponse.statusCode==201){
						managemodeErrorCode = mResponse.statusCode;
						GsonBuilder gsonBuilder = new GsonBuilder();
						// The pattern only applies to Date-typed fields of the entity classes; it
						// has no effect on other fields.
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson = gsonBuilder.create();
						// If the body is empty or literally null, Gson returns null and
						// Arrays.asList throws, so the method ends with 505. The list is
						// fixed-size, so callers cannot add or remove items.
						mCameralist = Arrays.asList(gson.fromJson(
								mResponse.responseMessage,
								ManageModeCamerasEntity[].class));
					}else{
						managemodeErrorCode = mResponse.statusCode;
					}
				} 
			} 
		} catch (Exception ae) {
			ae.printStackTrace();
			// 505 marks a caught exception rather than an HTTP status, whether the failure came
			// from the request or from parsing.
			managemodeErrorCode = 505;
		}
		return mCameralist;
	}
	
	/**
	 * Unlike the list reads, this records the status and parses the body whatever the status is,
	 * and it does not check for an empty property. A non-2xx body that fails to parse therefore
	 * changes the code to 505.
	 */
	AdvancedCameraEntity getAdvancedCameraDetails(FactoryClass factoryClass,String deviceSeq) {
		AdvancedCameraEntity entity = null;
		try {
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" +FactoryClass.getWhichPropertySelected()
					+ "/devices/" + deviceSeq + "/advancedcamerasetting";
			ResponseMessage mResponse = factoryClass.executeRequestGSON(url);
			if (mResponse != null) {
				advancecameraErrorCode = mResponse.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				entity = gson.fromJson(mResponse.responseMessage, AdvancedCameraEntity.class);
			} 
		} catch (Exception e) {
			entity = null;
			advancecameraErrorCode = 505;
		}
		return entity;
	}
	
	/**
	 * The status is stored before the 2xx check, so callers can tell an HTTP error (code set, list
	 * null) apart from a thrown exception (505).
	 */
	List<CameraElementEntity> getCameraList(FactoryClass factoryClass) {
		List<CameraElementEntity> mCameralist = null;
		
		try {
			if (!(FactoryClass.getWhichPropertySelected().equals(""))) {
				String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
						+ "/properties/" + FactoryClass.getWhichPropertySelected()
						+ "/devices/cameras";
				ResponseMessage mResponse = factoryClass.executeRequestGSON(url);
				if (mResponse != null) {
					cameraListErrorCode = mResponse.statusCode;
					if(mResponse.statusCode==200 || mResponse.statusCode==201){
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson = gsonBuilder.create();
						mCameralist = Arrays.asList(gson.fromJson(
								mResponse.responseMessage,
								CameraElementEntity[].class));	
					}
				} 
			} 
		} catch (Exception ae) {
			ae.printStackTrace();
			cameraListErrorCode = 505;
		}
		return mCameralist;
	}
	
	/**
	 * The selected-property check still reads the global selection, but the URL uses the
	 * selectedProperty argument and the UserName field directly. It records into
	 * babymonitorcameraErrorCode. On an exception it returns null and leaves that code unchanged.
	 */
	List<CameraElementEntity> getCameraList(FactoryClass factoryClass,String selectedProperty) {
		List<CameraElementEntity> mCameralist = null;
		try {
			if (!(FactoryClass.getWhichPropertySelected().equals(""))) {
				String url = FactoryClass.ApiUrl + FactoryClass.UserName
						+ "/properties/" + selectedProperty
						+ "/devices/cameras";
				ResponseMessage mResponse = factoryClass.executeRequestGSON(url);
				if (mResponse != null) {
					babymonitorcameraErrorCode = mResponse.statusCode;
					if(mResponse.statusCode==200 || mResponse.statusCode==201){
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");
						Gson gson = gsonBuilder.create();
						mCameralist = Arrays.asList(gson.fromJson(
								mResponse.responseMessage,
								CameraElementEntity[].class));
					}
				} 
			} 
		} catch (Exception ae) {
		}
		return mCameralist;
	}
	
	/**
	 * Requests recorded media for one device and returns the first item, or null when the reply is
	 * empty or anything fails. No error code is recorded.
	 */
	ThumbnailEntity getCameraThumbnails(FactoryClass factoryClass,
			String deviceSeq) {
		ThumbnailEntity entity = null;
		try {		
			// LinkedHashMap keeps insertion order, so the parameters reach the thumbnail helper in
			// the order shown.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("deviceseq", deviceSeq);
			// Up to two items are requested, but only the first is used below.
			params.put("maxresults", "2");
			params.put("fileextension", "jpg");
			params.put("format", "json");
			params.put("encryption", "true");
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" +FactoryClass.getWhichPropertySelected()
					+ "/recordedMedia";
			ResponseMessage mResponse = factoryClass.executeRequestThumbnail(url, params);
			if (mResponse != null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<ThumbnailEntity> mEntityList = Arrays.asList(gson.fromJson(mResponse.responseMessage,
							ThumbnailEntity[].class));
				if(mEntityList!=null){
					// An empty JSON array gives size 0, so entity stays null.
					if (mEntityList.size()>0) {
						entity = mEntityList.get(0);
						// ImageUrl is filled from HTTPLink so callers can read the image address
						// from ImageUrl.
						entity.ImageUrl = entity.HTTPLink;
					}
				}
			} 
		} catch (Exception e) {
			entity = null;
		}
		return entity;
	}
	
	/**
	 * The reply is parsed as an array, even though the URL names one camera, and the first element
	 * is returned. The status is recorded first; a parse failure then replaces it with 505.
	 */
	CameraElementEntity getSingleCameraDetails(FactoryClass factoryClass) {
		CameraElementEntity entity = null;
		try {
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" +FactoryClass.getWhichPropertySelected()
					+ "/devices/cameras/" +  MySettingsCameras.DEVICESEQ;
			ResponseMessage mResponse = factoryClass.executeRequestGSON(url);
			if (mResponse != null) {
				singlecameraErrorCode = mResponse.statusCode;
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				List<CameraElementEntity> mEntityList = Arrays.asList(gson.fromJson(
					mResponse.responseMessage, CameraElementEntity[].class));
				if(mEntityList!=null){
					if (mEntityList.size()>0) {
						entity=mEntityList.get(0);
					} 
				}
			} 
		} catch (Exception e) {
			entity = null;
			singlecameraErrorCode=505;
		}
		return entity;
	}

	/**
	 * Sends a rename with a fixed __type and the new name as DevicePosition. The catch swallows
	 * every exception, so the declared exceptions never reach callers; they get 500 instead.
	 */
	int putCameraName(FactoryClass factoryClass,
			String cameraName) throws IOException, RestException, JSONException, GeneralSecurityException {
		int resposecode = 500;
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("__type", "Swann446Camera");
			jsonObject.put("DevicePosition", cameraName);
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" +FactoryClass.getWhichPropertySelected()
					+ "/devices/cameras/" +  MySettingsCameras.DEVICESEQ;				
			resposecode = factoryClass.executePutRequestGSON(url, jsonObject);	
		}catch(Exception e){
			
		}	
		return resposecode;
	}
	
	int deleteCamera(FactoryClass factoryClass)throws IOException, RestException, JSONException, GeneralSecurityException {
		// 501 is returned if building the URL or the DELETE call throws, since the catch discards
		// the exception.
		int resposecode = 501;
		try{			
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" +FactoryClass.getWhichPropertySelected()
					+ "/devices/cameras/" + MySettingsCameras.DEVICESEQ;				
			resposecode = factoryClass.executeDeleteRequestGSON(url);	
		}catch(Exception e){
			
		}	
		return resposecode;
	}
	
	/**
	 * Writes the three mode flags passed in, keeping the ids and type from obj. The SDK branch
	 * only changes the key insertion order. Android's JSONObject keeps that order when serialized,
	 * so only the text order differs. Exceptions from building the body or the PUT propagate to
	 * the caller.
	 */
	int putMotionDetectorModeState(FactoryClass factoryClass,
			 ManageModeCamerasEntity obj,boolean EnableAway, boolean EnableHome,boolean EnableNight) throws IOException, RestException, JSONException, GeneralSecurityException {
		JSONObject jsonObject = new JSONObject();
		if (Build.VERSION.SDK_INT >= 21) {
			jsonObject.put("__type", obj.Type);
			jsonObject.put("EnabledAway",  EnableAway);
			jsonObject.put("EnabledHome",  EnableHome);
			jsonObject.put("EnabledNight",  EnableNight);
			jsonObject.put("FK_IntaAccountID",obj.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", obj.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",obj.FK_IntaPropertyID);
			// With org.json, putting a null value removes the key, so these three keys are absent
			// from the body that is sent.
			jsonObject.put("FK_IntaPropZone",null);
			jsonObject.put("FK_SoundPackID",null);
			jsonObject.put("SoundPackName",null);
		} else {
			jsonObject.put("EnabledAway",  EnableAway);
			jsonObject.put("EnabledHome",  EnableHome);
			jsonObject.put("EnabledNight",  EnableNight);
			jsonObject.put("FK_IntaAccountID",obj.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", obj.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",obj.FK_IntaPropertyID);
			jsonObject.put("__type", obj.Type);
			jsonObject.put("FK_IntaPropZone",null);
			jsonObject.put("FK_SoundPackID",null);
			jsonObject.put("SoundPackName",null);
		}
		String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
				+ "/properties/" + FactoryClass.getWhichPropertySelected()
				+ "/devices/" + obj.FK_IntaDeviceSeq + "/modesettings";
		int resposecode = factoryClass.executePutRequestGSON(url, jsonObject);	
		return resposecode;
	}
	/**
	 * Same request as the overload above, but the flags are copied unchanged from obj. Callers
	 * must update obj's Enabled fields before calling.
	 */
	int putMotionDetectorModeState(FactoryClass factoryClass,
			 ManageModeCamerasEntity obj) throws IOException, RestException, JSONException, GeneralSecurityException {
		JSONObject jsonObject = new JSONObject();
		if (Build.VERSION.SDK_INT >= 21) {
			jsonObject.put("__type", obj.Type);
			jsonObject.put("EnabledAway", obj.EnabledAway);
			jsonObject.put("EnabledHome", obj.EnabledHome);
			jsonObject.put("EnabledNight", obj.EnabledNight);
			jsonObject.put("FK_IntaAccountID",obj.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", obj.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",obj.FK_IntaPropertyID);
			jsonObject.put("FK_IntaPropZone",null);
			jsonObject.put("FK_SoundPackID",null);
			jsonObject.put("SoundPackName",null);
		} else {
			jsonObject.put("EnabledAway",  obj.EnabledAway);
			jsonObject.put("EnabledHome",  obj.EnabledHome);
			jsonObject.put("EnabledNight",  obj.EnabledNight);
			jsonObject.put("FK_IntaAccountID",obj.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", obj.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",obj.FK_IntaPropertyID);
			jsonObject.put("__type", obj.Type);
			jsonObject.put("FK_IntaPropZone",null);
			jsonObject.put("FK_SoundPackID",null);
			jsonObject.put("SoundPackName",null);
		}
		String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
				+ "/properties/" + FactoryClass.getWhichPropertySelected()
				+ "/devices/" + obj.FK_IntaDeviceSeq + "/modesettings";
		int resposecode = factoryClass.executePutRequestGSON(url, jsonObject);	
		return resposecode;
	}
	
	/**
	 * Sends the user-chosen picture, sensitivity and streaming values with a fixed __type.
	 * MotionArea and the three ids are taken from the fetched entity, and the device in the URL is
	 * entity.FK_IntaDeviceSeq, not MySettingsCameras.DEVICESEQ.
	 */
	int putAdvanceCameraState(FactoryClass factoryClass,
			AdvancedCameraEntity entity, int brightness, int contrast, int saturation,
			int sharpness, int motionSensitivity, int videoStandard,boolean IsAdaptiveBitrateStatusPut) throws IOException, RestException, JSONException, GeneralSecurityException {
		JSONObject jsonObject = new JSONObject();
		if (Build.VERSION.SDK_INT >= 21) {
			jsonObject.put("__type", "AdvancedCameraSettingsSWA");
			jsonObject.put("Brightness", brightness);
			jsonObject.put("AdaptiveStreaming", IsAdaptiveBitrateStatusPut);
			jsonObject.put("Contrast", contrast);
			jsonObject.put("FK_IntaAccountID", entity.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", entity.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",entity.FK_IntaPropertyID);
			jsonObject.put("MotionArea",entity.MotionArea);
			jsonObject.put("MotionSensitivity", motionSensitivity);
			jsonObject.put("Saturation", saturation);
			jsonObject.put("Sharpness", sharpness);
			jsonObject.put("StreamingSetting", videoStandard);
		} else {
			jsonObject.put("Brightness", brightness);
			jsonObject.put("AdaptiveStreaming", IsAdaptiveBitrateStatusPut);
			jsonObject.put("Contrast", contrast);
			jsonObject.put("FK_IntaAccountID", entity.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", entity.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",entity.FK_IntaPropertyID);
			jsonObject.put("MotionArea",entity.MotionArea);
			jsonObject.put("MotionSensitivity", motionSensitivity);
			jsonObject.put("__type", "AdvancedCameraSettingsSWA");
			jsonObject.put("Saturation", saturation);
			jsonObject.put("Sharpness", sharpness);
			jsonObject.put("StreamingSetting", videoStandard);
		}
		String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
				+ "/properties/" + FactoryClass.getWhichPropertySelected()
				+ "/devices/" + entity.FK_IntaDeviceSeq + "/advancedcamerasetting";
		int resposecode = factoryClass.executePutRequestGSON(url, jsonObject);	
		return resposecode;
	}
	
	/**
	 * Only MotionArea is replaced. Every other setting is copied from entity as it stands, so the
	 * entity should be a current result of getAdvancedCameraDetails, or older values are written
	 * back. Exceptions propagate to the caller.
	 */
	int putAdvanceCameraStateForMotionArea(FactoryClass factoryClass,
			AdvancedCameraEntity entity, String newMotionArea) throws IOException, RestException, JSONException, GeneralSecurityException {
		JSONObject jsonObject = new JSONObject();
		if (Build.VERSION.SDK_INT >= 21) {
			jsonObject.put("__type", "AdvancedCameraSettingsSWA");
			jsonObject.put("Brightness", entity.Brightness);
			jsonObject.put("AdaptiveStreaming", entity.AdaptiveStreaming);
			jsonObject.put("Contrast", entity.Contrast);
			jsonObject.put("FK_IntaAccountID", entity.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", entity.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",entity.FK_IntaPropertyID);
			jsonObject.put("MotionArea",newMotionArea);
			jsonObject.put("MotionSensitivity", entity.MotionSensitivity);
			jsonObject.put("Saturation", entity.Saturation);
			jsonObject.put("Sharpness", entity.Sharpness);
			jsonObject.put("StreamingSetting", entity.StreamingSetting);
		} else {
			jsonObject.put("Brightness", entity.Brightness);
			jsonObject.put("AdaptiveStreaming", entity.AdaptiveStreaming);
			jsonObject.put("Contrast", entity.Contrast);
			jsonObject.put("FK_IntaAccountID", entity.FK_IntaAccountID);
			jsonObject.put("FK_IntaDeviceSeq", entity.FK_IntaDeviceSeq);
			jsonObject.put("FK_IntaPropertyID",entity.FK_IntaPropertyID);
			jsonObject.put("MotionArea",newMotionArea);
			jsonObject.put("MotionSensitivity", entity.MotionSensitivity);
			jsonObject.put("__type", "AdvancedCameraSettingsSWA");
			jsonObject.put("Saturation", entity.Saturation);
			jsonObject.put("Sharpness", entity.Sharpness);
			jsonObject.put("StreamingSetting", entity.StreamingSetting);
		}
		String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
				+ "/properties/" + FactoryClass.getWhichPropertySelected()
				+ "/devices/" + entity.FK_IntaDeviceSeq + "/advancedcamerasetting";
		
		int resposecode = factoryClass.executePutRequestGSON(url, jsonObject);	
		return resposecode;
	}
	
	/**
	 * Marks one recorded item for deletion by PUTting an empty JSON object to its deletenowflag
	 * path. The catch discards any exception, so callers get 501 instead.
	 */
	public int deleteClip(FactoryClass factoryClass,String deviceSeq,String ImageNo){
		int response = 501;
		try{
			JSONObject jsonObject = new JSONObject();
			String url = FactoryClass.ApiUrl + FactoryClass.getUserName()
					+ "/properties/" + FactoryClass.getWhichPropertySelected()
					+ "/devices/"+deviceSeq+"/recordedmedia/" + ImageNo + "/deletenowflag";
			response = factoryClass.putRequest(url, jsonObject);
		}catch(Exception e){
			
		}
		return response;
	}
}
