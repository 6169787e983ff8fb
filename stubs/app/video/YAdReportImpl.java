package app.video;

/**
 * Stand-in for the report hook of the host's ad SDK (the ad service is not rebuilt; the host
 * answers with no ad, so there is no ad event to report). It keeps the device id it is given.
 */
public class YAdReportImpl {

    private static String verifyId;

    public static void init(String id) {
        verifyId = id;
    }
}
