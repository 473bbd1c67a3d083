package com.brivifen.v2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Field from the product flavor: Adventure
  public static final String FLAVOR = "Adventure";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.archer.adventure";
  public static final String BUILD_TYPE = "forAdventure";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.20";
  public static final String GALDELIA_APP_ID = "YOUR_GALDELIA_API_KEY";
}
