/*
 * Drives fragment navigation for a FragmentActivity. switchFragment hides the visible fragment and
 * adds or shows the new one as a back-stack entry named by its class; navigateBack and
 * popToRootFragment pop entries; the lookup methods find the top, visible, leaf-visible or
 * class-matched fragment. Most public methods first store the activity's support FragmentManager
 * in the static currentManager, which the private helpers and logging then read. After pops, a
 * fragment implementing PopVisibilityListener is told it is visible again, and a DetailLayoutHost
 * activity's list view gets its bottom block set to the home tab height while entries remain, or
 * to 0 at root.
 */
package app.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.DetailLayoutHost;
import com.cj.video.detail.listdetail.VideoListDetailContract;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.video.base.BaseFragment;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;

import java.util.List;

public class FragmentPageManager {

    private static final String LOG_TAG = "FragmentPageManager";
    /**
     * Last FragmentManager stored by a public method; the logging helpers return early while it is
     * null, as after clearFragmentManager.
     */
    private static FragmentManager currentManager;

    private static FragmentManager getCurrentManager() {
        return currentManager;
    }

    private static void setCurrentManager(FragmentManager currentManager) {
        FragmentPageManager.currentManager = currentManager;
    }


    /**
     * Pops one back-stack entry and returns true. It returns false without changing anything when
     * the activity is null or the back stack is empty, so false means nothing was popped.
     */
    public static boolean navigateBack(final FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        LogUtils.d(LOG_TAG, "back activity:" + activity.getClass().getSimpleName());
        logFragments("back");

        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        int count = getCurrentManager().getBackStackEntryCount();

        LogUtils.d(LOG_TAG, "back getBackStackEntryCount:" + count);

        if (count <= 0) {
            return false;
        }
        logBackStack("back");

        final DetailLayoutHost mDetailLayoutHost = (DetailLayoutHost) (activity instanceof DetailLayoutHost ? activity : null);
        if (mDetailLayoutHost != null) {
            VideoListDetailContract.VideoListDetailView listView = mDetailLayoutHost.getPresenter();
            if (listView != null) {
                // count is read before the pop. With 2 or more entries, one remains afterwards and
                // the block keeps the home tab height; with exactly 1, the pop reaches root and
                // the block becomes 0.
                listView.setBottomBlockChanged(count > 1 ? AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h) : 0);
            }
        }

