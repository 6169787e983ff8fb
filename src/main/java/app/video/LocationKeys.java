/*
 * Shared string keys and integer codes for location requests: default 0, invalid -1, error -2.
 */
package app.video;

public class LocationKeys {
    public static final String POS = "pos";
    public static final String ERROR = "error";
    public static final int DEFAULT = 0;
    public static final int INVALID = -1;
    public static final int ERROR_CODE = -2;

    public static final String METHOD_REQUEST_LOCATION = "METHOD_REQUEST_LOCATION";
}
