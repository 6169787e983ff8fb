/*
 * Abstract layer between PlayerBaseView and the gesture view that holds no state of its own and
 * only forwards its constructor arguments.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

import tv.danmaku.ijk.media.support.NetMonitor;

/**
 * 控制面板基类
 *
 */

public abstract class PlayerPanelView extends PlayerBaseView {

    /**
     * 构造函数
     */
    public
    PlayerPanelView (Context context,
                     NetMonitor networkMonitor,
                     boolean isPortrait) {
        super(context, networkMonitor, isPortrait);
    }
}
