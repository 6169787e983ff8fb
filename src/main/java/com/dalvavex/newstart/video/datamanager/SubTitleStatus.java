/*
 * Subtitle states: none, downloaded, downloading, failed download.
 */
package com.dalvavex.newstart.video.datamanager;

public enum SubTitleStatus {
    NO, DOWNLOAD_SUCCESS, DOWNLOAD_ING, DOWNLOAD_FAIL
}
