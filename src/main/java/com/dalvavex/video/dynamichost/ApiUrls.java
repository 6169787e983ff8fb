/*
 * Builds the request URLs the app sends to its servers: API endpoints on UrlConfig's base URL, web
 * pages on its H5 host, danmu calls on its danmu host and image uploads on its upload host. Each
 * method reads a host from the UrlConfig singleton at call time, appends a fixed path and its
 * query pairs, and most then pass the string through UrlConfig.addCommonParams; the H5 page
 * builders also run UrlConfig.appendExtVer on that result. Nothing is cached, so a host change in
 * UrlConfig shows up in the next URL built. Query values are appended as given, and a null value
 * turns into the text "null"; only three methods pass a value through URLEncoder first.
 */
package com.dalvavex.video.dynamichost;

import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.utils.UrlUtil;

import java.net.URLEncoder;

import app.video.UrlConfig;

/**
 * 服务端接口地址
 */
public class ApiUrls {

    public static final String HTTP = "http";

    public static final String HTTPS = "https";

    /**
     * Sent as the from value on each of the six robot URLs below, so changing it changes every
     * robot request at once.
     */
    private static final String BROWSER_SDK_FROM = "browser_sdk";


    /**
     * 首页视频列表
     *
     * @param pageSize
     * @return
     */
    public static String getIndexListUrl(int pageSize) {
        // Delegates with both category and tagsId null, so only page_size (when positive) and the
        // common parameters reach the server; getIndexListUrl(20) gives base +
        // "index/list?page_size=20" before addCommonParams.
        return buildIndexListUrl(pageSize, null, null);
    }

    /**
     * 首页参数请求类型
     *
     * @param tagsId 频道ID
     */
    public static String buildIndexListUrl(int pageSize, String category, String tagsId) {
        // Accepts pageSize, category and tagsId separately; the path always ends in "?" even when
        // no pair follows, and addCommonParams then receives the whole string.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("index/list?");
        // A pageSize of zero or below leaves page_size out entirely, letting the server pick its
        // own page length.
        if (pageSize > 0) {
            sb.append("page_size=").append(pageSize);
        }
        // category and tagsId are exclusive: a non-empty category wins and tagsId is dropped,
        // while tagsId is sent only when category is null or empty. Example: buildIndexListUrl(10,
        // "music", "7") gives "index/list?page_size=10&category=music", and buildIndexListUrl(10,
        // null, "7") gives "index/list?page_size=10&tags_id=7".
        if (TextUtils.isEmpty(category)) {
            if (!TextUtils.isEmpty(tagsId)) {
                sb.append("&tags_id=").append(tagsId);
            }
        } else {
            sb.append("&category=").append(category);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取作者详情
     *
     * @param authorUid
     * @return
     */
    public static String getAuthorInfoUrl(String authorUid) {
        // The "?" is added together with author_uid, so with a null or empty authorUid
        // addCommonParams receives a bare "author/info" with no query part at all.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("author/info");
        if (!TextUtils.isEmpty(authorUid)) {
            sb.append("?author_uid=" + authorUid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取视频可播放信息
     *
     * @param videoId
     * @return
     */
    public static String getVideoPlayUrl(String videoId, String ext, String strategy, String userClick,
                                         String macAddr, String invitationCode) {
        // Appends each optional pair only when its value is non-empty, in the fixed order ext,
        // userclick, origin, strategy; invitationCode is sent under the name origin. video_id is
        // always present, so a null videoId is sent as "video_id=null".
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("video/play?video_id=").append(videoId);
        if (!TextUtils.isEmpty(ext)) {
            sb.append("&ext=").append(ext);
        }
        if (!TextUtils.isEmpty(userClick)) {
            sb.append("&userclick=").append(userClick);
        }
        if (!TextUtils.isEmpty(invitationCode)) {
            sb.append("&origin=").append(invitationCode);
        }
        if (!TextUtils.isEmpty(strategy)) {
            sb.append("&strategy=").append(strategy);
        }
        // Finishes through UrlConfig.buildUrl with macAddr instead of addCommonParams;
        // getVideoDetailUrl is the only other builder here that ends this way, so both must change
        // together if that step changes.
        return UrlConfig.buildUrl(sb.toString(), macAddr);
    }

    public static String getVideoPlayUrl(String videoId, String ext, String strategy, String macAddr,
                                         String invitationCode) {
        // Fixes userClick to "1", so every URL built through this overload carries "&userclick=1";
        // call the six-argument form to send another value or none.
        return getVideoPlayUrl(videoId, ext, strategy, "1", macAddr, invitationCode);
    }

    /**
     * 获取播放器页面视频详情信息
     *
     * @param videoId
     * @return
     */
    public static String getVideoInfoUrl(String videoId) {
        // Yields the same string as getVideoInfoByIdUrl for the same id, since both append
        // "video/info?video_id=" and the raw id to the base URL.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "video/info?video_id=" + videoId);
    }

    /**
     * 获取当前版本的升级信息
     *
     * @param forceUpgrade
     * @return
     */
    public static String getUpgradeUrl(boolean forceUpgrade) {
        // os_type is fixed to Android and the boolean is sent as 1 or 0; getUpgradeUrl(true) ends
        // its own part in "forceupgrade=1".
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "app/config/upgrade?os_type=Android&forceupgrade=" + (forceUpgrade ? 1 : 0));
    }

    /**
     * 获取视频字幕弹幕
     *
     * @param videoId
     * @return
     */
    public static String getCaptionsDownUrl(String videoId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "captions/down?video_id=" + videoId);
    }

    /**
     * 获取视频播放页详情
     *
     * @param videoId
     * @param ext
     * @param macAddr
     * @return
     */
    public static String getVideoDetailUrl(String videoId, String ext, String macAddr) {
        StringBuilder sb = new StringBuilder();
        // requestNum=1 is always sent; together with video_id it guarantees a query part exists,
        // which is why ext below can safely start with "&".
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("app/video/detail?video_id=").append(videoId).append(
                "&requestNum=1");
        // ext is a raw query fragment, not a single value; a leading "&" is added only when
        // missing, so both "a=1" and "&a=1" yield "...&requestNum=1&a=1". A fragment starting with
        // "?" would be appended as is.
        if (!TextUtils.isEmpty(ext)) {
            if (!ext.startsWith("&")) {
                sb.append("&");
            }
            sb.append(ext);
        }
        return UrlConfig.buildUrl(sb.toString(), macAddr);
    }

    /**
     * 获取网址导航列表
     *
     * @return
     */
    public static String getBrowserSiteListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "browser/sitelist");
    }

    /**
     * 频道首页获取对应频道下的视频列表
     *
     * @param groupId
     * @return
     */
    public static String getGroupIndexUrl(String groupId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/index?group_id=" + groupId);
    }

    /**
     * 拉取频道精选更多视频列表
     *
     * @param groupId
     * @param fromVid
     * @param pageSize
     * @return
     */
    public static String getGroupChoiceUrl(String groupId, String fromVid, int pageSize) {
        // group_id and page_size are always sent, even when pageSize is zero or negative, unlike
        // the index builders that drop a non-positive page size.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("group/choice?");
        sb.append("group_id=").append(groupId);
        sb.append("&page_size=").append(pageSize);
        // fromvid is added only when non-empty, so the first request can pass null and later ones
        // pass an id to continue from.
        if (!TextUtils.isEmpty(fromVid)) {
            sb.append("&fromvid=").append(fromVid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取频道成员
     *
     * @param groupId
     * @return
     */
    public static String getGroupMembersUrl(String groupId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/members?group_id=" + groupId);
    }

    public static String getGroupJoinUrl(String gid) {
        return UrlConfig.addCommonParams(
                UrlConfig.getInstance().getBaseUrl() + "group/join?group_id=" + gid);
    }

    /**
     * The boolean is sent as up=1 or up=0, and token is appended raw, so any characters reserved
     * in a query must be encoded by the caller.
     */
    public static String getGroupUpRoleUrl(String groupId, String token, boolean up) {
        return UrlConfig.addCommonParams(
                UrlConfig.getInstance().getBaseUrl() + "group/uprole?group_id=" + groupId
                        + "&token=" + token + "&up=" + (up ? 1 : 0));
    }

    /**
     * 重新拉取视频详情
     *
     * @param videoId 视频ID
     * @return 返回视频详情的服务端url
     */
    public static String getAppVideoDetailUrl(String videoId) {
        // Same path as getVideoDetailUrl but without requestNum, ext or the buildUrl step; it goes
        // through addCommonParams like the plain builders.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "app/video/detail?video_id=" + videoId);
    }

    /**
     * 关注/取消关注作者
     *
     * @return 服务端关注操作接口
     */
    public static String getFollowDoUrl() {
        // The path ends in "?" with nothing after it, so any query on this URL comes from
        // addCommonParams; the endpoints below that end in "?" follow the same pattern.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/follow/do?");
    }

    /**
     * 意见反馈页面url
     *
     * @return
     */
    public static String getFeedbackUrl() {
        // H5 pages use getH5Host rather than getBaseUrl; showTitleBar=0 and page=4 are fixed
        // values in the page's own query.
        String videoFeedBackUrl = UrlConfig.getInstance().getH5Host() + "user/feedback?showTitleBar=0&page=4";
        // addCommonParams runs before appendExtVer here and in every H5 builder that calls both;
        // keep that order when adding a page so the results stay alike.
        videoFeedBackUrl = UrlConfig.addCommonParams(videoFeedBackUrl);
        return UrlConfig.appendExtVer(videoFeedBackUrl);
    }

    /**
     * 意见反馈接口
     *
     * @return
     */
    public static String getFeedbackDoUrl() {
        // Same host and two-step suffixing as the feedback page, but for the submit path
        // user/feedback/do.
        String url = UrlConfig.getInstance().getH5Host() + "user/feedback/do?showTitleBar=0";
        url = UrlConfig.addCommonParams(url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 批量收藏标签url
     *
     * @param search
     * @param videoId
     * @param playlistId
     * @return
     */
    public static String getCollectUrl(String search, String videoId, String playlistId) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getH5Host()).append("user/collect?showTitleBar=0");
        // These checks test for null only, unlike the isEmpty tests elsewhere, so an empty string
        // is still sent as an empty pair such as "&search=".
        if (search != null) {
            sb.append("&search=").append(search);
        }
        if (videoId != null) {
            sb.append("&video_id=").append(videoId);
        }
        if (playlistId != null) {
            // The pair name is playlistId in camel case here, while the report builders send
            // playlist_id.
            sb.append("&playlistId=").append(playlistId);
        }
        String url = UrlConfig.addCommonParams(sb.toString());
        return UrlConfig.appendExtVer(url);
    }

    /**
     * Public and not final, so any code may reassign it; getInvitationActivityUrl reads it on
     * every call, and the next URL then uses the new path.
     */
    public static String INVITATION_PATH = "activity/invitation";

    public static String getInvitationActivityUrl() {
        // The path is followed by "/?showTitleBar=0", so the invitation page URL has a slash
        // before its query, unlike the other H5 pages.
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + INVITATION_PATH + "/?showTitleBar=0"));
    }

    /**
     * vip视频购买url
     *
     * @return
     */
    public static String getVipUrl() {
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "spn/vip?showTitleBar=0"));
    }

