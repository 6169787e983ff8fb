/*
 * Turns a component of this app's own package on or off by class name through PackageManager,
 * using DONT_KILL_APP so the running process is not stopped by the change.
 */
package com.dalvavex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentEnabler2 {
	static public boolean setComponentEnabled(Context context, boolean enabled, String targetComponentName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName targetComponent = new ComponentName(context.getPackageName(), targetComponentName);
			if (packageManager != null) {
				packageManager.setComponentEnabledSetting(targetComponent, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
			// True also when no PackageManager was returned; false only if a call threw.
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
