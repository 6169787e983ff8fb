/*
 * Pages through a related-video list for a listener. Each response is checked for a data object
 * with errno 0, its list is parsed into feed items, and the current page is passed to
 * onDataLoaded2. Load-state changes are forwarded to onLoadStateChanged unless they are set
 * silently.
 */
package app.video

import com.dalvavex.newstart.video.datamanager.FeedItemParser
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.video.base.dataloader.PagedDataLoader
import com.dalvavex.video.dynamichost.ApiUrls
import org.json.JSONObject

class VideoListLoader(query: DanmuSecondaryRequestLoader, listener: VideoListListener?) :
    PagedDataLoader(query) {
    private val items = ArrayList<FeedItem>()
    var listener: VideoListListener? = null

    init {
        this.listener = listener
        setEnableRetry(true)
        setSupportPaging(true)
    }

    /**
     * Without a listener, the loader never reports itself as empty.
     */
    override fun isEmpty(): Boolean {
        if (listener != null) {
            return listener!!.isListEmpty()
        }
        return false
    }

    override fun onDataLoaded(response: JSONObject?, from: Int) {
        val data = if (response != null) response.optJSONObject("data") else null
        if (data == null) {
            if (listener != null) {
                listener!!.onFailure()
            }
            return
        }
        // A missing errno reads as -1, so it fails like any nonzero code.
        if (response!!.optInt("errno", -1) != 0) {
            if (listener != null) {
                listener!!.onFailure()
            }
            return
        }
        val list = FeedItemParser.parseFeedItems(data.optJSONArray("list"))
        // A page replaces the held items rather than adding to them. An empty page keeps the
        // previous items, which are then delivered again.
        if (list.size > 0) {
            items.clear()
            items.addAll(list)
        }
        if (listener != null) {
            // The listener receives this loader's own list, which the next nonempty page clears
            // and refills.
            listener!!.onDataLoaded2(items)
        }
    }

    override fun onFailureData(errorCode: Int) {
        if (listener != null) {
            listener!!.onFailure()
        }
    }

    override fun cancel() {
        listener = null
    }

    fun setVideoId(id: String) {
        resetQuery(DanmuSecondaryRequestLoader(ApiUrls.getRelatedVideoUrl(id)))
        // Paging restarts at page 0 for the new video's related URL.
        resetCurrentPage(0)
    }

    override fun setLoadState(loadState: Int) {
        setLoadState(loadState, true)
    }

    fun setLoadState(loadState: Int, notify: Boolean) {
        super.setLoadState(loadState)
        if (notify && listener != null) {
            (this.listener)?.onLoadStateChanged(loadState)
        }
    }

    fun setLoadStateSilently(loadState: Int) {
        setLoadState(loadState, false)
    }

    interface VideoListListener {
        fun isListEmpty(): Boolean

        fun onDataLoaded2(list: List<FeedItem>?)

        fun onFailure()

        fun onLoadStateChanged(loadState: Int)
    }
}
