/*
 * Subtitle counterpart of the source picker: a view hosted in a reusable bottom dialog that wraps
 * a SubTitlePanel. Item info and the subtitle callback are forwarded to the panel. The callback is
 * wrapped so that picking a language first closes the dialog and then notifies the caller. Opening
 * the dialog refreshes the panel and disables player orientation changes; the dismiss listener
 * restores them.
 */
package com.cj.video.detail.playerController.portrait;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.video.detail.playerController.common.PlayerSubTitleController;
import com.cj.video.detail.playerController.common.SubTitlePanel;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.zensato.ui.BottomDialog;

import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;
import tv.danmaku.ijk.media.player.PlayerView;

public class PlayerSubTitleView extends RelativeLayout implements PlayerSubTitleController{

    private IPlayerSubTitleCallback subTitleCallback;
    private BottomDialog dialog;
    private final SubTitlePanel subTitlePanel;

    /**
     * Only used to lock and restore orientation around the dialog; it is not handed to the
     * subtitle panel.
     */
    protected PlayerView player;

    public PlayerSubTitleView(Context context) {
        this(context, null);
    }
    public PlayerSubTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayerSubTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subTitlePanel = new SubTitlePanel(context);
    }

    public void setPlayer(PlayerView player){
        this.player = player;
    }

    public void setVideoResInfo(PlaylistItem info){
        subTitlePanel.setVideoResInfo(info);
    }

    /**
     * Same sequence as the source dialog: build once, reapply focusability, refresh the panel,
     * show, then lock orientation until dismissal.
     */
    public void showDialog(boolean isHorizontal){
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
        dialog.setNotFocusable(isHorizontal);
        // Refresh goes straight to the panel, not through this class's own onSubTitleRefresh,
        // which is empty.
        subTitlePanel.onSubTitleRefresh();
        dialog.show();
        if(player!=null){
            player.disableOrientation();
        }
    }

    public void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * The panel binds to this view's children only after XML inflation has created them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }

    @Override
    public void attachView(View rootLayout){
        subTitlePanel.attachView(rootLayout);
    }

    @Override
    public void setPlayerSubTitleCallback(IPlayerSubTitleCallback callback) {
        // Because of the wrapper, every selection closes the dialog, even when the caller passes
        // null.
        subTitlePanel.setPlayerSubTitleCallback(new SubTitleCallbackWrapper(callback));
    }

    @Override
    public void onSubTitleRefresh() {

    }

    /**
     * Calls dismissDialog before the delegate, so the dialog is already gone when the caller
     * reacts; with a null delegate the dismiss still happens.
     */
    private class SubTitleCallbackWrapper implements IPlayerSubTitleCallback {
        private final IPlayerSubTitleCallback delegate;
        public SubTitleCallbackWrapper(IPlayerSubTitleCallback delegate){
            this.delegate = delegate;
        }
        @Override
        public void onSubTitleType(String langType) {
            dismissDialog();
            if(delegate!=null){
                delegate.onSubTitleType(langType);
            }
        }
    }
}
