/*
 * Base list adapter that builds each row through ViewHolder and leaves binding to the subclass's
 * convert. getView gets a holder whose layout comes either from the fixed layoutId or, per
 * position, from an ItemTypeResolver, then passes it with getItem's result to convert. Data sits
 * in a NotifyingList, so addAll and clear on it refresh the list, and each refresh is routed to
 * the main thread.
 */
package app.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.List;

public abstract class EnhancedAdapter<T> extends BaseAdapter {
    private static final String TAG = "EnhancedAdapter";
    /**
     * Null or a NotifyingList around the caller's list; getData hands out this wrapper, so addAll
     * and clear through it notify this adapter.
     */
    protected List<T> data;
    protected final Context context;
    private final int layoutId;
    /**
     * When set, this decides view types, type count and the layout for each position, and layoutId
     * is ignored.
     */
    private ItemTypeResolver<T> typeResolver;

    public EnhancedAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public EnhancedAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.setData(data);
    }

    protected EnhancedAdapter(Context context, ItemTypeResolver<T> resolver) {
        this.context = context;
        this.layoutId = -1;
        this.typeResolver = resolver;
    }

    public EnhancedAdapter(Context context, List<T> data, ItemTypeResolver<T> resolver) {
        this.context = context;
        this.layoutId = -1;
        this.typeResolver = resolver;
        this.setData(data);
    }

    /**
     * 如果检测到不是UI线程， 则会切换到UI线程执行
     */
    @Override
    public void notifyDataSetChanged() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                doNotifyDataSetChanged();
            }
        };
        // Off the main thread the refresh is posted to the main thread and an error with a stack
        // trace is logged; the exception is built only for the log and never thrown.
        if (!ThreadUtils2.isMainThread()) {
            ThreadUtils2.runOnMainThread(task);
            RuntimeException e = new RuntimeException("notifyDataSetChanged() must be called on the main thread.");
            LogUtils.error(TAG, "notifyDataSetChanged()", e);
        } else {
            task.run();
        }
    }

    private void doNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Set data in a proxy list so it can notify data changed if needed
     */
    public void setData(List<T> data) {
        this.beforeDataChange();
        if (data != null) {
            // The caller's list is wrapped, not copied, so later direct changes to it show up but
            // do not notify.
            this.data = new NotifyingList(this, data);
        } else {
            this.data = null;
        }
        this.notifyDataSetChanged();
    }

    public void clearData() {
        this.beforeDataChange();
        List<T> data = this.data;
        if (data != null) {
            data.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        List<T> data = this.data;
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        List<T> data = this.data;
		// A position at or past the end gives null rather than throwing, so convert may see a null
		// item.
		if (data == null || data.size() <= position) {
			return null;
		} else {
			return this.data.get(position);
		}
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a resolver, BaseAdapter's defaults apply: type 0 for every row and a type count
        // of 1.
        return typeResolver != null ? typeResolver.getItemViewType(position, getItem(position)) : super.getItemViewType
                (position);
    }

    @Override
    public int getViewTypeCount() {
        return typeResolver != null ? typeResolver.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public View getView(int position,  View convertView,  ViewGroup parent) {
        ViewHolder holder = this.createViewHolder(position, convertView, parent);
        this.convert(holder, this.getItem(position));
        return holder.getItemView();
    }

    protected ViewHolder createViewHolder(int position,  View convertView,  ViewGroup parent) {
        // The resolver's layout for this position goes to ViewHolder.get, which inflates a new row
        // when a recycled one holds a different layout.
        return typeResolver != null ? ViewHolder.get(this.context, convertView, parent, typeResolver.getLayoutRes
                (position, getItem(position)), position) :
                ViewHolder.get(this.context, convertView, parent, this.layoutId, position);
    }

    public abstract void convert(ViewHolder holder, T item);

    protected void beforeDataChange() {
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getData() {
        return this.data;
    }
}
