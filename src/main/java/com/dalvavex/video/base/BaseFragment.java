/*
 * Tracks whether the fragment has been created and is actually shown, meaning its user-visible
 * hint is set and it is resumed, and reports that through onVisibleToUser. The onFragmentResume
 * and onFragmentPause callbacks from ScrollBackFragment drive onEnter and onLeave. These are
 * paired through isEnter, so a page logs a leave only after an enter. Pages with an empty page id,
 * or pages that report child fragments, never enter or leave.
 */
package com.dalvavex.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;

/**
 * Base class for Fragment with life circle notification
 */
public abstract class BaseFragment extends ScrollBackFragment {

	protected boolean isCreated = false;
	protected boolean isVisible = false;

	protected boolean isEnter = false;

	public boolean isCreated() {
		return isCreated;
	}

	/**
	 * 
	 * @return unique id of this page used for page logs
	 */
	protected abstract String getPageId();

	/**
	 * 
	 * @return true if this page is inside a ViewPager
	 */
	protected abstract boolean isViewPagerChild();
	
	/**
	 * Return if this page is a ViewPager page. 
	 * 
	 * @return true if it hosts a ViewPager with child fragments
	 */
	protected boolean hasViewPagerChild() {
		return false;
	}

	public boolean haveChildFragment() {
		return false;
	}
	
	public void delayInit() {
	}
	
	protected void initView2(){
		
	}

	/**
	 * Invoked whenever the visibility to the user is re-evaluated.
	 */
	protected void onVisibleToUser(boolean show) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.isDebug();
		isCreated = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    LogUtils.isDebug();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkVisible();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before onCreate is only stored by the superclass. The first
		// evaluation then happens in onResume.
		if (!isCreated)
			return;
		checkVisible();
	}

	private void checkVisible() {
		// Both conditions are needed. For example, a ViewPager page whose hint is true but which
		// is not yet resumed reports false.
		isVisible = getUserVisibleHint() && isResumed();
		onVisibleToUser(isVisible);
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		
		
    	log("onFragmentResume hasViewPagerChild:" + hasViewPagerChild() + " ,isViewPagerChild: " + isViewPagerChild() + " ,haveChildFragment: " +  haveChildFragment() + ",onEnter getPageId " + getPageId());

		// When haveChildFragment() returns true, this fragment never calls onEnter or onLeave from
		// here.
		if(!haveChildFragment()){
			onEnter();
		}
	}
	
	@Override
	protected void onFragmentPause() {
		super.onFragmentPause();
		
		log("onFragmentPause hasViewPagerChild:" + hasViewPagerChild() + " ,isViewPagerChild: " + isViewPagerChild() + " ,haveChildFragment: " +  haveChildFragment() + ",onEnter getPageId " + getPageId());
		if(!haveChildFragment()){
			onLeave();
		}
	}
	
	@Override
	@Nullable
	public Context getContext(){
		return PluginViewUtils.resolveContext((Context) getActivity());
	}

	protected void onEnter() {
		// isEnter makes repeated resumes log only one enter. Because an empty page id never sets
		// isEnter, onLeave also does nothing for such pages.
		if (!isEnter && !TextUtils.isEmpty(getPageId())) {
			isEnter = true;
			log("onEnter getPageId " + getPageId());
			getContext();
		}
	}

	public void onLeave() {
		if (isEnter && !TextUtils.isEmpty(getPageId())) {
			isEnter = false;
			log("onLeave getPageId " + getPageId());
			getContext();
		}
	}
}
