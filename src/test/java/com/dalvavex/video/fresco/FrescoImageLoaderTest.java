package com.dalvavex.video.fresco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cj.tubebrowser.server.ContentServer;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric loads no native library, so Fresco's native memory chunks (and NativeBlurFilter)
 * can't run: the image is asked of the server, but not decoded, cached on disk or blurred here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrescoImageLoaderTest {

    @Test
    public void blurredCoverIsRequestedFromServer() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the device's part: the package manager gives every app a native library folder
            app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
            FrescoManager.initialize(app);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SimpleDraweeView view = new SimpleDraweeView(activity);
            activity.setContentView(view);
            // the window's part: Robolectric's window stays GONE, a device's tells the view it shows
            view.onVisibilityAggregated(true);
            FrescoImageLoader.loadWithPostprocessor(view, server.baseUrl() + "/media/cover.png", 16, 4, 4);

            for (int i = 0; i < 200 && server.hits("media/cover.png") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(1, server.hits("media/cover.png"));
        } finally {
            server.stop();
        }
    }
}
