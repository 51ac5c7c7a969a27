package com.syrifen.cloudcard.biz;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.syrifen.cloudcard.biz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUNDLE_NAME = "com-syrifen-cloudcard-cloudcard";
  public static final String BUNDLE_VERSION = "1.0-SNAPSHOT";

  public BuildConfig() {
    if (Boolean.FALSE) {
      Log.v("hackbyte ", ClassVerifier.class.toString());
    }
  }
}
