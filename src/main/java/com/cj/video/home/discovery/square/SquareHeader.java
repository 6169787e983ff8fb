/*
 * Lays out the square list header: an auto-scrolling recommendation carousel with a page
 * indicator, plus up to two side banners. onFinishInflate looks up the child views, sizes both
 * banner areas from the screen's shorter side and creates the pager adapter. setBannerData
 * therefore needs inflation to have finished, since it uses those fields directly. It then shows
 * or hides each area from a parsed SquareSection and hands the recommendation list to the
 * carousel.
 */
package com.cj.video.home.discovery.square;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.widget.autoScroll.AutoScrollViewPager;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.fresco.FrescoImageLoader;
import com.zensato.indicator.AutoScrollIndicator;

import java.util.List;

import app.video.JumpPageHelper;
import app.video.PageNavigator;

public class SquareHeader extends RelativeLayout {

    private View innerRoot;
    private AutoScrollViewPager bannerPager;
    private SquareBannerPageAdapter bannerAdapter;
    private View bannerTopRoot;
    private AutoScrollIndicator indicator;
    private View bannerRoot;
    private View banner1;
    private View banner2;

    public SquareHeader(Context context) {
        super(context);
    }

    public SquareHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        innerRoot = findViewById(R.id.square_inner_root);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.square_viewpager);
        indicator = (AutoScrollIndicator) findViewById(R.id.square_indicator);

        bannerTopRoot = findViewById(R.id.banner_top_root);
        // Heights are set only here, at inflation, from the display metrics.
        updateBannerTopHeight();
        bannerRoot = findViewById(R.id.square_banner_root);
        updateBannerRootHeight();

        // The adapter is created here but attached to the pager only when recommendations arrive
        // in updateBanners.
        bannerAdapter = new SquareBannerPageAdapter(getContext(), pageClickListener);

        banner1 = findViewById(R.id.square_banner1);
        banner2 = findViewById(R.id.square_banner2);

        this.banner1.setOnClickListener(bannerViewClickListener);
        banner2.setOnClickListener(bannerViewClickListener);
    }

    private final SquareBannerPageAdapter.OnBannerClickListener pageClickListener = new SquareBannerPageAdapter.OnBannerClickListener() {
        @Override
        public void onBannerClick(ISquareItem squareItem) {
            // Carousel taps open the tapped item's link through JumpPageHelper.
            JumpPageHelper.jumpToLink(getContext(), squareItem.getLink());
        }
    };

    private final View.OnClickListener bannerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only square_banner2 has an action, calling PageNavigator.onLogout; taps on
            // square_banner1 do nothing.
            switch (v.getId()) {
                case R.id.square_banner1:
                    break;
                case R.id.square_banner2:
                    PageNavigator.onLogout(getContext());
                    break;
            }
        }
    };


    public void setBannerData(SquareSection squareSection) {
        // A null section hides the whole header content. Otherwise each side banner shows only
        // when its URL is non-empty, and the banner row is hidden when neither URL is.
        if (squareSection == null) {
            innerRoot.setVisibility(GONE);
            return;
        }
        innerRoot.setVisibility(VISIBLE);
        boolean hasBanner = false;
        if (TextUtils.isEmpty(squareSection.getLeftBanner())) {
            banner1.setVisibility(GONE);
        } else {
            banner1.setVisibility(VISIBLE);
            FrescoImageLoader.setImageUri(banner1, squareSection.getLeftBanner());
            hasBanner = true;
        }
        if (TextUtils.isEmpty(squareSection.getRightBanner())) {
            banner2.setVisibility(GONE);
        } else {
            banner2.setVisibility(VISIBLE);
            FrescoImageLoader.setImageUri(banner2, squareSection.getRightBanner());
            hasBanner = true;
        }
        bannerRoot.setVisibility(hasBanner ? VISIBLE : GONE);
        updateBanners(squareSection.getRecommendList());
    }

    private void updateBanners(List<ISquareItem> recommendList) {
        // With no recommendations the carousel area is hidden. Otherwise the list is set before
        // setAdapter so the pager reads the new count. A single page gets no indicator and no
        // auto-scroll, while two or more bind the indicator from page 0 and start scrolling.
        if (recommendList == null || recommendList.size() <= 0) {
            bannerTopRoot.setVisibility(View.GONE);
        } else {
            bannerTopRoot.setVisibility(View.VISIBLE);
            bannerAdapter.setBanners(recommendList);
            bannerPager.setAdapter(bannerAdapter);
            if (recommendList.size() > 1) {
                indicator.bindViewPager(bannerPager, 0);
                indicator.setVisibility(View.VISIBLE);
                indicator.requestLayout();
                bannerPager.startAutoScroll();
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    private void updateBannerTopHeight() {
        if (bannerTopRoot == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Using the shorter screen side makes the height independent of orientation. For example,
        // a 1080 px side with dipToPx(24) returning 72 leaves 1008, and 1008 * 6 / 14 gives a
        // height of 432 px.
        int bannerHeight = Math.min(metrics.widthPixels, metrics.heightPixels) - DensityUtils.dipToPx(24.0F);
        // 去掉左右24dp，首页banner每个单元是6:14
        bannerHeight = bannerHeight * 6 / 14;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerTopRoot.getLayoutParams();
        // Layout params are reassigned only when the height changes, avoiding a needless relayout
        // request.
        if (lp.height != bannerHeight) {
            lp.height = bannerHeight;
            bannerTopRoot.setLayoutParams(lp);
        }
    }

    private void updateBannerRootHeight() {
        if (bannerRoot == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int bannerWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Half the shorter side minus 16 dp gives one side banner's width, and 3/8 of that becomes
        // the row height. For example, 1080 px with dipToPx(16) at 48 gives 540 - 48 = 492, and 3
        // * 492 / 8 truncates to 184.
        bannerWidth = (int) ((bannerWidth * 0.5) - DensityUtils.dipToPx(16.0F));

        bannerWidth = 3 * bannerWidth / 8;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerRoot.getLayoutParams();
        if (lp.height != bannerWidth) {
            lp.height = bannerWidth;
            bannerRoot.setLayoutParams(lp);
        }
    }
}
