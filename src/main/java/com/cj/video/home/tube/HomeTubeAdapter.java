/*
 * Binds feed items into a recycler list. Only view type 0 is bound, and only playlist items get
 * their cover, title, author, publish time, play count, like control, long-video strip and tag
 * chips filled. Clicks take two routes: the click view hands the item to the inherited player
 * controller for inline playback, while the holder's click action opens the detail page after
 * switching an auto-play session to click-play. The setters configure flags and listeners that
 * later binds read, so they should be called before items are bound. Empty protected hooks let
 * subclasses add to the common, content-info and extra bindings.
 */
package com.cj.video.home.tube;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.BaseVideoRecyclerAdapter;
import com.cj.video.detail.listdetail.DetailLayoutHost;
import com.cj.video.detail.listdetail.DisplayDimens;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.detail.listdetail.PresenterFactory;
import com.cj.video.home.tube.view.VideoAdapterLongVideoLayout;
import com.cj.video.praise.ListZanLayout;
import com.cj.video.praise.PraiseCallbacks;
import com.dalvavex.newstart.video.datamanager.ContentInfo;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.ResourceMeta;
import com.dalvavex.newstart.video.datamanager.Resources;
import com.dalvavex.newstart.video.datamanager.TuberClassify;
import com.dalvavex.newstart.video.datamanager.VideoDetail;
import com.dalvavex.newstart.video.datamanager.VideoInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.HtmlUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.player.VideoControllerAdapter;
import com.dalvavex.video.player.VideoDescLayout;
import com.syravel.video.detail.common.MultiLineTitleTextView;

import java.util.List;

import tv.danmaku.ijk.media.IPlayerClickListener;
import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.player.PlayerView;

import com.common.unit.ScreenUtils;
import app.video.JumpPageHelper;
import app.video.ModeManager;
import app.video.PageNavigator;
import app.video.TimeAndUrlUtils;
import app.video.TranslateConfig;
import app.video.VideoDetailNavigator;

public class HomeTubeAdapter extends BaseVideoRecyclerAdapter {

    /**
     * Passed to the player controller on each click of the click view; false until
     * setAutoPlayEnabled changes it.
     */
    private boolean autoPlayEnabled = false;

    protected boolean compactMode;
    /**
     * When false, the click view gets no listener and the controller is not told about the bound
     * cover, leaving only the holder click action.
     */
    protected boolean clickEnabled = true;

    /**
     * Kept alongside the copy given to the superclass; isHomeSource switches on it, and the detail
     * page and long-video layout receive it.
     */
    protected String source;
    private RefreshListener refreshListener;
    private PositionChangeListener positionListener;

    /**
     * Handed to the player controller with every inline-play click; it stays null until
     * setPlayerListener is called.
     */
    private VideoControllerAdapter playerListener;

    private ItemActionListener actionListener;
    /**
     * Given to the long-video layout together with source.
     */
    private final String channel;


    private final float cornerRadius;
    /**
     * Cover height from DisplayDimens, computed once; fixCoverHeight forces every bound cover to
     * this value.
     */
    private final int coverHeight;

    protected boolean subtitleEnabled = true;

    // Whether the tag name area is shown.
    private boolean showDescTags = true;

    // Whether to show the divider on the first item.
    private boolean showDivider = true;

    public HomeTubeAdapter(Context context,
                           RecyclerViewAdapter.LayoutResolver<FeedItem> layoutResolver,
                           String source,
                           String channel,
                           PlayerView playerView,
                           PresenterFactory presenterFactory) {
        // Starts with a null list, passed on to the main constructor.
        this(context, null, layoutResolver, source, channel, playerView, presenterFactory);
    }

    public HomeTubeAdapter(Context context,
                           List<FeedItem> list,
                           RecyclerViewAdapter.LayoutResolver<FeedItem> layoutResolver,
                           String source,
                           String channel,
                           PlayerView playerView,
                           PresenterFactory presenterFactory) {
        // The superclass also receives source and channel; this class keeps its own copies for the
        // bind helpers.
        super(context, list, layoutResolver, playerView, presenterFactory, source, channel);
        this.source = source;
        this.channel = channel;

        // Both sizes are computed from the application context held by AppContext, not from the
        // context passed in.
        cornerRadius = ScreenUtils.dpToPx(AppContext.getContext(), 4.0F);
        coverHeight = DisplayDimens.getVideoHeight(AppContext.getContext());
    }

