/*
 * A chat or comment message parsed from JSON. It holds text, images, sender and receiver, timing,
 * read, hidden and deleted state, a level and tag, and links to a parent message and its replies.
 */
package com.dalvavex.newstart.video.datamanager;

import app.video.JsonParsable;

import java.util.List;

public interface MessageItem extends JsonParsable {
    /**
     * Message kinds as int codes, numbered 0 through 8 in sequence, with TYPE_OTHER at 9.
     */
    int TYPE_TEXT = 0;
    int TYPE_IMAGE = 1;
    int TYPE_VIDEO = 2;
    int TYPE_AUDIO = 3;
    int TYPE_LINK = 4;
    int TYPE_REPLY = 5;
    int TYPE_NOTICE = 6;
    int TYPE_SYSTEM = 7;
    int TYPE_SPECIAL = 8;

    int TYPE_OTHER = 9;

    String getText();

    List<String> getImages();

    int getType();

    long getTimestamp();

    boolean isHot();

    boolean isDeleted();

    int getStatus();

    User getSender();

    User getReceiver();

    String getAvatar();

    String getNickname();

    void setText(String text);

    void setTime(long timestamp);

    void setRead(boolean read);

    void setLevel(int level);

    void setType(int type);

    void setImages(List<String> images);

    void setSender(User sender);

    void setReceiver(User user);

    void setNickname(String nickname);

    void setDeleted(boolean deleted);

    boolean isRead();

    int getLevel();

    /**
     * Reply linkage: setReplyTo takes the message this one answers, and getReplies lists replies
     * beneath it.
     */
    MessageItem getParent();

    void setReplyTo(MessageItem item);

    boolean isReply();

    List<MessageItem> getReplies();

    String getTag();

    void setTag(String tag);

    boolean isHidden();

    String getSummary();

    String getExtra();

    String getCreatedAt();

    String getUpdatedAt();
}
