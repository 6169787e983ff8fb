/*
 * A FragmentPagerAdapter that takes its page count, fragments and titles from a PagerDataSource
 * set through setDelegate. Without a delegate it reports zero pages and empty titles.
 * setPrimaryItem keeps a reference to the page currently shown, and destroyItem tells the delegate
 * after the base class has detached the page's fragment.
 */
package com.cj.video.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cj.video.widget.PagerSlidingTab;

public class CommonViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTab.TextOnlyTabAdapter {

    /**
     * Null until setDelegate is called; every method checks it first.
     */
    private PagerDataSource delegate;
    /**
     * The fragment last given to setPrimaryItem; null until the pager shows a page.
     */
    private Fragment currentFragment;

    public CommonViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setDelegate(PagerDataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return delegate != null ? delegate.getCount() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The cast holds because FragmentPagerAdapter's instantiateItem returns the fragment
        // itself as the page object.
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
            // Runs after the base class detaches the fragment, so the delegate can drop its own
            // reference to that position.
            delegate.onItemDestroyed(position);
        }
    }
}
