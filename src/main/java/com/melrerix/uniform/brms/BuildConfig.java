package com.melrerix.uniform.brms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18nGame";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.10.3.6";
  public static final String MODULE_NAME = "brms";

  public static final String FLAVOR_region = "i18n";
  public static final String FLAVOR_channel = "Game";
  public static final String LIBRARY_PACKAGE_NAME = "com.melrerix.uniform.brms";

}
