package app.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

/**
 * Finds the home launcher's settings provider, which holds the desktop shortcuts (favorites).
 */
public class AuthorityUtils {

    private static final String READ_SETTINGS = "launcher.permission.READ_SETTINGS";

    /**
     * The authority of the provider in the default launcher's package that is guarded by the
     * launcher READ_SETTINGS permission, or "" when there is none.
     */
    public static String getAuthority(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcher == null || launcher.activityInfo == null) {
                return "";
            }
            PackageInfo info = pm.getPackageInfo(launcher.activityInfo.packageName, PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.readPermission != null && provider.readPermission.endsWith(READ_SETTINGS)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return "";
    }
}
