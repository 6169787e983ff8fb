/*
 * Provides a base detail-screen activity that serves as the player callback and layout host for
 * list-detail video pages. It keeps two pieces of mutable layout state: a pixel height read from a
 * dimension resource, and a view id that getScaledHeight returns and getPgcMarginView looks up.
 * Back presses, destruction and activity results are passed on to the shared player holder, the
 * presenter and the VPN manager, while many player callbacks are empty or return fixed answers.
 */
package com.cj.video.detail.listdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrenor.videoplayer.exo.ExoPlayerController;
import com.syrenor.videoplayer.exo.VideoPlayerCallback;
import com.cj.tubebrowser.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.zensato.immersive.ImmersiveHelper;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.VpnManagerHolder;

public abstract class VideoDetailProxyActivity extends BaseFragmentActivity
		implements VideoPlayerCallback, DetailLayoutHost {
	/**
	 * Pixel height returned by getTopOffset; loaded in onCreate, replaceable through setHeight and
	 * reloaded from the same resource by updateLayout.
	 */
	private int bottomTabHeight;
	/**
	 * Holds a view id, not a size: getScaledHeight returns it and getPgcMarginView resolves it,
	 * and setOffset can replace it with any value.
	 */
	private int tabsViewId = R.id.home_tube_tabs;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottomTabHeight = getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h);
	}

	// Lets the player, then the presenter, consume a back press.
	public boolean restoreTheme() {
		PlayerView playerView = PlayerHolder.getInstance().getPlayerView(this);
		VideoListDetailContract.VideoListDetailView presenter = getPresenter();
		if (playerView != null && playerView.onBackPressed()) return true;
		// The presenter only runs when the player did not take the press; it is told whether a
		// player view exists and reports status -1.
		return presenter != null && presenter.handleBackPress(playerView != null && playerView.getStatus() == -1);
	}

	private VideoListDetailContract.VideoListDetailView playerController;

	@Override public VideoListDetailContract.VideoListDetailView getPresenter() {
		return playerController;
	}

	@Override public View getPgcMarginView() {
		// Yields null when the stored id matches no view in this activity.
		return findViewById(getScaledHeight());
	}

	@Override public void resetLayout() {
		tabsViewId = R.id.home_tube_tabs_root;
	}

	@Override public void setOffset(int offset) {
		tabsViewId = offset;
	}

	@Override public int getScaledHeight() {
		return tabsViewId;
	}

	@Override public boolean isScaling() {
		return ImmersiveHelper.isImmersive();
	}

	@Override public boolean isPlayerLocked() {
		return false;
	}

	@Override protected void onDestroy() {
		// The shared holder destroys this activity's player before the presenter is released and
		// before the base class tears down.
		PlayerHolder.getInstance().destroy(this);
		VideoListDetailContract.VideoListDetailView presenter = playerController;
		if (presenter != null) presenter.release();
		super.onDestroy();
	}

	@Override public int getTopOffset() {
		return bottomTabHeight;
	}

	@Override public void setHeight(int h) {
		bottomTabHeight = h;
	}

	@Override public void updateLayout() {
		bottomTabHeight = getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The VPN manager sees each result first; the base class only gets results the manager
		// reports as unhandled.
		if (!VpnManagerHolder.getInstance().handleActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void runDeferred(Context context, @NonNull Runnable call, String message) {

	}

	@Override public void bindCoverImage(ImageView view) {

	}

	/**
	 * Touch gestures, floating, the seek bar and the player instance are not supported here, so
	 * callers get false or null.
	 */
	@Override public boolean handleTouchGesture(float deltaX, float deltaY, float x, float y) {
		return false;
	}

	@Override public boolean canFloat() {
		return false;
	}

	@Override public SeekBar getSeekBar() {
		return null;
	}

	@Override public void setScaleEnabled(boolean isEnabled) {

	}

	@Override public void onEndRePlayClick(View view) {

	}

	@Override public void onPlaybackEnd() {

	}

	@Override public ExoPlayerController getPlayer() {
		return null;
	}

	@Override public void onClickToFloatingW(View view) {

	}
}
