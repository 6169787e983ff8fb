/*
 * Watches the activity's content view through global layout callbacks and tells the listener set
 * by setKeyboardChangeListener whenever that view's height changes: true when it shrank, false
 * when it grew. The constructor registers the callback only when the content view is found, and
 * unregisterListener detaches it. The first nonzero height is kept as a baseline and fires
 * nothing. The static helpers share no state with the listener; they query the display, a global
 * setting and framework resources about the navigation bar.
 */
package com.cj.video.detail.listdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.dalvavex.utils.LogUtils;

import app.video.ResourceUtil;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "initKeyBoardListener";

    /**
     * Null when the constructor got a null activity or found no content view; in both cases
     * nothing was registered.
     */
    private View contentView;
    /**
     * Direction of the last height change; it is only updated when the height actually changes.
     */
    private boolean keyboardShown;
    /**
     * Zero means no baseline yet. It stays zero until the first laid-out height arrives.
     */
    private int previousHeight;
    private KeyboardChangeListener listener;

    public KeyboardLayoutListener(Activity activity) {
        // A null activity returns early, so contentView stays null and unregisterListener later
        // does nothing.
        if (activity == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }

        this.contentView = findContentView(activity);
        if (this.contentView != null) {
            registerListener();
        }

    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void registerListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        LogUtils.debug(TAG, "onGlobalLayout");
        int currHeight = this.contentView.getHeight();
        // A zero height means the view is not laid out yet; taking it as the baseline would make
        // the first real layout look like a change.
        if (currHeight == 0) {
            LogUtils.debug(TAG, "onGlobalLayout currHeight == 0");
            return;
        }

        boolean hasChange = false;
        // First measured height, e.g. 1920, becomes the baseline without a callback. A later
        // layout at 1100 then reports true, and a return to 1920 reports false.
        if (previousHeight == 0) {
            previousHeight = currHeight;
            LogUtils.debug(TAG, "onGlobalLayout first mPreHeight:"+previousHeight);
        } else {
            LogUtils.debug(TAG, "onGlobalLayout no first mPreHeight" + previousHeight + ",currHeight:" + currHeight);
            if (previousHeight != currHeight) {
                hasChange = true;
                // The flag passed on is true when the content view shrank and false when it grew.
                // Equal heights fire nothing, so repeated layouts at the same size are ignored.
                keyboardShown = previousHeight > currHeight;
                previousHeight = currHeight;
            }
            LogUtils.debug(TAG, "onGlobalLayout hasChange" + hasChange);
        }
        // Without a listener the change is dropped, but previousHeight has already moved to the
        // new height.
        if (hasChange && listener != null) {
            listener.onKeyboardChanged(keyboardShown);
        }
    }

    /**
     * May be null or replaced at any time; only the listener current at the moment of a change is
     * called.
     */
    public void setKeyboardChangeListener(KeyboardChangeListener l) {
        this.listener = l;
    }

    public void unregisterListener() {
        // ViewTreeObserver.removeOnGlobalLayoutListener exists from API 16, so on older releases
        // the callback stays attached.
        if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Non-Activity contexts get true without any check. Otherwise it compares the real display
     * height with the app's usable height: real 2340 against 2220 gives true, while equal heights
     * give false.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = true;
        if (!(context instanceof Activity)) {
            return hasNavigationBar;
        }
        Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        DisplayMetrics realMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        wm.getDefaultDisplay().getRealMetrics(realMetrics);
        hasNavigationBar =
                realMetrics.heightPixels == metrics.heightPixels ? false : true;
        return hasNavigationBar;
    }

    /**
     * 是否开启了虚拟键
     * */
    public static boolean isForceFsgNavBar(Context context){
        // A missing setting reads as the default 0 and gives false; any nonzero value gives true.
        int fsg = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        if(fsg != 0){
            //显示虚拟键
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the framework's navigation_bar_height dimension, converted to whole pixels, through
     * the resource id from ResourceUtil.
     */
    public static int getNavigationBarHeight(Context context){
        int resourceId = ResourceUtil.getResourceId(context.getResources(), "navigation_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Receives true when the content view shrank and false when it grew.
     */
    public interface KeyboardChangeListener {
        void onKeyboardChanged(boolean showKeyboard);
    }

    /**
     * A null context gives false; otherwise the framework's config_showNavigationBar boolean
     * resource is returned as is.
     */
    public static boolean isNavigationBarShow(Context context){
        if (context == null) {
            return false;
        }
        int id = ResourceUtil.getResourceId(context.getResources(), "config_showNavigationBar", "bool", "android");
        boolean mHasNavigationBar = context.getResources().getBoolean(id);

        LogUtils.debug("initKeyBoardListener", "isNavigationBarShow mHasNavigationBar:" + mHasNavigationBar);
        return mHasNavigationBar;

    }
}
