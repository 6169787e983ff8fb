/*
 * Landscape action strip holding the like, share, more, download, cut and lock views. The
 * landscape content casts its control panel to this type and calls setActionsVisible and
 * setLockVisible to show or hide groups of these views. bindVideo wires the like control for the
 * current video. onFinishInflate must run before the visibility calls, since the view fields are
 * null until then.
 */
package com.cj.video.video.content.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.praise.ListZanLayout;
import com.cj.video.praise.PraiseCallbacks;
import com.cj.video.video.content.ControlPanel;
import com.cj.video.video.content.PanelClickListener;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;

import tv.danmaku.ijk.media.IPlayerView;

public class VideoListFullDetailContentPanelLandscape extends RelativeLayout implements ControlPanel {

    /**
     * The latest bound item and key; each bindVideo call overwrites them.
     */
    private FeedItem resInfo;
    private String resKey;
    private ListZanLayout likeRoot;
    private View shareRoot;
    private View moreRoot;
    private View downloadRoot;
    private View cutRoot;
    private View lockRoot;
    private VideoListFullDetailContentLandscape contentRoot;
    private IPlayerView player;

    public VideoListFullDetailContentPanelLandscape(Context context) {
        super(context);
    }

    public VideoListFullDetailContentPanelLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeRoot = (ListZanLayout) findViewById(R.id.like_count_root);
        shareRoot = findViewById(R.id.share_count_root);
        shareRoot.setOnClickListener(clickListener);

        moreRoot = findViewById(R.id.more_root);
        moreRoot.setOnClickListener(clickListener);
        downloadRoot = findViewById(R.id.downloadTab_root);
        downloadRoot.setOnClickListener(clickListener);
        cutRoot = findViewById(R.id.cut_root);
        cutRoot.setOnClickListener(clickListener);

        // Only looked up here, with no click listener, so that setLockVisible can show or hide it.
        lockRoot = findViewById(R.id.lock_root);
    }

    /**
     * Sets the three-drawable looping like animation, binds the item and key, and installs a new
     * like click handler on every call, so the handler always refers to the latest item. After the
     * like layout handles a click, the item's liked flag and video key are broadcast through
     * PraiseCallbacks. Without a like view, only the fields change.
     */
    @Override
    public void bindVideo(final FeedItem resInfo, String resKey, IPlayerView player) {
        this.resInfo = resInfo;
        this.resKey = resKey;
        this.player = player;

        if (likeRoot != null) {
            likeRoot.setImageSetLooping(new int[]{
                    R.drawable.icon_zan_native,
                    R.drawable.icon_detail_like,
                    R.drawable.white_like_animator_full,
            }, true);
            likeRoot.bindData(resInfo, resKey);

            likeRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeRoot.onZanClick();
                    PraiseCallbacks.notifyOtherListeners(resInfo.isLiked(), resInfo.getVideoKey());
                }
            });
        }

    }


    @Override
    public void hide() {
        likeRoot.onZanClick();
        PraiseCallbacks.notifyOtherListeners(resInfo.isLiked(), resInfo.getVideoKey());
    }

    @Override
    public void setPanelClickProxy(PanelClickListener clickProxy) {

    }

    @Override
    public void release() {

    }

    /**
     * VISIBLE shows all five actions. Any other value, INVISIBLE included, collapses them with
     * GONE, so they give up their space.
     */
    public void setActionsVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            moreRoot.setVisibility(View.VISIBLE);
            downloadRoot.setVisibility(View.VISIBLE);
            shareRoot.setVisibility(View.VISIBLE);
            cutRoot.setVisibility(View.VISIBLE);
            likeRoot.setVisibility(View.VISIBLE);
        } else {
            moreRoot.setVisibility(View.GONE);
            downloadRoot.setVisibility(View.GONE);
            shareRoot.setVisibility(View.GONE);
            cutRoot.setVisibility(View.GONE);
            likeRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The same rule as setActionsVisible, applied to the lock view alone.
     */
    public void setLockVisible(int visible) {
        if (visible == VISIBLE) {
            lockRoot.setVisibility(VISIBLE);
        } else {
            lockRoot.setVisibility(GONE);
        }
    }

    /**
     * Back-reference set by the landscape content when it looks up this panel.
     */
    public void setContentRoot(VideoListFullDetailContentLandscape contentRoot) {
        this.contentRoot = contentRoot;
    }

    /**
     * Routes more and share clicks with the currently bound item; other ids do nothing.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_root:
                    onMoreClicked(resInfo);
                    break;

                case R.id.downloadTab_root:
                    if (resInfo instanceof VideoResInfo) {
                    }
                    break;

                case R.id.share_count_root:
                    onShareClicked(resInfo);
                    break;
                default:
                    break;
            }
        }
    };

    private void onShareClicked(final FeedItem resInfo) {

    }

    private void onMoreClicked(final FeedItem resInfo) {

    }
}
