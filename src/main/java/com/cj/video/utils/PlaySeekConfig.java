/*
 * Caches one server-driven switch, whether list video playback may seek, both in memory and in
 * SharePrefHelper. The eagerly built singleton reads the stored value, default true, when the
 * class loads. fetchConfig then requests the A/B test URL asynchronously. A reply with errno 0 and
 * a data object overwrites both the field and the stored value.
 */
package com.cj.video.utils;

import app.video.JsonObjectRequest;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.SharePrefHelper;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import org.json.JSONObject;

public class PlaySeekConfig {
    private static final String TAG = "a";
    private static final String KEY_LIST_VIDEO_PLAY_SEEK = "key_list_video_play_seek";
    private static final PlaySeekConfig instance = new PlaySeekConfig();
    /**
     * Volatile, so a write made from the response callback is seen by readers of isSeekEnabled on
     * any thread.
     */
    private volatile boolean seekEnabled = true;

    private PlaySeekConfig() {
        loadSeekEnabled();
    }

    public static PlaySeekConfig getInstance() {
        return instance;
    }

    private void loadSeekEnabled() {
        seekEnabled = SharePrefHelper.getBoolean(KEY_LIST_VIDEO_PLAY_SEEK, true);
    }

    public boolean isSeekEnabled() {
        return seekEnabled;
    }

    public void fetchConfig() {
        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getAbTestUrl(), PlaySeekConfig.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(HttpError error) {
                // On failure the previously cached value stays in effect.
                LogUtils.debug(TAG, "onFailure :" + error.getMessage());
            }
        });
        request.setShouldCache(false);
        NetworkManager.addRequest(request);
    }

    private void handleResponse(JSONObject response) {
        // optInt yields 0 when errno is absent, so a reply without errno counts as success.
        if (response == null || response.optInt("errno") != 0) {
            LogUtils.debug(TAG, "response == null or error");
            return;
        }
        LogUtils.debug(TAG, "response:" + response.toString());
        JSONObject data = response.optJSONObject("data");
        parseSeekConfig(data);
    }

    private void parseSeekConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        // Only seek equal to 1 enables seeking, and a missing seek defaults to 1; {"seek":0} or
        // {"seek":2} disables it.
        seekEnabled = data.optInt("seek", 1) == 1;
        SharePrefHelper.putBoolean(KEY_LIST_VIDEO_PLAY_SEEK, seekEnabled);
    }
}
