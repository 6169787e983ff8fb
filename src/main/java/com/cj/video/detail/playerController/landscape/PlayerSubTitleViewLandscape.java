/*
 * Landscape subtitle chooser that shows one text row per subtitle option for the current video and
 * reports the chosen option type through IPlayerSubTitleCallback. After inflation, attachView
 * finds the container that holds the rows. setVideoResInfo stores the video, and onSubTitleRefresh
 * rebuilds the rows from that video's subtitle list. Tapping a row hides this panel and sends the
 * row's type tag to the callback. A row is checked when SubtitleSettings reports its type as the
 * current one.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.video.SubtitleSettings;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.common.PlayerSubTitleController;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.Subtitle;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;

import java.util.List;

import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;

public class PlayerSubTitleViewLandscape extends LinearLayout implements PlayerSubTitleController {

    private LinearLayout subtitleLayout;

    private PlaylistItem videoData;

    private IPlayerSubTitleCallback callback;

    public PlayerSubTitleViewLandscape(Context context) {
        this(context, null);
    }

    public PlayerSubTitleViewLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSubTitleViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoResInfo(PlaylistItem video) {
        this.videoData = video;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept the current gesture, so taps and scrolls inside the
        // panel are handled here instead of being taken by the parent views.
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachView(this);
    }

    @Override
    public void attachView(View contentView) {
        // Must run before onSubTitleRefresh, which uses this container; the lookup is done on the
        // given view, which here is this view itself.
        subtitleLayout = (LinearLayout) contentView.findViewById(R.id.landscape_subtitle_layout);
    }

    @Override
    public void setPlayerSubTitleCallback(IPlayerSubTitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubTitleRefresh() {
        // Rows are cleared first, so a video with no subtitles ends with an empty list rather than
        // the previous video's rows.
        subtitleLayout.removeAllViews();
        if (videoData == null || videoData.getPlaylistSubtitles() == null || videoData.getPlaylistSubtitles().size() <= 0) {
            return;
        }
        addSubtitleItems(videoData.getPlaylistSubtitles());
    }

    private void addSubtitleItem(String name, String type, boolean check) {
        TextView tv = new TextView(getContext());
        tv.setText(name);
        // The type string is kept as the view tag; the click handler reads it back to tell the
        // callback which option was chosen.
        tv.setTag(type);
        tv.setSelected(check);
        tv.setGravity(Gravity.CENTER);
        // A checked row is marked selected and drawn in base_red; the other rows are drawn in
        // white.
        if (check) {
            tv.setTextColor(AppContext.getContext().getResources().getColor(com.cj.video.R.color.base_red));
        } else {
            tv.setTextColor(AppContext.getContext().getResources().getColor(com.cj.video.R.color.white));
        }
        tv.setPadding(0, DensityUtils.dpToPx(15.0F), 0, DensityUtils.dpToPx(15.0F));

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tag = (String)v.getTag();
                    // The panel hides itself before notifying, so it closes even when no callback
                    // is set.
                    setVisibility(GONE);
                    if (callback != null) {
                        callback.onSubTitleType(tag);
                    }
                } catch (Exception excep) {

                }
            }
        });

        subtitleLayout.addView(tv);
    }

    private void addSubtitleItems (List<Subtitle> subtitles) {
        // First pass: for each subtitle whose type is not "ch", a combined row with type
        // "<type>&ch" is added, labeled with a fixed prefix and suffix around the first character
        // of typeName. Example: types [en, ch] give the rows en&ch, then en and ch from the second
        // pass, then none.
        for (Subtitle subtitle: subtitles) {
            if (TextUtils.equals(subtitle.type , "ch")) {
                continue;
            } else {
                String mainLanguage = subtitle.typeName.substring(0, 1);
                String doubleLanguageType = subtitle.type + "&ch";
                boolean checked = SubtitleSettings.getInstance().isSameType(doubleLanguageType);
                addSubtitleItem("双语中" + mainLanguage + "文", doubleLanguageType, checked);
            }
        }

        for (Subtitle subtitle: subtitles) {
            boolean checked = SubtitleSettings.getInstance().isSameType(subtitle.type);
            addSubtitleItem(subtitle.typeName, subtitle.type, checked);
        }
        // A final row with type "none" is appended after the real subtitle rows.
        addSubtitleItem("不显示字幕", "none", SubtitleSettings.getInstance().isSameType("none"));
    }

    private class SubTitleCallbackWrapper implements IPlayerSubTitleCallback {

        private final IPlayerSubTitleCallback callback;

        public SubTitleCallbackWrapper(IPlayerSubTitleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSubTitleType(String type) {
            setVisibility(GONE);
            if (callback != null) {
                callback.onSubTitleType(type);
            }
        }
    }
}
