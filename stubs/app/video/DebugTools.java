// Stand-in: OkDownload 1.0.7's Util.enableConsoleLog under the name app/video/OkDownloadHelper.kt uses.
package app.video;

import com.liulishuo.okdownload.core.Util;

public class DebugTools {

    public static void enable() {
        Util.enableConsoleLog();
    }
}
