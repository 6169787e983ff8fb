/*
 * Holds a list of item labels with a selected index and reports clicks to an
 * OnItemSelectedListener; the shared click handler reads the clicked view's Integer tag as the
 * item index and then calls hide().
 */
package com.syrenor.videoplayer.exo;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListView {

    ViewGroup container;

    private OnItemSelectedListener listener;
    private int selectedIndex;

    private List<String> items = new ArrayList<>();

    public void hide() {
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public void setItems(List<String> items, int selectedIndex) {

        this.selectedIndex = selectedIndex;
        this.items = items;

        // rebuild() is called only once a container is attached and its child count differs from
        // the new item count, so new labels of the same length do not trigger it.
        if(this.container != null && this.container.getChildCount() != this.items.size()){
            rebuild();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void rebuild() {

    }

    public void clear() {
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (listener != null) {
                    int tag = (int) v.getTag();
                    listener.onItemSelected(tag);
                }
                hide();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
