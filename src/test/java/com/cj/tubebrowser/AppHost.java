package com.cj.tubebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.utils.CurrentActivityHolder;
import com.dalvavex.video.dynamichost.DebugServerManager;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.PlayerPosition;

/**
 * The host's part, as the browser that loads this plug-in would do it, with Robolectric as the
 * Android host: point the app's hosts at the content server, start the launcher activity the
 * manifest names, start each activity it asks for in turn, and run the main looper along with the
 * clock.
 */
public final class AppHost {

    /** The system property the app reads where it chooses its API hosts (DebugServerManager). */
    public static final String HOST_PROPERTY = "tube.api.host";

    private AppHost() {
    }

    /**
     * Points the app's hosts at the server. It also gives the app what the platform gives an
     * installed app and Robolectric lacks: with no native library directory, Fresco's library
     * loader is told to load through the JVM. Call it before the application is created (in a
     * BeforeClass method).
     */
    public static void pointHostsAt(ContentServer server) {
        System.setProperty(HOST_PROPERTY, server.baseUrl());
        SoLoader.setInTestMode();
        // a process starts once; this JVM starts the application once a test: forget the last OkDownload
        try {
            java.lang.reflect.Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            java.lang.reflect.Field initialized = app.video.OkDownloadHelper.class.getDeclaredField("isInitialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetPlayPositions();
    }

    /**
     * The play positions PlayerPosition keeps are the process's own: a test that played a video to
     * its end left its last position there, and the next start would resume at the end. Forgotten
     * at each start: launch (each test), serve (each test) and pointHostsAt (a class that starts no
     * launcher activity).
     */
    private static void forgetPlayPositions() {
        try {
            java.lang.reflect.Field positions = PlayerPosition.class.getDeclaredField("positions");
            positions.setAccessible(true);
            ((java.util.Map<?, ?>) positions.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a content server and points the app's hosts at it, for a test that builds no
     * application of the app's own: the host chooser reads the property again.
     */
    public static ContentServer serve() throws IOException {
        ContentServer server = ContentServer.start();
        System.setProperty(HOST_PROPERTY, server.baseUrl());
        DebugServerManager.INSTANCE.init();
        forgetPlayPositions();
        return server;
    }

    /** Stops the server and takes the host property back. */
    public static void stop(ContentServer server) {
        server.stop();
        System.clearProperty(HOST_PROPERTY);
    }

    /**
     * Starts the manifest's launcher activity and follows the activities it starts until waitFor
     * holds for the one on top, or timeoutMs of the app's time has passed. Returns the top activity.
     */
    public static Activity launch(long timeoutMs, ActivityCondition waitFor) throws ClassNotFoundException {
        forgetPlayPositions();
        // a new process has no running activity yet; the last test's screen would count as one
        CurrentActivityHolder.setCurrentActivity(null);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity top = start(intent);
        long waited = 0;
        while (waited < timeoutMs && !waitFor.holds(top)) {
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = start(next);
                continue;
            }
            runFor(50);
            waited += 50;
        }
        return top;
    }

    private static ActivityController<? extends Activity> started;

    /** The controller of the activity started last (launch's top), to do to it what the system does, e.g. turn it. */
    public static ActivityController<? extends Activity> started() {
        return started;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started = controller;
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Runs the main looper for ms of the app's time, giving background threads (the network) the
     * same time to answer.
     */
    public static void runFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds; false when timeoutMs passed first. */
    public static boolean runUntil(long timeoutMs, BooleanSupplier condition) {
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            runFor(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper's due tasks, its clock standing still, until done holds; fails the test
     * when timeoutMs of real time passes first (background threads answer in real time).
     */
    public static void waitFor(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts of the text views shown on the activity's screen, in view order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void saveScreenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public interface ActivityCondition {
        boolean holds(Activity top);
    }
}
