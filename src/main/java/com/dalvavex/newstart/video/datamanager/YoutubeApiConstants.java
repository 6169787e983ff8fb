/*
 * Shared constants for the video data layer: two YouTube base URLs, tag strings for plain, proxied
 * and related request kinds, HTTP status codes, four numeric error codes and three mode values.
 */
package com.dalvavex.newstart.video.datamanager;

public class YoutubeApiConstants {
    public static final String MOBILE_BASE_URL = "https://m.youtube.com";
    public static final String WEB_BASE_URL = "https://www.youtube.com";
    public static final String WEB_TYPE = "web";
    public static final String JSON_TYPE = "json";
    public static final String HTML_TYPE = "html";
    public static final String PROXY_HTML_TYPE = "proxy_html";
    public static final String PROXY_JSON_TYPE = "proxy_json";
    public static final String RELATE_SECOND = "relate_second";
    public static final String RELATE_SECOND_PROXY_JSON = "relate_second_proxy_json";
    public static final String RELATE_SECOND_PROXY_HTML = "relate_second_proxy_html";
    public static final String RELATE_MORE = "relate_more";
    /**
     * Standard HTTP statuses: OK, internal server error, and too many requests.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_TOO_MANY_REQUESTS = 429;

    /**
     * Numeric codes kept apart from the HTTP statuses above.
     */
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1002 = 1002;
    public static final int ERROR_1003 = 1003;
    public static final int ERROR_1004 = 1004;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
}
