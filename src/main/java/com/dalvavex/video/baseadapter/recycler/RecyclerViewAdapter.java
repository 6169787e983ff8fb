package com.dalvavex.video.baseadapter.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base adapter that binds a list of T into RecyclerViewHolders. It uses either one fixed layout or
 * per-type layouts chosen by a LayoutResolver.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter {
    protected final Context context;
    protected final int layoutId;
    protected List<T> items;
    protected LayoutResolver layoutResolver;

    /**
     * override this method to bind data to item view
     * <p>
     * if you have implemented {@link RecyclerViewAdapterWithHolderCache}
     * consider to override {@link #bindItem(RecyclerViewHolder, int)} instead
     */
    public abstract void bindData(final RecyclerViewHolder holder, final T item, int position);

    /**
     * items stays null here, and getItemCount reports 0 until setItems is called.
     */
    protected RecyclerViewAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public RecyclerViewAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    protected RecyclerViewAdapter(Context context, LayoutResolver layoutResolver) {
        this.context = context;
        // -1 means no fixed layout. getLayoutId asks the resolver first, so this value is never
        // used while a resolver is set.
        this.layoutId = -1;
        this.layoutResolver = layoutResolver;
    }

    public RecyclerViewAdapter(Context context, List<T> items, LayoutResolver layoutResolver) {
        this.context = context;
        this.items = items;
        this.layoutId = -1;
        this.layoutResolver = layoutResolver;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.fromLayout(context, parent, getLayoutId(viewType));
    }

    public int getLayoutId(int viewType) {
        if (layoutResolver != null) {
            return layoutResolver.resolveLayoutId(viewType);
        }
        return layoutId;
    }

    /**
     * The list is stored as given. Later changes made through the caller's reference need a
     * matching notify call.
     */
    public void setItems(List<T> items) {
        onDataChanging();
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so the list the caller passed in becomes empty too. The
     * count reads 0 right away. On the main thread the refresh runs at once; from other threads
     * it is posted to the main looper and runs later. With no list, only onDataChanging runs.
     */
    public void clearItems() {
        onDataChanging();
        if (this.items != null) {
            this.items.clear();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyDataSetChanged();
                return;
            }
            // post to UI thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void updateItems(List<T> items, int start, int count) {
        onDataChanging();
        // Any null list, a size mismatch, or count reaching the full size means a full refresh.
        // Example: with 10 items, start 2 and count 3 refresh positions 2 to 4, while count 10
        // refreshes everything. start is not checked against the size.
        if (items == null || this.items == null || items.size() != this.items.size() || count >= items.size()) {
            // difficult to resolve how many item had been changed
            this.items = items;
            notifyDataSetChanged();
        } else {
            this.items = items;
            notifyItemRangeChanged(start, count);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * subclass could override this method to do something before data on change
     * e.g. empty a cache
     */
    protected void onDataChanging() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);
    }

    /**
     * call by {@link #onBindViewHolder} to bind the item at the given position
     */
    public void bindItem(RecyclerViewHolder holder, int position) {
        bindData(holder, items.get(position), position);
    }

    /**
     * uses the LayoutResolver, if one is set, to resolve the view type
     * @param position the position of the item
     * @return the view type of the item
     */
    @Override
    public int getItemViewType(int position) {
        if (layoutResolver != null) {
            // Calls items.get, so a resolver requires a non-null list whenever items are counted.
            return layoutResolver.resolveViewType(position, items.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The type returned by resolveViewType is handed back to resolveLayoutId when a holder is
     * created, so the two methods must agree.
     */
    public interface LayoutResolver<T> {
        int resolveViewType(int position, T item);
        int resolveLayoutId(int viewType);
    }

}
