/*
 * Reads a downloaded APK's package name, version code and signing-certificate hashes, and looks up
 * installed packages by name. Archive reads go through archiveInfo and installed-package reads go
 * through installed. As a result, every public method turns a failed lookup into null, 0 or false
 * instead of throwing.
 */
package app.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalvavex.utils.FileUtil2;

/**
 * Facts about a downloaded APK file and the installed packages, for the checks DownloadTask makes
 * on a finished file. Each answer is empty (null, 0, false) when the file or package can't be read.
 */
public class ApkUtil {

    private static PackageInfo archiveInfo(String path, int flags) {
        // Checked before parsing, so a blank or missing path yields null without calling the
        // package manager.
        if (TextUtils.isEmpty(path) || !FileUtil2.exists(path)) {
            return null;
        }
        try {
            return com.dalvavex.utils.AppContext.getContext().getPackageManager().getPackageArchiveInfo(path, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of each signing certificate of the APK, as lower-case hex. */
    @SuppressWarnings("deprecation")
    public static String[] getSignatures(String path) {
        PackageInfo info = archiveInfo(path, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null) {
            return null;
        }
        // One hash per certificate, in the order the archive reports them; an APK with two signers
        // gives a two-element array.
        String[] hashes = new String[info.signatures.length];
        for (int i = 0; i < hashes.length; i++) {
            hashes[i] = Md5Util.getBytesMd5(info.signatures[i].toByteArray());
        }
        return hashes;
    }

    public static String getPackageName(String path) {
        PackageInfo info = archiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(String path) {
        PackageInfo info = archiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return installed(context, packageName) != null;
    }

    @SuppressWarnings("deprecation")
    public static int getInstalledVersionCode(Context context, String packageName) {
        PackageInfo info = installed(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean deleteFile(Context context, String path) {
        // The context is unused; an empty path returns false before any delete is tried.
        return !TextUtils.isEmpty(path) && FileUtil2.deleteFile(path);
    }

    private static PackageInfo installed(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
