/*
 * Hosts the "more" options panel in a LinearLayout shown inside a reusable bottom dialog, plus a
 * separate list dialog for choosing a timed-close setting. The constructor configures a
 * PlayerMorePanel with portrait icons and sharing enabled. showMoreDialog refreshes the panel,
 * shows its timed-close row and disables the player's orientation; dismissing the dialog restores
 * orientation and hides the row again. setPlayerMoreCallback wraps the caller's listener. For item
 * id 1 it closes the more dialog without restoring orientation and opens the timed-close list,
 * which restores orientation when that list closes. The player reference is read by all of these
 * dismiss listeners, so setPlayer should come before any dialog is shown.
 */
package com.cj.video.detail.playerController.portrait;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.IPlayerMoreCallback;
import com.cj.video.detail.playerController.common.PlayerMoreController;
import com.cj.video.detail.playerController.common.PlayerMorePanel;
import com.cj.video.widget.dialog.CustomListDialog;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.zensato.ui.BottomDialog;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.timedClose.TimedCloseInfo;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

public class PlayerMoreView extends LinearLayout implements PlayerMoreController {
    protected IPlayerView player;
    private final PlayerMorePanel moreHelper;
    private BottomDialog dialog;

    public PlayerMoreView(Context context) {
        this(context, null);
    }

    public PlayerMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moreHelper = new PlayerMorePanel(context, "video1");
        moreHelper.setStyleProvider(new PlayerMorePanel.StyleProvider() {
            @Override
            public int getBackgroundPlayIcon() {
                return R.drawable.player_panel_background_play_portrait;
            }

            @Override
            public int getCancelPlayIcon() {
                return R.drawable.player_panel_background_play_check;
            }

            @Override
            public int getCollectIcon() {
                return R.drawable.icon_share_collect;
            }
        });
        moreHelper.setShareEnabled(true);
    }

    /**
     * Set to the show argument of the last showMoreDialog call that passed the activity check.
     */
    private boolean pendingFlag;


    private void showTimedCloseDialog(Context context) {
        // Each TimedCloseInfo becomes one row, tagged with the info itself. A row is checked when
        // it equals the manager's current setting.
        java.util.List<TimedCloseInfo> infos = TimedCloseInfo.getShowData();
        final CustomListDialog.Builder builder = new CustomListDialog.Builder(context);
        for (TimedCloseInfo info : infos) {
            builder.addItem(new CustomListDialog.ListItem(info.name, isSameTimedClose(
                    TimedCloseManager.getInstance().getCurrentInfo(), info), info));
        }

        builder.setOnDialogClickListener2(new CustomListDialog.OnDialogClickListener() {

            @Override
            public void onItemClick(CustomListDialog.ListItem lvItem) {
                // The tag set when the row was built holds the chosen info, and storing it in the
                // manager makes it the current setting.
                TimedCloseInfo info = (TimedCloseInfo) lvItem.tag;
                TimedCloseManager.getInstance().setCurrentInfo(info);
            }
        });

        final com.cj.video.widget.dialog.CustomListDialog timedCloseDialog = builder.build();

        timedCloseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != player) {
                    player.updateOrientation();
                }
            }
        });
        // Orientation is disabled before showing, and the dismiss listener above restores it.
        if (null != player) {
            player.disableOrientation();
        }
        timedCloseDialog.show();
    }

    /**
     * If either side is null the result is false, so with no current setting no row starts
     * checked.
     */
    private boolean isSameTimedClose(TimedCloseInfo sinfo, TimedCloseInfo oinfo) {
        if (sinfo == null || oinfo == null) {
            return false;
        }
        return sinfo.equals(oinfo);
    }

    public void setPlayer(IPlayerView controlButtonHandler) {
        this.player = controlButtonHandler;
    }

    /**
     * Passes the four visibility flags to the panel unchanged.
     */
    public void updateButtonStates(boolean favorite, boolean download, boolean backgroundPlay,
            boolean hasPreNext) {
        moreHelper.setControlsVisible(favorite, download, backgroundPlay, hasPreNext);
    }

    public void setVideoResInfo(PlaylistItem videoItem) {
        moreHelper.setVideoResInfo(videoItem);
    }

    public void showMoreDialog(final boolean show) {
        if (null != getContext() && getContext() instanceof Activity) {
            if (!PluginViewUtils.getActivity(getContext()).isFinishing()) {
                pendingFlag = show;
                // Created once and then reused, so this view stays the content of the same dialog
                // across shows and is never re-parented.
                if (null == dialog) {
                    dialog = new BottomDialog(getContext());
                    dialog.setContentView(this);
                }
                // Reinstalled on every show because the id-1 path swaps in a listener that skips
                // updateOrientation. Without this, later dismissals would leave orientation
                // disabled.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != player) {
                            player.updateOrientation();
                        }
                        moreHelper.setTimedCloseMode(View.GONE);
                    }
                });
                moreHelper.refreshAll();
                // The timed-close row is visible only while the dialog is open; each dismiss
                // listener sets it back to GONE.
                moreHelper.setTimedCloseMode(View.VISIBLE);
                dialog.show();
                if (null != player) {
                    player.disableOrientation();
                }
            }
        }
    }


    public void dismissMoreDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachView needs the inflated children, so it runs after inflation instead of in the
        // constructor.
        attachView(this);
    }

    @Override
    public void attachView(View root) {
        moreHelper.attachView(root);
    }

    @Override
    public void setPlayerMoreCallback(final IPlayerMoreCallback listener) {
        moreHelper.setPlayerMoreCallback(new IPlayerMoreCallback() {
            @Override
            public void onMoreItemClick(int id) {
                if (id == 1 && null != dialog) {
                    // The timed-close list restores orientation when it closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            moreHelper.setTimedCloseMode(View.GONE);
                        }
                    });
                }
                // For id 1 the swapped listener handles this dismissal, so orientation stays
                // disabled until the timed-close list closes. For every other id the listener set
                // in showMoreDialog restores it.
                dismissMoreDialog();
                if (id == 1) {
                    showTimedCloseDialog(getContext());
                }
                // Every id, including 1, still reaches the caller's listener after the local
                // handling; a null listener simply skips this step.
                if (listener != null) {
                    listener.onMoreItemClick(id);
                }
            }
        });
    }
}
