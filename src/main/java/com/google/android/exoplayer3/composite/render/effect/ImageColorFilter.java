/*
 * Recolours frames through a colour lookup image loaded from a path, blending the result with the
 * input by intensity. setLutFile can run on any thread: it records the path and raises an atomic
 * flag. The next doBind, on the GL thread, clears the flag and rebuilds the lookup texture, so the
 * image is decoded once per path change. The input is bound to sampler 0 and the lookup texture to
 * sampler 1.
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.android.exoplayer3.composite.RenderUtil;
import com.google.android.exoplayer3.util.GlUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageColorFilter extends BaseFilter {
    private String lutFile;
    private int lutWidth = 0;
    private int lutHeight = 0;

    public float intensity = 1.0F;
    private final int[] lutTextures = new int[1];
    /**
     * Set by setLutFile and cleared with compareAndSet in doBind, so a change that lands during a
     * draw is picked up by a later draw instead of being lost.
     */
    private final AtomicBoolean rebuildLut = new AtomicBoolean(false);

    public ImageColorFilter(Context context) {
        super(context);
    }

    public void setLutFile(String lutFile) {
        String oldLutFile = this.lutFile;

        this.lutFile = lutFile;
        if (!lutFile.equals(oldLutFile)) {
            this.rebuildLut.set(true);
        }

        // Choosing a table always re-enables the filter, even if it was switched off.
        this.setEnable(true);
    }

    protected void doCreateProgram() {
        // The lookup image is read as a 4x4 grid of 16 tiles indexed by blue scaled to 0..15, with
        // red and green picking the spot inside a tile. For blue 0.5, bc is 7.5: floor 7 lands in
        // tile column 3, row 1; ceiling 8 lands in column 0, row 2; the two samples are mixed by
        // fract(bc) = 0.5. Intensity 0 returns the input and 1 the full lookup colour.
        this.createProgram("attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 uv0;\nvoid main() {\n gl_Position = vec4(a_position.x, -1.0*a_position.y, a_position.z, a_position.w);;\n uv0 = a_texcoord.xy;\n}\n", "precision highp float;\nuniform sampler2D tex_sampler_0;\nuniform sampler2D tex_sampler_1;\nvarying vec2 uv0;\nuniform float intensity;\nvoid main(){\n    vec2 tc = vec2(uv0.x, uv0.y);\n    vec4 texc = clamp(texture2D(tex_sampler_0, tc), 0.0, 1.0);\n    highp float bc = texc.b * 15.0;\n    highp vec4 quad;\n    quad.y = floor(floor(bc) * 0.25);\n    quad.x = floor(bc) - (quad.y * 4.0);\n    quad.w = floor(ceil(bc) * 0.25);\n    quad.z = ceil(bc) - (quad.w * 4.0);\n    highp vec4 texPos = (quad * 0.25) + 0.0078125 + 0.234375 * texc.rgrg;\n    texPos = clamp(texPos, 0.0, 1.0);\n    vec4 nc = mix(texture2D(tex_sampler_1, texPos.xy), texture2D(tex_sampler_1, texPos.zw), fract(bc));\n    gl_FragColor = mix(texc, nc, (intensity));\n}\n");
    }

    protected void doBind(int textureId) {
        if (this.rebuildLut.compareAndSet(true, false)) {
            this.initLut();
        }

        GlUtil.Uniform[] uniforms = this.uniforms;
        GlUtil.Uniform[] uniformArray = uniforms;
        int count = uniforms.length;

        for (int index = 0; index < count; ++index) {
            GlUtil.Uniform uniform = uniformArray[index];
            byte uniformKind;
            switch (uniform.name) {
                case "tex_sampler_0":
                    uniformKind = 0;
                    break;
                case "tex_sampler_1":
                    uniformKind = 1;
                    break;
                case "intensity":
                    uniformKind = 2;
                    break;
                default:
                    uniformKind = -1;
            }

            switch (uniformKind) {
                case 0:
                    uniform.setSamplerTexId(textureId, 0);
                    break;
                case 1:
                    // The lookup texture uses unit 1 so it does not displace the input on unit 0;
                    // if no image was ever loaded, this id is 0.
                    uniform.setSamplerTexId(this.lutTextures[0], 1);
                    break;
                case 2:
                    uniform.setFloat(this.intensity);
            }
        }

        GlUtil.Attribute[] attributes = this.attributes;
        GlUtil.Attribute[] attributeArray = attributes;
        count = attributes.length;

        for (int attributeIndex = 0; attributeIndex < count; ++attributeIndex) {
            GlUtil.Attribute attribute = attributeArray[attributeIndex];
            attribute.bind();
        }

        GlUtil.Uniform[] boundUniforms = this.uniforms;
        GlUtil.Uniform[] boundUniformArray = boundUniforms;
        count = boundUniforms.length;

        for (int uniformIndex = 0; uniformIndex < count; ++uniformIndex) {
            GlUtil.Uniform uniform = boundUniformArray[uniformIndex];
            uniform.bind();
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    private void initLut() {
        // Deleting the old texture first means a failed load leaves no lookup texture rather than
        // a stale one.
        this.releaseLut();
        Bitmap lutBitmap = null;

        // load from the file system if the file exists, otherwise from assets
        if (new File(lutFile).exists()) {
            lutBitmap = BitmapFactory.decodeFile(lutFile);
        } else {
            lutBitmap = RenderUtil.loadAssetsBitmap(getContext(), lutFile);
        }

        if (lutBitmap != null) {
            this.lutWidth = lutBitmap.getWidth();
            this.lutHeight = lutBitmap.getHeight();
            this.lutTextures[0] = GlUtil.createTexture();
            // Uploads the bitmap at level 0 into the texture bound to the given target; GL copies
            // the pixels during the call, so the bitmap can be recycled right after.
            GLUtils.texImage2D(3553, 0, lutBitmap, 0);
            GlUtil.checkGlError2("texImage2D");
            lutBitmap.recycle();
        }

    }

    public void release() {
        super.release();
        this.releaseLut();
    }

    private void releaseLut() {
        // Zeroing the id after deletion makes repeated release calls harmless.
        if (this.lutTextures[0] != 0) {
            GLES20.glDeleteTextures(1, this.lutTextures, 0);
            this.lutTextures[0] = 0;
        }
    }

    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setViewRot(float viewRot) {
        this.viewRot = viewRot;
    }

    public void setAnimationRatio(float animationRatio) {
        this.animationRatio = animationRatio;
    }
}
