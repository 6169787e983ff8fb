/*
 * Preference file and key names, plus the default integer, shared by code that stores and reads
 * the server environment switch and related settings.
 */
package com.dalvavex.video.dynamichost;

public class ConfigKeys {


    public static final String KEY_CONFIG_FILE = "server_config_file";
    public static final String KEY_SERVER_SWITCH = "server_switch";
    public static final int DEFAULT_INT = 0;
    public static final String KEY_WEBVIEW_DEBUG_CONFIG = "webview_debug_config";
    public static final String KEY_USE_VPN = "use_vpn";
    public static final String KEY_TEST_VPN_NODE = "test_vpn_node";

}
