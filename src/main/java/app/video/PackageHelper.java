package app.video;

import android.content.Context;

public class PackageHelper {

    /**
     * The installed version code of the package, -1 when it cannot be read.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
