package app.video;

import com.syrenor.spn.vpn.base.VpnManager;
import com.dalvavex.utils.AppContextProvider;
import com.dalvavex.utils.LogUtils;

/**
 * Keeps a process-wide VpnManager, either injected with setInstance or looked up lazily by
 * reflection, using double-checked locking on a volatile field.
 */
public class VpnManagerHolder {
    public static final String TAG = "MyVpnManager";

    private static volatile VpnManager instance;

    private VpnManagerHolder() {

    }

    public static void setInstance(VpnManager vpnManagerIn) {
        instance = vpnManagerIn;
    }

    public static VpnManager getInstance() {
        if (instance == null) {
            synchronized (VpnManagerHolder.class) {
                if (instance == null) {
                    try {
                        // 通过反射获取实现类的单例
                        instance = (VpnManager) AppContextProvider.invokeStaticMethod("com.syrenor.spn.vpn.core.VpnManagerImpl", "getInstance", new Class[0], new Object[0]);
                    } catch (Exception e) {
                        // On failure the field stays null, so this call returns null and the next
                        // call tries the reflective lookup again.
                        LogUtils.error(TAG, "", e);
                    }
                }
            }
        }
        return instance;
    }
}
