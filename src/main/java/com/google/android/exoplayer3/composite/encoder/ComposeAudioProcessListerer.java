/*
 * Optional hook for receiving audio output bytes; the default returns false, so implementers
 * override it only when needed.
 */
package com.google.android.exoplayer3.composite.encoder;

public interface ComposeAudioProcessListerer {

    default boolean onAudioOutputBuffer(byte[] buffer, int offset, int size, long timestampUs, int trackid, int channelCount, int audioSampleRate) {
        return false;
    }
}
