/*
 * Keeps one process-wide configuration of server hosts and a channel, and offers static helpers
 * that edit URL query strings and attach a fixed set of device and app parameters. init creates
 * the singleton and stores the primary and secondary hosts; getInstance throws until then, and
 * buildUrl depends on it for the channel. Query edits go through setQueryParam, which removes any
 * old value with removeQueryParam before appending, so setting the same key twice leaves one copy.
 * Static fields such as the referer, the param provider and the scheme are shared by every caller.
 */
package app.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.NetworkUtils;
import com.dalvavex.utils.ScreenUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlConfig {
    private static final String TAG = "UrlNew";

    public static final String SAFE_USER_INFO_FILE = "safe_user_info_file";
    public static final String SAFE_USER_INFO_KEY = "safe_user_info";

    /**
     * Mutable and shared; the static block drops it to plain http on API level 19 and below.
     */
    public static String scheme = "https";

    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    /**
     * Created lazily by ensureInstance under the class lock; only init, setHost and
     * setSecondaryHost create it.
     */
    private volatile static UrlConfig instance = null;

    private String host;
    private String secondaryHost;
    private String baseUrl;
    private final Map<String, String> hostMap = new HashMap<String, String>();
    private static ParamProvider paramProvider;
    private static String oaid;
    private static String cachedPackageName;
    private String channel = "";

    private static String umStr;

    private static String referer;

    /**
     * setHost resets this to the primary host; setCurrentHost may point it anywhere else.
     */
    private volatile String currentHost;

    static {
        // Fall back to plain http on API 19 and below
        if (Build.VERSION.SDK_INT <= 19) {
            UrlConfig.scheme = SCHEME_HTTP;
        }
    }

    private UrlConfig() {

    }


    public UrlConfig setSecondaryHost(String secondaryHost) {
        if (TextUtils.isEmpty(secondaryHost)) {
            return this;
        }
        // Writes go to the shared instance; with a private constructor and ensureInstance as the
        // only creator, that is the same object as this. Empty input keeps the previous value.
        ensureInstance();
        instance.secondaryHost = extractHost(secondaryHost);
        return this;
    }

    private static void ensureInstance() {
        synchronized (UrlConfig.class) {
            if (instance == null) {
                instance = new UrlConfig();
            }
        }
    }

    public UrlConfig setHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return this;
        }
        ensureInstance();
        // host keeps just the lower-cased host name, while baseUrl keeps the whole input, path and
        // letter case included, plus a trailing slash.
        instance.host = extractHost(host);
        instance.currentHost = instance.host;
        instance.baseUrl = addTrailingSlash(host);
        return this;
    }

    private String addTrailingSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return !url.endsWith("/") ? url + "/" : url;
    }


    private static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Input not starting with http comes back only lower-cased; otherwise Uri supplies the
        // host part.
        String s = url.toLowerCase();
        if (!s.startsWith("http") && !s.startsWith("https")) {
            return s;
        }
        Uri uri = Uri.parse(s);
        return uri.getHost();
    }

    public UrlConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            // buildUrl reaches here for the channel, so it throws until init has run.
            throw new RuntimeException("not init");
        }
        return instance;
    }

    public String getHost2() {
        String host = this.host;
        if (TextUtils.isEmpty(host)) {
            throw new RuntimeException("HOST is empty");
        }
        return host;
    }

    public String getSecondaryOrHost() {
        String host = this.secondaryHost;
        // Falls back to the primary host when no secondary host is set; throws only if both are
        // empty.
        if (TextUtils.isEmpty(host)) {
            host = this.host;
        }

        if (TextUtils.isEmpty(host)) {
            throw new RuntimeException("HOST is empty");
        }
        return host;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Empty arguments are ignored, so calling again only replaces the hosts given non-empty.
     */
    public static UrlConfig init(String host, String secondaryHost) {
        ensureInstance();
        instance.setHost(host);
        instance.setSecondaryHost(secondaryHost);
        return instance;
    }

    public UrlConfig putHost(String key, String hostValue) {
        // Pairs with an empty key or value are dropped; the map has no locking.
        if (!TextUtils.isEmpty(hostValue) && !TextUtils.isEmpty(key)) {
            hostMap.put(key, hostValue);
        }
        return this;
    }

    public synchronized String getCurrentHost() {
        return this.currentHost;
    }

    public synchronized void setCurrentHost(String host) {

        this.currentHost = host;
    }

    public interface ParamProvider {
        public String getExtra();

        public int getCode();

        public String getJsvcVersion();
    }

    public static void setParamProvider(ParamProvider paramProvider) {
        UrlConfig.paramProvider = paramProvider;
    }

    public static String addCommonParams(String url) {
        return buildUrl(url, null);
    }

    public static void setReferer(String url) {
        referer = url;
    }

    /**
     * A null url comes back null. Each parameter goes through setQueryParam, which replaces any
     * earlier value of the same key and skips empty values, so a missing oaid, referer or umstr
     * simply leaves that key out. Values passed through encodeParam are escaped; the rest, such as
     * the channel and package name, are added as returned. time is Unix seconds.
     */
    public static String buildUrl(String url, String fromAppId) {
        if (url == null) {
            return url;
        }
        Context ctx = AppContext.getContext();
        String revUrl = url;
        if (!TextUtils.isEmpty(fromAppId)) {
            revUrl = setQueryParam(url, "from_appid", fromAppId);
        }
        // 公共参数
        revUrl = setQueryParam(revUrl, "appid", UrlConfig.getInstance().getChannel());
        revUrl = setQueryParam(revUrl, "m", ScreenUtils2.getM(ctx));
        revUrl = setQueryParam(revUrl, "m2", ScreenUtils2.getM2(ctx));
        revUrl = setQueryParam(revUrl, "oaid", getOaid());
        revUrl = setQueryParam(revUrl, "ch", ScreenUtils2.getChannel(ctx));
        revUrl = setQueryParam(revUrl, "vc", String.valueOf(PackageHelper.getVersionCode(ctx, ctx.getPackageName())));
        // Without a ParamProvider the jsvc value falls back to 0.
        revUrl = setQueryParam(revUrl, "jsvc", paramProvider != null ? paramProvider.getJsvcVersion() : "0");
        revUrl = setQueryParam(revUrl, "sys", encodeParam(Build.MODEL));
        revUrl = setQueryParam(revUrl, "net", NetworkUtils.getNetworkClassCode(ctx));
        revUrl = setQueryParam(revUrl, "os", String.valueOf(Build.VERSION.SDK_INT));
        revUrl = setQueryParam(revUrl, "os_name", String.valueOf(Build.VERSION.RELEASE));
        revUrl = setQueryParam(revUrl, "time", String.valueOf(System.currentTimeMillis() / 1000));
        revUrl = setQueryParam(revUrl, "os_type", "Android");
        revUrl = setQueryParam(revUrl, "umstr", encodeParam(getUmStr()));
        revUrl = setQueryParam(revUrl, "mf", encodeParam(Build.MANUFACTURER));
        revUrl = setQueryParam(revUrl, "brand", encodeParam(Build.BRAND));
        revUrl = setQueryParam(revUrl, "re", encodeParam(referer));
        revUrl = setQueryParam(revUrl, "pkg", getPackageName(ctx));
        revUrl = setQueryParam(revUrl, "sdk_src","browser_main");

        return revUrl;
    }

    private static String getPackageName(Context ctx) {
        if (ctx == null) {
            return "";
        }
        // Caches the first non-empty package name; a null context yields an empty string and
        // caches nothing.
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = ctx.getPackageName();
        }
        return cachedPackageName;
    }

    public static String encodeParam(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Newlines are stripped first. If the string has more bytes than chars, it holds
            // non-ASCII text and goes through URLEncoder, where a space becomes +; otherwise
            // Uri.encode is used, where a space becomes %20, as in AB 1 to AB%201. Empty input and
            // encoding failures give null, which setQueryParam treats as absent.
            value = value.replace("\n", "");
            if (value.length() < value.getBytes().length) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    value = null;
                }
            } else {
                try {
                    value = Uri.encode(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                    value = null;
                }
            }
        } else {
            value = null;
        }
        return value;
    }

    public static String getUmStr() {
        if (!TextUtils.isEmpty(umStr)) {
            return umStr;
        }
        return umStr;
    }

    /**
     * 在url后拼接某个字符串 string
     *
     * @param url    原地址
     * @param string 拼接的字符串
     * @return 拼接后的地址
     */
    public static String appendQuery(String url, String string) {
        // Adds ? when the url has none and & unless it already ends in ? or &, so p?a=1 plus b=2
        // gives p?a=1&b=2; the key is not checked for duplicates.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(string)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        }

        String s = sb.toString();
        if (!s.endsWith("?") && !s.endsWith("&")) {
            sb.append("&");
        }
        sb.append(string);
        return sb.toString();
    }

    /**
     * 设置url的参数
     */
    public static String setQueryParam(String url, String key, String value) {
        // An empty value leaves the url as is, including any old value of the key.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        // Removal runs first so the key appears once; the contains check after it catches a
        // removal that left the key in place, and then nothing is appended.
        url = removeQueryParam(url, key);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String paramHeader1 = String.format("?%s=", key);
        String paramHeader2 = String.format("&%s=", key);
        if (url.contains(paramHeader1) || url.contains(paramHeader2)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        }

        String s = sb.toString();
        if (!s.endsWith("?") && !s.endsWith("&")) {
            sb.append("&");
        }
        sb.append(key);
        sb.append("=");
        sb.append(value);
        return sb.toString();
    }

    /**
     * 移除url中的参数
     */
    public static String removeQueryParam(String url, String removeKey) {
        LogUtils.debug(TAG, "removeKey:" + removeKey + " ,url: " + url);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(removeKey)) {
            return null;
        }
        // Quick exit when the key text appears nowhere; if it appears anywhere, even in the path,
        // the query is rebuilt.
        if (!url.contains(removeKey)) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            Set<String> set = uri.getQueryParameterNames();
            if (set != null && set.size() > 0) {
                // A HashMap keeps only the first value of a repeated key and loses the original
                // order, so the rebuilt query may list the remaining parameters differently; key
                // matching ignores case.
                Map<String, String> keyValues = new HashMap<String, String>();
                String key;
                for (String pKey : set) {
                    if (!TextUtils.isEmpty(pKey) && !removeKey.equalsIgnoreCase(pKey)) {
                        keyValues.put(pKey, uri.getQueryParameter(pKey));
                    }
                }
                StringBuilder revBuild = new StringBuilder();
                for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                    key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(revBuild)) {
                        revBuild.append("&");
                    }
                    // Names and values are re-encoded with Uri.encode and set as an already
                    // encoded query.
                    revBuild.append(Uri.encode(key));
                    revBuild.append("=");
                    revBuild.append(Uri.encode(value));
                }
                LogUtils.debug(TAG, "new query:" + revBuild.toString());
                Uri newUri = uri.buildUpon().encodedQuery(revBuild.toString()).build();
                String newUrl = newUri.toString();
                LogUtils.debug(TAG, "newUrl:" + newUrl);
                return newUrl;
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "removeUrlKey error", e);
        }

        // A url with no query, or one that fails to parse, comes back unchanged.
        return url;
    }

    public static String getQueryParam(String url, String key, String def) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            Uri uri = Uri.parse(url);
            // A missing key gives null, not def; def is used only for empty input or a parse
            // error.
            return uri.getQueryParameter(key);
        } catch (Exception e) {

        }
        return def;
    }

    public static String appendExtVer(String url) {
        if (url == null) {
            return url;
        }
        return setQueryParam(url, "ext_ver", "1");
    }

    /**
     * @param newScheme http / https / ...
     */
    public static String changeScheme(String url, String newScheme) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(newScheme)) {
            return url;
        }
        try {
            URI uri = new URI(url);
            String oldSchema = uri.getScheme();
            // Scheme comparison ignores case; the raw scheme-specific part and fragment keep their
            // escapes, so only the scheme text changes. Unparsable input comes back unchanged.
            if (newScheme.equalsIgnoreCase(oldSchema)) {
                return url;
            }
            String revUrl = newScheme + ":" + uri.getRawSchemeSpecificPart()
                    + (uri.getRawFragment() != null ? "#" + uri.getRawFragment() : "");
            return revUrl;
        } catch (Exception e) {
            LogUtils.debug(TAG, "changeScheme error", e);
        }
        return url;
    }

    public static String replaceHost(String url, String host) {
        Uri uri = Uri.parse(url);
        String old = uri.getHost();
        String schema = uri.getScheme();
        String oldPrefix = schema + "://" + old;
        String prefix = schema + "://" + host;
        if (url.startsWith(oldPrefix)) {
            return prefix + url.substring(oldPrefix.length());
        }
        return url;
    }

    public static String getRecordUrl() {
        // baseUrl already ends in a slash from setHost, so the path is joined directly.
        return addCommonParams(instance.getBaseUrl() + "app/record");
    }

    private static String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {

        }
        return oaid;
    }

    public String getH5Host() {
        return getMappedUrl("h5_host");
    }

    public String getH5HostName() {
        return getMappedHostName("h5_host");
    }

    public String getImgUploadHost() {
        return getMappedUrl("img_upload_host");
    }

    public String getImgUploadHostName() {
        return getMappedHostName("img_upload_host");
    }

    public String getDanmuHost() {
        return getMappedUrl("danmu_host");
    }

    private String getMappedUrl(String key) {
        String host = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            host = hostMap.get(key);
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        } else {
            // Mapped values always come back with a trailing slash; unmapped or empty keys give
            // null.
            host = host.endsWith("/") ? host : host + "/";
            return host;
        }
    }

    public String getMappedHostName(String key) {
        String url = getMappedUrl(key);
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            // Values starting with http are reduced to their host; others keep the mapped text
            // with its added slash, and unmapped keys give an empty string.
            if (url.startsWith("http") || url.startsWith("https")) {
                Uri uri = Uri.parse(url);
                url = uri.getHost();
            }
        }
        return url;
    }


    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            url = url.trim();
        }
        try {
            URL host = new URL(url);
            String scheme = host.getProtocol();
            // URL reports the protocol in lower case, so only http and https with a non-empty host
            // pass; a malformed string gives false.
            if ((SCHEME_HTTPS.equals(scheme) || SCHEME_HTTP.equals(scheme))) {
                if (TextUtils.isEmpty(host.getHost())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
