package com.fenmerex.fenmerex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.fenmerex.fenmerex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tongjibao";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "1.0.3";
}
