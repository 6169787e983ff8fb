/*
 * Starts background caching of the automatically chosen stream for each playable feed item and
 * cancels a whole group at once. Items are grouped under a list key and a detail key. cacheList
 * and cacheDetail record each started vid in urlCache. cancelList and cancelDetail cancel those
 * vids through SourceHelper and empty the group, so later calls cache them again.
 */
package app.video

import com.cj.video.player.exoplayer.PlayerUtils
import com.cj.video.player.exoplayer.SourceHelper
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils

object MediaCacheManager {

    const val LIST_CACHE_LIMIT = 4
    const val DETAIL_CACHE_LIMIT = 4
    const val CACHE_TAG = "media_cache"
    const val LIST_KEY = "list"
    const val DETAIL_KEY = "detail"
    /**
     * Maps LIST_KEY or DETAIL_KEY to the cache keys (vids) whose caching was started, so each
     * video starts only once per key until cancelled; SourceHelper cancels a run by that key.
     */
    private val urlCache = mutableMapOf<String, MutableList<String>>()

    fun isEnabled(): Boolean {
        return true
    }

    /**
     * Creates and stores an empty list on first use of a key, so in practice the result is never
     * null.
     */
    private fun getUrls(key: String): MutableList<String>? {
        return if (!urlCache.containsKey(key)) {
            ArrayList<String>().also { urlCache[key] = it }
        } else {
            urlCache[key]
        }
    }

    private fun addCacheUrls(key: String, list: List<FeedItem>?) {
        val feeds = if (list.isNullOrEmpty()) null else list
        if (feeds != null) {
            val urls = getUrls(key)
            for (info in feeds) {
                // Items that are not PlaylistItem, or that have no automatic resolution entry, are
                // skipped without being recorded.
                val item = (info as? PlaylistItem) ?: continue
                val playInfo = PlayerUtils.getAutoItem(item.id, PlayerUtils.getResolutionList(item)) ?: continue
                if (urls != null) {
                    if (!urls.contains(playInfo.vid)) {
                        LogUtils.debug(CACHE_TAG, "$key add cache url not exit ${playInfo.url}")
                        // The vid serves as both tag and cache key. A vid already started under
                        // the list key is started again under the detail key, because each key
                        // keeps its own record.
                        SourceHelper.startCacheWithTag(AppContext.getContext(), playInfo.vid, playInfo.vid, playInfo.url)
                        urls.add(playInfo.vid)
                    } else {
                        LogUtils.debug(CACHE_TAG, "$key cache url exit ${playInfo.url}")
                    }
                }
            }
        }
    }

    fun cacheList(list: List<FeedItem>?) {
        addCacheUrls(LIST_KEY, list)
    }

    fun cacheDetail(list: List<FeedItem>?) {
        addCacheUrls(DETAIL_KEY, list)
    }

    private fun cancelCache(key: String) {
        val list = urlCache[key]
        if (list != null) {
            for (vid in list) {
                LogUtils.debug(CACHE_TAG, "$key cancel cache $vid")
                SourceHelper.cancelCache(vid)
            }
            // Clearing the record lets a later cacheList or cacheDetail start the same vids again.
            list.clear()
        }
    }

    fun cancelList() {
        cancelCache(LIST_KEY)
    }

    fun cancelDetail() {
        cancelCache(DETAIL_KEY)
    }
}
