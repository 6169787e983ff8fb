/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. Positions split three ways: those below the header count are headers, the next inner
 * getItemCount positions are inner rows shifted by the header count, and the rest are footers.
 * Each header or footer has its own view type, which onCreateViewHolder maps back to its stored
 * View; every other type goes to the inner adapter. An observer on the inner adapter turns its
 * whole-set changes into a refresh of the wrapper.
 */
package com.dalvavex.video.baseadapter.recycler.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types are HEADER_TYPE_BASE plus the insertion index, and footer types are
     * FOOTER_TYPE_BASE plus the index. Inner view types in these ranges would be taken for headers
     * or footers.
     */
    protected static final int HEADER_TYPE_BASE = 100000;
    protected static final int FOOTER_TYPE_BASE = 200000;

    protected SparseArrayCompat<View> headerViews;
    private final SparseArrayCompat<View> footerViews;

    private RecyclerView.Adapter innerAdapter;

    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        // Only onChanged is overridden, so range notifications from the inner adapter are not
        // passed on; only notifyDataSetChanged there refreshes the wrapper.
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterWrapper(RecyclerView.Adapter innerAdapter) {
        headerViews = new SparseArrayCompat<>();
        footerViews = new SparseArrayCompat<>();

        this.innerAdapter = innerAdapter;

        innerAdapter.registerAdapterDataObserver(innerObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return RecyclerViewHolder.create(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return RecyclerViewHolder.create(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Keys are added in rising order, so keyAt(position) is the header added at that
            // index. Example: with 2 headers, 5 inner items and 1 footer, position 7 gives footer
            // index 7-2-5=0, type 200000, and positions 2 to 6 ask the inner adapter for 0 to 4.
            return headerViews.keyAt(position);
        } else if (isFooter(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // Header and footer views are filled in by whoever supplied them, so nothing is bound
            // here.
            return;
        }
        if (isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanHelper.attachSpanLookup(innerAdapter, recyclerView, new SpanHelper.SpanSizeProvider() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            // This covers StaggeredGridLayoutManager, which does not use the span lookup set in
            // onAttachedToRecyclerView.
            SpanHelper.makeFullSpan(holder);
        }
    }

    public boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooter(int position) {
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public void addHeader(View view){
        // Adding sends no notification, so a list already showing the wrapper picks the header up
        // only on its next refresh.
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
    }

    public void addFooter(View view){
        // Keys come from the current size, so footers added after clearFooters reuse keys from
        // FOOTER_TYPE_BASE up.
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    /** Drops every footer; like adding one, this sends no notify. */
    public void clearFooters() {
        footerViews.clear();
    }

    public int getHeaderCount(){
        return headerViews.size();
    }

    public int getFooterCount(){
        return footerViews.size();
    }

    public int getHeaderAndFooterCount() {
        return headerViews.size() + footerViews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RecyclerView.Adapter getInnerAdapter(){
        return innerAdapter;
    }

    public void setInnerAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // The observer stays registered on any earlier inner adapter. Registering it again on the
        // same adapter makes the observable throw IllegalStateException.
        innerAdapter.registerAdapterDataObserver(innerObserver);
    }

    public void notifyInnerItemInserted(int position) {
        notifyItemInserted(position + getHeaderCount());
        // Every inner row is rebound after the insert, so rows that show their position update
        // too. Example: with 1 header, 1 footer and 4 inner items after inserting at 2, this sends
        // inserted 3, then changed from 1 for 4.
        notifyItemRangeChanged(getHeaderCount(), getItemCount() - getHeaderCount() - getFooterCount());
    }

    public void notifyInnerItemRemoved(int position) {
        notifyItemRemoved(position + getHeaderCount());
        notifyItemRangeChanged(getHeaderCount(), getItemCount() - getHeaderCount() - getFooterCount());
    }

}
