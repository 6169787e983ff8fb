/*
 * Builds the arrays of player control panels for a PlayerView, indexed 0 for portrait, 1 for
 * full-screen portrait and 2 for landscape. Online types share a single static cached array that
 * is built once and returned until clearCache drops it. The local type builds new panels on every
 * call and is never cached.
 */
package app.video;

import android.content.Context;

import com.cj.video.detail.playerController.landscape.PlayerPanelLayoutListLandscape;
import com.cj.video.detail.playerController.localvideo.PlayerPanelLocalVideo;
import com.cj.video.detail.playerController.portrait.PlayerPanelLayoutListPortrait;
import com.cj.video.detail.playerController.portrait.PlayerPanelLayoutListPortraitFull;

import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.player.PlayerView;

public class PlayerPanelFactory {
    public final static int TYPE_PORTRAIT = 0;// 视频面板
    public final static int TYPE_PORTRAIT_FULL = 1;// 视频面板 全屏
    public final static int TYPE_LOCAL = 2;// 本地视频面板

    //缓存index:0 PlayerPanelLayoutListPortrait, index:1 PlayerPanelLayoutListPortraitFull, index:2 PlayerPanelLayoutListLandscape
    private static AbstractPlayerPanelView[] cachedPanels;

    /**
     * 清除缓存的面板
     */
    public static void clearCache() {
        cachedPanels = null;
    }

    /**
     * Both portrait types return the same online array; the type does not choose which slot the
     * caller uses.
     */
    public static AbstractPlayerPanelView[] createPanels(final int type, Context context, final PlayerView playerView) {
        switch (type) {
            case TYPE_PORTRAIT:
            case TYPE_PORTRAIT_FULL: {
                return createOnlinePanels(context, playerView);
            }
            case TYPE_LOCAL: {
                return createLocalPanels(context, playerView);
            }
            default:
                // Unknown types give null, so callers must check before indexing.
                return null;
        }
    }

    /**
     * 创建网络播放控制器
     */
    private static AbstractPlayerPanelView[] createOnlinePanels(Context context, PlayerView playerView) {
        // The cache is built with the context and PlayerView of the first call; later calls return
        // those panels even when different arguments are passed, until clearCache is called.
        if (cachedPanels == null) {
            cachedPanels = new AbstractPlayerPanelView[3];

            PlayerPanelLayoutListPortrait portrait = new PlayerPanelLayoutListPortrait(context);
            portrait.setPlayer(playerView);

            PlayerPanelLayoutListPortraitFull fullPortrait = new PlayerPanelLayoutListPortraitFull(context);
            fullPortrait.setPlayer(playerView);

            PlayerPanelLayoutListLandscape landscape = new PlayerPanelLayoutListLandscape(context);
            landscape.setPlayer(playerView);

            cachedPanels[0] = portrait;
            cachedPanels[1] = fullPortrait;
            cachedPanels[2] = landscape;
        }
        return cachedPanels;
    }

    /**
     * 创建本地视频播放面板
     */
    private static AbstractPlayerPanelView[] createLocalPanels(Context context, PlayerView playerView) {
        // A new array is made on each call, so local panels are never shared with the online cache
        // or between calls.
        AbstractPlayerPanelView[] panels = new AbstractPlayerPanelView[3];

        PlayerPanelLocalVideo portrait = new PlayerPanelLocalVideo(context);
        portrait.setPlayer(playerView);

        PlayerPanelLocalVideo landscape = new PlayerPanelLocalVideo(context);
        landscape.setPlayer(playerView);
        //本地视频面板不区分竖屏和全屏竖屏，统一管理
        panels[0] = portrait;
        // Slots 0 and 1 hold the same instance, so a change made through one slot shows through
        // the other.
        panels[1] = portrait;
        panels[2] = landscape;

        return panels;
    }
}
