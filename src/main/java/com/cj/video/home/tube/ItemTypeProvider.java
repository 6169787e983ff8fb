/*
 * Maps feed items to view types by their runtime class, and view types to layouts. Only the video
 * type has its own layout; every other type uses the default recycler item.
 */
package com.cj.video.home.tube;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.SurveyTag;
import com.dalvavex.newstart.video.datamanager.TagInfo;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;

import app.video.IntroGuide;

public class ItemTypeProvider implements RecyclerViewAdapter.LayoutResolver<FeedItem> {

    // Video items
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_PLAYLIST = 2;

    public static final int TYPE_BANNER = 4;
    public static final int TYPE_TOPIC = 5;
    public static final int TYPE_FEATURED = 6;

    @Override
    public int resolveViewType(int position, FeedItem item) {

        // The checks run in order: TagInfo gives TYPE_AD, SurveyTag gives TYPE_PLAYLIST,
        // IntroGuide gives TYPE_FEATURED. Anything else, including null, falls through to
        // TYPE_VIDEO.
        if (item instanceof TagInfo) {
            return TYPE_AD;
        } else if (item instanceof SurveyTag) {
            return TYPE_PLAYLIST;
        } else if (item instanceof IntroGuide) {
            return TYPE_FEATURED;
        }
        return TYPE_VIDEO;
    }

    @Override
    public int resolveLayoutId(int viewType) {
        // Any type other than TYPE_VIDEO, including unknown values, breaks out of the switch to
        // the default layout.
        switch (viewType) {
            case TYPE_VIDEO:
                return R.layout.tube_video_list_item_layout;
            default:
                break;
        }
        return R.layout.recycler_item_default;
    }

}