        // The top fragment is checked before popping. A VideoPlayDetailFragment with an action id
        // gets the transition overlay shown now and hidden in the posted task after the pop.
        Fragment topFragment = getTopFragment(activity);
        boolean detailTop = false;
        if (topFragment instanceof VideoPlayDetailFragment) {
            detailTop = ((VideoPlayDetailFragment) topFragment).hasActionId();
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean detailTopFinal = detailTop;
        if (detailTop) {
            DetailTransitionOverlay.showOverlay();
        }

        // The reads below only log the top entry and the one beneath it; each branch pops exactly
        // one entry.
        int pos = getCurrentManager().getBackStackEntryCount() - 1;

        if (pos >= 0) {
            LogUtils.d(LOG_TAG, "back lastName:" + getCurrentManager().getBackStackEntryAt(pos).getName());
            pos = pos - 1;
            if(pos >= 0 ) {
                LogUtils.d(LOG_TAG, "back lastPreName:" + getCurrentManager().getBackStackEntryAt(pos).getName());

            }

            // FragmentManager.popBackStack is asynchronous, so the popped entry is still on the
            // stack at this point; the code that depends on the new top runs in the task posted
            // below.
            currentManager.popBackStack();
            LogUtils.d(LOG_TAG, "back ack one");
        } else {
            LogUtils.d(LOG_TAG, "back back one else");
            currentManager.popBackStack();
        }

        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final boolean topFragmentVisible = detailTopFinal;
                if (topFragmentVisible) {
                    DetailTransitionOverlay.hide(activity);
                }
                // Re-reads the count after the pop. If entries remain, the back-stack top is
                // notified; at zero, the fragment notified is the one the activity's FragmentHost
                // supplies.
                int count = getCurrentManager().getBackStackEntryCount();
                LogUtils.d(LOG_TAG, "back ui getBackStackEntryCount:" + count);

                if (count > 0) {
                    Fragment currentFragment = getTopFragment(activity);
                    if (currentFragment instanceof PopVisibilityListener) {
                        ((PopVisibilityListener) currentFragment).visibleByPopBackStack();
                    }
                } else {

                    if (activity instanceof FragmentHost) {
                        Fragment fragment = ((FragmentHost) activity).getCurrentFragment();
                        if (fragment instanceof PopVisibilityListener) {
                            ((PopVisibilityListener) fragment).visibleByPopBackStack();
                        }
                    }
                }
            }
        });

        // In debug builds, the stack is logged again from a posted task to show the state after
        // the pop.
        if (LogUtils.isDebug()) {
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    logBackStack("back post");
                    logFragments("back post");
                }
            });
        }
        return true;
    }

    /**
     * Pops one entry directly, without navigateBack's checks, bottom-block update or visibility
     * callbacks; it requires a non-null activity.
     */
    public static void popBackStack2(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }


    /**
     * Returns false for a null or destroyed activity, an empty back stack or a failed pop.
     * Otherwise it clears the whole stack, sets the bottom block to 0 and notifies the host's
     * current fragment.
     */
    public static boolean popToRootFragment(final FragmentActivity activity) {
        if (activity == null || AndroidUtilsCompat.isActivityDestroyed(activity)) {
            return false;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        int count = getCurrentManager().getBackStackEntryCount();
        if (count <= 0) {
            return false;
        }
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. An IllegalStateException
            // means nothing was popped, so the margin and visibility updates below are skipped.
            currentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            return false;
        }

        if (activity instanceof DetailLayoutHost) {
            VideoListDetailContract.VideoListDetailView listView = ((DetailLayoutHost) activity).getPresenter();
            if (listView != null) {
                listView.setBottomBlockChanged(0);
            }
        }

        if (activity instanceof FragmentHost) {
            Fragment fragment = ((FragmentHost) activity).getCurrentFragment();
            if (fragment instanceof PopVisibilityListener) {
                ((PopVisibilityListener) fragment).visibleByPopBackStack();
            }
        }
        return true;
    }


    /**
     * Returns without a transaction when newFragment is already the visible top. Otherwise the old
     * fragment is hidden in the same transaction that shows or adds the new one. Both arguments
     * must be non-null, since both are used before any check.
     */
    public static void switchFragment(Fragment newFragment, FragmentActivity activity) {
        LogUtils.d(LOG_TAG, "switchFragment new:" + newFragment.getClass().getSimpleName());
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        final Fragment lastFragment = FragmentPageManager.getVisibleTopFragment(activity);
        LogUtils.d(LOG_TAG, "switchFragment lastFragment:" + (lastFragment != null ? lastFragment.getClass().getSimpleName() : ""));

        if (newFragment == lastFragment) {
            return;
        }

        FragmentTransaction trans = currentManager.beginTransaction();

        if (lastFragment != null) {
            trans.hide(lastFragment);
            commitFragmentTransaction(newFragment, activity, trans);
        } else {
            commitFragmentTransaction(newFragment, activity, trans);
        }
    }

    /**
     * A fragment that is already added is shown; a new one is added to the container id returned
     * by PluginViewUtils.getOrientation(). Either way the entry is named by the full class name,
     * which getTopFragmentName and openAuthorPage compare against. commitAllowingStateLoss lets
     * the commit run even after the activity state is saved, but the transaction is lost if that
     * state is later restored.
     */
    private static void commitFragmentTransaction(final Fragment newFragment, final FragmentActivity activity, final FragmentTransaction trans) {
        logBackStack("switchFragment before isAdded()");
        LogUtils.d(LOG_TAG, "switchFragment fragment.isAdded():" + newFragment.isAdded());

        if (newFragment.isAdded() == true) {
            trans.show(newFragment).addToBackStack(newFragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            trans.add(PluginViewUtils.getOrientation(), newFragment).addToBackStack(newFragment.getClass().getName()).commitAllowingStateLoss();
        }

        // Since an entry was just pushed, the bottom block takes the home tab height, matching
        // navigateBack, which keeps that height while an entry remains.
        if (activity instanceof DetailLayoutHost) {
            VideoListDetailContract.VideoListDetailView listView = ((DetailLayoutHost) activity).getPresenter();
            if (listView != null) {
                listView.setBottomBlockChanged(AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_h));
            }
        }

        // This debug-only dump runs two seconds later, giving the asynchronous commit time to
        // apply.
        if (LogUtils.isDebug()) {
            ThreadUtils.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logBackStack("switchFragment post ");
                    logFragments("switchFragment post ");
                }
            }, 2000);
        }
    }


    /**
     * Returns the newest back-stack entry's name, or null for a null activity or an empty stack.
     * For example, after AuthorFragment is pushed, this returns its fully qualified class name.
     */
    public static String getTopFragmentName(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());

        int count = getCurrentManager().getBackStackEntryCount();
        if (count <= 0) {
            return null;
        }

        if (LogUtils.isDebug()) {
            // Debug logging walks from the newest entry, at index count - 1, down to index 0.
            for (int i = count; i > 0; i--) {
                LogUtils.d(LOG_TAG, "getTopFragmentName: i " + (i - 1) + ",name:" + getCurrentManager().getBackStackEntryAt(i - 1).getName());
            }
        }
        return getCurrentManager().getBackStackEntryAt(count - 1).getName();
    }


    /**
     * Returns the last fragment in the manager's fragment list rather than a back-stack entry, or
     * null for a null activity or an empty list.
     */
    public static Fragment getTopFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());

        int fragmentCount = getCurrentManager().getFragments().size();
        LogUtils.d(LOG_TAG, "getTopFragment count:" + fragmentCount);

        if (fragmentCount <= 0) {
            return null;
        }

        final List<Fragment> listFragment = getCurrentManager().getFragments();
        if (LogUtils.isDebug()) {
            for (Fragment tmp : listFragment) {
                LogUtils.d(LOG_TAG, "getTopFragment listFragment:" + tmp.getClass().getSimpleName());
            }
        }
        return listFragment.get(listFragment.size() - 1);
    }

    /**
     * When a back stack exists, this delegates to getTopFragment. At root it returns the first
     * BaseFragment whose currentVisibleState is true, or null if there is none.
     */
    private static Fragment getVisibleTopFragment(final FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        int count = getCurrentManager().getBackStackEntryCount();
        LogUtils.d(LOG_TAG, "getRealTopFragment getBackStackEntryCount:" + count);
        if (count > 0) {
            return getTopFragment(activity);
        }

        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        final List<Fragment> listFragment = getCurrentManager().getFragments();
        if (listFragment.size() <= 0) {
            return null;
        }

        for (Fragment tmpFragment : listFragment) {
            if (tmpFragment != null && tmpFragment instanceof BaseFragment) {
                if (((BaseFragment) tmpFragment).currentVisibleState) {
                    return tmpFragment;
                }
            } 
        }

        return null;
    }


    /**
     * Like getVisibleTopFragment, except that at root it descends through child managers and
     * returns the deepest visible BaseFragment of the first visible branch.
     */
    public static Fragment getLeafVisibleFragment(final FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        int count = getCurrentManager().getBackStackEntryCount();
        LogUtils.d(LOG_TAG, "getRealTopFragment getBackStackEntryCount:" + count);

        if (count > 0) {
            return FragmentPageManager.getTopFragment(activity);
        }

        final List<Fragment> listFragment = getCurrentManager().getFragments();
        if (listFragment.size() <= 0) {
            return null;
        }

        for (Fragment tmpFragment : listFragment) {
            if (tmpFragment != null && tmpFragment instanceof BaseFragment) {
                BaseFragment leafFragment = findVisibleLeafFragment(((BaseFragment) tmpFragment));
                if (leafFragment == null) {
                    continue;
                }
                LogUtils.d(LOG_TAG, "getRealTopFragment :" + leafFragment);
                return leafFragment;
            }
        }

        return null;
    }


    /**
     * Depth-first search. An invisible fragment ends its branch with null, and a visible fragment
     * without children is the leaf. A visible parent returns its first visible leaf, skipping
     * children that are not BaseFragment. Example: a visible host with child A hidden and child B
     * visible and childless returns B.
     */
    private static BaseFragment findVisibleLeafFragment(final BaseFragment fragment) {
        if (fragment == null) {
            return null;
        }

        if (!fragment.currentVisibleState) {
            return null;
        }

        // A parent that reports children but has no visible leaf returns null rather than itself,
        // so the caller moves on to the next top-level fragment.
        if (fragment.haveChildFragment()) {
            List<Fragment> listFragment = fragment.getChildFragmentManager().getFragments();
            if (listFragment != null) {
                for (Fragment tmpFragment : listFragment) {
                    if (tmpFragment instanceof BaseFragment == false) {
                        continue;
                    }
                    BaseFragment leafFragment = findVisibleLeafFragment(((BaseFragment) tmpFragment));
                    if (leafFragment == null) {
                        continue;
                    }
                    return leafFragment;
                }
            }
        } else {
            return fragment;
        }
        return null;
    }


    /**
     * Matches the exact runtime class, so subclasses of clazz are not found. Returns the first
     * match in the manager's list, or null.
     */
    public static Fragment findFragmentByClass(FragmentActivity activity,Class clazz) {
        if (clazz == null) {
            return null;
        }

        if (activity == null) {
            return null;
        }
        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        List<Fragment> listFragment = getCurrentManager().getFragments();
        int count = listFragment.size();
        if (count <= 0) {
            return null;
        }
        for (int i = 0 ; i < count; i ++) {
            Fragment tmpFragment = listFragment.get(i);
            if (tmpFragment == null) {
                continue;
            }
            if (tmpFragment.getClass() == clazz) {
                return tmpFragment;
            }
        }
        return null;
    }

    private static void clearState() {

    }

    /**
     * Drops the stored manager; the logging helpers then return early until a public method stores
     * a manager again.
     */
    public static void clearFragmentManager() {
        setCurrentManager(null);
    }


    /**
     * Removes every fragment whose simple class name equals removeTag, with one synchronous
     * commitNow per match. It returns true even when nothing matched, and false only for a null or
     * destroyed activity or an empty fragment list.
     */
    public static boolean removeFragmentsBySimpleName(FragmentActivity activity,String removeTag) {
        if(activity == null || AndroidUtilsCompat.isActivityDestroyed(activity)) {
            return false;
        }

        FragmentPageManager.setCurrentManager(activity.getSupportFragmentManager());
        List<Fragment> listFragment = getCurrentManager().getFragments();
        int count = listFragment.size();
        if (count <= 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Fragment tmpFragment = listFragment.get(i);
            if (tmpFragment == null) {
                continue;
            }
            String simpleName = tmpFragment.getClass().getSimpleName();
            if (simpleName.equals(removeTag)) {
                FragmentTransaction trans = currentManager.beginTransaction();
                trans.remove(tmpFragment);
                trans.commitNow();
            }
        }
        return true;
    }

    /**
     * Debug-only: logs the entry count and each entry name from the oldest, at index 0, to the
     * newest.
     */
    private static void logBackStack(String tip) {
        if (LogUtils.isDebug()) {
            if (getCurrentManager() == null) {
                return;
            }
            int backStackCount = getCurrentManager().getBackStackEntryCount();
            LogUtils.d(LOG_TAG, tip + " getBackStackEntryCount:" + backStackCount);

            if (backStackCount > 0) {
                for (int i = 0; i < backStackCount; i++) {
                    LogUtils.d(LOG_TAG, tip + " back:" + getCurrentManager().getBackStackEntryAt(i).getName());
                }
            }
        }
    }
    /**
     * Debug-only: logs the fragment count and each fragment's simple class name.
     */
    private static void logFragments(String tip) {
        if (LogUtils.isDebug()) {
            if (getCurrentManager() == null) {
                return;
            }
            List<Fragment> listFragment = getCurrentManager().getFragments();
            LogUtils.d(LOG_TAG, tip + " count:" + listFragment.size());
            for (Fragment tmpFra : listFragment) {
                LogUtils.d(LOG_TAG, tip + " listFragment:" + tmpFra.getClass().getSimpleName());
            }
        }
    }
}
