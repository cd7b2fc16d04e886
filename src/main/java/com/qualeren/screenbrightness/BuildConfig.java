package com.qualeren.screenbrightness;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualeren.screenbrightness";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.6.2";
  public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
}
