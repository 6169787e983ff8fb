/*
 * Backs a RecyclerView with grouped data by flattening a map from section key to item list into
 * adapter positions, with each section's header followed by its items. rebuildIndex sorts sections
 * and items with the optional comparators, fills two position-keyed SparseArrays and sets the
 * total count; getItemViewType, onCreateViewHolder and onBindViewHolder then consult them to tell
 * headers from items. The add, remove, replace and clear methods edit sectionMap under a shared
 * lock and, unless told not to, call refresh, which rebuilds the index and then notifies the
 * RecyclerView. Until refresh runs, positions and counts describe the previous data.
 */
package com.dalvavex.video.pinnedheadlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * T is the section key type and E the item type; getSectionKey maps each item to its section.
 */
public abstract class SectionAdapter<T, E> extends RecyclerView.Adapter {

    /**
     * View type returned for header positions; createHolder routes it to createSectionViewHolder,
     * so item view types from the LayoutProvider must differ from 1.
     */
    private static final int TYPE_SECTION = 1;

    /**
     * When null, items keep their list order; when set, rebuildIndex sorts each section's list in
     * place.
     */
    private Comparator<E> itemComparator = null;
    /**
     * When null, headers follow the map's iteration order, which for the default TreeMap is the
     * keys' natural order.
     */
    private Comparator<T> sectionComparator = null;
    
    /**
     * Supplies a view type for each item position and maps each view type to the layout resource
     * that createHolder inflates.
     */
    public interface LayoutProvider<E> {
        int getLayoutId(int id);

        int getViewType(int position, E item);
    }

    /**
     * Section key to that section's items; setData stores the caller's map itself, so later adds,
     * removals and sorts change that map.
     */
    Map<T, List<E>> sectionMap;

    /**
     * Header plus item positions as of the last rebuild; edits to sectionMap only show up here
     * after refresh.
     */
    private int itemCount = 0;

    /**
     * Adapter position to item, and below it, adapter position to section header; rebuildIndex
     * refills both from scratch.
     */
    private final SparseArray<E> itemsByPosition = new SparseArray<>();
    private final SparseArray<T> sectionsByPosition = new SparseArray<>();

    /**
     * Guards edits to sectionMap and the index rebuild against each other.
     */
    private final Object lock = new Object();

    protected LayoutProvider layoutProvider;

    private final Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder produces only RecyclerViewHolder instances.
        bindPosition((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    SectionAdapter(Context context, Map<T, List<E>> sectionMap, LayoutProvider<E> layoutProvider) {
        this.context = context;
        if (sectionMap == null) {
            // A TreeMap orders keys naturally and needs them to be Comparable once items are
            // added.
            this.sectionMap = new TreeMap<>();
        } else {
            this.sectionMap = sectionMap;
        }
        this.layoutProvider = layoutProvider;
    }
    
    protected SectionAdapter(Context context, LayoutProvider<E> layoutProvider) {
        this(context, null, layoutProvider);
    }

    protected void setItemComparator(Comparator<E> itemComparator) {
        this.itemComparator = itemComparator;
    }

    public void setSectionComparator(Comparator<T> sectionComparator) {
        this.sectionComparator = sectionComparator;
    }

    public Context getContext() {
        return this.context;
    }

    private void updateCount() {
        Map<T, List<E>> sectionMap = this.sectionMap;

        int totalCount = sectionMap.size();
        for (T key : sectionMap.keySet()) {
            List<E> list = sectionMap.get(key);
            totalCount += list != null ? list.size() : 0;
        }

        this.itemCount = totalCount;
    }

    private void rebuildIndex() {
        if (this.sectionsByPosition != null)
            this.sectionsByPosition.clear();

        if (this.itemsByPosition != null)
            this.itemsByPosition.clear();

        synchronized (lock) {
            Map<T, List<E>> sectionMap = this.sectionMap;

            // Sorting a copy of the keys leaves the map's own order untouched.
            List<T> sections = new ArrayList<>();
            sections.addAll(sectionMap.keySet());
            if (sectionComparator != null) {
                Collections.sort(sections, sectionComparator);
            }

            // 每个分组占一个标题位置，其后紧跟该分组的条目
            int sectionCount = 0;
            int itemCount = 0;
            // Example: section A with two items and B with one puts A's header at 0, its items at
            // 1 and 2, B's header at 3 and its item at 4. itemCount starts on the header, is
            // advanced before each item, and is advanced once more after the section so that it
            // lands on the next header.
            for (T section : sections) {
                this.sectionsByPosition.put(sectionCount, section);

                List<E> items = sectionMap.get(section);
                if (items != null) {
                    if (this.itemComparator != null) {
                        Collections.sort(items, itemComparator);
                    }
                    for (E item : items) {
                        itemCount++;
                        this.itemsByPosition.put(itemCount, item);
                    }
                }

                itemCount++;
                // Moves to the next header position, one past this section's header and its items;
                // a null list still takes a header slot.
                sectionCount += ((items != null ? items.size() : 0) + 1);
            }

            // In the example the total becomes 5: two headers plus three items.
            updateCount();
        }
    }

    protected abstract RecyclerViewHolder createSectionViewHolder(ViewGroup parent);

    protected abstract T getSectionKey(E item);

    public abstract void bindSection(RecyclerViewHolder holder, T section, int position);

    public abstract void bindItemView(RecyclerViewHolder holder, E item, int position);

    /**
     * Returns null when the type is not a header and no LayoutProvider is set.
     */
    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return createSectionViewHolder(parent);
        } else if (layoutProvider != null) {
            return RecyclerViewHolder.fromLayout(this.context, parent, layoutProvider.getLayoutId(viewType));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionPosition(position)) {
            return TYPE_SECTION;
        } else if (layoutProvider != null) {
            // Passes the item stored at this position, or null when none is stored there.
            return layoutProvider.getViewType(position, itemsByPosition.get(position));
        }
        return super.getItemViewType(position);
    }

