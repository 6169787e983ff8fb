/*
 * Adapts a ListView to ScrollPositionProvider by forwarding each call straight to the list, so
 * scroll logic such as ScrollDirectionDetector can read on-screen children and visible positions
 * without depending on the widget type.
 */
package com.zensato.visibility.scroll;

import android.view.View;
import android.widget.ListView;

public class ListViewScrollSource implements ScrollPositionProvider {
    private final ListView listView;

    public ListViewScrollSource(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getChildIndex(View view) {
        return listView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    /**
     * These return adapter positions, whereas the child index calls above count only attached
     * views.
     */
    @Override
    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }
}
