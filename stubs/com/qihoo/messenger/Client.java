package com.qihoo.messenger;

/**
 * Stand-in for the host browser's messenger client to another plug-in (not rebuilt). No other
 * plug-in is loaded here, so no plug-in answers for any interface.
 */
public class Client {

    public <T> T of(Class<T> api) {
        return null;
    }
}
