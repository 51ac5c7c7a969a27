package com.syrifen.cloudcard.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrifen.cloudcard.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUNDLE_NAME = "com-syrifen-cloudcard-cloudcard";
  public static final String BUNDLE_VERSION = "1.0-SNAPSHOT";
}
