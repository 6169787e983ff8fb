/*
 * A playback-rate panel shown as the content of a bottom dialog, with rate handling and its
 * listener handed to a PlayRateController built around this view. showRatePanel creates the dialog
 * once, refreshes the controller's rate, shows the dialog and disables the player's orientation
 * changes. Dismissing the dialog, through the close button or onSlideOutEnd, lets the player
 * update its orientation again.
 */
package com.cj.video.video.content.portrait;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.cj.tubebrowser.R;
import com.cj.video.video.content.LandscapeContent;
import com.cj.video.video.content.PlayRateController;
import com.cj.video.video.content.landscape.RateChangeListener;
import com.cj.video.widget.ScrollRootView;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.zensato.ui.BottomDialog;

import tv.danmaku.ijk.media.IPlayerView;

public class PlayerRateViewPortrait extends ScrollRootView implements LandscapeContent {

    public void setVideoResInfo(PlaylistItem videoResInfo) {
        rateController.setVideoResInfo(videoResInfo);
    }

    private final PlayRateController rateController;
    private BottomDialog rateDialog;

    public PlayerRateViewPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controller wraps this view and is given two colours, dark grey then red.
        rateController = new PlayRateController(this);
        rateController.setColors(Color.parseColor("#333333"), Color.parseColor("#FF0000"));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rateController.onFinishInflate();
        findViewById(R.id.rate_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlideOutEnd();
            }
        });
    }

    protected IPlayerView player;

    @Override
    public void setPlayer(IPlayerView player) {
        this.player = player;
        rateController.setPlayer(player);
    }

    @Override
    public void setRateChangeListener(RateChangeListener l) {
        rateController.setRateChangeListener(l);
    }

    /**
     * Does nothing here; the rate is refreshed through the controller each time showRatePanel
     * runs.
     */
    @Override
    public void refreshRate() {

    }

    @Override
    protected View getTargetView() {
        return this;
    }

    @Override
    public void onSlideOutEnd() {
        if (rateDialog != null) {
            rateDialog.dismiss();
        }
    }


    @Override
    protected View[] getDisableScrollView() {
        // Built on the first call and cached in the inherited field, holding only the close
        // button.
        if(disableScrollViews ==null){
            disableScrollViews = new View[]{findViewById(R.id.rate_close)};
        }
        return disableScrollViews;
    }

    public void showRatePanel(boolean notFocusable) {
        // The dialog is created on first use and reused, so this view is set as its content and
        // the dismiss listener is registered just once.
        if (rateDialog == null) {
            rateDialog = new BottomDialog(getContext());
            rateDialog.setContentView(this);
            rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (player != null) {
                        player.updateOrientation();
                    }
                }
            });
        }
        rateDialog.setNotFocusable(notFocusable);
        rateController.refreshRate();
        rateDialog.show();
        // Orientation stays disabled until the dialog is dismissed, when the listener above calls
        // updateOrientation.
        if(player !=null){
            player.disableOrientation();
        }
    }
}
