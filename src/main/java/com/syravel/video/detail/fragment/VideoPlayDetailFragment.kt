/*
 * Runs a full-screen video detail page that plays one starting video and then a growing list of
 * related videos. onCreate reads the arguments into video, videoId and playListInfo, and
 * createDataLoader uses them to build a single VideoInfoLoader, which works from either the id or
 * the parcelled video. Results come back through loadCallback, which appends only new items to
 * dataList on the main thread and asks for more while the list still holds just the first video.
 * checkLoadMore points the same loader at a video near the end of the list as the user scrolls.
 * Page changes pre-cache the next few videos, and the data provider turns visible rows into
 * exposure reports.
 */
package com.syravel.video.detail.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.cj.tubebrowser.R as CjR
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.AndroidUtilsCompat
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.PluginViewUtils
import com.dalvavex.utils.thread.ThreadUtils2
import com.dalvavex.video.base.BaseRecyclerFragment
import com.dalvavex.video.base.dataloader.AbstractDataLoader
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder
import com.qihoo.browser.yotux.R
import com.zensato.immersive.ImmersiveHelper
import com.syravel.video.detail.adapter.VideoPlayDetailAdapter
import com.syravel.video.detail.content.ContentDataSource
import com.syravel.video.detail.content.VideoPlayDetailContentPortraitMenu
import com.syravel.video.play.BaseVideoFullFragment
import app.video.DetailTransitionOverlay
import app.video.ShowEventReporter as ExposureEventReporter
import app.video.FeedbackUtils
import app.video.ListExposureReporter
import app.video.MathUtils
import app.video.MediaCacheManager
import app.video.VideoInfoLoader
import app.video.VideoListLoader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 视频详情播放页
 */
class VideoPlayDetailFragment : BaseVideoFullFragment(), ContentDataSource {

    /**
     * Read from the "play_list_info" argument and attached to the first video in onCreate, then
     * attached again by mergePlayInfo whenever the list holds a single item.
     */
    var playListInfo: PlayListDetailInfo? = null

    /**
     * Registers this fragment as the adapter's ContentDataSource, so the adapter reaches the no-op
     * getCurrentVideoInfo, updatePlayList and setVideoInfo overrides below.
     */
    override fun createAdapter(view: RecyclerView?): VideoPlayDetailAdapter? {
        val adapter = super.createAdapter(view)
        adapter.setDataSource(this)
        return adapter
    }

    private var backView: View? = null
    /**
     * Created on first use. A null lookup result is stored too, but the null check in
     * findViewCached repeats the search for it next time.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set from the "param_show_comment" argument and consumed once by showCommentMenu.
     */
    private var showComment = false

    private var video: VideoResInfo? = null

    /**
     * The flag is cleared before the post, so this acts at most once. The post defers the lookup
     * until the holder at adapter position 0 can be bound. If that holder is still missing,
     * nothing happens and there is no retry.
     */
    private fun showCommentMenu() {
        if (!showComment) {
            return
        }
        showComment = false
        recyclerView?.post {
            val contentItem = findItemView(0)
            contentItem?.findViewById<VideoPlayDetailContentPortraitMenu>(R.id.video_play_detail_item_content_portrait_menu_layout)?.disableOrientation()
        }
    }

