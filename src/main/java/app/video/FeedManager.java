/*
 * Keeps one shared cache of VideoFeed objects keyed by a string. getOrCreateFeed returns the
 * cached feed or builds a HomeFeedLoader for channelId, and removeFeed drops an entry so the next
 * call builds a new one.
 */
package app.video;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedManager {
    public static final String TAB_FEED_ATTENTION = "feed_attention";

    public static final String TAB_HOME = "home";

    private final Map<String, VideoFeed> feedCache = new ConcurrentHashMap<>();

    private FeedManager() {}

    private static final FeedManager INSTANCE = new FeedManager();

    public static FeedManager getInstance() {
        return INSTANCE;
    }

    /**
     * 按 key 缓存，不存在时以 channelId 新建
     */
    public VideoFeed getOrCreateFeed(String key, String channelId) {
        VideoFeed feed = feedCache.get(key);
        if (feed == null) {
            // channelId only matters on creation: a later call with the same key but another
            // channelId gets the existing feed unchanged.
            feed = new HomeFeedLoader(channelId);
            feedCache.put(key, feed);
        }
        return feed;
    }

    public void removeFeed(String key) {
        // ConcurrentHashMap rejects null keys, so a null key is ignored rather than passed on.
        if (key != null) {
            feedCache.remove(key);
        }
    }
}
