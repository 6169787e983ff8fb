package com.cj.video.video.listfull;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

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

    /** Told when the playing item turned out to be offline; sources that keep no such state ignore it. */
    default void onItemOffline(PlaylistItem item) {
    }
}
