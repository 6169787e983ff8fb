package com.qihoo.browser.v5plugin.api.model;

/**
 * Stand-in for the host browser's plug-in install result (the host is not rebuilt); code 0 is
 * success.
 */
public class InstallResult {
    private int code;

    public int getCode() {
        return code;
    }
}
