package com.fenrelor.intamac;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.fenrelor.intamac";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "4.2";
  // Fields from product flavor: production
  public static final String CLIENTID = "YOUR_CLIENT_ID";
  public static final String CLIENTSECRET = "YOUR_CLIENT_SECRET";
  public static final String APPSCOPE = "ElderoRestAPI offline_access profile openid";
  public static final String CONFIG_URL = "https://api.example/auth/identity/.well-known/openid-configuration";
  public static final String HOST = "https://api.example/service.svc/users/";
  public static final boolean IS_HOMEPROTECT = false;
  public static final String FORGOTUSER = "https://home.example/Password/ForgotUserName.aspx";
  public static final String FORGOTPSWD = "https://home.example/Password/ForgotPassWord.aspx";
}
