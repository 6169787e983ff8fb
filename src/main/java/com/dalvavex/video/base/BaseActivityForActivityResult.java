/*
 * Hides the soft keyboard when a touch lands outside the focused EditText, and keeps some
 * exceptions from touch dispatch and back presses from crashing the activity. dispatchTouchEvent
 * posts a copy of each ACTION_DOWN to touchHandler with a 100 ms delay, so the check runs after
 * the touch has been dispatched and focus may have moved. The handler then tests the current focus
 * with isTouchOutsideEditText and hides the keyboard through hideSoftInput. keyboardHideEnabled is
 * state shared between callers and the handler.
 */
package com.dalvavex.video.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvavex.utils.LogUtils;

import java.lang.reflect.Field;

public abstract class BaseActivityForActivityResult extends FragmentActivity {

    private static final String TAG = "BaseActivityForActivityResult";

    private static final int MSG_CHECK_FOCUS = 0x3E9;

    /**
     * Setting this to false skips only the next check, because the handler resets it to true after
     * every check, whether or not it hid anything.
     */
    public boolean keyboardHideEnabled = true;

    // Hides the soft keyboard shortly after a touch that lands outside the focused EditText
    private final Handler touchHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_CHECK_FOCUS) {
                View current = getCurrentFocus();
                // A null focus or a non-EditText focus makes isTouchOutsideEditText return false,
                // so getWindowToken is reached only with a non-null view.
                if (keyboardHideEnabled && isTouchOutsideEditText(current, (MotionEvent) msg.obj))
                    hideSoftInput(current.getWindowToken());
                keyboardHideEnabled = true;
            }
        }
    };

    /**
     * Reads the activity's theme id through reflection and rebuilds the theme with AppTheme as the
     * base, then reapplies the activity's own style on top so its attributes win. Any failure is
     * logged and the theme is left unchanged.
     */
    private void restoreTheme() {
        try {
            Field field = ContextThemeWrapper.class.getDeclaredField("mThemeResource");
            field.setAccessible(true);
            int themeId = field.getInt(this);
            Resources.Theme theme = getResources().newTheme();
            theme.applyStyle(R.style.AppTheme, true);
            getTheme().setTo(theme);
            getTheme().applyStyle(themeId, true);
        } catch (Throwable th) {
            LogUtils.error(TAG, "", th);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Message msg = Message.obtain();
            msg.what = MSG_CHECK_FOCUS;
            // The event is copied because the framework recycles the original after dispatch, and
            // the handler reads it 100 ms later.
            msg.obj = MotionEvent.obtain(ev);
            // Dropping any pending check means taps less than 100 ms apart lead to a single check,
            // made against the latest touch.
            touchHandler.removeMessages(MSG_CHECK_FOCUS);
            touchHandler.sendMessageDelayed(msg, 100);
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            if (LogUtils.isDebug()) e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e2) {
            if (LogUtils.isDebug()) e2.printStackTrace();
            return false;
        } catch (ClassCastException e3) {
            if (LogUtils.isDebug()) e3.printStackTrace();
            return false;
        }
    }

    /**
     * Bounds are exclusive. For example, a view at (10,200) sized 300x50 contains a touch only
     * when 10<x<310 and 200<y<250, so a touch at x=10 counts as outside.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view == null || !(view instanceof EditText)) return false;
        int[] pos = new int[]{0, 0};
        view.getLocationInWindow(pos);
        int left = pos[0];
        int top = pos[1];
        int close = top + view.getHeight();
        int right = left + view.getWidth();
        if (event.getX() > ((float) left) && event.getX() < ((float) right)
                && event.getY() > ((float) top) && event.getY() < ((float) close))
            return false;
        return true;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null)
                manager.hideSoftInputFromWindow(token, 2);
        }
    }

    @Override
    public void onBackPressed() {
        // If the default back handling throws IllegalStateException, the activity is finished
        // directly so that back still closes it.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
