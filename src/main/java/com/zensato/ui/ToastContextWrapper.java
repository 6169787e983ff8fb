package com.zensato.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Hands out an application context whose window manager swallows BadTokenException from addView.
 * All other calls go to the base context.
 */
public class ToastContextWrapper extends ContextWrapper {

    public ToastContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        Context ctx = super.getApplicationContext();
        // Each call returns a new wrapper around the real application context.
        return new WindowContextWrapper(ctx);
    }

    private final class WindowContextWrapper extends ContextWrapper {

        public WindowContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                // Only the window service is wrapped; every other service passes through
                // unchanged.
                return new SafeWindowManager((WindowManager) super.getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Forwards every call to the system window manager. If that manager is null, every method does
     * nothing and getDefaultDisplay returns null.
     */
    private final class SafeWindowManager implements WindowManager {

        /**
         * System window manager.
         */
        private final WindowManager windowManager;

        public SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager == null ? null : windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            if (windowManager == null) {
                return;
            }
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (windowManager == null) {
                return;
            }
            // Only addView swallows BadTokenException, and then the view is simply not shown.
            // Update and remove still throw.
            try {
                windowManager.addView(view, params);
            } catch (WindowManager.BadTokenException e) {
                // Ignore.
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            if (windowManager == null) {
                return;
            }
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            if (windowManager == null) {
                return;
            }
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            if (windowManager != null) {
                windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
            }
        }

        @Override
        public Region getCurrentImeTouchRegion() {
            return windowManager == null ? null : windowManager.getCurrentImeTouchRegion();
        }
    }
}
