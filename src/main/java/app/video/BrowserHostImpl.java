/*
 * Answers plugin-side questions about the host app by reading host classes through the RePlugin
 * host class loader. Build type, flavor, version, log switch, channel and analytics key are
 * gathered once by loadHostInfo into a static Bundle that every instance shares, and later getters
 * only read that Bundle. Device identifiers are fetched by reflection on each call and come back
 * as an empty string on failure; the hashed variants pass them through Md5Util. Meta-data, OAID
 * and resource ids come straight from the package manager, the default preferences and
 * LocalHostManager.
 */
package app.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.browser.host.BuildType;
import com.qihoo.browser.host.FlavorType;
import com.qihoo.browser.host.inferfaces.Host;
import com.qihoo360.replugin.RePlugin;

/**
 * Host information, read from the host app via reflection and cached.
 */
public class BrowserHostImpl implements Host {
    private static final String TAG = "BrowserHost";
    private static final String CLASS_SYSTEM_INFO = "com.qihoo.browser.util.SystemInfo";
    private static final String CLASS_DOTTING_UTIL = "com.qihoo.browser.util.DottingUtil";
    private static final String CLASS_BUILD_CONFIG = "com.qihoo.browser.BuildConfig";

    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_QDAS_KEY = "host_qdas_dc_key";
    public static final String KEY_OAID = "oaid_id";

    private static final String KEY_BUILD_TYPE = "build_type_key";
    private static final String KEY_FLAVOR = "flavor_key";
    private static final String KEY_VERSION_CODE = "version_code_key";
    private static final String KEY_VERSION_NAME = "version_name_key";
    private static final String KEY_LOG_ENABLE = "log_enable_key";

    /**
     * Filled once by loadHostInfo and shared by all instances; volatile so that the unlocked
     * fast-path read in loadHostInfo sees a fully built Bundle.
     */
    private static volatile Bundle cachedBundle;

    @Override
    public BuildType getHostBuildType() {
        // If the host field could not be read, typeOfName receives the "" default from
        // getHostValue; if the key was never stored, it receives null.
        return BuildType.typeOfName(loadHostInfo().getString(KEY_BUILD_TYPE));
    }

    @Override
    public FlavorType getHostFlavor() {
        return FlavorType.typeOfName(loadHostInfo().getString(KEY_FLAVOR));
    }

    @Override
    public String getHostVersionName() {
        return loadHostInfo().getString(KEY_VERSION_NAME);
    }

    @Override
    public int getHostVersionCode() {
        // getInt gives 0 when the version code was never stored, the same value as the default
        // passed in loadHostInfo.
        return loadHostInfo().getInt(KEY_VERSION_CODE);
    }

