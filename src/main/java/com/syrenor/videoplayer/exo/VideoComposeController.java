/*
 * Routes a SimpleExoPlayer's decoded frames through a VideoEffectRenderProcessor that can show
 * them on a TextureView, encode a time range to an mp4 file, or sample thumbnails. initialize must
 * run first, because it creates the processor and the offline surface that most other methods use
 * directly; attachPlayer then feeds the player's video component into that surface. startCompose
 * adds two overlays, a drawable mark and an author label, and a Handler loop switches between them
 * while a ComposeRenderer writes the file. An HDR Lottie intro followed by a two-step view slide
 * also passes its progress to the processor as the animation ratio. release tears down the
 * renderers, the surface and the processor in that order.
 */
package com.syrenor.videoplayer.exo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syrenor.videoplayer.R;
import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.composite.encoder.ComposeCallback;
import com.google.android.exoplayer3.composite.encoder.ThumbnailCallback;
import com.google.android.exoplayer3.composite.render.effect.EdgeEnhanceFilter;
import com.google.android.exoplayer3.composite.render.effect.ImageQualityFilter;
import com.google.android.exoplayer3.composite.render.effect.OverlayFilter;
import com.google.android.exoplayer3.composite.render.executor.ComposeOfflineSurface;
import com.google.android.exoplayer3.composite.render.executor.ComposeRenderer;
import com.google.android.exoplayer3.composite.render.executor.ThumbnailRender;
import com.google.android.exoplayer3.composite.render.executor.VideoEffectRenderProcessor;
import com.google.android.exoplayer3.util.Log;
import com.dalvavex.utils.BitmapUtils;
import com.common.unit.thread.ThreadUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import app.video.DebugLog;

public class VideoComposeController {

    /**
     * Set in initialize; used to build filters, decode the mark drawable and inflate the author
     * layout.
     */
    private Context context;
    /**
     * Fixed once per initialize from the current time in milliseconds, so every compose started
     * before the next initialize writes to this same path.
     */
    private String outputPath;

    private SimpleExoPlayer player;
    /**
     * Shared by the offline surface, the thumbnail renderer and the compose renderer; the null
     * checks below only guard calls made before initialize.
     */
    private VideoEffectRenderProcessor renderProcessor;

    /**
     * Built by the first successful requestThumbnails and never cleared, so later thumbnail
     * requests on this controller do nothing.
     */
    private ThumbnailRender thumbnailRender;
    private ComposeOfflineSurface offlineSurface;
    /**
     * Non-null from startCompose until releaseCompose; startCompose builds a new renderer only
     * while this is null.
     */
    private ComposeRenderer composeRenderer;

    //合成水印和文字
    private OverlayFilter markFilter;
    /**
     * Paired with markFilter; at most one of the two is enabled at any time once startCompose has
     * run.
     */
    private OverlayFilter authorFilter;
    /**
     * Selects the visible overlay and starts false, so the author label shows first. It is not
     * reset between composes, so a later compose resumes from whichever overlay was last shown.
     */
    private boolean showMark;
    private Runnable toggleRunnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this controller,
     * so the toggle loop and the renderers' posts run on that thread.
     */
    private final Handler handler = new Handler() {
    };


    /**
     * viewWidth and viewHeight size the processor's data, while videoWidth and videoHeight tell
     * the offline surface the decoded frame size.
     */
    public void initialize(Context context, SimpleExoPlayer player, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        this.context = context;
        this.player = player;

        //合成要用到的
        outputPath = new File(context.getExternalFilesDir("video"), System.currentTimeMillis() + ".mp4").getPath();

        renderProcessor = new VideoEffectRenderProcessor(context, VideoEffectRenderProcessor.ViewType.OFFLINE_VIEW);
        if (renderProcessor != null) {
            renderProcessor.setData(viewWidth, viewHeight, null);
        }

        // The offline surface takes the player's frames and hands them to renderProcessor for
        // effect processing.
        offlineSurface = new ComposeOfflineSurface(context, false, renderProcessor);
        offlineSurface.setVideoFormatSize(videoWidth, videoHeight);
    }

    public void clearEffects() {
        if (renderProcessor == null)
            return;
        renderProcessor.clearAllEffect();
    }

