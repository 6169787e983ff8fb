package com.qihoo.browser.browser.download;

import android.app.Activity;

/**
 * Stand-in for the host browser's download helper, which the code reaches by reflection through
 * the host class loader. The host's downloader is not rebuilt: a request is only kept in
 * lastRequest (url, title, save path, from, source, name).
 */
public class DownloadHelper {

    /** The arguments of the last request received. */
    public static volatile String[] lastRequest;

    public static void startDownload(String url, String title, String savePath, String from,
                                     String source, String name, Activity activity) {
        lastRequest = new String[]{url, title, savePath, from, source, name};
    }
}
