/*
 * Loads a video's details by id, then pages through its related videos, handing the paging to an
 * inner VideoListLoader that shares the same listener. Until details are known, loadData requests
 * them and passes the single-item result to the listener. Once details are stored, every loadData
 * call goes to the related loader instead. Load states set here are mirrored silently into the
 * related loader, and cancel detaches the listener from both.
 */
package app.video

import com.dalvavex.newstart.video.datamanager.FeedItemParser
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.video.base.dataloader.AbstractDataLoader
import com.dalvavex.video.base.network.HttpError
import com.dalvavex.video.base.network.NetworkManager
import com.dalvavex.video.base.network.ResponseCallback
import com.dalvavex.video.dynamichost.ApiUrls
import org.json.JSONObject
import app.video.VideoListLoader.VideoListListener

class VideoInfoLoader : AbstractDataLoader {
    private var listener: VideoListListener? = null
    private var vid: String
    private var videoResInfo: VideoResInfo? = null
    private var relateLoader: VideoListLoader

    constructor(
        vid: String,
        listener: VideoListListener
    ) : super() {
        this.vid = vid
        this.listener = listener
        relateLoader = VideoListLoader(DanmuSecondaryRequestLoader(ApiUrls.getRelatedVideoUrl(vid)), listener)
    }

    /**
     * Starting from known details skips the details request, because isEmpty is false and loadData
     * goes straight to the related list.
     */
    constructor(
        videoResInfo: VideoResInfo,
        listener: VideoListListener
    ) : super() {
        vid = videoResInfo.id
        this.videoResInfo = videoResInfo
        this.listener = listener
        relateLoader = VideoListLoader(DanmuSecondaryRequestLoader(ApiUrls.getRelatedVideoUrl(vid)), listener)
    }

    override fun isEmpty(): Boolean {
        return videoResInfo == null
    }

    override fun getUrl(): String {
        return relateLoader.getUrl()
    }

    override fun cancel() {
        listener = null
        relateLoader.cancel()
    }

    /**
     * Sets state 3 before sending the request, so loadData calls that arrive while the request is
     * in flight are ignored by the state guard.
     */
    private fun notifyLoadFailed() {
        setLoadState(3)
        requestVideoInfo()
    }

    override fun loadData() {
        // Calls are dropped while the state is 3 or 4. notifyLoadFailed sets state 3, and
        // applyVideoInfo replaces it with 1 or 2.
        if (getLoadState() != 3 && getLoadState() != 4) {
            if (videoResInfo == null) {
                notifyLoadFailed()
            } else {
                relateLoader.loadData()
            }
        }
    }

    override fun reload() {}

    override fun loadData(direction: Int) {
        if (getLoadState() != 3 && getLoadState() != 4) {
            if (videoResInfo == null) {
                notifyLoadFailed()
            } else {
                relateLoader.loadData(direction)
            }
        }
    }

    /**
     * Retargets only the related list; vid and the stored details stay unchanged.
     */
    fun setVideoId(id: String) {
        relateLoader.setVideoId(id)
    }

    override fun setLoadState(loadState: Int) {
        super.setLoadState(loadState)
        // Mirrors the state into the related loader without having it call onLoadStateChanged on
        // the shared listener.
        relateLoader?.setLoadStateSilently(loadState)
    }

    override fun resetLoadPage() {
        relateLoader.resetLoadPage()
    }

    private fun requestVideoInfo() {
        val jsonObjectRequest =
            JsonObjectRequest(
                ApiUrls.getVideoInfoByIdUrl(vid), hashCode(),
                object : ResponseCallback<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        var vri: VideoResInfo? = null
                        var feedItem: FeedItem? = null
                        response.optJSONObject("data")?.let {
                            FeedItemParser.parseFeedItem(it).also { feedItem = it }
                            if (feedItem != null) {
                                // A data object that parses to something other than VideoResInfo
                                // is treated like a failed request.
                                vri = if (feedItem is VideoResInfo) {
                                    feedItem as VideoResInfo
                                } else {
                                    null
                                }
                            }
                        }
                        applyVideoInfo(vri)
                    }

                    override fun onFailure(httpError: HttpError?) {
                        applyVideoInfo(null)
                    }
                }
            )
        jsonObjectRequest.setHostRetry(true)
        jsonObjectRequest.setAsync(false)
        NetworkManager.enqueue(jsonObjectRequest)
    }

    private fun applyVideoInfo(videoResInfo: VideoResInfo?) {
        if (videoResInfo != null) {
            this.videoResInfo = videoResInfo
            ArrayList<VideoResInfo>().apply {
                add(videoResInfo)
                setLoadState(1)
                listener?.onDataLoaded2(this)
                // This return exits applyVideoInfo itself, so the failure branch below runs only
                // when no details arrived.
                return
            }
        }
        // A later loadData call requests the details again, because state 2 passes the guard and
        // videoResInfo is still null.
        setLoadState(2)
        if (listener != null) {
            listener!!.onFailure()
        }
    }
}
