/*
 * Base for recycler-list fragments whose scroll-back result depends on the host. Outside
 * MainActivity the whole activity is finished. Inside MainActivity, FragmentPageManager goes back
 * a page, using the activity resolved from the context by PluginViewUtils. onCreate turns
 * scroll-back off, so subclasses must enable it for the gesture to reach this handler.
 */
package com.cj.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.syravel.video.main.MainActivity;

import app.video.FragmentHost;
import app.video.FragmentPageManager;

public abstract class BaseRecyclerScrollBackFragment extends BaseRecyclerFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setScrollBackEnable(false);
    }

    @Override
    public void onFragmentScrollBack() {
        super.onFragmentScrollBack();

        // Any host other than MainActivity is closed outright instead of popping a page.
        if (!(getActivity() instanceof MainActivity)) {
            AndroidUtilsCompat.finishActivity(getActivity());
        } else {
            FragmentPageManager.navigateBack((FragmentActivity) PluginViewUtils.getActivity(getContext()));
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
