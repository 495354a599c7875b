/*
 * Account ID and country code, plus a status code that starts at 0.
 */
package com.jaldevia.entities;

public class AccountEntity
    {
        public String AccountID;
        public String CountryCode;

        public int statusCode = 0;
    }
