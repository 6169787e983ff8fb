/*
 * Home page title bar whose search button calls PlayerActions.stopHolderPlayer and then opens a
 * route link. Attaching to a window releases the shared VPN tip popup, and detaching cancels the
 * network requests that NetworkManager ties to this view. refreshFragment reads the pager adapter
 * handed in through setHomePageAdapter, and scheduleRefresh posts a call on this view that runs
 * 600 ms later. It also holds static checks for list-detail state, partial visibility and whether
 * MainActivity is the top activity.
 */
package com.cj.video.home.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.DetailLayoutHost;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.detail.listdetail.VideoListDetailContract;
import com.cj.video.home.tube.HomeTubFragmentViewPagerAdapter;
import com.cj.video.main.adapter.PageLifecycleListener;
import com.cj.video.utils.ActivityStackManager;
import com.dalvavex.video.base.network.NetworkManager;
import com.syravel.video.main.MainActivity;

import app.video.JumpPageHelper;
import app.video.PageNavigator;

public class HomeTubeTitle extends RelativeLayout {
    private static final String TAG = "HomeTueTitle";

    private View searchView;
    private ImageView searchIcon;

    private HomeTubFragmentViewPagerAdapter homeAdapter;
    /**
     * Uses the counter's defaults: 20 clicks, each less than 5000 ms after the previous one,
     * trigger onThresholdReached.
     */
    private final ClickCounter clickCounter = new ClickCounter(new ClickCounter.Callback() {
        @Override
        public void onThresholdReached() {
            JumpPageHelper.onDetach(getContext());
        }
    });

    public HomeTubeTitle(Context context) {
        super(context);
    }

    public HomeTubeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isInListDetail(Context context) {
        if (context instanceof DetailLayoutHost) {
            final VideoListDetailContract.VideoListDetailView p =
                    ((DetailLayoutHost) context).getPresenter();
            // Only a DetailLayoutHost context can be in list detail, and then only when its
            // presenter shows the detail on a list page.
            return p.isDetailShown() && p.isListPage();
        }
        return false;
    }

    protected static boolean isViewPartlyHidden(View view) {
        final Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part is visible, which counts as hidden;
        // otherwise a 100x40 view clipped to 100x30 is partly hidden.
        if (view.getGlobalVisibleRect(rect)) {
            return !(rect.width() >= view.getMeasuredWidth()
                   && rect.height() >= view.getMeasuredHeight());
        }
        return true;
    }

    private static boolean isMainActivityShowing() {
        final Activity current = ActivityStackManager.getCurrentActivity();
        // Uses an exact class match, so a subclass of MainActivity on top gives false.
        return current != null && (current.getClass().equals(MainActivity.class));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VpnTipPopup.INSTANCE.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkManager.cancelRequests(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchView = findViewById(R.id.home_title_search);
        // clickListener is a field initializer that runs at construction, so it is already set
        // when inflation finishes even though it is declared further down.
        searchView.setOnClickListener(clickListener);
        searchIcon = (ImageView) findViewById(R.id.home_title_search_icon);
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.home_title_search) {
                PlayerActions.stopHolderPlayer(getContext(), false);
                JumpPageHelper.openRouteLink(getContext(), "home", "");
            }
        }
    };

    private void openSearch() {
        PlayerActions.stopHolderPlayer(getContext(), false);
        PageNavigator.onLoginSuccess(getContext());
    }

    private void handleDelayedRefresh() {
    }

    private void setTitleVisibleVisible(boolean visible) {

    }

    private void refreshFragment() {
        // homeAdapter is null until setHomePageAdapter runs; fragments that do not implement
        // PageLifecycleListener are skipped.
        final Fragment fragment = homeAdapter.getCurrentFragment();
        if (fragment instanceof PageLifecycleListener) {
            ((PageLifecycleListener) fragment).onPageActivated();
        }
    }

    public void setHomePageAdapter(HomeTubFragmentViewPagerAdapter adapter) {
        homeAdapter = adapter;

    }

    public void scheduleRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                handleDelayedRefresh();
            }
        },  600);
    }
}
