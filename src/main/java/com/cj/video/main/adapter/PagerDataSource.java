/*
 * Gives the pager adapters page count, titles and fragments by position, and tells them when a
 * page is destroyed.
 */
package com.cj.video.main.adapter;

import android.support.v4.app.Fragment;

public interface PagerDataSource {

    int getCount();

    String getTitle(int position);

    Fragment getFragment(int position);

    void onItemDestroyed(int position);
}