    /**
     * Set if it shows divider line.
     *
     * @param showDivider true for show, default, false otherwise.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Set if it shows tag name area.
     *
     * @param showDescTags true for show, default, false otherwise.
     */
    public void setShowDescTags(boolean showDescTags) {
        this.showDescTags = showDescTags;
    }


    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    public void setPositionListener(PositionChangeListener hostFragment) {
        positionListener = hostFragment;
    }

    public void setPlayerListener(VideoControllerAdapter adapter) {
        this.playerListener = adapter;
    }

    public void setActionListener(ItemActionListener listener) {
        this.actionListener = listener;
    }


    @Override
    public void bindData(final RecyclerViewHolder holder, final FeedItem item, final int position) {
        final int type = getItemViewType(position);
        // Type 0 matches TYPE_VIDEO in ItemTypeProvider; holders of other types get nothing from
        // this method.
        if (type == 0) {
            bindVideoItem(holder, item, position);
        }
    }

    /**
     * Choose what content text to display.
     *
     * @return prefix + text
     */
    protected String prefixWithContentText(String prefix, FeedItem feedItem) {

        // A playlist item whose banner equals "5" and whose thumb is non-empty returns the prefix
        // plus the thumb, without touching the content info.
        boolean isPlaylistItem = feedItem instanceof PlaylistItem;
        if (isPlaylistItem) {
            PlaylistItem item = (PlaylistItem) feedItem;
            if (null != item.getPlaylistBanner() && item.getPlaylistBanner()
                    .equals("5") && !TextUtils.isEmpty(item.getPlaylistThumb())) {
                return prefix + item.getPlaylistThumb();
            }
        }

        // With content info, the chosen title is also recorded on the content as its display
        // title: the translated title when isHomeSource allows translation and one exists,
        // otherwise the original. For example, prefix "# " and translated title "Hi" give "# Hi".
        ContentInfo content = feedItem.getContentInfo();
        if (content != null) {
            if (isHomeSource()) {
                if (TextUtils.isEmpty(content.getTranslatedTitle())) {
                    content.setDisplayTitle(content.getTitle());
                    prefix += content.getTitle();
                    return prefix;
                } else {
                    content.setDisplayTitle(content.getTranslatedTitle());
                    prefix += content.getTranslatedTitle();
                }
            } else {
                content.setDisplayTitle(content.getTitle());
                prefix += content.getTitle();
            }
            return prefix;
        }

        // Reached only without content info. A playlist item stores a plain-text form of its
        // region as its name, while the returned string keeps the raw region; other item types get
        // the prefix back unchanged.
        if (isPlaylistItem) {
            PlaylistItem item = (PlaylistItem) feedItem;
            final String region = item.getPlaylistRegion();
            item.setPlaylistName(HtmlUtils.toPlainText(region));
            prefix += region;
        }
        return prefix;
    }

    /**
     * Returns null for any non-playlist feed item, which makes bindVideoItem stop early.
     */
    protected PlaylistItem toPlaylistItem(FeedItem feedItem) {
        final PlaylistItem item;
        if (feedItem instanceof PlaylistItem) {
            item = (PlaylistItem) feedItem;
        } else {
            return null;
        }
        return item;
    }

