/*
 * Hosts an offscreen GL pipeline for video composition. The constructor makes a GLES 2 context
 * current on a 1x1 pbuffer and builds an external texture wrapped in a SurfaceTexture and a
 * Surface. setVideoComponent hands that Surface to the player as its video output. Each decoded
 * frame triggers onFrameAvailable, where the inner VideoRenderer latches the image, looks up its
 * presentation time in a queue filled by onVideoFrameAboutToBeRendered, and has the VideoProcessor
 * draw it. A new frame size arrives as a pending srcWidth/srcHeight, which the next drawn frame
 * pushes to the processor and copies into applayWidth/applayHeight.
 */
package com.google.android.exoplayer3.composite.render.executor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.google.android.exoplayer3.Format;
import com.google.android.exoplayer3.ExoPlayer;
import com.google.android.exoplayer3.composite.encoder.ComposeVideoProcessorListener;
import com.google.android.exoplayer3.util.GlUtil;
import com.google.android.exoplayer3.util.Log;
import com.google.android.exoplayer3.util.TimedValueQueue;
import com.google.android.exoplayer3.video.VideoFrameMetadataListener;
import com.google.android.exoplayer3.video.VideoListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 离屏渲染Surface：管理EGL环境和接收视频帧的{@link Surface}，
 * 具体渲染由VideoRenderer交给{@link VideoProcessor}完成。
 */
public class ComposeOfflineSurface implements SurfaceTexture.OnFrameAvailableListener, VideoListener {
    @Nullable
    private ExoPlayer.VideoComponent videoComponent;
    private VideoRenderer renderer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int[] textures;

    /**
     * -1 means no size is pending; the drawing path resets both to -1 after applying a size.
     */
    private int srcWidth = -1;
    private int srcHeight = -1;
    private int applayWidth = -1;
    private int applayHeight = -1;
    private boolean isEnableRendering = true;
    /**
     * Set by the first applied size and never cleared; until then, frames go to dealUnReadyFrame
     * instead of draw.
     */
    private boolean processorInitialized = false;

    //EGl14对象
    @Nullable
    private EGLSurface eglSurface;
    @Nullable
    private EGLContext eglContext;
    @Nullable
    private EGLDisplay eglDisplay;

    @Nullable
    private ComposeVideoProcessorListener composeListener;

    protected final String TAG = getClass().getSimpleName();

    /**
     * 创建渲染器、EGL环境以及接收视频帧的SurfaceTexture
     */
    public ComposeOfflineSurface(Context context, boolean enableRenderSwitch, VideoProcessor videoProcessor) {
        // eglSetup must run before genSurfaceTexture, because creating the texture needs the
        // context that eglSetup makes current.
        this.renderer = new VideoRenderer(videoProcessor);
        eglSetup();
        genSurfaceTexture();
    }


    /**
     * 设置播放器的视频组件，并将输出Surface和帧元数据监听绑定到该组件
     */
    public void setVideoComponent(@Nullable ExoPlayer.VideoComponent videoComponent) {
        // The old component's surface and metadata listener are cleared before the new component
        // is attached. Passing null only detaches.
        if (videoComponent == this.videoComponent) {
            return;
        }
        if (this.videoComponent != null) {
            if (surface != null) {
                this.videoComponent.clearVideoSurface(surface);
            }
            this.videoComponent.clearVideoFrameMetadataListener(renderer);
        }
        this.videoComponent = videoComponent;
        if (this.videoComponent != null) {
            this.videoComponent.setVideoFrameMetadataListener(renderer);
            this.videoComponent.setVideoSurface(surface);
        }
    }

    public void setComposeVideoProcessorListener(ComposeVideoProcessorListener listener) {
        composeListener = listener;
    }

    /**
     * Only recorded as pending; the processor gets it on the next drawn frame.
     */
    public void setVideoFormatSize(int width, int height) {
        Log.i(TAG, String.format("KUN-DEBUG setVideoFormatSize w:%d, h:%d", width, height));
        this.srcWidth = width;
        this.srcHeight = height;
    }


    public void release() {
        Log.d(TAG, "RELEASE-DEBUG ComposeOfflineSurface.");
        // The GL texture is deleted while the context from eglSetup is still current, and EGL is
        // torn down last.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        GLES20.glDeleteTextures(1, textures, 0);
        releaseEGL();
    }

