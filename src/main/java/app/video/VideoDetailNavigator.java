/*
 * Opens the video detail page by building an argument Bundle and switching to a new
 * VideoPlayDetailFragment through FragmentPageManager. The target FragmentActivity is the one
 * PluginViewUtils.getActivity resolves from the given context. The entry points differ only in the
 * extra keys they add: an action id, a show-comment flag, playlist info, or just a video ID.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;

/**
 * Open videos via app internal Fragment navigation.
 */
public class VideoDetailNavigator {

    public static void openVideoDetailFromView(Activity cxt, View clickTarget,
                                               PlaylistItem item, String from) {
        // Uses an empty action id.
        openVideoDetailWithAction(cxt, clickTarget, item, from, "");
    }

    public static void openVideoDetailWithAction(Activity cxt, View clickTarget, PlaylistItem item,
                                                 String from, String action) {
        Bundle args = new Bundle();
        // The item is cast to Parcelable, so an item class that does not implement it throws
        // ClassCastException here.
        args.putParcelable("param_video", (Parcelable) item);
        args.putString("param_video_id", item.getVideoId());
        args.putString("from", from);
        // DetailTransitionOverlay passes its transition tag here.
        args.putString("action_id", action);

        // The resolved activity must be a FragmentActivity, or the cast throws.
        FragmentPageManager.switchFragment(VideoPlayDetailFragment.newInstance(args),
                (FragmentActivity) PluginViewUtils.getActivity(cxt));
    }

    public static void openVideoDetail(Context context, PlaylistItem item, String from) {
        // Opens the page without scrolling to comments.
        openVideoDetailWithComment(context, item, from, false);
    }

    /**
     * Open video detail, optionally showing the comment section.
     */
    public static void openVideoDetailWithComment(Context context, PlaylistItem item,
                                                  String from, boolean scrollToComment) {
        Bundle args = new Bundle();
        args.putParcelable("param_video", (Parcelable) item);
        args.putString("param_video_id", item.getVideoId());
        args.putString("from", from);
        // Tells the detail page whether to show the comment section.
        args.putBoolean("param_show_comment", scrollToComment);

        FragmentPageManager.switchFragment(VideoPlayDetailFragment.newInstance(args),
                (FragmentActivity) PluginViewUtils.getActivity(context));
    }

    /**
     * Open video detail together with playlist info.
     */
    public static void openVideoDetailInPlaylist(android.content.Context context, PlaylistItem item,
                                                  PlayListDetailInfo playlistDetail, String from) {
        Bundle args = new Bundle();
        args.putParcelable("param_video", (Parcelable) item);
        args.putString("param_video_id", item.getVideoId());
        args.putString("from", from);
        // Adds the playlist info under its own key for the detail page.
        args.putParcelable("play_list_info", playlistDetail);

        FragmentPageManager.switchFragment(VideoPlayDetailFragment.newInstance(args),
                (FragmentActivity) PluginViewUtils.getActivity(context));
    }

    /**
     * Open video detail by ID only.
     */
    public static void openVideoDetailById(android.content.Context context, String videoId,
                                           String from) {
        Bundle args = new Bundle();
        // Only the ID is sent, with no param_video item, so the detail page gets the video from
        // its ID alone.
        args.putString("param_video_id", videoId);
        args.putString("from", from);

        FragmentPageManager.switchFragment(VideoPlayDetailFragment.newInstance(args),
                (FragmentActivity) PluginViewUtils.getActivity(context));
    }
}
