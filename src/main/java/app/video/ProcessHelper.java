/*
 * Tells whether the current process is the UI process by comparing its name with the package name,
 * ignoring case, and logs the name and pid each time.
 */
package app.video;

import android.os.Process;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.ProcessUtils;

public class ProcessHelper {
    private static final String TAG = "ProcessHelper";
    public static boolean isUiProcess() {
        String plugin_process = ProcessUtils.getCurrentProcessName();
        // Only the process named exactly after the package matches; a ":suffix" process name gives
        // false.
        boolean isUIPs= AppContext.getContext().getPackageName().equalsIgnoreCase(plugin_process);
        LogUtils.info(TAG, "plugin BaseApplication onCreate plugin_process: "+plugin_process +",process_id:"+ Process.myPid()+" ,isUIPs:"+isUIPs);
        return isUIPs;
    }
}
