package com.obvomex.dior;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvomex.dior";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10101;
  public static final String VERSION_NAME = "1.1.1";
  public static final String MESSAGE = "I am the base apk";
  public static final String PLATFORM = "all";
  public static final String TINKER_ID = "null";
}
