package com.gartetra.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";

  @Deprecated
  public static final String APPLICATION_ID = "com.gartetra.common";
  public static final String LIBRARY_PACKAGE_NAME = "com.gartetra.common";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
