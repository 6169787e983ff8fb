package app.video;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.base.dataloader.DataLoader;

import java.util.List;

/**
 * Paged feed of FeedItem. setDataSource expects a PagedDataSource of the same item type.
 */
public interface VideoFeed extends DataLoader {
    boolean isEmpty3();
    boolean hasError();

    void refresh();

    void loadMore();

    boolean isInitialized();

    boolean hasMore();

    void setChannelId(String channelId);

    void setFromCache(boolean fromCache);

    int getPageIndex();

    List<FeedItem> getCachedVideos();

    boolean setRefreshing(boolean refreshing);


    public boolean isLoading();

    public List<FeedItem> getVideos();

    public void setDataSource(PagedDataSource<FeedItem> dataSource);

    public void setCategory(String category);

    public void setSearchKey(String key);
 }
