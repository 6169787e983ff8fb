/*
 * Holds the player's full-screen content. It starts hidden, and onConfigurationChanged moves
 * content in or out of it. Outside portrait it empties the player's current parent and adds itself
 * to the player, either filling it or sized and offset to the parent's former height and window
 * top. In portrait it hides itself, empties itself and re-attaches the player container to the
 * player. doHandleConfigurationChanged reacts to a portrait change while a visible full control
 * view is found under its parent, and passes the visible end or idle state back to the PlayerView.
 * Every touch event is consumed.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvavex.utils.LogUtils;

/*
* 全屏下添加嵌入式容器类
* */
public class FullEmbedView extends RelativeLayout {
    public static final String TAG = "full_embed_view_tag";
    /**
     * mLastHeight and mLastMarginTop hold the height and window y-position of the player's former
     * parent, captured when container is false.
     */
    private int mLastHeight;
    private int mLastMarginTop;
    /**
     * Set only by this constructor; the XML constructors leave it null, so
     * doHandleConfigurationChanged then skips the player callback.
     */
    private PlayerView playerView;

    public FullEmbedView(Context context, PlayerView playerView) {
        this(context, null, 0);
        this.playerView = playerView;
    }

    public FullEmbedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullEmbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    private void init() {
        setVisibility(View.GONE);
    }

    /**
     * Returns true when the layout was applied or nothing needed moving, false on any Throwable;
     * in portrait it reports whether the player container is attached afterwards.
     */
    public boolean onConfigurationChanged(PlayerView player, boolean isPortrait, boolean container, long delay) {
        try {
            if (isPortrait) {
                LogUtils.d(TAG, "onConfigurationChanged portrait = " + isPortrait);
                // Both branches restore the portrait layout; a positive delay also asks the player
                // to reset its portrait state.
                if (delay > 0) {
                    onConfigChangePortrait(player);
                    player.doOnConfigurationChangedResetPortrait();
                } else {
                    onConfigChangePortrait(player);
                }
                ViewGroup playerContainer = player.getPlayerContainer();
                return playerContainer != null && playerContainer.getParent() != null;
            }
            ViewGroup parent = (ViewGroup) player.getParent();
            // Already hosted here, or not attached: nothing to move, so success is reported.
            if (parent == null || parent.equals(this)) {
                return true;
            }
            LogUtils.d(TAG, "onConfigurationChanged portrait = " + isPortrait);
            parent.removeAllViews();
            LayoutParams lp;
            if (container) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                // Example: a parent at window y 200 and 600 px tall gives a full-width, 600 px
                // high box with a top margin of 200, covering the same area.
                int[] gpsV = new int[2];
                parent.getLocationInWindow(gpsV);
                mLastMarginTop = gpsV[1];
                mLastHeight = parent.getHeight();
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, mLastHeight);
                lp.setMargins(0, mLastMarginTop, 0, 0);
            }
            // Index -1 appends this view as the last child, so it draws above the player's other
            // children.
            player.addView(this, -1, lp);
            setVisibility(View.VISIBLE);
            return true;
        } catch (Throwable e) {
            LogUtils.d(TAG, "onConfigurationChanged e = " + e);
            return false;
        }
    }

    private void onConfigChangePortrait(PlayerView player) {
        setVisibility(GONE);
        removeAllViews();
        ViewGroup playerContainer = player.getPlayerContainer();
        // The container is re-added only when it exists and currently has a parent.
        if (playerContainer == null || playerContainer.getParent() == null) {
            return;
        }
        playerContainer.removeAllViews();
        player.addView(playerContainer);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // System configuration changes reach the shared handler as a portrait flag derived from
        // the new orientation.
        doHandleConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 外露方法
     */
    public boolean doHandleConfigurationChanged(boolean isPortrait) {
        // findViewWithTag searches the parent and its descendants; without a visible full control
        // view, or outside portrait, false is returned.
        if (isPortrait) {
            ViewGroup group = (ViewGroup) getParent();
            View targetView = group.findViewWithTag("player_control_full_view_tag");
            if (targetView != null && targetView.getVisibility() == VISIBLE) {
                String tag = "";
                View endPlayView = targetView.findViewWithTag("player_control_end_view_tag");
                boolean isEndPlayView = false;
                if (endPlayView != null) {
                    isEndPlayView = endPlayView.getVisibility() == View.VISIBLE;
                }
                View idlePlayView = targetView.findViewWithTag("player_control_idle_view_tag");
                boolean isIdlePlayView = false;
                if (idlePlayView != null) {
                    isIdlePlayView = idlePlayView.getVisibility() == View.VISIBLE;
                }
                // A visible end view wins over a visible idle view; if neither is visible the tag
                // stays empty.
                if (isEndPlayView) {
                    tag = "player_control_end_view_tag";
                } else if (isIdlePlayView) {
                    tag = "player_control_idle_view_tag";
                }
                // The control view is hidden and this container emptied before the player rebuilds
                // its portrait UI from the tag.
                targetView.setVisibility(GONE);
                removeAllViews();
                if (playerView != null) {
                    //存在ui变化，需要重置
                    playerView.doOnConfigurationChanged(true, false, tag);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        LogUtils.d(TAG, "removeAllViews");
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        LogUtils.d(TAG, "removeView");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so views behind this container receive none.
        return true;
    }
}
