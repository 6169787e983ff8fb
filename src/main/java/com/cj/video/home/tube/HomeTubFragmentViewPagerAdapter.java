/*
 * Fragment pager adapter for the home tabs that also answers PagerSlidingTab's red-point queries
 * from each page title.
 */
package com.cj.video.home.tube;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cj.tubebrowser.R;
import com.cj.video.main.adapter.CommonViewPagerStateAdapter;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.utils.AppContext;

public class HomeTubFragmentViewPagerAdapter extends CommonViewPagerStateAdapter implements PagerSlidingTab.RedPointTabAdapter{

	public HomeTubFragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public boolean hasRedPoint(int pos) {
		// Both methods give the same answer: true only when the title contains the localized
		// subscribe string; empty or null titles give false.
		String str = (String)getPageTitle(pos);
				
		if(!TextUtils.isEmpty(str)&&str.contains(AppContext.getContext().getResources().getString(R.string.subscribe))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRedPointVisible(int pos) {
		String str = (String)getPageTitle(pos);
		if(!TextUtils.isEmpty(str)&&str.contains(AppContext.getContext().getResources().getString(R.string.subscribe))) {
			return true;
		}
		return false;
	}

}
