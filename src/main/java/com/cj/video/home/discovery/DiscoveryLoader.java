/*
 * Turns a discovery response into a list of items and an optional banner, then reports the outcome
 * to one listener. onDataLoaded parses the data object and replaces the stored list only when the
 * parse yields items. It then calls reload when errno is 0, or updateItem with the errno
 * otherwise. A failed request passes its request id to updateItem. clearItems drops both the list
 * and the banner.
 */
package com.cj.video.home.discovery;

import android.text.TextUtils;

import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.base.dataloader.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.PagedDataSource;

public class DiscoveryLoader extends PagedDataLoader {
    /**
     * Kept final and changed in place. getItems returns this same list, so callers see later
     * replacements.
     */
    private final ArrayList<DiscoveryItem> items = new ArrayList<>();
    private PagedDataSource<DiscoveryItem> listener;
    private DiscoveryBanner banner;

    public DiscoveryLoader(QueryBuilder builder) {
        super(builder);
    }

    @Override
    protected void onDataLoaded(JSONObject obj, int reqId) {
        final List<DiscoveryItem> newItems = parseItems(obj);
        // An empty or missing list keeps the previous items; for example, a response with list []
        // leaves the old grid in place.
        if (newItems != null && newItems.size() > 0) {
            items.clear();
            // The hook receives the new list before it is added, so subclasses can change it
            // first.
            onItemsParsed(newItems);
            items.addAll(newItems);
        }
        // A missing errno reads as -1, so a response without one is reported through updateItem.
        final int errno = obj.optInt("errno", -1);
        if (errno == 0) {
            if (listener != null) {
                listener.reload();
            }
        } else {
            if (listener != null) {
                listener.updateItem(errno, "");
            }
        }
        setLoadState(4);
    }

    @Override
    protected void onFailureData(int reqId) {
        if (listener != null) {
            listener.updateItem(reqId, "");
        }
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public List<DiscoveryItem> getItems() {
        return items;
    }

    public DiscoveryBanner getBanner() {
        return banner;
    }

    /**
     * 清除数据
     */
    public void clearItems() {
        items.clear();
        banner = null;
    }

    protected void onItemsParsed(List<DiscoveryItem> items) {
    }

    public List<DiscoveryItem> parseItems(JSONObject json) {
        List<DiscoveryItem> items = null;
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            // Returns null, not an empty list, when the data object is absent.
            return items;
        } else {
            // The banner is rebuilt on every response that has a data object, and set to null when
            // the banner URL is empty.
            String bannerUrl = data.optString("banner_url");
            String title = data.optString("rank_show_title");
            if (!TextUtils.isEmpty(bannerUrl)) {
                banner = new DiscoveryBanner();
                banner.bannerUrl = bannerUrl;
                banner.title = title;
            } else {
                banner = null;
            }
            JSONArray listArray = data.optJSONArray("list");
            if (listArray != null) {
                items = new ArrayList<DiscoveryItem>();
                for (int i = 0; i < listArray.length(); i++) {
                    DiscoveryItem item = new DiscoveryItem();
                    JSONObject obj = listArray.optJSONObject(i);
                    // Entries that are not JSON objects come back as null and are skipped.
                    if (item.readFromJson(obj)) {
                        items.add(item);
                    }
                }

            }

        }
        return items;
    }

    public void setListener(PagedDataSource<DiscoveryItem> listener) {
        this.listener = listener;
    }
}
