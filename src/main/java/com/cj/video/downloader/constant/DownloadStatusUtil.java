/*
 * Holds the integer codes that DownloadInfo fields are compared against, plus null-safe predicates
 * over them. The status predicates test info.status against DownloadStatus. isSpecialMode,
 * isDefaultMode and isThirdMode test info.downloadFileStatus against KStateFlags, and the isVState
 * predicates test info.saveToAlbum against VStateFlags. Every predicate returns false for a null
 * info, so a missing record never matches any state. Each check is a plain equality test, so a
 * value outside the listed codes makes every predicate in its group false, except that
 * isDefaultMode also accepts 0.
 */
package com.cj.video.downloader.constant;

import com.cj.video.downloader.bean.DownloadInfo;

public class DownloadStatusUtil {

    /**
     * Values of DownloadInfo.status.
     */
    public static class DownloadStatus {
        public static final int CREATED = 1001;
        public static final int DOWNLOADING = 1002;
        public static final int SUCCESS = 1003;
        public static final int FAILED = 1004;
        public static final int PAUSED = 1005;
        public static final int CANCELLED = 1006;
        public static final int STOPPED = 1007;
        public static final int RETRYING = 1008;
        /**
         * Sits outside the 1001 to 1008 run; DownloadManager sets it while a video and its
         * separate audio track are being muxed, before it reports SUCCESS.
         */
        public static final int MERGING = 2001;
    }

    public static class ModeFlags {
        public static final int ONE = 1;
        public static final int TWO = 2;
    }

    public static boolean isCreated(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.CREATED == info.status;
    }

    public static boolean isDownloading(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.DOWNLOADING == info.status;
    }

    public static boolean isPaused(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.PAUSED == info.status;
    }

    public static boolean isCancelled(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.CANCELLED == info.status;
    }

    public static boolean isStopped(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.STOPPED == info.status;
    }

    public static boolean isRetrying(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.RETRYING == info.status;
    }

    public static boolean isFailed(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.FAILED == info.status;
    }

    public static boolean isSucceeded(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.SUCCESS == info.status;
    }

    public static boolean isMerging(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return DownloadStatus.MERGING == info.status;
    }

    /**
     * K_DEFAULT and K_THIRD are derived from K_BASE (2000 + 2 = 2002, 2000 + 3 = 2003), while
     * K_SPECIAL is the literal 20001 and not an offset from K_BASE.
     */
    public static class KStateFlags {
        public static final int K_BASE = 2000;
        public static final int K_SPECIAL = 20001;
        public static final int K_DEFAULT = K_BASE + 2;
        public static final int K_THIRD = K_BASE + 3;
    }

    public static boolean isSpecialMode(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return KStateFlags.K_SPECIAL == info.downloadFileStatus;
    }

    public static boolean isDefaultMode(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        // 0 also counts as the default, so a downloadFileStatus of either 2002 or 0 yields true,
        // while 2003 or 20001 yields false.
        return KStateFlags.K_DEFAULT == info.downloadFileStatus
                || info.downloadFileStatus == 0;
    }

    public static boolean isThirdMode(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return KStateFlags.K_THIRD == info.downloadFileStatus;
    }


    /**
     * These codes are matched against DownloadInfo.saveToAlbum rather than status, and none of
     * them overlaps a DownloadStatus or KStateFlags value.
     */
    public static class VStateFlags {
        public static final int STATE_3001 = 3001;
        public static final int STATE_3002 = 3002;
        public static final int STATE_3003 = 3003;
    }

    public static boolean isVStateOne(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return VStateFlags.STATE_3001 == info.saveToAlbum;
    }

    public static boolean isVStateTwo(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return VStateFlags.STATE_3002 == info.saveToAlbum;
    }

    public static boolean isVStateThree(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return VStateFlags.STATE_3003 == info.saveToAlbum;
    }

}
