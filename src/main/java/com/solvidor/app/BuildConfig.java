package com.solvidor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.happyprint";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "happyprint";
  public static final int VERSION_CODE = 26404;
  public static final String VERSION_NAME = "2.64.4";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
