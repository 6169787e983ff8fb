/*
 * Holds shared string keys for init and preload state, so every user spells them the same way.
 */
package com.cj.video.base.app;

public class PreloadKeys {

    public static final String SP_INIT = "sp_init";

    public static final String SP_INIT_COMMON = "sp_init_common";

    public static final String SP_INIT_LIST_DATA = "sp_init_list_data";

    public static final String HOST_PRELOAD = "HostPreload";

}