    public void bindPosition(@NonNull RecyclerViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            bindSection(holder, sectionsByPosition.get(position), position);
        } else {
            bindItemView(holder, itemsByPosition.get(position), position);
        }
    }

    public boolean isSectionPosition(int position) {
        // indexOfKey does a binary search over the header positions filled by rebuildIndex.
        return (sectionsByPosition != null && sectionsByPosition.size() > 0 && sectionsByPosition
                .indexOfKey(position) >= 0);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public T getSection(int position) {
        return isSectionPosition(position) ? sectionsByPosition.get(position) : null;
    }

    public E getItem(int position) {
        return !isSectionPosition(position) && itemsByPosition != null ? itemsByPosition.get(position) : null;
    }

    /**
     * 只有 data 非空且 refresh 参数是 true 时才刷新界面，否则需要手动调用 refresh
     *
     * @param data 新的分组数据
     * @param refresh 是否立即刷新
     */
    public void setData(Map<T, List<E>> data, boolean refresh) {
        synchronized (lock) {
            this.sectionMap = data != null ? data : new TreeMap<T, List<E>>();
        }
        if (data == null) {
            return;
        }
        // An empty map also skips refresh, so emptying the list through setData needs a manual
        // refresh call.
        if (!data.isEmpty() && refresh) {
            refresh();
        }
    }

    public final List<E> getAllItems() {
        List<E> allItems = new ArrayList<>();
        // Concatenates lists in the map's iteration order, not in the section comparator's order.
        for (List<E> items : sectionMap.values()) {
            allItems.addAll(items);
        }
        return allItems;
    }

    /**
     * Returns a copy, empty when the key has no section, so callers can change it without touching
     * the adapter.
     */
    public final List<E> getItemsOf(String key) {
        List<E> allItems = new ArrayList<>();

        if (sectionMap != null) {
            List<E> items = sectionMap.get(key);
            if (items != null)
                allItems.addAll(items);
        }

        return allItems;
    }

    public final int countItems() {
        // Items as of the last rebuild: in the example, 5 positions minus 2 headers gives 3.
        return (itemCount - sectionsByPosition.size());
    }

    public final int getSectionSize(String key) {
        int count = 0;

        if (sectionMap != null) {
            List<E> items = sectionMap.get(key);
            if (items != null)
                count = items.size();
        }

        return count;
    }

    protected boolean addItem(E item) {
        if (item == null)
            return false;

        boolean added = false;
        synchronized (lock) {
            T sectionKey = getSectionKey(item);
            // The first item with a new key creates its section.
            if (!sectionMap.containsKey(sectionKey)) {
                sectionMap.put(sectionKey, new ArrayList<E>());
            }

            List<E> listToAdd = sectionMap.get(sectionKey);
            // Duplicates are detected with equals, and only within the item's own section.
            if (!listToAdd.contains(item)) {
                listToAdd.add(item);
                added = true;
            }
        }

        if (added) {
            refresh();
        }
        return added;
    }

    protected boolean addItem(E item, boolean refresh) {
        if (item == null)
            return false;

        boolean added = false;

        synchronized (lock) {
            T sectionKey = getSectionKey(item);
            if (!sectionMap.containsKey(sectionKey)) {
                sectionMap.put(sectionKey, new ArrayList<E>());
            }

            List<E> listToAdd = sectionMap.get(sectionKey);
            if (!listToAdd.contains(item)) {
                listToAdd.add(item);
                added = true;
            }
        }

        if (added && refresh) {
            refresh();
        }
        return added;
    }

    public final int addItems(Collection<E> items) {
        if (items == null || items.size() <= 0) {
            return 0;
        }

        int addedCount = 0;
        synchronized (lock) {
            for (E item : items) {
                // Duplicates inside the collection are skipped too, since each one is checked
                // against the growing list; [x, x] in one section counts 1.
                T sectionKey = getSectionKey(item);

                List<E> itemList = sectionMap.get(sectionKey);
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    sectionMap.put(sectionKey, itemList);
                }
                if (!itemList.contains(item)) {
                    itemList.add(item);
                    addedCount++;
                }
            }
        }

        if (addedCount > 0) {
            refresh();
        }
        return addedCount;
    }

    public final int addItems(Collection<E> items, boolean refresh) {
        if (items == null) {
            return 0;
        }
        int addedCount = 0;
        synchronized (lock) {
            for (E item : items) {
                T sectionKey = getSectionKey(item);

                List<E> itemList = sectionMap.get(sectionKey);
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    sectionMap.put(sectionKey, itemList);
                }
                if (!itemList.contains(item)) {
                    itemList.add(item);
                    addedCount++;
                }
            }
        }

        if (addedCount > 0 && refresh) {
            refresh();
        }
        return addedCount;
    }

    public final E removeItem(E item) {
        if (item == null)
            return null;

        boolean deleted = false;
        synchronized (lock) {
            Map<T, List<E>> sectionMap = this.sectionMap;
            T keyToDelete = null;

            List<E> list;
            // One equal occurrence is removed from every section's list, not only from the first
            // section that holds the item.
            for (T key : sectionMap.keySet()) {
                list = sectionMap.get(key);
                if (list.remove(item)) {
                    deleted = true;
                    if (list.size() <= 0) {
                        keyToDelete = key;
                    }
                }
            }

            // The emptied key is removed after the loop, since removing it from the map while
            // iterating its keySet could throw ConcurrentModificationException.
            if (keyToDelete != null)
                sectionMap.remove(keyToDelete);
        }

        if (deleted) {
            refresh();
        }
        return deleted ? item : null;
    }

    protected final void replaceItem(E oldItem, E newItem) {
        if (oldItem == null || newItem == null) {
            return;
        }

        boolean replaced = false;
        synchronized (lock) {
            Map<T, List<E>> sectionMap = this.sectionMap;

            List<E> list;
            // Only the first occurrence in the first matching section is swapped; newItem stays in
            // oldItem's section, and getSectionKey is not called for it.
            for (T key : sectionMap.keySet()) {
                list = sectionMap.get(key);
                int idx = list.indexOf(oldItem);
                if (idx >= 0) {
                    list.set(idx, newItem);
                    replaced = true;
                    break;
                }
            }
        }

        if (replaced) {
            refresh();
        }
    }

    public final E removeItem(E item, boolean refresh) {
        if (item == null)
            return null;

        boolean deleted = false;
        synchronized (lock) {
            Map<T, List<E>> sectionMap = this.sectionMap;
            T keyToDelete = null;

            List<E> list;
            for (T key : sectionMap.keySet()) {
                list = sectionMap.get(key);
                if (list.remove(item)) {
                    deleted = true;
                    if (list.size() <= 0) {
                        keyToDelete = key;
                    }
                }
            }

            if (keyToDelete != null)
                sectionMap.remove(keyToDelete);
        }

        if (deleted && refresh) {
            refresh();
        }
        return deleted ? item : null;
    }

    public final void clearItems() {
        synchronized (lock) {
            // Clears the stored map in place, which is the caller's own map if it came from
            // setData.
            sectionMap.clear();
        }
        refresh();
    }

    public void clearItems(boolean refresh) {
        synchronized (lock) {
            sectionMap.clear();
        }
        if (refresh) {
            refresh();
        }
    }

    /**
     * Returns the item's index within its section, or -1 for a header or for a position past the
     * end.
     */
    public int getPositionInSection(int position) {
        Collection<List<E>> section;
        synchronized (lock) {
            int count = 0;
            section = sectionMap.values();
            for (List<E> list : section) {
                // In the example, A covers positions 0 to 2, so position 2 gives 2 - 0 - 1 = 1; B
                // starts at 3, so position 4 gives 0. Sections are walked in the map's iteration
                // order.
                int idx = count+list.size()+1;
                boolean isThis = position >= count && position < idx;
                if(isThis){
                    return position - count - 1;
                }
                count = idx;
            }
        }
        return -1;
    }

    public void refresh() {
        // The index must be rebuilt first, because after the notification the RecyclerView reads
        // the count, view types and bindings from it.
        rebuildIndex();
        notifyDataSetChanged();
    }
}
