package com.qihoo.browser.host;

/**
 * Stand-in for the host browser's build type (the host is not rebuilt).
 */
public enum BuildType {
    DEBUG, RELEASE;

    /**
     * The type whose name matches, ignoring case ("debug" gives DEBUG); any other name gives
     * RELEASE.
     */
    public static BuildType typeOfName(String name) {
        return DEBUG.name().equalsIgnoreCase(name) ? DEBUG : RELEASE;
    }
}
