/*
 * Draws page dots for a ViewPager. bindViewPager reads the page count and starting page and
 * registers as page change listener; onMeasure sizes the view to fit the row; onDraw centres the
 * dots; and onPageSelected moves the filled dot. For an AutoScrollViewPager, the count and
 * positions are mapped to real pages through getRealCount and getRealPosition.
 */
package com.zensato.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cj.video.widget.autoScroll.AutoScrollViewPager;
import com.dalvavex.utils.DensityUtils;

/**
 * Row of dots under a banner pager, one a page, the current page's dot filled. For a looping
 * AutoScrollViewPager the dots count the real pages, not the loop copies.
 */
public class AutoScrollIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int gap;
    private ViewPager pager;
    private int count;
    private int selected;

    public AutoScrollIndicator(Context context) {
        this(context, null);
    }

    public AutoScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and gap are fixed in dp at construction, so five dots take 5 * 6 + 4 * 6 = 54dp
        // of width.
        radius = DensityUtils.dp2px(context, 3);
        gap = DensityUtils.dp2px(context, 6);
    }

    /**
     * Follows the pager's pages from now on, starting with the dot of the given page selected.
     */
    public void bindViewPager(ViewPager viewPager, int position) {
        // Detaching from the previous pager stops it from moving this view's dot after a rebind.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        if (viewPager instanceof AutoScrollViewPager) {
            // The count is read only here, so pages added later are not shown until the next bind.
            count = ((AutoScrollViewPager) viewPager).getRealCount();
        } else {
            count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }
        selected = position;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no dots the width is 0 rather than a negative gap total.
        int width = count <= 0 ? 0 : count * 2 * radius + (count - 1) * gap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = count * 2 * radius + Math.max(0, count - 1) * gap;
        // Starts at the centre of the first dot, with the whole row centred in the view's width.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Unselected dots are white at half alpha.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = pager instanceof AutoScrollViewPager
                ? ((AutoScrollViewPager) pager).getRealPosition(position) : position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
