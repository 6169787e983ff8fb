/*
 * Full-screen end panel: the finish button is always shown on injection, and finishing skips the
 * player's finish listener, trying the player's back handling before closing the activity. Replay
 * and any other click go through the parent.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvavex.utils.PluginViewUtils;

/**
 * 全屏视频播放完成的界面
 */

public class VideoEndLayoutFull extends VideoEndLayout {

    private static final String TAG = "VideoEndLayoutLandscape";

    public VideoEndLayoutFull(Context context) {
        this(context, null);
    }

    public VideoEndLayoutFull(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndLayoutFull(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finish is handled without the parent's onClick, so the parent's onHiddenEnd call is
        // skipped for this button.
        if(id == R.id.btn_finish){
            onFinishClick();
        }else {
            super.onClick(v);
        }
    }

    @Override
    protected void onFinishClick() {
        if (playerView != null) {
            if (playerView.onBackPressed()) {
                return;
            }
        }
        PluginViewUtils.getActivity(getContext()).finish();
    }

    @Override
    protected boolean showsFinishButton() {
        return true;
    }
}
