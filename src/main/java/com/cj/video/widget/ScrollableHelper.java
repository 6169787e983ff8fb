/*
 * Tells a scrolling container whether its inner scrollable child is at its top, and passes flings
 * on to that child. The child is fetched from the provider on every call, so it may change at any
 * time. isAtTop picks a check by the child's type, and fling2 picks the matching fling call.
 */
package com.cj.video.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * 用于ScrollableLayout中滚动事件的处理
 */
public class ScrollableHelper {
    /**
     * Supplies the inner view that isAtTop and fling2 inspect; it may return null.
     */
    public interface ScrollableViewProvider {
        View getView2();
    }

    // 事件监听
    public interface ScrollableLayoutListener {
        void onLayoutChanged(ScrollableLayout scrollableLayout);
    }

    private ScrollableViewProvider scrollableProvider;

    public ScrollableHelper() {
    }

    public void setScrollableProvider(ScrollableViewProvider scrollableProvider) {
        this.scrollableProvider = scrollableProvider;
    }

    private  View getScrollableView() {
        // With no provider set this yields null, which isAtTop treats as being at the top and
        // fling2 ignores.
        return scrollableProvider == null ? null : scrollableProvider.getView2();
    }

    // 判断内部的滚动子控件是否滚动到顶部
    public boolean isAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            // A missing child never blocks the outer layout, so it counts as being at the top.
            return true;
        } else if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView)scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView)scrollableView);
        } else {
            // Any other view type is rejected here, while fling2 silently ignores the same types.
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    private static boolean isRecyclerAtTop(RecyclerView recyclerView) {
        boolean isTop = false;
        if (recyclerView != null) {
            // canScrollVertically(-1) asks whether the list can still move up; if it can't, the
            // list is at its top.
            isTop = !recyclerView.canScrollVertically(-1);
        }
        return isTop;
    }

    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        boolean isTop = false;
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View view = adapterView.getChildAt(0);
            // An empty adapter view has no first child and counts as at top. Otherwise the first
            // item must be position 0 and sit flush at y 0, so top padding or a partly scrolled
            // first row means not at top.
            if (view == null || firstVisiblePosition == 0 && view.getTop() == 0) {
                isTop = true;
            }
        }
        return isTop;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // A scrollY of zero or less counts as top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView!= null && webView.getScrollY() <= 0;
    }

    @SuppressLint("NewApi")
    public void fling2(int velocityY, int dy, int duration) {
        View scrollableView = getScrollableView();

        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API >= 21
                absListView.fling(velocityY);
            } else {
                // Before API 21, a distance-based smooth scroll over the given duration stands in
                // for a fling.
                absListView.smoothScrollBy(dy, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // Horizontal velocity is zero, so only vertical motion is passed on.
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView= (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }
}
