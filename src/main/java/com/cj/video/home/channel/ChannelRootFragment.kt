/*
 * Hosts the subscription channel screen: a banner header, a tab strip, a login panel and a view
 * pager of child video fragments beneath a collapsing app bar. onCreateView builds the views and
 * wires two listeners: the app bar offset listener notifies a DetailLayoutHost presenter and tells
 * each AppBarAware child whether the bar is at the top or fully collapsed, and the pager listener
 * keeps the tab indicator in step and refreshes the host's root. Visibility changes from onResume
 * and setUserVisibleHint both go through refreshIfVisible, which moves the screen into the login
 * state. showContent rebuilds the tabs and the pager, and the pager's adapter delegate reads its
 * pages from videoFragments by index. Refresh and back-stack visibility events are passed on to
 * the pager's current child.
 */
package com.cj.video.home.channel

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cj.tubebrowser.R
import com.cj.video.detail.listdetail.DetailLayoutHost
import com.cj.video.detail.listdetail.PlayerActions
import com.cj.video.home.discovery.square.SquareHeader
import com.cj.video.home.discovery.square.SquareSection
import com.cj.video.main.adapter.CommonViewPagerStateAdapter
import com.cj.video.main.adapter.PagerDataSource
import com.cj.video.main.adapter.RefreshClickListener
import com.dalvavex.utils.PluginViewUtils
import com.dalvavex.utils.thread.ThreadUtils
import com.dalvavex.video.base.BaseFragment
import app.video.PopVisibilityListener

/**
 * 订阅频道界面
 */
class ChannelRootFragment : BaseFragment(), ChannelDataListener, RefreshClickListener, PopVisibilityListener {

