/*
 * Models one comment read from JSON and exposes it through MessageItem, whose getters and setters
 * map onto this class's own fields, often under other names. parse fills the fields and raises the
 * level code in type when images exist. It also builds nested Comment objects for an attached
 * original and for each reply. writeToParcel and the Parcel constructor share one field order; the
 * original and the reply list are not written, so a rebuilt comment has neither.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class Comment extends JsonModel implements Parcelable, MessageItem {
    private static final int COMMENT_TYPE_COMMENT = 0;
    private static final int COMMENT_TYPE_SUB_COMMENT = 1;
    private static final int COMMENT_TYPE_COMMENT_REPLY = 2;
    private static final int COMMENT_TYPE_SUB_COMMENT_REPLY = 3;
    private static final int COMMENT_TYPE_RELATED_COMMENT = 4;

    /**
     * Level codes continue after the related code: image comment is 5 and original comment is 6.
     */
    private static final int COMMENT_TYPE_COMMENT_IMAGE = COMMENT_TYPE_RELATED_COMMENT + 1;
    private static final int COMMENT_TYPE_ORIGINAL_COMMENT = COMMENT_TYPE_RELATED_COMMENT + 2;

    private int type = COMMENT_TYPE_COMMENT;
    private String commentId;
    private int status;
    private String date;
    private long timestamp;
    private String message;
    private int likes;
    private int subCount;
    private boolean liked;
    private boolean selected;
    private User user;
    private User replyUser;
    private MessageItem original;
    /**
     * Holds every parsed image URL; the three slot fields below mirror its first three positions
     * so getImages can refill the list when it is empty.
     */
    private List<String> imageUrls = new ArrayList();
    private String image1Url;
    private String image2Url;
    private String image3Url;
    /**
     * One formatter is shared by every instance and by any caller of this public field; its locale
     * is fixed when the class loads.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * parse appends replies here and never clears them, so parsing the same object twice lists
     * each reply twice.
     */
    private final List<MessageItem> subComments = new ArrayList();

    public Comment() {
        this.type = COMMENT_TYPE_COMMENT;
    }

    public Comment(int type) {
        this.type = type;
    }

    @Override
    public boolean parse(JSONObject object) {
        if (object == null) {
            return false;
        }
        this.commentId = object.optString("comment_id");
        // user and replyUser are always replaced with fresh User objects, even when user_info or
        // reply_user_info is absent.
        this.user = new User();
        this.user.parse(object.optJSONObject("user_info"));

        this.replyUser = new User();
        this.replyUser.parse(object.optJSONObject("reply_user_info"));

        this.status = object.optInt("status");
        this.date = object.optString("date");
        // Date text the formatter cannot read leaves timestamp at 0 instead of failing the parse.
        try {
            this.timestamp = dateFormat.parse(this.date).getTime();
        } catch (ParseException e) {
            this.timestamp = 0;
        }

        this.message = object.optString("message");
        this.likes = object.optInt("likes");
        this.subCount = object.optInt("sub_count");
        this.liked = object.optInt("is_liked", 0) == 1;
        JSONArray images = object.optJSONArray("image_urls");
        if (images != null) {
            int length = images.length();
            for (int i = 0; i < length; i++) {
                JSONObject image = images.optJSONObject(i);
                if (image != null) {
                    String url = image.optString("url");
                    this.imageUrls.add(url);
                    // The slot follows the array index, not the number of URLs added: if element 0
                    // is not an object, image1Url stays unset while element 1's URL becomes the
                    // list's first entry.
                    if (i == 0) {
                        image1Url = url;
                    }
                    if (i == 1) {
                        image2Url = url;
                    }
                    if (i == 2) {
                        image3Url = url;
                    }
                }
            }
        }

        // Any image changes the level: related (4) becomes image (5), comment reply (2) becomes
        // sub-comment reply (3), and every other code, including 0 and 6, becomes sub-comment (1).
        if (imageUrls != null && imageUrls.size() > 0) {
            if (type == COMMENT_TYPE_RELATED_COMMENT) {
                type = COMMENT_TYPE_COMMENT_IMAGE;
            } else if (type == COMMENT_TYPE_COMMENT_REPLY) {
                type = COMMENT_TYPE_SUB_COMMENT_REPLY;
            } else {
                type = COMMENT_TYPE_SUB_COMMENT;
            }
        }

        // Only related or image levels read an original; the promotion above has already run, so a
        // related comment with images arrives here as 5.
        if (object.has("original")
                && (type == COMMENT_TYPE_RELATED_COMMENT
                    || type == COMMENT_TYPE_COMMENT_IMAGE)) {
            JSONObject originalCommentObject = object.optJSONObject("original");
            // The nested parse result is ignored, so an original that is not an object still
            // yields an empty Comment.
            Comment originalComment = new Comment(COMMENT_TYPE_ORIGINAL_COMMENT);
            originalComment.parse(originalCommentObject);
            original = originalComment;
        }

        //parse sub comments(replies)
        if (type == COMMENT_TYPE_COMMENT
                || type == COMMENT_TYPE_COMMENT_REPLY
                || type == COMMENT_TYPE_SUB_COMMENT
                || type == COMMENT_TYPE_SUB_COMMENT_REPLY) {
            // Levels 0 to 3 read replies. Each reply is built at the related level, which reads
            // its own original but no further replies, so nesting stops one level down; a
            // non-object entry still adds an empty Comment.
            JSONArray subCommentArray = object.optJSONArray("sub_comment");
            if (subCommentArray != null) {
                int length = subCommentArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject subCommentObj = subCommentArray.optJSONObject(i);
                    Comment subComment = new Comment(COMMENT_TYPE_RELATED_COMMENT);
                    subComment.parse(subCommentObj);
                    subComments.add(subComment);
                }
            }
        }

        return true;
    }

    @Override
    public String getText() {
        return commentId;
    }

    @Override
    public void setText(String text) {
        commentId = text;
    }

    /**
     * True for level codes 0 to 3 and false for related, image and original (4, 5, 6); isRead
     * returns the opposite.
     */
    @Override
    public boolean isDeleted() {
        return type == COMMENT_TYPE_COMMENT
                || type == COMMENT_TYPE_COMMENT_REPLY
                || type == COMMENT_TYPE_SUB_COMMENT
                || type == COMMENT_TYPE_SUB_COMMENT_REPLY;
    }

    @Override
    public boolean isRead() {
        return !isDeleted();
    }

    @Override
    public User getSender() {
        return user;
    }

    @Override
    public void setSender(User user) {
        this.user = user;
    }

    @Override
    public void setReceiver(User receiver) {
        this.replyUser = receiver;
    }

    @Override
    public User getReceiver() {
        return replyUser;
    }

    public int getStatus2() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The nickname getter returns the raw date text, while getAvatar and setNickname read and
     * write the message body.
     */
    @Override
    public String getNickname() {
        return date;
    }

    @Override
    public String getAvatar() {
        return message;
    }

    @Override
    public void setNickname(String nickname) {
        message = nickname;
    }

    /**
     * An empty list is refilled from the slots, but the second and third are added only when the
     * first is non-empty. The live list is returned, so a caller's changes alter this comment.
     */
    @Override
    public List<String> getImages() {
        if (imageUrls == null || imageUrls.size() == 0) {
            if (!TextUtils.isEmpty(image1Url)) {
                imageUrls.add(image1Url);
                if (!TextUtils.isEmpty(image2Url)) {
                    imageUrls.add(image2Url);
                }
                if (!TextUtils.isEmpty(image3Url)) {
                    imageUrls.add(image3Url);
                }
            }
        }
        return imageUrls;
    }

    @Override
    public void setImages(List<String> images) {
        // The caller's list is kept by reference. Slots past its size keep earlier values: after
        // three images, a one-URL list updates only image1Url; a null or empty list clears all
        // three.
        imageUrls = images;
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (i == 0) {
                    image1Url = images.get(i);
                }
                if (i == 1) {
                    image2Url = images.get(i);
                }
                if (i == 2) {
                    image3Url = images.get(i);
                }
            }
        } else {
            image1Url = null;
            image2Url = null;
            image3Url = null;
        }
    }

    /**
     * The MessageItem type is the like count; the level code is exposed through getLevel.
     */
    @Override
    public int getType() {
        return likes;
    }

    @Override
    public void setType(int type) {
        this.likes = type;
    }

    @Override
    public List<MessageItem> getReplies() {
        return subComments;
    }

    @Override
    public int getLevel() {
        return type;
    }

    /**
     * Summary, extra, created-at and hot read the sender's avatar, name, id and verified flag;
     * getUpdatedAt and getTag read the reply user's name and id. Each gives an empty string, or
     * false, when that user is null.
     */
    @Override
    public String getSummary() {
        return user == null ? "" : user.getAvatar();
    }

    @Override
    public String getExtra() {
        return user == null ? "" : user.getUserName();
    }

    @Override
    public String getCreatedAt() {
        return user == null ? "" : user.getUserId();
    }

    @Override
    public boolean isHot() {
        return user == null ? false : user.isVerified();
    }

    @Override
    public String getUpdatedAt() {
        return replyUser == null ? "" : replyUser.getUserName();
    }

    @Override
    public String getTag() {
        return replyUser == null ? "" : replyUser.getUserId();
    }

    /**
     * This status and setLevel read and write the reply count from sub_count; getStatus2 returns
     * the parsed status.
     */
    @Override
    public int getStatus() {
        return subCount;
    }

    @Override
    public void setLevel(int level) {
        subCount = level;
    }

    /**
     * isHidden and setRead share the liked flag parsed from is_liked.
     */
    @Override
    public boolean isHidden() {
        return liked;
    }

    @Override
    public void setRead(boolean isRead) {
        liked = isRead;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Setting the date text leaves timestamp unchanged; only setTime updates it.
     */
    @Override
    public void setTag(String tag) {
        date = tag;
    }

    @Override
    public void setTime(long time) {
        timestamp = time;
    }

    @Override
    public MessageItem getParent() {
        return original;
    }

    @Override
    public void setReplyTo(MessageItem item) {
        original = item;
    }

    /**
     * isReply and setDeleted share the selected flag, which parse never sets.
     */
    @Override
    public boolean isReply() {
        return selected;
    }

    @Override
    public void setDeleted(boolean isDeleted) {
        selected = isDeleted;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; a change to one must be mirrored in the
     * other. original and subComments keep their defaults.
     */
    protected Comment(Parcel in) {
        commentId = in.readString();
        status = in.readInt();
        date = in.readString();
        timestamp = in.readLong();
        message = in.readString();
        imageUrls = in.createStringArrayList();
        image1Url = in.readString();
        image2Url = in.readString();
        image3Url = in.readString();
        likes = in.readInt();
        subCount = in.readInt();
        liked = in.readByte() != 0;
        selected = in.readByte() != 0;
        type = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        replyUser = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeInt(status);
        dest.writeString(date);
        dest.writeLong(timestamp);
        dest.writeString(message);
        dest.writeStringList(imageUrls);
        dest.writeString(image1Url);
        dest.writeString(image2Url);
        dest.writeString(image3Url);
        dest.writeInt(likes);
        dest.writeInt(subCount);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(type);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(replyUser, flags);
    }
}
