package com.dalvavex.video.dynamichost;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvavex.video.dynamichost";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String CHANNEL = "main_channel";
  public static final String TEST_HOST = "http://api.test-host.example";
  public static final String TEST_DANMU_HOST = "http://api.test-host.example";
  public static final String PROD_HOST_BACKUP = "https://api2.prod-host.example";
  public static final String PROD_HOST = "https://api.prod-host.example";
  public static final Map<String, String> TEST_SERVICE_HOSTS = new HashMap<String, String>() {{
      put("h5_host", "http://m.test-host.example");
      put("img_upload_host", "https://img.prod-host.example");
      put("danmu_host", "http://api.test-host.example");
  }};
  public static final Map<String, String> PROD_SERVICE_HOSTS = new HashMap<String, String>() {{
      put("h5_host", "https://m.prod-host.example");
      put("img_upload_host", "https://img.prod-host.example");
      put("danmu_host", "https://barrage.prod-host.example");
  }};
}
