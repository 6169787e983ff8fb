package com.dalvavex.video.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dalvavex.utils.LogUtils;

import java.util.List;

/**
 * Lazy-loading fragment with visibility-aware lifecycle hooks.
 * Triggers first-visible and resume/pause callbacks based on user visibility
 * and hidden state, including child fragment propagation.
 */
public abstract class LazyFragment extends Fragment {

    protected static final String TAG = "LazyFragment";
    /**
     * Holds the last fragment that dispatched resume. This class never clears it, so it can
     * outlive that fragment.
     */
    private static Fragment sTopFragment;
    /**
     * true if view created
     */
    protected boolean isViewCreated = false;
    /**
     * Whether current fragment visible state.
     */
    public boolean currentVisibleState = false;

    /**
     * Track whether this fragment has reported first visible state.
     */
    protected boolean mIsFirstVisible = true;

    /**
     * Returns current top fragment registered via resume callbacks.
     */
    public static Fragment getTopFragment() {
        LogUtils.d("topFragment", "getTopFragment topFragment: " + sTopFragment);
        return sTopFragment;
    }

    /**
     * Updates top fragment to current instance.
     */
    public static void setTopFragment(Fragment currentFragment) {
        LogUtils.d("topFragment", "setTopFragment topFragment: " + currentFragment);
        sTopFragment = currentFragment;
    }

    /**
     * Called the first time the fragment becomes visible.
     */
    protected void onFragmentFirstVisible() {
        log("onFragmentResume  onFragmentFirstVisible 真正的resume");
    }

    /**
     * Updates top fragment and logs resume callback.
     */
    protected void onFragmentResume() {
        log("onFragmentResume  真正的resume");
        setTopFragment(this);
    }

    /**
     * Forwards to {@link #onFragmentResume()}.
     */
    public void onCustomResume() {
        onFragmentResume();
    }

    /**
     * Called when fragment visible state changes to false; equivalent to traditional onPause().
     */
    protected void onFragmentPause() {
        log("onFragmentPause 真正的Pause");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    /**
     * Dispatches visibility changes once the view has been created.
     */
    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
        // Hints that arrive before the view exists are not dispatched. onResume picks up the hint
        // later.
        if (isViewCreated) {
            if (userVisibleHint && !currentVisibleState) {
                dispatchUserVisibleHint(true);
            } else if (!userVisibleHint && currentVisibleState) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    /**
     * Dispatches visibility state changes and triggers visible/pause callbacks.
     *
     * @param visible Whether current fragment becomes visible.
     */
    private void dispatchUserVisibleHint(boolean visible) {
        //当前Fragment是child 并且 parent没有despatch show出来的话直接为false
        if (visible && isParentInvisible()) return;
        // Repeated calls with an unchanged state do nothing, so callbacks never fire twice in a
        // row.
        if (this.currentVisibleState == visible) return;
        this.currentVisibleState = visible;
        if (visible) {
            // Order matters: first-visible fires before resume, and children are shown only after
            // this fragment is. mIsFirstVisible is cleared last.
            if (mIsFirstVisible) {
                onFragmentFirstVisible();
            }
            onFragmentResume();
            dispatchChildVisibleState(true);
            mIsFirstVisible = false;
        } else {
            // On hide, this fragment pauses before its children.
            onFragmentPause();
            dispatchChildVisibleState(false);
        }
    }

    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        // Only LazyFragment parents are consulted. Any other parent, or no parent, counts as
        // visible.
        if (parentFragment instanceof LazyFragment) {
            LazyFragment parent = (LazyFragment) parentFragment;
            return !parent.isSupportVisible();
        }
        //默认都看得见
        return false;
    }

    /**
     * Returns the current visible state.
     */
    protected boolean isSupportVisible() {
        return currentVisibleState;
    }

    /**
     * Propagates visibility dispatch to child LazyFragments.
     * Call when parent visibility changes to keep nested behavior aligned.
     *
     * @param visible current visibility state.
     */
    private void dispatchChildVisibleState(boolean visible) {
        // getChildFragmentManager cannot be used before the fragment is attached, so detached
        // fragments skip propagation.
        if (!isAdded()) return;
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment child : fragments) {
                // Hidden children and children whose user-visible hint is false keep their own
                // state.
                if (child instanceof LazyFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((LazyFragment) child).dispatchUserVisibleHint(visible);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through a transaction maps to resume or pause.
        dispatchUserVisibleHint(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a fragment that is shown, hinted visible and not already visible.
        if (!isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * Reset visibility flags when view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        mIsFirstVisible = true;
    }

    /**
     * Logs message with fragment class tag.
     *
     * @param msg Message to log.
     */
    protected void log(String msg) {
        LogUtils.d(TAG, getClass().getSimpleName() + " -> " + msg);
    }
}
