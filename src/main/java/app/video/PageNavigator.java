/*
 * Opens pages in the host activity. The page openers resolve the activity from the Context through
 * PluginViewUtils, cast it to FragmentActivity and hand a new fragment to
 * FragmentPageManager.switchFragment, which hides the current page and pushes the new one on the
 * back stack. Some openers first call PlayerActions to stop or restart the player. openAuthorPage
 * compares the top back-stack entry name and the top fragment's "id" argument, and skips pushing
 * an author page that is already showing.
 */
package app.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.cj.video.author.fragment.AuthorFragment;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.home.title.tags.HomeTagsFragment;
import com.cj.video.like.LikeListNoEditWithTitleFragment;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.PluginViewUtils;

public class PageNavigator {

    private static long lastNavigateTime;

    public static void resetPageStack(Context context) {
        clearPageStack(context);
    }

    private static void clearPageStack(Context context) {

    }

    private static void clearPageState(Context context) {

    }

    private static void openLikeList(Context context) {
        FragmentActivity activity = (FragmentActivity) PluginViewUtils.getActivity(context);
        Fragment fragment = new LikeListNoEditWithTitleFragment();
        FragmentPageManager.switchFragment(fragment, activity);

    }
    public static void openAuthorPage(Context context, String name, String value){
        PlayerActions.restartIfNeeded(context);
        // Entry names are full class names, because switchFragment names each entry with
        // getClass().getName(); that is why the comparison uses AuthorFragment.class.getName().
        // The context must resolve to a FragmentActivity for the cast to succeed.
        String topFragmentName = FragmentPageManager.getTopFragmentName(((FragmentActivity) PluginViewUtils.getActivity(context)));
        if(TextUtils.equals(AuthorFragment.class.getName(), topFragmentName)){
            // The fragment is taken from the end of the manager's fragment list, and its "id"
            // argument identifies the author shown.
            Fragment topFragment = FragmentPageManager.getTopFragment(((FragmentActivity) PluginViewUtils.getActivity(context)));
            if(topFragment != null){
                Bundle bundle = topFragment.getArguments();
                // When the top fragment or its arguments are missing, nothing is opened.
                if(bundle != null){
                    String id = bundle.getString("id");
                    // 栈顶已是同一作者页时不再重复打开
                    if(!TextUtils.equals(value, id)){
                        pushAuthorFragment(context, name, value);
                    }
                }
            }
        } else {
            pushAuthorFragment(context, name, value);
        }
    }

    /**
     * Unlike openAuthorPage, always pushes a new author page after stopping the holder player,
     * with no same-author check.
     */
    public static void openAuthorInNewPage(Context context, String name, String value){

        PlayerActions.stopHolderPlayer(context, false);

        pushAuthorFragment(context, name, value);
    }
    private static void pushAuthorFragment(Context context, String name, String value){
        Bundle bundle = new Bundle();
        // value is stored under "id", the key openAuthorPage reads back to detect a duplicate.
        bundle.putString("id", value);
        Fragment fragment = AuthorFragment.newInstance(bundle);
        FragmentPageManager.switchFragment(fragment, ((FragmentActivity) PluginViewUtils.getActivity(context)));
    }

    public static void openSection(Context context, String value) {
        // Passes value as the name, with isManual false and an empty extra.
        prepareSection(context, value, false, "");
    }

    public static void prepareSection(Context context, String name, boolean isManual, String extra) {
        Bundle args = new Bundle();
    }

    public static void openVideoDetail(Context context, VideoResInfo item, String from){

        Bundle bundle = new Bundle();

    }

    public static void playOrOpenVideo(Context context, VideoResInfo item, String from) {
        // A flag of -1 opens nothing.
        if (item.getVideoFlag() == -1) {
            return;
        }

        // Only flag 0 together with play type 1 goes through VideoDetailNavigator; any other
        // combination, such as flag 0 with type 2, takes the else branch.
        if (item.getVideoFlag() == 0 && item.getVideoPlayType() == 1) {
            VideoDetailNavigator.openVideoDetail(PluginViewUtils.getActivity(context), item, from);
            item.isLive();
        } else {
            openVideoDetail(context, item, from);
        }

    }

    public static void onLogout(final Context context) {

    }

    private static void openHistory(Context context) {
        Bundle bundle = new Bundle();

    }

    public static void openExternalLink(Context context, String url) {

    }

    public static void openHomeTag(Context context, int id) {
        PlayerActions.stopHolderPlayer(context, false);
        // The player is stopped first; the tag page for id is then pushed like any other page.
        FragmentPageManager.switchFragment(HomeTagsFragment.newInstance(id), ((FragmentActivity) PluginViewUtils.getActivity(context)));
    }

    public static void trackPageView(Context context, String pageName, String category, String detail) {

    }

    public static void onPageCreated(Context context) {

    }

    public static void pauseMedia(Context context) {

    }

    public static void saveSearchKeyword(Context context, String keyword) {

    }

    public static void resumeMedia(Context context) {

    }
    public static void openTopic(Context context, String label) {
        Bundle bundle = new Bundle();
    }

    public static void onNetworkChanged(Context context) {

    }

    public static void showDownloadTips(Context context) {

    }

    public static void showLoginPrompt(Context context) {

    }

    public static void reportEvent(Context context, String eventId, String value, String category, String label) {

    }

    public static void onLoginSuccess(Context context) {

    }

    public static void hideLoginPrompt(Context context) {

    }

    public static void syncFavorites(Context context) {

    }

    public static void onPageHidden(Context context) {

    }

    public static void showEmptyState(Context context, String result) {

    }

    public static void onPageDestroyed(Context context) {

    }

    public static void showErrorMessage(Context context, String title, String content, String url) {

    }

    public static void applyItemState(Context context, FeedItem item, boolean isEnd, String extra) {
    }

    public static void clearCache(Context context) {

    }

    public static void onAppForeground() {

    }

    public static void preloadPage(Context context) {
    }

    public static void refreshPage(Context context) {

    }

    public static void onPageVisible(Context context) {

    }

    public static void openSimplePage(Context context, String tag) {
        PlayerActions.restartIfNeeded(context);
        // The player is restarted if needed, then the tag is passed on as openTopic's label.
        openTopic(context, tag);
    }

    public static void openCategory(Context context, String type, String category) {
        // type becomes the event id and category the label; value and the category argument are
        // passed as null.
        reportEvent(context, type, null, null, category);
    }
}
