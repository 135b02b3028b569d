package com.dranoren.clearpay;

/**
 * Automatic build configuration class setup during the gradle build...
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dranoren.clearpay";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 21030;
  public static final String VERSION_NAME = "2.1.30";
}
