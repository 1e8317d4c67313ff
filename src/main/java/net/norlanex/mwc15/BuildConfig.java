package net.norlanex.mwc15;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.geniemobile.app3188488";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "env_prod";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "3.1.3";
}
