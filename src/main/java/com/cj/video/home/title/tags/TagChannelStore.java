/*
 * Keeps the channel lists in static fields shared by every caller: channels is the header order,
 * pendingChannels holds the channels not in it, and savedChannels is the list read from shared
 * preferences. getChannels loads lazily from preferences. mergeChannels reconciles the lists with
 * a freshly loaded full list, and updateChannels applies a new order from the UI; both write the
 * header list back to preferences. Any order change also raises indexChanged, and updateIndex
 * consumes that flag to push the index to the registered TagIndexSelector.
 */
package com.cj.video.home.title.tags;

import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.video.ChannelInfo;

/**
 * Holds the channel state in memory and persists it to shared preferences.
 * This class does nothing related to network operations.
 */
public class TagChannelStore {
    private static final String PREFS_NAME = "sp_channel";
    /**
     * getBaseKey returns this same key, so reads and writes use one preference entry.
     */
    private static final String KEY_CHANNEL = "key_channel_ver1";
    private static TagIndexSelector indexSelector;
    /**
     * Raised by updateIndex and updateChannelsAndSave when the index or the channel order changes.
     * It is cleared only when updateIndex forwards the index to a selector.
     */
    private static boolean indexChanged;
    /**
     * After ensureLoaded, channels and savedChannels refer to the same list object until a merge
     * or update replaces channels.
     */
    private static List<ChannelInfo> channels;
    private static List<ChannelInfo> savedChannels;
    private static volatile boolean editing;
    /**
     * Null until mergeChannels or updateChannelsAndSave assigns it; reset sets it back to null.
     */
    private static List<ChannelInfo> pendingChannels;
    public static final boolean ENABLED = false;

    public static boolean isEditing() {
        return editing;
    }

    public static void setEditing(boolean editing) {
        TagChannelStore.editing = editing;
    }


    public static List<ChannelInfo> getChannels() {
        ensureLoaded();
        return channels;
    }

    /**
     * If preferences hold nothing readable, readChannels returns null, both fields stay null, and
     * the next call tries the read again.
     */
    private static void ensureLoaded() {
        if (savedChannels == null) {
            savedChannels = readChannels(KEY_CHANNEL);
        }
        if (channels == null) {
            channels = savedChannels;
        }
    }

    /**
     * Drops all in-memory lists, including pending, and reloads from preferences.
     */
    public static void reset() {
        channels = null;
        savedChannels = null;
        pendingChannels = null;
        ensureLoaded();
    }

    private static String getUserChannelKey() {
        return KEY_CHANNEL + getUserSuffix();
    }

    public static List<ChannelInfo> getPendingChannels() {
        return pendingChannels;
    }

    /**
     * Keeps only the ids listed in userList that exist in original, in userList order, then sorts
     * them with ChannelInfo.sortChannels. For example, original ids [1,2,3] with userList [3,9,1]
     * gives [3,1] before the sort. A null userList yields an empty list. If ids repeat in
     * original, the last one wins.
     */
    public static void reorderChannels(List<ChannelInfo> original,
                                       List<Integer> userList) {
        if (original == null || original.size() == 0) {
            return;
        }
        // map
        Map<Integer, ChannelInfo> channelInfoMap = new HashMap<Integer, ChannelInfo>();
        for (ChannelInfo channel : original) {
            channelInfoMap.put(channel.getChannelId(), channel);
        }

        // reorder
        List<ChannelInfo> newChannels = new ArrayList<ChannelInfo>();
        if (userList != null) {
            for (Integer id : userList) {
                ChannelInfo channel = channelInfoMap.get(id);
                if (channel != null) {
                    newChannels.add(channel);
                }
            }
        }

        ChannelInfo.sortChannels(newChannels);
        channels = newChannels;
    }

    public static void mergeChannels(List<ChannelInfo> latests) {
        if (latests == null || latests.size() == 0) {
            return;
        }

        Map<Integer, ChannelInfo> channelInfoMap = new HashMap<Integer, ChannelInfo>();
        for (ChannelInfo channel : latests) {
            channelInfoMap.put(channel.getChannelId(), channel);
        }

        // With an existing list, the local order is kept. Each local channel takes the remote
        // name, and local channels missing from latests are dropped. Any remaining item of latests
        // not found in the kept list (by equals) becomes pending. Example: local [A(1),B(2)] and
        // latests [B(2),C(3)] give channels [B] and pending [C].
        if (channels != null) {
            List<ChannelInfo> mergedChannels = new ArrayList<ChannelInfo>(
                    channels);
            Iterator<ChannelInfo> iterator = mergedChannels.iterator();
            while (iterator.hasNext()) {
                ChannelInfo localChannel = iterator.next();
                ChannelInfo remoteChannel = channelInfoMap.get(localChannel
                        .getChannelId());
                if (remoteChannel != null) {
                    localChannel.setChannelName(remoteChannel.getChannelName());
                } else {
                    iterator.remove();
                }
            }

            List<ChannelInfo> pending = new ArrayList<ChannelInfo>(latests);
            Iterator<ChannelInfo> iterator2 = pending.iterator();
            while (iterator2.hasNext()) {
                ChannelInfo channel = iterator2.next();
                if (mergedChannels.contains(channel)) {
                    iterator2.remove();
                }
            }

            pendingChannels = pending;
            channels = mergedChannels;
        } else {
            // On a first load, main channels go into the header list and all others into pending.
            List<ChannelInfo> ordered = new ArrayList<ChannelInfo>();
            List<ChannelInfo> pending = new ArrayList<ChannelInfo>();

            for (ChannelInfo channel : latests) {
                if (channel.isMainChannel()) {
                    ordered.add(channel);
                } else {
                    pending.add(channel);
                }
            }

            channels = ordered;
            pendingChannels = pending;
        }
        // Runs in both branches, but not when latests is null or empty.
        saveChannels(channels, getBaseKey());
    }

