package com.dravonor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "it.iegexpo.eke";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "keyenergy_ecomondo";
  public static final int VERSION_CODE = 1030000;
  public static final String VERSION_NAME = "1.3.0";
}
