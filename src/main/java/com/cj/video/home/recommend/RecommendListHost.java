/*
 * Position-indexed lookups a list host offers: the playlist item, whether its cover is tall, its
 * bound holder, and orientation-change handling.
 */
package com.cj.video.home.recommend;

import android.content.res.Configuration;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public interface RecommendListHost {

    PlaylistItem getItem(int position);

    boolean isTallCover(int position);

    RecyclerViewHolder getHolder(int position);

    void onConfigurationChanged(Configuration newConfig, int position);
}
