/*
 * A feed item with pictures: image URLs and entries, a secondary title, pixel size, a caption, an
 * image count and a settable position, on top of every FeedItem member.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.List;

public interface GalleryItem extends FeedItem {
    List<String> getImages();

    List<ImageInfo2.ImageEntry> getImageEntries();

    String getTitle2();

    int getWidth();

    int getHeight();

    void setPosition(int position);

    String getCaption();

    int getCount();
}
