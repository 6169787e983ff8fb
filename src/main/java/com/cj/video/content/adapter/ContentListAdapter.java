/*
 * Binds FeedItem rows in a list. Only PlaylistItem instances are filled; rows of other types are
 * left as they are. A row whose like count is -1 gets the offline layout, and both its row click
 * and its more button lead through a confirmation dialog into RemoveCallback. Other rows show the
 * duration tag, a description built by buildDescription and a hot caption. A click on them first
 * asks ItemInterceptor, then opens the detail page when the item has a wap URL. resolveTitle
 * rewrites the item's playlist name as a side effect of binding.
 */
package com.cj.video.content.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.HtmlUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import app.video.ConfirmDialogs;
import app.video.JumpPageHelper;
import app.video.TranslateConfig;

public class ContentListAdapter extends RecyclerViewAdapter<FeedItem> {

    public interface RemoveCallback {
        void onConfirmRemove(FeedItem feedItem);
    }

    public interface ItemInterceptor {
        boolean onIntercept(FeedItem feedItem, int i);
    }

    private boolean showDuration;
    private boolean showCover;
    protected String fromPage;
    protected boolean checkable;
    private RemoveCallback removeListener;
    private ItemInterceptor interceptor;
    private final boolean isTablet;
    protected boolean useSubtitle;

    public ContentListAdapter(Context context, String str, boolean useSubtitle) {
        // Uses the default row layout; the two-argument form below also turns off useSubtitle.
        this(context, str, R.layout.content_list_item_layout_new, useSubtitle);
    }

    public ContentListAdapter(Context context, String str) {
        this(context, str, false);
    }

    public ContentListAdapter(Context context, String str, int i, boolean useSubtitle) {
        super(context, i);
        this.showDuration = true;
        this.showCover = true;
        this.fromPage = str;
        this.isTablet = ScreenUtils2.isTablet(AppContext.getContext());
        this.useSubtitle = useSubtitle;
    }