    /**
     * Null until onCreateView runs, so an earlier onChannelLoaded call only stores the data.
     */
    private var bannerHeader: SquareHeader? = null
    lateinit var tabLayout: TabLayout
    /**
     * Initial state, before either login or content has been shown; state starts here and is reset
     * to it when needsRefresh is consumed.
     */
    private var stateNone = 0
    lateinit var rootView: View
    /**
     * Last vertical offset reported by the app bar: 0 means fully expanded and negative values
     * mean scrolled up. It is used to detect a return to 0 from a scrolled position.
     */
    private var scrollOffset: Int = 0
    private var pagerAdapter: CommonViewPagerStateAdapter? = null
    private var squareData: SquareSection? = null
    lateinit var loginView: View
    private var needsRefresh = false //如果为true，切到界面则刷新
    /**
     * Filled by the post at the end of the app bar setup; it stays null if the layout params carry
     * no behavior, and then resetAppBarOffset does nothing.
     */
    private var appBarBehavior: AppBarLayout.Behavior? = null
    /**
     * Makes the first refreshIfVisible call that gets past the visibility and added checks return
     * without changing the screen.
     */
    private var firstCheck = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onFragmentResume() {
        super.onFragmentResume()
        // Applies the player style to the app bar sub_cate_appbar, with the bottom tab height in
        // pixels as the offset; on pause, resetPanels is called instead.
        PlayerActions.applyStyleAndRefresh(context, R.id.sub_cate_appbar,
                resources.getDimensionPixelOffset(R.dimen.home_bottom_tab_h))
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        PlayerActions.resetPanels(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the container argument is not used.
        rootView = PluginViewUtils.inflateView(R.layout.fragment_channel_root_layout, null)
        bannerHeader = rootView.findViewById(R.id.banner_header)
        // Pushes any squareData stored by an earlier onChannelLoaded call.
        bannerHeader?.setBannerData(squareData)

        tabLayout = rootView.findViewById(com.qihoo.browser.yotux.R.id.sub_cate_tab)!!
        loginView = rootView.findViewById(com.qihoo.browser.yotux.R.id.login_layout)!!
        loginView.findViewById<View>(R.id.btn_login)!!.setOnClickListener { }
        val appBarLayout = rootView.findViewById<AppBarLayout>(R.id.sub_cate_appbar)
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                    // Acts while the bar is scrolled up (offset below 0), or at the moment it
                    // returns to 0 from a non-zero offset. For example, offsets -40 then 0 trigger
                    // twice, but a further 0 after that does not.
                    if (verticalOffset < 0 || verticalOffset == 0 && scrollOffset != 0) {
                        if (appBarLayout.context is DetailLayoutHost) {
                            // The presenter calls are posted through ThreadUtils instead of
                            // running inside the layout callback, and the context is checked again
                            // when the Runnable runs.
                            ThreadUtils.getInstance().post(Runnable {
                                val context = appBarLayout.context
                                if (context is DetailLayoutHost) {
                                    val host = context as DetailLayoutHost
                                    host.presenter.onPageScrolled()
                                    host.presenter.updateRoot()
                                }
                            })
                        }
                    }
                    // Stored only after the check above, because that check compares against the
                    // previous offset.
                    scrollOffset = verticalOffset
                    for(fragment in videoFragments){
                        // setAtTop receives true only at offset 0, the fully expanded bar.
                        if (fragment is AppBarAware) {
                            (fragment as AppBarAware).setAtTop(verticalOffset == 0)
                            val offset = Math.abs(scrollOffset)
                            // Example: with totalScrollRange 300, an offset of -300 passes true
                            // to setCollapsed, and -120 passes false. layout!! throws if the
                            // callback supplies null.
                            if (offset == Math.abs(layout!!.totalScrollRange)) {
                                //完全折叠
                                (fragment as AppBarAware).setCollapsed(true)
                            } else {
                                //未完全折叠
                                (fragment as AppBarAware).setCollapsed(false)
                            }
                        }
                    }
                }
            })
            // Deferred with post so the layout params are read after the view has been attached.
            // If they are not CoordinatorLayout params, appBarBehavior stays null.
            appBarLayout.post(object : Runnable {
                override fun run() {
                    val param = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams
                    appBarBehavior = param?.behavior as AppBarLayout.Behavior?
                }

            })

        }
        val pager = rootView.findViewById<ViewPager>(com.cj.video.R.id.viewpager)
        if (pager != null) {
            // Keeps the tab indicator in step with swipes of the pager.
            pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Passes a one-based index, so position 0 becomes 1. After that, the host root
                    // is updated when the pager sits in a DetailLayoutHost.
                    onPageIndexChanged(position + 1)
                    val context = pager.context
                    if (context is DetailLayoutHost) {
                        context as DetailLayoutHost
                        context.presenter.updateRoot()
                    }
                }

                private fun onPageIndexChanged(index: Int) {

                }

            })

        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun haveChildFragment(): Boolean {
        return true
    }

    override fun isViewPagerChild(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hands the visibility hint to the pager's current child so it follows this fragment's
        // visibility.
        pagerAdapter?.currentFragment?.userVisibleHint = isVisibleToUser
        if (isVisibleToUser) {
            if (needsRefresh) {
                // Resetting state to stateNone means the refreshIfVisible call below no longer
                // sees STATE_LOGIN and shows the login panel again. The holder player is stopped
                // before that.
                state = stateNone
                needsRefresh = false
                PlayerActions.stopHolderPlayer(context, false)
            }
        }
        refreshIfVisible()
        if (isVisibleToUser) {
            onPagerChanged()
        }
    }

    private fun refreshIfVisible() {
        // Both onResume and setUserVisibleHint call this, so either one can be the first call to
        // pass these checks.
        if (!userVisibleHint) return
        if (!isAdded) return

        // The first call that passes the visibility and added checks is consumed here and changes
        // nothing. Only later calls can show the login panel.
        if (firstCheck) {
            firstCheck = false
            return
        }

        // Already in the login state, so the views are left as they are.
        if (state == STATE_LOGIN) return
        showLogin()
    }


    override fun getPageId(): String {
        return "follow"
    }

    /**
     * Backing list for the pager: the adapter delegate reads its size and items by index, and the
     * app bar listener walks it for AppBarAware children.
     */
    var videoFragments: ArrayList<Fragment> = ArrayList()

    private val STATE_LOGIN = 1;
    private val STATE_CONTENT = 2;
    private var state = stateNone

    /**
     * Shows the header, tabs and pager, hides the login and no-channel panels, then rebuilds the
     * tabs and pager. The view!! calls throw if the fragment has no view.
     */
    private fun showContent() {
        state = STATE_CONTENT
        view!!.findViewById<View>(R.id.login_layout)!!.visibility = View.GONE

        view!!.findViewById<View>(R.id.author_header)!!.visibility = View.VISIBLE
        view!!.findViewById<TabLayout>(R.id.sub_cate_tab)!!.visibility = View.VISIBLE

        view!!.findViewById<View>(R.id.no_channel_layout)!!.visibility = View.GONE
        view!!.findViewById<View>(R.id.viewpager)!!.visibility = View.VISIBLE


        setupTabs()
        setupViewPager()
    }

    /**
     * Hides every content panel and shows the login panel, then puts the app bar back to expanded.
     */
    private fun showLogin() {
        state = STATE_LOGIN
        view!!.findViewById<View>(R.id.login_layout)!!.visibility = View.VISIBLE

        view!!.findViewById<TabLayout>(R.id.sub_cate_tab)!!.visibility = View.GONE
        view!!.findViewById<View>(R.id.author_header)!!.visibility = View.GONE
        view!!.findViewById<View>(R.id.no_channel_layout)!!.visibility = View.GONE
        view!!.findViewById<View>(R.id.viewpager)!!.visibility = View.GONE

        resetAppBarOffset()
    }

    private fun resetAppBarOffset() {
        // An offset of 0 returns the bar to its fully expanded position.
        appBarBehavior?.topAndBottomOffset = 0
    }

    private fun clearVideoFragments() {
        videoFragments.clear()
    }


    /**
     * One tab is built per title, in this order; index 0 is drawn as selected at first.
     */
    private val tabTitles = arrayOf("智能排序", "最近更新", "继续观看", "未观看内容")


    /**
     * Colours the custom tab text: white when selected, grey #666666 when unselected. Each tab
     * must carry a custom view with a tabTxt TextView, which setupTabs supplies.
     */
    class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val custom = tab.customView!!
            val textView = custom.findViewById<TextView>(R.id.tabTxt)!!
            textView.setTextColor(Color.parseColor("#666666"))
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val custom = tab.customView!!
            val textView = custom.findViewById<TextView>(R.id.tabTxt)!!
            textView.setTextColor(Color.WHITE)  // 选中的TextView
        }
    }

    private fun setupTabs() {
        val tabLayout = view?.findViewById<TabLayout>(R.id.sub_cate_tab)
        if (tabLayout == null) return
        // Removes existing tabs before the four titles are added again.
        tabLayout.removeAllTabs()
        for (i in 0..tabTitles.size - 1) {
            val title = tabTitles[i]
            val tab = tabLayout.newTab()


            // 1.载入layout
            val tab_item = LayoutInflater.from(tabLayout.context).inflate(R.layout.layout_subscribe_video_tab, null)

            // 2.tab-item高度填满布局
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            tab_item.setLayoutParams(params)

            // 3.设置tab的自定义布局
            val mTxt = tab_item.findViewById<TextView>(R.id.tabTxt)!!
            mTxt.text = title
            // Set by hand because TabLayout selects the first tab added while the selection
            // listener is not yet attached, so onTabSelected never runs for it.
            if (i == 0) {
                // 默认选中第一个
                mTxt.setTextColor(Color.WHITE)
            }
            tab.setCustomView(tab_item)

            tabLayout.addTab(tab)
        }

        // 4.设置Tab切换监听
        tabLayout.addOnTabSelectedListener(TabSelectedListener())
    }


    private fun setupViewPager() {
        val viewPager = view?.findViewById<ViewPager>(R.id.viewpager)
        if (viewPager == null) return

        // Emptied first, so the new adapter starts with a count of 0 until fragments are added.
        clearVideoFragments()
        val fragmentManager: FragmentManager = childFragmentManager
        pagerAdapter = object : CommonViewPagerStateAdapter(fragmentManager) {
            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                // Computed before super.setPrimaryItem runs, from the adapter's currentFragment at
                // that moment. It compares identity, not equality.
                val changed = `object` !== pagerAdapter?.run { currentFragment }
                super.setPrimaryItem(container, position, `object`)
                if (changed) {
                    onPagerChanged()
                    pagerAdapter?.run {
                        val fragment = currentFragment
                    }
                }
            }
        }

        // Pages come straight from videoFragments, so the count is its size. Titles are empty
        // strings because the tab text comes from setupTabs.
        pagerAdapter?.setDelegate(object : PagerDataSource {
            override fun getFragment(index: Int): Fragment {
                return videoFragments[index]
            }

            override fun getCount(): Int {
                return videoFragments.size
            }

            override fun getTitle(position: Int): String {
                return ""
            }

            override fun onItemDestroyed(position: Int) {
            }

        })
        viewPager.adapter = pagerAdapter
    }

    private fun onPagerChanged() {
    }

    /**
     * Forwards only when the current child implements PopVisibilityListener; with no adapter or no
     * current child nothing happens.
     */
    override fun visibleByPopBackStack() {
        val fragment = pagerAdapter?.currentFragment
        if (fragment != null && fragment is PopVisibilityListener) {
            (fragment as PopVisibilityListener).visibleByPopBackStack()
        }
    }

    /**
     * Before onCreateView, the data is only stored, and it is applied when the view is built.
     */
    override fun onChannelLoaded(squareData: SquareSection?) {
        this.squareData = squareData;
        bannerHeader?.setBannerData(this.squareData)
    }

    /**
     * Forwards the refresh click only when the pager's current child implements
     * RefreshClickListener.
     */
    override fun onClickRefresh() {
        val fragment = pagerAdapter?.currentFragment
        if (fragment != null && fragment is RefreshClickListener) {
            (fragment as RefreshClickListener).onClickRefresh()
        }
    }


}
