/*
 * Runs the app's launch and home screen under Robolectric against a local ContentServer that is
 * started once for the class, and AppHost is pointed at that server before any test launches. Each
 * test goes through launchHome, which returns a MainActivity only once its tab strip holds titles.
 * The tests then act by clicking views and poll with AppHost.runUntil, because the tabs and the
 * tag editor update after the click returns. tabTitles, findText and tapMyChannel read the view
 * tree directly, so the tests depend on the layout ids and on the strip keeping its tabs in its
 * first child. The static TagChannelStore is cleared before each test so channel edits do not leak
 * from one test to the next.
 */
package com.syravel.video.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.R;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.title.tags.HomeTagsFragment;
import com.cj.video.home.title.tags.TagChannelStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1, 2 and 9 from the program's start: the launcher opens the main screen (a second launcher
 * tap while it runs only closes the splash), whose home shows the server's channels as tabs; a tab
 * switches the page; "more" opens the tag editor, and a channel added there is saved and shows as
 * a tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeScreenTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        // Done once before any test runs, so every launch in the class talks to this server.
        AppHost.pointHostsAt(server);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stop(server);
    }

    @Before
    public void forgetChannels() {
        // the store is static; each test starts with this test's (empty) preferences
        TagChannelStore.reset();
    }

    @Test
    public void startShowsServerChannelsAsTabs() throws Exception {
        Activity top = launchHome();
        assertEquals(MainActivity.class, top.getClass());
        // only the server's main channels (default 1) make the first tabs
        assertEquals(Arrays.asList("Recommend", "Hot", "Music"), tabTitles(top));
    }

    @Test
    public void launcherTapWhileRunningClosesSplash() throws Exception {
        launchHome();
        Intent again = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the splash through create, start and resume, so whatever it decides in
        // those callbacks is visible to the asserts right after.
        Activity splash = Robolectric.buildActivity(LauncherActivity.class, again).setup().get();
        assertTrue(splash.isFinishing());
        // Null means the splash started no activity at all, so the running MainActivity gets no
        // duplicate.
        assertNull("no second MainActivity", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabClickShowsItsPage() throws Exception {
        Activity top = launchHome();
        ViewPager pager = top.findViewById(R.id.home_tab_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // Child 2 is the third tab, Music in the default list; its click should move the pager
        // from page 0 to page 2.
        tabs(top).getChildAt(2).performClick();
        AppHost.runFor(200);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void editorAddsChannelAndTabsFollow() throws Exception {
        Activity top = launchHome();
        top.findViewById(R.id.home_title_right).performClick();
        // The editor counts as ready only when its fragment has a view and that view shows
        // Science, that is once its channel list has been filled.
        assertTrue("editor", AppHost.runUntil(3000, () -> editor(top) != null && findText(editor(top).getView(), "Science") != null));

        // a tap on a channel below moves it to "my channels"; closing the editor saves the order
        View science = findText(editor(top).getView().findViewById(R.id.tube_recycler), "Science");
        ((View) science.getParent()).performClick();
        editor(top).getView().findViewById(R.id.tag_header_close).performClick();

        // Tabs are rebuilt after the editor closes, so the titles are polled for up to 3000 ms;
        // the message shows the titles read at the time of the check.
        assertTrue(tabTitles(top).toString(), AppHost.runUntil(3000,
                () -> tabTitles(top).equals(Arrays.asList("Recommend", "Hot", "Music", "Science"))));
        // With the empty-string default, a missing save fails the contains check below instead of
        // throwing.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("sp_channel", Context.MODE_PRIVATE)
                .getString("key_channel_ver1", "");
        assertTrue(saved, saved.contains("\"Science\""));
    }

    @Test
    public void editorRemovesChannelAndTabsFollow() throws Exception {
        Activity top = launchHome();
        openEditor(top);
        // in edit mode a tap on a "my channel" moves it back down to the grid
        editor(top).getView().findViewById(R.id.tag_edit_switch).performClick();
        // Gives the editor 100 ms to enter edit mode before the tap.
        AppHost.runFor(100);
        tapMyChannel(top, "Music");
        editor(top).getView().findViewById(R.id.tag_header_close).performClick();

        assertTrue(tabTitles(top).toString(), AppHost.runUntil(3000,
                () -> tabTitles(top).equals(Arrays.asList("Recommend", "Hot"))));
    }

    @Test
    public void editedOrderSurvivesRestart() throws Exception {
        Activity top = launchHome();
        openEditor(top);
        // "Hot" goes back to the grid, then comes again at the end: Recommend, Music, Hot
        editor(top).getView().findViewById(R.id.tag_edit_switch).performClick();
        AppHost.runFor(100);
        tapMyChannel(top, "Hot");
        // The switch is pressed a second time before the grid tap, so that tapping Hot in the grid
        // adds it back at the end, as in editorAddsChannelAndTabsFollow.
        editor(top).getView().findViewById(R.id.tag_edit_switch).performClick();
        AppHost.runFor(100);
        // Looked up in the lower grid, tube_recycler, and not in my channels, tube_recycler_title,
        // where tapMyChannel looks.
        View hot = findText(editor(top).getView().findViewById(R.id.tube_recycler), "Hot");
        assertNotNull("Hot in the grid", hot);
        ((View) hot.getParent()).performClick();
        editor(top).getView().findViewById(R.id.tag_header_close).performClick();
        List<String> order = Arrays.asList("Recommend", "Music", "Hot");
        assertTrue(tabTitles(top).toString(), AppHost.runUntil(3000, () -> tabTitles(top).equals(order)));

        // a new process reads the order back from the preferences
        TagChannelStore.reset();
        // Only the static store was cleared, not the preferences, so this launch can get the
        // edited order back only from what was saved.
        Activity again = launchHome();
        assertTrue(tabTitles(again).toString(), AppHost.runUntil(3000, () -> tabTitles(again).equals(order)));
    }

    /**
     * Same wait as in editorAddsChannelAndTabsFollow: it returns once the editor's view shows
     * Science.
     */
    private static void openEditor(Activity top) {
        top.findViewById(R.id.home_title_right).performClick();
        assertTrue("editor", AppHost.runUntil(3000, () -> editor(top) != null && findText(editor(top).getView(), "Science") != null));
    }

    /**
     * Finds the name in my channels, then climbs from the text view through its parents to the
     * first one whose own tree holds tag_item_click, because findViewById searches a view and its
     * children; the name must have such an ancestor. After the click and 100 ms, it asserts that
     * the name is gone from my channels.
     */
    private static void tapMyChannel(Activity top, String name) {
        View text = findText(editor(top).getView().findViewById(R.id.tube_recycler_title), name);
        assertNotNull(name, text);
        View item = text;
        while (item.findViewById(R.id.tag_item_click) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.tag_item_click).performClick();
        AppHost.runFor(100);
        assertTrue(name + " left my channels",
                findText(editor(top).getView().findViewById(R.id.tube_recycler_title), name) == null);
    }

    private static Activity launchHome() throws Exception {
        // The predicate accepts only a MainActivity whose tabs already have titles, so callers
        // never get a home still waiting for channels.
        return AppHost.launch(5000, a -> a instanceof MainActivity && !tabTitles(a).isEmpty());
    }

    /**
     * Returns the first HomeTagsFragment that still has a view, or null while the editor is closed
     * or not yet built; callers poll it, so null is not a failure here.
     */
    private static Fragment editor(Activity top) {
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTagsFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static ViewGroup tabs(Activity activity) {
        ViewGroup strip = activity.findViewById(R.id.home_tube_tabs);
        assertNotNull(strip);
        // The tab views are children of the strip's first child, not of the strip itself.
        return (ViewGroup) strip.getChildAt(0);
    }

    /**
     * Returns an empty list instead of failing when the strip is missing or empty, so it can be
     * polled before loading ends. For the default home it yields [Recommend, Hot, Music], and each
     * tab must be a TextView.
     */
    private static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup strip = activity.findViewById(R.id.home_tube_tabs);
        if (strip == null || strip.getChildCount() == 0) {
            return titles;
        }
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given one, or null. contentEquals compares the characters, so styled text still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
