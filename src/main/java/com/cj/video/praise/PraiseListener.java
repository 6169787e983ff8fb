package com.cj.video.praise;

/**
 * 点赞的回调接口
 */
public interface PraiseListener {

    /**
     * 点赞或者取消点赞的回调
     */
    public void onPraiseChanged(boolean zan, String vid);
}
