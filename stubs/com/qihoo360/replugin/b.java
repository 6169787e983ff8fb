package com.qihoo360.replugin;

import java.lang.reflect.Method;

/**
 * Stand-in for the plug-in framework's method invoker, kept under the short name the callers
 * use: it calls a method of a class loaded through the given class loader, found by name and
 * parameter types on first use. A class or method that can't be reached gives null.
 */
public class b {
    private final ClassLoader loader;
    private final String className;
    private final String methodName;
    private final Class<?>[] paramTypes;
    private Method method;

    public b(ClassLoader loader, String className, String methodName, Class<?>[] paramTypes) {
        this.loader = loader;
        this.className = className;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    public Object a(Object receiver, Object... args) {
        try {
            if (method == null) {
                method = Class.forName(className, false, loader).getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
            }
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }
}
