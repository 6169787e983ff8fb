/*
 * An ItemMeta kept entirely in memory: parse reads nothing and answers false, so values arrive
 * through the chaining setters. The author name, id and avatar are read through the stored
 * AuthorInfo and fall back to "" when none has been set.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

public class ItemMetaData implements ItemMeta {
    /**
     * Three state codes, 0, 1 and 2.
     */
    public  static final int        STATE_PRIMARY = 0;
    public static final int         STATE_SECONDARY = 1;
    public static final int         STATE_TERTIARY = 2;

    private String key;
    private AuthorInfo authorInfo;
    /**
     * Public as well as settable through setIndex, so it can change without going through the
     * setter.
     */
    public int                      index;
    private String subtitle;

    @Override
    public boolean parse(JSONObject metaData) {
        // Answers false without touching any field.
        return false;
    }

    @Override
    public String getAuthorName() {
        // "" rather than null while no AuthorInfo is set; the author id and avatar follow the same
        // rule.
        return authorInfo != null ? authorInfo.getNickname() : "";
    }

    @Override
    public String getAuthorId() {
        return authorInfo != null ? authorInfo.getUid() : "";
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ItemMeta setKey(String key) {
        // Returning this lets calls chain, e.g. new ItemMetaData().setKey(k).setIndex(2).
        this.key = key;
        return this;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public ItemMeta setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public ItemMeta setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public String getAuthorAvatar() {
        return this.authorInfo != null ? this.authorInfo.getAvatar() : "";
    }

    @Override
    public ItemMeta setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
        return this;
    }
}