    /**
     * Returns null without caching anything while the fragment has no root view. Entries stay
     * until clearViewCache, which onDestroyView calls so views from a destroyed hierarchy are not
     * handed out.
     */
    public fun findViewCached(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().apply { viewCache = this }
        var view = cache[viewId]
        if (view == null) {
            val parent = getView() ?: return null
            view = parent.findViewById<View>(viewId)
            cache[viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var from: String? = null

    /**
     * A parcelled video that is not expired becomes the first list item and makes the loader work
     * from that object. A missing or expired video leaves useVideoId true, so the loader fetches
     * by videoId instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: Bundle? = arguments
        data?.run {
            showComment = getBoolean("param_show_comment")
            video = getParcelable<VideoResInfo>("param_video")
            playListInfo = getParcelable<PlayListDetailInfo>("play_list_info")
            videoId = getString("param_video_id", "")
            video?.run {
                if (!isResourceExpired) {
                    useVideoId = false
                    dataList.add(this)
                    setPlayList(playListInfo)
                }
            }

            actionId = getString("action_id", "")
            from = getString("from", "")
        }
        // Stays off until onConfigurationChanged reports portrait.
        setScrollBackEnable(false)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Passes false here and true in onFragmentPause and onDestroyView, so the system UI state
        // follows whether this page is resumed.
        ImmersiveHelper.updateSystemUi(PluginViewUtils.getActivity(context), false)
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        ImmersiveHelper.updateSystemUi(PluginViewUtils.getActivity(context), true)
    }

    private var useVideoId = true
    private var videoId: String = ""
    override fun getPageId(): String = "detail"

    private fun setupViews() {

    }

    /**
     * Handles four cases. An empty loader in state 3 does nothing. Any other empty loader resets
     * paging and reloads. A null loader only updates the view. A non-empty list holding just one
     * item, such as the parcelled starting video, fetches its related videos.
     */
    override fun refreshIfEmpty() {
        val dataLoader = this.dataLoader
        if (dataLoader != null && dataLoader.isEmpty()) {
            if (dataLoader.loadState == 3) {
                return
            } else {
                dataLoader.loadState = 1
                dataLoader.resetLoadPage()//重新拉取分页
                loadData()
            }
            return
        }
        if (dataLoader == null) {
            updateViewState(false)
            return
        }

        if (!dataLoader.isEmpty()) {
            dataLoader.run {
                if (dataList.size == 1) {
                    loadState = 1
                    resetLoadPage()//重新拉取分页
                    loadData()

                    updateViewState(true)
                } else updateViewState(false)
            }
        }
    }

    override fun loadData() {
        dataLoader?.loadData()
        // Marks the view as not ready right after the request starts; loadCallback passes true
        // once results arrive.
        updateViewState(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ImmersiveHelper.updateSystemUi(PluginViewUtils.getActivity(context), true)
        clearViewCache()
    }

    /**
     * Once createDataLoader runs, this is the same object as dataLoader, kept with its concrete
     * type for setVideoId and loadState.
     */
    var videoInfoLoader: VideoInfoLoader? = null

    private var actionId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backView = view.findViewById(CjR.id.icon_video_play_detail_back_img)
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the player consumes the back press, the page stays. Otherwise the activity
                // is finished through updateRetryViews.
                if (playerView.onBackPressed()) return
                updateRetryViews(false)
            }
        })

        // A clickable root view consumes taps, so they do not fall through to views underneath
        // this page.
        view.setOnClickListener(EmptyClickListener)

        setupViews()
        // A non-empty action_id means the page was opened together with DetailTransitionOverlay,
        // so the overlay is hidden once the view exists.
        if (!TextUtils.isEmpty(actionId)) {
            DetailTransitionOverlay.hideOverlay()
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    private val loadCallback = object : VideoListLoader.VideoListListener {

        // Results are applied on the main thread. Items already in dataList are dropped so pages
        // don't repeat, and a null list leaves everything untouched.
        override fun onDataLoaded2(b: List<out FeedItem>?) {
            ThreadUtils2.runOnMainThread(object : Runnable {
                override fun run() {
                    if (b != null) {
                        val list = ArrayList<FeedItem>()
                        for (item in b) {
                            if (!dataList.contains(item)) {
                                list.add(item)
                            }
                        }
                        dataList.addAll(list)
                        // For example, a page of 5 items that were all already in dataList gives
                        // setEmptyLoadState(0, 5).
                        setEmptyLoadState(list.size, b.size)
                        mergePlayInfo()
                        updateViewState(true)
                        loadRelatedIfEmpty()
                    }
                }
            })
        }

        override fun onFailure() {
            ThreadUtils2.runOnMainThread(object : Runnable {
                override fun run() {
                    updateViewState(false)
                }
            })
        }

        // Checked against the fragment's dataList, not the loader's own data.
        override fun isListEmpty(): Boolean = dataList.size <= 0

        override fun onLoadStateChanged(i: Int) {
            // Copies every loader state change onto videoInfoLoader.
            videoInfoLoader?.loadState = i
        }

    }

    /**
     * i is the count of new items and i1 the count received. For (0, 10), state becomes 4. For (0,
     * 0) or (3, 10), the state is left alone.
     */
    private fun setEmptyLoadState(i: Int, i1: Int) {
        if (i1 > 0 && i == 0) {
            videoInfoLoader?.loadState = 4
        }
    }

    /**
     * Applies only while the list holds exactly one item and that item is a VideoResInfo, for
     * example a video fetched by id that has not yet received the playlist.
     */
    private fun mergePlayInfo() {
        playListInfo?.takeIf { dataList.size == 1 }?.run {
            (dataList[0] as? VideoResInfo)?.setPlayList(playListInfo)
        }
    }

    /**
     * A response that still leaves only the first video triggers another load for related items.
     * refreshAutoPlay is posted so it runs after the current layout pass.
     */
    private fun loadRelatedIfEmpty() {
        if (dataList.size == 1) {
            recyclerView?.post {
                refreshAutoPlay()
            }
            loadData()
        }
    }

    override fun getFragmentView(): View {
        // Throws if the content container has no tube_recycler_container child.
        return contentContainer.findViewById<View>(CjR.id.tube_recycler_container)!!
    }

    override fun getPageId2(): String? {
        // Null before onCreate, and empty when the arguments carry no "from".
        return from
    }

    /**
     * Builds the loader only once and returns the existing one on later calls. It relies on
     * onCreate having set useVideoId and videoId. Here video is non-null because useVideoId is
     * cleared only inside video?.run.
     */
    override fun createDataLoader(): AbstractDataLoader {
        if (dataLoader == null) {
            videoInfoLoader = if (useVideoId) {
                VideoInfoLoader(videoId, loadCallback)
            } else {
                VideoInfoLoader(video!!, loadCallback)
            }
            dataLoader = videoInfoLoader
        }
        return dataLoader
    }

    var container: ViewGroup? = null

    override fun isViewPagerChild(): Boolean = false

    override fun releaseResources() {
        detailAdapter.release()
        // Also cancels the pre-caching that logPageChange starts.
        MediaCacheManager.cancelDetail()
    }

    override fun onRefreshRequested() {
        // Posted so the data swap does not happen inside a layout or scroll pass. The
        // header/footer wrapper is notified because it wraps the detail adapter.
        recyclerView?.post {
            detailAdapter.setData(dataList)
            headerFooterWrapper.notifyDataSetChanged()
        }
    }

    override fun showFooterEnd(): Boolean = true

    override fun isHeaderEnabled(): Boolean = true

    override fun useHomeLoading(): Boolean {
        return false
    }

    override fun supportsPullRefresh(): Boolean {
        return false
    }

    /**
     * Runs only in loader state 1 or 2, and only once the last visible row is within 4 of
     * totalItemCount. The anchor defaults to 4 from the end, moves forward to the first visible
     * row, and is capped at the last index. With 20 items, totalItemCount 21 and rows 18 to 18
     * visible: 18 >= 17, pos becomes max(0, 16) = 16, then min(18, 19) = 18, and the next page is
     * keyed on dataList[18].id.
     */
    override fun checkLoadMore(firstVisibleItem: Int, lastVisibleItem: Int, totalItemCount: Int) {
        if (dataLoader == null || dataLoader.loadState != 1 && dataLoader.loadState != 2)
            return
        if (lastVisibleItem >= totalItemCount - 4) {
            var pos = MathUtils.max(0, dataList.size - 4)
            LogUtils.debug("full_detail", "onScroll firstItem: $firstVisibleItem,lastItem: $lastVisibleItem ,totalItemCount: $totalItemCount")
            if (firstVisibleItem > pos) {
                LogUtils.debug("full_detail", "get firstItem:" + firstVisibleItem + " > pos:" + pos)
                pos = MathUtils.min(firstVisibleItem, dataList.size - 1)
            }
            LogUtils.debug("full_detail", "get pos " + pos)
            videoInfoLoader?.setVideoId(dataList[pos].id)
            loadData()
        }
    }

    /**
     * Returns null while position pos has no bound holder, or when the holder is not a
     * RecyclerViewHolder.
     */
    private fun findItemView(pos: Int): View? {
        return (recyclerView?.findViewHolderForAdapterPosition(pos) as? RecyclerViewHolder)?.rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the back icon and disables scroll back; portrait restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backView?.visibility = View.GONE
            setScrollBackEnable(false)
        } else {
            backView?.visibility = View.VISIBLE
            setScrollBackEnable(true)
        }
    }

    override fun onVideoPageChanged(curPos: Int, direction: Int) {
        super.onVideoPageChanged(curPos, direction)
        // Only a direction of 0 tries to open the comment menu, and showCommentMenu itself limits
        // this to a single time.
        if (direction == 0) {
            showCommentMenu()
        }
    }

    /**
     * Positions at or past dataList.size give null. Position 0 is not reported as exposure;
     * reaching it sends a play feedback through sendPlayReport instead. Every other item becomes a
     * map of its ids and the current time.
     */
    override fun createDataProvider(): BaseRecyclerFragment.ListDataProvider {
        return object : BaseRecyclerFragment.ListDataProvider {
            override fun getItemCount2(): Int {
                return dataList.size
            }

            override fun getReporter(): ListExposureReporter = ExposureEventReporter("show", "related")

            override fun getItemData(pos: Int): Map<String, String>? {
                if (pos < dataList.size) {
                    if (pos == 0) {
                        sendPlayReport(dataList[0])
                        return null
                    }
                    val info = dataList[pos]
                    if (info != null) {
                        return HashMap<String, String>().apply {
                            put("vid", info.id)
                            put("tid", info.firstTopicId)
                            put("qid", info.authorId)
                            put("strategy", info.strategy)
                            put("content_type", info.contentType)
                            put("time_stamp", System.currentTimeMillis().toString())
                        }
                    }
                }
                return null
            }

        }
    }

    /**
     * Builds a feedback record with one-element arrays. The video id comes from the fragment's
     * videoId argument, not from item.id; only the author id comes from item. If from is null,
     * org.json's put with a null value drops the "key" name.
     */
    private fun sendPlayReport(item: FeedItem) {
        val jsonObject = JSONObject().apply {
            try {
                put("type", 12)
            } catch (je: JSONException) {
                je.printStackTrace()
            }
            try {
                put("key", from)
            } catch (je: JSONException) {
                je.printStackTrace()
            }
            put("vids", JSONArray().apply {
                put(videoId)
            })
            put("time_stamps", JSONArray().apply {
                put(System.currentTimeMillis().toString())
            })
            put("authorids", JSONArray().apply {
                put(item.authorId)
            })
            put("tids", "")
        }
        FeedbackUtils.uploadFeedback(jsonObject.toString(), null)
    }

    /**
     * Skipped when MediaCacheManager is disabled or the swipe direction is negative. Otherwise the
     * next up to 4 items after the current page are cached. For pagePosition 5 with 8 items, start
     * is 6 and end is min(10, 8) = 8, so items 6 and 7 are cached. Nothing is cached on the last
     * page.
     */
    override fun logPageChange(direction: Int, pagePosition: Int) {
        LogUtils.debug("full_detail", "direction " + direction + " pagePosition " + pagePosition)
        if (!MediaCacheManager.isEnabled()) return
        if (direction < 0) {
            LogUtils.debug("full_detail", "向上滑动，不缓存")
            return
        }
        val cacheStartPos = pagePosition + 1
        if (cacheStartPos < dataList.size) {
            val cacheEndPos = MathUtils.min(cacheStartPos + 4, dataList.size)
            LogUtils.debug("full_detail", "pagePosition " + pagePosition + " cacheStartPos " + cacheStartPos + "  cacheEndPos " + cacheEndPos)
            MediaCacheManager.cacheDetail(dataList.subList(cacheStartPos, cacheEndPos))
        }
    }

    override fun onFragmentScrollBack() {
        // Cancels the overlay tied to actionId, then finishes without a shared transition.
        DetailTransitionOverlay.cancelOverlay(actionId)
        updateRetryViews(false)
    }

    /**
     * Finishes the hosting activity unless AndroidUtilsCompat.shouldKeepActivity keeps it. Passing
     * true uses finishAfterTransition; both callers in this class pass false.
     */
    private fun updateRetryViews(finishTransition: Boolean) {
        if (!AndroidUtilsCompat.shouldKeepActivity(context)) {
            activity?.let {
                if (finishTransition) {
                    it.finishAfterTransition()
                } else {
                    it.finish()
                }
            }
        }
    }

    fun hasActionId(): Boolean = !TextUtils.isEmpty(actionId)


    /**
     * The ContentDataSource members below do nothing, so the adapter gets no current item or
     * playlist updates through this fragment.
     */
    override fun getCurrentVideoInfo(): FeedItem? {
        return null
    }

    override fun updatePlayList(info: PlayListDetailInfo?, s: String?, i: Int) {

    }

    override fun setVideoInfo(video: FeedItem) {

    }

    /**
     * The VideoResInfo factory also stores the video's id, so the loader can fall back to fetching
     * by id when the video is expired. The id factory always takes that path. Only the Bundle
     * factory can supply "param_show_comment", "play_list_info", "action_id" and "from".
     */
    companion object FACTORY {
        @JvmStatic
        fun newInstance(video: VideoResInfo): VideoPlayDetailFragment {
            return VideoPlayDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_video", video)
                    putString("param_video_id", video.id)
                }
            }
        }

        @JvmStatic
        fun newInstance(videoId: String): VideoPlayDetailFragment {
            return VideoPlayDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("param_video_id", videoId)
                }
            }
        }

        @JvmStatic
        fun newInstance(bundle: Bundle?): VideoPlayDetailFragment {
            return VideoPlayDetailFragment().apply {
                arguments = bundle
            }
        }
    }
}
