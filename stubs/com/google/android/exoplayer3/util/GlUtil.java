/*
 * Stand-in for ExoPlayer's GlUtil as the compose code (composite/) uses it: the served 2.14.2 class plus the
 * members that only the code's own ExoPlayer had (checkGlError2, createTexture, Uniform.setTransform). Being
 * under the relocated package, this class is built in place of the library's, so it also keeps the members
 * that 2.14.2's own classes call (DummySurface, EGLSurfaceTexture, the spherical and decoder views).
 */
package com.google.android.exoplayer3.util;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This stub ignores the context and checks only the API level and the EGL extension, whereas
 * ExoPlayer also rules the feature out on some devices below API 26.
 */
public final class GlUtil {

    private static final String TAG = "GlUtil";

    /** Whether a GL error throws (besides being logged). */
    public static boolean glAssertionsEnabled = false;

    private GlUtil() {
    }

    /**
     * This stub ignores the context and checks only the API level and the EGL extension, whereas
     * ExoPlayer also rules the feature out on some devices below API 26.
     */
    public static boolean isProtectedContentExtensionSupported(Context context) {
        return Util.SDK_INT >= 24 && hasEglExtension("EGL_EXT_protected_content");
    }

    public static boolean isSurfacelessContextExtensionSupported() {
        return Util.SDK_INT >= 17 && hasEglExtension("EGL_KHR_surfaceless_context");
    }

