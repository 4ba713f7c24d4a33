package com.solvomex.rtnc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solvomex.rtnc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String ENC_KEY = "YOUR_ENC_KEY";
  public static final String SERVER_URL = "http://server.example/";
}
