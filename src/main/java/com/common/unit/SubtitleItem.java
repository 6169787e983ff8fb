package com.common.unit;

/**
 * One entry of the player's subtitle (or resolution) menu: the file url, the text shown and its
 * type.
 */
public class SubtitleItem {
    public String url;
    public String text;
    public int type;

    public SubtitleItem(String url, String text, int type) {
        this.url = url;
        this.text = text;
        this.type = type;
    }
}
