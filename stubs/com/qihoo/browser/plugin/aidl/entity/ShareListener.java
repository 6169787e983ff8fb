package com.qihoo.browser.plugin.aidl.entity;

import android.os.Bundle;

/**
 * Stand-in for the share plug-in's result callback (not rebuilt).
 */
public interface ShareListener {
    void onResult(int type, int code, String message, Bundle extras);
}
