/*
 * Base for activities that host a shared player. It sets a wrapper layout, gets a PlayerView from
 * PlayerHolder, passes resume and pause to it, and releases it through PlayerHolder on destroy.
 * Pausing is skipped while BackgroundPlayManager reports background play as enabled. A back press
 * goes through a chain: the registered listener, then a full-screen lock that swallows the press,
 * then the player's own handling, and only then the default activity behavior.
 */
package com.cj.video.base;

import android.content.Intent;

import com.cj.tubebrowser.R;
import com.dalvavex.video.base.BaseSingleActivity;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

import app.video.BackgroundPlayManager;

public abstract class VideoBaseActivity extends BaseSingleActivity {
    protected PlayerView playerView;

    protected BackPressedListener backPressedListener;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_video_wrapper);
        createPlayerView2();
    }

    /**
     * Override point for building the player; initContentView calls it right after setting the
     * layout.
     */
    protected void createPlayerView2() {
        playerView = PlayerHolder.getInstance().createPlayerView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (playerView != null) {
            playerView.resumeLife();
        }
    }

    @Override
    protected void onPause() {
        if (!BackgroundPlayManager.getInstance().isEnabled()) {
            if (playerView != null) {
                playerView.pauseLife();
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PlayerHolder.getInstance().destroy(this);
        playerView = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            if (backPressedListener.handleBackPressed()) {
                return;
            }
        }

        if (FullScreenLock.isLock()) {
            return;
        }

        // 如果自己没有处理Back键的事件，交给playerView处理
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(this);

        if (playerView != null) {
            if (playerView.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setOnActivityBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    public interface BackPressedListener {
        /**
         * 处理是否拦截Back键的事件
         * @return true表示拦截处理；false表示不处理
         */
        boolean handleBackPressed();
    }
}
