package com.qihoo.browser;

import android.content.Context;
import android.util.Log;

import com.qihoo.browser.host.HostBridge;
import com.qihoo.browser.host.inferfaces.Host;

import java.util.Map;

/**
 * Stand-in for the host browser's plug-in API entry point (the host is not rebuilt): the host's
 * debug flag, its Host answers and its statistics agent.
 */
public class Common {
    private static final Qdas QDAS = new Qdas();

    /**
     * The host is a release build.
     */
    public static boolean debug() {
        return false;
    }

    public static Host getHost() {
        return HostBridge.getInstance();
    }

    public static Qdas getQdas() {
        return QDAS;
    }

    /**
     * The host's statistics agent as the plug-in sees it. Nothing is sent anywhere: each record is
     * only written to the log under the tag "Qdas".
     */
    public static class Qdas {
        private static final String TAG = "Qdas";

        /** Takes the plug-in's statistics key. */
        public void a(String appKey) {
            Log.d(TAG, "key " + appKey);
        }

        /** Records an event. */
        public void c(String eventId) {
            Log.d(TAG, "event " + eventId);
        }

        /** Records an event with its parameters. */
        public void a(String eventId, Map<String, String> params) {
            Log.d(TAG, "event " + eventId + " " + params);
        }

        /** Records an opened link. */
        public void a(Context context, String url) {
            Log.d(TAG, "url " + url);
        }

        public void onPageStart(String page) {
            Log.d(TAG, "page start " + page);
        }

        public void onPageEnd(String page) {
            Log.d(TAG, "page end " + page);
        }

        public void recordPageStart(String page) {
            onPageStart(page);
        }

        public void recordPageEnd(String page) {
            onPageEnd(page);
        }

        public void recordPageShow(String page) {
            Log.d(TAG, "page show " + page);
        }

        public void recordPageHide(String page) {
            Log.d(TAG, "page hide " + page);
        }
    }
}
