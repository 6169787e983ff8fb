/*
 * Pages the square feed: each response's "data.list" is parsed into SquareItem entries that either
 * replace or extend the loader's item list, and a cursor taken from the first entry's recommender
 * is sent back on later pages. A direction of 1 keeps the existing items and appends, while every
 * other direction resets the cursor and replaces the list. After each response the optional
 * PagedItemStore listener hears the outcome through selectItem on errno 0, or through setItemTitle
 * otherwise and on request failure.
 */
package com.cj.video.home.discovery.square;

import android.text.TextUtils;

import app.video.PagedItemStore;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.RecommenderInfo;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.base.dataloader.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareVideoLoader extends PagedDataLoader {

    private final ArrayList<FeedItem> items = new ArrayList<FeedItem>();

    /**
     * Cursor for direction-1 requests; set only by a non-1 load, from the first item's recommender
     * id, and left unchanged by later appends.
     */
    private String maxId;

    private PagedItemStore<FeedItem> listener;

    public SquareVideoLoader(QueryBuilder queryBuilder) {
        super(queryBuilder);
    }

    @Override
    public void loadData(int direction) {
        // Dropping the cursor here means appendOtherParam adds no max_id for this request.
        if (direction != 1) {
            maxId = null;
        }

        super.loadData(direction);
    }

    @Override
    public void reload() {
        maxId = null;
        super.reload();
    }

    @Override
    protected String appendOtherParam(String url, int direction) {
        if (1 == direction) {
            // e.g. with maxId "42" a direction-1 request gets "&max_id=42" appended to the URL
            // built so far.
            if (!TextUtils.isEmpty(maxId)) {
                return  url + "&max_id=" + maxId;
            } else {
                return super.appendOtherParam(url, direction);
            }
        } else {
            return super.appendOtherParam(url, direction);
        }
    }

    @Override
    protected void onDataLoaded(JSONObject rsp, int direction) {

        List<FeedItem> nextArr = parseVideoList(rsp);
        if (nextArr != null && nextArr.size() > 0) {
            if (direction != 1) {
                items.clear();

                maxId = null;
                // The cast holds because parseVideoList adds only SquareItem instances.
                SquareItem item = (SquareItem) nextArr.get(0);
                if (item != null) {
                    RecommenderInfo rcd;
                    rcd = item.getRecommender();
                    if (rcd != null) {
                        maxId = rcd.getId();
                    }
                }
            }
            items.addAll(nextArr);
        } else {
            // A missing or empty list still clears the items on a non-1 load, so a refresh with no
            // results leaves no old rows; state 4 is what isLoadEmpty reports.
            if (direction != 1) {
                items.clear();
            }
            setLoadState(4);
        }

        // A missing errno defaults to -1 and is handled as a failure.
        int errno = rsp.optInt("errno", -1);
        if (errno == 0) {
            if (listener != null) {
                listener.selectItem(direction);
            }
        } else {
            if (listener != null) {
                listener.setItemTitle(errno, "");
            }
        }
    }

    @Override
    protected void onFailureData(int direction) {
        if (listener != null) {
            listener.setItemTitle(direction, "");
        }
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public void setListener(PagedItemStore<FeedItem> listener) {
        this.listener = listener;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    public List<FeedItem> parseVideoList(JSONObject rsp) {
        List<FeedItem> pd = null;
        JSONObject data = rsp.optJSONObject("data");
        if (data == null) {
            return null;
        }

        JSONArray arr = data.optJSONArray("list");
        if (arr != null) {

            pd = new ArrayList<FeedItem>();
            SquareItem item;
            for (int i = 0; i < arr.length(); i++) {
                item = new SquareItem();
                // Entries that fail to parse are skipped, so the result can be empty even when the
                // array is not.
                if (item.parse(arr.optJSONObject(i))) {
                    pd.add(item);
                }
            }
        }

        return pd;
    }

    public boolean isLoadingMore() {
        return getLoadState() == 3;
    }

    public boolean isLoadEmpty() {
        return getLoadState() == 4;
    }

}
