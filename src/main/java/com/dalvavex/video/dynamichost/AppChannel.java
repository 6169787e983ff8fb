/*
 * Supplies the fixed channel name that DebugServerManager hands to UrlConfig.
 */
package com.dalvavex.video.dynamichost;

public class AppChannel {

    private static final String CHANNEL_NAME = "main_channel";
    private static Object cachedObject;

    public static String getChannel() {
        return CHANNEL_NAME;
    }
}
