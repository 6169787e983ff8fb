/*
 * Callbacks from the input panel: show at its start, hidden at its end, send result, and a
 * commentable check before each send.
 */
package com.cj.video.danmu.input;

import com.cj.video.danmu.model.DanmuInfo;

/**
 * 弹幕输入面板显示/隐藏回调接口
 */
public interface DanmuInputListener {
    
    public void onShow();
    
    public void onHidden();
    
    public void onSendSuccess(DanmuInfo danmu);
    
    /**
     * Called after a failed send, once the panel is already hidden and the draft cleared.
     */
    public void onSendFailure();

    /**
     * 当前视频流是否可以评论，不可评论是不能发送弹幕的。
     */
    public boolean isVideoCommentable();
    
}
