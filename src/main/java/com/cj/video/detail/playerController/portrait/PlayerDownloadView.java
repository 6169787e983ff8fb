/*
 * Hosts the download panel inside a LinearLayout and shows that layout as the content of a bottom
 * dialog. The constructor creates the DownloadPanel. onFinishInflate attaches the panel to the
 * inflated children, and the controller methods pass video info and the callback straight through
 * to it. showDownloadDialog detaches this view from any parent, builds a fresh dialog each time,
 * and shows it only for a non-finishing Activity context. While the dialog is up, the player set
 * through setPlayer has orientation disabled, and dismissing the dialog calls updateOrientation to
 * restore it.
 */
package com.cj.video.detail.playerController.portrait;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cj.video.detail.playerController.common.DownloadPanel;
import com.cj.video.detail.playerController.common.PlayerDownloadController;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.zensato.ui.BottomDialog;

import tv.danmaku.ijk.media.player.PlayerView;

public class PlayerDownloadView extends LinearLayout implements PlayerDownloadController {
    protected PlayerView playerView;
    /**
     * Delegate that does the download UI work; every PlayerDownloadController method here simply
     * forwards to it.
     */
    private final DownloadPanel downloadHelper;
    /**
     * Replaced on every showDownloadDialog call, so dismissDownloadDialog closes only the most
     * recently created dialog.
     */
    private BottomDialog dialog;

    public PlayerDownloadView(Context context) {
        this(context, null);
    }

    public PlayerDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        downloadHelper = new DownloadPanel(context, false);
    }

    public void setPlayer(PlayerView controlButtonHandler) {
        this.playerView = controlButtonHandler;
    }

    public void showDownloadDialog() {
        dialog = new BottomDialog(getContext());
        // Android lets a view have only one parent, and setContentView on a view that still has
        // one throws IllegalStateException. Removing it first lets the same view move into each
        // new dialog.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog.setContentView(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != playerView) {
                    playerView.updateOrientation();
                }
            }
        });
        // The dialog gets its content and listener even when this check fails, but then it is
        // never shown and orientation is left unchanged.
        if (null != getContext() && getContext() instanceof Activity) {
            if (!PluginViewUtils.getActivity(getContext()).isFinishing()) {
                dialog.show();
                // Orientation is disabled only after the dialog is actually shown, which pairs it
                // with the updateOrientation call in the dismiss listener.
                if (null != playerView) {
                    playerView.disableOrientation();
                }
            }
        }
    }

    public void dismissDownloadDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void setVideoResInfo(PlaylistItem videoItem) {
        downloadHelper.setVideoResInfo(videoItem);
    }

    @Override
    public void attachView(View root) {
        downloadHelper.attachView(root);
    }

    @Override
    public void setPlayerDownloadCallback(DownloadCallback callback) {
        downloadHelper.setPlayerDownloadCallback(callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachView needs the inflated child views, which is why it runs here and not in the
        // constructor.
        attachView(this);
    }
}
