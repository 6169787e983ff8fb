/*
 * A title bar with a title, a history button and a search button; one click listener routes taps
 * by view id. History stops the holder player and then calls PageNavigator. Search opens a route
 * link with the page id set through setPageID and then restarts the player if needed. The views
 * are looked up in onFinishInflate, so the bar must be inflated from XML before clicks or setTitle
 * take effect.
 */
package com.cj.video.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.video.JumpPageHelper;
import app.video.PageNavigator;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.PlayerActions;

public class CommonTitleLayout extends ConstraintLayout {
    private TextView titleView;

    public CommonTitleLayout(Context context) {
        super(context);
    }

    public CommonTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed to openRouteLink by the search button. It is null until setPageID is called.
     */
    private String pageId;
    private View historyView;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_history) {
                // The player is stopped before navigation is started.
                PlayerActions.stopHolderPlayer(CommonTitleLayout.this.getContext(), false);
                PageNavigator.onPageCreated(getContext());
            } else if (id == R.id.title_search) {
                JumpPageHelper.openRouteLink(getContext(), pageId, "");
               PlayerActions.restartIfNeeded(getContext());
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both buttons, because they are used without a null check.
        View searchView = findViewById(R.id.title_search);
        searchView.setOnClickListener(clickListener);
        historyView = findViewById(R.id.title_history);
        historyView.setOnClickListener(clickListener);
        titleView = findViewById(R.id.title);
    }

    /**
     * Does nothing until onFinishInflate has found the title view.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
