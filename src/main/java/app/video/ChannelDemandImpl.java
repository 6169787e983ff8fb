/*
 * Exposes host channel settings to the plugin by reading static fields of the host's
 * channel-demand class through the RePlugin class loader. Each getter passes a field name and a
 * default to getDemandValue, which stores every non-null value it finds in a static map so later
 * calls skip reflection; defaults are not stored and are looked up again next time. Some values
 * are Base64 text that the decode helpers turn into strings or a comma-separated list. Two
 * time-window checks compare an install time from the default preferences against day counts taken
 * from these settings, and a vendor check reads a system property by reflection.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.browser.Common;
import com.qihoo.browser.host.inferfaces.ChannelDemand;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 获取渠道需求接口
 */
public class ChannelDemandImpl implements ChannelDemand {
    private static final String TAG = "ChannelDemand";

    private static final String CLASS_CHANNEL_DEMAND = "com.qihoo.browser.util.ChannelDemand";
    /**
     * Preference key of the install time; both time-window checks compare it directly with the
     * current time in seconds.
     */
    private static String KEY_INSTALL_TIME = "browser_install_time";

    /**
     * Maps field name to the value found in the host; only non-null results are ever stored.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    @Override
    public boolean blockPrivacyDialog() {
        return getDemandValue("blockPrivacyDialog", false);
    }

    @Override
    public boolean block360Items() {
        return getDemandValue("block360Items", false);
    }

    @Override
    public boolean blockOldPush() {
        return getDemandValue("blockOldPush", false);
    }

    @Override
    public boolean deleteZhushouGame() {
        return getDemandValue("deleteZhushouGame", false);
    }

    @Override
    public boolean blank() {
        return getDemandValue("blank", false);
    }

    @Override
    public boolean TempChannel() {
        // The interface name differs from the host field that is read, which is temp_channel.
        return getDemandValue("temp_channel", false);
    }

    @Override
    public boolean videoXigua() {
        return getDemandValue("xiguaTab", false);
    }

    @Override
    public String jumpTo() {
        return getDemandValue("jumpTo", "");
    }

    @Override
    public String intent() {
        return getDemandValue("intent", "");
    }

    @Override
    public String url() {
        return getDemandValue("url", "");
    }

    @Override
    public String filterChannel() {
        return getDemandValue("filterChannel", "");
    }

    @Override
    public List<String> getFilterChannels() {
        // Returned unchanged when filterChannel is empty, fails to decode or decodes to empty
        // text, so callers never get null.
        List<String> channels = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(filterChannel())) {
                return channels;
            }
            // Flag 0 is Base64.DEFAULT. Decoded text "a,b" splits into [a, b], and "a,b," also
            // gives [a, b] because split drops trailing empty entries. The resulting Arrays.asList
            // list is fixed-size.
            String value = new String(Base64.decode(filterChannel(), 0));
            if (TextUtils.isEmpty(value)) {
                return channels;
            }
            channels = Arrays.asList(value.split(","));
        } catch (Exception e) {
        }
        return channels;
    }

    @Override
    public int urlRepeatCount() {
        return getDemandValue("urlRepeatCount", 0);
    }

    @Override
    public String defaultToolbar() {
        return getDemandValue("defaultToolbar", "");
    }

    @Override
    public String privacyStatementUrl() {
        return getDemandValue("privacyStatementUrl", "");
    }

    @Override
    public String userDealStatementUrl() {
        return getDemandValue("userDealStatementUrl", "");
    }

    @Override
    public String improvementUrl() {
        return getDemandValue("improvementUrl", "");
    }

    @Override
    public String customPrivacyTitle() {
        return getDemandValue("customPrivacyTitle", "");
    }

    @Override
    public String decodeIntent() {
        // There is no try here, unlike in getFilterChannels, so a malformed Base64 value reaches
        // the caller as an IllegalArgumentException.
        return new String(Base64.decode(intent(), 0));
    }

    @Override
    public String decodeUrl() {
        return new String(Base64.decode(url(), 0));
    }

    @Override
    public boolean iAU() {
        return getDemandValue("iAU", false);
    }

    @Override
    public int iAUT() {
        // Defaults to 30 when the host lacks the field; checkoutIgnoreAutoUpdate treats it as a
        // number of days.
        return getDemandValue("iAUT", 30);
    }

    @Override
    public boolean iph() {
        return getDemandValue("iph", false);
    }

    @Override
    public boolean bai() {
        return getDemandValue("bai", false);
    }

    @Override
    public boolean bcp() {
        return getDemandValue("bcp", false);
    }

    @Override
    public boolean bpn() {
        return getDemandValue("bpn", false);
    }

    @Override
    public boolean badv() {
        return getDemandValue("badv", false);
    }

    @Override
    public int badvt() {
        // Defaults to 5; checkIgnoreAD treats it as a number of days.
        return getDemandValue("badvt", 5);
    }

    @Override
    public int umcLogoResId() {
        return getDemandValue("umcLogoResId", 0);
    }

    @Override
    public int umcLogoDarkResId() {
        return getDemandValue("umcLogoDarkResId", 0);
    }

    @Override
    public int splashDefaultResId() {
        return getDemandValue("splashDefaultResId", 0);
    }

    /**
     * Returns the stored value if the field was seen before; otherwise it reflects on the host
     * class, but only when the host is initialized. A null result or a failure returns defaultVal
     * without storing it, so the lookup is tried again on the next call.
     */
    private static <T> T getDemandValue(String field, T defaultVal) {
        try {
            if (cache.containsKey(field)) {
                return (T) cache.get(field);
            }
            if (RePlugin.isHostInitialized()) {
                Object obj = ReflectUtil.getFieldValueByLoader(RePlugin.getHostClassLoader(), CLASS_CHANNEL_DEMAND, null, field);
                if (obj != null) {
                    cache.put(field, obj);
                    return (T) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

    private static void logError(String logTag, Throwable e) {
        // Errors are logged only when Common.debug() is true; otherwise they are dropped.
        if (Common.debug()) {
            Log.d(TAG, logTag, e);
        }
    }

    @Override
    public boolean checkoutIgnoreAutoUpdate(Context context) {
        boolean isIgnoreVersionUpdate = false;
        try {
            // Touching the resources makes a null context throw here, where it is caught and
            // leaves the result false.
            context.getResources();
            if (iAU() && iAUT() > 0) {
                // Prefers the host context's preferences when the host is up, so the install time
                // comes from the host's store; otherwise the given context is used.
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RePlugin.isHostInitialized() ? RePlugin.getHostContext() : context);
                long installTime = shared.getLong(ChannelDemandImpl.KEY_INSTALL_TIME, 0L);
                long curTime = System.currentTimeMillis() / 1000;
                // The window is iAUT days in seconds. With iAUT 30 it is 2,592,000 s, so an
                // install 10 days ago (864,000 s) still skips auto update. A missing install time
                // reads as 0, which makes the elapsed time huge and the check false.
                if (curTime - installTime < (iAUT() * 60 * 60 * 24)) {
                    isIgnoreVersionUpdate = true;
                }
            }
        } catch (Exception e) {
            logError("checkoutIgnoreAutoUpdate", e);
        }
        return isIgnoreVersionUpdate;
    }

    @Override
    public boolean checkIgnoreAD() {
        try {
            if (badv() && badvt() > 0) {
                // Always uses the host context. If reading the preferences throws, the exception
                // is caught and false is returned.
                long installTime = PreferenceManager.getDefaultSharedPreferences(RePlugin.getHostContext()).getLong(KEY_INSTALL_TIME, 0L);
                long curTime = System.currentTimeMillis() / 1000;
                // Same day-to-second window as the update check; at the default of 5 days it is
                // 432,000 s.
                if (curTime - installTime < (badvt() * 60 * 60 * 24)) {
                    return true;
                }
            }
        } catch (Exception e) {
            logError("checkoutIgnoreAutoUpdate", e);
        }
        return false;
    }

    /**
     * Calls android.os.SystemProperties.get(String) by reflection. The receiver passed to invoke
     * is ignored because get is static, and "" is returned if the class or method can't be
     * reached.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) (get.invoke(c, key));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public boolean isQikuVendor() {
        try {
            String vendor = getSystemProperty("ro.vendor.name");

            // Only an exact match with the upper-case vendor string gives true; any other value,
            // including "", gives false.
            return vendor != null && "QIKU".equals(vendor);
        } catch (Exception e) {
        }
        return false;
    }
}
