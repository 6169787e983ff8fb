/*
 * Chooses row types for the full video list: items whose description equals "video_empty" become
 * TYPE_EMPTY, all others TYPE_VIDEO, and both types inflate the same layout.
 */
package com.cj.video.home.recommend;

import android.text.TextUtils;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;

public class VideoListItemTypeProvider implements RecyclerViewAdapter.LayoutResolver<FeedItem> {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_EMPTY = 1;

    @Override
    public int resolveViewType(int position, FeedItem item) {
        // TextUtils.equals accepts a null description, which maps to TYPE_VIDEO.
        if (TextUtils.equals("video_empty", item.getDescription())) {
            return TYPE_EMPTY;
        }

        return TYPE_VIDEO;
    }

    @Override
    public int resolveLayoutId(int type) {
        return R.layout.video_list_item_full_layout;
    }
}
