/*
 * Combines a video file and an audio file into one MP4, by three routes that report most failures
 * as a false return. muxTracks copies samples with Android's MediaExtractor and MediaMuxer.
 * mergeMp4Files and mergeMp4Streamed instead parse both inputs with mp4parser, collect tracks in a
 * Movie and write the built container. mergeMp4Streamed writes through BufferedByteChannel, which
 * stages the output in a large in-memory array before handing it to the file stream.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

public class MediaMuxerUtils {
    private static final String TAG = "MediaUtils";

    /**
     * 合并
     *
     * @param videoPath 原视频地址
     * @param audioPath 原音频地址
     * @param outputPath 输出合成后的视频地址
     * @return true false
     */
    public static boolean muxTracks(String videoPath, String audioPath, String outputPath) {
        // Declared outside the try so that finally can release whatever was created before a
        // failure.
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        try {
            Log.d(TAG, "Video path " + videoPath);
            Log.d(TAG, "Audio Path " + audioPath);
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoPath);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);

            // The MPEG-4 muxer opens outputPath here, before any track has been added.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Track 0 of videoPath is taken as the video track without checking its MIME type. The
            // audio extractor makes the same choice for its track 0.
            videoExtractor.selectTrack(0);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
            // addTrack must run for both tracks before muxer.start(). The returned indices route
            // each sample to its own track.
            int videoTrack = muxer.addTrack(videoFormat);

            audioExtractor.selectTrack(0);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
            int audioTrack = muxer.addTrack(audioFormat);

            Log.d(TAG, "Video Format " + videoFormat.toString());
            Log.d(TAG, "Audio Format " + audioFormat.toString());

            boolean sawEOS = false;
            // Buffers are sized from each format's KEY_MAX_INPUT_SIZE. If an extractor does not
            // supply that key, getInteger throws and the generic catch returns false.
            ByteBuffer videoBuf = ByteBuffer.allocate(videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));       // 视频 frame 数据
            ByteBuffer audioBuf = ByteBuffer.allocate(audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));       // 音频 frame 数据
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            // Rewinds both extractors to their first sync sample before copying.
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            muxer.start();

            // Every video sample is copied before the audio loop starts. readSampleData returns a
            // negative size at end of stream, which ends the loop.
            while (!sawEOS) {
                videoBufferInfo.offset = 0;
                videoBufferInfo.size = videoExtractor.readSampleData(videoBuf, 0);
                if (videoBufferInfo.size < 0) {
                    sawEOS = true;
                    videoBufferInfo.size = 0;
                } else {
                    // Each sample keeps the extractor's presentation time and flags, such as
                    // sync-frame marks, so timing and keyframes carry over unchanged.
                    videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    muxer.writeSampleData(videoTrack, videoBuf, videoBufferInfo);
                    videoExtractor.advance();
                }
            }

            boolean sawEOS2 = false;
            // Same copy loop for the audio track, ending on a negative read size.
            while (!sawEOS2) {
                audioBufferInfo.offset = 0;
                audioBufferInfo.size = audioExtractor.readSampleData(audioBuf, 0);
                if (audioBufferInfo.size < 0) {
                    sawEOS2 = true;
                    audioBufferInfo.size = 0;
                } else {
                    audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    audioBufferInfo.flags = audioExtractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, audioBuf, audioBufferInfo);
                    audioExtractor.advance();
                }
            }

            // stop must precede release (in finally), or the MP4 is left without its index.
            muxer.stop();

            Log.d(TAG, "Output: " + outputPath);
            return true;
        } catch (IOException e) {
            Log.d(TAG, "Mixer Error 1 " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "Mixer Error 2 " + e.getMessage());
        } finally {
            if (muxer != null) {
                try {
                    // A RuntimeException from release is caught and logged so that the extractors
                    // below are still released.
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.d(TAG, "Mixer Error 3 " + e.getMessage());
                }
            }
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
        }

        return false;
    }


    public static boolean mergeMp4Files(String videoPath, String audioPath, String outputPath) {

        // Starts empty; only the tracks added below end up in the output.
        Movie filmX = new Movie();

        try {

            MovieCreator sa_builder  = new MovieCreator();
            // Only the first track of the video file is kept.
            Movie sax = sa_builder.build(videoPath);
            filmX.addTrack(sax.getTracks().get(0));

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


        try {
            // video_builder parses audioPath, and that file's first track becomes the second track
            // of filmX.
            MovieCreator video_builder = new MovieCreator();
            Movie video = video_builder.build(audioPath);
            filmX.addTrack(video.getTracks().get(0));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException nx){
            nx.printStackTrace();
            return false;
        }


        // Building the container sits outside any try, so a RuntimeException here reaches the
        // caller instead of turning into false.
        Container mp4 = new DefaultMp4Builder().build(filmX);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputPath);
            // The container is written straight to the file channel. Both are closed on success,
            // and closeQuietly in finally is called on every path.
            FileChannel fc = fos.getChannel();
            mp4.writeContainer(fc);
            fc.close();
            fos.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utils.closeQuietly(fos);
        }

    }


    public static boolean mergeMp4Streamed(String videoPath, String audioPath, String outputPath) {

        Movie primaryVideo;
        try {
            // Unlike mergeMp4Files, every track of the video file is kept, and the audio file's
            // first track is appended to them.
            primaryVideo = MovieCreator.build(videoPath);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Movie audioo;
        try {
            audioo = MovieCreator.build(audioPath);
            // This line is inside the second try block.
            primaryVideo.addTrack(audioo.getTracks().get(0));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException nx){
            nx.printStackTrace();
            return false;
        }


        // As in mergeMp4Files, this build sits outside any try.
        Container self_init_mp4 = new DefaultMp4Builder().build(primaryVideo);

        // write to file through a buffered WritableByteChannel
        FileOutputStream primary_muxer_stream;
        try {
            primary_muxer_stream = new FileOutputStream(outputPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // Output passes through BufferedByteChannel, so the container reaches the file stream in
        // chunks of up to BUFFER_SIZE bytes.
        BufferedByteChannel stream_self = new BufferedByteChannel(primary_muxer_stream);

        try {
            self_init_mp4.writeContainer(stream_self);
            // Closing the channel performs the final flush. Without it, the bytes still held in
            // the array would never reach the file.
            stream_self.close();
            primary_muxer_stream.close();
            return true;
        } catch (IOException io) {
            io.printStackTrace();
            return false;
        } catch (RuntimeException re) {
            re.printStackTrace();
            return false;
        } finally {
            Utils.closeQuietly(primary_muxer_stream);
        }

    }


    // collects written bytes in a fixed buffer and flushes them to the stream when full or on close
    private static class BufferedByteChannel implements WritableByteChannel {
        /**
         * Each channel instance holds a 10,000,000-byte array. A single write larger than this
         * cannot fit even after a flush, so it throws BufferOverflowException.
         */
        private static final int BUFFER_SIZE = 10000000;

        private final OutputStream stream;
        private final ByteBuffer byteBuffer;
        private boolean open = true;
        private final byte[] buffer = new byte[BUFFER_SIZE];

        private BufferedByteChannel(OutputStream stream) {
            this.stream = stream;
            // byteBuffer wraps the same array, so its position is the count of bytes in buffer
            // still waiting to go to the stream.
            byteBuffer = ByteBuffer.wrap(buffer);
            Log.e("Audio Video", "13");
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            int inputBytes = src.remaining();
            // When the incoming bytes do not fit, the waiting bytes are flushed and the buffer
            // emptied first. For example, with 9,999,000 bytes waiting and 2,000 arriving, only
            // 1,000 are free, so the 9,999,000 are written out and the 2,000 start a fresh buffer.
            if (inputBytes > byteBuffer.remaining()) {
                Log.e("Size ok ", "song size is ok");
                flushBuffer();
                ((Buffer) byteBuffer).clear();
                if (inputBytes > byteBuffer.remaining()) {
                    Log.e("Size ok ", "song size is not okssss ok");
                    throw new BufferOverflowException();
                }
            }
            byteBuffer.put(src);
            // Reports the whole input as written, since put consumes all of src.
            return inputBytes;
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void close() throws IOException {
            // Flushes the waiting bytes but does not close the underlying stream; mergeMp4Streamed
            // closes that stream itself.
            flushBuffer();
            open = false;
        }

        private void flushBuffer() {
            try {
                // Writes bytes from 0 up to the current position. The position is reset only by
                // the clear in write.
                stream.write(buffer, 0, byteBuffer.position());
            } catch (IOException e) {
                // The IOException is wrapped in a RuntimeException, and mergeMp4Streamed's
                // RuntimeException catch turns it into a false return.
                throw new RuntimeException(e);
            }
        }
    }
}
