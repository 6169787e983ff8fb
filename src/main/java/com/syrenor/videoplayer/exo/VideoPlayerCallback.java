package com.syrenor.videoplayer.exo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

/**
 * What an activity hosting the exo player offers it: its own seek bar (PlayingPos), the cover,
 * gestures, the floating window and the end-of-playback actions.
 */
public interface VideoPlayerCallback extends PlayingPos {

    boolean isPlayerLocked();

    void runDeferred(Context context, @NonNull Runnable call, String message);

    void bindCoverImage(ImageView view);

    boolean handleTouchGesture(float deltaX, float deltaY, float x, float y);

    boolean canFloat();

    void setScaleEnabled(boolean isEnabled);

    void onEndRePlayClick(View view);

    void onPlaybackEnd();

    ExoPlayerController getPlayer();

    void onClickToFloatingW(View view);
}
