/*
 * Author, key, subtitle and index details of a list item, parsed from JSON; each setter returns
 * the ItemMeta itself so calls can be chained.
 */
package com.dalvavex.newstart.video.datamanager;

import app.video.JsonParsable;

public interface ItemMeta extends JsonParsable {

    public String getAuthorName();

    public String getAuthorId();

    public String getKey();

    public ItemMeta setKey(String newKey);

    public String getSubtitle();

    public ItemMeta setSubtitle(String newSubtitle);

    public int getIndex();

    public ItemMeta setIndex(int index);

    public String getAuthorAvatar();

    public ItemMeta setAuthorInfo(AuthorInfo authorInfo);
}
