/*
 * Binds playlist summaries into rows of the play_list_stream_item layout. Each bind fills the
 * cover, video count, title and update line, and attaches click handlers. A row click opens the
 * playlist's extraInfo link. It uses the section navigator when the adapter's context is
 * MainActivity and link validation otherwise. The useAlternateTitle flag is set from outside and
 * only affects rows bound after it changes.
 */
package com.cj.video.author.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.syravel.video.main.MainActivity;

import app.video.JumpPageHelper;
import app.video.PageNavigator;

public class AuthorPlayListAdapter extends RecyclerViewAdapter<PlayListDetailInfo> {

    private boolean useAlternateTitle;


    public void setUseAlternateTitle(boolean useAlternate) {
        useAlternateTitle = useAlternate;
    }

    public AuthorPlayListAdapter(Context context) {
        super(context, R.layout.play_list_stream_item);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, PlayListDetailInfo item, int position) {
        bindItem(holder, item, position);
    }

    private void bindItem(RecyclerViewHolder holder, final PlayListDetailInfo info, int position) {
        if (info == null) {
            return;
        }

        holder.setImageUri(R.id.cover, info.coverUrl);

        final TextView countText = (TextView) holder.findView(R.id.play_list_count);
        // An empty count is shown as a single space rather than left with the recycled row's text.
        if (TextUtils.isEmpty(info.videoCount)) {
            countText.setText(" ");
        } else {
            countText.setText(info.videoCount);
        }

        // The playlist icon goes in the fourth slot, the bottom drawable of the relative compound
        // drawables.
        countText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                0, R.drawable.playlist_item_icon);

        holder.setText(com.cj.video.R.id.title, getTitle(info));
        // getUpdateText returns null without a publish time. For example, a publishTimeText of
        // "3天前" becomes "3天前更新".
        holder.setText(R.id.nameTv, getUpdateText(info));

        holder.setOnClickListener(R.id.author_play_list_moreIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick(info);
            }
        });

        // Row taps are ignored for items without extraInfo. openPlayList checks it again, together
        // with a non-null context.
        holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
            @Override
            public void invoke() {
                if (info != null && !TextUtils.isEmpty(info.extraInfo)) {
                    openPlayList(info);
                }
            }
        });
    }

    private void onMoreClick(PlayListDetailInfo info) {
    }



    private String getUpdateText(PlayListDetailInfo info) {
        String updateText = null;
        if (info != null && !TextUtils.isEmpty(info.publishTimeText)) {
            updateText = info.publishTimeText + "更新";
        }
        return updateText;
    }

    protected String getTitle(PlayListDetailInfo info) {
        if (info == null)
            return null;
        // Falls back to title when the flag is off or transTitle is empty.
        if (useAlternateTitle && !TextUtils.isEmpty(info.transTitle)) {
            return info.transTitle;
        }
        return info.title;
    }

    private void openPlayList(PlayListDetailInfo info) {
        // context is the field inherited from RecyclerViewAdapter. The MainActivity check picks
        // the in-app section navigator over generic link validation.
        if (!TextUtils.isEmpty(info.extraInfo) && context != null) {
                if (context instanceof MainActivity) {
                    PageNavigator.openSection(context, info.extraInfo);
                } else {
                    JumpPageHelper.validateLink(context, info.extraInfo);
                }
        }
    }
}
