/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding uses a window
 * token, taken either from an Activity's decor view or from any attached view; showing is aimed at
 * one given view.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 弹出隐藏软键盘
 */
public class KeyboardUtils {

    /**
     * Zero means no extra hide or show flags are passed to the input method manager.
     */
    private static final int DEFAULT_FLAGS = 0;

    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no decor yet, and unlike getDecorView it
        // does not create one, so there is no token and nothing to hide.
        View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return;
        }
        InputMethodManager sm = (InputMethodManager) decorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (sm != null) {
            sm.hideSoftInputFromWindow(decorView.getWindowToken(), DEFAULT_FLAGS);
        }
    }

    public static void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager sm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (sm != null) {
            sm.hideSoftInputFromWindow(v.getWindowToken(), DEFAULT_FLAGS);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager sm = null;
        try {
            // Any exception from the service lookup or the show request is printed and swallowed,
            // so callers never see a failure.
            sm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (sm != null) {
                sm.showSoftInput(view, DEFAULT_FLAGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