    public void enableEffects(boolean enable) {
        if (renderProcessor == null)
            return;
        renderProcessor.setEffectEnable(enable);
    }

    /**
     * Receives the slide animation value, from 0 to 0.5 during slide-in and 0.5 to 1 during
     * slide-out.
     */
    public void setAnimationRatio(float ratio) {
        if (renderProcessor == null)
            return;
        renderProcessor.setAnimationRatio(ratio);
    }

    /**
     * Appends an image-quality filter and then an edge-enhance filter. Nothing removes an earlier
     * pair, so each call adds two more effects.
     */
    public void addDefaultEffects() {
        if (renderProcessor == null)
            return;

        ImageQualityFilter qualityFilter = new ImageQualityFilter(context);
        qualityFilter.setBrightness(1.22f);
        qualityFilter.setContrast(1.18f);
        qualityFilter.setSaturation(1.02f);
        renderProcessor.addEffect(qualityFilter);

        EdgeEnhanceFilter enhanceFilter = new EdgeEnhanceFilter(context);
        enhanceFilter.setIntensity(1.15f);
        renderProcessor.addEffect(enhanceFilter);
    }

    /**
     * Returns -1 before initialize, so callers can tell that case apart from an empty effect list
     * (0).
     */
    public int getEffectCount() {
        return renderProcessor == null ? -1 : renderProcessor.getEffectLength();
    }

    /**
     * Dereferences offlineSurface and player without checks, so it needs initialize first; release
     * undoes both the link and the listener.
     */
    public void attachPlayer() {
        offlineSurface.setVideoComponent(player.getVideoComponent());
        player.addVideoListener(offlineSurface);
    }

    public void stopCapturing() {
        if (renderProcessor != null)
            renderProcessor.stopGetPic();
    }

    /**
     * Both times are in microseconds. A call with an empty or inverted range (for example start 0
     * and end 0) or a negative start does nothing. A second call while a renderer exists still
     * replaces the overlays and restarts the toggle, but keeps the running encode and ignores the
     * new callback.
     */
    public void startCompose(final String author, long startTimeUs, final long endTimeUs, ComposeCallback callback) {
        //合成流程
        if (endTimeUs <= startTimeUs || startTimeUs < 0)
            return;

        // Removes the previous pair of overlays so repeated composes don't stack them in the
        // processor.
        removeOverlays();
        markFilter = new OverlayFilter(context);
        if (markFilter != null) {
            Bitmap overlay1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mark);
            // Both overlays are added disabled; updateOverlayVisibility below enables exactly one
            // of them.
            markFilter.setEnable(false);
            markFilter.setOverlayFile(overlay1, 8.0f);
            markFilter.setOverlayLayout(OverlayFilter.OverlayLayout.LEFT_TOP);
            renderProcessor.addEffect(markFilter);
        }

        authorFilter = new OverlayFilter(context);
        if (authorFilter != null) {
            Bitmap overlay2 = createAuthorBitmap(author);
            authorFilter.setEnable(false);
            authorFilter.setOverlayFile(overlay2, 8.0f);
            authorFilter.setOverlayLayout(OverlayFilter.OverlayLayout.LEFT_TOP);
            renderProcessor.addEffect(authorFilter);
        }

        if (composeRenderer == null) {
            composeRenderer = new ComposeRenderer(renderProcessor, player, startTimeUs, endTimeUs, handler, context);
            if (composeRenderer != null) {
                // Makes the compose renderer the listener for the offline surface's frames, so it
                // can encode them to outputPath.
                offlineSurface.setComposeVideoProcessorListener(composeRenderer);
                composeRenderer.setCallback(callback);
                composeRenderer.startCompose(outputPath);
            }
        }

