package app.video;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.raltezo.subtitle.SubtitleController;

/**
 * A view that plays subtitle files (com.raltezo.subtitle.widget). The View methods are those the
 * controller calls on it; the default methods are the names app.video.SubtitleController uses for
 * the view's own methods.
 */
public interface SubtitleView extends SubtitleController,
        SubtitleController.OnSubtitleChangeListener, SubtitleController.OnSubtitlePreparedListener {

    void setSubtitleSizes(int primary, int secondary);

    boolean isHidden();

    void setHide(boolean hide);

    void clearSubtitle();

    void clearNextSubtitles();

    Subtitle getCurrentSubtitle();

    void setSubtitleViewStatusListener(SubtitleViewStatus.Listener statusListener);

    void setTextSize(int unit, float size);

    void setTypeface(Typeface typeface);

    void setTextColor(int color);

    void setVisibility(int visibility);

    int getVisibility();

    void setBackground(Drawable background);

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);

    default void setTextSizes(int primary, int secondary) {
        setSubtitleSizes(primary, secondary);
    }

    /** One path, or two for bilingual display (the second file gives the second line). */
    default void setSubtitlePaths(boolean reset, String... paths) {
        loadSubtitles(reset, paths);
    }

    default void clear() {
        clearSubtitle();
        clearNextSubtitles();
    }

    default void reset() {
        clearSubtitle();
    }

    /** Closed: taken off screen (GONE) when "none" was chosen. */
    default boolean isClosed() {
        return getVisibility() == View.GONE;
    }
}
