/*
 * Contract for a titled item list with per-position titles and selection.
 */
package app.video;

import java.util.List;

public interface PagedItemStore<T>  {
    void setItemTitle(int position, String title);

    String getTitle();

    void selectItem(int position);

    List<T> getItems();

 }
