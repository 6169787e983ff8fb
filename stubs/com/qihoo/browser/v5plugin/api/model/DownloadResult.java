package com.qihoo.browser.v5plugin.api.model;

/**
 * Stand-in for the host browser's plug-in download result (the host is not rebuilt); code 0 is
 * success.
 */
public class DownloadResult {
    private int code;

    public int getCode() {
        return code;
    }
}
