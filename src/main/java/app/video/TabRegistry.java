/*
 * Holds the bottom tab list in a lazily created singleton. initDefaultTabs clears the list and
 * adds a single home tab titled from a string resource. The getters and setters read or change the
 * TabItem at an index, and ArrayList throws IndexOutOfBoundsException for an index outside the
 * list. loadingTabs records which indexes are marked loading or refreshing.
 */
package app.video;

import com.cj.tubebrowser.R;
import com.cj.video.main.tab.TabItem;
import com.dalvavex.utils.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Tab 注册和管理逻辑
 */
public class TabRegistry {

    /**
     * The holder class is initialized on the first getInstance call, so the registry is built
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final TabRegistry INSTANCE = new TabRegistry();
    }

    private TabRegistry() {}

    public static TabRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private final HashSet<Integer> loadingTabs = new HashSet<>();
    private int selectedIndex = -1;

    public void clearTabs() {
        currentIndex = -1;
        tabs.clear();
    }

    public void initDefaultTabs(){
         this.clearTabs();

        String homeTitle =AppContext.getContext().getResources().getString(R.string.bottom_tab_txt_home);
        tabs.add(new TabItem("home", homeTitle, homeTitle,
                R.drawable.tab_home_selected, R.drawable.tab_home_unselected,
                R.drawable.tab_home_unselected));

    }

    private int currentIndex = -1;

    public int getCurrentIndex() {
        // The -1 sentinel is clamped, so callers always get an index of at least 0; for example,
        // -1 gives 0.
        return Math.max(0, currentIndex);
    }
    public int getTabCount() {
        return tabs.size();
    }

    public String getTabKey(int index) {
        return tabs.get(index).title;
    }

    public String getTabTitle(int index) {
        return tabs.get(index).subtitle;
    }

    public String getTabSubtitle(int index) {
        return tabs.get(index).name;
    }

    public int getTabIconRes(int index) {
        return tabs.get(index).iconResId;
    }

    public int getTabSelectedIconRes(int index) {
        return tabs.get(index).type;
    }

    public static final String LATE_INIT_KEY = "late_init";

    public int getTabIcon(int position, boolean isNormal) {
        // A true isNormal returns the type field, the same value getTabSelectedIconRes returns;
        // false returns selectedIconResId.
        return isNormal ? tabs.get(position).type : tabs.get(position).selectedIconResId;
    }

    public void setTabTitle(int index, String title) {
        this.tabs.get(index).subtitle = title;
    }

    public void setTabIconRes(int index, int iconResId) {
        this.tabs.get(index).iconResId = iconResId;
    }

    public void updateTab(int index, int iconResId, String title) {
        tabs.get(index).iconResId = iconResId;
        tabs.get(index).subtitle = title;
        // index autoboxes to Integer, so this is the set's remove(Object), clearing the loading
        // mark for that index.
        loadingTabs.remove(index);
    }

    public void setTabLoading(boolean loading, int index, int iconResId, String title) {
        if (loading) {
            // A repeated mark for an index already in the set is ignored.
            if (loadingTabs.contains(index)) {
                return;
            }
            loadingTabs.add(index);
        } else {
            loadingTabs.remove(index);
        }
    }

    /**
     * Shares loadingTabs with setTabLoading, so a mark set by either method is cleared by either.
     */
    public void setTabRefreshing(boolean refreshing, int index, int iconResId, String title) {
        if (refreshing) {
            if (loadingTabs.contains(index)) {
                return;
            }
            loadingTabs.add(index);
        } else {
            loadingTabs.remove(index);
        }
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public boolean isBottomBarVisible() {
        return true;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean isFixedTabs() {
        return false;
    }
}
