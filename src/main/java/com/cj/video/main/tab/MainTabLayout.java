/*
 * A bottom tab bar. It keeps the selected index, styles the tabs and reports selections to a
 * TabSelectionListener. dispatchTabSelect calls selectTab, which picks a style from TabRegistry,
 * recolors text, icons, typeface and background, and stores the index. The listener is called
 * after that. TAB_KEEP_CURRENT and TAB_REFRESH are pseudo-indices sent to other callbacks and
 * never stored. While attached, the view listens on TabEventBus to show or hide tab containers.
 * Through TabStateListener it also swaps a tab's icon and title, rotating first when the old icon
 * is the refresh icon.
 */
package com.cj.video.main.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;

import app.video.TabRegistry;

public class MainTabLayout extends LinearLayout implements View.OnClickListener, TabStateListener, TabEventBus.VisibilityListener {

    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    public static final int TAB_INDEX_NONE = -1;
    /**
     * Pseudo-index routed to onTopTabTapped; it never becomes currentTabIndex.
     */
    public static final int TAB_REFRESH = 998;
    /**
     * Pseudo-index routed to onTabReselected; updateStyle keeps the current style for it.
     */
    public static final int TAB_KEEP_CURRENT = 999;

    public static final int DEFAULT_TAB_INDEX = TAB_INDEX_0;

    private static final int STYLE_BLACK = 1;
    private static final int STYLE_WHITE = 2;
    /**
     * Has the same value, 2, as STYLE_WHITE, so switches on tabStyle cannot tell the two apart.
     */
    private static final int STYLE_WHITE_SECONDARY = 2;

    private View[] tabContainers;
    private ImageView[] tabIcons;
    private TextView[] tabTextViews;

    private TextView titleView;
    private TabSelectionListener listener;
    private int tabStyle;
    /**
     * -1 means no tab selected yet; updateTabTypeface and animateTabIcon test for it.
     */
    private int currentTabIndex = -1;

    private int touchDownX;
    private int touchDownY;

    /**
     * Minimum finger travel in pixels before onInterceptTouchEvent treats a move as a swipe.
     */
    private final int touchSlop;

