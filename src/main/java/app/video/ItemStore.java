/*
 * Generic storage contract for items of type E. Apart from query and clear, each method takes an
 * Android Context, returns a boolean, and reports its outcome through a callback that carries a
 * success flag and a list of items.
 */
package app.video;

import android.content.Context;

import java.util.List;

public interface ItemStore<E> {
    List<E> query(Context ctx);

    void clear();

    /**
     * Receives the outcome of a load, with the items that were loaded.
     */
    public interface LoadCallback<E> {
        void onComplete(boolean success, List<E> items);
    }

    /**
     * Receives the outcome of a save, update or delete, with the items involved.
     */
    public interface SaveCallback<E> {
        void onFinished(boolean success, List<E> items);
    }

    /**
     * Loads the page chosen by index and hands its items to the callback.
     */
    boolean loadPage(Context ctx, int index, LoadCallback<E> callback);

    boolean saveWithMeta(Context ctx, E item, Integer priority, String category, SaveCallback callback);

    boolean save(Context ctx, E item, SaveCallback callback);

    /**
     * Bulk form of saveWithMeta, with priorities and categories passed as lists next to the items.
     */
    boolean saveAllWithMeta(Context ctx, List<E> items, List<Integer> priorities, List<String> categories, SaveCallback callback);

    boolean saveAll(Context ctx, List<E> items, SaveCallback callback);

    boolean loadAll(Context ctx, List<E> items, LoadCallback<E> callback);

    boolean clearAll(Context ctx, SaveCallback callback);

    boolean delete(Context ctx, E items, SaveCallback callback);

    boolean deleteAll(Context ctx, List<E> items, SaveCallback callback);

    boolean update(Context ctx, E items, SaveCallback callback);

    boolean upsert(Context ctx, E items, SaveCallback callback);
}