    @Override
    public Bundle getHostMetaData() {
        // Without an initialized host there is no host context, so null is returned without asking
        // the package manager.
        if (RePlugin.isHostInitialized()) {
            try {
                Context context = RePlugin.getHostContext();
                // GET_META_DATA is required here, because without it the returned ApplicationInfo
                // carries no metaData bundle.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    return applicationInfo.metaData;
                }
            } catch (Exception e) {
                Log.d(TAG, "getHostMetaData error", e);
            }
        }
        return null;
    }

    @Override
    public boolean isHostLogEnable() {
        return loadHostInfo().getBoolean(KEY_LOG_ENABLE);
    }

    @Override
    public String getChannel() {
        return loadHostInfo().getString(KEY_CHANNEL);
    }

    @Override
    public String getHostQdasKey() {
        return loadHostInfo().getString(KEY_QDAS_KEY);
    }

    @Override
    public String getOAID() {
        // Read from the host application's default preferences on every call rather than from the
        // cached Bundle, so a value written later is still seen; "" when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(PluginContextUtil.getHostApplication()).getString(KEY_OAID, "");
    }

    @Override
    public int getResourceId(int resKey) {
        // Maps a host resource key to an id inside the current plugin; LocalHostManager returns 0
        // when it has no binder or the remote call fails.
        return LocalHostManager.getInstance().resolveResourceId(resKey);
    }

    @Override
    public String getVerifyId() {
        try {
            // Calls a static no-argument method on the host's system-info class; any reflection or
            // cast failure is caught and "" is returned.
            return (String) ReflectUtil.invokeMethodByLoader(RePlugin.getHostClassLoader(), CLASS_SYSTEM_INFO, null, "getVerifyId", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getAndroidId() {
        try {
            return (String) ReflectUtil.invokeMethodByLoader(RePlugin.getHostClassLoader(), CLASS_SYSTEM_INFO, null, "getAndroidId", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getM2() {
        // M2 is the verify id, unchanged.
        return getVerifyId();
    }

    @Override
    public String getM1() {
        // M1 is the IMEI hashed with Md5Util. Unlike getAID, there is no empty check before
        // hashing.
        return Md5Util.getStringMd5(getIMEI());
    }

    @Override
    public String getIMEI() {
        try {
            // Unlike the other identifier lookups, this one passes the host application as the
            // single Context argument of getImei.
            return (String) ReflectUtil.invokeMethodByLoader(RePlugin.getHostClassLoader(), CLASS_SYSTEM_INFO, null, "getImei", new Class[]{Context.class}, PluginContextUtil.getHostApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getAID() {
        String aid = getAndroidId();
        // An empty Android id is returned as "" and is not hashed.
        return TextUtils.isEmpty(aid) ? "" : Md5Util.getStringMd5(aid);
    }

    @Override
    public String getAAid() {
        // AAid is the raw Android id, the unhashed form of what getAID returns.
        return getAndroidId();
    }

    public Bundle loadHostInfo() {
        // Fast path with no lock once the Bundle has been published.
        if (cachedBundle != null) {
            return cachedBundle;
        }
        // The second check inside the lock makes sure that threads which all missed the fast path
        // build the Bundle only once.
        synchronized (com.qihoo.browser.host.a.class) {
            if (cachedBundle != null) {
                return cachedBundle;
            }
            ClassLoader classLoader = RePlugin.getHostClassLoader();

            Bundle bundle = new Bundle();
            try {
                // The channel has its own try, so a failure here still lets the BuildConfig values
                // below be stored.
                bundle.putString(KEY_CHANNEL, (String) ReflectUtil.invokeMethodByLoader(classLoader, CLASS_SYSTEM_INFO, null, "getChannel", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These puts share one try. If one throws, the keys after it are left out and their
            // getters see Bundle defaults: null, 0 or false.
            try {
                bundle.putString(KEY_QDAS_KEY, getHostValue(CLASS_DOTTING_UTIL, "QDAS_APP_KEY", ""));
                bundle.putString(KEY_BUILD_TYPE, getHostValue(CLASS_BUILD_CONFIG, "BUILD_TYPE", ""));
                bundle.putString(KEY_FLAVOR, getHostValue(CLASS_BUILD_CONFIG, "FLAVOR", ""));
                bundle.putInt(KEY_VERSION_CODE, getHostValue(CLASS_BUILD_CONFIG, "VERSION_CODE", 0));
                bundle.putString(KEY_VERSION_NAME, getHostValue(CLASS_BUILD_CONFIG, "VERSION_NAME", ""));
                bundle.putBoolean(KEY_LOG_ENABLE, getHostValue(CLASS_BUILD_CONFIG, "LOG_ENABLE", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Published even when some reads failed, so a partial Bundle is kept and never
            // rebuilt.
            cachedBundle = bundle;
        }
        return cachedBundle;
    }

    /**
     * Reads a static field of a host class by name. It returns defaultVal when the host isn't
     * initialized, the field is null or reflection throws. The cast to T is unchecked, so a field
     * of another type fails at the caller's put instead.
     */
    private static <T> T getHostValue(String className, String field, T defaultVal) {
        try {
            if (RePlugin.isHostInitialized()) {
                Object obj = ReflectUtil.getFieldValueByLoader(RePlugin.getHostClassLoader(), className, null, field);
                if (obj != null) {
                    return (T) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, field + " 返回默认值:" + defaultVal);
        }
        return defaultVal;
    }
}
