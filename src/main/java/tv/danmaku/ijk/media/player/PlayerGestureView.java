/*
 * Adds gesture handling to the player panel. initGesture, run from doInit, gives playerController
 * a GestureDetector backed by GestureListener and registers an end-of-gesture callback. Every
 * gesture callback returns early in list play. Slides and long press are offered first to
 * mCurrentPlayerPanelView, and otherwise keep the control panel showing by cancelling messages 1
 * and 4 on the base handler. When a gesture ends, its kind becomes a tag and, unless the panel
 * handles the end, message 3 makes hideGesture run 500 ms later on the main thread, which then
 * auto-hides the controls.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalvavex.utils.LogUtils;

import tv.danmaku.ijk.media.support.GestureListener;
import tv.danmaku.ijk.media.support.NetMonitor;

/**
 * UI手势拦截基类，处理手势检测和响应
 *
 */

public abstract class PlayerGestureView extends PlayerPanelView {

    /**
     * 构造函数
     */
    public PlayerGestureView(Context context,
                             NetMonitor networkMonitor,
                             boolean isPortrait) {
        super(context, networkMonitor, isPortrait);
    }

    // 手势结束回调
    private Runnable endRunnable;
    // 手势监听器
    private GestureListener mGestureListener;

    // 手势Handler
    private final Handler gestureHandler = new Handler(Looper
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 is posted only by endGesture, with the gesture tag as obj; other codes are
            // ignored.
            switch (msg.what) {
                // 隐藏手势
                case 3:
                    hideGesture(msg.obj);
                    break;
            }
        }
    };

    /**
     * 隐藏手势
     */
    private void hideGesture(Object obj) {
        // 隐藏
        if (mCurrentPlayerPanelView != null) {
            // The panel is told to hide its gesture display even when the tag is null.
            mCurrentPlayerPanelView.hideGesture(obj);
        }

        // A null tag means endStat held no known gesture code, so the controls are not
        // auto-hidden.
        if (obj == null) {
            // 没有任何手势,返回
            return;
        }
        // 自动隐藏控制面板
        animCtrlOut();
    }

    @Override
    protected void doInit() {
        super.doInit();
        initGesture();
    }

    /**
     * 初始化手势控制
     */
    private void initGesture() {
        // A clickable controller consumes the touch stream, so later move and up events reach it
        // for the GestureDetector.
        playerController.setClickable(true);
        // 手势监听器
        mGestureListener = new GestureListener(this, context);
        // 添加手势处理类
        playerController.setGestureDetector(new GestureDetector(context,
                mGestureListener));
        // 快进/音量/亮度/长按 手势结束回调
        endRunnable = new Runnable() {
            @Override
            public void run() {
                // 手势移除
                gestureHandler.removeCallbacks(endRunnable);
                // 手势改成可用
                mGestureListener.setEnable(true);
                // endStat codes map 0 to fast, 1 to brightness, 2 to volume and 3 to long_press;
                // any other value leaves the tag null.
                String tag = null;
                switch (mGestureListener.endStat) {
                    case 2:
                        // 音量
                        tag = "volume";
                        break;
                    case 1:
                        // 亮度
                        tag = "brightness";
                        break;
                    case 0:
                        // 快进
                        tag = "fast";
                        break;
                    case 3:
                        // 长按
                        tag = "long_press";
                        break;
                }
                // Reset to -1 so an end callback with no new gesture yields a null tag.
                mGestureListener.endStat = -1;
                endGesture(tag);
            }
        };
        // 监听事件
        playerController.onEndGesture(endRunnable);
    }

    /**
     * 结束手势事件
     *
     */
    private void endGesture(String tag) {
        // 手势回调
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.endGesture()) {
            // A panel that handles the gesture end suppresses the delayed hide.
            return;
        }
        // Dropping a pending hide restarts the 500 ms delay: gestures ending at 0 and 300 ms hide
        // once, at 800 ms.
        gestureHandler.removeMessages(3);
        // 延迟隐藏手势
        Message msg = gestureHandler
                .obtainMessage(3);
        msg.obj = tag;
        gestureHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * 进度滑动手势
     *
     */
    public void onProgressSlide(float percent) {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            // The panel gets one eighth of the slide percent for seeking, e.g. 0.4 becomes 0.05;
            // volume and brightness slides pass the percent unchanged.
            return;
        }
        // 拦截，不允许自己处理
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.onProgressSlide(percent / 8)) {
            return;
        }

        // 不隐藏控制面板
        handler.removeMessages(1);
        handler.removeMessages(4);
        showControllerPanel();
    }

    /**
     * 音量滑动手势
     *
     */
    public void onVolumeSlide(float percent) {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }
        // 拦截，不允许自己处理
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.onVolumeSlide(percent)) {
            return;
        }

        // 不隐藏控制面板
        handler.removeMessages(1);
        handler.removeMessages(4);
        showControllerPanel();
    }

    /**
     * 亮度滑动手势
     *
     */
    public void onBrightnessSlide(float percent) {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }
        // 拦截，不允许自己处理
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.onBrightnessSlide(percent)) {
            return;
        }

        // 滑动中不隐藏控制面板
        handler.removeMessages(1);
        handler.removeMessages(4);
        showControllerPanel();
    }

    /**
     * 确认的单击手势，隐藏或显示控制面板
     *
     */
    public void onSingleTapConfirmed() {
        LogUtils.d("PlayerBaseView", "onSingleTapConfirmed: last isShowControlPanel:" + isShowControlPanel);
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }
        // 播放器外部通过接口拦截播放器事件
        if (playerViewIntercept != null) {
            // An external intercept replaces all default handling, including the panel callback
            // and the visibility toggle.
            playerViewIntercept.onSingleTapConfirmed();
        } else {
            if (mCurrentPlayerPanelView != null) {
                LogUtils.d("PlayerBaseView", "onSingleTapConfirmed: panel handler");
                mCurrentPlayerPanelView.onSingleTapConfirmed();
            }
            // Flips the remembered visibility and applies it, even when the panel has already
            // reacted to the tap.
            isShowControlPanel = !isShowControlPanel;
            LogUtils.d("PlayerBaseView", "onSingleTapConfirmed: new isShowControlPanel:" + isShowControlPanel);
            showOrHidePanel(isShowControlPanel, false);
        }


    }

    /**
     * 双击手势
     *
     */
    public void onDoubleTap() {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }
        // 调用播放器
        if (onPlayListener != null) {
            // Code 3 goes to the play listener before the panel is notified; neither can stop the
            // other.
            onPlayListener
                    .onMethodOverride(3);
        }
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.onDoubleTapConfirmed();
        }
    }

    /**
     * 长按手势
     *
     */
    public void onLongPress(MotionEvent e) {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }

        // A long press the panel does not claim keeps the controls visible, the same as an
        // unclaimed slide.
        if (mCurrentPlayerPanelView != null && mCurrentPlayerPanelView.onLongPress(e)) {
            return;
        }

        // 不隐藏控制面板
        handler.removeMessages(1);
        handler.removeMessages(4);
        showControllerPanel();
    }

    /**
     * Y轴向上的快速滑动
     *
     */
    public void onFlingYUp() {
        // 列表播放模式不允许手势操作
        if (isListPlay()) {
            return;
        }
        // Fling up has no default handling; without a panel it does nothing.
        if (mCurrentPlayerPanelView != null) {
            mCurrentPlayerPanelView.onFlingYUp();
        }
    }
}
