/*
 * Boxed success flag with a temperature limit, device ID and error type.
 */
package com.jaldevia.entities;

public class NestThermostatStateEntitiy
{
    public Boolean Success;
    public float TemperatureLimit;
    public String DeviceID;
    public int ErrorType;

}
