/*
 * A plain holder for one tab's key, title, subtitle, normal and selected icon resources, and type.
 */
package com.cj.video.main.tab;

public class TabItem {

    public String name;
    public String title;
    public String subtitle;
    public int iconResId;
    public int selectedIconResId;
    public int type;

    public TabItem(String tabKey, String title, int iconResId, int selectedIconResId) {
        // The shorter constructors copy title into subtitle, and this one also sets type to 0.
        this(tabKey, title, title, iconResId, selectedIconResId, 0);
    }

    public TabItem(String tabKey, String title, int iconResId, int selectedIconResId, int type) {
        this(tabKey, title, title, iconResId, selectedIconResId, type);
    }

    public TabItem(String tabKey, String title, String subtitle, int iconResId, int selectedIconResId, int type) {
        this.name = tabKey;
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.type = type;
    }
}
