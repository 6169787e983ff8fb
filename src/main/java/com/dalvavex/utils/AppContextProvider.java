package com.dalvavex.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.video.ReflectUtil;

/**
 * Finds the application context without being handed one (through ActivityThread), and the
 * reflection calls the plug-in makes on framework objects. A lookup that fails gives null.
 */
public class AppContextProvider {

    /** The process's Application from ActivityThread.currentApplication(), or null. */
    public static Context getContext() {
        Object app = invokeStaticMethod("android.app.ActivityThread", "currentApplication",
                new Class[0], new Object[0]);
        return app instanceof Application ? (Context) app : null;
    }

    /** A field of obj's class or one of its superclasses. */
    public static Object getFieldValue(Object obj, String fieldName) {
        return ReflectUtils.getFieldValue(obj, fieldName);
    }

    /** A field declared by obj's own class only. */
    public static Object getDeclaredFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        return ReflectUtils.setFieldValue(obj, fieldName, value);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        return ReflectUtil.getMethod(clazz, name, parameterTypes);
    }

    /** target may be the object or its Class; the method is looked up there and in superclasses. */
    public static Method findMethod(Object target, String name, Class<?>[] parameterTypes) {
        if (target == null) {
            return null;
        }
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        return ReflectUtil.getMethod(clazz, name, parameterTypes);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] argTypes, Object[] args) {
        return ReflectUtil.invokeStaticMethod(className, methodName, argTypes, args);
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] argTypes, Object[] args) {
        return invokeStaticMethod(className, methodName, argTypes, args);
    }
}
