/*
 * Callers on any thread post messages to an EncoderHandler bound to the encoder thread's looper,
 * so every muxer, codec and EGL call happens on that one thread. startRecording blocks until run()
 * has created the handler, then queues the start. The start message builds the muxer, the encoders
 * and an EGL surface over the video encoder's input surface, and each frame message draws the
 * given texture as a full-screen quad into it. The stop message, or a failed start, releases
 * everything and quits the looper, which resets the state so a later startRecording can start a
 * new thread.
 */
package com.google.android.exoplayer3.composite.encoder;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer3.composite.RenderUtil;
import com.google.android.exoplayer3.composite.render.executor.VideoRenderExecutor;
import com.google.android.exoplayer3.composite.render.gles.EglCore;
import com.google.android.exoplayer3.composite.render.gles.WindowSurface;
import com.google.android.exoplayer3.util.GlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Encodes one compose pass into the config's output file, on its own looper thread. Each frame
 * texture is drawn into the video encoder's input surface, timed from the first frame, and the PCM
 * that {@link RollingBufferManage} collects is encoded beside it. A frame later than the duration
 * ends the drawing; {@link #stopRecording()} then finishes the file.
 */
public class TextureMovieEncoder implements VideoRenderExecutor, Runnable {
    private static final String TAG = "TextureMovieEncoder";

    /** Error code of a pass that could not start (no encoder, no output file). */
    public static final int ERROR_PREPARE = 1;

    /**
     * Message codes read by EncoderHandler; start carries long[]{firstFrameTimestampUs,
     * durationUs}, and a frame carries the texture id in arg1 and its boxed time in obj.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 3;

    /**
     * The vertex shader passes the quad's positions through and uses only the xy of the texcoord;
     * the fragment shader samples the texture bound to unit 0.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position = a_position;\n  v_texcoord = a_texcoord.xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex_sampler_0;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_FragColor = texture2D(tex_sampler_0, v_texcoord);\n}\n";

    /**
     * Events of the pass, called on the encoder thread.
     */
    public interface EncoderCallback {
        /** The encoder's input surface exists: frames can come. */
        void onSurfaceCreated(Surface surface);

        /**
         * Called once the encoders exist and the input surface was found, before EGL is set up.
         */
        void onPreparedRecord();

        /** A frame was encoded, timeUs after the first one. */
        void onEncoderProcess(long timeUs);

        /**
         * Called after every resource is released, with the config's output path.
         */
        void onFinishEncoder(String filePath);

        /**
         * Called only from fail(), with ERROR_PREPARE.
         */
        void onEncoderError(int errorCode, String errorMsg);

        /**
         * Called first on start, before anything is created.
         */
        void onEncoderWaitReady();

        /** Every track is added and the muxer writes. */
        void onEncoderReady();

        /** A frame reached the end of the duration: nothing more is drawn. */
        void onDrawFinish();
    }

    private final EncoderConfig config;
    private EncoderCallback callback;

    /**
     * Guards ready, running and the handler assignment; startRecording waits on it until run() has
     * built the handler.
     */
    private final Object readyFence = new Object();
    private boolean ready;
    private boolean running;
    /**
     * Volatile because it is read without the lock from caller threads and set to null when the
     * thread exits.
     */
    private volatile EncoderHandler handler;

    // encoder thread only
    private AndroidMuxer muxer;
    private VideoEncoderCore videoEncoder;
    private AudioEncoderCore audioEncoder;
    private EglCore eglCore;
    private WindowSurface inputWindowSurface;
    private int program;
    private GlUtil.Attribute[] attributes;
    private GlUtil.Uniform[] uniforms;
    /**
     * -1 means the first frame's own time becomes 0.
     */
    private long firstFrameTimestampUs = -1;
    private long durationUs;

    /**
     * Volatile because isReachEnd() reads it from other threads.
     */
    private volatile boolean reachEnd = false;

    public TextureMovieEncoder(EncoderConfig config) {
        this.config = config;
    }

    public void setEncoderCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the encoder thread and the pass. firstFrameTimestampUs is the time that counts as 0, or
     * -1 for the first frame's time; the pass lasts durationUs from there.
     */
    public void startRecording(long firstFrameTimestampUs, long durationUs) {
        // running stops a second thread from being started while one is alive; the loop repeats
        // the wait because wait() can return early, and interrupts are ignored so it keeps
        // waiting.
        synchronized (readyFence) {
            if (running) {
                Log.w(TAG, "encoder thread already running");
                return;
            }
            running = true;
            new Thread(this, TAG).start();
            while (!ready) {
                try {
                    readyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, new long[]{firstFrameTimestampUs, durationUs}));
    }

    /** Finishes the file; the thread then quits. */
    public void stopRecording() {
        // Copied to a local because the exiting thread can set handler to null between the check
        // and the send; with no thread the message is dropped.
        EncoderHandler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(MSG_STOP_RECORDING));
        }
    }

    /** The context of the thread that draws the frames, whose textures the encoder samples. */
    public void updateSharedContext(EGLContext sharedContext) {
        EncoderHandler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
        }
    }

    public boolean isReachEnd() {
        return reachEnd;
    }

    @Override
    public void frameAvailable(int textureId, long presentationTimeUs) {
        EncoderHandler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(MSG_FRAME_AVAILABLE, textureId, 0, presentationTimeUs));
        }
    }

    @Override
    public void run() {
        // The looper must exist before the Handler is built, so the handler runs its messages on
        // this thread.
        Looper.prepare();
        synchronized (readyFence) {
            handler = new EncoderHandler(this);
            ready = true;
            readyFence.notify();
        }
        Looper.loop();
        Log.d(TAG, "encoder thread exiting");
        // Looper.loop returns only after quit(), from handleStopRecording or fail.
        synchronized (readyFence) {
            ready = running = false;
            handler = null;
        }
    }

    private void handleStartRecording(long firstFrameTimestampUs, long durationUs) {
        this.firstFrameTimestampUs = firstFrameTimestampUs;
        this.durationUs = durationUs;
        reachEnd = false;
        if (callback != null) {
            callback.onEncoderWaitReady();
        }
        // Stays null when there is no video track or when creating the muxer or video encoder
        // throws, so such a pass goes to fail().
        Surface inputSurface = null;
        try {
            muxer = new AndroidMuxer(config.getOutputFile());
            if (config.getHaveV()) {
                videoEncoder = new VideoEncoderCore(muxer, config, null);
                inputSurface = videoEncoder.getInputSurface();
            }
            if (config.getHaveA()) {
                audioEncoder = new AudioEncoderCore(muxer, config, null);
                if (audioEncoder.mEncoder == null) {
                    // no AAC encoder: the file gets video only
                    audioEncoder = null;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare failed: " + e);
        }
        if (inputSurface == null) {
            fail("no video encoder input surface for " + config.getOutputFile());
            return;
        }
        if (callback != null) {
            callback.onPreparedRecord();
        }
        // Builds on the config's shared context; prepareEgl wraps the video encoder's input
        // surface.
        prepareEgl(config.getSharedContext());
        if (callback != null) {
            callback.onSurfaceCreated(inputSurface);
        }
    }

    /**
     * Draws the frame at its time from the first frame. Until the muxer has started, each frame
     * also asks the encoders for their tracks, and the muxer starts once both have one.
     */
    private void handleFrameAvailable(int textureId, long presentationTimeUs) {
        // A null window surface means the pass never finished starting; reachEnd drops every frame
        // after the end.
        if (reachEnd || inputWindowSurface == null) {
            return;
        }
        if (firstFrameTimestampUs < 0) {
            firstFrameTimestampUs = presentationTimeUs;
        }
        // With first frame 1,000,000 and duration 2,000,000, a frame at 1,500,000 gives 500,000
        // and is drawn, while one at 3,100,000 gives 2,100,000 and ends drawing without being
        // drawn.
        long timeUs = presentationTimeUs - firstFrameTimestampUs;
        if (timeUs < 0) {
            return;
        }
        if (timeUs > durationUs) {
            finishDrawing();
            return;
        }
        drawFrame(textureId, timeUs);
        // Until the muxer starts, output is not drained; each frame retries the track setup
        // instead.
        if (!muxer.isStarted()) {
            prepareTracks();
        } else {
            videoEncoder.drainEncoder(false);
            if (audioEncoder != null) {
                audioEncoder.drainEncoder(false);
            }
        }
        if (callback != null) {
            callback.onEncoderProcess(timeUs);
        }
        // A frame exactly at the duration is drawn and then ends drawing.
        if (timeUs == durationUs) {
            finishDrawing();
        }
    }

    private void finishDrawing() {
        reachEnd = true;
        if (callback != null) {
            callback.onDrawFinish();
        }
    }

    private void prepareTracks() {
        if (videoEncoder.getTrackIndex() < 0) {
            videoEncoder.prepareTrack();
        }
        if (audioEncoder != null && audioEncoder.getTrackIndex() < 0) {
            audioEncoder.prepareTrack();
        }
        // The muxer starts only when video has a track and audio either has one or is absent;
        // audio encoding begins only after this, so its samples are not dropped by an unstarted
        // muxer.
        if (videoEncoder.getTrackIndex() >= 0 && (audioEncoder == null || audioEncoder.getTrackIndex() >= 0)) {
            muxer.start();
            if (audioEncoder != null) {
                audioEncoder.start();
                audioEncoder.notifyEncode();
            }
            if (callback != null) {
                callback.onEncoderReady();
            }
        }
    }

    /**
     * Drains with end-of-stream for each encoder, audio being stopped first, so the last samples
     * reach the file before release.
     */
    private void handleStopRecording() {
        if (videoEncoder != null) {
            videoEncoder.drainEncoder(true);
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.drainEncoder(true);
        }
        releaseAll();
        if (callback != null) {
            callback.onFinishEncoder(config.getOutputFile());
        }
        Looper.myLooper().quit();
    }

    private void handleUpdateSharedContext(EGLContext sharedContext) {
        // Before the EGL surface exists the message is dropped; a start then builds on the
        // config's shared context.
        if (inputWindowSurface == null) {
            return;
        }
        // textures and programs belong to the old context: build everything again on the new one
        releaseEgl();
        prepareEgl(sharedContext);
    }

    private void prepareEgl(EGLContext sharedContext) {
        // FLAG_RECORDABLE is passed for the EGL config behind the encoder's input surface;
        // makeCurrent must precede program compilation because GL calls need a current context.
        eglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
        inputWindowSurface = new WindowSurface(eglCore, videoEncoder.getInputSurface(), false);
        inputWindowSurface.makeCurrent();
        program = GlUtil.compileProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        attributes = GlUtil.getAttributes(program);
        uniforms = GlUtil.getUniforms(program);
        // Positions take 3 floats a vertex and texcoords 2, matching RenderUtil's arrays.
        for (GlUtil.Attribute attribute : attributes) {
            if (attribute.name.equals("a_position")) {
                attribute.setBuffer(RenderUtil.POSITION, 3);
            } else if (attribute.name.equals("a_texcoord")) {
                attribute.setBuffer(RenderUtil.TEXCOORD, 2);
            }
        }
    }

    private void drawFrame(int textureId, long timeUs) {
        inputWindowSurface.makeCurrent();
        GLES20.glUseProgram(program);
        for (GlUtil.Uniform uniform : uniforms) {
            // The sampler is set to this frame's texture on unit 0 each time.
            if (uniform.name.equals("tex_sampler_0")) {
                uniform.setSamplerTexId(textureId, 0);
            }
        }
        for (GlUtil.Attribute attribute : attributes) {
            attribute.bind();
        }
        for (GlUtil.Uniform uniform : uniforms) {
            uniform.bind();
        }
        GLES20.glViewport(0, 0, config.getVideoWidth(), config.getVideoHeight());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError2("glDrawArrays");
        // EGL takes nanoseconds: 500,000 µs becomes 500,000,000 ns; swapBuffers then hands the
        // frame to the encoder.
        inputWindowSurface.setPresentationTime(timeUs * 1000);
        inputWindowSurface.swapBuffers();
    }

    private void releaseEgl() {
        // The program is deleted before the surface and core go, while a context can still be
        // current.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (inputWindowSurface != null) {
            inputWindowSurface.release();
            inputWindowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    private void releaseAll() {
        releaseEgl();
        // The input surface is released after the encoder and after releaseEgl has dropped the EGL
        // surface that wrapped it.
        if (videoEncoder != null) {
            Surface inputSurface = videoEncoder.getInputSurface();
            videoEncoder.release();
            if (inputSurface != null) {
                inputSurface.release();
            }
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
        // Released last; AndroidMuxer.release ignores repeat calls.
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }

    /** Ends a pass that could not start, leaving no file behind. */
    private void fail(String message) {
        Log.e(TAG, message);
        releaseAll();
        // Deletes the file the muxer may already have created.
        new File(config.getOutputFile()).delete();
        if (callback != null) {
            callback.onEncoderError(ERROR_PREPARE, message);
        }
        Looper.myLooper().quit();
    }

    /**
     * Runs the messages on the encoder thread.
     */
    private static class EncoderHandler extends Handler {
        /**
         * Weak so queued messages do not keep the encoder reachable; once it is collected,
         * messages are ignored.
         */
        private final WeakReference<TextureMovieEncoder> weakEncoder;

        EncoderHandler(TextureMovieEncoder encoder) {
            weakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            TextureMovieEncoder encoder = weakEncoder.get();
            if (encoder == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_RECORDING:
                    long[] times = (long[]) msg.obj;
                    encoder.handleStartRecording(times[0], times[1]);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    encoder.handleFrameAvailable(msg.arg1, (Long) msg.obj);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) msg.obj);
                    break;
                default:
                    // An unknown code throws on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + msg.what);
            }
        }
    }
}
