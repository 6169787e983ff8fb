/*
 * Hosts a SourceSelector inside a view that is shown in a reusable bottom dialog, so the user can
 * pick a video source. Playlist info, the callback and refresh calls are forwarded to the
 * selector, which binds to this view's children once inflation finishes. Showing the dialog
 * refreshes the source list and disables the player's orientation changes. Dismissing it restores
 * orientation through the dismiss listener, so setPlayer must come before showDialog for that
 * pairing to happen.
 */
package com.cj.video.detail.playerController.portrait;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.PlayerSourceController;
import com.cj.video.detail.playerController.common.SourceCallback;
import com.cj.video.detail.playerController.common.SourceSelector;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.zensato.ui.BottomDialog;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.player.PlayerView;

public class PlayerSourceView extends RelativeLayout implements PlayerSourceController {

    private BottomDialog dialog;
    /**
     * Built in the constructor with the landscape item layout and two colours, base red and the
     * dialog item colour.
     */
    private final SourceSelector sourcePanel;

    protected PlayerView player;

    public PlayerSourceView(Context context) {
        this(context, null);
    }
    public PlayerSourceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayerSourceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sourcePanel = new SourceSelector(context);
        sourcePanel.setItemStyle(R.layout.player_source_item_landscape, getResources().getColor(com.cj.video.R.color.base_red),getResources().getColor(R.color.dialog_item_color));
    }

    public void setPlayer(PlayerView player){
        this.player = player;
        // The selector gets the player cast to IPlayerView; the PlayerView itself is kept here for
        // the orientation calls.
        sourcePanel.setPlayerView((IPlayerView) player);
    }

    @Override
    public void setVideoResInfo(PlaylistItem info){
        sourcePanel.setVideoResInfo(info);
    }

    @Override
    public void refreshSource(){
        sourcePanel.refreshSource();
    }

    public void showDialog(boolean isHorizontal){
        // The dialog is built once and reused, with this view as its content, so later calls only
        // reconfigure and reshow it.
        if(dialog==null){
            dialog =new BottomDialog(getContext());
            dialog.setContentView(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(player!=null){
                        player.updateOrientation();
                    }
                }
            });
        }
        // Focusability is reapplied on every show because the same dialog serves both
        // orientations.
        dialog.setNotFocusable(isHorizontal);
        // Refreshing before show means the list already matches the current item when it appears.
        refreshSource();
        dialog.show();
        // Orientation stays locked while the dialog is up; the dismiss listener above undoes this
        // through updateOrientation.
        if(player!=null){
            player.disableOrientation();
        }
    }

    /**
     * Does nothing if showDialog has never run.
     */
    public void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Binding waits until XML inflation has produced the children; a view built in code is never
     * inflated, so it never gets this call.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }

    @Override
    public void attachView(View rootLayout){
        sourcePanel.attachView(rootLayout);
    }

    @Override
    public void setPlayerSourceCallback(SourceCallback callback){
        sourcePanel.setPlayerSourceCallback(callback);
    }
}
