/*
 * Declares what a subtitle controller asks of its player: the playback position and state, the
 * normal and study subtitle views, the subtitle list with a default index, closing subtitles, and
 * showing or hiding a tip view.
 */
package app.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * What SubtitleController needs from the player that shows the subtitles.
 */
public interface SubtitleHost {

    void setSubtitle(String[] subtitles, int defaultIndex);

    long getCurrentPos();

    boolean isPlaying();

    boolean isPaused();

    SubtitleView getSubtitleView();

    SubtitleView getStudySubtitleView();

    void closeSubtitle();

    int getMinPartialBottomMargin();

    String getCurPlayID();

    void showTipView(View view);

    void hideTipView();

    Context getContext();

    ViewGroup getParentContainer();

    boolean canShowTip();
}
