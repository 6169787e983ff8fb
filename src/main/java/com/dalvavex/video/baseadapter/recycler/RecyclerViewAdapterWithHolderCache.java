package com.dalvavex.video.baseadapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers which item each bound holder last showed, so visible holders can be found by a string
 * key through matches.
 */
public abstract class RecyclerViewAdapterWithHolderCache<T> extends RecyclerViewAdapter {
    /**
     * bound ViewHolders mapped to their items, used by {@link #findHolder(String)}
     * together with {@link #matches(Object, String)}
     */
    protected HashMap<RecyclerViewHolder, T> holderItems = new HashMap<>();

    protected RecyclerViewAdapterWithHolderCache(Context context, int layoutId) {
        super(context, layoutId);
    }

    public RecyclerViewAdapterWithHolderCache(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    protected RecyclerViewAdapterWithHolderCache(Context context, LayoutResolver layoutResolver) {
        super(context, layoutResolver);
    }

    public RecyclerViewAdapterWithHolderCache(Context context, List items, LayoutResolver layoutResolver) {
        super(context, items, layoutResolver);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);
    }

    /**
     * subclass need to override this method and match the item if needed
     * it will be use by {@link #findHolder(String)}
     */
    abstract protected boolean matches(T item, String needle);

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Recorded before bindData runs, so a lookup made from inside bindData already sees this
        // holder with its new item.
        holderItems.put(holder, (T) items.get(position));
        super.bindItem(holder, position);
    }

    @Override
    protected void onDataChanging() {
        // Every setItems, clearItems and updateItems drops all entries. The find methods then
        // return null until holders are bound again.
        if (holderItems != null) {
            holderItems.clear();
        }
    }

    /**
     * find a ViewHolder whose data is matched the needle
     * @param needle a unique tag find easily
     * @return valid ViewHolder or null if not finded
     */
    public RecyclerViewHolder findHolder(String needle) {
        // A null or empty needle returns null. If several items match, which holder comes back
        // depends on HashMap iteration order.
        if (holderItems != null && !holderItems.isEmpty() && needle != null && !needle.equals("")) {
            for (Map.Entry<RecyclerViewHolder, T> entry : holderItems.entrySet()) {
                if (matches(entry.getValue(), needle)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * find ViewHolders whose data is matched the needle
     * @param needle a tag or group find easily
     * @return valid ViewHolders, or null if not finded
     */
    public List<RecyclerViewHolder> findHolders(String needle) {
        // Returns null when nothing is cached or the needle is empty. It returns an empty list
        // when holders are cached but none match.
        if (holderItems != null && !holderItems.isEmpty() && needle != null && !needle.equals("")) {
            List<RecyclerViewHolder> holders = new ArrayList<>();
            for (Map.Entry<RecyclerViewHolder, T> entry : holderItems.entrySet()) {
                if (matches(entry.getValue(), needle)) {
                    holders.add(entry.getKey());
                }
            }
            return holders;
        }
        return null;
    }

    /**
     * get all valid ViewHolder
     * @return valid ViewHolders or null if none
     */
    public List<RecyclerViewHolder> getAllHolders() {
        // Returns null rather than an empty list when no holder is bound.
        if (holderItems != null && !holderItems.isEmpty()) {
            List<RecyclerViewHolder> holders = new ArrayList<>();
            for (Map.Entry<RecyclerViewHolder, T> entry : holderItems.entrySet()) {
                holders.add(entry.getKey());
            }
            return holders;
        }
        return null;
    }
}
