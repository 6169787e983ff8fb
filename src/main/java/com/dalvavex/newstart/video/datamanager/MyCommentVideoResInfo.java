/*
 * A video entry that also carries a Comment in the public myComment field.
 */
package com.dalvavex.newstart.video.datamanager;

public class MyCommentVideoResInfo extends VideoResInfo {

    public Comment myComment;
}
