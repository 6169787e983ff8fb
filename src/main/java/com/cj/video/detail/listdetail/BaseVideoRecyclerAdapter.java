/*
 * Base list adapter for FeedItem rows that also serves as the list-side view and presenter holder
 * for list playback. Construction wraps the given PlayerView and this adapter in a
 * VideoListDetailClickHandler; bindRecyclerView hands it the list, and setPresenter passes on the
 * presenter. Most ListDetailView callbacks are empty or return fixed values.
 */
package com.cj.video.detail.listdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;

import java.util.List;

import tv.danmaku.ijk.media.player.PlayerView;

public abstract class BaseVideoRecyclerAdapter extends RecyclerViewAdapter<FeedItem> implements ListDetailView, PresenterHolder {

    protected PlayerView playerView;

    protected VideoListDetailClickHandler playerController;
    protected int screenWidth;
    protected int screenHeight;

    public BaseVideoRecyclerAdapter(Context context, List<FeedItem> dataSet, RecyclerViewAdapter.LayoutResolver layoutResolver, PlayerView playerView, PresenterFactory presenterFactory, String previousPageId, String previousPageName) {
        super(context, dataSet, layoutResolver);
        initPlayer(context, playerView, presenterFactory, previousPageId, previousPageName);
    }

    private void initPlayer(Context context, PlayerView playerView, PresenterFactory presenterFactory, String previousPageId, String previousPageName) {
        this.playerView = playerView;
        // The handler receives this adapter as its list view; the RecyclerView reaches it only
        // through bindRecyclerView.
        playerController = new VideoListDetailClickHandler(getContext(), playerView, presenterFactory, this, previousPageId, previousPageName);
        screenWidth = DisplayDimens.getVideoHeight(context);
        screenHeight = DisplayDimens.getContentWidth(context);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        playerController.setListView(recyclerView);
    }

    @Override
    public int isShowing() {
        // BaseVideoRecyclerFragment.onScrollCheck treats -1 as nothing showing and falls back to
        // getContentHeight, which here is also -1, so no scroll-out stop happens in that case.
        return playerController.currentPosition ;
    }

    @Override
    public int getContentHeight() {
        return -1;
    }

    @Override
    public void expand() {
        // When this adapter is the fragment's autoPlayAdapter, stopPlay reaches this after the
        // player has been stopped.
        playerController.resetPosition();
    }

    @Override
    public void collapse() {

    }

    @Override
    public VideoResInfo getVideoInfo() {
        return null;
    }

    @Override
    public int getLayoutWidth() {
        return screenWidth;
    }

    @Override
    public int getLayoutHeight() {
        return screenHeight;
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getPlayIndex() {
        return 0;
    }

    @Override
    public void hide() {

    }

    @Override
    public void setPresenter(VideoListDetailContract.VideoListDetailView presenter) {
        playerController.setDetailView(presenter);
    }

    @Override
    public View getWrapperView() {
        return null;
    }

    @Override
    public View getRootView() {
        return null;
    }


}
