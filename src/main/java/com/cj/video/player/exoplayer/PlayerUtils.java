/*
 * Turns a PlaylistItem's resource metadata into ResolutionItem lists and picks which item to play.
 * getResourcesFor chooses banner, icon or default resources by full-screen flag and rank, and
 * buildResolutionList maps each meta to an item. The playable and multi-resolution checks filter
 * by label, and getAutoItem prefers an item stored by cacheItem under the video id before falling
 * back to the first item with a URL.
 */
package com.cj.video.player.exoplayer;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.ResourceMeta;
import com.dalvavex.newstart.video.datamanager.Resources;
import com.dalvavex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerUtils {
    private static final int MODE_SECONDARY = 2;

    private final static String TAG = "PlayerUtils";

    /**
     * Keyed by whatever cacheItem receives; getAutoItem looks it up with the video's vid, and a
     * later put replaces the earlier item.
     */
    private final static Map<String, ResolutionItem> itemsByUrl = new HashMap<>();

    public static void cacheItem(String key, ResolutionItem item){
        itemsByUrl.put(key, item);
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0..size-1.
     */
    public static ResolutionItem getItemAt(List<ResolutionItem> items, int index) {
        if (items != null && index >= 0 && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    public static List<ResolutionItem> getResolutionList(PlaylistItem video) {
        return buildResolutionList(video, false);
    }

    /**
     * Returns null when the item has no resources. Outside full screen, metas without a CDN URL
     * are skipped, but index keeps the meta's position: metas [no URL, URL] yield a single item
     * with index 1. In full screen every meta is kept, URL or not.
     */
    public static List<ResolutionItem> buildResolutionList(PlaylistItem video, boolean isFullScreen) {
        List<ResolutionItem> res = new ArrayList<>();

        Resources resources = getResourcesFor(video, isFullScreen);
        if (resources == null) {
            return null;
        }

        List<ResourceMeta> metas = resources.getMetas();
        for (int i = 0; i < metas.size(); ++i) {
            ResourceMeta meta = metas.get(i);
            String url = meta.getCdnUrl();
            if (isFullScreen || !TextUtils.isEmpty(url)) {
                ResolutionItem item = new ResolutionItem();
                item.vid = video.getVid();
                item.setResolution(i, meta.getDefinitionIndex(), meta.getDefinition());
                item.frameWidth = meta.getWidth();
                item.frameHeight = meta.getHeight();
                item.fileSize = meta.getSize();

                // The HD URL comes from the meta's first child whose mid is 2; if there is none,
                // hdUrl stays null.
                ResourceMeta metaExt = findHdMeta(meta);
                if (metaExt != null) {
                    item.hdUrl = metaExt.getCdnUrl();
                }
                item.format = meta.getExtension();

                item.url = url;

                res.add(item);
            }
        }

        return res;
    }

    /**
     * Null when there is nothing to list; otherwise only items carrying a label, which
     * setResolution leaves empty when the definition is empty.
     */
    public static List<ResolutionItem> getPlayableResolutionList(PlaylistItem video) {
        List<ResolutionItem> items = getResolutionList(video);
        if (items == null || items.isEmpty()) {
            return null;
        }

        List<ResolutionItem> res = new ArrayList<>();
        for (ResolutionItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.label)) {
                res.add(item);
            }
        }

        return res;
    }

    public static ResolutionItem getResolutionItem(PlaylistItem video, boolean isFullScreen) {
        if (video == null) {
            return null;
        }

        return getAutoItem(video.getVid(), buildResolutionList(video, isFullScreen));
    }

    public static ResolutionItem getAutoItem(String id, List<ResolutionItem> urls) {
        if (urls == null || urls.size() == 0) {
            LogUtils.error(TAG, "getAutoUrl urls null:");
            return null;
        }

        // A cached item wins even if it is absent from urls, so it can come from another resource
        // list.
        if (TextUtils.isEmpty(id)) {
            return firstPlayableItem(urls);
        } else {
            if (itemsByUrl.containsKey(id)) {
                return itemsByUrl.get(id);
            } else {
                return firstPlayableItem(urls);
            }
        }
    }

    public static boolean hasMultipleResolutions(List<ResolutionItem> items) {
        // Counts labelled items and stops at the second: [labelled, unlabelled, labelled] gives
        // true, [labelled, unlabelled] gives false.
        if (items == null || items.size() < 2) {
            return false;
        }

        int playableCount = 0;
        for (ResolutionItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.label)) {
                playableCount++;
                if (playableCount >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses by URL, not by label, so an unlabelled item with a URL can be picked.
     */
    private static ResolutionItem firstPlayableItem(List<ResolutionItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }

        for (ResolutionItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.url)) {
                return item;
            }
        }

        return null;
    }

    private static Resources getResourcesFor(PlaylistItem video, boolean isFullScreen) {
        if (video == null) {
            return null;
        }

        // Full screen takes precedence over rank; rank MODE_SECONDARY selects the icon resources.
        if (isFullScreen) {
            return video.getPlaylistBannerResources();
        } else if (video.getPlaylistRank() == MODE_SECONDARY) {
            return video.getPlaylistIconResources();
        } else {
            return video.getPlaylistResources();
        }
    }


    private static boolean isResourceAvailable(PlaylistItem item) {
        return item != null && !item.isPlaylistFavorite() && item.getPlaylistBackupResources() != null;
    }

    private static ResourceMeta findHdMeta(ResourceMeta meta) {
        if (meta != null) {
            List<ResourceMeta> titles = meta.getChildren();
            if (titles != null) {
                for (ResourceMeta title : titles) {
                    int titleType = title.getMid();
                    if (titleType == 2) {
                        return title;
                    }
                }
            }
        }
        return null;
    }
}
