/*
 * Base for plain fragments with scroll-back enabled. When the gesture fires, a host other than
 * MainActivity is finished, while inside MainActivity FragmentPageManager goes back a page.
 * getActivityCurrentFragment gives the host's current fragment, or null when the activity is not a
 * FragmentHost.
 */
package com.cj.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.video.base.BaseFragment;
import com.syravel.video.main.MainActivity;

import app.video.FragmentHost;
import app.video.FragmentPageManager;

public abstract class BaseScrollBackFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setScrollBackEnable(true);
    }

    @Override
    public void onFragmentScrollBack() {
        super.onFragmentScrollBack();

        if (!(getActivity() instanceof MainActivity)) {
            AndroidUtilsCompat.finishActivity(getActivity());
        } else {
            FragmentPageManager.navigateBack(getActivity());
        }
    }

    @Override
    protected Fragment getActivityCurrentFragment() {
        if (getActivity() instanceof FragmentHost) {
            return ((FragmentHost) getActivity()).getCurrentFragment();
        }
        return null;
    }
}
