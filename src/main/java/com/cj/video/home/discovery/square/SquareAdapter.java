/*
 * Binds square-feed rows on top of HomeTubeAdapter. For each row it picks a video row, an
 * author-recommend row or a play-list row, using the view type that SquareLayoutProvider resolves.
 * All three row kinds share bindRecommender, which fills the recommender strip from the
 * SquareItem's RecommenderInfo. Play-list rows also show a cover, a title chosen by source, a
 * subtitle and a video count, and tapping one opens that play list's section.
 */
package com.cj.video.home.discovery.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.PresenterFactory;
import com.cj.video.home.tube.HomeTubeAdapter;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.RecommenderInfo;
import com.dalvavex.utils.TextFormatUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import tv.danmaku.ijk.media.player.PlayerView;

import app.video.PageNavigator;
import app.video.TimeAndUrlUtils;

/**
 * Every FeedItem bound here is cast to SquareItem, so an item of another class fails with
 * ClassCastException.
 */
public class SquareAdapter extends HomeTubeAdapter {

    public SquareAdapter(Context context, RecyclerViewAdapter.LayoutResolver<FeedItem> resolver, String sourceName, String sourceTag, PlayerView playerView, PresenterFactory presenterFactory) {
        super(context, resolver, sourceName, sourceTag, playerView, presenterFactory);
        // Clears the clickEnabled flag inherited from HomeTubeAdapter; play-list rows set their
        // own root click listener in bindPlayListItem.
        clickEnabled = false;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, FeedItem data, int position) {
        // The type comes from the LayoutResolver passed to the constructor; a type outside these
        // three cases binds nothing and leaves the recycled views as they were.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case SquareLayoutProvider.TYPE_NORMAL:
                bindNormalItem(holder, data, position);
                break;
            case SquareLayoutProvider.TYPE_AUTHOR:
                bindAuthorRecommendItem(holder, data);
                break;
            case SquareLayoutProvider.TYPE_PLAY_LIST:
                bindPlayListItem(holder, data, position);
                break;
        }
    }

    private void bindPlayListItem(RecyclerViewHolder holder, FeedItem data, int position) {
        bindRecommender(holder, data, position);
        // Play-list rows are typed only when getPlaylistItem() is non-null, so this chain relies
        // on a parsed SquarePlayListData being present.
        PlayListDetailInfo playListDetailInfo = ((SquareItem) data).getPlaylistItem().getPlayListInfo();
        holder.setImageUri(R.id.cover, playListDetailInfo.coverUrl);
        holder.setText(com.cj.video.R.id.title, getPlayListTitle(playListDetailInfo));
        holder.setText(R.id.author_name, getPlayListSubtitle(playListDetailInfo));
        holder.setText(R.id.play_list_count, String.format(getContext().getResources().getString(R.string.play_list_video_count), playListDetailInfo.videoCount));
        holder.setOnClickListener(R.id.more_img_click, new MoreClickListener(playListDetailInfo));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openSection(getContext(), playListDetailInfo.id);
            }
        });
    }

    private class MoreClickListener implements View.OnClickListener {

        private final PlayListDetailInfo playList;

        public MoreClickListener(PlayListDetailInfo playList) {
            this.playList = playList;
        }

        @Override
        public void onClick(View v) {
            onPlayListMoreClick(playList);
        }
    }

    private void onPlayListMoreClick(PlayListDetailInfo playList) {

    }

    private void bindNormalItem(RecyclerViewHolder holder, FeedItem data, int position) {
        // Video fields come from the inherited bindVideoItem; the recommender strip is then filled
        // on the same holder.
        bindVideoItem(holder, data, position);
        bindRecommender(holder, data, position);
    }

    @Override
    protected PlaylistItem toPlaylistItem(FeedItem feedItem) {
        // Unwraps the SquareItem's video item for the superclass; the cast fails if that item is
        // not a PlaylistItem.
        return (PlaylistItem) ((SquareItem)feedItem).getVideoItem();
    }

    // The author row's layout holds only the recommender row.
    private void bindAuthorRecommendItem(RecyclerViewHolder holder, FeedItem data) {
        bindRecommender(holder, data, -1);
    }

    private void bindRecommender(RecyclerViewHolder holder, FeedItem data, int position) {
        // RecommenderInfo must be non-null for every row kind, because each getter below is called
        // on it directly.
        final RecommenderInfo recommenderInfo = ((SquareItem) data).getRecommender();
        holder.setText(R.id.recommend_author_name, recommenderInfo.getName());
        holder.setText(R.id.recommend_author_title, TextFormatUtils.formatTitle(recommenderInfo.getTitle()));
        holder.setText(R.id.recommend_author_time, formatPublishTime(recommenderInfo));
        holder.setImageUri(R.id.recommend_author_icon, recommenderInfo.getAvatarUrl());
        holder.setOnClickListener(R.id.recommend_author_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private String formatPublishTime(RecommenderInfo recommenderInfo) {
        // A positive publish time is treated as seconds and multiplied by a long 1000 into
        // milliseconds before time-ago formatting; for example, 90 becomes 90000. Zero or a
        // negative value falls back to the prepared publish-time text.
        if (recommenderInfo.getPublishTime() > 0) {
            return TimeAndUrlUtils.formatTimeAgo(recommenderInfo.getPublishTime() * 1000L);
        }
        return recommenderInfo.getPublishTimeText();
    }


    protected String getPlayListTitle(PlayListDetailInfo info) {
        // On the home source a non-empty transTitle wins; an empty or null transTitle, and every
        // other source, fall back to title.
        if (isHomeSource()) {
            String recommendTitle = info.transTitle;
            if (TextUtils.isEmpty(recommendTitle)) {
                return info.title;
            }
            return recommendTitle;
        }
        return info.title;
    }

    private String getPlayListSubtitle(PlayListDetailInfo info) {
        // When the author name is empty, the subtitle shows the play list's publish time as
        // time-ago instead, using the same seconds-to-milliseconds scaling as formatPublishTime.
        return TextUtils.isEmpty(info.getAuthorName()) ? TimeAndUrlUtils.formatTimeAgo(info.publishTime * 1000L) : info.getAuthorName();
    }


}
