/*
 * Base for list fragments that turns scroll-back on in onCreate. When the gesture fires, it runs
 * the parent's handling and then asks FragmentPageManager to go back in the host activity.
 * getActivityCurrentFragment gives null for hosts that are not FragmentHost.
 */
package com.cj.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvavex.video.base.BaseListFragment;

import app.video.FragmentHost;
import app.video.FragmentPageManager;

public abstract class BaseListScrollBackFragment extends BaseListFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setScrollBackEnable(true);
    }

    @Override
    public void onFragmentScrollBack() {
        super.onFragmentScrollBack();

        FragmentPageManager.navigateBack(getActivity());
    }

    @Override
    protected Fragment getActivityCurrentFragment() {
        if (getActivity() instanceof FragmentHost) {
            return ((FragmentHost) getActivity()).getCurrentFragment();
        }
        return null;
    }
}
