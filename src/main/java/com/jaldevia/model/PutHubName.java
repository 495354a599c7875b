package com.jaldevia.model;

import org.json.JSONObject;

class PutHubName
{
	
	/**
	 * Renames the panel by sending the name as DevicePosition, using the global
	 * FactoryClass.WhichDeviceSeq as the target.
	 */
	int PutHub(FactoryClass factoryClass,String hubname) throws Exception
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("__type", "RheniumPanel");
		jsonObject.put("DevicePosition", hubname);
		int resposecode=factoryClass.putRequest(APIWrapper.getInstance().putAlarmPanel(FactoryClass.WhichDeviceSeq), jsonObject);
		return resposecode;
	}
}
