/*
 * Wraps the Fresco image library behind static helpers that load images into views, fetch decoded
 * bitmaps, and manage the pipeline's caches. The view helpers accept a plain View and quietly
 * return unless it is a SimpleDraweeView. They turn a null URL into an empty string and, when
 * asked, install a new GenericDraweeHierarchy for placeholder, failure image or rounding. They
 * then either call setImageURI or build a controller that reuses the view's old one. The bitmap
 * helpers all go through fetchDecodedImage2, whose callbacks run on whichever thread delivers the
 * result, so they post any view update to the main thread or block on a latch for a synchronous
 * result. Every call reaches the Fresco singletons, so Fresco must already be initialized, and
 * resources come from AppContext.
 */
package com.dalvavex.video.fresco;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.BitmapUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 对{@link Fresco}的包装
 */
public class FrescoImageLoader {

    /**
     * Log tag used by the debug output in the bitmap-fetch callbacks.
     */
    private static final String TAG = "Fresco";

    /**
     * 默认传给{@link #setImageWithListenerDefaults}和{@link #setAnimatedImage}的旋转参数
     */
    public static final int DEFAULT_ROTATION = 270;

    /**
     * 清除所有内存缓存，包括
     * {@link Fresco#getImagePipelineFactory()#getBitmapCountingMemoryCache()}
     * 和
     * {@link Fresco#getImagePipelineFactory()#getEncodedCountingMemoryCache()}
     */
    public static void clearMemoryCaches2() {
        // Asks the pipeline to clear both memory caches, then clears the decoded-bitmap cache and
        // the encoded cache directly through the factory, and finally goes through Fresco's
        // shortcut to the same pipeline; only memory is touched, the disk caches stay intact.
        Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();

        Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().clear();
        Fresco.getImagePipelineFactory().getEncodedCountingMemoryCache().clear();

        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * add post processor
     * @param view the view to display image
     * @param url  the url
     * @param preScaleWidth pre scale image width
     * @param preScaleHeight pre scale image height
     * @param blurRadius blur radius
     */
    public static void loadWithPostprocessor(View view, String url,
                                             int preScaleWidth, int preScaleHeight, int blurRadius) {
        // Non-SimpleDraweeView views, including null, are ignored without error; the other view
        // helpers in this class use the same guard.
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // The pre-scale size and radius go into a BlurPostprocessor, which the pipeline runs on
        // the decoded bitmap before it reaches the view.
        Postprocessor postprocessor = new BlurPostprocessor(preScaleWidth, preScaleHeight, blurRadius);

        // A null URL becomes an empty string so that Uri.parse receives a non-null argument.
        if (url == null) {
            url = "";
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor)
                .build();

        // Passing the current controller lets Fresco reuse it and release the previous image
        // instead of building a new controller object each time.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(imageRequest)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载网络图片
     *
     * url应该为普通的http或者http url
     */
    public static void setImageUri(View view, String url) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (url == null) {
            url = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            // In debug builds, a URL ending in "gif" fails this assertion; animated images are
            // meant to go through setAnimatedImage, which builds a controller with an animated
            // drawable factory.
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        // Uses the view's own hierarchy, so any scale type, rounding or placeholder set earlier on
        // the view stays in effect.
        draweeView.setImageURI(Uri.parse(url));
    }

    /**
     * 加载网络图片并设置圆角的大小
     *
     * url应该为普通的http或者http url
     * @param view
     * @param url
     * @param topLeft 左上角
     * @param topRight 右上角
     * @param bottomRight 右下角
     * @param bottomLeft 左下角
     */
    public static void setImageWithCornerRadii(View view, String url,
                                               float topLeft, float topRight, 
                                               float bottomRight, float bottomLeft) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (url == null) {
            url = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // When the view has no hierarchy the method returns before the URI is set, so such a view
        // gets neither rounding nor an image.
        if (hierarchy == null) {
            return;
        }

        draweeView.setImageURI(Uri.parse(url));
        // Rounding is changed on the existing hierarchy in place, so its placeholder and scale
        // settings are kept; the radii are in pixels, in the order top-left, top-right,
        // bottom-right, bottom-left.
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                topLeft, topRight, bottomRight, bottomLeft));
        // Hands the same hierarchy object back to the view after the rounding change.
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * 加载网络图片
     *
     * url应该为普通的http或者http url
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param url
     * @param scaleType 
     *        0: {@link ScalingUtils.ScaleType#FIT_XY}
     *        1: {@link ScalingUtils.ScaleType#FIT_START}
     *        2: {@link ScalingUtils.ScaleType#FIT_CENTER}
     *        3: {@link ScalingUtils.ScaleType#FIT_END}
     *        4: {@link ScalingUtils.ScaleType#CENTER}
     *        5: {@link ScalingUtils.ScaleType#CENTER_INSIDE}
     *        6: {@link ScalingUtils.ScaleType#CENTER_CROP}
     *        7: {@link ScalingUtils.ScaleType#FOCUS_CROP}
     *        8: {@link ScalingUtils.ScaleType#FIT_BOTTOM_START}
     */
    public static void setImageWithScaleType(View view, String url, int scaleType) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (url == null) {
            url = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        // The scale type is applied before the image is requested; a scaleType outside 0..8 leaves
        // the hierarchy's current scale type unchanged.
        setActualScaleType(view, scaleType);
        draweeView.setImageURI(Uri.parse(url));
    }


    /**
     * 加载本地图片,默认没有占位图
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param url 图片文件的``绝对路径``
     */
    public static void setImageFromFile(View view, String url) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // Passing -1 skips the placeholderHolderId > 0 branch, so the view keeps its current
        // hierarchy and gets no failure image.
        setImageFromFileWithPlaceholder(draweeView, url, -1);
    }

    /**
     * 加载本地图片
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param url 图片文件的``绝对路径``, 文件不存在时加载空路径
     * @param placeHolderId 加载失败时显示的图片id
     */
    public static void setImageFromFileWithPlaceholder(View view, String url, int placeHolderId) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // A missing file is replaced by an empty path, which makes the request fail and the
        // failure image (if any) show instead of an earlier image staying on screen.
        if (url == null || !new File(url).exists()) {
            url = "";
        }
        url = "file://" + url;

        // 设置加载失败时的图片
        if (placeHolderId > 0) {
            Resources resources = AppContext.getContext().getResources();
            // Builds a fresh hierarchy rather than editing the view's existing one, so earlier
            // rounding or scale settings are dropped; the failure drawable and the placeholder
            // slot both use FIT_XY.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImage(AppContext.getContext().getResources()
                            .getDrawable(placeHolderId), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            draweeView.setHierarchy(hierarchy);
        }
        draweeView.setImageURI(Uri.parse(url));
    }


    /**
     * 加载本地图片, 图片加载完毕时执行回调
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param filePath 图片文件的``绝对路径``
     * @param controllerListener 监听器
     */
    public static void setFileImageWithListener(View view, String filePath,
                                                ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        // Unlike setImageFromFileWithPlaceholder, the file's existence is not checked here; the
        // URI is built and handed to setImageWithListener, which also performs the debug "gif"
        // check.
        setImageWithListener((SimpleDraweeView) view,
                Uri.parse("file://" + (filePath == null ? "" : filePath)).toString(), controllerListener);
    }

    /**
     * 加载经过调整大小的本地图片
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param width 调整后的宽度
     * @param height 调整后的高度
     * @param file 图片文件的``绝对路径``
     * @param controllerListener 监听器
     */
    public static void setResizedFileImage(View view, int width, int height, String file,
                                           ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;

        if (file == null) {
            file = "";
        }

        Uri uri = Uri.parse("file://" + file);
        // ResizeOptions asks the decoder to downsample to roughly width by height, progressive
        // rendering shows partial JPEG scans as they arrive, and auto-rotate applies the file's
        // EXIF orientation.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                // 设置调整后的大小
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                // 设置自适应旋转方向
                .setAutoRotateEnabled(true)
                .build();
        // The listener, which may be null, receives Fresco's submit, intermediate, final and
        // failure events for this request.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                // 回收之前的drawee
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }


    /**
     * 加载经过调整大小的本地图片，默认没有监听器
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param width 调整后的宽度
     * @param height 调整后的高度
     * @param filePath 图片文件的``绝对路径``
     * @param holderResId 加载失败时显示的图片id
     */
    public static void setResizedFileImageWithPlaceholder(View view, int width, int height,
                                                          String filePath,
                                                          int holderResId) {
        // Same request as setResizedFileImageWithListener with no listener attached.
        setResizedFileImageWithListener(view, width, height, filePath, holderResId, null);
    }

    /**
     * 加载经过调整大小的本地图片
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param width 调整后的宽度
     * @param height 调整后的高度
     * @param filePath 图片文件的``绝对路径``
     * @param placeHolderResId 加载失败时显示的图片id
     * @param controllerListener 监听器
     */
    public static void setResizedFileImageWithListener(View view, int width, int height,
                                                       String filePath, int placeHolderResId,
                                                       ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        String url = filePath;
        // The filePath is checked on disk before use; a null or missing path becomes an empty path
        // so the request fails and the failure image, if one is configured, is shown.
        if (url == null || !new File(url).exists()) {
            url = "";
        }

        // With placeHolderResId <= 0 the view's current hierarchy is left as it is; with a
        // positive id the hierarchy is replaced by one that only has a FIT_XY failure image.
        if (placeHolderResId > 0) {
            Resources resources = AppContext.getContext().getResources();
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setFailureImage(AppContext.getContext().getResources()
                            .getDrawable(placeHolderResId), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            draweeView.setHierarchy(hierarchy);
        }

        // The request is rebuilt with the same resize, progressive and auto-rotate settings as
        // setResizedFileImage.
        Uri uri = Uri.parse("file://" + url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                // 回收之前的drawee
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * 设置资源中的图片
     *
     * @param view {@link SimpleDraweeView}及其子类
     * @param id 资源id
     */
    public static void setResourceImage(View view, int id) {
        // instanceof is false for null, so this single test also rejects a null view.
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }

        StringBuilder url = new StringBuilder()
                .append("res://")
                .append(view.getContext().getPackageName())
                .append("/")
                .append(id);
        ((SimpleDraweeView) view).setImageURI(Uri.parse(url.toString()));
    }

    /**
     * 图片加载完毕时, 执行回调
     * @param view {@link SimpleDraweeView}及其子类
     * @param url
     * @param controllerListener
     */
    public static void setImageWithListener(View view, String url, ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (url == null) {
            url = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        // A null hierarchy tells setImageWithHierarchy to keep the view's current hierarchy.
        setImageWithHierarchy(draweeView, url, controllerListener, null);
    }


    /**
     * 查看源图片是否在内存缓存中
     * @param url
     * @return
     */
    @SuppressWarnings("unchecked")
    public static boolean isInBitmapCache(String url) {
        // Null or empty URLs report false without touching the pipeline.
        if (!TextUtils.isEmpty(url)) {
            try {
                // Checks only the decoded-bitmap memory cache; an image that is only in the
                // encoded or disk cache reports false.
                return Fresco.getImagePipeline().
                        isInBitmapMemoryCache(Uri.parse(url));
            } catch (Exception e) {
            }
        }
        // Reached for an empty URL and for any exception from the lookup, which is swallowed.
        return false;
    }

    /**
     * 把项目内资源中的图片设置为占位图
     * @param view {@link SimpleDraweeView}及其子类
     * @param resId 资源id
     */
    public static void setImageFromResource(View view, int resId) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // Resource ids <= 0 are ignored and the view is left untouched.
        if (resId > 0) {
            Drawable drawable = AndroidUtilsCompat.getDrawable(AppContext
                    .getContext().getResources(), resId);
            setPlaceholderDrawable(draweeView, drawable);
        }
    }

    /**
     * 设置占位图
     * @param view {@link SimpleDraweeView}及其子类
     * @param drawable
     */
    public static void setPlaceholderDrawable(View view, Drawable drawable) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (drawable != null) {
            GenericDraweeHierarchy hierarchy = null;
            // A LayerDrawable is first drawn into a bitmap and wrapped in a BitmapDrawable, so the
            // hierarchy receives a single flat drawable.
            if (drawable instanceof LayerDrawable) {
                Bitmap bitmap = BitmapUtils.drawableToBitmap(
                        drawable);
                drawable = new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
            }

            // 设置占位图
            hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(drawable)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build();
            // The new hierarchy replaces the view's old one entirely, with FIT_XY for both the
            // placeholder and the final image; a null drawable skips all of this and changes
            // nothing.
            draweeView.setHierarchy(hierarchy);
        }
    }

    /**
     * 设置带有占位图和圆角的图片
     * @param view {@link SimpleDraweeView}及其子类
     * @param drawable
     * @param params
     */
    public static void setPlaceholderDrawableWithRounding(View view, Drawable drawable,
                                                          RoundingParams params) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (drawable != null) {
            GenericDraweeHierarchy hierarchy = null;
            // Same flattening of LayerDrawable as in setPlaceholderDrawable before the drawable is
            // placed in the hierarchy.
            if (drawable instanceof LayerDrawable) {
                Bitmap bitmap = BitmapUtils.drawableToBitmap(
                        drawable);
                drawable =  new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
            }

            // 设置占位图和圆角
            hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(drawable)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setRoundingParams(params)
                    .build();
            // Placeholder, scale types and rounding are set together in one new hierarchy,
            // replacing whatever the view had; params may be null, in which case the hierarchy is
            // built without rounding.
            draweeView.setHierarchy(hierarchy);
        }
    }
    
    /**
     * 抓取图片的bitmap, 在主线程中设置到view上
     */
    public static void loadBitmapToView(String filePath, final View view) {
        // The bitmap arrives on the thread that completes the fetch, so the background is set
        // inside a Runnable posted to the main thread.
        fetchBitmap(filePath, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The view null check happens before any drawable is built, so a null view causes
                // the fetch to run and its result to be dropped.
                if (view != null) {
                    // The bitmap passes through BitmapUtils.copyBitmap before it is kept, because
                    // the bitmap given to onNewResultImpl is only valid during the callback and
                    // the pipeline may release it afterwards.
                    Drawable drawable = new BitmapDrawable(
                            AppContext.getContext().getResources(),
                            BitmapUtils.copyBitmap(bitmap));
                    // Views may only be changed on the main thread, so the drawable is handed to
                    // the main thread here.
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtilsCompat.setBackground(view, drawable);
                        }
                    });
                }
            }

            // Failures are ignored, leaving the view's background as it was.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });
    }

    /**
     * 加载本地图片或者网络图片的bitmap
     * @param imageUrl 图片uri
     * @param baseBitmapDataSubscriber
     */
    @SuppressWarnings("unchecked")
    public static void fetchBitmap(String imageUrl, BaseBitmapDataSubscriber baseBitmapDataSubscriber) {
        // A null URL becomes an empty string before parsing, the same normalization the view
        // helpers use.
        if (imageUrl == null) {
            imageUrl = "";
        }

        Uri imageUri = Uri.parse(imageUrl);
        // Builds a plain request with no resize and passes it to the shared fetch path.
        fetchDecodedImage2(ImageRequest.fromUri(imageUri), baseBitmapDataSubscriber);
    }

    /**
     * 加载本地图片或者网络图片的bitmap
     * @param request 图片请求
     * @param subscriber
     */
    public static void fetchDecodedImage2(ImageRequest request, BaseDataSubscriber subscriber) {
        // Every asynchronous bitmap fetch in this class goes through this method.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource
                <CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, null);
        // CallerThreadExecutor runs the subscriber on the thread that delivers the result, usually
        // a pipeline worker, so subscribers must not touch views directly; Fresco's base
        // subscribers close the data source once it finishes or fails.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * 调用imagePipeline抓取一个调整过大小的Bitmap, 在主线程中设置到imageView上
     * @param url 图片url, 可以为网络图片, 也可以为本地图片
     * @param imageView 用来显示图片的imageview
     * @param width 需要设置的图片宽度
     * @param height 需要设置的图片高度
     */
    @SuppressWarnings("unchecked")
    public static void loadBitmapToImageViewResized(final String url, final ImageView imageView,
                                                    final int width, final int height) {
        // The url is used as given, without the null-to-empty step that other helpers apply.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .build();

        fetchDecodedImage2(imageRequest, new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The bitmap size, config and requested dimensions are logged only when a bitmap
                // is present, for example "bitmap size480*640" for a 640-wide, 480-high decode.
                if (bitmap != null) {
                    LogUtils.debug(TAG,
                            "setImageDrawable onNewResultImpl: " + "bitmap size" + bitmap.getHeight()
                            + "*" + bitmap.getWidth() + ",config:" + bitmap.getConfig() + ",width:"
                            + width + ",height:" + height + ",url:" + url);
                }
                // A null imageView ends the callback after logging, so the fetch result is
                // discarded.
                if (imageView == null) {
                    return;
                }
                // The bitmap is copied with BitmapUtils.copyBitmap before leaving the callback,
                // because Fresco may release the bitmap once onNewResultImpl returns.
                final Drawable drawable = new BitmapDrawable(AppContext.getContext().getResources(),
                        BitmapUtils.copyBitmap(bitmap));
                // setImageDrawable is posted to the main thread because this callback runs on the
                // delivering thread.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });

    }

    /**
     * 调用imagePipeline抓取一个Bitmap, 在主线程中设置到imageView上
     * @param url
     * @param imageView
     */
    @SuppressWarnings("unchecked")
    public static void loadBitmapToImageView(final String url, final ImageView imageView) {
        Uri imageUri = Uri.parse(url == null ? "" : url);
        // Same flow as loadBitmapToImageViewResized, but with no resize options and with a null
        // url mapped to an empty string.
        fetchDecodedImage2(ImageRequest.fromUri(imageUri), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    LogUtils.debug(TAG,
                                    "setImageDrawable onNewResultImpl: " + "bitmap size" + bitmap.getHeight()
                                    + "*" + bitmap.getWidth() + ",config:" + bitmap.getConfig() + ",url:"
                                    + url);
                }
                if (imageView == null) {
                    return;
                }
                final Drawable drawable = new BitmapDrawable(AppContext.getContext().getResources(),
                        BitmapUtils.copyBitmap(bitmap));
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });
    }


    /**
     * 加载本地图片或者网络图片的bitmap
     * @param imageUrl
     * @param baseBitmapDataSubscriber
     */
    @SuppressWarnings("unchecked")
    public static void fetchBitmapWithSubscriber(@NonNull String imageUrl,
                                                 BaseDataSubscriber baseBitmapDataSubscriber) {
        // Same normalization as fetchBitmap, but the subscriber is any BaseDataSubscriber, so the
        // caller receives the raw CloseableReference result instead of a bitmap.
        if (imageUrl == null) {
            imageUrl = "";
        }
        Uri imageUri = Uri.parse(imageUrl);
        fetchDecodedImage2(ImageRequest.fromUri(imageUri), baseBitmapDataSubscriber);
    }

    /**
     * 同步获取bitmap, 最多等待20秒
     *
     * @param url 不能为空
     * @return
     */
    public static Bitmap getBitmapSync(@NonNull String url) {
        // A latch with count one lets the calling thread block until the success or failure
        // callback has run once.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array gives the anonymous subscriber a slot it can write into, since
        // captured local variables must be effectively final.
        final Bitmap[] bitmapSet = {null};
        fetchBitmap(url, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The bitmap is copied before the latch is released, so the returned bitmap stays
                // usable after the pipeline frees its own reference.
                bitmapSet[0] = BitmapUtils.copyBitmap(bitmap);
                countDownLatch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Failure releases the latch without storing anything, so the method returns null
                // right away instead of waiting out the timeout.
                countDownLatch.countDown();
            }
        });

        try {
            // Waits at most 20 seconds; on timeout the method returns whatever the slot holds,
            // normally null, and a late result fills the slot but is never returned.
            countDownLatch.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null on failure, timeout or interruption; the caller must check for it.
        return bitmapSet[0];
    }


    /**
     * 同步获取调整过大小的bitmap, 最多等待20秒
     *
     * @param url    不能为空
     * @param width  调整后的宽度
     * @param height 调整后的高度
     * @return bitmap
     */
    @SuppressWarnings("unchecked")
    public static Bitmap getBitmapSyncResized(@NonNull final String url, final int width,
                                              final int height) {
        // Same latch-and-slot pattern as getBitmapSync, with a resized request and debug logging
        // of the decoded size.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap[] bitmapSet = {null};
        Uri imageUri = Uri.parse(url);
        fetchDecodedImage2(ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    LogUtils.debug(TAG,
                                    "getBitmapFromUrlSync onNewResultImpl: " + "bitmap size" + bitmap
                                    .getHeight() + "*" + bitmap.getWidth() + ",config:" + bitmap.getConfig()
                                    + ",width:" + width + ",height:" + height + ",url:" + url);
                }
                // Stores a copy of the bitmap and then releases the latch, in that order, so the
                // waiting thread sees the stored value.
                bitmapSet[0] = BitmapUtils.copyBitmap(bitmap);
                countDownLatch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmapSet[0];
    }



    /**
     * 同步获取调整过大小的bitmap
     * @param url
     * @param width
     * @param height
     * @param timeout 最多等待的秒数
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Bitmap getBitmapSyncWithTimeout(@NonNull String url,int width,
                                                  int height, int timeout) {
        // The timeout is in seconds; zero or a negative value makes await return at once, so a
        // result that is not already available comes back as null.
        final int realSecond = timeout;

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap[] bitmapSet = {null};

        Uri imageUri = Uri.parse(url);
        fetchDecodedImage2(ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                bitmapSet[0] = BitmapUtils.copyBitmap(bitmap);
                countDownLatch.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                countDownLatch.countDown();
            }
        });

        try {
            // Unlike the two fixed 20-second variants, the caller sets the wait time here.
            countDownLatch.await(realSecond, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null when the fetch failed, did not finish within the timeout, or the wait was
        // interrupted.
        return bitmapSet[0];
    }


    /**
     * {@see FrescoImageLoader#setRoundedImage}
     */
    private static final RoundingParams ROUND_AS_CIRCLE_PARAMS = new RoundingParams().setRoundAsCircle(true);
    /**
     * Shows the image cropped to a circle with no placeholder, through the shared static
     * ROUND_AS_CIRCLE_PARAMS instance that every circular view in this class uses.
     */
    public static void setImage(SimpleDraweeView draweeView, String uri) {
        setRoundedImage(draweeView, uri, null, ROUND_AS_CIRCLE_PARAMS);
    }

    /**
     * 设置圆角
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param uri
     * @param placeHolderDrawable 占位图
     * @param params 为null时显示为圆形
     */
    public static void setRoundedImage(View view, String uri,
                                       Drawable placeHolderDrawable, RoundingParams params) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // A fresh hierarchy is installed on every call, replacing earlier settings; null params
        // fall back to circular cropping, and a null placeholder means no placeholder.
        draweeView.setHierarchy(
                new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                .setRoundingParams(params == null ? ROUND_AS_CIRCLE_PARAMS : params)
                .setPlaceholderImage(placeHolderDrawable)
                .build());
        // The image is set after the hierarchy, so the new rounding and placeholder apply to this
        // load; a null uri becomes an empty string.
        draweeView.setImageURI(Uri.parse(uri == null ? "" : uri));
    }

    /**
     * 圆角设置
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param uri
     * @param params
     */
    public static void setRoundedImageFromUri(View view, String uri, RoundingParams params) {
        // Passes through to setRoundedImage with no placeholder, so null params also give a circle
        // here.
        setRoundedImage(view, uri, null, params);
    }

    /**
     * 加载本地assets目录下的图片到指定的view中
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param assetImagePath
     * @param controllerListener
     */
    public static void setAssetImage(View view, String assetImagePath,
                                     ControllerListener controllerListener) {
        // 加载本地assets目录下的图片
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        String url = "asset:///" + assetImagePath;
        setImageWithListener((SimpleDraweeView)view, url, controllerListener);
    }

    /**
     * 设置图片, 如果placeholderResId小于等于0, 则没有占位图
     *
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param url
     * @param placeHolderResId 占位图的id, 如果没有请设置为<= 0
     * @param controllerListener 回调
     */
    public static void setImageWithPlaceholderResource(View view, String url, int placeHolderResId,
                                                       ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // A positive id loads the drawable and installs a new placeholder hierarchy; a
        // non-positive id keeps the view's current hierarchy and only swaps the controller.
        if (placeHolderResId > 0) {
            Drawable drawable = AppContext.getContext().getResources().getDrawable(placeHolderResId);
            setImageWithPlaceholder(draweeView, url, drawable, controllerListener);
        } else {
            setImageWithListener(draweeView, url, controllerListener);
        }
    }


    /**
     * 设置图片
     *
     * 如果placeHolderDrawable为null, 则没有占位图,
     * 否则, 占位图为placeHolderDrawable
     *
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param url
     * @param placeHolderDrawable 占位图, 如果没有请设置为null
     * @param controllerListener
     */
    public static void setImageWithPlaceholder(View view, String url,
                                               Drawable placeHolderDrawable,
                                               ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        GenericDraweeHierarchy hierarchy;

        // With a drawable, a new FIT_XY placeholder hierarchy replaces the old one; without one,
        // the current hierarchy is kept.
        if (placeHolderDrawable != null) {
            hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(placeHolderDrawable)
                    .build();
            setImageWithHierarchy(draweeView, url, controllerListener, hierarchy);
        } else {
            setImageWithHierarchy(draweeView, url, controllerListener, null);
        }
    }


    /**
     * 设置图片, 先显示小图, 如果placeHolderResId大于0, 则设置占位图
     *
     *
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param placeholderUri 小图uri, 加载完后, 显示url
     * @param url 要显示的uri
     * @param placeHolderResId 占位图的id
     * @param controllerListener
     */

    public static void setProgressiveImage(View view, String placeholderUri, String url,
                                           int placeHolderResId,
                                           ControllerListener controllerListener) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        // Same placeholder decision as setImageWithPlaceholderResource, but the image is loaded in
        // two stages: placeholderUri first, then url.
        if (placeHolderResId > 0) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AppContext.getContext().getResources())
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(AppContext.getContext().getResources().getDrawable(placeHolderResId))
                    .build();
            setProgressiveImageWithHierarchy(draweeView, placeholderUri, url, controllerListener, hierarchy);
        } else {
            setProgressiveImageWithHierarchy(draweeView, placeholderUri, url, controllerListener, null);
        }
    }

    /**
     * 设置图片
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param url
     * @param controllerListener 回调
     * @param hierarchy 如果不为null, 会把这个hierarchy设置进draweeView
     */
    public static void setImageWithHierarchy(View view, String url,
                                             ControllerListener controllerListener,
                                             GenericDraweeHierarchy hierarchy) {
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        if (url == null) {
            url = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        // The hierarchy is installed before the controller is built and set, so the new controller
        // attaches to it.
        if (hierarchy != null) {
            draweeView.setHierarchy(hierarchy);
        }

        // setOldController lets Fresco reuse and reset the view's existing controller, releasing
        // the previous image; the listener may be null.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setOldController(draweeView.getController()) // 自动回收之前的drawee

                .setUri(Uri.parse(url))
                .build();
        draweeView.setController(controller);
    }


    /**
     * 设置图片, 使用默认的监听器
     * @param view {@link SimpleDraweeView}及其子类视图
     * @param url
     */
    public static void setImageWithDefaultOptions(View view, String url) {
        // Goes through setAnimatedImage with autoplay on and the default listener that registers
        // animations with GifManager.
        setImageWithListenerDefaults(view, url, null, DEFAULT_ROTATION);
    }

    /**
     * 设置图片, 使用默认的监听器
     * @param imageView {@link SimpleDraweeView}及其子类视图
     * @param url 资源id或者url
     * @param isGif   {@code true}为开启自动播放, {@code false}为关闭自动播放
     */
    public static void setImageAutoPlay(View imageView, String url, boolean isGif) {
        // Same as setImageWithDefaultOptions, except that isGif decides whether animations start
        // playing as soon as they are set.
        setAnimatedImage(imageView, url, null, isGif,
                DEFAULT_ROTATION);
    }

    /**
     * 设置图片, 开启自动播放
     * @param imageView {@link SimpleDraweeView}及其子类视图
     * @param url 资源id或者url
     * @param controllerListener 监听器
     */
    public static void setImageWithListenerDefaults(View imageView, String url,
                    ControllerListener controllerListener,
                    int rotation) {
        // Always enables autoplay; a null listener gets the GifManager default in
        // setAnimatedImage.
        setAnimatedImage(imageView, url, controllerListener, 
                true, rotation);
    }

    /**
     * 设置图片
     * @param imageView {@link SimpleDraweeView}及其子类视图
     * @param url          资源id或者url
     * @param controllerListener   监听器, 为null时使用把动画登记到{@link GifManager}的默认监听器
     * @param autoPlayGif   {@code true}为开启自动播放, {@code false}为关闭自动播放
     * @param rotation      未使用
     */
    @SuppressWarnings("unchecked")
    public static void setAnimatedImage(View imageView, String url,
                                        ControllerListener controllerListener,
                                        boolean autoPlayGif,
                                        int rotation) {
        if (imageView == null || !(imageView instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);

        ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                .build();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(decodeOptions)
                .build();

        final View view = imageView;

        // With no listener supplied, a default one is used that registers the animation with
        // GifManager when the final image is set and removes it on release, keyed by the view
        // context's hashCode and the controller id.
        controllerListener = (controllerListener == null)
                ? new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                                        Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // The animatable may be null for a still image; it is passed on to GifManager
                // unchanged.
                GifManager.getInstance().addAnimation(
                        view.getContext().hashCode(), id, animatable);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                // Release uses the same context-hash and id pair as registration, so each
                // addAnimation has a matching removal.
                GifManager.getInstance().removeAnimation(
                        view.getContext().hashCode(), id);
            }
        }

                : controllerListener;

        // Fresco's animated drawable factory is fetched once per call and captured by the custom
        // factory below.
        final DrawableFactory animatedDrawableFactory = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(AppContext.getContext());
        // This controller is built without setOldController, unlike the other helpers here, so a
        // new controller is created on every call.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayGif)
                .setControllerListener(controllerListener)
                .setCustomDrawableFactory(new DrawableFactory() {
                    @Override
                    public boolean supportsImageType(CloseableImage closeableImage) {
                        return animatedDrawableFactory.supportsImageType(closeableImage);
                    }

                    @Override
                    public Drawable createDrawable(CloseableImage closeableImage) {
                        // The drawable from the animated factory is returned as is; the
                        // AnimatedDrawable2 check below does not replace or change it.
                        Drawable createdDrawable = animatedDrawableFactory.createDrawable(closeableImage);
                        if (createdDrawable instanceof AnimatedDrawable2) {
                            AnimationBackend animationBackend = ((AnimatedDrawable2) createdDrawable).getAnimationBackend();
                            if (animationBackend instanceof AnimationBackendDelegate) {
                                ((AnimationBackendDelegate) animationBackend).getAnimationBackend();
                            }
                        }
                        return createdDrawable;
                    }
                })
                .build();
        // The controller is set on the view without replacing the hierarchy, so existing
        // placeholder and rounding settings still apply.
        draweeView.setController(controller);
    }

    /**
     * 设置图片
     * @param draweeView {@link SimpleDraweeView}及其子类视图
     * @param placeholderUri 小图uri, 加载完后, 显示url
     * @param url 要显示的uri
     * @param controllerListener 回调
     * @param hierarchy 如果不为null, 会把这个hierarchy设置进draweeView
     */
    public static void setProgressiveImageWithHierarchy(View draweeView,
                                                          String placeholderUri, String url,
                                                          ControllerListener controllerListener,
                                                          GenericDraweeHierarchy hierarchy) {
        if (draweeView == null || !(draweeView instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView view = (SimpleDraweeView) draweeView;
        if (url == null) {
            url = "";
        }
        // Both URIs are normalized to empty strings and, in debug builds, both are checked against
        // the "gif" suffix.
        if (placeholderUri == null) {
            placeholderUri = "";
        }

        // LogUtils.isDebug()代表开启了开发模式
        if (LogUtils.isDebug()) {
            LogUtils.assertTrue(!placeholderUri.endsWith("gif"));
            LogUtils.assertTrue(!url.endsWith("gif"));
        }

        // A null hierarchy keeps the view's current one, the same rule setImageWithHierarchy
        // follows.
        if (hierarchy != null) {
            view.setHierarchy(hierarchy);
        }

        // The low-resolution request is shown until the main request delivers its image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                // 自动回收之前的drawee
                .setOldController(view.getController())
                .setLowResImageRequest(
                        ImageRequest.fromUri(placeholderUri))
                .setImageRequest(
                        ImageRequest.fromUri(url))
                .build();
        view.setController(controller);
    }


    public static String toFileUri(String path) {
        return "file://" + path;
    }

    public static String fromFileUri(String uri) {
        // Null and empty inputs are returned unchanged.
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        if (uri.contains("file://")) {
            return uri.substring(7);
        } else {
            return uri;
        }
    }

    /**
     * 把uri对应的图片预取到内存缓存
     *
     * @param uri
     */
    public static void prefetchToBitmapCache2(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // Decodes the image into the bitmap memory cache without showing it; the null caller
        // context means no context object is attached to the request.
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(Uri.parse(uri)), null);
    }

    public static void prefetchToDiskCache2(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // Stores only the encoded bytes on disk, so a later display still has to decode them;
        // empty URIs are ignored.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(uri)), null);
    }


    public static void setActualScaleType(View view, int type) {
        // 仅限SimpleDraweeView及其子类
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // A view with no hierarchy is left untouched.
        if (hierarchy == null) {
            return;
        }

        // The integer codes map to Fresco scale types in the order listed in
        // setImageWithScaleType's documentation.
        switch (type) {
            case 0:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);         break;
            case 1:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);      break;
            case 2:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);     break;
            case 3:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);        break;
            case 4:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);         break;
            case 5:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);  break;
            case 6:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);    break;
            case 7:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);     break;
            // Case 8 is the last branch, so it needs no break; any other value matches no case and
            // changes nothing.
            case 8:  hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_BOTTOM_START);
        }
    }

    /**
     * 设置圆角
     * @param view
     * @param topLeft
     * @param topRight
     * @param bottomRight
     * @param bottomLeft
     */
    public static void setCornerRadii(View view, float topLeft, float topRight,
                                      float bottomRight, float bottomLeft) {
        // 仅限SimpleDraweeView及其子类
        if (view == null || !(view instanceof SimpleDraweeView)) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            return;
        }

        // Replaces only the rounding on the existing hierarchy; the placeholder, failure image and
        // scale types stay as they were.
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                topLeft, topRight, bottomRight, bottomLeft));
        // Sets the same hierarchy object back on the view after the rounding change.
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * 设置圆角
     * @param view
     * @param roundingParams
     */
    public static void setRoundingParams2(View view, RoundingParams roundingParams) {
        // 仅限SimpleDraweeView及其子类
        if (view == null || !(view instanceof SimpleDraweeView) || roundingParams == null) {
            return;
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            return;
        }

        // Null params are rejected in the guard above, so rounding is never set to null through
        // this method.
        hierarchy.setRoundingParams(roundingParams);
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCaches2() {
        // Clears the pipeline's disk caches; the memory caches are left as they are, and
        // clearMemoryCaches2 handles those.
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 获取文件缓存的大小
     * @return 文件大小，以字节(byte)为单位
     */
    public static long getDiskCacheSize() {
        // Reports only the main file cache, in bytes.
        return Fresco.getImagePipelineFactory()
                .getMainFileCache().getSize();
    }

    /**
     * 获取已经缓存到本地的文件
     *
     * @param imgUrl 图片路径
     * @return 文件, 没有缓存时为null
     */
    public static File getCachedFile(String imgUrl) {
        // Null or empty URLs have no cache entry, so null is returned without touching the
        // pipeline.
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        File localFile = null;
        ImageRequest imageRequest = ImageRequest.fromUri(imgUrl);
        // The key is built the same way the pipeline builds it for an encoded image, so it matches
        // entries that a normal fetch of this URL wrote.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, Uri.parse(imgUrl));
        // Only the main file cache is checked; the resource is read only after hasKey confirms an
        // entry.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            BinaryResource resource =
                    ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                // The cast assumes the main disk cache stores its entries as files, which is what
                // a FileBinaryResource wraps.
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        // Null when the entry is missing or the resource could not be read.
        return localFile;
    }

}
