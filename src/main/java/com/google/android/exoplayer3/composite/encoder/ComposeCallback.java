/*
 * Callbacks reporting compose progress, the finished result's url, failures as ComposeException,
 * and cancellation.
 */
package com.google.android.exoplayer3.composite.encoder;

public interface ComposeCallback{
    void onComposeProgress(int progress);
    void onComposeCompleted(String url);
    void onComposeError(ComposeException e);
    void onCancelCompleted();
}
