/*
 * Shows the subtitle at the current playback time and up to three following ones in a vertical
 * stack of text views. It is driven by a SubtitlePlayer that it creates and registers itself with.
 * The player reports readiness, which starts playback, and each change, which redraws the current
 * line with separate primary and secondary sizes and fills the following views. Each shown view is
 * tagged with its subtitle's start time in milliseconds, and a click on any of the four views
 * passes that tag to the OnSubtitleClickListener. Loading and lifecycle calls go straight to the
 * player, and stop and release clear the current line first.
 */
package com.raltezo.subtitle.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltezo.subtitle.PlaybackState;
import com.raltezo.subtitle.R;
import com.raltezo.subtitle.SubtitlePlayer;
import com.raltezo.subtitle.SubtitleController;

import java.util.List;

import app.video.Subtitle;
import app.video.SubtitleView;
import app.video.SubtitleViewStatus;

/**
 * A layout showing the current subtitle and up to three following ones.
 */
public class SimpleSubtitleLayout extends LinearLayout implements View.OnClickListener, SubtitleView {

    private static final String TAG = "SimpleSubtitleLayout";
    private static final String EMPTY = "";

    private SubtitleController controller;

    private TextView currentView;
    private TextView nextView1;
    private TextView nextView2;
    private TextView nextView3;

    private int primarySize;
    private int secondarySize;

    private OnSubtitleClickListener listener;
    private boolean hidden;
    private Subtitle currentSubtitle;
    private SubtitleViewStatus.Listener statusListener;

    public SimpleSubtitleLayout(Context context) {
        this(context, null);
    }

