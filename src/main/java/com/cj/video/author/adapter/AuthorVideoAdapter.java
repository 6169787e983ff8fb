package com.cj.video.author.adapter;

import android.content.Context;

import com.cj.video.content.adapter.ContentListAdapter;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public class AuthorVideoAdapter extends ContentListAdapter {
    
    public AuthorVideoAdapter(Context context, String sourceTag, boolean isAuthor) {
        super(context, sourceTag, isAuthor); // default row layout; the 1 passed here was read as a layout id
    }
    
    /**
     * Only playlist entries are bound; other rows stay as inflated or recycled.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, FeedItem contentinfo, int position) {
        if(contentinfo != null && !(contentinfo instanceof PlaylistItem)){
            return;
        }
        super.bindData(holder, contentinfo, position);
    }

    /**
     * Titles are resolved from TranslateConfig on each bind, so a change only needs a rebind.
     */
    public void setShowTranslate(boolean showTranslate) {
        notifyDataSetChanged();
    }

    /**
     * Lets go of the list; the fragment keeps its own.
     */
    public void release() {
        setItems(null);
    }
    
    /**
     * Item actions are swallowed here.
     */
    @Override
    protected void onItemAction(FeedItem info) {
    }
}
