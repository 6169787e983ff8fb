package com.dalvavex.newstart.video.datamanager.menu;

import java.util.Map;

/**
 * 首页菜单接口
 */
public interface MenuService {
    /**
     * 设置图标下载监听器
     */
    void setIconDownloadListener(MenuInfoListener l);

    /**
     * 查询tip
     */
    void queryTip();

    /**
     * 查询数据
     * 3秒内只调用一次
     */
    boolean queryMenuData(boolean refresh);

    /**
     * 注册菜单数据变更监听器
     */
    void addMenuChangeListener(MenuChangeListener changeListener);

    /**
     * 取消注册菜单数据变更监听器
     */
    void removeMenuChangeListener(MenuChangeListener changeListener);

    /**
     * 获取菜单数据
     *
     * @return MenuInfo
     */
    MenuInfo getMenuInfo();

    /**
     * 获取菜单 TIP 数据
     *
     * @return Map<频道ID, MenuTip>
     */
    Map<Integer, MenuTip> getMenuTips();

    /**
     * Drops the in-memory menu and tips and unregisters every change listener. The parsed default
     * menu is kept.
     */
    void clearCache();
}
