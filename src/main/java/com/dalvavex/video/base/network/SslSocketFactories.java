/*
 * Returns the socket factory of the platform's default SSLContext and rethrows any lookup failure
 * as an unchecked RuntimeException.
 */
package com.dalvavex.video.base.network;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactories {
    public static SSLSocketFactory getDefaultSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getDefault();
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
