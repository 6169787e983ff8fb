/*
 * Lets the header report data changes and read or set the selected index.
 */
package com.cj.video.home.title.tags;

public interface TagTopListener {

    void onDataChanged();

    int getIndex();

    void onIndexChanged(int index);

}
