/*
 * Looks up a resource id by name in two stages: first ResourceUtil.getResourceId, then, if that
 * gives 0, Resources.getIdentifier called through a cached reflective Method. The Method is
 * resolved once under a class lock and kept in a static field. 0 is returned when both stages
 * fail.
 */
package app.video;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * Helper to retrieve app resource ID
 */
public class ResourceIdLookup {
    /**
     * Shared across calls; it stays null if the reflective lookup failed, so the next call retries
     * that lookup.
     */
    private static Method getIdentifierMethod;

    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        int id = ResourceUtil.getResourceId(context.getResources(), name, defType, defPackage);
        // 0 means not found, the same convention Resources.getIdentifier uses when no resource
        // matches.
        if (id != 0) {
            return id;
        }
        /*
         * 先尝试使用 ResourceUtil 获取 resId，如果拿不到则反射调用 Android 原生 getIdentifier
         */
        if (getIdentifierMethod == null) {
            synchronized (ResourceIdLookup.class) {
                if (getIdentifierMethod == null) {
                    try {
                        getIdentifierMethod = Resources.class.getDeclaredMethod("getIdentifier", String.class, String.class, String.class);
                        getIdentifierMethod.setAccessible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            if (getIdentifierMethod != null) {
                // Unboxes the Integer result. For example, name "icon", type "drawable" and a
                // package name give that package's drawable id, or 0 if none exists.
                return (int) getIdentifierMethod.invoke(context.getResources(), name, defType, defPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
