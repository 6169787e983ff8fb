/*
 * Sets up OkDownload once per process with an OkHttp3-backed connection factory and a limit on
 * parallel downloads. init can be called repeatedly, and only the first call builds and installs
 * the singleton.
 */
package app.video

import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkDownloadHelper {
  
  private const val TAG = "OkDownloadHelper"
  
  var isInitialized: Boolean = false
  
  @JvmStatic
  fun init() {
    LogUtils.d(TAG, "init:")
    
    // This runs on every call, before the guard, so console logging follows the debug flag even
    // after setup.
    if (LogUtils.isDebug()) {
      Util.enableConsoleLog()
    }
    
    // The flag is set before setup, so a later call skips it even if setup throws.
    if (!isInitialized) {
      isInitialized = true
      
      // The builder is passed unbuilt, and the OkHttp connection factory creates clients from it
      // with these timeouts.
      val client = OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .writeTimeout(20L, TimeUnit.SECONDS)
      
      OkDownload.setSingletonInstance(
        OkDownload.Builder(AppContext.getContext())
          .connectionFactory(DownloadOkHttp3Connection.Factory()
            .setBuilder(client))
          .build())
      
      // At most three downloads run at the same time; the rest queue in the dispatcher.
      DownloadDispatcher.setMaxParallelRunningCount(3)
    }
  }
}
