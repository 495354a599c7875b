/*
 * Auth token and its timestamp, both null until filled, with a status code starting at 0.
 */
package com.jaldevia.entities;

public class AuthTokenEntity
{
    public String AuthToken = null;
    public String TimeStamp = null;
    public int StatusCode = 0;
}
