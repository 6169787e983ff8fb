/*
 * Sharpens the frame with a four-neighbour kernel whose strength follows intensity and frame size,
 * and applies it only to the left of a moving split line. doBind matches each uniform name the
 * program exposes to a field, then binds all attributes and uniforms; the setters only store
 * values that the next draw uploads. An intensity of zero or below passes the input through
 * untouched.
 */
package com.google.android.exoplayer3.composite.render.effect;

import android.content.Context;

import com.google.android.exoplayer3.util.GlUtil;

public class EdgeEnhanceFilter extends BaseFilter {

    public float intensity = 1.0F;

    public EdgeEnhanceFilter(Context context) {
        super(context);
    }

    protected void doCreateProgram() {
        // The kernel weights sum to one (f + 4*f3 = 1), so flat areas keep their colour and only
        // edges are boosted. Worked case at 1280x720 with intensity 1: f2 = (1280-1000)/2000 =
        // 0.14, blend = 0.86*0.65 + 0.14*1.2 = 0.727, f = 4*0.727 + 1 = 3.908 and f3 = -0.727.
        // Neighbour lookups are clamped to the texture. Pixels with u above aniratio keep the
        // input, and while aniratio is positive a white band 3 pixels wide is drawn just right of
        // it, e.g. u in (0.5, 0.5+3/1280) for aniratio 0.5.
        this.createProgram("attribute vec4 a_position;\nattribute vec3 a_texcoord;\nvarying vec2 uv0;\nvoid main() {\n gl_Position = vec4(a_position.x, -1.0*a_position.y, a_position.z, a_position.w);;\n uv0 = a_texcoord.xy;\n}\n", "precision highp float;\nuniform sampler2D tex_sampler_0;\n\nvarying vec2 uv0;\nuniform float intensity;\nuniform float inputWidth;\nuniform float inputHeight;\nuniform float aniratio;\nuniform float view_rot;\n#define VIDEO tex_sampler_0\n\nvoid main() {\n\n  float surfaceWidth=inputWidth;\n  float surfaceHeight=inputHeight;\n\n  vec4 color = texture2D(VIDEO, uv0);\n  if(intensity <= 0.0){\n      gl_FragColor = color;\n  }else{\n      vec4 result_color = color;\n      float bitmapMaxLength = max(surfaceHeight, surfaceWidth);\n      float f = abs(intensity);\n      float f2 = (bitmapMaxLength - 1000.0) / 2000.0;\n      f2 = max(0.0, min(f2, 1.0));\n      f = ((f * 4.0) * (((1.0 - f2) * 0.65) + (f2 * 1.2))) + 1.0;\n      float f3 = (1.0 - f) * 0.25;\n      vec4 color_left = texture2D(VIDEO, clamp(uv0+vec2(-1.0/surfaceWidth, 0.0), 0.0, 1.0));\n      vec4 color_right = texture2D(VIDEO,  clamp(uv0+vec2(1.0/surfaceWidth, 0.0), 0.0, 1.0));\n      vec4 color_bottom = texture2D(VIDEO,  clamp(uv0+vec2(0.0, 1.0/surfaceHeight), 0.0, 1.0));\n      vec4 color_top = texture2D(VIDEO,  clamp(uv0+vec2(0.0, -1.0/surfaceHeight), 0.0, 1.0));\n      result_color.rgb = f*result_color.rgb + f3*color_left.rgb + f3*color_right.rgb + f3*color_top.rgb + f3*color_bottom.rgb;\n      float tcn = uv0.x;\n      if(view_rot>0.0){tcn = uv0.x;}\n      if(tcn > aniratio){\n          if(tcn < (aniratio + 3.0/inputWidth) && (aniratio > 0.0)){              gl_FragColor = vec4(1.0);\n          }else{\n              gl_FragColor = color;\n          }\n      }else{\n          gl_FragColor = vec4(result_color.rgb, color.a);\n      }\n  }\n}\n");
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
                case "intensity":
                    uniformKind = 1;
                    break;
                case "inputWidth":
                    uniformKind = 2;
                    break;
                case "inputHeight":
                    uniformKind = 3;
                    break;
                case "aniratio":
                    uniformKind = 4;
                    break;
                case "view_rot":
                    uniformKind = 5;
                    break;
                default:
                    uniformKind = -1;
            }

            switch (uniformKind) {
                case 0:
                    uniform.setSamplerTexId(textureId, 0);
                    break;
                case 1:
                    uniform.setFloat(this.intensity);
                    break;
                case 2:
                    // Width and height reach the shader as floats so that 1.0/inputWidth steps
                    // exactly one texel to a neighbour.
                    uniform.setFloat((float) this.width);
                    break;
                case 3:
                    uniform.setFloat((float) this.height);
                    break;
                case 4:
                    uniform.setFloat(this.animationRatio);
                    break;
                case 5:
                    uniform.setFloat(this.viewRot);
            }
        }

        // Attributes are bound before uniforms; the set calls above only record values, and bind
        // uploads them to the program that draw made current.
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

    /**
     * Only stores the size; the shader sees it on the next draw.
     */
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

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void release() {
        super.release();
    }
}
