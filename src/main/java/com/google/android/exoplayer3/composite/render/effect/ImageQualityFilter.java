/*
 * Adjusts the brightness, contrast and saturation of each frame in a single pass, applied only to
 * the left of the animation split. doBind finds each uniform the program exposes by name and
 * records the matching field, then binds all attributes and uniforms; the setters only store
 * values for the next draw.
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.content.Context;

import com.google.android.exoplayer3.util.GlUtil;

public class ImageQualityFilter extends BaseFilter {

    /**
     * All three are multipliers with a neutral value of 1.0; they start at 0, so each must be set
     * before drawing, or wherever the effect applies the frame comes out flat grey.
     */
    public float brightness;
    public float contrast;
    public float saturation;

    public ImageQualityFilter(Context context) {
        super(context);
    }

    protected void doCreateProgram() {
        // Exactly 1.0 for all three returns the input unchanged. Brightness bends the curve as
        // 1-(1-c)^b, so b = 2 lifts 0.5 to 0.75. Contrast scales around 0.5, so 1.5 takes 0.75 to
        // 0.875. Saturation mixes between the Rec. 709 luminance grey and the colour: 0 gives grey
        // and values above 1 boost colour. Pixels with u above aniratio keep the input, and alpha
        // always comes from the input.
        this.createProgram("attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 uv0;\nvoid main() {\n gl_Position = vec4(a_position.x, -1.0*a_position.y, a_position.z, a_position.w);;\n uv0 = a_texcoord.xy;\n}\n", "precision highp float;\nuniform sampler2D tex_sampler_0;\nvarying vec2 uv0;\nuniform float brightness;\nuniform float contrast;\nuniform float saturation;\nuniform float aniratio;\nuniform float inputWidth;\nuniform float inputHeight;\nuniform float view_rot;\nvoid main() {\n  vec4 videoColor = texture2D(tex_sampler_0, uv0);\n  if(brightness == 1.0 && contrast == 1.0 && saturation == 1.0){\n      gl_FragColor = videoColor;\n  }else{\n      vec3 x = clamp(1. - pow(1.- videoColor.rgb, vec3(brightness)), 0.0, 1.);\n      x = clamp((x -.5) * contrast + .5, 0.0, 1.);\n      float luminance = dot(x.rgb, vec3(0.2126, 0.7152, 0.0722));\n      x.rgb = mix(vec3(luminance), x.rgb, saturation);\n      float tcn = uv0.x;\n      if(view_rot>0.0){tcn = uv0.x;}\n      if(tcn > aniratio){\n          gl_FragColor = videoColor;\n      }else{\n          gl_FragColor = vec4(x, videoColor.a);\n      }\n  }\n}\n");
    }

    protected void doBind(int textureId) {
        GlUtil.Uniform[] uniforms = this.uniforms;
        GlUtil.Uniform[] uniformArray = uniforms;
        int count = uniforms.length;

        for (int index = 0; index < count; ++index) {
            GlUtil.Uniform uniform = uniformArray[index];
            byte uniformKind;
            // Names not listed here get kind -1 and are skipped by the second switch.
            switch (uniform.name) {
                case "tex_sampler_0":
                    uniformKind = 0;
                    break;
                case "brightness":
                    uniformKind = 1;
                    break;
                case "contrast":
                    uniformKind = 2;
                    break;
                case "saturation":
                    uniformKind = 3;
                    break;
                case "aniratio":
                    uniformKind = 4;
                    break;
                case "view_rot":
                    uniformKind = 5;
                    break;
                case "inputWidth":
                    uniformKind = 6;
                    break;
                case "inputHeight":
                    uniformKind = 7;
                    break;
                default:
                    uniformKind = -1;
            }

            switch (uniformKind) {
                case 0:
                    uniform.setSamplerTexId(textureId, 0);
                    break;
                case 1:
                    uniform.setFloat(this.brightness);
                    break;
                case 2:
                    uniform.setFloat(this.contrast);
                    break;
                case 3:
                    uniform.setFloat(this.saturation);
                    break;
                case 4:
                    uniform.setFloat(this.animationRatio);
                    break;
                case 5:
                    uniform.setFloat(this.viewRot);
                    break;
                case 6:
                    uniform.setFloat((float) this.width);
                    break;
                case 7:
                    uniform.setFloat((float) this.height);
            }

        }

        // Attributes bind before uniforms, and bind is what pushes the values recorded above into
        // the program that draw made current.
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

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /**
     * Only stored; the values reach the shader through doBind on the next draw.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAnimationRatio(float animationRatio) {
        this.animationRatio = animationRatio;
    }

    public void setViewRot(float viewRot) {
        this.viewRot = viewRot;
    }
}
