/*
 * Sends one device's per-sound-type enable flags as a JSON PUT to the sound-detection URL of the
 * selected property, and returns the int that putRequest gives back.
 */
package com.jaldevia.model;

import org.json.JSONObject;

class PutSoundDetectionState {
	int PutSoundDetection(FactoryClass factoryClass, String type, String accountId,
			String deviceSeq, boolean isAggression, boolean isBaby,
			boolean isCar, boolean isGlass, boolean isGun, boolean isPhrase,
			boolean isSmoke) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("__type", type);
		jsonObject.put("AccountID", accountId);
		jsonObject.put("DeviceSeq", deviceSeq);
		jsonObject.put("IsAggressionSoundEnabled",isAggression);
		jsonObject.put("IsBabySoundEnabled",isBaby);
		jsonObject.put("IsCarSoundEnabled",isCar);
		jsonObject.put("IsGlassSoundEnabled",isGlass);
		jsonObject.put("IsGunSoundEnabled", isGun);
		jsonObject.put("IsPhraseSoundEnabled",isPhrase);
		jsonObject.put("IsSmokeSoundEnabled",isSmoke);
		// DeviceSeq is sent both in the body and in the URL. Each Is...SoundEnabled key carries
		// the boolean argument of the same position.
		int resposecode = factoryClass.putRequest(APIWrapper.getInstance()
				.getSoundDetection(FactoryClass.getWhichPropertySelected(), deviceSeq), jsonObject);
                return resposecode;

	}
	

}
