/*
 * Sends thermostat commands in two styles, chosen by isNestThermostat. The non-Nest path encodes
 * the value into a URL and calls execute with format=json, while the Nest path builds a
 * ThermostatUpdateableSettings JSON body and calls putRequest. The mode, cooling and heating
 * methods share one numeric mode mapping. The set-point methods also convert to whole Fahrenheit
 * when FactoryClass.celsis is nonzero. Deleting and renaming a Nest thermostat send the same body
 * type with putRequest.
 */
package com.jaldevia.model;

import android.util.Log;

import com.jaldevia.entities.NestThermostatStateEntitiy;
import com.fenrelor.intamac.ThermostatPagerActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetThermostatState {
	public static NestThermostatStateEntitiy mNestTempState;

	/**
	 * ChanelValue carries the mode on both paths. On the Nest path it must be an integer string,
	 * or parseInt throws NumberFormatException out of the method.
	 */
	int SetThermostatStatus( FactoryClass factoryClass, String DeviceSeq, int ZoneNo, String ChanelValue, boolean isNestThermostat, boolean overrideautoaway)
			throws Exception {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("format", "json");
		int resposecode;
		if(!isNestThermostat){
            resposecode = factoryClass.execute(APIWrapper.getInstance().setThermostatStatus(FactoryClass.getWhichPropertySelected(), DeviceSeq, ZoneNo, ChanelValue), new BasicNameValuePair("format", "json"));
        }
        else{
            int commandNo = Integer.parseInt(ChanelValue);
            String temprature;
            // Mode mapping: 4 gives heat, 3 gives cool, and any other number, such as 0 or 1,
            // gives off.
            if(commandNo==4)
                temprature="heat";
            else if(commandNo==3)
                temprature="cool";
            else
                temprature="off";
            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("__type", "ThermostatUpdateableSettings");
            jsonObject1.put("HVAC_Mode", temprature );
            // OverrideAutoAway is sent only on the Nest path; the non-Nest path ignores it.
            jsonObject1.put("OverrideAutoAway",overrideautoaway);
            resposecode = factoryClass.putRequest(APIWrapper.getInstance().putNestThermostatStatus(FactoryClass.getWhichPropertySelected(), ZoneNo),jsonObject1);
        }
                return resposecode;
	}
	/**
	 * Sets the cooling target. thermoStatus supplies the mode number, so the Nest body carries the
	 * HVAC mode alongside the temperature.
	 */
	public int UpdateThermostatCoolingSetPoint(FactoryClass factoryClass,String DeviceSeq, int ZoneNo, float ChanelValue, boolean isNestThermostat, String thermoStatus, boolean overrideautoaway) throws Exception
	        {
	            int resposecode;
	            if(!isNestThermostat)
	            {
	               String tempcool=String.valueOf(ChanelValue);
	                // The decimal point is replaced by a pipe before the value goes into the URL.
	                // For example, 21.5f becomes "21.5" and then "21|5", and 20f becomes "20|0".
	                tempcool=tempcool.replace(".", "|");
	                resposecode = factoryClass.execute(APIWrapper.getInstance().UpdateThermostatCoolingSetPoint(FactoryClass.getWhichPropertySelected(),DeviceSeq, ZoneNo, tempcool), new BasicNameValuePair("format", "json"));
                    }
	            else{
					// This static flag on ThermostatPagerActivity is set before the request is
					// sent, so it stays true even if the request throws.
					ThermostatPagerActivity.isNestThermostatTemp=true;
	                int commandNo=Integer.parseInt(thermoStatus);
	                String temprature;
	                if(commandNo==4)
	                    temprature="heat";
	                else if(commandNo==3)
	                    temprature="cool";
	                else
	                    temprature="off";
                    JSONObject jsonObject=new JSONObject();
	                jsonObject.put("__type", "ThermostatUpdateableSettings");
	                jsonObject.put("HVAC_Mode", temprature );
	                jsonObject.put("OverrideAutoAway",overrideautoaway);
	                if(FactoryClass.celsis!=0)
	                {
	                    // convert Celsius to whole degrees Fahrenheit
	                    ChanelValue=(int)Math.round(32 + ((9 * (double)ChanelValue) / 5));
                        // Example: 21.5 gives 32 + 38.7 = 70.7, which rounds to 71 and is stored
                        // back as 71.0. TemperatureScale is 1 in this branch and 0 in the other.
                        jsonObject.put("CoolingTemperature", ChanelValue );
	                    jsonObject.put("TemperatureScale", 1);
						Log.e("f",""+ChanelValue);
                    }
	                else{
                        // Without conversion, the float is sent as given, fractions included.
                        jsonObject.put("CoolingTemperature", ChanelValue );
	                    jsonObject.put("TemperatureScale", 0);
						Log.e("c",""+ChanelValue );
                    }
	                resposecode = factoryClass.putRequest(APIWrapper.getInstance().UpdateNestThermostatCoolingSetPoint(FactoryClass.getWhichPropertySelected(), ZoneNo),jsonObject);
                    }
	            return resposecode;
	        }


	/**
	 * Follows the cooling method step for step, but writes HeatingTemperature and calls the
	 * heating URLs.
	 */
	int UpdateThermostatHeatingSetPoint(FactoryClass factoryClass,
			String DeviceSeq, int ZoneNo, float ChanelValue, boolean isNestThermostat,
			String thermoStatus, boolean overrideautoaway) throws Exception {
		int resposecode;
		if(!isNestThermostat)
		{
			String tempheat=String.valueOf(ChanelValue);
			// Uses the same pipe encoding as the cooling path, so 18.0f becomes "18|0".
			tempheat=tempheat.replace(".", "|");
			resposecode = factoryClass.execute(
					APIWrapper.getInstance().UpdateThermostatHeatingSetPoint(FactoryClass.getWhichPropertySelected(),
							DeviceSeq, ZoneNo, tempheat),
					new BasicNameValuePair("format", "json"));
		}
		else{
			ThermostatPagerActivity.isNestThermostatTemp=true;
			int commandNo=Integer.parseInt(thermoStatus);
			String temprature;
			if(commandNo==4)
				temprature="heat";
			else if(commandNo==3)
				temprature="cool";
			else
				temprature="off";
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("__type", "ThermostatUpdateableSettings");
			jsonObject.put("HVAC_Mode", temprature );
			jsonObject.put("OverrideAutoAway",overrideautoaway);
			if(FactoryClass.celsis!=0)
			{
				// convert Celsius to whole degrees Fahrenheit
				ChanelValue=(int)Math.round(32 + ((9 * (double)ChanelValue) / 5));
				// Example: 19 gives 32 + 34.2 = 66.2, which rounds to 66.
				jsonObject.put("HeatingTemperature", ChanelValue );
				jsonObject.put("TemperatureScale", 1);
				Log.e("f",""+ChanelValue);
			}
			else{
				jsonObject.put("HeatingTemperature", ChanelValue );
				jsonObject.put("TemperatureScale", 0);
				Log.e("c",""+ChanelValue );
			}
			resposecode = factoryClass.putRequest(APIWrapper.getInstance().UpdateNestThermostatHeatingSetPoint(FactoryClass.getWhichPropertySelected(), ZoneNo),jsonObject);
		}
		return resposecode;
	}

	/**
	 * DeviceSeq is an int here, unlike the string sequence numbers elsewhere. The body carries
	 * only the __type marker.
	 */
	int deleteNestThermostat(FactoryClass factoryClass,
			 int DeviceSeq) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("__type", "ThermostatUpdateableSettings");
		int resposecode = factoryClass.putRequest(APIWrapper.getInstance().deleteNestThermostat(FactoryClass.getWhichPropertySelected(), DeviceSeq), jsonObject);
               return resposecode;
	}

	int UpdateNestThremostatName(FactoryClass factoryClass,
			 String DeviceSeq, String deviceName)
			throws Exception {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("__type", "ThermostatUpdateableSettings");
		jsonObject.put("DeviceName", deviceName);
		// Only the type and the new name go in the body; the device is named in the URL.
		int resposecode = factoryClass.putRequest(APIWrapper.getInstance().UpdateNestThremostatName(FactoryClass.getWhichPropertySelected(),DeviceSeq),jsonObject);
		return resposecode;
	}
}
