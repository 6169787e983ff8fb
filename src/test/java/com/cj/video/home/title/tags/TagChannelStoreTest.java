/*
 * Tests TagChannelStore, a static store of the tab channels and of the pending ones left for the
 * editor, saved to the sp_channel preferences. Every test starts from setUp, which sets AppContext
 * to the test application, calls reset, and takes away any index change an earlier test left
 * behind. The tests feed server lists through mergeChannels, user edits through updateChannels and
 * a selected index through updateIndex. They read the results through getChannels,
 * getPendingChannels and the saved JSON. Calling reset midway and reading getChannels again checks
 * that an edited order comes back after the in-memory state is dropped.
 */
package com.cj.video.home.title.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvavex.utils.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.video.ChannelInfo;

/** The channel store behind the tabs and the tag editor (prefs key_channel_ver1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagChannelStoreTest {

    @Before
    public void setUp() {
        // Set first, so the store has the test application as its context before anything else
        // runs.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        TagChannelStore.reset();
        // a change left by an earlier test stays pending until a selector takes it
        TagChannelStore.setIndexSelector(new TagIndexSelector() {
            @Override
            public void setIndex(int index) {
            }

            @Override
            public int getIndex() {
                return 0;
            }
        });
        // updateIndex with this no-op selector lets it take any change left pending; clearing the
        // selector afterwards leaves no listener behind for the test.
        TagChannelStore.updateIndex(0);
        TagChannelStore.setIndexSelector(null);
    }

    /** First load: main channels make the tabs, the rest wait in the editor, and the tabs are saved. */
    @Test
    public void firstMergeKeepsMainChannelsAndSavesThem() throws Exception {
        // The third argument of ch is the default flag: 1 makes a tab, 0 puts the channel in the
        // pending list.
        TagChannelStore.mergeChannels(channels(ch(1, "Recommend", 1), ch(2, "Hot", 1), ch(3, "Music", 0)));

        assertEquals("[Recommend, Hot]", names(TagChannelStore.getChannels()));
        assertEquals("[Music]", names(TagChannelStore.getPendingChannels()));
        // Only the two tabs are saved, in tab order, as a JSON array under key_channel_ver1.
        JSONArray saved = new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_channel", Context.MODE_PRIVATE).getString("key_channel_ver1", ""));
        assertEquals(2, saved.length());
        assertEquals("Hot", saved.getJSONObject(1).getString("name"));
    }

    /** A later server list keeps the user's order, takes new names, drops gone channels. */
    @Test
    public void laterMergeKeepsLocalOrder() {
        TagChannelStore.mergeChannels(channels(ch(1, "Recommend", 1), ch(2, "Hot", 1), ch(3, "Music", 1)));
        // The user's order is now Music, Recommend, and Hot is no longer a tab.
        TagChannelStore.updateChannels(channels(ch(3, "Music", 1), ch(1, "Recommend", 1)));

        // Worked case: the local order 3,1 is kept, and id 3 takes its new name Songs. Id 2 is no
        // longer on the server and appears in neither list. The new id 4, with default 0, goes to
        // pending.
        TagChannelStore.mergeChannels(channels(ch(1, "Recommend", 1), ch(3, "Songs", 1), ch(4, "News", 0)));

        assertEquals("[Songs, Recommend]", names(TagChannelStore.getChannels()));
        assertEquals("[News]", names(TagChannelStore.getPendingChannels()));
        // Dropping memory and reading again shows that the merged order was saved too.
        TagChannelStore.reset();
        assertEquals("[Songs, Recommend]", names(TagChannelStore.getChannels()));
    }

    /** A new order from the editor is saved and the tabs are told to reload, even at the same index. */
    @Test
    public void reorderSavesAndMovesTheTabs() {
        TagChannelStore.mergeChannels(channels(ch(1, "Recommend", 1), ch(2, "Hot", 1), ch(3, "Music", 0)));
        final List<Integer> picked = new ArrayList<>();
        TagChannelStore.setIndexSelector(new TagIndexSelector() {
            @Override
            public void setIndex(int index) {
                picked.add(index);
            }

            @Override
            public int getIndex() {
                return 0;
            }
        });

        // the same order and index: nothing to follow
        TagChannelStore.updateChannels(new ArrayList<>(TagChannelStore.getChannels()));
        // With the order unchanged, updateIndex(0) must not call setIndex, so picked stays empty.
        TagChannelStore.updateIndex(0);
        assertTrue(picked.isEmpty());

        // Edited order: Recommend, Hot, Music once the pending channel is added, then Recommend,
        // Music once index 1 (Hot) is removed.
        List<ChannelInfo> edited = new ArrayList<>(TagChannelStore.getChannels());
        edited.add(TagChannelStore.getPendingChannels().get(0));
        edited.remove(1);
        TagChannelStore.updateChannels(edited);
        // The index is still 0, but because the order changed, the selector is called once with 0.
        TagChannelStore.updateIndex(0);

        assertEquals(Arrays.asList(0), picked);
        // The removed tab Hot becomes the pending one, and Music leaves pending.
        assertEquals("[Hot]", names(TagChannelStore.getPendingChannels()));
        TagChannelStore.reset();
        // After the memory is dropped, the edited order is read back from preferences.
        assertEquals("[Recommend, Music]", names(TagChannelStore.getChannels()));
    }

    /**
     * The value is the lowercased name, and main becomes the default field.
     */
    private static ChannelInfo ch(int id, String name, int main) {
        ChannelInfo info = new ChannelInfo();
        try {
            info.parseFromJson(new JSONObject().put("id", id).put("name", name)
                    .put("value", name.toLowerCase()).put("default", main));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return info;
    }

    private static List<ChannelInfo> channels(ChannelInfo... infos) {
        // Copied into an ArrayList so the list can be changed, since Arrays.asList alone is
        // fixed-size.
        return new ArrayList<>(Arrays.asList(infos));
    }

    private static String names(List<ChannelInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ChannelInfo info : infos) {
            names.add(info.getChannelName());
        }
        return names.toString();
    }
}
