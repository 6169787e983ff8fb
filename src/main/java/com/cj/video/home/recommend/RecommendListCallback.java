/*
 * Contract for a recommend list page that takes a page index, data source and parse callback,
 * reloads, and exposes its RecyclerView, title and tag.
 */
package com.cj.video.home.recommend;

import android.support.v7.widget.RecyclerView;

import app.video.JsonParsable;

import com.dalvavex.newstart.video.datamanager.VideoDetail;

public interface RecommendListCallback {

    void setCurrentPage(int idx);

    void setDataSource(VideoDetail detail);

    void setDataCallback(JsonParsable callback);

    void reloadData();

    RecyclerView getRecyclerView();

    String getTitle();

    String getPageTag();
}
