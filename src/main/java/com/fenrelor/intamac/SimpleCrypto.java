/*
 * Converts strings to and from Base64 text of their UTF-8 bytes; decrypt reverses encrypt, and
 * decode accepts the line breaks that Base64.DEFAULT adds.
 */
package com.fenrelor.intamac;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SimpleCrypto {
	 public static String encrypt(String message)throws UnsupportedEncodingException 
	 {
	  return Base64.encodeToString(message.getBytes("UTF-8"),Base64.DEFAULT);
	 }
	 public static String decrypt(String stringMessage) throws UnsupportedEncodingException {
	  byte[] message = Base64.decode(stringMessage,Base64.DEFAULT);
	  return new String(message,"UTF-8");
	 }


}
