/*
 * Gives the plugin access to host package details through the host context and to resource-id
 * mapping through a remote host-manager binder. getInstance builds the singleton only after the
 * global binder named LOCAL_HOST_MANAGER_NAME resolves; until then it returns null and tries again
 * on the next call. Each method turns failures into null or 0.
 */
package app.video;

import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.qihoo360.replugin.RePlugin;

public class LocalHostManager {
    public static final String LOCAL_HOST_MANAGER_NAME = "local_host_manager";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed manager.
     */
    private static volatile LocalHostManager instance;
    private IHostManager hostManager;

    private LocalHostManager(IHostManager hostManager) {
        this.hostManager = hostManager;
    }

    public static LocalHostManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LocalHostManager.class) {
            if (instance != null) {
                return instance;
            }
            // A null interface means the binder isn't registered yet; nothing is cached, so a
            // later call can still succeed.
            IHostManager hostManager = IHostManager.Stub.asInterface(RePlugin.getGlobalBinder(LOCAL_HOST_MANAGER_NAME));
            if (hostManager == null) {
                return null;
            }
            instance = new LocalHostManager(hostManager);
        }
        return instance;
    }

    /**
     * 宿主包名
     */
    public String getHostPackageName() {
        try {
            return RePlugin.getHostContext().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 宿主app包信息
     */
    public PackageInfo getHostPackageInfo(int flags) {
        try {
            // Any failure, including an unknown package name, is caught and null is returned.
            return RePlugin.getHostContext().getPackageManager().getPackageInfo(getHostPackageName(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前插件app中的资源id通过宿主资源key
     */
    public int resolveResourceId(int key) {
        try {
            if (hostManager != null) {
                // Passes the current plugin's package name so the host can resolve the key against
                // that plugin's resources; a RemoteException gives 0.
                return hostManager.getResourceId(key, PluginContextUtil.getCurrentPackageName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
