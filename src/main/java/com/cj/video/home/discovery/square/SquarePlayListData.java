/*
 * Wraps a play list's detail info as a feed item. Each parse replaces the info with a freshly
 * parsed object and returns that object's result; the object is kept even when parsing fails, and
 * getId returns null until parse has run.
 */
package com.cj.video.home.discovery.square;

import com.dalvavex.newstart.video.datamanager.EmptyFeedItem;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;

import org.json.JSONObject;

public class SquarePlayListData extends EmptyFeedItem {

    private PlayListDetailInfo info;

    @Override
    public boolean parse(JSONObject jsonObject) {
        info = new PlayListDetailInfo();
        return info.parse(jsonObject);
    }

    public PlayListDetailInfo getPlayListInfo() {
        return info;
    }

    @Override
    public String getId() {
        return info == null ? null : info.id;
    }
}
