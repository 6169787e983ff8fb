/*
 * Builds a MyCommentVideoResInfo from one comment entry: the entry itself is parsed as a Comment,
 * its nested "video_item" object is parsed as the video, and the Comment is attached to the
 * result. Null input, or a Comment that fails to parse, gives null.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

public class CommentVideoParser {
    public static MyCommentVideoResInfo parseCommentVideo(JSONObject itemData) {
        if (itemData == null) {
            return null;
        }

        Comment comment = new Comment();
        // The Comment must parse first; if it fails, no video object is built at all.
        boolean fine = comment.parse(itemData);
        if (!fine) {
            return null;
        }

        MyCommentVideoResInfo myComment = new MyCommentVideoResInfo();
        myComment.parse(itemData.optJSONObject("video_item"));
        CommonCount commonCount = myComment.getCommonCount();
        if (commonCount == null) {
            commonCount = new CommonCount();
        }
        // A zero or negative comment count is raised to 1.
        if (commonCount.getCommentCount() <= 0) {
            commonCount.setCommentCount(1);
        }
        myComment.myComment = comment;
        return myComment;
    }
}
