/*
 * Shows toasts with a custom layout from any thread and keeps at most one on screen by cancelling
 * the previous one. The public show methods resolve string resources on the caller's thread and
 * pass everything to showToast. showToast posts to the main thread, where it picks a context,
 * inflates toast_base and positions the toast. It then points every view's context at the chosen
 * context and shows the toast. Any exception inside the posted task is swallowed, so a failed
 * toast just does not appear.
 */
package com.zensato.ui;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.zensato.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Toast统一管理类
 */
public class ToastUtils {

    private ToastUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Held weakly, so once the toast is garbage-collected there is nothing left to cancel; it is
     * written only on the main thread, after a successful show.
     */
    private static WeakReference<Toast> lastToast = null;

    /**
     * Does nothing if no toast has been shown yet or the last one has been collected.
     */
    public static void cancelToast(){
        if(lastToast!=null && lastToast.get()!=null){
            lastToast.get().cancel();
        }
    }

    /**
     * 默认居中
     *
     * @param context
     * @param message
     */
    public static void show(Context context, CharSequence message) {
        showWithDurationAtDefault(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 默认居中
     * @param context
     * @param strId
     */
    public static void showResource(Context context, int strId) {
        // getString runs before showToast's null check, so a null context throws
        // NullPointerException here, while show with a null context returns silently.
        showWithDurationAtDefault(context, context.getString(strId), Toast.LENGTH_SHORT);
    }

    /**
     * 默认居中
     * @param context
     * @param message
     */
    public static void showLong(Context context, CharSequence message) {
        showWithDurationAtDefault(context, message, Toast.LENGTH_LONG);
    }

    /**
    * 默认居中
     * @param context
     * @param strId
     */
    public static void showLongResource(Context context, int strId) {
        showWithDurationAtDefault(context, context.getString(strId), Toast.LENGTH_LONG);
    }

    /**
     * 默认居中
     * @param context
     * @param message
    * @param duration The time to display the toast.
    *
     */
    public static void showWithDuration(Context context, CharSequence message, int duration) {
        showWithDurationAtDefault( context, message, duration);
    }

    /**
     * 默认居中
     * @param context
     * @param strId
     * @param duration The time to display the toast.
     *
     */
    public static void showResourceWithDuration(Context context, int strId, int duration) {
        showWithDurationAtDefault(context, context.getString(strId), duration);
    }

    /**
     * Gravity here only aligns the text inside the message view; the toast's position on screen
     * stays fixed by showToast.
     */
    public static void showResourceWithDurationAndGravity(Context context, int strId, int duration, int gravity){
        showToast(context, context.getString(strId), duration, gravity);
    }

    /**
     *
     * @param context
     * @param message
     * @param toastDuration The time to display the toast.
     */
    private static void showWithDurationAtDefault(final Context context, final CharSequence message, final int toastDuration) {
        // CENTER_HORIZONTAL centres the text within the message view and does not move the toast.
        showToast(context, message, toastDuration, Gravity.CENTER_HORIZONTAL);
    }

    /**
     *
     * @param context
     * @param message
     * @param toastDuration The time to display the toast.
     * @param gravity toast文字显示位置
     */
    private static void showToast(final Context context, final CharSequence message, final int toastDuration, final int gravity) {
        // A null context stops here, so the AppContext fallback in getToastContext is never
        // reached from this path.
        if(context==null){
            return;
        }

        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cancelling first makes rapid calls replace the visible toast instead of
                    // queuing behind it.
                    if(lastToast!=null && lastToast.get()!=null){
                        lastToast.get().cancel();
                    }

                    Context toastContext = getToastContext(context);
                    if (toastContext == null) {
                        return;
                    }
                    Toast toast;
                    toast = Toast.makeText(toastContext, message, toastDuration);

                    // 添加一个自定义的Toast视图
                    View view = LayoutInflater.from(toastContext).inflate(R.layout.toast_base, null);
                    TextView textView = (TextView)view.findViewById(R.id.toast_message);
                    textView.setGravity(gravity);
                    // The y offset is measured up from the bottom edge: a 1920 px tall screen
                    // places the toast 480 px above the bottom.
                    toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, getScreenHeight(context)/4);

                    textView.setText(message);
                    // Toast gets its window manager through the view's context's application
                    // context. Views inflated here can hold the base context rather than
                    // toastContext, so re-pointing them makes the API 25 wrapper's
                    // SafeWindowManager the one actually used.
                    setContextRecursively(toastContext, view);
                    toast.setView(view);
                    toast.show();
                    // Reached only after show succeeds, so a failed attempt leaves the previous
                    // reference in place.
                    lastToast = new WeakReference<Toast>(toast);

                } catch (Exception e) {

                }
            }
        });

    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Depth-first: each child subtree is handled before its parent, and a plain View is updated
     * directly.
     */
    private static void setContextRecursively(Context toastContext, View view) {
        if (!(view instanceof ViewGroup)) {
            setViewContext(toastContext, view);
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        if (parent instanceof ViewGroup) {
            int N = parent.getChildCount();
            for (int i = 0; i < N; ++i) {
                setContextRecursively(toastContext, parent.getChildAt(i));
            }
            setViewContext(toastContext, parent);
        }
    }

    /**
     * Writes View's private mContext field. A missing field or refused access prints a stack trace
     * and leaves that view unchanged. Any other exception propagates to showToast's catch.
     */
    private static void setViewContext(Context toastContext, View view) {
        try {
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(view, toastContext);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 25 the caller's context is wrapped so that a BadTokenException from addView is
     * dropped; every other level uses the application context.
     */
    private static Context getToastContext(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        } else {
            // On API 25, wrap the context so a BadTokenException from addView is swallowed
            if (isNougatMr1()) {
                context = new ToastContextWrapper(context);
            } else {
                context = context.getApplicationContext();
            }
        }
        return context;
    }

    /**
     * Exact equality: only API 25 matches, and API 26 and later take the application-context
     * branch.
     */
    private static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
