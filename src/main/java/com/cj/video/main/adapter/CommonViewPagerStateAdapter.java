/*
 * Works the same way as CommonViewPagerAdapter, but extends FragmentStatePagerAdapter, which
 * removes off-screen fragments and keeps only their saved state. Count, fragments and titles come
 * from the PagerDataSource delegate, with zero pages and empty titles when none is set.
 * setPrimaryItem tracks the fragment on screen, and setCurrentUserVisibleHint pushes a visibility
 * hint to that fragment only. destroyItem informs the delegate after the fragment is removed.
 */
package com.cj.video.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cj.video.widget.PagerSlidingTab;

public class CommonViewPagerStateAdapter extends FragmentStatePagerAdapter implements PagerSlidingTab.TextOnlyTabAdapter {

    /**
     * Null until setDelegate; all pager callbacks fall back to defaults while it is unset.
     */
    private PagerDataSource delegate;
    private Fragment currentFragment;

    public CommonViewPagerStateAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setDelegate(PagerDataSource delegate) {
        this.delegate = delegate;
    }

    /**
     * Does nothing before the pager has chosen a primary page.
     */
    public void setCurrentUserVisibleHint(boolean isVisibleToUser) {
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public int getCount() {
        return delegate != null ? delegate.getCount() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Page objects from FragmentStatePagerAdapter are fragments, so this cast holds.
        final Fragment target = (Fragment) object;
        if (target != currentFragment) {
            this.currentFragment = target;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return delegate != null ? delegate.getFragment(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate != null ? delegate.getTitle(position) : "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        if (delegate != null) {
            // Called after the base class has saved the fragment's state and removed it, so the
            // delegate must not reuse that instance.
            delegate.onItemDestroyed(position);
        }
    }
}
