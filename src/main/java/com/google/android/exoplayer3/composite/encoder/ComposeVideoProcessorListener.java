/*
 * Notified when the EGL context changes and when a frame is rendered at a timestamp.
 */
package com.google.android.exoplayer3.composite.encoder;

import android.opengl.EGLContext;

public interface ComposeVideoProcessorListener {
    void onContextChanged(EGLContext eglContext);

    void onProcessRenderFrame(long timeStamp);
}