    private static boolean hasEglExtension(String extension) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        String extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        return extensions != null && extensions.contains(extension);
    }

    /** Logs every pending GL error; throws for the last one when assertions are enabled. */
    public static void checkGlError() {
        checkGlError2(null);
    }

    /** As {@link #checkGlError()}, naming the GL call that was made before. */
    public static void checkGlError2(String op) {
        int lastError = GLES20.GL_NO_ERROR;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, (op == null ? "" : op + ": ") + "glError " + GLU.gluErrorString(error));
            lastError = error;
        }
        if (lastError != GLES20.GL_NO_ERROR) {
            throwGlError((op == null ? "" : op + ": ") + "glError " + GLU.gluErrorString(lastError));
        }
    }

    public static int compileProgram(String[] vertexCode, String[] fragmentCode) {
        return compileProgram(TextUtils.join("\n", vertexCode), TextUtils.join("\n", fragmentCode));
    }

    public static int compileProgram(String vertexCode, String fragmentCode) {
        int program = GLES20.glCreateProgram();
        checkGlError();
        addShader(GLES20.GL_VERTEX_SHADER, vertexCode, program);
        addShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode, program);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            throwGlError("Unable to link shader program: \n" + GLES20.glGetProgramInfoLog(program));
        }
        checkGlError();
        return program;
    }

    public static Attribute[] getAttributes(int program) {
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);
        Attribute[] attributes = new Attribute[count[0]];
        for (int i = 0; i < count[0]; i++) {
            attributes[i] = new Attribute(program, i);
        }
        return attributes;
    }

    public static Uniform[] getUniforms(int program) {
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, count, 0);
        Uniform[] uniforms = new Uniform[count[0]];
        for (int i = 0; i < count[0]; i++) {
            uniforms[i] = new Uniform(program, i);
        }
        return uniforms;
    }

    public static FloatBuffer createBuffer(float[] data) {
        return (FloatBuffer) createBuffer(data.length).put(data).flip();
    }

    public static FloatBuffer createBuffer(int capacity) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity * 4);
        return byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** A new external (OES) texture, left bound. */
    public static int createExternalTexture() {
        return createBoundTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /** A new 2D texture with linear filtering and edge clamping, left bound to GL_TEXTURE_2D. */
    public static int createTexture() {
        return createBoundTexture(GLES20.GL_TEXTURE_2D);
    }

    private static int createBoundTexture(int target) {
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);
        GLES20.glBindTexture(target, texId[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        return texId[0];
    }

    private static void addShader(int type, String source, int program) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            throwGlError(GLES20.glGetShaderInfoLog(shader) + ", source: " + source);
        }
        GLES20.glAttachShader(program, shader);
        GLES20.glDeleteShader(shader);
        checkGlError();
    }

    private static void throwGlError(String message) {
        Log.e(TAG, message);
        if (glAssertionsEnabled) {
            throw new RuntimeException(message);
        }
    }

    /** Length of the NUL-terminated name GL wrote into the array. */
    private static int nameLength(byte[] name) {
        for (int i = 0; i < name.length; i++) {
            if (name[i] == 0) {
                return i;
            }
        }
        return name.length;
    }

    /** An attribute of a linked program, fed from a float array. */
    public static final class Attribute {

        public final String name;
        private final int location;
        private FloatBuffer buffer;
        private int size;

        public Attribute(int program, int index) {
            int[] length = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTE_MAX_LENGTH, length, 0);
            int[] type = new int[1];
            int[] size = new int[1];
            byte[] nameBytes = new byte[Math.max(length[0], 1)];
            int[] ignore = new int[1];
            GLES20.glGetActiveAttrib(program, index, length[0], ignore, 0, size, 0, type, 0, nameBytes, 0);
            this.name = new String(nameBytes, 0, nameLength(nameBytes));
            this.location = GLES20.glGetAttribLocation(program, name);
        }

        /** The values, size floats per vertex; they are handed to GL in {@link #bind()}. */
        public void setBuffer(float[] buffer, int size) {
            this.buffer = createBuffer(buffer);
            this.size = size;
        }

        public void bind() {
            if (buffer == null) {
                throw new IllegalStateException("call setBuffer before bind");
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
            GLES20.glEnableVertexAttribArray(location);
            checkGlError();
        }
    }

    /** A uniform of a linked program: a float (vector), a 4x4 matrix or a sampler. */
    public static final class Uniform {

        public final String name;
        private final int location;
        private final int type;
        private final float[] value;
        private int texId;
        private int unit;

        public Uniform(int program, int index) {
            int[] length = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORM_MAX_LENGTH, length, 0);
            int[] type = new int[1];
            int[] size = new int[1];
            byte[] nameBytes = new byte[Math.max(length[0], 1)];
            int[] ignore = new int[1];
            GLES20.glGetActiveUniform(program, index, length[0], ignore, 0, size, 0, type, 0, nameBytes, 0);
            this.name = new String(nameBytes, 0, nameLength(nameBytes));
            this.location = GLES20.glGetUniformLocation(program, name);
            this.type = type[0];
            this.value = new float[16];
        }

        /** The texture to sample, on texture unit {@code unit}. */
        public void setSamplerTexId(int texId, int unit) {
            this.texId = texId;
            this.unit = unit;
        }

        public void setFloat(float value) {
            this.value[0] = value;
        }

        public void setFloats(float[] value) {
            System.arraycopy(value, 0, this.value, 0, value.length);
        }

        /** A 4x4 matrix in column order, such as SurfaceTexture.getTransformMatrix gives. */
        public void setTransform(float[] matrix) {
            System.arraycopy(matrix, 0, this.value, 0, 16);
        }

        public void bind() {
            switch (type) {
                case GLES20.GL_FLOAT:
                    GLES20.glUniform1fv(location, 1, value, 0);
                    break;
                case GLES20.GL_FLOAT_VEC2:
                    GLES20.glUniform2fv(location, 1, value, 0);
                    break;
                case GLES20.GL_FLOAT_VEC3:
                    GLES20.glUniform3fv(location, 1, value, 0);
                    break;
                case GLES20.GL_FLOAT_VEC4:
                    GLES20.glUniform4fv(location, 1, value, 0);
                    break;
                case GLES20.GL_FLOAT_MAT4:
                    GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
                    break;
                case GLES20.GL_SAMPLER_2D:
                case GLES11Ext.GL_SAMPLER_EXTERNAL_OES:
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
                    GLES20.glBindTexture(type == GLES20.GL_SAMPLER_2D
                            ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
                    GLES20.glUniform1i(location, unit);
                    break;
                default:
                    throw new IllegalStateException("Unexpected uniform type: " + type);
            }
            checkGlError();
        }
    }
}
