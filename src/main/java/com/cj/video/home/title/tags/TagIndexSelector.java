/*
 * Reads and sets the chosen channel index for TagChannelStore.updateIndex.
 */
package com.cj.video.home.title.tags;

public interface TagIndexSelector {

    int getIndex();

    void setIndex(int index);

}
