/*
 * Base for editable list fragments that turns scroll-back on when created. When the scroll-back
 * gesture fires, it runs the parent's handling and then asks FragmentPageManager to go back one
 * page in the host activity.
 */
package com.cj.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvavex.video.base.edit.BaseEditableRecyclerFragment;

import app.video.FragmentHost;
import app.video.FragmentPageManager;

public abstract class BaseEditableRecyclerScrollBackFragment extends BaseEditableRecyclerFragment {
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
        // Any activity that is not a FragmentHost gives null.
        if (getActivity() instanceof FragmentHost) {
            return ((FragmentHost) getActivity()).getCurrentFragment();
        }
        return null;
    }
}
