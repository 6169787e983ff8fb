package com.qihoo.browser.host;

/**
 * Stand-in for the host browser's product flavor (the host is not rebuilt). It has one flavor.
 */
public enum FlavorType {
    DEFAULT;

    public static FlavorType typeOfName(String name) {
        return DEFAULT;
    }
}
