/*
 * Declares the contract a card list reads paged data from: reload, clear, current items and
 * paging-state flags.
 */
package com.cj.video.widget.commoncard;

import java.util.List;

import app.video.JsonParsable;

public interface CommonCardDataSource {
    void refresh();

    void clearData();

    List<JsonParsable> getItems();

    boolean hasMore();

    boolean isLoadFailed();

    boolean isEnd();

    void loadMore();

    int getPageCount();
}
