package com.google.android.exoplayer3.composite.render.executor;

/**
 * Told by a {@link VideoProcessor} when a compose pass starts.
 */
public interface VideoProcessorListener {
    void onComposeStart();
}
