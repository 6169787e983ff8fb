/*
 * Abstract player view that lets the device sensor rotate the activity while a landscape video
 * plays. doInit creates an OrientationEventListener and registers an observer on the system
 * auto-rotate setting. updateOrientation runs on the first frame and on every change to that
 * setting. It enables the listener only when auto-rotate is on, the video is landscape, the
 * full-screen lock is off, and the player is neither local, idle nor in error; otherwise it
 * disables the listener. The listener requests SCREEN_ORIENTATION_SENSOR when a physical tilt
 * crosses between the portrait and landscape bands, and onDestroy tears down both the listener and
 * the observer.
 */
package com.syravel.video.detail.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.qihoo360.replugin.RePlugin;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.player.PlayerBaseView;
import tv.danmaku.ijk.media.support.NetMonitor;
import tv.danmaku.ijk.media.support.ScreenHelper;

import app.video.MediaStoreHelper;

public abstract class OrientationPlayerView extends PlayerBaseView {

    private static final String TAG = "OrientationPlayerView";
    private OrientationEventListener orientationListener;
    private RotationSettingsObserver settingsObserver;

    /**
     * The last band the sensor reported: 0 for portrait, 1 for landscape. Readings that fall
     * between the bands leave it unchanged.
     */
    private int lastOrientationState = 0;

    /**
     * Nothing in this class sets it. Once updateOrientation enables the listener it resets the
     * flag to false, and it returns true in both paths.
     */
    protected boolean fullScreenToggled = false;

    public OrientationPlayerView(Context context, NetMonitor netMonitor, boolean isTrailerPreview) {
        super(context, netMonitor, isTrailerPreview);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.log(TAG, "new:" + newConfig.orientation);
    }

    @Override
    public void onDestroy() {
        LogUtils.log(TAG, "onDestroy");
        super.onDestroy();
        // The listener and the observer are both set up in doInit, so both are released here after
        // super.onDestroy.
        disableOrientation();
        unregisterRotationObserver();
    }

    @Override
    protected void doInit() {
        super.doInit();
        // The listener is created before the observer is registered, so a settings change can
        // enable it at once. With a null listener, updateOrientation enables nothing and returns
        // false.
        initOrientationListener();
        registerRotationObserver();
    }

    @Override
    protected void handlerFirstFrame() {
        LogUtils.log(TAG, "handlerFirstFrame");
        // There is no super call, so the first frame does nothing here except trigger an
        // orientation check.
        updateOrientation();
    }

    private void registerRotationObserver() {
        settingsObserver = new RotationSettingsObserver(getContext(), new Handler());
        settingsObserver.registerObserver();
    }

    private void unregisterRotationObserver() {
        if (settingsObserver != null) {
            settingsObserver.unregisterObserver();
        }
    }

    @Override
    public void disableOrientation() {
        LogUtils.log(TAG, "disableOrientation");
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean updateOrientation() {
        LogUtils.log(TAG, "updateOrientation status:" + status);
        boolean landscape = false;

        if (isLocalVideo()) {
            LogUtils.log(TAG, "updateOrientation isLocalVideo");
            return landscape;
        }

        // 0 and -1 are the idle and error states
        if (status == 0 || status == -1) {
            LogUtils.log(TAG, "updateOrientation STATUS_IDLE or STATUS_ERROR return false");
            return landscape;
        }

        // ACCELEROMETER_ROTATION is the system auto-rotate switch, where 1 means on. A missing
        // setting reads as 0, meaning off.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        LogUtils.log(TAG, "updateOrientation value:" + value + ",pauseLife:" + pauseLife);
        // Example: auto-rotate on, a landscape video and the lock off enable the listener and
        // return true. Turning auto-rotate off with the same video disables the listener and
        // returns false.
        if (value == 1 && isVideoLandscape() && !FullScreenLock.isLock()) {
            // If the listener was never created, nothing is enabled and false is returned even
            // when every condition holds.
            if (orientationListener != null) {
                orientationListener.enable();
                landscape = true;

                if (fullScreenToggled) {
                    LogUtils.log(TAG, "updateOrientation toggleFullScreen return");
                    fullScreenToggled = false;
                    return landscape;
                }

                if (pauseLife) {
                    LogUtils.log(TAG, "updateOrientation pauseLife return");
                }
            }
        } else {
            disableOrientation();
        }
        return landscape;
    }

    private void setActivityOrientation(boolean enable) {
        if (context == null) { return; }
        boolean isPortrait = isPortrait() || ScreenUtils2.isPortrait(PluginViewUtils.getActivity(context));
        int disableOrientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : getLandscapeOrientation(PluginViewUtils.getActivity(context));
        LogUtils.log(TAG, "enableActivityOrientation enable:" + enable + ",isPortrait:" + isPortrait + ",disableOrientation:" + disableOrientation);
        PluginViewUtils.setActivityOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : disableOrientation, context);
    }

    private int getLandscapeOrientation(Context context) {
        int rotation = PluginViewUtils.getActivity(context).getWindowManager().getDefaultDisplay().getRotation();
        // Rotation 3 is Surface.ROTATION_270, which maps to reverse landscape. Every other
        // rotation maps to sensor landscape.
        int orientation = rotation == 3 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                          : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        return orientation;
    }

    /**
     * Calls updateOrientation whenever the auto-rotate setting changes, on the Handler created in
     * registerRotationObserver, which belongs to the thread that ran doInit.
     */
    private class RotationSettingsObserver extends ContentObserver {
        ContentResolver contentResolver;

        public RotationSettingsObserver(Context context, Handler handler) {
            super(handler);
            this.contentResolver = context.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateOrientation();
        }

        public void registerObserver() {
            MediaStoreHelper.registerContentObserver(RePlugin.getPluginContext(),
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            contentResolver.unregisterContentObserver(this);
        }
    }

    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles are degrees from OrientationEventListener. The ranges 0-30, 330-359 and
                // 150-210 form the portrait band. The value -1 (device lying flat) matches no band
                // and changes nothing.
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330) || ((rotation >= 150) && (rotation <= 210))) {
                    // Fires only on a tilt from landscape into portrait while the view is in
                    // landscape. For example, with last state 1, rotation 10 and portrait false,
                    // it requests SENSOR. If pauseLife is set, that single request is skipped and
                    // the flag is cleared.
                    if (!portrait && lastOrientationState==1) {
                        LogUtils.log(TAG, "竖屏2");
                        if (pauseLife) {
                            LogUtils.log(TAG, "竖屏2 setRequestedOrientation pauseLife=true, 不调用setRequestedOrientation");
                            pauseLife = false;
                        } else {
                            LogUtils.log(TAG, "竖屏2 setRequestedOrientation");
                            setRequestedOrientation(PluginViewUtils.getActivity(context), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                    lastOrientationState = 0;
                } else if (((rotation >= 90) && (rotation <= 120)) || ((rotation >= 240) && (rotation <= 300))) {
                    // The mirror case: a portrait view tilted into landscape out of the portrait
                    // band requests SENSOR, so the activity can follow the sensor.
                    if (portrait && lastOrientationState==0) {
                        LogUtils.log(TAG, "横屏2");
                        setRequestedOrientation(PluginViewUtils.getActivity(context), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    lastOrientationState = 1;
                }
            }
        };
        // Seeds the portrait flag from the activity's current orientation, so the first tilt is
        // compared against the real screen state.
        setPortrait(ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(context)) == Configuration.ORIENTATION_PORTRAIT);
    }
}
