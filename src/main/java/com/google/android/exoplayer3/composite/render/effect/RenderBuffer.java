/*
 * Wraps an offscreen render target: a fixed-size RGBA texture attached as the colour buffer of a
 * framebuffer object. A pass drawn between bind and unbind lands in that texture, and its id can
 * then feed the next pass. Every method issues GL calls, so each one needs a current GL context.
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.opengl.GLES20;

import com.google.android.exoplayer3.util.GlUtil;
import com.google.android.exoplayer3.util.Log;

/**
 * RenderBuffer是Render的单独处理单元。
 * <p>
 * 用于输出特效池处理后的画面
 */
public class RenderBuffer {

    private static final String TAG = "RenderBuffer";
    private final int[] texId;
    private final int[] frameBufferId;
    private final int width;
    private final int height;


    /**
     * 初始化RenderBuffer
     *
     * @param width  待处理纹理的像素宽度
     * @param height 待处理纹理的像素高度
     */
    public RenderBuffer(int width, int height) {
        Log.d(TAG, String.format("create RenderBuffer w:%d, h:%d", width, height));
        texId = new int[1];
        frameBufferId = new int[1];

        this.width = width;
        this.height = height;

        // 创建纹理
        texId[0] = GlUtil.createTexture();
        // A null data pointer only allocates width x height RGBA storage, and its contents stay
        // undefined until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GlUtil.checkGlError2("glTexImage2D");

        GLES20.glGenFramebuffers(1, frameBufferId, 0);
        GlUtil.checkGlError2("glGenFramebuffers");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        GlUtil.checkGlError2("glBindFramebuffer");

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texId[0], 0);
        GlUtil.checkGlError2("glFramebufferTexture2D");

        // Restores the default framebuffer, so later drawing does not go into this buffer before
        // bind.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 获取渲染纹理Id，可用于下一个Render Input
     *
     * @return 渲染结果纹理Id
     */
    public int getTexId() {
        return texId[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 绑定Buffer， {@link RenderBuffer#unbind} 为对称调用。
     * <p>
     * 绑定{@link RenderBuffer#frameBufferId}，用于输出渲染结果到{@link RenderBuffer#getTexId()}
     */
    public void bind() {
        // The viewport is set to the buffer size so a full-screen draw covers the whole texture;
        // unbind does not restore it.
        GLES20.glViewport(0, 0, width, height);
        GlUtil.checkGlError2("glViewport");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        GlUtil.checkGlError2("glBindFramebuffer");
    }

    /**
     * 与{@link RenderBuffer#bind()}成对调用。
     * <p>
     * 退出时需要解绑FBO。
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError2("glBindFramebuffer");
    }

    /**
     * 释放{@link RenderBuffer}中包含的资源
     */
    public void release() {
        // The ids are not reset, so the object must not be used after release.
        GLES20.glDeleteFramebuffers(1, frameBufferId, 0);
        GlUtil.checkGlError2("glDeleteFramebuffers");

        GLES20.glDeleteTextures(1, texId, 0);
        GlUtil.checkGlError2("glDeleteTextures");
    }
}
