/*
 * Tests SimpleSubtitleLayout against SRT files written to a temporary folder, with a PlaybackState
 * whose position the test sets directly. load() starts loading and ticks the main looper until a
 * current cue appears; each tick advances looper time by 250 ms, so the widget's updates run and
 * read the position. Assertions read cue text from the widget's text views by id, or its current
 * cue directly.
 */
package com.raltezo.subtitle.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltezo.subtitle.PlaybackState;
import com.raltezo.subtitle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The subtitle widget reads track files and shows the cue at the playback position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimpleSubtitleLayoutTest {

    /**
     * Three consecutive one-second cues: 0..1000, 1000..2000 and 2000..3000 ms.
     */
    private static final String EN = "1\n00:00:00,000 --> 00:00:01,000\nA calm morning\n\n"
            + "2\n00:00:01,000 --> 00:00:02,000\nThe test pattern rolls on\n\n"
            + "3\n00:00:02,000 --> 00:00:03,000\nThe end\n";
    /**
     * Cues with the same timings as EN, used as the second language.
     */
    private static final String ZH = "1\n00:00:00,000 --> 00:00:01,000\n平静的早晨\n\n"
            + "2\n00:00:01,000 --> 00:00:02,000\n测试画面继续\n\n"
            + "3\n00:00:02,000 --> 00:00:03,000\n完\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SimpleSubtitleLayout layout;
    /**
     * Playback position in milliseconds, read by the widget through PlaybackState; tests change it
     * before a tick.
     */
    private long position;

    @Before
    public void setUp() {
        layout = new SimpleSubtitleLayout(RuntimeEnvironment.getApplication());
        // Reports playback as always running and never paused, so only the position drives which
        // cue is shown.
        layout.setPlaybackState(new PlaybackState() {
            @Override
            public long getCurrentPosition() {
                return position;
            }

            @Override
            public boolean isPlaying() {
                return true;
            }

            @Override
            public boolean isPaused() {
                return false;
            }
        });
    }

    /** The parser: a BOM, CRLF, an hour in the timing line, a cue over two lines, cues out of order. */
    @Test
    public void parsesSrtFile() throws Exception {
        position = 500;
        // Cue 2 is listed first with a start of 01:00:01, which is 3,601,000 ms. Position 500
        // falls in cue 1's 0..1500 range, so current shows cue 1's two lines joined by a newline,
        // and next_1 shows the later cue, so cues are ordered by time.
        load(file("odd.srt", "\uFEFF2\r\n01:00:01,000 --> 01:00:02,000\r\nlate\r\n\r\n"
                + "1\r\n00:00:00,000 --> 00:00:01,500\r\nfirst line one\r\nfirst line two\r\n"));
        assertEquals("first line one\nfirst line two", text(R.id.current));
        assertEquals("late", text(R.id.next_1));
    }

    /** The cue whose range holds the position is current, the ones after it follow. */
    @Test
    public void showsCueAtPlaybackPosition() throws Exception {
        position = 500;
        load(file("en.srt", EN));
        assertEquals("A calm morning", text(R.id.current));
        assertEquals("The test pattern rolls on", text(R.id.next_1));
        assertEquals("The end", text(R.id.next_2));
        // Only three cues exist, so the third following slot stays invisible.
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.next_3).getVisibility());

        // 1500 ms falls in the second cue's 1000..2000 range once the tick has run.
        position = 1500;
        tick();
        assertEquals("The test pattern rolls on", text(R.id.current));
    }

    /** Two files: each cue shows with its second-language line under it. */
    @Test
    public void bilingualShowsTwoLines() throws Exception {
        position = 1500;
        load(file("en.srt", EN), file("zh.srt", ZH));
        // The second file's cue with the same timing is appended on a new line.
        assertEquals("The test pattern rolls on\n测试画面继续", text(R.id.current));
    }

    /** Hidden (the "none" choice): cues go on being tracked but the widget stays off screen. */
    @Test
    public void hiddenShowsNothing() throws Exception {
        position = 500;
        load(file("en.srt", EN));
        // After hiding, the position moves to 1500: the current cue becomes the second one, but
        // the current text view keeps the first cue's text.
        layout.setHide(true);
        position = 1500;
        tick();
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals("The test pattern rolls on", layout.getCurrentSubtitle().content);
        assertEquals("A calm morning", text(R.id.current));
    }

    private void load(String... paths) throws InterruptedException {
        // Loading runs in the background, so the loop below waits for a cue to appear.
        layout.loadSubtitles(false, paths);
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as a cue is current, or after 10 s, with the assertion reporting the
        // failure.
        while (layout.getCurrentSubtitle() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            tick();
        }
        assertTrue("no cue shown", layout.getCurrentSubtitle() != null);
    }

    private void tick() {
        // Runs main-looper tasks due within 250 ms of looper time, such as the widget's position
        // updates.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
    }

    private String text(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private String file(String name, String content) throws IOException {
        // The rule gives each test a fresh folder, so the same file names can be reused in every
        // test.
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes UTF-8 bytes, so the BOM and the Chinese text reach the parser as UTF-8.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f.getAbsolutePath();
    }
}
