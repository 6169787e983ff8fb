// Stand-in: OkDownload 1.0.7's OkDownload (com.liulishuo.okdownload.OkDownload) and its Builder under the
// obfuscated name app/video/OkDownloadHelper.kt uses; hands on to the served class.
package com.ok.download;

import android.content.Context;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

public class OkDownload {

    public static void setSingletonInstance(com.liulishuo.okdownload.OkDownload okDownload) {
        com.liulishuo.okdownload.OkDownload.setSingletonInstance(okDownload);
    }

    public static class Builder {
        private final com.liulishuo.okdownload.OkDownload.Builder builder;

        public Builder(Context context) {
            builder = new com.liulishuo.okdownload.OkDownload.Builder(context);
        }

        /** connectionFactory */
        public Builder setHttpFactory(DownloadConnection.Factory factory) {
            builder.connectionFactory(factory);
            return this;
        }

        public com.liulishuo.okdownload.OkDownload build() {
            return builder.build();
        }
    }
}