    private Animation tabAnimation;
    /**
     * True when no touch gesture is in progress; onTouchEvent sets it false on DOWN and true on UP
     * or CANCEL.
     */
    private boolean actionHandled = true;

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and removed on detach, so the bus never calls a detached
        // view.
        TabEventBus.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TabEventBus.getInstance().removeListener(this);
    }

    private void initViews() {
        // The update methods check their indexes against these lengths, so any index of 1 or more
        // is skipped.
        this.tabIcons = new ImageView[1];
        this.tabTextViews = new TextView[1];
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * STYLE_BLACK gets the black background; every other value, including 0 and 2, gets the white
     * one.
     */
    private void updateBackgroundColor(int tabStyle) {

        switch (tabStyle) {
            case STYLE_BLACK:
                setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.black_style_bottom_tab_bg_color));
                break;
            default:
                setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.white_style_bottom_tab_bg_color));
                break;
        }
    }

    /**
     * With forceUpdate every text view is repainted in the current style. For example, in black
     * style with tabIndex 1 and three tabs, tab 1 gets the selected color and tabs 0 and 2 the
     * unselected one. Otherwise only the new and previous indexes change. The instanceof checks
     * also skip null slots.
     */
    private void updateTextColors(boolean forceUpdate, int tabIndex, int lastIndex) {
        if (forceUpdate) {
            for (int i = 0; i < tabTextViews.length; i++) {
                switch (tabStyle) {
                    case STYLE_BLACK:
                        if (tabTextViews[i] instanceof TextView) {
                            if (tabIndex == i) {
                                tabTextViews[i].setTextColor(AppContext.getContext().getResources().getColor(R.color.black_style_tab_selected_color));
                            } else {
                                tabTextViews[i].setTextColor(AppContext.getContext().getResources().getColor(R.color.black_style_tab_un_selected_color));
                            }
                        }
                        break;
                    case 0:
                    case STYLE_WHITE:
                        if (tabTextViews[i] instanceof TextView) {
                            if (tabIndex == i) {
                                tabTextViews[i].setTextColor(AppContext.getContext().getResources().getColor(R.color.white_style_tab_selected_color));
                            } else {
                                tabTextViews[i].setTextColor(AppContext.getContext().getResources().getColor(R.color.white_style_tab_un_selected_color));
                            }
                        }
                        break;
                }
            }

            return;
        }

        // Stops the pseudo-indices 998 and 999, and any other index past the array, before it is
        // used as an index.
        if (tabIndex >= tabTextViews.length) {
            return;
        }

        switch (tabStyle) {
            case STYLE_BLACK:
                if (tabTextViews[tabIndex] instanceof TextView) {
                    tabTextViews[tabIndex].setTextColor(AppContext.getContext().getResources().getColor(R.color.black_style_tab_selected_color));
                }

                if (tabTextViews[lastIndex] instanceof TextView) {
                    tabTextViews[lastIndex].setTextColor(AppContext.getContext().getResources().getColor(R.color.black_style_tab_un_selected_color));
                }
                break;

            case 0:
            case STYLE_WHITE:
                if (tabTextViews[tabIndex] instanceof TextView) {
                    tabTextViews[tabIndex].setTextColor(AppContext.getContext().getResources().getColor(R.color.white_style_tab_selected_color));
                }

                if (tabTextViews[lastIndex] instanceof TextView) {
                    tabTextViews[lastIndex].setTextColor(AppContext.getContext().getResources().getColor(R.color.white_style_tab_un_selected_color));
                }
                break;
        }
    }

    /**
     * Returns true only when the style changes, which makes the callers repaint every tab. Tab 0
     * is black while the bottom bar is visible, tab 1 is black with fixed tabs, and tabs 2 and 3
     * are white. Any other index, including 4 and TAB_REFRESH, gives 0. For example, from white
     * (2), selecting tab 0 with the bar visible sets 1 and returns true.
     */
    private boolean updateStyle(int tabIndex) {
        int newStyle = tabStyle;
        switch (tabIndex) {
            case TAB_INDEX_0:
                newStyle = TabRegistry.getInstance().isBottomBarVisible() ? STYLE_BLACK : STYLE_WHITE;
                break;

            case TAB_INDEX_1:
                newStyle = TabRegistry.getInstance().isFixedTabs() ? STYLE_BLACK : STYLE_WHITE;
                break;

            case TAB_INDEX_2:
            case TAB_INDEX_3:
                newStyle = STYLE_WHITE;
                break;

            case TAB_KEEP_CURRENT:
                newStyle = tabStyle;
                break;
            default:
                newStyle = 0;
                break;
        }

        if (newStyle != tabStyle) {
            tabStyle = newStyle;
            return true;
        }
        return false;
    }

    private void handleTabClick(int tabIndex, View tagTab) {
        dispatchTabSelect(tabIndex, tagTab, false, false);
    }

    /**
     * selectTab runs only on a change, but the listener is called every time, so tapping the
     * current tab still reaches onTabSelected with the given reselect flag.
     */
    private void dispatchTabSelect(int tabIndex, View tagTab, boolean reselect, boolean userVisible) {
        if (tabIndex != currentTabIndex) {
            selectTab(tabIndex);
        }

        if (null != listener) {
            if (tabIndex == TAB_KEEP_CURRENT) {
                listener.onTabReselected();
            } else if (tabIndex == TAB_REFRESH) {
                listener.onTopTabTapped();
            } else {
                listener.onTabSelected(tabIndex, reselect, userVisible);
            }
        }
    }

    public void selectTab(int tabIndex) {
        if (tabIndex == currentTabIndex) {
            return;
        }

        // The style must be settled first, because the color and icon helpers below read tabStyle.
        final boolean forceUpdate = updateStyle(tabIndex);
        if (forceUpdate) {
            updateBackgroundColor(tabStyle);
        }

        // These helpers get currentTabIndex as the previous tab, so they must run before
        // setSelectedIndex overwrites it.
        updateTextColors(forceUpdate, tabIndex, currentTabIndex);
        updateTabIcons(forceUpdate, tabIndex, currentTabIndex);
        updateTabTypeface(tabIndex, currentTabIndex);

        if (tabIndex != TAB_KEEP_CURRENT && tabIndex != TAB_REFRESH) {
            setSelectedIndex(tabIndex);
        }

        // For index 0, the first text view shows registry title 0. For any other index within
        // range, the first text view shows the registry key of tab 0.
        switch (tabIndex) {
            case TAB_INDEX_0:
                if (tabIndex < tabTextViews.length && tabTextViews[tabIndex] instanceof TextView) {
                    tabTextViews[tabIndex].setText(TabRegistry.getInstance().getTabTitle(0));
                }
                break;
            case TAB_INDEX_1:
            case TAB_INDEX_2:
            case TAB_INDEX_3:
            case TAB_KEEP_CURRENT:
            default:
                if (tabIndex < tabTextViews.length && tabTextViews[tabIndex] instanceof TextView) {
                    tabTextViews[0].setText(TabRegistry.getInstance().getTabKey(0));
                }
                break;
        }
    }

    /**
     * Bolds the new tab and resets the previous one to normal. It does nothing when the index is
     * out of range or unchanged, and it skips the reset when there was no previous tab (-1).
     */
    private void updateTabTypeface(int tabIndex, int lastSelectedIndex) {
        if (tabIndex >= tabTextViews.length) {
            return;
        }

        if (tabIndex == lastSelectedIndex) {
            return;
        }

        if (tabTextViews[tabIndex] instanceof TextView) {
            tabTextViews[tabIndex].setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (lastSelectedIndex >= 0 && tabTextViews[lastSelectedIndex] instanceof TextView) {
            tabTextViews[lastSelectedIndex].setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * The new tab shows its stored icon from getTabIconRes. On a style change, every other tab, up
     * to the smaller of the text-view count and the registry tab count, gets its style icon; the
     * true/false argument means black style. Otherwise only the previous tab is reset.
     */
    private void updateTabIcons(boolean forceUpdate, int tabIndex, int lastSelected) {
        if (tabIndex >= tabIcons.length) {
            return;
        }

        if (tabIndex == lastSelected) {
            return;
        }

        tabIcons[tabIndex].setImageResource(TabRegistry.getInstance().getTabIconRes(tabIndex));
        if (forceUpdate) {
            for (int index = 0; index < tabTextViews.length && index < TabRegistry.getInstance().getTabCount(); ++index) {
                if (index != tabIndex) {
                    tabIcons[index].setImageResource(TabRegistry.getInstance().getTabIcon(index, tabStyle == STYLE_BLACK));
                }
            }
        } else {
            if (lastSelected >= 0) {
                tabIcons[lastSelected].setImageResource(TabRegistry.getInstance().getTabIcon(lastSelected, tabStyle == STYLE_BLACK));
            }
        }
    }

    public void setListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions at or past the number of text views are ignored, without calling the listener.
     */
    public void selectTabAt(int position, boolean reselect, boolean userVisible) {
        if (position < tabTextViews.length) {
            dispatchTabSelect(position, tabTextViews[position], reselect, userVisible);
        }
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Stores the index both here and in TabRegistry. Indexes 0 to 3 map to names tab1 to tab4 for
     * logTabEvent; any other index is stored but not logged.
     */
    public void setSelectedIndex(int tabIndex) {
        currentTabIndex = tabIndex;
        TabRegistry.getInstance().setSelectedIndex(tabIndex);
        String selectedTabType = null;
        switch (tabIndex) {
            case TAB_INDEX_0:
                selectedTabType = "tab1";
                break;
            case TAB_INDEX_1:
                selectedTabType = "tab2";
                break;
            case TAB_INDEX_2:
                selectedTabType = "tab3";
                break;
            case TAB_INDEX_3:
                selectedTabType = "tab4";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(selectedTabType)) {
            logTabEvent(selectedTabType);
        }
    }

    /* TabStateListener */

    @Override
    public void setTabVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void animateTabIcon(int index, final int iconResId, final String title) {
        // Does nothing before any tab is selected, when the index is not the current tab or when
        // the icon is unchanged. A refresh icon is rotated before the change; any other icon is
        // swapped at once.
        if (currentTabIndex < 0) {
            return;
        }

        if (currentTabIndex == index) {
            final int lastIconResId = TabRegistry.getInstance().getTabIconRes(currentTabIndex);
            if (iconResId != lastIconResId) {
                final boolean rotate = lastIconResId == R.drawable.tab_home_selected_refresh;
                // Stops any rotation still running on this icon before the new one starts.
                tabIcons[currentTabIndex].clearAnimation();
                if (rotate) {
                    if (tabAnimation == null) {
                        // Loaded once and reused; its listener is replaced on every call.
                        tabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.home_circle_anim);
                    }

                    final LinearInterpolator interpolator = new LinearInterpolator();
                    // Captured so the callbacks update the tab that was animating, even if the
                    // selection changes before they run.
                    final int animatedIndex = currentTabIndex;
                    tabAnimation.setInterpolator(interpolator);
                    tabAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            applyTabIconAndTitle(animatedIndex, iconResId, title);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            applyTabIconAndTitle(animatedIndex, iconResId, title);
                        }
                    });
                    tabIcons[currentTabIndex].startAnimation(tabAnimation);
                } else {
                    applyTabIconAndTitle(iconResId, title);
                }
            }
        }
    }

    /**
     * Uses the index that is current when this overload is called, not when the posted work runs.
     */
    private void applyTabIconAndTitle(final int finalLastIconId, final String title) {
        applyTabIconAndTitle(currentTabIndex, finalLastIconId, title);
    }

    private void applyTabIconAndTitle(final int tabIndex, final int finalLastIconId, final String title) {
        // Posted to the view's queue, so it runs on the UI thread after the animation callback
        // returns. It writes to the tab index it was given, not to the one current when it runs.
        tabIcons[tabIndex].post(new Runnable() {
            @Override
            public void run() {
                TabRegistry.getInstance().setTabIconRes(tabIndex, finalLastIconId);
                tabIcons[tabIndex].setImageResource(finalLastIconId);

                if (!TextUtils.equals(title, TabRegistry.getInstance().getTabTitle(tabIndex))) {
                    TabRegistry.getInstance().setTabTitle(tabIndex, title);
                    tabTextViews[tabIndex].setText(title);
                }
            }
        });
    }

    /**
     * Applies at once, with no animation and no check of the current tab. The title is written
     * only when it differs from the registry's.
     */
    @Override
    public void updateTabIcon(int tabIndex, int iconResId, String title) {
        TabRegistry.getInstance().setTabIconRes(tabIndex, iconResId);
        tabIcons[tabIndex].setImageResource(iconResId);
        if (!TextUtils.equals(title, TabRegistry.getInstance().getTabTitle(tabIndex))) {
            TabRegistry.getInstance().setTabTitle(tabIndex, title);
            tabTextViews[tabIndex].setText(title);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept horizontal swipes while the first tab is selected
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                int xOffset = (int) (event.getX() - touchDownX);
                int yOffset = (int) (event.getY() - touchDownY);
                // A move counts as horizontal when half of |dx| is at least |dy| and |dx| reaches
                // touchSlop. For example, dx 40, dy 15, slop 16: 20 ≥ 15 and 40 ≥ 16, so it is
                // intercepted. With dy 25 it is not.
                boolean horizontal = Math.abs(xOffset) * 0.5 >= Math.abs(yOffset) && Math.abs(xOffset) >= touchSlop;
                // The check also runs on UP and CANCEL, so interception can be decided when the
                // finger lifts.
                boolean editMode = (currentTabIndex == 0);

                return horizontal && editMode;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If a MOVE arrives before any DOWN, as when the stream reaches this view only after
        // onInterceptTouchEvent has taken it over, that MOVE is rewritten in place to DOWN so the
        // base class sees a gesture start.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                actionHandled = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (actionHandled) {
                    event.setAction(MotionEvent.ACTION_DOWN);
                    actionHandled = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                actionHandled = true;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(int index, boolean preload) {
        // Bus callback: the flag named preload is the bus's visible value, mapped to VISIBLE or
        // GONE. It is ignored while tabContainers is null or the index is out of range.
        if (tabContainers != null && index < tabContainers.length) {
            tabContainers[index].setVisibility(preload ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false when the root container has children; otherwise it returns whether any part of
     * the view is visible on screen.
     */
    private boolean isVisibleOnScreen() {
        ViewGroup container = getRootContainer();
        if (container != null && container.getChildCount() > 0) {
            return false;
        }
        Rect rect = new Rect();
        return getGlobalVisibleRect(rect);
    }

    private ViewGroup getRootContainer() {
        Context context = getContext();
        ViewGroup container = null;
        if (null != context && !(context instanceof Activity)) {
        }

        return container;
    }

    private void logTabEvent(final String from) {
    }
}
