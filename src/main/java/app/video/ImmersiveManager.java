package app.video;

import android.view.Window;
import android.view.WindowManager;

/**
 * Tells whether a window is laid out immersive, that is drawn under a translucent status bar
 * (the flag ImmersiveHelper sets).
 */
public class ImmersiveManager {

    private static final ImmersiveManager instance = new ImmersiveManager();

    public static ImmersiveManager getInstance() {
        return instance;
    }

    public boolean isImmersive(Window window) {
        return window != null
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
