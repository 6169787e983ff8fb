package com.qihoo360.mobilesafe.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plug-in framework's cross-process messaging helper, which the code reaches by
 * reflection. There is one process here, so a broadcast "to all" is a plain broadcast.
 */
public class IPC {

    public static void sendLocalBroadcast2All(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
