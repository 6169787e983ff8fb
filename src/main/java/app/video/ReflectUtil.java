/*
 * Reflection helpers that find fields and methods by walking up from a class through its
 * superclasses, make them accessible, and then read or invoke them. getField and getMethod recurse
 * until they find a declared member or reach Object or null. The value and invoke helpers build on
 * them, loading classes either by name or through a given ClassLoader. Many failures are printed
 * and turned into a null result rather than thrown.
 */
package app.video;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = ReflectUtil.class.getSimpleName();
    /**
     * Substituted when args is null so that Method.invoke receives a zero-length array.
     */
    private static Object[] EMPTY_ARGS = new Object[0];

    public static Field getField(Class clazz, String name) {
        // The search stops at Object, so members declared only on Object are never returned; a
        // blank name also yields null.
        if (clazz == null || clazz == Object.class || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField(name);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        } catch (NoSuchFieldException e) {
            // Not declared on this class: retry on the superclass, so a private field of a parent
            // class is still found.
            return getField(clazz.getSuperclass(), name);
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null || clazz == Object.class || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // getDeclaredMethod needs the exact parameter types; for example, a method declared
            // with an Object parameter is not matched by a String.class request.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return getMethod(clazz.getSuperclass(), name, parameterTypes);
        }
    }

    public static Object getFieldValueByLoader(ClassLoader loader, String clazzName, Object instance, String fieldName) {
        try {
            Class clazz = loader.loadClass(clazzName);
            return getFieldValue(clazz, instance, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldValueByName(String clazzName, Object instance, String fieldName) {
        try {
            Class clazz = Class.forName(clazzName);
            return getFieldValue(clazz, instance, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldValue(Class clazz, Object instance, String fieldName) {
        try {
            // If getField finds nothing it returns null, and the resulting NullPointerException is
            // caught, so a missing field also yields null. A null instance reads a static field.
            return getField(clazz, fieldName).get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethodByLoader(ClassLoader loader, String clazzName, Object receiver, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // Only ClassNotFoundException is handled here; failures inside the call are handled by
            // invokeMethod.
            Class clazz = loader.loadClass(clazzName);
            return invokeMethod(clazz, receiver, methodName, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethodByName(String clazzName, Object receiver, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class clazz = Class.forName(clazzName);
            return invokeMethod(clazz, receiver, methodName, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethod(Class clazz, Object receiver, String methodName, Class<?>[] parameterTypes, Object... args) {
        // A method missing from the whole hierarchy returns null without a stack trace, so null
        // can mean either a missing method or a method that itself returned null.
        Method method = getMethod(clazz, methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException
            // and are printed, not rethrown.
            return method.invoke(receiver, args == null ? EMPTY_ARGS : args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike invokeMethod, this checks only the class's own declared methods, not its
     * superclasses, and always calls with a null receiver, so only static methods succeed. Any
     * failure is printed and yields null.
     */
    public static Object invokeStaticMethod(String ClazzName, String methodName, Class<?>[] argClass, Object... args) {
        try {
            Class clz = Class.forName(ClazzName);
            if (null != clz) {
                Method methods = clz.getDeclaredMethod(methodName, argClass);
                if (null != methods) {
                    methods.setAccessible(true);
                    return methods.invoke(null, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
