/*
 * Base class for full-frame GL filters: a subclass supplies shader source in doCreateProgram by
 * calling createProgram, and pushes its values in doBind, while draw ties the two together. The
 * program is compiled lazily on the first draw, so a GL context must be current on the drawing
 * thread at that point; each later draw reuses it, binds state through doBind and renders a
 * four-vertex triangle strip. Size, rotation and animation ratio are shared fields that subclasses
 * store and feed to their shaders.
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.google.android.exoplayer3.composite.RenderUtil;
import com.google.android.exoplayer3.util.GlUtil;

public abstract class BaseFilter {
    protected int program = 0 ;
    protected abstract void doCreateProgram();
    protected abstract void doBind(int textureId);
    public abstract void setWidthAndHeight(int width, int height);
    public abstract void setViewRot(float viewRot);
    public abstract void setAnimationRatio(float animationRatio);
    @Nullable
    protected GlUtil.Attribute[] attributes;
    @Nullable
    protected GlUtil.Uniform[] uniforms;

    protected boolean initialize = false ;
    private boolean enableEffect = true;
    private final Context context;
    protected int width = 1280;
    protected int height = 720;
    protected float animationRatio = 0.0F;
    protected float viewRot = -1.0F;

    public BaseFilter(Context context) {
        this.context = context;
    }

    // internal function
    protected void createProgram(String vertex, String fragment){
        this.program = GlUtil.compileProgram(vertex, fragment);

        GlUtil.Attribute[] attributes = GlUtil.getAttributes(this.program);
        GlUtil.Uniform[] uniforms = GlUtil.getUniforms(this.program);

        // Only the two known attribute names get vertex data: a_position reads RenderUtil.POSITION
        // with 3 components per vertex and a_texcoord reads RenderUtil.TEXCOORD with 2; any other
        // attribute gets no buffer.
        for (GlUtil.Attribute attribute : attributes) {
            if (attribute.name.equals("a_position")) {
                attribute.setBuffer(RenderUtil.POSITION, 3);
            } else if (attribute.name.equals("a_texcoord")) {
                attribute.setBuffer(RenderUtil.TEXCOORD, 2);
            }
        }

        this.attributes = attributes;
        this.uniforms = uniforms;
    }

    protected void release(){
        if(this.program != 0){
            GLES20.glDeleteProgram(this.program);
        }
    }

    protected void draw(int textureId) {
        // Compiling here rather than in the constructor keeps GL work off threads that have no
        // current context.
        if(!initialize){
            doCreateProgram();
            initialize = true ;
        }
        GLES20.glUseProgram(this.program);
        GlUtil.checkGlError2("glUseProgram");

        doBind(textureId);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError2("glDrawArrays");

        // Unbinding the 2D texture stops the next pass or caller from inheriting this pass's
        // sampler binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void setEnable(boolean enable){
        this.enableEffect = enable;
        // Turning the effect off zeroes the animation ratio; the subclass shaders show the
        // unprocessed input wherever u exceeds that ratio.
        if(!this.enableEffect){
            animationRatio = 0 ;
        }
    }

    public boolean isEnable(){
        return enableEffect;
    }

    public Context getContext() {
        return this.context;
    }
}
