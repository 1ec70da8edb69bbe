package com.fenrelia.plugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // Field from build type: debug
  public static final String BUILD_TYPE = "debug";
  @Deprecated
  public static final String APPLICATION_ID = "com.fenrelia.plugin";
  public static final String LIBRARY_PACKAGE_NAME = "com.fenrelia.plugin";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: tw
  public static final String FLAVOR = "tw";
}
