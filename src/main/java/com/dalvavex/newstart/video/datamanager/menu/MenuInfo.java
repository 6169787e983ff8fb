/*
 * Holds one parsed menu. parseFromJson turns each usable entry of "tab_data" into a MenuItem keyed
 * by consecutive index, and separately lists the items whose channel type counts as shaped. The
 * parse is accepted only if the item count equals "tab_show_num", that count lies between 3 and 5,
 * and at least one shaped item exists. isAllValid and loadAllResources then walk the items in
 * insertion order and stop at the first failure. Both return false until a parse has filled the
 * map.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuInfo {
    /**
     * 主菜单可点击的个数
     */
    public int tabShowNum;

    /**
     * Keys are given only to entries that parse, so skipped entries leave no gap. For example,
     * entries [A, null, B] get keys 0 and 1.
     */
    LinkedHashMap<Integer, MenuItem> tabsByIndex = new LinkedHashMap<>();
    /**
     * Each shaped item gets a position equal to its rank among shaped items, which is separate
     * from its index.
     */
    LinkedList<MenuItem> shapeItems = new LinkedList<>();

    /**
     * 判断对应的菜单项是否合法
     *
     * @return true 合法，false 非法
     */
    public boolean isAllValid() {
        if (tabsByIndex.isEmpty()) {
            return false;
        }

        // The result comes from the last item checked, and the loop stops at the first invalid
        // one, so true means every item passed.
        boolean result = false;
        for (MenuItem menuItem : tabsByIndex.values()) {
            result = menuItem.isValid2();
            if (!result) {
                break;
            }
        }
        return result;
    }

    public boolean parseFromJson(JSONObject object) {
        boolean parseResult = false;

        if (object == null) {
            return parseResult;
        }

        tabShowNum = object.optInt("tab_show_num");
        JSONArray jsonArray = object.optJSONArray("tab_data");

        if (jsonArray == null) {
            return parseResult;
        }

        int index = 0;
        int shapePosition = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }

            MenuItem menuItem = new MenuItem(index);
            boolean result = menuItem.parseFromJson(item);
            if (!result) {
                continue;
            }

            //判断该菜单是不是有额外的样式
            if (menuItem.isShapeChannel()) {
                menuItem.setPosition(shapePosition);
                shapeItems.add(menuItem);
                shapePosition++;
            }

            tabsByIndex.put(index, menuItem);
            index++;
        }

        // 判断菜单数是否与预期一致
        if (tabsByIndex.size() != tabShowNum) {
            return parseResult;
        }

        if (!(tabShowNum >= 3 && tabShowNum <= 5)) {
            return parseResult;
        }

        // 至少有一项弧形菜单
        if (shapeItems.size() <= 0) {
            return parseResult;
        }

        parseResult = true;
        return parseResult;
    }

    public boolean loadAllResources() {
        if (tabsByIndex.isEmpty()) {
            return false;
        }
        boolean result = false;
        for (MenuItem item : tabsByIndex.values()) {
            result = item.loadResource();
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * 返回主菜单可装载的选项们
     *
     * @return LinkedHashMap，key从0顺序自增
     */
    public LinkedHashMap<Integer, MenuItem> getTabMap() {
        return tabsByIndex;
    }

    /**
     * 菜单上所有的选项数据
     *
     * @return 选项列表
     */
    public Collection<MenuItem> getItems() {
        return tabsByIndex.values();
    }

    /**
     * 返回特殊形态默认可加载的选项
     *
     * @return 弧形选项链表
     */
    public List<MenuItem> getShapeItems() {
        return shapeItems;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("\n");
        for (MenuItem item : tabsByIndex.values()) {
            if (item == null) {
                continue;
            }
            result.append(item.toString());
            result.append("\n");
        }
        return result.toString();
    }
}
