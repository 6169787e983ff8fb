package app;

import app.video.Logger3;

/**
 * The first initializer of the application, run from BaseApplication.attachBaseContext once the
 * global context is set: it sets up the file log writer that Logger3 writes to while it is enabled.
 */
public class AppInitializer {

    public static void init() {
        Logger3.init();
    }
}
