/*
 * The container of one full-screen list video item. It implements ListFullPlayer by passing each
 * call to the player supplied by its child detail view. Around some of those calls it shows or
 * hides the cover images: pause shows them, and onStart or onFirstFrame hides them. The delegate
 * is fetched in onFinishInflate, so any call that arrives before inflation finishes is ignored by
 * the null checks. onSizeChange and onStatusChange are not passed to the delegate.
 */
package com.cj.video.video.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.video.listfull.ListFullPlayer;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.support.view.ViewHelper;

import app.video.StatInfo;

public class VideoListFullContentRoot extends RelativeLayout implements ListFullPlayer {

    /**
     * cover, coverBg and coverBlur are always shown or hidden together.
     */
    private View coverBg;
    private View coverBlur;
    private View cover;
    private View coverBlock;

    private ListFullPlayer delegate;
    private VideoListFullDetailContentRoot detailContent;

    public VideoListFullContentRoot(Context context) {
        super(context);
    }

    public VideoListFullContentRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListFullContentRoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain a VideoListFullDetailContentRoot with this id; otherwise the
        // cast fails, or the line that fetches the delegate throws on null.
        detailContent = (VideoListFullDetailContentRoot) findViewById(R.id.video_list_full_content);
        coverBg = findViewById(R.id.adapter_video_iv_cover_bg);
        coverBlur = findViewById(R.id.adapter_video_iv_cover_blur);
        cover = findViewById(R.id.adapter_video_iv_cover);
        coverBlock = findViewById(R.id.cover_block);

        // The delegate may still be null, which is why every method checks it before passing the
        // call on.
        delegate = detailContent.getListFullPlayer();

    }


    @Override
    public void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public void pause() {
        // Covers are shown before the delegate pauses, so the paused item displays its cover image
        // rather than the video surface.
        ViewHelper.visible(cover);
        ViewHelper.visible(coverBg);
        ViewHelper.visible(coverBlur);
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void onSizeChange(int w, int h) {

    }

    @Override
    public void onStatusChange(int state) {

    }

    @Override
    public void onStart() {
        // Both onStart and onFirstFrame hide the covers, so whichever callback arrives first
        // removes them.
        ViewHelper.gone(cover);
        ViewHelper.gone(coverBg);
        ViewHelper.gone(coverBlur);
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onFirstFrame() {
        ViewHelper.gone(cover);
        ViewHelper.gone(coverBg);
        ViewHelper.gone(coverBlur);
        if (delegate != null) {
            delegate.onFirstFrame();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        // Resuming leaves the covers as they are; they stay visible after a pause until onStart or
        // onFirstFrame hides them.
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onProgressChange(int currentPosition, int duration) {
        // The position and duration values are passed through unchanged.
        if (delegate != null) {
            delegate.onProgressChange(currentPosition, duration);
        }
    }

    @Override
    public void onError(int what, long progress, String errorMsg) {
        if (delegate != null) {
            delegate.onError(what, progress, errorMsg);
        }
    }

    @Override
    public void onComplete() {
        if (delegate != null) {
            delegate.onComplete();
        }
    }

    @Override
    public void onBufferingStart() {
        if (delegate != null) {
            delegate.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (delegate != null) {
            delegate.onBufferingEnd();
        }
    }

    @Override
    public void onVideoLoadStateChange(boolean isLoaded) {
        if (delegate != null) {
            delegate.onVideoLoadStateChange(isLoaded);
        }
    }

    @Override
    public void reportStat(StatInfo info) {
        // Stat reports go only to the delegate; nothing is reported when it is null.
        if (delegate != null) {
            delegate.reportStat(info);
        }

    }

    @Override
    public void onRepeat() {
        if (delegate != null) {
            delegate.onRepeat();
        }
    }

    @Override
    public void onVideoOffline(PlaylistItem currentItem) {
        if (delegate != null) {
            delegate.onVideoOffline(currentItem);
        }
    }
}
