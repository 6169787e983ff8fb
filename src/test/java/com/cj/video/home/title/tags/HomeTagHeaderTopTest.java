/*
 * Tests the tag editor's selected-channels header and its adapter, using views inflated from the
 * app's layout and ChannelInfo lists built from JSON. editSwitchAndSelection gives the header its
 * RecyclerView and marks a picked channel through setCustomChannelItems. It then clicks the edit
 * switch twice, checking TagChannelStore's editing flag and the switch text each time.
 * moveKeepsTheOthersInOrder drags items both ways in an adapter whose list the test still holds,
 * so that list shows each new order. The names helper turns a channel list into its bracketed
 * string for comparison.
 */
package com.cj.video.home.title.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.video.ChannelInfo;

/** The editor's "my channels" part: edit switch, the picked channel, and drag moves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeTagHeaderTopTest {

    @Test
    public void editSwitchAndSelection() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_home_tag_selected, null);
        HomeTagHeaderTop header = root.findViewById(R.id.home_title_tag);
        // The header gets the inflated RecyclerView before any channels are set on it.
        header.setupRecyclerView((RecyclerView) root.findViewById(R.id.tube_recycler_title));
        List<ChannelInfo> channels = channels("A", "B", "C");
        // The editing flag lives in TagChannelStore, not in the header, so it is set to false
        // first; this gives the two clicks below a known order: on, then off.
        TagChannelStore.setEditing(false);

        header.setCustomChannelItems(channels, 1);
        assertFalse(channels.get(0).isSelected());
        assertTrue(channels.get(1).isSelected());
        // an index out of range leaves the marks as they were
        header.setCustomChannelItems(channels, 3);
        assertTrue(channels.get(1).isSelected());

        TextView editSwitch = root.findViewById(R.id.tag_edit_switch);
        editSwitch.performClick();
        assertTrue(TagChannelStore.isEditing());
        // The switch label follows the mode: the finish string while editing, the editor string
        // otherwise.
        assertEquals(root.getResources().getString(R.string.home_tag_finish), editSwitch.getText().toString());
        editSwitch.performClick();
        assertFalse(TagChannelStore.isEditing());
        assertEquals(root.getResources().getString(R.string.home_tag_editor), editSwitch.getText().toString());
    }

    /** A drag moves one channel and keeps the others in order, both ways. */
    @Test
    public void moveKeepsTheOthersInOrder() {
        HomeTagAdapter adapter = new HomeTagAdapter(RuntimeEnvironment.getApplication(), R.layout.home_tag_item_my_layout);
        List<ChannelInfo> channels = channels("A", "B", "C", "D", "E");
        // The adapter is given the test's own list, and the assertions read that list, so the
        // moves must change it in place.
        adapter.setItems(channels);

        // Moving index 3 (D) to 1 takes D out and inserts it before B, so A,B,C,D,E becomes
        // A,D,B,C,E; a swap would give A,D,C,B,E instead.
        adapter.moveItem(3, 1);
        assertEquals("[A, D, B, C, E]", names(channels));
        // Moving index 0 (A) to 4 shifts D,B,C,E one place left and puts A last.
        adapter.moveItem(0, 4);
        assertEquals("[D, B, C, E, A]", names(channels));
    }

    private static List<ChannelInfo> channels(String... names) {
        List<ChannelInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ChannelInfo info = new ChannelInfo();
            try {
                // Ids count up from 1 and the value repeats the name; a parse error becomes an
                // AssertionError, so the helper needs no checked exceptions.
                info.parseFromJson(new JSONObject().put("id", i + 1).put("name", names[i]).put("value", names[i]));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            list.add(info);
        }
        return list;
    }

    private static String names(List<ChannelInfo> list) {
        List<String> names = new ArrayList<>();
        for (ChannelInfo info : list) {
            names.add(info.getChannelName());
        }
        return names.toString();
    }
}
