/*
 * Binds TuiTui list entries into rows of tube_video_list_item_layout. Each row shows the title,
 * contributor description, author, audit state or play count, cover, publish line, like bar and
 * long-video block. Only entries that are also PlaylistItem instances are bound past the white
 * background reset. A row click opens video detail, replaced by an offline toast when the status
 * is -1. The more icon hands the entry to the ItemFilter given at construction. Every bind hides
 * the comment count and focus button and reapplies the cover height computed once in the
 * constructor.
 */
package com.cj.video.author.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.DisplayDimens;
import com.cj.video.home.tube.view.VideoAdapterLongVideoLayout;
import com.cj.video.praise.ListZanLayout;
import com.cj.video.praise.PraiseCallbacks;
import com.cj.video.tuitui.TuiTuiListDetailInfo;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoDetail;
import com.dalvavex.newstart.video.datamanager.VideoInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.player.VideoDescLayout;
import com.zensato.ui.ToastUtils;
import com.syravel.video.detail.common.MultiLineTitleTextView;

import app.video.AppResources;
import app.video.ModeManager;
import app.video.PageNavigator;
import app.video.TimeAndUrlUtils;
import app.video.VideoDetailNavigator;

public class AuthorTuiTuiListAdapter extends RecyclerViewAdapter<TuiTuiListDetailInfo> {
    private boolean showCommentCount = false;
    private boolean useAlternateTitle;
    /**
     * May be null, in which case the more icon does nothing.
     */
    private final ItemFilter callback;
    /**
     * Source label passed to title rendering, detail navigation and the long-video block.
     */
    private final String sourceTag;
    /**
     * Cover height from DisplayDimens, computed once with the app context and reapplied on every
     * bind by adjustCoverHeight.
     */
    private final int coverHeight;

    public AuthorTuiTuiListAdapter(Context context, boolean showComment,
                                   ItemFilter callback, String sourceTag) {
        super(context, R.layout.tube_video_list_item_layout);
        this.showCommentCount = showComment;
        this.callback = callback;
        this.sourceTag = sourceTag;
        coverHeight = DisplayDimens.getVideoHeight(AppContext.getContext());
    }

    public void setUseAlternateTitle(boolean useAlternate) {
        useAlternateTitle = useAlternate;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, TuiTuiListDetailInfo item, int position) {
        bindItem(holder, item, position);
    }

