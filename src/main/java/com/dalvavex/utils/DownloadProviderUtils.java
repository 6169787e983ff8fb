/*
 * Answers two package-manager questions through the application context from AppContext. One asks
 * whether the system download provider package is enabled, and the other asks whether any activity
 * can handle a given intent. Both are stateless static checks.
 */
package com.dalvavex.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class DownloadProviderUtils {

    private static final String DOWNLOAD_PROVIDER_PACKAGE =
        "com.android.providers.downloads";

    public static boolean isDownloadProviderEnabled() {
        boolean downloadEnabled;
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            int disableState =packageManager
                .getApplicationEnabledSetting(DOWNLOAD_PROVIDER_PACKAGE);
            // Only the three disabled states count as off. Any other setting, such as the default
            // or explicitly enabled state, counts as on.
            downloadEnabled = !(disableState
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || disableState
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || disableState
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            // Any exception, for example when the package is not installed, is reported as
            // disabled instead of propagating to the caller.
            downloadEnabled = false;
        }
        return downloadEnabled;
    }

    public static boolean isIntentResolvable(Intent intent) {
        if (intent == null) return false;
        List<ResolveInfo> activities = AppContext.getContext().getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only activities that match with the default category are counted.
        return activities.size() > 0;
    }
}
