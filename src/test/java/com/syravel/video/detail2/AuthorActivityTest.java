/*
 * Robolectric tests of the author page on a 360x640 dp xxhdpi screen, run against a local content
 * server that the app hosts point to. One test launches the main screen, clicks the shown feed
 * avatar, checks the intent that was started, and then builds that AuthorActivity itself. Another
 * test opens a1's page directly and clicks a grid item. A third asks for an unknown author.
 * Started intents are only recorded by the activity shadow, so each following screen is built by
 * hand from the recorded intent.
 */
package com.syravel.video.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.TagChannelStore;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.syravel.video.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The feed's author avatar opens the author page, which shows the server's author and grid; a grid item opens its video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AuthorActivityTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void feedAvatarOpensAuthorPage() throws Exception {
        TagChannelStore.reset();
        // The launch waits until MainActivity is on top and a shown avatar exists, so the click
        // below always has a view to hit.
        Activity main = AppHost.launch(5000, a -> a instanceof MainActivity && avatar(a.getWindow().getDecorView()) != null);
        avatar(main.getWindow().getDecorView()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("id")); // the first feed video v1 is a1's
        // The recorded intent, carrying the id extra, is used to build AuthorActivity directly.
        RecyclerView grid = Robolectric.buildActivity(AuthorActivity.class, next).setup().get().findViewById(R.id.recyler);
        // text() returns null until position 0 has a view holder, so the check also waits for the
        // grid to lay out four items.
        assertTrue(AppHost.runUntil(5000, () -> grid.getAdapter().getItemCount() == 4 && "Lake Sounds".equals(text(grid, 0))));
    }

    @Test
    public void gridItemOpensItsVideo() {
        AuthorActivity page = start("a1");
        RecyclerView grid = page.findViewById(R.id.recyler);
        // The click below needs the holder at position 1, which exists once its text can be read.
        assertTrue(AppHost.runUntil(5000, () -> "Rain Drum".equals(text(grid, 1)))); // newest first
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthorVideoListActivity.class.getName(), next.getComponent().getClassName());
        // The clicked video travels as a parcelable under param_video, the same key that
        // AuthorVideoListActivityTest puts in its intent.
        assertEquals("v3", next.<VideoResInfo>getParcelableExtra("param_video").getId());
    }

    @Test
    public void unknownAuthorShowsFailureAndEmptyGrid() {
        // The count is taken first because the server is shared by the class, so only a later hit
        // shows this test's request.
        int asked = server.hits("author/tuilist");
        AuthorActivity page = start("nobody");
        assertTrue(AppHost.runUntil(5000, () -> "infoFailed: ".equals(ShadowToast.getTextOfLatestToast())
                && server.hits("author/tuilist") > asked));
        // Gives pending work 200 ms after the failure, so a late grid update would show in the
        // count below.
        AppHost.runFor(200);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyler)).getAdapter().getItemCount()); // the header only
        // The failure does not close the page.
        assertFalse(page.isFinishing());
    }

    private static AuthorActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // Null while the position has no view holder, for example before the data arrives.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Depth-first search for a shown avatar image, which skips hidden ones. The loop condition
     * tests instanceof ViewGroup, so a leaf view ends the loop at once.
     */
    private static View avatar(View v) {
        if (v.getId() == R.id.video_play_detail_item_avatar_img && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = avatar(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
