/*
 * Loads pages of the home video feed over the network and hands the results to a PagedDataSource.
 * startLoad or requestLoad sets load state 3 and calls requestPage. requestPage builds the URL
 * from the data source title, page_no and any pending tags, then queues a JSON request tagged with
 * this object's hashCode. The callback parses data.list into FeedItems, moves pageIndex, sets the
 * next state and tells the source to reload or to show an error. cancel drops queued requests by
 * that same tag.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFeedLoader extends AbstractDataLoader implements VideoFeed {
    private boolean hasLoaded;
    private boolean hasData;
    private boolean isEnded;
    /**
     * A synchronized list; getVideos returns a copy, so callers never iterate the live list.
     */
    private final List<FeedItem> items = Collections.synchronizedList(new ArrayList<FeedItem>());
    private final List<FeedItem> cachedItems = Collections.synchronizedList(new ArrayList<FeedItem>());
    /**
     * The zero-based page number sent as page_no. It goes back to 0 on a fresh load and when the
     * server reports no more data, and it goes up by one after each errno 0 page.
     */
    private int pageIndex;
    private boolean loadingMore;
    private PagedDataSource<FeedItem> dataBinder;
    private int position;
    private String categoryTag;
    /**
     * Time at which the last request was queued, or 0 when none is outstanding. Responses, errors
     * and cancel all clear it.
     */
    private long lastRequestTime = 0;
    private long loadStartTime;
    private String sourceTag;
    private String sourceChannel;
    private boolean fromHomeTab;
    private final String channelKey;
    private final String tabKey = TrackingKeys.NavigationKeys.HOME;

    public HomeFeedLoader(String key) {
        channelKey = key;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public long getLoadStartTime() {
        return loadStartTime;
    }

    @Override
    public void setChannelId(String key) {
        categoryTag = key;
    }

    @Override
    public boolean isLoadSuccessful() {
        return hasData;
    }

    protected void setLoadResult(boolean noMore, boolean hasData) {
        this.hasData = hasData;
        isEnded = noMore;
        hasLoaded = true;
    }

    @Override
    public boolean isInitialized() {
        return isEnded;
    }

    @Override
    public void setDataSource(PagedDataSource<FeedItem> dataSource) {
        dataBinder = dataSource;
        if (dataSource == null) {
            throw new RuntimeException("IDataBind<T> listener == null");
        }
    }

    @Override
    public boolean isLoaded() {
        return hasLoaded;
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Checks the data source's items, not this loader's list, and treats a missing source as
     * empty.
     */
    @Override
    public boolean isEmpty() {
        List<FeedItem> data = dataBinder == null ? null : dataBinder.getItems();
        return data == null || data.isEmpty();
    }

    @Override
    public List<FeedItem> getVideos() {
        return new ArrayList<>(items);
    }

    @Override
    public List<FeedItem> getCachedVideos() {
        return new ArrayList<>(cachedItems);
    }

    @Override
    public boolean isLoading() {
        return getLoadState() == 3;
    }

    /**
     * Refuses while a request is running (state 3) or after no-more-data (state 4); within this
     * class only cancel sets the state back to 1. Unlike startLoad, it leaves loadStartTime
     * unchanged and always clears fromHomeTab.
     */
    @Override
    public boolean requestLoad(boolean loadMore) {
        if (getLoadState() == 3 || getLoadState() == 4) {
            return false;
        }
        setLoadState(3);
        fromHomeTab = false;
        requestPage(loadMore);
        return true;
    }

    @Override
    public void loadData() {
        startLoad(false);
    }

    /**
     * Uses the same guard as requestLoad, but always loads the first page and stamps
     * loadStartTime. loadData() calls it with false.
     */
    @Override
    public void startLoad(boolean fromHomeTab) {
        if (getLoadState() != 3 && getLoadState() != 4) {
            loadStartTime = System.currentTimeMillis();
            setLoadState(3);
            this.fromHomeTab = fromHomeTab;
            requestPage(false);
        }
    }

    @Override
    public void loadData(int offset) {

    }

    @Override
    public void setCategory(String tag) {
        sourceTag = tag;
    }

    @Override
    public void setSearchKey(String channel) {
        sourceChannel = channel;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * A first-page request releases the data source before sending. For example, after two pages
     * pageIndex is 2, so requestLoad(true) asks for page_no=2, while requestLoad(false) resets to
     * page_no=0 and releases first.
     */
    private void requestPage(boolean loadMore) {
        loadingMore = loadMore;
        if (!loadMore) {
            pageIndex = 0;
        }
        if (pageIndex == 0 && dataBinder != null) {
            dataBinder.release();
        }
        // The callback captures this URL, so updateItem reports the exact URL that was requested,
        // including page_no and tags.
        String url = buildUrl();
        JsonObjectRequest request = new JsonObjectRequest(url, Integer.valueOf(hashCode()), new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int errno;
                // Items are replaced only when the parsed list is non-empty, so an empty or
                // missing list keeps the previous page, whatever the errno.
                List<FeedItem> items = json == null ? null : parseItems(json);
                if (items != null && items.size() > 0) {
                    applySourceTag(items);
                    HomeFeedLoader.this.items.clear();
                    HomeFeedLoader.this.items.addAll(items);
                }
                hasLoaded = true;
                // A missing or non-numeric errno reads as -1 and takes the failure branch.
                if (json == null) {
                    errno = -1;
                } else {
                    errno = json.optInt("errno", -1);
                }
                // On success the source reloads and the tracker gets the time elapsed since the
                // request, or 0 if lastRequestTime was already cleared.
                if (errno == 0) {
                    if (HomeFeedLoader.this.isNoMoreData(json)) {
                        pageIndex = 0;
                        setLoadState(4);
                    } else {
                        pageIndex++;
                        setLoadState(1);
                    }
                    setLoadResult(false, true);
                    if (dataBinder != null) {
                        dataBinder.reload();
                    }
                    reportEvent("success", "", "");
                    FirstLaunchTracker.recordLoadDuration(channelKey,
                            lastRequestTime == 0 ? 0 : System.currentTimeMillis() - lastRequestTime);
                    FirstLaunchTracker.onHomeLoadFinished(channelKey);
                } else if (json != null && HomeFeedLoader.this.isNoMoreData(json)) {
                    pageIndex = 0;
                    setLoadState(4);
                    setLoadResult(false, true);
                    if (dataBinder != null) {
                        dataBinder.reload();
                    }
                    reportEvent("success", "", "");
                    FirstLaunchTracker.recordLoadDuration(channelKey,
                            lastRequestTime == 0 ? 0 : System.currentTimeMillis() - lastRequestTime);
                    FirstLaunchTracker.onHomeLoadFinished(channelKey);
                } else {
                    setLoadState(2);
                    setLoadResult(false, false);
                    if (dataBinder != null) {
                        dataBinder.updateItem(errno, url);
                    }
                    reportEvent("fail", String.valueOf(errno),
                            json == null ? String.valueOf(errno) : json.optString("errmsg", String.valueOf(errno)));
                }
                lastRequestTime = 0;
            }

            @Override
            public void onError(HttpError error) {
                // A null error maps to -500000. When NetUtil reports no network, the code becomes
                // -510003 whatever the HTTP error was, and it is reported as fail_no_net.
                setLoadState(2);
                String title = "";
                int errno;
                if (error == null) {
                    errno = -500000;
                } else {
                    errno = error.getErrorCode();
                    title = error.getMessage();
                }
                if (!NetUtil.isNetworkAvailable(true)) {
                    errno = -510003;
                }
                setLoadResult(false, false);
                if (dataBinder != null) {
                    dataBinder.updateItem(errno, url);
                }
                reportEvent(errno == -510003 ? "fail_no_net" : "fail", String.valueOf(errno), title);
                lastRequestTime = 0;
            }
        });
        request.setShouldCache(true);
        NetworkManager.addRequest(request, true);
        reportEvent("start", "", "");
        FirstLaunchTracker.markHomeTabShown(channelKey);
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Strips tab_home from channelKey to form the tag: tab_home_music gives _music, and music
     * stays music. Only VideoResInfo items are tagged, and an empty channelKey tags nothing.
     */
    private void applySourceTag(List<FeedItem> items) {
        if (TextUtils.isEmpty(channelKey)) {
            return;
        }
        String tag = channelKey.contains("tab_home") ? channelKey.replace("tab_home", "") : channelKey;
        for (FeedItem item : items) {
            if (item instanceof VideoResInfo) {
                ((VideoResInfo) item).setContextTag(tag);
            }
        }
    }

    private void reportEvent(String status, String code, String message) {
        if ("tab_home".equals(channelKey) && fromHomeTab && !"fail".equals(status)) {
            "fail_no_net".equals(status);
        }
    }

    /**
     * The data source title serves as the base URL; with no source, the default index-list URL is
     * used.
     */
    @Override
    public String getUrl() {
        return dataBinder == null ? ApiUrls.getIndexListUrl(10) : dataBinder.getTitle();
    }

    private String buildUrl() {
        return appendTags(UrlConfig.setQueryParam(getUrl(), "page_no", String.valueOf(pageIndex)));
    }

    /**
     * Tags are used up: once non-empty tags go into one URL, the stored tags are cleared, so the
     * next request carries none unless new ones are set.
     */
    private String appendTags(String url) {
        String tags = TagManager.getInstance().joinTagNames(TagManager.getInstance().getTags());
        if (!TextUtils.isEmpty(tags)) {
            TagManager.getInstance().setTags(null);
            url = UrlConfig.setQueryParam(url, "tags", tags);
        }
        return url;
    }

    /**
     * Drops every request queued under this loader's hashCode and sets state 1, which lets loads
     * start again even after state 4.
     */
    @Override
    public void cancel() {
        NetworkManager.cancelAll(Integer.valueOf(hashCode()));
        setLoadState(1);
        lastRequestTime = 0;
    }

    /**
     * Compares errno as a string, so both a number and a quoted 10009 match; a missing errno reads
     * as 0.
     */
    protected boolean isNoMoreData(JSONObject json) {
        // errno 10009: no more data
        return json.optString("errno", "0").equals("10009");
    }

    /**
     * Returns null when data or data.list is absent. Otherwise it returns the entries the parser
     * did not return null for, and an empty array gives an empty list.
     */
    protected List<FeedItem> parseItems(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        JSONArray list = data.optJSONArray("list");
        ArrayList<FeedItem> result = null;
        if (list != null) {
            result = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                FeedItem item = FeedItemParser.parseFeedItem(list.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public void stopLoading() {
        cancel();
    }

    /**
     * Clears the flags and both lists, but leaves pageIndex, the load state and the data source as
     * they are.
     */
    @Override
    public void reset() {
        hasLoaded = false;
        hasData = false;
        isEnded = false;
        items.clear();
        cachedItems.clear();
    }

    @Override
    public void reload() {
    }
}
