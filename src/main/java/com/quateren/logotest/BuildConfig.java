package com.quateren.logotest;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quateren.logotestworld2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "world";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "4.6.0";
  public static final String shortcode = "WRD";
}