    private void releaseEGL() {
        // The context is unbound from this thread before it is destroyed and the display
        // terminated, and the fields end as the EGL NO_ constants.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }


    private void eglSetup() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major and minor versions are written to version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Asks for 8 bits per RGBA channel with ES2 and pbuffer support; only the first matching
        // config is kept, since the output array holds one.
        int[] configList = new int[]{
                EGL14.EGL_RED_SIZE,     8,
                EGL14.EGL_GREEN_SIZE,   8,
                EGL14.EGL_BLUE_SIZE,    8,
                EGL14.EGL_ALPHA_SIZE,   8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, // 注意类型这个属性,需要加限制
                EGL14.EGL_NONE
        };
        int[] numConfigs = new int[1];
        EGLConfig[] map_configs = new EGLConfig[1];
        if (!EGL14.eglChooseConfig(eglDisplay, configList, 0, map_configs, 0,
                map_configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        // Configure EGL context for GLES 2.
        int[] contextAttribList =
                new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };

        eglContext = EGL14.eglCreateContext(eglDisplay, map_configs[0], EGL14.EGL_NO_CONTEXT, contextAttribList, 0);
        GlUtil.checkGlError2("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        // This runs from the constructor while srcWidth is still -1, so the pbuffer is 1x1.
        int[] surfaceAttribList = new int[]{
                EGL14.EGL_WIDTH, srcWidth > 0 ? srcWidth : 1,
                EGL14.EGL_HEIGHT, srcWidth > 0 ? srcHeight : 1,
                EGL14.EGL_NONE
        };

        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, map_configs[0], surfaceAttribList, 0);
        GlUtil.checkGlError2("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }

        // 将EGL上下文绑定到当前线程
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void genSurfaceTexture() {
        textures = new int[1];
        textures[0] = GlUtil.createExternalTexture();

        // A SurfaceTexture streams into an external-OES texture, which is why an external texture
        // is created for it.
        surfaceTexture = new SurfaceTexture(textures[0]);

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The flag is set before drawing so onDrawFrame latches this frame. With rendering
        // disabled, the frame is still latched and its queue entry dropped. After release, the
        // image is still consumed and any error ignored.
        if (renderer != null) {
            renderer.frameAvailable.set(true);
            if (isEnableRendering) {
                // Exceptions from one frame are printed and swallowed, so later frames still reach
                // the renderer.
                try {
                    renderer.onDrawFrame(surfaceTexture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                renderer.onDrawEmpty(surfaceTexture);
            }
        } else {
            try {
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.i(TAG, String.format("KUN-DEBUG onVideoSizeChanged w:%d, h:%d,rotation:%d", width, height, unAppliedRotationDegrees));
        // A size equal to the one already applied is ignored; any other size becomes pending for
        // the next drawn frame.
        if (width == applayWidth && height == applayHeight) {
            return;
        }
        srcWidth = width;
        srcHeight = height;
    }

    /**
     * Feeds latched frames to the VideoProcessor. Its timestamp queue is keyed by release time in
     * nanoseconds and holds presentation times in microseconds; onDrawFrame looks an entry up with
     * the SurfaceTexture timestamp.
     */
    private final class VideoRenderer implements VideoProcessorListener, VideoFrameMetadataListener {
        @Nullable
        private EGLContext eglContext;
        private final VideoProcessor videoProcessor;
        private final TimedValueQueue<Long> sampleTimestampQueue;
        /**
         * The 4x4 texture transform of the latest latched frame, refreshed only when a new frame
         * is latched.
         */
        private float[] mtx = null;
        private long frameTimestampUs;
        public final AtomicBoolean frameAvailable;

        public VideoRenderer(VideoProcessor videoProcessor) {
            eglContext = EGL14.EGL_NO_CONTEXT;
            this.videoProcessor = videoProcessor;
            frameAvailable = new AtomicBoolean();
            sampleTimestampQueue = new TimedValueQueue<>();
            mtx = new float[16];
            videoProcessor.addListener(this);
        }

        public void onDrawFrame(SurfaceTexture surfaceTexture) {
            // Set once the image is latched: maps the frame's release time in ns back to the
            // presentation time recorded in onVideoFrameAboutToBeRendered. The result may be null.
            Long sampleTimestampUs = null;
            if (videoProcessor == null) {
                surfaceTexture.updateTexImage();
                sampleTimestampQueue.poll(surfaceTexture.getTimestamp());
                return;
            }
            // A pending size is applied once, then cleared to -1 so the next frame does not apply
            // it again.
            if (srcWidth != -1 && srcHeight != -1) {
                videoProcessor.setSurfaceSize(srcWidth, srcHeight);
                applayWidth = srcWidth;
                applayHeight = srcHeight;
                srcWidth = -1;
                srcHeight = -1;
                processorInitialized = true;
            }

            // Latches at most one image per available frame. If no frame is pending, the previous
            // texture and matrix are drawn again with a null timestamp.
            if (frameAvailable.compareAndSet(true, false)) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(mtx);
                sampleTimestampUs = sampleTimestampQueue.poll(surfaceTexture.getTimestamp());
                if (sampleTimestampUs != null) {
                    frameTimestampUs = sampleTimestampUs;
                }
            }
            if (processorInitialized) {
                if (composeListener != null) {
                    // The listener is told only when the current context differs from the last one
                    // it was given.
                    if (!eglContext.equals(EGL14.eglGetCurrentContext())) {
                        eglContext = EGL14.eglGetCurrentContext();
                        composeListener.onContextChanged(EGL14.eglGetCurrentContext());
                        Log.d(TAG, "onDrawFrame ==> CONTEXT: " + EGL14.eglGetCurrentContext().toString());
                    }
                }
                videoProcessor.draw(textures[0], sampleTimestampUs, mtx);
            } else {
                videoProcessor.dealUnReadyFrame(sampleTimestampUs);
            }

        }

        public void onDrawEmpty(SurfaceTexture surfaceTexture) {
            // Latches and discards the frame, and polls its queue entry so stale timestamps do not
            // build up.
            surfaceTexture.updateTexImage();
            sampleTimestampQueue.poll(surfaceTexture.getTimestamp());
        }

        public void release() {
            Log.d(TAG, "RELEASE-DEBUG VideoRenderer.");
            if (null != videoProcessor) {
                videoProcessor.release();
            }
            sampleTimestampQueue.clear();
        }

        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
            sampleTimestampQueue.add(releaseTimeNs, presentationTimeUs);
            if (composeListener != null) {
                composeListener.onProcessRenderFrame(presentationTimeUs);
            }
        }

        @Override
        public void onComposeStart() {
            // Clearing drops entries from an earlier composition so they cannot be matched to new
            // frames.
            sampleTimestampQueue.clear();
        }
    }

    public void setIsEnableRendering(boolean isEnableRendering) {
        // When false, onFrameAvailable discards frames through onDrawEmpty instead of drawing
        // them.
        this.isEnableRendering = isEnableRendering;
    }
}
