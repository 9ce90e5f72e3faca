package com.tormelin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormelin.portugalreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "portugal";
  public static final int VERSION_CODE = 2053;
  public static final String VERSION_NAME = "8.6.3";
  public static final boolean ENABLE_LOG = false;
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_ADS = true;
}