    public static String getUserLogCollectUrl() {
        // The path starts with "k2/api/" under the base URL and ends in "?" with no pairs of its
        // own.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "k2/api/userlog/collect?");
    }

    /**
     * 获取协议url
     *
     * @return
     */
    public static String getProtocolAgreementUrl() {
        // The agreement pages differ only in their type value (protocol, privacy, complain, rule,
        // shequ); each adds showTitleBar=0, then common params, then the ext version.
        String url = UrlConfig.getInstance().getH5Host() + "agreement?type=protocol&showTitleBar=0";
        url = UrlConfig.addCommonParams("" + url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 获取注销协议url
     *
     * @return
     */
    public static String getCancelUrl() {
        // The cancel page uses its own path instead of an agreement type but is suffixed in the
        // same two steps.
        String url = UrlConfig.getInstance().getH5Host() + "cancel?showTitleBar=0";
        url = UrlConfig.addCommonParams("" + url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 获取隐私url
     *
     * @return
     */
    public static String getPrivacyUrl() {
        String url = UrlConfig.getInstance().getH5Host() + "agreement?type=privacy&showTitleBar=0";
        url = UrlConfig.addCommonParams(url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 获取投诉url
     *
     * @return
     */
    public static String getComplainUrl() {
        String url = UrlConfig.getInstance().getH5Host() + "agreement?type=complain&showTitleBar=0";
        url = UrlConfig.addCommonParams(url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 获取规则url
     *
     * @return
     */
    public static String getRuleUrl() {
        String url = UrlConfig.getInstance().getH5Host() + "agreement?type=rule&showTitleBar=0";
        url = UrlConfig.addCommonParams(url);
        return UrlConfig.appendExtVer(url);
    }

    /**
     * 获取社区规范
     *
     * @return
     */
    public static String getShequAgreementUrl() {
        String url = UrlConfig.getInstance().getH5Host() + "agreement?type=shequ&showTitleBar=0";
        url = UrlConfig.addCommonParams(url);
        return UrlConfig.appendExtVer(url);
    }

    public static String getUserInfoUpdateUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/info/update");
    }

    public static String getUserSafeInfoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/safe_info");
    }

    /**
     * 分享视频信息url
     *
     * @param videoId
     * @return
     */
    public static String getVideoShareUrl(String videoId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "video/share?video_id=" + videoId);
    }

    public static String getUserVideoListUrl(String uid, boolean needStatus) {
        // uid is always appended, and needStatus adds status=all; getUserVideoListUrl("42", true)
        // gives "user/videolist?uid=42&status=all" before common params.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/videolist?uid=").append(uid);
        if (needStatus) {
            sb.append("&status=all");
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * Overload that also takes pageSize; page_size is placed before status and sent only when
     * positive, so getUserVideoListUrl("42", false, 0) gives just "user/videolist?uid=42".
     */
    public static String getUserVideoListUrl(String uid, boolean needStatus, int pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/videolist?uid=").append(uid);
        if (pageSize > 0) {
            sb.append("&page_size=").append(pageSize);
        }
        if (needStatus) {
            sb.append("&status=all");
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getHomeMyUrl(String uid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/my?uid=" + uid);
    }

    /**
     * Yields the same URL as getZanListForUidUrl, while getOptionalZanListUrl drops uid when it is
     * empty.
     */
    public static String getUserZanListUrl(String uid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/zan/list?uid=" + uid);
    }

    /**
     * Sends only uid; getGroupOwnersPagedUrl adds page_no and page_size on the same path.
     */
    public static String getGroupOwnersUrl(String uid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/owners?uid=" + uid);
    }

    public static String getDelVideoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "my/delvideo");
    }

    public static String getDelTuiUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "my/deltui");
    }

    public static String getReportVideoUrl(String videoId) {
        // The report pages share the user/report path and differ in the tag value; this one sends
        // jubaovideo with video_id, and the query ends in an empty uid pair before common params
        // are added.
        String res = UrlConfig.getInstance().getH5Host() + "user/report?tag=jubaovideo&showTitleBar=0&video_id=" + videoId + "&uid=";
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(res));
    }

    public static String getReportPlaylistUrl(String playlistId) {
        // Uses tag jubaoplaylist and sends the id as playlist_id.
        String res = UrlConfig.getInstance().getH5Host() + "user/report?tag=jubaoplaylist&showTitleBar=0&playlist_id=" + playlistId + "&uid=";
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(res));
    }

    public static String getReportCommentUrl(String comment_id, String video_id) {
        // Sends qtype=cmmt and tag jubaocomment with both ids raw; it also ends with an empty uid
        // pair.
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "user/report?showTitleBar=0&qtype=cmmt&tag=jubaocomment&comment_id="
                + comment_id + "&video_id=" + video_id + "&uid="));
    }

    public static String getReportUserUrl(String uid, String authorUid) {
        // A null uid is replaced by "" so the URL reads "uid=" rather than "uid=null"; authorUid
        // gets no such check, so a null there becomes "author_uid=null".
        if (uid == null) {
            uid = "";
        }
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "user/report?showTitleBar=0&tag=jubaouser&uid=" + uid + "&author_uid=" + authorUid));
    }

    public static String getReportPlaylistVideoUrl(String playlistId) {
        // Shares the jubaovideo tag with getReportVideoUrl but sends playlist_id instead of
        // video_id, so the page tells the two apart by which id is present.
        String res = UrlConfig.getInstance().getH5Host() + "user/report?tag=jubaovideo&showTitleBar=0&playlist_id=" + playlistId + "&uid=";
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(res));
    }

    public static String getZanDoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/zan/do?");
    }

    public static String getOptionalZanListUrl(String uid) {
        // Same path as getUserZanListUrl, but uid is optional: with a null or empty uid the URL
        // ends at "user/zan/list?" and only the common params follow.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/zan/list?");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid=").append(uid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getYtbBindUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytb/bind");
    }

    public static String getYtbUnbindUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytb/unbind");
    }

    public static String getYtbBindStatusUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytb/getbind");
    }

    public static String getFollowListUrl(String uid) {
        // The "?" is part of the path, so an empty uid still leaves a trailing "?"; getFansListUrl
        // instead adds its "?" only with the author id.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/follow/list?");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid=" + uid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getFansListUrl(String authorId) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/fans/list");
        if (!TextUtils.isEmpty(authorId)) {
            sb.append("?author_uid=").append(authorId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getZanListForUidUrl(String uid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/zan/list?uid=" + uid);
    }

    public static String getMyCommentUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "comment/my");
    }

    public static String getRemoveCommentUrl(String videoId, String commentId) {
        // Both ids are appended raw and always present, so a null id is sent as the text "null".
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/doremovecomment?video_id="
                + videoId + "&comment_id=" + commentId);
    }

    public static String getTabListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "appconfig/tablist");
    }

    public static String getTabTipUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "appconfig/tabtip");
    }

    public static String getUserInfoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/info");
    }

    public static String getPushListUrl(String msgType) {
        // The msgType value is sent raw under msg_types; a caller passing several types must join
        // them in whatever form the server reads.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "push/list?&msg_types=" + msgType);
    }

    public static String getPushCountUrl(String msgType) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "push/cnts?&msg_types=" + msgType);
    }

    public static String getPushReadUrl(String push_ids) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "push/read?&msg_types=" + push_ids);
    }

    public static String getPushDelUrl(String msgType, String msgIds) {
        // This one sends msg_type and msg_id in the singular, unlike the list and count calls,
        // which send msg_types.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "push/del?&msg_type=" + msgType + "&msg_id=" + msgIds);
    }

    private static String getPagedUrl(String path, String uid, int pageNo, int pageSize) {
        // Shared by the fans and follow page builders: path is followed directly by "?uid=", so
        // path must not carry its own query. All three pairs are always sent; getFansPageUrl("42",
        // 2, 20) gives base + "user/fanslist?uid=42&page_no=2&page_size=20".
        String user_id = "?uid=" + uid;
        String page_no = "&page_no=" + pageNo;
        String page_size = "&page_size=" + pageSize;
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + path + user_id + page_no + page_size);
    }

    /**
     * 联系人地址
     *
     * @param friend
     * @param skip
     * @param pageNo
     * @param pageSize
     * @return
     */
    public static String getRelatedContactsUrl(int friend, int skip, int pageNo, int pageSize) {
        // All four ints are sent as given, with no range check; getRelatedContactsUrl(1, 0, 1, 30)
        // gives "contact/relatedlist?friend=1&skip=0&page_no=1&page_size=30".
        String relatedUrl = UrlConfig.getInstance().getBaseUrl()
                + "contact/relatedlist?" + "friend=" + friend + "&skip=" + skip
                + "&" + "page_no=" + pageNo + "&" + "page_size=" + pageSize;
        return UrlConfig.addCommonParams(relatedUrl);
    }

    public static String getFansPageUrl(String uid, int pageNo, int pageSize) {
        // Uses the path user/fanslist, which differs from the user/fans/list path of
        // getFansListUrl.
        return getPagedUrl("user/fanslist", uid, pageNo, pageSize);
    }

    public static String getFollowPageUrl(String uid, int pageNo, int pageSize) {
        // Shares the user/follow/list path with getFollowListUrl and getFollowListSortUrl, adding
        // uid and paging.
        return getPagedUrl("user/follow/list", uid, pageNo, pageSize);
    }

    public static String getFriendDiscoveryUrl(int pageNo, int pageSize) {
        // Sends only paging, no uid; both pairs are always present.
        String page_no = "page_no=" + pageNo;
        String page_size = "&page_size=" + pageSize;
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/discovery/friend?" + page_no + page_size);
    }

    public static String getInviteUrl() {
        // Adds common params but not the ext version, unlike most H5 pages; getInviteWebPageUrl
        // returns the same page with neither.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "invite?showTitleBar=0");
    }

    public static String getContactInviteUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "contact/invite");
    }

    public static String getPhonebookUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "contact/phonebook");
    }

    public static String getCommentListUrl(String videoId, String pushId, int objectType, int pageNo, int pageSize,
                                           int subSize, boolean onlyHot) {
        // object_id carries videoId and object_type the caller's type, and all paging fields are
        // always sent; getCommentListUrl("v1", null, 1, 0, 20, 3, true) gives
        // "comment/list?object_id=v1&object_type=1&page_no=0&page_size=20&sub_size=3&is_barrage=1".
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("comment/list?");
        sb.append("object_id=").append(videoId);
        sb.append("&object_type=").append(objectType);
        sb.append("&page_no=").append(pageNo);
        sb.append("&page_size=").append(pageSize);
        sb.append("&sub_size=").append(subSize);
        // onlyHot is sent as is_barrage=1 when true and left out when false, never as
        // is_barrage=0.
        if (onlyHot) {
            sb.append("&is_barrage=1");
        }

        // push_comment_id is optional and always placed last, after the paging pairs.
        if (!TextUtils.isEmpty(pushId)) {
            sb.append("&push_comment_id=").append(pushId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 评论发送接口
     *
     * @return
     */
    public static String getCommentPostUrl() {
        // Post, like and unlike all end their path in "?" with no pairs of their own.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "comment/post?");
    }

    /**
     * 点赞
     *
     * @return
     */
    public static String getCommentLikeUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "comment/like?");
    }

    /**
     * 取消赞
     *
     * @return
     */
    public static String getCommentUnlikeUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "comment/unlike?");
    }

    /**
     * 获取子评论列表
     *
     * @param videoId
     * @param pageNo
     * @param commentId
     * @return
     */
    public static String getCommentSubListUrl(String videoId, int objectType, int pageNo, String commentId, String pushId) {
        // Takes object, page, comment and push ids; the page size is fixed at 5 regardless of
        // caller, and comment_id is always appended, even when null.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("comment/sub/list?");
        sb.append("object_id=").append(videoId).append("&object_type=").append(objectType);
        sb.append("&page_no=").append(pageNo);
        sb.append("&page_size=").append(5);
        sb.append("&comment_id=").append(commentId);
        if (!TextUtils.isEmpty(pushId)) {
            sb.append("&push_comment_id=").append(pushId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 删除评论
     *
     * @return
     */
    public static String getCommentDeleteUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "comment/delete?");
    }

    public static String getVpnHeartbeatUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "vpn/heartBeat");
    }

    public static String getVpnInfoUrl(boolean isTestNode) {
        // The boolean is sent as test_node=1 or 0.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "user/vpninfo?test_node=" + (isTestNode ? 1 : 0));
    }

    /**
     * 获取相关视频的服务端接口
     *
     * @return
     */
    public static String getRelationByUidUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/video/relationbyuid");
    }

    /**
     * 关键词地址
     */
    public static String getKeywordUrl(String keyword) {
        // keyword goes into the query raw, so text containing spaces, "&" or "#" must be encoded
        // by the caller first.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/xxx?keyword=" + keyword);
    }

    /**
     * 用户行为地址
     */
    public static String getUserBehaviorUrl(String uid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/behavior?uid=" + uid);
    }

    public static String getBehaviorDeleteUrl(String video_id) {
        // The video id is sent under the name object_id.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/behavior/del?object_id=" + video_id);
    }

    /**
     * 新用户首次进入地址
     */
    public static String getFirstInUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "nuser/firstin");
    }

    //********************************** 潮流频道服务端接口地址  start  ********************************/

    /**
     * 潮流频道我的频道列表
     *
     * @return
     */
    public static String getMyGroupUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "group/my");
    }

    /**
     * 频道看我有没有某个频道
     *
     * @param authorId
     * @return
     */
    public static String getGroupAuthorHasUrl(String authorId) {
        // author_uid is always appended, even when null.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "group/author_has?author_uid=" + authorId);
    }

    /**
     * 潮流频道首页推荐
     */
    public static String getMyGroupIndexUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/index/my");
    }

    /**
     * 频道分类卡片
     *
     * @return
     */
    public static String getGroupCategoryCardUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/category_card");
    }

    /**
     * 分类下的频道列表
     *
     * @param pageNo
     * @return
     */
    public static String getGroupCategoryGroupUrl(int pageNo, int pageSize, String category) {
        String url = UrlConfig.getInstance().getBaseUrl() + "group/category_group";
        // The category and paging pairs are appended after the common parameters, so
        // addCommonParams never sees them. page_size carries the caller's pageSize.
        url = UrlConfig.addCommonParams(url) + "&category=" + category + "&page_no=" + pageNo + "&page_size=" + pageSize;
        return url;
    }

    /**
     * 频道导航上拉刷数据
     *
     * @param lastType
     * @return
     */
    public static String getGroupFollowUpdateUrl(int lastType) {
        // lastType is an int sent as given, including zero and negatives.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/follow_update?last_type=" + lastType);
    }

    /**
     * 频道获取分类
     *
     * @return
     */
    public static String getGroupIndexTabUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/index/tab");
    }

    /**
     * 退出频道
     *
     * @param groupId
     * @return
     */
    public static String getGroupQuitUrl(String groupId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/quit?group_id=" + groupId);
    }

    //********************************** 潮流频道服务端接口地址  end  ********************************/

    public static String getUnsupportedFormatUrl(String h5BaseUrl, String tag, String format, String videoId, int pc) {
        new StringBuilder();
        return null;
    }

    /**
     * 提现限额 接口
     *
     * @return
     */
    public static String getWithdrawLimitUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "wallet/withdrawlimit");
    }

    /**
     * 加美颜 组件
     *
     * @return
     */
    public static String getUpBeautyUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/upbeauty");
    }

    /**
     * 获取频道所有者列表
     *
     * @param authorId 用户ID
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @return
     */
    public static String getGroupOwnersPagedUrl(String authorId, int pageNo, int pageSize) {
        // uid, page_no and page_size are always sent; getGroupOwnersUrl uses the same path with
        // uid only.
        String url = UrlConfig.getInstance().getBaseUrl() + "group/owners?uid=" + authorId + "&page_no="
                + pageNo + "&page_size=" + pageSize;
        return UrlConfig.addCommonParams(url);
    }

    /**
     * 频道主入驻规则
     *
     * @return
     */
    public static String getGroupOwnerRuleUrl() {
        // Returned without addCommonParams or appendExtVer, so the page URL carries only
        // showTitleBar=0; getInviteWebPageUrl and getRuleGroupUrl are built the same way.
        return UrlConfig.getInstance().getH5Host() + "rule/groupowner?showTitleBar=0";
    }

    //********************************* 广告地址  start  *******************************************/

    /**
     * 广告配置接口
     *
     * @return
     */
    public static String getAdConfUrl() {
        // The ad config, info, zan and download paths end in "?" with no pairs; ad/callback below
        // has no "?" at all.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ad/conf?");
    }

    /**
     * 广告信息接口
     *
     * @return
     */
    public static String getAdInfosUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ad/infos?");
    }

    /**
     * 广告点赞接口
     *
     * @return
     */
    public static String getAdZanUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ad/zan?");
    }

    /**
     * 上报广告下载的状态
     *
     * @return
     */
    public static String getAdDownloadUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ad/download?");
    }

    /**
     * 上报下载回调接口
     *
     * @return
     */
    public static String getAdCallbackUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ad/callback");
    }

    /**
     * 个人中心轮播图地址
     * return
     */
    public static String getPersonalCarouselConfigUrl() {
        // The carousel config path is nested under appconfig, while the banner data below uses
        // carousel/banner; both end in "?".
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "appconfig/personal/carousel/config?");
    }

    /**
     * 个人中心轮播图信息接口
     * return
     */
    public static String getCarouselBannerUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "carousel/banner?");
    }

    //********************************** 广告地址   end   ******************************************/

    /**
     * 根据分类查询有关的频道
     */
    public static String getGroupCategoryGroupByNameUrl(String category) {
        // Same path as getGroupCategoryGroupUrl, but category is optional and the "?" is added
        // only with it; here common params come after the category.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("group/category_group");
        if (!TextUtils.isEmpty(category)) {
            sb.append("?category=" + category);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取分类列表
     */
    public static String getGroupCategoryListUrl() {
        String url = UrlConfig.getInstance().getBaseUrl();
        String url2 = "group/category_list";
        // Joins the base URL and path from two locals; the result is the same as base +
        // "group/category_list".
        return UrlConfig.addCommonParams(url + url2);
    }

    /**
     * 上传视频key接口
     *
     * @param recType 频道类型索引
     */
    public static String getUploadRecUrl(int recType) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("group/upload_rec");
        // A negative recType leaves rec_type out, while zero is sent: -1 gives "group/upload_rec"
        // and 0 gives "group/upload_rec?rec_type=0".
        if (recType >= 0) {
            sb.append("?rec_type=" + recType);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取频道的首次编辑时间
     */
    public static String getGroupLogTimeUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/index/log_time");
    }

    /**
     * 上传接口
     */
    public static String getUploadVerifyUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "upload/verify");
    }

    //********************************** 机器人接口地址  start  ********************************/


    /**
     * 获取机器人用户头像
     */
    public static String getRobotHeadImgUrl() {
        // Each robot URL carries from, a sid from UuidGenerator.generate() evaluated on every
        // call, and u from ScreenUtils2.safeEncode of the app context, so two URLs built in a row
        // differ in sid.
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/head_img?from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()));
    }

    /**
     * 获取机器人个人资料
     *
     * @param gender 性别
     */
    public static String getRobotProfileUrl(int gender) {
        // gender is appended last as an int; the empty string literals in the concatenation add no
        // characters.
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/get_profile?from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "" +
                "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()) + "&gender=" + gender);
    }

    /**
     * 设置机器人资料
     */
    public static String getRobotSetProfileUrl() {
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/set_profile?from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "" +
                "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()));
    }

    /**
     * 机器人聊天
     */
    public static String getRobotChatUrl() {
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/chat?from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "" +
                "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()));
    }

    /**
     * 机器人默认消息
     *
     * @param id 选项
     */
    public static String getRobotDefaultTextUrl(String id) {
        // The select pair comes first and carries the id raw, followed by the same from, sid and u
        // pairs as the other robot calls.
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/default_text?select=" + id + "" +
                "&from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "" +
                "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()));
    }

    /**
     * 回执接口：告诉服务器已收到的id
     */
    public static String getRobotReceiptUrl() {
        // Receipt requests carry only the shared robot pairs; the ids being acknowledged are not
        // part of the URL.
        return UrlConfig.addCommonParams(getRobotBaseUrl() +
                "robot/receipt?from=" + BROWSER_SDK_FROM + "&sid=" + UuidGenerator.generate() + "" +
                "&u=" + ScreenUtils2.safeEncode(AppContext.getContext()));
    }

    //********************************** 机器人接口地址  end  ********************************/

    //********************************** 激励系统地址  start  ********************************/

    /**
     * 激励推送后的callback
     *
     * @return
     */
    public static String getEncouragePushUrl(int source) {
        // source is an int sent as given.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "encourage/push?source=" + source);
    }

    /**
     * 新用户弹出信息接口
     *
     * @return
     */
    public static String getNuserPopinfoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "nuser/popinfo");
    }

    //********************************** 激励系统地址  end  ********************************/

    public static String getGameInviteUrl(String name, String icode) {
        // needh5=1 is fixed; name and icode are appended raw, so a name containing spaces or "&"
        // must be encoded by the caller.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "game/invite?&needh5=1"
                + "&name=" + name + "&icode=" + icode);
    }

    /**
     * 信息流新闻接口
     *
     * @return
     */
    public static String getReadListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "read/list?");
    }

    /**
     * 信息流相关新闻接口
     *
     * @param docid
     * @param channel
     * @param a
     * @return
     */
    public static String getReadRelatedUrl(String docid, String channel, String a, String c) {
        // addCommonParams runs first here, and the optional pairs are appended after it, so
        // addCommonParams never sees them.
        String url = UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "read/releated");
        StringBuilder sb = new StringBuilder(url);
        // The argument names differ from the pair names: docid is sent as url, channel as refer, a
        // as pos and c as ser, each only when non-empty.
        if (!TextUtils.isEmpty(docid)) {
            sb.append("&url=" + docid);
        }
        if (!TextUtils.isEmpty(channel)) {
            sb.append("&refer=" + channel);
        }
        if (!TextUtils.isEmpty(a)) {
            sb.append("&pos=" + a);
        }
        if (!TextUtils.isEmpty(c)) {
            sb.append("&ser=" + c);
        }
        return sb.toString();
    }

    /**
     * 分享码信息
     *
     * @param fcode
     * @return
     */
    public static String getFcodeInfoUrl(String fcode) {
        // The fcode pair follows the "?" after an "&", and fcode is appended raw.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "recommend/fcodeinfo?"
                + "&fcode=" + fcode);
    }

    /**
     * 记录新安装用户的fcode
     *
     * @param fcode
     * @return
     */
    public static String getRecommendBindUrl(String fcode) {
        // invite_src is fixed to app, so every bind built here reports an in-app source.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "recommend/bind?"
                + "&fcode=" + fcode + "&invite_src=app");
    }

    /**
     * 邀请页面地址
     *
     * @return
     */
    public static String getInviteWebPageUrl() {
        // Same invite page as getInviteUrl but with no common parameters added.
        return UrlConfig.getInstance().getH5Host() + "invite?showTitleBar=0";
    }

    /**
     * 信息流展现上报
     */
    public static String getReadShowReportUrl(String ator, String channel, String c0, String a, String c, String s, String enter, String sid) {
        // Pair names differ from argument names: c0 is sent as sid, enter as source and the sid
        // argument as style; the channel pair has no leading "&" because it is expected first.
        // getReadShowReportUrl(null, "n", "x", null, null, null, null, "2") gives
        // "read/showReport?channel=n&sid=x&style=2".
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("read/showReport?");
        if (!TextUtils.isEmpty(channel)) {
            sb.append("channel=" + channel);
        }
        if (!TextUtils.isEmpty(c0)) {
            sb.append("&sid=" + c0);
        }
        if (!TextUtils.isEmpty(a)) {
            sb.append("&a=" + a);
        }
        if (!TextUtils.isEmpty(c)) {
            sb.append("&c=" + c);
        }
        if (!TextUtils.isEmpty(s)) {
            sb.append("&s=" + s);
        }
        if (!TextUtils.isEmpty(enter)) {
            sb.append("&source=" + enter);
        }
        if (!TextUtils.isEmpty(sid)) {
            sb.append("&style=" + sid);
        }
        String url = UrlConfig.addCommonParams(sb.toString());
        // ator is appended after addCommonParams and run through the one-argument
        // URLEncoder.encode, which uses the platform default charset; encoding keeps its own "?"
        // and "&" from splitting the outer query, e.g. "a?b=c" becomes "a%3Fb%3Dc".
        if (!TextUtils.isEmpty(ator)) {
            url = url + "&url=" + URLEncoder.encode(ator);
        }
        return url;
    }

    /**
     * 信息流点击上报
     */
    public static String getReadClickReportUrl(String ator, String channel, String c0, String a, String c, String s, String enter, String sid, String gnid) {
        // Same pair mapping as the show report, plus gnid last; ator is again encoded and appended
        // after the common params.
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("read/clickReport?");
        if (!TextUtils.isEmpty(channel)) {
            sb.append("channel=" + channel);
        }
        if (!TextUtils.isEmpty(c0)) {
            sb.append("&sid=" + c0);
        }
        if (!TextUtils.isEmpty(a)) {
            sb.append("&a=" + a);
        }
        if (!TextUtils.isEmpty(c)) {
            sb.append("&c=" + c);
        }
        if (!TextUtils.isEmpty(s)) {
            sb.append("&s=" + s);
        }
        if (!TextUtils.isEmpty(enter)) {
            sb.append("&source=" + enter);
        }
        if (!TextUtils.isEmpty(sid)) {
            sb.append("&style=" + sid);
        }
        if (!TextUtils.isEmpty(gnid)) {
            sb.append("&gnid=" + gnid);
        }
        String url = UrlConfig.addCommonParams(sb.toString());
        if (!TextUtils.isEmpty(ator)) {
            url = url + "&url=" + URLEncoder.encode(ator);
        }
        return url;
    }

    public static String getRuleGroupUrl() {
        // Returned without addCommonParams or appendExtVer; rtype=group is fixed.
        return UrlConfig.getInstance().getH5Host() + "rule?showTitleBar=0&rtype=group";
    }

    /**
     * 频道排行榜接口
     *
     * @param groupId
     * @return
     */
    public static String getGroupRankUrl(String groupId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "group/rank?group_id=" + groupId);
    }

    public static String getLuckboxOpenUrl(String openId) {
        // openId is sent under the name duid.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "luckbox/open?duid=" + openId);
    }

    //********************************** 奇闻版块地址  start  ********************************/

    /**
     * 奇闻列表
     */
    public static String getFvideoFeedsUrl(int times) {
        // times is sent under the name offset.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "live/room_feeds?" + "offset=" + times);
    }

    /**
     * 弹幕聊天列表
     *
     * @param time   上次请求成功的时间
     * @param roomId
     * @return
     */
    public static String getLiveRoomMsgUrl(long time, String roomId) {
        // start_time is a long sent as given, followed by room_id.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "live/room_msg?" + "start_time=" + time + "&room_id=" + roomId);
    }

    /**
     * 频道状态
     *
     * @param roomId
     * @return
     */
    public static String getLiveRoomStateUrl(String roomId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "live/room_state?" + "room_id=" + roomId);
    }

    //********************************** 奇闻版块地址  end  ********************************/

    /**
     * 春节活动混合网页地址
     *
     * @return
     */
    public static String getSpringEventUrl() {
        // The H5 path and showTitleBar=0 are fixed; common params and ext version are added as for
        // the other pages.
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "hd/spring/2020?showTitleBar=0"));
    }

    //************************************ 大赛活动模块 start **********************************/

    /**
     * 大赛列表接口
     *
     * @return
     */
    public static String getContestIndexUrl() {
        // sideslip=0 is always sent.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "contest/index?sideslip=0");
    }

    /**
     * 活动使用自动打开模式
     *
     * @param activityUrl
     * @param autoMode
     * @return
     */
    public static String getAutoModeUrl(String activityUrl, int autoMode) {
        // The pairs start with "&", so activityUrl must already contain a query; a null
        // activityUrl becomes "null&automode=..." before common params are added.
        return UrlConfig.addCommonParams(activityUrl + "&automode=" + autoMode + "&sideslip=0");
    }

    //************************************ 大赛活动模块 end **********************************/

    /**
     * 新年邀请地址
     *
     * @return
     */
    public static String getNewYearInviteUrl() {
        return UrlConfig.appendExtVer(UrlConfig.addCommonParams(UrlConfig.getInstance().getH5Host() + "invite/newyear?showTitleBar=0"));
    }

    //********************************** 新人奖励模块 start **********************************/

    /**
     * 新人奖励弹窗活动详情
     *
     * @return
     */
    public static String getNuserAwardConfUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "nuser/awardconf");
    }

    //********************************** 新人奖励模块 end **********************************/

    //********************************** 视频投票地址 start ********************************/

    /**
     * 视频投票接口
     *
     * @param videoId
     * @return
     */
    public static String getVideoVoteUrl(String videoId) {
        // The vote and vote-detail URLs send the id as video_id after a fixed "?".
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "activity/videovote/vote?" + "video_id=" + videoId);
    }

    /**
     * 视频投票详情接口
     *
     * @param videoId
     * @return
     */
    public static String getVideoVoteDetailUrl(String videoId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "activity/videovote/detail?" + "video_id=" + videoId);
    }

    /**
     * 大赛报名接口
     *
     * @return
     */
    public static String getContestSignupUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "contest/signup");
    }

    /**
     * 为传入的地址添加公共参数
     *
     * @return
     */
    public static String getEncodedUrl(String encodedUrl) {
        // Adds the common parameters to a caller's URL; the "" prefix turns a null argument into
        // the text "null" rather than passing null to addCommonParams.
        return UrlConfig.addCommonParams("" + encodedUrl);
    }

    /**
     * 首页right pendan 的 服务器返回统一接口
     *
     * @return
     */
    public static String getPendantUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/index/pendant?");
    }

    /**
     * 奇闻动态中用户详情接口
     *
     * @param uid
     * @return
     */
    public static String getFvideoAuthorInfoUrl(String uid) {
        StringBuilder sb = new StringBuilder();
        // The "?" is part of the path, so with an empty uid the URL ends at "fvideo/author/info?"
        // before common params.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("fvideo/author/info?");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid=" + uid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }


    /**
     * 奇闻动态中话题视频列表接口
     *
     * @param tid
     * @return
     */
    public static String getFvideoTopicVideoListUrl(String tid) {
        StringBuilder sb = new StringBuilder();
        // Same pattern: tid is sent only when non-empty, after a "?" that is always present.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("fvideo/topic/videolist?");

        if (!TextUtils.isEmpty(tid)) {
            sb.append("tid=" + tid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 奇闻动态中用户话题列表接口
     *
     * @param uid
     * @return
     */
    public static String getFvideoAuthorTopicsUrl(String uid) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("fvideo/author/topics?");
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid=" + uid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 二级分类标签搜索获取原生点击入口数据
     *
     * @param categoryId
     * @return
     */
    public static String getFvideoCategoryListUrl(String categoryId) {
        // categoryId is always appended raw; the channel variant below differs only in the path.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().
                getBaseUrl() + "fvideo/getCategoryList?category_id=" + categoryId);
    }

    /**
     * 二级分类标签获取某个频道下的分类列表
     *
     * @param categoryId
     * @return
     */
    public static String getFvideoCategoryChannelUrl(String categoryId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().
                getBaseUrl() + "fvideo/getCategoryChannel?category_id=" + categoryId);
    }

    /**
     * 获取关注列表地址
     *
     * @param type
     * @return
     */
    public static String getFvideoFollowListUrl(int type) {
        // type is an int and follows "?&", so it is never the first thing after "?".
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "fvideo/my/followList?&type=" + type);
    }

    public static String getFvideoFollowVideoUrl(int type) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "fvideo/my/followVideo?type=" + type);
    }

    /**
     * 获取场景分组的列表
     *
     * @return
     */
    public static String getFvideoDiscoveryUrl(int version) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "fvideo/discovery");
    }

    //********************************** 混合插件化地址 start ********************************/

    public static String getJarListUrl(int curEnv, int forceUpgrade) {
        // curEnv and forceUpgrade are sent as curEnv and force; getJarListUrl(1, 0) gives
        // "appconfig/getjarlist?curEnv=1&force=0".
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "appconfig/getjarlist?curEnv=" + curEnv + "&force=" + forceUpgrade);
    }

    public static String getPluginJarListUrl(int curEnv, String pluginId, int forceUpgrade) {
        // Same path as getJarListUrl with pluginId placed between curEnv and force; pluginId is
        // appended raw.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl()
                + "appconfig/getjarlist?curEnv=" + curEnv + "&pluginId=" + pluginId + "&force=" + forceUpgrade);
    }

    //********************************** 混合插件化地址  end ********************************/

    /**
     * 融合弹幕列表
     *
     * @param videoId
     * @return
     */
    public static String getCaptionsListUrl(String videoId) {
        StringBuilder sb = new StringBuilder();
        // Uses the danmu host from UrlConfig, not the base URL, so danmu requests can go to a
        // different server than the other API calls.
        sb.append(UrlConfig.getInstance().getDanmuHost()).append("captions/list?");

        if (!TextUtils.isEmpty(videoId)) {
            sb.append("video_id=" + videoId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 融合弹幕提交
     *
     * @return
     */
    public static String getCaptionsPostUrl() {
        // Posting danmu also goes to the danmu host.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getDanmuHost() + "captions/post");
    }

    /**
     * 视频播放页标签
     *
     * @param videoType
     * @return
     */
    public static String getVideoCategoryListUrl(int videoType) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("video/categoryList?");
        // Types below 1 leave type out: 0 gives "video/categoryList?" and 3 gives
        // "video/categoryList?type=3".
        if (videoType >= 1) {
            sb.append("type=").append(videoType);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 列表页banner配置
     *
     * @return
     */
    public static String getHomeBannerListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/bannerList");
    }

    /**
     * 列表页topic标签配置
     *
     * @return
     */
    public static String getHomeTopicListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/topicList");
    }

    /**
     * 基准首页
     *
     * @param category
     * @return
     */
    public static String getBaseCategoryVideoUrl(String category) {
        // Passes "" for category2 and channel; both fail the isEmpty tests below, so only category
        // is sent.
        return getCategoryVideoFullUrl(category, "", "");
    }

    public static String getCategoryVideoUrl(String category, String channel) {
        // The channel value ends up in the tags_id pair.
        return getCategoryVideoFullUrl(category, "", channel);
    }

    public static String getCategoryVideoFullUrl(String category, String category2, String channel) {
        StringBuilder sb = new StringBuilder();
        // category is always sent, so a null becomes "category=null";
        // getCategoryVideoFullUrl("news", "local", "9") gives
        // "video/category/video_list?category=news&category2=local&tags_id=9".
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("video/category/video_list?category=")
                .append(category);
        if (!TextUtils.isEmpty(category2)) {
            sb.append("&category2=").append(category2);
        }
        if (!TextUtils.isEmpty(channel)) {
            sb.append("&tags_id=").append(channel);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    @Deprecated
    public static String getHomeCategoryUrl(String category) {
        // Delegates with a null tags_id, so only category is sent.
        return getHomeIndexUrl(category, null);
    }

    /**
     * 非基准首页（类目分类首页）
     *
     * @param category
     * @return
     */
    @Deprecated
    public static String getHomeIndexUrl(String category, String tags_id) {
        StringBuilder sb = new StringBuilder();
        // category is always appended and tags_id only when non-empty.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("home/index?category=").append(category);
        if (!TextUtils.isEmpty(tags_id)) {
            sb.append("&tags_id=" + tags_id);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 发现页面
     *
     * @param category
     * @return
     */
    public static String getTrendListUrl(String category) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/trend/list?category=" + category);
    }

    /**
     * 发现页面标签列表
     *
     * @return
     */
    public static String getTrendCategoryUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/trend/category");
    }

    /**
     * 视频专题视频接口
     *
     * @param tid
     * @return
     */
    public static String getTopicVideoListUrl(String tid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "video/topicVideoList?topic_id=" + tid);
    }

    public static String getSearchQueryUrl(String key, String sort) {
        StringBuilder sb = new StringBuilder();
        // key goes raw into the query pair; sort is optional and follows it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("search/query/list?query=").append(key);
        if (!TextUtils.isEmpty(sort)) {
            sb.append("&sort=").append(sort);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getAttentionListUrl(int pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("feed/attention/list?");
        // page_size is sent only when positive; otherwise the URL ends at "feed/attention/list?".
        if (pageSize > 0) {
            sb.append("page_size=").append(pageSize);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    public static String getAuthorInfoByUidUrl(String authorUid) {
        // Sends the id under uid, while getAuthorInfoUrl on the same path sends author_uid.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "author/info?uid=" + authorUid);
    }

    /**
     * 绑定手机号检查
     *
     * @return
     */
    public static String getMobileBindCheckUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/mobile/bind_check");
    }

    /**
     * 绑定手机号
     *
     * @return
     */
    public static String getMobileBindUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/mobile/bind");
    }

    //********************************** 登录模块 start ********************************/

    /**
     * 获取短信验证码
     *
     * @return
     */
    public static String getSendCodeUrl(String phoneNum) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/send_code");
    }

    /**
     * 短信授权登录
     *
     * @param phoneNum
     * @param code
     * @return
     */
    public static String getSmsLoginUrl(String phoneNum, String code) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/sms");
    }

    /**
     * 一键授权登录
     *
     * @return
     */
    public static String getQuickLoginUrl() {
        // The login paths below carry no query of their own; only the common parameters are added.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/quick");
    }

    /**
     * 第三方授权登录
     *
     * @return
     */
    public static String getOauthLoginUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/oauth");
    }

    /**
     * 自动登录
     *
     * @return
     */
    public static String getAutoLoginUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/auto");
    }

    /**
     * 退出登录
     *
     * @return
     */
    public static String getLogoutUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/out");
    }

    /**
     * 账户注销
     *
     * @return
     */
    public static String getShutDownUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "login/shut_down");
    }

    //********************************** 登录模块 end ********************************/

    //********************************** 资源分享模块 start ********************************/

    /**
     * 资源分享历史记录(视频、专辑)列表
     *
     * @return
     */
    public static String getSaveListUrl() {
        return UrlConfig.addCommonParams(
                UrlConfig.getInstance().getBaseUrl() + "video/save/list");
    }

    /**
     * YTB专辑分享保存列表
     *
     * @return
     */
    public static String getPlistSaveListUrl() {
        return UrlConfig.addCommonParams(
                UrlConfig.getInstance().getBaseUrl() + "ytboper/plistsavelist");
    }

    /**
     * 保存视频
     *
     * @return
     */
    public static String getVideoSaveUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "video/save");
    }

    /**
     * ytb专辑分享保存
     *
     * @return
     */
    public static String getPlistSaveUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytboper/plistsave");
    }

    /**
     * 查询ytb专辑分享状态
     *
     * @return
     */
    public static String getPlistSaveStatusUrl(String playlistId) {
        StringBuilder sb = new StringBuilder();
        // plist_id is optional, and the "?" is added together with it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("ytboper/plistsavestatus");
        if (!TextUtils.isEmpty(playlistId)) {
            sb.append("?plist_id=" + playlistId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 视频专辑投递资源接口
     *
     * @return
     */
    public static String getTuiPublishUrl() {
        return UrlConfig.addCommonParams(
                UrlConfig.getInstance().getBaseUrl() + "tui/publish");
    }

    //********************************** 资源分享模块 end ********************************/

    //*********************************** 资源上传 start ****************************** /

    /**
     * 上传图片接口
     *
     * @return
     */
    public static String getImageUploadUrl() {
        // app_id comes from AppChannel.getChannel() and is used twice, in the signed string and as
        // the appid pair, so both always match.
        String app_id = AppChannel.getChannel();
        String host = UrlConfig.getInstance().getImgUploadHost();
        // Milliseconds divided by 1000 gives whole seconds: 1700000000123 becomes 1700000000, and
        // this same value is both signed and sent as time.
        long now = System.currentTimeMillis() / 1000;
        String md5key = "SIGN_SALT_PLACEHOLDER";
        String encode;
        // The encoded device value is both signed and sent as m2.
        String uid = ScreenUtils2.safeEncode(AppContext.getContext());
        // 签名: 盐 + appid + 设备标识 + 时间戳
        String builder = md5key + app_id + uid + now;
        // The signature is the UrlUtil.sign result lowercased; changing the order of the parts in
        // the signed string changes the signature.
        encode = UrlUtil.sign(builder).toLowerCase();
        // This URL skips addCommonParams, so every pair the upload host needs is in this string;
        // svc=1 is fixed.
        return host + "api/img/upload?svc=1&appid=" + app_id
                + "&time=" + now + "&sign=" + encode + "&m2=" + uid;
    }

    //*********************************** 资源上传 end ******************************

    /**
     * ABtest服务 start ************************
     **/

    /**
     * 首页（推荐频道）等相关信息配置
     *
     * @return
     */
    public static String getAppConfigMainUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/config/main");
    }

    /**
     * app端需要的abtest数据
     *
     * @return
     */
    public static String getAbTestUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/config/abtest");
    }

    /**
     * 相关视频
     *
     * @param videoId
     * @return
     */
    public static String getRelatedVideoUrl(String videoId) {
        // video_id is always appended; the author variant below makes every pair optional.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "video/related?video_id=" + videoId);
    }

    /**
     * 补充相关视频信息
     *
     * @param videoId
     * @return
     */
    public static String getRelatedVideoWithAuthorUrl(String videoId, String ytbVideoId, String authorUid) {
        StringBuilder sb = new StringBuilder();
        // ytb_vid comes first with no "&", then video_id and author_uid, each only when non-empty.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("video/related?");
        if (!TextUtils.isEmpty(ytbVideoId)) {
            sb.append("ytb_vid=").append(ytbVideoId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            sb.append("&video_id=").append(videoId);
        }
        if (!TextUtils.isEmpty(authorUid)) {
            sb.append("&author_uid=").append(authorUid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 获取推荐作者
     *
     * @return
     */
    public static String getAuthorSuggestUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "author/suggest?");
    }

    /**
     * 关注列表
     *
     * @return
     */
    public static String getFollowListDefaultUrl() {
        // Delegates with sort -1, so the default list URL reads "user/follow/list?sort=-1".
        return getFollowListSortUrl(-1);
    }

    /**
     * 小红点
     *
     * @return
     */
    public static String getFollowRedPointUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/follow/red_point?");
    }

    /**
     * 主页关注列表
     *
     * @return
     */
    public static String getFollowListSortUrl(int sort) {
        // sort is an int sent as given, including negatives.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/follow/list?sort=" + sort);
    }

    /**
     * 关注列表带作者策略
     */
    public static String getFollowListAuthorUrl(int sort, String ytbAuthorUid) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("user/follow/list?");
        // sort is always sent and author_uid only when non-empty.
        sb.append("sort=").append(sort);
        if (!TextUtils.isEmpty(ytbAuthorUid)) {
            sb.append("&author_uid=").append(ytbAuthorUid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 关注列表第一页
     *
     * @return
     */
    public static String getFollowFirstPageUrl() {
        // The first page is fixed at page_no=0 with 20 items, so paging on this path counts from
        // zero.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/follow/list?page_no=0&page_size=20");
    }

    /**
     * YTB的订阅列表
     *
     * @return
     */
    public static String getYtbSubscribeUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/ytb_subscribe?");
    }

    /**
     * 关注操作
     *
     * @return
     */
    public static String getFollowOperUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/follow/oper?");
    }

    /**
     * YTB订阅状态
     *
     * @return
     */
    public static String getYtbSubStatusUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "user/get_ytb_substatus?");
    }

    /**
     * 获取 YTB 视频的状态
     *
     * @param videoId
     * @return
     */
    public static String getYtbVideoStatusUrl(String videoId) {
        StringBuilder sb = new StringBuilder();
        // video_id is optional and follows a "?" that is always present.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("ytb/vstatus?");
        if (!TextUtils.isEmpty(videoId)) {
            sb.append("video_id=").append(videoId);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 点赞接口
     *
     * @return
     */
    public static String getYtbDoZanUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytboper/dozan?");
    }

    /**
     * 保存视频
     *
     * @return
     */
    public static String getYtbVsaveUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "ytboper/vsave?");
    }

    /**
     * 非基准首页
     *
     * @return
     */
    public static String getHomeIndexPlainUrl() {
        // Same home/index path as getHomeIndexUrl but with no category.
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/index?");
    }

    /**
     * 首页导航列表
     *
     * @return
     */
    public static String getNavigateListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "home/navigate/list?");
    }

    /**
     * 广场Hot列表数据
     *
     * @return
     */
    public static String getSquareHotUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "square/hot?");
    }

    /**
     * 广场 Banner 数据
     *
     * @return
     */
    public static String getSquareBannerUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "square/banner?");
    }

    /**
     * 栏目列表
     *
     * @return
     */
    public static String getCategoryListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "index/category/list?");
    }

    /**
     * 查询校验接口
     *
     * @return
     */
    public static String getQueryCheckUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance().getBaseUrl() + "app/query/check");
    }

    public static String getQueryCheckRawUrl() {
        // Same path as getQueryCheckUrl but returned without common parameters.
        return UrlConfig.getInstance().getBaseUrl() + "app/query/check";
    }

    /**
     * 推荐标签列表
     *
     * @return
     */
    public static String getTagsListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "recommend/tags/list?");
    }

    /**
     * 选择推荐标签
     *
     * @return
     */
    public static String getTagsSelectUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "recommend/tags/select?");
    }

    /**
     * 入口配置
     *
     * @return
     */
    public static String getEntranceUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "app/config/entrance?");
    }

    /**
     * 书签列表
     *
     * @return
     */
    public static String getBookmarkListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "bookmark/list?");
    }

    /**
     * 检查是否已经收藏过
     *
     * @param markUrl
     * @return
     */
    public static String getBookmarkIsMarkUrl(String markUrl) {
        StringBuilder sb = new StringBuilder();
        // mark_url is run through URLEncoder before it is appended, so a value like "a/b?c=d" is
        // sent as "a%2Fb%3Fc%3Dd" and cannot split the query; the "?" is added only with it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("bookmark/is_mark");
        if (!TextUtils.isEmpty(markUrl)) {
            sb.append("?mark_url=" + URLEncoder.encode(markUrl));
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 添加书签
     *
     * @return
     */
    public static String getBookmarkAddUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "bookmark/add");
    }

    /**
     * 删除书签
     *
     * @return
     */
    public static String getBookmarkDelUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "bookmark/del");
    }

    /**
     * 修改书签
     *
     * @return
     */
    public static String getBookmarkUpdateUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "bookmark/update");
    }

    /**
     * 手动触发翻译
     */
    public static String getTranslateUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "app/translate");
    }

    /**
     * 填写个人推荐标签
     *
     * @return
     */
    public static String getTagsSurveyUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "recommend/tags/survey?");
    }

    public static String getTagsDoSurveyUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "recommend/tags/do_survey?");
    }

    /**
     * 看过列表
     *
     * @return
     */
    public static String getWatchListYesUrl() {
        // The watched and unwatched lists share one path and differ only in flag=yes or flag=no.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "feed/watch/list?flag=yes");
    }

    /**
     * 未看过列表
     *
     * @return
     */
    public static String getWatchListNoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "feed/watch/list?flag=no");
    }

    public static String getUpdateListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "feed/update/list?");
    }

    public static String getFeedTagsListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "feed/tags/list?");
    }

    /**
     * 看过列表: 追更推荐
     *
     * @return
     */
    public static String getAuthorRecommendUrl(String tagsId, boolean isFeature) {
        StringBuilder sb = new StringBuilder();
        // tagsId is always sent and isFeature adds orgpage=discover; the square variant below
        // sends orgpage=square instead.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("author/recommend/list?tags_id=")
                .append(tagsId);
        if (isFeature) {
            sb.append("&orgpage=discover");
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 看过列表: 追更推荐
     *
     * @return
     */
    public static String getAuthorRecommendSquareUrl(String tagsId) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "author/recommend/list?tags_id=" + tagsId + "&orgpage=square");
    }

    /**
     * 推荐关注作者
     **/
    public static String getFollowRecommendUrl(String channelUid) {
        // channel_uid is always appended raw.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/follow/recommend?channel_uid=" + channelUid);
    }

    public static String getIndbVideoUrl(String ytbVid) {
        StringBuilder sb = new StringBuilder();
        // ytb_vid is optional and follows a "?" that is always present.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("video/indb?");
        if (!TextUtils.isEmpty(ytbVid)) {
            sb.append("ytb_vid=").append(ytbVid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 根据视频id获取对应数据
     */
    public static String getVideoInfoByIdUrl(String videoId) {
        // Yields the same string as getVideoInfoUrl for the same id.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "video/info?video_id=" + videoId);
    }

    /**
     * 搜索联想词
     *
     * @param query
     * @return
     */
    public static String getSearchSuggestUrl(String query) {
        StringBuilder sb = new StringBuilder();
        // query is appended raw and only when non-empty, with the "?" added alongside it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("search/suggest/list");
        if (!TextUtils.isEmpty(query)) {
            sb.append("?query=" + query);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 搜索热词
     *
     * @return
     */
    public static String getBrowserHotWordUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "search/hot/word");
    }

    /**
     * 获取分片上传的上传token
     *
     * @param parallel
     * @param fileSize
     * @return
     */
    public static String getUgcUploadTokenUrl(int parallel, long fileSize) {
        // parallel and fileSize are sent as parallel and fsize; fileSize is a long, so sizes above
        // the int range are sent in full.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "ugc/uploadtoken" + "?parallel=" + parallel + "&fsize=" + fileSize);
    }

    /**
     * 资源上传信息保存到服务器
     */
    public static String getMgrVideoSaveUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "mgrvideo/save");
    }

    /**
     * 作者详情页
     *
     * @param authorId
     * @param sort
     * @return
     */
    public static String getAuthorInfoSortedUrl(String authorId, String sort) {
        StringBuilder sb = new StringBuilder();
        // Takes an author id and a sort value, both optional; the path starts without a "?" and
        // the pairs below add it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("author/info");

        if (!TextUtils.isEmpty(authorId)) {
            sb.append("?author_uid=" + authorId);
        }
        if (!TextUtils.isEmpty(sort)) {
            // sort starts the query with "?" when there is no author id and joins it with "&"
            // otherwise: (null, "hot") gives "author/info?sort=hot" and ("5", "hot") gives
            // "author/info?author_uid=5&sort=hot".
            sb.append((TextUtils.isEmpty(authorId) ? "?sort=" : "&sort=") + sort);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    //********************************** 学习频道模块 start ********************************/

    /**
     * 学习频道:作者列表
     *
     * @param xid
     * @return
     */
    public static String getStudyAuthorListUrl(String xid) {
        // Yields the same URL as getStudyAuthorListByIdUrl; both send the id as id.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/author/list?id=" + xid);
    }

    /**
     * 学习频道:按频道ID获取作者列表
     *
     * @param xid
     * @return
     */
    public static String getStudyAuthorListByIdUrl(String xid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/author/list?id=" + xid);
    }

    /**
     * 学习列表
     *
     * @return
     */
    public static String getStudyRecordUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/record");
    }

    /**
     * 按照类型拉取，我的学习列表
     *
     * @param record_type 记录类型
     * @return
     */
    public static String getStudyRecordListUrl(String record_type) {
        // record_type is appended raw and always present.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/record/list?record_type=" + record_type);
    }

    /**
     * 保存学习记录
     *
     * @return
     */
    public static String getStudyRecordSaveUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/record/save");
    }

    /**
     * 学习频道栏目
     *
     * @return
     */
    public static String getStudyChannelListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/channel/list");
    }

    /**
     * 学习内容列表
     *
     * @param xid
     * @return
     */
    public static String getStudyContentListUrl(String xid) {
        // The content list and the channel sublist below both send the caller's value as id.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/content/list?id=" + xid);
    }

    /**
     * 频道子列表
     *
     * @param xid
     * @return
     */
    public static String getStudyChannelSubListUrl(String xid) {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "study/channel/sublist?id=" + xid);
    }

    //********************************** 学习频道模块 end ********************************/

    //********************************** 收藏喜欢模块 start ********************************/

    /**
     * 收藏和喜欢的url
     *
     * @return
     */
    public static String getWantDoUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/want/do");
    }

    /**
     * 收藏喜欢小红点
     *
     * @return
     */
    public static String getWantRedPointUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/want/red_point");
    }

    /**
     * 拉取专辑列表
     *
     * @return
     */
    public static String getPlaylistListUrl(String playlist_id) {
        StringBuilder sb = new StringBuilder();
        // playlist_id is optional, and the "?" is added with it.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("playlist/list");
        if (!TextUtils.isEmpty(playlist_id)) {
            sb.append("?playlist_id=" + playlist_id);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * want列表接口
     *
     * @param ul 排序
     * @return
     */
    public static String getWantListUrl(int ul) {
        // The int argument is sent under the name sort; getWantListUlUrl instead sends a fixed
        // ul=1.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/want/list?sort=" + ul);
    }

    /**
     * want列表接口(ul=1)
     *
     * @return
     */
    public static String getWantListUlUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "user/want/list?ul=1");
    }
    //********************************** 收藏喜欢模块 end ********************************/

    /**
     * 视频专辑批量取消收藏
     *
     * @return
     */
    public static String getBatchDeleteWantUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "relation/batch_delete_want");
    }

    /**
     * 作者名下视频专辑接口
     *
     * @param ytbAuthorUid
     * @return
     */
    public static String getAuthorPlaylistUrl(String ytbAuthorUid) {
        // author_uid is always appended; getAuthorTuiListUrl below makes it optional.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "author/playlist?author_uid=" + ytbAuthorUid);
    }

    /**
     * 作者名下推荐的视频专辑
     *
     * @param ytbAuthorUid
     * @return
     */
    public static String getAuthorTuiListUrl(String ytbAuthorUid) {
        StringBuilder sb = new StringBuilder();
        // author_uid and its "?" are added only when the id is non-empty.
        sb.append(UrlConfig.getInstance().getBaseUrl()).append("author/tuilist");
        if (!TextUtils.isEmpty(ytbAuthorUid)) {
            sb.append("?author_uid=" + ytbAuthorUid);
        }
        return UrlConfig.addCommonParams(sb.toString());
    }

    /**
     * 我的推荐列表
     *
     * @return
     */
    public static String getMyTuiListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "my/tuilist");
    }

    public static String getMyNewListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "my/newlist");
    }

    /**
     * 搜索页面刷新接口
     *
     * @return
     */
    public static String getSearchRefreshUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "search/refresh");
    }

    public static String getNavigateUserListUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "navigate/user/list");
    }

    public static String getNavigateUserEditUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "navigate/user/edit");
    }

    public static String getDownloadResolutionUrl(String videoId) {
        // The video id is sent under the name vid.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "download/resolution?vid=" + videoId);
    }

    public static String getDownloadAddUrl() {
        // Add, cancel and status share the download/ prefix and carry no query of their own.
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "download/add");
    }

    public static String getDownloadCancelUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "download/cancel");
    }

    public static String getDownloadStatusUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "download/status");
    }

    public static String getVideoPullUrl() {
        return UrlConfig.addCommonParams(UrlConfig.getInstance()
                .getBaseUrl() + "video/pull");
    }

    public static String getDisabledGroupIndexUrl() {
        return null;
    }

    public static String getDisabledSpringUrl() {
        return null;
    }

    public static String getDisabledContestUrl() {
        return null;
    }

    public static String getUnsupportedUrl(String h5BaseUrl, String videoId, int ac) {
        return null;
    }

    private static String getRobotBaseUrl() {
        return null;
    }

    public static String getDisabledInviteUrl(String first, String second) {
        return null;
    }

    public static String getDisabledShareUrl(String first, String second) {
        return null;
    }

    public static String getDisabledBindUrl(String first, String second) {
        return null;
    }

    public static String getDisabledReportUrl(String first, String second) {
        return null;
    }

    public static String getDisabledGroupUrl(String groupId) {
        return null;
    }
}
