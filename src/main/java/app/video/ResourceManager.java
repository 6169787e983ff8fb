/*
 * Singleton that fetches survey tag data, caches the parsed result and reports success or failure
 * to one listener. fetchData drops the cache before sending, so getData returns null until a valid
 * response arrives. sendAck posts to a second URL and ignores the reply. The listener is read when
 * the response arrives, so setting or clearing it after sending still decides who is told.
 */
package app.video;

import com.dalvavex.newstart.video.datamanager.SurveyTag;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import org.json.JSONObject;

public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();
    private SurveyTag cachedData;
    private ResourceListener listener;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * When a listener is set, each response calls exactly one of its methods: success only for
     * errno 0 with data that parses.
     */
    public void fetchData() {
        clearData();
        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getTagsSurveyUrl(),
                hashCode(), new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // A null response or a missing errno reads as -1 and is handled as failure.
                int errno = response != null ? response.optInt("errno", -1) : -1;
                if (errno == 0) {
                    SurveyTag surveyTag = parseData(response);
                    if (surveyTag == null) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        return;
                    }
                    // The cache is written before the listener is told, so getData inside
                    // onLoadSuccess returns the new data.
                    cachedData = surveyTag;
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                } else if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
        NetworkManager.send(request, false);
    }

    /**
     * Returns null when "data" is absent or SurveyTag.parse rejects it.
     */
    private SurveyTag parseData(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            SurveyTag surveyTag = new SurveyTag();
            if (surveyTag.parse(data)) {
                return surveyTag;
            }
        }
        return null;
    }

    public void clearData() {
        cachedData = null;
    }

    public SurveyTag getData() {
        return cachedData;
    }

    /**
     * Both callbacks are empty, so neither the cache nor the listener is affected by the reply.
     */
    public void sendAck() {
        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getTagsDoSurveyUrl(), hashCode(),
                new ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onFailure(HttpError error) {
                    }
                });
        NetworkManager.send(request, false);
    }
}
