/*
 * Thumbnail image URL and HTTP link for a device, with an error code.
 */
package com.jaldevia.entities;

public class ThumbnailEntity
{
    public String ImageUrl;
    public int ErrorCode;
    public String HTTPLink;
    public String DeviceSeq;
}
