/*
 * Receives batches of download records that were inserted into or removed from the store.
 */
package app.video;

import java.util.List;

public interface DownloadDataListener<E> {

    void onInserted(List<E> list);

    void onRemoved(List<E> list);

}
