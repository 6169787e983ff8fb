/*
 * Lists the playable resolutions of a playlist item and switches the player to the one the user
 * picks. attachView must run before setVideoResInfo, because the adapter is built only once the
 * RecyclerView has been found. setItemStyle must come earlier still, since the adapter copies the
 * row layout and colors when it is built. A tap on a row goes through DefinitionAdapter to
 * selectDefinition, which caches the choice under the item's cache key, asks the player view to
 * switch, and rebinds the list so the highlight follows the cached choice.
 */
package com.cj.video.detail.playerController.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.player.exoplayer.PlayerUtils;
import com.cj.video.player.exoplayer.ResolutionItem;
import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.zensato.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.danmaku.ijk.media.IPlayerView;

/**
 * 分辨率选择
 */
public class SourceSelector implements View.OnClickListener, PlayerSourceController {
    private final Context context;
    private IPlayerView playerView;

    /**
     * Copied into the adapter when it is built, so a later setItemStyle call only affects the next
     * setVideoResInfo.
     */
    private int itemLayout;

    private int selectedColor;
    private int normalColor;

    // model
    private List<ResolutionItem> definitions;
    /**
     * The initially highlighted row, resolved by PlayerUtils.getAutoItem from the item's cache
     * key.
     */
    private ResolutionItem currentDefinition;
    private PlaylistItem videoResInfo;

    private DefinitionAdapter adapter;

    // UI
    private RecyclerView definitionList;
    private ImageView closeButton;
    private SourceCallback callback;


    public SourceSelector(Context context) {
        this.context = context;
    }

    /* 样式修改的接口*/
    public void setItemStyle(int itemLayoutResId, int selectedColor, int normalColor) {
        this.itemLayout = itemLayoutResId;

        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    public void setPlayerView(IPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void setPlayerSourceCallback(SourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoResInfo(PlaylistItem info) {
        if (info == null) {
            return;
        }
        this.videoResInfo = info;

        this.definitions = PlayerUtils.getPlayableResolutionList(info);
        // Resolved by the same cache key that selectDefinition caches under, so an earlier choice
        // for this item is highlighted again.
        this.currentDefinition = PlayerUtils.getAutoItem(info.getCacheKey(), definitions);

        bindDefinitionList();
    }

    @Override
    public void refreshSource() {
        // Does nothing until setVideoResInfo has built an adapter. The selection is re-resolved
        // from the cache rather than taken from currentDefinition, so it reflects the latest
        // selectDefinition.
        if (this.videoResInfo == null || adapter == null) {
            return;
        }
        adapter.setData(this.definitions,
                PlayerUtils.getAutoItem(this.videoResInfo.getCacheKey(), definitions));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachView(View container) {
        if (container == null) {
            return;
        }
        definitionList = (RecyclerView) container.findViewById(R.id.recyclerview);
        closeButton = (ImageView) container.findViewById(R.id.source_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    private void bindDefinitionList() {
        // A fresh adapter is built on each call. With no RecyclerView or no resolution list,
        // nothing is bound and refreshSource stays a no-op.
        if (definitionList != null && definitions != null) {
            adapter = new DefinitionAdapter(context, itemLayout, this, selectedColor, normalColor);
            adapter.setData(definitions, currentDefinition);
            definitionList.setLayoutManager(new LinearLayoutManager(context));
            definitionList.setAdapter(adapter);
        }
    }
    /**
     * 选择分辨率
     * */
    private void selectDefinition(ResolutionItem definition) {
        // Caching first means the refreshSource call below reads the new choice back through
        // getAutoItem and highlights it. Rows exist only after setVideoResInfo, so videoResInfo is
        // set by the time a tap arrives.
        PlayerUtils.cacheItem(videoResInfo.getCacheKey(), definition);
        if (playerView != null) {
            // The player switches by the item's index, while the toast shows its hdLabel.
            playerView.switchResolution(definition.index);
        }
        ToastUtils.show(context, "正在为你切换至" + definition.hdLabel);
        refreshSource();
        if (callback != null) {
            callback.onSourceSelected(definition);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.source_close: {
                if (callback != null) {
                    // The close button does no local work; it only forwards onSourceRefresh to the
                    // callback.
                    callback.onSourceRefresh();
                }
                break;
            }
            default:
                break;
        }
    }

    private static class DefinitionAdapter extends RecyclerViewAdapter<ResolutionItem> {
        private ResolutionItem selectedDefinition;
        /**
         * A weak reference, so the adapter's row click actions don't keep the selector alive. Once
         * the host is collected, taps do nothing.
         */
        private final WeakReference<SourceSelector> hostRef;

        private final int selectedColor;
        private final int normalColor;

        public DefinitionAdapter(Context context, int itemViewResourceId,
                                 SourceSelector host, int selectedColor, int normalColor) {
            super(context, itemViewResourceId);
            hostRef = new WeakReference<>(host);
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        public void setData(List<ResolutionItem> definitions, ResolutionItem selected) {
            // The list is assigned to the base adapter's items as is. The caller then calls
            // notifyDataSetChanged or setAdapter to redraw.
            items = definitions;
            this.selectedDefinition = selected;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final ResolutionItem item, int position) {
            if (item == null) {
                return;
            }
            TextView definitionText = (TextView) holder.findView(R.id.definition_txt);
            if (definitionText != null) {
                Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
                if (typeface != null) {
                    // 设置自定义字体
                    definitionText.setTypeface(typeface);
                }
                definitionText.setText(item.hdLabel);
                // Rows match the selection by label rather than by identity, so an item with an
                // equal label from a fresh list is still highlighted. A null selection or an empty
                // selected label highlights no row.
                if (selectedDefinition != null && !TextUtils.isEmpty(selectedDefinition.label) && selectedDefinition.label.equals(item.label)) {
                    definitionText.setTextColor(selectedColor);
                } else {
                    definitionText.setTextColor(normalColor);
                }
            }

            holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
                @Override
                public void invoke() {
                    if (hostRef != null && hostRef.get() != null) {
                        hostRef.get().selectDefinition(item);
                    }
                }
            });

        }
    }
}
