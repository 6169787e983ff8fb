package com.google.android.exoplayer3.composite.render.executor;

/**
 * Takes the processed frames of a compose pass: the texture holding the frame and its presentation
 * time, in microseconds.
 */
public interface VideoRenderExecutor {
    void frameAvailable(int textureId, long presentationTimeUs);
}
