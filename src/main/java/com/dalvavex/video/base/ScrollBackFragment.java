/*
 * Wraps a lazy fragment's content in a ScrollbackLayoutForFragment when scroll-back is enabled,
 * and shows the fragment beneath it while the user drags. onCreateView builds the normal content
 * through onCreateViewNormal, then doSetScrollBackEnable inflates the wrapper, hands it the
 * content and attaches a listener. On drag start the previous fragment is shown, on restore it is
 * hidden again, and close and scroll go to overridable hooks. The previous fragment is taken from
 * the activity's fragment list when the back stack holds more than one entry, and from
 * getActivityCurrentFragment when it holds exactly one.
 */
package com.dalvavex.video.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.widget.ScrollbackLayoutForFragment;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

import java.util.List;

/**
 * 支持下拉返回需要添加如下代码：
 * <p>
 * public View onCreateViewNormal(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
 * return super.onCreateView(inflater, container, savedInstanceState);
 * }
 * </p>
 */
public abstract class ScrollBackFragment extends LazyFragment {

    protected ScrollbackLayoutForFragment mScrollbackLayout;

    /**
     * Read in onCreateView; changing it later affects only a wrapper that already exists.
     */
    private boolean mScrollbackEnable = false;
    /**
     * 设置是否支持下拉返回,必须在onCreateView之前设置才会有效
     *
     * @param scrollbackEnable 是否支持下拉返回
     */
    public void setScrollBackEnable(boolean scrollbackEnable) {
        this.mScrollbackEnable = scrollbackEnable;
        // If the wrapper already exists, the new setting is applied to it at once.
        if(mScrollbackLayout!=null)
        {
            mScrollbackLayout.setScrollbackEnable(mScrollbackEnable);
        }
    }

    protected Fragment getPreFragment() {
        int count = getFragmentManager().getBackStackEntryCount();
        LogUtils.debug(TAG, "getPreFragment count:" + count);
        Fragment topFragment = null;
        // With two or more back-stack entries, the second-to-last fragment in the activity's list
        // is taken. With one entry, the subclass supplies the fragment, and the default gives
        // null. With none, null is returned and the drag hooks do nothing.
        if (count > 1) {
            topFragment = getPreFragment(getActivity());
            log("getPreFragment: count>1 topFragment：" + topFragment);
            return topFragment;
        } else if (count == 1) {
            topFragment = getActivityCurrentFragment();
            log("getPreFragment: count=1 topFragment：" + topFragment);
            return topFragment;
        } else {
            log("getPreFragment: count=0 null");
            return null;
        }
    }

    private Fragment getPreFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        int count = list.size();
        LogUtils.debug(TAG, "getPreFragment count:" + count);
        if (count <= 0) {
            return null;
        }
        if (LogUtils.isDebug()) {
            for (Fragment fragment : list) {
                LogUtils.debug(TAG, "getPreFragment listFragment:" + fragment.getClass().getSimpleName());
            }
        }
        // Example: a list of four fragments gives index 2; a list of one gives -1 and therefore
        // null.
        int index = count - 2;
        if (index < 0) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Default of null, so with a single back-stack entry nothing is shown during a drag unless a
     * subclass overrides this.
     */
    protected Fragment getActivityCurrentFragment() {
        return null;
    }

    protected void onFragmentScroll() {
    }

    protected void onFragmentScrollStart() {
        // The previous fragment is shown while dragging so it is visible behind the content.
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved.
        final Fragment preFragment = getPreFragment();
        if (preFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(preFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void onFragmentScrollBack() {
    }

    protected void onFragmentScrollOrigin() {
        // Undoes the show from onFragmentScrollStart when the drag springs back instead of
        // closing.
        final Fragment preFragment = getPreFragment();
        if (preFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(preFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the plugin inflater for the container's context instead of the one passed in, then runs
     * the LazyFragment content creation.
     */
    public View onCreateViewNormal(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(PluginViewUtils.getInflater(container == null ? null : container.getContext()), container, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared so that each new content view gets its own wrapper; otherwise the old wrapper,
        // which holds the previous view, would be returned again.
        mScrollbackLayout = null;
        View view = onCreateViewNormal(PluginViewUtils.getInflater(container == null ? null : container.getContext()), container, savedInstanceState);
        doSetScrollBackEnable(mScrollbackEnable, view, container);
        // The wrapper is returned only when scroll-back was enabled; otherwise the plain content
        // is returned.
        return mScrollbackLayout != null ? mScrollbackLayout : view;
    }

    @Nullable
    @Override
    public Context getContext() {
        // The context is resolved through PluginViewUtils from the activity, so it can differ from
        // the one the base Fragment returns.
        return PluginViewUtils.resolveContext((Context) getActivity());
    }

    private void doSetScrollBackEnable(boolean scrollbackEnable, View view, ViewGroup container) {
        this.mScrollbackEnable = scrollbackEnable;
        // The layout is inflated and given the fragment view only on the first enabled call for
        // each created view. Later calls reuse it.
        if (mScrollbackEnable && mScrollbackLayout == null) {
            mScrollbackLayout = (ScrollbackLayoutForFragment) PluginViewUtils.inflateView(R.layout.base_scroll_back, container, false);
            mScrollbackLayout.addFragmentView(this, view);
        }
        // The listener is replaced on every call and routes close, scroll, restore and drag start
        // to the four hook methods.
        if (mScrollbackLayout != null) {
            mScrollbackLayout.setScrollbackEnable(mScrollbackEnable);
            mScrollbackLayout.setOnScrollbackListener(new ScrollbackLayoutForFragment.ScrollbackListener() {
                @Override
                public void onClosed() {
                    onFragmentScrollBack();
                }

                @Override
                public void onScrolled() {
                    onFragmentScroll();
                }

                @Override
                public void onRestored() {
                    onFragmentScrollOrigin();
                }

                @Override
                public void onDragStart() {
                    onFragmentScrollStart();
                }
            });
        }
    }
}
