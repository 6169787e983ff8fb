/*
 * Operations for a video compose stage: choose a work mode, attach a render executor and a
 * thumbnail listener, run composition between a start offset and an end time, and report the
 * video's size.
 */
package com.google.android.exoplayer3.composite.encoder;

import com.google.android.exoplayer3.composite.WorkMode;
import com.google.android.exoplayer3.composite.render.executor.ThumbnailGetInf;
import com.google.android.exoplayer3.composite.render.executor.VideoRenderExecutor;

public interface ComposeVideoProcessor{

    void setMode(WorkMode mode);

    void startCompose(long startTimeOffsetUs,long endTimeUs);

    void stopCompose();

    void setThumbnailGetInf(ThumbnailGetInf listener);

    void setVideoRenderExecutor(VideoRenderExecutor videoRenderExecutor);

    void setThumbTargetTimeStamp(int frameTimeStamp);

    int getVideoWidth();

    int getVideoHeight();
}
