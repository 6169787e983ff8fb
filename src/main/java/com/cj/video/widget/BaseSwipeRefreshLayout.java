/*
 * Shows the SwipeRefreshLayout refreshing spinner from code by using reflection on
 * SwipeRefreshLayout's private mCircleView field and its two-argument setRefreshing method.
 */
package com.cj.video.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private View circleView;
    private Method setRefreshingMethod;

    public BaseSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The field and the method are looked up once and cached for later calls. The spinner view is
     * made visible and then the private setRefreshing is called with both arguments true. Any
     * failure, including private members missing from the support library in use, is printed and
     * returns false; success returns true.
     */
    public boolean showRefreshingIndicator() {
        try {
            if (circleView == null) {
                Field circleViewField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
                circleViewField.setAccessible(true);
                circleView = (View) circleViewField.get(this);
            }

            if (setRefreshingMethod == null) {
                setRefreshingMethod = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
                setRefreshingMethod.setAccessible(true);
            }

            circleView.setVisibility(View.VISIBLE);
            setRefreshingMethod.invoke(this, true, true);

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }
}
