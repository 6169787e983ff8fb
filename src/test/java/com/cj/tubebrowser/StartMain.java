package com.cj.tubebrowser;

import android.app.Activity;

import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start"): mvn -B test -Dtest=StartMain. Runs the program with
 * Robolectric as its host: the content server stand-in, BaseApplication from the manifest, the
 * launcher activity and whatever it opens; then prints the texts on screen and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartMain {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
        System.out.println("content server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void start() throws Exception {
        // the launcher opens the main screen; the home then loads its channels from the server
        Activity top = AppHost.launch(5000, activity -> false);
        AppHost.runFor(1000);
        System.out.println("screen: " + top.getClass().getName());
        for (String text : AppHost.shownTexts(top)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        AppHost.saveScreenshot(top, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
