package com.lorrilio.fishinggame.MegaFish;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrilio.fishinggame.MegaFish";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.13.251115_a";
  public static final int VERSION_CODE = 32;
}
