/*
 * Holds one configuration record of text fields, a tag list, an object list and two int codes, and
 * lets a second record be folded into it. Fields are read through getters. Only url and tagList
 * have setters, so mergeFrom is how the other fields change after construction. typeCode and flag
 * both start at 1, so a fresh instance reports true from isTypeOne() and isFlagSet().
 */
package app.video;

import android.text.TextUtils;

import java.util.List;

public class AppConfig {
    private String id;
    private String name;
    private String url;
    private String iconUrl;
    private String author;
    private String version;
    private String summary;
    private String detail;
    private String image;
    private String startTime;
    private String endTime;
    private String status;

    private String buttonText;
    private String buttonUrl;
    private String shareUrl;
    private String expireText;

    private String extra;

    private String tips;

    private String channel;
    private String source;

    private List<String> tagList;

    /**
     * Only the values 1 and 2 are tested, by isTypeOne and isTypeTwo; any other value makes both
     * of them false.
     */
    private int typeCode = 1;

    private List<Object> itemObjects;
    /**
     * Tested against 1 by isFlagSet, so any other value, including 0, counts as not set.
     */
    private int flag = 1;

    public AppConfig() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getVersion() {
        return version;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public boolean isTypeOne() {
        return typeCode == 1;
    }

    public boolean isTypeTwo() {
        return typeCode == 2;
    }

    public boolean isFlagSet() {
        return flag == 1;
    }

    public String getExtra() {
        return extra;
    }

    public String getTips() {
        return tips;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getExpireText() {
        return expireText;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    /**
     * 用另一份配置更新当前配置：多数字段仅在非空时覆盖，
     * startTime、endTime、status、typeCode、flag 和列表直接覆盖，expireText 不变
     */
    public void mergeFrom(AppConfig other) {
        // TextUtils.isEmpty treats null and the empty string alike, so an incoming null or ""
        // keeps the current value: merging name "" into name "A" leaves "A", while merging "B"
        // gives "B". other itself must not be null, because its fields are read directly.
        if (!TextUtils.isEmpty(other.id)) {
            this.id = other.id;
        }
        if (!TextUtils.isEmpty(other.name)) {
            this.name = other.name;
        }
        if (!TextUtils.isEmpty(other.url)) {
            this.url = other.url;
        }
        if (!TextUtils.isEmpty(other.iconUrl)) {
            this.iconUrl = other.iconUrl;
        }
        if (!TextUtils.isEmpty(other.author)) {
            this.author = other.author;
        }
        if (!TextUtils.isEmpty(other.version)) {
            this.version = other.version;
        }
        if (!TextUtils.isEmpty(other.summary)) {
            this.summary = other.summary;
        }
        if (!TextUtils.isEmpty(other.detail)) {
            this.detail = other.detail;
        }
        if (!TextUtils.isEmpty(other.image)) {
            this.image = other.image;
        }
        // These three are copied without a check, so a null startTime in other clears the current
        // one.
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.status = other.status;
        if (!TextUtils.isEmpty(other.buttonText)) {
            this.buttonText = other.buttonText;
        }
        if (!TextUtils.isEmpty(other.buttonUrl)) {
            this.buttonUrl = other.buttonUrl;
        }
        if (!TextUtils.isEmpty(other.extra)) {
            this.extra = other.extra;
        }
        if (!TextUtils.isEmpty(other.shareUrl)) {
            this.shareUrl = other.shareUrl;
        }
        if (!TextUtils.isEmpty(other.tips)) {
            this.tips = other.tips;
        }
        if (!TextUtils.isEmpty(other.channel)) {
            this.channel = other.channel;
        }
        if (!TextUtils.isEmpty(other.source)) {
            this.source = other.source;
        }
        // The int codes and both lists always come from other. The lists are assigned by
        // reference, so both objects then share the same list instances, and a null list in other
        // replaces a non-null one here.
        this.typeCode = other.typeCode;
        this.flag = other.flag;
        this.itemObjects = other.itemObjects;
        this.tagList = other.tagList;
    }
}
