// Stand-in: OkDownload 1.0.7's okhttp connection factory (com.liulishuo.okdownload:okhttp,
// DownloadOkHttp3Connection.Factory) under the name app/video/OkDownloadHelper.kt uses.
package app.video;

import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import okhttp3.OkHttpClient;

public class OkHttpConfig {

    public static class Builder extends DownloadOkHttp3Connection.Factory {
        /** setBuilder: the client builder each connection is made from */
        public Builder setClient(OkHttpClient.Builder client) {
            setBuilder(client);
            return this;
        }
    }
}
