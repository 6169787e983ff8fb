package app.video;

import com.dalvavex.video.fast.AppContext;

public class AppResources {
    public static String getString(int i) {
        // AppContext.context must be set before any of these are called.
        return AppContext.context.getResources().getString(i);
    }

    public static String getFormattedString(int i, Object... objArr) {
        return AppContext.context.getResources().getString(i, objArr);
    }

    public static int getColor(int i) {
        return AppContext.context.getResources().getColor(i);
    }


}
