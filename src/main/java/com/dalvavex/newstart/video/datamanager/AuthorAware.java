/*
 * Lets an item take an AuthorInfo and give its author back as a VideoDetail.
 */
package com.dalvavex.newstart.video.datamanager;

public interface AuthorAware {

    void setAuthor(AuthorInfo authorInfoItem);

    VideoDetail getAuthor();
}
