/*
 * Binds feed items into full-width video rows and keeps those rows consistent with the screen
 * orientation. Each bound row registers with the player view, records a weak holder reference by
 * position, and gets a detail content view wired to two listeners: a panel click that flips the
 * activity between portrait and landscape, and a configuration listener that shows or hides the
 * home views and refreshes the current row and its neighbours. Cover height comes from the item's
 * playlist dimensions, and the orientation used is stored as a view tag so later changes resize
 * only rows that are out of date.
 */
package com.cj.video.home.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.home.HomeVisibilityNotifier;
import com.cj.video.video.content.OnConfigurationChangedListener;
import com.cj.video.video.content.PanelClickListener;
import com.cj.video.video.content.VideoListFullDetailContentRoot;
import com.cj.video.video.listfull.ListFullPlayer;
import com.cj.video.video.listfull.VideoListFullPlayerViewView;
import com.dalvavex.newstart.video.datamanager.ContentInfo;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.fresco.FrescoImageLoader;

import app.video.StatsParams;
import app.video.StatsReporter;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class VideoListFullAdapter extends RecyclerViewAdapter<FeedItem> implements RecommendListHost {

    /**
     * Static, so the home_videoloaded report fires at most once across all adapter instances while
     * the class stays loaded, on the first video row bound.
     */
    private static boolean analyticsPending = true;

    /**
     * Holders are recycled, so a reference alone can point at a row now showing another position;
     * getHolder checks the tag_position tag before trusting it.
     */
    private final SparseArray<WeakReference<RecyclerViewHolder>> holderRefs = new SparseArray<WeakReference<RecyclerViewHolder>>();

    private final String pageTag;

    private boolean autoPlay = false;

    private final RecommendListCallback detailCallback;

    private final VideoListFullPlayerViewView playerView;

    VideoListFullAdapter(Context context, List<FeedItem> items, LayoutResolver extr, String pageTag,
                         boolean b, VideoListFullPlayerViewView pv, RecommendListCallback callback) {
        super(context, items
                , extr);
        this.pageTag = pageTag;
        this.detailCallback = callback;
        this.playerView = pv;
        autoPlay = b;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, FeedItem item, int position) {

        int itemType = getItemViewType(position);
        // Types come from the LayoutResolver; only the two VideoListItemTypeProvider types are
        // handled, and any other type binds nothing.
        switch (itemType) {
            case VideoListItemTypeProvider.TYPE_VIDEO:
                bindVideoItem(holder, item, position);
                break;
            case VideoListItemTypeProvider.TYPE_EMPTY:
                bindEmptyItem(holder, item, position);
                break;
        }
    }

    private void bindVideoItem(RecyclerViewHolder holder, FeedItem item, int position) {

        if (analyticsPending) {
            analyticsPending = false;
            StatsReporter.report("home_videoloaded", StatsParams.createDefault());
        }

        ContentInfo vi = item.getContentInfo();
        updateCoverSize(holder, item, getContext());
        FrescoImageLoader.loadWithPostprocessor(holder.findView(R.id.adapter_video_iv_cover_blur), vi.getCoverUrl(), 16, 4 , 4);
        holder.setImageUri(R.id.adapter_video_iv_cover, vi.getCoverUrl());

        holderRefs.put(position, new WeakReference<RecyclerViewHolder>(holder));
        View rootView = holder.getRootView();
        // Stored as a String so getHolder can compare it with String.valueOf(position).
        rootView.setTag(R.id.tag_position, String.valueOf(position));

        bindDetailContent(holder, item, position);

        if (playerView != null) {
            // The row's root view must implement ListFullPlayer, since it is registered with the
            // player view under this position.
            playerView.putListener(position, (ListFullPlayer) holder.getRootView());
        }

    }

    private void bindDetailContent(RecyclerViewHolder h, FeedItem item, int position) {

        VideoListFullDetailContentRoot detailContent = (VideoListFullDetailContentRoot)(h.findView
                (R.id.video_list_full_content));

        // The first argument is true whenever the activity is not in plain portrait, including
        // reverse portrait.
        detailContent.onHeadlessChange(ScreenHelper.getScreenOrientation((Activity)context) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                , true);
        detailContent.bindVideo(item, pageTag, autoPlay, playerView);
        detailContent.setPanelClick(panelClickListener);
        detailContent.setOnConfigurationChangedListener(orientationListener);
        detailContent.setPosition(position);

    }

    private void bindEmptyItem(RecyclerViewHolder holder, FeedItem item, int position) {
    }

    private void setOrientation(Activity ac, int orientation) {
        // Orientation is only changed from a thread that has a Looper; otherwise the request is
        // dropped.
        if (Looper.myLooper() != null) {
            PluginViewUtils.setActivityOrientation(orientation, ac);
        }
    }

    private final PanelClickListener panelClickListener = new PanelClickListener() {
        @Override
        public void onPanelClick(View view) {

            if (VideoListFullAdapter.this.context instanceof Activity) {
                final Activity activity = (Activity) VideoListFullAdapter.this.context;
                // Landscape or reverse landscape goes to portrait; every other orientation,
                // including reverse portrait, goes to landscape.
                if (ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    };

    private final OnConfigurationChangedListener orientationListener = new OnConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(Configuration newConfig, int position) {
            // Landscape hides the surrounding home views through the notifier and any other
            // orientation shows them, before the rows themselves are updated.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HomeVisibilityNotifier.getInstance().notifyVisibilityChanged(View.GONE);
            } else {
                HomeVisibilityNotifier.getInstance().notifyVisibilityChanged(View.VISIBLE);
            }

            VideoListFullAdapter.this.onConfigurationChanged(newConfig, position);
        }
    };

    @Override
    public PlaylistItem getItem(int position) {

        // Out-of-range positions and items that are not PlaylistItem both yield null, which
        // isTallCover treats as not tall.
        if (items != null && position >= 0 && position < items.size()) {
            FeedItem item = items.get(position);
            if (item instanceof PlaylistItem) {
                return (PlaylistItem) item;
            } else {
                return null;
            }
        }

        return null;
    }

    private static void updateCoverSize(RecyclerViewHolder h, FeedItem item, Context ctx) {

        if (item == null) {
            return;
        }

        // Precondition: the item is a PlaylistItem; the cast is not checked.
        PlaylistItem plItm = (PlaylistItem) item;

        RelativeLayout.LayoutParams lp;


        final View coverContainer = h.findView(R.id.adapter_video_iv_cover);

        int w = plItm.getPlaylistWidth();
        int h2 = plItm.getPlaylistHeight();
        // When either playlist dimension is 0, the page index and page size serve as width and
        // height instead.
        if (w == 0 || h2 == 0) {
            w = plItm.getPlaylistPageIndex();
            h2 = plItm.getPlaylistPageSize();
        }

        // True when the screen is not in portrait, and saved as the cover's tag so
        // onConfigurationChanged can tell which orientation this size was computed for.
        boolean portrait = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(ctx)) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        coverContainer.setTag(Boolean.valueOf(portrait));

        if (w > 0 && h2 > 0) {

            lp = (RelativeLayout.LayoutParams) coverContainer
                    .getLayoutParams();

            // Tall covers get a height of screen width times w over h2; e.g. a 1080-pixel-wide
            // screen with w 720 and h2 1280 gives 1080 * 720 / 1280 = 607 after integer division.
            if (h2 > w) {
                final int realCoverH = ctx.getResources().getDisplayMetrics().widthPixels * w
                        / h2;
                // Layout params are reassigned only when the height changes, so rebinding an
                // unchanged row requests no new layout.
                if (lp.height != realCoverH) {
                    lp.height = realCoverH;
                    coverContainer.setLayoutParams(lp);
                }
                // The cover block shows only for tall covers while in portrait.
                h.setVisible(R.id.cover_block, !portrait);
            } else {
                if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    coverContainer.setLayoutParams(lp);
                }

                h.setVisible(R.id.cover_block, false);
            }
        } else {
            h.setVisible(R.id.cover_block, false);
        }
    }

    @Override
    public boolean isTallCover(int position) {
        PlaylistItem item = getItem(position);
        if (item == null) {
            return false;
        }

        int w = item.getPlaylistWidth();
        int h = item.getPlaylistHeight();
        if (w == 0 || h == 0) {
            w = item.getPlaylistPageIndex();
            h = item.getPlaylistPageSize();
        }

        // Uses the same fallback as updateCoverSize, so both agree on which covers are tall; equal
        // sides count as not tall.
        return h > w;
    }

    @Override
    public RecyclerViewHolder getHolder(int position) {

        WeakReference<RecyclerViewHolder> r = holderRefs.get(position);
        if (r == null) {
            return null;
        }

        RecyclerViewHolder h = r.get();
        // Null if the holder was collected or its root view has since been tagged with another
        // position.
        if (h == null || !String.valueOf(position).equals(h.getRootView().getTag(R.id.tag_position))) {
            return null;
        }
        return h;
    }

    @Override
    public void clearItems() {
        // Only the cached holder references are dropped.
        holderRefs.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, int position) {
        RecyclerViewHolder holder = getHolder(position);
        // The current row and the rows on either side are refreshed; a position without a valid
        // holder, including -1, is skipped.
        RecyclerViewHolder preHolder = getHolder(position - 1);
        RecyclerViewHolder nextHolder = getHolder(position + 1);
        final RecyclerViewHolder[] holders = new RecyclerViewHolder[]{holder, preHolder, nextHolder};
        final int[] positions = new int[] {position, position - 1, position + 1};
        final boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        VideoListFullDetailContentRoot detailContent;
        for (int i = 0; i < holders.length; i++) {

            if (holders[i] == null) {
                continue;
            }

            detailContent = (VideoListFullDetailContentRoot) (holders[i].findView
                    (R.id.video_list_full_content));
            if (detailContent != null) {
                detailContent.updateOrientation();
            }

            // In landscape the blur layer is hidden; otherwise it copies the cover's visibility.
            holders[i].setVisibility(R.id.adapter_video_iv_cover_blur, landscape ? View.INVISIBLE
                    : holders[i].findView(R.id.adapter_video_iv_cover).getVisibility());
            if (landscape) {
                holders[i].setVisible(R.id.cover_block, false);
            } else {
                holders[i].setVisible(R.id.cover_block, isTallCover(positions[i]));
            }

            View coverContainer = holders[i].findView(R.id.adapter_video_iv_cover);

            if (coverContainer != null) {
                Object tagLand = coverContainer.getTag();
                if (tagLand instanceof Boolean) {
                    boolean isLand = ((Boolean) tagLand).booleanValue();
                    // Resizing runs only when the orientation recorded by updateCoverSize differs
                    // from the new one, so rows already sized for it are left alone.
                    if (isLand != landscape) {
                        updateCoverSize(holders[i], getItemAt(positions[i]), getContext());
                    }
                }
            }
        }
    }

    private FeedItem getItemAt(int position) {

        // Bounds-checked and without a cast, so it returns any FeedItem or null.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

}
