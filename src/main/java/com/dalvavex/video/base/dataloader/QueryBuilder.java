/*
 * Builds request URLs from a scheme, a class-wide host, a subclass host path and a query string.
 * Callers put values under keys with putParam. buildQueryString then writes the subclass's
 * required keys in order, followed by every extra param, and throws if a required key has no
 * value. buildUrl joins these parts unless a custom URL overrides them all. Host and scheme are
 * static, so setHost changes the URLs of every builder.
 */
package com.dalvavex.video.base.dataloader;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.video.UrlConfig;

public abstract class QueryBuilder {

    public static final String apiVersion = "15";
    protected final String simpleName = getClass().getSimpleName();

    protected static String scheme;
    protected static String plainScheme;
    protected static String host;

    static {
        // The host comes from UrlConfig once, at class load. On SDK 19 and below, the default
        // scheme drops to plain http.
        scheme = "https";
        plainScheme = "http";
        host = UrlConfig.getInstance().getHost2();
        if (Build.VERSION.SDK_INT <= 19) {
            scheme = plainScheme;
        }
    }

    private String customScheme = "";

    private final String iidKey = "iid";

    /**
     * IdentityHashMap compares keys by reference, so a lookup finds a value only when it uses the
     * same String instance. Interned literals meet this rule. Two equal but distinct key strings
     * become two entries and are both written out.
     */
    private final IdentityHashMap<String, String> params = new IdentityHashMap<>();
    private final IdentityHashMap<String, String> extraParams = new IdentityHashMap<>();

    private String path;
    private final Map<String, File> files = new HashMap<String, File>();
    private List<File> fileList = new ArrayList<>();

    /**
     * When non-empty, buildUrl and buildBaseUrl return it unchanged and ignore params, scheme and
     * host.
     */
    protected String customUrl;

    public QueryBuilder() {
        init();
    }


    /**
     * A null key or value is dropped; the int overload below only rejects a null key.
     */
    public void putParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        params.put(key, value);
    }

    void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void putParam(String key, int value) {
        if (key == null) {
            return;
        }

        params.put(key, String.valueOf(value));
    }

    /**
     * A null value is stored, and buildQueryString writes it out as the text "null".
     */
    public void putExtraParam(String key, String value) {
        if (key == null) {
            return;
        }

        extraParams.put(key, value);
    }


    public void putExtraParam(String key, int value) {
        if (key == null) {
            return;
        }

        extraParams.put(key, String.valueOf(value));
    }

    /**
     * Adds the entries to the existing map; a key that is already present gets the new file.
     */
    public void putFiles(Map<String, File> f) {
        if (f == null) {
            return;
        }
        files.putAll(f);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileList(List<File> fiList) {
        this.fileList = fiList;
    }

    public IdentityHashMap<String, String> getParams() {
        return params;
    }

    public IdentityHashMap<String, String> getExtraParams() {
        return extraParams;
    }

    protected abstract String getEndpoint();

    protected abstract String[] getRequiredKeys();

    public String getPath() {
        return path;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public List<File> getFileList() {
        return fileList;
    }

    /**
     * Return the string describing the query.
     */
    protected String buildQueryString() throws MissingRequiedParameterException, UnsupportedEncodingException {

        // With required keys a, b (values 1, 2) and extra c=3, the result is "a=1&b=2&c=3". Values
        // are appended as stored.
        StringBuffer buffer = new StringBuffer();

        final String[] keys = getRequiredKeys();

        // With no required keys the method returns null, and buildUrl then leaves out the whole
        // query, extras included.
        if (keys == null || keys.length == 0) {
            return null;
        }

        if (keys.length > 0) {
            buffer.append(keys[0]);
            buffer.append("=");
            buffer.append(getRequiredParam(keys[0]));
        }

        for (int i = 1; i < keys.length; i++) {
            buffer.append("&");
            buffer.append(keys[i]);
            buffer.append("=");
            buffer.append(getRequiredParam(keys[i]));
        }

        // Extras follow in IdentityHashMap iteration order, which is not the order they were
        // inserted.
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                buffer.append("&");
                buffer.append(e.getKey());
                buffer.append("=");
                buffer.append(e.getValue());
            }
        }
        return buffer.toString();
    }

    public void setCustomScheme(String scheme) {
        this.customScheme = scheme;
    }

    /**
     * A custom scheme, if set, replaces the static one; the host and path stay the same.
     */
    public String buildUrl() throws MissingRequiedParameterException, UnsupportedEncodingException {
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }

        String query = buildQueryString();

        String queryString;
        if (query == null) {
            queryString = "";
        } else {
            queryString = "?" + query;
        }

        if (!TextUtils.isEmpty(customScheme)) {
            return customScheme + "://" + host + getHostPath() + queryString;
        } else {
            return scheme + "://" + host + getHostPath() + queryString;
        }
    }

    public static String getBaseUrl() {
        return scheme + "://" + host;
    }

    /**
     * Uses the static scheme even when a custom scheme is set.
     */
    public String buildBaseUrl() throws MissingRequiedParameterException, UnsupportedEncodingException {
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }

        return scheme + "://" + host + getHostPath();
    }

    protected abstract String getHostPath();

    /**
     * Throws with the key and the subclass endpoint, so buildUrl fails and PagedDataLoader keeps
     * its previous URL.
     */
    private String getRequiredParam(String key) throws MissingRequiedParameterException {
        String value = params.get(key);
        if (value == null) {
            throw new MissingRequiedParameterException(key, getEndpoint());
        }

        return value;
    }

    private String getExtraParam(String key) {
        return extraParams.get(key);
    }

    private void init() {
    }

    public static void setHost(String mHost) {
        if (mHost.startsWith("http://")) {
            host = mHost.substring(7);
        } else if (mHost.startsWith("https://")) {
            host = mHost.substring(8);
        } else {
            host = mHost;
        }
    }
}
