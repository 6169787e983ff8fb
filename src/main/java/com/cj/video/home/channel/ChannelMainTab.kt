/*
 * A two-page tab that hosts a channel page and a discovery page, and pushes channel data from a
 * ChannelDataLoader to whichever pages listen for it. The loader is created in onCreate, and the
 * loadData calls in setUserVisibleHint and onNetworkStatusChanged depend on it already existing.
 * Results come back through onChannelLoaded, which forwards them to every pager fragment
 * implementing ChannelDataListener. The network observer is registered in onCreate and removed in
 * onDestroy, and a reconnect while the tab is attached triggers a reload.
 */
package com.cj.video.home.channel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.cj.video.detail.listdetail.DetailLayoutHost
import com.cj.video.home.discovery.DiscoveryFragment
import com.cj.video.home.discovery.DiscoveryMainTab
import com.cj.video.home.discovery.square.SquareSection
import com.dalvavex.net.NetworkMonitor
import app.video.PopVisibilityListener

class ChannelMainTab: DiscoveryMainTab(), ChannelDataListener, NetworkMonitor.NetworkStatusListener {

    lateinit var channelBannerLoader: ChannelDataLoader

    lateinit var fragmentList: List<Fragment>
    /**
     * Fragments are built on the first call and reused, so repeated adapter calls return the same
     * instances; positions beyond 1 get a blank Fragment.
     */
    override fun createFragment(position: Int): Fragment {
        if (!::fragmentList.isInitialized) {
            fragmentList = listOf<Fragment>(ChannelRootFragment(), DiscoveryFragment())
        }
        return when (position) {
            0 -> fragmentList[0]
            1 -> fragmentList[1]
            else -> Fragment()
        }
    }

    override fun getPageId(): String =
        "channel"

    override fun getTabTitle(position: Int) = when (position) {
        0 -> "频道"
        1 -> "分类"
        else -> ""
    }

    override fun visibleByPopBackStack() {
        val fragment = pagerAdapter.currentFragment
        if (fragment is PopVisibilityListener) fragment.visibleByPopBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelBannerLoader = ChannelDataLoader().also { it.listener = this }
        NetworkMonitor.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.getInstance().removeObserver(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            channelBannerLoader.loadData()
        }
    }

    override fun onChannelLoaded(section: SquareSection?) {
        // Ignores results that arrive after the fragment is detached.
        if (!isAdded) return

        val adapter = pagerAdapter
        adapter?.let {
            for (i in 0 until it.count) {
                val fragment = it.getItem(i)
                if (fragment is ChannelDataListener) fragment.onChannelLoaded(section)
            }
        }
    }

    override fun setupViewPager() {
        super.setupViewPager()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            // Notifies the host's presenter on every scroll frame, but only when the context
            // implements DetailLayoutHost.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                (context as? DetailLayoutHost)?.presenter?.onPageScrolled()
            }

            override fun onPageSelected(position: Int) {}
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkStatusChanged(isConnected: Boolean) {
        // The isAdded check prevents a reload while the observer is registered but the fragment is
        // no longer attached.
        if (isConnected && isAdded) {
            channelBannerLoader.loadData()
        }
    }

    private fun initViews() {

    }

}
