package com.cj.tubebrowser;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.browser.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6000006;
  public static final String VERSION_NAME = "6.0.6";
  public static final String BUILD_NUMBER = "598123";
  public static final String BUILD_TIME = "2021-09-29 06:35:41";
  public static final String CHANNEL = "1";
  public static final String MAIN_HOST = "https://main.vendor.example";
  public static final String IP_LIST_URL = "http://conn.vendor.example/v1/list/ip";
  public static final String CONFIG_HOST = "https://config.vendor.example";
  public static final String API_HOST = "https://api.vendor.example";
  public static final String LOG_PREFIX = "vendorvideo";
  public static final String TEST_LOG_NAME = "default_test_log";
}
