/*
 * Receives one page of results: an empty flag, the items and two ints.
 */
package app.video;

import java.util.List;

public interface PageCallback<T> {
    void onPageResult(boolean isEmpty, List<T> items, int sig, int type);
}
