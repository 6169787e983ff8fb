/*
 * Central constants for reporting results: two string app keys, a string product id, one positive
 * success code and a set of negative error codes. Every error code lies in the -500000 block
 * except ERROR_SERVER_REJECT at -510002, so the sign alone tells success from failure.
 */
package com.dalvavex.video.base;

/**
 * 统一错误码定义
 */
public class ErrorCodes {

    public static final String VIDEO_PRODUCT_ID = "10009";

    public static final String PRIMARY_APP_KEY = "200002";

    public static final String SECONDARY_APP_KEY = "200003";

    public static final int SUCCESS_CODE = 200000;

    public static final int ERROR_INVALID_ARG = -500000;

    public static final int ERROR_NOT_LOGGED_IN = -500001;

    public static final int ERROR_NETWORK = -500002;

    public static final int ERROR_SERVER_REJECT = -510002;

    public static final int ERROR_PARSE = -500003;

    public static final int ERROR_TIMEOUT = -500004;

    public static final int ERROR_CANCELLED = -500005;

    public static final int ERROR_STORAGE = -500006;

    public static final int ERROR_PERMISSION = -500007;

    public static final int ERROR_UNKNOWN = -500008;
}
