/*
 * Serves the home menu and its tab tips. getMenuInfo returns a menu built once from the bundled
 * "default_menu.json" asset and kept in a static field. queryMenuData, limited to once per three
 * seconds, fetches the menu on a background executor, sets menuInfo on the main thread, and caches
 * JSON that validates through MenuCache. queryTip fills a static tip map keyed by channel number
 * and then notifies change listeners. All menu parsing goes through parseMenuInfo, which also
 * passes each validated menu to the icon listener.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonObjectRequest;

public class MenuServiceImpl implements MenuService {
    private static final String TAG = "MenuServiceImpl";

    /**
     * The list is created on the first add. clearCache empties it, so listeners must register
     * again after a clear.
     */
    private List<MenuChangeListener> changeListeners;

    private static final long QUERY_INTERVAL_MS = 3 * 1000L;
    private static final boolean DEBUG = false;

    /**
     * Built once and reused for the process. A failed parse stores null, so the next call reads
     * and parses the asset again.
     */
    private static MenuInfo defaultMenuInfo;
    /**
     * Static and shared by all instances. It stays null until the first tip arrives and then
     * becomes a ConcurrentHashMap keyed by channelNum, so a later tip for the same channel
     * replaces the earlier one.
     */
    private static Map<Integer, MenuTip> menuTips;

    private static final String DEFAULT_MENU_FILE = "default_menu.json";
    private static final String DEFAULT_MENU_NO_GAME_FILE = "default_menu_no_game.json";

    private static final List<String> excludedChannelIds = new ArrayList<>();

    static {
        excludedChannelIds.add("100004");
        excludedChannelIds.add("100017");
        excludedChannelIds.add("100003");
        excludedChannelIds.add("100008");
        excludedChannelIds.add("100010");
    }

    /**
     * Written from a main-thread runnable by handleNetMenuInfo, and on the caller's thread by
     * getMenuInfo, resetQueryTime and clearCache. volatile makes each write visible across
     * threads.
     */
    private volatile MenuInfo menuInfo;
    /**
     * Zero means no query has run yet, which lets the next queryMenuData through.
     */
    private long lastQueryTime;
    private MenuInfoListener iconDownloadListener;

    @Override
    public void setIconDownloadListener(MenuInfoListener l) {
        LogUtils.debug(TAG, "setMenuIconDownloadListener:" + l);
        iconDownloadListener = l;
    }

    @Override
    public void addMenuChangeListener(MenuChangeListener changeListener) {
        if (changeListeners == null) {
            changeListeners = new ArrayList<>();
        }
        changeListeners.add(changeListener);

        // A listener added after tips exist is notified at once through notifyChangeListeners.
        // That call reaches every registered listener, not just the new one.
        if (menuTips != null) {
            notifyChangeListeners();
        }
    }

    @Override
    public void removeMenuChangeListener(MenuChangeListener changeListener) {
        if (changeListeners != null && changeListener != null) {
            changeListeners.remove(changeListener);
        }
    }

    @Override
    public void clearCache() {
        menuInfo = null;
        menuTips = null;
        if (changeListeners != null) {
            changeListeners.clear();
        }
    }

    /**
     * Replaces any menu set by handleNetMenuInfo with the default menu. The result is null if the
     * asset does not parse, validate and load.
     */
    @Override
    public MenuInfo getMenuInfo() {
        LogUtils.debug(TAG, "getMenuInfo");
        // 直接返回默认菜单数据
        menuInfo = getDefaultMenuInfo();
        return menuInfo;
    }

    @Override
    public Map<Integer, MenuTip> getMenuTips() {
        return menuTips;
    }

    private MenuInfo getMenuInfoFromCache() {
        JSONObject jsonObject = MenuCache.loadMenuInfo();
        LogUtils.debug(TAG, "getMenuInfoFromCache jsonObject:" + (jsonObject != null ? jsonObject.toString() : " null "));
        return parseMenuInfo(jsonObject);
    }

    /**
     * Returns the menu only if it parses, passes isAllValid and loads its resources, and null
     * otherwise; a null object yields null. The icon listener is told about a valid menu even if
     * the resource load afterwards fails.
     */
    private MenuInfo parseMenuInfo(JSONObject jsonObject) {
        MenuInfo menuInfo = new MenuInfo();

        boolean parseResult = menuInfo.parseFromJson(jsonObject);

        boolean menuInfoValid = parseResult && menuInfo.isAllValid();
        if (menuInfoValid) {
            LogUtils.debug(TAG, "initMenuData menuInfoListener:" + iconDownloadListener);
            if (iconDownloadListener != null) {
                iconDownloadListener.onMenuInfoReady(menuInfo);
            }
        }

        boolean menuResourceLoadResult = menuInfoValid && menuInfo.loadAllResources();
        LogUtils.debug(TAG, "initMenuData parseResult:" + parseResult + ",menuInfoValid:" +
                menuInfoValid + ",menuResourceLoadResult:" + menuResourceLoadResult);
        if (menuResourceLoadResult) {
            return menuInfo;
        } else {
            return null;
        }
    }

    @Override
    public boolean queryMenuData(boolean refresh) {
        LogUtils.debug(TAG, "queryData " + refresh);
        long curr = System.currentTimeMillis();
        // For example, with the last query at 10000 ms, a call at 12000 ms is refused because 2000
        // < 3000, and a call at 13000 ms goes ahead. The refresh flag is checked only after this
        // limit.
        if (lastQueryTime > 0 && curr - lastQueryTime < QUERY_INTERVAL_MS) {
            LogUtils.debug(TAG, "query interval limit");
            return false;
        }
        // resetQueryTime also sets menuInfo to null. The zeroed time is overwritten just below.
        if (refresh) {
            resetQueryTime();
        }

        lastQueryTime = curr;
        queryDataAsync();
        return true;
    }

    @Override
    public void queryTip() {
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "queryTip ");
                requestMenuTips();
            }
        });
    }

    protected void queryDataAsync() {
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "doQueryData ");
                requestMenuInfoFromNet();
            }
        });
    }

    protected void resetQueryTime() {
        lastQueryTime = 0;
        menuInfo = null;
    }

    public void requestMenuInfoFromNet() {
        LogUtils.debug(TAG, "getMenuInfoFromNet");
        // A successful response goes to handleNetMenuInfo. Errors are only logged, so menuInfo and
        // the cache keep their earlier values.
        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getTabListUrl(), hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.debug(TAG, "getMenuInfoFromNet success:" + (response != null ? response.toString() : " null"));
                handleNetMenuInfo(response);
            }

            @Override
            public void onError(HttpError e) {
                LogUtils.debug(TAG, "getMenuInfoFromNet error:" + (e != null ? e.toString() : "e is null"));
            }
        });
        request.setShouldCache(true);
        request.setIgnoreCache(false);
        request.setRetry(true);
        NetworkManager.addRequest(request, true);
        LogUtils.debug(TAG, "addRequest");
    }

    public void requestMenuTips() {
        LogUtils.debug(TAG, "getMenuTip");
        // Old tips are cleared before the request is sent. Between this call and the response,
        // getMenuTips returns an empty map instead of stale entries.
        if (menuTips != null) {
            menuTips.clear();
        }

        JsonObjectRequest request = new JsonObjectRequest(ApiUrls.getTabTipUrl(), hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.debug(TAG, "getMenuTip success:" + (response != null ? response.toString() : " null"));
                if (response == null) {
                    return;
                }
                JSONArray array = response.optJSONArray("data");

                // Every non-null entry is stored under its channel number, and listeners are
                // notified once after the loop. An empty or missing array clears the map without
                // notifying anyone.
                if (array != null && array.length() > 0) {
                    int len = array.length();

                    MenuTip tip;
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            tip = MenuTip.fromJson(jsonObject);
                            if (tip != null) {
                                ensureTipMap();
                                menuTips.put(tip.channelNum, tip);
                            }
                        }
                    }
                    notifyChangeListeners();

                } else if (menuTips != null) {
                    menuTips.clear();
                }
            }

            @Override
            public void onError(HttpError e) {
                LogUtils.debug(TAG, "getMenuTip error:" + (e != null ? e.toString() : "e is null"));
            }

            private void ensureTipMap() {
                if (menuTips == null) {
                    menuTips = new ConcurrentHashMap<>();
                }
            }
        });
        request.setShouldCache(true);
        request.setIgnoreCache(true);
        request.setRetry(true);
        NetworkManager.addRequest(request, true);
        LogUtils.debug(TAG, "addRequest");
    }

    /**
     * Calls each non-null listener in registration order, on the thread that called this method.
     */
    private void notifyChangeListeners() {
        if (changeListeners == null) {
            return;
        }

        for (MenuChangeListener l : changeListeners) {
            if (l != null) {
                l.onMenuChanged();
            }
        }
    }

    /**
     * A null response, or one without a "data" object, clears the cache by saving null, which
     * MenuCache stores as an empty string.
     */
    private void handleNetMenuInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            MenuCache.saveMenuInfo(null);
            return;
        }

        final JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            MenuCache.saveMenuInfo(null);
            return;
        }

        // Parsing happens on the calling thread, and the result is then assigned on the main
        // thread. A null from a failed parse also replaces the current menuInfo.
        final MenuInfo info = parseMenuInfo(dataObject);
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                menuInfo = info;
            }
        });

        // A second, separate parse on a background thread decides whether to cache. Only JSON that
        // parses and passes isAllValid is saved, and anything else leaves the earlier cache in
        // place.
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isValidMenuInfo(dataObject)) {
                    MenuCache.saveMenuInfo(dataObject);
                }
            }

            private boolean isValidMenuInfo(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return true;
                }

                MenuInfo menuInfo = new MenuInfo();
                boolean result = menuInfo.parseFromJson(jsonObject);
                result = result && menuInfo.isAllValid();
                return result;
            }
        });
    }

    private MenuInfo getDefaultMenuInfo() {
        if (defaultMenuInfo != null) {
            return defaultMenuInfo;
        }

        JSONObject jsonObject;
        String defaultMenuStr = readAssetFile(DEFAULT_MENU_FILE, AppContext.getContext());
        LogUtils.debug(TAG, "getDefaultMenuInfo, defaultMenuStr:" + defaultMenuStr);

        // Any failure, including the empty string returned for an unreadable asset, leaves
        // jsonObject null. parseMenuInfo then returns null.
        try {
            jsonObject = new JSONObject(defaultMenuStr);
        } catch (Exception e) {
            jsonObject = null;
        }
        defaultMenuInfo = parseMenuInfo(jsonObject);

        return defaultMenuInfo;
    }

    /**
     * Joins the lines without their line breaks. Any error returns whatever was read up to that
     * point, which may be an empty string.
     */
    private String readAssetFile(String filePath, Context context) {
        String result = "";

        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(filePath)));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
        } finally {
            FileUtil2.closeQuietly(bufferedReader);
        }

        result = stringBuilder.toString();

        return result;
    }

    /**
     * An empty channel id is allowed. Any other id must not appear in excludedChannelIds.
     */
    private boolean isChannelAllowed() {
        String channelId = ScreenUtils2.getChannelId(AppContext.getContext());
        if (TextUtils.isEmpty(channelId)) {
            return true;
        }
        return !excludedChannelIds.contains(channelId);
    }

}
