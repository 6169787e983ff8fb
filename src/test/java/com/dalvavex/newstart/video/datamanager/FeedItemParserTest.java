/*
 * Feeds JSON arrays to the feed parsers. The first test mixes an image entry, a bare number, an
 * untyped video and a typed video, and expects only the two videos back, in order. The second test
 * parses one circle top card with a nested group list and round-trips it through Java
 * serialization.
 */
package com.dalvavex.newstart.video.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rule every list rests on: only video entries become items, typed or recognised by their video_item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedItemParserTest {

    @Test
    public void buildsVideosOnly() throws Exception {
        // Trace: the img entry and the bare 7 are dropped, the untyped entry is kept for its
        // video_item, and the typed entry is kept for its content_type, which leaves x1 then x2.
        List<FeedItem> items = FeedItemParser.parseFeedItems(new JSONArray("["
                + "{\"content_type\":\"img\",\"text_info\":{}},"
                + "7,"
                + "{\"video_item\":{\"id\":\"x1\",\"title\":\"Untyped\",\"duration\":95}},"
                + "{\"content_type\":\"video\",\"video_item\":{\"id\":\"x2\"}}]"));

        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof VideoResInfo);
        assertEquals("x1", items.get(0).getId());
        // The untyped entry's duration of 95 is what the item reports as its playlist play count.
        assertEquals(95, ((PlaylistItem) items.get(0)).getPlaylistPlayCount());
        assertEquals("x2", items.get(1).getId());
    }

    @Test
    public void topCardWithGroupsSerializes() throws Exception {
        List<CircleTopCardInfo> cards = CircleTopCardInfo.parse(new JSONArray(
                "[{\"cat\":\"travel\",\"show_cat\":\"Travel\",\"group_list\":[{\"group_id\":\"g1\",\"group_name\":\"Walkers\"}]}]"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if the card or any object it reaches, such
        // as its group entries, is not Serializable.
        new ObjectOutputStream(bytes).writeObject(cards.get(0));
        CircleTopCardInfo copy = (CircleTopCardInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading groupName from the copy shows that the nested group list survived the round
        // trip, not just the card itself.
        assertEquals("Walkers", copy.groupList.get(0).groupName);
    }
}
