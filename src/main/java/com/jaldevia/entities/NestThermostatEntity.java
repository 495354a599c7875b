/*
 * One thermostat's identity, online state, heating and cooling setpoints with separate F-suffixed
 * copies, ambient temperature, HVAC mode and capabilities.
 */
package com.jaldevia.entities;

public class NestThermostatEntity
{
    /**
     * IsOnline, CoolingCapable and HeatingCapable are boxed but start false, not null.
     */
    public Boolean IsOnline = false;
    public String DeviceID;
    public String DeviceName;
    public float HeatingTemperature;
    public float CoolingTemperature;
    public int HVAC_Mode;
    public String LastConnection;
    public int DeviceSeq;
    public String TemperatureScale;
    public String NestStructureMode;
    public float AmbientTemperatureC;
    public Boolean CoolingCapable = false;
    public Boolean HeatingCapable = false;
    public float HeatingTemperatureF;
    public float CoolingTemperatureF;
}
