/*
 * Keeps the host Activity's requested orientation in step with playback for the player view.
 * Sensor-driven rotation is allowed only for UI style 1 with system auto-rotate on, a landscape
 * video and the full-screen lock off; otherwise the current orientation is pinned. doInit creates
 * an OrientationEventListener and registers a ContentObserver on the auto-rotate setting;
 * onDestroy disables the listener and unregisters the observer. updateOrientation makes the
 * decision and is re-run on first frame, style change, timed-close cancel and auto-rotate changes.
 * The Activity is resolved from context through PluginViewUtils, and lastOrientation,
 * toggleFullScreen, pauseLife and portrait are shared between the listener and updateOrientation.
 */
package tv.danmaku.ijk.media.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.qihoo360.replugin.RePlugin;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.support.NetMonitor;
import tv.danmaku.ijk.media.support.ScreenHelper;

import app.video.MediaStoreHelper;

/**
 * 处理播放器各种屏幕方向状态
 */

public abstract class PlayerOrientationView extends PlayerGestureView {

    public static final String TAG = "PlayerOrientationView";

    // 屏幕旋转监听器
    private OrientationEventListener orientationEventListener;
    // 上个方向
    // 竖屏 0
    private int lastOrientation = 0;

    // 全屏开关标志
    protected boolean toggleFullScreen = false;

    // 监听设备底层的横竖屏切换设定
    private RotationObserver mRotationObserver;

    /**
     * 构造函数
     */
    public PlayerOrientationView(Context context,
                                 NetMonitor networkMonitor,
                                 boolean isPortrait) {
        super(context, networkMonitor, isPortrait);
    }

    @Override
    protected void onTimedCloseFinish() {
        super.onTimedCloseFinish();
        // 停止自动旋转
        disableOrientation();
    }

    @Override
    protected void onTimedCloseCancel() {
        super.onTimedCloseCancel();
        // Cancelling the timed close re-evaluates every condition instead of re-enabling the
        // sensor outright, so a style change or lock set in the meantime still holds.
        updateOrientation();
    }

    @Override
    public void updateStyle(int style) {
        LogUtils.d(TAG, "updateStyle style:" + style);
        super.updateStyle(style);
        updateOrientation();
    }

    @Override
    protected void handlerFirstFrame() {
        LogUtils.d(TAG, "handlerFirstFrame");
        // super is not called; the first frame only triggers a rotation re-evaluation.
        updateOrientation();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        // The orientation is pinned before the observer is removed; stopObserver tolerates
        // onDestroy before doInit because the observer may be null.
        disableOrientation();
        stopObserver();
    }

    @Override
    protected void doInit() {
        super.doInit();
        // The listener must exist before the observer can fire, since updateOrientation enables
        // rotation only when the listener is non-null.
        initOrientationEvent();
        startObserver();
    }

    // 注册系统变化
    private void
    startObserver() {
        // new Handler() uses the calling thread's Looper, so setting changes are delivered on the
        // thread that ran doInit.
        mRotationObserver = new RotationObserver(getContext(), new Handler());
        mRotationObserver.startObserver();
    }

    // 停止观察者
    private void
    stopObserver() {
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
    }

    // 关闭屏幕自动旋转
    @Override
    public void disableOrientation() {
        LogUtils.d(TAG, "disableOrientation");
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // Pins the Activity even if the listener was never created.
        enableActivityOrientation(false);
    }

    /**
     * 根据系统自动旋转设置、视频方向和播放状态更新屏幕方向监听
     */
    @Override
    public boolean updateOrientation() {
        LogUtils.d(TAG, "updateOrientation status:" + status);
        // True means the sensor listener was enabled; false covers local video, idle or error
        // status, a failed condition, or a missing listener.
        if (isLocalVideo()) {
            // 本地URL ， 不会自动转屏
            LogUtils.d(TAG, "updateOrientation isLocalVideo");
            return false;
        }
        // 0: 空闲, -1: 出错
        if (status == 0
                || status == -1) {
            LogUtils.d(TAG, "updateOrientation STATUS_IDLE or STATUS_ERROR return false");
            return false;
        }

        // Reads the system auto-rotate switch; an absent setting reads as 0 (off), and only 1
        // means on.
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        LogUtils.d(TAG, "updateOrientation value:" + value + ",pauseLife:" + pauseLife);

        // All four conditions must hold, e.g. uiStyle 1, auto-rotate 1, a landscape video and no
        // lock enable the sensor; uiStyle 2 goes to disableOrientation. With all holding but no
        // listener, nothing changes and false is returned.
        if (uiStyle == 1 && value == 1 && isVideoLandscape()
                && !FullScreenLock.isLock()) {
            if (orientationEventListener != null) {
                // 监听屏幕方向
                orientationEventListener.enable();
                if (toggleFullScreen) {
                    // 全屏按钮切换后，复位标志并返回
                    LogUtils.d(TAG, "updateOrientation toggleFullScreen return");
                    // The toggle flag applies to one call only: that call keeps the orientation
                    // chosen by the full-screen button, and the next call releases it to the
                    // sensor.
                    toggleFullScreen = false;
                    return true;

                }
                // While pauseLife is set the listener runs but the Activity stays pinned; the
                // listener clears pauseLife on its next landscape-to-portrait reading.
                if (pauseLife) {
                    LogUtils.d(TAG, "updateOrientation pauseLife return");
                    return true;
                }

                enableActivityOrientation(true);
                return true;
            }
        } else {
            disableOrientation();
        }
        return false;
    }

