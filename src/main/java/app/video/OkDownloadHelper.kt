package app.video

import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.ok.download.OkDownload
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkDownloadHelper {
  
  private const val TAG = "OkDownloadHelper"
  
  var isInitialized: Boolean = false
  
  @JvmStatic
  fun init() {
    LogUtils.d(TAG, "init:")
    
    // Runs on every call, outside the once-only guard below.
    if (LogUtils.isDebug()) {
      DebugTools.enable()
    }
    
    // Later calls skip setup, so the OkDownload singleton and parallel count are set only once.
    if (!isInitialized) {
      isInitialized = true
      
      val client = OkHttpClient.Builder()
        .b(10L, TimeUnit.SECONDS)
        .c(20L, TimeUnit.SECONDS)
        .d(20L, TimeUnit.SECONDS)
      
      OkDownload.setSingletonInstance(
        OkDownload.Builder(AppContext.getContext())
          .setHttpFactory(OkHttpConfig.Builder()
            .setClient(client))
          .build())
      
      TaskScheduler.setParallelCount(3)
    }
  }
}
