package com.gartetra.m2o;

import java.util.Date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gartetra.m2o";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 293;
  public static final String VERSION_NAME = "4.2.22";
  public static final String SOCIAL_LOGIN = "google,facebook";
  public static final Date BUILD_TIME = new Date(1751467970357L);
  public static final String ENCRYPTED_KEY = "YOUR_ENCRYPTED_KEY";
}
