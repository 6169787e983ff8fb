/*
 * Landscape "more" menu built on ConstraintLayout that forwards state and callbacks to a
 * PlayerMorePanel. The constructor creates the panel and gives it landscape icons. After
 * inflation, attachView points the layout's Flow helper at the eight item ids and then binds the
 * panel to the view. Visibility changes are mirrored into the panel's timed-close mode, and the
 * check-state, video-info and reset calls go straight to the panel.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.helper.Flow;
import android.util.AttributeSet;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.IPlayerMoreCallback;
import com.cj.video.detail.playerController.common.PlayerMoreController;
import com.cj.video.detail.playerController.common.PlayerMorePanel;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public class PlayerMoreViewLandscape extends ConstraintLayout implements PlayerMoreController {

    private final PlayerMorePanel moreController;

    /**
     * Item views handed to the Flow helper, which lays them out in the order given here.
     */
    private final int[] controlIds = {
            R.id.collect_layout,
            R.id.download_layout,
            R.id.background_play_layout,
            R.id.cast_screen_layout,
            R.id.timed_close_layout,
            R.id.share_layout,
            R.id.unlike_layout,
            R.id.report_layout
    };

    public PlayerMoreViewLandscape(Context context) {
        this(context, null);
    }

    public PlayerMoreViewLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerMoreViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moreController = new PlayerMorePanel(context, "video2");
        // Supplies the landscape drawables used for the collect, cancel-play and background-play
        // icons.
        moreController.setStyleProvider(new PlayerMorePanel.StyleProvider() {
            @Override
            public int getCollectIcon() {
                return R.drawable.player_panel_collection_uncheck;
            }

            @Override
            public int getCancelPlayIcon() {
                return R.drawable.player_panel_background_play_check_landcape;
            }

            @Override
            public int getBackgroundPlayIcon() {
                return R.drawable.player_panel_background_play_uncheck_landcape;
            }
        });
    }

    public void setCheckStates(boolean collected, boolean backgroundPlay, boolean castScreen, boolean isTimedClose) {
        // The four flags are passed to setControlsVisible in the same order.
        moreController.setControlsVisible(collected, backgroundPlay, castScreen, isTimedClose);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // After the view's own state changes, the new visibility value, such as VISIBLE or GONE,
        // is also handed to the panel, so the panel sees each show and hide.
        moreController.setTimedCloseMode(visibility);
    }

    public void setVideoResInfo(PlaylistItem video) {
        moreController.setVideoResInfo(video);
    }

    public void resetState() {
        moreController.refreshAll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }

    @Override
    public void attachView(View view) {
        // The Flow is looked up in this layout, not in the view argument, and the step is skipped
        // when the layout has no view with that id.
        Flow flow = ((Flow) findViewById(R.id.flow));
        if (flow != null) {
            flow.setReferencedIds(controlIds);
        }
        moreController.attachView(view);
    }

    @Override
    public void setPlayerMoreCallback(IPlayerMoreCallback callback) {
        moreController.setPlayerMoreCallback(callback);
    }
}