    /**
     * Subscribe channels are never written. A null list writes nothing and leaves the stored value
     * as it was.
     */
    private static void saveChannels(List<ChannelInfo> channelInfos, String key) {
        if (channelInfos == null) {
            return;
        }
        JSONArray allData = new JSONArray();
        for (ChannelInfo channel : channelInfos) {
            if (!ChannelInfo.isSubscribeChannel(channel)) {
                allData.put(channel.toJson());
            }
        }
        SpUtil.setValue(PREFS_NAME, AppContext.getContext(), key, (Object) allData.toString());
    }

    /**
     * Returns null when the value is empty or not a JSON array. Entries for which fromJson returns
     * null are skipped.
     */
    private static List<ChannelInfo> readChannels(String key) {
        String allData = (String) SpUtil.getValue(PREFS_NAME, AppContext.getContext(), key, (Object) "");
        if (TextUtils.isEmpty(allData)) {
            return null;
        }

        JSONArray allDataArray = null;
        try {
            allDataArray = new JSONArray(allData);
        } catch (JSONException e) {
            return null;
        }

        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        for (int i = 0; i < allDataArray.length(); i++) {
            ChannelInfo channel = ChannelInfo.fromJson(allDataArray
                    .optJSONObject(i));
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public static void setIndexSelector(TagIndexSelector selector) {
        indexSelector = selector;
    }

    /**
     * The flag goes up when the selector's index differs or was already raised by an order change.
     * For example, after updateChannels reorders the list, updateIndex with an unchanged index
     * still calls setIndex. With no selector, the flag stays raised.
     */
    public static void updateIndex(int index) {
        if (indexSelector != null && indexSelector.getIndex() != index) {
            indexChanged = true;
        }
        if (indexChanged && indexSelector != null) {
            indexChanged = false;
            indexSelector.setIndex(index);
        }
    }

    public static void updateChannels(List<ChannelInfo> channelInfos) {
        updateChannelsAndSave(channelInfos, getBaseKey());
    }

    /**
     * channelInfos must not be null, since it is copied straight away. The order counts as changed
     * when the sizes differ or when any position holds a different id: old [1,2,3] and new [1,3,2]
     * differ at position 1.
     */
    private static void updateChannelsAndSave(List<ChannelInfo> channelInfos,
                                              String key) {
        // whether the channel order differs from the current one
        List<ChannelInfo> oldChannels = channels == null ? new ArrayList<ChannelInfo>()
                : new ArrayList<ChannelInfo>(channels);

        List<ChannelInfo> newChannels = new ArrayList<ChannelInfo>(channelInfos);

        boolean indexChange = false;
        if (oldChannels.size() != newChannels.size()) {
            indexChange = true;
        } else {
            for (int i = 0; i < oldChannels.size(); i++) {
                if (oldChannels.get(i).getChannelId() != newChannels.get(i)
                        .getChannelId()) {
                    indexChange = true;
                    break;
                }
            }
        }
        if (indexChange) {
            // The old channels plus the old pending ones, minus everything in the new list, become
            // the new pending list. Those leftover channels are unselected and unpinned. The new
            // list then replaces channels and is saved.
            List<ChannelInfo> workingChannels = channels == null ? new ArrayList<ChannelInfo>()
                    : new ArrayList<ChannelInfo>(channels);
            if (pendingChannels != null) {
                workingChannels.addAll(pendingChannels);
            }
            List<ChannelInfo> copy = new ArrayList<ChannelInfo>(newChannels);
            Iterator<ChannelInfo> iterator = workingChannels.iterator();
            while (iterator.hasNext()) {
                ChannelInfo channel = iterator.next();
                if (copy.contains(channel)) {
                    iterator.remove();
                    continue;
                }
                channel.setSelected(false);
                channel.setPinned(false);
            }
            pendingChannels = workingChannels;
            channels = copy;
            saveChannels(channels, key);
        }
        // This step can only raise the flag, never lower it; only updateIndex clears it.
        if (!indexChanged) {
            indexChanged = indexChange;
        }
    }

    private static String getUserSuffix() {
        return "";
    }

    private static String getBaseKey() {
        return KEY_CHANNEL;
    }
}
