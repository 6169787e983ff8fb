/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout, and draws the
 * underline, a sliding indicator and optional red points itself in onDraw. PageListener is
 * registered on the pager. It copies each scroll position and offset into this view's fields,
 * scrolls the strip so the moving tab stays in view, restyles the tabs when a page is selected,
 * and forwards every event to the delegate listener. setViewPager must come before
 * notifyDataSetChanged, because notifyDataSetChanged reads the pager's adapter and count.
 */
package com.cj.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one text tab per page, titled by the adapter, an indicator under the
 * selected tab and an underline along the bottom. A tap selects the tab's page after telling the
 * OnTabItemClickListener; adapters that are a RedPointTabAdapter get a red point on their tabs.
 */
public class PagerSlidingTab extends HorizontalScrollView {

    /**
     * Told of every tab tap, before the pager moves: position is the tapped tab and
     * currentPosition the page shown at that moment.
     */
    public interface OnTabItemClickListener {
        void onTabClick(View tabView, int position, int currentPosition);
    }

    /**
     * An adapter whose tabs are its page titles.
     */
    public interface TextOnlyTabAdapter {
    }

    /**
     * An adapter whose tabs may carry a red point.
     */
    public interface RedPointTabAdapter {
        /**
         * onDraw draws a point for a tab only when both hasRedPoint and isRedPointVisible return
         * true for its position.
         */
        boolean hasRedPoint(int pos);

        boolean isRedPointVisible(int pos);
    }

    /**
     * Sole child of the scroll view; tab i is child i, and every lookup by page position relies on
     * that order.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabItemClickListener tabItemClickListener;
    /**
     * A single instance, so setViewPager can remove it before adding it and a repeated call never
     * registers it twice.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * currentPosition and currentPositionOffset follow the drag: the page at the left and the
     * fraction, from 0 up to 1, moved toward the next one. selectedPosition changes only on
     * selection or a rebuild, and it alone picks which tab gets selectedTextColor.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int indicatorColor = Color.RED;
    private int underlineColor = 0x1A000000;
    /**
     * All three sizes are pixels; the constructor fills them from dp values converted for the
     * screen density.
     */
    private int textSize;
    private int indicatorHeight;
    private int underlineHeight;
    private final int tabPadding;
    private final int redPointRadius;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and onDraw is where the underline,
        // indicator and red points are painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textSize = dp(15);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        redPointRadius = dp(3);
    }

    private int dp(float value) {
        // The cast truncates, so on a 1.5 density screen dp(15) gives 22, dp(3) gives 4 and dp(1)
        // gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager, which must already have its adapter, and builds the tabs from
     * the adapter's current titles. Call again after the adapter's pages change.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Checked before the listener is touched, so a failing call leaves the pager's listeners
        // as they were.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps a single registration when setViewPager is called again for the
        // same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.tabItemClickListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab so that the click positions match the adapter's current count; a null
        // page title becomes an empty tab.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Restarts at the pager's current page with no partial offset, so the indicator sits fully
        // under that tab until the next scroll event.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before setCurrentItem, so getCurrentItem still reports the
                // page shown before the tap.
                if (tabItemClickListener != null) {
                    tabItemClickListener.onTabClick(v, position, pager.getCurrentItem());
                }
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // textSize already holds pixels; the plain setTextSize(float) would read it as sp and
            // scale it a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Guards against a scroll event arriving for a position with no tab, such as during a
        // rebuild.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Places the tab's left edge plus the drag offset a third of the strip width in from the
        // left; only the first tab at rest lines up flush. Example: left 500, offset 0, width 900
        // scrolls to 500 - 300 = 200.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // Clamped so that a position left over from a longer adapter still finds a tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Blends the edges toward the next tab. Example: offset 0.25, current tab 0 to 100, next
        // tab 100 to 180 gives left 25 and right 0.25*180 + 0.75*100 = 120.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The indicator covers the middle half of the span; for 25 to 120 the inset is 23.75, so
        // it is drawn from 48.75 to 96.25.
        float inset = (right - left) / 4;
        paint.setColor(indicatorColor);
        canvas.drawRect(left + inset, height - indicatorHeight, right - inset, height, paint);

        PagerAdapter adapter = pager.getAdapter();
        if (adapter instanceof RedPointTabAdapter) {
            RedPointTabAdapter redPoints = (RedPointTabAdapter) adapter;
            paint.setColor(Color.RED);
            for (int i = 0; i < count; i++) {
                if (redPoints.hasRedPoint(i) && redPoints.isRedPointVisible(i)) {
                    View tab = tabsContainer.getChildAt(i);
                    // Each point sits half a tab padding in from the tab's right edge and a
                    // quarter of the strip height down from its top.
                    canvas.drawCircle(tab.getRight() - tabPadding / 2f, tab.getTop() + height / 4f, redPointRadius, paint);
                }
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The pixel offset is the fraction of this tab's width, so the strip scrolls in
                // step with the finger; a position past the last tab is skipped.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the strip snaps to the current page's tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection ends any partial offset, so the indicator and the selected colour both
            // land on the new tab.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setTextColor(int textColor) {
        // Colour and size setters restyle the tabs at once; the height setters only invalidate,
        // because onDraw reads those values.
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /**
     * The size in pixels.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }
}
