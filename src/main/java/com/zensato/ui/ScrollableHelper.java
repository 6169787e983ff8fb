/*
 * Reports whether a scrolling view is at its top and starts a fling on it, choosing the behaviour
 * by the view's runtime type. The view comes from the provider given to setViewProvider. It is
 * fetched again on every call, so the provider may hand out a different view over time. With no
 * provider, or a provider that returns null, isAtTop reports true and fling does nothing.
 */
package com.zensato.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.cj.video.widget.ScrollableLayout;

public class ScrollableHelper {

    public interface ScrollCallback {
        void onScroll(ScrollableLayout scrollableLayout);
    }

    public interface ScrollableViewProvider {
        View getView();
    }

    /**
     * Unset until setViewProvider is called; null is allowed and means there is no scrollable
     * view.
     */
    private ScrollableViewProvider viewProvider;

    public void setViewProvider(ScrollableViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    private View getScrollableView() {
        return viewProvider == null ? null : viewProvider.getView();
    }

    /**
     * The type checks run in order, so a view matching none of the four kinds throws
     * IllegalStateException instead of returning false.
     */
    public boolean isAtTop() {
        View scrollableView = getScrollableView();

        if(scrollableView == null)
            return true;

        if (scrollableView instanceof AdapterView)
            return isAdapterViewAtTop((AdapterView) scrollableView);
        else if (scrollableView instanceof ScrollView)
            return isScrollViewAtTop((ScrollView) scrollableView);
        else if (scrollableView instanceof RecyclerView)
            return isRecyclerViewAtTop((RecyclerView)scrollableView);
        else if (scrollableView instanceof WebView)
            return isWebViewAtTop((WebView) scrollableView);

        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }



    /**
     * Only a LinearLayoutManager (or a subclass) is examined; any other layout manager, or none,
     * yields false. An adapter with no laid-out children counts as top. For example, first visible
     * position 0 with a decorated top of -12 means the first row is partly scrolled off, so the
     * result is false.
     */
    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        boolean at = false;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if(layoutManager instanceof LinearLayoutManager) {
                int scrollOffset = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();

                View tempView = recyclerView.getChildAt(0);
                // 当scrollOffset=0的时候，只能确保top显示在上方，还不确保距离，前面有decoration的时候我们还不知道具体的偏移了多少，但有时候判断到top==0是为例保证滚动完全停止
                if (tempView == null || ((scrollOffset == 0) && (layoutManager.getDecoratedTop(tempView) == 0)))
                    at = true;

            }
        }
        return at;
    }

    /**
     * Same rule as the RecyclerView check but with the child's plain top: an empty view is at top,
     * and first position 0 with top -5 is not.
     */
    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        boolean at = false;
        if (adapterView != null) {
            int scrollOffset = adapterView.getFirstVisiblePosition();

            View tempView = adapterView.getChildAt(0);
            if (tempView == null || ((scrollOffset == 0) && tempView.getTop() == 0))
                at = true;

        }
        return at;
    }

    /**
     * A scrollY of 0 or less counts as top, so a negative overscroll offset still reports true.
     */
    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        return ((scrollView != null) && (scrollView.getScrollY() <= 0));
    }

    private static boolean isWebViewAtTop(WebView scrollView) {
        return ((scrollView != null) && (scrollView.getScrollY() <= 0));
    }

    /**
     * The lint suppression covers AbsListView.fling, which exists only from Lollipop; distance and
     * duration are used only on the older smooth-scroll path. Views of other types, including
     * AdapterViews that are not AbsListViews, and a missing view are silently ignored.
     */
    @SuppressLint("NewApi")
    public void fling(int velocity, int distance, int duration){
        View scrollableView = getScrollableView();

        if(scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                absListView.fling(velocity);
            }else{
                absListView.smoothScrollBy(distance,duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocity);
        }else if(scrollableView instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView)scrollableView;
            // Only the vertical velocity is passed; the horizontal component is always 0, as for
            // the WebView below.
            recyclerView.fling(0,velocity);
        }else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocity);
        }
    }

}
