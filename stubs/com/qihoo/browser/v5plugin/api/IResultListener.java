package com.qihoo.browser.v5plugin.api;

import com.qihoo.browser.v5plugin.api.model.DownloadResult;
import com.qihoo.browser.v5plugin.api.model.InstallResult;

/**
 * Stand-in for the host browser's plug-in fetch callbacks (the host is not rebuilt).
 */
public interface IResultListener {
    void onDownload(DownloadResult result);

    void onInstall(InstallResult result);
}
