package app.video;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the hidden API restrictions (Android P and later) for this process, once, so that the
 * framework members reached by reflection (such as AppGlobals.getInitialApplication) answer.
 */
public class HiddenApiExemptor {

    private static boolean done;

    public static synchronized void exemptAllOnce() {
        if (done) {
            return;
        }
        done = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Looked up through reflection on Class itself, so the runtime sees a system caller.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable t) {
            // The restrictions stay; the reflective call that follows answers null.
        }
    }
}
