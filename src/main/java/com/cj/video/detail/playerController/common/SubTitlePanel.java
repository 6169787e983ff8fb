/*
 * Panel for choosing an external subtitle option among four text views. selectSubTitle reports the
 * chosen type string to the IPlayerSubTitleCallback, then marks the tapped view as the only
 * selected option.
 */
package com.cj.video.detail.playerController.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;

/**
 * 播放器外挂字幕选择
 */

public class SubTitlePanel implements View.OnClickListener, PlayerSubTitleController {
    private final Context context;
    private TextView offText;
    private TextView cnText;
    private TextView enText;
    private TextView bilingualText;
    // 视频数据
    private PlaylistItem videoResInfo;
    // 字幕选择结果回调接口
    private IPlayerSubTitleCallback callback;


    public SubTitlePanel(Context context) {
        this.context = context;
    }

    /**
     * 视频相关数据设置
     */
    public void setVideoResInfo(PlaylistItem info) {
        if (info == null) {
            return;
        }
        this.videoResInfo = info;
    }

    @Override
    public void setPlayerSubTitleCallback(IPlayerSubTitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubTitleRefresh() {
    }

    @Override
    public void attachView(View parent) {
    }

    /** 字幕选择*/
    private void selectSubTitle(String type, View view) {
        // The callback receives the type before the visual selection changes. Without a callback,
        // the selection still updates.
        if (callback != null) {
            callback.onSubTitleType(type);
        }
        updateSelection(view);
    }

    private void updateSelection(View view) {
        // All four option views are cleared before the tapped one is selected, so only that view
        // ends up selected. The four text fields must be set before this runs.
        offText.setSelected(false);
        cnText.setSelected(false);
        enText.setSelected(false);
        bilingualText.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
