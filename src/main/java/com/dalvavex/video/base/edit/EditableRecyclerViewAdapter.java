/*
 * Wraps a content adapter so each row sits inside a layout with a checkbox, and keeps the set of
 * selected row positions. Item count and view types come from the wrapped adapter, which creates
 * each row's content view; that content is then bound against the outer holder. In select mode,
 * selectable rows show the checkbox, and a tap on the row or the box toggles selection. Each
 * change rebinds every row and notifies the SelectionListener. maxSelection, SelectableFilter and
 * SelectionHelper restrict which positions may be selected and how select-all picks them.
 */
package com.dalvavex.video.base.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.base.R;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.zensato.ui.ToastUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class EditableRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    private final RecyclerView.Adapter<RecyclerViewHolder> wrappedAdapter;
    private final Context context;
    private boolean selectMode = false;
    /**
     * Ordered by the comparator, so the set returned by getSelectedPositions iterates in ascending
     * position order.
     */
    private Set<Integer> selectedPositions = new TreeSet<>(new IntegerComparator());
    private SelectionListener selectionListener;
    private SelectableFilter selectableFilter;
    /**
     * Zero means no limit; otherwise checking rows and select-all stop at this count.
     */
    private int maxSelection = 0;
    private SelectionHelper selectionHelper;

    class IntegerComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Casts both arguments to Integer and compares them numerically; any other type throws
            // ClassCastException.
            return compareIntegers((Integer)o1,(Integer)o2);
        }

        public int compareIntegers(Integer a, Integer b) {
            if (a < b)
                return -1;
            else if (a > b)
                return 1;
            else
                return 0;
        }
    }


    public interface SelectionListener {
        public void onSelectionChanged();
    }

    public interface SelectableFilter {
        boolean isSelectable(int position);
    }

    public interface SelectionHelper {
        int getTotalCount();
        boolean isSelectionLocked();
    }

    /**
     * Also feeds isSelectionLimitReached, so changing it can flip the fragment's select-all button
     * state.
     */
    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setSelectableFilter(SelectableFilter filter) {
        selectableFilter = filter;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setSelectionHelper(SelectionHelper helper) {
        this.selectionHelper = helper;
    }

    public void setSelectMode(boolean enter) {
        selectMode = enter;
    }

    public int getSelectedCount() {
        if (selectedPositions == null) {
            return 0;
        }
        return selectedPositions.size();
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter the selection.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Selecting only adds positions: existing selections are kept and count toward the limit.
     */
    public void selectAll(boolean select) {
        if (selectedPositions == null) {
            return;
        }

        if (select) {
            int itemCount = getItemCount();

            if (maxSelection != 0 && itemCount > maxSelection && selectionHelper != null) {
                // Expand outwards from the helper's position until the limit is reached
                int totalCount = selectionHelper.getTotalCount();
                // index walks down from totalCount - 1 and lastIndex walks up from totalCount, one
                // step each per pass; with 10 items, a limit of 3, totalCount 5 and nothing
                // selected, the loop picks 4, then 5, then 3, and stops.
                int index = totalCount - 1;
                int lastIndex = totalCount;
                int selectedCount = selectedPositions.size();

                while (selectedCount < maxSelection) {
                    if (index >= 0) {
                        if (!selectedPositions.contains(index) && isSelectable(index)) {
                            setItemSelected(true, index);
                            selectedCount++;
                        }
                        index--;
                    }
                    if (selectedCount >= maxSelection) {
                        break;
                    }
                    if (lastIndex <= itemCount - 1) {
                        if (!selectedPositions.contains(lastIndex) && isSelectable(lastIndex)) {
                            setItemSelected(true, lastIndex);
                            selectedCount++;
                        }
                        lastIndex++;
                    }
                    // Ends the loop when both directions run out, which also covers having too few
                    // selectable rows to reach the limit.
                    if (index < 0 && lastIndex > itemCount - 1) {
                        break;
                    }

                }
            } else {
                // Used when there is no limit, when the list is not larger than the limit, or when
                // no helper is set; setItemSelected skips positions the filter rejects.
                for (int i = 0; i < itemCount; i++) {
                    setItemSelected(true, i);
                }
            }

        } else {
            clearSelection();
        }
    }

    public void clearSelection() {
        if (selectedPositions == null) {
            return;
        }
        selectedPositions.clear();
    }

    public EditableRecyclerViewAdapter(Context context, RecyclerView.Adapter<RecyclerViewHolder> wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
    }

    public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The outer row layout; the wrapped adapter's view is created inside its content
        // container.
        RecyclerViewHolder vh = RecyclerViewHolder.fromLayout(context, parent,
                R.layout.common_eitable_mode_item_layout);

        ViewGroup contentContainer = (ViewGroup) vh.findView(R.id.common_editable_item_content_layout);
        View contentView = null;
        // Only the wrapped holder's root view is kept; the holder itself is dropped.
        RecyclerViewHolder holder = wrappedAdapter.onCreateViewHolder(contentContainer, viewType);
        if (holder != null) {
            contentView = holder.getRootView();
        }
        if (contentView != null) {
            // Removing the click handlers and making the content view non-clickable lets touches
            // reach the outer row and its click action.
            contentView.setOnLongClickListener(null);
            contentView.setOnClickListener(null);
            contentView.setClickable(false);
            contentView.setLongClickable(false);
            // Copies the content's layout params when present; otherwise the content fills the
            // width and wraps its height.
            contentContainer.addView(contentView,
            contentView.getLayoutParams() != null ? new ViewGroup.LayoutParams(contentView.getLayoutParams()) : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return vh;
    }

    public void bindItemViewHolder(@NonNull final RecyclerViewHolder vh, final int position) {
        final boolean itemSelectable = isSelectable(position);
        final EditCheckView view = (EditCheckView) vh.findView(R.id.common_editable_item_checkbox);
        // Clearing the callback first lets the recycled checkbox take this position's state
        // without the veto or a change report firing.
        view.setCallBack(null);
        view.setChecked(isItemSelected(position));
        if (selectMode && itemSelectable) {
            vh.setVisibility(R.id.common_editable_item_checkbox_layout, View.VISIBLE);

            view.setCallBack(new EditCheckView.CheckCallback() {
                @Override
                public boolean canChangeCheck(boolean isCheck) {
                    // A locked helper blocks every change, including unchecking.
                    if (selectionHelper != null && selectionHelper.isSelectionLocked()) {
                        return false;
                    }
                    // Only checking is capped; unchecking is allowed whenever the helper is not
                    // locked.
                    if (isCheck && maxSelection != 0 && selectedPositions != null
                            && selectedPositions.size() >= maxSelection) {
                        ToastUtils.show(AppContext.getContext(), "最多支持删除50个视频，请修改");
                        return false;
                    }
                    return true;
                }

                @Override
                public void onCheckChanged(boolean checked) {
                    // Uses the position captured at bind time; the full rebind then resyncs every
                    // checkbox with the set.
                    setItemSelected(checked, position);
                    notifyDataSetChanged();

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }
                }
            });
        } else {

            vh.setVisibility(R.id.common_editable_item_checkbox_layout, View.GONE);
        }

        if (wrappedAdapter != null) {
            // Binds the wrapped content against the outer holder, whose view tree contains the
            // content view.
            wrappedAdapter.onBindViewHolder(vh, position);
        }

        // In select mode a tap anywhere on the row toggles the checkbox, going through the same
        // veto.
        if (selectMode && itemSelectable) {
            vh.setOnClickAction(new RecyclerViewHolder.ClickAction() {
                @Override
                public void invoke() {
                    if (view != null) {
                        view.setChecked(!view.isChecked());
                    }
                }
            });
        }
    }

    /**
     * Positions the filter rejects are never added or removed.
     */
    private void setItemSelected(boolean selected, int position){
        if(!isSelectable(position)) {
            return;
        }
        if (selectedPositions == null) {
            selectedPositions = new HashSet<>();
        }
        if (selected) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
    }

    private boolean isItemSelected(int position) {
        if (selectedPositions == null) {
            return false;
        }
        return selectedPositions.contains(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (wrappedAdapter != null) {
            return wrappedAdapter.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        bindItemViewHolder((RecyclerViewHolder) vh, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    protected boolean isSelectable(int position) {
        return selectableFilter == null ? true : selectableFilter.isSelectable(position);
    }

    /**
     * With no limit, the limit counts as reached only when every row is selected; with a limit,
     * reaching it or selecting every row counts, so a limit of 50 with 20 rows is reached at 20.
     */
    public boolean isSelectionLimitReached(int selectCount) {
        return maxSelection == 0 ? selectCount >= getItemCount() :
                selectCount >= maxSelection || selectCount == getItemCount();
    }
}