    protected void bindVideoItem(RecyclerViewHolder holder, FeedItem feedItem, final int position) {
        // Runs before the type check, so the hook also sees items that are not playlist items.
        bindCommon(holder);

        final PlaylistItem item = toPlaylistItem(feedItem);
        if (item == null) {
            return;
        }

        // Only position 0 can hide the divider, and only after setShowDivider(false). Visibility
        // is set explicitly on every bind because holders are recycled.
        if (position == 0 && !showDivider) {
            holder.setVisibility(R.id.divider, View.GONE);
        } else {
            holder.setVisibility(R.id.divider, View.VISIBLE);
        }

        ContentInfo content = item.getContentInfo();

        // Cover image.
        holder.setImageUri(R.id.cover, item.getPlaylistEndpoint());
        // The title view id comes from com.cj.video.R rather than the tubebrowser R used for the
        // other views.
        bindTitle(holder, (MultiLineTitleTextView) holder.findView(com.cj.video.R.id.title), item, position);

        bindContentInfo(content, holder);

        View descLayout = holder.findView(R.id.desc_root);
        if (descLayout != null && descLayout instanceof VideoDescLayout) {
            ((VideoDescLayout) descLayout).setCurrentVideo(item);
        }

        final VideoDetail authorDetail = item.getAuthor();
        // Avatar and name are set only when the item has an author.
        if (authorDetail != null) {
            holder.setImageUri(R.id.author_avatar, authorDetail.getFooter());
            holder.setText(R.id.author_name, getAuthorName(item));
        }

        holder.setText(R.id.publish_time, buildPublishTime(item));
        // Tapping the publish time opens the video's play URL through the legacy action handler;
        // nothing happens without video info or a URL.
        holder.setOnClickListener(R.id.publish_time, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                VideoInfo videoInfo = item.getPlaylistVideoInfo();
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getSafePlayUrl())) {
                    JumpPageHelper.onLegacyAction(getContext(), videoInfo.getSafePlayUrl());
                }
            }
        });

        bindPlayCount((TextView) holder.findView(R.id.play_count), item);
        bindLikeLayout((ListZanLayout) holder.findView(com.qihoo.browser.yotux.R.id.likeLayout), item);
        bindLongVideoLayout((VideoAdapterLongVideoLayout) holder.findView(R.id.long_video_layout), holder.findView(R.id.space), item);
        bindVideoExtras(holder, item, position);

        // One listener serves the more button, the avatar and the name, and branches on the
        // clicked view id.
        final MoreClickListener moreListener = new MoreClickListener(item);
        holder.setOnClickListener(R.id.moreImg, moreListener);
        holder.setOnClickListener(R.id.author_avatar, moreListener);
        holder.setOnClickListener(R.id.author_name, moreListener);

        if (clickEnabled) {

            // The controller learns this item's position and cover at bind time, before any click
            // happens.
            playerController.updateCurrentView(item, position, holder.findView(R.id.cover));

            holder.setOnClickListener(R.id.click_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the context hosts a detail layout with a video controller, a tap on the
                    // inline player is redirected to open the detail page. The controller then
                    // handles the click with the auto-play flag and the AUTO_PLAY type.
                    if (getContext() instanceof DetailLayoutHost &&
                            ((DetailLayoutHost) getContext()).getPresenter().getVideoController() != null) {
                        ((DetailLayoutHost) getContext()).getPresenter().getVideoController().setVideoListPlayControllerClickListener(new IPlayerClickListener() {
                            @Override
                            public void onClickPlayer() {
                                openVideo(holder, item, position);
                            }
                        });
                    }

                    playerController.handleVideoClick(holder, item, position,
                            holder.findView(R.id.cover),
                            autoPlayEnabled,
                            PlayType.AUTO_PLAY,
                            playerListener);
                }
            });
        }

        // The holder-wide click action opens the detail page whether or not clickEnabled is set.
        holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
            @Override
            public void invoke() {
                openVideo(holder, item, position);
            }
        });
        // Runs on every bind so that recycled holders keep the fixed cover height.
        fixCoverHeight(holder);

        if (showDescTags) {
            bindDescTags(holder, item);
        } else {
            holder.setVisibility(R.id.desc_tag_root, View.GONE);
        }
    }

    private void bindLongVideoLayout(VideoAdapterLongVideoLayout longVideoLayout, View space, PlaylistItem item) {
        // Does nothing when the layout has no long-video view.
        if (longVideoLayout == null) {
            return;
        }
        if (item == null) {
            space.setVisibility(View.GONE);
            longVideoLayout.setVisibility(View.GONE);
            return;
        }
        // Only mode 2 from ModeManager shows the strip and its spacer; any other mode hides both.
        int type = ModeManager.getInstance().resolveMode(item);
        if (type == 2) {
            space.setVisibility(View.VISIBLE);
            longVideoLayout.setVisibility(View.VISIBLE);
            longVideoLayout.bind(item, source, channel);
        } else {
            space.setVisibility(View.GONE);
            longVideoLayout.setVisibility(View.GONE);
        }
    }

    private void openVideo(RecyclerViewHolder holder, final PlaylistItem item, final int position) {
        // The only caller of openVideoDetail, so inputForm is always false here.
        openVideoDetail(holder, item, position, false);
    }

    private void openVideoDetail(RecyclerViewHolder holder, final PlaylistItem item, final int position, boolean inputForm) {
        if (item == null) {
            return;
        }

        // Switch to normal play type for opened detail page.
        if (playerView != null && playerView.getCurrentPlayType() == PlayType.AUTO_PLAY) {
            playerView.setCurrentPlayType(PlayType.CLICK_PLAY);
        }
        // The activity is resolved from the adapter context, and the adapter's source is passed on
        // to the detail page.
        VideoDetailNavigator.openVideoDetailWithComment(PluginViewUtils.getActivity(getContext()), item, source, inputForm);
    }


    private void bindTitle(final RecyclerViewHolder holder, final MultiLineTitleTextView titleTextView, final PlaylistItem item, int position) {
        if (titleTextView == null) {
            return;
        }
        if (item == null) {
            titleTextView.setVisibility(View.GONE);
            return;
        }

        titleTextView.setVisibility(View.VISIBLE);
        String title;
        // The title is chosen in priority order: playlist thumb first, then raw text when
        // translation display is on and raw text exists, then the playlist status. An empty result
        // hides the view.
        if (!TextUtils.isEmpty(item.getPlaylistThumb())) {
            title = item.getPlaylistThumb();
        } else if ((TranslateConfig.getInstance().isShowTranslate() && !TextUtils.isEmpty(item.getRawText()))) {
            title = item.getRawText();
        } else {
            title = item.getPlaylistStatus();
        }

        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
            return;
        }
        String site = "";

        // In secondary mode the site name is dropped. Otherwise a non-empty site "Tube" becomes
        // the tag "#Tube#", and an empty or null site is passed through as it is.
        boolean isSecondaryMode = ModeManager.getInstance().isSecondaryMode();
        if (!isSecondaryMode) {
            site = item.getPlaylistSourceName();
        }
        String tagText;
        if (!TextUtils.isEmpty(site)) {
            tagText = "#" + site + "#";
        } else {
            tagText = site;
        }
        titleTextView.setTexts(title, tagText, source);
    }


    private void bindPlayCount(TextView textView, FeedItem feedItem) {
        if (textView == null) {
            return;
        }
        if (feedItem == null || feedItem.getCommonCount() == null) {
            // Missing counts use INVISIBLE rather than GONE, so the row keeps its space.
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // The two patterns supply the unit suffixes FormatUtils applies to large view counts
        // before the count is inserted into the string resource.
        textView.setText(getContext().getString(R.string.video_list_item_play_count, FormatUtils.formatCount(feedItem.getCommonCount().getViewCount(), "%1$s万", "%1$s亿")));
    }

    private void bindLikeLayout(final ListZanLayout zanLayout, final FeedItem item) {
        if (zanLayout == null) {
            return;
        }

        if (item == null) {
            zanLayout.setVisibility(View.GONE);
            return;
        }
        zanLayout.setVisibility(View.VISIBLE);
        // Binds with the fixed channel "home", regardless of the adapter's channel.
        zanLayout.bindData(item, "home");
        // The three drawables are set as a looping image set for the like animation.
        zanLayout.setImageSetLooping(new int[]{R.drawable.icon_zan_native,
                R.drawable.icon_detail_like, R.drawable.like_black_animator}, true);
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                zanLayout.onZanClick();
                // After the like toggles, other praise listeners receive the item's playable flag
                // and title.
                PraiseCallbacks.notifyOtherListeners(item.isPlayable(), item.getTitle());
            }
        });
    }

    protected void bindDescTags(RecyclerViewHolder holder, FeedItem item) {
        holder.setVisibility(R.id.desc_tag_root, View.VISIBLE);

        boolean showPoint = false;
        if (item.getAuthor() != null) {
            // The subscript point is shown only when the author reports being cached.
            showPoint = item.getAuthor().isCached();
        }
        holder.setVisibility(R.id.desc_tag_subscript, showPoint ? View.VISIBLE : View.GONE);

        ContentInfo content = item.getContentInfo();
        if (content == null) {
            holder.setVisibility(R.id.desc_tag_1, View.GONE);
            holder.setVisibility(R.id.desc_tag_2, View.GONE);
            return;
        }

        // At most the first two classifications are shown; further ones are ignored. A null or
        // empty list hides both tags.
        List<TuberClassify> tuberClassifies = content.getTuberClassifies();
        if (tuberClassifies == null || tuberClassifies.size() <= 0) {
            holder.setVisibility(R.id.desc_tag_1, View.GONE);
            holder.setVisibility(R.id.desc_tag_2, View.GONE);
        } else {
            if (tuberClassifies.size() > 1) {
                bindFirstTag(holder, tuberClassifies.get(0));
                bindSecondTag(holder, tuberClassifies.get(1));
            } else {
                bindFirstTag(holder, tuberClassifies.get(0));
                holder.setVisibility(R.id.desc_tag_2, View.GONE);
            }
        }
    }

    private void bindFirstTag(RecyclerViewHolder holder, final TuberClassify classify) {
        // A tag shows only when its classification has a non-empty name.
        if (classify != null && !TextUtils.isEmpty(classify.getName())) {
            holder.setVisibility(R.id.desc_tag_1, View.VISIBLE);
            holder.setText(R.id.desc_tag_1, classify.getName());
            holder.setOnClickListener(R.id.desc_tag_1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag stops the holder's player first, then tracks the page view
                    // with the tag's name, id and key.
                    PlayerActions.stopHolderPlayer(getContext(), false);
                    PageNavigator.trackPageView(getContext(), classify.getName(), classify.getTagsId(), classify.getKey());
                }
            });
        } else {
            holder.setVisibility(R.id.desc_tag_1, View.GONE);
            // The listener is cleared when the tag is hidden, so a recycled holder does not keep
            // the previous item's handler.
            holder.setOnClickListener(R.id.desc_tag_1, (View.OnClickListener) null);
        }
    }

    private void bindSecondTag(RecyclerViewHolder holder, final TuberClassify classify) {
        // Same rule as the first tag, applied to the second view.
        if (classify != null && !TextUtils.isEmpty(classify.getName())) {
            holder.setVisibility(R.id.desc_tag_2, View.VISIBLE);
            holder.setText(R.id.desc_tag_2, classify.getName());
            holder.setOnClickListener(R.id.desc_tag_2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerActions.stopHolderPlayer(getContext(), false);
                    PageNavigator.trackPageView(getContext(), classify.getName(), classify.getTagsId(), classify.getKey());
                }
            });
        } else {
            holder.setVisibility(R.id.desc_tag_2, View.GONE);
        }
    }

    /**
     * Joins the author name and a time with " · ". A non-empty location replaces the time, and the
     * publish time is treated as seconds and scaled to milliseconds. For example, author "Ann"
     * with location "Paris" gives "Ann · Paris".
     */
    protected String buildAuthorLine(FeedItem item) {
        StringBuilder ret = new StringBuilder();
        if (item.getAuthor() != null) {
            ret.append(getAuthorName(item));
        }

        String time = "";
        if (TextUtils.isEmpty(item.getLocation())) {
            if (item.getContentInfo() != null) {
                time = TimeAndUrlUtils.formatTimeAgo(item.getContentInfo().getPublishTime() * 1000L);
            }
        } else {
            time = item.getLocation();
        }

        if (!TextUtils.isEmpty(time)) {
            ret.append(" · ");
            ret.append(time);
        }


        return ret.toString();
    }

    /**
     * Uses the same time choice as buildAuthorLine, then appends " · " and the site label when one
     * exists. For example, location "Paris" and site "S" give "Paris · S".
     */
    private String buildPublishTime(FeedItem item) {
        if (item == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        String time = "";
        if (TextUtils.isEmpty(item.getLocation())) {
            if (item.getContentInfo() != null) {
                time = TimeAndUrlUtils.formatTimeAgo(item.getContentInfo().getPublishTime() * 1000L);
            }
        } else {
            time = item.getLocation();
        }
        ret.append(time);

        String source = getSourceLabel(item);
        if (!TextUtils.isEmpty(source)) {
            ret.append(" · ");
            ret.append(source);
        }
        return ret.toString();
    }

    /**
     * Returns the site from the playlist item's video info, or an empty string for other item
     * types or when there is no video info.
     */
    private String getSourceLabel(FeedItem item) {
        if (item != null) {
            if (item instanceof PlaylistItem) {
                VideoInfo videoInfo = ((PlaylistItem) item).getPlaylistVideoInfo();
                return videoInfo != null ? videoInfo.getSite() : "";
            }
        }
        return "";
    }

    protected String getAuthorName(FeedItem item) {
        if (item == null || item.getAuthor() == null) {
            return "";
        }
        // The author's header is used as the display name.
        return item.getAuthor().getHeader();
    }

    public void setCompactMode(boolean compact) {
        compactMode = compact;
    }

    /**
     * Check whether translated text should be shown for the current source.
     */
    protected boolean isHomeSource() {
        boolean isShow = false;

        // Each known source reads its own translation switch, with "find" and "follow" sharing
        // one. Unknown and null sources fall back to the general show-translate switch.
        if (source != null) {
            switch (source) {
                case "find":
                case "follow":
                    isShow = TranslateConfig.getInstance().isFindTranslateEnabled();
                    break;
                case "learn":
                    isShow = TranslateConfig.getInstance().isLearnTranslateEnabled();
                    break;
                case "find_more":
                    isShow = TranslateConfig.getInstance().isSquareTranslateEnabled();
                    break;
                default:
                    isShow = TranslateConfig.getInstance().isShowTranslate();
                    break;
            }
        } else {
            isShow = TranslateConfig.getInstance().isShowTranslate();
        }
        // The global translate switch must also be on, whatever the per-source result.
        return isShow && TranslateConfig.getInstance().isTranslateEnabled();

    }

    public interface PositionChangeListener {
        public void onPositionChanged(int fromPosition, boolean needSmoothScroll);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setSubtitleEnabled(boolean enabled) {
        subtitleEnabled = enabled;
    }

    private void verifyVideoItem(final FeedItem item) {
    }

    private void fixCoverHeight(RecyclerViewHolder holder) {
        // The item layout must contain a cover view that has layout params.
        final View coverView = holder.findView(R.id.cover);
        final ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // The params are reassigned only when the height differs, so a bind does not request a new
        // layout without need.
        if (params.height != coverHeight) {
            params.height = coverHeight;
            coverView.setLayoutParams(params);
        }

    }

    /**
     * Check whether the specified playlist item has resources.
     *
     * @return true if at least one resource available, false otherwise.
     */
    public static boolean hasResources(PlaylistItem playlistItem) {
        // Returns true only when icon resources exist and hold a non-empty meta list; a null at
        // any level gives false.
        if (playlistItem == null) {
            return false;
        }
        Resources res = playlistItem.getPlaylistIconResources();
        if (res == null) {
            return false;
        }
        List<ResourceMeta> resources = res.getMetas();
        boolean hasResources = false;
        if (resources != null && resources.size() != 0) {
            hasResources = true;
        }

        return hasResources;
    }

    private void bindVideoExtras(RecyclerViewHolder holder, PlaylistItem item, int position) {
    }


    /**
     * Hook for subclasses to bind content info.
     */
    protected void bindContentInfo(ContentInfo content, RecyclerViewHolder holder) {

    }

    /**
     * Hook for subclasses to bind the common part.
     */
    protected void bindCommon(RecyclerViewHolder holder) {

    }

    /**
     * Hook for subclasses to bind extra item data.
     */
    protected void bindItemExtras(RecyclerViewHolder holder, FeedItem item) {

    }

    private class MoreClickListener implements View.OnClickListener {
        private final FeedItem item;

        public MoreClickListener(FeedItem aItem) {
            item = aItem;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The avatar or the name opens the author's page by channel id with the item's cover
            // image; the more button goes to verifyVideoItem.
            if (id == R.id.author_avatar || id == R.id.author_name) {
                if (item != null && item.getAuthor() != null) {
                    PageNavigator.openAuthorInNewPage(getContext(), item.getAuthor().getChannelId(), item.getCoverImage());
                }
            } else if (id == R.id.moreImg) {
                verifyVideoItem(item);
            }
        }
    }
}
