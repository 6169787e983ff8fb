/*
 * Fetches playlist JSON for live playlists and queries URLs for offline listeners. queryVideoUrl
 * runs the callback at once for a non-live playlist; for a live one it resolves the URL, skips it
 * while it is in urlTimes, records the start per video in queryTimes, and lets checkResInfo parse
 * the response into the playlist, marking it invalid when that fails while online. requestUrl
 * passes the response errno or the error code to an OfflineListener, and takeQueryTime hands out
 * each recorded start once.
 */
package app.video;

import android.content.Context;
import android.text.TextUtils;

import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoUrlHelper {
    private static final String LOG_TAG = "VideoResInfoHelper";
    /**
     * Video id to the millisecond time its query started; filled by queryVideoUrl and consumed by
     * takeQueryTime.
     */
    public static final Map<String, Long> queryTimes = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * URLs with a request pending or answered; only onError in this class removes an entry, so a
     * URL that got a response is not queried again.
     */
    protected static final Map<String, Long> urlTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * Removes and returns the start time, or 0 for an empty key or none recorded: after querying
     * video v at t=1000, takeQueryTime("v") gives 1000 and a second call 0.
     */
    public static long takeQueryTime(String key) {
        if (TextUtils.isEmpty(key))
            return 0;
        synchronized (queryTimes) {
            Long time = queryTimes.remove(key);
            if (time == null)
                time = 0L;
            return time;
        }
    }

    /**
     * Returns true when the callback has run or will run, false when it never will: null
     * arguments, an empty URL or a URL already in urlTimes.
     */
    public static boolean queryVideoUrl(final Context context, final PlaylistItem playlist, final Runnable callback, final boolean forceUpdate, String key) {
        LogUtils.info(LOG_TAG, "else queryVideoUrl");
        if (context == null || playlist == null || callback == null)
            return false;

        if (!playlist.isPlaylistLive()) {
            LogUtils.info(LOG_TAG, "else queryVideoUrl run1");
            // Runs synchronously on the caller's thread, unlike the offline branch below.
            callback.run();
            return true;
        }

        final String url = playlist.resolvePlaylistKey(key);
        LogUtils.info(LOG_TAG, "else queryVideoUrl url = " + url);
        if (TextUtils.isEmpty(url))
            return false;
        long now = System.currentTimeMillis();
        if (urlTimes.containsKey(url))
            return false;

        // Offline: the callback is posted to the main thread and nothing is recorded, so a later
        // call can still query the URL.
        if (!NetUtil.isConnected(true)) {
            LogUtils.info(LOG_TAG, "else queryVideoUrl run2");
            ThreadUtils2.postOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.run();
                }
            }, 0);
            return true;
        }

        urlTimes.put(url, now);
        final String id = playlist.getVideoId();
        if (!TextUtils.isEmpty(id)) {
            synchronized (queryTimes) {
                queryTimes.put(id, now);
            }
        }
        JsonObjectRequest request = new JsonObjectRequest(url, context,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        LogUtils.info(LOG_TAG, "else queryVideoUrl onResponse");
                        // The playlist is marked invalid only when the response fails checkResInfo
                        // (null JSON, parse failure or adult) while online; either way the
                        // callback runs.
                        if (!checkResInfo(playlist, resp) && NetUtil.isConnected(true)) {
                            applyResponse(context, playlist, resp, forceUpdate);
                        }
                        callback.run();
                    }

                    @Override
                    public void onError(HttpError e) {
                        LogUtils.info(LOG_TAG, "else queryVideoUrl onResponse e = " + (e == null ? "" : e.getMessage()));
                        // Removing the URL lets a later call retry it.
                        urlTimes.remove(url);

                        // errors with code -500008 are not reported
                        boolean ignoredError = e != null && (e.getErrorCode() == -500008);
                        if (!ignoredError && NetUtil.isConnected(true)) {
                            reportUrlFailure(context, url, playlist, e, forceUpdate);
                        }

                        callback.run();
                    }
                });
        request.setRetry(true);
        request.setRetryCount(2);
        request.setHostRetry(true);

        request.addFormParam("Connection", "close");

        NetworkManager.enqueue(request, true);
        return true;
    }

    /**
     * Resolves the URL for key and delegates to requestUrl; false for a null context or playlist.
     */
    public static boolean requestVideoUrl(Context context, final PlaylistItem playlist, DataBridge.OfflineListener listener, String key) {
        if (context == null || playlist == null)
            return false;
        final String url = playlist.resolvePlaylistKey(key);
        return requestUrl(context, url, listener, playlist);
    }

    /**
     * Returns false only for a null context or empty URL; otherwise the listener, if set, later
     * gets onFailure(-500000) when offline or on a null error, the error's code on failure, or
     * onResult with the errno, which is 0 when the response or its errno is missing.
     */
    public static boolean requestUrl(Context context, final String url, final DataBridge.OfflineListener listener, final PlaylistItem playlist) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!NetUtil.isConnected(true)) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(-500000);
                    }
                }
            });
            return true;
        }

        JsonObjectRequest request = new JsonObjectRequest(url, context,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        int errno = 0;
                        if (result != null) {
                            errno = result.optInt("errno");
                        }
                        if (listener != null) listener.onResult(errno);
                    }

                    @Override
                    public void onError(HttpError e) {
                        if (listener != null) {
                            int code = -500000;
                            if (e != null) {
                                code = e.getErrorCode();
                            }
                            listener.onFailure(code);
                        }
                    }
                });
        request.setRetry(true);
        request.setHostRetry(true);

        NetworkManager.enqueue(request, true);
        return true;
    }

    /**
     * Called for a response that failed checkResInfo while online; marks the playlist invalid.
     */
    private static void applyResponse(Context context, PlaylistItem playlist, JSONObject json, boolean forceUpdate) {
        if (context == null || playlist == null) {
            return;
        }
        playlist.markInvalid();
    }

    /**
     * Logs the video id and error message, then passes false to LogUtils.assertTrue with the URL
     * and error text.
     */
    private static void reportUrlFailure(Context context, String url, FeedItem feedItem, HttpError e, boolean forceUpdate) {
        if (context == null || feedItem == null) {
            return;
        }

        String msg = "url:" + url + " err:" + (e == null ? "" : e.getMessage());
        Logger4.logUpdateTitle("geturl", "onFailure vid:" + feedItem.getVideoId() + " e:" + (e != null ? e.getMessage() : ""));
        LogUtils.assertTrue(false, "geturl fail " + msg);
    }

    /**
     * Parsing updates resInfo before the adult check, so an adult playlist is already updated yet
     * returns false, and queryVideoUrl then marks it invalid while online.
     */
    public static boolean checkResInfo(PlaylistItem resInfo, JSONObject jRoot) {
        if (resInfo == null) {
            LogUtils.info(LOG_TAG, "resInfo is NULL");
            return false;
        }
        if (jRoot == null) {
            LogUtils.info(LOG_TAG, "jRoot is NULL, skip parse");
            return false;
        }
        if (!resInfo.parsePlaylistJson(jRoot)) {
            LogUtils.info(LOG_TAG, "update resource fail...");
            return false;
        }
        if (resInfo.isPlaylistAdult()) {
            LogUtils.info(LOG_TAG, "video is offline...");
            return false;
        }
        return true;
    }

    /**
     * Returns the same constant string whatever its arguments.
     */
    public static String getTestVideoUrl(Context context, PlaylistItem resInfo) {
        return "TestTestTest";
    }
}
