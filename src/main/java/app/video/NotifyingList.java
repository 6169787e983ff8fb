/*
 * Raw List wrapper that forwards every call to the wrapped list and calls notifyDataSetChanged on
 * the given adapter after addAll and clear. All other changes, including add, remove, set,
 * retainAll, removeAll and edits through iterators or subList, pass straight through with no
 * notification, so callers making those must refresh the adapter themselves.
 */
package app.video;

import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NotifyingList implements List {

    /**
     * Held by reference, not copied: changes made through this wrapper and through the original
     * list affect the same elements.
     */
    private final List delegate;
    private final BaseAdapter adapter;

    public NotifyingList(BaseAdapter mAdapter, List mDelegate) {
        delegate = mDelegate;
        adapter = mAdapter;
    }

    @Override
    public void add(int index, Object object) {
        delegate.add(index, object);
    }

    @Override
    public boolean add(Object object) {
        return delegate.add(object);
    }

    @Override
    public boolean addAll(int i, @NonNull Collection collection) {
        // Notification follows the delegate call, so the adapter sees the new contents; it happens
        // even when nothing was added, and not at all if the delegate throws.
        boolean ret = delegate.addAll(i, collection);
        adapter.notifyDataSetChanged();
        return ret;
    }

    @Override
    public boolean addAll(@NonNull Collection collection) {
        boolean ret = delegate.addAll(collection);
        adapter.notifyDataSetChanged();
        return ret;
    }

    @Override
    public void clear() {
        // Called from EnhancedAdapter.clearData, which then notifies once more.
        delegate.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int indexOf(Object object) {
        return delegate.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    @NonNull
    public Iterator iterator() {
        return delegate.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    @Override
    public ListIterator listIterator() {
        return delegate.listIterator();
    }

    @Override
    @NonNull
    public ListIterator listIterator(int i) {
        return delegate.listIterator(i);
    }

    @Override
    public Object remove(int i) {
        return delegate.remove(i);
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @Override
    public Object set(int i, Object o) {
        return delegate.set(i, o);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    @NonNull
    public List subList(int i, int i1) {
        // A view backed by the delegate; writes to it change the list without notifying.
        return delegate.subList(i, i1);
    }

    @Override
    @NonNull
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    @NonNull
    public Object[] toArray(@NonNull Object[] objects) {
        return delegate.toArray(objects);
    }

    @Override
    public boolean retainAll(@NonNull Collection collection) {
        return delegate.retainAll(collection);
    }

    @Override
    public boolean removeAll(@NonNull Collection collection) {
        return delegate.removeAll(collection);
    }

    @Override
    public boolean containsAll(@NonNull Collection collection) {
        return delegate.containsAll(collection);
    }

    /**
     * Gives the unwrapped list, whose changes never notify.
     */
    public List getDelegate() {
        return delegate;
    }
}
