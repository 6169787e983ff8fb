/*
 * Integer status codes grouped by range: small values, 100, a 200xx block and a 300xx block, each
 * named by its constant. lastStatus is a mutable static shared by every user of this class.
 */
package com.dalvavex.video.base;

/**
 * 状态码定义
 */
public class StatusCodes {
    public static final int CODE_OK = 0;
    public static final int CODE_PENDING = 1;
    public static final int CODE_CANCELLED = 6;
    public static final int CODE_TIMEOUT = 18;
    public static final int CODE_RETRY = 21;

    public static final int CODE_CONTINUE = 100;

    public static final int CODE_SERVER_BUSY = 20010;
    public static final int CODE_NOT_FOUND = 20013;
    public static final int CODE_FORBIDDEN = 20016;
    public static final int CODE_LOGIN_REQUIRED = 20017;
    public static final int CODE_TOKEN_EXPIRED = 20018;
    public static final int CODE_ACCOUNT_LOCKED = 20019;
    public static final int CODE_QUOTA_EXCEEDED = 20021;

    public static final int CODE_PLAYER_ERROR = 30001;
    public static final int CODE_NETWORK_ERROR = 30002;
    public static final int CODE_DECODE_ERROR = 30003;
    public static final int CODE_SOURCE_ERROR = 30004;
    public static final int CODE_URL_INVALID = 30005;
    public static final int CODE_STREAM_ERROR = 30006;

    /**
     * Starts at -1, which matches none of the codes above; it is a plain static field written
     * without synchronization.
     */
    public static int lastStatus = -1;
}
