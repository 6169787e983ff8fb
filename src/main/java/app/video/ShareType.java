/*
 * String keys for share channels; ShareConfig reports WEIXIN as its channel.
 */
package app.video;

public class ShareType {
    public static final String WEIXIN = "weixin";
    public static final String QQ = "qq";
    public static final String SINA_WEIBO = "sina_weibo";
    public static final String QIHOO = "qihoo";
    public static final String PHONE = "phone";
}
