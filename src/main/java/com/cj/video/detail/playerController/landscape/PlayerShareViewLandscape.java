/*
 * Landscape share panel that remembers the current video and tracks whether its share data has
 * been loaded for it. Making the panel visible calls loadShareData, which runs once and then
 * returns early until a different video is set. Inflation only looks up the share RecyclerView.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public class PlayerShareViewLandscape extends LinearLayout {

    private PlaylistItem currentVideo;
    private volatile boolean loaded;

    private RecyclerView shareRecyclerView;

    public PlayerShareViewLandscape(Context context) {
        super(context);
    }

    public PlayerShareViewLandscape(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerShareViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentVideo(PlaylistItem video) {
        // A null video is ignored, so the previous video and the loaded flag stay as they were.
        if (video == null) {
            return;
        }
        // Example: set video A and show the panel (flag set), show again (skipped), set video B
        // (flag cleared), show (runs again). Setting a video equal to the current one keeps the
        // flag.
        if (!video.equals(currentVideo)) {
            loaded = false;
        }
        this.currentVideo = video;
    }

    public void resetState() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            loadShareData();
        }
    }

    private void loadShareData() {
        if (loaded) {
            return;
        }
        loaded = true;
    }

    private void findViews() {
        shareRecyclerView = (RecyclerView) findViewById(R.id.share_recyclerview);
    }
}
