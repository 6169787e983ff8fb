/*
 * Puts footer rows below a grid's items by wrapping the given adapter in FooterAdapter. That
 * adapter pads the items to whole rows, then adds one row per footer, with the footer's frame in
 * the row's first cell and empty cells after it. FullWidthLayout measures that frame as wide as
 * the grid's content, so it spans the row. The wrapper passes on the wrapped adapter's change
 * events, and addFooterView notifies it so the grid lays out again.
 */
package com.zensato.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that, like ListView, can show footer views after its items: each footer takes a row of
 * its own, across all columns. The last item row is padded with empty cells.
 */
public class GridViewWithHeader extends GridView {

    /**
     * Each entry is the FullWidthLayout holding one footer, in the order added; footers added
     * before setAdapter show once an adapter is set.
     */
    private final List<View> footerViews = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public GridViewWithHeader(Context context) {
        super(context);
    }

    public GridViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        FrameLayout row = new FullWidthLayout(getContext());
        row.addView(view);
        footerViews.add(row);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (footerAdapter != null) {
            // Unregisters the old wrapper's observer, so the old adapter's changes no longer reach
            // this grid.
            footerAdapter.release();
        }
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    private int columns() {
        // getNumColumns returns AUTO_FIT (-1) before the first layout; the floor of 1 keeps the
        // padding and footer arithmetic from dividing by zero or a negative.
        return Math.max(1, getNumColumns());
    }

    /** Measured as wide as the grid's content, so a footer in the first cell spans the row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeader.this.getMeasuredWidth() - GridViewWithHeader.this.getPaddingLeft()
                    - GridViewWithHeader.this.getPaddingRight();
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter wrapped;
        private final DataSetObserver observer;

        FooterAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        private int paddedItemCount() {
            int columns = columns();
            // Rounds the item count up to a multiple of the column count: 7 items in 3 columns
            // give (7 + 2) / 3 * 3 = 9.
            return (wrapped.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // With 7 items, 3 columns and 2 footers this gives 9 + 2 * 3 = 15 cells.
            return paddedItemCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < wrapped.getCount() ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Padding and footer cells use ITEM_VIEW_TYPE_IGNORE, so the grid does not recycle
            // them into item views.
            return position < wrapped.getCount() ? wrapped.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because isEnabled reports every padding and footer cell as disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < wrapped.getCount() && wrapped.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < wrapped.getCount()) {
                return wrapped.getView(position, convertView, parent);
            }
            // In the 15-cell example, positions 7 and 8 give a negative cell and stay empty.
            // Positions 9 and 12 are the first cells of footer rows and return footers 0 and 1,
            // while 10, 11, 13 and 14 are empty.
            int footerCell = position - paddedItemCount();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return footerViews.get(footerCell / columns());
            }
            // Empty cells are invisible but still take space, which keeps the rows aligned.
            View empty = new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
