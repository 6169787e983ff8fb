/*
 * Keeps the host Activity's requested orientation in step with playback on a detail page.
 * Sensor-driven rotation is turned on only when the UI style is 1, system auto-rotate is on, the
 * video is landscape and the full-screen lock is off; otherwise the current orientation is pinned.
 * doInit builds an OrientationEventListener and registers a ContentObserver on the auto-rotate
 * setting, and onDestroy disables the listener and unregisters the observer. updateOrientation
 * makes the decision and is re-run on first frame, style change, timed-close cancel and each
 * auto-rotate setting change. It shares lastOrientation, toggleFullScreen, pauseLife and portrait
 * with the listener.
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
 * 处理媒体详情页下各种屏幕状态
 *
 */

public abstract class DetailPlayerOrientationView extends PlayerBaseView {

	public static final String TAG = "DetailPlayerOrientationView";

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
	public
	DetailPlayerOrientationView (Context context,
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
		// Cancelling the timed close re-runs the full decision instead of re-enabling the sensor
		// directly, so style, setting and lock state still apply.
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
		// super is not called here; the only work is re-evaluating rotation once a frame is shown.
		updateOrientation();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
		// Rotation is pinned before the observer is unregistered; stopObserver is null-guarded, so
		// onDestroy before doInit does not fail on it.
		disableOrientation();
		stopObserver();
	}

	@Override
	protected void doInit() {
		super.doInit();
		// The listener is created before the observer starts, because onChange calls
		// updateOrientation, which enables rotation only when the listener is non-null.
		initOrientationEvent();
		startObserver();
	}

	// 注册系统变化
	private void
	startObserver() {
		// new Handler() binds to the calling thread's Looper, so onChange is delivered on the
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
		// The Activity orientation is pinned even when no listener exists yet.
		enableActivityOrientation(false);
	}

	/**
	 * 根据系统自动旋转设置、视频方向和播放状态更新屏幕方向监听
	 */
	@Override
	public boolean updateOrientation() {
		LogUtils.d(TAG, "updateOrientation status:" + status);
		// True means the listener was enabled; false covers local video, idle or error status, a
		// failed condition, or a missing listener.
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

		// Reads the system auto-rotate switch, defaulting to 0 (off) if the setting is absent;
		// only 1 counts as on.
		int value = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		LogUtils.d(TAG, "updateOrientation value:" + value + ",pauseLife:" + pauseLife);

		// All four must hold: uiStyle 1, auto-rotate on, a landscape video and no lock enable the
		// sensor; any one failing pins the orientation. If they all hold but the listener is null,
		// nothing changes and false is returned.
		if (uiStyle == 1 && value == 1 && isVideoLandscape()
				&& !FullScreenLock.isLock()) {
			if (orientationEventListener != null) {
				// 监听屏幕方向
				orientationEventListener.enable();
				if (toggleFullScreen) {
					// 全屏按钮切换后，复位标志并返回
					LogUtils.d(TAG, "updateOrientation toggleFullScreen return");
					// The flag is consumed here: the first call after a full-screen toggle leaves
					// the Activity orientation as is, and the next call proceeds normally.
					toggleFullScreen = false;
					return true;

				}
				// While pauseLife is set the listener still runs, but the Activity is not released
				// to the sensor; the listener clears pauseLife on its next landscape-to-portrait
				// reading.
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
		Activity activity = getActivityContext();
		// Without an Activity nothing is requested.
		if (activity == null) {
			return;
		}
		// Either the view's portrait flag or the Activity's actual orientation counts as portrait,
		// which pins NOSENSOR; otherwise a landscape variant is chosen from the display rotation.
		boolean isPortraitFlag = isPortrait() || ScreenUtils2.isPortrait(activity);
		int orientation;
		if (isPortraitFlag) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		} else {
			orientation = getLandscapeOrientation(activity);
		}
		LogUtils.d(TAG, "enableActivityOrientation enable:" + enable
				+ ",isPortrait:" + isPortraitFlag + ",disableOrientation:" + orientation);
		// enable true requests SENSOR so the window follows the device; false pins the value
		// above, e.g. landscape at ROTATION_90 pins SCREEN_ORIENTATION_LANDSCAPE.
		int requested = enable ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: orientation;
		PluginViewUtils.setActivityOrientation(requested, activity);
	}

	/**
	 * 根据当前屏幕旋转返回要固定的横屏方向
	 */
	private int getLandscapeOrientation(Context context) {
		if (context != null && context instanceof Activity) {
			Activity activity = PluginViewUtils.getActivity(context);
			Display display = activity.getWindowManager().getDefaultDisplay();
			// ROTATION_270 maps to reverse landscape and ROTATION_90 to landscape. Any other rotation,
			// or a non-Activity context, gives SENSOR_LANDSCAPE.
			if (display.getRotation() == Surface.ROTATION_270) {
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
			if (display.getRotation() == Surface.ROTATION_90) {
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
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
				// Readings within 30 degrees of 0 or 180 count as portrait, 90–120 and 240–300 as
				// landscape; anything else, including ORIENTATION_UNKNOWN (-1), leaves
				// lastOrientation unchanged.
				if ((orientation >= 0 && orientation <= 30) || orientation >= 330
						|| (orientation >= 150 && orientation <= 210)) {
					// Acts only on a landscape-to-portrait change while the view is not portrait:
					// readings 100 then 10 release the Activity to SENSOR, unless pauseLife is
					// set, which is then just cleared.
					if (!portrait && lastOrientation == 1) {
						LogUtils.d(TAG, "竖屏2");
						if (pauseLife) {
							LogUtils.d(TAG, "竖屏2 setRequestedOrientation pauseLife=true, 不调用setRequestedOrientation");
							pauseLife = false;
						} else{
							LogUtils.d(TAG, "竖屏2 setRequestedOrientation");
							setRequestedOrientation(getActivityContext(),
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}

					}
					lastOrientation = 0;
				} else if ((orientation >= 90 && orientation <= 120)
						|| (orientation >= 240 && orientation <= 300)) {
					// Mirror case: a portrait-to-landscape change while the view is portrait
					// releases the Activity to SENSOR so the window can turn.
					if (portrait && lastOrientation == 0) {
						LogUtils.d(TAG, "横屏2");
						setRequestedOrientation(getActivityContext(),
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					lastOrientation = 1;
				}
			}
		};
		// Seeds the portrait flag from the current screen orientation, as read by the listener and
		// enableActivityOrientation.
		setPortrait(ScreenHelper.getScreenOrientation(getActivityContext()) == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * 系统自动旋转设置监听器
	 *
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
			// A change to the auto-rotate switch in system settings takes effect during playback
			// through a full re-evaluation.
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
