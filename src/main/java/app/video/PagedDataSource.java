/*
 * Contract for a reloadable, releasable, titled list of items.
 */
package app.video;

import java.util.List;

public interface PagedDataSource<T> {
    void reload();

    void release();

    List<T> getItems();

    void updateItem(int index, String tag);

    String getTitle(); 
 }
