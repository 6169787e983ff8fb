package com.cj.video.video.listfull;

import com.dalvavex.newstart.video.datamanager.FeedItem;

/**
 * Position-based access to the feed items shown in the full list.
 */
public interface ListFullDataSource {

    int getCount();

    FeedItem getItem(int position);

    void move(int from, int to);

    void add(FeedItem item);

    void removeAt(int position);

    void setCurrent(int position);

    void updateAt(int position);
}
