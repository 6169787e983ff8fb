/*
 * Resolves resource identifiers under a plugin framework: when the host is initialized, lookups
 * aimed at the host package, or with no package, are redirected to the plugin's own resources and
 * cached package name.
 */
package app.video;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;

public class ResourceUtil {
	private static volatile String cachedPackageName;
	
	public static final int getResourceId(Resources res, String name, String defType, String defPackage) {
		if (RePlugin.isHostInitialized()) {
			cachePackageName();
			// If the plugin package info was never found, cachedPackageName stays null and
			// getIdentifier receives a null package.
			if (TextUtils.isEmpty(defPackage) || defPackage.equals(RePlugin.getHostContext().getPackageName())) {
				defPackage = cachedPackageName;
				res = RePlugin.getPluginContext().getResources();
			}
		}
		return res.getIdentifier(name, defType, defPackage);
	}
	
	public static int getHostResourceId(String name, String defType, String defPackage) {
		if (RePlugin.isHostInitialized()) {
			return RePlugin.getHostContext().getResources().getIdentifier(name, defType, defPackage);
		}
		// Zero means no resource, matching getIdentifier's not-found result.
		return 0;
	}
	
	private static void cachePackageName() {
		if (null != cachedPackageName)
			return ;
		// 获取插件名
		String pluginName = RePlugin.fetchPluginNameByClassLoader(RePlugin.class.getClassLoader());
		// 获取插件信息
		PackageInfo pluginPkgInfo = RePlugin.fetchPackageInfo(pluginName);
		if (null != pluginPkgInfo) {
			cachedPackageName = pluginPkgInfo.packageName;
		}
	}
}
