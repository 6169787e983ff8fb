package com.qihoo.browser.plugin.aidl.entity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the share plug-in's interface as the host browser publishes it (not rebuilt).
 */
public interface ShareApi {
    void doShare(ShareInfo shareInfo, ArrayList<String> paths, int shareMode, boolean showPanel,
                 ShareListener listener, Map map);
}
