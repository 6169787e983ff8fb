/*
 * Header over the grid of chosen channels: it owns the list of those channels, feeds it to a
 * HomeTagAdapter, and lets the user flip the global edit state and drag channels into a new order.
 * setupRecyclerView builds the adapter and the drag handling, so it must run before
 * setHomeTagItemClick. onFinishInflate must have run before any edit-mode change updates the
 * texts. Every edit-mode change writes TagChannelStore, rebinds all rows, tells the TagTopListener
 * and then swaps the button and description texts. Adding and removing a channel also flips its
 * pinned flag, which the adapter shows as a red dot outside editing.
 */
package com.cj.video.home.title.tags;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;

import java.util.ArrayList;
import java.util.List;

import app.video.ChannelInfo;

public class HomeTagHeaderTop extends RelativeLayout {

    private TextView descText, editSwitch;
    private HomeTagAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Own copy of the list passed to setCustomChannelItems; it is null until that first call, and
     * while null, addChannelItem and removeChannelItem do nothing.
     */
    private List<ChannelInfo> items;

    private TagTopListener listener;

    public HomeTagHeaderTop(Context context) {
        super(context);
    }

    public HomeTagHeaderTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editSwitch = (TextView) findViewById(R.id.tag_edit_switch);
        descText = (TextView) findViewById(R.id.tag_selected_title_desc);

        findViewById(R.id.tag_edit_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    private void toggleEditMode() {
        TagChannelStore.setEditing(!TagChannelStore.isEditing());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null){
            listener.onDataChanged();
        }
        updateEditTexts();
    }

    /**
     * Takes the same steps as toggleEditMode but always turns editing on, so calling it twice
     * stays in edit mode.
     */
    void enableEditMode() {
        TagChannelStore.setEditing(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null){
            listener.onDataChanged();
        }
        updateEditTexts();
    }

    private void updateEditTexts() {
        if (TagChannelStore.isEditing()) {
            editSwitch.setText(getResources().getString(R.string.home_tag_finish));
            descText.setText(getResources().getString(R.string.tag_selected_title_desc_finish));
        } else {
            editSwitch.setText(getResources().getString(R.string.home_tag_editor));
            descText.setText(getResources().getString(R.string.tag_selected_title_desc_editor));
        }
    }

    public void setupRecyclerView(RecyclerView rv) {
        // Three columns with vertical scrolling turned off, so the RecyclerView never scrolls its
        // rows by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setItemPrefetchEnabled(false);

        recyclerView = rv;
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeTagAdapter(getContext(), R.layout.home_tag_item_my_layout);
        // This grid always uses the selected-item styling. Only the edit controls follow
        // TagChannelStore.
        adapter.setEditMode(true);
        recyclerView.setAdapter(adapter);

        // Drags may go in any direction; the swipe directions have no effect because
        // isItemViewSwipeEnabled returns false.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {
            @Override public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull
                    RecyclerView.ViewHolder fromViewHolder, @NonNull RecyclerView.ViewHolder
                    target) {
                // 不允许拖动只读频道的item
                if (items != null) {
                    ChannelInfo fromItem = items.get(fromViewHolder.getAdapterPosition());
                    if (fromItem != null && fromItem.isReadOnly()) {
                        return false;
                    }
                    // The target is checked too, so dragging another item over a read-only one
                    // cannot push it out of place.
                    ChannelInfo toItem = items.get(target.getAdapterPosition());
                    if (toItem != null && toItem.isReadOnly()) {
                        return false;
                    }
                }

                if (fromViewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int toPosition = target.getLayoutPosition();
                int fromPosition = fromViewHolder.getLayoutPosition();

                // When the item at the tracked index is the one dragged, the listener gets its new
                // position before the list is reordered. When another item is dragged across the
                // tracked index, the index shifts by one.
                if (listener != null) {
                    int index = listener.getIndex();
                    if (fromPosition == index) {
                        // Example with tracked index 2: dragging 2 to 3 sets it to 3, dragging 1
                        // to 2 sets it to 1, and dragging 3 to 2 sets it to 3.
                        listener.onIndexChanged(toPosition);
                    } else if (fromPosition < index && toPosition >= index) {
                        listener.onIndexChanged(index - 1);
                    } else if (fromPosition > index && toPosition <= index) {
                        listener.onIndexChanged(index + 1);
                    }
                }
                adapter.moveItem(fromPosition,toPosition);
                return true;
            }

            @Override public boolean isLongPressDragEnabled() {
                // Read on each long press, so turning editing on or off takes effect without
                // rebuilding the touch helper.
                return TagChannelStore.isEditing();
            }

            @Override public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int
                    direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setCustomChannelItems(List<ChannelInfo> result, int index){
        if (result == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(result);
        }

        // Selection flags change only for an index inside the list; with 5 items and an index of 5
        // they stay as they were. The flags are set on the caller's ChannelInfo objects, which the
        // shallow copy shares.
        if (result != null && result.size() > index && index >=0) {
            for (int i = 0; i < result.size(); i++) {
                ChannelInfo item = result.get(i);
                item.setSelected(index == i);
            }
        }
        refreshAdapter();
    }

    // 刷新数据
    void refreshAdapter(){
        // Hands the list to the adapter only after setupRecyclerView has created the adapter.
        if (adapter != null && items != null) {
            adapter.setItems(items);
        }
    }

    public void addChannelItem(ChannelInfo item){
        if (items != null) {
            items.add(item);
            item.setPinned(true);
            refreshAdapter();
        }
    }

    public void removeChannelItem(ChannelInfo item) {
        if (items != null) {
            // Removal matches by equals, and pinned is cleared even when the item was not in the
            // list.
            items.remove(item);
            item.setPinned(false);
            refreshAdapter();
        }
    }

    protected void resetAdapter(){
        if (adapter != null) {
            // Clears only the adapter's rows; items is kept, so the next refreshAdapter shows them
            // again.
            adapter.clearItems();
        }
    }

    public List<ChannelInfo> getCustomChannelItem(){
        // Returns the internal list itself, so changes the caller makes alter what the next
        // refreshAdapter passes to the adapter.
        return items;
    }

    public void setHomeTagItemClick(TagItemListener listener) {
        // adapter is null until setupRecyclerView runs.
        adapter.setItemListener(listener);
    }

    public void setTagTopListener(TagTopListener listener){
        this.listener = listener;
    }

}
