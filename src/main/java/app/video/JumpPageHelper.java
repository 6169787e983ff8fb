/*
 * Static helpers that open app screens. Screen openers build or receive an Intent and pass it to
 * startIntent, which clears the top fragment, adds NEW_TASK when the context is not an Activity,
 * starts the activity and, for Activity contexts, turns off the transition animation. Other
 * openers check for a null context and then hand their arguments to VideoLauncher, PageNavigator
 * or AuthorActivity. clearCache removes temporary publish files from the cache directory, and the
 * on... and report... methods have empty bodies.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.VideoLauncher;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.zensato.ui.ToastUtils;
import com.syravel.video.detail2.AuthorActivity;
import com.syravel.video.main.MainActivity;

import java.io.File;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

public class JumpPageHelper {

    private static final String TAG = "JumpPageHelper";

    /**
     * Time of the last click accepted by checkClickInterval, shared by all callers.
     */
    private static long lastClickTime;

    /**
     * Accepts a click only when more than 1000 ms have passed since the last accepted one, and
     * rejected clicks do not move the window. For example, with a last time of 10,000, a click at
     * 10,800 gives 800 and false, while one at 11,001 gives true and becomes the new last time.
     * Math.abs also lets a clock set back by over a second pass.
     */
    private static boolean checkClickInterval() {
        long now = System.currentTimeMillis();
        long delay = 1000L;
        if (Math.abs(now - lastClickTime) > delay) {
            lastClickTime = now;
            return true;
        }
        // 点击太过快速，阻止后续动作
        return false;
    }

    /**
     * Deletes only top-level cache files whose names start with one of the two temporary publish
     * prefixes; subdirectories are not searched and a failed delete is ignored.
     */
    public static void clearCache(Context context) {
        String cacheDir = context.getCacheDir().getAbsolutePath();
        File dir = new File(cacheDir);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles((dir1, name) -> isTempPublishFile(dir1, name));
            // listFiles returns null on an I/O error, and that case is skipped.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }


    private static boolean isTempPublishFile(File dir, String name) {
        return name.startsWith("tmp_publish_video_cover_")
                || name.startsWith("tmp_publish_video_website_icon_");
    }

    public static void openAuthorPageDefault(Context context, String authorId, String sdkLogSrc) {
        openAuthorPageWithSource(context,authorId,sdkLogSrc,null);

    }

    /**
     * Returns quietly for a null context, then opens the author page for authorId.
     */
    public static void openAuthorPageWithSource(Context context, String authorId,
                                                String sdkLogSrc,String source) {
        if (context == null) {
            return;
        }
        openAuthorPage(context, authorId);

    }

    /**
     * 根据类名和包名跳转
     */
    public static void openActivityByClassName(Context context, String className, String packageName) {
        // The intent names an explicit component by package and class; an exception from starting
        // it, such as a missing activity, is logged instead of thrown.
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        startIntentSafely(context, intent);
    }


    /**
     * Returns without action if either argument is null; exceptions from startActivity reach the
     * caller unless the caller catches them.
     */
    public static void startIntent(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        // clearTopFragment runs before every start, even one where startActivity then throws.
        BackgroundPlayUtils.clearTopFragment();
        boolean isOut = context instanceof Activity;
        // Android needs NEW_TASK to start an activity from a non-Activity context; setFlags
        // replaces any flags the caller set, such as CLEAR_TOP, with NEW_TASK alone.
        if (!isOut) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Overriding the pending transition with 0 and 0 right after startActivity removes both
        // the enter and the exit animation; this applies only when starting from an Activity.
        if (isOut) {
            Activity activity = PluginViewUtils.getActivity(context);
            clearTransitionAnimation(activity);
        }
    }

    private static void startIntentSafely(Context context, Intent intent) {
        try {
            startIntent(context, intent);
        } catch (Exception e) {
            LogUtils.error("LogUtils", e.getMessage());
        }
    }

    /**
     * Uses an empty prompt.
     */
    public static void jumpToLink(Context context, String link) {
        jumpToLinkOrWarn(context, link, "");
    }

    /**
     * With a non-null context and a non-empty link it returns at once; otherwise it shows the
     * empty-link toast.
     */
    public static void jumpToLinkOrWarn(Context context, String link, String prompt) {
        if (context != null && !TextUtils.isEmpty(link)) {
            return;
        } else {
            ToastUtils.showResource(context, R.string.common_jump_link_empty);
        }
    }

    public static void buildLiveUrl(Context context, String param, int type) {
        StringBuilder builder = new StringBuilder(ApiUrls.getReportVideoUrl(param));
    }

    public static void buildTopicUrl(Context context, String param, int type) {
        StringBuilder builder = new StringBuilder(ApiUrls.getReportPlaylistVideoUrl(param));
    }

    public static void buildShareUrl(Context context, String param, String sdkLogSrc) {
        StringBuilder builder = new StringBuilder(ApiUrls.getReportUserUrl(param, sdkLogSrc));
    }

    public static void buildSearchUrl(Context context, String param) {
        StringBuilder builder = new StringBuilder(ApiUrls.getReportPlaylistUrl(param));
    }

    public static void openMainPageDefault(Context context, int mainPageDefault) {
        openMainPage(context, mainPageDefault, false);
    }

    /**
     * Targets MainActivity in this app's own package with NEW_TASK added; any exception from
     * starting it is swallowed.
     */
    public static void openMainPage(Context context, int page, boolean openHw) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startIntent(context, intent);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Builds the same intent as openMainPage and likewise swallows start failures.
     */
    public static void openHomePage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startIntent(context, intent);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Stops the player view that PlayerHolder keeps for this context; nothing happens when there
     * is none.
     */
    private static void stopPlayer(Context context) {
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(context);
        if (playerView != null) {
            playerView.stop(true);
        }
    }

    /**
     * No null check here; arguments go straight to PageNavigator.openCategory.
     */
    public static void openRouteLink(Context context, String router, String src) {
        PageNavigator.openCategory(context, router, src);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and closes the screens above it in its
     * task; unlike openMainPage, start failures are not caught here.
     */
    public static void openMainPageClearTop(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(context, intent);
    }

    /**
     * Calls the next overload with enableAnimation set to false, which in turn adds a null title.
     */
    public static void openVideoDetailSimple(Context context, FeedItem feedItem,
                                       String sdkLogSrc, boolean tagId) {
        openVideoDetailWithOptions(context, feedItem, false, sdkLogSrc, tagId);
    }

    public static void openVideoDetailWithOptions(Context context, FeedItem feedItem,
                                                  boolean enableAnimation, String sdkLogSrc,
                                            boolean openRelatedInfo) {
        openVideoDetailWithTitle(context, feedItem, enableAnimation, sdkLogSrc, null, openRelatedInfo);
    }

    /**
     * Only PlaylistItem instances are launched, through startResourceAsync; any other item,
     * including null, does nothing.
     */
    public static void openVideoDetailWithTitle(Context context, FeedItem feedItem,
                                                boolean enableAnimation, String sdkLogSrc,
                                          String title, boolean openRelatedInfo) {
        if (context == null) {
            return;
        }
        if (feedItem instanceof PlaylistItem)
            VideoLauncher.startResourceAsync(context,
                    (PlaylistItem) feedItem,
                    sdkLogSrc, title, openRelatedInfo);
    }

    /**
     * Same PlaylistItem rule, launched through startPlayListResource together with the playlist
     * info.
     */
    public static void openPlayListVideo(Context context, FeedItem feedItem, PlayListDetailInfo playListInfo,String sdkLogSrc, boolean enableAnimate) {
        if (context == null) {
            return;
        }
        if (feedItem instanceof PlaylistItem)
            VideoLauncher.startPlayListResource(context,
                    (PlaylistItem) feedItem,
                    playListInfo,
                    sdkLogSrc, enableAnimate);
    }

    /**
     * Same launch as openPlayListVideo, with needAnimate passed as the animation flag.
     */
    public static void openPlayListVideoWithOptions(Context context, FeedItem feedItem,
                                                    PlayListDetailInfo playListInfo,boolean needAnimate,
                                                    String sdkLogSrc, String pageTitle,boolean loadingStatus) {
        if (context == null) {
            return;
        }
        if (feedItem instanceof PlaylistItem)
            VideoLauncher.startPlayListResource(context,
                    (PlaylistItem) feedItem,
                    playListInfo,
                    sdkLogSrc, needAnimate);
    }

    /**
     * After the null-context check, the id, source and flag go straight to
     * VideoLauncher.startVideo.
     */
    public static void openListDetail(Context context, String id, String src, boolean flag) {
        if (context == null) {
            return;
        }
        VideoLauncher.startVideo(context, id, src, flag);
    }

    /**
     * Like openListDetail, but launches through startVideoAsync and also passes tagId.
     */
    public static void openListDetailWithTag(Context context, String id, String src, boolean flag,
                                       String tagId) {
        if (context == null) {
            return;
        }
        VideoLauncher.startVideoAsync(context, id, src, flag, tagId);
    }

    public static void validateLink(Context context, String link) {
        if (context != null && TextUtils.isEmpty(link)) {
        }
    }

    /**
     * A null or empty id shows a toast through the application context and opens nothing.
     */
    public static void openAuthorPage(Context context, String id) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show(AppContext.getContext(), "id 为空");
            return;
        }
        AuthorActivity.Companion.launch(context, id);
    }

    private static void clearTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(0,0);
    }

    public static void onSessionStart(Context context) {
    }

    public static void onVideoResReady(Context context, VideoResInfo videoResInfo, String sdkLogSrc) {
    }

    public static void onLinkResolved(Context context, String link) {
    }

    public static void onListItemSelected(Context context, String title, FeedItem feedItem) {
    }

    public static void onPlayListSelected(Context context, String title, FeedItem feedItem,
                                          PlayListDetailInfo playListInfo) {
    }

    private static void onPlayListAction(Context context, String id, FeedItem feedItem,
                                   boolean isFullscreen, String currentMode) {
    }

    public static void onTitleChanged(Context context, String title, String subtitle) {
    }

    public static void onShareReport(Context context, String id, String description, String imageUrl,
                                     String linkUrl) {
    }

    public static void reportPlayback(Context context, String id, String position,
                                      String duration, String type, int volume, long playCount,
                                      int seconds, int errorCode, String requestId) {
    }

    public static void reportPlaybackDetail(Context context, String id, String title,
                                            String duration, String type, String volume,
                                            int playCount, int seconds, String errorCode, long rateDrop,
                                            String requestId) {
    }

    public static void onFollowChanged(Context context, String id, boolean isFollowing, String action) {
    }

    public static void onCommentAction(Context context, CommentAction commentAction) {
    }

    public static void onVideoResShown(Context context, VideoResInfo videoResInfo, String sdkLogSrc) {
    }

    public static void onLinkShown(Context context, String link) {
    }

    public static void onSearchSubmitted(Context context, String keyword, String source) {
    }

    public static void onShareClicked(Context context, String id, String title, String url) {
    }

    public static void onReportClicked(Context context, String id, String title, String url,
                                       String reason) {
    }

    public static void onPageLeave(Context context) {
    }

    public static void onTagSelected(Context context, String tagId) {
    }

    public static void onCommentPosted(Context context, String id, String category) {
    }

    public static void onPageEnter(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void onDestroy(Context context) {
    }

    public static void onRefresh(Context context, String refreshType, String params) {
    }

    public static void onStart(Context context) {
    }

    @Deprecated
    public static void onLegacyAction(Context context, String action) {
    }

    public static void onResume(Context context) {
    }

    public static void onBackPressed(Context context) {
    }

    public static void onConfigChanged(Context context) {
    }

    public static void onAttach(Context context) {
    }

    public static void onDetach(Context context) {
    }

    private static void onLowMemory(Context context) {
    }
}
