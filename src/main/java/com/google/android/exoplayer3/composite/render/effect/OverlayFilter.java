/*
 * Blends a bitmap logo over each video frame on the GPU. setOverlayFile stores the bitmap and
 * raises a rebuild flag under overlayLock. The next doBind uploads the bitmap into
 * overlayTextures, derives overlayScaleX from the frame and logo aspect ratios, turns
 * overlayLayout into a corner offset, and passes these as uniforms to the shader built in
 * doCreateProgram. That shader maps each texture coordinate into logo space with (coord - margin)
 * * scale and blends the logo in wherever the result lies in [0,1).
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.android.exoplayer3.util.GlUtil;
import com.google.android.exoplayer3.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class OverlayFilter extends BaseFilter {

    protected final String TAG = getClass().getSimpleName();
    private String overlayFile;     //叠加图片的路径
    private Bitmap watermark;       //logo bitmap
    private OverlayLayout overlayLayout = OverlayLayout.LEFT_TOP;       //logo位置
    private int overlayWidth = 0;   //logo像素宽度
    private int overlayHeight = 0;  //logo像素高度
    /**
     * Both scales are reciprocals of the share of the frame the logo spans, so a scale of 10 makes
     * the logo one tenth of the frame along that axis.
     */
    private float overlayScaleX = 1f;    //logo占屏幕比例
    private float overlayScaleY = 1f;    //watermarkScale对应
    // 水平方向边距占总宽度的比例
    private final float marginX = 0.012f;
    /**
     * 垂直方向边距占总高度的比例
     */
    private final float marginY = 0.012f;
    /**
     * Zero means no overlay texture is allocated.
     */
    private final int[] overlayTextures = new int[1]; //水印texture
    private final AtomicBoolean rebuildOverlay = new AtomicBoolean(false); // 标记overlay是否已经变化
    private final Object overlayLock = new Object();

    public OverlayFilter(Context context) {
        super(context);
    }

    /**
     * Null or recycled bitmaps are ignored. The bitmap, scale and flag are set together under the
     * lock, so doBind never sees a new flag with an old bitmap. The upload waits for the next
     * doBind, which recycles the bitmap, so passing the same bitmap again later is ignored.
     */
    public void setOverlayFile(Bitmap logo, float watermarkScale) {
        synchronized (overlayLock) {
            if (logo == null || logo.isRecycled()) return;
            this.watermark = logo;
            overlayScaleY = watermarkScale;
            rebuildOverlay.set(true);
        }
        setEnable(true);
    }

    public void setOverlayLayout(OverlayLayout overlayLayout) {
        this.overlayLayout = overlayLayout;
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        // Keeps the logo's own aspect ratio once a logo has been uploaded. Example: a 1920x1080
        // frame gives h1w2 0.5625 and a 200x100 logo gives w1h2 0.5, so overlayScaleY 10 yields
        // overlayScaleX 8.89 and the logo spans 216x108 pixels, still 2:1.
        if( overlayWidth > 0 || overlayHeight > 0) {
            float h1w2 = this.height * 1.0f / this.width;
            float w1h2 = overlayHeight * 1.0f / overlayWidth;
            overlayScaleX = overlayScaleY * w1h2 / h1w2;
        }
    }

    @Override
    public void setAnimationRatio(float animationRatio) {
        this.animationRatio = animationRatio;
    }

    @Override
    public void setViewRot(float viewRot) {
        this.viewRot = viewRot;
    }

    @Override
    protected void doBind(int textureId) {
        synchronized (overlayLock) {
            // compareAndSet rebuilds the texture once per change, and the GL work happens here in
            // the bind step rather than in the setter.
            if (rebuildOverlay.compareAndSet(true, false)) {
                initOverlay(); // 重新生成overlay texture
            }
        }

        // 初始化margin 距离（相对坐标系）
        float marginx = marginX, marginy = marginY;
        // The logo occupies [margin, margin + 1/scale) on each axis, so for a far edge the margin
        // is 1 minus the logo extent minus the gap. With overlayScaleX 8.89, RIGHT_TOP gives
        // marginx = 1 - 0.1125 - 0.012 = 0.8755, so the logo ends at 0.988.
        switch (overlayLayout) {
            case LEFT_TOP:
            default:
                marginx = marginX;
                marginy = marginY;
                break;
            case RIGHT_TOP:
                marginx = 1.0f - (1.0f / overlayScaleX) - marginX;
                marginy = marginY;
                break;
            case RIGHT_BOTTOM:
                marginx = 1.0f - (1.0f / overlayScaleX) - marginX;
                marginy = 1.0f - (1.0f / overlayScaleY) - marginY;
                break;
            case LEFT_BOTTOM:
                marginx = marginX;
                marginy = 1.0f - (1.0f / overlayScaleY) - marginY;
                break;
        }

        Log.i(TAG, String.format("COMPOSE-DEBUG marginX:%f marginY:%f overlayScaleX:%f overlayScaleY:%f", marginx, marginy,
                overlayScaleX, overlayScaleY));

        float finalMarginx = marginx, finalMarginy = marginy;
        // Uniform values are matched by shader name first, and the loops below then push every
        // attribute and uniform to GL. Unit 0 holds the incoming frame and unit 1 holds the logo.
        for (GlUtil.Uniform uniform : uniforms) {
            switch (uniform.name) {
                case "tex_sampler_0":
                    uniform.setSamplerTexId(textureId, 0);
                    break;
                case "tex_sampler_1":
                    uniform.setSamplerTexId(overlayTextures[0], 1);
                    break;
                case "scaleX":
                    uniform.setFloat(overlayScaleX);
                    break;
                case "scaleY":
                    uniform.setFloat(overlayScaleY);
                    break;
                case "showLogo":
                    uniform.setFloat(isEnable() ? 1.0f : 0.0f);
                    break;
                case "marginX":
                    uniform.setFloat(finalMarginx);
                    break;
                case "marginY":
                    uniform.setFloat(finalMarginy);
                    break;
            }
        }

        for (GlUtil.Attribute attribute : attributes) {
            attribute.bind();
        }
        for (GlUtil.Uniform uniform : uniforms) {
            uniform.bind();
        }
    }

    @Override
    protected void doCreateProgram() {
        String vertexShaderCode = "attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n gl_Position = vec4(a_position.x, -1.0*a_position.y, a_position.z, a_position.w);\n v_texcoord = vec2(a_texcoord.x, a_texcoord.y);\n}\n";
        // Outside the logo rectangle overlayColor stays zero, and its zero alpha keeps the video
        // colour. Inside, the logo's alpha weights the mix, and the frame keeps its own alpha.
        String fragmentShaderCode = "precision mediump float;\n// Texture containing corp output.\nuniform sampler2D tex_sampler_0;\n// Texture containing the overlap bitmap.\nuniform sampler2D tex_sampler_1;\n// Horizontal scaling factor for the overlap bitmap.\nuniform float scaleX;\n// Vertical scaling factory for the overlap bitmap.\nuniform float scaleY;\nuniform float marginX;\nuniform float marginY;\nuniform float showLogo;\nvarying vec2 v_texcoord;\n\nvoid main() {\n   vec4 videoColor = texture2D(tex_sampler_0, v_texcoord);\n   if(showLogo > 0.0){\n      vec2 offset = vec2(marginX,marginY);\n      vec2 c_logo = vec2(v_texcoord - offset) * vec2(scaleX,scaleY);\n      vec4 overlayColor = vec4(0.0);\n      if(c_logo.x >= 0.0 && c_logo.y >= 0.0 && c_logo.x < 1.0 && c_logo.y < 1.0){\n        overlayColor = texture2D(tex_sampler_1, c_logo);\n      }\n      gl_FragColor = vec4(mix(videoColor.rgb, overlayColor.rgb, overlayColor.a), videoColor.a);\n   } else {\n      gl_FragColor = videoColor;\n   }\n}\n";

        createProgram(vertexShaderCode, fragmentShaderCode);
    }

    private void initOverlay() {
        // The previous logo texture is deleted first, so repeated rebuilds do not pile up
        // textures.
        releaseOverlay();     // 释放texture内存

        Bitmap logo = watermark;
        if (logo == null) return;
        overlayWidth = logo.getWidth();
        overlayHeight = logo.getHeight();
        if (width != 0 || height != 0) {
            float h1w2 = this.height * 1.0f / this.width;
            float w1h2 = overlayHeight * 1.0f / overlayWidth;
            overlayScaleX = overlayScaleY * w1h2 / h1w2;
        }

        // Both uploads target the texture currently bound to GL_TEXTURE_2D, and the bitmap is
        // recycled after the upload.
        overlayTextures[0] = GlUtil.createTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, logo, 0);
        GlUtil.checkGlError2("texImage2D");
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, logo);
        GlUtil.checkGlError2("texSubImage2D");
        logo.recycle();
    }

    @Override
    public void release() {
        super.release();
        releaseOverlay();
    }

    private void releaseOverlay() {
        // Resetting to 0 makes a later call a no-op, so release and initOverlay can both call
        // this.
        if (overlayTextures[0] != 0) {
            GLES20.glDeleteTextures(1, overlayTextures, 0);
            overlayTextures[0] = 0;
        }
    }

    public enum OverlayLayout {
        LEFT_TOP,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT_BOTTOM;
    }
}
