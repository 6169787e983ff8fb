package com.cj.video.player.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalvavex.utils.ComponentEnabler;

/**
 * The background-play service. BackgroundPlayManager turns its component on while background play
 * is enabled and off otherwise, so the system keeps it only while playback may go on in the
 * background.
 */
public class MediaPlayerService extends Service {

    public static void enable(Context context) {
        ComponentEnabler.setComponentEnabled(context, true, new ComponentName(context, MediaPlayerService.class));
    }

    public static void disable(Context context) {
        ComponentEnabler.setComponentEnabled(context, false, new ComponentName(context, MediaPlayerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