    /**
     * 更新Activity方向设置 enable true 允许该Activity根据手机方向自动切换窗口 false 不允许
     */
    private void enableActivityOrientation(boolean enable) {
        // Only a null context stops the request; the Activity for the portrait check is resolved
        // from context.
        if (context == null) {
            return;
        }
        // Either the view's flag or the Activity's real orientation counts as portrait, which pins
        // NOSENSOR.
        boolean isPortraitFlag = isPortrait() || ScreenUtils2.isPortrait(PluginViewUtils.getActivity(context));
        int orientation;
        if (isPortraitFlag) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        } else {
            // Landscape pins REVERSE_LANDSCAPE at ROTATION_270 and SENSOR_LANDSCAPE otherwise, so
            // at ROTATION_90 the sensor still picks between the two landscapes.
            orientation = getLandscapeOrientation(context);
        }
        LogUtils.d(TAG, "enableActivityOrientation enable:" + enable
                + ",isPortrait:" + isPortraitFlag + ",disableOrientation:" + orientation);
        // enable true releases the window to SENSOR; false pins the orientation computed above.
        int requested = enable ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : orientation;
        PluginViewUtils.setActivityOrientation(requested, context);
    }

    /**
     * 根据当前屏幕旋转返回要固定的横屏方向
     */
    private int getLandscapeOrientation(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = PluginViewUtils.getActivity(context);
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Only ROTATION_270 selects reverse landscape. Other rotations, or a non-Activity
            // context, fall back to SENSOR_LANDSCAPE.
            if (display.getRotation() == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * 创建屏幕方向监听器并记录当前是否竖屏
     */
    private void initOrientationEvent() {
        orientationEventListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Within 30 degrees of 0 or 180 is portrait, 90–120 and 240–300 are landscape;
                // other readings, including ORIENTATION_UNKNOWN (-1), keep lastOrientation, so
                // small tilts do not flip state.
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330
                        || (orientation >= 150 && orientation <= 210)) {
                    // Acts only on a landscape-to-portrait change while the view is not portrait:
                    // readings 110 then 5 release the Activity to SENSOR, unless pauseLife is set,
                    // which is cleared instead.
                    if (!portrait && lastOrientation == 1) {
                        LogUtils.d(TAG, "竖屏2");
                        if (pauseLife) {
                            LogUtils.d(TAG, "竖屏2 setRequestedOrientation pauseLife=true, 不调用setRequestedOrientation");
                            pauseLife = false;
                        } else {
                            LogUtils.d(TAG, "竖屏2 setRequestedOrientation");
                            setRequestedOrientation(PluginViewUtils.getActivity(context),
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }

                    }
                    lastOrientation = 0;
                } else if ((orientation >= 90 && orientation <= 120)
                        || (orientation >= 240 && orientation <= 300)) {
                    // Portrait-to-landscape change while the view is portrait: the Activity is
                    // released to SENSOR so the window can rotate.
                    if (portrait && lastOrientation == 0) {
                        LogUtils.d(TAG, "横屏2");
                        setRequestedOrientation(PluginViewUtils.getActivity(context),
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    lastOrientation = 1;
                }
            }
        };
        // The initial portrait flag comes from the current screen orientation and is read by the
        // listener and enableActivityOrientation.
        setPortrait(ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(context)) == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 系统自动旋转设置监听器
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver mResolver;

        public RotationObserver(Context context, Handler handler) {
            super(handler);
            mResolver = context.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Toggling auto-rotate in system settings during playback re-runs the whole decision.
            updateOrientation();
        }

        public void startObserver() {
            Uri uriFor = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
            MediaStoreHelper.registerContentObserver(RePlugin.getPluginContext(), uriFor, false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }
}
