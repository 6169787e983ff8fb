package com.google.android.exoplayer3.composite.render.effect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs each filter into its own RenderBuffer, feeding each result to the next filter.
 */
public class EffectChain {

    private static final String TAG = "EffectChain";
    private int mWidth;
    private int mHeight;

    class FilterBean {
        RenderBuffer renderBuffer;
        BaseFilter filter;
    }

    /**
     * Keyed by filter instance, and LinkedHashMap iteration order is insertion order, so the order
     * filters run in is the order they were added. Adding the same filter again replaces its
     * entry.
     */
    private final Map<BaseFilter, FilterBean> effectMap = new LinkedHashMap<BaseFilter, FilterBean>();

    /**
     * Sets the render size of the chain and of all its filters
     *
     * @param width  width
     * @param height height
     */
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        for (FilterBean fb : effectMap.values()) {
            if (fb.filter != null) {
                fb.filter.setWidthAndHeight(width, height);
            }
        }
    }

    /**
     * The buffer size given here lasts only until processAllFilter sees a different chain size.
     * The return value is always 0.
     */
    public int addFilter(BaseFilter filter, int width, int height) {
        RenderBuffer rb = new RenderBuffer(width, height);
        FilterBean fb = new FilterBean();
        if (filter != null) {
            filter.setWidthAndHeight(width, height);
        }
        fb.filter = filter;
        fb.renderBuffer = rb;

        FilterBean old = effectMap.put(filter, fb);
        if (old != null) {
            old.renderBuffer.release();
        }
        return 0;
    }

    public int removeFilter(BaseFilter filter) {
        FilterBean fb = effectMap.get(filter);
        if (fb != null) {
            fb.renderBuffer.release();
            // Deletes GL objects, so this must be called on the GL thread.
            fb.filter.release();
            effectMap.remove(filter);
        }
        return 0;
    }

    public int clearAllFilter() {
        for (FilterBean fb : effectMap.values()) {
            fb.renderBuffer.release();
            fb.filter.release();
        }
        effectMap.clear();
        return 0;
    }

    public void setEffectsEnable(boolean bEnable) {
        for (FilterBean fb : effectMap.values()) {
            fb.filter.setEnable(bEnable);
        }
    }
    
    public void setEffectAnimationRatio(float animationRatio) {
        for (FilterBean fb : effectMap.values()) {
            fb.filter.setAnimationRatio(animationRatio);
        }
    }

    public void setEffectViewRot(float viewRot) {
        for (FilterBean fb : effectMap.values()) {
            fb.filter.setViewRot(viewRot);
        }
    }

    public int getEffectLength() {
        return effectMap.size();
    }

    /**
     * process all the filter one by one
     *
     * @return the final texture Id of the last filter
     */
    public int processAllFilter(int videoTexture) {
        // With no filters, the input texture is returned unchanged.
        int textureId = videoTexture;
        for (FilterBean fb : effectMap.values()) {
            if (fb.filter != null) {
                // Buffers follow the chain size set by setWidthAndHeight, not the size passed to
                // addFilter.
                if (fb.renderBuffer.getWidth() != mWidth || fb.renderBuffer.getHeight() != mHeight) {
                    fb.renderBuffer.release();
                    fb.renderBuffer = new RenderBuffer(mWidth, mHeight);
                }
                fb.renderBuffer.bind();
                fb.filter.draw(textureId);
                fb.renderBuffer.unbind();
                // This filter's output becomes the next filter's input.
                textureId = fb.renderBuffer.getTexId();
            }
        }
        return textureId;
    }
    
}
