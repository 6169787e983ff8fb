/*
 * Sends video analytics events through DottingReporter under one key, each built from action,
 * attribute, channel and current-page parameters of a video. Every report first narrows the
 * PlaylistItem to VideoResInfo, so items of other types send nothing. buildParams drops any
 * parameter whose value is empty.
 */
package app.video

import android.support.v4.app.Fragment
import com.cj.video.home.tube.HomeTubFragmentViewPagerAdapter
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.syravel.video.home.HomeRecommendFgNew

class VideoReporter {
    companion object {
        const val VIDEO_REPORT_KEY = "youtu_vide"

        fun onVideoChanged(
            userCaused: Boolean,
            lastVideo: PlaylistItem?,
            currentVideo: PlaylistItem?
        ) {
        }

        fun reportPlay(info: PlaylistItem?) {
            val video = toVideoResInfo(info)
            video?.let {
                DottingReporter.reportWithParams(
                    VIDEO_REPORT_KEY,
                    buildParams("action=play", "channel=${video.contextTag}","curpage=${video.id}")
                )
            }
        }

        /**
         * ext carries position divided by 1000 with truncation, so 65432 becomes 65.
         */
        fun reportPlayEnd(position: Long, videoInfo: PlaylistItem) {
            toVideoResInfo(videoInfo)?.let { video ->
                DottingReporter.reportWithParams(
                    VIDEO_REPORT_KEY,
                    buildParams("action=playend", "ext=${position / 1000}","channel=${video.contextTag}","curpage=${video.id}")
                )
            }
        }

        fun reportClick(action: String, info: PlaylistItem?) {
            toVideoResInfo(info)?.let { video ->
                DottingReporter.reportWithParams(
                    VIDEO_REPORT_KEY,
                    buildParams("action=click", "arrt=$action", "channel=${video.contextTag}","curpage=${video.id}")
                )
            }
        }

        /**
         * Reports a channel switch only when both pages are HomeRecommendFgNew, pairing the video
         * playing on the old page with the tag read from the new one.
         */
        fun reportChannelChange(
            adapter: HomeTubFragmentViewPagerAdapter,
            last: Int,
            next: Int
        ) {
            // An unchanged index means no switch, so nothing is read from the adapter.
            if (last == next) {
                return
            }
            val fgFrom: Fragment = adapter.getItem(last)
            val fgTo: Fragment = adapter.getItem(next)
            if (fgFrom is HomeRecommendFgNew && fgTo is HomeRecommendFgNew) {
                val currentVideo = fgFrom.playVideoInfo
                val currentContentTag: String = fgTo.currentVideoInfo
                reportChannelSwitchClick(currentVideo, currentContentTag)
            }
        }

        private fun reportChannelSwitchClick(
            info: PlaylistItem?,
            tag: String?
        ) {
            toVideoResInfo(info)?.let { video ->
                DottingReporter.reportWithParams(
                    VIDEO_REPORT_KEY,
                    buildParams(
                        "action=channel_change_click",
                        "arrt=$tag",
                        "channel=${video.contextTag}",
                        "curpage=${video.id}"
                    )
                )
            }
        }

        /**
         * Uses the same checks as reportChannelChange, but sends a slide event whose ext is the
         * new page's tag.
         */
        fun reportChannelChanged(
            adapter: HomeTubFragmentViewPagerAdapter,
            last: Int,
            next: Int
        ) {
            if (last == next) {
                return
            }
            val fgFrom: Fragment = adapter.getItem(last)
            val fgTo: Fragment = adapter.getItem(next)

            if(fgFrom is HomeRecommendFgNew && fgTo is HomeRecommendFgNew){
                toVideoResInfo(fgFrom.playVideoInfo)?.let { video ->
                    // 上报
                    val contentTag: String = fgTo.currentVideoInfo
                    reportSlide("chang_channel", contentTag, video)
                }
            }
        }

        private fun reportSlide(attr: String, ext: String, info: PlaylistItem) {
            toVideoResInfo(info)?.let { video ->
                DottingReporter.reportWithParams(
                    VIDEO_REPORT_KEY, buildParams("action=slide","arrt=$attr","ext=$ext", "channel=${video.contextTag}","curpage=${video.id}")
                )
            }
        }

        /**
         * Returns the same object only when it is a VideoResInfo; a plain PlaylistItem or null
         * gives null.
         */
        private fun toVideoResInfo(info: PlaylistItem?): VideoResInfo? {
            return if (info != null && info is VideoResInfo) {
                info
            } else null
        }

        /**
         * 将key=value形式的字符串解析为参数表
         * @param args kv字符串，格式为key=value(带等号)
         * @return 以等号前部分为key、等号后部分为value的参数表，value为空的项不加入
         */
        private fun buildParams(vararg args: String): HashMap<String, String> {
            // Values are interpolated into strings before parsing, so a null contextTag arrives as
            // the text null and is kept.
            val params = HashMap<String, String>()
            if (args.isNotEmpty()) {
                args.forEach { arg ->
                    if (arg.contains("=")) {
                        // Splits on every equals sign and keeps only the first two parts. For
                        // example, a=b=c stores a to b, and ext= is dropped because its value is
                        // empty.
                        arg.split("=").run {
                            if (isNotEmpty() && this.size >= 2 && this[1].isNotEmpty())
                                // A repeated key keeps its last value, and the HashMap does not
                                // preserve argument order.
                                params.put(this[0], this[1])
                        }
                    }
                }
            }
            return params
        }
    }
}
