package com.jaldevia.model;

import org.json.JSONObject;

class PutHubName
{
	
	/**
	 * Renames the panel of the selected property by sending the name as DevicePosition.
	 */
	int PutHub(FactoryClass factoryClass,String hubname) throws Exception
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("__type", "RheniumPanel");
		jsonObject.put("DevicePosition", hubname);
		int resposecode=factoryClass.putRequest(APIWrapper.getInstance().putAlarmPanel(FactoryClass.getWhichPropertySelected()), jsonObject);
		return resposecode;
	}
}
