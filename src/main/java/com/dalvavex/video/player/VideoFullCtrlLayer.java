/*
 * Full-screen control layer that, after the usual current-item handling, resizes and centres the
 * cover from the video's dimensions and the activity's orientation. Screen size is read afresh
 * from the app context on each call, unlike the fixed limits of the parent.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class VideoFullCtrlLayer  extends VideoCtrlLayer {
    private static final String TAG = "VideoCtrlLayerFull";

    public VideoFullCtrlLayer(Context context) {
        this(context, null);
    }

    public VideoFullCtrlLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFullCtrlLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 处理封面尺寸
     */
    @Override
    public void setCurrentVideo(final PlaylistItem vInfo) {
        // A null item returns before the parent runs, so the panels keep the previous item.
        if (vInfo == null) return;
        super.setCurrentVideo(vInfo);

        // 计算封面尺寸
        int w = vInfo.getPlaylistWidth();
        int h = vInfo.getPlaylistHeight();
        updateCoverSize(w, h);
    }

    private void updateCoverSize(int videoWidth, int videoHeight) {
        // Unknown sizes keep whatever size the parent's updateVideo left on the cover.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        int maxWidth = ScreenUtils2.getScreenWidth(AppContext.getContext());
        int maxHeight = ScreenUtils2.getScreenHeight(AppContext.getContext());

        int w;
        int h = -1;

        int orientation = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext()));

        // 竖屏时，根据视频尺寸进行计算
        if (orientation == 1) {
            w = Math.max(maxWidth, videoHeight);
            h = (int) (w * 1.0f / videoHeight * videoWidth);
        } else if (videoWidth > videoHeight) {
            // Screen 1080 high, video 1920x1080: h = max(1080, 1920) = 1920 and w = 1920/1920*1080
            // = 1080.
            h = Math.max(maxHeight, videoWidth);
            w = (int) (h * 1.0f / videoWidth * videoHeight);
        } else {
            // w and h both stay -1, the value of MATCH_PARENT, so the cover fills its parent.
            w = -1;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        p.height = h;
        p.width = w;
        // Centring rules are added on every call; adding an existing rule again just sets it once
        // more.
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverView.setLayoutParams(p);
    }
}
