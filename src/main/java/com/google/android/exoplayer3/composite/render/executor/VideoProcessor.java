package com.google.android.exoplayer3.composite.render.executor;

/**
 * Draws the frames that {@link ComposeOfflineSurface} latches from the player. All calls come on the
 * thread whose EGL context is current.
 */
public interface VideoProcessor {

    /** Builds the GL objects once the input size is known. */
    void initialize();

    /** The size of the decoded frames. */
    void setSurfaceSize(int width, int height);

    /** Draws one frame of the external texture, with the SurfaceTexture's transform. */
    void draw(int textureId, long presentationTimeUs, float[] transformMatrix);

    /** A frame that came before the input size was known and can't be drawn. */
    void dealUnReadyFrame(long presentationTimeUs);

    void addListener(VideoProcessorListener videoProcessorListener);

    void release();
}
