/*
 * Shows any view as a window by reaching into a Toast's internal TN object through reflection and
 * calling its show (or handleShow) and hide methods directly, so this class decides how long the
 * window stays. prepareToast must run first to look up tnObject and the two methods. show then
 * posts hideRunnable after durationMillis. When it fires, hideOrDefer skips hiding while
 * pressedChecker reports a press. hide cancels any pending runnable, hides the window, clears
 * showing and tells the listener. showing guards against showing or hiding twice.
 */
package com.cj.video.widget;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils;

import java.lang.reflect.Method;

/**
 * 悬浮窗封装（Toast实现）
 */
public class ToastFloatWindow {
    public static final int DEFAULT_OFFSET = 25;

    public interface OnHideListener {
        void onHidden(boolean timeout);
    }

    public interface PressedChecker {
        boolean isPressed();
    }

    private static final String logger="FloatWindowEx";
    private final Context context;
    private final Toast toast;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Object tnObject;
    private Method showMethod;
    private Method hideMethod;
    private boolean showing = false;
    /**
     * Defaults to 10 seconds; each call to show(view, duration, animStyle) replaces it.
     */
    private long durationMillis = 10 * 1000;
    /**
     * Only values above zero are applied to the window, so -1 and 0 keep the toast's own
     * animation.
     */
    private int animationStyle = -1;
    private final Runnable hideRunnable;
    private OnHideListener hideListener;
    PressedChecker pressedChecker;

    public ToastFloatWindow(Context context) {
        this.context = context;
        toast = new Toast(this.context);
        // Timer expiry passes timeout=true, so the listener can tell it apart from a hide(false)
        // call.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideOrDefer(true);
            }
        };
    }

    public void setOnHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    public void setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
    }
    public long getDuration() {
        return this.durationMillis;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void show(View view, long duration, int animStyle) {
        // A second call while already showing is ignored, and its view is dropped.
        if (view==null || showing) {
            return;
        }
        LogUtils.debug("recpush", "Toast FloatWindow show");
        setDuration(duration);
        setAnimationStyle(animStyle);

        toast.setView(view);

        prepareToast();

        showing = invokeShow();
        if (showing) {
            // The automatic hide is scheduled only when the reflective show succeeded.
            ThreadUtils.getInstance().postDelayed(hideRunnable, durationMillis);
        }
    }

    /**
     * Returns true without changing the view if already showing. No timed hide is posted here, so
     * hide must be called to remove the window.
     */
    public boolean showWithGravity(View view, int animStyle) {
        if(view == null){
            return false;
        }
        if(showing){
            return true;
        }
        setAnimationStyle(animStyle);
        toast.setView(view);
        prepareToast();
        // On one device model matched by Build.MODEL and Build.BRAND, the public Toast.show is
        // used with LENGTH_LONG instead of the reflective call.
        if(Build.MODEL.equals("MIX") && Build.BRAND.equals("Xiaomi")){//小米MIX
            if(toast!=null) {
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
                showing = true;
            }else{
                showing = false;
            }
        }else {
            showing = invokeShow();
        }
        return showing;
    }

    public void show(View view) {
        show(view, getDuration(), 0);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public int getGravity(){
        return toast.getGravity();
    }

    /**
     * Runs the reflective lookup once per instance, with tnObject as the marker. Later calls
     * only refresh the animation style and mNextView; flags keep the values from the first pass.
     * Any failure is swallowed and leaves showMethod or hideMethod null.
     */
    private void prepareToast() {

        if (tnObject != null) {
            if (layoutParams != null && animationStyle > 0) {
                layoutParams.windowAnimations = animationStyle;
            }
            try {
                com.dalvavex.utils.AppContextProvider.setFieldValue(tnObject, "mNextView", toast.getView());
            } catch (Exception ignored) {
            }
            return;
        }

        try {
            tnObject = com.dalvavex.utils.AppContextProvider.getFieldValue(toast, "mTN");
            hideMethod = com.dalvavex.utils.AppContextProvider.getMethod(tnObject.getClass(), "hide", null);
            // Below API 25 TN has a no-argument show; from API 25 it uses handleShow(IBinder), and
            // invokeShow supplies the binder to match.
            if (Build.VERSION.SDK_INT < 25) {
                showMethod = com.dalvavex.utils.AppContextProvider.getMethod(tnObject.getClass(), "show", null);
            } else {
                showMethod = com.dalvavex.utils.AppContextProvider.findMethod((Object) tnObject.getClass(), "handleShow", new Class[] {IBinder.class});
            }

            layoutParams = (WindowManager.LayoutParams) com.dalvavex.utils.AppContextProvider.getDeclaredFieldValue(tnObject, "mParams");
            // Replaces all flags: touches outside the window go to the windows beneath it, and the
            // window never takes input focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (Build.VERSION.SDK_INT < 19) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            if (animationStyle > 0) {
                layoutParams.windowAnimations = animationStyle;
            }
            com.dalvavex.utils.AppContextProvider.setFieldValue(tnObject, "mNextView", toast.getView());

            windowManager =
                    (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception ignored) {
        }
    }

    private boolean invokeShow() {
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT < 25) {
                showMethod.invoke(tnObject);
            } else {
                showMethod.invoke(tnObject, new EmptyBinder());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also covers a showMethod left null by a failed lookup, which throws here and is
            // caught.
            result = false;
        }
        return result;
    }

    private void hideOrDefer(boolean timeout) {
        // While pressed, this returns without posting again, so the window stays until hide is
        // called directly.
        if(pressedChecker != null && pressedChecker.isPressed()) {
            LogUtils.info(logger,"hide, 且当前处于按压状态，所以不能消息，只标记状态");
            return;
        } else {
            LogUtils.info(logger,"hide, 且当前不处于按压状态，所以直接消失");
        }
        hide(timeout);
    }

    /**
     *
     * @param timeout true 表示超时自动消失，false表示手动调用消失
     */
    public void hide(boolean timeout) {
        // Doing nothing when not showing means the listener fires at most once per show.
        if (!showing) {
            return;
        }
        // Cancels the pending timer so a manual hide is not followed by a second, timed one.
        ThreadUtils.getInstance().removeCallbacks(hideRunnable);
        try {
            hideMethod.invoke(tnObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if the reflective hide threw, so a later show is not blocked.
        showing = false;

        if (hideListener != null) {
            hideListener.onHidden(timeout);
        }
    }

    public void setPressedChecker(PressedChecker checker) {
        pressedChecker = checker;
    }

}
