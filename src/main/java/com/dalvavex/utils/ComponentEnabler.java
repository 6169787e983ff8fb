/*
 * Sets one app component to enabled or disabled through PackageManager, writing only when the
 * stored setting differs; null inputs, a missing PackageManager or any exception leave it
 * unchanged.
 */
package com.dalvavex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentEnabler {
    public static void setComponentEnabled(Context ctx, boolean enabled, ComponentName componentName) {
        int newState;
        int status;
        if (ctx == null || componentName == null) return;
        if (enabled) {
            status = 1;
            newState = 1;
        } else {
            newState = 2;
            status = 2;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) {
                return;
            }
            // Codes 1 and 2 are PackageManager's ENABLED and DISABLED states, and flag 1 is
            // DONT_KILL_APP, so the app keeps running.
            if (pm.getComponentEnabledSetting(componentName) != status) {
                pm.setComponentEnabledSetting(componentName, newState, 1);
            }
        } catch (Exception e) {
        }
    }
}
