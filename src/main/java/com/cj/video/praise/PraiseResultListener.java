/*
 * Callback reporting whether a praise request succeeded, with message, video id and current like
 * count.
 */
package com.cj.video.praise;

public interface PraiseResultListener {
    /**
     * 点赞结果回调
     */
    void onResult(boolean isSuccess, String msg, String vid, String currentLikes);
}
