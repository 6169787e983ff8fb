/*
 * Adapts the inherited orientation-aware player view to the window. On a configuration change it
 * records portrait state, restyles subtitles, and puts the activity window into immersive full
 * screen only when the new orientation is landscape. updateSystemUi runs two steps in order: it
 * first sets the decor view's system UI visibility bits, then the window's FLAG_FULLSCREEN.
 * lastFlags holds the window flags captured on entering full screen so that leaving it can restore
 * them. The full-screen embed and control accessors here return null or do nothing, and a subclass
 * may override them.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cj.video.danmu.widget.DanmuView;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.support.NetMonitor;

import app.video.DanmuSwitchManager;

public class PlayerView extends DetailPlayerOrientationView {
    private final int lastSystemVisibility;
    /**
     * Window flags saved just before FLAG_FULLSCREEN was added, or -1 when none are saved; -1 also
     * blocks a restore that has nothing to restore.
     */
    private int lastFlags;

    public PlayerView(Context context, NetMonitor netMonitor, boolean isJustForIJKPlayer) {
        super(context, netMonitor, isJustForIJKPlayer);
        lastSystemVisibility = -1;
        lastFlags = -1;
    }

    @Override
    protected void initView() {
        super.initView();
        updateBackground(true);
        setStyle(1);
    }

    @Override
    protected boolean enableDanmu() {
        // Danmu is enabled in this view only when the switch manager reports the portrait setting
        // as on.
        return DanmuSwitchManager.onStateReset().isPortraitEnabled();
    }

    @Override
    protected void initDanmuView(DanmuView danmuView) {
        super.initDanmuView(danmuView);
        danmuView.setPlayerViewFull(true);
    }

    public FullEmbedView getFullEmbedView() {
        return null;
    }

    public void setFullCtrlView(View fullCtrlView) {

    }

    public View getFullCtrlView() {
        return null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("DetailPlayerOrientationView", "onConfigurationChanged newConfig: " + newConfig.orientation);
        // An undefined orientation is neither portrait nor landscape, so it yields
        // setPortrait(false) yet updateSystemUi(false): the view counts as not portrait while
        // system UI leaves full screen.
        setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        updateSubtitleStyle(mVideoResInfo);
        updateBackground(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        updateSystemUi(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void doOnConfigurationChanged(boolean isPortrait, boolean show, Object arg) {

    }

    public void doOnConfigurationChangedResetPortrait() {

    }

    private void updateBackground(boolean isFull) {

    }

    public void updateSystemUi(boolean isFull) {
        LogUtils.d("DetailPlayerOrientationView", "updateSystemUi: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        updateSystemVisibility(isFull);
        updateWindowFlags(isFull);
    }

    /**
     * set system visibility necessary
     */
    private void updateSystemVisibility(boolean isFull) {
        LogUtils.d("DetailPlayerOrientationView", "updateSystemVisibility: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        Window window = PluginViewUtils.getActivity(getContext()).getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Read-modify-write keeps visibility bits set elsewhere; only the five immersive and
        // layout bits below are added or cleared.
        int systemVisibility = decorView.getSystemUiVisibility();
        if (isFull) {
            systemVisibility = systemVisibility
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            systemVisibility = systemVisibility
                    & (~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    & (~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                    & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                    & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(systemVisibility);
    }

    /**
     * set window flags necessary
     */
    private void updateWindowFlags(boolean isFull) {
        LogUtils.d("DetailPlayerOrientationView", "updateWindowFlags: fullScreen:" + isFull);
        if (getContext() == null) {
            return;
        }
        Window window = PluginViewUtils.getActivity(getContext()).getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The double negation reduces to (flags & FLAG_FULLSCREEN) == FLAG_FULLSCREEN, so this is
        // true only when that bit is set.
        boolean isFullScreen = !((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Returning when the window already matches also stops a second enter call from
        // overwriting lastFlags with flags that already include FLAG_FULLSCREEN.
        if (isFull == isFullScreen) {
            return;
        }

        if (isFull) {
            // The flags are saved before the bit is added; a later restore writes this whole value
            // back, so any flag changed while in full screen reverts too.
            lastFlags = attrs.flags;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // If full screen was set without this view saving flags, the window is left as it is
            // rather than cleared.
            if (lastFlags == -1) {
                return;
            }
            attrs.flags = lastFlags;
            lastFlags = -1;
        }
        window.setAttributes(attrs);
    }
}
