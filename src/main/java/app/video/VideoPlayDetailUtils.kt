/*
 * Small rules for the video detail screen: which channel tags are public, when an item shows in a
 * channel, and when the block view appears.
 */
package app.video

import android.view.View
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.utils.LogUtils

class VideoPlayDetailUtils {
    companion object {
        private const val TAG = "VideoPlayDetailUtils"

        fun isPublicChannel(channelTag: String?): Boolean {
            if (channelTag != null) {
                // Only these five tags are non-public; null or any other tag counts as public.
                when (channelTag) {
                    "my_record", "my_hot", "my_up", "my_like", "my_want" -> {
                        return false
                    }
                }
            }
            return true
        }

        fun isChannelVisible(channelTag: String?, info: PlaylistItem?): Boolean {
            // Under my_hot or my_up, an item is hidden unless its videoFlag is 0. A null item is
            // hidden too, since null differs from 0.
            if (channelTag != null && (channelTag == "my_hot" || channelTag == "my_up")
                && info?.videoFlag != 0
            ) {
                return false
            }
            return true
        }

        fun showBlockView(blockView: View?, isLandscape: Boolean, info: PlaylistItem?) {
            LogUtils.debug(
                TAG,
                "showBlock isLandscape:" + isLandscape + ", height:" + (info?.videoHeight ?: null) + ", width:" + (info?.videoWidth ?: null)
                        + ", view:" + blockView
            )
            if (blockView != null) {
                // Example: a video 1080 wide and 1920 high is taller than wide, so the view is
                // hidden. Null info compares 0 with 0, so the view stays visible in portrait.
                blockView.visibility =
                    if (isLandscape || ((info?.videoHeight ?: 0) > (info?.videoWidth ?: 0))) View.GONE else View.VISIBLE
            }
        }
    }
}
