/*
 * Maps feed items to view types and layouts for SquareAdapter: a SquareItem carrying play-list
 * data becomes a play-list row, and anything else becomes a normal row.
 */
package com.cj.video.home.discovery.square;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;

public class SquareLayoutProvider implements RecyclerViewAdapter.LayoutResolver<FeedItem> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AUTHOR = 1;
    public static final int TYPE_PLAY_LIST = 2;

    @Override
    public int resolveViewType(int position, FeedItem data) {
        // Data that is not a SquareItem is typed as normal, yet SquareAdapter still casts it to
        // SquareItem when binding.
        if (data instanceof SquareItem) {
            SquarePlayListData playListData = ((SquareItem) data).getPlaylistItem();
            if (playListData != null) {
                return TYPE_PLAY_LIST;
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public int resolveLayoutId(int type) {
        // Each type has its own layout; an unknown type falls back to the normal square item
        // layout.
        switch (type) {
            case TYPE_NORMAL:
                return R.layout.square_item_layout;
            case TYPE_AUTHOR:
                return R.layout.tube_author_recommend_item;
            case TYPE_PLAY_LIST:
                return R.layout.square_play_list_item;
        }
        return R.layout.square_item_layout;
    }
}
