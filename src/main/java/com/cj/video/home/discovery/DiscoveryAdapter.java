/*
 * Binds each discovery item's image and name into a grid cell. On tap, it passes the item's name,
 * tags id and key to the page navigator.
 */
package com.cj.video.home.discovery;

import android.content.Context;

import com.cj.tubebrowser.R;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import app.video.PageNavigator;

public class DiscoveryAdapter extends RecyclerViewAdapter<DiscoveryItem> {

    public DiscoveryAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final DiscoveryItem item, int position) {
        holder.setImageUri(R.id.discovery_icon, item.imgUrl);
        holder.setText(R.id.discovery_title, item.name);
        holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
            @Override
            public void invoke() {
                // item is final and captured on each bind, so every click uses the data of the row
                // it was bound to.
                PageNavigator.trackPageView(getContext(), item.name, item.tagsId, item.key);
            }
        });
    }

}
