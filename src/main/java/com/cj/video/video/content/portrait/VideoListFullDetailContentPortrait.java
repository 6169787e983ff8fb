/*
 * A portrait video detail view that adds an author avatar and name to the shared detail content.
 * After the base bindVideo runs, the top bar is shown only when the bound data has an author. The
 * author's footer image is loaded into the avatar and the header text becomes the name. Taps on
 * the avatar or name are consumed with no action, other clicks go to the base handler, and
 * resetProgress redraws the rate icon on the control panel.
 */
package com.cj.video.video.content.portrait;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.video.content.VideoListFullDetailContent;
import com.cj.video.video.content.ContentView;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoDetail;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.fresco.FrescoImageLoader;

import tv.danmaku.ijk.media.IPlayerView;

public class VideoListFullDetailContentPortrait extends VideoListFullDetailContent implements ContentView {

    private View authorAvatar;

    private TextView authorName;

    public VideoListFullDetailContentPortrait(Context context) {
        super(context);
    }

    public VideoListFullDetailContentPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        authorAvatar = findViewById(R.id.author_avatar);
        // This view is the click listener for both author views, through the onClick override
        // below.
        authorAvatar.setOnClickListener(this);
        authorName = findViewById(R.id.author_name);
        authorName.setOnClickListener(this);
    }

    @Override
    public void bindVideo(FeedItem item, String statLabel, boolean autoPlay, IPlayerView player) {
        super.bindVideo(item, statLabel, autoPlay, player);
        onAdStartPlaceholder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_avatar:
            case R.id.author_name:
                break;
            default:
                super.onClick(v);
        }
    }

    private void onAdStartPlaceholder() {

        VideoDetail author = videoData != null ? videoData.getAuthor() : null;

        // No data or no author hides the whole top bar.
        if (author == null) {
            topBar.setVisibility(GONE);
        } else {
            topBar.setVisibility(VISIBLE);
        }

        if (author != null) {
            FrescoImageLoader.setImageUri(authorAvatar, author.getFooter());
            updateAuthorName(videoData);
        }
    }

    private void updateAuthorName(FeedItem videoInfo) {
        // The name is set only when the item has content info; otherwise the name view keeps its
        // previous text.
        if (videoInfo.getContentInfo() != null) {
            String name = getAuthorDisplayName(videoInfo.getAuthor());
            authorName.setText(name);
        }
    }

    private String getAuthorDisplayName(VideoDetail author) {
        // A null author or an empty header falls back to the default user name string.
        String name = (author == null) ? "" : author.getHeader();
        if (TextUtils.isEmpty(name)) {
            name = AppContext.getContext().getString(R.string.default_user_name_2);
        }
        return name;
    }

    public void resetProgress() {
        // The cast requires controlPanel to be a VideoListFullDetailContentPanelPortrait; any
        // other panel type throws ClassCastException.
        if (controlPanel != null) {
            ((VideoListFullDetailContentPanelPortrait) controlPanel).updateRateIcon();
        }
    }
}
