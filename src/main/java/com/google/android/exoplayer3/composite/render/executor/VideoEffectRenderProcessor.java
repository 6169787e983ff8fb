/*
 * Renders each decoded video frame from an external OES texture into an offscreen framebuffer,
 * optionally cropped through the texture coordinates, then runs it through an effect chain. draw()
 * is the per-frame path: render to the framebuffer, apply the filters, optionally read back a
 * thumbnail bitmap in THUMB mode, hand the texture to a VideoRenderExecutor while composing, and
 * finally draw it either to the current surface or, for OFFLINE_VIEW, to a separate EGL window
 * surface. Nothing is built until setSurfaceSize supplies a positive input size, and doCrop
 * derives the output size that the framebuffer and effect chain use. All GLES calls act on
 * whatever context is current on the calling thread, and every effect-chain access is synchronized
 * on the chain object itself.
 */
package com.google.android.exoplayer3.composite.render.executor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.google.android.exoplayer3.composite.RenderUtil;
import com.google.android.exoplayer3.composite.WorkMode;
import com.google.android.exoplayer3.composite.encoder.ComposeVideoProcessor;
import com.google.android.exoplayer3.composite.render.effect.BaseFilter;
import com.google.android.exoplayer3.composite.render.effect.EffectChain;
import com.google.android.exoplayer3.composite.render.gles.EglCore;
import com.google.android.exoplayer3.composite.render.gles.WindowSurface;
import com.google.android.exoplayer3.util.Assertions;
import com.google.android.exoplayer3.util.GlUtil;
import com.google.android.exoplayer3.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEffectRenderProcessor implements ComposeVideoProcessor, VideoProcessor {
    protected final String TAG = this.getClass().getSimpleName();

    // Samples the external OES input texture with the surface texture transform applied.
    private static final String FBO_VERTEX_SHADER = "uniform mat4 u_texmatrix;\nattribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n gl_Position = a_position;\n v_texcoord = (u_texmatrix * vec4(a_texcoord,1.0)).xy;\n}\n";
    /**
     * Needs the external-image extension because the decoder's frames arrive as a
     * samplerExternalOES texture, not a plain 2D texture.
     */
    private static final String FBO_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES tex_sampler_0;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_FragColor = texture2D(tex_sampler_0, v_texcoord);\n}\n";
    /**
     * Passes the texture coordinates through unchanged, so the output program draws the frame
     * upright and uncropped.
     */
    private static final String OUT_VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position = a_position;\n  v_texcoord = vec2(a_texcoord.x, a_texcoord.y);\n}\n";
    // Flips the texture vertically so that glReadPixels yields an upright image.
    private static final String SCREEN_SHOT_VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position = a_position;\n  v_texcoord = vec2(a_texcoord.x, 1.0 - a_texcoord.y);\n}\n";
    /**
     * Plain 2D sampler shared by the output program and the screenshot program, both of which read
     * the framebuffer or effect-chain texture.
     */
    private static final String TEXTURE_2D_FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex_sampler_0;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_FragColor = texture2D(tex_sampler_0, v_texcoord);\n}\n";

    /**
     * OFFLINE_VIEW skips the output shader in initialize() and makes draw() use renderToSurface;
     * the other two values draw to the current surface through renderToView.
     */
    public enum ViewType {
        SURFACE_VIEW, TEXTURE_VIEW, OFFLINE_VIEW
    }
    private final boolean saveFrame = false;
    private final Context context;
    private final ViewType viewType;
    /**
     * Selects the THUMB readback and COMPOSE forwarding branches inside draw().
     */
    private WorkMode mode = WorkMode.DEFAULT;

    /**
     * Reported unchanged with every thumbnail callback; the frame's own timestamp only appears in
     * the logs.
     */
    private int targetThumbTimestamp;

    /**
     * Input size from setSurfaceSize, rounded down to even; it is the base for crop sizing and the
     * renderToView viewport.
     */
    private int inputWidth;
    private int inputHeight;
    /**
     * Output size computed by doCrop; it sizes the framebuffer texture, the effect chain and the
     * screenshot aspect ratio.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Viewport used only by renderToSurface, set through setOutputSurfaceSize.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Texture holding the current frame: the decoder's texture on entry to draw, then the
     * framebuffer texture, then whatever the effect chain returns.
     */
    private int outTextureId = 0;
    private final int[] frameBufferObjects;
    private final int[] fboTextures;
    private int fboProgram = 0;

    /**
     * A nonzero value gates the final output step in draw(); in OFFLINE_VIEW it is only compiled
     * through initOutEGL.
     */
    private int outProgram = 0;
    @Nullable
    private GlUtil.Attribute[] fboAttributes;
    @Nullable
    private GlUtil.Uniform[] fboUniforms;

    @Nullable
    private GlUtil.Attribute[] screenShotAttributes;
    @Nullable
    private GlUtil.Uniform[] screenShotUniforms;

    @Nullable
    private GlUtil.Attribute[] outAttributes;
    @Nullable
    private GlUtil.Uniform[] outUniforms;

    @Nullable
    private ThumbnailGetInf thumbnailGetInf = null;

    private boolean initialize = false;
    /**
     * Set by doCrop when the output size changes after initialization; draw() consumes it with
     * compareAndSet, so the framebuffer is reallocated exactly once, on the rendering thread.
     */
    private final AtomicBoolean rebuildFbo;

    @Nullable
    private VideoRenderExecutor videoRenderExecutor = null;

    /**
     * Crop rectangle in normalized texture coordinates; null means the full frame at input size.
     */
    private RectF rectCrop;
    private final EffectChain effectChain;

    @Nullable
    private Surface outSurface = null;
    /**
     * Created on the first setOutputSurfaceSize or renderToSurface call, from the context current
     * at that moment.
     */
    @Nullable
    private EglCore eglCore = null;
    @Nullable
    private WindowSurface outputWindowSurface = null;

    /**
     * Frames go to the executor only while this is true and the mode is COMPOSE; the range fields
     * are only stored.
     */
    private boolean composing = false;
    private long composeFrom = -1L;
    private long composeEnd = -1L;

    /**
     * Screenshot framebuffer objects, created lazily on the first THUMB frame and dropped by
     * releaseScreenShader.
     */
    private final int[] screenShotTextures;
    private final int[] screenShotFbo;
    private Bitmap.Config thumbConfig = Bitmap.Config.RGB_565;

    /**
     * A value of 0 or -1 makes createScreenShotFbo derive the size from the output aspect ratio at
     * a height of 640.
     */
    private int screenShotWidth;
    private int screenShotHeight;

    private int screenShotProgram = 0;

    private final long frameNum;

    /**
     * Stays true until stopGetPic; Screenshot additionally requires THUMB mode and a thumbnail
     * listener.
     */
    private boolean isRequestPic = true;

    /**
     * Readback buffer of width*height*4 bytes, reused across thumbnails until the screenshot
     * objects are released.
     */
    private ByteBuffer thumbBuf = null;

    @Nullable
    private VideoProcessorListener videoProcessorListener = null;

    /**
     * Keeps the application context; all sizes start at 0, so initialize() does nothing until
     * setSurfaceSize gives a positive size.
     */
    public VideoEffectRenderProcessor(Context context, ViewType viewType) {
        this.context = context.getApplicationContext();
        this.viewType = viewType;
        inputWidth = 0;
        inputHeight = 0;
        outputWidth = 0;
        outputHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
        screenShotWidth = 0;
        screenShotHeight = 0;

        fboTextures = new int[1];
        frameBufferObjects = new int[1];
        rebuildFbo = new AtomicBoolean(false);

        effectChain = new EffectChain();

        screenShotTextures = new int[1];
        screenShotFbo = new int[1];

        frameNum = 0;
    }

    /**
     * The window surface is built from this Surface only when initOutEGL runs, so a surface set
     * while eglCore already exists is not wrapped; release() also releases it.
     */
    public void setSurface(Surface surface) {
        Log.d(TAG, "KUN-DEBUG setSurface " + surface);
        outSurface = surface;
    }

    /**
     * The first call creates the EGL core from the current context, so it must run on the thread
     * that owns the GL context.
     */
    public void setOutputSurfaceSize(int width, int height) {
        Log.d(TAG, String.format("KUN-DEBUG setOutputSurfaceSize w:%d, h:%d", width, height));
        this.viewWidth = width;
        this.viewHeight = height;

        if (eglCore == null) {
            initOutEGL();
        }
    }

    /**
     * Before initialization the crop is only stored and applied later by initFBOShader; after it,
     * doCrop recomputes the texture coordinates and output size and flags the framebuffer for
     * rebuild on the next draw.
     */
    public void setCorp(RectF rc, boolean useDefault) {
        this.rectCrop = rc;
        if (initialize) {
            updateShaderAttributes(fboAttributes, RenderUtil.POSITION, doCrop(useDefault));
        }
    }

    /**
     * The new filter is sized to the current output size, which is 0x0 before initialization.
     */
    public void addEffect(BaseFilter baseFilter) {

        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.addFilter(baseFilter, outputWidth, outputHeight);
        }

    }

    public void removeEffect(BaseFilter baseFilter) {
        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.removeFilter(baseFilter);
        }
    }

    public void setEffectEnable(boolean enable) {
        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.setEffectsEnable(enable);
        }
    }

    public void setAnimationRatio(float ratio) {
        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.setEffectAnimationRatio(ratio);
        }
    }

    public void setViewRot(float viewRot) {
        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.setEffectViewRot(viewRot);
        }
    }

    public void clearAllEffect() {
        synchronized (effectChain) {
            if (effectChain != null)
                effectChain.clearAllFilter();
        }
    }

    /**
     * Reads the filter count under the chain lock; the -1 branch is reached only when no chain
     * object exists.
     */
    public int getEffectLength() {
        synchronized (effectChain) {
            if (effectChain != null)
                return effectChain.getEffectLength();
        }
        return -1;
    }


    /**
     * initFBOShader must run before createFBO because it calls doCrop, which sets the output size
     * that the framebuffer texture is allocated at. releaseScreenShader then drops any screenshot
     * framebuffer so the next thumbnail re-derives its size from the new aspect ratio.
     */
    @Override
    public void initialize() {
        if (inputWidth > 0 && inputHeight > 0) {
            initFBOShader();

            if (viewType != ViewType.OFFLINE_VIEW) {
                initOutShader();
            }

            createFBO();
            releaseScreenShader();

            initialize = true;
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        Log.i(TAG, String.format("KUN-DEBUG setSurfaceSize w:%d,h:%d", width, height));
        //방어 코드
        this.inputWidth = width - (width % 2);
        // Odd sizes lose one pixel, for example 1081 becomes 1080, so halved or derived sizes stay
        // whole.
        this.inputHeight = height - (height % 2);

        // Every size change recompiles the framebuffer program and reallocates the framebuffer.
        initialize();
    }

    /**
     * Must run with the GL context current; the steps are ordered so that each stage reads the
     * texture produced by the previous one.
     */
    @Override
    public void draw(int textureId, long presentationTimeUs, float[] transformMatrix) {
        outTextureId = textureId;
        // The rebuild is done here rather than in setCorp so that GL objects are replaced on the
        // thread that renders.
        if (rebuildFbo.compareAndSet(true, false)) {
            releaseFBO();
            createFBO();
        }
        // After this call outTextureId names the framebuffer texture, no longer the decoder's
        // texture.
        renderToFBO(outTextureId, presentationTimeUs, transformMatrix);
        synchronized (effectChain) {
            if (effectChain != null) {
                // The chain returns the texture holding the fully filtered frame, which later
                // stages read.
                outTextureId = effectChain.processAllFilter(outTextureId);
            }
        }


        // Runs after the filters, so the thumbnail shows the frame with effects applied.
        if (isRequestPic) {
            Screenshot(presentationTimeUs);
        }

        if (mode == WorkMode.COMPOSE && composing && videoRenderExecutor != null) {
            videoRenderExecutor.frameAvailable(outTextureId, presentationTimeUs);
        }

        // A zero program skips output entirely, for example in OFFLINE_VIEW before any output EGL
        // setup.
        if (outProgram != 0) {
            if (viewType != ViewType.OFFLINE_VIEW) {
                renderToView(outTextureId, presentationTimeUs);
            } else {
                renderToSurface(outTextureId, presentationTimeUs);
            }
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "RELEASE-DEBUG VideoEffectRenderProcessor.");
        if (effectChain != null) {
            effectChain.clearAllFilter();
        }
        releaseFBO();
        releaseOutSurface();
        releaseFBOShader();
        releaseOutShder();
        releaseScreenShader();
        if (outSurface != null) {
            outSurface.release();
            outSurface = null;
        }
        videoRenderExecutor = null;
    }

    @Override
    public void addListener(VideoProcessorListener videoProcessorListener) {
        this.videoProcessorListener = videoProcessorListener;
    }

    @Override
    public void dealUnReadyFrame(long presentationTimeUs) {
        if (mode == WorkMode.THUMB && thumbnailGetInf != null) {
            thumbnailGetInf.onThumbnailGet(null, targetThumbTimestamp);
        }
    }

    @Override
    public void setMode(WorkMode mode) {
        this.mode = mode;
    }

    @Override
    public void setThumbTargetTimeStamp(int targetThumbTimestamp) {
        this.targetThumbTimestamp = targetThumbTimestamp;
    }

    @Override
    public void setVideoRenderExecutor(VideoRenderExecutor videoRenderExecutor) {
        this.videoRenderExecutor = videoRenderExecutor;
    }

    @Override
    public void setThumbnailGetInf(ThumbnailGetInf thumbnailGetInf) {
        this.thumbnailGetInf = thumbnailGetInf;
    }

    @Override
    public void startCompose(long composeFrom, long composeEnd) {
        this.composeFrom = composeFrom;
        this.composeEnd = composeEnd;
        composing = true;

        if (videoProcessorListener != null) {
            videoProcessorListener.onComposeStart();
        }
    }

    @Override
    public void stopCompose() {
        composing = false;
        composeFrom = -1L;
        composeEnd = -1L;
    }

    @Override
    public int getVideoWidth() {
        return outputWidth;
    }

    @Override
    public int getVideoHeight() {
        return outputHeight;
    }

    /**
     * Matches attributes by name; positions are given 3 components per vertex and texture
     * coordinates 2, and any other attribute is left untouched.
     */
    private void updateShaderAttributes(GlUtil.Attribute[] attributes, float[] position, float[] texcoord) {
        for (GlUtil.Attribute attr : attributes) {
            if (attr.name.equals("a_position")) {
                attr.setBuffer(position, 3);
            } else if (attr.name.equals("a_texcoord")) {
                attr.setBuffer(texcoord, 2);
            }
        }
    }

    //-----------------------fbo function--------------------------------------------

    private void initFBOShader() {
        releaseFBOShader();
        float[] texcoord = doCrop(false);
        if (fboProgram == 0) {
            fboProgram = GlUtil.compileProgram(FBO_VERTEX_SHADER, FBO_FRAGMENT_SHADER);
            GlUtil.checkGlError2("compileProgram");
            fboAttributes = Assertions.checkNotNull(GlUtil.getAttributes(fboProgram));
            fboUniforms = Assertions.checkNotNull(GlUtil.getUniforms(fboProgram));
        }
        updateShaderAttributes(fboAttributes, RenderUtil.POSITION, texcoord);
    }

    /**
     * Idempotent; the output quad always uses full-frame texture coordinates because cropping
     * already happened in the framebuffer pass.
     */
    private void initOutShader() {
        if (outProgram != 0) {
            return;
        }
        outProgram = GlUtil.compileProgram(OUT_VERTEX_SHADER, TEXTURE_2D_FRAGMENT_SHADER);
        GlUtil.checkGlError2("compileProgram");
        outAttributes = Assertions.checkNotNull(GlUtil.getAttributes(outProgram));
        outUniforms = Assertions.checkNotNull(GlUtil.getUniforms(outProgram));

        updateShaderAttributes(outAttributes, RenderUtil.POSITION, RenderUtil.TEXCOORD);
    }

    /**
     * Idempotent; called from createScreenShotFbo, after the screenshot framebuffer has been set
     * up.
     */
    private void initScreenShotShader() {
        if (screenShotProgram != 0) {
            return;
        }
        screenShotProgram = GlUtil.compileProgram(SCREEN_SHOT_VERTEX_SHADER, TEXTURE_2D_FRAGMENT_SHADER);
        GlUtil.checkGlError2("compileProgram");
        screenShotAttributes = Assertions.checkNotNull(GlUtil.getAttributes(screenShotProgram));
        screenShotUniforms = Assertions.checkNotNull(GlUtil.getUniforms(screenShotProgram));

        updateShaderAttributes(screenShotAttributes, RenderUtil.POSITION, RenderUtil.TEXCOORD);
    }

    /**
     * Any previous framebuffer is deleted first, so repeated calls do not accumulate objects.
     * glTexImage2D with a null pointer allocates uncleared storage at the output size for the
     * currently bound 2D texture. An incomplete framebuffer is only logged, and the new
     * framebuffer is left bound.
     */
    private void createFBO() {
        releaseFBO();
        fboTextures[0] = GlUtil.createTexture();

        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        );
        GlUtil.checkGlError2("glTexImage2D");

        GLES20.glGenFramebuffers(1, frameBufferObjects, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferObjects[0]);
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTextures[0], 0
        );
        GlUtil.checkGlError2("glFramebufferTexture2D");

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "KUN-DEBUG glCheckFramebufferStatus status != GL_FRAMEBUFFER_COMPLETE");
        }
    }

    /**
     * Size example: an output of 1920x1080 gives a ratio of about 1.778, a height of 640 and
     * round(1137.8)=1138, which is already even; 1080x1920 gives a ratio of 0.5625 and a width of
     * 360. A preset positive size from an earlier call is kept.
     */
    private void createScreenShotFbo() {
        if (screenShotFbo[0] == 0) {
            screenShotTextures[0] = GlUtil.createTexture();
            if (screenShotWidth <= 0 || screenShotHeight <= 0) {
                float ratio = (float) outputWidth * 1.0f / (float) outputHeight;
                screenShotHeight = 640;
                screenShotWidth = Math.round(screenShotHeight * ratio);
                screenShotWidth = screenShotWidth - (screenShotWidth % 2);
            }
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, screenShotWidth, screenShotHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
            );
            GlUtil.checkGlError2("glTexImage2D");

            GLES20.glGenFramebuffers(1, screenShotFbo, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenShotFbo[0]);
            GLES20.glFramebufferTexture2D(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, screenShotTextures[0], 0
            );
            GlUtil.checkGlError2("glFramebufferTexture2D");

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "KUN-DEBUG glCheckFramebufferStatus status != GL_FRAMEBUFFER_COMPLETE");
            }
            initScreenShotShader();
        }
    }

    /**
     * GL ignores name 0 in glDelete*, so calling this before creation has no effect beyond zeroing
     * the arrays.
     */
    private void releaseFBO() {
        GLES20.glDeleteTextures(1, fboTextures, 0);
        GLES20.glDeleteFramebuffers(1, frameBufferObjects, 0);
        fboTextures[0] = 0;
        frameBufferObjects[0] = 0;
    }

    private void releaseFBOShader() {
        if (fboProgram != 0) {
            GLES20.glDeleteProgram(fboProgram);
            fboProgram = 0;
        }
    }

    /**
     * The sizes are set to -1 so that the next createScreenShotFbo re-derives them, and thumbBuf
     * is dropped because its capacity depends on them.
     */
    private void releaseScreenShader() {
        if (screenShotFbo[0] != 0) {
            GLES20.glDeleteTextures(1, screenShotTextures, 0);
            GLES20.glDeleteFramebuffers(1, screenShotFbo, 0);
            GLES20.glDeleteProgram(screenShotProgram);
            screenShotProgram = 0;
            screenShotFbo[0] = 0;
            screenShotTextures[0] = 0;
            screenShotWidth = -1;
            screenShotHeight = -1;
            thumbBuf = null;
        }
    }

    private void releaseOutShder() {
        if (outProgram != 0) {
            GLES20.glDeleteProgram(outProgram);
            outProgram = 0;
        }
    }

    //-----------------------output function--------------------------------------------
    private void renderToFBO(int textId, long presentationTimeUs, float[] transformMatrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferObjects[0]);
        GlUtil.checkGlError2("glBindFramebuffer");

        GLES20.glUseProgram(fboProgram);

        for (GlUtil.Uniform uniform : fboUniforms) {
            switch (uniform.name) {
                case "tex_sampler_0":
                    uniform.setSamplerTexId(textId, 0);
                    break;
                case "u_texmatrix":
                    uniform.setTransform(transformMatrix);
                    break;
            }
        }


        for (GlUtil.Attribute attribute : fboAttributes) {
            attribute.bind();
        }

        for (GlUtil.Uniform uniform : fboUniforms) {
            uniform.bind();
        }

        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError2("glDrawArrays");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        outTextureId = fboTextures[0];
    }

    /**
     * Draws into the default framebuffer left bound by renderToFBO, using the input size as the
     * viewport rather than the output size.
     */
    private void renderToView(int textureId, long presentationTimeUs) {
        GlUtil.Uniform[] uniforms = Assertions.checkNotNull(outUniforms);
        GlUtil.Attribute[] attributes = Assertions.checkNotNull(outAttributes);

        GLES20.glUseProgram(outProgram);
        GlUtil.checkGlError2("glUseProgram");


        for (GlUtil.Uniform uniform : uniforms) {
            switch (uniform.name) {
                case "tex_sampler_0":
                    uniform.setSamplerTexId(textureId, 0);
                    break;
            }
        }

        for (GlUtil.Attribute attribute : attributes) {
            attribute.bind();
        }

        for (GlUtil.Uniform unifm : uniforms) {
            unifm.bind();
        }
        GLES20.glViewport(0, 0, inputWidth, inputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError2("glDrawArrays");
    }

    /**
     * Saves the caller's display, draw/read surfaces and context, makes the window surface
     * current, draws and swaps, then restores them so the caller's context is current again for
     * the next frame. Nothing is drawn without a Surface or a window surface.
     */
    private void renderToSurface(int textureId, long presentationTimeUs) {
        if (outSurface == null) {
            return;
        }

        if (eglCore == null) {
            initOutEGL();
        }

        if (outputWindowSurface != null) {
            EGLDisplay old_display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            EGLSurface old_draw_surface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface old_read_surface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            EGLContext old_context = EGL14.eglGetCurrentContext();

            outputWindowSurface.makeCurrent();

            GLES20.glUseProgram(outProgram);
            GlUtil.checkGlError2("glUseProgram");

            for (GlUtil.Uniform uniform : outUniforms) {
                switch (uniform.name) {
                    case "tex_sampler_0":
                        uniform.setSamplerTexId(textureId, 0);
                        break;
                }
            }

            for (GlUtil.Attribute attribute : outAttributes) {
                attribute.bind();
            }

            for (GlUtil.Uniform unifm : outUniforms) {
                unifm.bind();
            }

            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError2("glDrawArrays");

            outputWindowSurface.swapBuffers();
            EGL14.eglMakeCurrent(old_display, old_draw_surface, old_read_surface, old_context);
        }
    }

    /**
     * A null config falls back to RGB_565.
     */
    public void setData(int width, int height, Bitmap.Config config) {
        this.thumbWidth = width;
        this.thumbHeight = height;
        this.thumbConfig = config;
        if (thumbConfig == null) {
            thumbConfig = Bitmap.Config.RGB_565;
        }
    }

    /**
     * Nothing sets the flag back to true, so thumbnails stop for the rest of this object's life.
     */
    public void stopGetPic() {
        isRequestPic = false;
    }

    private int thumbWidth;
    private int thumbHeight;

    /**
     * Renders outTextureId through the vertically flipping shader into the small screenshot
     * framebuffer, then reads it back. For example, 1138x640 needs 1138*640*4 = 2,913,280 bytes.
     * The target timestamp is reported whatever the frame's own time is.
     */
    private void Screenshot(long presentationTimeUs) {
        long msec_t = presentationTimeUs / 1000;
        Log.d(TAG, String.format("THUMB t:%d,target:%d", msec_t, targetThumbTimestamp));
        if (mode == WorkMode.THUMB && thumbnailGetInf != null) {
            Log.d(TAG, String.format("THUMB src_t:%d, dest_t:%d", presentationTimeUs, targetThumbTimestamp));
            if (screenShotFbo[0] == 0) {
                createScreenShotFbo();
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenShotFbo[0]);
            GlUtil.checkGlError2("glBindFramebuffer");

            GLES20.glUseProgram(screenShotProgram);

            for (GlUtil.Uniform uniform : screenShotUniforms) {
                switch (uniform.name) {
                    case "tex_sampler_0":
                        uniform.setSamplerTexId(outTextureId, 0);
                        break;
                }
            }

            for (GlUtil.Attribute attribute : screenShotAttributes) {
                attribute.bind();
            }

            for (GlUtil.Uniform unifm : screenShotUniforms) {
                unifm.bind();
            }

            GLES20.glViewport(0, 0, screenShotWidth, screenShotHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError2("glDrawArrays");

            if (thumbBuf == null) {
                Log.d(TAG, String.format("THUMB Screenshot checkpoint inputW:%d, inputH:%d, outputW;%d, outputH:%d, screenShotW:%d,screenShotH:%d", inputWidth, inputHeight, outputWidth, outputHeight, screenShotWidth, screenShotHeight));
                thumbBuf = ByteBuffer.allocate(screenShotWidth * screenShotHeight * 4);
                thumbBuf.order(ByteOrder.LITTLE_ENDIAN);
            }
            // glReadPixels writes RGBA bytes, which matches the in-memory byte order ARGB_8888
            // bitmaps use, so the bytes can be copied straight across.
            GLES20.glReadPixels(0, 0, screenShotWidth, screenShotHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, thumbBuf);
            GlUtil.checkGlError2("glReadPixels");
            // Rewinds to position 0, because copyPixelsFromBuffer reads from the buffer's current
            // position.
            thumbBuf.rewind();

            Bitmap bmp = Bitmap.createBitmap(screenShotWidth, screenShotHeight, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(thumbBuf);

            thumbnailGetInf.onThumbnailGet(bmp, targetThumbTimestamp);

            Log.d(TAG, String.format("THUMB get t:%d", targetThumbTimestamp));
            thumbBuf.clear();
            // Restores the default framebuffer so the output step draws to the window.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    //-----------------------other function--------------------------------------------


    private float[] doCrop(boolean useDefault) {
        float[] texcoord = RenderUtil.TEXCOORD;

        if (rectCrop != null) {
            // useDefault or an empty rectangle keeps the default coordinates, but the size is
            // still computed from them below.
            if (!useDefault && !rectCrop.isEmpty()) {
                texcoord = new float[]{rectCrop.left, rectCrop.bottom, rectCrop.right, rectCrop.bottom,
                        rectCrop.left, rectCrop.top, rectCrop.right, rectCrop.top};
            }
            this.outputWidth = Math.round(inputWidth * (texcoord[2] - texcoord[0]));
            this.outputWidth = this.outputWidth - (this.outputWidth % 2);
            this.outputHeight = Math.round(inputHeight * (texcoord[1] - texcoord[5]));
            this.outputHeight = this.outputHeight - (this.outputHeight % 2);

            // Flags a rebuild only after initialization; before that, createFBO is about to
            // allocate at the new size anyway.
            if (initialize) {
                rebuildFbo.set(true);
            }
        } else {
            this.outputWidth = this.inputWidth;
            this.outputHeight = this.inputHeight;
            Log.d(TAG, String.format("KUN-DEBUG doCrop w:%d,h:%d, w1:%d,h1:%d", inputWidth, inputHeight, outputWidth, outputHeight));
        }
        // Keeps the filters sized to the cropped output on every path through this method.
        if (effectChain != null) {
            effectChain.setWidthAndHeight(outputWidth, outputHeight);
        }
        return texcoord;
    }

    /**
     * The window surface wraps whatever outSurface holds at this moment. initOutShader runs in the
     * context current on the calling thread, because the new window surface is not made current
     * here.
     */
    private void initOutEGL() {
        eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
        if (eglCore != null) {
            outputWindowSurface = new WindowSurface(eglCore, outSurface, true);
            if (outputWindowSurface != null) {
                initOutShader();
            }
        }
    }

    /**
     * Releases the window surface before its EGL core, and nulls eglCore so a later
     * setOutputSurfaceSize or renderToSurface builds them again.
     */
    private void releaseOutSurface() {
        if (eglCore != null) {
            if (outputWindowSurface != null) {
                outputWindowSurface.release();
            }
            eglCore.release();
            eglCore = null;
        }
    }
}