    private void bindItem(RecyclerViewHolder holder, final TuiTuiListDetailInfo info, final int position) {
        // The background is set before the null checks, so even rows that bind nothing are reset
        // to white.
        holder.getRootView().setBackgroundColor(getContext().getResources().
                getColor(com.cj.video.R.color.white));
        if (info == null) {
            return;
        }

        // Entries that are not PlaylistItem stop here, leaving the other views as the recycled row
        // had them.
        final PlaylistItem videoInfo = asVideoInfo(info);
        if (videoInfo == null) {
            return;
        }

        // 标题
        bindTitle(holder, (MultiLineTitleTextView) holder.findView(com.cj.video.R.id.title), info, position);

        // 贡献者
        View descroot = holder.findView(R.id.desc_root);
        if(descroot != null && descroot instanceof VideoDescLayout){
            ((VideoDescLayout)descroot).setCurrentVideo(videoInfo);
        }

        // 作者
        VideoDetail announcer = info.getAuthor();
        // Without an author, the avatar and name keep their recycled content and listeners.
        if (announcer != null) {
            holder.setImageUri(R.id.author_avatar, announcer.getFooter());
            holder.setText(R.id.author_name, announcer.getHeader());

            // One method reference serves both the avatar and the name views.
            final View.OnClickListener listener = AuthorTuiTuiListAdapter::resetView;
            holder.setOnClickListener(R.id.author_avatar, listener);
            holder.setOnClickListener(R.id.author_name, listener);
        }

        TextView playCount = (TextView) holder.findView(R.id.play_count);
        TextView auditStatus = (TextView) holder.findView(R.id.audit_status);

        // 审核中 或者 审核不通过
        switch (info.getStatus()) {
            default:
                playCount.setVisibility(View.VISIBLE);
                auditStatus.setVisibility(View.GONE);
                if (TextUtils.isEmpty(info.getFreshUrl())) {
                    playCount.setText(" ");
                } else {
                    playCount.setText(info.getFreshUrl());
                }
                break;
            case -1: // # 审核不通过
                auditStatus.setVisibility(View.VISIBLE);
                playCount.setVisibility(View.GONE);
                auditStatus.setText(info.getAuditReason());
                break;
            case -2: // # 审核中
                auditStatus.setVisibility(View.VISIBLE);
                playCount.setVisibility(View.GONE);
                auditStatus.setText("审核中");
                break;
        }


        // 封面
        holder.setImageUri(R.id.cover, info.getCoverUrl());

        // 发布时间
        holder.setText(R.id.publish_time, buildPublishLine(info));

        // The local videoInfo here shadows the outer PlaylistItem and is only checked for null
        // before the keyword is saved.
        holder.setOnClickListener(R.id.publish_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo videoInfo = info.getVideoInfo();
                if (videoInfo != null
                        && !TextUtils.isEmpty(info.getPlaylistKeyword())) {
                    PageNavigator.saveSearchKeyword(PluginViewUtils.
                            getActivity(getContext()), info.getPlaylistKeyword());
                }
            }
        });

        // 更多
        holder.setOnClickListener(R.id.moreImg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick(info);
            }
        });

        // 内容和布局部分的点击
        holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
            @Override
            public void invoke() {
                openDetail(holder, info, false);
            }
        });

        // 点赞条
        bindLikeLayout((ListZanLayout) holder.findView(com.qihoo.browser.yotux.R.id.likeLayout), info);

        //长视频  bindLongVideo
        bindLongVideo((VideoAdapterLongVideoLayout) holder.findView(R.id.long_video_layout), holder.findView(R.id.space), info);


        // 隐藏评论数
        hideCommentCount(holder, info, position);

        // Reapplied on each bind because a recycled row may carry a different cover height.
        adjustCoverHeight(holder);
        // 关注
        holder.setVisibility(R.id.focus_btn, View.GONE);
    }


    /**
     * 更新标题项
     */
    private void bindTitle(RecyclerViewHolder holder, MultiLineTitleTextView titleText, TuiTuiListDetailInfo info, int position) {
        if (titleText == null) {
            return;
        }

        if (info == null) {
            titleText.setVisibility(View.GONE);
            return;
        }

        String title = getTitle(info);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        String textFlag = "";
        // Mode 1 adds the topic name wrapped as #name#, so topic Cats gives #Cats#. Other modes or
        // an empty topic pass an empty flag.
        if (ModeManager.getInstance().resolveMode(info) == 1) {
            textFlag = info.getTopicName();
        }
        if (!TextUtils.isEmpty(textFlag)) {
            textFlag = "#" + textFlag + "#";
        }
        titleText.setTexts(title,
                textFlag,
                sourceTag);
    }

    private void bindLikeLayout(final ListZanLayout likeLayout, final TuiTuiListDetailInfo info) {

        if (likeLayout == null) {
            return;
        }

        if (info == null) {
            likeLayout.setVisibility(View.GONE);
            return;
        }

        // The like bar appears only for status 0. The audit states -1 and -2, and any other
        // nonzero status, hide it.
        if (info.getStatus() != 0) {
            likeLayout.setVisibility(View.GONE);
            return;
        }

        likeLayout.setVisibility(View.VISIBLE);
        likeLayout.bindData(info, "home");
        likeLayout.setImageSetLooping(new int[]{R.drawable.icon_zan_native, R.drawable.icon_detail_like,
                R.drawable.video_list_item_zan_animator}, true);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other listeners are notified after onZanClick, with the liked state and video id
                // read at that point.
                if (info != null) {
                    likeLayout.onZanClick();
                    PraiseCallbacks.notifyOtherListeners(info.isLiked(),
                            info.getVideoId());
                }
            }
        });
    }

    private void hideCommentCount(RecyclerViewHolder holder, TuiTuiListDetailInfo item, int position) {
        TextView info = (TextView) (holder.findView(R.id.comment_count));
        info.setVisibility(View.GONE);
    }

    private void openDetail(RecyclerViewHolder holder, TuiTuiListDetailInfo info, boolean openComment) {
        // Status -1 shows the offline toast instead of opening. Any other status still needs a
        // non-empty video id before the detail opens.
        if (info.getStatus() == -1) {
            ToastUtils.show(AppContext.getContext(), AppResources.getString(R.string.video_offline));
        } else {
            if (info == null) {
                return;
            }

            if (TextUtils.isEmpty(info.getVideoId())) {
                return;
            }

            // 打开详情
            openVideo(holder, info, openComment);
        }
    }

    /**
     * Produces "time · source". Time is the video tag when set, otherwise the raw publish time
     * formatted as time ago, or empty without raw video info. The separator is added only for a
     * non-empty source, so an empty time with source X gives " · X".
     */
    private String buildPublishLine(TuiTuiListDetailInfo item) {
        if (item == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String time = "";
        if (TextUtils.isEmpty(item.getVideoTag()))
            time = item.getRawVideoInfo() == null ? "" : TimeAndUrlUtils.formatTimeAgo(item.getRawVideoInfo().getPublishTime() * 1000L);
        else
            time = item.getVideoTag();
        sb.append(time);

        String shareFrom = item.getVideoSource();
        if (!TextUtils.isEmpty(shareFrom)) {
            sb.append(" · ").append(shareFrom);
        }
        return sb.toString();
    }

    protected String getTitle(TuiTuiListDetailInfo info) {
        if (info == null)
            return null;

        // Content type "5" with a non-empty summary shows the summary. Otherwise the brief is used
        // when the flag is on and the brief is non-empty, else the title.
        if (null != info.getContentType() && info.getContentType().equals("5") && !TextUtils.isEmpty(info.getSummary())){
            return info.getSummary();
        } else {
            if (useAlternateTitle && !TextUtils.isEmpty(info.getBrief())) {
                return info.getBrief();
            }
            return info.getTitle();
        }
    }

    private void openVideo(RecyclerViewHolder holder, TuiTuiListDetailInfo info, boolean openComment) {
        VideoDetailNavigator.openVideoDetailWithComment(PluginViewUtils.getActivity(getContext()),
                info, sourceTag, openComment);
    }

    /**
     * The return value of shouldExclude is not used here.
     */
    private void onMoreClick(TuiTuiListDetailInfo info) {
        if (callback != null) {
            callback.shouldExclude(info);
        }
    }

    private static void resetView(View view) {

    }

    private void notifyCallback(FeedItem info) {
        if (callback != null) {
            callback.shouldExclude(info);
        }
    }

    /**
     * Returns the same object cast to PlaylistItem, or null for any other type, which makes
     * bindItem stop early.
     */
    protected PlaylistItem asVideoInfo(TuiTuiListDetailInfo info) {
        if (info instanceof PlaylistItem) {
            return (PlaylistItem) info;
        } else {
            return null;
        }
    }

    private void bindLongVideo(VideoAdapterLongVideoLayout longVideoLayout, View space, PlaylistItem info) {
        if (longVideoLayout == null) {
            return;
        }

        if (info == null) {
            space.setVisibility(View.GONE);
            longVideoLayout.setVisibility(View.GONE);
            return;
        }

        // Mode 2 shows the long-video block, bound with sourceTag and an empty third argument. Any
        // other mode hides it along with the spacer.
        if (ModeManager.getInstance().resolveMode(info) == 2) {
            space.setVisibility(View.VISIBLE);
            longVideoLayout.setVisibility(View.VISIBLE);
            longVideoLayout.bind(info, sourceTag, "");
        } else {
            space.setVisibility(View.GONE);
            longVideoLayout.setVisibility(View.GONE);
        }
    }

    private void adjustCoverHeight(RecyclerViewHolder holder) {
        View cover = holder.findView(R.id.cover);
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        // Layout params are only reassigned when the height differs, so an already correct cover
        // does not trigger a new layout request.
        if (params.height != coverHeight){
            params.height = coverHeight;
            cover.setLayoutParams(params);
        }
    }
}
