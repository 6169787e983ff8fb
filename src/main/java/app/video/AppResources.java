package app.video;

import com.dalvavex.video.fast.AppGlobals;

public class AppResources {
    public static String getString(int i) {
        // AppGlobals.context must be set before any of these are called.
        return AppGlobals.context.getResources().getString(i);
    }

    public static String getFormattedString(int i, Object... objArr) {
        return AppGlobals.context.getResources().getString(i, objArr);
    }

    public static int getColor(int i) {
        return AppGlobals.context.getResources().getColor(i);
    }


}
