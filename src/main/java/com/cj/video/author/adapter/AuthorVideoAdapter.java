package com.cj.video.author.adapter;

import android.content.Context;

import com.cj.video.content.adapter.ContentListAdapter;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public class AuthorVideoAdapter extends ContentListAdapter {
    
    public AuthorVideoAdapter(Context context, String sourceTag, boolean isAuthor) {
        super(context,sourceTag,1,isAuthor);
    }
    
    /**
     * Overrides parent binding: rows stay as inflated or recycled, whatever the item.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, FeedItem contentinfo, int position) {
        if(contentinfo != null && !(contentinfo instanceof PlaylistItem)){
        }
    }
    
    /**
     * Item actions are swallowed here.
     */
    @Override
    protected void onItemAction(FeedItem info) {
    }
}
