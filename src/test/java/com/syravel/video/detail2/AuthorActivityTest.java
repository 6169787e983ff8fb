package com.syravel.video.detail2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the author page loads the author's info and fills its grid with the author's videos. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppHost.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void loadsInfoAndGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class).putExtra("id", "a1");
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyler);
        assertTrue(AppHost.runUntil(5000, () -> server.hits("author/info") > 0 && server.hits("author/tuilist") > 0
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
    }
}
