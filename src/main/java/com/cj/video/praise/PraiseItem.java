package com.cj.video.praise;

/**
 * 点赞的Item
 *
 */
public class PraiseItem {
    //作者的ID
    public String authorUid;
    //视频的ID
    public String videoId;


}
