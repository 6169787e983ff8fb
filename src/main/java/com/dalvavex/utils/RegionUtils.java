package com.dalvavex.utils;

import java.util.Locale;

public class RegionUtils {

    /**
     * True when region names no country (empty) or lists the device's country; region is one or
     * more country codes separated by commas, e.g. "US,CA".
     */
    public static boolean isRegionAllowed(String region) {
        if (region == null || region.trim().isEmpty()) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        for (String code : region.split(",")) {
            if (code.trim().equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }
}