        // Applies the current showMark state at once; otherwise neither overlay would be visible
        // until the first toggle 2000 ms later.
        updateOverlayVisibility();
        scheduleToggle();
    }

    /**
     * Removes any earlier runnable first so that only one toggle loop posts to the handler.
     */
    private void scheduleToggle() {
        if (toggleRunnable != null)
            handler.removeCallbacks(toggleRunnable);
        toggleRunnable = new Runnable() {
            @Override
            public void run() {
                showMark = !showMark;
                updateOverlayVisibility();
                // The runnable reposts itself, so the overlays keep alternating every 2000 ms
                // until the compose or the controller is released.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(toggleRunnable, 2000);
    }

    /**
     * Needs both filter fields set, which startCompose ensures before it calls this method or
     * schedules the toggle.
     */
    private void updateOverlayVisibility() {
        if (showMark) {
            markFilter.setEnable(true);
            authorFilter.setEnable(false);
        } else {
            markFilter.setEnable(false);
            authorFilter.setEnable(true);
        }
    }

    /**
     * Removes both filters from the processor but keeps the field references; startCompose
     * replaces them right after calling this.
     */
    public void removeOverlays() {
        if (renderProcessor == null)
            return;
        if (markFilter != null) {
            renderProcessor.removeEffect(markFilter);
        }
        if (authorFilter != null) {
            renderProcessor.removeEffect(authorFilter);
        }
    }

    /**
     * Stops the toggle and detaches the renderer from the offline surface before releasing it, so
     * no frame reaches a released renderer. Clearing the field lets the next startCompose build a
     * fresh renderer. The overlays stay in the processor, with whichever one was last shown still
     * enabled.
     */
    public void releaseCompose() {
        if (toggleRunnable != null)
            handler.removeCallbacks(toggleRunnable);
        if (offlineSurface == null)
            return;
        offlineSurface.setComposeVideoProcessorListener(null);
        if (composeRenderer != null) {
            composeRenderer.release();
            composeRenderer = null;
        }
    }

    /**
     * If the TextureView already has a SurfaceTexture, the output is bound at once using the
     * caller's size. Otherwise a listener binds it when the texture becomes available, using the
     * size reported there. With mapOpen false, neither path binds anything.
     */
    public void bindSurface(final boolean mapOpen, final TextureView texture, final int viewWidth, final int viewHeight) {
        if(texture == null)
            return;
        if (texture.getSurfaceTexture() != null) {
            if (mapOpen) {
                renderProcessor.setSurface(new Surface(texture.getSurfaceTexture()));
                renderProcessor.setOutputSurfaceSize(viewWidth, viewHeight);
                Log.d("mtest", "setSurface-0  w: " + texture.getWidth() + "   h: " + texture.getHeight() + " width: " + viewWidth + "  height: " + viewHeight);
            }
        } else {
            texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // Kept so that onSurfaceTextureDestroyed can release the same Surface it created.
                private Surface outputSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (mapOpen) {
                        outputSurface = new Surface(texture.getSurfaceTexture());
                        renderProcessor.setSurface(outputSurface);
                        renderProcessor.setOutputSurfaceSize(width, height);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (outputSurface != null) {
                        // Detaches the processor before releasing the Surface, so the processor
                        // does not draw into a released Surface.
                        renderProcessor.setSurface(null);
                        outputSurface.release();
                        outputSurface = null;
                    }
                    // Returning true tells the TextureView to release the SurfaceTexture
                    // itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    /**
     * Ignored when count is not positive or duration is 5000 or less. Offsets start at startTimeUs
     * and step by duration / count; after the second-to-last offer, the next offset is pulled back
     * by 10 (floored at 0). Example: count 4, duration 10000, start 0 gives a step of 2500 and
     * queues 0, 2500, 5000 and 7490. With count 1 the pull-back never applies and only the start
     * time is queued.
     */
    public void requestThumbnails(final int count, final long duration, final long startTimeUs, final ThumbnailCallback thumbnailCallback) {

        if (count <= 0 || duration <= 5000)
            return;

        if (thumbnailRender == null) {

            thumbnailRender = new ThumbnailRender(renderProcessor, player, handler, context);
            // Wraps the caller's callback so that a null callback simply drops thumbnails.
            thumbnailRender.setThumbnailCallback(new ThumbnailCallback() {

                @Override
                public void onThumbnailGet(Bitmap bitmap, long thumbnailTimeUs) {
                    if (thumbnailCallback != null)
                        thumbnailCallback.onThumbnailGet(bitmap, thumbnailTimeUs);
                }
            });

            if (thumbnailRender != null) {
                thumbnailRender.start();

                final long dur = duration / count;
                LinkedBlockingQueue<Integer> picQueue = new LinkedBlockingQueue<>();
                long offset = 0 + startTimeUs;

                for (int i = 0; i < count; i++) {
                    Log.d("mtest", "getPics :" + offset);
                    // Each offset is narrowed to int before it is queued.
                    picQueue.offer((int) offset);
                    offset += dur;

                    if (i == count - 2) {
                        offset = offset - 10;
                        if (offset < 0)
                            offset = 0;
                    }
                }
                thumbnailRender.requestThumnails(picQueue);
            }
        }
    }

    /**
     * Stops playback and turns off offline rendering; offlineSurface must already exist.
     */
    public void pause() {
        if (player != null)
            player.setPlayWhenReady(false);
        offlineSurface.setIsEnableRendering(false);
    }

    /**
     * Turns rendering back on before playback restarts, then asks a still-running thumbnail render
     * to request its next thumbnail.
     */
    public void resume() {
        offlineSurface.setIsEnableRendering(true);
        player.setPlayWhenReady(true);
        if (thumbnailRender != null && thumbnailRender.isRunning()) {
            thumbnailRender.requestThumnail();
        }
    }

    /**
     * Stops the toggle, releases both renderers, then unregisters and unlinks the offline surface
     * before releasing it, and finally clears the processor's output surface before releasing the
     * processor. No field is nulled here.
     */
    public void release() {
        if (toggleRunnable != null)
            handler.removeCallbacks(toggleRunnable);
        if (thumbnailRender != null)
            thumbnailRender.release();
        if (composeRenderer != null)
            composeRenderer.release();
        if (offlineSurface != null) {
            if (player != null)
                player.removeVideoListener(offlineSurface);
            offlineSurface.setVideoComponent(null);
            offlineSurface.release();
        }
        if (renderProcessor != null) {
            renderProcessor.setSurface(null);
            renderProcessor.release();
        }
    }

    public boolean isComposing() {
        return composeRenderer != null && composeRenderer.isComposing();
    }

    /**
     * Shared by slideIn and slideOut; each cancels the previous animator, so a later slide cuts
     * off an unfinished one.
     */
    ValueAnimator slideAnimator;
    /**
     * Set true only when Lottie reports that the animation started, and cleared on end or cancel.
     */
    private boolean hdrAnimating = false;

    /**
     * The view rotation is set before any argument check, so it applies even when the method
     * returns false. Returns false for a null view, null Lottie view, non-positive distance, a
     * running animation or missing layout params. Timeline: Lottie starts at 0 ms, slide-in runs
     * 1567 to 1900 ms, slide-out runs 2234 to about 2567 ms. The view's params must be
     * FrameLayout.LayoutParams.
     */
    public boolean showHdrAnimation(final LottieAnimationView lottieView,
                                 final View view,
                                 final int distance,
                                 final boolean isZoomIn,
                                 final AnimationEndCallback callback) {
        if (renderProcessor != null) {
            if (isZoomIn)
                renderProcessor.setViewRot(0.0f);
            else
                renderProcessor.setViewRot(1.0f);
        }

        if (lottieView == null)
            return false;
        if(view == null)
            return false;
        if(distance <= 0)
            return false;
        // hdrAnimating turns true only in onAnimationStart, so a second call made before Lottie
        // starts is not blocked here.
        if (hdrAnimating) {
            DebugLog.logDebug("mtest", "showHDRLottie  动画正在执行");
            return false;
        }
        FrameLayout.LayoutParams paramsHdr = (FrameLayout.LayoutParams) view.getLayoutParams();
        if(paramsHdr == null)
            return false;
        paramsHdr.leftMargin = -1;

        lottieView.setAnimation("lottie_hdr.json");
        lottieView.setImageAssetsFolder("images/");
        lottieView.setVisibility(View.VISIBLE);
        // Clears listeners left by earlier calls, so that callback.onFinish is not fired once per
        // earlier call.
        lottieView.removeAllAnimatorListeners();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hdrAnimating = true;
                DebugLog.logDebug("mtest", "onAnimationStart width: " + distance);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DebugLog.logDebug("mtest", "onAnimationEnd");
                hdrAnimating = false;
                lottieView.setVisibility(View.GONE);
                if (callback != null)
                    callback.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DebugLog.logDebug("mtest", "onAnimationCancel");
                // Unlike the end path, cancel leaves the Lottie view visible.
                hdrAnimating = false;
                if (callback != null)
                    callback.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                DebugLog.logDebug("mtest", "onAnimationRepeat");

            }
        });

        lottieView.playAnimation();//开启动画
        DebugLog.logDebug("mtest", "showHDRLottie playAnimation  width: " + distance);

        // The slide is scheduled on a fixed delay rather than from the Lottie listener, so it
        // still runs if the Lottie animation is cancelled.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSlideAnimation(view, distance);
            }
        }, 1567);


        return true;
    }

    /**
     * Shows the view and starts the slide-in; 667 ms later the slide-out starts, which leaves a
     * 334 ms pause after the 333 ms slide-in.
     */
    private void startSlideAnimation(final View view, final int distance) {
        view.setVisibility(View.VISIBLE);
        slideIn(view, distance);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(view, distance);
            }
        }, 667);
    }

    /**
     * The quadratic path from (0,0) through control (0.2,0.9) to (1,1) gives a fast start that
     * eases out. The value goes from 0 to 0.5, so with distance 400 the left margin moves from 0
     * to 200. The same value goes to setAnimationRatio, so the processor's effect ratio moves with
     * the view.
     */
    private void slideIn(final View view, final int distance) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        Path pathIn = new Path();
        pathIn.moveTo(0, 0);
        pathIn.quadTo(0.2f, 0.9f, 1, 1);
        PathInterpolator interpolatorIn = new PathInterpolator(pathIn);
        slideAnimator = ValueAnimator.ofFloat(0, 0.5f);
        slideAnimator.setInterpolator(interpolatorIn);
        slideAnimator.setRepeatCount(0);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams paramsLine = (FrameLayout.LayoutParams) view.getLayoutParams();
                paramsLine.leftMargin = (int) (distance * val);
                DebugLog.logDebug("mtest", "onAnimationUpdate-1  val: " + val + "  paramsLine.leftMargin: " + paramsLine.leftMargin);
                view.requestLayout();
                setAnimationRatio(val);
            }
        });
        slideAnimator.setDuration(333);
        slideAnimator.start();
    }

    /**
     * The control point (0.6,0.1) gives a slow start that speeds up. The value goes from 0.5 to 1,
     * so with distance 400 the margin moves from 200 to 400. The view is hidden when the final
     * frame reports 1.0.
     */
    private void slideOut(final View view, final int distance) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        Path pathOut = new Path();
        pathOut.moveTo(0, 0);
        pathOut.quadTo(0.6f, 0.1f, 1, 1);
        PathInterpolator interpolatorOut = new PathInterpolator(pathOut);
        slideAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        slideAnimator.setInterpolator(interpolatorOut);
        slideAnimator.setRepeatCount(0);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams paramsLine = (FrameLayout.LayoutParams) view.getLayoutParams();
                paramsLine.leftMargin = (int) (distance * val);
                DebugLog.logDebug("mtest", "onAnimationUpdate-2  val: " + val + "  paramsLine.leftMargin: " + paramsLine.leftMargin);
                view.requestLayout();
                setAnimationRatio(val);
                if(val >= 1.0f)
                    view.setVisibility(View.GONE);
            }
        });
        slideAnimator.setDuration(333);
        slideAnimator.start();
    }

    /**
     * Called from the Lottie listener both when the animation ends and when it is cancelled.
     */
    public interface AnimationEndCallback {
        void onFinish();
    }

    /**
     * Inflates the label layout without a parent and renders it to a bitmap. An empty or null
     * author gives an empty label, and any other name is shown prefixed with "@". If the layout
     * has no author_name view, its text is left as inflated.
     */
    private Bitmap createAuthorBitmap(String author) {
        View view = LayoutInflater.from(context).inflate(R.layout.mark_video_author_name, null, false);
        TextView viewName = view.findViewById(R.id.author_name);
        String name = "";
        if (viewName != null) {
            name = TextUtils.isEmpty(author) ? "" : "@" + author;
            viewName.setText(name);
        }
        return BitmapUtils.viewToBitmap(view);
    }
}
