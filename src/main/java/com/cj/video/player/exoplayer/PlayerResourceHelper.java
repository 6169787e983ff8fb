/*
 * Static helpers that claim playback resources: audio focus on the music stream, and one
 * process-wide screen-bright wake lock that acquireWakeLock creates once and releaseWakeLock frees
 * and forgets, so the two calls should come in pairs.
 */
package com.cj.video.player.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.AppContext;

public class PlayerResourceHelper {
    /**
     * Non-null while a lock is held, or after an acquire attempt that threw; it is the guard
     * against acquiring twice.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // With a null listener, focus loss is never reported back. Full gain asks for
                // lasting focus on the media stream.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No-op when a lock already exists or the context is null. ON_AFTER_RELEASE keeps the screen
     * lit briefly after release, and the acquire has no timeout, so the lock lasts until
     * releaseWakeLock.
     */
    public static void acquireWakeLock(Context cx) {
        if (wakeLock == null && cx != null) {
            PowerManager powerManager = (PowerManager) cx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    PlayerResourceHelper.class.getName());
            if (wakeLock != null) {
                try {
                    wakeLock.acquire();
                } catch (Exception e) {
                    if (LogUtils.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                if (LogUtils.isDebug()) {
                    e.printStackTrace();
                }
            }
            wakeLock = null;
        }
    }
}
