/*
 * Holds the ResourceMeta entries parsed from a JSON array, sorted by ResourceMeta's natural order,
 * and answers duration, size and dimension queries from the list's first entry. parseMetaArray
 * fills metaList and firstMeta. peekMeta creates the list lazily, seeding it with firstMeta, and
 * returns element 0. Getters return 0 and setters do nothing when there is no entry. A parcel
 * round-trip carries only metaList.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class Resources extends JsonModel implements Parcelable {

    /**
     * Kept sorted by parseMetaArray and setMetaList; element 0 is the entry every single-value
     * getter and setter reads.
     */
    private List<ResourceMeta> metaList;
    /**
     * First entry after the last successful parse; it is only used to seed the list when metaList
     * is null or empty.
     */
    private ResourceMeta firstMeta;

    public Resources() {

    }

    /**
     * Only the list is restored, so firstMeta stays null here and every read comes from the list's
     * first element.
     */
    protected Resources(Parcel in) {
        metaList = in.createTypedArrayList(ResourceMeta.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(metaList);
    }

    @Override
    public boolean parse(JSONObject json) {
        return parseMetaArray(json, "streaming_data");
    }

    /**
     * Replaces metaList with one entry per array slot. An entry is added whatever
     * ResourceMeta.parse returns, and a non-object slot passes null to it. For example, three
     * slots always give three entries.
     */
    public boolean parseMetaArray(JSONObject json, String arrayName) {
        if (json == null) {
            return false;
        }

        JSONArray array = json.optJSONArray(arrayName);
        // A missing or empty array returns false and leaves the earlier metaList and firstMeta
        // untouched.
        if (array == null || array.length() == 0) {
            return false;
        }

        metaList = new ArrayList<>();
        JSONObject object = null;
        for (int i = 0; i < array.length(); i ++) {
            object = array.optJSONObject(i);
            ResourceMeta meta = new ResourceMeta();
            meta.parse(object);
            metaList.add(meta);
        }
        // Needs ResourceMeta to be Comparable; the sort order decides which entry becomes the
        // default.
        Collections.sort(metaList);
        if (metaList.size() > 0) {
            firstMeta = metaList.get(0);
            return true;
        }
        return false;
    }

    /**
     * This getter and the ones below return 0 when there is no entry, so callers cannot tell a
     * missing entry from a real zero.
     */
    public long getDuration() {
        ResourceMeta meta = peekMeta();
        if (meta == null)
            return 0;
        return meta.getDuration();
    }

    public int getWidth() {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return 0;
        }
        return meta.getWidth();
    }

    /**
     * Changes the shared first entry in place, so the new width is also visible through getMetas
     * and getMeta.
     */
    public void setWidth(int width) {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return;
        }
        meta.setWidth(width);
    }


    public int getHeight() {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return 0;
        }
        return meta.getHeight();
    }

    public void setHeight(int height) {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return;
        }
        meta.setHeight(height);
    }

    public double getRatio() {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return 0;
        }
        return meta.getWidthHeightRatio();
    }

    public long getSize() {
        ResourceMeta meta = peekMeta();
        if (meta == null) {
            return 0;
        }
        return meta.getSize();
    }

    /**
     * Never returns null. It returns the live list, not a copy, so a caller's edits change what
     * the other getters see.
     */
    public List<ResourceMeta> getMetas() {
        ensureMetas();
        return metaList;
    }

    /**
     * getMeta, getFirstMeta and getDefaultMeta all return the same object: the list's first entry,
     * or null.
     */
    public ResourceMeta getMeta() {
        return peekMeta();
    }

    public ResourceMeta getFirstMeta() {
        return peekMeta();
    }

    public ResourceMeta getDefaultMeta() {
        return peekMeta();
    }

    private void ensureMetas() {
        if (metaList == null) {
            metaList = new ArrayList<>();
        }

        // Covers a list that exists but is empty, for example after setMetaList was given an empty
        // list.
        if (metaList.size() == 0 && firstMeta != null) {
            metaList.add(firstMeta);
        }
    }

    /**
     * Sorts the caller's list in place and keeps that reference. Null is accepted and is later
     * rebuilt by initMetas.
     */
    public void setMetaList(List<ResourceMeta> metaList) {
        if (metaList != null && metaList.size() > 0) {
            Collections.sort(metaList);
        }
        this.metaList = metaList;
    }

    /**
     * Unlike ensureMetas, this only acts when the list is null; an empty list stays empty, and
     * peekMeta then returns null.
     */
    private void initMetas() {
        if (metaList == null) {
            metaList = new ArrayList<>();
            if (firstMeta != null)
                metaList.add(firstMeta);
        }
    }

    private ResourceMeta peekMeta() {
        initMetas();
        if (metaList == null || metaList.isEmpty()) {
            return null;
        }
        return this.metaList.get(0);
    }

    /**
     * Reads the field without seeding it. After setMetaList(null) this reports empty even though
     * peekMeta would still return firstMeta.
     */
    public boolean isMetaEmpty() {
        return metaList == null || metaList.isEmpty();
    }

    public static final Creator<Resources> CREATOR = new Creator<Resources>() {
        @Override
        public Resources[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public Resources createFromParcel(Parcel source) {
            return createInstance(source);
        }

        public Resources createInstance(Parcel source) {
            return new Resources(source);
        }

        public Resources[] createArray(int size) {
            return new Resources[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
