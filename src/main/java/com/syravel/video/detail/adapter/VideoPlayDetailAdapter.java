package com.syravel.video.detail.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.video.content.OnConfigurationChangedListener;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoAdInfo;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.syravel.video.detail.common.PlayInterceptor;
import com.syravel.video.detail.content.ContentDataSource;
import com.syravel.video.detail.content.VideoPlayDetailContentRoot;
import com.syravel.video.detail.player.FullVideoController;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.player.PlayerView;

/**
 * The full-screen pages of the feed and of the detail page: a video page binds its item to the
 * page's content root (with the one player and its controller), an ad page holds the ad's view.
 * Bound holders are kept weakly by position for the controller.
 */
public class VideoPlayDetailAdapter extends RecyclerViewAdapter<FeedItem> implements PlayInterceptor {

    private final SparseArray<WeakReference<RecyclerViewHolder>> holderRefs = new SparseArray<>();
    private final String pageId;
    private final String extraTag;
    private FullVideoController controller;
    private PlayerView playerView;
    private ContentDataSource dataSource;

    public VideoPlayDetailAdapter(Context context, LayoutResolver resolver, String pageId,
                                  String extraTag, boolean headerEnabled) {
        super(context, resolver);
        this.pageId = pageId;
        this.extraTag = extraTag;
    }

    public void bindPlayer(FullVideoController controller, PlayerView playerView, RecyclerView listView) {
        this.controller = controller;
        this.playerView = playerView;
    }

    public void setDataSource(ContentDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setData(List<FeedItem> data) {
        setItems(data);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, FeedItem item, int position) {
        holderRefs.put(position, new WeakReference<>(holder));
        holder.getRootView().setTag(R.id.tag_position, String.valueOf(position));
        if (item instanceof VideoAdInfo) {
            bindAd((ViewGroup) holder.findView(R.id.video_play_ad_container), ((VideoAdInfo) item).adView);
            return;
        }
        holder.setImageUri(R.id.video_cover, item.getCoverUrl());
        holder.setVisibility(R.id.video_cover, View.VISIBLE);
        View root = holder.findView(R.id.content_root_layout);
        if (root instanceof VideoPlayDetailContentRoot) {
            VideoPlayDetailContentRoot contentRoot = (VideoPlayDetailContentRoot) root;
            contentRoot.setOnVideoPlayDetailItemListener(dataSource);
            contentRoot.setOnConfigurationChangedListener(configListener);
            contentRoot.bind(getItem(position), position, controller, playerView, pageId, extraTag, false);
        }
    }

    private static void bindAd(ViewGroup container, View adView) {
        if (container == null || adView == null || adView.getParent() == container) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    private final OnConfigurationChangedListener configListener = new OnConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(Configuration newConfig, int position) {
            VideoPlayDetailAdapter.this.onConfigurationChanged(newConfig, position);
        }
    };

    public RecyclerViewHolder findHolder(int position) {
        return getHolder(position);
    }

    @Override
    public RecyclerViewHolder getHolder(int position) {
        WeakReference<RecyclerViewHolder> ref = holderRefs.get(position);
        RecyclerViewHolder holder = ref == null ? null : ref.get();
        if (holder == null || !String.valueOf(position).equals(holder.getRootView().getTag(R.id.tag_position))) {
            return null;
        }
        return holder;
    }

    /**
     * Null for a position outside the list and for items that are not videos (ads).
     */
    @Override
    public PlaylistItem getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            FeedItem item = items.get(position);
            return item instanceof PlaylistItem ? (PlaylistItem) item : null;
        }
        return null;
    }

    @Override
    public boolean isTallCover(int position) {
        PlaylistItem item = getItem(position);
        return item != null && item.getVideoHeight() > item.getVideoWidth();
    }

    /**
     * The pages beside the one that turned are on screen during a swipe, so they follow it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig, int position) {
        for (int i = position - 1; i <= position + 1; i += 2) {
            RecyclerViewHolder holder = getHolder(i);
            View root = holder == null ? null : holder.findView(R.id.content_root_layout);
            if (root instanceof VideoPlayDetailContentRoot) {
                ((VideoPlayDetailContentRoot) root).syncOrientation();
            }
        }
    }

    /**
     * A finished video is not taken over here: the controller plays the selected page again.
     */
    @Override
    public boolean onPlayRequest(int index, int direction, PlayType playType) {
        return false;
    }

    public void release() {
        holderRefs.clear();
    }
}
