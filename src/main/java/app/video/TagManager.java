/*
 * Singleton that loads the tag list, caches it and submits a chosen set of tags. fetchInfo clears
 * the cache and requests the list. With errno 0 and data that parses, it stores a TagInfo before
 * calling onLoadSuccess; every other outcome calls onLoadFailed. submitTags sends the selection as
 * two pipe-joined headers and calls onTagsChanged without waiting for the reply. The list kept by
 * setTags and getTags is separate from both requests.
 */
package app.video;

import com.cj.video.base.ViewStateHolder;
import com.dalvavex.newstart.video.datamanager.TagEntry;
import com.dalvavex.newstart.video.datamanager.TagInfo;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.List;

import org.json.JSONObject;

public class TagManager extends ViewStateHolder {
    private static final TagManager instance = new TagManager();
    private TagInfo cachedInfo;
    private TagListener listener;
    private List<TagEntry> tags;

    private TagManager() {
    }

    public static TagManager getInstance() {
        return instance;
    }

    public void setListener(TagListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Clearing first means getInfo returns null while a request is in flight and after a failed
     * one.
     */
    public void fetchInfo() {
        clearInfo();
        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getTagsListUrl(),
                hashCode(), new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // A null response or a missing errno reads as -1 and is handled as failure.
                int errno = response != null ? response.optInt("errno", -1) : -1;
                if (errno == 0) {
                    TagInfo tagInfo = parseInfo(response);
                    if (tagInfo == null) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        return;
                    }
                    // Cached before onLoadSuccess, so the listener can read the result with
                    // getInfo.
                    cachedInfo = tagInfo;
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
     * Returns null when "data" is missing or TagInfo.parse returns false.
     */
    private TagInfo parseInfo(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            TagInfo tagInfo = new TagInfo();
            if (tagInfo.parse(data)) {
                return tagInfo;
            }
        }
        return null;
    }

    public void clearInfo() {
        cachedInfo = null;
    }

    public TagInfo getInfo() {
        return cachedInfo;
    }

    /**
     * A null or empty selection sends nothing and fires no callback; the server's reply is ignored
     * either way.
     */
    public void submitTags(List<TagEntry> selected) {
        if (selected == null || selected.size() == 0) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(1,
                ApiUrls.getTagsSelectUrl(),
                hashCode(), new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // Do nothing on success
            }

            @Override
            public void onFailure(HttpError error) {
                // Do nothing on failure
            }
        });
        // Names and ids are joined in the same list order, so the nth name and the nth id describe
        // the same entry.
        request.addHeader("tags", joinTagNames(selected));
        request.addHeader("tags_id", joinTagIds(selected));
        NetworkManager.send(request, false);
        // Fires right after sending, before the server replies and whatever it replies.
        if (listener != null) {
            listener.onTagsChanged();
        }
    }

    /**
     * Puts "|" between the entries' getTags values: tags a, b and c give "a|b|c", one entry gives
     * no separator, an empty list gives "" and null gives null.
     */
    public String joinTagNames(List<TagEntry> tagEntryList) {
        if (tagEntryList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagEntryList.size(); i++) {
            TagEntry tag = tagEntryList.get(i);
            sb.append(tag.getTags());
            if (i < tagEntryList.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Joins getTagsId values the same way, so ids 3 and 7 give "3|7".
     */
    public String joinTagIds(List<TagEntry> tagEntryList) {
        if (tagEntryList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagEntryList.size(); i++) {
            TagEntry tag = tagEntryList.get(i);
            sb.append(tag.getTagsId());
            if (i < tagEntryList.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the caller's list reference as it is; neither request reads it.
     */
    public void setTags(List<TagEntry> selected) {
        tags = selected;
    }

    public List<TagEntry> getTags() {
        return tags;
    }
}
