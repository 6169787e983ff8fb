package com.cj.video.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the feeds: pulling the list down past the threshold shows the
 * tip and calls onRefresh; the page ends the refresh with setRefreshing(false), and once the tip
 * is gone and the content is back at its top offset, onOffsetTop lets the page re-align views
 * that follow the list. setRefreshing(true) from code shows the tip without calling onRefresh.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onOffsetTop();
    }

    private OnRefreshListener listener;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * @param backgroundColor colour of the tip's disc
     * @param tipColor        colour of the spinning tip
     */
    public void setTipColor(int backgroundColor, int tipColor) {
        setProgressBackgroundColorSchemeColor(backgroundColor);
        setColorSchemeColors(tipColor);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        boolean wasRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        if (wasRefreshing && !refreshing && listener != null) {
            listener.onOffsetTop();
        }
    }
}
