/*
 * Shows a grid of downloadable resolutions for a playlist item and passes the one the user picks
 * to a DownloadCallback. attachView has to run first: it creates the grid, adapter and spacing.
 * Before that, setVideoResInfo stores the item, but refreshList does nothing because the adapter
 * is null, and attachView does not refresh afterwards. setVideoResInfo keeps only the banner
 * resources that have a definition, re-themes the adapter for wide or narrow mode and replaces its
 * items. A tap on a cell goes from the adapter listener to notifyDownloadSelected and then to the
 * callback, if one is set.
 */
package com.cj.video.detail.playerController.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.ResourceMeta;
import com.dalvavex.newstart.video.datamanager.Resources;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadPanel implements View.OnClickListener, PlayerDownloadController {
    private static final int COLUMNS_NARROW = 2;
    private static final int COLUMNS_WIDE = 4;
    private final Context context;
    private final int spanCount;
    private final boolean isWide;
    private ImageView imageView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DownloadPanel.DownloadAdapter adapter;
    private DownloadPanel.DownloadCallback downloadCallback;
    private PlaylistItem videoResInfo;

    public DownloadPanel(Context context, boolean isWide) {
        this.context = context;
        this.isWide = isWide;
        // Wide mode gets 2 columns and narrow mode gets 4; the count is fixed for the life of the
        // panel.
        if (isWide) {
            this.spanCount = COLUMNS_NARROW;
        } else {
            this.spanCount = COLUMNS_WIDE;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch(vid){
            default:
                break;
        }
    }

    @Override
    public void attachView(View root) {
        if (root == null) {
            return;
        }
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(context, spanCount);
        adapter = new DownloadPanel.DownloadAdapter(context, meta -> DownloadPanel.this.notifyDownloadSelected(meta));
        // With the item animator removed, replacing the items redraws the grid without change
        // animations.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setItemAnimator(null);
        // Adds a 7dp gap after every cell (see getItemOffsets).
        recyclerView.addItemDecoration(new DownloadPanel.SpaceItemDecoration(DensityUtils.dpToPx(7.0F), spanCount));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void notifyDownloadSelected(ResourceMeta meta) {
        // If no callback is set, the selection is dropped.
        DownloadCallback callback = downloadCallback;
        if (callback != null) {
            callback.onDownloadSelected(meta);
        }
    }

    @Override
    public void setPlayerDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    @Override
    public void setVideoResInfo(PlaylistItem videoResInfo) {
        // A null item is ignored, so the previously shown item and list stay.
        if (videoResInfo == null) {
            return;
        }
        this.videoResInfo = videoResInfo;
        refreshList();
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.applyTheme(isWide);
            // A null result (no item, no resources or no metas) clears the grid. Otherwise the
            // list is built again and shown; it may be empty when every entry lacks a definition.
            if (buildResourceList() != null) {
                adapter.setItems(buildResourceList());
            } else {
                adapter.clearItems();
            }
        }
    }

    private List<ResourceMeta> buildResourceList() {
        if (videoResInfo == null) {
            return null;
        }
        Resources resources = videoResInfo.getPlaylistBannerResources();
        if (resources == null) {
            return null;
        }
        List<ResourceMeta> metas = resources.getMetas();
        if (metas == null || metas.size() == 0) {
            return null;
        }
        List<ResourceMeta> resolutionList = new ArrayList<ResourceMeta>();
        for (ResourceMeta meta : metas) {
            if (meta == null) {
                continue;
            }
            // Entries without a definition are skipped because bindData upper-cases the definition
            // and shows it as the cell label.
            if (TextUtils.isEmpty(meta.getDefinition())) {
                continue;
            }
            resolutionList.add(meta);
        }
        return resolutionList;
    }

    private static class DownloadAdapter extends RecyclerViewAdapter<ResourceMeta> {
        private static final int REFERENCE_WIDTH = 1080;
        private final Context context;
        private final DownloadPanel.DownloadAdapter.ItemClickListener itemClickListener;
        private int backgroundColor;
        private int definitionColor;
        private int sizeColor;

        protected DownloadAdapter(Context context, DownloadPanel.DownloadAdapter.ItemClickListener listener) {
            super(context, R.layout.player_download_item);
            this.context = context;
            this.itemClickListener = listener;
        }

        /**
         * refreshList calls this before setItems, so cells bound from the new items use these
         * colours. Wide mode takes its background from a literal and its text colours from the
         * white_80 and white_60 resources; narrow mode does the reverse.
         */
        public void applyTheme(boolean isWide) {
            if (isWide) {
                backgroundColor = Color.parseColor("#0dffffff");
                definitionColor = context.getResources().getColor(com.cj.video.R.color.white_80);
                sizeColor = context.getResources().getColor(com.cj.video.R.color.white_60);
            } else {
                backgroundColor = context.getResources().getColor(com.cj.video.R.color.white);
                definitionColor = Color.parseColor("#ff333333");
                sizeColor = Color.parseColor("#ff999999");
            }
        }

        @Override
        public void bindData(RecyclerViewHolder holder, ResourceMeta meta, int position) {
            // The download_layout background must be a GradientDrawable, or this cast fails.
            final GradientDrawable drawable = (GradientDrawable) holder.findView(R.id.download_layout).getBackground();
            drawable.setColor(backgroundColor);
            TextView sizeView = (TextView) holder.findView(R.id.download_size);
            sizeView.setTextColor(sizeColor);
            String sizeText = this.formatSize(meta);
            sizeView.setText(sizeText);
            TextView definitionView = (TextView) holder.findView(R.id.download_definition);
            definitionView.setTextColor(definitionColor);
            // This cannot be empty here, because buildResourceList drops entries without a
            // definition.
            String definitionText = meta.getDefinition().toUpperCase();
            definitionView.setText(definitionText);
            // Each cell reports its own meta, through the listener passed in by DownloadPanel.
            holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
                @Override
                public void invoke() {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(meta);
                    }
                }
            });
            // The custom typeface replaces the layout's font only when one is available.
            Typeface tf = CustomTypefaceUtils.getCustomTypeface();
            if (tf != null) {
                sizeView.setTypeface(tf);
                definitionView.setTypeface(tf);
            }
        }

        // 无 sizeText 时大小前加「约」
        private String formatSize(ResourceMeta meta) {
            // Returns the "X.XXM" placeholder for a null meta or a size of zero or less. When
            // sizeText is set, the text itself is not shown; only the "约" prefix is left off the
            // formatted size.
            if (meta == null) {
                return "X.XXM";
            } else if (TextUtils.isEmpty(meta.getSizeText())) {
                return meta.getSize() > 0L ? "约" + FormatUtils.formatFileSizeTwoDecimals(meta.getSize()) : "X.XXM";
            } else {
                return meta.getSize() > 0L ? FormatUtils.formatFileSizeTwoDecimals(meta.getSize()) : "X.XXM";
            }
        }

        public interface ItemClickListener {
            void onItemClick(ResourceMeta meta);
        }
    }

    private static class SpaceItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        private static final String TAG = "b";
        private final int space;
        private final int spanCount;

        public SpaceItemDecoration(int space, int spanCount) {
            this.space = space;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
            // Logs positions only in debug builds and has no effect on the offsets.
            if (LogUtils.isDebug()) {
                int itemCount = parent.getAdapter().getItemCount();
                int adapterPosition = parent.getChildAdapterPosition(view);
                int layoutPosition = parent.getChildLayoutPosition(view);
                LogUtils.debug(TAG, "getItemOffsets itemCount: " + itemCount + ",getChildAdapterPosition:" + adapterPosition + ",getChildLayoutPosition:" + layoutPosition);
            }
            // Every cell, whatever its column or row, gets the same space on its right and bottom
            // edges only.
            outRect.right = outRect.bottom = space;
        }
    }
}
