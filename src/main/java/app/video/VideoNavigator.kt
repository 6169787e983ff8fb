/*
 * Routes taps on a video, author or playlist to an in-app page when the context is MainActivity,
 * and to JumpPageHelper otherwise.
 */
package app.video

import android.content.Context
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.PluginViewUtils
import com.syravel.video.main.MainActivity

object VideoNavigator {
    fun openVideo(
        context: Context,
        videoResInfo: VideoResInfo,
        from: String
    ) {
        // A videoFlag of -1 opens nothing.
        if (videoResInfo.videoFlag != -1) {
            // Flag 0 with play type 1 always goes to the video detail screen, using the activity
            // resolved from the context, whatever the context's type.
            if (videoResInfo.videoFlag == 0 && videoResInfo.videoPlayType == 1) {
                VideoDetailNavigator.openVideoDetail(
                    PluginViewUtils.getActivity(context),
                    videoResInfo,
                    from
                )
                videoResInfo.isLive
            } else if (context is MainActivity) {
                PageNavigator.openVideoDetail(context, videoResInfo, from)
            } else {
                JumpPageHelper.onVideoResReady(
                    context,
                    videoResInfo,
                    from
                )
            }
        }
    }

    fun openByQid(context: Context, qid: String) {
        if (context is MainActivity) {
            // The qid is passed as both arguments.
            PageNavigator.openAuthorInNewPage(context, qid, qid)
        } else {
            JumpPageHelper.onLinkShown(context, qid)
        }
    }

    fun openPlayList(context: Context, playListId: String) {
        if (context is MainActivity) {
            PageNavigator.openSection(context, playListId)
        } else {
            JumpPageHelper.validateLink(context, playListId)
        }
    }
}