    public SimpleSubtitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSubtitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are inflated first, so the text views already exist by the time the player, which
        // holds this layout as its listener, is created.
        initViews();
        initController();
    }

    public void setSimpleSubtitleListener(OnSubtitleClickListener listener) {
        this.listener = listener;
    }

    private void initController() {
        setOrientation(VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        controller = new SubtitlePlayer();
        controller.setOnSubtitlePreparedListener(this);
        controller.setOnSubtitleChangeListener(this);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated children to this layout; the four ids must exist in
        // subtitle_layout or the listener calls below fail.
        View layout = inflater.inflate(R.layout.subtitle_layout, this, true);
        currentView = layout.findViewById(R.id.current);
        nextView1 = layout.findViewById(R.id.next_1);
        nextView2 = layout.findViewById(R.id.next_2);
        nextView3 = layout.findViewById(R.id.next_3);
        currentView.setOnClickListener(this);
        nextView1.setOnClickListener(this);
        nextView2.setOnClickListener(this);
        nextView3.setOnClickListener(this);
    }

    @Override
    public void setSubtitlePath(String path) {
        controller.setSubtitlePath(path);
    }

    @Override
    public void loadSubtitles(boolean primary, String... paths) {
        controller.loadSubtitles(primary, paths);
    }

    @Override
    public void start() {
        controller.start();
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    @Override
    public void stop() {
        clearSubtitle();
        controller.stop();
    }

    @Override
    public void prepare() {
        controller.prepare();
    }

    @Override
    public void release() {
        clearSubtitle();
        controller.release();
    }

    @Override
    public void setPlaybackState(PlaybackState playbackState) {
        controller.setPlaybackState(playbackState);
    }

    @Override
    public void setOnSubtitlePreparedListener(SubtitleController.OnSubtitlePreparedListener listener) {
        controller.setOnSubtitlePreparedListener(listener);
    }

    @Override
    public void setOnSubtitleChangeListener(SubtitleController.OnSubtitleChangeListener listener) {
        controller.setOnSubtitleChangeListener(listener);
    }

    @Override
    public void onSubtitlePrepared(@Nullable List<Subtitle> subtitles) {
        // Starts the player as soon as it reports its subtitles ready.
        start();
    }

    @Override
    public void onSubtitleChanged(@Nullable Subtitle currentSubtitle, List<Subtitle> subtitles) {
        // Keep the shown subtitle while the status listener asks for it
        if (statusListener != null) {
            // Leaves the display untouched while the status listener asks to keep it and a line is
            // already shown. The change is dropped, not queued, and currentSubtitle keeps its old
            // value.
            if (statusListener.shouldKeepCurrent() && !TextUtils.isEmpty(currentView.getText().toString())) {
                return;
            }
        }
        // Stored before the clear and hidden checks, so getCurrentSubtitle follows playback even
        // when nothing is drawn.
        this.currentSubtitle = currentSubtitle;
        if (currentSubtitle == null || TextUtils.isEmpty(currentSubtitle.content)
            || subtitles == null || subtitles.isEmpty()) {
            clearSubtitle();
            return;
        }

        if (hidden) {
            return;
        }
        setVisibility(VISIBLE);
        if (currentSubtitle != null && !TextUtils.isEmpty(currentSubtitle.content)) {
            currentView.setVisibility(VISIBLE);
            SpannableString currentString = new SpannableString(currentSubtitle.content + currentSubtitle.secondaryContent);
            // The primary span covers the content and the secondary span covers the rest, with end
            // positions exclusive; a size of 0 or less falls back to 20dp. Example: content 'Hi'
            // and secondary 'Bonjour' put the primary size on characters 0 to 2 and the secondary
            // size on 2 to 9.
            currentString.setSpan(new AbsoluteSizeSpan(primarySize > 0 ? primarySize : dpToPx(getContext(), 20)), 0, currentSubtitle.content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(currentSubtitle.secondaryContent)) {
                currentString.setSpan(new AbsoluteSizeSpan(secondarySize > 0 ? secondarySize : dpToPx(getContext(), 20)), currentSubtitle.content.length(), (currentSubtitle.content.length() + currentSubtitle.secondaryContent.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            currentView.setText(currentString);
            // The tag is the boxed start time, which dispatchTagClick later casts back to Integer.
            currentView.setTag(currentSubtitle.start.milliseconds);
        } else {
            currentView.setVisibility(INVISIBLE);
        }

        // All three following views are hidden first, so with fewer than three entries the unused
        // ones stay hidden and keep their old text.
        nextView1.setVisibility(INVISIBLE);
        nextView2.setVisibility(INVISIBLE);
        nextView3.setVisibility(INVISIBLE);

        if (subtitles != null && !subtitles.isEmpty()) {
            // Only indices 0 to 2 are shown; later entries are skipped, and a null entry leaves
            // its view hidden.
            for (int i = 0; i < subtitles.size(); i++) {
                Subtitle subtitle = subtitles.get(i);
                if (subtitle != null) {
                    int tag = subtitle.start.milliseconds;
                    SpannableString nextString = new SpannableString(subtitle.content + subtitle.secondaryContent);
                    // Following lines use a fixed 16dp for both parts, whatever setSubtitleSizes
                    // was given.
                    nextString.setSpan(new AbsoluteSizeSpan(dpToPx(getContext(), 16)), 0, subtitle.content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (!TextUtils.isEmpty(subtitle.secondaryContent)) {
                        nextString.setSpan(new AbsoluteSizeSpan(dpToPx(getContext(), 16)), subtitle.content.length(), (subtitle.content.length() + subtitle.secondaryContent.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (i == 0) {
                        nextView1.setVisibility(VISIBLE);
                        nextView1.setText(nextString);
                        nextView1.setTag(tag);
                    } else if (i == 1) {
                        nextView2.setVisibility(VISIBLE);
                        nextView2.setText(nextString);
                        nextView2.setTag(tag);
                    } else if (i == 2) {
                        nextView3.setVisibility(VISIBLE);
                        nextView3.setText(nextString);
                        nextView3.setTag(tag);
                    }
                }
            }
        }
    }

    /**
     * @param primary   Text size of the primary text.
     * @param secondary Text size of the secondary text.
     */
    @Override
    public void setSubtitleSizes(int primary, int secondary) {
        primarySize = primary;
        secondarySize = secondary;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHide(boolean hide) {
        hidden = hide;
        if (hidden) {
            // Only hiding changes visibility here; after setHide(false) the layout becomes visible
            // again only when the next subtitle change reaches setVisibility(VISIBLE).
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Empties only the current line's text; its visibility and tag and the following views are
     * left as they are.
     */
    @Override
    public void clearSubtitle() {
        currentView.setText(EMPTY);
    }

    @Override
    public void clearNextSubtitles() {
        // Empties the text only; the views keep their visibility and tags.
        nextView1.setText(EMPTY);
        nextView2.setText(EMPTY);
        nextView3.setText(EMPTY);
    }

    @Override
    public Subtitle getCurrentSubtitle() {
        return currentSubtitle;
    }

    public static int dpToPx(Context context, float dp) {
        // Converts by screen density and truncates the result: 20dp at density 2.0 gives 40px, and
        // 16dp at density 1.5 gives 24px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void setSubtitleViewStatusListener(SubtitleViewStatus.Listener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Text styling calls have no effect on this layout; sizes come only from setSubtitleSizes and
     * the 16dp used for following lines.
     */
    @Override
    public void setTextSize(int unit, float size) {

    }

    @Override
    public void setTypeface(Typeface typeface) {

    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All four views dispatch the same way; clicks from any other id are ignored.
        if (id == R.id.current) {
            dispatchTagClick(v);
        } else if (id == R.id.next_1) {
            dispatchTagClick(v);
        } else if (id == R.id.next_2) {
            dispatchTagClick(v);
        } else if (id == R.id.next_3) {
            dispatchTagClick(v);
        }
    }

    private void dispatchTagClick(View v) {
        // A view that has never shown a subtitle has no tag and is ignored; the tag must be an
        // Integer, as onSubtitleChanged sets it.
        if (v == null || v.getTag() == null) {
            return;
        }
        if (listener != null) {
            listener.onItemSelected(((Integer) v.getTag()).intValue());
        }
    }

    /**
     * Subtitle click listener
     */
    public interface OnSubtitleClickListener {
        /**
         * Receives the tagged start time, in milliseconds, of the clicked line.
         */
        void onItemSelected(int startMilliSecond);
    }
}
