/*
 * Declares a query getter and a callback for loaded JsonParsable items.
 */
package app.video;

import java.util.List;

/**
 * 数据源
 */
public interface DataSource2 {

    public String getQuery();

    public void onItemsLoaded(List<JsonParsable> result);

}
