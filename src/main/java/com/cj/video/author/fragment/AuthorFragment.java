/*
 * Hosts an author page: a collapsing header and title bar above a three-tab pager whose pages hold
 * the author's feed, videos and playlists. Until author info arrives, the page shows a loading
 * view. The video page then reports back through the Callback methods, and the result switches the
 * page to content, a blocked notice, or a network or data retry view. The three state views are
 * ViewStubs, inflated lazily through setStateVisible, and a retry click reloads whichever tab is
 * current. Listeners added in onCreateViewNormal are removed again in onDestroyView.
 */
package com.cj.video.author.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.author.view.YoutubeAuthorHeader;
import com.cj.video.author.view.YoutubeAuthorTitle;
import com.cj.video.base.BaseScrollBackFragment;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.main.adapter.CommonViewPagerAdapter;
import com.cj.video.main.adapter.PagerDataSource;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.video.CleanupCallback;
import app.video.CleanupRegistry;
import app.video.PopVisibilityListener;
import app.video.Refreshable;
import app.video.VpnManagerHolder;

import com.zensato.immersive.ImmersiveHelper;

public class AuthorFragment extends BaseScrollBackFragment implements AuthorVideoRankFragment.Callback, PageVisibilityListener, PopVisibilityListener {
    private static final String TAG = "AuthorFragment";

    /**
     * Argument key that holds the author id; the same Bundle is handed unchanged to every child
     * page.
     */
    public static final String ARG_AUTHOR_ID = "id";

    /**
     * Request codes that onActivityResult forwards to the header view; any other code is ignored.
     */
    public static final int REQUEST_CODE_FIRST = 2001;
    public static final int REQUEST_CODE_SECOND = 2002;
    public static final int REQUEST_CODE_THIRD = 2003;

    /**
     * Tags for the retry containers, read back in onRetryClicked to decide whether a click
     * triggers a reload.
     */
    private static final int RETRY_TAG_NETWORK = 1;
    private static final int RETRY_TAG_DATA = 2;
    private ViewPager viewPager;
    private View networkRetryView;
    private View dataRetryView;
    private CommonViewPagerAdapter pagerAdapter;
    private PagerSlidingTab tabs;
    private YoutubeAuthorHeader headerView;
    private YoutubeAuthorTitle titleBar;
    private AppBarLayout appBarLayout;
    /**
     * Previous app bar offset, used to tell the collapse direction between two offset callbacks.
     */
    private int lastOffset;
    private AuthorInfo authorInfo;
    private String authorId;
    private View loadingView;
    private View refreshLayout;

    /**
     * Whether each lazily inflated state stub has been inflated; false until its first inflate,
     * and views missing from the map are never inflated.
     */
    private final HashMap<View, Boolean> inflatedStates = new HashMap<>();

    private AuthorVideoFragment videoFragment;
    private AuthorPlayListFragment playListFragment;
    private AuthorTuiTuiFragment tuiFragment;

