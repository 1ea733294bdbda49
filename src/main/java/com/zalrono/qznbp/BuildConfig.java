package com.zalrono.qznbp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrono.qznbp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.49";
  public static final int VERSION_CODE = 49;
}
