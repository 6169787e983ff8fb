/*
 * Base activity that adds swipe-back dismissal through ScrollbackLayout, an immersive status bar
 * through ImmersiveHelper, and helpers for starting activities. Every setContentView overload
 * reapplies the swipe-back setting, so the layout can attach once content exists. lockSwipeBack
 * and unlockSwipeBack switch the window between opaque and translucent. finish marks the activity
 * as finishing, unlocks the previous activity in the stack and disables the exit animation.
 * onDestroy cancels this activity's network requests, tells ActivityStackManager it is gone, and
 * calls onRootTaskDestroyed when this was the task root.
 */
package com.dalvavex.video.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.utils.ActivityStackManager;
import com.cj.video.utils.LifecycleFilter;
import com.cj.video.utils.TranslucentUtils;
import com.cj.video.widget.ScrollbackLayout;
import com.dalvavex.video.base.network.NetworkManager;
import com.zensato.immersive.ImmersiveHelper;

/**
 * Base class for Activity. Provides swipe back finish, opening new activities
 * and immersive status bar support.
 */
public abstract class BaseFragmentActivity extends BaseActivityForActivityResult implements
        LifecycleFilter, ScrollbackLayout.ScrollbackListener {

    protected ScrollbackLayout scrollBackLayout;
    /**
     * Starts false, so the setContentView overloads change nothing until a subclass enables
     * swipe-back.
     */
    private boolean scrollBackEnabled = false;
    private boolean swipeBackLocked;
    /**
     * Set in finish. Once it is set, lockSwipeBack refuses to lock.
     */
    private boolean finishCalled;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private int resumeCount;

    protected boolean immersiveEnabled = true;
    protected View immersiveView;

    /**
     * The layout is inflated and attached only the first time swipe-back is enabled. Later calls
     * only toggle it, and disabling before any enable never inflates it.
     */
    public void setScrollBackEnabled(boolean enabled) {
        scrollBackEnabled = enabled;
        if (enabled && scrollBackLayout == null) {
            scrollBackLayout = (ScrollbackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
            scrollBackLayout.attachToActivity(this);
            scrollBackLayout.setOnScrollbackListener(this);
        }

        if (scrollBackLayout != null) {
            scrollBackLayout.setScrollbackEnable(scrollBackEnabled);
        }
    }

    protected void onRootTaskDestroyed() {}

    protected void setupImmersive() {
        ImmersiveHelper.apply(this, immersiveEnabled);

        if (ImmersiveHelper.isSupported()) {
            // The tagged view is searched in the current view tree, so it is found only after
            // content containing it has been set.
            View parent = getWindow().getDecorView().findViewWithTag("common_immersive_tag");
            ImmersiveHelper.setupStatusBarView(parent);
            immersiveView = parent;
        }
    }

    protected void updateImmersive() {
        ImmersiveHelper.apply(this, immersiveEnabled);

        if (ImmersiveHelper.isSupported()) {
            ImmersiveHelper.updateStatusBarView(getWindow().getDecorView().findViewWithTag("common_immersive_tag"));
        }
    }

    public View getImmersiveView() {
        return immersiveView;
    }

    /**
     * The cast is unchecked. Asking for the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    protected <T extends View> T findTypedView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Open another activity without closing this one.
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Open another activity without closing this one with Bundle.
     */
    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected abstract String getPageName();

    protected abstract boolean shouldTrackPage();

    @Override
    protected void onResume() {
        super.onResume();
        checkPageIdOnResume();
        // Counted after super.onResume. For example, a subclass reading getResumeCount() after
        // calling super in its first onResume sees 1.
        resumeCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        checkPageIdOnPause();
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before super.onDestroy. Any exception from the superclass is
        // printed and swallowed, so the stack manager is still notified.
        NetworkManager.cancelRequests(this);
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityStackManager.getInstance().onActivityDestroyed(this);
        if (isTaskRoot()) {
            onRootTaskDestroyed();
        }
    }

    // Page statistics hook; no report is sent from here.
    private void checkPageIdOnResume() {
        if (!shouldTrackPage()) {
            TextUtils.isEmpty(getPageName());
        }
    }

    private void checkPageIdOnPause() {
        if (!shouldTrackPage()) {
            TextUtils.isEmpty(getPageName());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Reapplying after each content change lets a subclass enable swipe-back either before or
        // after setting its layout.
        setScrollBackEnabled(scrollBackEnabled);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setScrollBackEnabled(scrollBackEnabled);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setScrollBackEnabled(scrollBackEnabled);
    }

    public void addScrollBackExcludeView(View v) {
        if (scrollBackLayout != null) {
            scrollBackLayout.addExcludeView(v);
        }
    }

    public void removeScrollBackExcludeView(View v) {
        if (scrollBackLayout != null) {
            scrollBackLayout.removeExcludeView(v);
        }
    }

    @Override
    public void onScrollBackStarted() {
        // Override it
    }

    public boolean lockSwipeBack() {
        // Returns true only when the state actually changes. For example, the first call on an
        // enabled, unlocked, non-finishing activity locks it and returns true, and a second call
        // returns false.
        if (scrollBackEnabled && !swipeBackLocked && !finishCalled) {
            swipeBackLocked = true;
            TranslucentUtils.convertFromTranslucent(this);
            return true;
        }
        return false;
    }

    public boolean unlockSwipeBack() {
        if (scrollBackEnabled && swipeBackLocked) {
            swipeBackLocked = false;
            TranslucentUtils.convertToTranslucent(this);
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // The flag is set first so that no lock can be taken during the rest of the finish.
        finishCalled = true;
        unlockTopActivity();

        super.finish();

        // overridePendingTransition affects the transition of the finish just requested only if it
        // is called right after finish.
        clearTransitionAnimation();
    }

    protected void unlockTopActivity() {
        BaseFragmentActivity topActivity = ActivityStackManager.getPreviousActivity();
        if (topActivity != null) {
            topActivity.unlockSwipeBack();
        }
    }

    protected void clearTransitionAnimation() {
        this.overridePendingTransition(0, 0);
    }

    public int getResumeCount() {
        return resumeCount;
    }

    @Override
    public boolean shouldIgnoreLifecycle() {
        return false;
    }
}