    public void setRemoveListener(RemoveCallback removeListener) {
        this.removeListener = removeListener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setInterceptor(ItemInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void hideDuration() {
        showDuration = false;
    }

    public void hideCover() { showCover = false; }

    protected void onItemAction(FeedItem feedItem) {}

    @Override
    public void bindData(RecyclerViewHolder holder, final FeedItem item, final int position) {
        if (item instanceof PlaylistItem) {
            final PlaylistItem playlist = (PlaylistItem) item;
            TextView titleView = (TextView) holder.findView(com.cj.video.R.id.title);
            // Called on every bind, so the item's playlist name is rewritten each time the row is
            // bound.
            String title = resolveTitle(item);

            // The cover image URI is taken from getPlaylistEndpoint.
            holder.setImageUri(R.id.cover, playlist.getPlaylistEndpoint());

            if (playlist.getLikeCount() == -1) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.download_tip));
                String channel = playlist.getPlaylistChannel();
                // With no title, the channel becomes the title, or the offline string if the
                // channel is empty too, and the subtitle is hidden. With a title, the subtitle
                // shows the channel or the offline string.
                if (TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(channel)) {
                        titleView.setText(getContext().getResources().getString(R.string.video_offline_title));
                    } else {
                        titleView.setText(channel);
                    }
                    holder.setVisibility(R.id.subtitleTv, View.GONE);
                } else {
                    titleView.setText(title);
                    holder.setText(R.id.subtitleTv, TextUtils.isEmpty(channel) ? getContext().getResources().getString(R.string.video_offline_title) : channel);
                    holder.setVisibility(R.id.subtitleTv, View.VISIBLE);
                }

                holder.setVisibility(R.id.durationTv, View.GONE);
                holder.setVisibility(R.id.off_line, View.VISIBLE);
                holder.setVisibility(R.id.descTv, View.GONE);
                holder.setVisibility(R.id.caption_tv, View.GONE);

                // A tap on an offline row asks whether to remove it instead of opening it.
                holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {

                    @Override
                    public void invoke() {
                        confirmRemove(item);
                    }
                });
            } else {
                titleView.setText(title);
                // Sets the title color and badge again here, because a recycled holder may still
                // carry the offline color and badge from a previous row.
                titleView.setTextColor(getContext().getResources().getColor(com.cj.video.R.color.uiBase_title_tv_color));
                holder.setVisibility(R.id.off_line, View.GONE);
                holder.setVisibility(R.id.durationTv, View.VISIBLE);
                // 时长自定义字体
                TextView duration = (TextView) holder.findView(R.id.durationTv);
                Typeface customTypeface = CustomTypefaceUtils.getCustomTypeface();
                // When no custom typeface is available, the duration keeps its current font.
                if (customTypeface != null) {
                    duration.setTypeface(customTypeface);
                }
                duration.setText(playlist.getPlaylistTag());
                final String desc = buildDescription(playlist);
                // In subtitle mode the description goes into the subtitle. Otherwise it goes into
                // descTv, and the subtitle shows the author header, or is hidden when there is no
                // author.
                if (useSubtitle) {
                    holder.setText(R.id.subtitleTv, desc);
                    holder.setVisibility(R.id.subtitleTv, View.VISIBLE);
                } else {
                    holder.setText(R.id.descTv, desc);
                    holder.setVisibility(R.id.descTv, View.VISIBLE);
                    if (item.getAuthor() != null) {
                        holder.setText(R.id.subtitleTv, item.getAuthor().getHeader());
                        holder.setVisibility(R.id.subtitleTv, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.subtitleTv, View.GONE);
                    }
                }

                ((TextView) holder.findView(R.id.caption_tv)).setVisibility(playlist.isPlaylistHot() ? View.VISIBLE : View.GONE);

                holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {

                    @Override
                    public void invoke() {
                        // An interceptor that returns true consumes the click: no navigation and
                        // no event report.
                        if (interceptor != null && interceptor.onIntercept(item, position)) {
                            return;
                        }
                        // With an empty wap URL nothing opens, but the click is still reported.
                        if (!TextUtils.isEmpty(playlist.getWapUrl())) {
                            JumpPageHelper.openVideoDetailSimple(getContext(), item, fromPage, false);
                        }
                        reportEvent(item, "click");
                    }
                });
            }

            holder.setOnClickListener(R.id.moreClickView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the like count at click time rather than at bind time, so the more
                    // button follows the item's current state.
                    if (playlist.getLikeCount() == -1) {
                        confirmRemove(item);
                    } else {
                        onItemAction(item);
                        reportEvent(item, "moreclick");
                    }
                }
            });

        }
    }

    protected void confirmRemove(final FeedItem feedItem) {
        ConfirmDialogs.showConfirm(getContext(), getContext().getResources().getString(R.string.video_offline_like_dialog_title), new ConfirmDialogs.ConfirmListener() {
            @Override
            public void onConfirmResult(boolean confirmed) {
                // A removal happens only when the user confirms and a RemoveCallback is set.
                if (!confirmed) {
                    return;
                }
                if (removeListener != null) {
                    removeListener.onConfirmRemove(feedItem);
                }
            }
        });
    }

    /**
     * Returns null for a null item, and for a non-playlist item when translation is off. When
     * translation is on and the raw text is not empty, the playlist name becomes the plain text of
     * the raw text, and the raw text itself is returned. Otherwise a playlist's name comes from
     * the plain text of its region, and the region is returned unchanged.
     */
    protected String resolveTitle(FeedItem item) {
        if (item == null) {
            return null;
        }
        if (TranslateConfig.getInstance().isShowTranslate() && !TextUtils.isEmpty(item.getRawText())) {
            if (item instanceof PlaylistItem) {
                PlaylistItem playlist = (PlaylistItem) item;
                String rawText = playlist.getRawText();
                playlist.setPlaylistName(HtmlUtils.toPlainText(rawText));
            }
            return item.getRawText();
        } else if (item instanceof PlaylistItem) {
            PlaylistItem playlist = (PlaylistItem) item;
            String playlistRegion = playlist.getPlaylistRegion();
            playlist.setPlaylistName(HtmlUtils.toPlainText(playlistRegion));
            return playlist.getPlaylistRegion();
        } else {
            return null;
        }
    }

    public static String buildDescription(PlaylistItem item) {
        StringBuilder sb = new StringBuilder();
        String viewCount = null;
        // Counts of zero or below skip formatting, so no view count appears.
        if (item.getPlaylistPlayCount() > 0) {
            viewCount = FormatUtils.formatCount(item.getPlaylistPlayCount(), "%1$s万", "%1$s亿");
        }
        boolean hasStat = true;
        // A formatted value of "0" also counts as no statistic. This keeps the output from
        // starting with a separator.
        if (TextUtils.isEmpty(viewCount) || TextUtils.equals(viewCount, "0")) {
            hasStat = false;
        } else {
            sb.append(viewCount + "次观看");
        }
        if (!TextUtils.isEmpty(item.getLocation())) {
            // Example: no views and location "L" gives "L". A view count plus a location gives the
            // formatted count, then 次观看, then " · L". With neither, the result is an empty string.
            if (hasStat) {
                sb.append(" · ");
            }
            sb.append(item.getLocation());
        }
        return sb.toString();
    }

    private void reportEvent(FeedItem data, String eventKey) {}

}
