/*
 * Gives fragments a layout inflated through the plugin inflater and a set of view helpers that all
 * forward to a Finder built over the root view. The Finder comes from onViewCreated, or lazily
 * from getView when a helper runs earlier; before any view exists it stays null and helper calls
 * fail with NullPointerException. Subclasses supply a layout through getLayoutId and can bind
 * clicks to themselves.
 */
package com.dalvavex.video.fast;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;

public class BaseSimpleFragment extends BaseFragment {

    protected Finder finder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finder = Finder.from(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LayoutInflater pluginInflater = PluginViewUtils.getInflater(container == null ? null : container.getContext());
        int layoutId = getLayoutId();
        // Zero is the default from getLayoutId, meaning the subclass gives no layout and the base
        // fragment builds the view.
        if (layoutId == 0) {
            return super.onCreateView(pluginInflater, container, savedInstanceState);
        } else {
            // With no parent passed, the layout's root layout_ attributes are not applied; the
            // fragment framework attaches the view to the container later.
            return pluginInflater.inflate(layoutId, null, false);
        }
    }

    // Lazily creates the finder from the root view when onViewCreated has not run yet.
    private Finder getFinder() {
        if (null == finder) {
            View rootView = getView();
            if (rootView != null) {
                finder = Finder.from(rootView);
            }
        }
        return finder;
    }


    public void setValues(int viewId, int key, int value) {
        getFinder().setValues(viewId, key, value);
    }

    protected boolean hasFlag(int viewId, int key) {
        return getFinder().hasFlag(viewId, key);
    }

    public boolean setFlag(int viewId, boolean flag) {
        return getFinder().setFlag(viewId, flag);
    }

    public View findView(int viewId) {
        return getFinder().findView(viewId);
    }

    public void setOnClickListeners(View.OnClickListener listener, int... viewIds) {
        getFinder().setOnClickListeners(viewIds, listener);
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        getFinder().setOnClickListener(view, listener);
    }

    public boolean setTag(int viewId, Object userData) {
        return getFinder().setTag(viewId, userData);
    }

    public String getText2(int viewId) {
        return getFinder().getText(viewId);
    }

    public boolean setText(int viewId, String text) {
        return getFinder().setText(viewId, text);
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Passes this fragment as the target for the listed view ids.
     */
    protected void bindClicks(int... viewIds) {
        getFinder().bindClicks(viewIds, this);
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    protected void detach() {
        Activity activity = getActivity();
        // Does nothing when the fragment is not attached; otherwise the detach runs later on the
        // UI thread.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFinder().detach(BaseSimpleFragment.this);
                }
            });
        }
    }

    @Override
    protected String getPageId() {
        // A subclass named VideoListFragment reports the page id VideoListFragment.
        return getClass().getSimpleName();
    }

}
