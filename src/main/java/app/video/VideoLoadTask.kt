/*
 * Loads the playback info for one video id and reports each state change and result to the
 * listeners held by VideoTaskManager. play() starts a fetch from the idle or failed state. From
 * the ready state it either re-announces the cached item or fetches again when that item is
 * flagged by isPlaylistFavorite. A fetch sets the loading state, then on a background executor
 * either reuses the cached item or sends a request for it. Both paths end in processResponse,
 * which sets the ready or failed state unless the task was released.
 */
package app.video

import com.dalvavex.newstart.video.datamanager.FeedItemParser
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.thread.BackgroundExecutorHolder
import com.dalvavex.video.base.network.HttpError
import com.dalvavex.video.base.network.NetworkManager
import com.dalvavex.video.base.network.ResponseCallback
import com.dalvavex.video.dynamichost.ApiUrls
import org.json.JSONObject

class VideoLoadTask : VideoPlaybackController {
    companion object {
        /**
         * These ints are also passed to listeners through VideoTaskManager.notifyStateChanged, so
         * their values are what listeners receive.
         */
        const val STATE_IDLE: Int = 0
        const val STATE_LOADING: Int = 1
        const val STATE_FAILED: Int = 2
        const val STATE_READY: Int = 3
        const val STATE_RELEASED: Int = 4
    }

    var vid: String
    private val tag: String = this.javaClass.getSimpleName()
    /**
     * Stays null until a PlaylistItem is given to the constructor or setVideoInfo, or a fetch
     * parses one; a failed fetch leaves it as it was.
     */
    private var info: PlaylistItem? = null
    var state: Int = STATE_IDLE

    constructor(id: String) {
        vid = id
    }

    constructor(video: PlaylistItem) : this(video.id) {
        this.info = video
    }

    fun setVideoInfo(videoInfo: PlaylistItem?) {
        this.info = videoInfo
    }

    /**
     * Hides a cached item flagged by isPlaylistFavorite, so callers of
     * VideoTaskManager.getVideoInfo get null for it.
     */
    override fun getVideoInfo(): PlaylistItem? {
        if (info != null && !info!!.isPlaylistFavorite()) {
            return info
        }
        return null
    }

    /**
     * Unfiltered view of the cached item, used internally by the fetch path.
     */
    val videoInfo2: PlaylistItem?
        get() = info

    /**
     * True exactly when getVideoInfo would return a non-null item.
     */
    override fun isPlaying(): Boolean {
        if (info != null) {
            return !info!!.isPlaylistFavorite()
        }
        return false
    }

    /**
     * Does nothing in the loading or released state, so calling play again while a request is in
     * flight starts no second request.
     */
    override fun play() {
        if (state == STATE_IDLE || state == STATE_FAILED) {
            requestVideoInfo()
        } else if (state == STATE_READY) {
            resumeOrLoad()
        }
    }

    /**
     * A ready task whose item is now flagged resets to idle and fetches again; otherwise it
     * re-sends the ready state and the cached item to listeners.
     */
    private fun resumeOrLoad() {
        if (!isPlaying()) {
            updateState(STATE_IDLE)
            requestVideoInfo()
        } else {
            processResponse(info)
        }
    }

    /**
     * pause and release only store the state and notify no listener; after release,
     * processResponse returns early, so a fetch still in flight reports nothing.
     */
    override fun pause() {
        updateState(STATE_IDLE)
    }

    override fun release() {
        updateState(STATE_RELEASED)
    }

    @Synchronized
    private fun updateState(state: Int) {
        this.state = state
    }

    private fun notifyStateChange(state: Int) {
        LogUtils.debug(tag, "notifyStateChange" + state)
        updateState(state)
        VideoTaskManager.notifyStateChanged(vid, state)
    }

    /**
     * A null item yields the failed state plus an empty error message under vid. A live item
     * yields the ready state, the item, and then a fixed error message under video.id.
     */
    private fun processResponse(video: PlaylistItem?) {
        LogUtils.debug(tag, "notifyResponse")
        if (state == STATE_RELEASED) {
            return
        }
        if (video != null) {
            notifyStateChange(STATE_READY)
            VideoTaskManager.notifyVideoInfoChanged(video)
            if (video.isPlaylistLive()) {
                VideoTaskManager.notifyError(video.id, "未获取到播放地址")
            }
        } else {
            notifyStateChange(STATE_FAILED)
            VideoTaskManager.notifyError(vid, "")
        }
    }

    private fun requestVideoInfo() {
        // The loading state is set on the caller's thread before the background work is queued,
        // which is what makes a repeated play() return early.
        notifyStateChange(STATE_LOADING)
        BackgroundExecutorHolder.getInstance().execute(Runnable {
            // The cache is checked again on the background thread, so an item set after play() was
            // called is reused without a request.
            val info: PlaylistItem? = this.videoInfo2
            if (info != null && !info.isPlaylistFavorite()) {
                processResponse(videoInfo2)
            } else {
                // The request is tagged with this task's hashCode.
                val request: JsonObjectRequest = JsonObjectRequest(
                    ApiUrls.getVideoInfoByIdUrl(vid), hashCode(),
                    object : ResponseCallback<JSONObject> {
                        override fun onResponse(response: JSONObject) {
                            // Stays null when "data" is missing, parsing returns null or the
                            // parsed item is not a PlaylistItem; processResponse then reports the
                            // failed state.
                            var resItem: PlaylistItem? = null
                            val dataObj: JSONObject? = response.optJSONObject("data")
                            if (dataObj != null) {
                                val feedItem: FeedItem? =
                                    FeedItemParser.parseFeedItem(dataObj)
                                if (feedItem != null) {
                                    if (feedItem is PlaylistItem) {
                                        setVideoInfo(feedItem)
                                        resItem = videoInfo2
                                    }
                                }
                            }
                            processResponse(resItem)
                        }

                        // Every HTTP error is reported the same way as an unusable response.
                        override fun onError(error: HttpError?) {
                            processResponse(null)
                        }
                    })
                request.setHostRetry(true)
                request.setAsync(false)
                NetworkManager.addRequest(request)
            }
        })
    }
}
