/*
 * Writes tiny single-track MP4 files with mp4parser, a video track of three samples and an audio
 * track of two, and merges them through MediaMuxerUtils. Each result is read back and checked for
 * its top-level box types, its track order and every sample's bytes. The plain merge and the
 * streamed merge share assertMerged. A third test gives a missing input and checks that the merge
 * returns false and that no output file appears. TemporaryFolder creates each file per test and
 * deletes it afterwards.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaMuxerUtilsTest {
    /**
     * Sample lengths differ (4, 2 and 3 bytes), so a reordered, merged or cut sample fails the
     * byte comparison.
     */
    private static final byte[][] VIDEO = {{1, 2, 3, 4}, {5, 6}, {7, 8, 9}};
    private static final byte[][] AUDIO = {{10, 11}, {12, 13, 14}};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One track of the given samples, 40 ms each. */
    private static class GivenTrack extends AbstractTrack {
        private final String handler;
        /**
         * The sample description holds the single entry (avc1 or mp4a) that describes the track's
         * format.
         */
        private final SampleDescriptionBox stsd = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();

        GivenTrack(String handler, AbstractSampleEntry entry, byte[][] data) {
            super(handler);
            this.handler = handler;
            stsd.addBox(entry);
            // With a timescale of 1000 units per second, the duration of 40 below means 40 ms.
            metaData.setTimescale(1000);
            for (byte[] sample : data) {
                // ByteBuffer.wrap shares the static arrays instead of copying them, so the arrays
                // must not be changed.
                samples.add(new SampleImpl(ByteBuffer.wrap(sample)));
            }
        }

        @Override public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
        @Override public long[] getSampleDurations() {
            // Every sample lasts 40 ms: the video track runs 3 × 40 = 120 ms and the audio track 2
            // × 40 = 80 ms.
            long[] durations = new long[samples.size()];
            Arrays.fill(durations, 40);
            return durations;
        }
        @Override public TrackMetaData getTrackMetaData() { return metaData; }
        @Override public String getHandler() { return handler; }
        @Override public List<Sample> getSamples() { return samples; }
        @Override public void close() { }
    }

    private File mp4(String name, String handler, AbstractSampleEntry entry, byte[][] samples) throws IOException {
        Movie movie = new Movie();
        movie.addTrack(new GivenTrack(handler, entry, samples));
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // DefaultMp4Builder lays out the boxes, and writeContainer writes them through the
            // stream's channel; try-with-resources closes the file afterwards.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    private File video() throws IOException {
        return mp4("video.mp4", "vide", new VisualSampleEntry("avc1"), VIDEO);
    }

    private File audio() throws IOException {
        return mp4("audio.m4a", "soun", new AudioSampleEntry("mp4a"), AUDIO);
    }

    /**
     * A track matches when its handler, its sample count and the bytes of each sample all equal
     * the expected ones.
     */
    private static void assertTrack(String handler, byte[][] expected, Track track) {
        assertEquals(handler, track.getHandler());
        assertEquals(expected.length, track.getSamples().size());
        for (int i = 0; i < expected.length; i++) {
            ByteBuffer buffer = track.getSamples().get(i).asByteBuffer();
            // remaining() is the sample's length, because the buffer is read from its current
            // position.
            byte[] actual = new byte[buffer.remaining()];
            buffer.get(actual);
            assertArrayEquals(expected[i], actual);
        }
    }

    /** The output's top-level boxes read back, and its tracks hold the given samples, video first. */
    private static void assertMerged(File out) throws IOException {
        List<String> types = new ArrayList<>();
        // Parses only the top-level boxes; try-with-resources closes the file before MovieCreator
        // opens it again.
        try (IsoFile isoFile = new IsoFile(out.getPath())) {
            for (Box box : isoFile.getBoxes()) {
                types.add(box.getType());
            }
        }
        // containsAll allows extra top-level boxes besides these three; on failure the message
        // lists the types that were found.
        assertTrue(types.toString(), types.containsAll(Arrays.asList("ftyp", "moov", "mdat")));
        // MovieCreator returns the tracks in file order, so index 0 must be the video track.
        Movie movie = MovieCreator.build(out.getPath());
        assertEquals(2, movie.getTracks().size());
        assertTrack("vide", VIDEO, movie.getTracks().get(0));
        assertTrack("soun", AUDIO, movie.getTracks().get(1));
    }

    @Test
    public void mergeMp4FilesWritesVideoThenAudio() throws IOException {
        // The output file does not exist beforehand; the merge has to create it.
        File out = new File(tmp.getRoot(), "out.mp4");
        assertTrue(MediaMuxerUtils.mergeMp4Files(video().getPath(), audio().getPath(), out.getPath()));
        assertMerged(out);
    }

    @Test
    public void mergeMp4StreamedWritesThroughItsBuffer() throws IOException {
        File out = new File(tmp.getRoot(), "streamed.mp4");
        assertTrue(MediaMuxerUtils.mergeMp4Streamed(video().getPath(), audio().getPath(), out.getPath()));
        assertMerged(out);
    }

    @Test
    public void unreadableInputFailsWithoutCreatingTheOutput() throws IOException {
        File out = new File(tmp.getRoot(), "none.mp4");
        // Nothing ever creates this path, so the audio input cannot be read.
        File missing = new File(tmp.getRoot(), "missing.m4a");
        assertFalse(MediaMuxerUtils.mergeMp4Files(video().getPath(), missing.getPath(), out.getPath()));
        // A failed merge must not leave a partial output file behind.
        assertFalse(out.exists());
    }
}
