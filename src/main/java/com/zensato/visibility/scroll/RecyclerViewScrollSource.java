/*
 * Adapts a RecyclerView laid out by a LinearLayoutManager to ScrollPositionProvider, so scroll
 * logic can treat it like a ListView.
 */
package com.zensato.visibility.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewScrollSource implements ScrollPositionProvider {

    /**
     * Both references must describe the same list: child lookup goes through the layout manager,
     * while child index and count come from the RecyclerView.
     */
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public RecyclerViewScrollSource(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }

    @Override
    public int getChildIndex(View view) {
        return recyclerView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    /**
     * Visible positions come from the layout manager's find methods, which report
     * RecyclerView.NO_POSITION when nothing is laid out.
     */
    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }
}
