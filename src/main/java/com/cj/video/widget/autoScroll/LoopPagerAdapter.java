/*
 * Wraps a pager adapter to allow endless swiping by adding a copy page at each end when there is
 * more than one real page. Position 0 shows the last real page and position count+1 shows the
 * first. With 3 pages the count is 5, and positions 0 to 4 map to real pages 2, 0, 1, 2, 0.
 * instantiateItem and destroyItem use the same mapping.
 */
package com.cj.video.widget.autoScroll;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Desc 循环PagerAdapter
 */
class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter wrappedAdapter;

    public LoopPagerAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public int getCount() {
        if (wrappedAdapter == null) {
            return 0;
        } else if (wrappedAdapter.getCount() > 1) {
            return wrappedAdapter.getCount() + 2;
        } else {
            // With zero or one page no copies are added, and position 0 maps to real page 0.
            return wrappedAdapter.getCount();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            return wrappedAdapter.instantiateItem(container, wrappedAdapter.getCount() - 1);
        } else if (position == wrappedAdapter.getCount() + 1) {
            return wrappedAdapter.instantiateItem(container, 0);
        } else {
            return wrappedAdapter.instantiateItem(container, position - 1);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Must mirror the mapping in instantiateItem so each page is destroyed under the same real
        // position it was created with.
        int realPosition = position == 0 ? wrappedAdapter.getCount() - 1
                : (position == wrappedAdapter.getCount() + 1 ? 0 : position - 1);
        wrappedAdapter.destroyItem(container, realPosition, object);
    }
}
