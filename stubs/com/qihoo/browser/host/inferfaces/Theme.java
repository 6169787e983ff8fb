package com.qihoo.browser.host.inferfaces;

/**
 * Stand-in for the host browser's theme interface (the host is not rebuilt).
 */
public interface Theme {
    void setThemeMode(int mode, String url);

    boolean isNightMode();

    int getNightModeBrightnessValue();

    void setNightModeBrightnessValue(int value);

    String getThemeColor();
}
