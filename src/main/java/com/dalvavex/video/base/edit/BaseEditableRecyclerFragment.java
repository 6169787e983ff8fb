/*
 * Provides a base fragment for a list whose rows can be selected and deleted in an edit mode,
 * which the title bar's right icon toggles. Subclasses supply the content adapter, the title and
 * the delete action. setupAdapter wraps the content in an EditableRecyclerViewAdapter, which holds
 * the selected positions and reports check changes back through onSelectionChanged. Each selection
 * change flows into updateSelectionUi, which relabels the delete button with the count and syncs
 * the select-all button. onRefreshRequested shows or hides the edit icon and rebinds the rows, and
 * the select-all and delete buttons do nothing while processing is true.
 */
package com.dalvavex.video.base.edit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.R;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.zensato.ui.ToastUtils;
import com.zensato.widget.CommonTitleBar;

import java.util.Set;

public abstract class BaseEditableRecyclerFragment extends BaseRecyclerFragment
        implements EditableRecyclerViewAdapter.SelectionListener{

    /**
     * Current edit state; setEditMode compares against it and returns early when the requested
     * mode is the same.
     */
    protected boolean editMode = false;

    /**
     * Created in setupAdapter and null until then, so each use here is guarded.
     */
    protected EditableRecyclerViewAdapter adapter;
    private CommonTitleBar titleBar;

    private View opLayout;
    private TextView selectView, deleteView;
    /**
     * While true, checkNotProcessing blocks the select-all and delete buttons.
     */
    protected boolean processing;
    /**
     * Together with a non-empty adapter, this decides whether the edit icon is shown; it changes
     * only through updateRetryViews.
     */
    private boolean editEnabled = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initOpLayout(view);
        setEditMode(false);
    }

    /**
     * Only stores the flag; the title bar icon follows it on the next onRefreshRequested.
     */
    public void updateRetryViews(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    protected void initTitleBar(View parentView) {
        titleBar = (CommonTitleBar) parentView.findViewById(R.id.title_bar);
        titleBar.setTitle(getCurrentVideoInfo());
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });

        // The icon starts invisible; updateTitleBarState reveals it once the adapter has items and
        // editing is enabled.
        titleBar.setRightIcon(R.drawable.icon_title_eidt);
        titleBar.setRightIconVisibility(View.INVISIBLE);
    }

    protected abstract String getCurrentVideoInfo();

    /**
     * While processing is true, shows a wait toast and returns false so the calling click handler
     * gives up.
     */
    private boolean checkNotProcessing() {
        if (processing) {
            ToastUtils.show(AppContext.getContext(), "处理中，请耐心等待哦");
            return false;
        }
        return true;
    }

    private void initOpLayout(View parentView) {
        opLayout = parentView.findViewById(R.id.common_editable_op_layout);
        selectView = (TextView) opLayout.findViewById(R.id.edit_select);
        deleteView = (TextView) opLayout.findViewById(R.id.edit_delete);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNotProcessing()) {
                    return;
                }
                // Toggles the button and applies its new state to the adapter: selected selects
                // every selectable row, or up to the limit, and unselected clears the selection.
                selectView.setSelected(!selectView.isSelected());
                if (adapter != null) {
                    adapter.selectAll(selectView.isSelected());
                }
                // updateSelectionUi may reset the button's selected state from the real count, for
                // example when no row was selectable; the refresh then redraws the checkboxes.
                updateSelectionUi();
                onRefreshRequested();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNotProcessing()) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                // This is the adapter's own position set in ascending order; an empty selection
                // makes the button do nothing.
                Set<Integer> positions = adapter.getSelectedPositions();
                if (positions == null || positions.isEmpty()) {
                    return;
                }
                deleteItems(positions);
            }
        });
        selectView.setText("全选");
        selectView.setBackgroundResource(R.drawable.g10_bg_ds);
        deleteView.setBackgroundResource(R.drawable.g10_bg_ds);
    }

    /**
     * Receives the adapter's live set of selected positions, sorted ascending; with a header
     * wrapper these positions index content rows only.
     */
    protected abstract void deleteItems(Set<Integer> positions);

    /**
     * Clears the selection explicitly, because setEditMode clears it only when the mode actually
     * changes.
     */
    public void exitEditMode() {
        if (adapter != null) {
            adapter.clearSelection();
        }
        setEditMode(false);
    }

    @Override
    protected ViewGroup getCustomContainer() {
        // Inflates the editable layout once and caches it in contentContainer, so getFragmentView
        // and createRecyclerView look up views in the same tree.
        if (contentContainer == null) {
            contentContainer = (ViewGroup)(LayoutInflater.from(getActivity()).inflate(R.layout.common_editable_recycler_layout, null, false));
        }
        return contentContainer;
    }

    @Override
    protected View getFragmentView() {
        View container = getCustomContainer();
        if (container == null) {
            return null;
        }

        return container.findViewById(R.id.content_container_layout);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        View container = getCustomContainer();
        if (container == null) {
            return null;
        }
        return (RecyclerView) container.findViewById(R.id.common_recycler_view);
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    protected void setEditMode(boolean editMode) {
        // A repeated call with the current mode does nothing, so no hook fires and the selection
        // is kept.
        if (this.editMode == editMode) {
            return;
        }

        this.editMode = editMode;
        if (opLayout != null) {
            opLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);

            // The hook is called only when the op layout exists.
            onEditModeChanged(this.editMode);
        }
        if (titleBar != null) {
            titleBar.setRightIcon(this.editMode
                    ? R.drawable.icon_title_finish : R.drawable.icon_title_eidt);
        }

        // Every switch clears the selection and tells the adapter whether to show checkboxes; the
        // refresh below rebinds rows so the checkboxes appear or disappear.
        if (adapter != null) {
            adapter.selectAll(false);
            adapter.setSelectMode(editMode);
        }
        updateSelectionUi();
        onRefreshRequested();
    }

    private void updateTitleBarState() {
        if (titleBar == null || adapter == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the icon's space in the title bar; an empty list or
        // editEnabled being false hides it.
        int visibiltiy = adapter.getItemCount() > 0 && editEnabled ? View.VISIBLE : View.INVISIBLE;
        titleBar.setRightIconVisibility(visibiltiy);
    }

    /**
     * Hook for subclasses, called after the op layout visibility is switched.
     */
    protected void onEditModeChanged(boolean editMode) {

    }

    /*
     * When the content adapter sits inside a HeaderAndFooterWrapper, the editable adapter
     * is placed between the wrapper and the content adapter.
     */
    @Override
    protected void setupAdapter(RecyclerView rv) {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(llm);
        RecyclerView.Adapter topAdapter = getContentAdapter();
        // The editable adapter replaces the wrapper's inner adapter, so headers and footers get no
        // checkbox and its positions index content rows only; onWrapperAttached runs before that
        // swap.
        if (topAdapter instanceof HeaderAndFooterWrapper) {
            HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) topAdapter;
            RecyclerView.Adapter intermediate = wrapper.getInnerAdapter();
            adapter = new EditableRecyclerViewAdapter(getContext(), intermediate);
            onWrapperAttached();
            wrapper.setInnerAdapter(adapter);
            rv.setAdapter(topAdapter);
        } else {
            adapter = new EditableRecyclerViewAdapter(getContext(), topAdapter);
            rv.setAdapter(adapter);
        }
        // Routes checkbox changes in rows back to onSelectionChanged so the buttons update.
        adapter.setSelectionListener(this);
        onAdapterAttached();
    }

    protected void onAdapterAttached() {

    }

    protected void onWrapperAttached() {

    }

    protected abstract RecyclerView.Adapter getContentAdapter();

    @Override
    protected void onRefreshRequested() {
        updateTitleBarState();
        // Notifies whatever adapter the RecyclerView holds, which is the wrapper when one is used,
        // so header rows rebind as well.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void updateSelectionUi() {
        if (adapter == null) {
            return;
        }

        int selectCount = adapter.getSelectedCount();

        // With 3 selected, the multi tip string is formatted with 3 and the active style is used;
        // with 0, the plain tip and the inactive style are used.
        if (selectCount >= 1) {
            updateDeleteButton(true, String.format(AppContext.getContext()
                            .getString(R.string.editable_delete_tip_multi),
                    selectCount));
        } else {
            updateDeleteButton(false, AppContext.getContext()
                    .getString(R.string.editable_delete_tip));
        }

        // The select-all button follows the count rather than the last click, so checking every
        // row by hand also marks it selected.
        if (isSelectionLimitReached(selectCount)) {
            updateSelectAllButton(true);
            selectView.setSelected(true);
        } else {
            updateSelectAllButton(false);
            selectView.setSelected(false);
        }
    }

    /**
     * Overridable; delegates to the adapter and reports false before an adapter exists.
     */
    protected boolean isSelectionLimitReached(int selectCount) {
        return adapter == null ? false : adapter.isSelectionLimitReached(selectCount);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionUi();
    }

    /**
     * available picks the active text color and icon; updateSelectionUi passes true only when at
     * least one row is selected.
     */
    private void updateDeleteButton(boolean available, String text) {
        deleteView.setText(text);

        if (available) {
            deleteView.setTextColor(getResources().getColor(R.color.g15_d));
            deleteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_del_day, 0, 0);
        } else {
            deleteView.setTextColor(getResources().getColor(R.color.g15_n));
            deleteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_del_night, 0, 0);
        }
    }

    /**
     * full picks the on-state color and icon for the select-all button.
     */
    private void updateSelectAllButton(boolean full) {
        if (full) {
            selectView.setTextColor(getResources().getColor(R.color.g14_n));
            selectView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_all_on, 0, 0);
        } else {
            selectView.setTextColor(getResources().getColor(R.color.g1_n));
            selectView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_all_day_night, 0, 0);
        }
    }
}
