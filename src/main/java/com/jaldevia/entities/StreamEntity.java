/*
 * Stream name and server address for a device, both starting null, with an error code starting at
 * 200 rather than 0.
 */
package com.jaldevia.entities;

public class StreamEntity
{

    public String DeviceSeq;
    public int SecondsSinceLastStartStreamCmd;
    public String StreamName = null;
    public String StreamingServerAddress = null;
    public int errorCode = 200;
    public boolean nullFlag = false;
    public String selectedProperty;
    public String responseMessage;

}
