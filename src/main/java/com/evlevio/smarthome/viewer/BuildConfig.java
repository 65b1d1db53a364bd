package com.evlevio.smarthome.viewer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evlevio.smarthome.viewer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Care";
  public static final boolean supportTimeLineSpeed = true;
  public static final boolean supportFace = true;
  public static final boolean supportDownload = true;
  public static final String BASE_URL = "https://websvr.acme.example/";
  public static final String TEST_SIGN = "testsvr.acme.example";
  public static final String PRODUCTION_SIGN = "svr.acme.example";
}
