/*
 * Mutable record of one list entry: adapter index, its view, the item, and a flag marking a
 * pending change. Equality and hash use only index and view, so two records for the same position
 * and view match even when their items differ. isComplete requires all three values, while
 * hasIndex requires only the index.
 */
package app.video;

import android.view.View;

public class ListItemData<T> {
    /**
     * Boxed so that an unset index can be told apart from 0; getIndex unboxes it and throws
     * NullPointerException while it is null, so check hasIndex or isComplete first.
     */
    private Integer index;

    private View view;

    private T item;

    private boolean visibleChanged;

    public int getIndex() {
        return index;
    }

    public View getView() {
        return view;
    }

    public T getItem() {
        return item;
    }

    public ListItemData set(int index, View view, T item) {
        this.index = index;
        this.view = view;
        this.item = item;
        return this;
    }

    public boolean hasIndex() {
        return index != null;
    }

    public boolean isComplete() {
        return this.index != null && this.view != null && this.item != null;
    }

    public void setVisibleChanged(boolean visibleChanged) {
        this.visibleChanged = visibleChanged;
    }

    public boolean isVisibleChanged() {
        return visibleChanged;
    }

    @Override
    public String toString() {
        return "ListItemData{" +
                "mIndexInAdapter=" + index +
                ", mView=" + view +
                ", mListItem=" + item +
                ", mIsVisibleItemChanged=" + visibleChanged +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListItemData that = (ListItemData) o;

        if (index != null ? !index.equals(that.index) : that.index != null) return false;
        return !(view != null ? !view.equals(that.view) : that.view != null);

    }

    @Override
    public int hashCode() {
        int result = index != null ? index.hashCode() : 0;
        result = 31 * result + (view != null ? view.hashCode() : 0);
        return result;
    }
}
