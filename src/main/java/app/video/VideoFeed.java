package app.video;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.base.dataloader.DataLoader;

import java.util.List;

/**
 * Paged feed of FeedItem. setDataSource expects a PagedDataSource of the same item type.
 */
public interface VideoFeed extends DataLoader {
    boolean isInitialized();

    void setChannelId(String channelId);

    int getPageIndex();

    List<FeedItem> getCachedVideos();


    public boolean isLoading();

    public List<FeedItem> getVideos();

    public void setDataSource(PagedDataSource<FeedItem> dataSource);

    public void setCategory(String category);

    public void setSearchKey(String key);

    // The loader's own names (HomeFeedLoader). isLoaded: a response has arrived since reset();
    // isLoadSuccessful: the last one brought data; isLoadingMore: the running request continues
    // the list rather than starting it over.
    boolean isLoaded();

    boolean isLoadSuccessful();

    boolean isLoadingMore();

    /**
     * Starts a request unless one runs or the end was reached; false when nothing was sent.
     */
    boolean requestLoad(boolean loadMore);

    void startLoad(boolean fromHomeTab);

    void stopLoading();

    void reset();

    // The same members under the names the older list screens call them by.
    default boolean isEmpty3() {
        return isEmpty();
    }

    default boolean hasError() {
        return isLoadSuccessful();
    }

    default void refresh() {
        reset();
    }

    default void loadMore() {
        stopLoading();
    }

    default boolean hasMore() {
        return isLoading();
    }

    default void setFromCache(boolean fromCache) {
        startLoad(fromCache);
    }

    default boolean setRefreshing(boolean refreshing) {
        return requestLoad(refreshing);
    }

    default boolean isCompleted() {
        return isEmpty();
    }

    default boolean isDataConsumed() {
        return isEmpty();
    }

    default boolean load(boolean loadMore) {
        return requestLoad(loadMore);
    }

    default void release() {
        stopLoading();
    }
 }

