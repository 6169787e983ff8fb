/*
 * Picks the row layout for each feed item in the play detail list. An item whose description is
 * exactly "video_ad" gets the ad view type, and every other item gets the video type.
 */
package com.syravel.video.detail.adapter;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;

public class PlayDetailAdapterTypes implements RecyclerViewAdapter.LayoutResolver<FeedItem> {

    public static final int VIEW_TYPE_VIDEO = 0; //视频
    public static final int VIEW_TYPE_AD = 2;

    @Override
    public int resolveLayoutId(int viewType) {
        int layoutId=0;
        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                layoutId = R.layout.video_play_detail_item_layout;
                break;
            // Every view type other than VIEW_TYPE_VIDEO ends up here, so type 2 and any unknown
            // value both inflate the ad layout.
            default:
                layoutId=R.layout.video_play_ad_layout;
        }
        return layoutId;
    }

    @Override
    public int resolveViewType(int position, FeedItem info) {
        int viewType = VIEW_TYPE_VIDEO;
        if("video_ad".equals(info.getDescription())){
            viewType = VIEW_TYPE_AD;
        }
        return viewType;
    }

}