    /**
     * Tab chosen after author info binds; stays 0 (the first tab) unless the author type is 3.
     */
    private final int initialPosition = -1;
    private int pageIndex = 0;

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    public static Fragment newInstance(Bundle args) {
        AuthorFragment fragment = new AuthorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates the title bar on app bar scroll and notifies the current page when the app bar collapses further.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (titleBar != null) {
                titleBar.onScrollChanged(verticalOffset);
            }
            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof Refreshable) {
                // Offsets grow more negative as the bar collapses, so going from 0 to -40 triggers
                // a notify, while going from -40 back to -20 does not.
                if (lastOffset > verticalOffset) {
                    ((Refreshable) pagerAdapter.getCurrentFragment()).getCurrentVideoInfo();
                }
            }
            lastOffset = verticalOffset;
        }
    };

    /**
     * Registered in onCreateViewNormal and unregistered in onDestroyView, so this callback is live
     * only while the view exists.
     */
    private final CleanupCallback titleRefreshCallback = new CleanupCallback() {
        @Override
        public void onCleanup() {
            if (titleBar != null) {
                titleBar.refreshStatusBar();
            }
        }
    };


    @Override
    @Nullable
    public View onCreateViewNormal(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_youtube_author_layout, null);
        // A click listener, even an empty one, makes the root clickable, so taps on blank areas
        // are consumed here instead of passing to views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Views must be found and the stub map filled before showLoadingView, because
        // setStateVisible relies on both.
        initViews(rootView);
        showLoadingView();
        CleanupRegistry.register(titleRefreshCallback);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are built only after the view exists, since initPagerAdapter needs viewPager and
        // tabs from initViews.
        initPagerAdapter(false);
    }

    private void initTabs(View view) {
        tabs = ((PagerSlidingTab) view.findViewById(R.id.author_tabs));
        tabs.setSelectedTextColor(Color.parseColor("#ff333333"));
        tabs.setOnTabItemClickListener(new PagerSlidingTab.OnTabItemClickListener() {
            @Override
            public void onTabClick(View v, int position, int oldPosition) {

            }
        });
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.author_view_pager);
        // A limit of 3 keeps all three pages alive, so the fragment references used by
        // onRetryClicked stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews(View rootView) {
        initLoadingViews(rootView);

        headerView = (YoutubeAuthorHeader) rootView.findViewById(R.id.author_header);
        titleBar = (YoutubeAuthorTitle) rootView.findViewById(com.cj.video.R.id.title_bar);
        // authorId is already set here, because onCreate reads the arguments before the view is
        // created.
        titleBar.setID(authorId);
        titleBar.setOnClickListener(v -> onTitleClicked(v));
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(AppContext.getContext());
        final int height = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.author_title_height);
        // The top padding pushes the title content below the status bar, and the toolbar height
        // below adds the same amount: with a 24px status bar and a 48px title, the toolbar becomes
        // 72px.
        titleBar.setPadding(0, statusBarHeight, 0, 0);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.author_appBar);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.author_toolbar);
        final CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = statusBarHeight + height;
        toolbar.setLayoutParams(params);

        initTabs(rootView);
        initViewPager(rootView);
    }

    private void onTitleClicked(View v) {
        // The edit dialog opens only while the title bar is not in light mode; otherwise the click
        // does nothing.
        if (!titleBar.isLightMode) {
            if (headerView != null) {
                headerView.showEditDialog();
            }
        }
    }

    private void initLoadingViews(View rootView) {
        refreshLayout = rootView.findViewById(com.cj.video.R.id.refresh_layout);
        refreshLayout.setBackgroundColor(Color.WHITE);

        loadingView = rootView.findViewById(com.cj.video.R.id.common_loading);
        networkRetryView = rootView.findViewById(com.cj.video.R.id.common_network_retry);
        dataRetryView = rootView.findViewById(com.cj.video.R.id.common_data_retry);

        // All three state views start out uninflated; setStateVisible inflates each one the first
        // time it is shown.
        inflatedStates.put(loadingView, false);
        inflatedStates.put(networkRetryView, false);
        inflatedStates.put(dataRetryView, false);

    }

    private void showLoadingView() {
        setStateVisible(loadingView, true);
        setStateVisible(networkRetryView, false);
        setStateVisible(dataRetryView, false);
    }

    /**
     * Hides the whole refreshLayout container, not just its children, so showNetworkError must
     * make it visible again.
     */
    private void showContentView() {
        setStateVisible(networkRetryView, false);
        setStateVisible(dataRetryView, false);
        setStateVisible(loadingView, false);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Same steps as showLoadingView; used when a retry starts a reload.
     */
    private void showLoadingState() {
        setStateVisible(loadingView, true);
        setStateVisible(networkRetryView, false);
        setStateVisible(dataRetryView, false);
    }

    private void showNetworkError(String desc) {
        refreshLayout.setVisibility(View.VISIBLE);
        setStateVisible(loadingView, false);
        boolean isNetWorkConnected = NetUtil.isNetworkAvailable(true);
        boolean isVpnConnected = VpnManagerHolder.getInstance().isConnected();
        // Exactly one retry view is shown. The data retry view appears only when both the network
        // and the VPN are connected; for example, network up with VPN down shows the network retry
        // view with desc.
        setStateVisible(dataRetryView, isNetWorkConnected && isVpnConnected);
        setStateVisible(networkRetryView, !isNetWorkConnected || !isVpnConnected);
        if (!isNetWorkConnected || !isVpnConnected) {
            setupNetworkRetryView(desc);
        }
    }

    /**
     * Runs after setStateVisible has inflated the network retry stub, so its children can be found
     * through refreshLayout.
     */
    private void setupNetworkRetryView(String desc) {
        ImageView imageView = (ImageView) refreshLayout.findViewById(com.cj.video.R.id.network_retry_icon);
        TextView textTitle = (TextView) refreshLayout.findViewById(com.cj.video.R.id.network_retry_title);
        TextView textDesc = (TextView) refreshLayout.findViewById(com.cj.video.R.id.network_retry_des);
        TextView button = (TextView) refreshLayout.findViewById(com.cj.video.R.id.common_network_retry_btn);
        // This tag is what onRetryClicked reads to recognise a network retry.
        refreshLayout.findViewById(com.cj.video.R.id.common_network_retry_view).setTag(RETRY_TAG_NETWORK);
        imageView.setImageResource(com.cj.video.R.drawable.net_error);
        textDesc.setText(desc);
        button.setText(com.cj.video.R.string.common_retry);
    }

    /**
     * Reuses the data retry view as a blocked notice: the container is disabled and the button
     * hidden, so no retry can start from it.
     */
    private void showBlockedState() {
        setStateVisible(loadingView, false);
        setStateVisible(dataRetryView, true);
        setStateVisible(networkRetryView, false);
        ViewGroup dataRetryViewGroup = (ViewGroup) refreshLayout.findViewById(com.cj.video.R.id.common_data_retry_view);
        if (dataRetryViewGroup != null) {
            dataRetryViewGroup.setEnabled(false);
        }
        TextView textDesc = (TextView) refreshLayout.findViewById(com.cj.video.R.id.common_data_des_tv);
        TextView textButton = (TextView) refreshLayout.findViewById(com.cj.video.R.id.common_data_retry_btn);
        if (textDesc != null) {
            textDesc.setText(R.string.author_black_tip);
        }
        if (textButton != null) {
            textButton.setVisibility(View.GONE);
        }
    }


    private void onRetryClicked(View v) {
        int tag = RETRY_TAG_NETWORK;
        try {
            // A null tag fails unboxing and a non-integer tag fails the cast; either way tag stays
            // RETRY_TAG_NETWORK. The data retry container gets no tag in this class, so its clicks
            // take this default path.
            tag = (int) v.getTag();
        } catch (Exception e) {
            // ignore
        }
        if (tag == RETRY_TAG_NETWORK || tag == RETRY_TAG_DATA) {
            showLoadingState();
            // Positions match the order initPagerAdapter adds pages: 0 feed, 1 videos, 2
            // playlists.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    // 动态
                    if (tuiFragment != null) {
                        tuiFragment.refreshIfEmpty();
                    }
                    break;
                case 1:
                    // 视频
                    if (videoFragment != null) {
                        videoFragment.refreshCurrent();
                    }
                    break;
                case 2:
                    // 播单
                    if (playListFragment != null) {
                        playListFragment.refreshIfEmpty();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setStateVisible(View view, boolean isVisible) {
        // Only the first request to show a stub inflates it, and the click handler is wired at
        // that moment; requests to hide never inflate.
        if (isVisible && inflatedStates.containsKey(view) && !inflatedStates.get(view)) {
            inflatedStates.put(view, true);

            ((ViewStub) view).inflate();

            final int viewId = view.getId();
            if (viewId == com.cj.video.R.id.common_network_retry) {
                ((ViewGroup) refreshLayout.findViewById(com.cj.video.R.id.common_network_retry_view))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRetryClicked(v);
                            }
                        });
            } else if (viewId == com.cj.video.R.id.common_data_retry) {
                ((ViewGroup) refreshLayout.findViewById(com.cj.video.R.id.common_data_retry_view))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRetryClicked(v);
                            }
                        });
            }
        }

        if (view != null) {
            // After inflation, ViewStub.setVisibility is applied to the inflated view, so the same
            // reference keeps working for later calls.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onFragmentResume() {
        LogUtils.debug(TAG, " onFragmentResume:");
        super.onFragmentResume();
        // Reapplies player styling for the app bar and refreshes the status bar every time the
        // page resumes.
        PlayerActions.applyStyleAndRefresh(getContext(), R.id.author_appBar, 0);
        if (titleBar != null) {
            titleBar.refreshStatusBar();
        }
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        LogUtils.debug(TAG, " onFragmentPause:");
        // Leaving the page resets the player panels and switches immersive mode back on for the
        // host activity.
        PlayerActions.resetPanels(getContext());
        ImmersiveHelper.setImmersive(PluginViewUtils.getActivity(getContext()), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            authorId = args.getString(ARG_AUTHOR_ID);
        }
    }

    @Override
    public boolean haveChildFragment() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the setup done in onCreateViewNormal: immersive mode is restored, the offset
        // listener removed and the cleanup callback unregistered.
        ImmersiveHelper.setImmersive(PluginViewUtils.getActivity(getContext()), true);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        CleanupRegistry.unregister(titleRefreshCallback);
    }

    private void bindAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
        if (titleBar != null) {
            titleBar.bindAuthorInfo(authorInfo);
        }
        if (headerView != null) {
            headerView.bindAuthorInfo(authorInfo);
        }
        // Author type 3 opens on the second tab; any other type keeps the current pageIndex.
        if (authorInfo != null && authorInfo.getAuthorType() == 3) {
            pageIndex = 1;
        }
        viewPager.setCurrentItem(pageIndex);
    }

    private AuthorVideoFragment createVideoFragment() {
        // Each child page gets this fragment's arguments, and with them the author id under "id".
        final AuthorVideoFragment fragment = AuthorVideoFragment.newInstance(getArguments());
        // Only the video page reports author info and load failures back here; the other two pages
        // report visibility only.
        fragment.setInfoCallback(this);
        fragment.setVisibilityListener(this);
        return fragment;
    }

    private AuthorPlayListFragment createPlayListFragment() {
        final AuthorPlayListFragment fragment = AuthorPlayListFragment.newInstance(getArguments());
        fragment.setListener(this);
        return fragment;
    }

    private AuthorTuiTuiFragment createTuiTuiFragment() {
        final AuthorTuiTuiFragment fragment = AuthorTuiTuiFragment.newInstance(getArguments());
        fragment.setListener(this);
        return fragment;
    }

    private void initPagerAdapter(boolean refreshData) {
        // Returns early when the fragment is detached, because getChildFragmentManager needs an
        // attached host.
        if (!isAdded()) {
            return;
        }
        // The page fragments are rebuilt and the fields reassigned on every call; the delegate
        // reads these local lists by position.
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        tuiFragment = createTuiTuiFragment();
        fragments.add(tuiFragment);
        titles.add("动态");
        videoFragment = createVideoFragment();
        fragments.add(videoFragment);
        titles.add("视频");
        playListFragment = createPlayListFragment();
        fragments.add(playListFragment);
        titles.add("播单");
        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setDelegate(new PagerDataSource() {

            @Override
            public Fragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public String getTitle(int position) {
                return titles.get(position);
            }

            @Override
            public void onItemDestroyed(int position) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Tabs are bound after the adapter is set, so they read their titles from the delegate.
        tabs.setViewPager(viewPager);
    }

    @Override
    public void visibleByPopBackStack() {
        if (titleBar != null) {
            titleBar.refreshStatusBar();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected String getPageId() {
        return "author";
    }

    @Override
    public void onAuthorInfoResponse(AuthorInfo authorInfo, boolean hasInfo) {
        // When the info reports isDownloaded, the blocked notice is shown and the info is never
        // bound, so the header and title stay empty.
        if (authorInfo.isDownloaded()) {
            showBlockedState();
        } else {
            bindAuthorInfo(authorInfo);
            showContentView();
        }
    }

    @Override
    public void onAuthorVideoLoadFail(final String desc) {
        showNetworkError(desc);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (headerView != null) {
            switch (requestCode) {
                case REQUEST_CODE_FIRST:
                case REQUEST_CODE_SECOND:
                case REQUEST_CODE_THIRD:
                    headerView.onActivityResult(requestCode, data);
                    break;
                default:
                    break;
            }
        }
    }
}
