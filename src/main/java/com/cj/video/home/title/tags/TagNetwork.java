/*
 * Two static helpers for channel requests, both queued through NetworkManager with the class hash
 * code as their tag. fetchSelectedIndices asks for the user's channel id list and reports the
 * outcome to a TagLoadCallback. uploadChannels sends a channel list as a JSON array of ids.
 * Neither helper reads or writes TagChannelStore.
 */
package com.cj.video.home.title.tags;

import com.cj.video.base.ViewStateHolder;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.ChannelInfo;
import app.video.JsonObjectRequest;

public class TagNetwork extends ViewStateHolder {

    /**
     * The callback gets exactly one call: onLoaded only when errno is 0 and data holds at least
     * one entry, otherwise onLoadFailed. For example, {"errno":0,"data":[]} is reported as a
     * failure. A null callback means results are dropped.
     */
    public static void fetchSelectedIndices(final TagLoadCallback callback) {
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(ApiUrls.getNavigateUserListUrl(),
                TagNetwork.class.hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stays -1 when the response is null or has no errno, so those cases fall through
                // to failure.
                int errno = -1;
                if (response != null) {
                    errno = response.optInt("errno", -1);
                }

                boolean success = false;
                if (errno == 0) {
                    final ArrayList<Integer> selections = new ArrayList<Integer>();
                    JSONArray rootJSONArray = response.optJSONArray("data");
                    if (rootJSONArray != null && rootJSONArray.length() > 0) {
                        int length = rootJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            // optInt yields 0 for entries that are not numbers, so such entries
                            // become id 0 rather than being skipped.
                            selections.add(rootJSONArray.optInt(i));
                        }
                    }
                    if (!selections.isEmpty()) {
                        success = true;
                        if (callback != null) {
                            callback.onLoaded(selections);
                        }
                    }
                }
                if (!success && callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
        NetworkManager.addRequest(jsonRequest, false);
    }

    public static void uploadChannels(final List<ChannelInfo> channelInfos) {
        // A null or empty list sends no request.
        if (channelInfos == null || channelInfos.size() == 0) {
            return;
        }
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(1,
                ApiUrls.getNavigateUserEditUrl(), TagNetwork.class.hashCode(),
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                    }

                    @Override
                    public void onError(HttpError error) {

                    }
                }) {
            @Override
            public RequestBody getRequestBody() {
                // The body is built from the list passed in, leaving out subscribe channels, so
                // ids 5 and 7 give "[5,7]". If every channel is a subscribe channel, an empty
                // array is sent.
                final JSONArray channelArray = new JSONArray();
                for (ChannelInfo info : channelInfos) {
                    if (!ChannelInfo.isSubscribeChannel(info)) {
                        channelArray.put(info.getChannelId());
                    }
                }
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), channelArray.toString());
            }
        };
        NetworkManager.addRequest(jsonRequest, false);
    }
}
